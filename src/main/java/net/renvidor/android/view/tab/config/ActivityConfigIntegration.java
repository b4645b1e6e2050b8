/*
 * Lets the user merge the account they are signed in with into a new or an existing ID and
 * password. The OK button checks the three fields, shows a progress dialog and sends an ID check.
 * After the user confirms the reply, the merge request goes out with the same ID and password, and
 * both replies come back through onRespanseResult. A successful merge stores the new ID and
 * password, asks the stock service to merge the old ID's watch list, and requests a logout from
 * the chat client. The logout callback then moves the local database from the old ID to the new
 * one and returns to the login screen.
 */
package net.renvidor.android.view.tab.config;

import android.app.ProgressDialog;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.Locale;

import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3CnsClientListener;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.database.Mi3DataSqlite;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.PushActivity.Mi3Noti;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.register.first.utility.StringFilter;
import net.renvidor.android.view.tab.MasterCode.webhttp.Mi3WebStockHttpProtocol;

/**
 * Serves as its own TextWatcher for the clear buttons, its own HTTP result handler for the ID
 * check and merge replies, and its own chat-client listener for the logout result that finishes
 * the merge.
 */
public class ActivityConfigIntegration extends Mi3FontActivity implements TextWatcher,
        Mi3WebHttpResult, Mi3CnsClientListener {

    @BindView(R.id.activity_first_register_integration_background)    RelativeLayout mBackground;
    @BindView(R.id.activity_first_register_integration_title1)        LinearLayout mTitle1;
    @BindView(R.id.activity_first_register_integration_title2)        LinearLayout mTitle2;
    @BindView(R.id.activity_first_register_integration_title2_backbtn)ImageView mTitle2BackBtn;
    @BindView(R.id.activity_first_register_integration_title2_okbtn)  Button mTitle2OKBtn;
    @BindView(R.id.activity_first_register_integration_id_close)      ImageView mIDClose;
    @BindView(R.id.activity_first_register_integration_password_close)    ImageView mPwClose;
    @BindView(R.id.activity_first_register_integration_passwordcheck_close)   ImageView mPwCheckClose;
    @BindView(R.id.activity_first_register_integration_id)         EditText mIDEdit;
    @BindView(R.id.activity_first_register_integration_idinfotxt)      TextView mIDInfoText;
    @BindView(R.id.activity_first_register_integration_password)       EditText mPwEdit;
    @BindView(R.id.activity_first_register_integration_passwordcheck)  EditText mPwCheckEdit;
    @BindView(R.id.activity_first_register_integration_btnlayout)      LinearLayout mLayoutBtn;

    /**
     * Is set to null by progressCancel, so a second cancel does nothing. The OK button replaces it
     * with a dialog that is actually shown.
     */
    private ProgressDialog mProgressDialog;
    private String mPhone;
    /**
     * Holds the signed-in ID as it was when the activity was created. integrationOK treats it as
     * the old ID, even after the shared user ID has been overwritten with the new one.
     */
    private String phoneId;
    /**
     * Counts wrong-password merge replies for this activity instance only. It starts at zero again
     * whenever the activity is recreated; the lockout itself is kept in shared preferences.
     */
    private int missPasswordCount;
    /**
     * Stays zero; it only feeds the hidden warning text built in initLayout.
     */
    private int idCheck;
    private int mColor140140140 = Color.rgb(140, 140, 140);

    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_first_register_integration);
        ButterKnife.bind(this);

        Mi3Shared.setFirstLogin(this, 4);

        // initData must run before initLayout, because initLayout reads idCheck.
        initData();
        initLayout();
        initEvent();
        // The title-2 layout replaces the default title-1 layout and hides the button row, so the
        // title-2 OK button is the only way to submit.
        type2Layout();
        type2Event();
    }

    private void type2Layout() {
        mTitle1.setVisibility(View.GONE);
        mTitle2.setVisibility(View.VISIBLE);
        mLayoutBtn.setVisibility(View.GONE);
    }

    private void type2Event() {
        // 타이틀 타입 2의 처리
        mTitle2BackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyBoard();
                finish();
            }
        });
        mTitle2OKBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyBoard();
                // No request is sent unless validation passes; userInputCheck has already shown
                // the reason in a dialog.
                if (userInputCheck()) {
                    // The ID is lowercased and trimmed here, and the ID check is sent only for
                    // this normalised form.
                    String aUsr = mIDEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();
                    String aUsp = mPwEdit.getText().toString().trim();
                    // If no protocol instance is returned, nothing happens: no progress dialog is
                    // shown and no request is sent.
                    if (Mi3WebHttpProtocol.getHttpProtocol(ActivityConfigIntegration.this) != null) {
                        mProgressDialog = ProgressDialog.show(ActivityConfigIntegration.this,
                                "미스리 메신저", "계정 통합 중 입니다.");
                        // The reply arrives in onRespanseResult with request code 8. The progress
                        // dialog stays up until that handler or a later reply cancels it.
                        Mi3WebHttpProtocol.getHttpProtocol(ActivityConfigIntegration.this)
                                .regiIdCheck(aUsr);
                    }
                }
            }
        });
    }

    public void onStart() {
        super.onStart();

        // The OK button is enabled only when the stored lockout allows merging. Because this runs
        // on every start, the button is re-enabled once the lockout has passed and the screen
        // comes back to the front.
        if (Mi3Shared.getIntegrationTime(getApplicationContext())) {
            mTitle2OKBtn.setTextColor(Color.parseColor("#333333"));
            mTitle2OKBtn.setEnabled(true);
        } else {
            Mi3Dialog.confirm(this,
                    "비밀번호 3회 잘못된 입력으로 \n10분 간 아이디 통합을 할 수 없습니다.");
            mTitle2OKBtn.setTextColor(mColor140140140);
            mTitle2OKBtn.setEnabled(false);
        }
    }

    private void initData() {
        // mPhone falls back to the stored user ID when the launching intent carries no "phone"
        // extra.
        mPhone = getIntent().getStringExtra("phone");
        if (mPhone == null) {
            mPhone = Mi3Shared.getUserId(getApplicationContext());
        }

        // 텍스트 초기화
        missPasswordCount = 0;

        mProgressDialog = new ProgressDialog(this);

        idCheck = 0;

        phoneId = Mi3Shared.getUserId(getApplicationContext());

        // Keeps the soft keyboard hidden when the window first gets focus, so it opens only when
        // the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initLayout() {
        // 아이디 안내문
        SpannableString infoText = new SpannableString(idCheck + "회 ");
        infoText.setSpan(new StyleSpan(Typeface.BOLD), 0, infoText.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mIDInfoText.setText("비밀번호가 " + infoText + "틀렸습니다.");
        mIDInfoText.setTextColor(0xffff0000);
        mIDInfoText.setVisibility(View.GONE);

        StringFilter filtering = new StringFilter(ActivityConfigIntegration.this);

        // The filters run in array order: alphanumeric only, at most 10 characters, then the ID
        // byte limit and the space check from StringFilter.
        InputFilter[] filter_id = new InputFilter[]{
                filtering.allowAlphanumeric,
                new InputFilter.LengthFilter(10), // 글자수제한
                filtering.idMaxByte, // 바이트제한
                filtering.spaceCheck
        };
        mIDEdit.setFilters(filter_id);

        // Both password fields share one filter array, capped at 12 characters plus the password
        // byte limit and the space check.
        InputFilter[] filter_pw = new InputFilter[]{
                new InputFilter.LengthFilter(12),
                filtering.pwMaxByte, // 바이트제한
                filtering.spaceCheck
        };
        mPwEdit.setFilters(filter_pw);
        mPwCheckEdit.setFilters(filter_pw);

        // Close Button
        mIDClose.setVisibility(View.GONE);
        mPwClose.setVisibility(View.GONE);
        mPwCheckClose.setVisibility(View.GONE);
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs the window token of a focused view. Without focus there is
        // no keyboard to hide, so the call is skipped.
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    private void initEvent() {
        // A tap on the background only closes the keyboard.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                hideKeyBoard();
            }
        };
        mBackground.setOnClickListener(clickListener);
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // Returning true consumes Enter in all three fields, so it neither submits nor
                // moves focus.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                    return true;
                return false;
            }
        };
        mIDEdit.setOnKeyListener(onKeyListener);
        mPwEdit.setOnKeyListener(onKeyListener);
        mPwCheckEdit.setOnKeyListener(onKeyListener);

        // One watcher serves all three fields, so any edit re-evaluates every clear button.
        mIDEdit.addTextChangedListener(this);
        mPwEdit.addTextChangedListener(this);
        mPwCheckEdit.addTextChangedListener(this);

        // Each clear button empties its own field and puts focus back there. Clearing the text
        // also fires afterTextChanged, which hides that button again.
        View.OnClickListener closeBtnListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.activity_first_register_integration_id_close:
                        mIDEdit.setText("");
                        mIDEdit.requestFocus();
                        break;
                    case R.id.activity_first_register_integration_password_close:
                        mPwEdit.setText("");
                        mPwEdit.requestFocus();
                        break;
                    case R.id.activity_first_register_integration_passwordcheck_close:
                        mPwCheckEdit.setText("");
                        mPwCheckEdit.requestFocus();
                        break;
                }
            }
        };
        mIDClose.setOnClickListener(closeBtnListener);
        mPwClose.setOnClickListener(closeBtnListener);
        mPwCheckClose.setOnClickListener(closeBtnListener);
    }

    /**
     * 사용자 입력 값에 대한 유효성 체크
     */
    private boolean userInputCheck() {
        // All three values are lowercased before they are compared, so the passwords "AbCd" and
        // "abcd" count as matching.
        String uid = mIDEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();
        String pw = mPwEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();
        String cpw = mPwCheckEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();

        if (uid.equals("")) {
            Mi3Dialog.confirm(this, "아이디를 입력해 주세요");
            return false;
        }
        if (uid.length() < 4) {
            Mi3Dialog.confirm(this, "아이디는 3자이상 입니다.");
            return false;
        }
        // The length check above guarantees at least four characters, so substring(0, 3) cannot
        // throw. For example, "mi3abc" is rejected here.
        if (uid.substring(0, 3).equalsIgnoreCase("mi3")) {
            Mi3Dialog.confirm(this, "'mi3'로 시작하는 문자는 사용할 수 없습니다.");
            return false;
        }
        // Each longer prefix test first checks the length, which keeps substring in range. For
        // example, "adenet" is rejected, while a 5-character ID skips this test.
        if (uid.length() >= 6 && uid.substring(0, 6).equalsIgnoreCase("adenet")) {
            Mi3Dialog.confirm(this, "'adenet'로 시작하는 문자는 사용할 수 없습니다.");
            return false;
        }
        if (uid.length() >= 8 && uid.substring(0, 8).equalsIgnoreCase("renvidor")) {
            Mi3Dialog.confirm(this, "'renvidor'로 시작하는 문자는 사용할 수 없습니다.");
            return false;
        }
        if (pw.equals("")) {
            Mi3Dialog.confirm(this, "비밀번호를 입력해 주세요.");
            return false;
        }
        if (pw.length() < 4) {
            Mi3Dialog.confirm(this, "비밀번호는 4자 이상 입력되어야 합니다.");
            return false;
        }
        if (cpw.equals("")) {
            Mi3Dialog.confirm(this, "비밀번호입력란을 입력 해 주세요.");
            return false;
        }
        if (pw.length() < 4) {
            Mi3Dialog.confirm(this, "비밀번호는 4자이상 입력되어야 합니다.");
            return false;
        }
        // This equality check is reached only after both password fields are known to be
        // non-empty.
        if (!pw.equals(cpw)) {
            Mi3Dialog.confirm(this, "비밀번호가 일치하지 않습니다.");
            return false;
        }

        return true;
    }

    /**
     * TextWatch 재정의
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Whitespace-only text counts as empty, so a field holding only spaces shows no clear button.
     */
    public void afterTextChanged(Editable s) {
        if (mIDEdit.getText().toString().trim().equals("")) {
            mIDClose.setVisibility(View.GONE);
        } else {
            mIDClose.setVisibility(View.VISIBLE);
        }
        if (mPwEdit.getText().toString().trim().equals("")) {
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
     * Whatever the request code, this only dismisses the progress dialog.
     */
    public void onRequestResult(int requestCode) {
        progressCancel();
    }

    public void onRespanseResult(int requestCode,
                                 Mi3WebHttpClientData cWebHttpClientData) {
        String rtnCode = cWebHttpClientData.getParamValue("code");
        // The branch is chosen by the request code carried inside the reply data, not by the
        // requestCode parameter.
        int aRequestCode = cWebHttpClientData.getRequestCode();
        switch (aRequestCode) {
            // 아이디 확인 응답
            case 8:
                // Both values are captured as final at the time the reply arrives, so the dialog
                // callbacks send exactly the ID and password that were just checked.
                final String idTxt = mIDEdit.getText().toString().toLowerCase(Locale.ENGLISH)
                        .trim();
                final String newpwTxt = mPwEdit.getText().toString().toLowerCase(Locale.ENGLISH)
                        .trim();
                if (rtnCode.equals("1000")) {
                    // Code "1000" and code "3007" both lead to the same combinationId request;
                    // only the prompt text differs. Answering yes leaves the progress dialog up
                    // for the merge reply, and answering no closes it.
                    Mi3Dialog.yesno(this, "신규회원으로 통합 하시겠습니까?",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Mi3WebHttpProtocol.getHttpProtocol(
                                            ActivityConfigIntegration.this).combinationId(idTxt,
                                            newpwTxt);
                                }
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressCancel();
                                }
                            });
                } else if (rtnCode.equals("3007")) {
                    Mi3Dialog.yesno(this, "기존회원으로 통합 하시겠습니까?",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Mi3WebHttpProtocol.getHttpProtocol(
                                            ActivityConfigIntegration.this).combinationId(idTxt,
                                            newpwTxt);
                                }
                            }, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    progressCancel();
                                }
                            });
                } else if (rtnCode.equals("3008")) {
                    // 3008 : 이 아이디는 휴면 상태입니다.
                    progressCancel();
                    Mi3Dialog.confirm(this, "해당아이디는 휴면계정으로 등록된 아이디입니다.");
                } else {
                    // 그 외 : 통합시 오류발생
                    progressCancel();
                    Mi3Dialog.confirm(this,
                            "처리 중 오류가 발생했습니다. 다시한번 통합하여 주시기 바랍니다.");
                }
                break;
            // 아이디 통합 응답
            case 9:
                if (rtnCode.equals("1000") || rtnCode.equals("1001")) {
                    // This read happens before setUserId below, so lPhoneNumber holds the old ID.
                    // Later calls to getUserId return the new one.
                    String lPhoneNumber = Mi3Shared.getUserId(getApplicationContext());

                    // The cached image is named after the old ID; for an old ID "abc" the path is
                    // the cache directory followed by "/abc.jpg".
                    String uri = getApplicationContext().getCacheDir() + "/" + lPhoneNumber + ".jpg";
                    File deleteFile = new File(uri);
                    deleteFile.delete();
                    Mi3Noti.get().cancelAllNoti(getApplicationContext());

                    // 변경 하려는 아이디와 비밀번호를 쉐어드에 써놓는다.
                    Mi3Shared.setUserId(getApplicationContext(),
                            mIDEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim());
                    Mi3Shared.setUserPw(getApplicationContext(),
                            mPwEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim());
                    Mi3Shared.setUserCountryCode(getApplicationContext(), "");

                    // Only reply "1000" asks the user. Yes sends "0" and no sends "1" to
                    // stockIntegate; reply "1001" sends "0" without asking. Every path then
                    // requests the logout.
                    if (rtnCode.equals("1000")) {
                        Mi3Dialog.yesno(this,
                                Mi3Shared.getUserId(getApplicationContext()) + "님 관심종목을" + "\n"
                                        + lPhoneNumber + "님 관심종목으로" + "\n" + "변경하시겠습니까?",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Mi3WebStockHttpProtocol.getHttpProtocol(
                                                getApplicationContext(), null).stockIntegate(
                                                lPhoneNumber,
                                                Mi3Shared.getUserId(getApplicationContext()), "0");
                                        sendLogout("0");
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Mi3WebStockHttpProtocol.getHttpProtocol(
                                                getApplicationContext(), null).stockIntegate(
                                                lPhoneNumber,
                                                Mi3Shared.getUserId(getApplicationContext()), "1");
                                        sendLogout("1");
                                    }
                                });
                    } else {
                        Mi3WebStockHttpProtocol.getHttpProtocol(getApplicationContext(), null)
                                .stockIntegate(lPhoneNumber,
                                        Mi3Shared.getUserId(getApplicationContext()), "0");
                        // The progress dialog stays open through the logout. integrationOK closes
                        // it once onLogoutResult fires.
                        sendLogout("0");
                    }

                } else if (rtnCode.equals("3001")) {
                    progressCancel();
                } else if (rtnCode.equals("3002")) {
                    // 3002 : 비밀번호가 n회 틀렸습니다.
                    progressCancel();
                    hideKeyBoard();
                    // Each wrong-password reply raises the count and rewrites the label. For
                    // example, the second one sets the text to "2 times".
                    missPasswordCount++;
                    if (mIDInfoText.getVisibility() == View.GONE) {
                        mIDInfoText.setVisibility(View.VISIBLE);
                    }

                    mIDInfoText.setText("비밀번호가" + missPasswordCount + "회 틀렸습니다.");

                    // On the third miss the lockout time is saved for onStart to check, and the OK
                    // button is disabled for the rest of this visit.
                    if (missPasswordCount >= 3) {
                        Mi3Dialog.confirm(this, "비밀번호 3회 오류\n10분 간 통합 하실 수 없습니다.");
                        Mi3Shared.setIntegrationTime(getApplicationContext());

                        mTitle2OKBtn.setTextColor(mColor140140140);
                        mTitle2OKBtn.setEnabled(false);
                    } else {
                        Mi3Dialog.confirm(this, getString(R.string.web_server_error_3002));
                    }
                } else if (rtnCode.equals("3004")) {
                    progressCancel();
                    Mi3Dialog.confirm(this, getString(R.string.web_server_error_3004));
                } else if (rtnCode.equals("3005")) {
                    progressCancel();
                } else if (rtnCode.equals("3007")) {
                    progressCancel();
                    // 3007 : 가입되었던 아이디입니다.(confirm)
                    Mi3Dialog.confirm(this, getString(R.string.web_server_error_3007));
                } else if (rtnCode.equals("3008")) {
                    progressCancel();
                    // 3008 : 이 아이디는 휴면 상태입니다.
                    Mi3Dialog.confirm(this, getString(R.string.web_server_error_3008));
                } else if (rtnCode.equals("3009")) {
                    progressCancel();
                    Mi3Dialog.confirm(this, getString(R.string.web_server_error_3009));
                } else {
                    progressCancel();
                }
                break;
        }
    }

    /**
     * 아이디 통합에 성공한 경우 처리하는 코드
     */
    private void integrationOK() {
        // The chat connection is closed before the database is renamed or switched.
        Mi3CnsClient.get(253).disconnect();

        String phoneNumber = Mi3Shared.getUserId(getApplicationContext());
        // The database is named after the new ID, e.g. ID "abcd" gives "renvidor.abcd".
        String phoneDbname = "renvidor." + phoneNumber;
        // The database is switched and its stored IDs are rewritten from the old ID to the new one
        // only when the rename succeeds. If it fails, the flow still continues to the login
        // screen.
        if (Mi3Data.get().getDatabase().setDatabaseRename(phoneDbname)) {
            Mi3Data.get().only_UpdateDatabase(new Mi3DataSqlite(getApplicationContext(), phoneDbname));
            Mi3Data.get().getDatabase().updateBuddyFavoriteID(phoneId, phoneNumber);
            Mi3Data.get().getDatabase().updateBlockedID(phoneId, phoneNumber);
            Mi3Data.get().getDatabase().updateBlackListID(phoneId, phoneNumber);
            Mi3Data.get().getDatabase().updateMsgMergeID(phoneId, phoneNumber);
            Mi3Data.get().getDatabase().updateMsgBoxMergeID(phoneId, phoneNumber);
        }

        // This call is made with the old ID kept in phoneId, not with the new one.
        Mi3WebHttpProtocol.getHttpProtocol(this, null).cbCheck(phoneId);

        Intent intent = new Intent(this, ActivityLogin.class);
        intent.putExtra("first", 1);

        // CLEAR_TOP together with SINGLE_TOP drops the activities above an existing login screen
        // and reuses that instance instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The progress dialog is dismissed before this activity finishes, so it is not left
        // attached to a closing window.
        progressCancel();
        startActivity(intent);
        finish();
    }

    /**
     * The code argument is not forwarded to the chat client. Completion is reported through
     * onLogoutResult, which finishes the merge.
     */
    public void sendLogout(String  code){
        // 챗서버에 로그아웃 완료를 요청한다.
        Mi3CnsClient.get(252).requestLogoutComplete();
    }

    /**
     * Safe to call more than once, because the field is cleared after dismissing; several reply
     * paths rely on this.
     */
    private void progressCancel() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Called after the logout requested in sendLogout completes. This is the only place that moves
     * on to integrationOK, so the database switch always follows a logout.
     */
    @Override
    public void onLogoutResult() {
        // 로그아웃 결과를 받은 뒤 통합 완료 처리를 한다.
        integrationOK();
    }

}
