/*
 * Launch screen that sets up push notifications and the HTTP client, keeps the Firebase device
 * token in Mi3Shared, and then decides where the app starts. onCreate binds views, styles the
 * status bar and requests a token if none is stored. onStart may first ask, in debug builds,
 * whether to run in operating or development mode. It then calls PermisionCheck, which either
 * finishes the activity or calls NextActivity. NextActivity picks the intro, phone-registration or
 * login screen from the stored start value, passes this intent's extras on and finishes.
 */
package net.renvidor.android;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syvitia.push.util.web.MisoHttpClient;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.PushActivity.Mi3Noti;
import net.renvidor.android.PushActivity.PushcatUtil;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.register.first.ActivityFirstRegisterPhone;
import net.renvidor.android.view.register.first.intro.ActivityFirstIntro;

public class ActivityMain extends AppCompatActivity {

    //액티비티 시작선언
    public static final int START_ACTIVITY_FIRSTINTRO = 0;             //어플시작
    /**
     * The three start codes are stored through Mi3Shared.setFirstLogin and matched in
     * NextActivity's switch. A stored value equal to none of them (for example 1 or 3) keeps the
     * default intro intent.
     */
    public static final int START_ACTIVITY_FIRSTREGISTERPHONE = 2;     //회원가입 휴대폰등록부터
    public static final int START_ACTIVITY_LOGIN = 4;                  //로그인으로 들어가기

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //버터나이프 바인드
        ButterKnife.bind(this);

        //노티
        Mi3Noti.get().onNotiCreate(ActivityMain.this);

        // The client is initialised here in onCreate, before any screen that follows can use
        // MisoHttpClient.INSTANCE.
        MisoHttpClient.INSTANCE.init("MISO_APP_ID_PLACEHOLDER");

        //안드로이드 상태 바 색 바꾸기 위한 상태바 설정
        Window window = ActivityMain.this.getWindow();
        // setStatusBarColor only takes effect when the window draws its own system bar background
        // and the status bar is not translucent, so both flag changes must come before the colour
        // is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.mi3StatusBarColor));
        // The token request is made only when no token is stored yet. Later launches log the saved
        // value and skip Firebase.
        String deviceToken = "";
        deviceToken = Mi3Shared.getDeviceToken(getApplicationContext());
        if (deviceToken.isEmpty()) {
            // getToken is asynchronous, so onCreate returns before onComplete runs and the token
            // may not be saved yet when NextActivity starts the next screen.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // On failure only a warning is logged and nothing is stored, so the
                            // stored token stays empty and the next launch asks Firebase again.
                            if (!task.isSuccessful()) {
                                Mi3Log.w("task Exception :: " + task.getException());
                                return;
                            }

                            String token = task.getResult();
                            // This writes the same stored key that
                            // Mi3FirebaseMessagingService.onNewToken writes, so whichever runs
                            // last wins.
                            Mi3Shared.setDeviceToken(getApplicationContext(), token);
                            Mi3Log.d("deviceTOken Main :: " + token);
                        }
                    });
        } else {
            Mi3Log.d("이미 존재 합니다. :: " + Mi3Shared.getDeviceToken(getApplicationContext()));
        }
    }

    /**
     * Reached from onStart, either directly or after the debug dialog. The app moves on only when
     * every required permission is granted; otherwise this screen just closes, and the permission
     * screen is the place where grants are requested.
     */
    public void PermisionCheck() {
        //권한 체크 및 동의
        boolean file = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);//파일 권한 체크
        boolean contacts = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_CONTACTS);//연락처 권한체크
        boolean call = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);//전화 권한체크

        boolean file1 = false;
        boolean file2 = false;
        boolean file3 = false;

        // On Android 13 (TIRAMISU) and later the three media permissions replace
        // READ_EXTERNAL_STORAGE in the gate, so `file` decides nothing on this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            file1 = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_MEDIA_IMAGES);
            file2 = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_MEDIA_VIDEO);
            file3 = RenvidorPermision.Permision_Check(getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO);

            if (file1 && file2 && file3 && contacts && call) {
                NextActivity();
            } else {
                this.finish();         // 전체 동의 안된채로 들어오면 팅긴다
            }
        } else {
            if (file && contacts && call) {
                NextActivity();
            } else {
                this.finish();         // 전체 동의 안된채로 들어오면 팅긴다
            }
        }
    }

    /**
     * onStart waits for a dialog answer before checking permissions only while debugMode is true.
     * Choosing either button writes the flag, so after "confirm" (false) later starts skip the
     * dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (RenvidorApplication.getApp().debugMode) {
            String make = "";
            make += "이 팝업은 개발버전에서만 나오는 팝업입니다.\n";
            make += "운영모드 진행 = 확인\n개발모드 진행 = 취소\n";
            Mi3Dialog.yesno(ActivityMain.this, make, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RenvidorApplication.getApp().debugMode = false;
                    PermisionCheck();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RenvidorApplication.getApp().debugMode = true;
                    PermisionCheck();
                }
            });
        } else {
            PermisionCheck();
        }
    }

    //다음 액티비티로 넘어가는 메소드
    public void NextActivity() {

        //실제로 시작해야할 첫번째 액티비티
        Intent i = new Intent(getApplicationContext(), ActivityFirstIntro.class);

        //저장된 로그인 정보가 있으면 로그인부터 시작
        if (Mi3Shared.getUserId(getApplicationContext()).length() >= 3 && Mi3Shared.getUserPw(getApplicationContext()).length() >= 4) {
            // Saved credentials (an id of 3 or more characters and a password of 4 or more, for
            // example "abc"/"1234") overwrite the stored start code with LOGIN, so the switch
            // below always opens ActivityLogin in that case.
            Mi3Shared.setFirstLogin(getApplicationContext(), START_ACTIVITY_LOGIN);
        } else {
            // With no usable saved login, the app badge count is reset to 0 and the previously
            // stored start code is left to choose the screen.
            PushcatUtil.resetBadge(getApplicationContext(), 0);
        }

        //시작점 액티비티 선언
        switch (Mi3Shared.getFirstLogin(getApplicationContext())) {
            // Each case only replaces the target class; the stored value itself is not changed
            // here.
            case START_ACTIVITY_FIRSTINTRO:
                //첫번째 인트로부터 시작
                i = new Intent(getApplicationContext(), ActivityFirstIntro.class);
                break;

            case START_ACTIVITY_FIRSTREGISTERPHONE:
                //휴대폰번호 등록하기부터 시작
                i = new Intent(getApplicationContext(), ActivityFirstRegisterPhone.class);
                break;

            case START_ACTIVITY_LOGIN:
                //로그인부터 시작
                i = new Intent(getApplicationContext(), ActivityLogin.class);
                break;
        }

        // A notification tap's extras (target_id_comma, room_key, chat_type) go on with the start.
        i.putExtras(getIntent());

        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in this task,
        // removing the activities above it and delivering the intent through onNewIntent instead
        // of creating a second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
        // Finishing keeps the launch screen out of the back stack, so Back from the next screen
        // does not return here.
        finish();
    }

}
