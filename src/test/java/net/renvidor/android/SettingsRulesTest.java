/*
 * Checks the validation rules, branches and error paths of the settings screens under Robolectric.
 * Each test signs a user up on the stub account store with account(), logs in and opens the
 * settings page with settings(), then taps into a screen with open() and drives it by typing,
 * clicking and pressing dialog buttons. Results are read from three places: the device preferences
 * through Mi3Shared, the stub server's Accounts records, and what views, dialogs and toasts show.
 * Server round trips are awaited with until() polling a condition, and back() returns to a screen
 * captured earlier when a child screen must be reopened.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3ChatBackground;
import net.renvidor.android.view.tab.config.AcitivityConfigFriend;
import net.renvidor.android.view.tab.config.ActivityConfigIntegration;
import net.renvidor.android.view.tab.config.alert.ActivityConfigAlert;
import net.renvidor.android.view.tab.config.alert.ActivityConfigAlertMenu;
import net.renvidor.android.view.tab.config.blacklist.ActivityBlackList;
import net.renvidor.android.view.tab.config.chatbackground.ActivityConfigChatBackground;
import net.renvidor.android.view.tab.config.myinfo.ActivityMyInfo;
import net.renvidor.android.view.tab.config.secret.ActivitySecretTime;
import net.renvidor.android.view.tab.config.setting.ActivityConfigSetting;
import net.renvidor.android.view.tab.config.version.ActivityConfigVersion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.server.Accounts;
import stub.server.CnsServer;

/** The rules, branches and error paths that the settings jobs rest on. */
public class SettingsRulesTest extends SettingsTestBase {

    /** The full background list, which no screen opens now: each row shows and is stored as its own kind. */
    @Test
    public void fullBackgroundListStoresAColorRowAsAColor() {
        // setup() runs the create, start and resume sequence, so the list and its adapter exist
        // before any row is asked for.
        ActivityConfigChatBackground screen = Robolectric.buildActivity(ActivityConfigChatBackground.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.fragment_tab_config_list_chatbackground);
        // The position is two past the number of pattern rows, and the test later expects colour 2
        // to be stored; with 10 pattern rows, for example, the row at position 12 stores colour
        // index 2.
        int color = Mi3ChatBackground.getPatternItemList().size() + 2;
        // A null convertView makes the adapter build a fresh row, so the row reflects the
        // adapter's state at this moment.
        View row = list.getAdapter().getView(color, null, list);
        // The swatch is a plain ColorDrawable, so its exact colour can be compared with the
        // expected hex value.
        assertEquals(Color.parseColor("#ddbf5e"), ((ColorDrawable) row.findViewById(R.id.list_row_tab_config_chatbackground_image_pattern).getBackground()).getColor());
        // Passing the row index as both position and id goes through the list's item-click
        // listener as a tap would.
        list.performItemClick(row, color, color);
        // The flag marks a colour background rather than a pattern, and the stored number is the
        // index among the colour rows, not the list position.
        assertTrue(Mi3Shared.getIsColorBackgroun(app()));
        assertEquals(2, Mi3Shared.getChatBackgroundColor(app()));
        // The row is rebuilt because the earlier view was made before the click and would still
        // show the old check state.
        row = list.getAdapter().getView(color, null, list);
        assertEquals(R.drawable.checkbtn_on, shadowOf(row.findViewById(R.id.list_row_tab_config_chatbackground_image_select).getBackground()).getCreatedFromResId());
    }

    /**
     * Each invalid profile form must be refused on the device with its own message, leaving the
     * screen open and the server record unchanged.
     */
    @Test
    public void profileEditStopsBadInputBeforeTheServer() {
        // A company is set on the server so the screen's load from the server can be detected by
        // that value appearing in its field.
        account("rul01").company = "Old Co";
        View page = settings("rul01");
        final ActivityMyInfo info = open(page, R.id.fragment_config_layout_myinfo, ActivityMyInfo.class);
        final View v = info.getWindow().getDecorView();
        // The form is only driven once the server's profile is in the fields, which the company
        // text shows.
        until("profile from server", new Callable<Boolean>() {
            public Boolean call() {
                return "Old Co".equals(((EditText) v.findViewById(R.id.fragment_config_myinfo_edit_company)).getText().toString());
            }
        });
        // Each case breaks one rule while the other fields stay valid: a mismatched confirmation,
        // a 3-character and a 13-character password on either side of the 4 to 12 range, a name of
        // eleven Hangul characters that the name rule refuses, and an e-mail with no domain
        // suffix.
        String[][] cases = {
                // password, confirm, name, e-mail, message
                {"newpw1", "newpw2", "Kim", "kim@mail.test", "비밀번호와 비밀번호확인이 일치하지 않습니다."},
                {"abc", "abc", "Kim", "kim@mail.test", "비밀번호는 4자리 이상 12자리 이하 입니다."},
                {"abcd12345678x", "abcd12345678x", "Kim", "kim@mail.test", "비밀번호는 4자리 이상 12자리 이하 입니다."},
                {"newpw1", "newpw1", "김김김김김김김김김김김", "kim@mail.test", "이름은 20자리까지만 가능합니다."},
                {"newpw1", "newpw1", "Kim", "kim@mail", "잘못된 이메일 주소입니다.\n올바른 주소를 입력하세요."},
        };
        // The same screen is reused for every case, so each pass overwrites all four fields before
        // tapping OK.
        for (String[] c : cases) {
            type(v, R.id.fragment_config_myinfo_edit_password, c[0]);
            type(v, R.id.fragment_config_myinfo_edit_re_password, c[1]);
            type(v, R.id.fragment_config_myinfo_edit_name, c[2]);
            type(v, R.id.fragment_config_myinfo_edit_email, c[3]);
            v.findViewById(R.id.fragment_tab_config_myinfo_toolbar_ok).performClick();
            // message() idles the looper and then reads the text of the latest dialog.
            assertEquals(c[4], message());
            // The screen still being open shows that the OK handler stopped at validation instead
            // of saving and finishing.
            assertFalse(info.isFinishing());
        }
        // The server record keeps the signup password and name, so no refused form reached the
        // server.
        assertEquals("pw1234", Accounts.find("rul01").password);
        assertEquals("User rul01", Accounts.find("rul01").name);

        type(v, R.id.fragment_config_myinfo_edit_password, "");              // Korean is kept out of the password
        ((EditText) v.findViewById(R.id.fragment_config_myinfo_edit_password)).append("한글");
        // The appended Hangul is removed from the field, leaving it empty, and a dialog explains
        // which characters are allowed.
        assertEquals("", ((EditText) v.findViewById(R.id.fragment_config_myinfo_edit_password)).getText().toString());
        assertEquals("한글은 입력 할 수 없습니다.\n영문, 숫자, 특수문자만 가능합니다.", message());
    }

    /**
     * A user whose id is a phone number, with country code 82, gets no password rows on the
     * profile screen, yet the withdraw button stays visible.
     */
    @Test
    public void phoneUserHasNoPasswordRowsButMayWithdraw() {
        Accounts.Account a = account("01077770021");
        a.phone = "01077770021";
        a.country = "82";
        // The country code is set on the device as well as on the server record, so both agree
        // before login.
        Mi3Shared.setUserCountryCode(app(), "82");
        View page = settings("01077770021");
        ActivityMyInfo info = open(page, R.id.fragment_config_layout_myinfo, ActivityMyInfo.class);
        assertEquals(View.GONE, info.findViewById(R.id.fragment_config_myinfo_edit_password_layout).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.fragment_config_myinfo_edit_re_password_layout).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.fragment_config_myinfo_reigout_btn).getVisibility());
    }

    /**
     * When a phone account is merged into an id account, reserved prefixes and a mismatched
     * confirmation are refused before the server is reached, and three wrong server passwords lock
     * the screen, even after it is reopened.
     */
    @Test
    public void mergeRejectsReservedIdsAndLocksAfterThreeWrongPasswords() {
        // The existing id account has a password different from the one the merge form sends, so
        // every merge attempt gets a wrong-password answer.
        account("taken31").password = "right31";
        Accounts.Account a = account("01077770031");
        a.phone = "01077770031";
        a.country = "82";
        Mi3Shared.setUserCountryCode(app(), "82");
        View page = settings("01077770031");
        ActivityConfigSetting s = open(page, R.id.fragment_config_layout_setting, ActivityConfigSetting.class);
        // Kept so that back() can bring the settings screen to the front again after the merge
        // screen finishes.
        ActivityController<? extends Activity> settingScreen = current;
        ActivityConfigIntegration merge = open(s.getWindow().getDecorView(), R.id.activity_setting_integration, ActivityConfigIntegration.class);
        View v = merge.getWindow().getDecorView();
        String[][] reserved = {
                {"mi3user", "'mi3'로 시작하는 문자는 사용할 수 없습니다."},
                {"adenet01", "'adenet'로 시작하는 문자는 사용할 수 없습니다."},
                {"renvidor1", "'renvidor'로 시작하는 문자는 사용할 수 없습니다."},
        };
        // Valid matching passwords are typed once, so each reserved id is refused for its prefix
        // alone.
        type(v, R.id.activity_first_register_integration_password, "pw9999");
        type(v, R.id.activity_first_register_integration_passwordcheck, "pw9999");
        for (String[] r : reserved) {
            type(v, R.id.activity_first_register_integration_id, r[0]);
            v.findViewById(R.id.activity_first_register_integration_title2_okbtn).performClick();
            assertEquals(r[1], message());
        }
        // A non-reserved id with a mismatched confirmation checks the password comparison on its
        // own.
        type(v, R.id.activity_first_register_integration_id, "taken31");
        type(v, R.id.activity_first_register_integration_passwordcheck, "pw9998");
        v.findViewById(R.id.activity_first_register_integration_title2_okbtn).performClick();
        assertEquals("비밀번호가 일치하지 않습니다.", message());

        type(v, R.id.activity_first_register_integration_passwordcheck, "pw9999");
        // On each try the server recognises an existing member and the app asks to merge;
        // confirming sends pw9999, which the server refuses. The first two answers show the
        // web_server_error_3002 string and the third shows the three-failure lock message.
        for (int i = 1; i <= 3; i++) {
            v.findViewById(R.id.activity_first_register_integration_title2_okbtn).performClick();
            until("existing member", dialogSays("기존회원으로 통합 하시겠습니까?"));
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            until("wrong password " + i, dialogSays(i < 3 ? merge.getString(R.string.web_server_error_3002)
                    : "비밀번호 3회 오류\n10분 간 통합 하실 수 없습니다."));
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // After the third failure OK is disabled and nothing is merged: the device still holds the
        // phone id, and the phone account still exists on the server.
        assertFalse(v.findViewById(R.id.activity_first_register_integration_title2_okbtn).isEnabled());
        assertEquals("01077770031", Mi3Shared.getUserId(app()));
        assertTrue(Accounts.exists("01077770031"));
        merge.finish();                                                          // and when the screen is opened again
        // The merge screen is finished and the settings screen resumed, so reopening goes through
        // the same tap as the first time.
        back(settingScreen);
        merge = open(s.getWindow().getDecorView(), R.id.activity_setting_integration, ActivityConfigIntegration.class);
        // The lock outlives the screen: a fresh instance shows the lock message when it opens and
        // starts with OK disabled.
        assertEquals("비밀번호 3회 잘못된 입력으로 \n10분 간 아이디 통합을 할 수 없습니다.", message());
        assertFalse(merge.findViewById(R.id.activity_first_register_integration_title2_okbtn).isEnabled());
    }

    /**
     * Alert settings stored as alert.* extras of "0" on the server record reach the device at
     * login and decide what the alert menu and the detail screen show.
     */
    @Test
    public void alertSettingsComeFromTheServerAtLogin() {
        Accounts.Account a = account("rul04");
        a.extra.put("alert.enable", "0");
        a.extra.put("alert.preview", "0");
        View page = settings("rul04");
        // This is read straight after login, before any alert screen opens, so the value comes
        // from what the login fetched.
        assertFalse(Mi3Shared.getAlertEnable(app()));
        ActivityConfigAlertMenu menu = open(page, R.id.fragment_config_layout_alram, ActivityConfigAlertMenu.class);
        assertEquals("OFF", text(menu, R.id.activity_setting_alert_enable));
        ActivityConfigAlert alert = open(menu.getWindow().getDecorView(), R.id.activity_setting_alert_layout_msg_alert, ActivityConfigAlert.class);
        // With alerts off the detail section is hidden and both check images use the off drawable.
        assertEquals(View.GONE, alert.findViewById(R.id.activity_config_alert_layout_detail).getVisibility());
        assertEquals(R.drawable.checkbtn_off, bg(alert, R.id.activity_config_alert_image_alert_preview));
        assertEquals(R.drawable.checkbtn_off, bg(alert, R.id.activity_config_alert_image_alert_msg));
    }

    /**
     * When the server refuses a friend-add toggle, the local setting and the check image stay as
     * they were; once the server knows the user again, the same toggle goes through.
     */
    @Test
    public void friendSettingRefusedByTheServerChangesNothing() {
        account("rul05");
        View page = settings("rul05");
        final AcitivityConfigFriend f = open(page, R.id.fragment_config_layout_friend, AcitivityConfigFriend.class);
        final Accounts.Account gone = Accounts.delete("rul05");                  // the server no longer knows the user
        f.findViewById(R.id.activity_config_friend_add).performClick();
        // The test treats the toggle having a click listener again as the sign that the server's
        // answer was handled.
        until("server answer", new Callable<Boolean>() {
            public Boolean call() {
                return f.findViewById(R.id.activity_config_friend_add).hasOnClickListeners();
            }
        });
        // Adding stays allowed on the device and the check stays on despite the tap.
        assertTrue(Mi3Shared.getUserFriendAdd(app()));
        assertEquals(R.drawable.checkbtn_on, bg(f, R.id.activity_config_friend_add));
        // The record is recreated with the saved password, so the logged-in session's credentials
        // match again.
        Accounts.create("rul05", gone.password);                                 // and knows it again: the toggle still works
        f.findViewById(R.id.activity_config_friend_add).performClick();
        // This time the server record's addOk and the device setting both turn off.
        until("adds refused", new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(Accounts.find("rul05").addOk) && !Mi3Shared.getUserFriendAdd(app());
            }
        });
    }

    @Test
    public void versionBadgeOnlyForANewerVersion() {
        // The base class's @After clears this after the test, so later tests see no published
        // version.
        CnsServer.publishAppVersion("1.0.0");
        View page = settings("rul06");
        // With 1.0.0 published, no new-version mark shows on the settings page or on the setting
        // screen, and the version screen shows the latest-version layout rather than the update
        // one.
        assertEquals(View.GONE, page.findViewById(R.id.fragment_config_text_setting_new).getVisibility());
        ActivityConfigSetting s = open(page, R.id.fragment_config_layout_setting, ActivityConfigSetting.class);
        assertEquals(View.GONE, s.findViewById(R.id.activity_setting_image_version_new).getVisibility());
        ActivityConfigVersion v = open(s.getWindow().getDecorView(), R.id.activity_setting_layout_version, ActivityConfigVersion.class);
        assertEquals(View.VISIBLE, v.findViewById(R.id.fragment_config_version_layout_latest).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.fragment_config_version_layout_update).getVisibility());
    }

    @Test
    public void blockListIsSearchedByNameAndInitialSound() {
        account("blk61").name = "박지성";
        account("blk62").name = "Lee";
        Accounts.Account me = account("rul07");
        // blk61 is a buddy as well as blocked, so its row shows its name; blk62 is only blocked.
        me.buddies.put("blk61", "0");
        me.blocked.add("blk61");
        me.blocked.add("blk62");
        View page = settings("rul07");
        AcitivityConfigFriend f = open(page, R.id.fragment_config_layout_friend, AcitivityConfigFriend.class);
        ActivityBlackList list = open(f.getWindow().getDecorView(), R.id.activity_config_friend_black, ActivityBlackList.class);
        ListView rows = (ListView) list.findViewById(R.id.fragment_tab_config_black_list_list);
        EditText search = (EditText) list.findViewById(R.id.fragment_msgbox_newmsg_edit_search_keyword);
        // The queries are part of the Korean name, its initial consonants, part of an id, and the
        // name of blk62, which matches nothing because that name is not shown for a user who is
        // not a buddy.
        String[][] cases = {{"지성", "blk61"}, {"ㅂㅈ", "blk61"}, {"62", "blk62"}, {"Lee", null}};
        for (String[] c : cases) {
            search.setText(c[0]);
            // The query serves as the failure message; a null expected id means no rows.
            assertEquals(c[0], c[1] == null ? 0 : 1, rows.getAdapter().getCount());
            if (c[1] != null) assertEquals(c[1], rows.getAdapter().getItem(0));
        }
        // Clearing the query brings both blocked users back.
        search.setText("");
        assertEquals(2, rows.getAdapter().getCount());
        View friend = rows.getAdapter().getView(0, null, rows);                // a friend shows by name, with the id under it
        assertEquals("박지성", ((android.widget.TextView) friend.findViewById(R.id.list_row_tab_config_black_list_text_name_top)).getText().toString());
        assertEquals("blk61", ((android.widget.TextView) friend.findViewById(R.id.list_row_tab_config_black_list_text_name_bottom)).getText().toString());
    }

    @Test
    public void ownSecretTimeIsKeptWithinItsBounds() {
        View page = settings("rul08");
        ActivityConfigSetting s = open(page, R.id.fragment_config_layout_setting, ActivityConfigSetting.class);
        ActivitySecretTime t = open(s.getWindow().getDecorView(), R.id.activity_setting_layout_secret_time, ActivitySecretTime.class);
        // Each pair gives the typed value and the stored seconds: 5 and empty both become 10, 60
        // is kept, and 1500 is capped at 999.
        String[][] cases = {{"5", "10"}, {"", "10"}, {"60", "60"}, {"1500", "999"}};
        for (String[] c : cases) {
            // The activity_secret_time_8 row opens a dialog with a free-entry edit field.
            t.findViewById(R.id.activity_secret_time_8).performClick();
            android.app.AlertDialog d = dialog();
            ((EditText) d.findViewById(R.id.dialog_secret_edit)).setText(c[0]);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the dialog's handler finish before the stored value is read.
            idle();
            assertEquals(c[0], Integer.parseInt(c[1]), Mi3Shared.getSecretTime(app()));
        }
        // The row label shows the last stored value, 999, with the seconds suffix.
        assertEquals("999초", text(t, R.id.activity_secret_time_8_text));
        // Entering 5 again is clamped as before, and this time a toast states the 10-second
        // minimum and the activity_secret_time_1 row's check is on.
        t.findViewById(R.id.activity_secret_time_8).performClick();
        android.app.AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.dialog_secret_edit)).setText("5");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("최소 유지시간은 10초입니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.checkbtn_on, bg(t, R.id.activity_secret_time_1_image));
    }
}
