/*
 * Supplies the cells of a chat background picker grid, showing either solid colors or pattern
 * images depending on the mode given at construction. getView inflates or recycles a cell and
 * sizes its image to a third of the screen width. It then fills the image from the static color or
 * pattern list of Mi3ChatBackground at the same position. Finally it reads the saved choice
 * through Mi3Shared to decide whether the check mark shows. The list passed in sets the cell count
 * and supplies the item only for positions past BGSize.
 */
package net.renvidor.android.view.tab.config.chatbackground;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3ChatBackground;
import net.renvidor.android.R;

public class AdapterColorBackground extends BaseAdapter
{
    /**
     * Used to reach the inflater, the display metrics and the saved background settings in
     * Mi3Shared.
     */
    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Its size is the number of grid cells; its entry for a cell is used only when the position
     * lies past BGSize.
     */
    private ArrayList<Mi3ChatBackground> mItem;

    /**
     * Read once from the application context; only widthPixels is used, to size cells.
     */
    private DisplayMetrics dm;

    /**
     * True shows the color list and the color selection, false the pattern list and the pattern
     * selection.
     */
    private boolean  mIsColor = false;

    /**
     * Caches a cell's child views in the cell's tag so recycled cells skip findViewById.
     */
    private class ViewHolder{

        RelativeLayout mLayout;

        ImageView	mImageCheck;

        ImageView	mImage;
    }

    public AdapterColorBackground(Context context,ArrayList<Mi3ChatBackground> item,boolean isColor) {

        this.mContext = context;

        this.mInflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mItem = item;

        this.dm = this.mContext.getApplicationContext().getResources().getDisplayMetrics();

        this.mIsColor = isColor;
    }

    @Override
    public int getCount()
    {
        return this.mItem.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        ViewHolder holder = null;

        // A fresh cell is inflated without a parent and gets its holder stored as the tag; a
        // recycled cell brings back its holder and the size already set on it.
        if(v == null)
        {
            v = mInflater.inflate(R.layout.background_grid_item, null);

            holder 					= new ViewHolder();

            holder.mLayout 			= (RelativeLayout)v.findViewById(R.id.background_grid_item_layout);

            holder.mImageCheck 		= (ImageView)v.findViewById(R.id.background_grid_item_image_check);

            holder.mImage 			= (ImageView)v.findViewById(R.id.background_grid_item_image);

            // Three cells per screen width: at 1080 pixels wide each image is a 360 by 360 square,
            // and integer division drops any remainder.
            int size                = this.dm.widthPixels / 3;

            holder.mImage.setLayoutParams(new RelativeLayout.LayoutParams(size, size));

            v.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)v.getTag();
        }

        Mi3ChatBackground bg = this.mItem.get(position);
        // Positions past BGSize for the mode get a zero color or no drawable. Other positions
        // replace bg with the item at the same index of the static list. That item's getResId is a
        // color value in color mode and a drawable id in pattern mode.
        if(this.mIsColor){
            if(position>Mi3ChatBackground.BGSize(mIsColor)){
                holder.mImage.setBackgroundColor(0x0000000);
            }else{
                bg = (Mi3ChatBackground) Mi3ChatBackground.getColorItemList().get(position);
                holder.mImage.setBackgroundColor(bg.getResId());
            }
        }else{
            if(position>Mi3ChatBackground.BGSize(mIsColor)){
                holder.mImage.setBackgroundResource(0);
            }else{
                bg = (Mi3ChatBackground) Mi3ChatBackground.getPatternItemList().get(position);
                holder.mImage.setBackgroundResource(bg.getResId());
            }
        }

        // show the check mark only on the currently selected background
        boolean isColorBackgroun = Mi3Shared.getIsColorBackgroun(this.mContext);
        // Kind 1 needs the color flag on and compares the saved color index with the position.
        // Kind 2 needs the flag off and compares the saved pattern index, so only one grid at a
        // time can show a check. Kind 0 hides it.
        switch(bg.isBackgroundKind(this.mContext))
        {
            case 1:
                int colorId = Mi3Shared.getChatBackgroundColor(this.mContext);
                if(isColorBackgroun && colorId==position){
                    holder.mImageCheck.setVisibility(View.VISIBLE);
                }else{
                    holder.mImageCheck.setVisibility(View.GONE);
                }
                break;

            case 2:

                int patternId = Mi3Shared.getChatBackground(this.mContext);
                if(!isColorBackgroun && patternId==position){
                    holder.mImageCheck.setVisibility(View.VISIBLE);
                }else{
                    holder.mImageCheck.setVisibility(View.GONE);
                }

                break;

            case 0:
                holder.mImageCheck.setVisibility(View.GONE);
                break;
        }

        return v;
    }
}
