/*
 * Drives the phone-number step of sign-up and login: it shows a country picker, a phone field, a
 * terms-agreement checkbox and a register button. On a valid submit it opens
 * ActivityFirstPhoneResgisterCheck with the cleaned number and the chosen CountryItem. onCreate
 * binds the views, then runs initData, initLayout, initEvent and initSpinner in that order,
 * because the later steps read the CountryData built in initData. The first onStart replaces the
 * default first country with the SIM's country and may prefill the number from the device line.
 * Most listeners check or reset the country list, the keyboard and the agreement flag before
 * acting.
 */
package net.renvidor.android.view.register.first;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.renvidor.android.RenvidorPermision;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.register.ActivityRegister;
import net.renvidor.android.view.register.first.contry.CountryData;
import net.renvidor.android.view.register.first.contry.CountryItem;
import net.renvidor.android.view.register.first.utility.ComboAdapter;
import net.renvidor.android.view.register.first.utility.Mi3FirstInAppView;

public class ActivityFirstRegisterPhone extends Activity{

    /**
     * Views injected by ButterKnife.bind in onCreate; they are null until that call, so every init
     * method must run after it.
     */
    @BindView(R.id.activity_first_register_renvidor)          LinearLayout        mRegisterRenvidorLayout;
    @BindView(R.id.activity_first_register_top)              LinearLayout        mTopLayout;
    @BindView(R.id.activity_first_register_linear_01)        LinearLayout        mLinear01;
    @BindView(R.id.activity_first_register_linear_02)        LinearLayout        mLinear02;
    @BindView(R.id.activity_first_register_linear_03)        LinearLayout        mLinear03;
    @BindView(R.id.activity_first_register_relat_01)         RelativeLayout      mRelat;
    @BindView(R.id.activity_first_register_registerbtn)      Button              mRegisterBtn;
    @BindView(R.id.country_spinner_item_name)                TextView            mSipnnerName;
    @BindView(R.id.country_spinner_item_code)                TextView            mSipnnerCode;
    @BindView(R.id.country_spinner_btn)                      RelativeLayout      mSpinnerBtn;
    @BindView(R.id.country_spinner_btn_item)                 ListView            mSipnnerList;
    @BindView(R.id.activity_first_register_missleeregister)  TextView            mRenvidorRegisterText;
    @BindView(R.id.activity_first_register_agreement_layout) LinearLayout        mAgreementLayout;
    @BindView(R.id.activity_first_register_scroll)           ScrollView          mRegisterScroll;
    @BindView(R.id.activity_first_register_agreement_marker) ImageView           mMarkerImage;
    @BindView(R.id.activity_first_register_usepermission)    TextView            mRegisterPermissionBtn;
    @BindView(R.id.activity_first_register_phone)            EditText            mNumberEdit;
    @BindView(R.id.activity_first_register_phone_cancel)     ImageView           mNumberCancel;
    @BindView(R.id.activity_first_register_registerbtn_shdow) ImageView          mShadow;

    private boolean agreement; //이용약관 동의 상태

    /**
     * Values for the "viewType" intent extra read in onCreate; LOGIN hides the link to full
     * account registration.
     */
    public static final int PHONE_TYPE_REGISTER = 100;
    public static final int PHONE_TYPE_LOGIN = 101;

    private Activity        mActivity;
    private ArrayList<CountryItem> mCountryItems;
    private CountryData mCountryData;
    /**
     * Number read from the SIM line in onStart, reshaped to a leading 0 plus its last ten
     * characters, or empty when the line is shorter than ten characters.
     */
    private String              mPhone;
    private boolean             mSimDefaultsApplied; // SIM country and number are applied only on the first onStart

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_register);
        // Must come after setContentView and before the init methods, since they dereference the
        // bound views.
        ButterKnife.bind(this);
        initData();
        initLayout();
        initEvent();
        initSpinner();
        // A missing extra gives 0, which matches neither case, so the register section stays
        // visible just as for PHONE_TYPE_REGISTER.
        int phoneType = getIntent().getIntExtra("viewType",0);
        switch (phoneType) {
            case PHONE_TYPE_LOGIN :
                mRegisterRenvidorLayout.setVisibility(View.GONE);
                break;
            case PHONE_TYPE_REGISTER:
                break;
        }
        setStatusBarColor();
    }

    /**
     * Status Bar Color Change
     * */
    public void setStatusBarColor(){

        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is off, so both flags are set before the color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(this.getResources().getColor(R.color.mi3StatusBarColor));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations only close the soft keyboard; this callback runs when the activity
        // handles the change itself instead of being recreated.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            hideKeyBoard();
        }else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            hideKeyBoard();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Later onStart calls, such as returning from the SMS check screen, keep the country and
        // number the user has chosen since.
        if (mSimDefaultsApplied) {
            return;
        }
        mSimDefaultsApplied = true;
        TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // Each country whose short name equals the SIM ISO code, ignoring case, overwrites the
        // labels, so with duplicates the last match wins; with no match the index-0 default from
        // initLayout stays.
        for(int i=0; i<mCountryItems.size(); i++) {
            if(mCountryItems.get(i).getCountryName_Short().equalsIgnoreCase(telManager.getSimCountryIso())) {
                mSipnnerName.setText(mCountryData.getContryFindIndex(i).getCountryName_Korean());
                mSipnnerCode.setText("+" + mCountryData.getContryFindIndex(i).getCountryCode());
            }
        }
        // Returns early only when none of the three permissions is granted; one granted permission
        // is enough to try reading the line number.
        if(RenvidorPermision.Permision_Phone(this)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // getLine1Number can throw when access is refused, so a failure is logged and the
            // field is left as it was.
            try {
                if (telManager.getLine1Number() != null) {
                    mPhone = telManager.getLine1Number();
                    try {
                        // Keeps the last ten characters and prefixes a 0, e.g. "+821012345678"
                        // gives "1012345678" and then "01012345678"; a shorter string makes
                        // substring throw and yields an empty field.
                        mPhone = "0" + mPhone.substring(mPhone.length() - 10, mPhone.length());
                    } catch (Exception e) {
                        mPhone = "";
                    }
                    mNumberEdit.setText(mPhone);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 데이터 초기 설정 메소드
     * */
    private void initData(){
        mActivity = this;
        // Created before the item list and before initLayout reads index 0 from it.
        mCountryData = new CountryData(this);
        mCountryItems = new ArrayList<>();
        agreement = true;
        // Each row of getData() supplies four values, turned into strings, for one CountryItem;
        // rows are added in array order, so list index i matches data row i.
        for(int i=0; i<mCountryData.getData().length; i++){
            mCountryItems.add(new CountryItem(mCountryData.getData()[i][0].toString(),
                    mCountryData.getData()[i][1].toString(),
                    mCountryData.getData()[i][2].toString(),
                    mCountryData.getData()[i][3].toString()));
        }
        // Keeps the keyboard hidden when the screen opens, so the phone field does not take input
        // until tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED|
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 레이아웃 초기 설정 메소드
     * */
    private void initLayout(){
        try {
            mShadow.setBackgroundResource(R.drawable.bar_shadow_down);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Shows country index 0 as the default; the first onStart may replace it with the SIM
        // country.
        mSipnnerName.setText(mCountryData.getContryFindIndex(0).getCountryName_Korean());
        mSipnnerCode.setText("+"+mCountryData.getContryFindIndex(0).getCountryCode());

        initPermission();
        SpannableString renvidorRegister = new SpannableString("하늘 메신저 회원가입");
        // This underline is applied again inside setClickText, which also adds the color,
        // background and bold spans to the same string.
        renvidorRegister.setSpan(new UnderlineSpan(), 0, renvidorRegister.length(), 0);
        mRenvidorRegisterText.setText(setClickText(renvidorRegister));

        mNumberCancel.setVisibility(View.GONE);
        // The cursor stays hidden until the field is tapped, and is hidden again by DONE, the
        // spinner button and the links.
        mNumberEdit.setCursorVisible(false);
        mAgreementLayout.setVisibility(View.VISIBLE);
        // agreement is true after initData, so the checkbox starts checked; each tap flips both
        // the flag and the image, and the register button refuses to go on while the flag is
        // false.
        if(agreement) mMarkerImage.setImageResource(R.drawable.checkbtn_on);
        else          mMarkerImage.setImageResource(R.drawable.checkbtn_off);
        mMarkerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(agreement){
                    mMarkerImage.setImageResource(R.drawable.checkbtn_off);
                    agreement = false;
                }else{
                    mMarkerImage.setImageResource(R.drawable.checkbtn_on);
                    agreement = true;
                }
            }
        });
    }
    /**
    * 전화번호 인증 레이아웃 리스너
    * */

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Receives only touches that no child view consumed, closes the country list, and returns
        // false so the event counts as unhandled.
        hideCuntryList();
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open country list; only a further press leaves the screen.
        if(mSipnnerList.getVisibility() == View.VISIBLE) {
            hideCuntryList();
        } else {
            super.onBackPressed();
        }
    }

    private void hideCuntryList(){
        if(mSipnnerList.getVisibility() == View.VISIBLE) {
            // The end animation is attached before hiding so the list animates out; when the list
            // is already gone nothing happens.
            mSipnnerList.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.first_contrylist_end));
            mSipnnerList.setVisibility(View.GONE);
        }
    }

    private void initEvent(){
        mNumberCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the field, focuses it and forces the keyboard open so the user can retype
                // at once; the text watcher would also hide the icon on the empty text.
                mNumberEdit.setText("");
                mNumberEdit.requestFocus();
                InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm!= null){
                    imm.showSoftInput(mNumberEdit,InputMethodManager.SHOW_FORCED);
                }
                mNumberCancel.setVisibility(View.GONE);
            }
        });

        mNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown exactly while the field holds text, including text set
                // by the prefill in onStart.
                if(mNumberEdit.getText().toString().equals("")){
                    mNumberCancel.setVisibility(View.GONE);
                }else{
                    mNumberCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        // Shared by the background containers: a tap on any of them closes both the country list
        // and the keyboard.
        View.OnClickListener mLinearTestListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCuntryList();
                hideKeyBoard();
            }
        };

        View.OnTouchListener mListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the list is open the scroll view consumes every touch, so the page neither
                // scrolls nor passes the tap on, and the list closes when the finger lifts;
                // otherwise the touch is handled normally.
                if(mSipnnerList.getVisibility() == View.VISIBLE){
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        hideCuntryList();
                    }
                    return true;
                }else{
                    return false;
                }
            }
        };

        TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(textView.getId() == mNumberEdit.getId()){
                    switch (actionId) {
                        // Only DONE is handled; returning false lets the editor still run its
                        // default action.
                        case EditorInfo.IME_ACTION_DONE:
                            mNumberEdit.setCursorVisible(false);
                            hideKeyBoard();
                            break;
                    }
                }
                return false;
            }
        };

        mLinear01.setOnClickListener(mLinearTestListener);
        mLinear02.setOnClickListener(mLinearTestListener);
        mLinear03.setOnClickListener(mLinearTestListener);
        mRegisterScroll.setOnClickListener(mLinearTestListener);
        mRegisterScroll.setOnTouchListener(mListener);
        mRelat.setOnClickListener(mLinearTestListener);
        mTopLayout.setOnClickListener(mLinearTestListener);
        mNumberEdit.setOnEditorActionListener(mActionListener);
        mNumberEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNumberEdit.setCursorVisible(true);
            }
        });

        mRenvidorRegisterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNumberEdit.setCursorVisible(false);
                hideKeyBoard();
                Intent registerAccountIntent = new Intent(getApplicationContext(), ActivityRegister.class);
                // CLEAR_TOP reuses an ActivityRegister already in the back stack and drops the
                // screens above it instead of stacking a new copy.
                registerAccountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(registerAccountIntent);
            }
        });

        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: agreement first, then a tap while the list is open only
                // closes it, and only after that is the number validated.
                if(!agreement) {
                    Mi3Dialog.confirm(mActivity, "이용약관에 동의 해주세요.");
                    return;
                }

                if(mSipnnerList.getVisibility() == View.VISIBLE){
                    hideCuntryList();
                    hideKeyBoard();
                    return;
                }
                // The code label is always set with a leading "+" in this class, so substring(1)
                // leaves the bare digits used to look up the country item.
                final CountryItem cItem = mCountryData.getContryFindCode(mSipnnerCode.getText().toString().substring(1));
                final String Name = mSipnnerName.getText().toString();
                final String Code = mSipnnerCode.getText().toString();
                // Spaces at the ends and hyphens are removed, so "010-1234-5678" becomes
                // "01012345678".
                final String number = mNumberEdit.getText().toString().trim().replace("-", "");
                // Lengths 0 to 2 and 15 or more get a toast: 0 asks for a number, 1 or 2 is too
                // short, 15 and up is too long; 3 to 14 go on to the country pattern check.
                String numMsg = "";
                // 국가, 번호를 확인하고 오류 시 메세지 생성.
                // 3자리 이상, 15자리 미만, 국가 별 정규식을 통과한 전화번호 인 경우 실행.
                if(number.length() < 3 || number.length() >= 15){
                    if(number.length() <= 3){
                        if(number.length()==0) {
                            Mi3Dialog.showToast(mActivity, "전화번호를 입력 해 주세요");
                        } else {
                            Mi3Dialog.showToast(mActivity, "전화번호가 너무 짧습니다.");
                        }
                    } else if(number.length() >= 15){
                        Mi3Dialog.showToast(mActivity, "전화번호가 너무 깁니다.");
                    }
                }else if(isNumberCheck(Integer.valueOf(Code.substring(1,Code.length())
                        .replaceAll("[^\\d]","")), number)){

                    // Reached only when isNumberCheck accepts the number; the code label minus "+"
                    // and any non-digits was parsed to an int for it, e.g. "+82" gives 82.
                    Mi3ColorDialog mDialog = new Mi3ColorDialog(mActivity);
                    mDialog.setTitle(number);
                    mDialog.setMessage("이 전화번호로 SMS인증 번호를 발송합니다.");

                    // Confirming opens the SMS check screen with the cleaned number under "phone"
                    // and the country item found by code under "cItem".
                    mDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Mi3Log.d("일번입니다.");
                            Intent smsIntent = new Intent(mActivity, ActivityFirstPhoneResgisterCheck.class);
                            smsIntent.putExtra("phone",number);
                            smsIntent.putExtra("cItem",cItem);
                            startActivity(smsIntent);
                            Mi3Log.d("이번입니다.");
                        }
                    });
                    mDialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    mDialog.show();

                }else{ numMsg = Name + "에 맞지 않는 번호 입니다.";
                    // A number that fails the country pattern gets a dialog naming the selected
                    // country.
                    Mi3Dialog.confirm(mActivity, numMsg);
                }
            }
        });
    }
    /**
     * 국가 선택 콤보 박스 Adapter Listener 및 Event 루틴 구현
     * */
    private void initSpinner(){
        AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int idx, long l) {
                // The list position idx is used directly as a CountryData index, so this relies on
                // the adapter showing countries in CountryData order.
                mSipnnerName.setText(mCountryData.getContryFindIndex(idx).getCountryName_Korean());
                mSipnnerCode.setText("+"+mCountryData.getContryFindIndex(idx).getCountryCode());
                mSipnnerList.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.first_contrylist_end));
                // A selection closes the list with the same end animation as hideCuntryList.
                mSipnnerList.setVisibility(View.GONE);
            }
        };

        mSipnnerList.setOnItemClickListener(itemListener);
        ComboAdapter mAdapter = new ComboAdapter(mActivity, mCountryData);
        mSipnnerList.setAdapter(mAdapter);
        mSpinnerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cursor is hidden so the field does not look active behind the list; the list
                // then toggles with the start or end animation.
                mNumberEdit.setCursorVisible(false);
                if(mSipnnerList.getVisibility() == View.VISIBLE) {
                    mSipnnerList.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.first_contrylist_end));
                    mSipnnerList.setVisibility(View.GONE);
                } else {
                    mSipnnerList.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.first_contrylist_start));
                    mSipnnerList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 유저 권한 관련 레이아웃 구현
     * */
    private void initPermission(){
        // LinkMovementMethod is what lets the ClickableSpans appended below receive taps.
        mRegisterPermissionBtn.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString agreementText = new SpannableString("이용약관");
        agreementText.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View view) {
                mNumberEdit.setCursorVisible(false);
                hideKeyBoard();
                // Both links open the same in-app viewer, passing the page address under
                // "target_url" and a fixed "target_type"; SINGLE_TOP reuses the viewer if it is
                // already on top.
                Intent mInAppIntent = new Intent(mActivity, Mi3FirstInAppView.class);

                mInAppIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mInAppIntent.putExtra("target_url","http://www.sample-messenger.example/help/faq/agreement_guide.html");
                mInAppIntent.putExtra("target_type","InAppWeb");

                startActivity(mInAppIntent);
            }
        },0,agreementText.length(),0);

        SpannableString privacyText = new SpannableString("개인정보 수집 및 이용");
        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                mNumberEdit.setCursorVisible(false);
                hideKeyBoard();
                Intent mInAppIntent = new Intent(mActivity, Mi3FirstInAppView.class);

                mInAppIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mInAppIntent.putExtra("target_url","http://www.sample-messenger-alt.example/help/faq/individual_policy.html");
                mInAppIntent.putExtra("target_type","InAppWeb");

                startActivity(mInAppIntent);
            }
        },0,privacyText.length(),0);

        SpannableString nextText = new SpannableString("다음");
        // Bold only, unlike the two links, which setClickText also colors and underlines.
        nextText.setSpan(new StyleSpan(Typeface.BOLD),0,nextText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText comes first and the appends follow in order: plain text, the terms link, a
        // joiner, the privacy link, then the closing hint with the bold word.
        mRegisterPermissionBtn.setText("하늘 계정을 생성 하시려면 \n전화번호 인증을 해야 합니다.\n하늘 ");

        mRegisterPermissionBtn.append(setClickText(agreementText));
        mRegisterPermissionBtn.append(" 과 ");
        mRegisterPermissionBtn.append(setClickText(privacyText));
        mRegisterPermissionBtn.append("에\n 동의 하신 후 \'");
        mRegisterPermissionBtn.append(nextText);
        mRegisterPermissionBtn.append("\' 버튼을 눌러 주세요.");
    }

    private SpannableString setClickText(SpannableString mString){
        // Changes the given string in place and returns the same object, covering its whole length
        // with a white background, an underline, orange text (RGB 255, 102, 0) and bold.
        mString.setSpan(new BackgroundColorSpan(ContextCompat.getColor(getApplicationContext(),R.color.whiteColor)), 0, mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mString.setSpan(new UnderlineSpan(), 0, mString.length(), 0);
        mString.setSpan(new ForegroundColorSpan(Color.rgb(255, 102, 0)), 0, mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mString.setSpan(new StyleSpan(Typeface.BOLD),0,mString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return mString;
    }

    /**
     * 국가 별 전화번호 패턴 상이성을 위한 패턴 매칭 루틴
     * */
    private boolean isNumberCheck(int countryIdx,String number) {
        // Only code 82 has a pattern: 010, 011, 016, 017, 018 or 019, then three or four digits,
        // then four, so "01012345678" (11 digits) and "0101234567" (10) both pass; any other code
        // accepts every number that passed the length check.
        switch (countryIdx) {
            case 82: return number.matches("(01[016789])(\\d{3,4})(\\d{4})");
            default: return true;
        }
    }

    private void hideKeyBoard(){
        InputMethodManager imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, since the keyboard is hidden through the focused
        // view's window token.
        if(getCurrentFocus()!=null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }
    }

}
