/*
 * Robolectric tests that drive account-changing screens end to end against a stub server: phone
 * withdrawal, merging a phone account into an id account, the merge password lock, and contact
 * sync with the full resend. Each test seeds stub Accounts and shared settings, opens a screen
 * through the base-class helpers, clicks through it, and answers the confirm dialogs with
 * pressDialog. It then checks the stub server's state, the next activity and the stored settings.
 * mergeScreen and syncScreen set up the settings those screens expect right after sign-up.
 */
package net.renvidor.android;

import static net.renvidor.android.AccountJobsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.register.first.ActivityFirstCynchonization;
import net.renvidor.android.view.register.first.ActivityFirstIntegration;
import net.renvidor.android.view.register.first.contacts.Mi3BufferContacts;
import net.renvidor.android.view.register.first.ActivityPhoneUserWithdrawal;
import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.tab.config.myinfo.ActivityMyInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import stub.server.Accounts;
import stub.server.WebServer;

/** Changes to the account itself: withdrawal of a phone account, merge into an id account, contact sync. */
public class AccountChangeJobsTest extends AppTestBase {

    /** A phone user withdraws from My info; the server deletes the account and the app starts over. */
    @Test
    public void phoneUserWithdraws() {
        // Set before login so that the final assertion can show withdrawal clearing it.
        Mi3Shared.setUserCountryCode(app(), "82");
        ActivityTab2 tab = loginAs("01019191919", "dev19", "Phone");
        click(tab, R.id.fragment_config_layout_myinfo);
        ActivityMyInfo info = next(ActivityMyInfo.class);
        click(info, R.id.fragment_config_myinfo_reigout_btn);
        ActivityPhoneUserWithdrawal out = next(ActivityPhoneUserWithdrawal.class);
        click(out, R.id.activity_first_withdrawal_sendbtn);

        // Two dialogs follow in order, the confirmation and then the completion; each pressDialog
        // waits for the next one.
        assertEquals("회원탈퇴를 하시겠습니까?", pressDialog(DialogInterface.BUTTON_POSITIVE));
        assertEquals("휴대폰 회원 탈퇴 완료.", pressDialog(DialogInterface.BUTTON_POSITIVE));
        // Withdrawal is checked on both sides: the stub server no longer has the account, and the
        // app restarts at ActivityMain with id and country code cleared to "".
        assertNull(Accounts.find("01019191919"));
        assertEquals(ActivityMain.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals("", Mi3Shared.getUserId(app()));
        assertEquals("", Mi3Shared.getUserCountryCode(app()));
    }

    /** After the phone sign-up, the phone account is merged into an existing id account. */
    @Test
    public void mergePhoneAccountIntoIdAccount() {
        // The phone account carries a number, a country and one contact, so the merge can be seen
        // moving them.
        Accounts.Account phone = Accounts.create("01018181818", "dev18");
        phone.phone = "01018181818";
        phone.country = "82";
        phone.contacts.add("01099990000");
        Accounts.create("merge18", "pw18");
        ActivityFirstIntegration merge = mergeScreen("01018181818", "dev18");
        typeMerge(merge, "merge18", "pw18");
        click(merge, R.id.activity_first_register_integration_integrationbtn);

        // The second dialog names both accounts, the id account first and then the phone number.
        assertEquals("기존회원으로 통합 하시겠습니까?", pressDialog(DialogInterface.BUTTON_POSITIVE));
        assertEquals("merge18님 관심종목을\n01018181818님 관심종목으로\n변경하시겠습니까?",
                pressDialog(DialogInterface.BUTTON_POSITIVE));
        Intent next = awaitStart(ActivityFirstCynchonization.class);
        // The first-run flag 1 is passed on to the sync screen.
        assertEquals(1, next.getIntExtra("first", 0));
        // After the merge the phone account is gone and its number and contact live on merge18.
        // The app is now signed in as merge18 with that password, and the country code is cleared.
        assertNull(Accounts.find("01018181818"));
        assertEquals("01018181818", Accounts.find("merge18").phone);
        assertTrue(Accounts.find("merge18").contacts.contains("01099990000"));
        assertEquals("merge18", Mi3Shared.getUserId(app()));
        assertEquals("pw18", Mi3Shared.getUserPw(app()));
        assertEquals("", Mi3Shared.getUserCountryCode(app()));
    }

    /** Three wrong passwords lock the merge for ten minutes, also when the screen opens again. */
    @Test
    public void threeWrongPasswordsLockTheMerge() {
        Accounts.create("01018181819", "dev18").country = "82";
        Accounts.create("lock18", "right18");
        ActivityFirstIntegration merge = mergeScreen("01018181819", "dev18");
        // The same wrong password goes into both password fields, so only the server's check
        // refuses it.
        typeMerge(merge, "lock18", "wrong18");
        for (int i = 1; i <= 3; i++) {
            click(merge, R.id.activity_first_register_integration_integrationbtn);
            assertEquals("기존회원으로 통합 하시겠습니까?", pressDialog(DialogInterface.BUTTON_POSITIVE));
            String refusal = pressDialog(DialogInterface.BUTTON_POSITIVE);
            // Attempts 1 and 2 get the server's 3002 text; attempt 3 gets the lock message
            // instead.
            assertEquals(i < 3 ? merge.getString(R.string.web_server_error_3002) : "비밀번호 3회 오류\n10분 간 통합 하실 수 없습니다.", refusal);
            // The counter on screen follows the attempt number: 1, 2, then 3.
            assertEquals("비밀번호를 " + i + "회 틀렸습니다.",
                    ((TextView) merge.findViewById(R.id.activity_first_register_integration_idinfotxt)).getText().toString());
        }
        assertFalse(merge.findViewById(R.id.activity_first_register_integration_integrationbtn).isEnabled());
        // The stored id is still the phone number, so nothing was merged.
        assertEquals("01018181819", Mi3Shared.getUserId(app()));

        // A fresh screen without the phone extra still sees the lock as it opens, and keeps the
        // button disabled.
        merge = show(ActivityFirstIntegration.class, new Intent(app(), ActivityFirstIntegration.class));
        assertEquals("비밀번호 3회 잘못된 입력으로 \n10분 간 아이디 통합을 할 수 없습니다.", pressDialog(DialogInterface.BUTTON_POSITIVE));
        assertFalse(merge.findViewById(R.id.activity_first_register_integration_integrationbtn).isEnabled());
    }

    /** The first contact sync sends the phone's numbers and finds the members among them. */
    @Test
    public void contactSyncFindsFriends() {
        Accounts.Account friend = Accounts.create("friend20", "x");
        friend.phone = "01020200001";
        // Takes name and number pairs; the first number carries dashes that must be gone in what
        // the server receives (see the set checked below).
        PhoneBook.install("Friend", "010-2020-0001", "Other", "01020200002");
        ActivityFirstCynchonization sync = syncScreen("sync20", "pw20");
        // Both phone book entries are counted, including the one that belongs to no member.
        assertEquals("주소록 연락처 2개",
                ((TextView) sync.findViewById(R.id.activity_first_cynchonization_adress)).getText().toString());
        click(sync, R.id.activity_first_cynchonization_start);

        // The first sync ends on the login screen with the first-run flag 1.
        assertEquals(1, awaitStart(ActivityLogin.class).getIntExtra("first", 0));
        assertEquals(new HashSet<String>(Arrays.asList("01020200001", "01020200002")), WebServer.contactsOf("sync20"));
        // Only friend20 matches a member, yet the local database stores both contacts.
        assertNotNull(Mi3BufferContacts.getContacts().getContact("friend20"));
        assertEquals(2, Mi3Data.get().getDatabase().selectContactsListAll().size());
    }

    /** A change the server cannot apply (it lost the list) gets 1005, and the app sends the whole book again. */
    @Test
    public void contactResyncOn1005() {
        Accounts.create("friend20b", "x").phone = "01020210001";
        PhoneBook.install("Friend", "01020210001", "Gone", "01020210002");
        ActivityFirstCynchonization sync = syncScreen("sync20b", "pw20");
        click(sync, R.id.activity_first_cynchonization_start);
        awaitStart(ActivityLogin.class);

        // Emptying the server-side list is what makes the next incremental change unappliable at
        // the stub.
        Accounts.find("sync20b").contacts.clear();
        // Against the first book, "Gone" is removed and "New" is added.
        PhoneBook.install("Friend", "01020210001", "New", "01020210003");
        // The request count is recorded, so only calls made by the second sync are inspected.
        int before = WebServer.requests().size();
        sync = show(ActivityFirstCynchonization.class, new Intent(app(), ActivityFirstCynchonization.class));
        click(sync, R.id.activity_first_cynchonization_start);
        // Passes only once the server holds exactly the new book, not the old one or a partial
        // merge.
        waitFor("the whole book sent again", new Callable<Boolean>() {
            public Boolean call() {
                return WebServer.contactsOf("sync20b").equals(
                        new HashSet<String>(Arrays.asList("01020210001", "01020210003")));
            }
        });
        String calls = WebServer.requests().subList(before, WebServer.requests().size()).toString();
        // Both indexOf calls find the first occurrence, so the first "upal?" call must come after
        // the first "/relay/fuprm" call.
        assertTrue(calls, calls.indexOf("/relay/fuprm") >= 0);
        assertTrue(calls, calls.indexOf("upal?") > calls.indexOf("/relay/fuprm"));
    }

    private ActivityFirstIntegration mergeScreen(String phone, String pw) {
        // Called before any settings or screen, as in syncScreen.
        grantAll();
        // The settings mimic a phone user just signed up: id and password are the phone values,
        // country 82, automatic friends on.
        Mi3Shared.setUserId(app(), phone);
        Mi3Shared.setUserPw(app(), pw);
        Mi3Shared.setUserCountryCode(app(), "82");
        Mi3Shared.setUserFriendAuto(app(), true);
        Intent intent = new Intent(app(), ActivityFirstIntegration.class);
        // The phone number extra is what distinguishes this opening from the reopened screen in
        // the lock test.
        intent.putExtra("phone", phone);
        return show(ActivityFirstIntegration.class, intent);
    }

    private static void typeMerge(ActivityFirstIntegration merge, String id, String pw) {
        // The same password is typed into the password field and the check field.
        AccountJobsTest.type(merge, R.id.activity_first_register_integration_id, id);
        AccountJobsTest.type(merge, R.id.activity_first_register_integration_password, pw);
        AccountJobsTest.type(merge, R.id.activity_first_register_integration_passwordcheck, pw);
    }

    private ActivityFirstCynchonization syncScreen(String id, String pw) {
        grantAll();
        // The account exists on the stub server, so the login that follows the sync can succeed.
        Accounts.create(id, pw);
        Mi3Shared.setUserId(app(), id);
        Mi3Shared.setUserPw(app(), pw);
        Mi3Shared.setUserFriendAuto(app(), true);
        Intent intent = new Intent(app(), ActivityFirstCynchonization.class);
        // Marks this as the first sync, the flag later checked on the login intent.
        intent.putExtra("first", 1);
        return show(ActivityFirstCynchonization.class, intent);
    }

    /** Waits for a dialog, presses one of its buttons and returns its message. */
    static String pressDialog(final int button) {
        // Dialogs can appear only after a server reply, hence the wait instead of a single check.
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                return AccountJobsTest.showing() != null;
            }
        });
        AlertDialog d = AccountJobsTest.showing();
        // The message is read before the click, which dismisses the dialog.
        String msg = String.valueOf(shadowOf(d).getMessage());
        d.getButton(button).performClick();
        // Lets the work started by the click run before the caller waits for the next dialog or
        // asserts.
        idle();
        return msg;
    }
}
