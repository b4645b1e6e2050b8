/*
 * Builds and posts the app's message notifications through a single shared instance. On Android O
 * and later it routes through the OREO_Over helper, which needs channels; onNotiCreate creates the
 * channel group and the comment and notice channels once. Below O it uses the OREO_Ubder helper,
 * which sets sound and vibration on each notification from the user's preferences. The
 * createNotification methods resolve a display title and a preview body, then wrap the routing
 * extras in a PendingIntent. They pass everything to whichever helper matches the running version.
 * Both helpers share one lazily cached NotificationManager.
 */
package net.renvidor.android.PushActivity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.MI3AlertList;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.RenvidorPermision;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3String;
import net.renvidor.android.view.tab.ActivityTab2;

public class Mi3Noti {
    /**
     * Lazily created by get(); every caller shares this one instance and its cached manager.
     */
    private static Mi3Noti noti;

    /**
     * Filled on the first getManager call and reused afterwards, whatever context later calls
     * pass.
     */
    private NotificationManager mManager;
    private int Mi3NotiID;
    /**
     * Used as both the id and the user-visible name of the channel group created on Oreo and
     * later.
     */
    private String Mi3GroupName;
    /**
     * True when the device runs API 26 (O) or higher; it picks OREO_Over or OREO_Ubder for every
     * send.
     */
    private boolean isOreo;
    private OREO_Ubder under;
    private OREO_Over over;


    Mi3Noti(){
        Mi3GroupName = "카테고리";
        Mi3NotiID = 939392;

        isOreo = false;
        under = new OREO_Ubder();
        over = new OREO_Over();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            isOreo = false;
        else
            isOreo = true;
    }

    /**
     * Creates the instance on first use; there is no locking around the null check.
     */
    public static Mi3Noti get(){
        if(noti == null)
            noti = new Mi3Noti();

        return noti;
    }

    /**
     * Falls back to the raw sender id. When the buddy buffer knows the id, the title becomes
     * "name(id)": sender "kim" with user name "Kim" gives "Kim(kim)". The "$stockinfo" comparison
     * runs after formatting, so it matches only when no buddy entry was found. Any exception is
     * printed and the title built so far is returned.
     */
    private String setTitleSetting(Context context, String sendId){
        String title = sendId;
        Mi3BuddyMember temp = null;
        Mi3BufferMember buff = null;
        try {
            buff = Mi3BufferMember.getMember();
            temp = buff.getUserMember(sendId);
            if(temp != null)
                title = String.format("%s(%s)", temp.getUserName(), sendId);

            if(title.equalsIgnoreCase("$stockinfo"))
                title = "미스리 투자정보";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }
    /**
     * When message preview is turned off in settings, the real text is replaced by a fixed
     * placeholder. Either text is then passed to Mi3String.cutOffUTF8String with limit 80 and
     * suffix "...".
     */
    private String setContentSetting(Context context, String msg) {
        int cut = 80;
        String body = msg;

        if( !Mi3Shared.getAlertPreview(context) )
            body = "새로운 메시지가 있습니다.";

        body = Mi3String.cutOffUTF8String(body, cut, "...");
        return body;
    }

    /**
     * Caches the manager from the first context given, so later calls ignore their context
     * argument.
     */
    public NotificationManager getManager(Context context) {
        if (mManager == null)
            mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        return mManager;
    }
    public void cancelAllNoti(Context context){
        getManager(context).cancelAll();
    }


    /**
     * Must run before posting on Oreo and later, because a notification posted to a channel that
     * does not exist is not shown. Below Oreo the helper's create() does nothing.
     */
    public void onNotiCreate(Context context){
        if(isOreo)
            over.createGroup(context, Mi3GroupName);
        else
            under.create();
    }

    /**
     * Returns true when alerts are off globally or the room check fails. The sender-specific
     * check, isRoomAlert(sendId, roomKey), runs only when the room-wide check with an empty sender
     * id passes.
     */
    private boolean isSendCheck(Context context,String roomKey, String sendId){
        boolean isAlert = Mi3Shared.getAlertEnable(context.getApplicationContext());
        boolean isRoomAlert = MI3AlertList.getAlertList().isRoomAlert("", roomKey);
        if(isRoomAlert)
            isRoomAlert = MI3AlertList.getAlertList().isRoomAlert(sendId, roomKey);

        return !isAlert || !isRoomAlert;
    }

    /**
     * Only a secret value of exactly 1 counts as secret; any other value returns false.
     */
    public boolean isSecretMsg(Mi3Msg msg){
        if(msg.getSecret() == 1)
            return true;
        else
            return false;

    }

    /**
     * Every map entry becomes a string extra on the launch intent. chat_type is added only for a
     * non-empty room key, so one-to-one messages carry just target_id_comma. channelId is used
     * only on Oreo and later; the pre-Oreo path has no channel.
     */
    public void createNotification(Context context, int msg_id, String channelId, Bitmap bitmap, String roomname, String message, int unRead, String roomKey, String target_id_comma){
        Map<String, String> addData = new HashMap<>();
        addData.put("target_id_comma", target_id_comma);
        addData.put("room_key", roomKey);
        if(!TextUtils.isEmpty(roomKey))
            addData.put("chat_type", net.renvidor.android.view.msgchat.ActivityMsgChat2.MessageType.CHAT.name());

        String CatchTitle = setTitleSetting(context, roomname);
        String msg = setContentSetting(context, message);

        PendingIntent intent = getMessageIntent(context, addData);

        if(isOreo)
            over.send(context, msg_id, channelId, bitmap, CatchTitle, msg, unRead, intent);
        else
            under.send(context, msg_id, bitmap, CatchTitle, msg, unRead, intent );


    }

    /**
     * Here roomname also fills target_id_comma. On Oreo and later, nickName is handed to the Oreo
     * sender as the channel id. The unread count is always 0.
     */
    public void createNotification(Context context, int msg_id, String nickName, Bitmap bitmap, String roomname, String message, String roomKey) {
        Map<String, String> addData = new HashMap<>();
        addData.put("target_id_comma", roomname);
        addData.put("room_key", roomKey);
        if(!TextUtils.isEmpty(roomKey))
            addData.put("chat_type", net.renvidor.android.view.msgchat.ActivityMsgChat2.MessageType.CHAT.name());

        String CatchTitle = setTitleSetting(context, roomname);
        String msg = setContentSetting(context, message);

        PendingIntent intent = getMessageIntent(context, addData);

        if(isOreo)
            over.send(context, msg_id,nickName, bitmap, CatchTitle, msg, 0, intent);
        else
            under.send(context, msg_id, bitmap, CatchTitle, msg, 0, intent);
    }

    /**
     * The intent names ActivityMain explicitly and is restricted to this package. The request code
     * is the low 32 bits of the current time, so calls made at different moments usually get
     * distinct PendingIntents, each keeping its own extras. FLAG_IMMUTABLE stops the receiver from
     * changing them.
     */
    public PendingIntent getMessageIntent(Context context, Map<String,String> data)
    {
        Intent intent = new Intent(context, net.renvidor.android.ActivityMain.class);
        intent.setClass(context, net.renvidor.android.ActivityMain.class);
        intent.setPackage(context.getPackageName());

        Iterator<String> keys = data.keySet().iterator();

        Bundle bundle = new Bundle();
        while (keys.hasNext()) {
            String key =keys.next();
            bundle.putString(key, data.get(key));
        }
        intent.putExtras(bundle);

        return PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * Opens the chat tab only when storage or media access, contacts and phone state are all
     * granted; otherwise it returns the permission-request intent from RenvidorPermision.
     * lastCount becomes the request code, and FLAG_UPDATE_CURRENT makes an existing PendingIntent
     * with the same code take the new extras.
     */
    private PendingIntent getMessageIntent(Context context, String from, String roomkey, String lastCount) {
        // 메시지를 받았을때 동작
        Intent intent;

        boolean ExPermisson = RenvidorPermision.Permision_Check(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean Read_Contacts = RenvidorPermision.Permision_Check(context, Manifest.permission.READ_CONTACTS);
        boolean Read_phone = RenvidorPermision.Permision_Check(context, Manifest.permission.READ_PHONE_STATE);
        boolean setOS_Version = false;

        // API 33 splits storage access into images, video and audio, so all three are required
        // there. Older versions need only READ_EXTERNAL_STORAGE.
        if ( Build.VERSION.SDK_INT >= 33) {
            setOS_Version = RenvidorPermision.Permision_Check(context, Manifest.permission.READ_MEDIA_IMAGES) &&
                    RenvidorPermision.Permision_Check(context, Manifest.permission.READ_MEDIA_VIDEO) &&
                    RenvidorPermision.Permision_Check(context, Manifest.permission.READ_MEDIA_AUDIO);
        }else{
            setOS_Version = ExPermisson;
        }


        if (setOS_Version
            && Read_Contacts && Read_phone) {
            intent = new Intent(context, ActivityTab2.class);
            // CLEAR_TOP with SINGLE_TOP reuses an ActivityTab2 already on the stack instead of
            // stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            Bundle bundle = new Bundle();
            bundle.putString("key_string", "MainActivity ->>>>>");
            // roomkey must not be null here. An empty room key means a direct message, so the
            // sender goes in target_id_comma; a room message leaves it empty.
            if (roomkey.equals(""))
                bundle.putString("target_id_comma", from);
            else
                bundle.putString("target_id_comma", "");

            bundle.putString("room_key", roomkey);
            if(!TextUtils.isEmpty(roomkey))
                bundle.putString("chat_type", net.renvidor.android.view.msgchat.ActivityMsgChat2.MessageType.CHAT.name());

            intent.putExtras(bundle);

            // An empty count is turned into "0" so it can be parsed as the request code below.
            if (lastCount.equals(""))
                lastCount = "0";
        }else{
            intent = RenvidorPermision.StartPermissionIntent(context, from, roomkey);
        }
        return PendingIntent.getActivity(context, Integer.parseInt(lastCount), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, for example a
     * service handling a push. CLEAR_TOP with SINGLE_TOP lets an open PushDialogActivity receive
     * the extras through onNewIntent.
     */
    public void startPushDialogActivity(Context context, String senderId, String content, String roomKey) {
        Intent newIntent = new Intent(context, PushDialogActivity.class);
        newIntent.putExtra("sender_id", senderId);
        newIntent.putExtra("content", content);
        newIntent.putExtra("room_key", roomKey);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
    }


    /**
     * Parses the stored sound setting string into a Uri; this is used for both channels at
     * creation time.
     */
    private Uri getNotiSoundUri(Context context){
        return Uri.parse(Mi3Shared.getNotificationAlertSound(context));
    }
    private AudioAttributes getNotiSoundAudioAttributes() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        return audioAttributes;
    }
    private int getSmallIcon()
    {
        return R.drawable.noti_small;
    }

    /**
     * Oreo-and-later path. Sound, vibration and lights are set on the channels, and once a channel
     * exists the app cannot change those settings without deleting and recreating it.
     */
    private class OREO_Over{

        /**
         * Runs its body only when the app has no channel groups at all. Once any group exists, the
         * channel checks below are skipped.
         */
        private void createGroup(Context context, String groups){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                List<NotificationChannelGroup> groupList = getManager(context).getNotificationChannelGroups();
                if(groupList.size() == 0) {
                    // The user-visible name of the group.
                    Mi3Log.w("Mi3Noti.OREO_Over createGroup [알림 생성]");
                    CharSequence name = groups;

                    NotificationChannelGroup mChannelGroup = new NotificationChannelGroup(groups, name);
                    getManager(context).createNotificationChannelGroup(mChannelGroup);

                    // Channel
                    if (getManager(context).getNotificationChannel(Channel.COMMENT) == null)
                        createCommentChannel(context);

                    if (getManager(context).getNotificationChannel(Channel.NOTICE) == null)
                        createNoticeChannel(context);
                }
            }
        }

        private void createCommentChannel(Context context) {
            Mi3Log.d("createCommentChannel");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // IMPORTANCE_DEFAULT makes sound but no heads-up, while the notice channel uses
                // IMPORTANCE_HIGH. The vibration pattern {0, 500, 500} means no delay, 500 ms on,
                // then 500 ms off.
                NotificationChannel mNotificationChannel = new NotificationChannel(Channel.COMMENT, "Message", NotificationManager.IMPORTANCE_DEFAULT);

                mNotificationChannel.setDescription("쪽지, 대화를 알려주는 알림입니다.");
                mNotificationChannel.setLightColor(Color.RED);
                mNotificationChannel.setSound(getNotiSoundUri(context), getNotiSoundAudioAttributes());
                mNotificationChannel.setVibrationPattern(new long[]{0, 500, 500});
                mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                getManager(context).createNotificationChannel(mNotificationChannel);
            }
        }

        private void createNoticeChannel(Context context) {
            Mi3Log.d("createNoticeChannel");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mNotificationChannel = new NotificationChannel(Channel.NOTICE, "Notice", NotificationManager.IMPORTANCE_HIGH);

                mNotificationChannel.setDescription("미스리 공지사항을 알려주는 알림입니다.");
                mNotificationChannel.setLightColor(Color.RED);
                mNotificationChannel.setSound(getNotiSoundUri(context), getNotiSoundAudioAttributes());
                mNotificationChannel.setVibrationPattern(new long[]{0, 500, 500});
                mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                getManager(context).createNotificationChannel(mNotificationChannel);
            }
        }

        public void deleteCommentChannel(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getManager(context).deleteNotificationChannel(Channel.COMMENT);
            }
        }

        /**
         * Deletes both channels before the group, so they are removed even if they were not
         * created in that group.
         */
        public void deleteChannelGroup(Context context, String channelgroudID) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getManager(context).deleteNotificationChannel(Channel.COMMENT);
                getManager(context).deleteNotificationChannel(Channel.NOTICE);
                getManager(context).deleteNotificationChannelGroup(channelgroudID);
            }
        }



        /**
         * Posts with auto-cancel off, so the entry stays after it is tapped. The large icon is the
         * leader's stored profile image. The tap target comes from the permission-aware
         * getMessageIntent, with lastCount as its request code. Passing the same id to notify
         * replaces the earlier notification.
         */
        private void send(Context context, int id, String channelId, String leaderId, String channelName, String content, String roomKey, String lastCount) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Uses a limit of 50 here instead of the 80 used by setContentSetting.
                String msg = Mi3String.cutOffUTF8String(content, 50, "...");
                Notification.Builder builder
                        = new Notification.Builder(context, channelId)
                        .setLargeIcon(Mi3File.getUserProfile(context, leaderId))
                        .setContentTitle(channelName)
                        .setContentText(msg)
                        .setSmallIcon(getSmallIcon())
                        .setAutoCancel(false);
                builder.setContentIntent(getMessageIntent(context, leaderId, roomKey, lastCount));
                getManager(context).notify(id, builder.build());
            }
        }

        /**
         * Auto-cancel is on, so tapping dismisses the notification; setNumber shows the unread
         * count passed in.
         */
        private void send(Context context, int id, String channelId, Bitmap bitmap, String title, String content,
                         int unread, PendingIntent pe) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(context, channelId)
                        .setLargeIcon(bitmap)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setNumber(unread)
                        .setSmallIcon(getSmallIcon())
                        .setAutoCancel(true);
                builder.setContentIntent(pe);

                getManager(context).notify(id, builder.build());
            }
        }

    }



    /**
     * Pre-Oreo path. There are no channels, so create() is empty and send() applies the user's
     * sound and vibration preferences to each notification.
     */
    private class OREO_Ubder{

        private void create(){}

        public void send(Context context, int id, Bitmap bitmap, String title, String content,
                          int unread, PendingIntent pe) {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setLargeIcon(bitmap);
            builder.setSmallIcon(getSmallIcon());
            builder.setWhen(System.currentTimeMillis());
            builder.setTicker(title + " : " + content);
            // The later setNumber(unread) call replaces this value.
            builder.setNumber(PushcatUtil.MyInfo.getPushRecv(context));
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setNumber(unread);
            builder.setAutoCancel(true);
            // Green light, 1000 ms on and 1000 ms off.
            builder.setLights(Color.GREEN, 1000, 1000);
            builder.setColor(context.getResources().getColor(R.color.mi3PointColor));
            builder.setContentIntent(pe);

            // Sound and vibration are written to the built Notification's fields, so they follow
            // the current preferences on every send.
            Notification noti = builder.getNotification();

            boolean playSound = Mi3Shared.getAlertSound(context.getApplicationContext());
            boolean vibrate = Mi3Shared.getAlertVibrate(context.getApplicationContext());
            if (playSound) {
                String th = Mi3Shared.getNotificationAlertSound(context);

                Uri soundUri = Uri.parse(th);
                if (soundUri == null) {
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                noti.sound = soundUri;
            }
            if (vibrate) {
                long[] vibrates = {0, 500, 500};
                noti.vibrate = vibrates;
            }

            getManager(context).notify(id, noti);
        }
    }

    /**
     * String keys used as the Oreo channel ids. SOURCE retention keeps the annotation out of the
     * compiled class, but the constants remain usable.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {
        String COMMENT = "comment";
        String NOTICE = "notice";
    }
}
