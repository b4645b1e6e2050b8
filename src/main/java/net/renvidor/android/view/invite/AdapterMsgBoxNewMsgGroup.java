/*
 * Feeds an expandable list with buddy groups as headers and their members as rows for picking
 * people. Group rows show the name with an online/total count and an arrow for the expanded state.
 * Member rows show a profile image, a presence badge, one or two name lines and a check mark. Both
 * kinds of row reuse recycled views through a holder kept in the view tag, so every property set
 * in one branch is reset on each bind. The constructor keeps the caller's list reference, so the
 * caller's changes to it appear after the adapter is notified.
 */
package net.renvidor.android.view.invite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.R;
import net.renvidor.android.view.Mi3FontActivity;

public class AdapterMsgBoxNewMsgGroup extends BaseExpandableListAdapter {
	
	/**
	 * The initial empty list is replaced by the caller's list in the constructor.
	 */
	private ArrayList<Mi3BuddyGroup> mBuddyGroupData = new ArrayList<Mi3BuddyGroup>();
	private LayoutInflater mInflater;
	private Activity mActivity;

	AdapterMsgBoxNewMsgGroup(Activity activity, ArrayList<Mi3BuddyGroup> groups) {
		mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBuddyGroupData = groups;
		mActivity = activity;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	public Object getChild(int groupPosition, int childPosition) {
		Mi3BuddyMember buddyMember = mBuddyGroupData.get(groupPosition).getBuddyMemberList().get(childPosition);
		
		return buddyMember;
	}

	/**
	 * Ids are plain positions and hasStableIds returns false, so an id does not follow a member
	 * when the list changes.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		ChildViewHolder holder;

		if (v == null) {
			v = mInflater.inflate(R.layout.list_row_tab_msgbox_newmsg_buddy, null);
			// The font is applied only at inflation; recycled rows keep it.
			Mi3FontActivity.setGlobalFont(v);

			holder = new ChildViewHolder();
			holder.mImageIcon = (ImageView) v.findViewById(R.id.list_row_tab_msgbox_newmsg_buddy_image_icon);
			holder.mImageOverIcon = (ImageView) v.findViewById(R.id.list_row_tab_msgbox_newmsg_buddy_image_over_icon);
			holder.mTextNameTop = (TextView) v.findViewById(R.id.list_row_tab_msgbox_newmsg_buddy_text_name_top);
			holder.mTextNameBottom = (TextView) v.findViewById(R.id.list_row_tab_msgbox_newmsg_buddy_text_name_bottom);
			holder.mImageCheckBox = (ImageView) v.findViewById(R.id.list_row_tab_msgbox_newmsg_buddy_image_check);
			holder.mImageLine = (ImageView) v.findViewById(R.id.list_row_msgboax_newmsg_buddy_image_line);
			v.setTag(holder);
		} else
			holder = (ChildViewHolder) v.getTag();

		Mi3BuddyMember buddyMember = (Mi3BuddyMember) mBuddyGroupData.get(groupPosition).getBuddyMemberList().get(childPosition);

		// the last row's divider spans the full width, the others are indented past the icon
		if(mBuddyGroupData.get(groupPosition).getBuddyMemberList().size() >= 0
                && mBuddyGroupData.get(groupPosition).getBuddyMemberList().size()-1 == childPosition){
            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lay.leftMargin = 0;
            holder.mImageLine.setLayoutParams(lay);
        }else {
            // Scales 55 by xdpi / 160; e.g. at an xdpi of 320 the left margin is 320 / 160 × 55 =
            // 110 pixels.
            int paddingLeftInPixels = Math.round(mActivity.getResources().getDisplayMetrics().xdpi / 160.0F * 55);

            LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lay.leftMargin = paddingLeftInPixels;
            holder.mImageLine.setLayoutParams(lay);
        }
		
		// Cleared first because a recycled row may still show the previous member's picture.
		holder.mImageIcon.setImageBitmap(null);
		holder.mImageIcon.setBackgroundResource(0);
		
		// A null result shows the default profile picture; otherwise the image changes only when a
		// circular bitmap is available.
		Object bitmap = buddyMember.getProfileImage(mActivity, holder.mImageIcon); 
		
		if(bitmap == null){
			holder.mImageIcon.setBackgroundResource(R.drawable.profile_default);
		}else{
			if(buddyMember.getBitmapCircle() != null){
				holder.mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.mImageIcon.setImageBitmap(buddyMember.getBitmapCircle());
			}
		}
		
		// Reset on every bind so a row recycled from an offline member does not stay grey.
		holder.mTextNameTop.setTextColor(Color.parseColor("#212121"));
		holder.mTextNameBottom.setTextColor(Color.parseColor("#212121"));
		
		if(buddyMember.isOffline()){
			holder.mTextNameTop.setTextColor(Color.parseColor("#9E9E9E"));
			holder.mTextNameBottom.setTextColor(Color.parseColor("#9E9E9E"));
			holder.mImageOverIcon.setImageResource(R.drawable.profile_login_out_icon);
		} else if(buddyMember.isAway())
			holder.mImageOverIcon.setImageResource(R.drawable.icon_absence);
        else
            holder.mImageOverIcon.setImageResource(R.drawable.profile_border_none);
		
		// Background and enabled state are reset because the branch below can grey out and disable
		// a row.
		v.setBackgroundResource(0);
		v.setEnabled(true);

		v.setBackgroundColor(0);
		
		if(buddyMember.IsSelected()){
			holder.mImageCheckBox.setBackgroundResource(R.drawable.checkbtn_on);
			
			// A selected member whose tag is Boolean true gets a gray check and a gray, disabled
			// row; a tag that is set must be a Boolean or the cast throws.
			if(buddyMember.getTag() != null && (Boolean)buddyMember.getTag()){
				holder.mImageCheckBox.setBackgroundResource(R.drawable.checkbtn_gray);
				 v.setBackgroundColor(Color.parseColor("#BDBDBD"));
				 v.setEnabled(false);
			}
		}else{
			holder.mImageCheckBox.setBackgroundResource(R.drawable.checkbtn_off);
		}

		// Case-insensitive match with the logged-in user replaces whatever presence badge was set
		// above.
		if(buddyMember.getUserId().equalsIgnoreCase(Mi3Shared.getUserId(mActivity)))
			holder.mImageOverIcon.setImageResource(R.drawable.icon_me);
		
		String displayName = buddyMember.getDisplay();
		holder.mTextNameTop.setText(displayName);
		holder.mTextNameBottom.setText(buddyMember.getUserId());
		
		// The id line is hidden when it equals the display name ignoring case, e.g. "abc" and
		// "ABC".
		if(displayName.equalsIgnoreCase(buddyMember.getUserId())){
			holder.mTextNameBottom.setVisibility(View.GONE);
		}else{
			holder.mTextNameBottom.setVisibility(View.VISIBLE);
		}
		
		return v;
	}

	public int getChildrenCount(int groupPosition) {
		return mBuddyGroupData.get(groupPosition).getBuddyMemberList().size();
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

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
		GroupViewHolder holder;

		if (v == null) {
			v = mInflater.inflate(R.layout.list_row_tab_msgbox_newmsg, null);
			holder = new GroupViewHolder();
			holder.mGroupName = (TextView) v.findViewById(R.id.list_row_tab_msgbox_newmsg_text_title);
			holder.mArrow = (ImageView) v.findViewById(R.id.list_row_tab_msgbox_newmsg_image_arrow);
			v.setTag(holder);
		} else
			holder = (GroupViewHolder) v.getTag();

		Mi3BuddyGroup bg = mBuddyGroupData.get(groupPosition);

		// Online members are counted again on every bind by walking the whole member list.
		int onlineCount = 0;
		for (Mi3BuddyMember bm : mBuddyGroupData.get(groupPosition)
				.getBuddyMemberList()) {
			if (bm.isOnline())
				onlineCount++;
		}

		// E.g. group "Team" with 5 members, 2 of them online, shows "Team (2/5) ", trailing space
		// included.
		String groupName = bg.getGroupName() + " (" + onlineCount + "/" + bg.getBuddyMemberList().size() + ") ";

		holder.mGroupName.setText(groupName);

		if (isExpanded) {
			holder.mArrow.setBackgroundResource(R.drawable.btn_up);
		} else {
			holder.mArrow.setBackgroundResource(R.drawable.btn_down);
		}

		return v;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Returns true for every row, including rows that getChildView has disabled.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Caches a member row's six views so findViewById runs only when the row is inflated.
	 */
	private class ChildViewHolder {

		ImageView mImageCheckBox = null;
		ImageView mImageOverIcon = null;
		ImageView mImageIcon = null;
		TextView mTextNameBottom = null;
		TextView mTextNameTop = null;
		ImageView mImageLine = null;
	}

	private class GroupViewHolder {

		TextView mGroupName = null;
		ImageView mArrow = null;
	}
}
