/*
 * Confirms a phone number by SMS before sign-up goes on. onCreate reads the number and the country
 * code, asks the server for a code through sendCert, and fills in any code carried by the opening
 * intent. The server's answers arrive in onRespanseResult, which starts or stops the countdown for
 * request 1 and opens the profile screen after a successful request 2. The countdown lives in
 * mLeftSecond and is driven by mTimeTick on mTimeHandler, and the register button refuses to send
 * a code once it reaches zero. The number of code requests left and the lock end time are kept in
 * Mi3Shared, so they outlast this screen.
 */
package net.renvidor.android.view.register.first;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.register.first.contry.CountryItem;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;

/**
 * SMS check of a phone number. Opened from the phone sign-up screen with "phone" and "cItem"
 * (CountryItem); it asks the server to send a code by SMS (smscert, request 1), counts down the
 * time the code is valid, and sends the typed code back (confirm, request 2). A right code goes
 * on to the profile screen. The SMS receiver opens it again with the message in "content", and
 * the code in it is filled in.
 */
public class ActivityFirstPhoneResgisterCheck extends Activity implements Mi3WebHttpResult {

    /**
     * Views used only after ButterKnife.bind in onCreate: mCheckEdit holds the typed code,
     * mTimeCountBtn shows the countdown, and mSendcountBtn asks for a new code and shows how many
     * requests are left.
     */
    RelativeLayout mBack;
    EditText mCheckEdit;
    TextView mTimeCountBtn;
    ImageView mCancel;
    ImageView mShadow;
    Button mRegisterBtn;
    TextView mSendcountBtn;

    /** A sent code is valid for 3 minutes. */
    private static final int CERT_LIMIT_SECOND = 180;
    /** Codes may be asked for 5 times; then asking is locked for 10 minutes. */
    private static final int CERT_SEND_MAX = 5;
    /**
     * Equals 600000 ms; sendCert stores it in Mi3Shared as an absolute end time, not as a length.
     */
    private static final long CERT_LOCK_MILLIS = 10 * 60 * 1000L;

    private Activity mActivity;
    private String mPhone;
    private String mCountryCode;
    /**
     * Seconds left on the current code. It is 0 both before the first successful send and after
     * expiry, and the register button treats the two cases alike.
     */
    private int mLeftSecond;
    /**
     * Created with the activity on the main thread, so each tick runs there and may update the
     * views.
     */
    private Handler mTimeHandler = new Handler();
    private ProgressDialog mProgressDialog;

    /**
     * Counts down by one second on each run and posts itself again until mLeftSecond reaches 0;
     * for example, from 180 the first run shows 02:59, and the 180th run shows 00:00 and stops.
     */
    private Runnable mTimeTick = new Runnable() {
        @Override
        public void run() {
            mLeftSecond--;
            showLeftTime();
            if (mLeftSecond > 0) {
                mTimeHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_register_check);
        ButterKnife.bind(this);

        // A restart while the number is being checked comes back to the phone sign-up screen.
        Mi3Shared.setFirstLogin(this, 2);

        initData();
        // Checked before initLayout, so a screen without a number never sets listeners or sends a
        // request.
        if (mPhone == null || mPhone.equals("")) {
            // Opened by the SMS receiver with no check running: there is no number to confirm.
            finish();
            return;
        }
        initLayout();
        initEvent();
        setStatusBarColor();

        // A code request goes out on every creation, and a code that is already in the opening
        // intent is still filled in afterwards.
        sendCert();
        fillCodeFromSms(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running screen only fills in the SMS code; it neither asks for
        // another code nor restarts the timer.
        fillCodeFromSms(intent);
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so mTimeTick does not run on a destroyed screen, and closes the
        // dialog so its window is not left behind.
        mTimeHandler.removeCallbacks(mTimeTick);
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
        mPhone = getIntent().getStringExtra("phone");
        CountryItem item = getIntent().getParcelableExtra("cItem");
        // A missing item or a missing code leaves the country code as "", and that value is still
        // sent to the server.
        mCountryCode = (item != null && item.getCountryCode() != null) ? item.getCountryCode() : "";
        mLeftSecond = 0;
    }

    private void initLayout() {
        try {
            mShadow.setBackgroundResource(R.drawable.bar_shadow_down);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays hidden until non-blank text is typed; the TextWatcher below then shows it.
        mCancel.setVisibility(View.GONE);
        showLeftTime();
        showSendCount();
    }

    private void initEvent() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                onBackPressed();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckEdit.setText("");
                mCheckEdit.requestFocus();
            }
        });

        mCheckEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                mCancel.setVisibility(s.toString().trim().equals("") ? View.GONE : View.VISIBLE);
            }
        });

        mSendcountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                // Clears the old code so that it is not sent against the new request.
                mCheckEdit.setText("");
                sendCert();
            }
        });

        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoard();
                String code = mCheckEdit.getText().toString().trim();
                if (code.equals("")) {
                    Mi3Dialog.confirm(mActivity, "인증번호를 입력해 주세요.");
                    return;
                }
                // mLeftSecond stays 0 until the server confirms a send, so a code typed before
                // that point is refused as well.
                if (mLeftSecond <= 0) {
                    Mi3Dialog.confirm(mActivity, "인증 시간이 지났습니다.\n인증번호를 다시 요청해 주세요.");
                    return;
                }
                // When no protocol is available, nothing is sent and no progress dialog appears.
                if (Mi3WebHttpProtocol.getHttpProtocol(mActivity) != null) {
                    showProgress("인증번호를 확인 중 입니다.");
                    Mi3WebHttpProtocol.getHttpProtocol(mActivity).smsConfirm(code, mCountryCode, mPhone);
                }
            }
        });
    }

    /**
     * Asks for a code unless the 5 requests are used up and the 10-minute lock is still running;
     * a lock that has run out gives 5 requests again.
     */
    private void sendCert() {
        int count = Mi3Shared.getRegisterCount(mActivity);
        // A count of zero or less means the requests are used up; only in that case is the lock
        // time read.
        if (count <= 0) {
            long left = Mi3Shared.getLimitTime(mActivity) - System.currentTimeMillis();
            if (left > 0) {
                // Minutes are rounded up: with 61000 ms left, (61000 + 59999) / 60000 gives 2.
                Mi3Dialog.confirm(mActivity, String.format("인증번호 요청 횟수를 초과했습니다.\n%d분 후에 다시 시도해 주세요.", (left + 59999) / 60000));
                return;
            }
            // The lock has run out, so the count starts again at 5 and this request uses one of
            // them.
            count = CERT_SEND_MAX;
        }
        count--;
        Mi3Shared.setRegisterCount(mActivity, count);
        // The request that brings the count to 0 still goes out and starts the 10-minute lock; for
        // example, a stored 1 becomes 0 here.
        if (count == 0) {
            Mi3Shared.setLimitTime(mActivity, System.currentTimeMillis() + CERT_LOCK_MILLIS);
        }
        showSendCount();

        if (Mi3WebHttpProtocol.getHttpProtocol(mActivity) != null) {
            showProgress("인증번호를 요청 중 입니다.");
            Mi3WebHttpProtocol.getHttpProtocol(mActivity).smsCert(mPhone, mCountryCode);
        }
    }

    private void startTimer() {
        // Removes any tick still pending, so a resend restarts at 180 with only one chain of ticks
        // running.
        mTimeHandler.removeCallbacks(mTimeTick);
        mLeftSecond = CERT_LIMIT_SECOND;
        showLeftTime();
        mTimeHandler.postDelayed(mTimeTick, 1000);
    }

    /**
     * Setting mLeftSecond to 0 makes the register button refuse codes until a new send succeeds.
     */
    private void stopTimer() {
        mTimeHandler.removeCallbacks(mTimeTick);
        mLeftSecond = 0;
        showLeftTime();
    }

    /** "02:59" style. */
    private void showLeftTime() {
        // The value is clamped, so a negative count shows 00:00; 125 seconds shows 02:05.
        int left = Math.max(0, mLeftSecond);
        mTimeCountBtn.setText(String.format("%02d:%02d", left / 60, left % 60));
    }

    private void showSendCount() {
        // Reads the stored count each time, so it shows what sendCert has just saved.
        mSendcountBtn.setText(String.format("재전송 (%d회 남음)", Math.max(0, Mi3Shared.getRegisterCount(mActivity))));
    }

    /** Takes the first run of 4 to 8 digits in the SMS text, e.g. "[인증번호 123456]" gives 123456. */
    private void fillCodeFromSms(Intent intent) {
        String content = intent.getStringExtra("content");
        if (content == null)
            return;

        // \d{4,8} is greedy, so a longer run of digits gives only its first 8.
        Matcher matcher = Pattern.compile("\\d{4,8}").matcher(content);
        if (matcher.find()) {
            mCheckEdit.setText(matcher.group());
            // Moves the cursor to the end of the filled code.
            mCheckEdit.setSelection(mCheckEdit.getText().length());
        }
    }

    private void goRegisterProfile() {
        Intent intent = new Intent(mActivity, ActivityRegisterProfile.class);
        // 3000 is the value ActivityRegisterProfile takes for a phone account; that screen also
        // reads the "phone" and "country" extras set here.
        intent.putExtra("viewType", 3000);
        intent.putExtra("phone", mPhone);
        intent.putExtra("country", mCountryCode);
        startActivity(intent);
        // Finishes this screen so that back from the profile screen does not return to the check.
        finish();
    }

    private void showProgress(String message) {
        // Closes any dialog already shown so only one is held in mProgressDialog; no dialog is
        // opened on a finishing screen.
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
        // With nothing focused there is no window token, and the keyboard is left as it is.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onRequestResult(int aErrorcode) {
        // The protocol has shown why the request could not go out.
        dismissProgress();
    }

    @Override
    public void onRespanseResult(int aCode, Mi3WebHttpClientData aData) {
        dismissProgress();
        // Non-200 answers and missing data only close the progress dialog.
        if (aCode != 200 || aData == null) {
            return;
        }

        String code = aData.getParamValue("code");
        Mi3Log.d("PhoneResgisterCheck request " + aData.getRequestCode() + " code " + code);
        switch (aData.getRequestCode()) {
            case 1:
                // For request 1, "1000" starts the 180-second countdown; any other code zeroes it.
                if ("1000".equals(code)) {
                    startTimer();
                    Mi3Dialog.showToast(mActivity, "인증번호를 발송했습니다.");
                } else {
                    stopTimer();
                    Mi3Dialog.confirm(mActivity, "인증번호를 보내지 못했습니다.\n다시 요청해 주세요.");
                }
                break;
            case 2:
                // For request 2, a wrong code keeps the countdown running so the user can try
                // again; other request codes are ignored.
                if ("1000".equals(code)) {
                    stopTimer();
                    goRegisterProfile();
                } else {
                    Mi3Dialog.confirm(mActivity, "인증번호가 맞지 않습니다.\n다시 확인해 주세요.");
                }
                break;
        }
    }
}
