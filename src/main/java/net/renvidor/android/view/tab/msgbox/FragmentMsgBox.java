/*
 * Shows the user's chat rooms (message boxes) from the local database, newest first, with a search
 * box that filters and highlights rows by room name or member name, and a bottom strip that flips
 * through ads cached in the database. The rows live in mMsgBoxData, a list shared with
 * AdapterMsgBox, so every change to it is followed by notifyDataSetChanged.
 * reloadMsgBoxFromDatabase refills it only while the search box is empty; SearchMsgBox refills it
 * and then prunes it for a query. Long-pressing a row offers leaving that room, leaving all rooms,
 * or recalling sent messages; each sends server requests through Mi3CnsClient, deletes local rows
 * and reloads. Network events arriving through Mi3FragmentListner post the same reload onto the UI
 * thread.
 */
package net.renvidor.android.view.tab.msgbox;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3FragmentListner;
import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3AdInfo;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3String;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.ad.Mi3WebAcitivty;
import net.renvidor.android.view.extend.taxi.TaxiFragment;
import net.renvidor.android.view.invite.ActivityInvite;
import net.renvidor.android.view.msgchat.ActivityMsgChat2;
import net.renvidor.android.view.tab.ActivityTab2;

public class FragmentMsgBox extends TaxiFragment implements Mi3FragmentListner
{
	/**
	 * Context menu item ids are distinct bit values (1, 2, 4).
	 */
	private final static int MSG_BOX_CONTEXT_MENU_DELETE_ONE = 0x01;
	private final static int MSG_BOX_CONTEXT_MENU_DELETE_ALL = 0x02;
	private final static int MSG_BOX_CONTEXT_MENU_WITHDRAW = 0x04;
	
	private AdapterMsgBox mAdapterMsgBox;
	/**
	 * Stays true until onCreateView runs, so onReload does nothing before the list view and
	 * adapter exist.
	 */
	private boolean mFirstCreateCheck = true;
	/**
	 * The one list instance handed to AdapterMsgBox in initLayout; it is cleared and refilled in
	 * place, never replaced, so the adapter keeps seeing the current rows.
	 */
	private ArrayList<Mi3MsgBox> mMsgBoxData;
	
	private RelativeLayout mNoneLayout;
	private ListView mMsgBoxListView;
	private EditText mEditSearch;
	private ViewFlipper mFlipperAd;
	
	/**
	 * Orders boxes by their last-time strings with a Collator, newest first. The arguments are
	 * swapped (box 2 against box 1), so if box A's time string collates after box B's, A sorts
	 * ahead of B.
	 */
	private final static Comparator<Mi3MsgBox> gMsgBoxComparator = new Comparator<Mi3MsgBox>()
	{
		private final Collator gCollator = Collator.getInstance();

		@Override
		public int compare(Mi3MsgBox aMsgBox1, Mi3MsgBox aMsgBox2)
		{			
			return gCollator.compare(aMsgBox2.getLastTime(), aMsgBox1.getLastTime());
		}
	};
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Passes the host activity to the base class before any view is built; every handler below
		// works through mActivity.
		setActivity(activity);
	}
	
	@Override
	public void onViewCreated(View view,Bundle savedInstanceState){
	    super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// initData must run before initLayout, because the adapter is built around mMsgBoxData.
		View v = inflater.inflate(R.layout.fragment_msgbox, container, false);
		Mi3FontActivity.setGlobalFont(v);
		// Clearing the flag here lets later onReload calls rebuild the list.
		mFirstCreateCheck = false;
		initData();
		initLayout(v);
		
		try{
			// 채팅화면 창그림자
			RelativeLayout ls = (RelativeLayout)v.findViewById(R.id.fragment_msgbox_list_stock_gradient);
			ls.setBackgroundResource(R.drawable.bar_shadow_down);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	@Override
	public void onReload()
	{
		super.onReload();
		
		if(mFirstCreateCheck)
			return;
	
		
			// Boxes returned by selectMsgBoxGarbage are purged with their messages before the list
			// is read, so they never show up.
			garbageMsgBox();
			reloadMsgBoxFromDatabase();
			mAdapterMsgBox.notifyDataSetChanged();
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Asks the server for ads; onFragAdRecvComplete later rebuilds the strip, and until then
		// the ads already stored locally are shown.
		reqAd();
		loadAdBottomFromLocalDb();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		// setText fires the TextWatcher, so SearchMsgBox("") refills the list first; the reload
		// below then works on an empty query as well.
		mEditSearch.setText("");
		reloadMsgBoxFromDatabase();
		
		mAdapterMsgBox.notifyDataSetChanged();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Hides the soft keyboard so it does not stay open after the tab loses focus.
		hideKeyboard(mEditSearch);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initData()
	{
		mMsgBoxData = new ArrayList<Mi3MsgBox>();
	}

	/**
	 * Refills mMsgBoxData only when the search box is empty; while a query is typed, the filtered
	 * rows are kept and only the empty-state view is updated. synchronized serializes calls
	 * arriving from the many callbacks that reload.
	 */
	private synchronized void reloadMsgBoxFromDatabase()
	{		
		if (mEditSearch.getText().toString().equals(""))
		{
			ArrayList<Mi3MsgBox> lMsgBoxList = Mi3Data.get().getDatabase().selectMsgBoxAllMsgGroupBy();
			mMsgBoxData.clear();
			
			// Null highlight maps clear any search coloring left from an earlier query.
			mAdapterMsgBox.setSearchTextColor(null);
			mAdapterMsgBox.setSearchSubTextColor(null);
			for (Mi3MsgBox lMsgBox : lMsgBoxList)
			{
				mMsgBoxData.add(lMsgBox);
			}

			Collections.sort(mMsgBoxData, gMsgBoxComparator);
		}
		// The empty-state layout is shown whenever no rows remain, including when a search filters
		// out every row.
		if (mMsgBoxData != null && mMsgBoxData.size() > 0)	mNoneLayout.setVisibility(View.GONE);
		else												mNoneLayout.setVisibility(View.VISIBLE);
	}
	
	private void initLayout(View v)
	{
		// mActivity must already be set by onAttach here, since the adapter and the animations are
		// created from it.
		mAdapterMsgBox = new AdapterMsgBox(mActivity, mMsgBoxData);
		
		mFlipperAd = (ViewFlipper) v.findViewById(R.id.fragment_msgbox_list_flipper_notice);
		mFlipperAd.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.push_up_in));
		mFlipperAd.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.push_up_out));
		
		mMsgBoxListView = (ListView)v.findViewById(R.id.fragment_msgbox_list);

		mMsgBoxListView.setOnItemClickListener(new OnClickListViewItem());
		mMsgBoxListView.setAdapter(mAdapterMsgBox);
		
		ImageView lSearchCancel = (ImageView)v.findViewById(R.id.fragment_msgbox_search_cancel);
		mEditSearch = (EditText)v.findViewById(R.id.fragment_msgbox_search);
		// 검색취소 버튼 이벤트
		lSearchCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mEditSearch.setText("");
				hideKeyboard(mEditSearch);
				mEditSearch.clearFocus();			
			}
		});
		
		// 검색어  변경 이벤트
		mEditSearch.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// Each edit re-runs the whole search from the database.
				SearchMsgBox(s.toString());
			}
		});
		
		mMsgBoxListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				onItemLongClickEvent(position);
				// Returning true consumes the long press, so it is not also handled as a normal
				// item click.
				return true;
			}
		});
		
		// The new-message button and the empty-state layout share one listener, so tapping the
		// empty list also starts a new conversation.
		v.findViewById(R.id.fragment_msgbox_new_msg).setOnClickListener(mOnClickToolbarNewMsg);
		
		mNoneLayout = (RelativeLayout)v.findViewById(R.id.fragment_msgbox_none_layout);
		mNoneLayout.setOnClickListener(mOnClickToolbarNewMsg);
	}
	
	private View.OnClickListener mOnClickToolbarNewMsg = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Opens the invite screen with empty target and room extras, marked as coming from
			// "new"; SINGLE_TOP reuses an instance already on top.
			Intent lIntent = new Intent(mActivity, ActivityInvite.class);
			lIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			lIntent.putExtra("from_where", "new");
			lIntent.putExtra("taret_id_comma", "");
			lIntent.putExtra("room_key", "");
			startActivity(lIntent);
		}
	};
	
	/**
	 * aPosition indexes the rows as currently shown, which may be a filtered search result.
	 */
	private void onItemLongClickEvent(final int aPosition)
	{
		Mi3ColorDialog lDialog = new Mi3ColorDialog(mActivity);
		lDialog.setTitle("미스리 메신저");
		// The third entry, recall, is offered only for rooms that are not group chats, so the
		// which value 2 can only arrive for such rooms.
		lDialog.setItems(((mMsgBoxData.get(aPosition).isGroupChat()==false)? 
						 new CharSequence[]{ "선택한 채팅방 나가기", "모든 채팅방 나가기", "대화내용 회수하기"} :
						 new CharSequence[]{ "선택한 채팅방 나가기", "모든 채팅방 나가기"}), 
						 new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch(which)
				{
					case 0: SelectOutRomm(aPosition); break;
					case 1: allOutRoom(aPosition); break;
					case 2: 
						selectRecallMsg(aPosition);
						break;
					default:
						break;
				}
				// The dialog is dismissed after the chosen action has started; the actions
				// themselves open their own confirmation dialogs.
				dialog.dismiss();
			}
		});
		lDialog.show();
	}
	
	// 선택한 채팅방 나가기
	private void SelectOutRomm(final int aPostion)
	{
		// Positions at or past the end are ignored, which happens if the list shrank after the
		// long press.
		if (mMsgBoxData.size() <= aPostion)	return;
		// The box is captured when the dialog opens, so a later reload of mMsgBoxData does not
		// change which room is left.
		final Mi3MsgBox lMsgBox = mMsgBoxData.get(aPostion);
		Mi3Dialog.yesno(mActivity, "선택한 채팅방에서 나가시겠습니까?\n나가기를 하면 대화내용 및 채팅방 정보가 모두 삭제됩니다.", 
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Mi3Log.d("mMsgBoxData : " + mMsgBoxData.size());
				Mi3Log.d("aPostion : " + aPostion);

				// A non-group box whose target id starts with "#" is cleared on the server by
				// target id; otherwise a non-empty room key is used. In both branches the entry
				// keyed by the box's favorite message id is removed from group "-2" on the server,
				// in the local database and in the buffered group. A box matching neither branch
				// only logs an error but is still deleted locally below.
				if (lMsgBox.getGroupChat() == 0 && lMsgBox.getTargetId().startsWith("#"))
				{
					Mi3CnsClient.get(213).sendPacket(
							Mi3CnsClient.get(215)
							.buildRoomAlertDelByTargetId(lMsgBox.getTargetId()));
					Mi3CnsClient.get(214).sendPacket(
							Mi3CnsClient.get(216)
							.buildGroupMemberDelete("-2", lMsgBox.getFavroiteMsgId()));
					Mi3Data.get().getDatabase().deleteBuddyFavorite(lMsgBox.getFavroiteMsgId());
					Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2", lMsgBox.getFavroiteMsgId());
				}
				else if (lMsgBox.getRoomKey().equalsIgnoreCase("") == false)
				{
					Mi3CnsClient.get(208).sendPacket(
							Mi3CnsClient.get(217)
							.buildRoomAlertDelByRoomKey(lMsgBox.getRoomKey()));
					Mi3CnsClient.get(209).sendPacket(
							Mi3CnsClient.get(218)
							.buildGroupMemberDelete("-2", lMsgBox.getFavroiteMsgId()));
					Mi3Data.get().getDatabase().deleteBuddyFavorite(lMsgBox.getFavroiteMsgId());
					Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2", lMsgBox.getFavroiteMsgId());
				}
				else
				{
					Mi3Log.e("GroupChat is Chat And Roomkey is Null , TargetID : " + lMsgBox.getTargetId());
				}
				//친구보드 초대 종료 패킷 보냄
				if (lMsgBox.getRoomKey().equalsIgnoreCase("") == false)
				{
					String	lUserId = Mi3Shared.getUserId(mActivity.getApplicationContext());
					Mi3StringList	lTalkMemberList	= new Mi3StringList();
					lTalkMemberList.addByComma(lMsgBox.getTargetId());
					lTalkMemberList.add(lUserId);
					Mi3CnsClient.get(291).requestTalkInviteClose(
							lTalkMemberList.toCommaStr(), lMsgBox.getRoomKey());
				}
				// Messages are deleted before the box itself, then the cached last message for the
				// box is dropped.
				Mi3Data.get().getDatabase().deleteMsgByMsgBoxUId(lMsgBox.getUId());
				Mi3Data.get().getDatabase().deleteMsgBoxByUId(lMsgBox.getUId());
				Mi3Shared.removeMsgboxLastMsg(mActivity, lMsgBox.getUId());
				
				reloadMsgBoxFromDatabase();
				mAdapterMsgBox.notifyDataSetChanged();
				((ActivityTab2) mActivity).displayNewMsgCount();
			}
		},null);
	}

	// 모든 채팅방 나가기
	private void allOutRoom(int position)
	{
		Mi3Dialog.yesno(mActivity, "모든 채팅방에서 나가시겠습니까?\n나가기를 하면 대화내용 및 채팅방 정보가 모두 삭제됩니다.", 
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String	lUserId = Mi3Shared.getUserId(mActivity.getApplicationContext());
				// Server cleanup is sent per stored box, including ones hidden by a search. A group
				// box without a room key falls back to clearing by target id.
				for (Mi3MsgBox  lMsgBox : Mi3Data.get().getDatabase().selectMsgBoxAllMsgGroupBy())
				{
					if (lMsgBox.getGroupChat() == 0)
					{
						Mi3CnsClient.get(292).sendPacket(
								Mi3CnsClient.get(293)
								.buildRoomAlertDelByTargetId(lMsgBox.getTargetId()));
					}
					else if (lMsgBox.getRoomKey().equalsIgnoreCase("") == false)
					{
						Mi3CnsClient.get(294).sendPacket(
								Mi3CnsClient.get(295)
								.buildRoomAlertDelByRoomKey(lMsgBox.getRoomKey()));
					}
					else
					{
						Mi3Log.e("GroupChat is Chat And Roomkey is Null , TargetID : " + lMsgBox.getTargetId());
						Mi3CnsClient.get(297).sendPacket(						
								Mi3CnsClient.get(296)
								.buildRoomAlertDelByTargetId(lMsgBox.getTargetId()));
					}
					//친구보드 초대 종료 패킷 보냄
					if (lMsgBox.getRoomKey().equalsIgnoreCase("") == false)
					{
						Mi3StringList	lTalkMemberList	= new Mi3StringList();
						lTalkMemberList.addByComma(lMsgBox.getTargetId());
						lTalkMemberList.add(lUserId);
						Mi3CnsClient.get(298).requestTalkInviteClose(
								lTalkMemberList.toCommaStr(), lMsgBox.getRoomKey());
					}
					
					Mi3CnsClient.get(299).sendPacket(
							Mi3CnsClient.get(304)
							.buildGroupMemberDelete("-2", lMsgBox.getFavroiteMsgId()));
					Mi3Data.get().getDatabase().deleteBuddyFavorite(lMsgBox.getFavroiteMsgId());
					Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2", lMsgBox.getFavroiteMsgId());
					//마지막 메시지 보관용 후레쉬 업데이트
					Mi3Shared.removeMsgboxLastMsg(mActivity, lMsgBox.getUId());
				}
				// Once every box has been reported, all boxes and all messages are wiped in two
				// bulk deletes rather than per box.
				Mi3Data.get().getDatabase().deleteMsgBoxAll();
				Mi3Data.get().getDatabase().deleteMsgAll();
				
				reloadMsgBoxFromDatabase();
				mAdapterMsgBox.notifyDataSetChanged();
				((ActivityTab2) mActivity).displayNewMsgCount();
			}
		},null);
	}
	
	// 선택한 채팅방에서 보낸 대화내용 회수
	private void selectRecallMsg(final int aPostion)
	{
		// The box is captured now, so the confirmed action uses this room even if the list changes
		// meanwhile. No bounds check is made here, so aPostion must be a valid row.
		final Mi3MsgBox lMsgBox = mMsgBoxData.get(aPostion);
		String lMsg = "선택한 채팅방에서 보냈던 대화내용을 모두 회수 하시겠습니까?\n";
		Mi3Dialog.yesno(mActivity, lMsg, 
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// A ping goes out first; the recall runs only when it succeeds, and a failure
				// shows a network toast without changing any data.
				Mi3CnsClient.get(300).sendAsync(Mi3CnsClient.buildPing(), new Mi3ResponseHandler()
				{
					@Override
					public void onSuccess(Mi3Protocol aMi3P) 
					{
						//보냈던 대화내용에 msg_id 리스트 가져옴
						ArrayList<String> lMsgIdList = Mi3Data.get().getDatabase().selectSendMsgByMsgBoxUid(lMsgBox.getUId());
						// Each non-empty message id stored for this box gets its own withdraw
						// post; a null list skips the posts but still runs the local deletion.
						if (lMsgIdList != null)
						{
							String lMyId = Mi3Shared.getUserId(mActivity);
							for (String msgId : lMsgIdList)
							{
								if (msgId != null && msgId.length() > 0)
									Mi3CnsClient.get(301).sendPost(Mi3CnsClient.buildWithdrawOneMsg(
											lMyId, lMsgBox.getTargetId(), msgId));
							}
						}
						//보냈던 값 db에서 삭제
						Mi3Data.get().getDatabase().deleteMsgByMsgBoxUIdAndTransferType(lMsgBox.getUId(), 1);
						//보낸 메시지 삭제 후 남은 메시지가 없으면 msgbox도 삭제
						if (Mi3Data.get().getDatabase().selectMsgOffset(lMsgBox.getUId(),0,2).size() <= 0)
						{
							Mi3Data.get().getDatabase().deleteMsgBoxByUId(lMsgBox.getUId());
						}
						
						// The handler may run off the UI thread, so the list and the adapter are
						// touched only inside runOnUiThread.
						mActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run() 
							{
								reloadMsgBoxFromDatabase();
								mAdapterMsgBox.notifyDataSetChanged();
							}
						});
					}
					@Override
					public void onFailure()
					{
						mActivity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Mi3Dialog.showToast(mActivity, "네트워크 연결을 확인해 주세요.");
							}
						});
					}
				});
			}
		},null);
	}
	
	private class OnClickListViewItem implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Mi3Log.d("머고오!!! - 8");
						
			// position indexes the shown rows, so a click during a search opens the filtered row
			// under the finger.
			Mi3MsgBox lMsgBox = mMsgBoxData.get(position);
			
			Intent intent = new Intent(mActivity, ActivityMsgChat2.class);
			// CLEAR_TOP with SINGLE_TOP reuses an existing chat screen instead of stacking a new
			// one; the result comes back under request code 1002.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("target_id_comma", lMsgBox.getTargetId());
			intent.putExtra("room_key", lMsgBox.getRoomKey());
			intent.putExtra("error_call", "error 1");
			mActivity.startActivityForResult(intent,1002);
			
			// show chat room
            mActivity.overridePendingTransition(R.anim.default_start_enter, R.anim.default_start_exit);
		}
	}
	
	/**
	 * Always refills from the database first, so each query filters the full sorted list rather
	 * than the previous result. A row stays if its name matches, any comma-separated member name
	 * matches, or the name equals the query.
	 */
	private void SearchMsgBox(String str)
	{
		ArrayList<Mi3MsgBox> lMsgBoxList = Mi3Data.get().getDatabase().selectMsgBoxAllMsgGroupBy();
		mMsgBoxData.clear();
		
		mAdapterMsgBox.setSearchTextColor(null);
		mAdapterMsgBox.setSearchSubTextColor(null);
		for (Mi3MsgBox lMsgBox : lMsgBoxList)
		{
			mMsgBoxData.add(lMsgBox);
		}

		Collections.sort(mMsgBoxData, gMsgBoxComparator);
		
		mAdapterMsgBox.setSearchTextColor(null);
		
		if (str.equals(""))
		{
			mAdapterMsgBox.notifyDataSetChanged();
			return;
		}
		
		// Indexes of rows to drop, kept in ascending order since they are added during an
		// ascending loop.
		ArrayList<Integer> DeleteArrayList = new ArrayList<Integer>();	// 삭제할 인로우 리스트
		// Highlight ranges keyed by box UId: MatcShowData for the room name, MatcShowData2 for the
		// built member-name text.
		HashMap<Integer, ArrayList<Integer>> MatcShowData = new HashMap<Integer, ArrayList<Integer>>();
		HashMap<Integer, SpannableStringBuilder> MatcShowData2 = new HashMap<Integer, SpannableStringBuilder>();
		for (int i = 0; i < mMsgBoxData.size(); i++)
		{
			boolean	lEqlShow			= false; // 이름과 String이 동일하면 삭제하기 않기 위해서
			boolean lMatchNameKey	= false;
			boolean lEqual				= false;
			String	lTargetDisplay;	// 메세지박스 display
			
			Mi3MsgBox lMsgBox	= mMsgBoxData.get(i);
			Mi3BuddyMember lMember = Mi3BufferMember.getMember().getUserMember(lMsgBox.getTargetId());
			
			// For a 1:1 room the buddy's current display name is preferred, with the stored target
			// display name as a fallback; group rooms always use the stored name.
			if (lMsgBox.isGroupChat() == false)
			{
				if (lMember != null)	lTargetDisplay = lMember.getDisplay();
				else					lTargetDisplay = lMsgBox.getTargetDisplayName();				
			}
			else
			{
				lTargetDisplay = lMsgBox.getTargetDisplayName();
			}
			
			String	lName;
			// A non-empty alias replaces the display name for name matching.
			if (lMsgBox.getAlias().equalsIgnoreCase("") == false)	lName = lMsgBox.getAlias();
			else lName = lTargetDisplay;
			
			if (lName.equals(str))
			{
				lEqlShow = true;
			}
			
			// matchString2 is read as returning a start index at 0 and a length at 1, with null
			// meaning no match.
			ArrayList<Integer> lIndexMatchList = Mi3String.matchString2(lName, str);
			
			String[] lGroupName = lTargetDisplay.split(",");
			SpannableStringBuilder lBuilder = new SpannableStringBuilder();
			int lIndex = 0;
			
			// Only members that match are appended, each followed by a comma, and lIndex tracks
			// where the next member starts in the builder. Example: display "kim,lee" with query
			// "le": "kim" is skipped, "lee" matches at 0 with length 2, so the builder holds
			// "lee," with 0..2 colored and lIndex becomes 4.
			for (int j=0; j<lGroupName.length; j++)
			{
				ArrayList<Integer> lSearchIndexList = Mi3String.matchString2(lGroupName[j], str);
				
				if (lSearchIndexList != null)
				{
					int lSearchIndexStartPosition	= lIndex + lSearchIndexList.get(0);
					int lSearchIndexLength			= lSearchIndexList.get(1);
					
					lBuilder.append(lGroupName[j] + ",");	// 멤버명
					lBuilder.setSpan(new ForegroundColorSpan(Color.rgb(255, 102, 0)), lSearchIndexStartPosition, lSearchIndexStartPosition + lSearchIndexLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					lIndex += lGroupName[j].length() + 1;
					lMatchNameKey = true;
				}
			}
			
			// 1:1 대화방 이름
			if (lIndexMatchList != null && mMsgBoxData.get(i).getMemberSize() == 2)
			{
				MatcShowData.put(mMsgBoxData.get(i).getUId(), lIndexMatchList);
				mAdapterMsgBox.setSearchTextColor(MatcShowData);
			}
			else
			{
				if (lMatchNameKey)
				{
					lEqual = true;
					// Drops the trailing comma added after the last matched member.
					lBuilder.delete(lBuilder.length() - 1, lBuilder.length()-0);
					MatcShowData2.put(mMsgBoxData.get(i).getUId(), lBuilder);
					mAdapterMsgBox.setSearchSubTextColor(MatcShowData2);
				}
				// 디스플레이 또는 alias
				if (lIndexMatchList != null)
				{
					lEqual = true;
					MatcShowData.put(mMsgBoxData.get(i).getUId(), lIndexMatchList);
					mAdapterMsgBox.setSearchTextColor(MatcShowData);
				}
				else
				{
					if (lEqlShow)
					{
						lEqual = true;
					}
				}
				// Rows passing none of the three checks are queued for removal.
				if (lEqual == false)	DeleteArrayList.add(i);
			}
		}
		
		// Indexes are removed from the last to the first, so each removal does not shift the ones
		// still queued. Example: queued [1, 3] removes 3, then 1.
		for (int i=0; i<DeleteArrayList.size(); i++)
		{
			if (mMsgBoxData.size() > 0)
			{
				try
				{
					// The int value must be passed so that remove(int) drops by position; remove
					// with the Integer object would remove by equality instead.
					mMsgBoxData.remove(DeleteArrayList.get(DeleteArrayList.size()-(i+1)).intValue());
				}
				catch (Exception e)
				{
					Mi3Log.e(e.toString());
				}
			}
		}
		mAdapterMsgBox.notifyDataSetChanged();
	}
	
	@Override
	public void activityResume() {}

	@Override
	public void NetworkSucces() {}

	@Override
	public void NetworkError() {}

	@Override
	public void javaScriptonBack() {}

	@Override
	public void AppResume() {}

	@Override
	public void goToJavascript(String url) {}

	@Override
	public void onBackPressed()
	{
		// Back navigation is delegated to the base class's navigator.
		getTaxi().gotoBack();
	}

	@Override
	public void ktblocation(String url) {}

	@Override
	public void locationURL(String url) {}

	@Override
	public void EmptyURL(String url) {}
	
	private void reqAd()
	{
		// Requests ads with the argument "0"; the reply is handled in onFragAdRecvComplete.
		Mi3CnsClient.get(302).sendPacket(Mi3CnsClient.get(303)
				.buildReqAd("0"));
	}

	@Override
	public Mi3FragmentListner getMi3FragmentListener()
	{
		// Returns this fragment as its own listener, so the network events below are delivered to
		// it.
		return this;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		 menu.setHeaderTitle("미스리 메신저");
		 menu.add(0, MSG_BOX_CONTEXT_MENU_DELETE_ONE, 0, "선택한 채팅방 나가기");
		 menu.add(0, MSG_BOX_CONTEXT_MENU_DELETE_ALL, 0, "모든 채팅방 나가기");
		 AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		 // Mirrors the long-press dialog: the recall item appears only for rooms that are not
		 // group chats, and info.position indexes the rows currently shown.
		 if (!mMsgBoxData.get(info.position).isGroupChat())
			 menu.add(0, MSG_BOX_CONTEXT_MENU_WITHDRAW, 0, "대화내용 회수하기"); 
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		super.onContextItemSelected(item);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		item.getItemId();
		return true;
	}

	@Override
	public void onFragLoginComplete(Mi3CnsClient aCnsClient) {}

	@Override
	public void onFragBuddyRecvComplete(Mi3CnsClient aCnsClient)
	{
		if (mActivity != null)
		{
			// The callback may arrive off the UI thread, so the refresh of the shared list and
			// adapter is posted.
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					reloadMsgBoxFromDatabase();
					mAdapterMsgBox.notifyDataSetChanged();
				}
			});
		}
	}
	
	@Override
	public void onFragMsgRecv(Mi3CnsClient aCnsClient, Mi3Msg aMsg)
	{
		if (mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					reloadMsgBoxFromDatabase();
					mAdapterMsgBox.notifyDataSetChanged();
				}
			});
		}
	}
	
	@Override
	public void onFragRecvMsgConfirm(String aMsgId) {}
	
	@Override
	public void onFragSendMsgConfirm(String aMsgId) {}

	@Override
	public void onFragMsgRead(String aReader, String aMsgId) {}
	
	@Override
	public void onFragRoomUserEnter(String aRoomKey, String aChatUserIdComma)
	{
		// Unlike the calls above, this posts through mActivity without a null check, so it relies
		// on the fragment being attached.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				reloadMsgBoxFromDatabase();
				mAdapterMsgBox.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onFragRoomUserExit(String aRoomKey, String aRemoveUserId)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				reloadMsgBoxFromDatabase();
				mAdapterMsgBox.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onFragRoomMultiSelfOut(String aRoomKey)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				reloadMsgBoxFromDatabase();
				mAdapterMsgBox.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onFragRoomUserInfo(String aRoomKey, String aChatUserIdComma) {}

	@Override
	public int onFragGroupSync()
	{
		return 0;
	}

	@Override
	public void onFragBuddyUpdate(Mi3CnsClient aCnsClient)
	{
		if (mActivity != null)
		{
			// Re-binds the current rows without reading the database again, so the shown rows and
			// their order stay as they are.
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mAdapterMsgBox.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onFragMsgProgress(Mi3CnsClient aCnsClient, String aMsgUId, int aRead, int aNoRead, int aRetryCount) {}
	
	@Override
	public void onBuddyGroupRecv(Mi3CnsClient aCnsClient) {}

	@Override
	public void onScreenRotate(Configuration newConfig) {}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Removes every box returned by selectMsgBoxGarbage, deleting its messages before the box row
	 * itself.
	 */
	private void garbageMsgBox()
	{
		ArrayList<Mi3MsgBox>	lGarbageMsgBox	= Mi3Data.get().getDatabase().selectMsgBoxGarbage();
		for (Mi3MsgBox lMsgBox : lGarbageMsgBox)
		{
			Mi3Data.get().getDatabase().deleteMsgByMsgBoxUId(lMsgBox.getUId());
			Mi3Data.get().getDatabase().deleteMsgBoxByUId(lMsgBox.getUId());
		}
	}
	
	@Override
	public void onWithdraw()
	{
		if (mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					reloadMsgBoxFromDatabase();
					mAdapterMsgBox.notifyDataSetChanged();
				}
			});
		}
	}
	
	@Override
	public void onFragSearchUserResult(ArrayList<Mi3BuddyMember> aResultList) {}

	@Override
	public void onFragUserInfoModifyComplete(Mi3CnsClient aCnsClient) {}

	@Override
	public void onFragUserInfo(ArrayList<String> aUserInfo) {}

	@Override
	public void onFragAdRecvComplete()
	{
		// Rebuilds the ad strip on the UI thread once new ad data has been stored.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				loadAdBottomFromLocalDb();
			}
		});
	}

	private void loadAdBottomFromLocalDb()
	{
		// Loads only ads of type 2; with none, the strip is hidden and left as it is.
		ArrayList<Mi3AdInfo> lAdInfoList = Mi3Data.get().getDatabase().selectAdInfoListByAdType(2);
		if (lAdInfoList.size() <= 0)
		{
			mFlipperAd.setVisibility(View.GONE);
			return;
		}
		mFlipperAd.setVisibility(View.VISIBLE);
		// Flipping stops and old pages are removed first, so repeated loads do not stack duplicate
		// ads.
		mFlipperAd.stopFlipping();
		mFlipperAd.removeAllViews();
		
		LayoutInflater lLayoutInfla = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for (final Mi3AdInfo nAdInfo : lAdInfoList)
		{
			View lAdBottomView = lLayoutInfla.inflate(R.layout.view_ad_bottom, null, false);
			try{
				// In landscape the landscape layout replaces the one already inflated;
				// getResources throws IllegalStateException when the fragment is detached, which
				// leaves the portrait layout in place.
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
					lAdBottomView = lLayoutInfla.inflate(R.layout.view_ad_bottom_land, null, false);
				}
			}catch(IllegalStateException e){
				e.printStackTrace();
			}
			final WebView lWebView = (WebView) lAdBottomView.findViewById(R.id.view_ad_bottom_webview);
			lWebView.setClickable(false);
			final String lTargetUrl = nAdInfo.getTargetUrl();
			lWebView.loadUrl(nAdInfo.getAdUrl());
			// All touches are consumed, so the WebView itself never follows links; a tap opens the
			// target instead. Example: a press at y=100 lifted at y=150 moves 50, which is under
			// 80 and opens the link, while a lift at y=200 moves 100 and is ignored as a scroll.
			lWebView.setOnTouchListener(new View.OnTouchListener()
			{
				float y = 0;

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (v.equals(lWebView) && event.getAction() == MotionEvent.ACTION_DOWN)
					{
						y = event.getY();
					}

					if (v.equals(lWebView) && event.getAction() == MotionEvent.ACTION_UP && (Math.abs(y - event.getY()) < 80))
					{
						Mi3WebAcitivty.startLink(mActivity, nAdInfo.getAdUrl(), lTargetUrl, true);
						y = 0;
					}
					return true;
				}
			});
			mFlipperAd.addView(lAdBottomView);
		}
		// Flipping starts only with two or more ads; a single ad stays in place.
		if (lAdInfoList.size() >= 2)
		{
			mFlipperAd.startFlipping();
		}
	}
}
