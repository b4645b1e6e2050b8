/*
 * Collects the profile settings that finish a sign-up and sends them to the server. initData sets
 * the account id, password, mail and country code from the intent, or from Mi3Shared for a login,
 * and sets each flag from the intent or to true. initLayout shows these values, and the listeners
 * in initEvent toggle the flags and their check marks. register checks the input and sends one of
 * three requests, chosen by mViewType. A "1000" answer in onRespanseResult leads to onRegistered,
 * which saves the account in Mi3Shared and opens the next screen as a new task.
 */
package net.renvidor.android.view.register.first;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.Locale;
import java.util.UUID;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.login.ActivityLogin;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;

/**
 * The last sign-up step: name, whether the name is public, whether phone-book friends are added
 * automatically, whether others may add the user, and the agreement. "viewType" says who comes:
 * <ul>
 * <li>3000 from the SMS check, with "phone" and "country": a phone account (pjoin, request 3);
 * the phone number is the user id and the device id the password. It goes on to the screen that
 * offers to merge the phone account into an ID account.</li>
 * <li>3001 from a login whose profile is not set yet, with "userId", "userPw", "name",
 * "nameOpen", "autoOpen", "addOpen", "mailOpen", "autoLogin" (lgup, request 4); a phone account
 * keeps its stored country code and sends its number.</li>
 * <li>3002 from the ID sign-up, with "userid", "userpw", "usermail", "emailOpen", "autoLogin"
 * (join, request 5, with the ID as usm); the mail is kept as the user's mail.</li>
 * </ul>
 * The flags go to the server as "1"/"0": pbn name public, aua friends added automatically, ado
 * adding allowed, pbm mail public (the keys the login answer gives back as pbname, autoadd,
 * addok, pbmail). ID accounts then go on to the contact sync when automatic adding is on, else to
 * the login screen, which logs in at once.
 */
public class ActivityRegisterProfile extends Activity implements Mi3WebHttpResult {

    /**
     * Views used only after ButterKnife.bind in onCreate; each flag has a marker image whose
     * picture follows the flag.
     */
    LinearLayout mProfileLayer;
    LinearLayout mAgrrmentLayout;
    ImageView mAgrrementMarker;
    ImageView mNameOpenImage;
    LinearLayout mNameOpen;
    ImageView mNameClose;
    EditText mNameEdit;
    ImageView mPhoto;
    ImageView mShadow;
    ImageView mAutoMarker;
    ImageView mAddMarker;
    TextView mAddFriend;
    TextView mAutoFriend;
    Button mRegisterBtn;

    /**
     * The "viewType" values the callers send; any other value, or no value at all, is handled as
     * VIEW_TYPE_REGISTER.
     */
    private static final int VIEW_TYPE_PHONE = 3000;
    private static final int VIEW_TYPE_LOGIN = 3001;
    private static final int VIEW_TYPE_REGISTER = 3002;

    private Activity mActivity;
    private int mViewType;

    /**
     * None of these is null after initData. mUserMail is set only for VIEW_TYPE_REGISTER and
     * mCountryCode only for phone accounts; otherwise both stay "".
     */
    private String mUserId;
    private String mUserPw;
    private String mUserMail;
    private String mCountryCode;

    /**
     * Each flag is true unless the intent says otherwise. mIsMailOpen is sent only for
     * VIEW_TYPE_REGISTER, and mIsAutoLogin is only stored after success.
     */
    private boolean mIsNameOpen;
    private boolean mIsAutoFriend;
    private boolean mIsAddFriend;
    private boolean mIsMailOpen;
    private boolean mIsAgreement;
    private boolean mIsAutoLogin;
    /**
     * Filled on the first deviceId call and reused after that, so every use on this screen returns
     * the same id.
     */
    private String mDeviceId;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_register_profile);
        ButterKnife.bind(this);

        initData();
        initLayout();
        initEvent();
        setStatusBarColor();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    public void setStatusBarColor() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.mi3StatusBarColor));
    }

    private void initData() {
        mActivity = this;
        Intent intent = getIntent();
        // When the extra is missing, the screen falls back to the ID sign-up path.
        mViewType = intent.getIntExtra("viewType", VIEW_TYPE_REGISTER);

        mIsNameOpen = true;
        mIsAutoFriend = true;
        mIsAddFriend = true;
        mIsMailOpen = true;
        mIsAgreement = true;
        mIsAutoLogin = true;
        mUserMail = "";
        mCountryCode = "";

        switch (mViewType) {
            case VIEW_TYPE_PHONE:
                mUserId = intent.getStringExtra("phone");
                mCountryCode = nonNull(intent.getStringExtra("country"));
                // The password of a phone account is the device id; onRegistered later stores it
                // as the user's password.
                mUserPw = deviceId();
                break;
            case VIEW_TYPE_LOGIN:
                mUserId = intent.getStringExtra("userId");
                mUserPw = intent.getStringExtra("userPw");
                mIsNameOpen = intent.getBooleanExtra("nameOpen", true);
                mIsAutoFriend = intent.getBooleanExtra("autoOpen", true);
                mIsAddFriend = intent.getBooleanExtra("addOpen", true);
                mIsMailOpen = intent.getBooleanExtra("mailOpen", true);
                mIsAutoLogin = intent.getBooleanExtra("autoLogin", true);
                // A phone account logging in keeps its country code; an ID account has none.
                if (mUserId != null && mUserId.equals(Mi3Shared.getUserId(mActivity))) {
                    // The stored country code is taken only when the login id equals the stored
                    // user id; otherwise it stays "", and the login is sent as an ID account.
                    mCountryCode = nonNull(Mi3Shared.getUserCountryCode(mActivity));
                }
                break;
            default:
                mUserId = intent.getStringExtra("userid");
                mUserPw = intent.getStringExtra("userpw");
                mUserMail = nonNull(intent.getStringExtra("usermail"));
                mIsMailOpen = intent.getBooleanExtra("emailOpen", true);
                mIsAutoLogin = intent.getBooleanExtra("autoLogin", true);
                break;
        }
        // Nulls become "" so that register and onRegistered can call equals on these values and
        // store them without null checks.
        mUserId = nonNull(mUserId);
        mUserPw = nonNull(mUserPw);

        // Keeps the soft keyboard closed when the screen opens, even though the name field may
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initLayout() {
        try {
            mShadow.setBackgroundResource(R.drawable.bar_shadow_down);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPhoto.setImageResource(R.drawable.profile_default);

        // Only a caller that passes "name" gets the field filled in; the others start with an
        // empty field.
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            mNameEdit.setText(name);
        }
        // Set by hand because the TextWatcher that keeps this button in step is added later in
        // initEvent, after the field is filled in.
        mNameClose.setVisibility(mNameEdit.getText().toString().trim().equals("") ? View.GONE : View.VISIBLE);

        mAgrrmentLayout.setVisibility(View.VISIBLE);
        showMarker(mNameOpenImage, mIsNameOpen);
        showMarker(mAutoMarker, mIsAutoFriend);
        showMarker(mAddMarker, mIsAddFriend);
        showMarker(mAgrrementMarker, mIsAgreement);
    }

    private void initEvent() {
        mProfileLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
            }
        });

        mNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                mNameClose.setVisibility(s.toString().trim().equals("") ? View.GONE : View.VISIBLE);
            }
        });

        mNameClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNameEdit.setText("");
                mNameEdit.requestFocus();
            }
        });

        mNameOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsNameOpen = !mIsNameOpen;
                showMarker(mNameOpenImage, mIsNameOpen);
            }
        });

        // The label and its marker share one listener, so a tap on either flips the same flag
        // once.
        View.OnClickListener autoClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsAutoFriend = !mIsAutoFriend;
                showMarker(mAutoMarker, mIsAutoFriend);
            }
        };
        mAutoFriend.setOnClickListener(autoClick);
        mAutoMarker.setOnClickListener(autoClick);

        View.OnClickListener addClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsAddFriend = !mIsAddFriend;
                showMarker(mAddMarker, mIsAddFriend);
            }
        };
        mAddFriend.setOnClickListener(addClick);
        mAddMarker.setOnClickListener(addClick);

        mAgrrementMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsAgreement = !mIsAgreement;
                showMarker(mAgrrementMarker, mIsAgreement);
            }
        });

        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                register();
            }
        });
    }

    /**
     * The checks run in the order name, agreement, account id; the first one that fails shows its
     * message, and nothing is sent.
     */
    private void register() {
        String name = mNameEdit.getText().toString().trim();
        if (name.equals("")) {
            Mi3Dialog.confirm(mActivity, "이름을 입력해 주세요.");
            return;
        }
        if (!mIsAgreement) {
            Mi3Dialog.confirm(mActivity, "이용약관에 동의 해주세요.");
            return;
        }
        // An empty id means the caller passed none, for example a VIEW_TYPE_PHONE start without
        // "phone".
        if (mUserId.equals("")) {
            Mi3Dialog.confirm(mActivity, "가입 정보가 없습니다. 처음부터 다시 진행해 주세요.");
            return;
        }

        Mi3WebHttpProtocol http = Mi3WebHttpProtocol.getHttpProtocol(mActivity);
        // Without a protocol, the tap does nothing and no progress dialog opens.
        if (http == null)
            return;

        String pbn = flag(mIsNameOpen);
        String aua = flag(mIsAutoFriend);
        String ado = flag(mIsAddFriend);
        // Either result callback closes this dialog.
        showProgress("가입 정보를 등록 중 입니다.");
        switch (mViewType) {
            case VIEW_TYPE_PHONE:
                // For a phone account mUserPw is the device id, so it goes in as the first
                // argument.
                http.profileJoinPhone(mUserPw, mCountryCode, name, pbn, aua, ado, mUserId);
                break;
            case VIEW_TYPE_LOGIN:
                // The number is sent only when a country code is known; an ID account has "" and
                // sends "" in its place. deviceId() is passed here instead of mUserPw.
                http.profileJoinMissUser(deviceId(), mCountryCode, mCountryCode.equals("") ? "" : mUserId, name, pbn, aua, ado, mUserId);
                break;
            default:
                // Only this path sends the mail-public flag; the two empty strings stand in the
                // phone fields.
                http.profileJoinMissRegi(deviceId(), "", "", name, mUserPw, mUserId, pbn, aua, ado, flag(mIsMailOpen), mUserId);
                break;
        }
    }

    /**
     * Stores the new account and goes on: a phone account to the merge offer, an ID account to
     * the contact sync or the login.
     */
    private void onRegistered() {
        String name = mNameEdit.getText().toString().trim();
        // Saves the same values that were sent, including the password.
        Mi3Shared.setUserId(mActivity, mUserId);
        Mi3Shared.setUserPw(mActivity, mUserPw);
        Mi3Shared.setUserName(mActivity, name);
        Mi3Shared.setAutoLogin(mActivity, mIsAutoLogin);
        Mi3Shared.setUserCountryCode(mActivity, mCountryCode);
        Mi3Shared.setUserFriendAuto(mActivity, mIsAutoFriend);
        Mi3Shared.setUserFriendAdd(mActivity, mIsAddFriend);
        // Resets the stored logout time to 0 for the new account.
        Mi3Shared.setLastLogout(mActivity, 0);
        // Only VIEW_TYPE_REGISTER has a mail, so the other paths leave the stored mail unchanged.
        if (!mUserMail.equals("")) {
            Mi3Shared.setInfoMail(mActivity, mUserMail);
        }

        Intent intent;
        // A phone account goes to the merge offer with its number. The other paths get "first" = 1
        // and go to the contact sync or to the login, depending on mIsAutoFriend.
        if (mViewType == VIEW_TYPE_PHONE) {
            intent = new Intent(mActivity, ActivityFirstIntegration.class);
            intent.putExtra("phone", mUserId);
        } else {
            if (mIsAutoFriend) {
                intent = new Intent(mActivity, ActivityFirstCynchonization.class);
            } else {
                intent = new Intent(mActivity, ActivityLogin.class);
            }
            intent.putExtra("first", 1);
        }
        // Starts the next screen in a new task with the old task cleared, so back does not return
        // into sign-up.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The device id the account is tied to (ANDROID_ID, lower case, at most 12 characters). Where
     * the device has none, a random one is made once per screen.
     */
    private String deviceId() {
        if (mDeviceId == null) {
            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // An id that is missing or shorter than 4 characters is replaced by the first 16 hex
            // digits of a random UUID with its dashes removed.
            if (id == null || id.length() < 4) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            }
            // Locale.ENGLISH makes the lower-casing the same in every device locale.
            mDeviceId = id.toLowerCase(Locale.ENGLISH);
            // A phone account's password is this id, and the login screen takes up to 12 characters.
            if (mDeviceId.length() > 12) {
                // For example, a 16-character id keeps only its first 12 characters.
                mDeviceId = mDeviceId.substring(0, 12);
            }
        }
        return mDeviceId;
    }

    /**
     * Booleans go to the server as "1" or "0".
     */
    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    /**
     * Turns a missing intent extra into "".
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static void showMarker(ImageView marker, boolean on) {
        marker.setImageResource(on ? R.drawable.checkbtn_on : R.drawable.checkbtn_off);
    }

    private void showProgress(String message) {
        // Closes any earlier dialog first so only one is held; no dialog is shown once the screen
        // is finishing.
        dismissProgress();
        if (!isFinishing()) {
            mProgressDialog = ProgressDialog.show(mActivity, "", message);
        }
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onRequestResult(int aErrorcode) {
        // A failed request leaves the form as it was, so the user can tap register again.
        dismissProgress();
    }

    @Override
    public void onRespanseResult(int aCode, Mi3WebHttpClientData aData) {
        dismissProgress();
        // Non-200 answers and missing data only close the dialog.
        if (aCode != 200 || aData == null) {
            return;
        }

        int requestCode = aData.getRequestCode();
        // Only the answers to requests 3, 4 and 5 are handled; any other request code is ignored.
        if (requestCode != 3 && requestCode != 4 && requestCode != 5) {
            return;
        }

        String code = aData.getParamValue("code");
        Mi3Log.d("RegisterProfile request " + requestCode + " code " + code);
        // Codes other than "1000", "3007" and "3008" close the dialog and show nothing.
        if ("1000".equals(code)) {
            onRegistered();
        } else if ("3007".equals(code)) {
            Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_3007));
        } else if ("3008".equals(code)) {
            Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_3008));
        }
    }
}
