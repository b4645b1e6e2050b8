/*
 * Feeds an expandable list with buddy groups as headers and their members as rows with a check
 * mark, reading directly from the list passed to the constructor. The list is held by reference,
 * so callers that change it must then notify the adapter. Group and child IDs are just positions.
 * Both row kinds use the view-holder pattern: a view is inflated and its children looked up once
 * and stored in the tag. Every later bind then rewrites all state that varies, because a recycled
 * row keeps whatever the previous item set.
 */
package net.renvidor.android.view.tab.group.bring;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.view.Mi3FontActivity;

public class AdapterBringList extends BaseExpandableListAdapter {

	Activity mActivity;
	/**
	 * Replaced by the constructor argument, so this empty list is only a default.
	 */
	ArrayList<Mi3BuddyGroup> mBuddyGroupData = new ArrayList<Mi3BuddyGroup>();
	LayoutInflater mInflater;

	public AdapterBringList(Activity mActivity,
			ArrayList<Mi3BuddyGroup> mBuddyGroupData) {
		this.mActivity = mActivity;
		this.mBuddyGroupData = mBuddyGroupData;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return mBuddyGroupData.get(groupPosition).getBuddyMemberList()
				.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Mi3BuddyGroup data = mBuddyGroupData.get(groupPosition);
		if (data != null) {
			return mBuddyGroupData.get(groupPosition).getBuddyMemberList()
					.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {

		return mBuddyGroupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mBuddyGroupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		FriendTitle holder;

		// New header views get their add, insert and search areas and their message box hidden, so
		// only the arrow and title show in this list.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_row_tab_group, null);
			RelativeLayout userAdd, groupInsert, groupSearch;
			userAdd = (RelativeLayout) convertView
					.findViewById(R.id.list_row_tab_group_user_add_layout);
			userAdd.setVisibility(View.GONE);
			groupInsert = (RelativeLayout) convertView
					.findViewById(R.id.list_row_tab_group_insert_layout);
			groupInsert.setVisibility(View.GONE);
			groupSearch = (RelativeLayout) convertView
					.findViewById(R.id.list_row_tab_group_user_add_search_layout);
			groupSearch.setVisibility(View.GONE);

			Mi3FontActivity.setGlobalFont(convertView);

			holder = new FriendTitle();
			holder.image = (ImageView) convertView
					.findViewById(R.id.list_row_tab_group_image_arrow);
			holder.name = (TextView) convertView
					.findViewById(R.id.list_row_tab_group_text_title);
			holder.del = (LinearLayout) convertView
					.findViewById(R.id.list_row_tab_group_image_msg);
			holder.del.setVisibility(View.INVISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (FriendTitle) convertView.getTag();
		}

		holder.name.setText(mBuddyGroupData.get(groupPosition).getGroupName());
		// The arrow points up while the group is open and down while it is closed; this is set on
		// every bind because headers are reused.
		if (isExpanded) {
			holder.image.setBackgroundResource(R.drawable.btn_up);
		} else {
			holder.image.setBackgroundResource(R.drawable.btn_down);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		FriendViewHolder holder;

		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.list_row_group_friend, null);

			holder = new FriendViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.list_row_group_friend_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.list_row_group_friend_name);
			holder.subname = (TextView) convertView
					.findViewById(R.id.list_row_group_friend_other);
			holder.sms = (ImageView) convertView
					.findViewById(R.id.list_row_group_friend_sms);
			holder.lineRenvidor = (ImageView) convertView
					.findViewById(R.id.list_row_group_image_line_renvidor);
			holder.lineContacts = (ImageView) convertView
					.findViewById(R.id.list_row_group_image_line_contacts);
			holder.check = (ImageView) convertView
					.findViewById(R.id.list_row_group_friend_check);
			holder.sms.setVisibility(View.GONE);
			holder.check.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		Mi3BuddyMember buddyMember = (Mi3BuddyMember) mBuddyGroupData.get(
				groupPosition).getBuddyMemberList().get(childPosition);

		holder.name.setText(buddyMember.getFullDisplay());
		holder.subname.setText(buddyMember.getUserId());

		// Clears both the bitmap and the background before loading, because a recycled row may
		// still show the previous member's picture.
		holder.image.setImageBitmap(null);
		holder.image.setBackgroundResource(0);

		// When the member yields image bytes, they are decoded, clipped to a circle and
		// center-cropped. A null result falls back to the default profile drawable.
		byte[] image = buddyMember.getProfileImage(mActivity, holder.image);
		if (image != null) {
			Bitmap bitmap = Mi3Image.byteArrayToBitmap(image, "file null - 20");
			bitmap = Mi3Image.getBitmapClippedCircle(bitmap);
			holder.image.setScaleType(ScaleType.CENTER_CROP);
			holder.image.setImageBitmap(bitmap);
		} else {
			holder.image.setBackgroundResource(R.drawable.profile_default);
		}

		// Reset to off first so that a reused row never keeps the check of an earlier selected
		// member.
		holder.check.setBackgroundResource(R.drawable.checkbtn_off);
		if (buddyMember.IsSelected()) {
			holder.check.setBackgroundResource(R.drawable.checkbtn_on);
		}

		// The last row of a group shows the contacts-style divider and hides the normal one; every
		// other row does the reverse.
		if (isLastChild) {
			holder.lineRenvidor.setVisibility(View.GONE);
			holder.lineContacts.setVisibility(View.VISIBLE);
		} else {
			holder.lineRenvidor.setVisibility(View.VISIBLE);
			holder.lineContacts.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	/**
	 * Holds the header row's arrow, title and hidden message box, so getGroupView avoids repeated
	 * findViewById calls.
	 */
	public class FriendTitle {
		public LinearLayout del;
		public ImageView image;
		public TextView name;
	}

	/**
	 * Holds a member row's views. sms is hidden and check is shown once, when the row is first
	 * created.
	 */
	public class FriendViewHolder {
		public ImageView sms;
		public ImageView lineRenvidor;
		public ImageView lineContacts;
		public ImageView image;
		public ImageView check;
		public TextView name;
		public TextView subname;
	}

}
