/*
 * Runs a tab screen that shares one ExpandableListView between a grouped buddy list and a list of
 * friend recommendations built from device contacts. The tag on mBtnGroup records which tab is
 * showing, and every callback reads it before deciding what to refresh. In the group tab, the
 * long-press actions (copy, move, delete) and adding a contact to a group each start with an async
 * ping through Mi3CnsClient. When the ping succeeds, they send the matching packet, update the
 * buffered group and member data, and reload the list on the UI thread. Server, HTTP and
 * contact-sync callbacks come in through Mi3FragmentListner, Mi3WebHttpResult and
 * onContactsResult. These callbacks often rebuild the current tab by calling performClick on a tab
 * button, which runs mOnClickSubMenu again.
 */
package net.renvidor.android.view.tab.group;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.renvidor.android.Control.action.ActionGroupChatInvitePre;
import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3FragmentListner;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Control.util.RunnableFunctor;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyFavorite;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.extend.taxi.TaxiFragment;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.profile.ActivityMsgBoxProfile;
import net.renvidor.android.view.profile.ActivityProfile;
import net.renvidor.android.view.register.first.contacts.Mi3BuddyContacts;
import net.renvidor.android.view.register.first.contacts.Mi3BufferContacts;
import net.renvidor.android.view.register.first.contacts.sync.Mi3ContactsSync;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpProtocol;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.tab.group.bring.ActivityBringFriend;
import net.renvidor.android.view.tab.group.edit.ActivityGroupEdit;
import net.renvidor.android.view.tab.group.search.ActivityGroupSearch;

/**
 * The fragment acts as the listener for buddy and message events from the socket client and as the
 * result sink for HTTP requests made through Mi3WebHttpProtocol. Most of those callbacks are left
 * empty because this screen only cares about buddy updates, group sync and a few web request
 * codes.
 */
public class FragmentGroup extends TaxiFragment implements Mi3FragmentListner,Mi3WebHttpResult
{
	public static final int FRAGMENT_GROUP_TYPE_GROUP_FRIEND     = 0;//그룹 친구
	public static final int FRAGMENT_GROUP_TYPE_RENVIDOR_FRIEND   = 1;//미슬리 친구
	
	private int mMainMenuDisableTextBackgroundColor;
	private int mMainMenuDisableTextColor;
	private int mSubMenuDisableTextBackgroundColor;
	private int mSubMenuDisableTextColor;
	private int mSelectedColor;
	
	private LinearLayout mLinearList, mLayoutShare, mLayoutFriendAdd,mLayoutNotAutoFrend;;
	private Button mRenvidorFirendAutoOkBtn,mBtnRenvidorFriend,mBtnGroup;
	private ProgressBar mScynProgress;
	private ImageView mImageSearch;
	private EditText mEditSearchUser;
	/**
	 * These two values are the only tags ever placed on mBtnGroup. "0" means the group list is
	 * showing and "1" means the contact recommendation list is showing. Code that checks the tab
	 * compares with equalsIgnoreCase on the tag's toString.
	 */
	final String GROUP_TAB_VIEW_GROUP ="0";
	final String GROUP_TAB_VIEW_CONTACT ="1"; 

	// 친구 동기화 레이아웃.
	private LinearLayout mLayoutSearchFriend;
	
	private RelativeLayout mSyncProgress;
	
	private int mSelectedPosGroup = 0;
	private int mSelectedPosChild = 0;
	
	private ExpandableListView      mBuddyGroupListView;
	private AdapterGroup            mAdapterBuddyGroup;
	private ArrayList<Mi3BuddyGroup>    mBuddyGroupData;
	private LinearLayout       mGroupSearchLayout;

	/**
	 * Holds the user chosen for a pending add-to-group. addGroup sets it and
	 * onFragBuddyRecvComplete or the cancel button clears it to an empty string.
	 */
	private String mTargetUserId;

	String mSendSMSId;

	/**
	 * Shared by two flows: addGroup stores the chosen group for the pending add, and
	 * mOnClickGroupChat stores the tapped group so its message or chat choice can find it. An
	 * empty string means nothing is pending.
	 */
	private String mTargetGroupId = "";

	/**
	 * -1 means no contact add is pending. onFragBuddyRecvComplete reports an added contact and
	 * marks it only while this is zero or more.
	 */
	private int		  mTargetPosition  =  -1;	// 연락처(친구추천) 처리 포지션 값

	/**
	 * Starts as a plain dialog created in onCreateView. addGroup replaces it with a shown one.
	 * Each dismiss sets it back to null, so later checks for null skip a second dismiss.
	 */
	private ProgressDialog mProgressDialog = null;
	
	public FragmentGroup()
	{
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View lView = inflater.inflate( R.layout.fragment_group, container, false );

		Mi3FontActivity.setGlobalFont(lView);
		
		// mActivity must already be set when the view is created, because the dialog, the adapters
		// and the color lookups all use it.
		mProgressDialog = new ProgressDialog(mActivity);

		// The lists must exist before initLayout, because both adapters are built around these
		// same list objects and only get notifyDataSetChanged afterwards.
		initData();
		initLayout( lView );
		
		setResourcesColor();
		
		// 전체선택 컬러로 바꿈
		mBtnRenvidorFriend.setBackgroundColor(mMainMenuDisableTextBackgroundColor);
		mBtnGroup.setBackgroundColor(mSubMenuDisableTextBackgroundColor);
		mBtnGroup.setTextColor(mSubMenuDisableTextColor);
		mBtnRenvidorFriend.setTextColor(mMainMenuDisableTextColor);

		return  lView;
	}
	
	private void setResourcesColor() {
		mSubMenuDisableTextColor           = getResourcesColor( R.color.groupSubTextColor );
		mSubMenuDisableTextBackgroundColor = getResourcesColor( R.color.whiteColor );
		
		mMainMenuDisableTextColor           = getResourcesColor( R.color.groupMainTextColor );
		mMainMenuDisableTextBackgroundColor = getResourcesColor( R.color.whiteColor );
		
		mSelectedColor                     = getResourcesColor( R.color.whiteColor );
	}
	
	private int getResourcesColor( int colorID ) {
		return mActivity.getResources().getColor(colorID);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated( savedInstanceState );
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Clearing the search box fires mWatcherTextSearch. In the group tab an empty filter runs
		// reloadData(true), so every resume rebuilds and expands the group list.
		mEditSearchUser.setText("");
		mImageSearch.setImageResource(R.drawable.btn_search);
		
		groupView();
	}
	
	@Override
	public void onReload()
	{
		super.onReload();
		groupView();
		// Only the group tab reloads here. The contact tab is refreshed through groupView, whose
		// contact fetch reports back through onContactsResult.
		if(mBtnGroup != null && mBtnGroup.getTag() != null  && mBtnGroup.getTag() == GROUP_TAB_VIEW_GROUP){
			Mi3Log.d("그룹이라 갱신");
			reloadData(true);
		}else{
			Mi3Log.d("그룹이 아니라 안갱신");
		}
	}
	
	private void groupView(){
		try{
			String tag_str = null;
			if(mBtnGroup.getTag()!=null) tag_str = mBtnGroup.getTag().toString();
			
			// In the contact tab the contact fetch is started again and the search text size is
			// adjusted to the screen. In any other state the friend-add layout stays hidden.
			// Exceptions are only printed, so a missing view does not stop the resume.
			if(tag_str!=null && tag_str.equalsIgnoreCase(GROUP_TAB_VIEW_CONTACT)){
					// 연락처 가져오기 
					Mi3ContactsSync.getContacts(mActivity, onContactsResult);
					getDeviceInches();
			} else {
				mLayoutSearchFriend.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		hideKeyboard( mEditSearchUser );
	}


	private void initData()
	{
		// Both lists are created fresh here. Because the adapters keep these references, later
		// refreshes must clear and refill the lists in place rather than assign new ones.
		mBuddyGroupData = new ArrayList<Mi3BuddyGroup>();
		mBuddyContacts = new ArrayList<Integer>();
	}

	private void initLayout( View group )
	{
		// 친구 목록
		mAdapterBuddyGroup =  new AdapterGroup( mActivity, mBuddyGroupData, mOnClickGroupChat);
		
		
		mBuddyGroupListView = (ExpandableListView) group.findViewById(R.id.frag_group_list);
		mGroupSearchLayout       = (LinearLayout) group.findViewById(R.id.fragment_group_search_layout);
		// The group adapter is attached first. The contact adapter is only swapped in when the
		// recommendation tab is selected.
		mBuddyGroupListView.setAdapter(mAdapterBuddyGroup);
		mBuddyGroupListView.setOnChildClickListener( new OnClickListViewChild() );
		mBuddyGroupListView.setOnItemLongClickListener( mOnLongClickList );
		mSyncProgress        = (RelativeLayout) group.findViewById(R.id.fragment_group_friend_sync_layout); 
		
		// Both tags hold Integers that the scroll listener reads back. The list tag is the
		// previous first visible row, and the search layout tag is the row where the search bar
		// was last hidden or shown. -1 means the bar has not been moved yet.
		mBuddyGroupListView.setTag(0);
		mGroupSearchLayout.setTag(-1);
		
		mEditSearchUser = (EditText)group.findViewById(R.id.fragment_group_edit_search);
		mEditSearchUser.addTextChangedListener(mWatcherTextSearch);
		mImageSearch  = (ImageView) group.findViewById(R.id.fragment_group_imag_search_icon);
		mEditSearchUser.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v )
			{ 
			}
		});
		mGroupSearchLayout.setVisibility( View.VISIBLE );

		group.findViewById( R.id.fragment_group_image_delete_search ).setOnClickListener( mOnClickImageSearchDelete );
		
		
		//연락처 관련 변수
		mAdapterContact =  new AdapterContact( mActivity , this, mBuddyContacts, mOnContactsListener);
		mBtnRenvidorFriend = (Button ) group.findViewById( R.id.flagment_group_friend_btn );
		mLayoutSearchFriend     = (LinearLayout)  group.findViewById( R.id.fragment_group_friend_add_layout);
		mBtnGroup = (Button ) group.findViewById( R.id.flagment_group_group_btn );
		mLayoutShare       = (LinearLayout)  group.findViewById( R.id.fragment_group_share );
		mLayoutFriendAdd  =  (LinearLayout)  group.findViewById( R.id.fragment_group_add_list);
		mRenvidorFirendAutoOkBtn = (Button) group.findViewById( R.id.fragment_group_not_friend_btn );
		mLinearList        = (LinearLayout)group.findViewById( R.id.frag_group_title );
		mScynProgress  = (ProgressBar)group.findViewById( R.id.fragment_group_dialog );
		mLayoutNotAutoFrend = (LinearLayout) group.findViewById( R.id.fragment_group_not_friend);

		mBtnGroup.setTextColor(mSubMenuDisableTextColor);	
	
		mBuddyGroupListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Group tab trace: scrolling from row 0 to row 1 finds list tag 0 and layout tag
				// 0, and since 1 > 0 and 0 > 1-2, the bar is hidden. Scrolling back from row 5 to
				// row 4 with both tags at 5 fails the first test, then 5 > 4 and 5 < 4+2 shows it
				// again. Both tags are then updated to the new row.
				int listview_tag = (Integer)mBuddyGroupListView.getTag();
				int relative_tag = (Integer)mGroupSearchLayout.getTag();
				int header_size = 0;
				
				String tag_str = null;
				if(mBtnGroup.getTag()!=null) tag_str = mBtnGroup.getTag().toString();
				
				// 그룹 아답타의 경우 해더 2개가 존재하기 때문에 영역처리를 위해 -2처리
				if(tag_str!=null && tag_str.equalsIgnoreCase(GROUP_TAB_VIEW_CONTACT)){
					header_size = 0;
				} else {
					header_size = 2;
				}
				
				// 리스트 포지션위치가 0에 위치해 올라갈경우 무조건 셀렉트 박스는 표시
				if(firstVisibleItem == 0){
					mGroupSearchLayout.setVisibility(View.VISIBLE);
					mGroupSearchLayout.setTag(firstVisibleItem);
				}else{
					//현재 포지션이 전 포지션값보다 크고 검색창 영역을 지났을 때 숨김
					if(firstVisibleItem > listview_tag && relative_tag > (firstVisibleItem-header_size)){
						mGroupSearchLayout.setVisibility(View.GONE);
						mGroupSearchLayout.setTag(firstVisibleItem);
					}else{
						if(listview_tag > firstVisibleItem && relative_tag < (firstVisibleItem+header_size)){
							mGroupSearchLayout.setVisibility(View.VISIBLE);
						}
						mGroupSearchLayout.setTag(firstVisibleItem);
					}
					
					mBuddyGroupListView.setTag(firstVisibleItem);
				}
			}
		});
		// The recommendation button text is set before any tab is chosen, so the count badge shows
		// even while the group tab is active.
		setBtnFriendCount();
		// The screen starts in the group tab. groupView, onReload and the scroll listener all
		// depend on this tag being present.
		mBtnGroup.setTag(GROUP_TAB_VIEW_GROUP);
		// The touch listener only paints the pressed color and does not consume the event, so the
		// click listeners registered next still fire.
		mBtnGroup.setOnTouchListener(mTabSelected);
		mBtnRenvidorFriend.setOnTouchListener(mTabSelected);
		mBtnGroup.setOnClickListener(mOnClickSubMenu);
		mBtnRenvidorFriend.setOnClickListener(mOnClickSubMenu);
		mLayoutFriendAdd.setOnClickListener(mOnClickSubMenu);
		mLayoutShare.setOnClickListener(mOnClickSubMenu);
		mRenvidorFirendAutoOkBtn.setOnClickListener(mOnClickSubMenu);
	}

	private void setBtnFriendCount(){
		// 친구 추천 카운팅		
		Mi3BufferContacts.getContacts().setContactTypeArray();
		int result = Mi3BufferContacts.getContacts().selectUserContactsAllCount(0);
		if(mBtnRenvidorFriend!=null){
			mBtnRenvidorFriend.setText("친구 추천 ");	
			// The badge appears only when automatic recommendation is on and at least one contact
			// is counted. For a count of 7 the button reads the label followed by a colored " 7 ".
			// Otherwise it keeps the plain label with a trailing space.
			if(result > 0 && Mi3Shared.getUserFriendAuto(mActivity)){
				String friend_result = " "+result+" ";				
			    SpannableString spannableString = new SpannableString(friend_result);
			    spannableString.setSpan(new ForegroundColorSpan(Color.rgb(209,31,38)), 0, friend_result.length(), 0);
			    mBtnRenvidorFriend.setTextColor(mMainMenuDisableTextColor);
			    SpannableStringBuilder builder = new SpannableStringBuilder("친구 추천");
			    builder.append(spannableString);			
			    mBtnRenvidorFriend.setText(builder);			
			}
		}		
	}

	private void reloadData( boolean aFlagInit )
	{
		if( mActivity == null )
		{
			return;
		}

		// The list is rebuilt in place in this order: the "add friend" entry at 0 (type 2, id
		// "-1"), the "add group" entry at 1 (type 3, id "-2"), then all buffered groups, with the
		// favorites group inserted at 2 when favorites rows exist.
		mBuddyGroupData.clear();
		
		Mi3BuddyGroup lBuddyGroupAdd = new Mi3BuddyGroup();
		lBuddyGroupAdd.setGroupType( 2 );
		// The ids "-1" and "-2" are the tag values mOnClickGroupChat checks to open the friend
		// search and group edit screens.
		lBuddyGroupAdd.setGroupId( "-1" );
		lBuddyGroupAdd.setGroupName( "친구 추가" );
		mBuddyGroupData.add( 0, lBuddyGroupAdd );

		lBuddyGroupAdd = new Mi3BuddyGroup();
		lBuddyGroupAdd.setGroupType( 3 );
		lBuddyGroupAdd.setGroupId( "-2" );
		lBuddyGroupAdd.setGroupName( "그룹 추가" );
		mBuddyGroupData.add( 1, lBuddyGroupAdd );

		mBuddyGroupData.addAll( Mi3BufferGroup.getGroup().selectBufferyGroupAll() );

		Mi3BuddyGroup lBuddyGroupFavorite = new Mi3BuddyGroup();
		lBuddyGroupFavorite.setGroupType(1);
		lBuddyGroupFavorite.setGroupId("-3");
		lBuddyGroupFavorite.setGroupName("즐겨찾기");
		
		// 즐겨찾기 멤버 검색, 멤버가 없으면 즐겨찾기에서 삭제
		ArrayList<Mi3BuddyFavorite> lBuddyFavoriteList = Mi3Data.get().getDatabase().selectBuddyFavoriteAll();
		// Each favorites row is matched against the member buffer. A row whose user can no longer
		// be found is deleted from the database, so favorites only keep users that still exist
		// locally.
		for( Mi3BuddyFavorite lBuddyFavorite : lBuddyFavoriteList )
		{
			Mi3BuddyMember lBuddyMember = Mi3BufferMember.getMember().getUserMember( lBuddyFavorite.getUserId() );
			
			if( lBuddyMember != null )
			{
				// Ids starting with "#" get the id itself as the call name. OnClickListViewChild
				// treats such ids in the favorites slot as rooms rather than people.
				if( lBuddyFavorite.getUserId().startsWith("#") )
				{
					lBuddyMember.setCallName(lBuddyFavorite.getUserId());
				}
				lBuddyGroupFavorite.setBuddyMemberList( lBuddyMember );				
			} else {
				Mi3Data.get().getDatabase().deleteBuddyFavorite(lBuddyFavorite.getUserId());
			}
		}
		
		// The favorites entry goes in after the buffered groups were appended, which pushes the
		// first real group down to index 3. OnClickListViewChild relies on favorites sitting at
		// index 2.
		if( lBuddyFavoriteList.size() > 0 )
		{
			mBuddyGroupData.add( 2, lBuddyGroupFavorite );
		}
				
		mAdapterBuddyGroup.notifyDataSetChanged();
		
		// Expanding every group only on a full refresh lets partial reloads after a move, copy or
		// delete leave the user's expanded and collapsed groups as they are.
		if( aFlagInit == true )
		{
			for( int i=0; i<mBuddyGroupData.size(); i++ )
			{
				mBuddyGroupListView.expandGroup( i );
			}
		}
		// The badge is recomputed on every reload, because group changes can change which contacts
		// count as recommendations.
		setBtnFriendCount();
	}

	
	@Override
	public void onBackPressed()
	{
		// Back navigation is handed to the hosting taxi container instead of the activity's
		// default behavior.
		getTaxi().gotoBack();
	}

	private void groupMemberMove( String aOldGroupId, final String aUserId )
	{
		// The choice dialog lists only buffered groups, with no synthetic entries. The id and name
		// arrays share indexes, so the checked list position maps straight to the group id.
		ArrayList<Mi3BuddyGroup> lBuddyGroupList = Mi3BufferGroup.getGroup().selectBufferyGroupAll();
		final String[] lGroupIds   = new String[lBuddyGroupList.size()]; // 그룹아이디
		final String[] lGroupNames = new String[lBuddyGroupList.size()]; // 그룹이름

		// 그룹 아이디와 그룹 이름을 추출
		for( int i=0; i < lBuddyGroupList.size(); i++ )
		{
			lGroupNames[i] = lBuddyGroupList.get(i).getGroupName();
			lGroupIds[i] = lBuddyGroupList.get(i).getGroupId();
		}

		Mi3ColorDialog lDialog = new Mi3ColorDialog(mActivity);
		lDialog.setTitle("사용자 다른그룹으로 이동");
		
		// Position 0 is preselected with no item listener, so the checked position read on confirm
		// is at least 0 and indexes the arrays safely.
		lDialog.setSingleChoiceItems( lGroupNames, 0, null);
		lDialog.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int id )
			{
				dialog.cancel();
			}
		});
		lDialog.setPositiveButton( "확인", new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				AlertDialog alertDialog = (AlertDialog) dialog;
				int lSelectedGroupPos = alertDialog.getListView().getCheckedItemPosition(); // 선택된 그룹리스트의 포지션
				final String lGroupId = lGroupIds[lSelectedGroupPos];
				
				// A target group that already contains the user is rejected before any network
				// work, which keeps the user from appearing twice in one group.
				if( Mi3BufferGroup.getGroup().getIsGroupMemberUser( lGroupId, aUserId ) == true )
				{
					mActivity.runOnUiThread( new Runnable()
					{
						public void run()
						{
							Mi3Dialog.confirm(mActivity, "해당 그룹에 이미 추가된 사용자 입니다.");
						}
					});
					return;
				}
				
				// 서버에 넷연결 핑 보냄
				Mi3CnsClient lHandler = Mi3CnsClient.get( 242 );
				// The ping is sent only to learn whether the server is reachable. The move packet
				// itself is sent only from onSuccess, and onFailure shows a network error without
				// changing anything.
				lHandler.sendAsync( Mi3CnsClient.buildPing(), new Mi3ResponseHandler()
				{
					@Override
					public void onSuccess( Mi3Protocol aResponse )
					{
						// 로컬 디비로 부터 이름검색
						Mi3BuddyMember lBuddyMember = Mi3BufferMember.getMember().getUserMember( aUserId );
						if( lBuddyMember == null ) // 디비에 없을 때 알림창을 띄워준다.
						{
							mActivity.runOnUiThread( new Runnable()
							{
								public void run()
								{
									Mi3Dialog.confirm(mActivity, "선택한 사용자를 찾을 수 없습니다.");
								}
							});
							return;
						}
						
						// The packet is sent first, then the local state is changed: the member's
						// group id is set, the member is inserted into the buffer, and the user is
						// removed from the old group. The reload afterwards shows all three
						// changes.
						Mi3CnsClient lSendPacket = Mi3CnsClient.get( 245 );
						lSendPacket.sendPacket( Mi3CnsClient.buildGroupMemberMove( aOldGroupId, lGroupId, aUserId ) );
						

						lBuddyMember.setGroupId( lGroupId );
						Mi3BufferMember.getMember().insertBufferMember( lBuddyMember );
						Mi3BufferGroup.getGroup().setDeleteGroupMemberUser( aOldGroupId, aUserId );

						// Response callbacks post to the UI thread before touching views, and
						// reloadData(false) keeps the current expansion of the groups.
						mActivity.runOnUiThread( new Runnable()
						{
							public void run()
							{
								reloadData(false);
							}
						});
					}
					
					@Override
					public void onFailure()
					{
						mActivity.runOnUiThread( new Runnable()
						{
							public void run()
							{
								Mi3Dialog.confirm(mActivity, "네트워크 연결을 확인해 주세요.");
							}
						});
					}
				});
			}
		});
		lDialog.show();
	}
	
	/** 다른 그룹에 복사 */
	private void groupMemberCopy( final String aUserId )
	{
		// This works like the move dialog but sends a copy packet that takes no source group. It
		// also checks the overall member limit before pinging.
		ArrayList<Mi3BuddyGroup> lBuddyGroupList = Mi3BufferGroup.getGroup().selectBufferyGroupAll();
		final String[] lGroupIds   = new String[lBuddyGroupList.size()];
		final String[] lGroupNames = new String[lBuddyGroupList.size()];

		for( int i=0; i<lBuddyGroupList.size(); i++ )
		{
			lGroupNames[i] = lBuddyGroupList.get(i).getGroupName();
			lGroupIds[i]   = lBuddyGroupList.get(i).getGroupId();
		}

		Mi3ColorDialog lDialog = new Mi3ColorDialog(mActivity);
		lDialog.setTitle("사용자 다른그룹에 복사");
		
		lDialog.setSingleChoiceItems( lGroupNames, 0, null );
		lDialog.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int id )
			{
				dialog.cancel();
			}
		});
		lDialog.setPositiveButton( "확인", new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				AlertDialog  alertDialog = (AlertDialog) dialog;
				int lSelectedGroupPos    = alertDialog.getListView().getCheckedItemPosition();
				final String lGroupId    = lGroupIds[lSelectedGroupPos];

				// Copying into a group that already holds the user is refused the same way as in a
				// move.
				if( Mi3BufferGroup.getGroup().getIsGroupMemberUser( lGroupId, aUserId ) == true )
				{
					mActivity.runOnUiThread( new Runnable()
					{
						public void run()
						{
							Mi3Dialog.confirm(mActivity, "해당 그룹에 이미 추가된 사용자 입니다.");
						}
					});
					return;
				}
				int lAllGroupMemberCount = Mi3BufferGroup.getGroup().getAllGroupMemberCount();
				final int lMemberMax = Mi3Shared.getGroupMemberMaxCount(mActivity);

				// A count at the maximum is refused. With a maximum of 100, a count of 99 still
				// passes and 100 is refused.
				if(lAllGroupMemberCount >= lMemberMax){
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Mi3Dialog.showToast(mActivity, String.format("친구는 최대 %d명까지만 추가할 수 있습니다.",  lMemberMax));                
						}
					});
					return;
				}
				

				// 서버에 넷연결 핑 보냄
				Mi3CnsClient lHandler = Mi3CnsClient.get( 240 );
				// As with a move, nothing is sent unless the ping succeeds.
				lHandler.sendAsync( Mi3CnsClient.buildPing(), new Mi3ResponseHandler()
				{
					@Override
					public void onSuccess( Mi3Protocol aResponse )
					{
						// 로컬 디비로 부터 이름검색
						Mi3BuddyMember lBuddyMember = Mi3BufferMember.getMember().getUserMember( aUserId );
						if( lBuddyMember == null ) // 디비에 없을 때 알림창을 띄워준다.
						{
							mActivity.runOnUiThread( new Runnable()
							{
								public void run()
								{
									Mi3Dialog.confirm(mActivity, "선택한 사용자를 찾을 수 없습니다.");
								}
							});
							
							return;
						}

						Mi3CnsClient lSendPacket = Mi3CnsClient.get( 241 );
						lSendPacket.sendPacket( Mi3CnsClient.buildGroupMemberCopy( lGroupId, aUserId ) );
						
						// After the copy packet, only the group id on the buffered member object
						// is updated before the list reloads.
						lBuddyMember.setGroupId(lGroupId);

						mActivity.runOnUiThread( new Runnable()
						{
							public void run()
							{
								reloadData(false);
							}
						});
					}

					@Override
					public void onFailure()
					{
						mActivity.runOnUiThread( new Runnable()
						{
							public void run()
							{
								Mi3Dialog.confirm(mActivity, "네트워크 연결을 확인해 주세요.");
							}
						});
					}
				});
			}
		});
		lDialog.show();
	}
	
	private void groupMemberDelete( final String aGroupId, final String aUserId )
	{
		// 서버에 넷연결 핑 보냄
		Mi3CnsClient lHandler = Mi3CnsClient.get( 308 );
		// Deleting happens without a choice dialog. The user already confirmed in
		// onChildLongClickEvent, so this only needs the ping to succeed before sending the delete
		// packet.
		lHandler.sendAsync( Mi3CnsClient.buildPing(), new Mi3ResponseHandler()
		{
			@Override
			public void onSuccess( Mi3Protocol aResponse )
			{
				Mi3BuddyMember lBuddyMember = Mi3BufferMember.getMember().getUserMember( aUserId );
				if( lBuddyMember == null ) // 디비에 없을 때 알림창을 띄워준다.
				{
					mActivity.runOnUiThread( new Runnable()
					{
						public void run()
						{
							Mi3Dialog.confirm(mActivity, "선택한 사용자를 찾을 수 없습니다.");
						}
					});
					return;
				}

				Mi3CnsClient lSendPacket = Mi3CnsClient.get( 307 );
				lSendPacket.sendPacket( Mi3CnsClient.buildGroupMemberDelete( aGroupId, aUserId ) );
				// The user is removed from this group in the buffer, then looked up again. A null
				// result is taken to mean the user no longer belongs anywhere locally.
				Mi3BufferGroup.getGroup().setDeleteGroupMemberUser( aGroupId, aUserId );

				// 만약 특정 그룹을 삭제했는데 전체 리스트에 없다면 전체리스트 그룹에서 삭제해준다.
				lBuddyMember = Mi3BufferMember.getMember().getUserMember( aUserId );
				if(lBuddyMember == null)
				{
					// In that case a second delete packet is sent with group id "-2", and the user
					// is dropped from the favorites table and from the buffer group "-2".
					lSendPacket = Mi3CnsClient.get( 238 );
					Mi3CnsClient.get( 239 );
					lSendPacket.sendPacket( Mi3CnsClient.buildGroupMemberDelete( "-2", aUserId ) );
					Mi3Data.get().getDatabase().deleteBuddyFavorite(aUserId);
					Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2", aUserId);
				}

				// Clearing both target ids keeps a later onFragBuddyRecvComplete from reporting
				// this user as newly added.
				mTargetGroupId = "";
				mTargetUserId  = "";

				mActivity.runOnUiThread( new Runnable()
				{
					public void run()
					{
						reloadData(false);
					}
				});
			}

			@Override
			public void onFailure()
			{
				mActivity.runOnUiThread( new Runnable()
				{
					public void run()
					{
						Mi3Dialog.confirm(mActivity, "네트워크 연결을 확인해 주세요.");
					}
				});
			}
		});
	}
	private View.OnClickListener mOnClickGroupChat = new View.OnClickListener()
	{
		public void onClick( View view )
		{
			// The view tag carries a group id. "-1" and "-2" are the synthetic entries from
			// reloadData, and any other value is looked up in the group buffer.
			String lTag = (String)view.getTag();

			// 친구추가
			if( lTag.equalsIgnoreCase( "-1" ) )
			{
				
				Intent lIntent = new Intent( mActivity, ActivityGroupSearch.class );
				startActivity( lIntent );
			}
			// 그룹추가
			else if( lTag.equalsIgnoreCase( "-2" ) )
			{
				Intent lIntent = new Intent(mActivity, ActivityGroupEdit.class);
				lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(lIntent);
			}
			else
			{
				ArrayList<Mi3BuddyMember> lMemberList = Mi3BufferGroup.getGroup().getBuddyGroup( lTag ).getBuddyMemberList();

				Mi3ColorDialog lDialog = new Mi3ColorDialog(mActivity);
				lDialog.setTitle( "미스리 메신저" );

				String[] lItems = null;
				// A group whose only member is the signed-in user offers only the group message
				// option, because a chat needs someone else in it.
				if( lMemberList.size() == 1 && lMemberList.get(0).getUserId().equals(Mi3Shared.getUserId(mActivity.getApplicationContext())) )
				{
					lItems = new String[] { "그룹 쪽지" };
				}
				else
				{
					lItems = new String[] { "그룹 쪽지", "그룹 채팅" };
				}

				lDialog.setItems( lItems, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						switch( which )
						{
							// 그룹 쪽지
							case 0:
							{
								// The choice handler runs after show returns and the assignment
								// below has run, so it reads the group tapped here through
								// mTargetGroupId.
								Mi3BuddyGroup lSelectGroup = Mi3BufferGroup.getGroup().getBuddyGroup( mTargetGroupId );
								if( lSelectGroup != null )
								{
									if( lSelectGroup.getGroupMemberCount() <= 0 )
									{
										Mi3Dialog.confirm(mActivity, "대화상대가 없습니다.");
									}
									else
									{
										// A group message is addressed as "#" plus the group name,
										// with an empty room key and the new flag set, and the
										// chat screen opens it from that.
										String lTargetIdComma = "#"+lSelectGroup.getGroupName();
										Mi3Log.d("머고오!!! - 12");
										Intent lIntent = new Intent( mActivity, ActivityMsgChat2.class );
										lIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP );
										lIntent.putExtra( "target_id_comma", lTargetIdComma );
										lIntent.putExtra( "room_key"       , "" );
										lIntent.putExtra( "new"            , true );
										lIntent.putExtra("error_call","error 9");							
										mActivity.startActivity( lIntent );
									}									
								}
								
								break;
							}
							// 그룹 채팅
							case 1:
							{
								ArrayList<Mi3BuddyMember> lMemberList = Mi3BufferGroup.getGroup().getBuddyGroup(mTargetGroupId).getBuddyMemberList();
					
								// A group chat is limited to 30 members. For example, 31 members
								// gets the limit notice, 0 members gets the "no one to talk to"
								// notice, and 1 to 30 members starts the chat with all member ids
								// joined by commas.
								int lLimitCount = 30; // 그룹채팅
								if( lMemberList.size() > lLimitCount )
								{
									Mi3Dialog.confirm(mActivity,
											String.format("그룹채팅은 최대 %d명까지 참여할 수 있습니다.", lLimitCount));
								}
								else if( lMemberList.size() <= 0 )
								{
									Mi3Dialog.confirm(mActivity,"대화상대가 없습니다.");
								}
								else
								{
									Mi3StringList lTargetList = new Mi3StringList();
									
									for( Mi3BuddyMember lMember : lMemberList )
									{
										lTargetList.add( lMember.getUserId() );
									}

									groupChat(lTargetList.toCommaStr());
								}
								
								break;
							}
						}
					}
				});
				lDialog.setNegativeButton("취소", null);
				lDialog.show();

				// The group id is stored after the dialog is shown but before the user can pick,
				// because the click handlers above read it from this field.
				mTargetGroupId = (String)view.getTag();
			}
		}
	};
	
	private void groupChat(String aTargetIdComma)
	{
		// For targets "a,b,me" with own id "me": lTargetList is a,b,me, lTargetExceptMyList is
		// a,b, lTargetAllList is a,b,me and lTargetDummyList is a,b. The invite goes to the
		// others, and the full list is the set of invited ids.
		String lMyUserId = Mi3Shared.getUserId(mActivity.getApplicationContext());
		Mi3StringList lTargetList = new Mi3StringList();// 1, 2, 3, ...
		lTargetList.addByComma(aTargetIdComma);
		Mi3StringList lTargetExceptMyList = new Mi3StringList();// 2, 3, ...
		lTargetExceptMyList.addByComma(lTargetList.toCommaStr());
		lTargetExceptMyList.removeToken(lMyUserId);
		Mi3StringList lTargetAllList = new Mi3StringList();// 1, 2, 3, ...
		lTargetAllList.addByComma(lTargetExceptMyList.toCommaStr());
		lTargetAllList.add(lMyUserId);
		Mi3StringList lTargetDummyList = new Mi3StringList();// 2, 3, ...
		lTargetDummyList.addByComma(lTargetExceptMyList.toCommaStr());

		// The room key is the current time in yyyyMMddHHmmssSSS form, a dot, then the own user id.
		// Rooms made by the same user differ by their millisecond timestamps.
		String lRoomKey = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + lMyUserId;
		String lInviteIdComma = lTargetAllList.toCommaStr();

		ActionGroupChatInvitePre lInvite = new ActionGroupChatInvitePre( lRoomKey ,1, lTargetExceptMyList.toCommaStr(), lTargetList.toCommaStr(), lInviteIdComma );
		lInvite.doIt(mActivity);

		// lNewTargetList is the full list with every original target and the own id removed. It
		// becomes the id list carried in each invite-open packet.
		Mi3StringList lNewTargetList = new Mi3StringList();
		lNewTargetList.addByComma(lTargetAllList.toCommaStr());
		lNewTargetList.removeByComma(lTargetList.toCommaStr());
		lNewTargetList.removeByComma(lMyUserId);

		// The shared send-ok and invite lists are cleared before refilling, so entries left from
		// an earlier room do not mix with this one. The wait list is then seeded with every other
		// participant.
		Mi3Data.get().getSendOkRecvList().clear();
		Mi3Data.get().getSendOkWaitList().clear();
		Mi3Data.get().getInvitePacketList().clear();
		Mi3Data.get().getSendOkWaitList().addByComma(lTargetDummyList.toCommaStr());

		Mi3Data.get().getInvitePacketList().clear();
		// One invite-open packet is built for each other participant and queued in the shared
		// invite list. The packets are only queued in this method, not sent.
		for( String lTarget : lTargetDummyList )
		{
			Mi3Protocol lPacket = Mi3CnsClient.get( 237 ).buildTalkInviteOpen( lTarget, lNewTargetList.toCommaStr(), lRoomKey );
			Mi3Data.get().getInvitePacketList().add(lPacket);
		}

		Mi3Log.d("머고오!!! - 11");
		Intent lIntent = new Intent( mActivity, ActivityMsgChat2.class );
		// NEW_TASK is added here, unlike the other chat launches in this class. CLEAR_TOP with
		// SINGLE_TOP reuses an existing chat screen rather than stacking another.
		lIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP );
		lIntent.putExtra( "target_id_comma", lTargetList.toCommaStr() );
		lIntent.putExtra( "room_key"       , lRoomKey );
		lIntent.putExtra("error_call","error 7");	
		
		startActivity( lIntent );
	}
	
	// 그룹안의 아이템을 롱클릭했을 경우 이벤트
	private void onChildLongClickEvent( final int aGroupPosition, final int aChildPosition )
	{
		Mi3ColorDialog lDialog = new Mi3ColorDialog(mActivity);
		lDialog.setTitle("미스리 메신저");
		lDialog.setItems( new CharSequence[] { "다른 그룹으로 복사", "다른 그룹으로 이동", "그룹에서 삭제" }, new  DialogInterface.OnClickListener()
				{
			public void onClick( DialogInterface dialog, int which )
			{
				// Positions are resolved when an option is picked, against whatever
				// mBuddyGroupData holds at that moment, and the member is read from the group's
				// member list by child index.
				Mi3BuddyGroup  lBuddyGroup  = mBuddyGroupData.get( aGroupPosition ); // 현제 그룹위치의 그룹객체
				if( lBuddyGroup == null )
				{
					return;
				}

				Mi3BuddyMember lBuddyMember = lBuddyGroup.getBuddyMemberList().get( aChildPosition ); // 현제 멤버위치(자식엘리먼트의 값)의 멤버객체
				switch( which )
				{
					// 다른 그룹으로 복사
					case 0:
					{
						groupMemberCopy( lBuddyMember.getUserId() );

						break;
					}
					// 다른 그룹으로 이동
					case 1:
					{
						groupMemberMove( lBuddyGroup.getGroupId(), lBuddyMember.getUserId() );

						break;
					}
					// 그룹에서 삭제
					case 2:
					{
							// Deletion asks a second yes/no question naming the member and group.
							// Only "yes" reaches groupMemberDelete, and "no" does nothing.
							String lMessage = String.format( "'%s'님을 '%s'그룹에서 삭제하시겠습니까?",
										lBuddyMember.getDisplay(), lBuddyGroup.getGroupName() );
							
							Mi3Dialog.yesno(mActivity, lMessage, new DialogInterface.OnClickListener()
							{
								public void onClick( DialogInterface dialog, int which )
								{
									groupMemberDelete( lBuddyGroup.getGroupId(), lBuddyMember.getUserId() );
								}
							}, null);
					}
				}

				// The menu dialog is dismissed for every choice, including after a copy or move
				// dialog has been opened on top of it.
				dialog.dismiss();
			}
		} );
		lDialog.setNegativeButton("취소", null);
		lDialog.show();
	}

    @Override
    public void onFragAdRecvComplete() {
    }

    @Override
    public void onScreenRotate(Configuration newConfig) {

    }

    @Override
    public void locationURL(String aURL) {

    }

    @Override
    public void javaScriptonBack() {
    }

    @Override
    public void onWithdraw() {
    }

	@Override
	public void onBuddyGroupRecv(Mi3CnsClient aConnect) 
	{	
		
	}

	@Override
	public void onFragBuddyRecvComplete( Mi3CnsClient aConnect )
	{
		mActivity.runOnUiThread( new Runnable()
		{
			public void run()
			{
				// This callback also ends the progress dialog that addGroup shows while the add
				// request runs.
				if( mProgressDialog != null )
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

				String tag_str = null;
				if(mBtnGroup.getTag()!=null) tag_str = mBtnGroup.getTag().toString();
				// The add is reported only in the contact tab, and only when at least one of the
				// two target ids is non-empty, so an add flow that was cancelled or cleared stays
				// silent.
				if(tag_str!=null && tag_str.equalsIgnoreCase(GROUP_TAB_VIEW_CONTACT)
						&& mTargetGroupId != null && mTargetUserId != null && 
							!(mTargetGroupId.equals("") && mTargetUserId.equals(""))){
						// The message uses a shorter wording for the group named "기본그룹". The
						// contact is then marked with type 2, the pending target is cleared and
						// the badge is recounted.
						if(mTargetPosition >= 0){
							String group_name="";
							String user_name="";
							group_name = Mi3BufferGroup.getGroup().getBuddyGroup(mTargetGroupId).getGroupName();
							user_name  = Mi3BufferContacts.getContacts().getContact(mTargetUserId).getFullDisplay();
							if(group_name.equals("기본그룹")){
								Mi3Dialog.confirm(mActivity, user_name + "님을 기본그룹에 추가 하셧습니다.");
							} else {
								Mi3Dialog.confirm(mActivity, user_name + "님을 " + group_name + "그룹에 추가 하셧습니다.");
							}
							Mi3BufferContacts.getContacts().getContact(mTargetUserId).setContactType(2);
							mTargetGroupId = "";
							mTargetUserId  = "";
							mTargetPosition = -1;
							setBtnFriendCount();
						}
						// Clicking the recommendation button rebuilds the contact tab, so the
						// contact that was just added is shown with its new type.
						mBtnRenvidorFriend.performClick();
				} else if(tag_str!=null && tag_str.equalsIgnoreCase(GROUP_TAB_VIEW_GROUP)){
					// In the group tab the group button click runs reloadData(true) and resets the
					// adapter and listeners.
					mBtnGroup.performClick();
				}
			}
		});
	}

	/**
	 * Opens a chat with the given comma-joined targets and an empty room key, reusing an existing
	 * chat screen, and plays the default enter and exit animations.
	 */
	private void beginMsg( String aTargetIdComma )
	{
		Mi3Log.d("머고오!!! - 13");
		Intent lIntent = new Intent( mActivity, ActivityMsgChat2.class );
		lIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP );
		lIntent.putExtra( "target_id_comma", aTargetIdComma );
		lIntent.putExtra( "room_key"       , "" );
		lIntent.putExtra("error_call","error 15");
		mActivity.startActivity( lIntent );
		mActivity.overridePendingTransition( R.anim.default_start_enter, R.anim.default_start_exit );
	}

	@Override
	public void onFragBuddyUpdate( Mi3CnsClient connect )
	{
		if( getActivity() == null )
		{
			Mi3Log.d( "ohohohohohohohohoh null" );
		}
		
		mActivity.runOnUiThread( new RunnableFunctor()
		{
			protected void execute()
			{
				String tag_str = null;
				if(mBtnGroup.getTag()!=null) tag_str = mBtnGroup.getTag().toString();
				// The contact tab ignores buddy updates. In the group tab a non-empty search keeps
				// showing filtered results instead of the full list, so incoming updates do not
				// wipe out the user's search.
				if(tag_str!=null && tag_str.equalsIgnoreCase(GROUP_TAB_VIEW_CONTACT)){
					
				} else {
					// 새로갱신하는 사용자들이 있을때 서치리스트 값을 유지 하기 위한 처리
					if(mEditSearchUser.getText().length() > 0){
						mBuddyGroupData.clear();
						mBuddyGroupData.addAll( Mi3BufferGroup.getGroup().selectBufferyGroupSearch(mEditSearchUser.getText().toString() ) );
						mAdapterBuddyGroup.notifyDataSetChanged();
					}else{
						reloadData(true);
					}
				}
			}
		});
	}
	
	
	@Override
	public void onFragLoginComplete( Mi3CnsClient connect )
	{

	}

	@Override
	public void onFragMsgRecv( Mi3CnsClient connect, Mi3Msg aMsg )
	{
	}

	@Override
	public void onFragMsgProgress( Mi3CnsClient client, String aRoomKey, int aTotalSize, int aRecvSize, int aIndex )
	{
		
	}

	@Override
	public void onFragRecvMsgConfirm( String aMsgId )
	{
	}

	@Override
	public void onFragSendMsgConfirm( String aMsgId )
	{
	}

	@Override
	public void onFragMsgRead( String aRoomKey, String aMsgId )
	{
	}

	@Override
	public void onFragUserInfo( ArrayList<String> aUserInfos )
	{
	}

	@Override
	public void onFragRoomUserEnter( String aRoomKey, String aUserId )
	{
	}

	@Override
	public void onFragRoomUserExit( String aRoomKey, String aUserId )
	{
	}

	@Override
	public void onFragRoomUserInfo( String aRoomKey, String aUserId )
	{
	}

	@Override
	public void onFragRoomMultiSelfOut( String aRoomKey )
	{
	}

	@Override
	public void onFragUserInfoModifyComplete( Mi3CnsClient connect )
	{
      
	}
	@Override
	public void onFragSearchUserResult(ArrayList<Mi3BuddyMember> aUserList) 
	{
	}

	//친구추천 그룹추가 관련
	private ArrayList<Integer> mBuddyContacts  = new ArrayList<Integer>();
	/**
	 * Built in initLayout around mBuddyContacts and swapped onto the shared list view when the
	 * recommendation tab opens.
	 */
	private AdapterContact mAdapterContact;
	/**
	 * 14 is the default search text size, and getDeviceInches lowers it to 11 on screens between
	 * 3.5 and 4.5 inches.
	 */
	private float searchTextDefaultSize=14;
	
	// 탭 및 하위 메뉴 클릭 처리
	private View.OnClickListener mOnClickSubMenu = new View.OnClickListener() {
		public void onClick( View aView )
		{	
			// The keyboard is hidden for every button that routes through here, before the branch
			// on the view id.
			hideKeyboard( mEditSearchUser );
			if(aView.getId()==R.id.fragment_group_not_friend_btn){
				
				// 자동으로 친구 추천받도록 설정변경
				boolean add = Mi3Shared.getUserFriendAdd(mActivity);
				
				// Asks the server for auto recommendation on, keeping the add setting. The reply,
				// request code 12 in onRespanseResult, turns it on here and starts the contact sync.
				if(Mi3WebHttpProtocol.getHttpProtocol(mActivity, FragmentGroup.this) != null){
					Mi3WebHttpProtocol.getHttpProtocol(mActivity, FragmentGroup.this).
					comfigFriend("1", (!add ? "0" : "1"));
					// The sync progress layout is shown right away, without waiting for the server
					// to reply.
					syncView();
				}
			}else  if(aView.getId()==R.id.fragment_group_share){
				
				// The invite text includes the user's name and a download link, and a chooser lets
				// the user pick which app shares it.
				String lShareContent = "우리 미스리에서 대화하자!\n"+Mi3Shared.getUserName(mActivity)+"님이 미스리에서 초대를 보내셨습니다.\n"+
										"http://www.messenger-download.example/mi3/appdown.asp";

				Intent lIntent = new Intent( Intent.ACTION_SEND );
				lIntent.addCategory( Intent.CATEGORY_DEFAULT );
				lIntent.putExtra( Intent.EXTRA_TEXT, lShareContent );
				lIntent.setType( "text/plain" );
				startActivity( Intent.createChooser( lIntent, "초대하기" ) );
				
			}else if(aView.getId()==R.id.fragment_group_add_list){
				
				// NO_HISTORY keeps the bring-friend screen off the back stack once the user leaves
				// it.
				Intent lIntent = new Intent( mActivity, ActivityBringFriend.class );
				lIntent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
				mActivity.startActivity( lIntent );
			
			}else {
				// Both tab buttons first reset the shared views to the list state, then each
				// branch applies its own visibility and adapter.
				mGroupSearchLayout.setVisibility( View.VISIBLE );
				mBuddyGroupListView.setVisibility( View.VISIBLE );
				mLayoutNotAutoFrend.setVisibility( View.GONE );
				mSyncProgress.setVisibility(View.GONE);

				// Switching to the group tab restores the group adapter and both list listeners.
				// Restoring them is needed because the contact tab swapped in the contact adapter.
				if(aView.getId()==R.id.flagment_group_group_btn){
					mEditSearchUser.setTextSize(searchTextDefaultSize);
										
					mBtnRenvidorFriend.setBackgroundColor(mMainMenuDisableTextBackgroundColor);
					mBtnGroup.setBackgroundColor(mSubMenuDisableTextBackgroundColor);
					
					mBtnGroup.setTextColor(mSubMenuDisableTextColor);
					mBtnRenvidorFriend.setTextColor(mMainMenuDisableTextColor);
					
					mBtnGroup.setTag(GROUP_TAB_VIEW_GROUP);
					mLayoutSearchFriend.setVisibility(View.GONE);
					mBuddyGroupListView.setAdapter(mAdapterBuddyGroup);
					mBuddyGroupListView.setOnChildClickListener( new OnClickListViewChild() );
					mBuddyGroupListView.setOnItemLongClickListener( mOnLongClickList );
					reloadData(true);
				} 
				else{
					setBtnFriendCount();
					
					mBtnRenvidorFriend.setBackgroundColor(mSubMenuDisableTextBackgroundColor);
					mBtnGroup.setBackgroundColor(mMainMenuDisableTextBackgroundColor);
				
					mBtnGroup.setTextColor(mMainMenuDisableTextColor);
					mBtnRenvidorFriend.setTextColor(mSubMenuDisableTextColor);
					
					// The contact adapter is set only when coming from the group tab, so repeated
					// clicks in the contact tab keep the adapter and only refresh its data.
					if( mBtnGroup.getTag().equals(GROUP_TAB_VIEW_GROUP) ){
						mBuddyGroupListView.setAdapter(mAdapterContact);
					}
					
					mLayoutSearchFriend.setVisibility(View.VISIBLE);
					// 자동으로 친구 추천방지
					if(!Mi3Shared.getUserFriendAuto(mActivity)){
						mLayoutNotAutoFrend.setVisibility( View.VISIBLE   );
						mBuddyGroupListView.setVisibility( View.GONE );
						mGroupSearchLayout.setVisibility( View.GONE );
						mBuddyGroupListView.setAdapter(mAdapterContact);
						mBtnGroup.setTag(GROUP_TAB_VIEW_CONTACT);
						return;
					}
					
								
					// Passing null as the filter loads the full contact recommendation list, which
					// is then shown with its first two sections expanded.
					mBuddyContacts.clear();
					mBuddyContacts.addAll(Mi3BufferContacts.getContacts().selectContactsSearch(null));
					mAdapterContact.notifyDataSetChanged();
				
					// Sections 0 and 1 of the contact adapter are expanded. Section 0 backs the
					// long-press add-to-group and section 1 backs the SMS invite, as
					// mOnContactsListener shows.
					for(int i =0 ; i < 2; i++ ){
						mBuddyGroupListView.expandGroup(i);
					}
					
					mBtnGroup.setTag(GROUP_TAB_VIEW_CONTACT);
					// 연락처 아이디가 없으면 동기화 화면 표시
					if(Mi3BufferContacts.getContacts().selectContactsIDAll().size() == 0 && Mi3Shared.getUserFriendAuto(mActivity)){
						syncView();
					} else if(!Mi3Shared.getUserFriendAuto(mActivity)){
						falseAutoView();
					} else {
						friendView();
					}
					// The search text size depends on screen size only in the contact tab. The
					// group branch puts back the default size.
					getDeviceInches();
				}
			}
		}
	};
	
	//그룹 아답타 관련
	private AdapterView.OnItemLongClickListener mOnLongClickList =  new AdapterView.OnItemLongClickListener()
	{
		public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id )
		{
			// The packed id holds both the group and child positions. For a group row the child
			// position is -1, which the type checks below tell apart.
			int lGroupPosition   = ExpandableListView.getPackedPositionGroup( id );
			int lChildPosition   = ExpandableListView.getPackedPositionChild( id );

			mSelectedPosGroup = lGroupPosition;
			mSelectedPosChild = lChildPosition;

			Mi3BuddyGroup lBuddyGroup = mBuddyGroupData.get( lGroupPosition );
			if( lBuddyGroup != null )
			{
				// Long presses on the favorites group or its members are consumed without a menu,
				// so favorites cannot be copied, moved or deleted from here.
				if( lBuddyGroup.getGroupName().equalsIgnoreCase( "즐겨찾기" ) )
				{
					return true;
				}
			}

			// 그룹 롱클릭
			if( ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_GROUP )
			{
				if( lBuddyGroup != null && lBuddyGroup.getGroupName().equalsIgnoreCase( "기본그룹" ) )
				{
				}

				// A long press on a group header is consumed and does nothing.
				return true;
			}
			// 그룹안의 아이템 롱클릭
			else if( ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD )
			{
				// Only member rows outside favorites open the copy, move and delete menu.
				onChildLongClickEvent(mSelectedPosGroup, mSelectedPosChild);
				return true;
			}

			// Returning false lets other long-press handling proceed for rows that are neither
			// groups nor children.
			return false;
		}
	};
	
	//클릭리스너 관련 부분
	private View.OnClickListener mOnClickImageSearchDelete = new View.OnClickListener()
	{
		@Override
		public void onClick( View aView )
		{
			// Clearing the text fires mWatcherTextSearch, which restores the unfiltered list for
			// the current tab.
			mImageSearch.setImageResource(R.drawable.btn_search);
			
			mEditSearchUser.setText("");
			hideKeyboard( mEditSearchUser );
			mEditSearchUser.clearFocus();
		}
	};

	
	//텍스트 감지 관련 부분
	private TextWatcher mWatcherTextSearch = new TextWatcher()
	{
		public void beforeTextChanged( CharSequence s, int start, int count, int after )
		{
		}

		public void onTextChanged( CharSequence s, int start, int before, int count )
		{	
		}

		public void afterTextChanged( Editable s )
		{
			String tag_str = null;
			if(mBtnGroup.getTag()!=null) tag_str = mBtnGroup.getTag().toString();
			// In the contact tab, every change refilters the contact list and expands its two
			// sections again.
			if(tag_str!=null && tag_str.equalsIgnoreCase(GROUP_TAB_VIEW_CONTACT)){
				// 연락처 데이터 필터링  
				String filterStr = s.toString();
				mBuddyContacts.clear();
				mBuddyContacts.addAll(Mi3BufferContacts.getContacts().selectContactsSearch(filterStr));
				mAdapterContact.notifyDataSetChanged();
				for(int i =0 ; i < 2; i++ ){
					mBuddyGroupListView.expandGroup(i);
				}
			} else {
				// An empty filter in the group tab rebuilds the full list with its synthetic
				// entries. A non-empty filter shows only the search results, without the add
				// entries or favorites.
				if( s.toString().equalsIgnoreCase("") )
				{
					reloadData( true );
					return;
				}
				
				String lFilterStr = s.toString();
				mBuddyGroupData.clear();
				mBuddyGroupData.addAll( Mi3BufferGroup.getGroup().selectBufferyGroupSearch(lFilterStr) );
				mAdapterBuddyGroup.notifyDataSetChanged();
				
				// Every result group is expanded so that matching members are visible at once.
				for( int i = 0; i < (mBuddyGroupData.size()); i++ )
				{
					mBuddyGroupListView.expandGroup(i);
				}
			}
		}
	};
	
	private class OnClickListViewChild implements ExpandableListView.OnChildClickListener
	{
		@Override
		public boolean onChildClick( ExpandableListView parent, View v, int groupPosition, int childPosition, long id )
		{
			// 대화방 아이디인 경우 대화방 프로필 표시
			if( groupPosition == 2 )
			{
				Mi3BuddyMember lBuddyMember = mBuddyGroupData.get(groupPosition).getGroupUserMember( childPosition );
				if( lBuddyMember != null )
				{
					// In the favorites slot, an id longer than 20 characters or starting with "#"
					// is treated as a room, and the room lookup tries the room key first, then the
					// display id.
					if( lBuddyMember.getUserId().length() > 20 || lBuddyMember.getUserId().startsWith("#") )
					{
						Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey( lBuddyMember.getUserId() );
						if( lMsgBox == null )
						{
							lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayId( lBuddyMember.getUserId() );
						}

						if( lMsgBox != null )
						{
							int lMsgBoxUid = lMsgBox.getUId();
							
							Intent lIntent = new Intent( mActivity, ActivityMsgBoxProfile.class );
							lIntent.putExtra( "msgboxUid", lMsgBoxUid );
							mActivity.startActivity( lIntent );
							
							// When a room is found, only its profile opens. Otherwise the code
							// falls through and opens a user profile for the same entry.
							return false;
						}
					}
				}
			}
			// For ordinary rows, the tapped member's id and the group id go to the profile screen.
			Mi3BuddyGroup  lBuddyGroup  = (Mi3BuddyGroup) mBuddyGroupData.get( groupPosition );
			Mi3BuddyMember lBuddyMember = (Mi3BuddyMember)lBuddyGroup.getBuddyMemberList().get(childPosition);

			// 선택된 멤버의 프로필 액티비티를 띄움.
			Intent lIntent = new Intent( mActivity, ActivityProfile.class );
			lIntent.putExtra( "user_id" , lBuddyMember.getUserId() );
			lIntent.putExtra( "group_id", lBuddyGroup.getGroupId() );
			mActivity.startActivity( lIntent );

			return false;
		}
	}
	
	//연락처 동기화 
	private void syncView(){
        // Each of these three helpers sets all four views together, so exactly one of sync
        // progress, the auto-off notice or the list with its search bar is visible afterwards.
        mSyncProgress.setVisibility(View.VISIBLE);
        mLayoutNotAutoFrend.setVisibility( View.GONE );
        mBuddyGroupListView.setVisibility( View.GONE );
		mGroupSearchLayout.setVisibility( View.GONE );
	}
	
	private void falseAutoView(){
        mSyncProgress.setVisibility(View.GONE);
        mLayoutNotAutoFrend.setVisibility( View.VISIBLE   );
        mBuddyGroupListView.setVisibility( View.GONE );
		mGroupSearchLayout.setVisibility( View.GONE );
	}
	
	private void friendView(){
		mSyncProgress.setVisibility(View.GONE);
		mLayoutNotAutoFrend.setVisibility( View.GONE );
		mBuddyGroupListView.setVisibility( View.VISIBLE );
		mGroupSearchLayout.setVisibility( View.VISIBLE );
	}
	 
	//연락처에서 롱클릭시 그룹 표시
	private void addGroup( String aUserId,  String aUserName , final int aPosition )
	{
		// At least one buffered group must exist, because the first group is read directly as the
		// default target.
		ArrayList<Mi3BuddyGroup> lBuddyGroupList = Mi3BufferGroup.getGroup().selectBufferyGroupAll();
		final String[] lGroupIds   = new String[lBuddyGroupList.size()]; // 그룹아이디
		final String[] lGroupNames = new String[lBuddyGroupList.size()]; // 그룹이름

		// 그룹 아이디와 그룹 이름을 추출
		for( int i=0; i < lBuddyGroupList.size(); i++ )
		{
			lGroupNames[i] = lBuddyGroupList.get(i).getGroupName();
			lGroupIds[i] = lBuddyGroupList.get(i).getGroupId();
		}

		// The target fields are filled before the dialog opens, because the add finishes
		// asynchronously and onFragBuddyRecvComplete reads them when the server confirms.
		mTargetGroupId = lBuddyGroupList.get(0).getGroupId();
		mTargetUserId  = aUserId;
		mTargetPosition = aPosition;

		Mi3ColorDialog lDialog = new Mi3ColorDialog(mActivity);
		lDialog.setTitle("그룹에 사용자 등록");

		lDialog.setSingleChoiceItems( lGroupNames, 0, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{	
				// Choosing a row changes only the target group. The user and position stay as set
				// above.
				mTargetGroupId = lGroupIds[which];
			}
			
		});
		lDialog.setPositiveButton( "등록", new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				// The dialog closes before the ping, so network failures show up as separate
				// notices.
				dialog.cancel();

				//// 핑
				Mi3CnsClient lHandler = Mi3CnsClient.get( 236 );
				lHandler.sendAsync( Mi3CnsClient.buildPing(), new Mi3ResponseHandler()
				{
					@Override
					public void onSuccess( Mi3Protocol aResponse )
					{
						// The group is looked up again after the ping, in case it was removed
						// while the request was in flight.
						Mi3BuddyGroup lGroup = Mi3BufferGroup.getGroup().getBuddyGroup( mTargetGroupId );
						if( lGroup == null )
						{
							mActivity.runOnUiThread(new Runnable()
							{
								public void run()
								{
									Mi3Dialog.confirm(mActivity, String.format("그룹을 찾을 수 없습니다. [%s]", mTargetGroupId) );
								}
							});
							return;
						}
						// 모든 그룹의 멤버 수가 최대 인원을 넘었는지 구분
						int lAllGroupMemberCount = Mi3BufferGroup.getGroup().getAllGroupMemberCount();
						final int lMemberMax = Mi3Shared.getGroupMemberMaxCount(mActivity);
						
						// At or above the configured maximum across all groups, a toast is shown
						// and the request is not sent.
						if( lAllGroupMemberCount >= lMemberMax )
						{
							mActivity.runOnUiThread( new Runnable()
							{
								public void run()
								{
									Mi3Dialog.showToast(mActivity, String.format("친구는 최대 %d명까지만 추가할 수 있습니다.",  lMemberMax));
								}
							});
							return;
						}

						// The progress dialog replaces the field's earlier value and stays open
						// until onFragBuddyRecvComplete, onRequestResult or onRespanseResult
						// dismisses it.
						mActivity.runOnUiThread(new Runnable() 
						{
							@Override
							public void run() 
							{
								mProgressDialog = ProgressDialog.show(mActivity, "미스리 메신저", "친구 추가 중 입니다.");								
							}
						});

						//// 아이디 + 그룹 아이디
						Mi3CnsClient lSender = Mi3CnsClient.get( 235 );
						// The add request is sent with the stored group and user ids. Its
						// completion comes back through onFragBuddyRecvComplete, not through this
						// handler.
						lSender.requestAddToMultiGroup( mTargetGroupId, mTargetUserId, null );
					}

					@Override
					public void onFailure()
					{
						mActivity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								Mi3Dialog.confirm(mActivity, "네트워크 연결을 확인해 주세요.");
							}
						});
					}
				});
			}
		});
		lDialog.setNegativeButton("취소", new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int id )
			{
				// Cancelling clears all three target fields, so a later buddy callback reports
				// nothing.
				mTargetGroupId = "";
				mTargetUserId  = "";
				mTargetPosition = -1;
				dialog.cancel();
			}
		});

		lDialog.show();
	}

	@Override
	public void onRequestResult(int aResultCode) 
	{
		// Any finished request closes the progress dialog, and the result code is only logged.
		if( mProgressDialog != null )
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		Mi3Log.d("frag_Request_code ::"+aResultCode);		
	}

	@Override
	public void onRespanseResult(int aResultCode, Mi3WebHttpClientData aWebHttpClientData) {	
		if( mProgressDialog != null )
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		// Request code 10 is the SMS invite and 12 is the auto-recommendation setting. Any other
		// code only closes the dialog.
		if( aWebHttpClientData.getRequestCode() == 10 ){
			String code = aWebHttpClientData.getParamValue( "code" );
			// On success the invite date counter is reset, the sent-to user is stored and the
			// contact list is redrawn. The toast shows 5 minus the stored invite count, so a count
			// of 2 shows 3 remaining.
			if(code.equals("1000")){
				Mi3Shared.setInviteSMSDate(mActivity, 0);
				if(!Mi3Shared.getIsInviteSMS(mActivity)){
					mAdapterContact.notifyDataSetChanged();
				}
				if(mSendSMSId != null && mSendSMSId.length() > 0){
					Mi3Shared.setSendSMSUser(mActivity,mSendSMSId);
					mAdapterContact.notifyDataSetChanged();
				}
				Mi3Dialog.showToast(mActivity, "친구 초대 잔여 횟수: "+(5-Mi3Shared.getInviteSMS(mActivity))+"회");
			} else if(code.equals("2001")){
				
			} else if(code.equals("2002")){
				Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_2002));
			} else if(code.equals("2004")){
				// 친구초대 제한 오류
				Mi3Dialog.confirm(mActivity, getString(R.string.web_server_error_2004));
				// After the limit error the invite date value is set to 5, and the list is redrawn
				// when invites are no longer allowed.
				Mi3Shared.setInviteSMSDate(mActivity, 5);
				if(!Mi3Shared.getIsInviteSMS(mActivity)){
					mAdapterContact.notifyDataSetChanged();
				}
			} else if(code.equals("2006")){
			
			}
		} else if(aWebHttpClientData.getRequestCode() == 12){
			// 미슬리친구 로 자동 연결시 실행
			String code = aWebHttpClientData.getParamValue( "code" );
			Mi3Log.d("동기화 끝 : "+code);
			// Only "1000" turns automatic recommendation and sync on and starts a full contact
			// sync. The sync result comes back through onContactsResult, which reopens the
			// recommendation tab.
			if(code.equals("1000")){
				Mi3Shared.setUserFriendAuto(mActivity, true);
				Mi3Shared.setUserFriendAutoSycn(mActivity, true);
				Mi3ContactsSync.getContacts(mActivity.getApplicationContext(), onContactsResult).contactsSync();
				
		        } else if(code.equals("3001")){
		        } else if(code.equals("3005")){
		
		        }					
		}
	}

	@Override
	public int onFragGroupSync() {
		// Returns 1 while the contact tab is showing and 0 otherwise, including when the view has
		// not been built yet.
		int ret = 0;
		if(mBtnGroup !=null){
			String tag_str = null;
			if(mBtnGroup.getTag()!=null) tag_str = mBtnGroup.getTag().toString();
			if(tag_str!=null && tag_str.equalsIgnoreCase(GROUP_TAB_VIEW_CONTACT)){	
				ret = 1;
			}
		}
		return ret;
	}
	
	/* 연락처 동기화 결과 리스너 */
	Mi3ContactsSync.Mi3ContactsResult onContactsResult =new Mi3ContactsSync.Mi3ContactsResult() {
		@Override
		public void onContactsResult( int aResultCode)
		{
			Mi3Log.e("FragmentGroup_Sync_Result_Code :: "+aResultCode);
			// Every sync result, whatever its code, rebuilds the recommendation tab by clicking
			// its button, which picks the sync, auto-off or list layout.
			mBtnRenvidorFriend.performClick();
		}
	};
	
	/**
	 * The contact adapter calls this interface with a row position inside its section: a long
	 * press on a friend row or a tap on the SMS invite control.
	 */
	public interface OnContactsListener{
		void onClickSMS(int aPosition);
		void onLongClickFriend(int aPosition);
	}
	
	private OnContactsListener mOnContactsListener = new OnContactsListener() {
		
		@Override
		public void onLongClickFriend(int aPosition) {
			
			// Section 0 positions are looked up as friends who can join a group. Only a found
			// contact opens addGroup.
			Mi3BuddyContacts contacts = Mi3BufferContacts.getContacts().selectUserContactsIndex(0, aPosition);
			if( contacts != null )
			{
				addGroup(contacts.getUserId(), contacts.getUserName(), aPosition);
			}
		}

		@Override
		public void onClickSMS(int aPosition) {
			
			// Section 1 positions are looked up as contacts to invite by SMS.
			final Mi3BuddyContacts lbuddyContact = Mi3BufferContacts.getContacts().selectUserContactsIndex(1, aPosition);
			if( lbuddyContact != null )
			{
				Mi3Dialog.yesno(mActivity, "SMS로 미스리 다운로드 URL을 전송합니다.",new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) 
					{
						if(lbuddyContact != null){
							// The SMS is sent only while invites are still allowed. The contact id
							// is kept in mSendSMSId so a successful reply can record who was
							// invited.
							if(Mi3Shared.getIsInviteSMS(mActivity)){
								String userName = Mi3Shared.getUserName(mActivity);
								String targetId = lbuddyContact.getUserId();
								String countryCode = Mi3Shared.getUserCountryCode(mActivity);
								if(Mi3WebHttpProtocol.getHttpProtocol(mActivity, FragmentGroup.this) != null){
									Mi3WebHttpProtocol.getHttpProtocol(mActivity, FragmentGroup.this).sendSMSToFriend(userName, targetId, countryCode);
									mSendSMSId = lbuddyContact.getUserId();
								}
					       	}
						}						
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
			}
		}
	};
	
	View.OnTouchListener mTabSelected = new View.OnTouchListener()
	{
		public boolean onTouch( View view, MotionEvent event )
		{
			if( event.getAction() == MotionEvent.ACTION_DOWN)
				view.setBackgroundColor(mSelectedColor);

			// Returning false keeps the click delivered, and the click handler then repaints both
			// buttons with their tab colors.
			return false;
		}
	};
	
	private void getDeviceInches(){
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The diagonal in inches comes from pixel size divided by density on each axis. At 480x800
		// pixels and 240 dpi this is the square root of 2² plus 3.33², about 3.89, which gives
		// size 11. At 720x1280 and 320 dpi it is about 4.59, which keeps 14.
		double x = Math.sqrt(((dm.widthPixels/dm.xdpi)*(dm.widthPixels/dm.xdpi)) + ((dm.heightPixels/dm.ydpi)*(dm.heightPixels/dm.ydpi)));
		
		if(x >= 3.5 && x < 4.5){
			mEditSearchUser.setTextSize( (float) 11 );
		}else{
			mEditSearchUser.setTextSize(searchTextDefaultSize);
		}
	}

	@Override
	public void activityResume() 
	{	
		Mi3Log.d("rr ~~ ");
	}

    @Override
    public Mi3FragmentListner getMi3FragmentListener() {
        // The fragment returns itself as the listener for the host's client callbacks.
        return this;
    }

    @Override
    public void goToJavascript(String path) {

    }
    @Override
	public void AppResume() {
		
	}

	@Override
	public void EmptyURL(String url) {
		
	}

	@Override
	public void NetworkError() {
		
	}

	@Override
	public void NetworkSucces() {
		
	}

	@Override
	public void ktblocation(String url) {
        
	}

}
