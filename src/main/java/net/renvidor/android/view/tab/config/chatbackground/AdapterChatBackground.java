/*
 * Feeds the full background list, patterns followed by colors, into the list of
 * ActivityConfigChatBackground, one row per entry with a swatch, a name and a check mark. Rows are
 * recycled through a ViewHolder kept in the view tag. The check mark is recomputed from Mi3Shared
 * on every getView, so a notifyDataSetChanged after a stored change is enough to move it.
 */
package net.renvidor.android.view.tab.config.chatbackground;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3ChatBackground;
import net.renvidor.android.R;
import net.renvidor.android.view.Mi3FontActivity;

public class AdapterChatBackground extends BaseAdapter {
    private final static String mTag = "AdapterChatBackground" ;

    private Context mContext ;
    private LayoutInflater mInflater ;

    public AdapterChatBackground(Context context) {
        super() ;
        mContext = context ;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
    }

    @Override
    public int getCount() {
        return Mi3ChatBackground.getList().size() ;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the entry; callers that need the entry read
        // Mi3ChatBackground.getList().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null) {
            // Only new rows are inflated and given the global font; recycled rows keep both.
            convertView = mInflater.inflate(R.layout.list_row_tab_config_chatbackground, null) ;
            Mi3FontActivity.setGlobalFont(convertView);
            holder = new ViewHolder() ;
            holder.mLayout = (RelativeLayout)convertView.findViewById(R.id.list_row_tab_config_chatbackground_layout) ;
            holder.mImagePattern    = (ImageView)convertView.findViewById(R.id.list_row_tab_config_chatbackground_image_pattern) ;
            holder.mTextName        = (TextView)convertView.findViewById(R.id.list_row_tab_config_chatbackground_text_name) ;
            holder.mImageSelected   = (ImageView)convertView.findViewById(R.id.list_row_tab_config_chatbackground_image_select) ;
            convertView.setTag(holder) ;
        } else {
            holder = (ViewHolder) convertView.getTag() ;
        }

        Mi3ChatBackground chatBackground = (Mi3ChatBackground) Mi3ChatBackground.getList().get(position);
        // For color entries getResId holds a color value, otherwise a drawable resource. Both
        // branches replace the swatch, so a recycled row never keeps an old one.
        if(chatBackground.isColor()) {
            holder.mImagePattern.setBackgroundColor(chatBackground.getResId());
        } else {
            holder.mImagePattern.setBackgroundResource(chatBackground.getResId());
        }
        holder.mTextName.setText(chatBackground.getDesc()) ;

        // Holds the stored choice as a position in this list, where the patterns come before the
        // colors. A row is checked only when its kind is 1 or 2 and its position equals this value.
        // Kind 0 rows are always unchecked.
        int mChatBackground          = Mi3Shared.getIsColorBackgroun(mContext) ? Mi3ChatBackground.getPatternItemList().size() + Mi3Shared.getChatBackgroundColor(mContext) : Mi3Shared.getChatBackground(mContext.getApplicationContext())         ;
        Mi3Shared.getChatBackground(mContext) ;
        // For example, with 10 patterns and stored color 3 the value is 13, so only row 13 gets
        // the check, and only if its kind is 1 or 2. A kind outside 0 to 2 leaves a recycled row's
        // old check image.
        switch (chatBackground.isBackgroundKind(mContext)) {
            case 0 :
                holder.mImageSelected.setBackgroundResource(R.drawable.checkbtn_off);
                break;
            case 1 :
            case 2 :
                    if(mChatBackground == position)
                        holder.mImageSelected.setBackgroundResource(R.drawable.checkbtn_on);
                    else
                        holder.mImageSelected.setBackgroundResource(R.drawable.checkbtn_off);
                break;
        }
        return convertView ;
    }

    /**
     * Caches the row's views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        ImageView mImagePattern = null ;
        RelativeLayout mLayout  ;
        TextView mTextName = null ;
        ImageView mImageSelected = null ;
    }
}
