/*
 * Robolectric tests that sign in, open the settings page of the tab screen through settings(id)
 * and walk into its sub-screens with open(...). Each test first seeds the stub chat server
 * (CnsServer) or the static account store (Accounts), then clicks through the screens. It then
 * checks three things: what the views show, what the stub account holds afterwards and what was
 * stored in Mi3Shared preferences. Work that finishes later is awaited by handing until(...) a
 * label and a Callable condition, while back(controller) returns to a screen kept from earlier.
 * The account store and preferences are shared state, so each test uses its own account id to keep
 * its data apart.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.renvidor.android.Control.network.client.Mi3FileClient;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3ChatBackground;
import net.renvidor.android.Mi3Foreground;
import net.renvidor.android.PushActivity.PushDialogActivity;
import net.renvidor.android.PushActivity.PushProcessActivity;
import net.renvidor.android.view.ad.Mi3WebAcitivty;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.msgchat.SupportActivity.Multimedia.ActivityMsgChatAlbum;
import net.renvidor.android.view.register.first.utility.Mi3FirstInAppView;
import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.tab.config.AcitivityConfigFriend;
import net.renvidor.android.view.tab.config.ActivityConfigIntegration;
import net.renvidor.android.view.tab.config.alert.ActivityConfigAlert;
import net.renvidor.android.view.tab.config.alert.ActivityConfigAlertMenu;
import net.renvidor.android.view.tab.config.blacklist.ActivityBlackList;
import net.renvidor.android.view.tab.config.chatbackground.ActivityKindBackground;
import net.renvidor.android.view.tab.config.faq.ActivityConfigFaq;
import net.renvidor.android.view.tab.config.myinfo.ActivityMyInfo;
import net.renvidor.android.view.tab.config.secret.ActivitySecretTime;
import net.renvidor.android.view.tab.config.setting.ActivityConfigSetting;
import net.renvidor.android.view.tab.config.version.ActivityConfigVersion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import stub.server.Accounts;
import stub.server.CnsServer;

/** Settings jobs, each from the app's start and a login, through the settings page of the tab screen. */
public class SettingsJobsTest extends SettingsTestBase {

    /**
     * Checks the settings home. A newer published version gives a badge of "1", and a photo
     * already on the file server is fetched into the header. Two ads are split between the event
     * list and the banner, and each opens the web screen with its own link.
     */
    @Test
    public void settingsHomeShowsMyPhotoVersionBadgeAndEventAds() throws Exception {
        // The settings screen reports the installed version as 1.0.0 elsewhere in these tests, so
        // publishing 1.0.1 makes the server copy newer and the badge must count one update.
        CnsServer.publishAppVersion("1.0.1");
        // png writes a solid-colour image of the given width and height; both ads reuse this one
        // file because only their click targets are checked.
        File event = png(new File(app().getCacheDir(), "event.png"), Color.BLUE, 40, 20);
        // Only the kind 4 ad is expected in the event list and the kind 3 ad behind the banner
        // view, as the counts and clicks below assert.
        CnsServer.addAd("set01", 4, Uri.fromFile(event).toString(), "http://event.example/spring");
        CnsServer.addAd("set01", 3, Uri.fromFile(event).toString(), "http://banner.example/");
        // the photo this user set earlier on another device: on the file server, named in the account
        Mi3Shared.setFileServer(app(), "file1=127.0.0.1");
        File photo = png(new File(app().getCacheDir(), "up/set01.jpg"), Color.RED, 300, 300);
        // Uploads into the usrphoto folder under the name set01.jpg; assertTrue stops the test
        // here if the upload fails, instead of letting it surface later as a missing header photo.
        assertTrue(new Mi3FileClient(null).uploadFile(app(), "-1", "usrphoto", "set01.jpg", photo.getParent(), "set01.jpg", "x.jpg", false));
        // The account naming file1 as its photo server is what the app reads after login to decide
        // where to download the photo from.
        account("set01").photo = "file1";

        View page = settings("set01");
        final ImageView mine = (ImageView) page.findViewById(R.id.fragment_config_image_user_photo);
        // The photo arrives after the page is shown, so the test waits until the view holds a
        // BitmapDrawable with a real bitmap, not just any drawable.
        until("my photo", new Callable<Boolean>() {
            public Boolean call() {
                return mine.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) mine.getDrawable()).getBitmap() != null;
            }
        });
        TextView badge = (TextView) page.findViewById(R.id.fragment_config_text_setting_new);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        final RecyclerView events = (RecyclerView) page.findViewById(R.id.fragment_config_event_recyclerview);
        // First the adapter must hold exactly one event, which shows the kind 3 ad went to the
        // banner and not into this list.
        until("event ads", new Callable<Boolean>() {
            public Boolean call() {
                return events.getVisibility() == View.VISIBLE && events.getAdapter().getItemCount() == 1;
            }
        });
        // A second wait is needed because a filled adapter does not yet mean the row is laid out
        // and bound; clicking an unbound image would start nothing.
        until("event ad loaded", new Callable<Boolean>() {
            public Boolean call() {
                return events.getChildCount() == 1
                        && events.getChildAt(0).findViewById(R.id.fragment_config_event_holder_image).hasOnClickListeners();
            }
        });
        events.getChildAt(0).findViewById(R.id.fragment_config_event_holder_image).performClick();
        assertEquals("http://event.example/spring", next(Mi3WebAcitivty.class).getIntent().getStringExtra("target_url"));
        // The banner view is only checked after the event click, so it must stay visible while the
        // web screen was started from the list.
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_config_ad).getVisibility());
        page.findViewById(R.id.fragment_config_ad).performClick();
        assertEquals("http://banner.example/", next(Mi3WebAcitivty.class).getIntent().getStringExtra("target_url"));
    }

    /**
     * Edits every profile field, saves, and checks the values reach the stub account, the toast
     * and the locally stored name and password.
     */
    @Test
    public void editMyProfileSendsItToTheServer() {
        // Seeding a company value gives a marker: the company field showing it proves the screen
        // has loaded the profile from the server before any typing starts.
        account("set02").company = "Old Co";
        View page = settings("set02");
        final ActivityMyInfo info = open(page, R.id.fragment_config_layout_myinfo, ActivityMyInfo.class);
        View v = info.getWindow().getDecorView();
        until("profile from server", new Callable<Boolean>() {
            public Boolean call() {
                return "Old Co".equals(((EditText) info.findViewById(R.id.fragment_config_myinfo_edit_company)).getText().toString());
            }
        });
        // The id field shows the login id, so it reads set02 without being typed.
        assertEquals("set02", ((TextView) v.findViewById(R.id.fragment_config_myinfo_edit_id)).getText().toString());
        type(v, R.id.fragment_config_myinfo_edit_name, "Kim Minsu");
        type(v, R.id.fragment_config_myinfo_edit_email, "minsu@mail.test");
        type(v, R.id.fragment_config_myinfo_edit_company, "Renvidor");
        type(v, R.id.fragment_config_myinfo_edit_dept, "Sales");
        // The introduce field is saved into the account's nick, which is checked on its own wait
        // below.
        type(v, R.id.fragment_config_myinfo_layout_edit_introduce, "at work");
        type(v, R.id.fragment_config_myinfo_edit_password, "newpw99");
        type(v, R.id.fragment_config_myinfo_edit_re_password, "newpw99");
        // The test treats the screen finishing as the sign that the save went through.
        v.findViewById(R.id.fragment_tab_config_myinfo_toolbar_ok).performClick();
        until("profile saved", new Callable<Boolean>() {
            public Boolean call() {
                return info.isFinishing();
            }
        });
        Accounts.Account a = Accounts.find("set02");
        assertEquals("Kim Minsu", a.name);
        assertEquals("minsu@mail.test", a.email);
        assertEquals("Renvidor", a.company);
        assertEquals("Sales", a.department);
        assertEquals("newpw99", a.password);
        // The status text reaches the account separately from the other fields, so it gets its own
        // wait instead of a plain assert.
        until("status text", new Callable<Boolean>() {
            public Boolean call() {
                return "at work".equals(Accounts.find("set02").nick);
            }
        });
        assertEquals("프로필이 수정되었습니다.", ShadowToast.getTextOfLatestToast());
        // The local name and password are updated as well, so a later automatic login uses the new
        // password.
        assertEquals("Kim Minsu", Mi3Shared.getUserName(app()));
        assertEquals("newpw99", Mi3Shared.getUserPw(app()));
    }

    /**
     * Sets a gallery photo as the profile picture, then resets it to the default image, checking
     * the file server, the local cache and the settings header after each step.
     */
    @Test
    public void changeAndRemoveMyPhoto() throws Exception {
        View page = settings("set03");
        final ActivityMyInfo info = open(page, R.id.fragment_config_layout_myinfo, ActivityMyInfo.class);
        final ImageView photo = (ImageView) info.findViewById(R.id.fragment_config_myinfo_image_user_photo);
        // Tapping the photo opens a list dialog; item 1 picks from the album here, and item 2
        // resets to the default image further down.
        photo.performClick();
        shadowOf(dialog()).clickOnItem(1);              // 앨범에서 선택
        // The album is opened as an ACTION_PICK request for a result, answered below with a file
        // URI as if the user had chosen a picture.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = png(new File(app().getCacheDir(), "gallery/p1.png"), Color.GREEN, 640, 480);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The cached copy is named after the user id, so the same file must exist after upload and
        // be gone after reset.
        final File cached = new File(app().getCacheDir(), "set03.jpg");
        until("photo uploaded", new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are needed: the account naming file1 shows the server side is
                // done, and the cached file shows the local side is done.
                return "file1".equals(Accounts.find("set03").photo) && cached.exists();
            }
        });
        assertEquals("file1", Mi3Shared.getImageFileServer(app()));
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        // A non-null download confirms the file server really holds set03.jpg and not just the
        // account field.
        assertNotNull(new Mi3FileClient(null).downloadFile(app(), "-1", "set03.jpg", "set03.jpg", "file1", "usrphoto", false));
        info.finish();                                   // the settings page shows it too
        // Returning to the tab screen lets the settings page reload, so the header must now show a
        // bitmap too.
        back(tabs);
        ImageView home = (ImageView) page.findViewById(R.id.fragment_config_image_user_photo);
        assertNotNull(((BitmapDrawable) home.getDrawable()).getBitmap());

        // A fresh profile screen is opened for the reset, since the first one was finished above.
        final ActivityMyInfo again = open(page, R.id.fragment_config_layout_myinfo, ActivityMyInfo.class);
        again.findViewById(R.id.fragment_config_myinfo_image_user_photo).performClick();
        shadowOf(dialog()).clickOnItem(2);              // 기본 이미지로 설정
        until("photo removed", new Callable<Boolean>() {
            public Boolean call() {
                // Reset clears the account's photo to an empty string and deletes the cached file;
                // the wait needs both.
                return "".equals(Accounts.find("set03").photo) && !cached.exists();
            }
        });
        assertEquals("", Mi3Shared.getImageFileServer(app()));
        // The download now returns null, proving the server copy was removed too.
        assertNull(new Mi3FileClient(null).downloadFile(app(), "-1", "set03.jpg", "set03.jpg", "file1", "usrphoto", false));
        again.finish();
        back(tabs);
        // After reset the header keeps an empty BitmapDrawable and shows the default profile
        // drawable as its background.
        assertNull(((BitmapDrawable) home.getDrawable()).getBitmap());
        assertEquals(R.drawable.profile_default, shadowOf(home.getBackground()).getCreatedFromResId());
    }

    /**
     * Toggles the friend settings that go to the server, a local auto-sync switch, a manual sync
     * and a contact reset.
     */
    @Test
    public void friendSettingsAreSentAndContactsSyncAndReset() {
        // One seeded contact lets the final check tell that reset really emptied the list.
        account("set04").contacts.add("01055550000");
        View page = settings("set04");
        final AcitivityConfigFriend f = open(page, R.id.fragment_config_layout_friend, AcitivityConfigFriend.class);
        f.findViewById(R.id.activity_config_friend_add).performClick();         // allow adds: off
        until("adds refused", new Callable<Boolean>() {
            public Boolean call() {
                // Turning adds off must change addOk on the server and the local flag, while
                // autoAdd stays "1", as the next line asserts.
                return "0".equals(Accounts.find("set04").addOk) && !Mi3Shared.getUserFriendAdd(app());
            }
        });
        assertEquals("1", Accounts.find("set04").autoAdd);
        f.findViewById(R.id.activity_config_friend_auto).performClick();        // automatic suggestion: off
        until("suggestion off", new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(Accounts.find("set04").autoAdd) && !Mi3Shared.getUserFriendAuto(app());
            }
        });
        assertEquals("0", Accounts.find("set04").addOk);
        // The sync-now row is hidden while suggestion is off and comes back once it is on again.
        assertEquals(View.GONE, f.findViewById(R.id.activity_config_friend_sync).getVisibility());
        f.findViewById(R.id.activity_config_friend_auto).performClick();        // and on again
        until("suggestion on", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(Accounts.find("set04").autoAdd) && Mi3Shared.getUserFriendAuto(app());
            }
        });
        assertEquals(View.VISIBLE, f.findViewById(R.id.activity_config_friend_sync).getVisibility());

        // Auto-sync is only checked locally; reading the current value first makes the check hold
        // whatever the starting value was, since one click must flip it.
        boolean autoSync = Mi3Shared.getUserFriendAutoSycn(app());
        f.findViewById(R.id.activity_config_friend_auto_sync).performClick();
        assertEquals(!autoSync, Mi3Shared.getUserFriendAutoSycn(app()));

        f.findViewById(R.id.activity_config_friend_sync).performClick();          // sync now
        until("synced", new Callable<Boolean>() {
            public Boolean call() {
                // During a sync the button is disabled; the wait ends once it is enabled again,
                // the label matches the stored last-sync time and that time is no longer the
                // "never synced" text.
                return f.findViewById(R.id.activity_config_friend_sync).isEnabled()
                        && text(f, R.id.activity_config_friend_last_time_sync).equals(Mi3Shared.getLastSyncTime(app()))
                        && !"동기화를 하신적이 없습니다.".equals(Mi3Shared.getLastSyncTime(app()));
            }
        });

        f.findViewById(R.id.activity_config_friend_reset).performClick();         // reset contacts
        // The positive button confirms the reset; a second dialog then reports the result, which
        // the wait matches by its message.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("contacts reset", new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                return d != null && "주소록이 초기화 되었습니다.".equals(String.valueOf(shadowOf(d).getMessage()));
            }
        });
        assertTrue(Accounts.find("set04").contacts.isEmpty());
    }

    /**
     * Blocks two accounts, filters the list by id, clears the filter and unblocks the first row.
     */
    @Test
    public void blockListIsSearchedAndUnblocked() {
        account("blk1").name = "Park";
        account("blk2").name = "Lee";
        Accounts.Account me = account("set05");
        me.blocked.add("blk1");
        me.blocked.add("blk2");
        View page = settings("set05");
        AcitivityConfigFriend f = open(page, R.id.fragment_config_layout_friend, AcitivityConfigFriend.class);
        final ActivityBlackList list = open(f.getWindow().getDecorView(), R.id.activity_config_friend_black, ActivityBlackList.class);
        final ListView rows = (ListView) list.findViewById(R.id.fragment_tab_config_black_list_list);
        // Both blocked accounts appear before any search.
        assertEquals(2, rows.getAdapter().getCount());
        EditText search = (EditText) list.findViewById(R.id.fragment_msgbox_newmsg_edit_search_keyword);
        // Searching blk2 leaves one row, and the clear button restores both.
        search.setText("blk2");
        assertEquals(1, rows.getAdapter().getCount());
        list.findViewById(R.id.fragment_blacklist_image_delete_search).performClick();
        assertEquals(2, rows.getAdapter().getCount());

        // The ListView has no child views until populateItems lays them out; without it
        // getChildAt(0) would be null.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).findViewById(R.id.list_row_tab_config_black_list_button_manage).performClick();
        // The first row holds blk1, so after unblocking it the remaining set is just blk2.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();      // 수신 거부를 해제 합니다.
        until("unblocked", new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() == 1;
            }
        });
        assertEquals(java.util.Collections.singleton("blk2"), Accounts.find("set05").blocked);
    }

    /**
     * Checks the version row and update badge, the version screen with its store link and policy
     * links, and the terms and privacy rows.
     */
    @Test
    public void appSettingsShowVersionAndOpenTermsAndPrivacy() {
        CnsServer.publishAppVersion("1.0.1");
        View page = settings("set06");
        ActivityConfigSetting s = open(page, R.id.fragment_config_layout_setting, ActivityConfigSetting.class);
        // Installed 1.0.0 against published 1.0.1 makes the new-version image visible.
        assertEquals("1.0.0", text(s, R.id.activity_setting_text_version));
        assertEquals(View.VISIBLE, s.findViewById(R.id.activity_setting_image_version_new).getVisibility());
        assertEquals("한국서버", text(s, R.id.fragment_config_text_server));
        assertEquals("OFF", text(s, R.id.activity_setting_text_lock));

        ActivityConfigVersion v = open(s.getWindow().getDecorView(), R.id.activity_setting_layout_version, ActivityConfigVersion.class);
        assertEquals("현재 버전 1.0.0", text(v, R.id.fragment_tab_config_version_text_version));
        // For the same reason the version screen shows the update layout and hides the "latest"
        // layout.
        assertEquals(View.VISIBLE, v.findViewById(R.id.fragment_config_version_layout_update).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.fragment_config_version_layout_latest).getVisibility());
        v.findViewById(R.id.fragment_config_version_button_update).performClick();
        Intent market = nextIntent();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The update button opens the store page for the app's own package through ACTION_VIEW.
        assertEquals("market://details?id=net.renvidor.android", market.getDataString());
        v.findViewById(R.id.fragment_config_version_config_layout_rule_renvidor).performClick();
        // Each policy row starts a screen whose target_url extra carries the page address.
        assertEquals("http://www.chatapp.example/help/faq/agreement_guide.html", nextIntent().getStringExtra("target_url"));
        v.findViewById(R.id.fragment_config_version_config_layout_rule_private).performClick();
        assertEquals("http://www.chatapp-info.example/help/faq/individual_policy.html", nextIntent().getStringExtra("target_url"));

        // The settings rows load the same two pages, but in the Mi3FirstInAppView screen, checked
        // through loaded(...).
        s.findViewById(R.id.activity_setting_personal).performClick();            // terms of use
        Mi3FirstInAppView terms = next(Mi3FirstInAppView.class);
        assertEquals("http://www.chatapp.example/help/faq/agreement_guide.html", loaded(terms));
        s.findViewById(R.id.activity_setting_teamuse).performClick();             // privacy policy
        Mi3FirstInAppView privacy = next(Mi3FirstInAppView.class);
        assertEquals("http://www.chatapp-info.example/help/faq/individual_policy.html", loaded(privacy));
    }

    /**
     * Picks a preset secret message lifetime and then a custom one, checking the stored seconds,
     * the toast and which check image is on.
     */
    @Test
    public void secretMessageLifetime() {
        View page = settings("set08");
        ActivityConfigSetting s = open(page, R.id.fragment_config_layout_setting, ActivityConfigSetting.class);
        ActivitySecretTime t = open(s.getWindow().getDecorView(), R.id.activity_setting_layout_secret_time, ActivitySecretTime.class);
        assertEquals(R.drawable.checkbtn_on, bg(t, R.id.activity_secret_time_3_image));    // 1 minute until set
        t.findViewById(R.id.activity_secret_time_5).performClick();
        // The 5 minute option is stored in seconds: 5 × 60 = 300.
        assertEquals(300, Mi3Shared.getSecretTime(app()));
        assertEquals("비밀쪽지 유지시간 5분", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.checkbtn_on, bg(t, R.id.activity_secret_time_5_image));
        assertEquals(R.drawable.checkbtn_off, bg(t, R.id.activity_secret_time_3_image));

        t.findViewById(R.id.activity_secret_time_8).performClick();                 // own time
        // Option 8 opens a dialog with a number field for a custom lifetime.
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.dialog_secret_edit)).setText("45");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The custom value 45 is stored as 45 seconds, the label reads 45 plus the seconds unit,
        // and the 5 minute check turns off.
        assertEquals(45, Mi3Shared.getSecretTime(app()));
        assertEquals("45초", text(t, R.id.activity_secret_time_8_text));
        assertEquals(R.drawable.checkbtn_off, bg(t, R.id.activity_secret_time_5_image));
    }

    /**
     * Changes the chat font size, switches on the room enter option and switches off automatic
     * login.
     */
    @Test
    public void chatFontSizeRoomEnterOptionAndAutoLogin() {
        View page = settings("set09");
        ActivityConfigSetting s = open(page, R.id.fragment_config_layout_setting, ActivityConfigSetting.class);
        assertEquals("보통", text(s, R.id.activity_setting_text_chat_font_size));
        s.findViewById(R.id.activity_setting_layout_chat_font_size).performClick();
        AlertDialog d = dialog();
        // Picking item 3 stores 3 and updates the label right away, before the dialog's positive
        // button is pressed.
        shadowOf(d).clickOnItem(3);
        assertEquals(3, Mi3Shared.getChatFontSize(app()));
        assertEquals("아주크게", text(s, R.id.activity_setting_text_chat_font_size));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The room enter option starts off, and one click on its row turns it on with the check
        // image.
        assertFalse(Mi3Shared.getRoomEnterOption(app()));
        s.findViewById(R.id.activity_setting_image_enter_option_layout).performClick();
        assertTrue(Mi3Shared.getRoomEnterOption(app()));
        assertEquals(R.drawable.checkbtn_on, bg(s, R.id.activity_setting_image_enter_option));

        // Automatic login is on and its row is shown for this id account; a phone account hides
        // the row, as the merge test checks.
        assertTrue(Mi3Shared.getAutoLogin(app()));
        assertEquals(View.VISIBLE, s.findViewById(R.id.activity_setting_image_auto_login_layout).getVisibility());
        s.findViewById(R.id.activity_setting_image_auto_login_layout).performClick();
        assertFalse(Mi3Shared.getAutoLogin(app()));
        assertEquals(R.drawable.checkbtn_off, bg(s, R.id.activity_setting_image_auto_login));
    }

    /**
     * The help row opens the FAQ page, and its back button finishes the screen.
     */
    @Test
    public void faqOpensTheHelpPage() {
        View page = settings("set12");
        ActivityConfigFaq faq = open(page, R.id.fragment_config_layout_help, ActivityConfigFaq.class);
        assertEquals("https://www.app-help.example/help/faq/faq.html", loaded(faq));
        faq.findViewById(R.id.activity_config_faq_layout_back).performClick();
        assertTrue(faq.isFinishing());
    }

    /**
     * Sets the pop-up style, then delivers pushes through the messaging service: the top-only
     * style starts no screen, while top plus pop-up shows a pop-up whose confirm opens the chat
     * room.
     */
    @Test
    public void alertPopUpSettingShowsThePushPopUpWhoseConfirmOpensTheChat() {
        View page = settings("set14");
        ActivityConfigAlertMenu menu = open(page, R.id.fragment_config_layout_alram, ActivityConfigAlertMenu.class);
        ActivityConfigAlert alert = open(menu.getWindow().getDecorView(), R.id.activity_setting_alert_layout_msg_alert, ActivityConfigAlert.class);
        Mi3FirebaseMessagingService fcm = Robolectric.setupService(Mi3FirebaseMessagingService.class);
        String room = "20240101000000000.setpop";
        // The push data names the sender and room key, which must come back as the chat intent's
        // target and room extras.
        String data = "{\"sender\":\"setpop\",\"roomkey\":\"" + room + "\",\"group\":\"6\",\"room_alert\":\"1\"}";

        alert.findViewById(R.id.activity_config_alert_layout_alert_popup).performClick();   // "상단 알림": no pop-up
        shadowOf(dialog()).clickOnItem(1);
        // With item 1, top notice only, the push starts no activity, so nextIntent is null.
        PushJobsTest.deliver(fcm, PushJobsTest.push("send", "MK-pop1", data, "{\"title\":\"setpop\",\"body\":\"first\",\"badge\":1}"));
        assertNull(nextIntent());

        alert.findViewById(R.id.activity_config_alert_layout_alert_popup).performClick();   // "상단 알림 + 팝업 창"
        shadowOf(dialog()).clickOnItem(0);
        // A different message id is used for the second push, this time with the pop-up style from
        // item 0.
        PushJobsTest.deliver(fcm, PushJobsTest.push("send", "MK-pop2", data, "{\"title\":\"setpop\",\"body\":\"at five\",\"badge\":2}"));
        PushDialogActivity popup = next(PushDialogActivity.class);
        assertEquals("setpop", text(popup, R.id.activity_push_profile_layout_name));
        assertEquals("at five", text(popup, R.id.text_push_content));

        popup.findViewById(R.id.button_push_confirm).performClick();
        next(PushProcessActivity.class);
        // The process screen hands off to the tab screen; delivering its intent to the kept tab
        // controller and resuming it lets that screen start the chat.
        tabs.newIntent(awaitStart(ActivityTab2.class)).resume();
        Intent chat = awaitStart(ActivityMsgChat2.class);
        assertEquals("setpop", chat.getStringExtra("target_id_comma"));
        assertEquals(room, chat.getStringExtra("room_key"));
        // The chat screen must stay open when shown with that intent, not finish at once.
        assertFalse(show(ActivityMsgChat2.class, chat).isFinishing());
    }

    /**
     * Changes alert settings that go to the chat server, checks the local style option and the
     * hidden sound and vibrate rows, and opens the system channel settings.
     */
    @Test
    public void alertSettingsGoThroughTheChatServer() {
        View page = settings("set10");
        ActivityConfigAlertMenu menu = open(page, R.id.fragment_config_layout_alram, ActivityConfigAlertMenu.class);
        // The menu's controller is kept so back(...) can return to it after the alert screen
        // closes.
        ActivityController<? extends Activity> menuScreen = current;
        assertEquals("ON", text(menu, R.id.activity_setting_alert_enable));
        final ActivityConfigAlert alert = open(menu.getWindow().getDecorView(), R.id.activity_setting_alert_layout_msg_alert, ActivityConfigAlert.class);

        alert.findViewById(R.id.activity_config_alert_image_alert_preview_layout).performClick();     // preview off
        // Preview off sends preview=0 for this account; serverAlert builds the condition for the
        // wait.
        until("preview off", serverAlert("set10", "preview", "0"));
        until("preview shown off", new Callable<Boolean>() {
            public Boolean call() {
                return !Mi3Shared.getAlertPreview(app()) && alert.findViewById(R.id.activity_config_alert_image_alert_preview).isShown();
            }
        });
        assertEquals(R.drawable.checkbtn_off, bg(alert, R.id.activity_config_alert_image_alert_preview));
        // The other server flags stay "1", so the preview click changed only its own flag.
        assertEquals("1", Accounts.find("set10").extra.get("alert.enable"));
        assertEquals("1", Accounts.find("set10").extra.get("alert.sound"));
        assertEquals("1", Accounts.find("set10").extra.get("alert.vibrate"));
        // sound and vibration are the system channel's on this device
        assertEquals(View.GONE, alert.findViewById(R.id.activity_config_alert_image_alert_sound_layout).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.activity_config_alert_image_alert_vibrate_layout).getVisibility());

        alert.findViewById(R.id.activity_config_alert_layout_alert_popup).performClick();              // pop-up style
        shadowOf(dialog()).clickOnItem(1);
        // The pop-up style is only checked locally: item 1 stores 1 and shows the top-only label.
        assertEquals(1, Mi3Shared.getAlertPopup(app()));
        assertEquals("상단 알림", text(alert, R.id.activity_config_alert_text_alert_popup));

        alert.findViewById(R.id.activity_config_alert_image_alert_msg_layout).performClick();          // alerts off
        // Turning alerts off sends enable=0 and hides the detail section.
        until("alerts off", serverAlert("set10", "enable", "0"));
        until("details hidden", new Callable<Boolean>() {
            public Boolean call() {
                return alert.findViewById(R.id.activity_config_alert_layout_detail).getVisibility() == View.GONE;
            }
        });
        alert.findViewById(R.id.activity_config_alert_layout_back).performClick();
        back(menuScreen);
        // Back on the menu, its alert row must now read OFF.
        assertEquals("OFF", text(menu, R.id.activity_setting_alert_enable));

        menu.findViewById(R.id.activity_setting_alert_sound).performClick();                         // alert sound
        Intent channel = nextIntent();
        // The sound row opens the system notification settings for the comment channel of this
        // app.
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        assertEquals("comment", channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        assertEquals("net.renvidor.android", channel.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // After the system settings screen is started, Mi3Foreground reports isPassLockScreen as
        // true.
        assertTrue(Mi3Foreground.get().isPassLockScreen());
    }

    /**
     * Merges a phone-number account into a new id and password, and checks the login restart, the
     * local values and the renamed server account.
     */
    @Test
    public void mergePhoneAccountIntoIdAccount() {
        Accounts.Account phone = account("01077770011");
        phone.phone = "01077770011";
        phone.country = "82";
        // The country code is set so the test can later see the merge clear it.
        Mi3Shared.setUserCountryCode(app(), "82");
        View page = settings("01077770011");
        ActivityConfigSetting s = open(page, R.id.fragment_config_layout_setting, ActivityConfigSetting.class);
        // A phone account hides the automatic login row.
        assertEquals(View.GONE, s.findViewById(R.id.activity_setting_image_auto_login_layout).getVisibility());
        ActivityConfigIntegration merge = open(s.getWindow().getDecorView(), R.id.activity_setting_integration, ActivityConfigIntegration.class);
        ((EditText) merge.findViewById(R.id.activity_first_register_integration_id)).setText("mergeid11");
        ((EditText) merge.findViewById(R.id.activity_first_register_integration_password)).setText("newpw11");
        ((EditText) merge.findViewById(R.id.activity_first_register_integration_passwordcheck)).setText("newpw11");
        merge.findViewById(R.id.activity_first_register_integration_title2_okbtn).performClick();
        // After OK the app checks the id, then asks for confirmation; the wait matches that dialog
        // by its message.
        until("id checked", new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                return d != null && "신규회원으로 통합 하시겠습니까?".equals(String.valueOf(shadowOf(d).getMessage()));
            }
        });
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = awaitStart(ActivityLogin.class);
        // The login screen is started with first set to 1, and the merge screen finishes.
        assertEquals(1, login.getIntExtra("first", 0));
        assertTrue(merge.isFinishing());
        assertEquals("mergeid11", Mi3Shared.getUserId(app()));
        assertEquals("newpw11", Mi3Shared.getUserPw(app()));
        // The local id and password become the new ones and the country code is cleared.
        assertEquals("", Mi3Shared.getUserCountryCode(app()));
        Accounts.Account merged = Accounts.find("mergeid11");
        assertNotNull(merged);
        assertEquals("newpw11", merged.password);
        // The server now has the new id carrying the old phone number, and the phone-number
        // account is gone.
        assertEquals("01077770011", merged.phone);
        assertNull(Accounts.find("01077770011"));
    }

    /**
     * Sets a colour, then a pattern, then a photo as chat background, checking the preview and
     * text colours, and finally opens a room to see the photo there.
     */
    @Test
    public void chatBackgroundColourPatternOrPhotoShowsInARoom() throws Exception {
        View page = settings("set07");
        ActivityConfigSetting s = open(page, R.id.fragment_config_layout_setting, ActivityConfigSetting.class);
        ActivityController<? extends Activity> settingScreen = current;
        ActivityKindBackground kind = open(s.getWindow().getDecorView(), R.id.activity_setting_layout_chat_background, ActivityKindBackground.class);
        // The kind screen's controller is kept for pickBackground and for back(...) later.
        ActivityController<? extends Activity> kindScreen = current;
        ListView preview = (ListView) kind.findViewById(R.id.activity_kind_background_preview_list);

        // Colour index 2 gives the preview its colour, and the info text uses the msgInfoColor
        // resource.
        pickBackground(kindScreen, R.id.activity_kind_background_color, "color", 2);
        assertTrue(Mi3Shared.getIsColorBackgroun(app()));
        assertEquals(2, Mi3Shared.getChatBackgroundColor(app()));
        assertEquals(Color.parseColor("#ddbf5e"), ((ColorDrawable) preview.getBackground()).getColor());
        assertEquals(app().getColor(R.color.msgInfoColor), Mi3Shared.getChatInfomationTextColor(app()));

        // Pattern index 3 turns the colour flag off, shows the pattern_bg_8 drawable and makes the
        // info text white.
        pickBackground(kindScreen, R.id.activity_kind_background_patten, "pattern", 3);
        assertFalse(Mi3Shared.getIsColorBackgroun(app()));
        assertEquals(3, Mi3Shared.getChatBackground(app()));
        assertEquals(Color.WHITE, Mi3Shared.getChatInfomationTextColor(app()));
        assertEquals(R.drawable.pattern_bg_8, shadowOf(preview.getBackground()).getCreatedFromResId());

        kind.findViewById(R.id.activity_kind_background_userImage).performClick();      // my photo
        // Choosing my photo opens the album screen with the background flag set, answered below
        // with a file URI.
        Intent album = nextIntent();
        assertEquals(ActivityMsgChatAlbum.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getBooleanExtra("background", false));
        File photo = png(new File(app().getCacheDir(), "gallery/bg.png"), Color.MAGENTA, 300, 500);
        shadowOf(kind).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The chosen photo is stored as the user id plus _background.png under the background
        // path; the finally block deletes it whatever happens in between.
        File stored = new File(Mi3ChatBackground.BITMAP_LOCAL_PATH + "set07_background.png");
        try {
            assertTrue(stored.exists());
            assertTrue(kind.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);

            // a room: a friend's message in the message box, opened
            PeerClient peer = PeerClient.login(app(), "peer07", "pw1234", "Peer");
            // A friend's chat message creates the message box row that the test opens below.
            peer.sendChat("set07", "", "hello");
            // Each screen is finished and its controller returned to in turn, back to the tab
            // screen.
            kind.finish();
            back(settingScreen);
            s.finish();
            back(tabs);
            final ActivityTab2 tab = tabs.get();
            ((TabLayout) tab.findViewById(R.id.activity_tab_viewpager_tab)).getTabAt(3).view.performClick();
            final ListView boxes = (ListView) tab.findViewById(R.id.fragment_msgbox_list);
            // The message box fills only after the peer's message arrives, so the wait needs
            // exactly one row.
            until("message box", new Callable<Boolean>() {
                public Boolean call() {
                    return boxes.getAdapter() != null && boxes.getAdapter().getCount() == 1;
                }
            });
            boxes.performItemClick(boxes.getAdapter().getView(0, null, boxes), 0, 0);
            ActivityMsgChat2 room = next(ActivityMsgChat2.class);
            // The room's message list shows the stored photo as a bitmap background.
            assertTrue(room.findViewById(R.id.m_recyclerview_chatting).getBackground() instanceof BitmapDrawable);
            // Closes the peer connection before the finally block deletes the stored photo.
            peer.close();
        } finally {
            stored.delete();
        }
    }
}
