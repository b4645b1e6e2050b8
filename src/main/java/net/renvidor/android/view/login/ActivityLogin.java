/*
 * Drives the messenger's login screen, from typed, saved or social credentials through to the main
 * tab screen. A click on the login button sends a web login request. A success code in the reply
 * stores the credentials and starts a socket login. That login first asks an MNS server for
 * connection data when no CNS entry is cached, then connects to a CNS server whose reply ends the
 * flow. Listener callbacks from the network clients may arrive off the main thread, so view work
 * is posted with runOnUiThread. Shared fields (mLastId, mLastPw, mFromStatus, mTimerLogin,
 * mProgressDialog) carry state between these steps, and every failure path hides the spinner and
 * calls onLoginChange(true) to bring the form back.
 */
package net.renvidor.android.view.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.kakao.auth.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.renvidor.android.ActivityMain;
import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3CnsClientListener;
import net.renvidor.android.Control.network.client.Mi3ConnManager;
import net.renvidor.android.Control.network.client.Mi3MnsClient;
import net.renvidor.android.Control.network.client.Mi3MnsClientListener;
import net.renvidor.android.Control.util.RunnableFunctor;
import net.renvidor.android.Control.util.RunnableFunctor1;
import net.renvidor.android.Control.util.RunnableFunctor2;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.Mi3Foreground;
import net.renvidor.android.RenvidorApplication;
import net.renvidor.android.PushActivity.JsonResultRegister;
import net.renvidor.android.PushActivity.Mi3Noti;
import net.renvidor.android.PushActivity.PushcatUtil;
import net.renvidor.android.R;
import net.renvidor.android.util.HeartCrypt;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.ad.NonLoginWebAcitivty;
import net.renvidor.android.view.register.first.ActivityFirstRegisterPhone;
import net.renvidor.android.view.register.first.ActivityRegisterProfile;
import net.renvidor.android.view.register.first.contacts.Mi3BufferContacts;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.register.first.utility.StringFilter;
import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebConst;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebUtil;

/**
 * One activity serves as listener for web HTTP results, MNS login results and CNS socket events,
 * so every stage of the login reports back here; most CNS events that have nothing to do with
 * logging in are implemented as empty methods.
 */
public class ActivityLogin extends AppCompatActivity implements Mi3MnsClientListener, Mi3CnsClientListener, Mi3WebHttpResult {
    /**
     * Tappable row that flips the stored auto-login flag through mOnClickAutoLogin; mPwSave shows
     * the current state as an on or off checkbox image.
     */
    @BindView(R.id.activity_login_text_auto_layout)
    LinearLayout mAutoLogin;

    @BindView(R.id.activity_login_edit_id)
    EditText mEditID;
    @BindView(R.id.activity_login_edit_pw)
    EditText mEditPw;
    /**
     * Shown in place of the input form while a login runs without user input; onLoginChange
     * switches between this image and the form.
     */
    @BindView(R.id.activity_login_main_layout_intro)
    ImageView mIntroImage;
    @BindView(R.id.activity_login_image_logo)
    LinearLayout mLogoLayout;

    /**
     * Holds the ID and password fields; it is made INVISIBLE rather than GONE whenever the form
     * must be hidden, so the layout keeps its space.
     */
    @BindView(R.id.activity_login_layout_input)
    LinearLayout mInputLayout;

    /**
     * Inline spinner, separate from mProgressDialog; every path that ends a login attempt sets it
     * back to GONE.
     */
    @BindView(R.id.activity_login_progress_loading)
    ProgressBar mProgress;

    @BindView(R.id.activity_login_button_login)
    Button mLogin;

    @BindView(R.id.activity_login_image_pw_save)
    ImageView mPwSave;

    @BindView(R.id.activity_login_main_layout)
    RelativeLayout mMainLayout;

    @BindView(R.id.login_version)
    TextView mVersion;


    /**
     * Modal dialog created only by enableProgressDialog; disableProgressDialog sets it back to
     * null after dismissing, so a non-null value means a dialog may still be on screen.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Activity reference used as the Context for dialogs and shared-preference lookups, including
     * from inner listener classes.
     */
    Activity mActivity = this;
    /**
     * Watchdog for the CNS login step, created in processLoginCns. A cancelled java.util.Timer
     * cannot schedule again, so a new one is built for each attempt. Every result, disconnect,
     * duplicate-login or navigation path cancels it so its 10-second timeout does not show a
     * network error after the outcome is already known.
     */
    private Timer mTimerLogin;
    /**
     * Set on each login click from the ID field, lowercased and trimmed; resultLogin saves it to
     * shared preferences and hands it to the MNS step or the profile screen.
     */
    private String mLastId;
    /**
     * Password captured alongside mLastId and treated the same way, including the lowercasing.
     */
    private String mLastPw;
    /**
     * Social profile from the most recent social-login callback; it is kept so the web reply with
     * request code 6000 can be paired with it in onRespanseResult.
     */
    private Mi3SocialInfomation mInfo;
    /**
     * Stores the client in Mi3ConnManager rather than in this activity, so the same MNS client is
     * reached through getMnsClient from any later call; a null client is logged and still stored.
     */
    public void setMnsClient(Mi3MnsClient client) {
        if(client == null){
            Mi3Log.d("\ub110\uc744 \uc3d8\u3157\u3134?");
        }
        Mi3ConnManager.setMnsClient(client);
    }

    public Mi3MnsClient getMnsClient() {
        return Mi3ConnManager.getMnsClient();
    }

    /**
     * Dismisses any progress dialog before finishing so it is not left attached to a closing
     * window; super is not called, finish does the work.
     */
    @Override
    public void onBackPressed() {
        disableProgressDialog(29);
        mActivity.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run before initLayout and setStatusBarColor; until it runs, every @BindView field
        // is null.
        ButterKnife.bind(this);
        // Opens the database without a user id; processLoginMns later calls the overload that
        // takes the user id once a login succeeds.
        Mi3Data.get().DatabaseCreate(getApplicationContext());
        Mi3Shared.setFirstLogin(this, 4);
        // Any broadcast with the action renvidor_finish closes this screen through
        // mReceiverFinish.
        IntentFilter filter = new IntentFilter();
        filter.addAction("renvidor_finish");
        // On API 34 and later, a receiver registered at runtime must declare whether it is
        // exported; RECEIVER_NOT_EXPORTED limits it to broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(mReceiverFinish, filter, RECEIVER_NOT_EXPORTED);
        } else {
            // 이전 버전의 플랫폼을 지원합니다.
            registerReceiver(mReceiverFinish, filter);
        }

        // A failure here only prints the stack trace, so the screen still builds.
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initData is empty, so initLayout does all setup; the status bar color is applied last,
        // after the window background.
        initData();
        initLayout();
        setStatusBarColor(this);
    }

    @OnClick(R.id.activity_login_text_register)
    void onClickRenvidor_perform() {
        if(mTimerLogin != null){
            mTimerLogin.cancel();
        }
        disableProgressDialog(31);
        Intent intent = new Intent(this, ActivityFirstRegisterPhone.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @OnClick(R.id.login_kakao_per)
    void onClickKakao_perform() {
        Mi3SocialLoginUtil.get().startKakaoLogin(this, new Mi3SocialLoginUtil.SocailListener() {
            @Override
            public void onRecvSocailData(Mi3SocialInfomation info) {
                Mi3Log.d("info 2 : "+info.getKey());
                mInfo = info;
                if (Mi3WebHttpProtocol.getHttpProtocol(ActivityLogin.this) != null) {
                    Mi3WebHttpProtocol.getHttpProtocol(ActivityLogin.this).socialinfosearch(info.getKey());
                }
            }
        });
    }
    @OnClick(R.id.login_naver_per)
    void onClickNaver_perform() {
        Mi3SocialLoginUtil.get().startNaverLogin(this, new Mi3SocialLoginUtil.SocailListener() {
            @Override
            public void onRecvSocailData(Mi3SocialInfomation info) {
                Mi3Log.d("info 2 : "+info.getKey());
                mInfo = info;
                if (Mi3WebHttpProtocol.getHttpProtocol(ActivityLogin.this) != null) {
                    Mi3WebHttpProtocol.getHttpProtocol(ActivityLogin.this).socialinfosearch(info.getKey());
                }
            }
        });
    }
    @OnClick(R.id.login_apple_per)
    void onClickApple_perform() {
        Intent intent =  new Intent(this, NonLoginWebAcitivty.class);
        intent.putExtra("login", "apple");
        if(!RenvidorApplication.getApp().debugMode){
            intent.putExtra("target_url", Mi3WebConst.FINANCE_URL_APPLE_LOGIN);
        }else{
            intent.putExtra("target_url", Mi3WebConst.FINANCE_URL_APPLE_LOGIN_DEV);
        }
        startActivityForResult(intent, 3001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if(requestCode == 3001){
            if(resultCode == 100){
                // Both extras are read without a null check, so a result of 100 must always carry
                // uid and pwd.
                mEditID.setText(data.getStringExtra("uid"));
                mEditPw.setText(data.getStringExtra("pwd"));
                mLogin.performClick();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setStatusBarColor(Activity activity) {
        // The translucent-status flag is cleared and the system-bar-background flag added because
        // setStatusBarColor has no visible effect unless the window draws the bar background
        // itself.
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.mi3StatusBarColor));
    }

    /**
     * Resets the form to its idle state, fills the fields from shared preferences and installs the
     * input filters.
     */
    public void initLayout() {
        // Looks up the same view as the bound mVersion field; a failed package lookup leaves the
        // version text empty instead of stopping setup.
        TextView versionView = findViewById(R.id.login_version);
        try {
            PackageInfo  pi = getPackageManager().getPackageInfo(getPackageName(),0);
            String version = pi.versionName;
            versionView.setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLogin.setOnClickListener(mOnClickLogin);
        mAutoLogin.setOnClickListener(mOnClickAutoLogin);
        mProgress.setVisibility(View.GONE);
        mInputLayout.setVisibility(View.VISIBLE);
        // With a stored country code, onLoginChange keeps the input form invisible even in idle
        // mode, so such users never see the ID and password fields.
        onLoginChange(true);
        String userId = Mi3Shared.getUserId(getApplicationContext());
        String userPw = Mi3Shared.getUserPw(getApplicationContext());
        // With auto-login on, both saved values are shown. Otherwise only the ID is restored and
        // the password field is cleared, so a password that is not saved is never displayed.
        if (Mi3Shared.getAutoLogin(getApplicationContext())) {
            mPwSave.setBackgroundResource(R.drawable.checkbtn_on);
            mEditID.setText(userId);
            mEditPw.setText(userPw);

        } else {
            mPwSave.setBackgroundResource(R.drawable.checkbtn_off);
            mEditID.setText(userId);
            mEditPw.setText("");
        }
        StringFilter sf = new StringFilter(this);
        // The ID is capped at 10 characters and limited to letters and digits, then checked by the
        // byte-length and space filters from StringFilter; each InputFilter in the array runs in
        // turn on every edit.
        InputFilter[] idFilters = new InputFilter[]{
                sf.allowAlphanumeric,
                new InputFilter.LengthFilter(10),
                sf.idMaxByte,
                sf.spaceCheck
        };
        mEditID.setFilters(idFilters);

        // The password has a 12-character cap but no alphanumeric filter, so symbols are allowed;
        // the byte-length and space checks still apply.
        InputFilter[] pwFilters = new InputFilter[]{
                new InputFilter.LengthFilter(12),
                sf.pwMaxByte,
                sf.spaceCheck
        };
        mEditPw.setFilters(pwFilters);
    }


    @Override
    public void onStart() {
        super.onStart();
        Mi3Log.d("onStart!!");
        // A value of 1 sends control to the else branch below, where auto-login is tried only when
        // a country code is stored; onCnsLoginResult and resultLogin reset it to 0 on success.
        int lastLogout = Mi3Shared.getLastLogout(getApplicationContext());
        Mi3Shared.setLastLoginTime(getApplicationContext(), 0L);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device does not have, such as mobile
        // on a Wi-Fi-only tablet, so the first branch falls back to the Wi-Fi state alone.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isConnect;
        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null)
            isConnect = wifi.isConnected();
        else {
            // With both types present, the device counts as online when either network is
            // connected; for example, mobile disconnected and Wi-Fi connected gives true.
            if ((mobile.getState() != null || wifi.getState() != null) && (mobile.isConnected() || wifi.isConnected())) {
                isConnect = true;
            } else {
                isConnect = false;
            }
        }

        if (isConnect && lastLogout != 1) {
            // The first extra is removed at once so a later onStart on the same intent does not
            // repeat the forced login. The password is reloaded from preferences, and the ID field
            // keeps what initLayout set.
            if (getIntent().getIntExtra("first", 0) == 1) {
                getIntent().removeExtra("first");
                onLoginChange(false);
                mEditPw.setText(Mi3Shared.getUserPw(getApplicationContext()));
                mLogin.performClick();
            } else {
                autoLogin();
            }
        }else{
            // Offline or after a logout, only users with a stored country code get an auto-login
            // attempt; autoLogin still requires both saved values and the auto-login flag.
            if (Mi3Shared.getUserCountryCode(mActivity).length() != 0) {
                autoLogin();
            }
        }
        // Analytics errors are only printed so they cannot block the login screen.
        try {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
            t.enableAutoActivityTracking(true);
            t.setScreenName("ActivityLogin");
            t.send(new HitBuilders.ScreenViewBuilder().build());
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        disableProgressDialog(29);
        if (mTimerLogin != null) {
            mTimerLogin.cancel();
        }
        delayHandlerProgress.removeCallbacksAndMessages(null);
        if (Mi3Foreground.get().isBackground()) {

            try {
                Mi3CnsClient.get(66).disconnect();
                Mi3CnsClient.setNull(7);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiverFinish);
        Mi3SocialLoginUtil.get().onDestroyKakao();
        Mi3SocialLoginUtil.get().onDestroyNaver();
    }

    /**
     * Status string passed to processLoginCns from processLoginMns and onMnsLoginResult; autoLogin
     * sets it to 4, and mOnClickLogin sets it to 1 at the start of every click.
     */
    private String mFromStatus = "1";
    /**
     * Runs only when a saved ID and password are both non-empty and auto-login is on. It then
     * shows the intro image and fires the login button, so the rest follows the manual-login path.
     */
    private void autoLogin() {
        String userId = Mi3Shared.getUserId(getApplicationContext());
        String userPw = Mi3Shared.getUserPw(getApplicationContext());
        if (!userId.equalsIgnoreCase("") && !userPw.equalsIgnoreCase("")) {
            if (Mi3Shared.getAutoLogin(getApplicationContext())) {
                Mi3Log.w("autoLogin [자동 로그인]");
                mFromStatus = "4";
                onLoginChange(false);
                mLogin.performClick();
            }
        }
    }

    @Override
    public void onDisconnet() {
        disableProgressDialog(13);
        if (mTimerLogin != null) {
            mTimerLogin.cancel();
        }
        mProgress.setVisibility(View.GONE);
        delayHandlerProgress.removeCallbacksAndMessages(null);
        onLoginChange(false);
    }

    @Override
    public void onSocketConnect(final Mi3CnsClient cns) {
        Mi3Protocol request = Mi3CnsClient.buildRequestLogin(this, cns.getUserId(), cns.getUserPw(), cns.getFromState());

        if (null == request) {
            disableProgressDialog(13);
            if (mTimerLogin != null) {
                mTimerLogin.cancel();
            }
            mProgress.setVisibility(View.GONE);
            onLoginChange(true);
            Mi3CnsClient.get(820).disconnect();
        } else {

            cns.sendPost(request);
        }
    }

    /**
     * Main-thread handler whose queued callbacks are cleared on stop, on disconnect and for each
     * failing web login code.
     */
    private Handler delayHandlerProgress = new Handler();

    /**
     * Opens the per-user database, then picks the path. The MNS step runs when the stored flag
     * asks for it or when the database lists no CNS servers (null or zero rows); otherwise the
     * cached CNS entry is used directly. For example, flag false with an empty CNS table still
     * goes through MNS. If the database is null, the stored flag alone decides.
     */
    private void processLoginMns(String userId, String userPw) {
        Mi3Data.get().DatabaseCreate(getApplicationContext(), userId);
        boolean mnsNeed = Mi3Shared.getMnsNeed(getApplicationContext());
        if (mnsNeed || (Mi3Data.get().getDatabase() != null && (Mi3Data.get().getDatabase().selectCns() == null || Mi3Data.get().getDatabase().selectCns().size() == 0))) {
            mnsNeed = true;
        }
        if (!mnsNeed) {
            processLoginCns(userId, userPw, mFromStatus);
            return;
        } else {
            // Any old MNS client is disconnected and replaced, and the listener is set before
            // loginToMns so the result reaches onMnsLoginResult.
            try {
                if (getMnsClient() != null) {
                    getMnsClient().disconnect();
                }
                setMnsClient(new Mi3MnsClient());
                getMnsClient().setMnsClientListener(ActivityLogin.this);
                getMnsClient().loginToMns(userId, userPw);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Parses the push registration reply with Gson and stores the member id and receive flag; an
     * empty reply is ignored, and a failed registration is dropped without any message.
     */
    private PushcatUtil.onRegisterPushKeyListener mPushListener = new PushcatUtil.onRegisterPushKeyListener() {
        @Override
        public void onSuccess(String response) {
            Mi3Log.d("aSuc :: " + response);
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                JsonResultRegister jsonResult = new Gson().fromJson(response, JsonResultRegister.class);
                PushcatUtil.MyInfo.setMemberId(getApplicationContext(), jsonResult.getMemberId());
                PushcatUtil.MyInfo.setRecvOn(getApplicationContext(), jsonResult.getRecvOn());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFail(Exception e) {
            //태그등록 실패
        }
    };

    private View.OnClickListener mOnClickLogin = new View.OnClickListener() {
        // Starts a login from the form. The typed values are trimmed and lowercased with
        // Locale.ENGLISH, which avoids locale-specific case rules for letters such as i. An empty
        // ID or password moves focus to that field and shows a dialog. Otherwise the push token is
        // registered and the web login request is sent; its reply comes back in onRespanseResult
        // under request code 6.
        @Override
        public void onClick(View v) {
            mFromStatus = "1";
            if (mTimerLogin != null) {
                mTimerLogin.cancel();
            }
            // Both values are lowercased, so mixed-case input such as AbC1 is sent and stored as
            // abc1.
            mLastId = mEditID.getText().toString().toLowerCase(Locale.ENGLISH).trim();
            mLastPw = mEditPw.getText().toString().toLowerCase(Locale.ENGLISH).trim();

            if (mLastId.equalsIgnoreCase("")) {
                mEditID.requestFocus();
                Mi3Dialog.confirm(ActivityLogin.this, "아이디를 입력해 주세요.");
                return;
            }
            if (mLastPw.equalsIgnoreCase("")) {
                mEditPw.requestFocus();
                Mi3Dialog.confirm(ActivityLogin.this, "비밀번호를 입력해 주세요.");
                return;
            }
            mProgress.setVisibility(View.VISIBLE);
            String deviceToken = Mi3Shared.getDeviceToken(getApplicationContext());
            Mi3Log.e("deviceToken :: " + deviceToken);
            PushcatUtil.registerPushcat(Integer.toString(PushcatUtil.MyInfo.getMemberId(mActivity)), deviceToken, mLastId);

            if(Mi3WebHttpProtocol.getHttpProtocol(ActivityLogin.this) != null){
                String countryCode = Mi3Shared.getUserCountryCode(getApplicationContext());
                // With a country code stored, the form is hidden, so the saved ID replaces
                // whatever the field holds; the password still comes from the field.
                if(countryCode != null && countryCode.length() > 0){
                    mLastId = Mi3Shared.getUserId(getApplicationContext());
                }
                // The protocol takes the password first and the ID second. With no protocol
                // object, the else branch puts the form back and hides the spinner instead of
                // waiting for a reply.
                Mi3WebHttpProtocol.getHttpProtocol(ActivityLogin.this).userLogin(mLastPw, mLastId);
            }else{
                onLoginChange(true);
                mProgress.setVisibility(View.GONE);
            }
        }
    };

    private BroadcastReceiver mReceiverFinish = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            disableProgressDialog(30);
            finish();
        }
    };

    /**
     * Connects to the CNS server found in the per-user database for this ID and arms a 10-second
     * watchdog. Empty credentials or a missing CNS entry put the form back without a dialog. Any
     * exception during setup is caught below and treated as a network failure.
     */
    private void processLoginCns(String userId, String userPw, String status) {
        if (!userId.equalsIgnoreCase("") && !userPw.equalsIgnoreCase("")) {
            try {
                // Called with the stored user id rather than the userId argument.
                Mi3WebUtil.getTimeKey(getApplicationContext(), Mi3Shared.getUserId(getApplicationContext()));
                Mi3CnsInfo cns = Mi3CnsInfo.findCnsInfoByUserId(ActivityLogin.this, Mi3Data.get().getDatabase().selectCns(), userId);
                if (cns == null) {
                    mProgress.setVisibility(View.GONE);
                    onLoginChange(true);
                    return;
                }
                // Disconnects and clears the current CNS client before the listener is set and the
                // new connection starts; a failure here is printed and setup continues.
                try {
                    Mi3CnsClient.get(70).disconnect();
                    Mi3CnsClient.setNull(2);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                Mi3CnsClient.get(71).setCnsClientListener(ActivityLogin.this);
                Mi3Log.d("@@@@@@@@@@@@@@@@@@@@@@@@ cns 호출 합니다. @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ : "+cns.getHost());
                Mi3CnsClient.get(72).connectCns(getApplicationContext(), cns.getHost(), cns.getPort(), userId, userPw, status);

                // Cancels the CNS login if no result arrives within 10 seconds
                if (mTimerLogin != null) {
                    mTimerLogin.cancel();
                }
                mTimerLogin = new Timer();
                // TimerTask runs on the Timer's background thread, so view changes are posted with
                // runOnUiThread. On timeout, the next attempt is forced through MNS and the
                // primary CNS id is cleared. For example, a server that accepts the socket but
                // never replies gives the form back after 10 seconds, and processLoginMns then
                // sees the flag set to true.
                mTimerLogin.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mTimerLogin != null) {
                            mTimerLogin.cancel();
                        }
                        try {
                            Mi3CnsClient.get(70).disconnect();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        runOnUiThread(new RunnableFunctor() {
                            @Override
                            protected void execute() {
                                Mi3Log.d("@@@@@@@@@@@@@@@@@@@@@@@@  Cns 호출 캔슬 !! @@@@@@@@@@@@@@@@@@@@@@@@");
                                disableProgressDialog(16);
                                mProgress.setVisibility(View.GONE);
                                onLoginChange(true);
                                Mi3Shared.setMnsNeed(getApplicationContext(), true);
                                Mi3Shared.setPrimaryCnsId(getApplicationContext(), "");
                                Mi3Dialog.confirm(ActivityLogin.this, "네트워크 연결 상태가 원활하지 않습니다. \r\n다시 시도해 주세요.");
                            }
                        });
                    }
                }, 10000);
            } catch (Exception e) {
                // Recovery for a setup exception: the same steps as a timeout, except the primary
                // CNS id is left unchanged.
                e.printStackTrace();
                try {
                    Mi3CnsClient.get(70).disconnect();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                runOnUiThread(new RunnableFunctor() {
                    @Override
                    protected void execute() {
                        disableProgressDialog(17);
                        mProgress.setVisibility(View.GONE);
                        onLoginChange(true);
                        Mi3Shared.setMnsNeed(getApplicationContext(), true);
                        Mi3Dialog.confirm(ActivityLogin.this, "네트워크 연결 상태가 원활하지 않습니다. \r\n다시 시도해 주세요.");
                    }
                });
            }
        } else {
            // Reached when either value is empty; the form returns with no dialog.
            Mi3Log.e("processLogin Fail 1 : UserId " + userId);
            mProgress.setVisibility(View.GONE);
            onLoginChange(true);

        }
    }

    @Override
    public void onMnsLoginResult(final Mi3MnsClient mns, final boolean success, final Mi3CnsInfo cns) {

        runOnUiThread(new RunnableFunctor2<Boolean, Mi3CnsInfo>(success, cns) {
            @Override
            protected void execute() {
                boolean success = mP1;
                Mi3CnsInfo cns = mP2;
                if (cns == null) {
                    disableProgressDialog(14);
                    mProgress.setVisibility(View.GONE);
                    onLoginChange(true);
                    Mi3Dialog.confirm(ActivityLogin.this, "네트워크 연결 상태가 원활하지 않습니다. \r\n다시 시도해 주세요.");
                    return;
                }


                String userId = "";
                String userPw = "";
                if (success) {
                    userId = Mi3Shared.getUserId(getApplicationContext());
                    userPw = Mi3Shared.getUserPw(getApplicationContext());
                    processLoginCns(userId, userPw, mFromStatus);

                } else {
                    disableProgressDialog(15);
                    mProgress.setVisibility(View.GONE);
                    onLoginChange(true);
                    Mi3Dialog.confirm(ActivityLogin.this, "네트워크 연결 상태가 원활하지 않습니다. \r\n다시 시도해 주세요.");
                    return;
                }
            }
        });
    }

    @Override
    public void onCnsLoginResult(final Mi3CnsClient cns, final boolean success, String message) {
        if (mTimerLogin != null) {
            mTimerLogin.cancel();
        }
        Mi3Shared.setMnsNeed(getApplicationContext(), false);

        // On success, the follow-up requests are sent before leaving: extra server, buddy groups
        // (onBuddyGroupRecv then asks for members), blacklist, room alert list, alert config and
        // the robo list. ActivityTab2 then receives this intent's extras, and this screen
        // finishes.
        if (success) {
            Mi3Log.d("@@@@@@@@@@@@@@@@@@@@@@@@  CNS 로그인 성공 !! @@@@@@@@@@@@@@@@@@@@@@@@");
            disableProgressDialog(25);
            String userId = Mi3Shared.getUserId(getApplicationContext());
            Mi3Shared.setLastLogout(getApplicationContext(), 0);
            cns.requestExtraServer(userId);
            cns.requestBuddyGroup();

            Mi3CnsClient.get(73).sendPacket(Mi3CnsClient.buildBlackListRecv());
            Mi3CnsClient.get(74).sendPacket(Mi3CnsClient.get(172).buildRoomAlertList());
            Mi3CnsClient.get(75).sendPacket(Mi3CnsClient.get(173).buildAlertConfigRecv());
            Mi3CnsClient.get(76).requestRoboList();

            if (Mi3Shared.getForTheFirstTime1(getApplicationContext())) {
                Mi3Shared.setForTheFirstTime1(getApplicationContext(), false);
            }
            Mi3CnsClient.get(500).setRequestReservePending(true);


            disableProgressDialog(18);
            Intent intent = new Intent(this, ActivityTab2.class);
            intent.putExtras(getIntent());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Mi3Shared.setMnsNeed(getApplicationContext(), true);
            try {
                Mi3CnsClient.get(77).disconnect();
            } catch (Exception e) {
                Mi3Log.e(e.toString());
            }
            // The message decides the reply. Version shows nothing; network shows the
            // connection-error string; Password Faild shows the credential error; any other text
            // gets the generic retry message with the server text appended. The last two also set
            // reprocess.
            runOnUiThread(new RunnableFunctor1<String>(message) {
                @Override
                protected void execute() {
                    String notify = null;
                    disableProgressDialog(19);
                    String result = mP1;
                    boolean reprocess = false;
                    mProgress.setVisibility(View.GONE);
                    onLoginChange(true);
                    if (result.equals("Version")) {
                        notify = null;
                        reprocess = false;

                    } else {
                        if (result.equalsIgnoreCase("network")) {
                            notify = getString(R.string.network_connet_error);
                            reprocess = false;
                        } else if (result.equals("Password Faild")) {
                            notify = "아이디와 비밀번호가 올바르지 않습니다.";
                            reprocess = true;
                            Mi3Log.i(result);
                        } else {
                            notify = "로그인할 수 없습니다.\n다시 시도해 주세요." + "\n\n" + mP1;
                            reprocess = true;
                            Mi3Log.i(result);
                        }
                    }
                    // With reprocess set and a country code stored, a dialog with no back exit
                    // resets the whole local account instead of showing notify. The user id is
                    // read before removeSharedPreferences because preferences are wiped next.
                    // After the wipe, ActivityMain starts in a cleared task.
                    if (reprocess && Mi3Shared.getUserCountryCode(ActivityLogin.this).length() > 0) {
                        Mi3Dialog.noBackConfirm(ActivityLogin.this,
                                String.format("인증을 다시 설정 하세요  (%s)",
                                        mP1
                                ),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String userId = Mi3Shared.getUserId(ActivityLogin.this);
                                        Mi3Shared.removeSharedPreferences(getApplicationContext());
                                        Mi3Noti.get().cancelAllNoti(getApplicationContext());
                                        File uProfileImg = new File(getApplicationContext().getCacheDir(), userId + ".jpg");
                                        uProfileImg.delete();
                                        if (Mi3Data.get().getDatabase() != null) {
                                            Mi3Data.get().getDatabase().databseTableClear();
                                        }
                                        disableProgressDialog(26);
                                        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();

                                    }
                                });
                    } else if (notify != null) {
                        Mi3Dialog.confirm(ActivityLogin.this, notify);
                    }
                }
            });


        }

    }

    @Override
    public void onBuddyGroupRecv(Mi3CnsClient cns) {
        cns.requestBuddyMember();
    }

    /**
     * Builds the dialog on the UI thread with the title tinted in the point color. If one is
     * already showing it returns early, so repeated calls never stack dialogs. The false passed to
     * ProgressDialog.show is the indeterminate flag.
     */
    private void enableProgressDialog(final String msg) {
        runOnUiThread(new RunnableFunctor1<String>(msg) {
            @Override
            protected void execute() {
                SpannableString title = new SpannableString("미스리 메신저");
                title.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mi3PointColor)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        return;
                    }
                    mProgressDialog = ProgressDialog.show(ActivityLogin.this, title, mP1, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The type value is not read; every call dismisses and clears the dialog in the same way.
     * Setting the field to null lets enableProgressDialog create a fresh dialog next time.
     */
    private void disableProgressDialog(int type) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onLogoffByServer(Mi3CnsClient cnsClient, String reason, final String msg) {
        Mi3Log.d("onLogoffByServer가 떨어졌습니다!!");
        Mi3CnsClient.get(79).disconnect();
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disableProgressDialog(1);
                mTimerLogin.cancel();
                mProgress.setVisibility(View.GONE);
                onLoginChange(true);
                if (msg != null && msg.length() > 0) {
                    if (msg.equalsIgnoreCase("SERVER")) {
                        ServerLoginOutError(reason);
                    } else if (msg.equalsIgnoreCase("CLIENT")) {
                        if (Mi3Shared.getUserCountryCode(getApplicationContext()).length() > 0) {
                            Mi3Dialog.noBackConfirm(ActivityLogin.this,
                                    "다른 모바일 기존에서 로그인 되었습니다.\n인증을 다시 설정 하세요.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String userId = Mi3Shared.getUserId(ActivityLogin.this);
                                            Mi3Shared.removeSharedPreferences(getApplicationContext());
                                            Mi3Noti.get().cancelAllNoti(getApplicationContext());
                                            File uProfileImg = new File(getApplicationContext().getCacheDir(), userId + ".jpg");
                                            uProfileImg.delete();
                                            if (Mi3Data.get().getDatabase() != null) {
                                                Mi3Data.get().getDatabase().databseTableClear();
                                            }
                                            disableProgressDialog(27);
                                            Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();

                                        }
                                    });
                        } else {
                            ServerLoginOutError(reason);
                        }

                    } else if (msg.equalsIgnoreCase("USERDEL")) {
                        // The reset steps match those in onCnsLoginResult: read the user id, wipe
                        // preferences, notifications, cached profile image and tables, then
                        // restart ActivityMain in a cleared task.
                        Mi3Dialog.noBackConfirm(ActivityLogin.this,
                                "회원탈퇴된 사용자입니다.\n인증을 다시 설정 하세요.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String userId = Mi3Shared.getUserId(ActivityLogin.this);
                                        Mi3Shared.removeSharedPreferences(getApplicationContext());
                                        Mi3Noti.get().cancelAllNoti(getApplicationContext());
                                        File uProfileImg = new File(getApplicationContext().getCacheDir(), userId + ".jpg");
                                        uProfileImg.delete();
                                        if (Mi3Data.get().getDatabase() != null) {
                                            Mi3Data.get().getDatabase().databseTableClear();
                                        }
                                        disableProgressDialog(28);
                                        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                    }

                } else {
                    ServerLoginOutError(reason);
                }
            }
        });
    }

    /**
     * Without a country code, the saved ID and password are erased. With one and reason 3134, a
     * login starts again at once. performClick runs mOnClickLogin synchronously, so it reads the
     * fields before the next lines empty them. Notifications are cancelled in every case before
     * the logout dialog shows.
     */
    private void ServerLoginOutError(String reason) {
        if (Mi3Shared.getUserCountryCode(getApplicationContext()).length() <= 0) {
            Mi3Shared.setUserId(getApplicationContext(), "");
            Mi3Shared.setUserPw(getApplicationContext(), "");
        } else if (reason.equalsIgnoreCase("3134")) {
            mLogin.performClick();
        }
        mEditID.setText("");
        mEditPw.setText("");

        Mi3Noti.get().cancelAllNoti(getApplicationContext());
        Mi3Dialog.noBackConfirm(ActivityLogin.this, "서버의 요청으로 로그아웃 합니다.");
    }

    @Override
    public void onLogoutResult() {
    }

    @Override
    public void onLoginDuplicated(Mi3CnsClient cnsClient, final String connState) {
        if (mTimerLogin != null) {
            mTimerLogin.cancel();
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Mi3Dialog.yesno(ActivityLogin.this, "기존 접속을 끊으시겠습니까?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Mi3CnsClient.get(80).requestLogout(connState);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Mi3CnsClient.get(33).disconnect();
                        disableProgressDialog(23);
                        mProgress.setVisibility(View.GONE);
                        onLoginChange(true);
                    }
                });
            }
        });
    }

    @Override
    public void onCompleteLoginDuplicateCut(Mi3CnsClient cns) {
        Mi3Shared.setLastLoginTime(getApplicationContext(), 0L);
        final String userId = Mi3Shared.getUserId(getApplicationContext());
        final String userPw = Mi3Shared.getUserPw(getApplicationContext());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processLoginCns(userId, userPw, "1");
            }
        });
    }

    @Override
    public void onCnsSwitch(final Mi3CnsInfo cns) {
        final String userId = Mi3Shared.getUserId(getApplicationContext());
        final String userPw = Mi3Shared.getUserPw(getApplicationContext());
        Mi3Log.i("==========================================================");
        Mi3Log.i("접속 서버가 변경됩니다.");
        Mi3Log.i(String.format("cnsid:%s, host:%s, port:%s, country:%s", cns.getCnsId(), cns.getHost(), cns.getPort(), cns.getCountry()));
        Mi3Log.i("==========================================================");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String str = String.format("cnsid:%s, host:%s, port:%s, country:%s", cns.getCnsId(), cns.getHost(), cns.getPort(), cns.getCountry());

                processLoginCns(userId, userPw, "1");
            }
        });
    }

    /**
     * Toggles only the stored flag and the checkbox image; the field contents stay the same until
     * the next initLayout.
     */
    private View.OnClickListener mOnClickAutoLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Mi3Shared.getAutoLogin(getApplicationContext())) {
                Mi3Shared.setAutoLogin(getApplicationContext(), false);
                mPwSave.setBackgroundResource(R.drawable.checkbtn_off);
            } else {
                Mi3Shared.setAutoLogin(getApplicationContext(), true);
                mPwSave.setBackgroundResource(R.drawable.checkbtn_on);
            }
        }
    };

    /**
     * True gives idle mode: background color, logo and input form, with the form kept invisible
     * when a country code is stored. False gives loading mode: point-color background and intro
     * image, with logo and form hidden.
     */
    public void onLoginChange(boolean flag) {

        if (flag == true) {
            mMainLayout.setBackgroundColor(getResources().getColor(R.color.mi3BackgroundColor));
            mIntroImage.setVisibility(View.GONE);
            mLogoLayout.setVisibility(View.VISIBLE);
            mInputLayout.setVisibility(View.VISIBLE);
            if (Mi3Shared.getUserCountryCode(mActivity).length() != 0) {
                mInputLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            mMainLayout.setBackgroundColor(getResources().getColor(R.color.mi3PointColor));
            mIntroImage.setVisibility(View.VISIBLE);
            mLogoLayout.setVisibility(View.INVISIBLE);
            mInputLayout.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Blacklist results are not handled on the login screen.
     */
    @Override
    public void onBlackListDelResult(String reason) {

    }

    @Override
    public void onBlackListAddResult(String userId) {

    }

    @Override
    public void onBlackListRecvResult(String reason) {

    }

    /**
     * From here through onSearchUserResult, CNS events unrelated to logging in are accepted and
     * ignored, apart from onForceUpdateVersion and onUpdateVersion.
     */
    @Override
    public void onRequestAllEnd() {

    }

    @Override
    public void onBuddyMemberRecv(Mi3CnsClient cns, ArrayList<Mi3BuddyMember> members) {

    }

    @Override
    public void onBuddyMemberRecv(Mi3CnsClient cns, Mi3BuddyMember member) {

    }

    @Override
    public void onBuddyMemberStatusUpdate(Mi3CnsClient cns) {

    }

    /**
     * Always returns false without reading the list.
     */
    @Override
    public boolean onMsgRecv(Mi3CnsClient cns, ArrayList<Mi3Msg> msgs) {
        return false;
    }

    @Override
    public void onMsgProgress(Mi3CnsClient cns, String messageId, int readCount, int unreadCount, int totalCount) {

    }

    @Override
    public void onMsgRead(String messageId, String count) {

    }

    @Override
    public void onMsgRead2(ArrayList<Mi3Msg> msgs) {

    }

    @Override
    public void onBlockedListRecv(String reason) {

    }

    @Override
    public void onBlockedListAdd(String reason) {

    }

    @Override
    public void onBlockedListDel(String reason) {

    }

    @Override
    public void onGroupChatRoomListAlert(String result) {

    }

    @Override
    public void onToastMsg(String reason) {

    }

    @Override
    public void onAlertConfig(boolean founChat, boolean privateChat, boolean buddy, boolean request) {
    }

    @Override
    public void onReserveMsgAlert(String userId) {

    }

    @Override
    public void onRefreshMember() {

    }

    @Override
    public void onRecvMsgConfirm(String msgId) {

    }

    @Override
    public void onSendMsgConfirm(String msgId) {

    }

    @Override
    public void onTalkShake(String userId, String roomId) {

    }

    @Override
    public void onRoomUserList(String userId, String roomId) {

    }

    @Override
    public void onRoomUserIn(String reason, String reason2, String result) {

    }

    @Override
    public void onRoomUserOut(String reason, String reason2, String result) {

    }

    @Override
    public void onRoomAlert(String userId, String msg, boolean chatStatus) {

    }

    @Override
    public void onRoomMultiSelfOut(String roomId) {

    }

    @Override
    public void onAdRecvComplete() {

    }

    @Override
    public void onRoomKeyUpdate(String roomId, String userId) {

    }

    @Override
    public void onWithdraw_Public(String reason) {

    }

    @Override
    public void onWithdraw(int firstNumber) {
    }

    /**
     * Join events are ignored here; registration happens on other screens.
     */
    @Override
    public void onJoinInfo(Mi3CnsClient cns) {

    }

    @Override
    public void onJoinResult(Mi3CnsClient cns, int result) {

    }

    @Override
    public void onUserInfo(ArrayList<String> data) {

    }

    @Override
    public void onUserInfoModifyComplete(Mi3CnsClient cns) {

    }

    @Override
    public void onSearchUserResult(ArrayList<Mi3BuddyMember> arrayList) {

    }

    @Override
    public void onForceUpdateVersion(String version) {
        Mi3Shared.setServerVersion(getApplicationContext(), version);
        Mi3Version serverVersion = new Mi3Version().parse(version);
        Mi3Version clientVersion = new Mi3Version().parse(Mi3Version.getVersion());
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String cliVersion = pkgInfo.versionName;
            clientVersion = new Mi3Version().parse(cliVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (serverVersion.isGreate(clientVersion)) {
            disableProgressDialog(11);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    disableProgressDialog(13);
                    if (mTimerLogin != null) {
                        mTimerLogin.cancel();
                    }
                    mProgress.setVisibility(View.GONE);
                    onLoginChange(true);
                    mLogoLayout.setVisibility(View.VISIBLE);
                    Mi3Version.onGreatePopup(ActivityLogin.this, "net.renvidor.android");
                }
            });
        }

    }

    @Override
    public void onUpdateVersion(String ver) {

        Mi3Shared.setServerVersion(getApplicationContext(), ver);

        Mi3Version serverVer = new Mi3Version().parse(ver);
        Mi3Version clientVer = new Mi3Version().parse(Mi3Version.getVersion());
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String cliVersion = pkgInfo.versionName;
            clientVer = new Mi3Version().parse(cliVersion);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (serverVer.equlseGreate(clientVer) && serverVer.isMajor(clientVer)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    disableProgressDialog(23);
                    String msg = String.format("새로운 버전이 출시되었습니다.\n업데이트 하시겠습니까?");
                    Mi3Dialog.noBackConfirm(ActivityLogin.this, msg,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent mintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.renvidor.android"));
                                    startActivity(mintent);
                                    finish();
                                }

                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }
                    );

                }
            });
        }
    }

    @Override
    public void onRequestResult(int result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                disableProgressDialog(2);
                mProgress.setVisibility(View.GONE);
                onLoginChange(true);

            }
        });
    }

    @Override
    public void onRespanseResult(int Result, final Mi3WebHttpClientData clientData) {
        Mi3BufferContacts.getContacts().clearMember();
        switch (clientData.getRequestCode()) {
            case 6:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resultLogin(clientData);
                    }
                });
                break;
            case 6000 :
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mi3SocialLoginUtil.get().SuccesInfo(ActivityLogin.this, clientData, mInfo);
                    }
                });

               break;
        }
    }

    /**
     * Handles the web login reply by its code field. 1000 continues the login; 3003 and 3004 show
     * the wrong-password and unknown-ID dialogs; 3001, 3002 and any other code put the form back
     * without a message.
     */
    private void resultLogin(Mi3WebHttpClientData clientData) {
        String code = clientData.getParamValue("code");

        if (code.equals("1000")) {

            try {
                // The open database is closed here; processLoginMns reopens it for this user in
                // DatabaseCreate.
                if (Mi3Data.get().getDatabase() != null) {
                    Mi3Data.get().getDatabase().close(6);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String pdName = "";
            String autoOpen = "";
            String addOpen = "";
            String mailOpen = "";
            String name = "";
            String fileServer = "";

            Mi3Shared.setLastLogout(mActivity, 0);

            pdName = clientData.getParamValue("pbname");
            autoOpen = clientData.getParamValue("autoadd");
            addOpen = clientData.getParamValue("addok");
            mailOpen = clientData.getParamValue("pbmail");
            name = clientData.getParamValue("mname");
            // The member name arrives encrypted and is decrypted with HeartCrypt before it is
            // passed on.
            name = HeartCrypt.DecryptUTF(name);
            fileServer = clientData.getParamValue("fs");

            // Empty autoadd or addok values send the user to profile setup instead of the socket
            // login. Each flag passed on is true unless the value is exactly 0; for example pbname
            // 1 gives nameOpen true, and an empty pbmail also gives mailOpen true.
            if (autoOpen.equals("") || addOpen.equals("")) {
                disableProgressDialog(3);
                Intent intent = new Intent(getApplicationContext(), ActivityRegisterProfile.class);
                intent.putExtra("viewType", 3001);
                intent.putExtra("userId", mLastId);
                intent.putExtra("userPw", mLastPw);
                intent.putExtra("nameOpen", !pdName.equals("0"));
                intent.putExtra("autoOpen", !autoOpen.equals("0"));
                intent.putExtra("addOpen", !addOpen.equals("0"));
                intent.putExtra("mailOpen", !mailOpen.equals("0"));
                intent.putExtra("name", name);
                intent.putExtra("fileserver", fileServer);
                intent.putExtra("autoLogin", Mi3Shared.getAutoLogin(getApplicationContext()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                // The keyboard is hidden before the socket login hides the form. The credentials
                // are saved first because onMnsLoginResult and onCompleteLoginDuplicateCut read
                // them back from preferences.
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mEditID.getWindowToken(), 0);
                }
                Mi3Shared.setUserId(getApplicationContext(), mLastId);
                Mi3Shared.setUserPw(getApplicationContext(), mLastPw);
                disableProgressDialog(14);
                mProgress.setVisibility(View.GONE);
                processLoginMns(mLastId, mLastPw);
            }
        } else if (code.equals("3001")) {
            disableProgressDialog(4);
            if (mTimerLogin != null) {
                mTimerLogin.cancel();
            }
            mProgress.setVisibility(View.GONE);
            onLoginChange(true);
            delayHandlerProgress.removeCallbacksAndMessages(null);
        } else if (code.equals("3002")) {
            disableProgressDialog(5);
            if (mTimerLogin != null) {
                mTimerLogin.cancel();
            }
            mProgress.setVisibility(View.GONE);
            onLoginChange(true);
            delayHandlerProgress.removeCallbacksAndMessages(null);
        } else if (code.equals("3003")) {
            // 비밀번호가 틀림
            disableProgressDialog(6);
            if (mTimerLogin != null) {
                mTimerLogin.cancel();
            }
            mProgress.setVisibility(View.GONE);
            onLoginChange(true);
            Mi3Dialog.confirm(mActivity, "비밀번호가 틀렸습니다.");
            delayHandlerProgress.removeCallbacksAndMessages(null);
        } else if (code.equals("3004")) {
            // 미가입자
            disableProgressDialog(7);
            if (mTimerLogin != null) {
                mTimerLogin.cancel();
            }
            mProgress.setVisibility(View.GONE);
            onLoginChange(true);
            Mi3Dialog.confirm(mActivity, "등록된 아이디가 없습니다.");
            delayHandlerProgress.removeCallbacksAndMessages(null);
        } else {

            disableProgressDialog(8);
            if (mTimerLogin != null) {
                mTimerLogin.cancel();
            }
            mProgress.setVisibility(View.GONE);
            onLoginChange(true);
            delayHandlerProgress.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Empty; onCreate calls it before initLayout.
     */
    public void initData() {

    }
}
