/*
 * Runs the first-login screen, where a ViewFlipper switches between an ID/password form (child 0)
 * and a phone-verification entry (child 1), with social and web login buttons alongside. On the ID
 * tab the next button checks the input and sends a login request through the shared HTTP protocol
 * object. Replies come back through onRespanseResult and are routed by their own request code:
 * either to resultLogin, or to the social-login helper together with mInfo. resultLogin either
 * opens profile registration or saves the credentials and settings and moves on in a fresh task.
 * mInfo must be set by a social callback before its lookup reply arrives, because that reply is
 * finished with it.
 */
package net.renvidor.android.view.login.first;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kakao.auth.Session;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.RenvidorApplication;
import net.renvidor.android.R;
import net.renvidor.android.util.HeartCrypt;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.ad.NonLoginWebAcitivty;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.login.Mi3SocialInfomation;
import net.renvidor.android.view.login.Mi3SocialLoginUtil;
import net.renvidor.android.view.register.ActivityRegister;
import net.renvidor.android.view.register.first.ActivityFirstCynchonization;
import net.renvidor.android.view.register.first.ActivityFirstRegisterPhone;
import net.renvidor.android.view.register.first.ActivityRegisterProfile;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.register.first.intro.ActivityFirstIntro;
import net.renvidor.android.view.register.first.utility.StringFilter;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebConst;

/**
 * Acts as the single text watcher for both edit fields and as the receiver of HTTP replies for the
 * requests it sends.
 */
public class ActivityFirstLogin extends Activity implements TextWatcher, Mi3WebHttpResult {

    /**
     * Assigned in initData, so getResourcesColor and every click handler that passes mActivity
     * work only after initData has run.
     */
    private Activity mActivity;

    @BindView(R.id.activity_first_login_main)
    LinearLayout mLoginMainLayout;

    @BindView(R.id.activity_first_login_shodw)
    ImageView mLoginShadow;

    @BindView(R.id.activity_first_login_flipper_version)
    TextView mVersion;

    @BindView(R.id.activity_first_login_flipper_renvidor_id)
    EditText mIDEdit;

    @BindView(R.id.activity_first_login_flipper_renvidor_id_cancel)
    ImageView mIDCancel;

    @BindView(R.id.activity_first_login_flipper_renvidor_password)
    EditText mPwEdit;

    @BindView(R.id.activity_first_login_flipper_renvidor_password_cancel)
    ImageView mPWCancel;

    @BindView(R.id.activity_first_login_flipper_renvidor_register)
    TextView mRegister;

    @BindView(R.id.activity_first_register_profile_config_autoimg)
    ImageView mAuto;

    @BindView(R.id.activity_first_login_flipper)
    ViewFlipper mViewFlipper;

    @BindView(R.id.activity_first_login_missleeuser)
    Button TabUserBtn;

    @BindView(R.id.activity_first_login_phoneuser)
    Button TabPhoneUserBtn;

    @BindView(R.id.activity_first_login_phoneuser_shadow)
    ImageView TabPhoneUsershadow;

    @BindView(R.id.activity_first_login_nextbtn)
    Button mNextBtn;

    /**
     * True means the ID/password tab (flipper child 0) and false the phone tab (child 1). It
     * decides what the next button does and what its label reads.
     */
    boolean selectUser;
    /**
     * Starts true and flips on each tap of mAuto. It is passed to the profile screen or saved as
     * the auto-login setting once a reply comes back.
     */
    boolean autologin;

    /**
     * Captured at click time, lower-cased and trimmed, so the reply handler uses exactly the
     * values that were sent, even if the fields change while the request is in flight.
     */
    private String mLastId;
    private String mLastPw;

    /**
     * Holds the last social profile received, so that the reply to request code 6000 can be
     * completed with it.
     */
    private Mi3SocialInfomation mInfo;

    /**
     * Goes back to the intro screen instead of the previous activity. SINGLE_TOP reuses an intro
     * instance already on top, and finish removes this screen.
     */
    @Override
    public void onBackPressed() {

        final Intent intent = new Intent(mActivity, ActivityFirstIntro.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The order matters: views are bound before anything touches them, and initData runs before
     * initLayout because selectUserChang in initLayout reads selectUser (true, so the ID form
     * shows first).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initData();
        initLayout();
        initEvent();
        TabPhoneUserBtn.setTextColor(getResourcesColor(R.color.groupMainTextColor));
        // Asks the keyboard to open in English mode, matching the alphanumeric-only ID filter.
        mIDEdit.setPrivateImeOptions("defaultInputmode=english;");
        // Tapping empty background dismisses the keyboard.
        mLoginMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
            }
        });

        setStatusBarColor();

    }

    /**
     * setStatusBarColor only takes effect when the window draws the system bar backgrounds and is
     * not translucent, so both flags are set first.
     */
    public void setStatusBarColor() {

        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(getResources().getColor(R.color.mi3StatusBarColor));

    }

    /**
     * Resolves a colour resource through mActivity, so it needs initData to have run.
     */
    private int getResourcesColor(int color){

        return mActivity.getResources().getColor(color);
    }

    private void initData(){

        mActivity = this;
        selectUser = true;
        autologin = true;

    }

    private void initLayout(){

        // Failures while setting the shadow drawables are printed and ignored, so the rest of the
        // layout still gets set up.
        try{
            mLoginShadow.setBackgroundResource(R.drawable.bar_shadow_down);
            TabPhoneUsershadow.setBackgroundResource(R.drawable.bar_shadow);
        }catch( Exception e ){
            e.printStackTrace();

        }

        // Underlines the whole sign-up label, from index 0 to its length, so it looks like a link.
        SpannableString content = new SpannableString("회원 가입");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mRegister.setText(content);

        // Shows the installed version name. On failure the label keeps its layout text.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersion.setText(packageInfo.versionName);
        } catch (Exception e) {
        }

        // Brings the flipper and button label in line with the initial selectUser value.
        selectUserChang();

        // Filters run in array order, each on the output of the one before: non-alphanumeric
        // characters are dropped first, then the text is capped at 10 characters, then the byte
        // and space checks apply.
        StringFilter stringFilter = new StringFilter(this);
        //id 길이 제한, 값 제한, 공백체크
        InputFilter[] idfilter = new InputFilter[]{
                stringFilter.allowAlphanumeric, // 특수기호 삭제
                new InputFilter.LengthFilter(10), // 길이 10 글자 제한
                stringFilter.idMaxByte,
                stringFilter.spaceCheck//  공백 체크
        };
        // The filters also apply to text set from code, such as the ID set in onActivityResult.
        mIDEdit.setFilters(idfilter);

        //pw 제한
        InputFilter[] passwordfilter = new InputFilter[]{
                new InputFilter.LengthFilter(12), // 길이 12 글자 제한
                stringFilter.pwMaxByte,
                stringFilter.spaceCheck // 공백 체크
        };
        // Passwords are capped at 12 characters by the length filter before the byte and space
        // checks.
        mPwEdit.setFilters(passwordfilter);

        // Clear icons stay hidden until afterTextChanged finds text in their field.
        mIDCancel.setVisibility(View.GONE);
        mPWCancel.setVisibility(View.GONE);
    }

    private void initEvent(){

        // Emptying the field also fires afterTextChanged, which would hide the icon anyway; focus
        // goes back to the field so typing can resume.
        mIDCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIDEdit.setText("");
                mIDEdit.requestFocus();
                mIDCancel.setVisibility(View.GONE);
            }
        });

        mPWCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwEdit.setText( "" );
                mPwEdit.requestFocus();
                mPWCancel.setVisibility(View.GONE);
            }
        });

        // One watcher serves both fields, so every change re-checks both clear icons.
        mIDEdit.addTextChangedListener(this);
        mPwEdit.addTextChangedListener(this);

        // Toggles the auto-login flag and swaps the checkbox image to match.
        mAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autologin = autologin ? false : true;
                if( autologin ){
                    mAuto.setImageResource(R.drawable.checkbtn_on);
                }else{
                    mAuto.setImageResource(R.drawable.checkbtn_off);
                }

            }
        });

        // On the ID tab this checks the input and sends the login; on the phone tab it only opens
        // phone registration.
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                if( selectUser ){

                    //로그인 아이디
                    mLastId = mIDEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();
                    mLastPw = mPwEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();
                    mLastPw = mLastPw.toLowerCase();
                    // matches() requires the whole ID to be 3 to 12 lowercase letters or digits.
                    // For example "ab" fails, while "ABC12" passes because it was lowered to
                    // "abc12" first.
                    Pattern patternLogin = Pattern.compile("[0-9a-z]{3,12}");
                    Matcher match = patternLogin.matcher(mLastId);


                    if (mLastId.equalsIgnoreCase("")) {
                        Mi3Dialog.confirm(mActivity,"아이디를 입력해 주세요.");
                        return;

                    } else if(!match.matches()){

                        Mi3Dialog.confirm(mActivity,"아이디는 3~12 글자 영문자, 숫자만 사용해야 합니다.");
                        return;
                    }

                    // Length 3 or less is rejected, so "abc" gets the minimum-length dialog and
                    // "abcd" passes.
                    if( mLastPw.equalsIgnoreCase( "" ) ){
                        Mi3Dialog.confirm(mActivity,"비밀번호를 입력해 주세요.");
                        return;

                    }else if( mLastPw.length() <= 3 ){

                        Mi3Dialog.confirm(mActivity,"비밀번호는 4이상 입력되어야 합니다.");
                        return;

                    }else if( mLastPw.length() > 12 ){

                        Mi3Dialog.confirm(mActivity,"비밀번호는 12이하로 입력되어야 합니다.");
                        return;

                    }

                    if( mLastPw.equalsIgnoreCase( "" ) ){

                        Mi3Dialog.confirm(mActivity,"비밀번호를 입력해 주세요.");
                        return;
                    }

                    // If no protocol object is available nothing is sent and no message appears.
                    // The password goes first and the ID second, and the reply arrives in
                    // onRespanseResult.
                    if( Mi3WebHttpProtocol.getHttpProtocol(mActivity) != null ){
                        Mi3WebHttpProtocol.getHttpProtocol(mActivity).userLogin( mLastPw, mLastId);
                    }


                }else{

                    // viewType 101 tells the phone registration screen which flow to run.
                    Intent intent = new Intent(getApplicationContext(), ActivityFirstRegisterPhone.class);
                    intent.putExtra("viewType", 101);
                    startActivity(intent);

                }
            }
        });

        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( getApplicationContext(), ActivityRegister.class);
                startActivity(intent);
            }
        });

        TabPhoneUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUser = false;
                selectUserChang();
                TabUserBtn.setTextColor(getResourcesColor(R.color.groupMainTextColor));
                TabPhoneUserBtn.setTextColor(getResourcesColor(R.color.groupSubTextColor));
            }
        });

        TabUserBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectUser = true;
                selectUserChang();
                TabUserBtn.setTextColor(getResourcesColor(R.color.groupSubTextColor));
                TabPhoneUserBtn.setTextColor(getResourcesColor(R.color.groupMainTextColor));
            }
        });
    }

    /**
     * The keyboard is hidden only when a view has focus, because its window token is needed.
     */
    private void hideKeyBoard(){

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if( getCurrentFocus() != null ){
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * Switches the flipper child and the next-button label to match selectUser, hiding the
     * keyboard first.
     */
    private void selectUserChang(){

        hideKeyBoard();

        if( selectUser ){
            mViewFlipper.setDisplayedChild(0);
            mNextBtn.setText( "로그인" );

        }else{

            mViewFlipper.setDisplayedChild(1);
            mNextBtn.setText( "인증" );
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Trimming means a field holding only spaces counts as empty, so its clear icon stays hidden.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if(mIDEdit.getText().toString().trim().equals("")){

            mIDCancel.setVisibility(View.GONE);
        }else{

            mIDCancel.setVisibility(View.VISIBLE);
        }

        if(mPwEdit.getText().toString().trim().equals("")){
            mPWCancel.setVisibility(View.GONE);
        }else{
            mPWCancel.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Routing uses the request code carried by the client data, not the command argument. Code 6
     * goes to resultLogin on the calling thread, code 6000 is posted to the UI thread for the
     * social helper, and other codes are ignored.
     */
    @Override
    public void onRespanseResult(int command, final Mi3WebHttpClientData clinetData) {

        final int requestCode = clinetData.getRequestCode();

        if( requestCode == 6 ){

            Mi3Log.d( "로그인 응답  - 1" );
            resultLogin( clinetData );

        }else if( requestCode == 6000 ){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Mi3SocialLoginUtil.get().SuccesInfo(ActivityFirstLogin.this, clinetData, mInfo);
                }
            });

        }

    }

    @Override
    public void onRequestResult(int command) {

    }

    /**
     * Only code "1000" continues the login; "3003" and "3004" show their server-error strings, and
     * any other code does nothing.
     */
    private void resultLogin( Mi3WebHttpClientData clinetData ){

        final String code       = clinetData.getParamValue( "code" );
        hideKeyBoard();

        Mi3Log.d( "result code :: " + code );

        if (code.equals("1000")) {

            final String pbname     = clinetData.getParamValue( "pbname" );
            final String autoadd    = clinetData.getParamValue( "autoadd" );
            final String addok      = clinetData.getParamValue( "addok" );
            final String pbmail     = clinetData.getParamValue( "pbmail" );
            String userNamePure    = clinetData.getParamValue( "mname" );
            // The display name arrives encrypted and is decrypted before it is passed on or
            // stored.
            final String name       = HeartCrypt.DecryptUTF(userNamePure);
            final String fileserver = clinetData.getParamValue( "fs" );

            // 프로필 화면 이동
            if( autoadd.equals("") || addok.equals("") ){

                Intent intent = new Intent(getApplicationContext(), ActivityRegisterProfile.class);
                intent.putExtra( "viewType", 3001);

                intent.putExtra( "userId", mLastId);
                intent.putExtra( "userPw", mLastPw);

                intent.putExtra( "nameOpen", pbname.equals("0") ? false : true);
                intent.putExtra( "autoOpen", autoadd.equals("0") ? false : true);
                intent.putExtra( "addOpen", addok.equals("0") ? false : true);
                intent.putExtra( "mailOpen", pbmail.equals("0") ? false : true);
                intent.putExtra( "name", name);
                intent.putExtra( "fileserver", fileserver);
                intent.putExtra( "autoLogin", autologin);
                // NEW_TASK with CLEAR_TASK empties the back stack, so back will not return to this
                // login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }else{

                // Otherwise the credentials and settings are saved. The country code is reset to
                // empty, and the friend flags become true only for an exact "1".
                Mi3Shared.setUserId(mActivity, mLastId);
                Mi3Shared.setUserPw(mActivity, mLastPw);

                Mi3Shared.setUserName(mActivity, name);
                Mi3Shared.setAutoLogin(mActivity, autologin);
                Mi3Shared.setUserCountryCode(mActivity, "");

                Mi3Shared.setUserFriendAuto(mActivity, autoadd.equals("1"));        //해당 사용자 친구 자동 추가 여부
                Mi3Shared.setUserFriendAdd(mActivity, addok.equals("1"));          //친구 추가 승인 여부

                Intent intent;
                // Reads back the flag just stored to pick the next screen: the sync screen when
                // friends are added automatically, the login screen otherwise. Both get "first"
                // set to 1.
                if (Mi3Shared.getUserFriendAuto(mActivity)) {
                    intent = new Intent(mActivity, ActivityFirstCynchonization.class);
                } else {
                    intent = new Intent(mActivity, ActivityLogin.class);
                }
                intent.putExtra("first", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }
        }else if (code.equals("3001")) {
        } else if (code.equals("3002")) {
        } else if (code.equals("3003")) {
            Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_3003));
        } else if (code.equals("3004")) {
            Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_3004_2));
        }
    }

    /**
     * Once the social profile comes back, it is kept in mInfo before its key is looked up, so the
     * 6000 reply can complete it.
     */
    @OnClick(R.id.first_kakao_per)
    void onClickKakao_perform () {

        Mi3SocialLoginUtil.get().startKakaoLogin(this, new Mi3SocialLoginUtil.SocailListener() {
            @Override
            public void onRecvSocailData(Mi3SocialInfomation info) {

                mInfo = info;

                if( Mi3WebHttpProtocol.getHttpProtocol(ActivityFirstLogin.this) != null ){
                    Mi3WebHttpProtocol.getHttpProtocol(ActivityFirstLogin.this).socialinfosearch(info.getKey());
                }

            }
        });

    }

    /**
     * Same flow as the Kakao button, using the Naver login helper.
     */
    @OnClick(R.id.first_naver_per)
    void onClickNaver_perform () {

        Mi3SocialLoginUtil.get().startNaverLogin(this, new Mi3SocialLoginUtil.SocailListener() {
            @Override
            public void onRecvSocailData(Mi3SocialInfomation info) {

                mInfo = info;

                if( Mi3WebHttpProtocol.getHttpProtocol(ActivityFirstLogin.this) != null ){
                    Mi3WebHttpProtocol.getHttpProtocol(ActivityFirstLogin.this).socialinfosearch(info.getKey());
                }

            }
        });

    }

    /**
     * Opens the web login page, using the development URL when debugMode is set. The request code
     * 3001 is what onActivityResult checks for.
     */
    @OnClick(R.id.first_apple_per)
    void onClickApple_perform () {

        Intent intent = new Intent(this, NonLoginWebAcitivty.class);
        intent.putExtra("login", "apple");

        if( !RenvidorApplication.getApp().debugMode ){
            intent.putExtra("target_url", Mi3WebConst.FINANCE_URL_APPLE_LOGIN);
        }else{
            intent.putExtra("target_url", Mi3WebConst.FINANCE_URL_APPLE_LOGIN_DEV);
        }

        startActivityForResult(intent, 3001);

    }

    /**
     * The Kakao session gets the first chance to consume the result; if it handles it, nothing
     * else runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if( requestCode == 3001 ){

            // On result 100 the returned ID and password are put in the fields, and performClick
            // runs the same checks and login as a manual tap. This depends on the current tab, so
            // the phone tab would open phone registration instead.
            if( resultCode == 100 ){

                String id = data.getStringExtra("uid");
                String pw = data.getStringExtra("pwd");

                mIDEdit.setText( id );
                mPwEdit.setText( pw );
                mNextBtn.performClick();

            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Releases the social login helpers along with this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Mi3SocialLoginUtil.get().onDestroyKakao();
        Mi3SocialLoginUtil.get().onDestroyNaver();
    }
}
