/*
 * Runs the withdrawal flow for a user registered by phone. onCreate binds the views, starts the
 * data-deletion agreement as checked, and wires the back, toggle and send buttons. Send checks
 * that a country code is stored and that the toggle is on, then pings the socket client. Only a
 * successful ping leads to a yes/no dialog whose "yes" calls withdrawalPhone. Results come back
 * through the Mi3WebHttpResult callbacks, and UI work in them is posted with runOnUiThread so it
 * runs on the main thread whichever thread delivers the callback.
 */
package net.renvidor.android.view.register.first;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;

import net.renvidor.android.ActivityMain;
import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.PushActivity.Mi3Noti;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;

/**
 * 
 * @Description	: 기기 유저의 회원 탈퇴
 */
public class ActivityPhoneUserWithdrawal extends Mi3FontActivity implements Mi3WebHttpResult{

	/**
	 * ButterKnife.bind in onCreate fills these fields, so they are null before that call and again
	 * after the binding's unbind.
	 */
	@BindView(R.id.activity_first_withdrawal_shadow)				 ImageView 		 mShadow;
	@BindView(R.id.activity_first_withdrawal_revoke_btn)			 ImageView		 mRevokeBtn;
	@BindView(R.id.activity_first_withdrawal_backbtn)				 RelativeLayout	 mBackLayout;
	@BindView(R.id.activity_first_withdrawal_sendbtn)				 Button 		 mSendBtn;
	
	/**
	 * Holds the activity as the Context for dialogs, files and intents inside anonymous listeners,
	 * where `this` means the listener rather than the screen.
	 */
	private Activity	mActivity;

	/**
	 * Whether the user agrees to data deletion; logout stops with a dialog while this is false.
	 */
	private boolean mRevoke;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_phone_withdrawal);
		// Must come after setContentView so the ids resolve, and before initLayout and initEvent,
		// which dereference the bound fields.
		ButterKnife.bind(this);
		// initData sets mRevoke to true before initLayout reads it, so the checkbox first shows as
		// on.
		initData();
		initLayout();
		initEvent();
		setStatusBarColor();
	}

	@Override
	public void setStatusBarColor() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// finally change the color
		window.setStatusBarColor(getResources().getColor(R.color.mi3StatusBarColor));
	}
	
	private void initData(){
		mRevoke = true;
		mActivity = this;
	}
	
	private void initLayout(){
		// A failure setting the shadow is printed and swallowed so that the checkbox setup below
		// still runs.
		try{
			mShadow.setBackgroundResource(R.drawable.bar_shadow_down);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(mRevoke) mRevokeBtn.setImageResource(R.drawable.checkbtn_on);
		else 		mRevokeBtn.setImageResource(R.drawable.checkbtn_off);
		
	}
	
	private void initEvent(){
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mRevokeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image is chosen from the old value and the flag flips afterwards, so both
				// stay in step: true shows checkbtn_off and then becomes false.
				if(mRevoke) mRevokeBtn.setImageResource(R.drawable.checkbtn_off);
				else 		mRevokeBtn.setImageResource(R.drawable.checkbtn_on);
				mRevoke = !mRevoke;
			}
		});
		
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	/**
	 * 
	 * @Title		: logout
	 * @Description	: 회원탈퇴
	 */
	private void logout(){
		// Two guards run before any network traffic: an empty stored country code, then an
		// unchecked agreement, each shows a dialog and returns.
		if(Mi3Shared.getUserCountryCode(mActivity).equals("")){
			Mi3Dialog.confirm(mActivity, "휴대폰 유저가 아닙니다.\n[국가코드 없음]");
			return;
		}
		if(!mRevoke){
			Mi3Dialog.confirm(mActivity, "데이터 삭제를 동의 하셔야 탈퇴가 가능합니다.");
			return ;
		}

        /** Socket 연결 Test **/
        Mi3CnsClient.get(262).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
            @Override
            public void onSuccess(Mi3Protocol response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogInterface.OnClickListener onPMClickListener;
                        DialogInterface.OnClickListener onMPClickListener;
                        onPMClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The protocol is looked up again for the call, and
                                // withdrawalPhone is skipped when the lookup returns null.
                                if(Mi3WebHttpProtocol.getHttpProtocol(mActivity) != null){
                                    Mi3WebHttpProtocol.getHttpProtocol(mActivity).withdrawalPhone();
                                }
                            }
                        };

                        // The "no" choice runs no code of its own.
                        onMPClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        };
                        Mi3Dialog.yesno(mActivity, "회원탈퇴를 하시겠습니까?", onPMClickListener, onMPClickListener);
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Mi3Dialog.confirm(mActivity, "네트워크 연결을 확인해 주세요.");
                    }
                });
            }
        });
	}
	
	@Override
	public void onRequestResult(int requestId) {
		// Reports a request by its id in a toast that asks the user to press again.
		Mi3Dialog.showToast(mActivity, "다시 한번 눌러주세요.[code:" + requestId + "]");
	}

	@Override
	public void onRespanseResult(int responseCode, Mi3WebHttpClientData data) {
		// Only request code 7 is acted on; when its "code" value is "1000", the socket client is
		// asked to complete the logout.
		if(data.getRequestCode() == 7){
			String result = data.getParamValue("code");
			if(result.equals("1000")){
				Mi3CnsClient.get(260).requestLogoutComplete();
			}else if(result.equals("5001")){
			}else if(result.equals("5002")){
			}
		}
	}

	@Override
	public void onLogoutResult() {
		// Disconnect and table clearing happen at once, before the dialog; its no-back form waits
		// for the confirm press before local data is removed.
		Mi3CnsClient.get(261).disconnect();

		if(Mi3Data.get().getDatabase() != null){
			Mi3Data.get().getDatabase().databseTableClear();
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Mi3Dialog.noBackConfirm(mActivity, "휴대폰 회원 탈퇴 완료.", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cleanup closes the database, cancels notifications and deletes the
						// cached photo before removing preferences, so the user id is read while
						// they are still present; for id "abc" the file is cacheDir/abc.jpg.
						Mi3Data.get().closeDatabase();
						Mi3Noti.get().cancelAllNoti(getApplicationContext());
						String id = Mi3Shared.getUserId(mActivity);
						File file = new File(mActivity.getApplicationContext().getCacheDir(), id + ".jpg");
						file.delete();

						Mi3Shared.removeSharedPreferences(mActivity);

						Intent i = new Intent(mActivity, ActivityMain.class);
						// NEW_TASK with CLEAR_TASK drops the existing back stack, so ActivityMain
						// becomes the only screen and back cannot return here.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
					}
				});
			}
		});
	}
}
