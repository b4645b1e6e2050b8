/*
 * Shows the user ids the invite screen has selected, one row per id, backed by the caller's list.
 * For each row, getView asks the OnSelectedBuddyMemberListener for the matching Mi3BuddyMember and
 * fills a caption, an optional sub-caption and a photo from it. The close icon on each row carries
 * its user id as a tag, so one click handler can pass the view and that id back to the
 * ActivityInvite close listener.
 */
package net.renvidor.android.view.invite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.R;

public class AdapterSelectUser extends BaseAdapter {

	private Activity mActivity;
	private LayoutInflater mInflater;
	private ActivityInvite.OnCloseClickListener mOnCloseClick;
	/**
	 * Resolves a user id to its buddy record; getView treats a null result as an unknown user.
	 */
	private OnSelectedBuddyMemberListener mOnSelectedBuddyMember;
	/**
	 * Decoded once here and reused by every row as the fallback photo.
	 */
	private Bitmap mDefaultProfileBitmap;

	/**
	 * Kept as the caller's own list object, so getCount, getItem and getView always read its
	 * current contents.
	 */
	private ArrayList<String> mSelectUserArray;

	public AdapterSelectUser(Activity activity, ArrayList<String> selectUserArray, ActivityInvite.OnCloseClickListener onCloseClick, OnSelectedBuddyMemberListener onSelectedBuddyMember) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSelectUserArray = selectUserArray;
		mOnCloseClick = onCloseClick;
		mOnSelectedBuddyMember = onSelectedBuddyMember;
		mDefaultProfileBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.profile_default);
	}

	@Override
	public int getCount() {
		return mSelectUserArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mSelectUserArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the holder below
		// only lives for this one call.
		View view = mInflater.inflate(R.layout.list_row_invite_select_user, null);

		String userid = mSelectUserArray.get(position);
		Mi3BuddyMember buddyMember = mOnSelectedBuddyMember.getBuddyMember(userid);

		ViewHolder holder = new ViewHolder();
		holder.mInviteSelectLayout = (LinearLayout) view.findViewById(R.id.list_row_invite_select_user_layout);
		holder.mImageIcon = (ImageView) view.findViewById(R.id.list_row_invite_select_user_photo);
		holder.mCpation = (TextView) view.findViewById(R.id.list_row_invite_select_user_caption);
		holder.mSubCaption = (TextView) view.findViewById(R.id.list_row_invite_select_user_sub_caption);
		holder.mClose = (ImageView) view.findViewById(R.id.list_row_invite_select_user_close);
		// The id is stored on the icon itself, so the shared click handler reads it back from the
		// clicked view rather than from position.
		holder.mClose.setTag(userid);
		holder.mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mOnCloseClick.onCloseClick(view, (String) view.getTag());
			}
		});

		// With no buddy record, the raw id becomes the caption, and the sub-caption and photo keep
		// their layout defaults.
		if (buddyMember == null) {
			holder.mCpation.setText(userid);
		} else {
			String display = buddyMember.getDisplay();
			holder.mCpation.setText(display);
			// The id is shown as a sub-caption only when it differs from the display name ignoring
			// case. For example, "Kim" for "kim01" shows both, while "KIM01" for "kim01" shows one
			// line.
			if (display.equalsIgnoreCase(userid) == false) {
				holder.mSubCaption.setText(userid);
				holder.mSubCaption.setVisibility(View.VISIBLE);
			}
			// The photo is only touched when getProfileImage returns non-null. In that case the
			// circular bitmap is used, or the shared default if there is none.
			if (buddyMember.getProfileImage(mActivity, holder.mImageIcon) != null) {
				if (buddyMember.getBitmapCircle() != null) {
					holder.mImageIcon.setImageBitmap(buddyMember.getBitmapCircle());
				} else {
					holder.mImageIcon.setImageBitmap(mDefaultProfileBitmap);
				}
			}
		}

		view.setTag(userid);
		return view;
	}

	/**
	 * Groups the row's child views for this call.
	 */
	private class ViewHolder {
		public LinearLayout mInviteSelectLayout;
		public ImageView mImageIcon;
		public TextView mCpation;
		public TextView mSubCaption;
		public ImageView mClose;
	}

	/**
	 * Implemented by the owner of the adapter to supply buddy details for each id.
	 */
	protected interface OnSelectedBuddyMemberListener {
		abstract Mi3BuddyMember getBuddyMember(String userid);
	}
}
