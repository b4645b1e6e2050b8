/*
 * Feeds an expandable buddy list: each group row shows a group's title, online count and expand
 * arrow, or an action row, and each child row shows one member or chat room. The caller's list of
 * Mi3BuddyGroup is the only source for both levels, and each group's getBuddyMemberList and
 * getGroupUserMember supply its children. Child rows reuse recycled views through ChildViewHolder,
 * so every bind resets the fields it may have changed before. Clicks on action rows and on a
 * group's message icon go to the single listener given at construction, with the group id put in
 * the clicked view's tag.
 */
package net.renvidor.android.view.tab.group;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.R;
import net.renvidor.android.view.Mi3FontActivity;

public class AdapterGroup extends BaseExpandableListAdapter 
{

	/**
	 * The constructor stores the caller's list itself, not a copy, so later changes to that list
	 * show up here once the list view redraws.
	 */
	private ArrayList<Mi3BuddyGroup> mBuddyGroupData = new ArrayList<Mi3BuddyGroup>();
	private OnClickListener  mOnClickGroupChat;
	/**
	 * Read once at construction and compared case-insensitively in getChildView to mark the user's
	 * own row.
	 */
	private String mMyUserID = "";
	private LayoutInflater mInflater;
	private Activity mActivity;
	
	AdapterGroup(Activity pActivity, ArrayList<Mi3BuddyGroup> pBuddyGroupData, OnClickListener pOnClickGroupChat) {
		mActivity = pActivity;
		mInflater = (LayoutInflater)pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBuddyGroupData = pBuddyGroupData;
		mOnClickGroupChat = pOnClickGroupChat;
		mMyUserID = Mi3Shared.getUserId(mActivity);
	}
	
	public boolean areAllItemsEnabled()
	{
		return super.areAllItemsEnabled();
	}

	/**
	 * Returns the member from the group's own lookup, which getChildView also uses, so both agree
	 * on which member sits at a child position.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return mBuddyGroupData.get(groupPosition).getGroupUserMember(childPosition);
 	}
	

	/**
	 * Ids are just positions, which matches hasStableIds returning false.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

    private class ChildViewHolder {
    	RelativeLayout mLayout;
		ImageView mImageIcon = null;
		ImageView mImageOverIcon = null;
		TextView mTextNameBottom = null;
		TextView mTextNameTop = null;
		TextView mTextNickName;
		ImageView mImageLine = null;
		TextView mImageText = null;
		public ChildViewHolder() {
			super();
		}

	}
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		// The holder caches the child row's views after the first inflate, so recycled rows skip
		// findViewById.
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_row_tab_group_buddy,
					null);
			Mi3FontActivity.setGlobalFont(convertView);
			holder = new ChildViewHolder();
			holder.mLayout = (RelativeLayout)convertView.findViewById(R.id.list_row_tab_group_layout_title);
			holder.mImageIcon = (ImageView) convertView.findViewById(R.id.list_row_tab_group_image_icon);			
			holder.mImageOverIcon = (ImageView)convertView.findViewById(R.id.list_row_tab_group_image_over_icon);
			holder.mTextNameBottom = (TextView)convertView.findViewById(R.id.list_row_tab_group_text_name_bottom);
			holder.mTextNameTop = (TextView)convertView.findViewById(R.id.list_row_tab_group_text_name_top);
			holder.mTextNickName = (TextView)convertView.findViewById(R.id.list_row_tab_group_text_nickname);
			holder.mImageLine = (ImageView)convertView.findViewById(R.id.list_row_tab_group_image_line);
			holder.mImageText = (TextView)convertView.findViewById(R.id.list_row_tab_group_image_text_icon);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		// A recycled row still shows the previous member's icon, count text and colours, so these
		// are cleared before either branch below fills them.
		byte[] bmp = null;
        holder.mImageIcon.setImageBitmap( null );
        holder.mImageIcon.setBackgroundResource(0);
        holder.mImageText.setText("");
        holder.mImageText.setVisibility(View.GONE);
		holder.mTextNameTop.setTextColor(Color.rgb(33, 33, 33));
		holder.mTextNameBottom.setTextColor(Color.rgb(123, 125, 138));
		
		Mi3BuddyMember mBuddyMemberVO = mBuddyGroupData.get(groupPosition).getGroupUserMember(childPosition);
		
		// In the third group, long ids or ids starting with "#" are chat rooms rather than buddies
		if ((groupPosition == 2) && (mBuddyMemberVO != null && (mBuddyMemberVO.getUserId().length() > 20 || mBuddyMemberVO.getUserId().startsWith("#")))) {
			// A room is looked up by room key first and then by display id. The second lookup also
			// swaps the group-chat icon for the default profile and hides the count badge.
			Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(mBuddyMemberVO.getUserId());
			holder.mImageIcon.setBackgroundResource(R.drawable.icon_group_chat);
			holder.mImageOverIcon.setImageResource(R.drawable.profile_border_none);
			holder.mImageText.setVisibility(View.VISIBLE);
			holder.mTextNameBottom.setVisibility(View.GONE);
			if(lMsgBox==null) {
				lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayId(mBuddyMemberVO.getUserId());
				holder.mImageIcon.setBackgroundResource(R.drawable.profile_default);
				holder.mImageText.setVisibility(View.GONE);
			}
			if(lMsgBox!=null) {
				holder.mTextNickName.setVisibility(View.GONE);
				holder.mTextNameTop.setText(lMsgBox.getAlias());
				// Color.parseColor throws IllegalArgumentException if the stored box colour is not
				// a parseable colour string.
				holder.mImageText.setText(Integer.toString(lMsgBox.getMemberSize()));
				holder.mImageText.setTextColor(Color.parseColor(lMsgBox.getBoxColor()));
			} else {
				holder.mTextNickName.setVisibility(View.GONE);
				holder.mTextNameTop.setText(mBuddyMemberVO.getDisplay());
				//그룹 채팅 구별자
				if(mBuddyMemberVO.getUserId().startsWith("#") && (mBuddyMemberVO.getCallName()!=null && mBuddyMemberVO.getCallName().length() > 0)) {
					// The call name without "#" is matched as a group name, and the badge shows
					// that group's member count. A fresh random colour is picked on each bind, so
					// the badge colour can change whenever the row is redrawn.
					Mi3BuddyGroup mBuddyGroup = Mi3BufferGroup.getGroup().getFindBuddyGroupByGroupName(mBuddyMemberVO.getCallName().replace("#", ""));
					holder.mTextNickName.setVisibility(View.GONE);
					holder.mTextNameTop.setText(mBuddyMemberVO.getCallName());
					if(mBuddyGroup!=null) {
						holder.mImageText.setText(String.valueOf(mBuddyGroup.getGroupMemberCount()));
						holder.mImageText.setTextColor(Color.parseColor(Mi3MsgBox.generateBoxColorRandom()));
					}
				}
				
			}
			// Chat-room rows return here and skip the divider, presence and second-line handling
			// below.
			return convertView;
		}
		
		// Only the last child of a group gets a full-width divider. Others are indented by 55
		// units scaled by xdpi/160: at an xdpi of 320 the scale is 2, giving a 110 px left margin.
		if( (mBuddyGroupData.get(groupPosition).getBuddyMemberList().size() >= 0) && ( mBuddyGroupData.get(groupPosition).getBuddyMemberList().size() - 1) == childPosition ) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (holder.mImageLine.getLayoutParams());
			lp.leftMargin = 0 ;
			holder.mImageLine.setLayoutParams(lp);
		} else { 	
			final float scale = mActivity.getResources().getDisplayMetrics().xdpi / 160.0f;
			int padding = Math.round(55 * scale);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (holder.mImageLine.getLayoutParams());
			lp.leftMargin = padding ;
			holder.mImageLine.setLayoutParams(lp);
		}
		
		// Errors from loading the profile image are printed and ignored, leaving bmp null so the
		// default picture is shown.
		try {
			if(mBuddyMemberVO != null)
				bmp = mBuddyMemberVO.getProfileImage(mActivity, holder.mImageIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If bytes exist but no circular bitmap is ready yet, the icon stays blank, as cleared
		// above.
		if (bmp != null) {
			if (mBuddyMemberVO.getBitmapCircle() != null) {
				holder.mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.mImageIcon.setImageBitmap(mBuddyMemberVO.getBitmapCircle());
			}
		} else {
			holder.mImageIcon.setBackgroundResource(R.drawable.profile_default);
		}
		
		// The user's own row always gets the "me" overlay, even if offline or away. Other offline
		// members are greyed, and away members get the absence overlay.
		if (mBuddyMemberVO != null && mBuddyMemberVO.getUserId().equalsIgnoreCase(mMyUserID)) {
			holder.mImageOverIcon.setImageResource(R.drawable.icon_me);
		} else {
			if (mBuddyMemberVO != null && mBuddyMemberVO.isOffline()) {
				holder.mImageOverIcon.setImageResource(R.drawable.profile_login_out_icon);
				holder.mTextNameTop.setTextColor(Color.rgb(158, 158, 158));
				holder.mTextNameBottom.setTextColor(Color.rgb(158, 158, 158));
			} else if (mBuddyMemberVO != null && mBuddyMemberVO.isAway()) {
				holder.mImageOverIcon.setImageResource(R.drawable.icon_absence);
			} else {
				holder.mImageOverIcon.setImageResource(R.drawable.profile_border_none);
			}			
		}		

		if(mBuddyMemberVO!=null)
			holder.mTextNickName.setText(mBuddyMemberVO.getNickName());
		// A null member leaves the nickname visible. An empty nickname hides it so the names take
		// its place.
		if(mBuddyMemberVO!=null && mBuddyMemberVO.getNickName().equalsIgnoreCase("")) {
			holder.mTextNickName.setVisibility(View.GONE);
		} else {
			holder.mTextNickName.setVisibility(View.VISIBLE);
		}
		
		// The second line is made visible again here because a recycled row may have been a chat
		// room, which hid it.
		holder.mTextNameBottom.setVisibility(View.VISIBLE);
		if(mBuddyMemberVO!=null) {
			String lDispName = mBuddyMemberVO.getDisplay();
			holder.mTextNameTop.setText(lDispName);
			holder.mTextNameBottom.setText(mBuddyMemberVO.getUserId());
			// The user id line is hidden when it would only repeat the display name, e.g. display
			// "kim" and id "Kim".
			if(lDispName.equalsIgnoreCase(mBuddyMemberVO.getUserId())){
				holder.mTextNameBottom.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
    
	/**
	 * Throws IndexOutOfBoundsException if the group position is outside the list.
	 */
	public int getChildrenCount(int groupPosition) {
		ArrayList<Mi3BuddyMember> mBuddyMemberList = null;
		mBuddyMemberList = mBuddyGroupData.get(groupPosition).getBuddyMemberList();
		return mBuddyMemberList.size();
	}

	public Object getGroup(int groupPosition) {
		return mBuddyGroupData.get(groupPosition);
	}
	
	public int getGroupCount() {
		return mBuddyGroupData.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	private class GroupViewHolder {
		TextView mGroupName = null;		
		ImageView mGroupBg = null;
		ImageView mArrow = null;
		LinearLayout mImageMsg = null;
		public GroupViewHolder () {
			super();
		}
	}
	
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final GroupViewHolder holder;
		// A new row is inflated on every call and convertView is not reused, so the holder is
		// rebuilt each time.
		convertView = mInflater.inflate( R.layout.list_row_tab_group, null);
		Mi3FontActivity.setGlobalFont(convertView);
	
		holder = new GroupViewHolder();
		holder.mGroupName = (TextView)convertView.findViewById(R.id.list_row_tab_group_text_title);
		holder.mGroupBg = (ImageView)convertView.findViewById(R.id.list_row_tab_group_title_image_bg);
		holder.mArrow = (ImageView)convertView.findViewById(R.id.list_row_tab_group_image_arrow);
		holder.mImageMsg = (LinearLayout)convertView.findViewById(R.id.list_row_tab_group_image_msg);
		convertView.setTag(holder);
		
		final Mi3BuddyGroup lBuddyGroup = mBuddyGroupData.get(groupPosition);
		// The total comes from Mi3BufferGroup by group id, while the online count walks this
		// adapter's member list. With 3 online of 10 the title gets " (3/10)".
		int lAllCount = Mi3BufferGroup.getGroup().getBuddyGroupMemberCount(lBuddyGroup.getGroupId());
		int lOnCount = 0;
		for (Mi3BuddyMember lMember : mBuddyGroupData.get(groupPosition).getBuddyMemberList()) {
			if (lMember.isOnline()) {
				lOnCount++;
			}
		}
		
		String lGroupTitle = lBuddyGroup.getGroupName();
		holder.mImageMsg.setVisibility(View.GONE);
		// All three action layouts start hidden so that each branch below turns on only the ones
		// it needs.
		convertView.findViewById(R.id.list_row_tab_group_user_add_layout).setVisibility(View.GONE);
		convertView.findViewById(R.id.list_row_tab_group_insert_layout).setVisibility(View.GONE);
		convertView.findViewById(R.id.list_row_tab_group_user_add_search_layout).setVisibility(View.GONE);
		// Group types 2 and 3 are shown as action rows instead of a titled group
		if (lBuddyGroup.getGroupType() == 2 || lBuddyGroup.getGroupType() == 3) {
			convertView.findViewById(R.id.list_row_tab_group_layout_title).setVisibility( View.GONE);
			if (lBuddyGroup.getGroupType() == 2) {
				convertView.findViewById(R.id.list_row_tab_group_user_add_search_layout).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.list_row_tab_group_user_add_layout).setVisibility(View.VISIBLE);
			} else if (lBuddyGroup.getGroupType() == 3) {
				convertView.findViewById(R.id.list_row_tab_group_insert_layout).setVisibility(View.VISIBLE);
			}
			holder.mGroupName.setTextColor(Color.WHITE);
			holder.mGroupName.invalidate();
			// The whole action row is clickable. Its tag, which held the holder, is replaced by
			// the group id before the shared listener is called.
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					v.setTag(lBuddyGroup.getGroupId());
					mOnClickGroupChat.onClick(v);
				}
			});
		} else {
			convertView.findViewById(R.id.list_row_tab_group_layout_title).setVisibility( View.VISIBLE);			
			// The first group also shows the search layout above its title.
			if (groupPosition == 0) {
				convertView.findViewById(R.id.list_row_tab_group_user_add_search_layout).setVisibility(View.VISIBLE);
			}
			// Type 1 groups and groups with no counted members get no count. Their message icon is
			// INVISIBLE rather than GONE, so it keeps its space.
			if (lBuddyGroup.getGroupType() != 1 && lAllCount > 0) {
				lGroupTitle += String.format(" (%d/%d)", lOnCount, lAllCount);
				holder.mImageMsg.setVisibility(View.VISIBLE);
			} else {
				holder.mImageMsg.setVisibility(View.INVISIBLE);
			}
			// Here only the message icon's tag is overwritten, so the row's holder tag stays in
			// place.
			holder.mImageMsg.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					v.setTag(lBuddyGroup.getGroupId());
					mOnClickGroupChat.onClick(v);
				}
			});
			if (isExpanded) {
				holder.mArrow.setBackgroundResource(R.drawable.btn_up);
			} else {
				holder.mArrow.setBackgroundResource(R.drawable.btn_down);
			}
		}
		holder.mGroupName.setText(lGroupTitle);
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child can be selected, including chat-room rows.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
