/*
 * Registers a new account by validating the form locally and then asking a web protocol object to
 * check the chosen ID. When the register button passes every check, it stores the normalized ID,
 * password and email in fields and calls regiIdCheck. onRespanseResult then moves to the profile
 * screen with those stored values when the code is "1000". A second path runs over the CNS socket
 * client: registerProcess connects it, onSocketConnect sends ready-join, onJoinInfo sends the join
 * using the field texts, and onJoinResult reports the outcome. mId, mPw and mEmail are filled only
 * by the button handler, so later callbacks see whatever the last passing click stored.
 */
package net.renvidor.android.view.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3CnsClientListener;
import net.renvidor.android.Control.network.client.Mi3MnsClient;
import net.renvidor.android.Control.network.client.Mi3MnsClientListener;
import net.renvidor.android.Control.util.RunnableFunctor1;
import net.renvidor.android.Control.util.RunnableFunctor2;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Mi3Foreground;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.register.first.ActivityFirstRegisterPhone;
import net.renvidor.android.view.register.first.ActivityRegisterProfile;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.register.first.utility.StringFilter;

/**
 * Implements four listener interfaces, but only the MNS login result, socket connect, join info
 * and join result callbacks, the text watcher's afterTextChanged and the web result callback do
 * any work; the other CNS callbacks have empty bodies or return a constant.
 */
public class ActivityRegister extends AppCompatActivity implements Mi3MnsClientListener, Mi3CnsClientListener, TextWatcher, Mi3WebHttpResult {


    @BindView(R.id.activity_group_alert_line)
    ImageView mShadow;

    @BindView(R.id.activity_register_edit_id)
    EditText mIDEdit;

    @BindView(R.id.activity_register_edit_pw)
    EditText mPwEdit;

    @BindView(R.id.activity_register_edit_pw_confirm)
    EditText mPwConfirm;

    @BindView(R.id.activity_register_edit_email)
    EditText mEmailEdit;

    @BindView(R.id.activity_register_edit_id_cancel)
    ImageView mIDCancel;
    @BindView(R.id.activity_register_edit_pw_cancel)
    ImageView mPwCancel;
    @BindView(R.id.activity_register_edit_pw_confirm_cancel)
    ImageView mPwConfirmCancel;
    @BindView(R.id.activity_register_edit_email_cancel)
    ImageView mEmailEditCancel;

    @BindView(R.id.activity_register_linear_register_btn)
    Button mRegisterBtn;
    @BindView(R.id.activity_register_linear_phoneregister_btn)
    Button mPhoneRegisterBtn;
    @BindView(R.id.activity_register_text_rule_use)
    TextView mRuleUse;
    @BindView(R.id.activity_register_text_rule_info)
    TextView mRuleInfo;


    @BindView(R.id.activity_register_image_emailopen)
    ImageView mEmailOpenImage;

    @BindView(R.id.activity_first_register_back1)
    LinearLayout mRegisterBack1;
    @BindView(R.id.activity_first_register_back2)
    ScrollView mRegisterBack2;
    @BindView(R.id.activity_first_register_back3)
    LinearLayout mRegisterBack3;

    /**
     * Each callback that finishes a request cancels this dialog only when it is non-null and then
     * clears it, so a second cancel for the same dialog cannot run.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * The four values below start empty, and the join button handler writes the first three only
     * after its checks pass; registerProcess and onRespanseResult read them.
     */
    private String mId = "";
    private String mPw = "";
    private String mName = "";
    private String mEmail = "";
    /**
     * Starts false here, newInitLayout sets it to true, and after that only the checkbox image
     * flips it; it is passed to the profile screen as "emailOpen".
     */
    private boolean mEmailOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before the content view is set; calling
        // this after setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);

        // Binding must happen before the init methods below, because they use the annotated view
        // fields, which stay null until bound.
        ButterKnife.bind(this);

        // initLayout clears the fields before newEvent registers the text watchers, so those
        // setText("") calls do not trigger afterTextChanged.
        initLayout();
        newInitLayout();
        newEvent();

        // Taps on any of the three background containers close the soft keyboard.
        mRegisterBack1.setOnClickListener(hideKeyBoardEvent);
        mRegisterBack2.setOnClickListener(hideKeyBoardEvent);
        mRegisterBack3.setOnClickListener(hideKeyBoardEvent);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Tears down the CNS client only when the whole app has gone to the background, not when
        // another activity of the app covers this one; failures are printed so onStop still
        // completes.
        if (Mi3Foreground.get().isBackground()) {
            try {
                Mi3CnsClient.get(66).disconnect();
                Mi3CnsClient.setNull(7);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any view's window token identifies this window, so the ID field's token closes the
        // keyboard whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mIDEdit.getWindowToken(), 0);
        }
    }

    private void initLayout() {

        try {
            // Wrapped in try so that a failed lookup or resource call is only printed, and the
            // rest of the layout setup still runs.
            findViewById(R.id.activity_first_register_shadow).setBackgroundResource(R.drawable.bar_shadow);
            mShadow.setBackgroundResource(R.drawable.bar_shadow_down);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIDEdit.setText("");
        mPwEdit.setText("");
        mPwConfirm.setText("");
        mEmailEdit.setText("");

        // The ID field takes focus first because it is the first value the form checks.
        mIDEdit.requestFocus();

        mRuleUse.setOnClickListener(mOnClickRuleUse);
        mRuleInfo.setOnClickListener(mOnClickRuleInfo);

        // The clear icons start hidden; afterTextChanged shows each one once its field holds text.
        mIDCancel.setVisibility(View.GONE);
        mPwCancel.setVisibility(View.GONE);
        mPwConfirmCancel.setVisibility(View.GONE);
        mEmailEditCancel.setVisibility(View.GONE);

    }

    /**
     * Opens the terms-of-use page in whatever app handles ACTION_VIEW for the URI, normally a
     * browser.
     */
    private View.OnClickListener mOnClickRuleUse = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Uri uri = Uri.parse("http://www.chatservice.example/member/stipulation.asp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }
    };

    /**
     * Same as the terms link, but for the privacy page.
     */
    private View.OnClickListener mOnClickRuleInfo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Uri uri = Uri.parse("http://www.chatservice.example/member/private.asp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }
    };

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Hops to the UI thread because it touches the dialog and views; RunnableFunctor2 carries
     * success and cnsInfo into the runnable as mP1 and mP2.
     */
    @Override
    public void onMnsLoginResult(Mi3MnsClient mnsClient, final boolean success, final Mi3CnsInfo cnsInfo) {
        runOnUiThread(new RunnableFunctor2<Boolean, Mi3CnsInfo>(success, cnsInfo) {
            @Override
            protected void execute() {
                boolean _success = mP1.booleanValue();
                Mi3CnsInfo _cnsInfo = mP2;
                // A missing cnsInfo and a false success end the same way: the progress dialog is
                // dismissed and the network error dialog appears. Only success with non-null info
                // goes on.
                if (_cnsInfo == null) {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                        mProgressDialog = null;
                    }
                    Mi3Dialog.confirm(ActivityRegister.this, "네트워크 연결 상태가 원활하지 않습니다.\r\n다시 시도해 주세요.");
                } else {
                    if (!_success) {
                        if (mProgressDialog != null) {
                            mProgressDialog.cancel();
                            mProgressDialog = null;
                        }
                        Mi3Dialog.confirm(ActivityRegister.this, "네트워크 연결 상태가 원활하지 않습니다.\r\n다시 시도해 주세요.");
                    } else {
                        // Uses the values the join button stored, not the current field text, so
                        // edits made after the last passing click are not picked up here.
                        registerProcess(mId, mPw, mName, mEmail);
                    }
                }
            }
        });
    }

    /**
     * Looks up the CNS server entry for the ID in the list from the local database and returns
     * early when none is found. Otherwise it drops any existing client, registers this activity as
     * listener and connects to that entry's host and port. It returns false on both paths.
     */
    private boolean registerProcess(String id, String pw, String name, String email) {
        Mi3CnsInfo cnsInfo = Mi3CnsInfo.findCnsInfoByUserId(ActivityRegister.this, Mi3Data.get().getDatabase().selectCns(), id);
        if (cnsInfo == null)
            return false;

        try {
            // A failed disconnect is only logged, so the reset and the new connection still
            // happen.
            Mi3CnsClient.get(264).disconnect();
        } catch (Exception e) {
            Mi3Log.e(e.toString());
        }
        Mi3CnsClient.setNull(1);

        // The listener is registered before connectCns so that onSocketConnect and the join
        // callbacks reach this activity.
        Mi3CnsClient.get(263).setCnsClientListener(this);
        Mi3CnsClient.get(262).connectCns(ActivityRegister.this, cnsInfo.getHost(), cnsInfo.getPort(), "", "", "");

        return false;
    }

    /**
     * First step after the socket opens: sends the ready-join request with fixed arguments. The
     * join request itself goes out from onJoinInfo.
     */
    @Override
    public void onSocketConnect(Mi3CnsClient mi3CnsClient) {
        mi3CnsClient.requestReadyJoin("500", "1", "0", "");
    }

    /**
     * Reads the edit texts directly, so the ID is sent as typed rather than lowercased and trimmed
     * like mId. For example, " Abc" is sent as " Abc" while mId holds "abc". The email text goes
     * in the fourth, homepage argument.
     */
    @Override
    public void onJoinInfo(Mi3CnsClient mi3CnsClient) {
        String _uid = mIDEdit.getEditableText().toString();
        String _upw = mPwEdit.getEditableText().toString();
        // The name sent is always this fixed text, whatever the user entered.
        String _name = "notName";
        String _homepage = mEmailEdit.getEditableText().toString();

        mi3CnsClient.requestJoin(_uid, _upw, _name, _homepage);

    }

    /**
     * Runs on the UI thread. The client is disconnected and the dialog dismissed before the
     * switch, so the connection is closed whatever the result code is.
     */
    @Override
    public void onJoinResult(Mi3CnsClient mi3CnsClient, final int result) {
        runOnUiThread(new RunnableFunctor1<Integer>(result) {
            @Override
            protected void execute() {

                int _result = mP1.intValue();

                Mi3CnsClient.get(265).disconnect();
                if (mProgressDialog != null) {
                    mProgressDialog.cancel();
                    mProgressDialog = null;
                }

                switch (_result) {

                    // Result 22 saves mId as the stored user ID with an empty password and a
                    // last-logout value of 1. Once the created-account dialog is confirmed, it
                    // returns to the login screen.
                    case 22:
                        Mi3Shared.setUserId(getApplicationContext(), mId);
                        Mi3Shared.setUserPw(getApplicationContext(), "");
                        Mi3Shared.setLastLogout(getApplicationContext(), 1);

                        Mi3Dialog.confirm(ActivityRegister.this, "계정이 생성되었습니다.", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(ActivityRegister.this, ActivityLogin.class);
                                // CLEAR_TOP with SINGLE_TOP reuses an existing login activity in
                                // the task and removes everything above it; finish() then closes
                                // this screen as well.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                finish();

                            }
                        });
                        break;

                    // Result 24 means the ID already exists, and the form stays open for another
                    // attempt.
                    case 24:
                        Mi3Dialog.confirm(ActivityRegister.this, "같은 아이디가 존재합니다. 다른 아이디로 만들어 주세요.");
                        break;

                    // Any other code shows a generic sign-up error and leaves the form as it is.
                    default:
                        Mi3Dialog.confirm(ActivityRegister.this, "회원가입 오류 입니다. 고객센터에 문의해 주세요.");
                        break;
                }
            }
        });
    }

    View.OnClickListener hideKeyBoardEvent = new View.OnClickListener() {

        @Override

        public void onClick(View v) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

            // getCurrentFocus returns null when no view has focus, and calling getWindowToken on
            // it would then throw.
            if (getCurrentFocus() != null) {

                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            }
        }
    };

    /**
     * Sets up the input filters. The same StringFilter instance supplies the character, byte and
     * space filters for both the ID and the password fields.
     */
    private void newInitLayout(){
        mEmailOpen = true;

        StringFilter filter = new StringFilter(ActivityRegister.this);

        // The ID field accepts only what the alphanumeric filter lets through, at most 10
        // characters, under the byte limit and the space check. The filters run in this array
        // order on each edit.
        InputFilter[] idFilterArray = new InputFilter[] {filter.allowAlphanumeric, new InputFilter.LengthFilter(10), filter.idMaxByte, filter.spaceCheck};
        mIDEdit.setFilters(idFilterArray);

        // Both password fields share one filter array, a limit of 12 characters plus the byte and
        // space filters, so their limits cannot drift apart.
        InputFilter[] pwFilterArray = new InputFilter[] {new InputFilter.LengthFilter(12), filter.pwMaxByte, filter.spaceCheck};
        mPwEdit.setFilters(pwFilterArray);
        mPwConfirm.setFilters(pwFilterArray);

    }

    private void newEvent(){
        // One listener serves all four clear icons and picks the field from the clicked view's ID.
        // Clearing a field fires afterTextChanged, which hides that field's icon again.
        View.OnClickListener cancelEvent = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.activity_register_edit_id_cancel:
                        mIDEdit.setText("");
                        mIDEdit.requestFocus();
                        break;

                    case R.id.activity_register_edit_pw_cancel:
                        mPwEdit.setText("");
                        mPwEdit.requestFocus();
                        break;

                    case R.id.activity_register_edit_pw_confirm_cancel:
                        mPwConfirm.setText("");
                        mPwConfirm.requestFocus();
                        break;

                    case R.id.activity_register_edit_email_cancel:
                        mEmailEdit.setText("");
                        mEmailEdit.requestFocus();
                        break;
                }


            }

        };

        // This activity is the single watcher for all four fields, which is why afterTextChanged
        // recomputes every icon instead of using its argument.
        mIDEdit.addTextChangedListener(this);
        mPwEdit.addTextChangedListener(this);
        mPwConfirm.addTextChangedListener(this);
        mEmailEdit.addTextChangedListener(this);

        mIDCancel.setOnClickListener(cancelEvent);
        mPwCancel.setOnClickListener(cancelEvent);
        mPwConfirmCancel.setOnClickListener(cancelEvent);
        mEmailEditCancel.setOnClickListener(cancelEvent);


        // Validates in a fixed order and stops at the first failure with a dialog. Checks that
        // pass store the values and send the ID check. ID and password are trimmed and lowercased
        // with Locale.ENGLISH, so the result does not depend on the device locale's case rules;
        // the email is used as typed.
        View.OnClickListener mOnClickJoinBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String _uid = mIDEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();
                String _upw = mPwEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();
                String _upwConfirm = mPwConfirm.getText().toString().toLowerCase(Locale.ENGLISH).trim();
                String _uemail = mEmailEdit.getEditableText().toString();

                // matches() needs the whole ID to be 3 to 12 lowercase letters or digits. Because
                // of the lowercasing above, "User01" becomes "user01" and passes, while "ab" or
                // "ab_1" fails.
                Pattern p1 = Pattern.compile("[0-9a-z]{3,12}");
                Matcher m1 = p1.matcher(_uid);

                Pattern p2 = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
                Matcher m2 = p2.matcher(_uemail);

                // The empty check comes before the regex, so an empty ID gets its own message
                // instead of the format message.
                if (_uid.equalsIgnoreCase("")) {
                    Mi3Dialog.confirm(ActivityRegister.this, "아이디를 입력해 주세요.");
                    return;
                }

                if (m1.matches() == false) {

                    Mi3Dialog.confirm(ActivityRegister.this, "아이디는 3~12 글자 영문자, 숫자만 사용해야 합니다.");
                    return;
                }

                // Rejects three reserved prefixes. The length guards keep substring from throwing
                // on short IDs; for example, "mi3abc" and "adenet1" are refused while "mi" reaches
                // the next check.
                if (_uid.length() >= 3) {
                    if (_uid.substring(0, 3).equals("mi3") == true) {
                        Mi3Dialog.confirm(ActivityRegister.this, "mi3로 시작하는 아이디는 사용할 수 없습니다.");
                        return;
                    }
                }

                if (_uid.length() >= 6) {
                    if (_uid.substring(0, 6).equals("adenet") == true) {
                        Mi3Dialog.confirm(ActivityRegister.this, "adenet로 시작하는 아이디는 사용할 수 없습니다.");
                        return;
                    }
                }

                if (_uid.length() >= 8) {
                    if (_uid.substring(0, 8).equals("renvidor") == true) {
                        Mi3Dialog.confirm(ActivityRegister.this, "renvidor로 시작하는 아이디는 사용할 수 없습니다.");
                        return;
                    }
                }

                if (_upw.equalsIgnoreCase("")) {
                    Mi3Dialog.confirm(ActivityRegister.this, "비밀번호를 입력해 주세요.");
                    return;
                }

                // After trimming, the password needs at least 4 characters, so "abc" is refused
                // and "abcd" passes.
                if (_upw.length() <= 3) {
                    Mi3Dialog.confirm(ActivityRegister.this, "비밀번호는 4이상 입력되어야 합니다.");
                    return;
                }

                if (_upw.equalsIgnoreCase("")) {
                    Mi3Dialog.confirm(ActivityRegister.this, "비밀번호를 입력해 주세요.");
                    return;
                }

                // Only checks that the confirmation is present; the match itself is checked after
                // the values are stored.
                if (_upwConfirm.equalsIgnoreCase("")) {
                    Mi3Dialog.confirm(ActivityRegister.this, "비밀번호 확인을 입력해 주세요.");
                    return;
                }

                // The empty check precedes the format check so a blank email gets its own prompt.
                if (_uemail.equalsIgnoreCase("")) {
                    Mi3Dialog.confirm(ActivityRegister.this, "이메일 주소를 입력해 주세요.");
                    return;
                }

                if (m2.matches() == false) {

                    Mi3Dialog.confirm(ActivityRegister.this, "올바르지 않은 형식의 email 주소입니다.");
                    return;
                }

                // Stored before the password match check below, so a mismatch still leaves these
                // fields holding the latest checked values.
                mId = _uid;
                mPw = _upw;
                mEmail = _uemail;

                // The fields are compared as typed, the way onJoinInfo sends the password.
                if (mPwEdit.getText().toString().equals(mPwConfirm.getText().toString()) == false) {
                    Mi3Dialog.confirm(ActivityRegister.this, "비밀번호가 다릅니다. \r\n비밀번호 확인을 다시 입력해 주세요.");
                    return;
                }

                //ID 중복 체크 , 통과 하면 바로 프로필 생성 화면으로 이동함
                if(Mi3WebHttpProtocol.getHttpProtocol(ActivityRegister.this) != null){
                    Mi3Log.d("이건 무슨일이야 ? 1");
                    // Sends the stored ID to the web ID check; the answer is handled by
                    // onRespanseResult, the Mi3WebHttpResult callback.
                    Mi3WebHttpProtocol.getHttpProtocol(ActivityRegister.this).regiIdCheck(mId);
                }else{
                    // When no protocol object is available, nothing but this log line happens, and
                    // no dialog is shown.
                    Mi3Log.d("이건 무슨일이야 ? 2");
                }

            }
        };

        View.OnClickListener mOnClickJoinPhoneBtn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the phone registration screen with viewType 100. CLEAR_TOP removes
                // activities above an existing instance of that screen.
                Intent i = new Intent(getApplicationContext(), ActivityFirstRegisterPhone.class);
                i.putExtra("viewType", 100);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(i);

            }
        };

        mRegisterBtn.setOnClickListener(mOnClickJoinBtn);
        mPhoneRegisterBtn.setOnClickListener(mOnClickJoinPhoneBtn);
        // Flips mEmailOpen and its checkbox image together, so the icon always matches the value
        // sent to the profile screen.
        mEmailOpenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmailOpen) {
                    mEmailOpenImage.setImageResource(R.drawable.checkbtn_off);
                    mEmailOpen = false;
                } else {
                    mEmailOpenImage.setImageResource(R.drawable.checkbtn_on);
                    mEmailOpen = true;
                }
            }
        });
    }


    /**
     * This and the following CNS listener callbacks have empty bodies, so those events are ignored
     * while this screen is the listener.
     */
    @Override
    public void onCnsLoginResult(Mi3CnsClient cns, boolean success, String errorString) {

    }

    @Override
    public void onBuddyMemberRecv(Mi3CnsClient cns, final ArrayList<Mi3BuddyMember> buddyMemberList) {

    }

    @Override
    public void onBuddyMemberRecv(Mi3CnsClient cns, Mi3BuddyMember buddyMember) {

    }

    @Override
    public void onBuddyGroupRecv(Mi3CnsClient cns) {

    }

    @Override
    public void onBuddyMemberStatusUpdate(Mi3CnsClient cns) {

    }

    @Override
    public boolean onMsgRecv(Mi3CnsClient cns, ArrayList<Mi3Msg> msgList) {
        // Returns false for every message list it is given.
        return false;
    }

    @Override
    public void onMsgRead2(final ArrayList<Mi3Msg> msgList) {

    }

    @Override
    public void onMsgRead(final String mid, final String msgNo) {

    }

    @Override
    public void onLogoutResult() {

    }

    @Override
    public void onLoginDuplicated(Mi3CnsClient cns, String buddyName) {

    }

    @Override
    public void onTalkShake(String senderUserId, String roomId) {

    }

    @Override
    public void onGroupChatRoomListAlert(String listBody) {

    }

    @Override
    public void onReserveMsgAlert(String alertBody) {

    }

    @Override
    public void onRoomUserIn(String roomId, final String _userId, final String _name) {
    }

    @Override
    public void onRoomUserList(String roomId, String userIdList) {
    }

    @Override
    public void onRoomUserOut(String roomId, final String _userId, final String _name) {
    }

    @Override
    public void onRoomMultiSelfOut(String roomId) {

    }

    @Override
    public void onSendMsgConfirm(String msgNo) {

    }

    @Override
    public void onMsgProgress(Mi3CnsClient cns, String msgNo, int size, int total, int percent) {

    }

    @Override
    public void onRecvMsgConfirm(String msgNo) {

    }

    @Override
    public void onCnsSwitch(Mi3CnsInfo cnsInfo) {

    }

    @Override
    public void onLogoffByServer(Mi3CnsClient cns, String title, String text) {

    }

    @Override
    public void onRequestAllEnd() {

    }

    @Override
    public void onRoomKeyUpdate(String roomId,String roomKey) {

    }

    @Override
    public void onRequestResult(int i) {

    }

    @Override
    public void onAdRecvComplete() {

    }

    @Override
    public void onForceUpdateVersion(String msg) {

    }

    @Override
    public void onUpdateVersion(String msg) {

    }

    @Override
    public void onAlertConfig(boolean earMSG, boolean earADT, boolean earADC, boolean earSND) {

    }

    @Override
    public void onCompleteLoginDuplicateCut(Mi3CnsClient cns) {

    }

    @Override
    public void onRoomAlert(String roomId, String msg, boolean is_force) {

    }

    @Override
    public void onUserInfo(ArrayList<String> userInfo) {

    }

    @Override
    public void onUserInfoModifyComplete(Mi3CnsClient client) {

    }

    @Override
    public void onBlockedListRecv(String blockedData) {

    }

    @Override
    public void onBlackListRecvResult(String blackList) {

    }

    @Override
    public void onBlackListAddResult(String result) {

    }

    @Override
    public void onBlackListDelResult(String result) {

    }

    @Override
    public void onBlockedListAdd(String targetUid) {

    }

    @Override
    public void onBlockedListDel(String targetUid) {

    }

    @Override
    public void onSearchUserResult(ArrayList<Mi3BuddyMember> members) {

    }

    @Override
    public void onWithdraw(int status) {

    }

    @Override
    public void onWithdraw_Public(String msg) {

    }

    @Override
    public void onToastMsg(String msg) {

    }

    @Override
    public void onRefreshMember() {

    }

    @Override
    public void onDisconnet() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    /**
     * Ignores s and recomputes all four icons, because one watcher serves every field. For
     * example, typing in the email field shows its icon and leaves the others as their texts
     * dictate.
     */
    @Override
    public void afterTextChanged(Editable s) {

        String _uid = mIDEdit.getText().toString();
        mIDCancel.setVisibility((_uid.equals("") == false) ? View.VISIBLE : View.GONE);

        String _PW = mPwEdit.getText().toString();
        mPwCancel.setVisibility((_PW.equals("") == false) ? View.VISIBLE : View.GONE);

        String _PWC = mPwConfirm.getText().toString();
        mPwConfirmCancel.setVisibility((_PWC.equals("") == false) ? View.VISIBLE : View.GONE);

        String _emailEdit = mEmailEdit.getText().toString();
        mEmailEditCancel.setVisibility((_emailEdit.equals("") == false) ? View.VISIBLE : View.GONE);

    }

    /**
     * Reads the "code" parameter from the result; gCode is only logged. Code "1000" moves on to
     * the profile screen, "3007" and "3008" show error dialogs from string resources, and "3001",
     * "3002" and any other code do nothing.
     */
    @Override
    public void onRespanseResult(int gCode, final Mi3WebHttpClientData result) {
        Activity activity = this;
        String cCode = result.getParamValue("code");

        Mi3Log.d("걍 Code :: "+gCode);
        Mi3Log.d("cCode :: "+cCode);

        // Code "1000": the ID is free, so a toast confirms it and the stored ID, password, email
        // and email-open flag go to the profile screen, along with autoLogin true and viewType
        // 3002.
        if(cCode.equals("1000")){
            // 사용 가능한 아이디
            Mi3Dialog.showToast(this,"사용 가능한 아이디 입니다.");

            Intent intent = new Intent(activity, ActivityRegisterProfile.class);
            intent.putExtra("userid", mId);
            intent.putExtra("userpw", mPw);
            intent.putExtra("usermail", mEmail);
            intent.putExtra("emailOpen", mEmailOpen);
            intent.putExtra("country", "");
            intent.putExtra("autoLogin", true);
            intent.putExtra("viewType", 3002);
            // NEW_TASK with CLEAR_TASK clears the existing task before the profile screen starts,
            // so this screen is not left on the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }else if(cCode.equals("3001")){
            // 중복된 아이디


        }else if(cCode.equals("3002")){
            // 중복된 아이디


        }else if(cCode.equals("3007")){
            // Code "3007" shows the error text from the string resources.
            Mi3Dialog.confirm(this, getString(R.string.web_server_error_3007_3));

        }else if(cCode.equals("3008")){
            // Code "3008" shows its own error string from the string resources.
            Mi3Dialog.confirm(this, getString(R.string.web_server_error_3008));


        }
    }
}
