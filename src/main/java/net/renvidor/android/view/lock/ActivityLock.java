/*
 * Shows a four-digit PIN pad that either checks an entry against the PIN stored through Mi3Shared,
 * or in reset mode takes a new PIN twice and stores it. Each number button is tagged with its
 * digit; presses append to mPassword and light one dot per digit, and the fourth digit triggers
 * the check in checkPasswd. A match calls passSecurity, which sets two Mi3Foreground flags and
 * closes the screen. The mode comes from the "lock_mode" intent extra and is re-read on every
 * resume, which also discards any partial entry.
 */
package net.renvidor.android.view.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Mi3Foreground;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Log;

public class ActivityLock extends AppCompatActivity {
	static final public String LOCK_SEURE_CLASS		= "com.android.launcher.lock";
	
	/**
	 * Filled in initLayout from the bound views; index i of mImageNumber is the button for digit
	 * i.
	 */
	private ImageView[] mImagePw					= null;
	private Button[] mImageNumber					= null;

	/**
	 * Digits typed so far, from zero to four characters.
	 */
	private String mPassword						= "";
	/**
	 * First entry in reset mode; empty means the first entry has not been made yet.
	 */
	private String mPasswordReset					= "";
	private int mLockMode			= 0;

	private static final int LOCK_MODE_SECURE		= 0;
	private static final int LOCK_MODE_RESET		= 1;

	@BindView(R.id.activity_lock_image_pw_1)		ImageView pw1;
	@BindView(R.id.activity_lock_image_pw_2)		ImageView pw2;
	@BindView(R.id.activity_lock_image_pw_3)		ImageView pw3;
	@BindView(R.id.activity_lock_image_pw_4)		ImageView pw4;
	@BindView(R.id.activity_lock_image_number_0)	Button mNumber_0;
	@BindView(R.id.activity_lock_image_number_1)	Button mNumber_1;
	@BindView(R.id.activity_lock_image_number_2)	Button mNumber_2;
	@BindView(R.id.activity_lock_image_number_3)	Button mNumber_3;
	@BindView(R.id.activity_lock_image_number_4)	Button mNumber_4;
	@BindView(R.id.activity_lock_image_number_5)	Button mNumber_5;
	@BindView(R.id.activity_lock_image_number_6)	Button mNumber_6;
	@BindView(R.id.activity_lock_image_number_7)	Button mNumber_7;
	@BindView(R.id.activity_lock_image_number_8)	Button mNumber_8;
	@BindView(R.id.activity_lock_image_number_9)	Button mNumber_9;
	@BindView(R.id.activity_lock_text_msg)			TextView mPasswordText;
	@BindView(R.id.activity_lock_text_cancel)		TextView mCancel;
	@BindView(R.id.activity_lock_text_delete)		TextView mDelete;

	/**
	 * Presses are ignored once four digits are in, so mPassword never grows past the four dots
	 * that mImagePw can index.
	 */
	private View.OnClickListener mOnClickNumber =  new View.OnClickListener () {
		@Override
		public void onClick(View v) {
			Mi3Log.d("mPassword.length() :: " + mPassword.length());
			if (mPassword.length() < 4)
				checkPasswd(v);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Mi3Log.d("JDJD ActivityLock onCreate");
		
		Mi3Data.get().DatabaseCreate(getApplicationContext());

		// Binding must run before initLayout, which reads the bound fields. initData must run
		// before initView, which reads mLockMode to decide whether cancel is shown.
		setContentView(R.layout.activity_lock);
		ButterKnife.bind(this);
		initLayout();

		initData();
		initView();
		setStatusBarColor();
	}

	public void setStatusBarColor() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(getResources().getColor(R.color.mi3StatusBarColor));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Only when Mi3Foreground reports the whole app in the background is the client disconnected
	 * and cleared; any exception there is printed and the stop continues.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Mi3Log.d("ActivityLock Stop");
		if(Mi3Foreground.get().isBackground()) {
			try {
				Mi3CnsClient.get(66).disconnect();
				Mi3CnsClient.setNull(7);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		// Each resume restarts entry from scratch, including a pending first entry in reset mode.
		super.onResume();
		initData();
		mPassword = "";
		initView();
	}

	private void initLayout () {
		mImagePw = new ImageView [4];
		mImageNumber = new Button [10];

		mImagePw[0] = pw1;
		mImagePw[1] = pw2;
		mImagePw[2] = pw3;
		mImagePw[3] = pw4;

		mImageNumber[0] = mNumber_0;
		mImageNumber[1] = mNumber_1;
		mImageNumber[2] = mNumber_2;
		mImageNumber[3] = mNumber_3;
		mImageNumber[4] = mNumber_4;
		mImageNumber[5] = mNumber_5;
		mImageNumber[6] = mNumber_6;
		mImageNumber[7] = mNumber_7;
		mImageNumber[8] = mNumber_8;
		mImageNumber[9] = mNumber_9;

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelPasswd();
			}
		});

		mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePasswd();
			}
		});
	}

	private void initData () {
		mPassword = "";
		mPasswordReset = "";
		mLockMode = LOCK_MODE_SECURE;
		
		Integer mode;
		// getIntExtra returns an int, so LOCK_MODE_SECURE applies whenever the extra is absent.
		mode = getIntent().getIntExtra("lock_mode", LOCK_MODE_SECURE);
		if ( mode != null)
			mLockMode = mode;
	}

	/**
	 * All four dots are drawn empty. Each button's tag is set to its digit as an Integer, which
	 * checkPasswd casts back.
	 */
	private void initView () {
		for (ImageView image : mImagePw)
			image.setBackgroundResource(R.drawable.lock_number_select);
		
		// each number button carries its digit as tag
		for (int i=0; i<mImageNumber.length; i++) {
			mImageNumber[i].setTag(i);
			mImageNumber[i].setOnClickListener(mOnClickNumber);
		}

		// In secure mode the cancel option is hidden, leaving back as the only way out without the
		// PIN.
		if (mLockMode == LOCK_MODE_SECURE) {
			mCancel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Secure mode sends the "renvidor_finish" broadcast before closing; reset mode just
		// closes.
		if (mLockMode == LOCK_MODE_SECURE) {
			Intent intent = new Intent();
			intent.setAction("renvidor_finish");
			sendBroadcast(intent);
		}
		finish();
	}

	private void checkPasswd (View v) {
		Integer oj = null;
		Mi3Log.d("조건 검사를 시작 합니다.");

		oj = (Integer) v.getTag();
		// A button without an Integer tag adds nothing.
		if ( oj == null)
			return ;

		// The digit is appended as text, so "12" followed by 3 becomes "123".
		mPassword = mPassword + oj;

		// Lights the first length dots; the guard in mOnClickNumber keeps i below 4.
		for (int i=0; i<mPassword.length(); i++)
			mImagePw[i].setBackgroundResource(R.drawable.lock_number_select_touch);

		if (mPassword.length() < 4) {
		} else {
			if (mLockMode == LOCK_MODE_SECURE) {
				String dbPassword = Mi3Shared.getLockPw (getApplicationContext());
				// The entry is compared with the stored PIN; a mismatch clears the entry and shows
				// a message saying the password does not match.
				if (mPassword.equalsIgnoreCase(dbPassword)) {
					passSecurity();
				} else {
					invalidatePasswd();
					mPasswordText.setVisibility(View.VISIBLE);
					mPasswordText.setText("암호가 일치하지 않습니다.");
				}
			}
			else if (mLockMode == LOCK_MODE_RESET) {
				// In reset mode the first four digits are kept and the pad is cleared for a second
				// entry. For example, 1234 then 1234 stores 1234 and passes, while 1234 then 1243
				// clears both entries so the user must start over.
				if (mPasswordReset.equalsIgnoreCase("")) {
					mPasswordReset = mPassword;
					invalidatePasswd();
					mPasswordText.setVisibility(View.VISIBLE);
					mPasswordText.setText("확인을 위해 한번 더 입력해 주세요.");
				}
				else {
					if (!mPassword.equalsIgnoreCase(mPasswordReset)) {
						mPasswordReset = "";
						invalidatePasswd();
						mPasswordText.setVisibility(View.VISIBLE);
						mPasswordText.setText("암호가 일치하지 않습니다.\n처음부터 다시 시도해 주세요.");
					}
					else {
						Mi3Shared.setLockPw (getApplicationContext(), mPassword);
						passSecurity();
					}
				}
			}
		}

	}

	/**
	 * Records in the Mi3Foreground singleton that the lock screen was passed, then closes.
	 */
	private void passSecurity () {
		Mi3Log.d("암 호 잠 금 해 제");
		Mi3Foreground.get().setLockScreen(true);
		Mi3Foreground.get().setPassLockScreen(true);
		finish();
	}
	
	/**
	 * Reachable only in reset mode, where the cancel text is visible; it closes without storing or
	 * broadcasting.
	 */
	private void cancelPasswd () {
		finish();
	}

	/**
	 * Removes the last digit and repaints: every dot is cleared, then the remaining ones are lit.
	 * For example, "123" becomes "12" with two dots lit, and an empty entry is left as is.
	 */
	private void deletePasswd () {
		int start = 0;
		if (mPassword.length() <= 0)
			return ;
		mPassword = mPassword.substring(start, mPassword.length()-1);
		for (ImageView image : mImagePw)
			image.setBackgroundResource(R.drawable.lock_number_select);
		for (int i=start; i<mPassword.length(); i++)
			mImagePw[i].setBackgroundResource(R.drawable.lock_number_select_touch);
	}

	/**
	 * Clears only the current entry and its dots; mPasswordReset is kept, so the reset flow can
	 * wait for its second entry.
	 */
	private void  invalidatePasswd () {
		mPassword = "";
		for (ImageView image : mImagePw)
			image.setBackgroundResource(R.drawable.lock_number_select);
	}
}
