package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.tab.ActivityTab2;

import stub.server.Accounts;
import stub.server.MnsServer;
import stub.server.WebServer;

/**
 * Runs the app as it starts, from ActivityMain, against the stand-in servers in stubs/ (started once per JVM
 * on 127.0.0.1 before the app first reads the addresses they set).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS};

    @Before
    public void startServers() {
        WebServer.start();
        MnsServer.start();
        // The device runs Firebase's init provider before the app; Robolectric starts no providers.
        if (FirebaseApp.getApps(app()).isEmpty()) {
            FirebaseApp.initializeApp(app());
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void grantAll() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** Launches ActivityMain as the launcher does. */
    protected ActivityMain launch() {
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /** The next activity the app started (from any context), checked for its class and brought up. */
    protected <T extends Activity> T next(Class<T> expected) {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The intent of the next activity started, without bringing it up. */
    protected Intent nextIntent() {
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity of this class (other starts on the way are passed over). */
    protected Intent awaitStart(final Class<? extends Activity> expected) {
        final Intent[] found = new Intent[1];
        waitFor(expected.getSimpleName() + " started", new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Signs a user up on the account store (as the web API's sign-up does) unless it exists, then starts the
     * app with that id and password saved: ActivityMain, ActivityLogin's auto-login (web login, MNS, CNS) and
     * the tab screen, which is returned.
     */
    protected ActivityTab2 loginAs(String id, String password, String name) {
        grantAll();
        Accounts.Account account = Accounts.find(id);
        if (account == null) {
            account = Accounts.create(id, password);
            account.name = name;
        }
        Mi3Shared.setUserId(app(), id);
        Mi3Shared.setUserPw(app(), password);
        launch();
        next(ActivityLogin.class);
        Intent tab = awaitStart(ActivityTab2.class);
        ActivityTab2 activity = Robolectric.buildActivity(ActivityTab2.class, tab).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the app's network threads work. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
