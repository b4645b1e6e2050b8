/*
 * Runs a screen where the user chooses an ID and password to merge an account, checking the input
 * locally before asking the server. The integration button runs userInputCheck, shows a progress
 * dialog and calls regiIdCheck. Server replies come back through onRespanseResult, which dismisses
 * the dialog and branches on the request code and the reply's "code" value. Request code 8 asks
 * for confirmation before calling combinationId. Request code 9 either saves the new credentials,
 * calls cbCheck and stockIntegate and leaves through passConfigCheck, or counts wrong passwords.
 * After three, the button is disabled and setIntegrationTime is stored; onStart reads
 * getIntegrationTime to decide whether the button is enabled.
 */
package net.renvidor.android.view.register.first;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.register.first.utility.StringFilter;
import net.renvidor.android.view.tab.MasterCode.webhttp.Mi3WebStockHttpProtocol;

/**
 * Acts as the TextWatcher for all three input fields and as the Mi3WebHttpResult receiver for
 * server replies.
 */
public class ActivityFirstIntegration extends Activity implements TextWatcher, Mi3WebHttpResult {
    @BindView(R.id.activity_first_register_integration_id)
    EditText mIDEdit;
    @BindView(R.id.activity_first_register_integration_id_close)
    ImageView mIDClose;
    @BindView(R.id.activity_first_register_integration_idinfotxt)
    TextView mIDInfo;
    @BindView(R.id.activity_first_register_integration_shdow_up)
    ImageView mShadow;

    @BindView(R.id.activity_first_register_integration_password)
    EditText mPwEidt;
    @BindView(R.id.activity_first_register_integration_password_close)
    ImageView mPwClose;

    @BindView(R.id.activity_first_register_integration_passwordcheck)
    EditText mPwCheckEdit;
    @BindView(R.id.activity_first_register_integration_passwordcheck_close)
    ImageView mPwCheckClose;

    @BindView(R.id.activity_first_register_integration_background)
    RelativeLayout mBackGround;

    @BindView(R.id.activity_first_register_integration_integrationbtn)
    Button mIntegrationBtn;
    @BindView(R.id.activity_first_register_integration_integrationpassbtn)
    Button mIntegraationPassBtn;

    /**
     * Set to this in initData; the listeners and onStart use it as the Context, so it must be set
     * before any of them can run.
     */
    private Activity mActivity;

    /**
     * Taken from the "phone" intent extra, or from the stored user ID when the extra is absent.
     */
    private String mPhone;
    private ProgressDialog mProgressDialog;

    /**
     * Counts "3002" replies to request code 9. It is reset only in initData, so the count lasts
     * for one instance of the activity; at 3 the button is locked.
     */
    private int missPasswordCount;  // 비밀번호 오류 횟수

    /**
     * Stays 0; initLayout uses it only to build the starting text of mIDInfo.
     */
    private int idCheck;

    /**
     * Grey text colour used to show the integration button as disabled.
     */
    private int mColor140140140 = Color.rgb(140,140,140);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_register_integration);
        ButterKnife.bind(this);
        // Passes this rather than mActivity because initData has not run yet.
        Mi3Shared.setFirstLogin(this, 4);
        // initData goes first because the layout and event code, and later onStart, rely on
        // mActivity and the other fields it sets.
        initData();
        initLayout();
        initEvent();

        setStatusBarColor();
    }


    public void setStatusBarColor() {
        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.mi3StatusBarColor));
    }



    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs after onCreate and again each time the screen returns, so the lock is
        // checked again every time; while locked, a dialog is shown and the button stays grey and
        // disabled.
        boolean isIntegrationAble = Mi3Shared.getIntegrationTime(mActivity);

        if(isIntegrationAble) {
            mIntegrationBtn.setTextColor(Color.parseColor("#212121"));
            mIntegrationBtn.setEnabled(true);
        }else{
            Mi3Dialog.confirm(mActivity,"비밀번호 3회 잘못된 입력으로 \n10분 간 아이디 통합을 할 수 없습니다.");

            mIntegrationBtn.setTextColor(mColor140140140);
            mIntegrationBtn.setEnabled(false);

        }

    }

    private void initData() {
        mActivity = this;
        mPhone = getIntent().getStringExtra("phone");
        if(mPhone == null)
            mPhone = Mi3Shared.getUserId(mActivity);

        missPasswordCount = 0;

        mProgressDialog = new ProgressDialog(mActivity);
        idCheck = 0;

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    private void initLayout() {
        try {
            mShadow.setBackgroundResource(R.drawable.bar_shadow_down);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mIDInfo gets a starting text here but stays GONE; the first "3002" reply makes it
        // visible and replaces the text with the real count.
        SpannableString spCheckCount = new SpannableString(" " + idCheck + "회 ");
        spCheckCount.setSpan(new StyleSpan(Typeface.BOLD), 0, spCheckCount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mIDInfo.setText("비밀번호를 " + spCheckCount + "회 틀렸습니다.");


        mIDInfo.setTextColor(Color.RED);
        mIDInfo.setVisibility(View.GONE);


        StringFilter stringFilter = new StringFilter(this);

        // Filters run in array order. The ID allows letters and digits only, at most 10
        // characters, with a byte limit and a space check.
        InputFilter[] arrIdFilter = new InputFilter[]{
                stringFilter.allowAlphanumeric,
                new InputFilter.LengthFilter(10),
                stringFilter.idMaxByte,
                stringFilter.spaceCheck
        };

        // Passwords allow at most 12 characters, with the same byte and space checks; both
        // password fields share this one array.
        InputFilter[] arrPwFilter = new InputFilter[]{
                new InputFilter.LengthFilter(12),
                stringFilter.pwMaxByte,
                stringFilter.spaceCheck
        };

        mIDEdit.setFilters(arrIdFilter);
        mPwEidt.setFilters(arrPwFilter);
        mPwCheckEdit.setFilters(arrPwFilter);

        // Close icons start hidden; afterTextChanged shows each one once its field holds text.
        mIDClose.setVisibility(View.GONE);
        mPwClose.setVisibility(View.GONE);
        mPwCheckClose.setVisibility(View.GONE);
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus, so the check avoids calling
        // getWindowToken on null.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void initEvent() {
        View.OnClickListener mBackGroundClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
            }
        };

        mBackGround.setOnClickListener(mBackGroundClick);


        // 키보드 엔터키 클릭시
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true for every ENTER event consumes it, so Enter does nothing in the
                // three fields; other keys return false and get their normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    return true;
                }
                return false;
            }
        };

        mIDEdit.setOnKeyListener(keyListener);
        mPwEidt.setOnKeyListener(keyListener);
        mPwCheckEdit.setOnKeyListener(keyListener);

        // 전체 텍스트 감지 체인지 리스너
        mIDEdit.addTextChangedListener(this);
        // One watcher serves all three fields, and afterTextChanged checks every field no matter
        // which one changed.
        mPwEidt.addTextChangedListener(this);
        mPwCheckEdit.addTextChangedListener(this);

        // 클로즈 이미지 클릭 시
        View.OnClickListener mCloseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each close icon clears its own field and refocuses it. Clearing the field fires
                // afterTextChanged, which hides the icon again.
                switch (view.getId()) {
                    case R.id.activity_first_register_integration_id_close:
                        mIDEdit.setText("");
                        mIDEdit.requestFocus();
                        break;

                    case R.id.activity_first_register_integration_password_close:
                        mPwEidt.setText("");
                        mPwEidt.requestFocus();
                        break;
                    case R.id.activity_first_register_integration_passwordcheck_close:
                        mPwCheckEdit.setText("");
                        mPwCheckEdit.requestFocus();
                        break;

                    default:
                        break;
                }


            }
        };

        mIDClose.setOnClickListener(mCloseClickListener);
        mPwClose.setOnClickListener(mCloseClickListener);
        mPwCheckClose.setOnClickListener(mCloseClickListener);

        mIntegrationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();

                // Nothing is sent unless every local check passes; if getHttpProtocol returns
                // null, no dialog opens and no request goes out.
                if (userInputCheck() == true) {

                    // Lowercased with a fixed locale and trimmed, the same normalisation used when
                    // the reply arrives, so both sides see the same values.
                    String aUsr = mIDEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();
                    String aUsp = mPwEidt.getText().toString().toLowerCase(Locale.ENGLISH).trim();

                    if (Mi3WebHttpProtocol.getHttpProtocol(mActivity) != null) {

                        // Replaces the dialog made in initData; onRequestResult or
                        // onRespanseResult dismisses it.
                        mProgressDialog = ProgressDialog.show(mActivity, "미스리 메신저", "계정 통합 중 입니다.");

                        // 아이디 체크
                        Mi3WebHttpProtocol.getHttpProtocol(mActivity).regiIdCheck(aUsr);
                    }
                }
            }
        });
        mIntegraationPassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passConfigCheck();
            }
        });
    }

    /**
     * Returns false at the first rule that fails, after showing that rule's message. The length
     * check must come before substring(0, 3), or IDs shorter than 3 characters would throw. For
     * example, "mi3abc" passes the length check, but its first three characters are "mi3", so it
     * is rejected.
     */
    private boolean userInputCheck() {

        String aUsr = mIDEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();
        String aUrn = mPwEidt.getText().toString().toLowerCase(Locale.ENGLISH).trim();
        String aUrc = mPwCheckEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();

        if (aUsr.equals("")) {
            Mi3Dialog.confirm(mActivity, "아이디를 입력해 주세요");

            return false;
        }

        if (aUsr.length() < 4) {
            Mi3Dialog.confirm(mActivity, "아이디는 3자이상 입니다.");
            return false;
        }


        // Reserved prefixes. The longer ones are checked only when the ID is long enough, so
        // substring stays in range; "adenet" needs length 6 or more and "renvidor" 8 or more.
        String[] reservCharacter = new String[]{"mi3", "adenet", "renvidor"};

        // -------- 아이디 예약어 체크 --------//
        if (aUsr.substring(0, 3).equalsIgnoreCase(reservCharacter[0])) {
            Mi3Dialog.confirm(mActivity, "'" + reservCharacter[0] + "'로 시작하는 문자는 사용할 수 없습니다.");
            return false;
        }


        if (aUsr.length() >= 6) {
            if (aUsr.substring(0, 6).equalsIgnoreCase(reservCharacter[1])) {
                Mi3Dialog.confirm(mActivity, "'" + reservCharacter[1] + "'로 시작하는 문자는 사용할 수 없습니다.");
                return false;
            }
        }
        if (aUsr.length() >= 8) {
            if (aUsr.substring(0, 8).equalsIgnoreCase(reservCharacter[2])) {
                Mi3Dialog.confirm(mActivity, "'" + reservCharacter[2] + "'로 시작하는 문자는 사용할 수 없습니다.");
                return false;
            }
        }

        // The password must not be empty and needs at least 4 characters; the input filter already
        // caps it at 12.
        if (!aUrn.equals("")) {

            if (aUrn.length() < 4) {
                Mi3Dialog.confirm(mActivity, "비밀번호는 4자 이상 입력되어야 합니다.");
                return false;
            }
        } else {

            Mi3Dialog.confirm(mActivity, "비밀번호를 입력해 주세요.");

            return false;
        }

        if (aUrc.equals("")) {
            Mi3Dialog.confirm(mActivity, "비밀번호입력란을 입력 해 주세요.");
            return false;
        } else {
            if (aUrn.length() < 4) {
                Mi3Dialog.confirm(mActivity, "비밀번호는 4자이상 입력되어야 합니다.");
                return false;
            }
        }

        // Both values were lowercased and trimmed above, so "Abcd" and "abcd " count as matching.
        if (!aUrn.equals(aUrc)) {
            Mi3Dialog.confirm(mActivity, "비밀번호가 일치하지 않습니다.");

            return false;
        }

        return true;
    }

    /**
     * Opens the friend sync screen when getUserFriendAuto is set, otherwise the login screen.
     * NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return here, and finish
     * closes this screen.
     */
    private void passConfigCheck() {

        Intent lInt;
        if (Mi3Shared.getUserFriendAuto(mActivity)) {  // 친구목록 자동등록
            lInt = new Intent(mActivity, ActivityFirstCynchonization.class);
        } else {
            lInt = new Intent(mActivity, ActivityLogin.class);
        }

        lInt.putExtra("first", 1);
        lInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(lInt);
        finish();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each field is trimmed first, so text made only of spaces counts as empty and its close
        // icon stays hidden.
        if (mIDEdit.getText().toString().trim().equals("")) {
            mIDClose.setVisibility(View.GONE);
        } else {
            mIDClose.setVisibility(View.VISIBLE);
        }
        if (mPwEidt.getText().toString().trim().equals("")) {
            mPwClose.setVisibility(View.GONE);
        } else {
            mPwClose.setVisibility(View.VISIBLE);
        }

        if (mPwCheckEdit.getText().toString().trim().equals("")) {
            mPwCheckClose.setVisibility(View.GONE);
        } else {
            mPwCheckClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only dismisses the progress dialog shown by the integration button.
     */
    @Override
    public void onRequestResult(int aHttpCmd) {

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }


    @Override
    public void onRespanseResult(int aHttpCmd, Mi3WebHttpClientData aData) {

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Every branch below tests this reply code against fixed strings.
        String ret_code = aData.getParamValue("code");
        Mi3WebHttpProtocol http;

        switch (aData.getRequestCode()) {
            // Request code 8: ask the user to confirm, then call combinationId.
            case 8:


                // Declared final so the dialog listeners can capture them. They are read when the
                // reply arrives, so any edits made while waiting are what gets sent.
                final String aUsr = mIDEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();
                final String aUsp = mPwEidt.getText().toString().toLowerCase(Locale.ENGLISH).trim();


                // "1000" and "3007" both lead to combinationId with the same ID and password,
                // after different questions; "3008" and any other code only show a message.
                if (ret_code.equals("1000")) {
                    Mi3Dialog.yesno(mActivity, "신규회원으로 통합 하시겠습니까?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Mi3WebHttpProtocol.getHttpProtocol(mActivity).combinationId(aUsr, aUsp);

                        } // 네를 클릭 했을 경우 리스너
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        } // 아니요를 클릭시 리스너
                    });
                } else if (ret_code.equals("3007")) {
                    // 기존회원일 경우
                    Mi3Dialog.yesno(mActivity, "기존회원으로 통합 하시겠습니까?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Mi3WebHttpProtocol.getHttpProtocol(mActivity).combinationId(aUsr, aUsp);
                        }
                    }, null);
                } else if (ret_code.equals("3008")) {
                    Mi3Dialog.confirm(this, "해당아이디는 휴면계정으로 등록된 아이디입니다.");
                } else {
                    Mi3Dialog.confirm(this, "처리 중 오류가 발생했습니다. 다시한번 통합하여 주시기 바랍니다.");
                }
                break;
            // Request code 9: "1000" and "1001" take the success path, while the other listed
            // codes report errors.
            case 9:
                if (ret_code.equals("1000") || ret_code.equals("1001")) {

                    // Must be read before setUserId below overwrites the stored ID; reading it
                    // afterwards would return the new ID.
                    final String lPhoneNumber = Mi3Shared.getUserId(mActivity);

                    http = Mi3WebHttpProtocol.getHttpProtocol(mActivity, null);
                    http.cbCheck(lPhoneNumber);

                    Mi3Shared.setUserId(mActivity, mIDEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim());
                    Mi3Shared.setUserPw(mActivity, mPwEidt.getText().toString().toLowerCase(Locale.ENGLISH).trim());
                    // The stored country code is cleared along with saving the new ID and
                    // password.
                    Mi3Shared.setUserCountryCode(mActivity, "");

                    // On "1000" the user is asked: yes sends "0" to stockIntegate and no sends
                    // "1". On "1001", "0" is sent without asking. Every path then calls
                    // passConfigCheck.
                    if (ret_code.equals("1000")) {
                        // getUserId now returns the newly saved ID, so the message pairs the new
                        // ID with the old one.
                        String message = Mi3Shared.getUserId(mActivity) + "님 관심종목을\n" + lPhoneNumber + "님 관심종목으로\n변경하시겠습니까?";
                        Mi3Dialog.yesno(mActivity, message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Mi3WebStockHttpProtocol.getHttpProtocol(mActivity, null).stockIntegate(lPhoneNumber, Mi3Shared.getUserId(mActivity), "0");

                                passConfigCheck();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Mi3WebStockHttpProtocol.getHttpProtocol(mActivity, null).stockIntegate(lPhoneNumber, Mi3Shared.getUserId(mActivity), "1");

                                passConfigCheck();
                            }
                        });
                    } else {

                        Mi3WebStockHttpProtocol.getHttpProtocol(mActivity, null).stockIntegate(lPhoneNumber, Mi3Shared.getUserId(mActivity), "0");

                        passConfigCheck();
                    }
                } else if (ret_code.equals("3002")) {
                    hideKeyBoard();
                    // Example: the third "3002" reply raises the count to 3, which takes the lock
                    // branch instead of showing the normal error message.
                    missPasswordCount++;
                    if (mIDInfo.getVisibility() == View.GONE)
                        mIDInfo.setVisibility(View.VISIBLE);
                    mIDInfo.setText("비밀번호를 " + missPasswordCount + "회 틀렸습니다.");

                    // Stores the lock time and disables the button for this session; onStart reads
                    // the stored time later to decide whether to enable the button again.
                    if (missPasswordCount >= 3) {

                        Mi3Dialog.confirm(mActivity, "비밀번호 3회 오류\n10분 간 통합 하실 수 없습니다.");
                        Mi3Shared.setIntegrationTime(mActivity);

                        mIntegrationBtn.setTextColor(mColor140140140);
                        mIntegrationBtn.setEnabled(false);

                    } else {
                        Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_3002));
                    }

                } else if (ret_code.equals("3004")) {
                    // Each remaining known code shows its own string resource; any unlisted code
                    // shows nothing.
                    Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_3004));
                } else if (ret_code.equals("3007")) {
                    Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_3007));
                } else if (ret_code.equals("3008")) {
                    Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_3008));
                } else if (ret_code.equals("3009")) {
                    Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_3009));
                }
                break;
        }
    }
}
