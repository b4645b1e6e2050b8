/*
 * Presents a searchable, grouped buddy list in which the user picks people, then opens, extends or
 * forwards into a conversation with them. initData reads the intent extras: the mode in from_where
 * ("new", "add" or "fw"), the room key and the ids already in the conversation. It then builds
 * mBuddyGroupDataCopy, a deselected copy of the buffered buddy groups, and fills the displayed
 * list mBuddyGroupData from it; the search watcher later refills mBuddyGroupData from that copy.
 * Taps on list rows and on the strip's remove buttons edit mNewIdList, which drives the selection
 * flags, the bottom buttons, the middle panel and the target text. The send paths first ping the
 * server asynchronously and, only on success, run the real action on the UI thread; that action
 * writes to the local database, may build or send invite packets, and starts ActivityMsgChat2.
 */
package net.renvidor.android.view.invite;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Iterator;

import net.renvidor.android.Control.action.ActionGroupChatInvitePre;
import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3CnsClientListener;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3String;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.HorizontalListView;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.extend.chatinventory.ChatInventoryActivity;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;

/**
 * getBuddyMember is this activity's override for AdapterSelectUser.OnSelectedBuddyMemberListener,
 * and holadapter passes the activity to the strip adapter in that role; the client listener is
 * registered in onResume.
 */
public class ActivityInvite extends Mi3FontActivity implements Mi3CnsClientListener, AdapterSelectUser.OnSelectedBuddyMemberListener{
	@BindView(R.id.fragment_msgbox_newmsg_list_group) ExpandableListView mGroup;
	@BindView(R.id.fragment_msgbox_newmsg_image_back) ImageView mBackBtn;
	@BindView(R.id.fragment_msgbox_newmsg_layout_top) LinearLayout layoutTop;
	@BindView(R.id.fragment_msgbox_newmsg_text_title) TextView mTitle;
	@BindView(R.id.fragment_msgbox_newmsg_edit_target_id) EditText mTargetID;
	@BindView(R.id.fragment_msgbox_newmsg_layout_middle) RelativeLayout mMiddle;

	/**
	 * A new instance is made on every holadapter call, always bound to the current mNewIdList
	 * object.
	 */
	private AdapterSelectUser mAdapterSelectUser;
	@BindView(R.id.activity_invite_select_user_list) HorizontalListView mUserList;

	
	@BindView(R.id.fragment_msg_box_newmsg_layout_button) LinearLayout mLayoutBtn;
	@BindView(R.id.fragment_msgbox_newmsg_button_group_left) Button mLeft;
	@BindView(R.id.fragment_msgbox_newmsg_button_group_right) Button mRight;
	@BindView(R.id.fragment_msgbox_newmsg_ok) LinearLayout mOkBtn;
	@BindView(R.id.fragment_msgbox_newmsg_ok_txt) TextView mOkText;

	@BindView(R.id.fragment_invite_image_search_icon) ImageView mSearchIcon;
	@BindView(R.id.activity_invite_image_search_clear) ImageView mSearchClear;
	@BindView(R.id.activity_invite_edit_search)EditText mSearchEdit;

	/**
	 * The same list object is handed to the group adapter, so searching clears and refills it in
	 * place; only initData replaces it, and onBuddyMemberRecv then rebinds a new adapter.
	 */
	private ArrayList<Mi3BuddyGroup> mBuddyGroupData = null;
	private AdapterMsgBoxNewMsgGroup mAdapterMsgBoxNewMsg = null;

	/**
	 * Ids picked on this screen, apart from people already in the conversation; it starts empty
	 * and is edited only by row taps and strip remove clicks.
	 */
	private Mi3StringList mNewIdList = null;
	/**
	 * Ids from the comma extra, i.e. the current participants; their rows are kept selected and
	 * tagged and cannot be toggled.
	 */
	private Mi3StringList mTargetIdList = null;

	/**
	 * Unfiltered snapshot of all groups; search results reuse its member objects, so selection
	 * flags set on a filtered row are also set here.
	 */
	private ArrayList<Mi3BuddyGroup> mBuddyGroupDataCopy = null;

	/**
	 * Read from shared storage in initData, which also clears the stored value, so the pending
	 * share value is taken up once.
	 */
	private String mShareUri = "";

	/**
	 * In "fw" mode initData moves the incoming room_key into mMsg_serial and empties this field,
	 * so forwarding never reuses an existing room.
	 */
	private String mRoomKey = "";
	private String mFromWhere = "";
	private String mMsg_serial = "";
	private String mFromImage = "";
	private String mFromText = "";

	/**
	 * initData must run before initLayout, because the layout binds the adapter to mBuddyGroupData
	 * and reads mNewIdList and mFromWhere.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		ButterKnife.bind(this);
		Mi3Log.d("onCreate invite !! ");

		initData();
		initLayout();
	}

	/**
	 * Every launch from this activity also closes it, including the launches in groupMsg,
	 * groupChat and addGroupMultiMsg that already call finish first.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		finish();
	}

	/**
	 * Also run again from onBuddyMemberRecv, so it rebuilds every list from scratch; mNewIdList
	 * comes out empty, which is why that caller saves and restores it.
	 */
	private void initData(){
		Mi3Log.d("init data !");

		// The caller must supply from_where, because the comparisons here and in initLayout
		// dereference it.
		mFromWhere = getIntent().getStringExtra("from_where"); //new, add, fw
		mRoomKey = getIntent().getStringExtra("room_key"); //room_key
		String lTargetId = getIntent().getStringExtra("taret_id_comma");

		String fImage = getIntent().getStringExtra("image_path");
		String fTextMessage = getIntent().getStringExtra("text_message");
		// For a forward, room_key carries the serial of the message being forwarded, and the image
		// path and text are kept only when they are non-empty.
		if ( mFromWhere.equalsIgnoreCase("fw")) {
            if ( !TextUtils.isEmpty(mRoomKey)){
                mMsg_serial = mRoomKey;
            }
			if ( !TextUtils.isEmpty(fImage))
				mFromImage = fImage;
			if ( !TextUtils.isEmpty(fTextMessage))
				mFromText = fTextMessage;
			mRoomKey = "";
		}
		
		mTargetIdList = new Mi3StringList();
		// Splits the comma string into ids, e.g. "u1,u2" becomes two entries that are preselected
		// below.
		mTargetIdList.addByComma(lTargetId);

		mNewIdList = new Mi3StringList();

		mShareUri = "";
		mShareUri = Mi3Shared.getShareUri(getApplicationContext());
		Mi3Shared.setShareUri(getApplicationContext(), "");

		mBuddyGroupData = new ArrayList<Mi3BuddyGroup>();
		// On the first run the field is null, so BufferGroupCopy allocates a list; on later runs
		// it clears and refills the existing one.
		mBuddyGroupDataCopy = BufferGroupCopy(mBuddyGroupDataCopy);

		// The display list holds the same group objects as the copy, so the flags set in the loop
		// below show up in both.
		mBuddyGroupData.addAll(mBuddyGroupDataCopy);

		Mi3Shared.getUserId(getApplicationContext());

		// Marks current participants selected and tagged; the tag is what later click handlers
		// re-apply so these rows stay checked.
		for (Mi3BuddyGroup group : mBuddyGroupData) {
			for (Mi3BuddyMember member : group.getBuddyMemberList()) {
				if (mTargetIdList.contains(member.getUserId())) {
					member.setSelected(true);
					member.setTag(true);
				}
			}
		}
	}
	private TextWatcher mTextWatcherSerach = new TextWatcher() {
		// After filtering, marks each picked id as selected again in every displayed group, so
		// checkmarks survive a search.
		private void isChecked(){
			for (Mi3BuddyGroup group : mBuddyGroupData) {
				for (String id : mNewIdList) {
					Mi3BuddyMember member = group.getGroupUserMember(id);
					if (member != null) {
						member.setSelected(true);
					}
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// Rebuilds the displayed list in place so the adapter keeps its reference: an empty
		// trimmed query restores every group, otherwise only the matching groups are kept; it then
		// re-marks picks, refreshes and expands every group.
		@Override
		public void afterTextChanged(Editable s) {
			String query = s.toString().trim();
			mBuddyGroupData.clear();

			if(query.length()==0 || query.equalsIgnoreCase("")) {
				mBuddyGroupData.addAll(mBuddyGroupDataCopy);
			}
			else {
				ArrayList<Mi3BuddyGroup> temp = null;
				temp = BuddyGroupDataSearchCopy(query);
				mBuddyGroupData.addAll(temp);
			}
			isChecked();
			mAdapterMsgBoxNewMsg.notifyDataSetChanged();

			for(int i=0; i<mBuddyGroupData.size(); i++){
				mGroup.expandGroup(i);
			}
		}
	};
	/**
	 * Clearing the text fires afterTextChanged with an empty query, which restores the full list
	 * before the keyboard is hidden.
	 */
	private View.OnClickListener mOnClickSerachClear = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mSearchEdit.getEditableText().clear();
			hideKeyboard(mSearchEdit);
		}
	};
	/**
	 * Copies every buffered group into new group objects and fills them with new member objects
	 * through setMemberChange, with selection false and tag null, so flags set on this screen land
	 * on these objects and not on the buffered ones.
	 */
	private ArrayList<Mi3BuddyGroup> BufferGroupCopy(ArrayList<Mi3BuddyGroup> mBuddyGroupDataCopy) {
		if(mBuddyGroupDataCopy == null)
			mBuddyGroupDataCopy = new ArrayList<Mi3BuddyGroup>();

		mBuddyGroupDataCopy.clear();

		for(Mi3BuddyGroup item : Mi3BufferGroup.getGroup().selectBufferyGroupAll()) {
			Mi3BuddyGroup group = new Mi3BuddyGroup();

			group.setGroupName(item.getGroupName());
			group.setGroupId(item.getGroupId());
			group.setGroupType(item.getGroupType());

			for (Mi3BuddyMember member : item.getBuddyMemberList()) {
				Mi3BuddyMember newUser = new Mi3BuddyMember();
				newUser.setMemberChange(member);
				newUser.setSelected(false);
				newUser.setTag(null);
				group.setBuddyMemberList(newUser);
			}
			mBuddyGroupDataCopy.add(group);
		}

		return mBuddyGroupDataCopy;
	}
	/**
	 * Returns new groups that hold only matching members, in the copy's order; groups with no
	 * match are left out, and a null or empty keyword yields an empty list. A member matches when
	 * its id or display name contains the keyword (case-sensitive) or Mi3String.matchString
	 * accepts it. For example, "lee" keeps a member with id "lee01" and drops one with id "park2"
	 * whose display name does not match.
	 */
	public ArrayList<Mi3BuddyGroup> BuddyGroupDataSearchCopy(String keyword){

		ArrayList<Mi3BuddyGroup> mTempDataCopy = new ArrayList<Mi3BuddyGroup>();

		if(keyword != null && keyword.length() > 0){

			for(Mi3BuddyGroup group : mBuddyGroupDataCopy){

				Mi3BuddyGroup tempGroup =  null;

				for(Mi3BuddyMember member : group.getBuddyMemberList()){
					String memberName = null;
					boolean isMatch = false;
					memberName = member.getDisplay();

					if(member.getUserId().contains(keyword) || memberName.contains(keyword)) {
						isMatch = true;
					}

					if(Mi3String.matchString(memberName, keyword)){
						isMatch = true;
					}
					// The group is created at the first match, so empty groups never appear;
					// matched members are the copy's own objects, not copies.
					if(tempGroup == null && isMatch == true){
						tempGroup = new Mi3BuddyGroup(group.getGroupId(), group.getGroupName());
						mTempDataCopy.add(tempGroup);
					}
					if(isMatch){
						tempGroup.setBuddyMemberList(member);
					}
				}

			}
		}

		return mTempDataCopy;
	}
	/**
	 * Binds the group adapter, wires the listeners, picks the button layout for the mode and
	 * expands every group.
	 */
	private void initLayout(){
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		mAdapterMsgBoxNewMsg = new AdapterMsgBoxNewMsgGroup(this, mBuddyGroupData);
		mGroup.setAdapter(mAdapterMsgBoxNewMsg);
		mGroup.setOnChildClickListener(new OnClickListViewChild());

		mAdapterMsgBoxNewMsg.notifyDataSetChanged();

		// Tapping anywhere on the top bar acts as Back.
		layoutTop.setOnClickListener(v -> onBackPressed());
		mOkBtn.setOnClickListener(new OnClickButtonOk());

		holadapter();

		// mNewIdList is always empty here on first layout, so the selected-user panel starts
		// hidden.
		if (mNewIdList.size() <= 0)
			mMiddle.setVisibility(View.GONE);

		mLeft.setOnClickListener(mOnClickGroupMsg);
		mRight.setOnClickListener(mOnClickGroupChat);
		mSearchEdit.addTextChangedListener(mTextWatcherSerach);
		mSearchClear.setOnClickListener(mOnClickSerachClear);

		// Both action buttons start disabled and are enabled only by refreshBottomBtn or
		// OnCloseClick once something is picked.
		enableButtonGroupMsg(false);
		enableButtonGroupChat(false);

		// "new" shows the message/chat button pair; "add" and "fw" show the single OK button, and
		// "fw" also relabels it; any other value leaves the layout defaults.
		if (mFromWhere.equalsIgnoreCase("new")) {
			mOkBtn.setVisibility(View.GONE);
			mLayoutBtn.setVisibility(View.VISIBLE);
		} else if (mFromWhere.equalsIgnoreCase("add")) {
			mOkBtn.setVisibility(View.VISIBLE);
			mLayoutBtn.setVisibility(View.GONE);
		} else if ( mFromWhere.equalsIgnoreCase("fw")) {
			mOkBtn.setVisibility(View.VISIBLE);
			mLayoutBtn.setVisibility(View.GONE);
			mOkText.setText("확인");
		}
		//전체 펼치기
		for(int i=0; i<mBuddyGroupData.size(); i++){
			mGroup.expandGroup(i);
		}
	}

	/**
	 * Recreates the strip adapter over mNewIdList, with OnCloseClick for its remove buttons and
	 * this activity as the member lookup.
	 */
	public void holadapter(){
		mAdapterSelectUser = new AdapterSelectUser(this, mNewIdList, new OnCloseClick(), this);
		mUserList.setAdapter(mAdapterSelectUser);
	}

	/**
	 * The chat button is enabled for one or more picks, and the message button is enabled with a
	 * single-recipient label for one pick or a group label for two or more. For example, picking 2
	 * people enables both buttons and shows the group label.
	 */
	private void refreshBottomBtn(){
		enableButtonGroupChat(false);
		enableButtonGroupMsg(false);

		if (mNewIdList.size() > 0){
			enableButtonGroupChat(true);
			if (mNewIdList.size() >= 2){
				mLeft.setText("그룹 쪽지");
				enableButtonGroupMsg(true);
			}
			else if (mNewIdList.size() >= 1) {
				mLeft.setText("쪽지 보내기");
				enableButtonGroupMsg(true);
			}
		}
		// Redraws the visible rows so their checkmarks follow the flags just changed.
		mGroup.invalidateViews();
		if(mNewIdList.size() > 0){
			mMiddle.setVisibility(View.VISIBLE);
			mUserList.setSelected(true);
		}
		else
			mMiddle.setVisibility(View.GONE);

	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-registers this activity on each resume so server events, such as buddy reloads, reach
		// it while it is in front.
		Mi3CnsClient.get(58).setCnsClientListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onPause() {
		super.onPause();
		hideKeyboard(mSearchEdit);
	}

	/**
	 * Enabled buttons get dark text and disabled ones grey; the same scheme is used for the chat
	 * button below.
	 */
	private void enableButtonGroupMsg(boolean enable) {
		if(enable) {
			mLeft.setEnabled(true);
			mLeft.setTextColor(Color.parseColor("#212121"));
		} else {
			mLeft.setEnabled(false);
			mLeft.setTextColor(Color.parseColor("#9E9E9E"));
		}
	}

	private void enableButtonGroupChat(boolean enable) {
		if(enable) {
			mRight.setEnabled(true);
			mRight.setTextColor(Color.parseColor("#212121"));
		} else {
			mRight.setEnabled(false);
			mRight.setTextColor(Color.parseColor("#9E9E9E"));
		}
	}

	/**
	 * Joins each id's full display name, or the raw id when getBuddyMember finds no one, with no
	 * separator. For example, "u1,u2" with only u1 known gives "<u1 display>u2". groupMsg treats
	 * an empty result as "nothing to send".
	 */
	private void setTargetText(String targetId) {
		String target = "";
		Mi3StringList sl = new Mi3StringList();
		sl.addByComma(targetId);

		for(String id : sl) {
			Mi3BuddyMember member = getBuddyMember(id.trim());

			if(member != null) target += member.getFullDisplay();
			else target += id.trim();

		}
		mTargetID.setText(target);
	}

	private View.OnClickListener mOnClickGroupMsg = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			groupMsgSafe();
		}
	};

	/**
	 * Blocks a chat whose only pick is the user's own id.
	 */
	private View.OnClickListener mOnClickGroupChat = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mNewIdList.size() == 1 && mNewIdList.get(0).equals(Mi3Shared.getUserId(getApplicationContext()))){
				Toast.makeText(getApplicationContext(), "자기자신과 대화는 할 수 없습니다.", Toast.LENGTH_LONG).show();
				return;
			}

			groupChatSafe();
		}
	};

	/**
	 * Pings first; success runs groupMsg on the UI thread, and failure shows the network error
	 * dialog and does nothing else.
	 */
	private void groupMsgSafe() {
		Mi3CnsClient cns = Mi3CnsClient.get(59);
		cns.sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
			@Override
			public void onSuccess(final Mi3Protocol response) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						groupMsg();
					}});
			}
			@Override
			public void onFailure() {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Mi3Dialog.confirm(ActivityInvite.this, getString(R.string.network_connet_error));
					}});
			}
		});
	}
	/**
	 * Returns silently while the target text is empty. Otherwise it opens a message-type chat for
	 * the current participants plus the new picks, with an empty room key, passing on the finance
	 * extra and the forwarded serial.
	 */
	private void groupMsg() {
		if (mTargetID.getText().toString().equalsIgnoreCase("")) {
			return;
		}
		Mi3Log.d("groupMsg !!");

		Mi3StringList lNewIdList = new Mi3StringList();
		lNewIdList.addByComma(mTargetIdList.toCommaStr());
		lNewIdList.addByComma(mNewIdList.toCommaStr());

		Mi3Log.d("메고오!!! - 5");
		Intent newIntent = new Intent(ActivityInvite.this, ActivityMsgChat2.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		newIntent.putExtra("target_id_comma", lNewIdList.toCommaStr());
		newIntent.putExtra("room_key", "");

		String tag = getIntent().getStringExtra("finance");
		if (!TextUtils.isEmpty(tag))
			newIntent.putExtra("finance", tag );

		newIntent.putExtra("msg_serial", mMsg_serial);
		newIntent.putExtra("chat_type", ActivityMsgChat2.MessageType.MSG.name());
		newIntent.putExtra("error_call", "error 16");

		// If a box for exactly these recipients is flagged as a talk chat, both its group and talk
		// flags are cleared before the chat opens.
		Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChatTalk(lNewIdList.toCommaStr());
		if (msgBox != null) {
			if (msgBox.isTalkChat()) {
				Mi3Data.get().getDatabase().updateMsgBoxGroupChat(msgBox.getUId(), 0 );
				Mi3Data.get().getDatabase().updateMsgBoxTalkChat(msgBox.getUId(), 0);
			}
		}

		finish();
		startActivity(newIntent);
	}

	private void groupChatSafe() {
		Mi3CnsClient cns = Mi3CnsClient.get(60);
		cns.sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
			@Override
			public void onSuccess(final Mi3Protocol response) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						groupChat();
					}});
			}
			@Override
			public void onFailure() {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Mi3Dialog.confirm(ActivityInvite.this, getString(R.string.network_connet_error));
					}});
			}
		});
	}
	/**
	 * Time in ms of the last groupChat launch. A call less than 2000 ms later returns at once,
	 * e.g. a launch at 10000 blocks a click at 11500. Starting at 0 lets the first call through.
	 */
	long isDoubleClickCancel = 0;
	private void groupChat() {

		double nowTime = System.currentTimeMillis();
		double endTime = nowTime - isDoubleClickCancel;

		Mi3Log.d("groupChat");

		if( (endTime) < 2000 ) {
			return;
		}
		if(mNewIdList.size() <= 0) {
			Mi3Dialog.confirm(ActivityInvite.this,"초대 사용자를 선택해 주세요.");
			return;
		}
		String userId = Mi3Shared.getUserId(getApplicationContext());

		// lNewIdList holds current participants plus picks without the user; lNewTargetId adds the
		// user; lOldRoomUserList starts equal to lNewIdList and, in add mode, may shrink to the
		// picks only.
		Mi3StringList lNewIdList = new Mi3StringList();
		lNewIdList.addByComma(mTargetIdList.toCommaStr());
		lNewIdList.addByComma(mNewIdList.toCommaStr());

		Mi3StringList lNewTargetId = new Mi3StringList();
		lNewTargetId.addByComma(lNewIdList.toCommaStr());
		lNewTargetId.add(userId);

		Mi3StringList lOldRoomUserList = new Mi3StringList(); //기존 채팅방인원과 계속해서 채팅할 사람들
		lOldRoomUserList.addByComma(lNewIdList.toCommaStr());

		// The limit counts everyone except the user, e.g. 28 current participants plus 3 picks
		// gives 31 and is refused.
		if( lNewIdList.size() > 30 ){
			Mi3Dialog.confirm(ActivityInvite.this, String.format("그룹채팅은 최대 %d명까지 참여할 수 있습니다.", 30) );
			return;
		}

		// Looks the box up by room key first, then falls back to the non-group box of the current
		// participants; isExsitRoomKey is true only when a box is found with a non-empty key.
		Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(mRoomKey);
		if (msgBox == null) {
			msgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(mTargetIdList.toCommaStr());
		}

		boolean isExsitRoomKey = false;

		if ( msgBox != null )
		{
			if (msgBox.getRoomKey().equalsIgnoreCase("") == false)
			{
				isExsitRoomKey = true;
			}
		}

		// makedKey means the room key is made or kept here and the targets are extended;
		// newGroupChat means invite packets are stored rather than sent; makeGroupChat is passed
		// to the invite action; isMakeTalk alone also enters the invite block.
		int makedKey = 0;
		int newGroupChat = 0;
		int makeGroupChat = 0;
		int isMakeTalk = 0;
		// In new and fw modes two or more picks start a new group. Exactly one pick with no
		// current participants looks for an existing one-to-one box: if none exists, a new key and
		// talk are made; if one exists, its flags are updated, every flag stays 0, and the invite
		// block is skipped.
		if ( mFromWhere.equalsIgnoreCase("new") || mFromWhere.equalsIgnoreCase("fw") )
		{
			// 새로운 메세지에서 2명 이상 선택한 경우 -> 그룹 채팅으로 시작
			if ( mNewIdList.size() >= 2 )
			{
				makedKey = 1;
				newGroupChat = 1;
				makeGroupChat = 1;
			}
			// 새로운 메세지에서 1명만 선택한 경우
			else if ( mNewIdList.size() == 1 && lNewIdList.size() == mNewIdList.size() )
			{
				msgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChatNoTalk(lNewIdList.toCommaStr());

				if( msgBox == null) {
					//  기존에 대화한 상대가 아닌 경우
					//  그룹 채팅으로 시작
					makedKey = 1;
					newGroupChat = 1;
					isMakeTalk =1;
				}
				else {
					Mi3Data.get().getDatabase().updateMsgBoxGroupChat(msgBox.getUId(), 0 );
					Mi3Data.get().getDatabase().updateMsgBoxTalkChat(msgBox.getUId(), 1 );
					newGroupChat = 0;
				}
			}
		}
		else if ( mFromWhere.equalsIgnoreCase("add"))
		{
			boolean isGroupChat = false;
			if ( msgBox != null )
			{
				//그룹 채팅 방
				if (msgBox.isGroupChat())
				{
					isGroupChat = true;
				}
			}
			if ( lNewIdList.size() < 2 ) {
				Mi3Dialog.confirm(ActivityInvite.this,"그룹채팅을 하기 위해 최소 2명 이상을 선택해 주세요.");
				return;
			}

			//기존 그룹 채팅 방이면
			if ( isGroupChat )
			{
				makedKey = 0;
			}
			else
			{
				if ( true == isExsitRoomKey )
				{
					lOldRoomUserList.clear();
					lOldRoomUserList.addByComma(mNewIdList.toCommaStr());
				}

				makedKey = 1;
				newGroupChat = 1;
			}
			makeGroupChat = 1;
		}

		String oldTargetId = "";
		if (1 == makeGroupChat || 1 == isMakeTalk )
		{
			if (makedKey == 1)
			{
				// With no key yet, one is made from the current time to the millisecond, a dot and
				// the user's id; oldTargetId then lists everyone, the user included.
				if (mRoomKey.equalsIgnoreCase("")) {
					String currentTime = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS");
					mRoomKey = currentTime + "." + userId;
					oldTargetId = lNewTargetId.toCommaStr();
				}
				else {
					// With a key but no box, or a non-group box, the key is kept and
					// updateMsgBoxRoomKeyByRoomKey is applied to it with an empty value before the
					// new group uses it.
					if ( msgBox == null ) {
						oldTargetId = lNewTargetId.toCommaStr();
						Mi3Data.get().getDatabase().updateMsgBoxRoomKeyByRoomKey("", mRoomKey);
					} else if (msgBox.isGroupChat() == false) {
						oldTargetId = lNewTargetId.toCommaStr();
						Mi3Data.get().getDatabase().updateMsgBoxRoomKeyByRoomKey("",mRoomKey);
					}
				}

				// Everyone goes into the target list except the user's own id.
				mTargetIdList.addByComma(oldTargetId);
				mTargetIdList.removeToken(userId);
			}
			else {
				mRoomKey = msgBox.getRoomKey();
				oldTargetId = msgBox.getTargetId();
			}

			ActionGroupChatInvitePre lAction = new ActionGroupChatInvitePre(mRoomKey, makeGroupChat, lNewIdList.toCommaStr(), mNewIdList.toCommaStr(), oldTargetId);
			lAction.doIt(ActivityInvite.this);

			// Everyone minus the picks and the user, i.e. the people already in the room, is sent
			// in each invite. For example, participants a and b, pick c and user me give "a,b".
			Mi3StringList lOldRoomIdListTemp = new Mi3StringList();
			lOldRoomIdListTemp.addByComma(lNewTargetId.toCommaStr());
			lOldRoomIdListTemp.removeByComma(mNewIdList.toCommaStr());
			lOldRoomIdListTemp.removeByComma(userId);

			// The shared send and invite lists are emptied before refilling, so entries from an
			// earlier invite are not mixed in.
			Mi3Data.get().getSendOkRecvList().clear();
			Mi3Data.get().getSendOkWaitList().clear();
			Mi3Data.get().getInvitePacketList().clear();

			// For a new group, every person in lOldRoomUserList is put on the wait list and gets
			// one invite-open packet, which is stored in the invite packet list and not sent here.
			if (1 == newGroupChat) {
				// 초대 패킷은 보내지 않고 목록에만 쌓아 둔다
				Mi3Data.get().getSendOkWaitList().addByComma(lOldRoomUserList.toCommaStr());
				Mi3Data.get().getInvitePacketList().clear();

				for (String nNewTargetId : lOldRoomUserList) {
					Mi3Log.d("nNewTargetId: " + nNewTargetId);
					Mi3Log.d("lOldRoomUserList.toCommaStr(): " + lOldRoomIdListTemp.toCommaStr());
					Mi3Protocol packet = Mi3CnsClient.get(61).buildTalkInviteOpen(nNewTargetId, lOldRoomIdListTemp.toCommaStr(), mRoomKey);
					Mi3Data.get().getInvitePacketList().add(packet);
				}
			}
			else {
				// For an existing group, invites are sent at once to the picks only; the box's
				// target ids are then extended with the wait list, and a status request goes out
				// for the whole room.
				Mi3Data.get().setIsInviting(true);

				Mi3Data.get().getPendingTalkList().clear();
				Mi3Data.get().getSendOkWaitList().addByComma(mNewIdList.toCommaStr());

				for (String nNewTargetId : mNewIdList) {
					Mi3Protocol packet = Mi3CnsClient.get(62).buildTalkInviteOpen(nNewTargetId, lOldRoomIdListTemp.toCommaStr(), mRoomKey);
					Mi3CnsClient.get(63).sendPacket(packet);
				}

				Mi3Data.get().getInvitePacketList().clear();

				Mi3MsgBox msgBoxForStatus = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(mRoomKey);
				// Without a box for the key, this returns before opening the chat and before the
				// double-click timestamp is set.
				if (msgBoxForStatus == null) {
					Mi3Log.e("MsgBox not found. room_key : " + mRoomKey);
					return;
				}

				Mi3StringList sl = new Mi3StringList();
				sl.addByComma(msgBoxForStatus.getTargetId());
				sl.addByComma(Mi3Data.get().getSendOkWaitList().toCommaStr());
				msgBoxForStatus.setTargetId(sl.toCommaStr());
				Mi3Data.get().getDatabase().updateMsgBoxTargetIdByRoomKey(msgBoxForStatus.getTargetId(), msgBoxForStatus.getRoomKey());

				ArrayList<Mi3BuddyMember> memberList = new ArrayList<Mi3BuddyMember>();
				// Ids missing from the member buffer get a placeholder whose name is the id, and
				// the user is appended last so the status request covers the whole room.
				for (String targetID : msgBoxForStatus.getTargetIdArray()) {
					Mi3BuddyMember member = Mi3BufferMember.getMember().getUserMember(targetID);
					if (member == null) {
						// 버퍼에 없는 대화상대는 target_id 로 대신한다
						member = new Mi3BuddyMember();
						member.setUserId(targetID);
						member.setUserName(targetID);
					}
					memberList.add(member);
				}
				Mi3BuddyMember member = new Mi3BuddyMember();
				member.setUserId(Mi3Shared.getUserId(ActivityInvite.this));
				member.setUserName(Mi3Shared.getUserName(ActivityInvite.this));
				memberList.add(member);

				Mi3CnsClient cns = Mi3CnsClient.get(171);
				cns.requestTalkInviteAllUserStatus(msgBoxForStatus.getTargetId(), msgBoxForStatus.getRoomKey(), memberList, Mi3Data.get().getSendOkWaitList().toCommaStr());

				Mi3Data.get().getPendingTalkList().clear();
				Mi3Data.get().getSendOkWaitList().clear();
			}
		}

		Mi3Log.d("groupChat end");
		Mi3Log.d("메고오!!! - 6");

		// Stamped only on paths that reach the launch, so a refused attempt can be retried
		// immediately.
		isDoubleClickCancel = System.currentTimeMillis();
		Intent newIntent = new Intent(ActivityInvite.this, ActivityMsgChat2.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		newIntent.putExtra("target_id_comma", lNewIdList.toCommaStr());
		newIntent.putExtra("room_key", mRoomKey);
		newIntent.putExtra("msg_serial", mMsg_serial );

		String tag = getIntent().getStringExtra("finance");
		if (!TextUtils.isEmpty(tag))
			newIntent.putExtra("finance", tag );

		newIntent.putExtra("error_call", "error 14");

		finish();
		startActivity(newIntent);
	}

	/**
	 * Same ping pattern as groupMsgSafe, leading to addGroupMultiMsg on success.
	 */
	public void addGroupMultiMsgSafe() {
		Mi3CnsClient cns = Mi3CnsClient.get(64);
		cns.sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
			@Override
			public void onSuccess(final Mi3Protocol response) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						addGroupMultiMsg();
					}});
			}
			@Override
			public void onFailure() {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Mi3Dialog.confirm(ActivityInvite.this, getString(R.string.network_connet_error));
					}});
			}
		});
	}
	/**
	 * Needs an existing box, found by room key or else by the participants; without one it logs
	 * and returns. It merges the picks into the box's targets, stores a local notice naming the
	 * invitees and reopens the chat.
	 */
	public void addGroupMultiMsg() {

		Mi3Log.d("addGroupMultiMsg");

		Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(mRoomKey);
		if ( msgBox == null ){
			msgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(mTargetIdList.toCommaStr());
		}

		if ( msgBox == null ){
			Mi3Log.e("Not Found MsgBox RoomKey : " + mRoomKey + ", TargetId : " + mTargetIdList.toCommaStr());
			return;
		}

		Mi3StringList sl = new Mi3StringList();
		sl.addByComma(msgBox.getTargetId());
		sl.addByComma(mNewIdList.toCommaStr());

		// The limit counts the merged list, e.g. 29 current targets plus 2 picks gives 31 and is
		// refused with no database change.
		if( sl.size() > 30 ) {
			Mi3Dialog.confirm(ActivityInvite.this, String.format("그룹쪽지는 최대 %d명까지 참여할 수 있습니다.", 30) );
			return;
		}
		Mi3Log.d("삼번");

		Mi3Data.get().getDatabase().updateMsgBoxTargetIdByUId(sl.toCommaStr(), msgBox.getUId());

		// Names are joined with ", ", falling back to the raw id for anyone getBuddyMember cannot
		// find.
		int lCount = mNewIdList.size();
		String lNick = "";
		for (int i = 0; i < lCount; i++) {
			String temp_ui_id = mNewIdList.get(i).trim();
			Mi3BuddyMember member = getBuddyMember(temp_ui_id);
			if (member != null)
				lNick += member.getFullDisplay();
			else
				lNick += temp_ui_id;

			if (i < lCount - 1)
				lNick += ", ";
		}

		String currentTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		String groupMsg = String.format("'%s'님을 초대했습니다.", lNick);

		// The notice is saved only to the local database through applyNewMsgToDatabase, and its
		// serial uses the same time-plus-user-id format as room keys.
		Mi3Msg recvMsg = new Mi3Msg();
		recvMsg.setTransferType(3);
		recvMsg.setNoticeType(0);
		recvMsg.setFrom(mUserId);
		recvMsg.setTo(sl.toCommaStr());
		recvMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);
		recvMsg.setTime(currentTime);
		recvMsg.setRoomKey(mRoomKey);
		recvMsg.setRoomUserIdComma("");
		recvMsg.setMsgContent(groupMsg);
		recvMsg.setConfirm(1);
		recvMsg.setFromWhere(1);

		Mi3Data.applyNewMsgToDatabase(mUserId, recvMsg, 0, 0);

		Mi3Log.d("메고오!!! - 7");
		Intent newIntent = new Intent(ActivityInvite.this, ActivityMsgChat2.class);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		newIntent.putExtra("target_id_comma", sl.toCommaStr());
		newIntent.putExtra("room_key", mRoomKey);

		String tag = getIntent().getStringExtra("finance");
		if (!TextUtils.isEmpty(tag))
			newIntent.putExtra("finance", tag );

		newIntent.putExtra("error_call", "error 13");
		finish();
		startActivity(newIntent);
	}
	/**
	 * Toggles the tapped member's pick. While the conversation has participants, tapping one of
	 * them or the user shows a toast and changes nothing. A found box with 29 targets also
	 * refuses, since 29 + 1 + 1 exceeds 30.
	 */
	private class OnClickListViewChild implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

			Mi3BuddyMember member = mBuddyGroupData.get(groupPosition).getBuddyMemberList().get(childPosition);
			String userId = Mi3Shared.getUserId(getApplicationContext());
			if( !mTargetIdList.toCommaStr().equalsIgnoreCase("") ){

				Mi3StringList temp = new Mi3StringList();
				temp.addByComma(mTargetIdList.toCommaStr());
				temp.add(userId);
				if( temp.contains(member.getUserId()) ){
					Mi3Dialog.showToast(ActivityInvite.this, String.format("%s(%s) 님은 현재 참여중 입니다.", member.getUserName(), member.getUserId()) );
					return false;
				}
			}

			Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(mRoomKey);
			if ( msgBox == null ) {
				msgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(mTargetIdList.toCommaStr());
			}
			if ( msgBox != null ) {
				if ( (msgBox.getTargetIdArray().length+1+1) > 30 ){
					Mi3Dialog.showToast(ActivityInvite.this, String.format("최대 %d명 까지만 참여할 수 있습니다.", 30) );
					return false;
				}
			}

			// Only after both guards pass does the flag flip and the id get added to or removed
			// from mNewIdList.
			member.setSelected(!member.IsSelected());

			if (member.IsSelected()) {
				mNewIdList.addNotSort(member.getUserId(), true);
			} else {
				mNewIdList.removeToken(member.getUserId());
			}

			if (mNewIdList.size() > 0) {
				mOkText.setTextColor(Color.BLACK);
			} else {
				mOkText.setTextColor(getResources().getColor(R.color.searchTextColor));
			}

			// Flags are resynced from mNewIdList across every group, because the same id can
			// appear as separate objects in several groups; the user's own rows are skipped, and
			// current participants are forced selected and tagged.
			for (Mi3BuddyGroup group : mBuddyGroupData) {
				for (Mi3BuddyMember buddyMember : group.getBuddyMemberList()) {
					if (buddyMember.getUserId().equalsIgnoreCase(userId))
						continue;
					if (mNewIdList.isContainStr(buddyMember.getUserId())) {
						buddyMember.setSelected(true);
					}
					else {
						buddyMember.setSelected(false);
					}
					if(mTargetIdList.contains(buddyMember.getUserId())) {
						buddyMember.setSelected(true);
						buddyMember.setTag(true);
					}
				}
			}

			mAdapterSelectUser.notifyDataSetChanged();
			mAdapterMsgBoxNewMsg.notifyDataSetChanged();

			setTargetText(mNewIdList.toCommaStr());

			refreshBottomBtn();

			// Returns true to mark the click handled; the refusals above return false.
			return true;
		}
	}

	/**
	 * Called from the strip's remove button with the id of the person to drop.
	 */
	public interface OnCloseClickListener {
		public void onCloseClick(View v, String userId);
	}
	/**
	 * Removes the id and resyncs the flags as a row tap does, then updates the adapters and the
	 * target text. Unlike refreshBottomBtn, this enables the message button only at two or more
	 * picks and leaves its label as it is.
	 */
	private class OnCloseClick implements OnCloseClickListener {
		@Override
		public void onCloseClick(View v, String userID){
			String userId = Mi3Shared.getUserId(getApplicationContext());

			if(mNewIdList.isContainStr(userID)){
				mNewIdList.removeToken(userID);

				for(Mi3BuddyGroup group : mBuddyGroupData) {
					for(Mi3BuddyMember member : group.getBuddyMemberList()) {
						if (member.getUserId().equalsIgnoreCase(userId))
							continue;
						if (mNewIdList.isContainStr(member.getUserId())) {
							member.setSelected(true);
						} else {
							member.setSelected(false);
						}
						if(mTargetIdList.contains(member.getUserId())) {
							member.setSelected(true);
							member.setTag(true);
						}
					}
				}
			}

			mAdapterSelectUser.notifyDataSetChanged();
			mAdapterMsgBoxNewMsg.notifyDataSetChanged();

			setTargetText(mNewIdList.toCommaStr());

			enableButtonGroupChat(false);

			enableButtonGroupMsg(false);

			if(mNewIdList.size() > 0){
				enableButtonGroupChat(true);
				if(mNewIdList.size() >= 2){
					enableButtonGroupMsg(true);
				}
			}
			mGroup.invalidateViews();

			mUserList.invalidate();

			if(mNewIdList.size() > 0)
				mMiddle.setVisibility(View.VISIBLE);
			else
				mMiddle.setVisibility(View.GONE);

		}
	}
	/**
	 * In "fw" mode it opens the chat with all recipients and the forwarded serial, text and image,
	 * and shows a toast when there are none. Otherwise it picks the action from
	 * ChatInventoryActivity.getChatType: 2 or 3 adds to a group message, 1 or 4 goes through
	 * groupChatSafe, and other types do nothing.
	 */
	private class OnClickButtonOk implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if ( mFromWhere.equalsIgnoreCase("fw")) {
				Intent intent = new Intent(getApplicationContext(), ActivityMsgChat2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Mi3StringList lNewIdList = new Mi3StringList();
				lNewIdList.addByComma(mTargetIdList.toCommaStr());
				lNewIdList.addByComma(mNewIdList.toCommaStr());

				Bundle extras = new Bundle();
				String target_id = lNewIdList.toCommaStr();
				if (TextUtils.isEmpty(target_id))
				{
					Toast.makeText(getApplicationContext(), "친구를 선택하세요.", Toast.LENGTH_SHORT).show();
					return;
				}
				extras.putString("target_id_comma" ,target_id);
				extras.putString("room_key", "");
				if (!TextUtils.isEmpty(mMsg_serial))
					extras.putString("msg_serial", mMsg_serial);
				if (!TextUtils.isEmpty(mFromText))
					extras.putString("text_message", mFromText);

				Mi3Log.d("mFromImage :: " + mFromImage);
				if (!TextUtils.isEmpty(mFromImage))
					extras.putString("image_path", mFromImage);

				String tag = getIntent().getStringExtra("finance");
				if (!TextUtils.isEmpty(tag))
					extras.putString("finance", tag );

				extras.putString("error_call", "error 16");

				intent.putExtras(extras);
				finish();
				startActivity(intent);
				return;
			}
			// Any exception here, including one caused by a null box, is printed, and the tap then
			// has no further effect.
			try {
				Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(mRoomKey);
				if ( msgBox == null ) {
					msgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(mTargetIdList.toCommaStr());
				}
				int type = ChatInventoryActivity.getChatType(msgBox.getTargetId(), msgBox.getRoomKey());

				if ( (type == 3) || (type == 2) ) {
					addGroupMultiMsgSafe();
				}
				else if ( (type == 1) || (type == 4) ) {
					groupChatSafe();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Searches the unfiltered copy for an exact id match and returns null when there is none; null
	 * member lists and entries are skipped. The break leaves only the inner loop, so an id in
	 * several groups resolves to its match in the last such group.
	 */
	@Override
	public Mi3BuddyMember getBuddyMember(String userId) {
		Mi3BuddyMember result = null;
		if(mBuddyGroupDataCopy != null) {
			Iterator<Mi3BuddyGroup> it1 = mBuddyGroupDataCopy.iterator();
			while(it1.hasNext()) {
				Mi3BuddyGroup g = it1.next();
				ArrayList<Mi3BuddyMember> members = g.getBuddyMemberList();
				if ( members != null ) {
					Iterator<Mi3BuddyMember> it2 = members.iterator();
					while(it2.hasNext()) {
						Mi3BuddyMember m = it2.next();
						if ( m != null) {
							if( m.getUserId().equals(userId) ) {
								result = m;
								break;
							}
						}
					}
				}
			}
		}
		return result;
	}


	/**
	 * Passes the event to the base activity; the other overrides here that only call super do the
	 * same.
	 */
	@Override
	public void onCnsLoginResult(Mi3CnsClient cns, boolean isSuccess, String errMessage) {
		super.onCnsLoginResult(cns, isSuccess, errMessage);
	}

	@Override
	public void onBuddyGroupRecv(Mi3CnsClient cns) {
		super.onBuddyGroupRecv(cns);
	}

	@Override
	public void onBuddyMemberRecv(Mi3CnsClient cns, ArrayList<Mi3BuddyMember> destDataList) {

		// Runs only after initLayout has built both adapters, and does the reload on the UI
		// thread.
		if(mAdapterMsgBoxNewMsg != null && mAdapterSelectUser != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// initData replaces mNewIdList with an empty list, so the current picks are
					// kept aside and put back afterwards.
					Mi3StringList lKeepIdList = mNewIdList;
					initData();
					mNewIdList = lKeepIdList;

					mAdapterMsgBoxNewMsg = new AdapterMsgBoxNewMsgGroup(ActivityInvite.this, mBuddyGroupData);
					mGroup.setAdapter(mAdapterMsgBoxNewMsg);
					// Calling the watcher directly reapplies the current search to the reloaded
					// data and re-marks the restored picks.
					mTextWatcherSerach.afterTextChanged(mSearchEdit.getText());
					for (int i = 0; i < mBuddyGroupData.size(); i++) {
						mGroup.expandGroup(i);
					}
					holadapter();
					refreshBottomBtn();
				}
			});
		}
		super.onBuddyMemberRecv(cns, destDataList);
	}
	@Override
	public void onLoginDuplicated(Mi3CnsClient cns, String fromIP) {
		super.onLoginDuplicated(cns, fromIP);
	}

	@Override
	public void onSocketConnect(Mi3CnsClient cns) {
		super.onSocketConnect(cns);
	}
	@Override
	public void onLogoffByServer(Mi3CnsClient cns, String msgTitle, String msgMessage) {
		super.onLogoffByServer(cns, msgTitle, msgMessage);
	}
	@Override
	public void onBuddyMemberStatusUpdate(Mi3CnsClient cns) {
		super.onBuddyMemberStatusUpdate(cns);
	}
	@Override
	public void onUserInfoModifyComplete(Mi3CnsClient cns) {
		super.onUserInfoModifyComplete(cns);
	}
	@Override
	public void onReserveMsgAlert(String serial) {
		super.onReserveMsgAlert(serial);
	}
	@Override
	public void onGroupChatRoomListAlert(String groupChatList) {
		super.onGroupChatRoomListAlert(groupChatList);
	}

	/**
	 * This and the following callbacks up to onLogoutResult do nothing on this screen.
	 */
	@Override
	public void onUpdateVersion(String msg) {

	}

	@Override
	public void onTalkShake(String fwho, String tyou) {

	}

	@Override
	public void onRoomUserList(String roomKey, String roomUserIdList) {

	}

	@Override
	public void onRoomUserIn(String roomKey, String who, String withUser) {

	}

	@Override
	public void onRoomUserOut(String roomKey, String who, String withUser) {

	}

	@Override
	public void onSendMsgConfirm(String serial) {

	}

	@Override
	public void onRecvMsgConfirm(String serial) {

	}

	@Override
	public void onMsgProgress(Mi3CnsClient cns, String serial, int dataOffset, int dataLength, int dataTotal) {


	}

	@Override
	public void onMsgRead(String from_user_id, String target_id) {

	}

	@Override
	public void onSearchUserResult(ArrayList<Mi3BuddyMember> destDataList) {

	}

	@Override
	public void onJoinInfo(Mi3CnsClient cns) {

	}

	@Override
	public void onJoinResult(Mi3CnsClient cns, int result) {

	}

	@Override
	public void onUserInfo(ArrayList<String> userInfo) {

	}

	@Override
	public void onLogoutResult() {

	}

	@Override
	public void onCompleteLoginDuplicateCut(Mi3CnsClient cns) {
		super.onCompleteLoginDuplicateCut(cns);
	}

	/**
	 * A plain holder for a sequence number and a user id; because the class is an inner,
	 * non-static class, an ActivityInvite instance is needed to create one.
	 */
	public class InviteSelectUser{
		public int seq;
		public String UserID;

		public int getSeq() {
			return seq;
		}

		public void setSeq(int _seq) {
			seq = _seq;
		}

		public String getUserID() {
			return UserID;
		}

		public void setUserID(String userID) {
			UserID = userID;
		}
	}

}
