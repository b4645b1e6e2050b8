/*
 * Sends a bug report to a log server as an HTTP form POST. get lazily creates one shared instance.
 * onBUGREPORT builds the form from the app version, the stored device token and user id, and the
 * given message and stack text, then sends it asynchronously. The OkHttpClient is created on the
 * first report and reused after that.
 */
package net.renvidor.android;

import android.content.Context;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.util.Mi3Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Mi3ServerLogFile {
    private static Mi3ServerLogFile     instance;
    private OkHttpClient                client;


    @Retention(RetentionPolicy.SOURCE)
    public @interface ERROR_Dierectory{
        String SERVER_DIRECTORY_LOG      = "Android_Log\\/android_push_log";
        String SERVER_DIRECTORY_ERROR    = "Android_Log\\/android_error_log";
        String SERVER_DIRECTORY_CUSTOM   = "Android_Log\\/android_custom_log";
        String SERVER_DIRECTORY_DATABASE = "Android_Log\\/android_database_log";
    }

    public static Mi3ServerLogFile get(){
        if (instance == null){
            instance = new Mi3ServerLogFile();
        }
        return instance;
    }

    public void onBUGREPORT(Context ctx, String str, String stack){
        if (client == null){
            client = new OkHttpClient();
        }

        // The agent field joins the user id and the stack text with "::". For example, user id u1
        // and stack text s give "u1::s".
        FormBody formBody = new FormBody.Builder()
                .add("appVersion", Mi3Version.getVersion())
                .add("deviceToken", Mi3Shared.getDeviceToken(ctx))
                .add("message", str)
                .add("agent", Mi3Shared.getUserId(ctx) + "::" + stack)
                .build();

        // The target URL is read from the system property renvidor.log.url, with the built-in
        // default used when that property is not set.
        Request request = new Request.Builder()
                .url(System.getProperty("renvidor.log.url", "https://dev-www.applog.example/log/app"))
                .post(formBody)
                .build();

        // enqueue returns at once and the callbacks run on OkHttp's worker threads, so the caller
        // never waits. A failure is only printed, and a response body is only logged.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Mi3Log.d("onResponse : " + response.body().string());
            }
        });
    }

}
