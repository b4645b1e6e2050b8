/*
 * Shows buddy groups from the Mi3BufferBringRenvidor buffer in an expandable list, filters them by
 * the search box, and lets the user pick members to register into one of their own groups from
 * Mi3BufferGroup. onCreate binds the views first, then builds one ArrayList that is shared with
 * AdapterBringList. Every search clears and refills that same list and notifies the adapter. A tap
 * on a member toggles its selected flag, and that flag is read back later from the buffer by
 * addGroup. addGroup asks which target group to use, sends a ping, and on success checks the
 * member limit, collects the selected ids and sends one add request.
 */
package net.renvidor.android.view.tab.group.bring;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivitiyBringFriendList extends Mi3FontActivity{

	/**
	 * Same object as this, kept so anonymous listeners and network callbacks can reach the
	 * activity.
	 */
	private Activity mActivity;
	/**
	 * Backs mAdapterBring; renvidorFriendSearch clears and refills this one instance, so it must
	 * never be reassigned or the adapter would keep showing the old list.
	 */
	private ArrayList<Mi3BuddyGroup> mImportRenvidorBuddyGroup;
	private AdapterBringList mAdapterBring;

	String mTargetUserId;
	/**
	 * Target group id chosen in the addGroup dialog; it is read later inside the asynchronous
	 * network callback.
	 */
	String mTargetGroupId;

	@BindView(R.id.activity_group_list_bring_edit_search) EditText mEditSearch;
	@BindView(R.id.activity_group_list_bring_edit_search_cancel) ImageView mEditSearchCancel;
	@BindView(R.id.activity_group_list_bring_list) ExpandableListView mBringList;
	@BindView(R.id.activity_group_list_bring_img_add) Button mImageAddBtn; // 그룹 추가
	@BindView(R.id.activity_group_list_bring_img_back) RelativeLayout mBackBtn; // 뒤로가기

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first_group_list_bring);

		// Binding must follow setContentView so the views exist, and must precede the init
		// methods, which use the bound fields.
		ButterKnife.bind(this);

		// initData creates the adapter that initLayout attaches, so this order is required.
		initData();
		initLayout();
		initEvent();
	}

	@Override
	public void onBackPressed() {
		hideKeyboard(mEditSearch);
		super.onBackPressed();
	}

	private void initData(){
		mActivity = this;

		mImportRenvidorBuddyGroup = new ArrayList<Mi3BuddyGroup>();

		mAdapterBring = new AdapterBringList(mActivity, mImportRenvidorBuddyGroup);

		// Keeps the soft keyboard closed when the screen opens, even though the search box could
		// take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void initLayout(){
		mBringList.setAdapter(mAdapterBring);
		// The first load passes null as the search text and expands every group.
		renvidorFriendSearch(null, true);
	}

	private void initEvent(){
		mEditSearch.addTextChangedListener(mWatcherTextSearch); 		// 검색어 작성
		mImageAddBtn.setOnClickListener(new View.OnClickListener() { 	// 그룹추가 버튼 클릭
			@Override
			public void onClick(View v) {
				addGroup();
			}
		});
		mBringList.setOnChildClickListener(new OnClickListViewChild());
		mBackBtn.setOnClickListener(new View.OnClickListener() { 			// 뒤로가기 버튼
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mEditSearchCancel.setOnClickListener(new View.OnClickListener() {	// 검색어 취소
			@Override
			public void onClick(View arg0) {
				// Clearing the text fires mWatcherTextSearch, which reloads the list with an empty
				// search.
				mEditSearch.setText("");
				hideKeyboard(mEditSearch);
			}
		});
	}
	// 그룹 멤버 하나를 클릭한 것.
	private class OnClickListViewChild implements ExpandableListView.OnChildClickListener {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

			Mi3BuddyMember buddyMember;
			// Group positions match list indexes because the adapter is built over
			// mImportRenvidorBuddyGroup itself.
			Mi3BuddyGroup buddyGroup = mImportRenvidorBuddyGroup.get(groupPosition);
			if(buddyGroup != null && (buddyMember = buddyGroup.getBuddyMemberList().get(childPosition)) != null){

				// Flips the tapped member, then copies its new state to the same user in other
				// groups.
				buddyMember.setSelected(!buddyMember.IsSelected());

				ArrayList<Mi3BuddyGroup> buddyGroup1 = mImportRenvidorBuddyGroup;
				// The same user may appear in several groups; every entry whose id matches
				// case-insensitively gets the new flag, and break stops after the first match in
				// each group. Example: if "abc" is in groups A and B, tapping it in A selects it
				// in both.
				for(Mi3BuddyGroup buddyGroup2 : buddyGroup1){
					for (Mi3BuddyMember userList : buddyGroup2.getBuddyMemberList()){
						if (userList.getUserId().equalsIgnoreCase(buddyMember.getUserId())){
							userList.setSelected(buddyMember.IsSelected());
							break;
						}
					}
				}
				mAdapterBring.notifyDataSetChanged();
			}
			// Returns true so the list treats the click as handled.
			return true;
		}
	}

	private TextWatcher mWatcherTextSearch = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) { renvidorFriendSearch(s.toString(), true);}
	};

	private void renvidorFriendSearch(String searchText, boolean isExpand){
		mImportRenvidorBuddyGroup.clear();
		mImportRenvidorBuddyGroup.clone();
		// Refills the same list instance with the buffer's filtered groups for the current search
		// text.
		mImportRenvidorBuddyGroup.addAll(Mi3BufferBringRenvidor.getGroup().selectRenvidorFriendBufferyGroupSearch(searchText));

		Mi3Log.e("renvidorFriendSearch", "renvidorFriendSearch:"+mImportRenvidorBuddyGroup.size());

		// Notifies before expanding so the list view knows the new group count.
		mAdapterBring.notifyDataSetChanged();

		if(isExpand){
			for(int i=0; i<mImportRenvidorBuddyGroup.size(); i++){
				Mi3Log.e("renvidorFriendSearch", "renvidorFriendSearch:-isExpand"+i);
				mBringList.expandGroup(i);
			}
		}
	}

	private void addGroup() {

		final ArrayList<Mi3BuddyGroup> buddyGroupList = Mi3BufferGroup.getGroup().selectBufferyGroupAll();
		final String[] groupNameList = new String[buddyGroupList.size()];
		final String[] groupCodeList = new String[buddyGroupList.size()];

		// The two arrays are parallel, so the dialog's item index maps straight to a group id.
		for(int i = 0; i<buddyGroupList.size(); i++) {
			groupNameList[i]=buddyGroupList.get(i).getGroupName();
			groupCodeList[i]=buddyGroupList.get(i).getGroupId();
		}
		// With no local groups there is nothing to choose, so no dialog is shown.
		if (buddyGroupList.isEmpty()) {
			return;
		}
		// Matches the preselected item 0 below, so confirming without touching the list still has
		// a valid target.
		mTargetGroupId = buddyGroupList.get(0).getGroupId();

		final Mi3ColorDialog dialog = new Mi3ColorDialog(mActivity);
		dialog.setTitle("그룹에 사용자 등록");
		dialog.setSingleChoiceItems(groupNameList, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTargetGroupId = groupCodeList[which];
			}
		});
		dialog.setPositiveButton("등록", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closes the chooser before the network work starts; everything else happens
					// in the ping callback.
					dialog.cancel();

					Mi3CnsClient.get(228).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler() {
						@Override
						public void onSuccess(Mi3Protocol proc) {

							// The chosen group may have been removed since the dialog opened; in
							// that case the user is told and nothing is sent.
							if (null == Mi3BufferGroup.getGroup().getBuddyGroup(mTargetGroupId)) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Mi3Dialog.confirm(mActivity, String.format("그룹을 찾을 수 없습니다. [%s]", mTargetGroupId));
									}
								});
								return;
							}

							int buddyCount = Mi3BufferGroup.getGroup().getAllGroupMemberCount();

							// 그룹 친구 최대 수 조회
							int MAXCOUNT = Mi3Shared.getGroupMemberMaxCount(mActivity);
							// Counts each selected user once, even if they appear in several
							// groups. Example: buddyCount 95, MAXCOUNT 100, 6 distinct selections
							// gives 101 > 100, so a toast is shown, nothing is sent and the
							// selections remain.
							ArrayList<String> selectedIds = new ArrayList<String>();
							for (Mi3BuddyGroup buddyGroup : Mi3BufferBringRenvidor.getGroup().selectBufferyGroupAll()) {
								for (Mi3BuddyMember buddyMember : buddyGroup.getBuddyMemberList()) {
									if (buddyMember.IsSelected() && !selectedIds.contains(buddyMember.getUserId())) {
										selectedIds.add(buddyMember.getUserId());
									}
								}
							}
							if (buddyCount + selectedIds.size() > MAXCOUNT) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Mi3Dialog.showToast(mActivity, String.format("친구는 최대 %d명까지만 추가할 수 있습니다.", MAXCOUNT));
									}
								});
								return;
							}

							// Builds the same de-duplicated id list and clears the selected flag
							// of each member entry it adds.
							ArrayList<String> userList = new ArrayList<String>();
							for (Mi3BuddyGroup buddyGroup : Mi3BufferBringRenvidor.getGroup().selectBufferyGroupAll()) {
								for (Mi3BuddyMember buddyMember : buddyGroup.getBuddyMemberList()) {
									if (buddyMember.IsSelected() && !userList.contains(buddyMember.getUserId())) {
										userList.add(buddyMember.getUserId());
										buddyMember.setSelected(false);
									}
								}
							}
							// Ids are sent comma-joined, for example "a,b,c". Short-circuiting
							// skips the request when nothing is selected, and the confirmation
							// appears only when the request returns true.
							if (userList.size() > 0 && Mi3CnsClient.get(229).requestAddToMultiGroup(mTargetGroupId, TextUtils.join(",", userList), null)) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										//현재 그룹 이름 조회
										final String targetGroupName = Mi3BufferGroup.getGroup().getBuddyGroup(mTargetGroupId).getGroupName();
										Mi3Dialog.confirm(mActivity, "선택하신 사용자를  \""+targetGroupName+"\" 그룹에 추가 하였습니다.");
									}
								});
							}
						}

						@Override
						public void onFailure() {
							// A failed ping only shows a network message; nothing else changes, so
							// the selections stay as they were.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Mi3Dialog.confirm(mActivity, "네트워크 연결을 확인해 주세요.");
								}
							});
						}
					});
				}
			});
		dialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {dialog.cancel();}
			});
		dialog.show();
	}
}
