/*
 * A form that takes an account id and password, checks them locally, and sends an import-friends
 * request through Mi3WebHttpProtocol while a progress dialog is shown. The activity is its own
 * Mi3WebHttpResult: both callbacks dismiss the progress dialog. On code "1000", onRespanseResult
 * replaces the Mi3BufferBringRenvidor buffer with the returned rows and opens
 * ActivitiyBringFriendList, which reads that buffer, and then closes this screen. The activity is
 * also the TextWatcher for both fields and uses it to show or hide their clear icons.
 */
package net.renvidor.android.view.tab.group.bring;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.register.first.utility.StringFilter;

public class ActivityBringFriend extends Mi3FontActivity implements TextWatcher, Mi3WebHttpResult {

	@BindView(R.id.activity_group_bring_scroll) ScrollView mScroll;
	@BindView(R.id.activity_group_bring_id) EditText mIDEdit;
	@BindView(R.id.activity_group_bring_id_cancel) ImageView mIDCancel;
	@BindView(R.id.activity_group_bring_pw) EditText mPWEdit;
	@BindView(R.id.activity_group_bring_pw_cancel) ImageView mPWCancel;
	@BindView(R.id.activity_group_bring_id_finish) RelativeLayout mIDFinish;
	@BindView(R.id.activity_group_bring_ok) Button mOKBtn;
	@BindView(R.id.activity_group_bring_shdow_up) ImageView mShadow_up;
	@BindView(R.id.activity_group_bring_view_layout) RelativeLayout mViewLayout;

	private Activity mActivity;
	/**
	 * Replaced by the one from ProgressDialog.show when a request is sent; dismissProgress sets it
	 * to null afterwards.
	 */
	private ProgressDialog mProgressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_group_bring);

		ButterKnife.bind(this);

		initData();
		initLayout();
		initEvent();
	}

	private void initData(){
		mActivity = this;

		mProgressDialog = new ProgressDialog(mActivity);
	}

	private void initLayout(){
		try{
			// Any exception here is printed and ignored so the rest of setup still runs.
			mShadow_up.setBackgroundResource(R.drawable.bar_shadow_down);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void initEvent(){
		mViewLayout.setOnClickListener(new View.OnClickListener() { 	// 최하단 레이아웃 클릭시 키보드 닫힘 이벤트
			@Override
			public void onClick(View v) {
				hideKeyBoard();
			}
		});
		mScroll.setOnTouchListener(new View.OnTouchListener() { 		// 스크롤 할 때 키보드 닫힘 이벤트
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyBoard();
				// Returning false lets the ScrollView still scroll after the keyboard is hidden.
				return false;
			}
		});
		mOKBtn.setOnClickListener(new View.OnClickListener() { // 확인 버튼 클릭시 친구 불러오기 요청
			@Override
			public void onClick(View v) {
				// Locale.ENGLISH keeps lowercasing from changing with the device language. Both
				// values are lowercased and trimmed, and the password is sent in that form.
				String inputID = mIDEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();
				String inputPW = mPWEdit.getText().toString().toLowerCase(Locale.ENGLISH).trim();

				// 아이디 영어소문자, 숫자 [0-9a-z], 3자리 이상 최대 12자리 까지만 입력 가능
				String regexID = "[0-9a-z]{3,12}";
				// matches() tests the whole string: "abc12" passes, while "ab" and "abc_1" fail.
				Pattern pID = Pattern.compile(regexID);
				Matcher mID = pID.matcher(inputID);

				if(inputID.equalsIgnoreCase("")) {
					Mi3Dialog.confirm(mActivity, "아이디를 입력해 주세요.");
				}else if(!mID.matches()){
					Mi3Dialog.confirm(mActivity, "아이디는 3~12 글자 영문자, 숫자만 사용해야 합니다.");

					// mi3 로 시작하는 아이디는 막음
				}else if(inputID.length() >= 3 && inputID.substring(0, 3).equals("mi3")){
					Mi3Dialog.confirm(mActivity, "mi3로 시작하는 아이디는 사용할 수 없습니다.");

					//adenet으로 시작하는 아이디는 막음
				}else if(inputID.length() >= 6 && inputID.substring(0, 6).equals("adenet")){
					Mi3Dialog.confirm(mActivity, "adenet로 시작하는 아이디는 사용할 수 없습니다.");

					// renvidor 로 시작하는 아이디는 막음
				}else if(inputID.length() >= 8 && inputID.substring(0, 8).equals("renvidor")){
					Mi3Dialog.confirm(mActivity, "renvidor로 시작하는 아이디는 사용할 수 없습니다.");

					// 아이디가 작성되었을 경우
				}else{
					if(inputPW.equalsIgnoreCase("")) {
						Mi3Dialog.confirm(mActivity, "비밀번호를 입력해 주세요.");
					}else if(inputPW.length() <= 3) {
						Mi3Dialog.confirm(mActivity, "비밀번호는 4이상 입력되어야 합니다.");
					}else if(inputPW.length() > 12){
						Mi3Dialog.confirm(mActivity, "비밀번호는 12이하로 입력되어야 합니다.");
					}else{
						if(inputPW.equalsIgnoreCase("")) {
							Mi3Dialog.confirm(mActivity, "비밀번호를 입력해 주세요.");
						}else{
							// When no protocol instance is available, nothing is sent and no
							// message is shown.
							if(Mi3WebHttpProtocol.getHttpProtocol(mActivity) != null){
								Mi3WebHttpProtocol.getHttpProtocol(mActivity).importRenvidorFriend(inputID, inputPW);
								// The progress dialog stays up until onRequestResult or
								// onRespanseResult dismisses it.
								mProgressDialog = ProgressDialog.show(mActivity, "미스리 메신저", "친구 정보를 불러오는 중입니다.");
							}
						}
					}
				}
			}
		});
		mIDCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIDEdit.setText("");
				mIDEdit.requestFocus();
				// Hidden at once; afterTextChanged would also hide it because the field is now
				// empty.
				mIDCancel.setVisibility(View.GONE);
			}
		});
		mPWCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPWEdit.setText("");
				mPWEdit.requestFocus();
				mPWCancel.setVisibility(View.GONE);
			}
		});
		mIDFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoard();
				// Closes the form without sending anything.
				finish();
			}
		});
		// Both fields share afterTextChanged, which updates both clear icons on every edit.
		mIDEdit.addTextChangedListener(this);
		mPWEdit.addTextChangedListener(this);

		// 아스코드 필터 아이디, 비밀번호 작성에 사용됨
		StringFilter sf = new StringFilter(this);

		//Ascii로 아이디를 변경
		InputFilter[] sfID = new InputFilter[4];
		// The ID input limits to alphanumerics, 10 characters, a byte limit and a space check,
		// applied in array order.
		sfID[0] = sf.allowAlphanumeric;
		sfID[1] = new InputFilter.LengthFilter(10);
		sfID[2] = sf.idMaxByte;
		sfID[3] = sf.spaceCheck;
		mIDEdit.setFilters(sfID); //ID

		//Ascii로 비밀번호를 변경
		InputFilter[] sfPW = new InputFilter[3];
		// The password input is capped at 12 characters, plus a byte limit and a space check.
		sfPW[0] = new InputFilter.LengthFilter(12);
		sfPW[1] = sf.pwMaxByte;
		sfPW[2] = sf.spaceCheck;
		mPWEdit.setFilters(sfPW); // PW
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// 아이디, 비밀번호 입력시 삭제버튼 보여주는 것.
		if (mIDEdit.getText().toString().trim().equals("")) {
			mIDCancel.setVisibility(View.GONE);
		}else {
			mIDCancel.setVisibility(View.VISIBLE);
		}
		if (mPWEdit.getText().toString().trim().equals("")) {
			mPWCancel.setVisibility(View.GONE);
		}else {
			mPWCancel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

	/**
	 * Only dismisses the progress dialog.
	 */
	@Override public void onRequestResult(int requestType) {dismissProgress();}

	@Override
	public void onRespanseResult(int requestType, Mi3WebHttpClientData res) {
		dismissProgress();
		String resCode= res.getParamValue("code").trim();
		if(resCode.equals("1000")){ // 성공
			// The buffer is cleared first so old rows never mix with new ones; an empty result
			// still opens the list, with an empty buffer.
			Mi3BufferBringRenvidor.getGroup().clearBuffer();
			ArrayList<ArrayList<String>> userDataValueArray = res.getUserDataValueArray();
			if(userDataValueArray.size() > 0){
				Mi3BufferBringRenvidor.getGroup().insertBuffer(userDataValueArray);
			}

			Intent intent = new Intent(mActivity, ActivitiyBringFriendList.class);
			startActivity(intent);
			// Finishing means Back from the list skips this form.
			finish();
		}else if(resCode.equals("7001") || resCode.equals("7002")){ // 별도 안내 없음

		}else if(resCode.equals("7003")){
			Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_7003));
		}else if(resCode.equals("7004")){
			Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_7004));
		}
	}

	private void dismissProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			// Setting it to null makes a second call from the other callback do nothing.
			mProgressDialog = null;
		}
	}

	private void hideKeyBoard() { // 키보드 숨김
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token, so nothing is hidden.
		if (getCurrentFocus()!=null){
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
}
