/*
 * Feeds an expandable contact list where each group is an id from the constructor's list and each
 * child is the contact at that index, fetched from Mi3BufferContacts for that id on every call
 * rather than cached here. Group id 0 is drawn as recommended friends with profile pictures,
 * nicknames and a row click routed to the listener. Any other id is drawn as friends not yet using
 * the app, with name, phone and an SMS invite button driven by Mi3Shared. Views are recycled, so
 * each bind resets most visibilities before setting the ones it needs.
 */
package net.renvidor.android.view.tab.group;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.register.first.contacts.Mi3BuddyContacts;
import net.renvidor.android.view.register.first.contacts.Mi3BufferContacts;

public class AdapterContact extends BaseExpandableListAdapter{

	private LayoutInflater mInflater;
	private FragmentGroup mFragmentGroup;
	private Activity mActivity;
	private FragmentGroup.OnContactsListener mOnContactsListener = null;
	
	/**
	 * Group ids; the constructor replaces this empty list with the caller's list, held by
	 * reference, so group position n always maps to element n.
	 */
	private ArrayList<Integer> mBuddyContactsList = new java.util.ArrayList<Integer>();
	
	private int mIdDisplay = 0;
	
	/**
	 * 생성자
	 * @param activity 화면 
	 * @param groupFragment 그룹프래그먼트
	 * @param BuddyContacts BuddyContacts Id 리스트
	 * @param ContactListener 연락처 리스너
	 */
	public AdapterContact(Activity activity,FragmentGroup groupFragment,ArrayList<Integer> BuddyContacts,FragmentGroup.OnContactsListener ContactListener) {
		mFragmentGroup = groupFragment;
		mActivity = activity;
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBuddyContactsList = BuddyContacts;
		mOnContactsListener = ContactListener;
	}

	/** (non-Javadoc)
	 * @see android.widget.BaseExpandableListAdapter#areAllItemsEnabled()
	 */
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled(); 
	}

	/**
	 * 그룹 번호 확인
	 * @param groupPosition 그룹번호
	 * @return 그룹번호
	 */
	public Object getGroup(int groupPosition) {
		// Returns the boxed group id, not a contact.
		return mBuddyContactsList.get(groupPosition);
	}

	/**
	 * 그룹 숫자
	 * @return 그룹 전체숫자 
	 */
	public int getGroupCount() {
		return mBuddyContactsList.size();
	}

	/**
	 * 그룹 숫자
	 * @param groupPosition 그룹번호
	 * @return 그룹번호
	 */
	public long getGroupId(int groupPosition) {
		// Group and child ids are plain positions, which fits hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		FriendTitle groupHolder = null;
		// Used as a scratch reference to three different layouts in turn.
		RelativeLayout mLayoutArrow = null;
		
		if (convertView == null) {
			// The user-add, insert and search layouts are hidden only on first inflation; the
			// search layout is then shown or hidden per group below, because a recycled header may
			// come from either group type.
			convertView = mInflater.inflate(R.layout.list_row_tab_group, null);
			mLayoutArrow = (RelativeLayout)convertView.findViewById(R.id.list_row_tab_group_user_add_layout);
			mLayoutArrow.setVisibility(View.GONE);
			mLayoutArrow = (RelativeLayout)convertView.findViewById(R.id.list_row_tab_group_insert_layout);
			mLayoutArrow.setVisibility(View.GONE);
			mLayoutArrow = (RelativeLayout)convertView.findViewById(R.id.list_row_tab_group_user_add_search_layout);
			mLayoutArrow.setVisibility(View.GONE);
			
			Mi3FontActivity.setGlobalFont(convertView);
			groupHolder = new FriendTitle();
			groupHolder.mImgArrow = (ImageView)convertView.findViewById(R.id.list_row_tab_group_image_arrow);
			groupHolder.mTextTitleName = (TextView)convertView.findViewById(R.id.list_row_tab_group_text_title);
			groupHolder.del = (LinearLayout)convertView.findViewById(R.id.list_row_tab_group_image_msg);
			
			// Invisible rather than gone, so the message area still takes its space in the header.
			groupHolder.del.setVisibility(View.INVISIBLE);
			
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (FriendTitle) convertView.getTag();
		}

		int selectId = mBuddyContactsList.get(groupPosition);
		// Same count that getChildrenCount returns, so the title number matches the child rows,
		// e.g. 7 contacts under id 0 gives a recommended-friends title ending in (7).
		int buddyContactsCount = Mi3BufferContacts.getContacts().selectUserContactsAllCount(mBuddyContactsList.get(groupPosition));
		
		if(selectId == 0){
			mLayoutArrow = (RelativeLayout)convertView.findViewById(R.id.list_row_tab_group_user_add_search_layout);
			mLayoutArrow.setVisibility(View.VISIBLE);
			groupHolder.mTextTitleName.setText("추천 친구("+buddyContactsCount+")");
		}else{
			mLayoutArrow = (RelativeLayout)convertView.findViewById(R.id.list_row_tab_group_user_add_search_layout);
			mLayoutArrow.setVisibility(View.GONE);
			groupHolder.mTextTitleName.setText("아직 미스리를 쓰지 않는 친구("+buddyContactsCount+")");
		}

		// Set to the down arrow first so a recycled header that was expanded before does not keep
		// the up arrow.
		groupHolder.mImgArrow.setBackgroundResource(R.drawable.btn_down);
		if (isExpanded) {
			groupHolder.mImgArrow.setBackgroundResource(R.drawable.btn_up);
		}

		return convertView;
	}
	

	/**
	 * 그룹 
	 * @param groupPosition 그룹번호
	 * @param childPosition 어뎁터번호
	 * @return 해당 위치의 연락처
	 */
	public Object getChild(int groupPosition, int childPosition) {
		// Looks up the Mi3BuddyContacts entry for this group's id and child index in the shared
		// buffer.
		return Mi3BufferContacts.getContacts().selectUserContactsIndex(mBuddyContactsList.get(groupPosition), childPosition);
	}

	/**
	 *  해당그룹의 전체 갯수 
	 *  @return 총갯수
	 */
	public int getChildrenCount(int groupPosition) {		
		return Mi3BufferContacts.getContacts().selectUserContactsAllCount(mBuddyContactsList.get(groupPosition));
	}

	/** (non-Javadoc)
	 * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		FriendViewHolder bodyHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_row_group_friend,null);
			bodyHolder = new FriendViewHolder();
			bodyHolder.mLayoutNameConteiner = (LinearLayout) convertView.findViewById(R.id.list_row_group_friend_name_layout);
			bodyHolder.mLayoutImageConteiner = (RelativeLayout) convertView.findViewById(R.id.list_row_group_friend_left);
			bodyHolder.mImgIon = (ImageView) convertView.findViewById(R.id.list_row_group_friend_image);
			bodyHolder.mTextName = (TextView) convertView.findViewById(R.id.list_row_group_friend_name);
			bodyHolder.mTextSubName = (TextView) convertView.findViewById(R.id.list_row_group_friend_other);
			bodyHolder.mImgSMS = (ImageView) convertView.findViewById(R.id.list_row_group_friend_sms);
			bodyHolder.mImgLineRenvidor = (ImageView) convertView.findViewById(R.id.list_row_group_image_line_renvidor);
			bodyHolder.mImgLineContacts = (ImageView) convertView.findViewById(R.id.list_row_group_image_line_contacts);
			bodyHolder.mTextNickName = (TextView) convertView.findViewById(R.id.list_row_group_friend_nickname);
			convertView.setOnClickListener(null);
			
			convertView.setTag(bodyHolder);
		} else {
			bodyHolder = (FriendViewHolder) convertView.getTag();
		}

		// Clears any row click from a previous bind; only group 0 sets a new one below.
		convertView.setOnClickListener(null);
		
		int selectId = mBuddyContactsList.get(groupPosition);
		Mi3BuddyContacts buddy = Mi3BufferContacts.getContacts().selectUserContactsIndex(selectId, childPosition);
		// Defaults shared by both group types; each branch below overrides what it changes.
		bodyHolder.mImgSMS.setVisibility(View.VISIBLE);
		bodyHolder.mImgLineRenvidor.setVisibility(View.GONE);
		bodyHolder.mImgLineContacts.setVisibility(View.VISIBLE);
		
		bodyHolder.mImgIon.setVisibility(View.VISIBLE);
		bodyHolder.mTextName.setVisibility(View.VISIBLE);
		bodyHolder.mTextSubName.setVisibility(View.VISIBLE);
		bodyHolder.mTextNickName.setVisibility(View.VISIBLE);
		
		if(selectId == 0){

			bodyHolder.mTextNickName.setVisibility(View.VISIBLE);
			// Recommended rows keep the name block at the left edge and show the image container;
			// the other branch shifts the name block 30 pixels and hides the image.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyHolder.mLayoutNameConteiner.getLayoutParams();
			params.leftMargin = 0;
			bodyHolder.mLayoutNameConteiner.setLayoutParams(params);
			bodyHolder.mLayoutImageConteiner.setVisibility(View.VISIBLE);
			
			if(buddy != null){
				if (buddy.getFullDisplay() != null) {
					bodyHolder.mTextName.setVisibility(View.VISIBLE);
					bodyHolder.mTextName.setText(buddy.getFullDisplay());
				}
				if (buddy.getContactFormatName() != null) {
					bodyHolder.mTextSubName.setVisibility(View.VISIBLE);
					bodyHolder.mTextSubName.setText(buddy.getContactFormatName());
				}else{
					bodyHolder.mTextSubName.setVisibility(View.GONE);
				}
				bodyHolder.mTextNickName.setText(buddy.getNickName());
				// getNickName is dereferenced here, so it must not return null for a non-null
				// buddy; an empty nickname hides the nickname line.
				if (buddy.getNickName().equalsIgnoreCase("")) {
					bodyHolder.mTextNickName.setVisibility(View.GONE);
				} else {
					bodyHolder.mTextNickName.setVisibility(View.VISIBLE);
				}
			}
			
			bodyHolder.mImgLineRenvidor.setVisibility(View.VISIBLE);
			bodyHolder.mImgLineContacts.setVisibility(View.GONE);
			bodyHolder.mImgSMS.setTag(childPosition);
			// A tap anywhere on the row reports only the child position, so the receiver must
			// treat it as an index into group 0.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mOnContactsListener.onLongClickFriend(childPosition);
				}
			});
			// The last child uses the contacts divider image instead of the renvidor one.
			if(isLastChild){		

				bodyHolder.mImgLineRenvidor.setVisibility(View.GONE);
				bodyHolder.mImgLineContacts.setVisibility(View.VISIBLE);
				
			}else{
				bodyHolder.mImgLineRenvidor.setVisibility(View.VISIBLE);
				bodyHolder.mImgLineContacts.setVisibility(View.GONE);
				
			}
			
			bodyHolder.mImgSMS.setVisibility(View.GONE);
			bodyHolder.mImgIon.setVisibility(View.VISIBLE);
			// Clears the bitmap and background left by a previous bind before the profile image is
			// resolved.
			bodyHolder.mImgIon.setImageBitmap(null);
			bodyHolder.mImgIon.setBackgroundResource(0);
			
			// file1 decides the picture: when getProfileImage returns bytes and a circular bitmap
			// is ready, the circle is shown cropped; bytes without a circular bitmap leave the
			// icon blank; null bytes set the default profile picture. An exception from the call
			// is printed and leaves file1 null.
			byte[] file1 = null;
        	try {
				file1 = buddy.getProfileImage(mActivity, bodyHolder.mImgIon);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	if(buddy != null)
        	{
        		buddy.getProfileImage(mActivity, bodyHolder.mImgIon);
        	}
        	
        	if(file1 != null)
        	{
        		if(buddy.getBitmapCircle() != null)
        		{
        			bodyHolder.mImgIon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                	bodyHolder.mImgIon.setImageBitmap(buddy.getBitmapCircle());	
        		}
        	}else
        	{
        		bodyHolder.mImgIon.setBackgroundResource(R.drawable.profile_default);
        	}
			
		}else{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyHolder.mLayoutNameConteiner.getLayoutParams();
			// Layout params take pixels, so the indent is 30 pixels regardless of screen density.
			params.leftMargin = 30;
			bodyHolder.mLayoutNameConteiner.setLayoutParams(params);
			
			convertView.setOnClickListener(null);
			bodyHolder.mTextNickName.setVisibility(View.GONE);
			bodyHolder.mLayoutImageConteiner.setVisibility(View.GONE);
			bodyHolder.mImgLineRenvidor.setVisibility(View.GONE);
			bodyHolder.mImgLineContacts.setVisibility(View.VISIBLE);
			bodyHolder.mImgIon.setVisibility(View.GONE);
			
			if(buddy != null){
				
				// A null display name or phone gives empty text, so the recycled row's old text is
				// not left showing.
				if(buddy.getDisplay() != null){
					bodyHolder.mTextName.setText(buddy.getDisplay());
					bodyHolder.mTextName.setVisibility(View.VISIBLE);
				}else{
					bodyHolder.mTextName.setText("");
				}
				
				if(buddy.getPhone() != null){
					bodyHolder.mTextSubName.setText(buddy.getPhone());
					bodyHolder.mTextSubName.setVisibility(View.VISIBLE);
				}else{
					bodyHolder.mTextSubName.setText("");
				}
			}
			
			bodyHolder.mImgSMS.setVisibility(View.VISIBLE);

	        // The invite button is active only when invites remain and getSendSMSUser returns true
	        // for this contact's user id; otherwise the off icon shows, and when only the per-user
	        // check fails, a tap shows a toast saying the same friend can be invited once a day.
	        if(Mi3Shared.getIsInviteSMS(mActivity)){
	        	if (buddy != null && Mi3Shared.getSendSMSUser(mActivity, buddy.getUserId())) {
	        		bodyHolder.mImgSMS.setImageResource(R.drawable.btn_firend_send_message);
			        bodyHolder.mImgSMS.setOnClickListener(new View.OnClickListener() {
			        	@Override
			        	public void onClick(View view) {
			        		// Rechecked at tap time because the remaining invites may run out
			        		// after the row is bound; the listener then gets the child position,
			        		// otherwise a toast says all invites are used.
			        		if(Mi3Shared.getIsInviteSMS(mActivity))
			        			mOnContactsListener.onClickSMS(childPosition);
							else
								Mi3Dialog.showToast(mActivity,"친구 초대 횟수를 모두 사용하였습니다.");
			        	}
			        });
				} else {
					bodyHolder.mImgSMS.setImageResource(R.drawable.message_off);
					if (buddy != null && !Mi3Shared.getSendSMSUser(mActivity, buddy.getUserId())) {
				        bodyHolder.mImgSMS.setOnClickListener(new View.OnClickListener() {
				        	@Override
				        	public void onClick(View view) {
				        		Mi3Dialog.showToast(mActivity,"동일한 친구에게 1일 1회 초대 가능합니다.");
				        	}
				        });
				    }
				}
	        }else{
	        	bodyHolder.mImgSMS.setImageResource(R.drawable.message_off);
	        }
				
		}
		
		return convertView;
	}

	/**
	 * 그룹에서 차일드 아이디 얻기
	 * @param groupPosition 그룹번호
	 * @param childPosition : 어뎁터번호
	 * @return 어뎁터번호
	 */
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are child positions, so they repeat across groups.
		return childPosition;
	}

	/**
	 * 사용자 선택
	 * @param arg0 그룹번호
	 * @param arg1 : 어뎁터번호
	 * @return true 사용자선택
	 */
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * 고정 아이디 여부
	 * @return false
	 */
	public boolean hasStableIds() {
		return false;
	}

	public class AdapterGroupViewHolder {
		public int mPosition = 0;
		public RelativeLayout mTitleLayout = null;
		public TextView mTitle = null;
		public RelativeLayout mBodyLayout = null;
		public TextView mContent = null;
	}

	/**
	 * Holder kept in a child row's tag; its fields are looked up once, at inflation.
	 */
	public class FriendViewHolder {
		public LinearLayout mLayoutNameConteiner = null;
		public RelativeLayout mLayoutImageConteiner = null;
		public ImageView mImgIon = null;
		public TextView mTextName = null;
		public TextView mTextSubName = null;
		public TextView mTextNickName = null;
		public ImageView mImgSMS = null;
		public ImageView mImgLineRenvidor = null;
		public ImageView mImgLineContacts = null;
		
	}
	

	/**
	 * Holder kept in a group header's tag: title, expand arrow and the hidden message area.
	 */
	public class FriendTitle {
		public TextView mTextTitleName = null;
		public LinearLayout del = null;
		public ImageView mImgArrow = null;
	}
}
