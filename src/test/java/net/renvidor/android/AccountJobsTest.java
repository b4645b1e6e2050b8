/*
 * Drives the app's account flows from launch under Robolectric: each test seeds the account store
 * through Accounts, starts the app with AppTestBase's launch, next, show and awaitStart, types
 * into and clicks real views, then checks the started intents, dialog messages, what Mi3Shared
 * saved and the stored account. Control passes from screen to screen only through started intents,
 * which the test takes off the application's started-activity queue and brings up itself, so
 * checks follow the order in which the app starts screens. The dialog helpers read the newest
 * showing alert, close it and return its message, so each check uses up one dialog. Comparing
 * WebServer.requests() sizes proves that client-side rules refuse before any request is sent, and
 * smsReceived builds a raw SMS broadcast so the app's own receiver handles the code.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.login.first.ActivityFirstLogin;
import net.renvidor.android.view.login.first.Mi3RegisterSelectionActivity;
import net.renvidor.android.view.register.ActivityRegister;
import net.renvidor.android.view.register.first.ActivityFirstCynchonization;
import net.renvidor.android.view.register.first.ActivityFirstIntegration;
import net.renvidor.android.view.register.first.ActivityFirstPhoneResgisterCheck;
import net.renvidor.android.view.register.first.ActivityFirstRegisterPhone;
import net.renvidor.android.view.register.first.ActivityRegisterProfile;
import net.renvidor.android.view.register.first.intro.ActivityFirstIntro;
import net.renvidor.android.view.tab.ActivityTab2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stub.server.Accounts;
import stub.server.WebServer;

/** Account jobs from the app's start: first login, sign-up by id or phone, login on the login screen. */
public class AccountJobsTest extends AppTestBase {

    /** First login with id and password, the contact-sync offer, then the login that lands on the tabs. */
    @Test
    public void firstLoginWithIdLogsIn() {
        // The name is set here so that the login's saved user name can be checked against it after
        // the server answers.
        Accounts.create("firstid1", "pass1").name = "First";
        ActivityFirstLogin login = firstLoginScreen();
        type(login, R.id.activity_first_login_flipper_renvidor_id, "firstid1");
        type(login, R.id.activity_first_login_flipper_renvidor_password, "pass1");
        click(login, R.id.activity_first_login_nextbtn);

        // The web login answers on network threads, so awaitStart keeps idling and draining
        // started intents, passing over any others, until the sync screen appears.
        Intent syncIntent = awaitStart(ActivityFirstCynchonization.class);
        assertEquals("firstid1", Mi3Shared.getUserId(app()));
        assertEquals("First", Mi3Shared.getUserName(app()));
        // Backing out of the contact-sync offer declines it, and the app then starts the login
        // screen.
        Robolectric.buildActivity(ActivityFirstCynchonization.class, syncIntent).setup().get().onBackPressed();
        Intent loginIntent = awaitStart(ActivityLogin.class);
        // The default of 0 makes a missing "first" extra fail, so this proves that the login was
        // reached through the first-login path.
        assertEquals(1, loginIntent.getIntExtra("first", 0));
        // Built directly rather than through show, so current is not moved; setup alone makes the
        // login screen log in with the saved id.
        Robolectric.buildActivity(ActivityLogin.class, loginIntent).setup();
        awaitStart(ActivityTab2.class);
    }

    /** The server's answers for a wrong password and an unknown id, and the phone tab. */
    @Test
    public void firstLoginRefusalsAndPhoneTab() {
        Accounts.create("firstid2", "pass2");
        ActivityFirstLogin login = firstLoginScreen();
        type(login, R.id.activity_first_login_flipper_renvidor_id, "firstid2");
        type(login, R.id.activity_first_login_flipper_renvidor_password, "wrong");
        click(login, R.id.activity_first_login_nextbtn);
        // The id exists but the password is wrong, which gives the 3003 message; awaitDialog is
        // needed because the answer comes back asynchronously.
        assertEquals(login.getString(R.string.web_server_error_3003), awaitDialog());

        // Only the id changes; the password field still holds "wrong", and the unknown id gives
        // the 3004_2 message.
        type(login, R.id.activity_first_login_flipper_renvidor_id, "nosuchid2");
        click(login, R.id.activity_first_login_nextbtn);
        assertEquals(login.getString(R.string.web_server_error_3004_2), awaitDialog());
        // Neither refusal saved a user id.
        assertEquals("", Mi3Shared.getUserId(app()));

        // Selecting the phone tab makes the same next button open phone registration instead of
        // logging in.
        click(login, R.id.activity_first_login_phoneuser);
        click(login, R.id.activity_first_login_nextbtn);
        Intent phone = nextIntent();
        assertEquals(ActivityFirstRegisterPhone.class.getName(), phone.getComponent().getClassName());
        // The phone tab's intent carries viewType 101, and the screen built from it hides the
        // id-registration view.
        assertEquals(101, phone.getIntExtra("viewType", 0));
        ActivityFirstRegisterPhone screen = Robolectric.buildActivity(ActivityFirstRegisterPhone.class, phone).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.activity_first_register_renvidor).getVisibility());
    }

    /** The id and password fields keep what the filters allow; the login rules refuse short ids and passwords. */
    @Test
    public void idAndPasswordRules() {
        ActivityFirstLogin login = firstLoginScreen();
        int id = R.id.activity_first_login_flipper_renvidor_id;
        int pw = R.id.activity_first_login_flipper_renvidor_password;
        // The id filter keeps only letters and digits: "Ab c_1.가2" loses the space, the
        // underscore, the dot and the Hangul, which leaves "Abc12".
        type(login, id, "Ab c_1.가2");
        assertEquals("Abc12", text(login, id));
        // Fourteen letters are cut to the first ten, so the id field holds at most 10 characters.
        type(login, id, "abcdefghijklmn");
        assertEquals("abcdefghij", text(login, id));
        // The space is dropped and "password12345" is cut to 11 characters, which leaves
        // "password123".
        type(login, pw, "pass word12345");
        assertEquals("password123", text(login, pw));
        // The password field keeps Hangul, but the seven syllables typed come back as six.
        type(login, pw, "가나다라마바사");
        assertEquals("가나다라마바", text(login, pw));

        // Every refusal below must happen before a request goes out, which the size check at the
        // end proves.
        int before = WebServer.requests().size();
        // Two characters is under the id's three-character minimum, so the id rule fires before
        // the password is checked.
        type(login, id, "ab");
        click(login, R.id.activity_first_login_nextbtn);
        // shownDialog does not wait, because this validation runs synchronously inside the click.
        assertEquals("아이디는 3~12 글자 영문자, 숫자만 사용해야 합니다.", shownDialog());
        type(login, id, "abc");
        // "abc" passes as an id but is one character short of the four the password needs.
        type(login, pw, "abc");
        click(login, R.id.activity_first_login_nextbtn);
        assertEquals("비밀번호는 4이상 입력되어야 합니다.", shownDialog());
        assertEquals(before, WebServer.requests().size());
    }

    /** The sign-up choice leads to the phone sign-up and to the login. */
    @Test
    public void registerSelectionLeadsOn() {
        Mi3RegisterSelectionActivity select = selectionScreen();
        // The phone sign-up button starts the phone screen and finishes the selection screen.
        click(select, R.id.regster_renvidor_per);
        assertEquals(ActivityFirstRegisterPhone.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(select.isFinishing());

        // A fresh selection screen is built because the first one has finished.
        select = Robolectric.buildActivity(Mi3RegisterSelectionActivity.class).setup().get();
        click(select, R.id.register_login);
        assertEquals(ActivityFirstLogin.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** Sign up with id, password and e-mail, fill in the profile, and log in. */
    @Test
    public void signUpWithIdCreatesAccountAndLogsIn() {
        ActivityFirstLogin first = firstLoginScreen();
        click(first, R.id.activity_first_login_flipper_renvidor_register);
        // next checks that the started intent is for ActivityRegister and brings that screen to
        // the front.
        ActivityRegister register = next(ActivityRegister.class);
        fillRegister(register, "newuser6", "pw66", "pw66", "new6@mail.test");
        click(register, R.id.activity_register_linear_register_btn);

        Intent profileIntent = awaitStart(ActivityRegisterProfile.class);
        // The profile screen that follows an id sign-up carries viewType 3002.
        assertEquals(3002, profileIntent.getIntExtra("viewType", 0));
        ActivityRegisterProfile profile = Robolectric.buildActivity(ActivityRegisterProfile.class, profileIntent).setup().get();
        // With the name empty, the name prompt comes before any agreement check.
        click(profile, R.id.activity_first_register_profile_registerbtn);
        assertEquals("이름을 입력해 주세요.", shownDialog());
        type(profile, R.id.activity_first_register_profile_name, "New Six");
        // The agreement starts out checked, so this click clears it and the next submit gives the
        // agreement prompt; the click at the next marker line checks it again.
        click(profile, R.id.activity_first_register_profile_agreement_marker);
        click(profile, R.id.activity_first_register_profile_registerbtn);
        assertEquals("이용약관에 동의 해주세요.", shownDialog());
        click(profile, R.id.activity_first_register_profile_agreement_marker);
        // The friend toggle changes the flags sent with the profile; after it the account holds
        // addOk "0" and autoAdd "1".
        click(profile, R.id.activity_first_register_profile_addfriend);
        click(profile, R.id.activity_first_register_profile_registerbtn);

        Intent sync = awaitStart(ActivityFirstCynchonization.class);
        // By the time the sync screen starts, the account store holds the new id with the typed
        // password and the profile's name and flags.
        Accounts.Account a = Accounts.find("newuser6");
        assertNotNull(a);
        assertEquals("pw66", a.password);
        assertEquals("New Six", a.name);
        assertEquals("0", a.addOk);
        assertEquals("1", a.autoAdd);
        assertEquals("newuser6", Mi3Shared.getUserId(app()));
        Robolectric.buildActivity(ActivityFirstCynchonization.class, sync).setup().get().onBackPressed();
        Robolectric.buildActivity(ActivityLogin.class, awaitStart(ActivityLogin.class)).setup();
        awaitStart(ActivityTab2.class);
    }

    /** Joinck refuses a taken id and a dormant one; the form refuses reserved prefixes. */
    @Test
    public void signUpRefusals() {
        // One taken id and one dormant id, each refused by the server with its own message.
        Accounts.create("taken6", "pw");
        Accounts.create("sleep6", "pw").dormant = true;
        grantAll();
        // The register screen is built directly, skipping the intro, because only its form rules
        // and the server's answers are under test.
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();

        fillRegister(register, "taken6", "pw66", "pw66", "t6@mail.test");
        click(register, R.id.activity_register_linear_register_btn);
        assertEquals(register.getString(R.string.web_server_error_3007_3), awaitDialog());

        fillRegister(register, "sleep6", "pw66", "pw66", "s6@mail.test");
        click(register, R.id.activity_register_linear_register_btn);
        assertEquals(register.getString(R.string.web_server_error_3008), awaitDialog());

        int before = WebServer.requests().size();
        // Each reserved prefix is refused locally with a message containing the same phrase; the
        // id is passed as the assertion message so a failure names the prefix that slipped
        // through.
        for (String id : new String[] {"mi3abc", "adenetx", "renvidor1"}) {
            fillRegister(register, id, "pw66", "pw66", "r6@mail.test");
            click(register, R.id.activity_register_linear_register_btn);
            assertTrue(id, shownDialog().contains("시작하는 아이디는 사용할 수 없습니다"));
        }
        // The confirmation "pw67" differs from "pw66", so the mismatch prompt appears without a
        // request.
        fillRegister(register, "okid6", "pw66", "pw67", "r6@mail.test");
        click(register, R.id.activity_register_linear_register_btn);
        assertTrue(shownDialog().startsWith("비밀번호가 다릅니다"));
        assertEquals(before, WebServer.requests().size());
    }

    /**
     * Sign up with a phone number: the SMS code arrives as an SMS and is filled in, the profile follows,
     * and the phone account is offered the merge into an id account, skipped here, then the login.
     */
    @Test
    public void phoneSignUpWithSmsCode() throws Exception {
        // Phone sign-up starts from the intro's register button rather than from the first-login
        // screen.
        Mi3RegisterSelectionActivity select = selectionScreen();
        click(select, R.id.regster_renvidor_per);
        ActivityFirstRegisterPhone phone = next(ActivityFirstRegisterPhone.class);
        type(phone, R.id.activity_first_register_phone, "01055557777");
        click(phone, R.id.activity_first_register_registerbtn);
        // The number is confirmed in a dialog, and the positive button sends it on.
        AlertDialog confirm = showing();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The check screen's intent carries the phone number exactly as typed.
        Intent checkIntent = nextIntent();
        assertEquals("01055557777", checkIntent.getStringExtra("phone"));
        // A controller is kept, rather than only the activity, so a later intent can be delivered
        // to this same instance with newIntent.
        org.robolectric.android.controller.ActivityController<ActivityFirstPhoneResgisterCheck> check =
                Robolectric.buildActivity(ActivityFirstPhoneResgisterCheck.class, checkIntent).setup();
        // Once the check screen is set up, the first-login stage saved in Mi3Shared reads 2.
        assertEquals(2, Mi3Shared.getFirstLogin(app()));
        final android.widget.TextView countdown = (android.widget.TextView) check.get().findViewById(R.id.activity_first_register_check_timecountbtn);
        // The countdown leaving "00:00" is taken as the code having been requested, so WebServer
        // has a code recorded for the number when the wait ends.
        waitFor("the SMS code sent", new Callable<Boolean>() {
            public Boolean call() {
                return !countdown.getText().toString().equals("00:00");
            }
        });
        // This is the code the server recorded for this number, which the SMS below carries.
        String code = WebServer.lastSmsCode("01055557777");
        // The phone receives the SMS; the receiver opens the check screen again with it.
        Intent sms = smsReceived("15880000", "[인증번호 " + code + "] 입력해 주세요");
        // The receiver runs on the main looper, so nothing happens until the looper is run.
        app().sendBroadcast(sms);
        // Runs the main looper for up to one second of looper time, so that the receiver and the
        // work it posts finish.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent again = nextIntent();
        assertEquals(ActivityFirstPhoneResgisterCheck.class.getName(), again.getComponent().getClassName());
        // The receiver's intent is delivered to the existing check screen, which fills the code
        // field from it.
        check.newIntent(again);
        assertEquals(code, ((EditText) check.get().findViewById(R.id.activity_first_register_check_checktext)).getText().toString());
        click(check.get(), R.id.activity_first_register_check_registerbtn);

        Intent profileIntent = awaitStart(ActivityRegisterProfile.class);
        ActivityRegisterProfile profile = Robolectric.buildActivity(ActivityRegisterProfile.class, profileIntent).setup().get();
        type(profile, R.id.activity_first_register_profile_name, "Phone Seven");
        click(profile, R.id.activity_first_register_profile_registerbtn);

        // A phone sign-up leads to the merge offer before the sync screen, which the id sign-up
        // skipped.
        Intent merge = awaitStart(ActivityFirstIntegration.class);
        Accounts.Account a = Accounts.find("01055557777");
        assertNotNull(a);
        // The account is saved with country "82", and the app saves the same country code.
        assertEquals("82", a.country);
        assertEquals("Phone Seven", a.name);
        assertEquals("82", Mi3Shared.getUserCountryCode(app()));
        ActivityFirstIntegration integration = Robolectric.buildActivity(ActivityFirstIntegration.class, merge).setup().get();
        // The pass button declines the merge, and the flow goes on to the sync offer.
        click(integration, R.id.activity_first_register_integration_integrationpassbtn);
        Intent sync = awaitStart(ActivityFirstCynchonization.class);
        Robolectric.buildActivity(ActivityFirstCynchonization.class, sync).setup().get().onBackPressed();
        Robolectric.buildActivity(ActivityLogin.class, awaitStart(ActivityLogin.class)).setup();
        awaitStart(ActivityTab2.class);
    }

    /** An existing phone user logs in on a new phone from the phone tab: a new SMS check binds the account. */
    @Test
    public void phoneLoginOnNewPhone() {
        // The account's id is the phone number, and its phone and country are set as a phone
        // sign-up leaves them.
        Accounts.Account a = Accounts.create("01066668888", "oldphone");
        a.phone = "01066668888";
        a.country = "82";
        ActivityFirstLogin first = firstLoginScreen();
        click(first, R.id.activity_first_login_phoneuser);
        click(first, R.id.activity_first_login_nextbtn);
        ActivityFirstRegisterPhone phone = next(ActivityFirstRegisterPhone.class);
        // The number is typed with dashes, yet it still reaches the account found later under the
        // undashed number.
        type(phone, R.id.activity_first_register_phone, "010-6666-8888");
        click(phone, R.id.activity_first_register_registerbtn);
        showing().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Kept final so the wait's callback can read the countdown on this screen.
        final ActivityFirstPhoneResgisterCheck check = next(ActivityFirstPhoneResgisterCheck.class);
        waitFor("the SMS code sent", new Callable<Boolean>() {
            public Boolean call() {
                return !text(check, R.id.activity_first_register_check_timecountbtn).equals("00:00");
            }
        });
        // Picks a code that cannot match the sent one: "111111" when the sent code is "000000",
        // otherwise "000000".
        type(check, R.id.activity_first_register_check_checktext, "000000".equals(WebServer.lastSmsCode("01066668888")) ? "111111" : "000000");
        click(check, R.id.activity_first_register_check_registerbtn);
        // The wrong code is refused by the server, so the dialog has to be waited for.
        assertEquals("인증번호가 맞지 않습니다.\n다시 확인해 주세요.", awaitDialog());
        // The web server refuses the connection: the reason is shown, and the code is sent once it is back.
        WebServer.stop();
        // Resubmitting while the server is down gives a connection-failure dialog.
        click(check, R.id.activity_first_register_check_registerbtn);
        // Matches by message prefix instead of using awaitDialog, so that only the
        // connection-failure dialog counts; it is left open.
        waitFor("the refused connection shown", new Callable<Boolean>() {
            public Boolean call() {
                for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("다음과 같은[code:")) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The server is back, and the code recorded before the outage is typed in.
        WebServer.start();
        type(check, R.id.activity_first_register_check_checktext, WebServer.lastSmsCode("01066668888"));
        click(check, R.id.activity_first_register_check_registerbtn);

        // show moves current along with each screen, so the older screens are paused and stopped
        // as on a device.
        ActivityRegisterProfile profile = show(ActivityRegisterProfile.class, awaitStart(ActivityRegisterProfile.class));
        type(profile, R.id.activity_first_register_profile_name, "Six");
        click(profile, R.id.activity_first_register_profile_registerbtn);
        ActivityFirstIntegration merge = show(ActivityFirstIntegration.class, awaitStart(ActivityFirstIntegration.class));
        click(merge, R.id.activity_first_register_integration_integrationpassbtn);
        show(ActivityFirstCynchonization.class, awaitStart(ActivityFirstCynchonization.class)).onBackPressed();
        show(ActivityLogin.class, awaitStart(ActivityLogin.class));
        awaitStart(ActivityTab2.class);
        // The name typed on the profile screen is saved on the existing phone account, not on a
        // new one.
        assertEquals("Six", Accounts.find("01066668888").name);
    }

    /** The number must fit the chosen country; the agreement is needed; another country from the list takes any number. */
    @Test
    public void phoneNumberRules() {
        grantAll();
        // A plain intent with no viewType opens the phone screen in its sign-up form.
        ActivityFirstRegisterPhone phone = show(ActivityFirstRegisterPhone.class, new Intent(app(), ActivityFirstRegisterPhone.class));
        // This number does not fit the default country, so the country-mismatch message comes
        // before the agreement check.
        type(phone, R.id.activity_first_register_phone, "0201234567");
        click(phone, R.id.activity_first_register_registerbtn);
        assertEquals("대한민국에 맞지 않는 번호 입니다.", shownDialog());

        // The agreement starts checked; this click clears it to get the agreement prompt, and the
        // click after the prompt checks it again.
        click(phone, R.id.activity_first_register_agreement_marker);
        click(phone, R.id.activity_first_register_registerbtn);
        assertEquals("이용약관에 동의 해주세요.", shownDialog());
        click(phone, R.id.activity_first_register_agreement_marker);

        // The country button shows the country list, whose second entry is "+1".
        click(phone, R.id.country_spinner_btn);
        android.widget.ListView list = (android.widget.ListView) phone.findViewById(R.id.country_spinner_btn_item);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Picks position 1 in the list; with that country chosen, the same number passes.
        shadowOf(list).performItemClick(1);
        assertEquals("+1", text(phone, R.id.country_spinner_item_code));
        click(phone, R.id.activity_first_register_registerbtn);
        AlertDialog confirm = showing();
        // The confirmation dialog's title is the number exactly as typed.
        assertEquals("0201234567", String.valueOf(shadowOf(confirm).getTitle()));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent check = nextIntent();
        // The check intent carries the chosen CountryItem, whose country code is "1" without the
        // plus sign.
        assertEquals("1", ((net.renvidor.android.view.register.first.contry.CountryItem) check.getParcelableExtra("cItem")).getCountryCode());

        android.widget.TextView terms = (android.widget.TextView) phone.findViewById(R.id.activity_first_register_usepermission);
        // The terms text holds clickable spans; the first one opens the in-app web page.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) terms.getText())
                .getSpans(0, terms.length(), android.text.style.ClickableSpan.class);
        links[0].onClick(terms);
        Activity page = next(net.renvidor.android.view.register.first.utility.Mi3FirstInAppView.class);
        // The WebView found on the opened page loaded the agreement guide page.
        assertEquals("http://www.sample-messenger.example/help/faq/agreement_guide.html",
                shadowOf(webViewIn(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Searches depth first in child order and returns the first WebView found, or null when the
     * tree has none.
     */
    private static android.webkit.WebView webViewIn(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = webViewIn(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The user types id and password on the login screen; push, web, MNS and CNS logins follow. */
    @Test
    public void loginScreenTypedLogin() {
        Accounts.create("typed12", "pw12").name = "Typed";
        grantAll();
        // Delivering a token through the messaging service lets the login's push registration
        // carry it.
        Robolectric.setupService(Mi3FirebaseMessagingService.class).onNewToken("fcm-typed12");
        // At first-login stage 4, launching goes straight to the login screen instead of the
        // intro.
        Mi3Shared.setFirstLogin(app(), 4);
        launch();
        ActivityLogin login = next(ActivityLogin.class);
        type(login, R.id.activity_login_edit_id, "typed12");
        type(login, R.id.activity_login_edit_pw, "pw12");
        click(login, R.id.activity_login_button_login);
        awaitStart(ActivityTab2.class);
        assertEquals("typed12", Mi3Shared.getUserId(app()));
        // Any registration with both the target id and the token counts; others are ignored.
        boolean pushcat = false;
        for (java.util.Map<String, String> r : WebServer.pushcatRegistrations()) {
            pushcat |= "typed12".equals(r.get("target_id")) && "fcm-typed12".equals(r.get("token"));
        }
        assertTrue(pushcat);
    }

    /** An account whose profile was never set goes through the profile screen (lgup) before it logs in. */
    @Test
    public void loginWithUnsetProfileFillsItIn() {
        Accounts.Account a = Accounts.create("bare12", "pw12");
        // Empty autoAdd and addOk mark the profile as never set, so the login opens the profile
        // screen with viewType 3001.
        a.autoAdd = "";
        a.addOk = "";
        grantAll();
        Mi3Shared.setFirstLogin(app(), 4);
        launch();
        ActivityLogin login = next(ActivityLogin.class);
        type(login, R.id.activity_login_edit_id, "bare12");
        type(login, R.id.activity_login_edit_pw, "pw12");
        click(login, R.id.activity_login_button_login);

        Intent profileIntent = awaitStart(ActivityRegisterProfile.class);
        assertEquals(3001, profileIntent.getIntExtra("viewType", 0));
        ActivityRegisterProfile profile = show(ActivityRegisterProfile.class, profileIntent);
        type(profile, R.id.activity_first_register_profile_name, "Bare");
        // This toggle leaves autoAdd "0" and addOk "1" on the account, as the assertions at the
        // end check.
        click(profile, R.id.activity_first_register_profile_autofriend);
        click(profile, R.id.activity_first_register_profile_registerbtn);

        show(ActivityLogin.class, awaitStart(ActivityLogin.class));
        awaitStart(ActivityTab2.class);
        // These read the object that create returned, so they see what the server changed on that
        // same account.
        assertEquals("Bare", a.name);
        assertEquals("0", a.autoAdd);
        assertEquals("1", a.addOk);
    }

    /** A wrong password and an unknown id are refused with the server's answers. */
    @Test
    public void loginScreenRefusals() {
        Accounts.create("typed12b", "pw12");
        grantAll();
        Mi3Shared.setFirstLogin(app(), 4);
        launch();
        ActivityLogin login = next(ActivityLogin.class);
        type(login, R.id.activity_login_edit_id, "typed12b");
        type(login, R.id.activity_login_edit_pw, "bad");
        click(login, R.id.activity_login_button_login);
        // The login screen shows its own texts for a wrong password and an unknown id, not the
        // first-login screen's resource strings.
        assertEquals("비밀번호가 틀렸습니다.", awaitDialog());

        type(login, R.id.activity_login_edit_id, "nobody12");
        click(login, R.id.activity_login_button_login);
        assertEquals("등록된 아이디가 없습니다.", awaitDialog());
        // After the refusals the input fields stay visible and no id is saved.
        assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_layout_input).getVisibility());
        assertEquals("", Mi3Shared.getUserId(app()));
        // The auto-login row toggles the setting, and after this click auto-login is off.
        click(login, R.id.activity_login_text_auto_layout);
        assertFalse(Mi3Shared.getAutoLogin(app()));
    }

    // ---- helpers ----

    private ActivityFirstLogin firstLoginScreen() {
        // Permissions are granted before launch so that ActivityMain goes on to the intro.
        grantAll();
        launch();
        ActivityFirstIntro intro = next(ActivityFirstIntro.class);
        click(intro, R.id.activity_first_intro_loginBtn);
        return next(ActivityFirstLogin.class);
    }

    /**
     * The same route as firstLoginScreen, but through the intro's register button to the sign-up
     * choice.
     */
    private Mi3RegisterSelectionActivity selectionScreen() {
        grantAll();
        launch();
        ActivityFirstIntro intro = next(ActivityFirstIntro.class);
        click(intro, R.id.activity_first_intro_registerBtn);
        return next(Mi3RegisterSelectionActivity.class);
    }

    /**
     * Sets the four form fields in order; the register button's check then decides which rule
     * fires.
     */
    private static void fillRegister(Activity a, String id, String pw, String pw2, String mail) {
        type(a, R.id.activity_register_edit_id, id);
        type(a, R.id.activity_register_edit_pw, pw);
        type(a, R.id.activity_register_edit_pw_confirm, pw2);
        type(a, R.id.activity_register_edit_email, mail);
    }

    /**
     * setText runs the field's input filters, so the filtering checked earlier happens here as
     * well.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        // Reads whatever the field shows after its filters, for any TextView.
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here; idle then runs the work the click posted.
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    /** The alert dialog showing now (not a progress dialog), the last shown first; null if none. */
    static AlertDialog showing() {
        // Scans from the newest shown dialog backward, so the dialog on top wins.
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            // ProgressDialog is a subclass of AlertDialog, so it has to be excluded by name here.
            if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The message of the alert dialog showing now ("" if none), which is then closed. */
    static String shownDialog() {
        // Idling first lets a dialog that the click posted appear before the search.
        idle();
        AlertDialog d = showing();
        if (d == null) return "";
        // The dialog is closed before its message is read, so the next check finds no dialog left
        // over; the shadow still holds the message.
        d.dismiss();
        return String.valueOf(shadowOf(d).getMessage());
    }

    /** Waits for an alert dialog, closes it and returns its message. */
    static String awaitDialog() {
        // waitFor idles for up to 15 seconds, which is enough for network answers to show a
        // dialog.
        waitFor("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                return showing() != null;
            }
        });
        return shownDialog();
    }

    /** The SMS_RECEIVED broadcast the phone sends for a message (one 3GPP SMS-DELIVER PDU, UCS-2 text). */
    static Intent smsReceived(String from, String text) throws Exception {
        // The PDU is built byte by byte into this stream, in field order.
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00);                                  // no SMSC address
        pdu.write(0x04);                                  // SMS-DELIVER
        // The address length counts digits, not bytes, so "15880000" gives 8.
        pdu.write(from.length());
        pdu.write(0x81);                                  // national numbering
        // An odd-length number is padded with F to fill its last byte.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair of digits is stored with its two nibbles swapped: "15880000" becomes 0x51,
            // 0x88, 0x00, 0x00.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);                                  // protocol id
        pdu.write(0x08);                                  // UCS-2
        pdu.write(new byte[] {0x62, 0x21, 0x61, 0x00, 0x00, 0x00, 0x00});
        // UCS-2 text is two bytes per UTF-16 unit, so the length byte written next is twice the
        // text's length.
        byte[] body = text.getBytes("UTF-16BE");
        pdu.write(body.length);
        pdu.write(body);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // "pdus" holds a single PDU, and "format" tells the platform's SMS parser to read it as
        // 3GPP.
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }
}
