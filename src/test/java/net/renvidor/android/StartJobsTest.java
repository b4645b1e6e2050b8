/*
 * Drives the app's first launch and its lifecycle: each test grants or withholds permissions,
 * launches ActivityMain and follows the screens it starts, using next and nextIntent from
 * AppTestBase. The tests cover the permission screen through a denial and a grant, a push passed
 * through that screen, the intro pager to sign-up and login, and a stopped and restarted tab
 * screen that closes and reopens the database and the server connection.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.login.first.ActivityFirstLogin;
import net.renvidor.android.view.login.first.Mi3RegisterSelectionActivity;
import net.renvidor.android.view.register.first.intro.ActivityFirstIntro;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The first screen, the permissions, the intro, and the app going to the background and back. */
public class StartJobsTest extends AppTestBase {

    @Test
    public void savedIdAndPasswordStartAtLogin() {
        // With every permission granted and an id and password saved, ActivityMain skips the
        // permission screen and the intro and goes straight to login, and it stores that choice as
        // the first-login mode.
        grantAll();
        Mi3Shared.setUserId(app(), "abc");
        Mi3Shared.setUserPw(app(), "1234");
        launch();
        assertEquals(ActivityLogin.class.getName(), nextIntent().getComponent().getClassName());
        assertEquals(ActivityMain.START_ACTIVITY_LOGIN, Mi3Shared.getFirstLogin(app()));
    }

    @Test
    public void missingPermissionOpensPermissionScreenThenGrantingGoesOn() {
        ActivityMain main = launch();
        // Without the permissions, ActivityMain finishes itself and hands over to
        // ActivityPermision.
        assertTrue(main.isFinishing());
        ActivityPermision permision = next(ActivityPermision.class);
        permision.findViewById(R.id.btn_permision).performClick();
        String[] asked = shadowOf(permision).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.READ_CONTACTS));
        nextIntent(); // the system's permission dialog

        // PERMISSION_GRANTED is 0, so this array denies only the first permission and grants the
        // rest; that single denial keeps the user on the screen.
        int[] denied = new int[asked.length];
        denied[0] = PackageManager.PERMISSION_DENIED;
        permision.onRequestPermissionsResult(1, asked, denied);
        assertNull("a denial keeps the user on the screen", nextIntent());

        // The shadow's grants are set before the second callback, and its all-zero results mean
        // every permission is granted, so the screen moves on to the intro.
        grantAll();
        permision.onRequestPermissionsResult(1, asked, new int[asked.length]);
        next(ActivityFirstIntro.class);
    }

    @Test
    public void permissionScreenCarriesPushToItsProcessing() {
        grantAll();
        // The friend and the room travel in the permission screen's intent; with permissions
        // already granted, its button forwards them to PushProcessActivity, which gets the room as
        // room_key.
        Intent push = RenvidorPermision.StartPermissionIntent(app(), "friend1", "room9");
        ActivityPermision permision = show(ActivityPermision.class, push);
        permision.findViewById(R.id.btn_permision).performClick();
        Intent next = nextIntent();
        assertEquals(net.renvidor.android.PushActivity.PushProcessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("room9", next.getStringExtra("room_key"));
    }

    @Test
    public void introPagesAdvanceAndLeadToLoginOrSignUp() {
        grantAll();
        launch();
        ActivityFirstIntro intro = next(ActivityFirstIntro.class);
        ViewPager pager = intro.findViewById(R.id.activity_first_intro_pager);
        int page = pager.getCurrentItem();
        // Four seconds of main-looper time let the intro's automatic paging move exactly one page
        // on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(page + 1, pager.getCurrentItem());

        intro.findViewById(R.id.activity_first_intro_registerBtn).performClick();
        Intent signUp = nextIntent();
        assertEquals(Mi3RegisterSelectionActivity.class.getName(), signUp.getComponent().getClassName());
        // Sign-up leaves the intro open underneath, while login finishes it.
        assertFalse(intro.isFinishing());

        intro.findViewById(R.id.activity_first_intro_loginBtn).performClick();
        next(ActivityFirstLogin.class);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void backgroundClosesDatabaseAndConnectionAndForegroundReopensThem() {
        loginAs("bgfg1", "pass1234", "Background");
        assertNotNull(Mi3Data.get().getDatabase());
        // Set beforehand so that its reset on going to the background can be seen.
        Mi3Foreground.get().setPassLockScreen(true);

        // Pausing and stopping the tab screen, as the device does when the app leaves the
        // foreground, closes the database, clears the pass flag and drops connection 0.
        tabs.pause().stop();
        assertNull(Mi3Data.get().getDatabase());
        assertFalse(Mi3Foreground.get().isPassLockScreen());
        assertFalse(Mi3CnsClient.get(0).isConection());

        tabs.restart().start().resume();
        assertNotNull(Mi3Data.get().getDatabase());
        // The database is back as soon as the screen resumes, but the reconnect comes later, so it
        // is polled.
        waitFor("reconnect", new Callable<Boolean>() {
            public Boolean call() {
                return Mi3CnsClient.get(0).isConection();
            }
        });
    }
}
