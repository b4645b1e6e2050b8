/*
 * Shared helpers for the settings tests, built on AppTestBase. settings() logs a user in and
 * returns the settings fragment's view, open() taps a view and takes the screen it starts, and
 * back() hands the front back to an earlier screen's controller. Dialog text is read from
 * Robolectric shadows after idling the main looper, and waiting goes through until(), which polls
 * a Callable. The inherited field current holds the controller of the screen in front, and back()
 * reads and replaces it, so a test captures it right after opening a screen it will return to.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.tab.config.FragmentConfig;
import net.renvidor.android.view.tab.config.chatbackground.ActivityColorBackground;
import net.renvidor.android.view.tab.config.chatbackground.ActivityKindBackground;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stub.server.Accounts;
import stub.server.CnsServer;

/** The settings page and its screens as the settings tests reach them: login, taps, dialogs, going back. */
public abstract class SettingsTestBase extends AppTestBase {

    /** A version a test published is not announced to the tests after it. */
    @After
    public void unpublishVersion() {
        CnsServer.publishAppVersion("");
    }

    /** Logs in and brings the settings page to the front by its tab, as the user does. */
    protected View settings(String id) {
        // Every settings user logs in with pw1234 and the name "User " plus the id, which matches
        // what account() puts on the server.
        ActivityTab2 tab = loginAs(id, "pw1234", "User " + id);
        settle(1000);                                     // the lists and settings the login asks the server for
        TabLayout tabs = (TabLayout) tab.findViewById(R.id.activity_tab_viewpager_tab);
        // The fifth tab is tapped; the loop below then looks for the FragmentConfig among the
        // attached fragments.
        tabs.getTabAt(4).view.performClick();
        idle();
        // Returns the view of the first FragmentConfig found, and throws if none is attached, so a
        // test never receives a null page.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentConfig) return f.getView();
        }
        throw new AssertionError("no settings page");
    }

    /** A user signed up on the account store, as loginAs makes one. */
    protected static Accounts.Account account(String id) {
        // Tests change fields on the returned record before calling settings(), so the login sees
        // those values.
        Accounts.Account a = Accounts.create(id, "pw1234");
        a.name = "User " + id;
        return a;
    }

    /**
     * Clicks the view with the given id under root and returns the next started screen of the
     * expected class, as next() provides it.
     */
    protected <T extends Activity> T open(View root, int id, Class<T> screen) {
        root.findViewById(id).performClick();
        return next(screen);
    }

    /**
     * Idles first so that a dialog shown from a posted task exists, and fails the test if no
     * dialog has been shown.
     */
    protected static AlertDialog dialog() {
        idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /**
     * Writes a single-colour PNG of w by h pixels at quality 100, creating missing parent folders,
     * and returns the same file.
     */
    protected static File png(File file, int color, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    protected static void until(String what, Callable<Boolean> c) {
        waitFor(what, c);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the background was created from, so tests compare drawables by
     * resource, such as checkbtn_on.
     */
    protected static int bg(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Gives the URL last loaded by the first WebView found under the screen's decor view.
     */
    protected static String loaded(Activity a) {
        return shadowOf(findWeb(a.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Depth-first search over the view tree; returns null when there is no WebView in it.
     */
    protected static WebView findWeb(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    protected static Callable<Boolean> serverAlert(final String id, final String key, final String value) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The record is read under a lock on Accounts.class; the condition holds once the
                // record's alert.<key> extra equals value.
                synchronized (Accounts.class) {
                    return value.equals(Accounts.find(id).extra.get("alert." + key));
                }
            }
        };
    }

    /** The screen in front has finished: the one under it comes back to the front, as the device does. */
    protected void back(ActivityController<? extends Activity> under) {
        ActivityController<? extends Activity> top = current;
        // The top screen is paused first, then the one below is restarted and resumed, and only
        // then is the top stopped and destroyed, following the order Android uses when an activity
        // finishes.
        top.pause();
        under.restart().resume();
        top.stop().destroy();
        // From here on back() treats the resumed screen as the top.
        current = under;
        idle();
    }

    /** Picks a cell on the colour or pattern screen that the kind screen opened, then goes back to it. */
    protected void pickBackground(ActivityController<? extends Activity> kindScreen, int row, String type, int cell) {
        ActivityKindBackground kind = (ActivityKindBackground) kindScreen.get();
        ActivityColorBackground grid = open(kind.getWindow().getDecorView(), row, ActivityColorBackground.class);
        assertEquals(type, grid.getIntent().getStringExtra("backgroundType"));
        GridView cells = (GridView) grid.findViewById(R.id.activity_background_color_grid);
        // After the click the views are rebuilt to check that only the picked cell shows its check
        // and cell 0 does not, so cell must not be 0.
        cells.performItemClick(cells.getAdapter().getView(cell, null, cells), cell, cell);
        assertEquals(View.VISIBLE, cells.getAdapter().getView(cell, null, cells).findViewById(R.id.background_grid_item_image_check).getVisibility());
        assertEquals(View.GONE, cells.getAdapter().getView(0, null, cells).findViewById(R.id.background_grid_item_image_check).getVisibility());
        grid.findViewById(R.id.activity_color_background_back).performClick();
        // Closing with the back button returns RESULT_CANCELED with the grid's intent, which is
        // handed to the kind screen through its shadow before the kind screen resumes.
        shadowOf(kind).receiveResult(grid.getIntent(), Activity.RESULT_CANCELED, null);
        back(kindScreen);
    }

    /** The message of the dialog shown last, or null. */
    protected static String message() {
        idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no dialog was shown; String.valueOf turns the CharSequence message into
        // text.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /**
     * Builds a condition for until() that holds once the latest dialog's message equals text
     * exactly.
     */
    protected static Callable<Boolean> dialogSays(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(message());
            }
        };
    }
}
