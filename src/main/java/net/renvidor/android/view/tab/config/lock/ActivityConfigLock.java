/*
 * Settings screen that turns the app lock on or off and opens the password reset flow. The lock
 * counts as on when the password stored through Mi3Shared is non-empty. Turning it on, or
 * resetting, hands off to ActivityLock in mode 1, while turning it off clears the stored password
 * here. onResume redraws the toggle from the stored value, so the outcome in ActivityLock shows on
 * return.
 */
package net.renvidor.android.view.tab.config.lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.R;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.lock.ActivityLock;

public class ActivityConfigLock extends Mi3FontActivity{
	@BindView(R.id.fragment_tab_config_lock_layout_back)RelativeLayout mLayoutBack;
	@BindView(R.id.fragment_config_lock_layout_toggle)RelativeLayout mLayoutToggle;
	@BindView(R.id.fragment_config_lock_layout_reset_pw)RelativeLayout mResetPw;
	@BindView(R.id.fragment_config_lock_image_toggle)ImageView mImageToggle;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_config_lock);

		ButterKnife.bind(this);

		this.initLayout();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Runs on each return to this screen, so a password set in ActivityLock is reflected
		// without waiting for a result.
		initView();
	}

	/**
	 * Callbacks required by the base activity; this screen does nothing with either.
	 */
	@Override
	public void onBuddyGroupRecv(Mi3CnsClient cnsClient) {

	}

	@Override
	public void onWithdraw(final int resultMode) {

	}

	private void initLayout(){
		mLayoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mLayoutToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleLock();
			}
		});
		mResetPw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPw();
			}
		});
	}
	private void initView(){
		String lock = Mi3Shared.getLockPw(this);
		// A case-insensitive compare against an empty string is simply an emptiness test.
		if(lock.equalsIgnoreCase("")){
			mImageToggle.setBackgroundResource(R.drawable.checkbtn_off);
		}else{
			mImageToggle.setBackgroundResource(R.drawable.checkbtn_on);
		}
	}
	private void resetPw(){
		final Intent intent = new Intent(this, ActivityLock.class);
		// NO_HISTORY drops ActivityLock from the back stack once the user leaves it, so Back from
		// here does not reopen it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("lock_mode", 1);
		startActivity(intent);

	}
	private void toggleLock(){
		String lock = Mi3Shared.getLockPw(this);
		// When off, the toggle image is left for onResume to update after ActivityLock; when on,
		// clearing the password switches the lock off and updates the image at once.
		if(lock.equalsIgnoreCase("")){
			final Intent intent = new Intent(this, ActivityLock.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("lock_mode", 1);
			startActivity(intent);
		}else{
			Mi3Shared.setLockPw(this,"");
			mImageToggle.setBackgroundResource(R.drawable.checkbtn_off);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
