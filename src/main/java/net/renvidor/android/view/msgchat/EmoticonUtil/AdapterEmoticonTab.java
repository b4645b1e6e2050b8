/*
 * Feeds a fixed strip of three emoticon category tabs to an AdapterView. Each tab's icon is picked
 * from its position alone. The tab equal to the stored selection index gets a lighter background.
 */
package net.renvidor.android.view.msgchat.EmoticonUtil;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import net.renvidor.android.R;

public class AdapterEmoticonTab extends BaseAdapter {

    /**
     * Must match the three cases in getView's switch, since positions beyond them would get no
     * icon.
     */
    private static final int EMOTICON_TAB_COUNT = 3;

    private Context mContext;
    /**
     * Index of the highlighted tab. selectionItem sets it and calls notifyDataSetChanged so every
     * tab redraws with the right shade.
     */
    private int selection = 0;

    public AdapterEmoticonTab(Context context) {
        this.mContext = context;
    }

    public void selectionItem(int position){

        selection = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return EMOTICON_TAB_COUNT;
    }

    /**
     * Tabs have no backing data objects; getView works from the position alone.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }


    /**
     * Cached in the row's tag so a recycled view skips findViewById.
     */
    private class ViewHolder {
        public ImageView mImageEmoticon = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holderView = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_msgchat_emoticon_tab, null);
            holderView = new ViewHolder();
            holderView.mImageEmoticon = (ImageView) convertView.findViewById(R.id.list_row_msgchat_emoticon_list_image_emoticon);

            convertView.setTag(holderView);
        } else {
            holderView = (ViewHolder) convertView.getTag();
        }

        // Both branches set a colour, so a recycled view never keeps a stale highlight; for
        // example, after selectionItem(2), tab 2 gets #EEEEEE and tabs 0 and 1 get #E0E0E0.
        if(selection == position){
            convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }else{
            convertView.setBackgroundColor(Color.parseColor("#E0E0E0"));
        }

        switch (position){
            case 0:
                holderView.mImageEmoticon.setBackgroundResource(R.drawable.imo_btn_dark);
                break;
            case 1:
                holderView.mImageEmoticon.setBackgroundResource(R.drawable.emoticon_tab_stockman);
                break;
            case 2:
                holderView.mImageEmoticon.setBackgroundResource(R.drawable.emoticon_tab_baksuni);
                break;
        }

        return convertView;
    }
}
