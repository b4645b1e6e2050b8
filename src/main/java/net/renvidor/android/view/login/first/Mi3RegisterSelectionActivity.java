/*
 * Lets a new user choose how to sign up: the app's own phone registration, Kakao or Naver social
 * login, Apple login through a web screen, or the existing-account login screen. A Kakao or Naver
 * callback stores the social info in mInfo and sends its key to the HTTP protocol's
 * socialinfosearch. Protocol responses with request code 6000 hand that response and mInfo to
 * Mi3SocialLoginUtil.SuccesInfo on the main thread. Apple login returns through onActivityResult;
 * on success it saves the returned credentials through Mi3Shared and opens ActivityLogin.
 */
package net.renvidor.android.view.login.first;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kakao.auth.Session;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.RenvidorApplication;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.ad.NonLoginWebAcitivty;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.login.Mi3SocialInfomation;
import net.renvidor.android.view.login.Mi3SocialLoginUtil;
import net.renvidor.android.view.register.first.ActivityFirstRegisterPhone;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebConst;

public class Mi3RegisterSelectionActivity extends AppCompatActivity implements Mi3WebHttpResult {

    /**
     * Social info from the latest Kakao or Naver callback. The response handler reads it, so it is
     * still null if a response arrives before any social login has finished.
     */
    private Mi3SocialInfomation mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi3_register_selection);
        // bind must follow setContentView, because the click targets are looked up in the window
        // content.
        ButterKnife.bind(this);
        setStatusBarColor(this);
    }

    // Status Bar Color
    public void setStatusBarColor(Activity pActivity)
    {
        // The status bar color set below only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // is added and FLAG_TRANSLUCENT_STATUS is cleared.
        Window wd = pActivity.getWindow();
        wd.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        wd.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        wd.setStatusBarColor(getResources().getColor(R.color.mi3StatusBarColor));
    }

    @OnClick(R.id.regster_renvidor_per)
    void onClickRenvidor() {
        // finish removes this screen, so pressing back from phone registration does not return
        // here.
        Intent intent = new Intent(this, ActivityFirstRegisterPhone.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.register_kakao_per)
    void onClickKakao_perform() {
        Mi3SocialLoginUtil.get().startKakaoLogin(this, new Mi3SocialLoginUtil.SocailListener() {
            @Override
            public void onRecvSocailData(Mi3SocialInfomation info) {
                Mi3Log.d("info : " + info.getKey());
                mInfo = info;
                // When getHttpProtocol returns null, the key is not sent and no response follows.
                if(Mi3WebHttpProtocol.getHttpProtocol(Mi3RegisterSelectionActivity.this) != null){
                    Mi3WebHttpProtocol.getHttpProtocol(Mi3RegisterSelectionActivity.this).socialinfosearch(info.getKey());
                }
            }
        });
    }

    @OnClick(R.id.register_naver_per)
    void onClickNaver_perform() {
        Mi3SocialLoginUtil.get().startNaverLogin(this, new Mi3SocialLoginUtil.SocailListener() {
            @Override
            public void onRecvSocailData(Mi3SocialInfomation info) {
                Mi3Log.d("info naver : " + info.getKey());
                mInfo = info;
                if(Mi3WebHttpProtocol.getHttpProtocol(Mi3RegisterSelectionActivity.this) != null) {
                    Mi3WebHttpProtocol.getHttpProtocol(Mi3RegisterSelectionActivity.this).socialinfosearch(info.getKey());
                }
            }
        });
    }

    @OnClick(R.id.register_apple_per)
    void onClickApple_perform() {
        Intent intent = new Intent(this, NonLoginWebAcitivty.class);
        intent.putExtra("login", "apple");
        // debugMode chooses between the production and development Apple login URLs.
        if (!RenvidorApplication.getApp().debugMode)
            intent.putExtra("target_url", Mi3WebConst.FINANCE_URL_APPLE_LOGIN);
        else
            intent.putExtra("target_url", Mi3WebConst.FINANCE_URL_APPLE_LOGIN_DEV);
        // Request code 3001 is what onActivityResult matches to recognise the Apple flow.
        startActivityForResult(intent, 3001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Kakao session checks every result first; if it consumes it, the Apple branch and the
        // super call are both skipped.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        // Only result code 100 on request 3001 counts as a completed Apple login. The uid and pwd
        // extras are stored and setLastLogout is set to 1 before ActivityLogin starts.
        if(requestCode == 3001 && resultCode == 100){
            Mi3Shared.setUserId(getApplicationContext(),data.getStringExtra("uid"));
            Mi3Shared.setUserPw(getApplicationContext(),data.getStringExtra("pwd"));
            Mi3Shared.setLastLogout(getApplicationContext(),1);
            Intent loginIntent = new Intent(getApplicationContext(), ActivityLogin.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an ActivityLogin already in the task and finishes any
            // activities above it.
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginIntent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.register_login)
    void onClickLogin() {
        Intent intent = new Intent(this, ActivityFirstLogin.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //세션 연결을 지우는 부분을 추가합니다.
        Mi3SocialLoginUtil.get().onDestroyKakao();
        // Both social sessions are released, whichever one was used, if any.
        Mi3SocialLoginUtil.get().onDestroyNaver();
    }

    @Override
    public void onRequestResult(int code) {

        // The request-side callback only logs; the code is not used.
        Mi3Log.d("가즈아ㅏㅏㅏㅏㅏㅏㅏㅏㅏ");

    }

    @Override
    public void onRespanseResult(final int code, final Mi3WebHttpClientData clientData) {
        // Responses with any other request code are ignored. runOnUiThread makes SuccesInfo run on
        // the main thread, whichever thread delivered the response.
        if(clientData.getRequestCode()== 6000){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mi3Log.d("소셜로그인 아이디 체크 : "+code);
                    Mi3SocialLoginUtil.get().SuccesInfo(Mi3RegisterSelectionActivity.this,clientData,mInfo);

                }
            });
        }
    }
}
