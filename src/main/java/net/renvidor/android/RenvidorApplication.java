/*
 * Sets up process-wide services when the app starts and reacts when the app as a whole enters or
 * leaves the foreground. onCreate stores the instance for getApp and registers itself as the
 * Mi3Foreground listener. It also configures the image loaders, wraps the default crash handler
 * and, when no advertising id is stored yet, fetches one in the background. onForeground reopens
 * the database and sends the user to the permission screen when storage, contacts or phone-state
 * access is missing. onBackground closes the database and, unless a file selection is in progress,
 * shuts down contacts sync and the client connection.
 */
package net.renvidor.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.kakao.auth.KakaoSDK;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.normelio.sahasbhop.apngview.ApngImageLoader;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.PushActivity.Mi3Noti;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3CnsActivity;
import net.renvidor.android.view.msgchat.LinkUtil.LinkUtil;
import net.renvidor.android.view.msgchat.MessageFactory.ChatComponent.Mi3ChatLinkComponent;
import net.renvidor.android.view.register.first.contacts.sync.Mi3ContactsSync;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class RenvidorApplication extends Application implements Mi3Foreground.Listener {
    private static RenvidorApplication app;

    public static RenvidorApplication getApp() {
        return app;
    }

    /**
     * Set in onCreate from the FLAG_DEBUGGABLE bit of the application info, so it follows the
     * build's debuggable setting.
     */
    public boolean debugMode = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getApp returns this instance for any code called later in
        // onCreate.
        app = this;
        MultiDex.install(this);
        LinkUtil.getInstance();
        Mi3ChatLinkComponent.get();
        debugMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Mi3Version.setLocalVersion(getApplicationContext());
        // init must run before get, which returns null until then. init registers the lifecycle
        // callbacks only once.
        Mi3Foreground.init(this);
        Mi3Foreground.get().addListener(this);

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPoolSize(8)
                .threadPriority(Thread.NORM_PRIORITY)
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(
                        QueueProcessingType.FIFO).build();
        ImageLoader.getInstance().init(config);
        ApngImageLoader.getInstance().init(getApplicationContext());

        // The previous default handler has to be read before the new one is installed. Read
        // afterwards, it would be the new handler, and delegating to itself would recurse.
        this.mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerApplication());

        SimpleDateFormat mFormat= new SimpleDateFormat("yyyy/MM/dd", Locale.KOREA);

        String toTime = mFormat.format(new Date());

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Mi3Noti.get().onNotiCreate(getApplicationContext());
        }

        // The advertising id is fetched only while the stored value is empty. A failed fetch
        // stores an empty string, so the next launch tries again.
        if (Mi3Shared.getKTBUUID(getApplicationContext()).equals("")){
            new GoogleAppIdTask().execute();
        }

        KakaoSDK.init(new KakaoSDKAdapter());

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    @Override
    public void onForeground(Activity activity) {

        // Called only when the started-activity count goes from 0 to 1. The database is opened
        // directly for Mi3CnsActivity. For any other activity it is opened only when the stored
        // first-login value is 4 and auto-login is on.
        if (activity instanceof Mi3CnsActivity) {
            Mi3Log.d("로그인햇을것이기때문에 ~ 1");
            Mi3Data.get().DatabaseCreate(activity);
            ((Mi3CnsActivity) activity).AppResume();
        } else {

            if (Mi3Shared.getFirstLogin(getApplicationContext()) == 4) {
                if (Mi3Shared.getAutoLogin(activity)) {
                    Mi3Log.d("로그인햇을것이기때문에 ~ 2");
                    Mi3Data.get().DatabaseCreate(activity);
                }
            }
        }

        boolean SD_Read_Permision     = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean Contacts_Permision    = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        boolean Phone_State_Permision = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        // On Android 13 and above, the storage result is replaced by the three media permissions,
        // and all of them must be granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //Android 13이상
            SD_Read_Permision = RenvidorPermision.Permision_Check(getApplicationContext(),Manifest.permission.READ_MEDIA_IMAGES) &&
                    RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO) &&
                    RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO);
        }

        if ((SD_Read_Permision == false) || (Contacts_Permision == false)
                || (Phone_State_Permision == false)){

            // The permission screen is skipped while the push dialog activity is the one coming
            // forward. Because the application context is passed, the retry with
            // FLAG_ACTIVITY_NEW_TASK in RenvidorPermision is what lets the launch go through if
            // the plain start throws.
            if (!activity.getLocalClassName().equals("push.PushDialogActivity")) {
                RenvidorPermision.StartPermissionActivity(getApplicationContext());
            }
        }

    }




    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = null;

    @Override
    public void onBackground(Activity activity) {
        Mi3Log.w("onBackground App");
        // The database is closed on every background transition, before the file-selection check.
        Mi3Data.get().closeDatabase();
        // Choosing a file sends the app to the background, so this transition is consumed once.
        // The flag is cleared, and the lock, contacts and connection teardown is skipped.
        if (Mi3Foreground.get().isFileSet()) {
            Mi3Foreground.get().setFileSet(false);
            return;
        }

        Mi3Foreground.get().setPassLockScreen(false);

        Mi3ContactsSync.getContacts(getApplicationContext(), null).ContactsClose();

        // The steps run in order: requestSleep, a 100 ms pause, disconnect, then clearing the
        // client. All of them share one try, so an exception in an earlier step skips the later
        // ones.
        try {
            Mi3CnsClient.get(8).requestSleep();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Mi3CnsClient.get(9).disconnect();
            Mi3CnsClient.setNull(4);
        }catch (Exception r){
            r.printStackTrace();
        }
    }

    /**
     * Passes every uncaught exception to the handler that was the default before onCreate replaced
     * it.
     */
    class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            mUncaughtExceptionHandler.uncaughtException(t, e);  //이걸추가하지안으면 오류나도 앱이 강제종료되지않는다.
        }
    }

    private class GoogleAppIdTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... params)
        {
            // Starts empty so that any caught failure, including a null info, returns an empty
            // string.
            String AdID = "";
            //Android ADID 가져오기
            AdvertisingIdClient.Info adInfo = null;
            try
            {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                AdID = adInfo.getId();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch (GooglePlayServicesRepairableException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (GooglePlayServicesNotAvailableException e)
            {
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            return AdID;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Runs on the main thread after doInBackground and stores the result even when it is
            // empty.
            Mi3Shared.setKTBUUID(getApplicationContext(), result);
        }
    }
}
