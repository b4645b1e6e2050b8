/*
 * Tracks whether any of the app's activities is visible by counting activity start and stop
 * callbacks, and keeps a few app-wide flags beside that count. init registers one shared instance
 * with the Application, and from then on get returns it; before init, get returns null. Moving
 * between zero and one started activity sets the status and calls the single registered listener.
 * The lock-screen and file-selection flags are plain shared values that other code sets and reads.
 */
package net.renvidor.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class Mi3Foreground implements Application.ActivityLifecycleCallbacks {

    public static void init(Application app){
        if (instance == null) {
            instance = new Mi3Foreground();
            app.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static Mi3Foreground get(){
        return instance;
    }

    private static Mi3Foreground instance;

    private Mi3Foreground(){}

    /**
     * Null until the first onActivityStarted, so isBackground must not be called before any
     * activity has started.
     */
    private AppStatus        mAppStatus;
    private boolean          isLockScreen = false;
    private boolean          isPassLockScreen = false;
    private int              running = 0;
    /**
     * Only one listener is kept; each addListener call replaces the previous one.
     */
    private Listener         lis;
    private boolean          isFileSet = false;

    public enum AppStatus{
        BACKGROUND,			//앱 백그라운드 상태
        RETURNED_TO_FOREGROUND,	//앱이 포그라운드 상태로 돌아옴
        FOREGROUND;			//앱 포그라운드 상태
    }

    //포그라운드 와 백그라운드 상태 값을 주고
    public void addListener(Listener listener){
        lis = listener;
    }

    public AppStatus getAppStatus(){
        return mAppStatus;
    }

    public boolean isBackground(){
        return mAppStatus.ordinal() == AppStatus.BACKGROUND.ordinal();
    }

    public void setLockScreen(boolean b){
        isLockScreen = b;
    }

    public boolean isLockScreen(){
        return isLockScreen;
    }

    public void setPassLockScreen(boolean b){
        isPassLockScreen = b;
    }

    public boolean isPassLockScreen(){
        return isPassLockScreen;
    }

    // 파일 선택 상태 setter // getter
    public void setFileSet(boolean tf){
        this.isFileSet = tf;
    }

    public boolean isFileSet(){
        return isFileSet;
    }

    //포그라운드 시작시 콜백 함수
    @Override
    public void onActivityStarted(Activity activity) {
        // Android starts the next activity before stopping the previous one. Switching from A to B
        // therefore moves the count 1, 2, 1 and never reaches 0, so the listener is not called.
        // Only leaving every activity brings the count back to 0.
        if(++ running == 1){                // 처음 포그라운드
            mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;
            if(lis != null){
                lis.onForeground(activity);
            }

        }else if(running > 1){              // 이미 실행 중인 액티비티가 있음
            mAppStatus = AppStatus.FOREGROUND;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only a drop to 0 reports background. A drop from 2 to 1 leaves the status as FOREGROUND.
        if(--running == 0){                 // 백그라운드
            mAppStatus = AppStatus.BACKGROUND;
            if(lis != null){
                lis.onBackground(activity);
            }
        }
    }

    interface Listener{
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
