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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import net.renvidor.android.Control.network.client.Mi3FileClient;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.view.ad.Mi3WebAcitivty;
import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.tab.config.FragmentConfig;
import net.renvidor.android.view.tab.config.myinfo.ActivityMyInfo;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stub.server.Accounts;
import stub.server.CnsServer;

/** Settings jobs, each from the app's start and a login, through the settings page of the tab screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends AppTestBase {

    /** Logs in and brings the settings page to the front by its tab, as the user does. */
    private View settings(String id) {
        ActivityTab2 tab = loginAs(id, "pw1234", "User " + id);
        TabLayout tabs = (TabLayout) tab.findViewById(R.id.activity_tab_viewpager_tab);
        tabs.getTabAt(4).view.performClick();
        idle();
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentConfig) return f.getView();
        }
        throw new AssertionError("no settings page");
    }

    /** A user signed up on the account store, as loginAs makes one. */
    private static Accounts.Account account(String id) {
        Accounts.Account a = Accounts.create(id, "pw1234");
        a.name = "User " + id;
        return a;
    }

    private <T extends Activity> T open(View root, int id, Class<T> screen) {
        root.findViewById(id).performClick();
        return next(screen);
    }

    private static AlertDialog dialog() {
        idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    private static File png(File file, int color, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static void until(String what, Callable<Boolean> c) {
        waitFor(what, c);
    }

    // ---- jobs

    @Test
    public void settingsHomeShowsMyPhotoVersionBadgeAndEventAds() throws Exception {
        CnsServer.publishAppVersion("1.0.1");
        File event = png(new File(app().getCacheDir(), "event.png"), Color.BLUE, 40, 20);
        CnsServer.addAd(4, Uri.fromFile(event).toString(), "http://event.example/spring");
        CnsServer.addAd(3, Uri.fromFile(event).toString(), "http://banner.example/");
        // the photo this user set earlier on another device: on the file server, named in the account
        Mi3Shared.setFileServer(app(), "file1=127.0.0.1");
        File photo = png(new File(app().getCacheDir(), "up/set01.jpg"), Color.RED, 300, 300);
        assertTrue(new Mi3FileClient(null).uploadFile(app(), "-1", "usrphoto", "set01.jpg", photo.getParent(), "set01.jpg", "x.jpg", false));
        account("set01").photo = "file1";

        View page = settings("set01");
        final ImageView mine = (ImageView) page.findViewById(R.id.fragment_config_image_user_photo);
        until("my photo", new Callable<Boolean>() {
            public Boolean call() {
                return mine.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) mine.getDrawable()).getBitmap() != null;
            }
        });
        TextView badge = (TextView) page.findViewById(R.id.fragment_config_text_setting_new);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        final RecyclerView events = (RecyclerView) page.findViewById(R.id.fragment_config_event_recyclerview);
        until("event ads", new Callable<Boolean>() {
            public Boolean call() {
                return events.getVisibility() == View.VISIBLE && events.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_config_ad).getVisibility());
        page.findViewById(R.id.fragment_config_ad).performClick();
        assertEquals("http://banner.example/", next(Mi3WebAcitivty.class).getIntent().getStringExtra("target_url"));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void editMyProfileSendsItToTheServer() {
        account("set02").company = "Old Co";
        View page = settings("set02");
        final ActivityMyInfo info = open(page, R.id.fragment_config_layout_myinfo, ActivityMyInfo.class);
        View v = info.getWindow().getDecorView();
        until("profile from server", new Callable<Boolean>() {
            public Boolean call() {
                return "Old Co".equals(((EditText) info.findViewById(R.id.fragment_config_myinfo_edit_company)).getText().toString());
            }
        });
        assertEquals("set02", ((TextView) v.findViewById(R.id.fragment_config_myinfo_edit_id)).getText().toString());
        type(v, R.id.fragment_config_myinfo_edit_name, "Kim Minsu");
        type(v, R.id.fragment_config_myinfo_edit_email, "minsu@mail.test");
        type(v, R.id.fragment_config_myinfo_edit_company, "Renvidor");
        type(v, R.id.fragment_config_myinfo_edit_dept, "Sales");
        type(v, R.id.fragment_config_myinfo_layout_edit_introduce, "at work");
        type(v, R.id.fragment_config_myinfo_edit_password, "newpw99");
        type(v, R.id.fragment_config_myinfo_edit_re_password, "newpw99");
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
        until("status text", new Callable<Boolean>() {
            public Boolean call() {
                return "at work".equals(Accounts.find("set02").nick);
            }
        });
        assertEquals("프로필이 수정되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("Kim Minsu", Mi3Shared.getUserName(app()));
        assertEquals("newpw99", Mi3Shared.getUserPw(app()));
    }

    @Test
    public void changeAndRemoveMyPhoto() throws Exception {
        View page = settings("set03");
        final ActivityMyInfo info = open(page, R.id.fragment_config_layout_myinfo, ActivityMyInfo.class);
        final ImageView photo = (ImageView) info.findViewById(R.id.fragment_config_myinfo_image_user_photo);
        photo.performClick();
        shadowOf(dialog()).clickOnItem(1);              // 앨범에서 선택
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = png(new File(app().getCacheDir(), "gallery/p1.png"), Color.GREEN, 640, 480);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        final File cached = new File(app().getCacheDir(), "set03.jpg");
        until("photo uploaded", new Callable<Boolean>() {
            public Boolean call() {
                return "file1".equals(Accounts.find("set03").photo) && cached.exists();
            }
        });
        assertEquals("file1", Mi3Shared.getImageFileServer(app()));
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);

        photo.performClick();
        shadowOf(dialog()).clickOnItem(2);              // 기본 이미지로 설정
        until("photo removed", new Callable<Boolean>() {
            public Boolean call() {
                return "".equals(Accounts.find("set03").photo) && !cached.exists();
            }
        });
        assertEquals("", Mi3Shared.getImageFileServer(app()));
    }
}
