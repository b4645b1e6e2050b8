/*
 * Tests the app's handling of FCM pushes. It builds RemoteMessage objects with system, data and
 * noti JSON parts and hands them to the messaging service on a separate thread. It then checks the
 * notification manager's shadow, the stored badge count and its broadcast, and the receipts
 * recorded by the stub WebServer. Accounts and buddies are made in the stub store before login so
 * the service can resolve sender names, and started gives a launched app with no one logged in.
 * Other tests check that the push token is registered at login and removed at logout, and that a
 * bug report is uploaded to the server log.
 */
package net.renvidor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.PushActivity.PushcatUtil;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.tab.ActivityTab2;

import stub.server.Accounts;
import stub.server.WebServer;

/**
 * Push: a message from FCM (the push service is the host: the test hands the app's messaging service a
 * RemoteMessage as FCM builds it), the notification and its tap, the token registrations and the bug report.
 */
public class PushJobsTest extends AppTestBase {

    /** A receiver who has the sender among his buddies (group "1"). */
    private static void buddies(String me, String sender, String senderName) {
        // A sender account is created only if missing, so a later call with the same sender keeps
        // the first name.
        if (Accounts.find(sender) == null) {
            Accounts.create(sender, "pw" + sender).name = senderName;
        }
        // The receiver gets group 1 with the sender in it. The password is "pw" plus the id, which
        // the loginAs calls below repeat.
        Accounts.Account a = Accounts.create(me, "pw" + me);
        a.name = "N" + me;
        a.groups.put("1", "friends");
        a.buddies.put(sender, "1");
    }

    /** The push as FCM hands it over: the three JSON strings the messaging service reads. */
    static RemoteMessage push(String type, String messageKey, String data, String noti) {
        // The system part carries the type, the receipt path and the message key; the receipt the
        // app sends back is looked up by that key. A null data or noti leaves that key out of the
        // message altogether.
        RemoteMessage.Builder b = new RemoteMessage.Builder("renvidor@fcm.googleapis.com")
                .addData("system", "{\"type\":\"" + type + "\",\"callbackDomain\":\"/push/recv\",\"messageKey\":\"" + messageKey + "\"}");
        if (data != null) b.addData("data", data);
        if (noti != null) b.addData("noti", noti);
        return b.build();
    }

    /** FCM calls the service on a worker thread. */
    static void deliver(final Mi3FirebaseMessagingService service, final RemoteMessage message) {
        // Runs the service off the main thread, as FCM does. join waits at most 15 seconds, and
        // idle then runs whatever the service posted to the main looper.
        Thread t = new Thread(() -> service.onMessageReceived(message), "fcm");
        t.start();
        try {
            t.join(15000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Map<String, String> receipt(String messageKey) {
        for (Map<String, String> r : WebServer.receipts()) {
            // Returns the first receipt with the key, or null when none was sent. Every stored
            // receipt needs a messageKey, or this throws.
            if (r.get("messageKey").equals(messageKey)) return r;
        }
        return null;
    }

    @Test
    public void pushShowsTheSendersNameOnItsChannelCountsTheBadgeAndSendsTheReceipt() {
        buddies("pushrcv1", "pushsnd1", "Sender One");
        loginAs("pushrcv1", "pwpushrcv1", "Npushrcv1");
        waitFor("buddies", () -> Mi3BufferMember.getMember().getUserMember("pushsnd1") != null);
        // The token is set before the push so the receipt can carry it as deviceToken.
        Mi3FirebaseMessagingService fcm = Robolectric.setupService(Mi3FirebaseMessagingService.class);
        fcm.onNewToken("tok-pushrcv1");
        // Read before delivery because the count may already hold earlier pushes; the checks
        // expect exactly one more.
        int badge = PushcatUtil.MyInfo.getPushRecv(app());

        // The group value 7 becomes the notification id, which is why the lookup below asks for
        // notification 7.
        deliver(fcm, push("send", "MK-rcv1", "{\"sender\":\"pushsnd1\",\"roomkey\":\"\",\"group\":\"7\",\"room_alert\":\"1\"}",
                "{\"title\":\"pushsnd1\",\"body\":\"hello there\",\"badge\":0,\"channel\":\"comment\"}"));

        Notification n = shadowOf(notifications()).getNotification(7);
        assertNotNull(n);
        assertEquals("comment", n.getChannelId());
        // The title comes from the buddy list, the sender's name with the id in brackets, not from
        // the noti title.
        assertEquals("Sender One(pushsnd1)", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello there", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(badge + 1, PushcatUtil.MyInfo.getPushRecv(app()));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // The badge update is the last broadcast sent, and it carries the new stored count rather
        // than the noti badge of 0.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
        assertEquals(badge + 1, last.getIntExtra("badge_count", -1));
        Map<String, String> r = receipt("MK-rcv1");
        assertNotNull(r);
        assertEquals("/push/recv", r.get("path"));
        assertEquals("tok-pushrcv1", r.get("deviceToken"));
        assertEquals("android", r.get("os"));
    }

    @Test
    public void tapOnThePushNotificationOpensTheChatWithTheSender() {
        buddies("pushtap1", "pushsnd2", "Sender Two");
        loginAs("pushtap1", "pwpushtap1", "Npushtap1");
        Mi3FirebaseMessagingService fcm = Robolectric.setupService(Mi3FirebaseMessagingService.class);
        deliver(fcm, push("send", "MK-tap1", "{\"sender\":\"pushsnd2\",\"roomkey\":\"\",\"group\":\"3\",\"room_alert\":\"1\"}",
                "{\"title\":\"pushsnd2\",\"body\":\"see this\",\"badge\":2,\"channel\":\"comment\"}"));
        Notification n = shadowOf(notifications()).getNotification(3);

        // The tap starts the app as the notification says; the login leads back to the tab screen in the task.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap starts the main activity. After login, the tab screen gets the push's intent,
        // opens the chat with the sender and shows page 3.
        assertEquals(ActivityMain.class.getName(), tap.getComponent().getClassName());
        show(ActivityMain.class, tap);
        next(ActivityLogin.class);
        // The tab activity already exists, so the start intent is delivered to it as a new intent
        // and the activity is resumed.
        tabs.newIntent(awaitStart(ActivityTab2.class)).resume();
        Intent chat = awaitStart(ActivityMsgChat2.class);
        assertEquals("pushsnd2", chat.getStringExtra("target_id_comma"));
        assertEquals(3, ((ViewPager) tabs.get().findViewById(R.id.activity_tab_viewpager)).getCurrentItem());
        assertFalse(show(ActivityMsgChat2.class, chat).isFinishing());
    }

    @Test
    public void pushTokenIsRegisteredAtLoginAndRemovedAtLogout() {
        // The token arrives before login. Login then registers it with the web server, with os and
        // app version, and also in the second registration list.
        Robolectric.setupService(Mi3FirebaseMessagingService.class).onNewToken("tok-pushreg1");
        ActivityTab2 tab = loginAs("pushreg1", "pwpushreg1", "Reg One");
        waitFor("token registered", () -> "tok-pushreg1".equals(WebServer.pushToken("pushreg1")));
        Map<String, String> target = null;
        for (Map<String, String> t : WebServer.pushTargets()) {
            // If the user has several targets, the last one listed is kept.
            if (t.get("userKey").equals("pushreg1")) target = t;
        }
        assertEquals("android", target.get("os"));
        assertEquals(Mi3Version.getVersion(), target.get("versionId"));
        waitFor("registration kept", () -> Mi3Shared.getDeviceTokenRegisterSuc(app()));
        boolean pushcat = false;
        for (Map<String, String> reg : WebServer.pushcatRegistrations()) {
            // Any registration pairing this user with this token is enough.
            pushcat |= reg.get("target_id").equals("pushreg1") && reg.get("token").equals("tok-pushreg1");
        }
        assertTrue(pushcat);

        // Settings page: log out, yes.
        ((ViewPager) tab.findViewById(R.id.activity_tab_viewpager)).setCurrentItem(4);
        // Page 4 is the settings page, whose toolbar holds the logout button.
        tab.findViewById(R.id.activity_tab_layout_toolbar_logout).performClick();
        idle();
        // The positive answer confirms logout, after which the app removes the token from the
        // server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("token removed", () -> WebServer.pushToken("pushreg1") == null);
    }

    @Test
    public void socketOutOfMemoryReportIsUploadedToTheLog() {
        Robolectric.setupService(Mi3FirebaseMessagingService.class).onNewToken("tok-pushlog1");
        loginAs("pushlog1", "pwpushlog1", "Log One");
        // The chat socket's reader reports a message it ran out of memory on; the host cannot run out on
        // cue, so the report is made as that catch makes it.
        Mi3ServerLogFile.get().onBUGREPORT(app(), "lRoomKey : R9\r\nlFSerial : 42", "renvidor socket oom !");
        // Waits for the newest upload to belong to this user, since the list may hold earlier
        // ones. The agent is the report's label prefixed with the user id and two colons.
        waitFor("log uploaded", () -> !WebServer.uploadedLogs().isEmpty()
                && WebServer.uploadedLogs().get(WebServer.uploadedLogs().size() - 1).get("agent").startsWith("pushlog1::"));
        Map<String, String> log = WebServer.uploadedLogs().get(WebServer.uploadedLogs().size() - 1);
        assertEquals("pushlog1::renvidor socket oom !", log.get("agent"));
        assertEquals("lRoomKey : R9\r\nlFSerial : 42", log.get("message"));
        assertEquals("tok-pushlog1", log.get("deviceToken"));
        assertEquals(Mi3Version.getVersion(), log.get("appVersion"));
    }

    /** The app has run once (its start sets up the receipt client and the channels); no one is logged in. */
    private Mi3FirebaseMessagingService started() {
        // Permissions are granted and the app is launched so its start-up work runs; no login
        // follows.
        grantAll();
        launch();
        Mi3FirebaseMessagingService fcm = Robolectric.setupService(Mi3FirebaseMessagingService.class);
        fcm.onNewToken("tok-rules");
        return fcm;
    }

    /**
     * A noti part on the notice channel, shared by the type tests.
     */
    private static final String NOTI = "{\"title\":\"pushx\",\"body\":\"text\",\"badge\":1,\"channel\":\"notice\"}";

    @Test
    public void eachPushTypeGoesToItsOwnHandlingAndIsAlwaysReceipted() {
        Mi3FirebaseMessagingService fcm = started();
        // None of these four types shows a notification, yet each is still receipted.
        for (String type : new String[] {"keepalive", "badge", "version", "other"}) {
            deliver(fcm, push(type, "MK-" + type, "{\"sender\":\"pushx\",\"group\":\"5\",\"room_alert\":\"1\"}", NOTI));
            assertEquals(type, 0, shadowOf(notifications()).size());
            assertNotNull(type, receipt("MK-" + type));
        }
        // resend shows as a notification on the channel the noti part names, under id 5 taken from
        // the group.
        deliver(fcm, push("resend", "MK-resend", "{\"sender\":\"pushx\",\"group\":\"5\",\"room_alert\":\"1\"}", NOTI));
        assertEquals("notice", shadowOf(notifications()).getNotification(5).getChannelId());
        // A test push is shown whatever its data says, as notification 0.
        deliver(fcm, push("test", "MK-test", "{\"room_alert\":\"0\"}", NOTI));
        // With room_alert 0 and no group, the test push still shows, under id 0.
        assertEquals("text", shadowOf(notifications()).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(receipt("MK-test"));
    }

    @Test
    public void roomAlertOffShowsNothingButCountsAndPreviewsOffHideTheText() {
        // Preview off is kept as an account setting on the server and reaches the app at login.
        Accounts.create("pushalert1", "pwpushalert1").extra.put("alert.preview", "0");
        loginAs("pushalert1", "pwpushalert1", "Alert");
        waitFor("preview setting", () -> !Mi3Shared.getAlertPreview(app()));
        Mi3FirebaseMessagingService fcm = Robolectric.setupService(Mi3FirebaseMessagingService.class);
        int badge = PushcatUtil.MyInfo.getPushRecv(app());

        // room_alert 0 shows no notification for group 8, but the stored count still rises by one.
        deliver(fcm, push("send", "MK-off", "{\"sender\":\"pushx\",\"group\":\"8\",\"room_alert\":\"0\"}",
                "{\"body\":\"secret plan\",\"badge\":0}"));
        assertEquals(null, shadowOf(notifications()).getNotification(8));
        assertEquals(badge + 1, PushcatUtil.MyInfo.getPushRecv(app()));

        // A badge the server counted is shown as it is, and the text stays hidden.
        deliver(fcm, push("send", "MK-on", "{\"sender\":\"pushx\",\"group\":\"9\",\"room_alert\":\"1\"}",
                "{\"body\":\"secret plan\",\"badge\":4}"));
        // With preview off, the text is replaced by a fixed string. The server's badge of 4
        // becomes the notification number and the stored count stays at one above the start. With
        // no channel in the noti part, the notification uses comment.
        Notification n = shadowOf(notifications()).getNotification(9);
        assertEquals("\uc0c8\ub85c\uc6b4 \uba54\uc2dc\uc9c0\uac00 \uc788\uc2b5\ub2c8\ub2e4.", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(4, n.number);
        assertEquals("comment", n.getChannelId());
        assertEquals(badge + 1, PushcatUtil.MyInfo.getPushRecv(app()));
    }

    @Test
    public void brokenPushFallsBackToItsRawKeys() {
        Mi3FirebaseMessagingService fcm = started();
        // No noti part at all: nothing is dispatched or receipted, the raw keys make the notification.
        RemoteMessage bare = new RemoteMessage.Builder("renvidor@fcm.googleapis.com")
                .addData("system", "{\"type\":\"send\",\"callbackDomain\":\"/push/recv\",\"messageKey\":\"MK-bare\"}")
                .addData("data", "{\"sender\":\"pushy\"}")
                .addData("sender_id", "pushraw").addData("room_key", "R77").addData("msg", "raw text").build();
        // Without a noti part the system part is never handled, so no receipt is sent. sender_id,
        // msg and room_key build notification 0, and the room key is carried in the tap intent.
        deliver(fcm, bare);
        Notification n = shadowOf(notifications()).getNotification(0);
        assertEquals("pushraw", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("raw text", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("R77", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("room_key"));
        assertEquals(null, receipt("MK-bare"));

        // A noti part that is not JSON: the raw keys again, and the push is still receipted.
        deliver(fcm, new RemoteMessage.Builder("renvidor@fcm.googleapis.com")
                .addData("system", "{\"type\":\"send\",\"callbackDomain\":\"/push/recv\",\"messageKey\":\"MK-bad\"}")
                .addData("data", "{\"sender\":\"pushy\",\"room_alert\":\"1\"}").addData("noti", "not json")
                .addData("sender_id", "pushraw2").addData("room_key", "").addData("msg", "second").build());
        // The unparseable noti part falls back to the raw keys under id 0 again, replacing the
        // first notification, and this time a receipt is sent.
        assertEquals("second", shadowOf(notifications()).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(receipt("MK-bad"));
    }
}
