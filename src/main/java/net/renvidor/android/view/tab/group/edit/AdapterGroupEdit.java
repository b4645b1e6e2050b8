/*
 * Feeds the group edit ListView with rows that show a group's name next to rename and delete
 * buttons. It reads the caller's list directly, so the row count and contents follow whatever the
 * activity has put into that list by the time it calls notifyDataSetChanged. A button tap is
 * reported to the GroupEditListener with the row position taken from the button's tag.
 */
package net.renvidor.android.view.tab.group.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.R;
import net.renvidor.android.view.Mi3FontActivity;

public class AdapterGroupEdit extends BaseAdapter {

    private static final String mTag = AdapterGroupEdit.class.getSimpleName();

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * This is the caller's list object itself, not a copy, so getCount and getView reflect every
     * change the activity makes to it.
     */
    private List<Mi3BuddyGroup> mBuddyGroupList = null;
    private GroupEditListener mGroupEditListener = null;

    /**
     * Holds a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder {
        public TextView mTextName;
        public RelativeLayout mLayoutRename;
        public RelativeLayout mLayoutDelete;
    }

    public AdapterGroupEdit(Context aContext, List<Mi3BuddyGroup> aBuddyGroupList, GroupEditListener aOnClickListener) {
        mContext = aContext;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBuddyGroupList = aBuddyGroupList;
        mGroupEditListener = aOnClickListener;
    }

    @Override
    public int getCount() {
        return mBuddyGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int aPosition, View aConvertView, ViewGroup aParent) {

        View lRowView = null;
        ViewHolder lViewHolder = null;

        // A new row is inflated only when there is no recycled view to reuse; its click listeners
        // are attached once here and read the position at click time.
        if (aConvertView == null) {
            lRowView = mInflater.inflate(R.layout.list_row_tab_group_edit, null);
            Mi3FontActivity.setGlobalFont(lRowView);

            lViewHolder = new ViewHolder();
            lViewHolder.mTextName           = (TextView)lRowView.findViewById(R.id.list_row_tab_group_edit_text_name);
            lViewHolder.mLayoutRename       = (RelativeLayout)lRowView.findViewById(R.id.list_row_tab_group_edit_layout_group_rename);
            lViewHolder.mLayoutRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set on each getView, so a recycled row
                    // reports its current position; for example, a row first built for position 0
                    // and reused for position 7 reports 7.
                    int lPosition = (int)v.getTag();
                    mGroupEditListener.onClickGroupRename(lPosition);
                }
            });
            lViewHolder.mLayoutDelete       = (RelativeLayout)lRowView.findViewById(R.id.list_row_tab_group_edit_layout_group_delete);
            lViewHolder.mLayoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int lPosition = (int)v.getTag();
                    mGroupEditListener.onClickGroupDelete(lPosition);
                }
            });

            lRowView.setTag(lViewHolder);

        } else {
            lRowView = aConvertView;
            lViewHolder = (ViewHolder)lRowView.getTag();
        }

        // The tags are refreshed on every bind, not just at inflation, because a recycled row now
        // shows a different position.
        lViewHolder.mLayoutRename.setTag(Integer.valueOf(aPosition));
        lViewHolder.mLayoutDelete.setTag(Integer.valueOf(aPosition));

        Mi3BuddyGroup lBuddyGroup = mBuddyGroupList.get(aPosition);
        lViewHolder.mTextName.setText(lBuddyGroup.getGroupName());

        // Both buttons are made visible again first, because a recycled row may have had them
        // hidden while it showed the default group.
        lViewHolder.mLayoutRename.setVisibility(View.VISIBLE);
        lViewHolder.mLayoutDelete.setVisibility(View.VISIBLE);

        // 기본그룹은 수정, 삭제 항목을 숨김
        if (lBuddyGroup.getGroupName().equalsIgnoreCase("기본그룹")) {
            lViewHolder.mLayoutRename.setVisibility(View.GONE);
            lViewHolder.mLayoutDelete.setVisibility(View.GONE);
        }

        return lRowView;
    }
}
