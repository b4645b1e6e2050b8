/*
 * Turns a list of blocked user ids into rows that show a profile image, a name and a manage
 * button. Each row looks up the id in Mi3BufferMember; a known member shows its display name and
 * image, while an unknown id shows the raw id and a default picture. The id list is the activity's
 * own list, so the activity's reloads and filters appear after it calls notifyDataSetChanged().
 * The manage listener comes from the activity and is told which row was tapped through the
 * position stored in the button's tag.
 */
package net.renvidor.android.view.tab.config.blacklist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.R;
import net.renvidor.android.view.Mi3FontActivity;

public class AdapterBlackList extends BaseAdapter {
    private static final String mTag = "AdapterBlackList";

    private Activity mContext = null;

    /**
     * Replaced in the constructor by the caller's list; this initial empty list is never used.
     */
    private ArrayList<String> mBlackListDataS = new ArrayList<String>();

    private LayoutInflater mInflater;

    private View.OnClickListener mOnClickManage = null;

    @Override
    public int getCount() {
        return mBlackListDataS.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the user id string at that position.
        return mBlackListDataS.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class BuddyMemberViewHolder {
        public ImageView mImageIcon = null;
        public TextView mTextNameTop = null;
        public TextView mTextNameBottom = null;
        public Button mButtonManage = null;
    }

    public AdapterBlackList(Activity context, ArrayList<String> aArrayList,
                            View.OnClickListener onClickManage) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOnClickManage = onClickManage;

        // Keeps the caller's list by reference, not a copy.
        mBlackListDataS = aArrayList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BuddyMemberViewHolder viewHolder;

        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = mInflater;
            rowView = inflater.inflate(R.layout.list_row_tab_config_black_list, null);
            Mi3FontActivity.setGlobalFont(rowView);

            viewHolder = new BuddyMemberViewHolder();

            viewHolder.mImageIcon = (ImageView) rowView.findViewById(R.id.list_row_tab_config_black_list_image_icon_on);
            viewHolder.mTextNameTop = (TextView) rowView.findViewById(R.id.list_row_tab_config_black_list_text_name_top);
            viewHolder.mTextNameBottom = (TextView) rowView.findViewById(R.id.list_row_tab_config_black_list_text_name_bottom);

            viewHolder.mButtonManage = (Button) rowView.findViewById(R.id.list_row_tab_config_black_list_button_manage);
            // The listener is attached only once, when the row is inflated, and is shared by all
            // rows; the row identity travels in the tag instead.
            viewHolder.mButtonManage.setOnClickListener(mOnClickManage);

            rowView.setTag(viewHolder);

        } else {
            viewHolder = (BuddyMemberViewHolder) rowView.getTag();
        }

        // Refreshed on every bind because recycled views show a different position each time.
        viewHolder.mButtonManage.setTag(position);

        Mi3BuddyMember member = Mi3BufferMember.getMember().getUserMember(mBlackListDataS.get(position));
        // Clears both the bitmap and the background so a recycled row does not show the previous
        // member's picture.
        viewHolder.mImageIcon.setImageBitmap(null);
        viewHolder.mImageIcon.setBackgroundResource(0);
        if (member != null) {
            // A non-null result with no circle bitmap leaves the icon blank, because both were
            // cleared above.
            if (member.getProfileImage(mContext, viewHolder.mImageIcon) != null) {
                if (member.getBitmapCircle() != null) {

                    viewHolder.mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    viewHolder.mImageIcon.setImageBitmap(member.getBitmapCircle());

                }
            } else {
                viewHolder.mImageIcon.setBackgroundResource(R.drawable.profile_default);
            }

            String strName = member.getDisplay();
            viewHolder.mTextNameTop.setText(strName);
            viewHolder.mTextNameBottom.setText(member.getUserId());

            // The second line is hidden when the display name equals the id, ignoring case. For
            // example, display "Kim" with id "kim" shows one line, while "Kim" with id "kim01"
            // shows both.
            if (strName.equalsIgnoreCase(member.getUserId())) {
                viewHolder.mTextNameBottom.setVisibility(View.GONE);
            } else {
                viewHolder.mTextNameBottom.setVisibility(View.VISIBLE);
            }
        } else {
            // Unknown members fall back to the raw id as the only visible text.
            String strName = mBlackListDataS.get(position);

            viewHolder.mImageIcon.setBackgroundResource(R.drawable.profile_default);
            viewHolder.mTextNameTop.setText(strName);
            viewHolder.mTextNameBottom.setVisibility(View.GONE);
        }

        return rowView;
    }
}
