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

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.tab.ActivityTab2;

import stub.server.Accounts;
import stub.server.MnsServer;
import stub.server.WebServer;

/**
 * Runs the app as it starts, from ActivityMain, against the stand-in servers in stubs/ (started once per JVM
 * on 127.0.0.1 before the app first reads the addresses they set). Every test runs in one Robolectric sandbox
 * (one configuration: native graphics, robolectric.properties), so the stand-ins and their addresses are one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS};

    /** The tab screen that loginAs brought up. */
    protected ActivityController<ActivityTab2> tabs;

    @Before
    public void startServers() {
        WebServer.start();
        MnsServer.start();
        // The device runs Firebase's init provider before the app; Robolectric starts no providers.
        if (FirebaseApp.getApps(app()).isEmpty()) {
            FirebaseApp.initializeApp(app());
        }
    }

    /**
     * On a device every test would be a new process. Robolectric keeps one class loader, so the app's
     * singletons (the CNS client and its socket, the database holder, the lifecycle tracker bound to the
     * last Application, ...) are dropped here, and the next test's Application starts them anew.
     */
    @After
    public void endProcess() throws Exception {
        Field client = Mi3CnsClient.class.getDeclaredField("gMi3CnsClient");
        client.setAccessible(true);
        Mi3CnsClient cns = (Mi3CnsClient) client.get(null);
        if (cns != null) {
            Field worker = Mi3CnsClient.class.getDeclaredField("mPacketWorkerThread");
            worker.setAccessible(true);
            Thread packets = (Thread) worker.get(cns);
            cns.disconnect();
            // A packet being handled (a login answer starts the heartbeat) ends before the process does,
            // and the heartbeat it started is stopped, so no timer of this test reconnects in the next.
            if (packets != null) {
                packets.join(5000);
            }
            cns.disconnect();
        }
        File root = new File("target/classes");
        for (String pkg : new String[]{"net/renvidor", "net/normelio", "ck"}) {
            resetStatics(root, new File(root, pkg));
        }
    }

    private static void resetStatics(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                resetStatics(root, f);
                continue;
            }
            String path = f.getPath().substring(root.getPath().length() + 1);
            if (!path.endsWith(".class") || path.endsWith("R.class") || path.contains("R$")) {
                continue;
            }
            Class<?> c = Class.forName(path.replace(".class", "").replace(File.separatorChar, '.'), false,
                    AppTestBase.class.getClassLoader());
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                Class<?> type = field.getType();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !type.isPrimitive() && isHandle(type)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Singletons and the contexts, dialogs and fonts they hold; other statics keep their values. */
    private static boolean isHandle(Class<?> type) {
        String n = type.getName();
        return n.startsWith("net.renvidor.") || n.startsWith("net.normelio.") || n.startsWith("ck.")
                || android.content.Context.class.isAssignableFrom(type) || android.app.Dialog.class.isAssignableFrom(type)
                || n.equals("android.widget.Toast") || n.equals("android.graphics.Typeface");
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void grantAll() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** Launches ActivityMain as the launcher does. */
    protected ActivityMain launch() {
        return show(ActivityMain.class, new Intent(Intent.ACTION_MAIN));
    }

    /** The screen in front, as the device keeps it. */
    protected ActivityController<? extends Activity> current;

    /**
     * Brings an activity to the front as the device does: the one in front pauses, the new one comes up,
     * then the old one stops (and is destroyed if it finished).
     */
    protected <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<? extends Activity> previous = current;
        if (previous != null && !previous.get().isDestroyed()) {
            previous.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller;
        if (previous != null && !previous.get().isDestroyed()) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        idle();
        return controller.get();
    }

    /** The next activity the app started (from any context), checked for its class and brought up. */
    protected <T extends Activity> T next(Class<T> expected) {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return show(expected, intent);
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
    @SuppressWarnings("unchecked")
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
        show(ActivityTab2.class, tab);
        settle(500);                                      // the first answers to what the login asked for
        tabs = (ActivityController<ActivityTab2>) current;
        return tabs.get();
    }

    /** Runs the main looper for a while of real time, as a user would wait for the screen to settle. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
