/*
 * Adapts the activity's list of search results to rows that show each member's name and id with a
 * default profile icon. It stores the caller's ArrayList itself, so additions and clears made by
 * the activity appear after notifyDataSetChanged. getView reuses recycled rows through a
 * SearchUserViewHolder kept in the row's tag and rebinds every field on each call.
 */
package net.renvidor.android.view.tab.group.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.R;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.profile.ActivityProfile;

public class AdapterSearchUser extends BaseAdapter {

    private static final String mTag = "Mi3AdapterMsgBox";

    private Context mContext;
    private ArrayList<Mi3BuddyMember> mBuddyMemberListData = null;
    private LayoutInflater mInflater;

    public AdapterSearchUser(Context lContext, ArrayList<Mi3BuddyMember> lBuddyMemberList) {
        mContext = lContext;
        mInflater = (LayoutInflater) lContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBuddyMemberListData = lBuddyMemberList;
    }

    @Override
    public int getCount() {
        // Counts rows straight from the shared list, so the activity must notify the adapter after
        // changing that list.
        return mBuddyMemberListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mBuddyMemberListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id refers to a different member once the list is
        // cleared and refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchUserViewHolder lHolder;

        // Inflation, font setup and view lookups happen once per new row; recycled rows skip them.
        if (convertView == null) { // if it's not recycled, initialize some
            // attributes
            convertView = mInflater.inflate(R.layout.list_row_tab_group_search, null);
            Mi3FontActivity.setGlobalFont(convertView);
            lHolder = new SearchUserViewHolder();
            lHolder.mImageIcon = (ImageView) convertView.findViewById(R.id.list_row_tab_group_search_image_icon);
            lHolder.mTextUserNameTop = (TextView) convertView.findViewById(R.id.list_row_tab_group_search_text_name_top);
            lHolder.mTextUserNameBottom = (TextView) convertView.findViewById(R.id.list_row_tab_group_search_text_name_bottom);
            lHolder.mImageAddToGroup = (ImageView) convertView.findViewById(R.id.list_row_tab_group_search_image_add_to_group);
            convertView.setTag(lHolder);
        } else {
            lHolder = (SearchUserViewHolder) convertView.getTag();
        }

        final Mi3BuddyMember lBuddyMember = mBuddyMemberListData.get(position);

        if (lBuddyMember != null) {
            // A fresh listener is attached on every bind, so a recycled icon opens the profile of
            // the member shown now, passing that member's user id as "user_id".
            lHolder.mImageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent lIntentProfile = new Intent(mContext, ActivityProfile.class);
                    lIntentProfile.putExtra("user_id", lBuddyMember.getUserId());
                    mContext.startActivity(lIntentProfile);
                }
            });
        }

        // The add icon carries the row's member as its tag; this adapter sets no click listener on
        // it.
        lHolder.mImageAddToGroup.setTag(lBuddyMember);
        lHolder.mTextUserNameTop.setText(lBuddyMember.getUserName());
        lHolder.mTextUserNameBottom.setText(lBuddyMember.getUserId());
        // Set visible on every bind, so a recycled row also shows the id line.
        lHolder.mTextUserNameBottom.setVisibility(View.VISIBLE);
        // 현재 이미지가 없으므로 default image 만 표시
        lHolder.mImageIcon.setBackgroundResource(R.drawable.profile_default);
        return convertView;
    }

    /**
     * Holds the four row views found at inflation, so rebinding doesn't call findViewById again.
     */
    public class SearchUserViewHolder {
        public ImageView mImageIcon = null;
        public TextView mTextUserNameTop = null;
        public TextView mTextUserNameBottom = null;
        public ImageView mImageAddToGroup = null;
    }
}
