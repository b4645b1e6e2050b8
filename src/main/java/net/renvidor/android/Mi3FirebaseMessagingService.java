/*
 * Firebase messaging service built on the MisoFirebaseMessagingService base class. It keeps the
 * device token in Mi3Shared, reports push receipt through MisoHttpClient, and turns incoming push
 * data into notifications through Mi3Noti. Each override calls the base class first, then adds its
 * own handling.
 */
package net.renvidor.android;

import android.graphics.Bitmap;

import com.syvitia.push.MisoFirebaseMessagingService;
import com.syvitia.push.util.firebase.model.NotificationModel;
import com.syvitia.push.util.web.MisoHttpClient;

import java.util.Map;
import java.util.Objects;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.PushActivity.Mi3Noti;
import net.renvidor.android.PushActivity.PushcatUtil;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;

public class Mi3FirebaseMessagingService extends MisoFirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // This writes the same stored token that ActivityMain reads on launch, so a token refresh
        // replaces the saved value.
        Mi3Shared.setDeviceToken(getApplicationContext(), token);
    }

    @Override
    public void onErrorPushMessage(String msg, Map<String, String> data) {
        super.onErrorPushMessage(msg, data);

        Mi3Log.d("onErrorPushMessage :: " + msg);
        // On the error path the notification is built from the raw data map, using the keys
        // sender_id, room_key and msg.
        sendPushNotification(data);
    }

    @Override
    public void onMisoMessageReceived(String s, NotificationModel notificationModel, Map<String, String> map) {
        super.onMisoMessageReceived(s, notificationModel, map);

        Mi3Log.d("onMisoMessageReceived :: ");

        // Any exception while reading the model or the map is caught and printed, so a malformed
        // push creates no notification and does not stop the service.
        try {
            String title = notificationModel.getTitle();
            String message = notificationModel.getBody();
            int badge = notificationModel.getBadge();
            String deviceToken = notificationModel.getChannel();
            Mi3Log.e("deviceToken :: " + deviceToken);

            Bitmap bitmap = null;
            // A profile image is loaded only for a sender of 3 or more characters; otherwise
            // bitmap stays null.
            if (map.get("sender") != null && map.get("sender").length() >= 3) {
                bitmap = Mi3File.getUserProfile(getApplicationContext(), map.get("sender"));
            }

            String roomkey = map.get("roomkey");
            String sender = map.get("sender");

            int group = 0;
            try {
                // A missing or non-numeric "group" value is caught here, leaving group at 0 while
                // the rest of the push is still handled.
                group = Integer.parseInt(Objects.requireNonNull(map.get("group")));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //뱃지 값이 0으로 오면 직접 하나 올려준다
            if (badge == 0) {
                // Even when room_alert turns off the notification below, a zero badge still raises
                // the stored counter.
                increaseBadge();
            }

            //방 알림이 켜져 있을 때만 알림 표시
            String room_alert = map.get("room_alert");
            // Only the exact string "1" counts as on; a null, a missing key or any other value
            // shows nothing.
            if (room_alert != null && room_alert.equals("1")) {
                Mi3Noti.get().createNotification(getApplicationContext(), group, deviceToken, bitmap, title, message, badge, roomkey, sender);
                // 알림 표시 0 ("상단 알림 + 팝업 창"): the pop-up as well
                if (Mi3Shared.getAlertPopup(getApplicationContext()) == 0) {
                    Mi3Noti.get().startPushDialogActivity(getApplicationContext(), sender, message, roomkey);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSendDevRecvPush(String pushId, String deviceToken) {
        super.onSendDevRecvPush(pushId, deviceToken);

        // The receipt request carries both the locally stored token and the token passed in by the
        // base class.
        String dvcTkn = Mi3Shared.getDeviceToken(getApplicationContext());

        MisoHttpClient.INSTANCE.requestDvcRecvPush(pushId, dvcTkn, deviceToken);
    }

    @Override
    public void onMisoSystemMessageReceived(String messageType, NotificationModel model, Map<String, String> data) {
        super.onMisoSystemMessageReceived(messageType, model, data);
    }

    @Override
    public void onTestPushNotificationReceived(NotificationModel notificationModel) {
        super.onTestPushNotificationReceived(notificationModel);

        String title = notificationModel.getTitle();
        String message = notificationModel.getBody();
        int badge = 0;
        String deviceToken = notificationModel.getChannel();
        Mi3Log.e("deviceToken :: !!!!!");


        // Test pushes always use group 0, badge 0, no image and empty room and sender values.
        Mi3Noti.get().createNotification(getApplicationContext(), 0, deviceToken, null, title, message, badge, "", "");
    }

    private void sendPushNotification(Map<String, String> data) {
        Mi3Log.d("sendPushNotification !! : " + data);

        String sender = data.get("sender_id");
        String roomKey = data.get("room_key");
        String message = data.get("msg");
        Bitmap bitmap = Mi3File.getUserProfile(getApplicationContext(), sender);

        // "comment" is passed in the same argument slot where the normal path passes the model's
        // channel, and the sender id doubles as the notification title.
        Mi3Noti.get().createNotification(this, 0, "comment", bitmap, sender, message, 0, roomKey, sender);
    }

    public void increaseBadge() {
        // The stored receive count goes up by one and the badge is set to the new total, for
        // example 4 becomes 5.
        int badge = PushcatUtil.MyInfo.getPushRecv(getApplicationContext()) + 1;
        PushcatUtil.MyInfo.setPushRecv(getApplicationContext(), badge);
        PushcatUtil.resetBadge(getApplicationContext(), badge);
    }
}
