/*
 * Registers a device push token with a server and keeps push-related settings in shared
 * preferences. registerPushcat builds form fields and hands them to httpPost, which sends them on
 * its own thread and reports through an optional listener. resetBadge stores the unread count
 * through MyInfo, broadcasts it for launcher badges and clears notifications when it reaches zero.
 * All of MyInfo's getters and setters share one preferences file.
 */
package net.renvidor.android.PushActivity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class PushcatUtil {

    /**
     * Server addresses are resolved once, at class initialization, from system properties with
     * built-in defaults; setting a property after that has no effect here.
     */
    public static final String PUSHCAT_SERVER_IP = System.getProperty("renvidor.pushcat.server", "https://finance.service.example/relay");
    public static final String PUSHCAT_DEV_SERVER_IP = System.getProperty("renvidor.pushcat.server.dev", "https://dev-finance.service.example/relay");
    public static final String PUSHCAT_DOMAIN = "renvidor";

    /**
     * 푸쉬 키 등록 리스너.
     *
     */
    public interface onRegisterPushKeyListener {
        /**
         * 푸쉬 키 발급 성공.
         *
         * @param key 푸쉬 키.
         */
        public void onSuccess(String key);

        /**
         * 푸쉬 키 발급 실패.
         *
         * @param e 발생한 오류.
         */
        public void onFail(Exception e);

    }

    /**
     * Sends the token, the target id, a fixed domain and a fixed os_type of "2" as form fields.
     * The listener is null, so the response and any failure are discarded.
     */
    public static void registerPushcat(String packageName, String token, String id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("target_id", id));
        params.add(new BasicNameValuePair("domain", "renvidor"));


        String os_type = String.valueOf(2);
        params.add(new BasicNameValuePair("os_type", os_type));
        String serverURL = System.getProperty("renvidor.pushcat.url", "https://pushsvr.service.example/app/deviceToken");

        httpPost(serverURL, params, null);

    }

    /**
     * Returns at once, because the request runs on a new thread. Listener callbacks therefore
     * arrive on that background thread and must not touch views directly. A fresh client is built
     * for each call and shut down in finally, so nothing is pooled between calls.
     */
    public static void httpPost(final String URL, final List<NameValuePair> listParams, final onRegisterPushKeyListener listener) {

        final HttpClient client = new DefaultHttpClient();

        // Turning off expect-continue sends the body with the headers instead of waiting for an
        // interim reply.
        client.getParams().setParameter("http.protocol.expect-continue", false);

        // Connecting and reading each time out after 4000 ms; a timeout lands in the catch and
        // reaches onFail.
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 4000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 4000);


        final HttpPost post = new HttpPost(URL);
        final Thread httpThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    post.setEntity(new UrlEncodedFormEntity(listParams, HTTP.UTF_8));
                    HttpResponse response = client.execute(post);

                    HttpEntity entity = response.getEntity();
                    String resultJson = "";


                    if (entity != null) {
                        resultJson = EntityUtils.toString(entity);
                    }

                    // Any status other than 200 is a failure, and its body must be JSON with a
                    // "reason" string. If that parsing fails, the JSONException reaches onFail
                    // through the catch instead.
                    if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {

                        JSONObject pushcatResult = new JSONObject(resultJson);

                        String reason = pushcatResult.getString("reason");


                        if (listener != null)
                            listener.onFail(new Exception(reason));


                        return;

                    }

                    // Without a listener, a 200 body is not parsed at all.
                    if (listener != null) {
                        JSONObject pushcatResult = new JSONObject(resultJson);
                        String pushKey = pushcatResult.getString("pushkey");
                        listener.onSuccess(pushKey);
                    }

                } catch (Exception e) {
                    if (listener != null)
                        listener.onFail(e);
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }

        });

        httpThread.start();
    }

    /**
     * The count is stored first, then broadcast with the app's package and launcher class so that
     * launchers listening for this action can show it. Example: a count of 0 stores 0 and
     * broadcasts 0. On Android 6.0 (API 23) or later it also cancels every notification the app
     * has posted.
     */
    static public void resetBadge(Context context, int count) {
        MyInfo.setPushRecv(context, count);
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

        badgeIntent.putExtra("badge_count_package_name", "net.renvidor.android");

        badgeIntent.putExtra("badge_count_class_name", "net.renvidor.android.ActivityMain");

        badgeIntent.putExtra("badge_count", count);

        context.sendBroadcast(badgeIntent);

        if (count == 0) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager!=null )
                notificationManager.cancelAll();
        }
    }

    /**
     * Settings live in the "renvidor" preferences file opened with mode 0 (private). commit writes
     * synchronously, so each setter blocks the calling thread until the write ends.
     */
    public static class MyInfo {
        public static final String PREF_NAME = "renvidor"; // 사용자 정보 저장할 프리퍼런스명

        // SharedPreferences setPushRecv
        static public void setPushRecv(Context context, int iValue) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("push_recv", iValue);

            editor.commit();
        }
        static public int getPushRecv(Context context) {
            int iValue = 0;
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
            iValue = prefs.getInt("push_recv", 0);

            return iValue;
        }

        static public void setMemberId(Context context, int iValue) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("member_id", iValue);

            editor.commit();
        }
        static public int getMemberId(Context context) {
            int iValue = 0;
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
            iValue = prefs.getInt("member_id", 0);

            return iValue;
        }
        // Recv On/Off
        static public void setRecvOn(Context context, int iValue) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("recv_on", iValue);

            editor.commit();
        }
        /**
         * recv_on defaults to 1 when never set, unlike push_recv and member_id, which default to
         * 0.
         */
        static public int getRecvOn(Context context) {
            int iValue = 0;
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
            iValue = prefs.getInt("recv_on", 1);

            return iValue;
        }
    }
}
