/*
 * Screen that creates a new buddy group from a typed name and, when launched with a
 * comma-separated list of user IDs, then adds those users to it. The OK button runs addGroup,
 * which checks the name against the local group buffer, pings the server and sends a group-add
 * packet. The reply arrives later through onBuddyGroupRecv, which only acts when mSendGroup was
 * set by that send. mProcess blocks repeat submissions until a dialog is dismissed or the reply
 * comes back. A text watcher keeps the name within 20 EUC-KR bytes and shows the count.
 */
package net.renvidor.android.view.tab.group.add;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivityGroupAdd
		extends Mi3FontActivity {
	@BindView(R.id.fragment_group_edit_add_layout_back)
	RelativeLayout	mLayoutBack;
	@BindView(R.id.fragment_group_edit_add_layout_ok)
	RelativeLayout	mLayoutOK;
	@BindView(R.id.fragment_group_edit_add_text_group_name)
	EditText		mGroupName;
	@BindView(R.id.fragment_group_edit_add_text_letter_count)
	TextView		mLetterCount;

	/**
	 * User IDs to add to the new group. It is null when the launching intent had no list, and then
	 * the reply handler just confirms and finishes.
	 */
	private Mi3StringList	mToAddUserIdList = null;
	/**
	 * True while a submission is open. addGroup sets it; validation dialogs, network failure or
	 * the group reply clear it.
	 */
	private boolean			mProcess = false;
	/**
	 * Marks that this screen sent a group-add, so onBuddyGroupRecv ignores group replies it did
	 * not request.
	 */
	private boolean			mSendGroup = false;
	/**
	 * Name sent with the group-add, used to find the created group and its ID when the reply
	 * arrives.
	 */
	private String			mSentGroupName = null;
	
	//	======================================================================
	//	= Activity
	//	======================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_add);
		
		// Binding must come before initLayout, which attaches listeners to the bound views.
		ButterKnife.bind(this);
		
		initLayout();
		initData();
		initView();
	}
	//	======================================================================
	//	= Control
	//	======================================================================
	private void initLayout() {
		//	back
		mLayoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		//	ok
		mLayoutOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addGroup();
			}
		});
		
		//	mGroupName
		mGroupName.addTextChangedListener(mTextWatcherGroupName);
	}
	
	private void initData() {
		// The comma-separated extra is parsed into a list, and the signed-in user's own ID is
		// removed from it.
		String lAddUserId = getIntent().getStringExtra("add_userid_comma");
		
		if ( null != lAddUserId ) {
			mToAddUserIdList = new Mi3StringList();
			mToAddUserIdList.addByComma(lAddUserId);
			mToAddUserIdList.removeByComma(Mi3Shared.getUserId(ActivityGroupAdd.this));
		}
		
		mProcess = false;
	}
	
	private void initView() {
		// Clearing the text also fires the watcher. The explicit refresh then shows (0/20) for the
		// empty field.
		mGroupName.setText("");
		mGroupName.requestFocus();
		refreshTextLength(mGroupName.getText().toString());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard(mGroupName);
	}
	//	======================================================================
	//	= Action
	//	======================================================================
	private synchronized void addGroup() {
		// The synchronized method and the mProcess guard make a second tap return at once while a
		// request is open. Each early return below clears mProcess, either directly or when the
		// user dismisses its dialog.
		if ( true == mProcess )
			return;
		mProcess = true;
		mSendGroup = false;
		
		//	20개 이상 생성 금지
		if ( Mi3BufferGroup.getGroup().selectBufferyGroupAll().size() > 20 ) {
			// This fixed ceiling is checked first: with 21 or more buffered groups the dialog is
			// shown and nothing is sent.
			Mi3Dialog.confirm(ActivityGroupAdd.this, "20개 이상 그룹을 만들수 없습니다.",
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProcess = false;
						}
					});
			
			return;
		}
		
		// The name is trimmed, so a name of only spaces counts as empty.
		final String lGroupName = mGroupName.getEditableText().toString().trim();
		
		//	empty
		if ( lGroupName.equalsIgnoreCase("") ) {
			Mi3Dialog.confirm(ActivityGroupAdd.this, "추가할 그룹 이름을 입력해 주세요.",
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProcess = false;
						}
					});
			
			return;
		}
		
		//	exist
		if ( null != Mi3BufferGroup.getGroup().getFindBuddyGroupByGroupName(lGroupName) ) {
			// The duplicate check looks only at the locally buffered groups.
			Mi3Dialog.confirm(ActivityGroupAdd.this, "같은 이름의 그룹이 이미 존재합니다.",
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProcess = false;
						}
					});
			
			return;
		}
		
		//	maxGroup
		int lGroupMaxCount = Mi3Shared.getGroupMaxCount(ActivityGroupAdd.this);
		
		//	full
		ArrayList<Mi3BuddyGroup> lBufferyGroupAll = Mi3BufferGroup.getGroup().selectBufferyGroupAll();
		
		//	exceed
		if ( lBufferyGroupAll.size() > lGroupMaxCount - 1 ) {
			// size > max - 1 means size >= max: with a stored maximum of 10 and 10 groups,
			// creation is refused.
			mProcess = false;
			Mi3Dialog.confirm(ActivityGroupAdd.this,
					String.format("그룹은 최대 %d개 까지만 만들 수 있습니다.", lGroupMaxCount ),
					new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mProcess = false;
						}
					});
			
			return;
		}
		
		// The group-add packet is sent only after the ping succeeds, and mProcess stays true until
		// onBuddyGroupRecv clears it.
		Mi3CnsClient.get(234)
				.sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
					public void onSuccess(Mi3Protocol protocol) {
						// Name and flag are set before sending, so the reply handler can recognise
						// and resolve this request.
						mSentGroupName = lGroupName;
						mSendGroup = true;
						
						//	send
						Mi3CnsClient.get(233)
								.sendPacket(Mi3CnsClient.buildGroupAdd(lGroupName));
					};
					
					public void onFailure() {
						// The failure dialog and the flag reset are posted to the UI thread, where
						// dialogs must be shown.
						runOnUiThread(new Runnable() {
							public void run() {
								Mi3Dialog.confirm(ActivityGroupAdd.this, "네트워크 연결을 확인해 주세요.");
								mProcess = false;
							};
						});
					};
				});
	}
	
	/**
	 * On leaving, buddy members are requested again when the group buffer holds no members at all.
	 */
	@Override
	public void onDestroy() {
		//	request gb all
		if ( 0 == Mi3BufferGroup.getGroup().getAllGroupMemberCount() )
			Mi3CnsClient.get(232).requestBuddyMember();
		
		super.onDestroy();
	}
	
	//	limits the group name to 20 bytes (euc-kr) and shows the byte count
	private void refreshTextLength(String beforeText) {
		// beforeText is the content before the edit. The current text is measured in EUC-KR, where
		// a Korean syllable takes 2 bytes and an ASCII letter 1.
		try {
			String lStrBefore = new String("");
			byte[] lByteLength = lStrBefore.getBytes();
			boolean bRollback = true;
			
			lByteLength = mGroupName.getText().toString().getBytes("euc-kr");
			//	한글조합 시작시
			if ( 19 == lByteLength.length ) {
				// At exactly 19 bytes, a jump of 2 or more bytes from the previous text is undone.
				// For example, 17 bytes plus one Korean syllable gives 19 and reverts to the
				// 17-byte text, while a 1-byte step to 19 is kept and counted.
				if ( ( lByteLength.length - beforeText.getBytes("euc-kr").length ) >= 2 ) {
					mGroupName.setText(beforeText);
					mGroupName.setSelection(mGroupName.length());
					// bRollback false skips the general check below, so the reverted text is not
					// handled twice.
					bRollback = false;
				} else {
					//	글자수 count
					mLetterCount.setText(String.format("(%d/%d)", lByteLength.length, 20));
				}
			}
			//	영문 or 일반 한글 입력시
			if ( lByteLength.length > 20 && true == bRollback ) {
				// Any result over 20 bytes is reverted, with the cursor moved to the end. For
				// example, 20 ASCII letters plus one more gives 21 bytes and reverts.
				mGroupName.setText(beforeText);
				mGroupName.setSelection(mGroupName.length());
			} else if (bRollback) {
				//	글자수 count
				mLetterCount.setText(String.format("(%d/%d)", lByteLength.length, 20));
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	//	======================================================================
	//	= TextWatcher
	//	======================================================================
	private TextWatcher	mTextWatcherGroupName	= new TextWatcher() {
		// Text captured just before each change, passed to refreshTextLength so an over-limit edit
		// can be reverted.
		String	beforeText;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reverting with setText re-enters this watcher. The restored text was already
			// accepted, so that pass just updates the count.
			refreshTextLength(beforeText);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeText = s.toString();
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	//	======================================================================
	//	= RecvClient
	//	======================================================================
	@Override
	public void onBuddyGroupRecv(Mi3CnsClient client) {
		// Cleared on any group reply, so a new submission can start even when this reply was not
		// for this screen's request.
		mProcess = false;
		if ( mSendGroup ) {
			mSendGroup = false;
			
			// Without a list of users, creating the group alone completes the screen.
			if ( null == mToAddUserIdList ) {
				runOnUiThread(new Runnable() {
					public void run() {
						Mi3Dialog.confirm(ActivityGroupAdd.this, "그룹이 추가되었습니다.",
								new OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ActivityGroupAdd.this.finish();
									}
								});
					};
				});
			} else {
				String lGroupName = mSentGroupName;
				// The new group's ID is taken from the local group buffer by the name that was
				// sent.
				Mi3BuddyGroup lToGroup = Mi3BufferGroup.getGroup().getFindBuddyGroupByGroupName(lGroupName);
				// If no buffered group has that name, the users are not added, yet a success text
				// with a code is shown and the screen closes.
				if ( null == lToGroup ) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Mi3Dialog.confirm(ActivityGroupAdd.this, "그룹이 추가되었습니다. [3023]",
									new OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ActivityGroupAdd.this.finish();
										}
									});
						}
					});
					
					return;
				}
				
				// Another ping gates the member-add packets.
				Mi3CnsClient.get(317)
						.sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
							public void onSuccess(Mi3Protocol protocol) {
								for ( String lUserid : mToAddUserIdList ) {
									// Uses the buddy's call name when the user is in the member
									// buffer, otherwise the user ID as the name.
									Mi3BuddyMember lBuddyMember = Mi3BufferMember.getMember().getUserMember(lUserid);
									if ( null != lBuddyMember ) {
										Mi3CnsClient.get(230)
												.sendPacket(Mi3CnsClient.buildGroupMemberAdd(lToGroup.getGroupId(),
														lUserid,
														lBuddyMember.getCallName()));
									} else {
										Mi3CnsClient.get(231)
												.sendPacket(Mi3CnsClient.buildGroupMemberAdd(lToGroup.getGroupId(),
														lUserid,
														lUserid));
									}
								}
								// The success dialog follows all sends; closing it finishes the
								// screen.
								ActivityGroupAdd.this.runOnUiThread(new Runnable() {
									public void run() {
										Mi3Dialog.confirm(ActivityGroupAdd.this,
												"그룹이 추가되었습니다.",
												new OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														ActivityGroupAdd.this.finish();
													}
												});
									};
								});
							}
							
							// On failure only a toast appears. The screen stays open, and
							// mSendGroup is already false, so the members are not retried.
							public void onFailure() {
								ActivityGroupAdd.this.runOnUiThread(new Runnable() {
									public void run() {
										Mi3Dialog.showToast(ActivityGroupAdd.this,
												"네트워크 연결을 확인해 주세요.");
									};
								});
							};
						});
			}
		}
	}
}
