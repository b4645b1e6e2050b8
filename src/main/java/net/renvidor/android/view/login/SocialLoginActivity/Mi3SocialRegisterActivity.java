/*
 * Collects an ID and password to finish a social-login sign-up, checks both fields as they are
 * typed, and sends a registration request. The two text watchers each mark their own field with
 * helper text and read the other field's helper text. The submit button's tint is their shared
 * state: RED means both fields passed, GRAY means not. Submitting also needs the consent animation
 * toggled forward, then builds the member info from the fields and intent extras and starts the
 * progress animation. Once the response callback stores a code, the progress animation's listener
 * passes code and info on when the animation repeats or ends.
 */
package net.renvidor.android.view.login.SocialLoginActivity;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.view.login.Mi3SocialInfomation;
import net.renvidor.android.view.login.Mi3SocialLoginUtil;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.register.first.utility.StringFilter;

@SuppressWarnings("ALL")
public class Mi3SocialRegisterActivity extends AppCompatActivity implements Mi3WebHttpResult {

    @BindView(R.id.social_lottie)
    LottieAnimationView Lottie_userConsent;

    @BindView(R.id.social_lottie_s)
    LottieAnimationView LottieView_userSelect;

    @BindView(R.id.lottie_progress)
    LottieAnimationView LottieView_progress;

    @BindView(R.id.social_renvidor_id)
    TextInputLayout renvidorID;

    @BindView(R.id.social_renvidor_pw)
    TextInputLayout renvidorPW;

    @BindView(R.id.social_sucess_button)
    MaterialButton succesButton;


    /**
     * Built anew on each accepted submit and read later by the progress listener, so it holds the
     * values from the most recent submit.
     */
    Mi3SocialInfomation mInfo;

    /**
     * Null until a 6001 response arrives. The progress listener tests it with TextUtils.isEmpty,
     * so an empty code counts as absent.
     */
    private String cCode;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi3_social_register);
        ButterKnife.bind(this);


        String cer = getIntent().getStringExtra("cer");
        String email = getIntent().getStringExtra("email");
        String ad = getIntent().getStringExtra("ad");

        onLottieSetting();
        settingID();
        settingPW();
        // The submit tint starts GRAY, so submit is refused until a watcher turns it RED.
        succesButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));

        // Returning false lets the scroll view still handle the touch. The keyboard is hidden on
        // every touch, scroll drags included.
        findViewById(R.id.socail_scorll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return  false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. Only the positive button gets a listener, and it leaves the page
        // through onback.
        Mi3Dialog.yesno(Mi3SocialRegisterActivity.this, "회원가입이 완료되지않았습니다.\n이 페이지를 나가시겠습니까?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onback();
            }
        },null);
    }

    void onback(){
        // Calls the superclass directly, so leaving does not pass through the override and show
        // the dialog again.
        super.onBackPressed();
    }



    @OnClick(R.id.socail_renvidor_login)
    void logiinView(){
        // Goes through the overridden onBackPressed, so this link shows the same leave dialog.
        onBackPressed();

    }

    @OnClick(R.id.register_rule)
    void rule_use(){
        onWebDialog();
    }

    private void onLottieSetting(){
        // Alpha 200 of 255 gives a semi-opaque gray overlay. Consuming every touch keeps the form
        // behind it from reacting while a request runs.
        LottieView_progress.setBackgroundColor(Color.argb(200,187,187,187));
        LottieView_progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        LottieView_progress.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs both at the natural end and through cancel. Registration completes only if
                // the response code has arrived; otherwise the overlay is just hidden.
                if(!TextUtils.isEmpty(cCode)){
                    Mi3SocialLoginUtil.get().SuccesRegister(Mi3SocialRegisterActivity.this, cCode,mInfo);
                }
                // Hiding after the possible hand-off removes the touch-blocking overlay in both
                // cases.
                LottieView_progress.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Lottie's animator sends no end after a cancel, as Android's animators do.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each loop checks for the code. Once the code is set, cancelling stops the loop
                // and reaches onAnimationEnd through onAnimationCancel.
                if(!TextUtils.isEmpty(cCode)){
                    LottieView_progress.cancelAnimation();
                }
            }
        });

        // Speed doubles as a toggle. It starts at -1, and each click flips its sign and plays the
        // animation if it is idle. One click gives 1, which sucessButton reads as consent given; a
        // second click plays it back and leaves -1.
        Lottie_userConsent.setSpeed(-1);
        Lottie_userConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Lottie_userConsent.setSpeed(-1*Lottie_userConsent.getSpeed());
                if(!Lottie_userConsent.isAnimating()){
                    Lottie_userConsent.playAnimation();
                }
            }
        });

        // Same toggle. A positive speed later becomes ad "1" in the request, and a negative one
        // becomes "0".
        LottieView_userSelect.setSpeed(-1);
        LottieView_userSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LottieView_userSelect.setSpeed(-1*LottieView_userSelect.getSpeed());
                if(!LottieView_userSelect.isAnimating()){
                    LottieView_userSelect.playAnimation();
                }
            }
        });
    }

    private void onWebDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Mi3SocialRegisterActivity.this);

        final WebView wv = new WebView(this);
        // Starts on the terms page, matching the tab that starts red.
        wv.loadUrl("http://www.app-portal.example/help/faq/agreement_guide.html");
        // Loading the URL in the same view and returning true keeps followed links inside the
        // dialog instead of handing them to an outside browser.
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        builder.setView(wv);
        builder.setNegativeButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        LinearLayout layout = new LinearLayout(this);
        final MaterialButton acbuse = new MaterialButton(this);
        final MaterialButton acbinfo = new MaterialButton(this);

        // Equal weights with full width split the title row evenly between the two tabs.
        acbuse.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        acbinfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Removing the background leaves text-only buttons, so the text color alone marks the
        // selected tab.
        acbuse.setBackgroundResource(0);
        acbinfo.setBackgroundResource(0);

        acbuse.setText("이용약관");
        acbuse.setTextColor(Color.RED);
        acbinfo.setText("개인정보 취급방침");
        acbinfo.setTextColor(Color.BLACK);

        // Each tab reloads the view with its page and swaps colors: red for the page shown, black
        // for the other.
        acbuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wv.loadUrl("http://www.app-portal.example/help/faq/agreement_guide.html");
                acbuse.setTextColor(Color.RED);
                acbinfo.setTextColor(Color.BLACK);
            }
        });

        acbinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wv.loadUrl("http://www.app-portal-policy.example/help/faq/individual_policy.html");
                acbinfo.setTextColor(Color.RED);
                acbuse.setTextColor(Color.BLACK);
            }
        });

        layout.addView(acbuse);
        layout.addView(acbinfo);

        // The button row replaces the dialog title, so the tabs sit above the web content.
        builder.setCustomTitle(layout);
        builder.show();
    }

    private void settingID(){
        // The counter shows a maximum of 10, matching the LengthFilter below.
        renvidorID.setCounterEnabled(true);
        renvidorID.setCounterMaxLength(10);

        StringFilter filter = new StringFilter(this);
        // Filters run in array order on each edit. LengthFilter caps the text at 10 characters,
        // and the StringFilter members add their own limits.
        InputFilter[] filterArr = new InputFilter[]{ filter.allowAlphanumeric, new InputFilter.LengthFilter(10), filter.idMaxByte, filter.spaceCheck };
        renvidorID.getEditText().setFilters(filterArr);

        renvidorID.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needs at least 3 characters. Reserved prefixes are then checked in order: "mi3",
                // "adenet", "renvidor". For example, "mi3abc" is rejected and "abc12" is accepted.
                if(s.length() > 2){
                    // Lowercasing makes the prefix checks case-insensitive, so an ID written in
                    // capitals is rejected the same way.
                    String txt = s.toString().toLowerCase();
                    if(txt.length() < 3 || !txt.substring(0, 3).equals("mi3")){
                        if(txt.length() < 6 || !txt.substring(0, 6).equals("adenet")){
                            if(txt.length() < 8 || !txt.substring(0, 8).equals("renvidor")){
                                // Acceptance sets the helper text "적정", the exact value the
                                // password watcher looks for before it enables submit.
                                renvidorID.setBoxStrokeColor(Color.rgb(0,98,0));
                                renvidorID.setHintTextColor(ColorStateList.valueOf(Color.rgb(0,98,0)));
                                renvidorID.setHelperText("적정");

                                // Turns RED only if the password already shows one of the three
                                // strength labels. Otherwise the tint is left as it was.
                                if(renvidorPW.getHelperText().equals("낮음") ||renvidorPW.getHelperText().equals("적정") ||renvidorPW.getHelperText().equals("높음") ){
                                    succesButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                                }
                            }else{
                                // A rejected ID loses "적정", so the password watcher will no longer
                                // enable submit, and the tint goes GRAY here.
                                renvidorID.setHelperText("3자리 이상 입력해주세요.");
                                renvidorID.setError("renvidor로 시작하는 아이디는 사용할 수 없습니다.");
                                succesButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));

                            }

                        }else{
                            renvidorID.setHelperText("3자리 이상 입력해주세요.");
                            renvidorID.setError("adenet로 시작하는 아이디는 사용할 수 없습니다.");
                            succesButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));

                        }

                    }else{
                        renvidorID.setHelperText("3자리 이상 입력해주세요.");
                        renvidorID.setError("mi3로 시작하는 아이디는 사용할 수 없습니다.");
                        succesButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                    }

                }else{
                    // Two or fewer characters get neutral gray styling and disable submit.
                    succesButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                    renvidorID.setBoxStrokeColor(Color.rgb(170,170,170));
                    renvidorID.setHintTextColor(ColorStateList.valueOf(Color.rgb(170,170,170)));
                    renvidorID.setHelperText("3자리 이상 입력해주세요.");
                }
            }
        });
    }

    private void settingPW(){
        // The toggle icon lets the user reveal the password text.
        renvidorPW.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);

        renvidorPW.setCounterEnabled(true);
        // The maximum of 12 matches the LengthFilter and the {4,12} bounds in both patterns, so a
        // 12-character match is the longest possible.
        renvidorPW.setCounterMaxLength(12);

        // This starting hint is restored by every watcher branch that rejects the input.
        renvidorPW.setHelperText("4자리 이상 숫자 & 문자 조합 ");
        renvidorPW.setHelperTextColor(ColorStateList.valueOf(Color.DKGRAY));

        StringFilter filter = new StringFilter(this);
        InputFilter[] filterArr = new InputFilter[]{ new InputFilter.LengthFilter(12),filter.pwMaxByte, filter.spaceCheck };
        renvidorPW.getEditText().setFilters(filterArr);

        renvidorPW.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = s.toString();
                // An empty field clears the error, returns to the starting hint and disables
                // submit.
                if(txt.length() == 0){
                    renvidorPW.setError(null);
                    renvidorPW.setHelperText("4자리 이상 숫자 & 문자 조합 ");
                    renvidorPW.setHelperTextColor(ColorStateList.valueOf(Color.rgb(0,98,0)));
                    renvidorPW.setHintTextColor(ColorStateList.valueOf(Color.rgb(0,98,0)));
                    renvidorPW.setBoxStrokeColor(Color.rgb(0,98,0));
                    succesButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                }else if(txt.length() <= 3){
                    renvidorPW.setHelperText("4자리 이상 숫자 & 문자 조합 ");
                    renvidorPW.setError("불가 (4자리 이상 설정해주세요.)");
                    succesButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));

                }else{
                    // letters + digits + special characters
                    Pattern pattern3 = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])(?=.*[\\-\\[\\]!@#$%^&*()_=\\\\[\\\\]{};':\\\"\\\\\\\\|,.<>\\\\/?~`])[A-Za-z[0-9]\\-\\[\\]!@#$%^&*()_=\\\\[\\\\]{};':\\\"\\\\\\\\|,.<>\\\\/?~`]{4,12}$");
                    Matcher password3 = pattern3.matcher(txt);
                    // A letter-digit-special match rates "높음" at the 12-character cap and "적정"
                    // below it.
                    if(password3.find()){
                        if(txt.length() == 12){
                            renvidorPW.setHelperText("높음");
                            renvidorPW.setHelperTextColor(ColorStateList.valueOf(Color.rgb(0,98,0)));
                            renvidorPW.setHintTextColor(ColorStateList.valueOf(Color.rgb(0,98,0)));
                            renvidorPW.setBoxStrokeColor(Color.rgb(0,98,0));
                            // Submit turns RED only when the ID watcher has also accepted the ID,
                            // mirroring the ID watcher's check.
                            if(TextUtils.equals("적정", renvidorID.getHelperText())){
                                succesButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                            }
                        }else{
                            renvidorPW.setHelperText("적정");
                            // Blue marks the middle rating; the 12-character top rating is green
                            // and the letter-digit rating is amber.
                            renvidorPW.setHelperTextColor(ColorStateList.valueOf(Color.BLUE));
                            renvidorPW.setHintTextColor(ColorStateList.valueOf(Color.BLUE));
                            renvidorPW.setBoxStrokeColor(Color.BLUE);
                            if(TextUtils.equals("적정", renvidorID.getHelperText())){
                                succesButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                            }
                        }



                    }else{
                        // letters + digits only
                        Pattern pattern2 = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z[0-9]]{4,12}$");
                        Matcher password2 = pattern2.matcher(txt);
                        // Without special characters, letters plus digits rate "낮음". For example,
                        // "abc1" lands here, while "abcd" has no digit and falls to the error
                        // below.
                        if(password2.find()){
                            renvidorPW.setHelperText("낮음");
                            renvidorPW.setHelperTextColor(ColorStateList.valueOf(Color.rgb(177,137,4)));
                            renvidorPW.setHintTextColor(ColorStateList.valueOf(Color.rgb(177,137,4)));
                            renvidorPW.setBoxStrokeColor(Color.rgb(177,137,4));
                            if(TextUtils.equals("적정", renvidorID.getHelperText())){
                                succesButton.setBackgroundTintList(ColorStateList.valueOf(Color.RED));
                            }
                        }else{
                            // Failing both patterns keeps the basic hint, shows an error and
                            // disables submit.
                            renvidorPW.setHelperText("4자리 이상 숫자 & 문자 조합 ");
                            renvidorPW.setError("불가 (문자 + 숫자 + 특수문자 조합으로 설정하세요.)");
                            succesButton.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
                        }
                    }
                }

            }
        });
    }

    @OnClick(R.id.social_sucess_button)
    void sucessButton(){
        // The checks run in order: both fields accepted (RED tint), consent toggled forward (speed
        // exactly 1), then ID and password must differ.
        if(succesButton.getBackgroundTintList().getDefaultColor() == Color.RED){
            // The speed is exactly 1 only after an odd number of clicks on the consent animation.
            if(Lottie_userConsent.getSpeed() == 1){

                // Comparison is made on the lowercased values, as both are lowercased below.
                if(renvidorID.getEditText().getText().toString().toLowerCase().equals(renvidorPW.getEditText().getText().toString().toLowerCase())){
                    // For example, ID "Abc12" with password "abc12" is refused here.
                    Mi3Dialog.confirm(Mi3SocialRegisterActivity.this, "아이디와 동일한비밀번호는 사용 할 수 없습니다.");
                }else{
                    // The overlay starts before the request so input stays blocked while it runs.
                    // Its listener later finishes the sign-up.
                    LottieView_progress.setVisibility(View.VISIBLE);
                    LottieView_progress.playAnimation();

                    Mi3WebHttpProtocol hp = Mi3WebHttpProtocol.getHttpProtocol(this);
                    if(hp != null){
                        // Both values are sent lowercased, the same form used in the comparison
                        // above.
                        String mid = renvidorID.getEditText().getText().toString().toLowerCase();
                        String mpw = renvidorPW.getEditText().getText().toString().toLowerCase();
                        String ad;
                        if(LottieView_userSelect.getSpeed() > 0){
                            ad = "1";
                        }else{
                            ad = "0";
                        }

                        // A new info object per submit replaces any earlier one the progress
                        // listener would otherwise read.
                        mInfo = new Mi3SocialInfomation();
                        mInfo.setAd(ad);
                        mInfo.setRenvidorID(mid);
                        mInfo.setRenvidorPW(mpw);


                        String cer = getIntent().getStringExtra("cer");
                        String email = getIntent().getStringExtra("email");
                        String nick = getIntent().getStringExtra("nick");

                        // Extras are copied only when non-empty, so a missing extra leaves that
                        // info field as the new object has it.
                        if(!TextUtils.isEmpty(cer)){
                            mInfo.setKey(cer);
                        }

                        if(!TextUtils.isEmpty(email)){
                            mInfo.setEmail(email);
                        }

                        if(!TextUtils.isEmpty(nick)){
                            mInfo.setNickName(nick);
                        }
                        // Sends the request; the result comes back through onRespanseResult.
                        Mi3WebHttpProtocol.getHttpProtocol(this).socialregister(mInfo);
                    }
                }
            }else{
                Toast.makeText(getApplicationContext(), "이용약관동의가 필요합니다.", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "모든 정보를 입력해주세요.", Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    public void onRequestResult(int memberInfo) {

    }

    @Override
    public void onRespanseResult(int requestCode, final Mi3WebHttpClientData cd) {
        // Branches on the request code held in the data object, not on the requestCode argument.
        if(cd.getRequestCode() == 6001){
            // Stores the code on the UI thread, where the animator listener reads it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cCode = cd.getParamValue("code");
                }
            });


        }
    }

    private void hideKeyboard(){
        InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any view in the window yields the same token, and flags 0 hide the keyboard
        // unconditionally.
        imm.hideSoftInputFromWindow(renvidorPW.getWindowToken(),0);
    }

}
