/*
 * Binds each conversation in a caller-owned list to a recycled row. For each row it looks up the
 * partner in the member buffer, builds the shown name from alias or display name, colours any
 * search match, chooses the group icon or a profile picture, and fills in the last message, the
 * time and the unread count. Search mode is switched by the two setters: while their maps are
 * non-null, entries keyed by the box uid colour the name or replace the second line. Rows are
 * reused through a ViewHolder kept in the view tag, so each view that binding may change is reset
 * first.
 */
package net.renvidor.android.view.tab.msgbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Time;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonStickerHelper;

/**
 * Rows of the conversation list (list_row_tab_msgbox): picture or member count, name, last
 * message, time and unread count. The list is the caller's own, changed in place by the caller.
 * While searching, the caller hands in the match ranges by message box uid.
 */
public class AdapterMsgBox extends BaseAdapter {

    private final Activity mActivity;
    private final LayoutInflater mInflater;
    private final ArrayList<Mi3MsgBox> mMsgBoxList;
    private final String mMyUserId;

    /** uid -> {start, length} of the match in the shown name; null when not searching. */
    private HashMap<Integer, ArrayList<Integer>> mSearchTextColor = null;
    /** uid -> member names with the matches coloured; shown in place of the last message. */
    private HashMap<Integer, SpannableStringBuilder> mSearchSubTextColor = null;

    public AdapterMsgBox(Activity activity, ArrayList<Mi3MsgBox> msgBoxList) {
        mActivity = activity;
        // The inflater comes from the activity, so rows inflate with the activity's theme.
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMsgBoxList = msgBoxList;
        // Read once here, so the own-id check in getView uses the id stored when the adapter was
        // built.
        mMyUserId = Mi3Shared.getUserId(activity);
    }

    /**
     * Replaces the map wholesale; passing null turns name colouring off from the next bind on.
     */
    public void setSearchTextColor(HashMap<Integer, ArrayList<Integer>> searchTextColor) {
        mSearchTextColor = searchTextColor;
    }

    /**
     * Null here makes the second line fall back to the last message or sticker.
     */
    public void setSearchSubTextColor(HashMap<Integer, SpannableStringBuilder> searchSubTextColor) {
        mSearchSubTextColor = searchSubTextColor;
    }

    @Override
    public int getCount() {
        // Read live from the shared list, so in-place changes by the caller show up on the next
        // refresh.
        return mMsgBoxList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgBoxList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id.
        return position;
    }

    /**
     * Holds the row's views so that findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        ImageView mImageIcon;
        ImageView mImageOverIcon;
        TextView mTextIcon;
        TextView mTextName;
        TextView mTextMsg;
        ImageView mImageSticker;
        TextView mTextTime;
        TextView mTextNew;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_row_tab_msgbox, parent, false);
            // The font is applied only to freshly inflated rows; recycled rows keep it.
            Mi3FontActivity.setGlobalFont(convertView);
            holder = new ViewHolder();
            holder.mImageIcon = (ImageView) convertView.findViewById(R.id.list_row_tab_msgbox_image_icon_on);
            holder.mImageOverIcon = (ImageView) convertView.findViewById(R.id.list_row_tab_msgbox_image_icon_me);
            holder.mTextIcon = (TextView) convertView.findViewById(R.id.list_row_tab_msgbox_text_icon);
            holder.mTextName = (TextView) convertView.findViewById(R.id.list_row_tab_msgbox_text_name);
            holder.mTextMsg = (TextView) convertView.findViewById(R.id.list_row_tab_msgbox_text_msg);
            holder.mImageSticker = (ImageView) convertView.findViewById(R.id.list_row_tab_msgbox_image_sticker);
            holder.mTextTime = (TextView) convertView.findViewById(R.id.list_row_tab_msgbox_text_time);
            holder.mTextNew = (TextView) convertView.findViewById(R.id.list_row_tab_msgbox_text_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Mi3MsgBox lMsgBox = mMsgBoxList.get(position);
        // Null when the target id is not in the buffer; every later use of lMember checks for
        // that.
        Mi3BuddyMember lMember = Mi3BufferMember.getMember().getUserMember(lMsgBox.getTargetId());

        // Recycled rows are reset first.
        holder.mImageIcon.setImageBitmap(null);
        // Resource 0 removes the group or default background a recycled row may still carry.
        holder.mImageIcon.setBackgroundResource(0);
        // Back to no border, so a previous row's me or offline mark does not carry over.
        holder.mImageOverIcon.setImageResource(R.drawable.profile_border_none);
        holder.mTextIcon.setText("");
        holder.mTextIcon.setVisibility(View.GONE);
        // The sticker branch hides the message text, so both are restored to the text-only state
        // here.
        holder.mImageSticker.setVisibility(View.GONE);
        holder.mTextMsg.setVisibility(View.VISIBLE);

        // The shown name is built as FragmentMsgBox.SearchMsgBox builds it, so that the match
        // ranges it hands in fall on the same text.
        String lTargetDisplay;
        // For a one-to-one chat with a known member, the member's current display name wins over
        // the stored target name.
        if (lMsgBox.isGroupChat() == false && lMember != null) lTargetDisplay = lMember.getDisplay();
        else lTargetDisplay = lMsgBox.getTargetDisplayName();
        String lAlias = lMsgBox.getAlias();
        // An alias that is null or empty falls back to the target name; any other alias is shown
        // as is.
        String lName = (lAlias == null || lAlias.equalsIgnoreCase("")) ? lTargetDisplay : lAlias;

        SpannableStringBuilder lNameText = new SpannableStringBuilder(lName);
        ArrayList<Integer> lMatch = (mSearchTextColor != null) ? mSearchTextColor.get(lMsgBox.getUId()) : null;
        // Example: for the name "Team Alpha" (length 10), {5, 3} gives start 5 and end 8 and
        // colours "Alp". A range such as {8, 4} ends at 12, past the length, and is skipped rather
        // than letting setSpan throw.
        if (lMatch != null && lMatch.size() >= 2) {
            int lStart = lMatch.get(0);
            int lEnd = lStart + lMatch.get(1);
            if (lStart >= 0 && lEnd <= lNameText.length() && lStart < lEnd)
                lNameText.setSpan(new ForegroundColorSpan(Color.rgb(255, 102, 0)), lStart, lEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.mTextName.setText(lNameText);

        // Picture: rooms with several members or a group target show the group icon with the
        // member count in the box colour; a one-to-one room shows the partner's picture.
        if (lMsgBox.isGroupChat() || lMsgBox.getTargetSize() > 1 || lMsgBox.getTargetId().startsWith("#")) {
            holder.mImageIcon.setBackgroundResource(R.drawable.icon_group_chat);
            holder.mTextIcon.setVisibility(View.VISIBLE);
            // The badge shows getMemberSize, not the target size used in the test above.
            holder.mTextIcon.setText(Integer.toString(lMsgBox.getMemberSize()));
            try {
                // parseColor throws on a malformed or null string; the exception is caught, so the
                // count still shows.
                holder.mTextIcon.setTextColor(Color.parseColor(lMsgBox.getBoxColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            byte[] lBmp = null;
            try {
                // Any exception from the profile lookup is caught, so the row binds with the
                // default picture instead.
                if (lMember != null) lBmp = lMember.getProfileImage(mActivity, holder.mImageIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // lBmp can only be non-null when lMember was non-null, so lMember is not null on the
            // right side.
            if (lBmp != null && lMember.getBitmapCircle() != null) {
                holder.mImageIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.mImageIcon.setImageBitmap(lMember.getBitmapCircle());
            } else {
                holder.mImageIcon.setBackgroundResource(R.drawable.profile_default);
            }
            // The own-id check comes first, so the me mark takes precedence over the offline mark.
            if (lMsgBox.getTargetId().equalsIgnoreCase(mMyUserId)) {
                holder.mImageOverIcon.setImageResource(R.drawable.icon_me);
            } else if (lMember != null && lMember.isOffline()) {
                holder.mImageOverIcon.setImageResource(R.drawable.profile_login_out_icon);
            }
        }

        // Second line: the matching member names while searching, else the last message. A
        // sticker message shows the sticker picture instead of its tag text.
        SpannableStringBuilder lSub = (mSearchSubTextColor != null) ? mSearchSubTextColor.get(lMsgBox.getUId()) : null;
        // A null message becomes "", so the sticker lookup and setText always get a string.
        String lDisplayMsg = (lMsgBox.getDisplayMsg() != null) ? lMsgBox.getDisplayMsg() : "";
        int lSticker = Mi3EmoticonStickerHelper.getStickerRes(lDisplayMsg);
        // Order of precedence: search member names, then a sticker, then the plain message; during
        // a search a sticker message still shows the names.
        if (lSub != null) {
            holder.mTextMsg.setText(lSub);
        } else if (lSticker > 0) {
            holder.mTextMsg.setVisibility(View.GONE);
            holder.mImageSticker.setImageResource(lSticker);
            holder.mImageSticker.setVisibility(View.VISIBLE);
        } else {
            holder.mTextMsg.setText(lDisplayMsg);
        }

        // A null or empty time string gives an empty label; the null check after strToDate covers
        // text that does not convert.
        Date lTime = (lMsgBox.getLastTime() != null && lMsgBox.getLastTime().length() > 0) ? Mi3Time.strToDate(lMsgBox.getLastTime()) : null;
        holder.mTextTime.setText((lTime != null) ? Mi3Time.dateToStrSmart(lTime) : "");

        // The count is queried from the database on every bind, so scrolling repeats the query for
        // each row shown.
        int lUnread = Mi3Data.get().getDatabase().countMsgUnConfirm(lMsgBox.getUId());
        if (lUnread > 0) {
            holder.mTextNew.setText(Integer.toString(lUnread));
            holder.mTextNew.setVisibility(View.VISIBLE);
        } else {
            holder.mTextNew.setVisibility(View.GONE);
        }

        return convertView;
    }
}
