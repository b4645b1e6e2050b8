/*
 * Turns a flat list of keyboard items into pager pages of eight slots each, binding each item's
 * image, size and title to one slot and routing slot clicks to the shared keyboard interface. Each
 * item's id picks the page it appears on and its position picks the slot on that page. Every page
 * build scans the whole list. Views added in instantiateItem are the page keys, which is what lets
 * isViewFromObject compare by identity and destroyItem remove the same view.
 */
package net.renvidor.android.view.msgchat.KeyboardUtil.KeyboardAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.view.msgchat.KeyboardUtil.Mi3ChatKeyboard;
import net.renvidor.android.view.msgchat.KeyboardUtil.Mi3ChatKeyboardInterface;

public class Mi3ChatKeyboardAdapter extends PagerAdapter {

    /**
     * The initial 1 is always replaced in the constructor.
     */
    int count = 1;

    private ArrayList<Mi3KeyboardItem> mData;
    private Mi3ChatKeyboardInterface mKeyboardInterface;

    public Mi3ChatKeyboardAdapter(ArrayList<Mi3KeyboardItem> data_, Mi3ChatKeyboardInterface inter) {
        mData = data_;
        // Eight slots per page, rounded up: 17 items gives 17 / 8.0 = 2.125, so 3 pages, and an
        // empty list gives 0 pages. The list must not be null.
        count = (int) Math.ceil(mData.size() / 8.0);
        mKeyboardInterface = inter;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the very view it adds to the container.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = LayoutInflater.from(container.getContext());

        // Inflated unattached so the result is the LinearLayout itself and can be added explicitly
        // below. With attach set to true, inflate would return the container instead and this cast
        // would fail.
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.keyboard_file_layout, container, false);

        // Three parallel lists indexed 0 to 7 by slot, so slot i is txtViews[i], imgViews[i] and
        // linViews[i]. An item position outside 0 to 7 makes the get calls below throw
        // IndexOutOfBoundsException.
        ArrayList<TextView> txtViews = new ArrayList<>();
        ArrayList<ImageView> imgViews = new ArrayList<>();
        ArrayList<LinearLayout> linViews = new ArrayList<>();

        TextView txtView1 = layout.findViewById(R.id.keyboard_file_title_1);
        TextView txtView2 = layout.findViewById(R.id.keyboard_file_title_2);
        TextView txtView3 = layout.findViewById(R.id.keyboard_file_title_3);
        TextView txtView4 = layout.findViewById(R.id.keyboard_file_title_4);
        TextView txtView5 = layout.findViewById(R.id.keyboard_file_title_5);
        TextView txtView6 = layout.findViewById(R.id.keyboard_file_title_6);
        TextView txtView7 = layout.findViewById(R.id.keyboard_file_title_7);
        TextView txtView8 = layout.findViewById(R.id.keyboard_file_title_8);

        ImageView imageView1 = layout.findViewById(R.id.keyboard_file_image_1);
        ImageView imageView2 = layout.findViewById(R.id.keyboard_file_image_2);
        ImageView imageView3 = layout.findViewById(R.id.keyboard_file_image_3);
        ImageView imageView4 = layout.findViewById(R.id.keyboard_file_image_4);
        ImageView imageView5 = layout.findViewById(R.id.keyboard_file_image_5);
        ImageView imageView6 = layout.findViewById(R.id.keyboard_file_image_6);
        ImageView imageView7 = layout.findViewById(R.id.keyboard_file_image_7);
        ImageView imageView8 = layout.findViewById(R.id.keyboard_file_image_8);

        LinearLayout layoutView1 = layout.findViewById(R.id.keyboard_file_layout_1);
        LinearLayout layoutView2 = layout.findViewById(R.id.keyboard_file_layout_2);
        LinearLayout layoutView3 = layout.findViewById(R.id.keyboard_file_layout_3);
        LinearLayout layoutView4 = layout.findViewById(R.id.keyboard_file_layout_4);
        LinearLayout layoutView5 = layout.findViewById(R.id.keyboard_file_layout_5);
        LinearLayout layoutView6 = layout.findViewById(R.id.keyboard_file_layout_6);
        LinearLayout layoutView7 = layout.findViewById(R.id.keyboard_file_layout_7);
        LinearLayout layoutView8 = layout.findViewById(R.id.keyboard_file_layout_8);

        txtViews.add(txtView1);
        txtViews.add(txtView2);
        txtViews.add(txtView3);
        txtViews.add(txtView4);
        txtViews.add(txtView5);
        txtViews.add(txtView6);
        txtViews.add(txtView7);
        txtViews.add(txtView8);

        imgViews.add(imageView1);
        imgViews.add(imageView2);
        imgViews.add(imageView3);
        imgViews.add(imageView4);
        imgViews.add(imageView5);
        imgViews.add(imageView6);
        imgViews.add(imageView7);
        imgViews.add(imageView8);

        linViews.add(layoutView1);
        linViews.add(layoutView2);
        linViews.add(layoutView3);
        linViews.add(layoutView4);
        linViews.add(layoutView5);
        linViews.add(layoutView6);
        linViews.add(layoutView7);
        linViews.add(layoutView8);

        // The final loop variable is captured by the click listener, so each slot dispatches for
        // its own item.
        for (final Mi3KeyboardItem data : mData) {

            // Only items whose id equals this page index are placed here. Slots that no item names
            // are left as inflated.
            if (data.id == position) {


                // File items use a 45dp image and show their title. An empty title makes the whole
                // slot INVISIBLE, which keeps its space in the row. A null title would throw
                // NullPointerException at equals.
                if(data.type == Mi3ChatKeyboard.pagerType.K_FILE) {
                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) imgViews.get(data.position).getLayoutParams();
                    l.width = Mi3Image.dpToPx(45);
                    l.height = Mi3Image.dpToPx(45);

                    imgViews.get(data.position).setLayoutParams(l);

                    if (data.title.equals(""))
                        linViews.get(data.position).setVisibility(View.INVISIBLE);
                    else {
                        txtViews.get(data.position).setText(data.title);
                        txtViews.get(data.position).setVisibility(View.VISIBLE);
                    }

                }else if(data.type == Mi3ChatKeyboard.pagerType.K_STOCK || data.type == Mi3ChatKeyboard.pagerType.K_BAK){
                    // Stock and bak items get a larger 60dp image and no title.
                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) imgViews.get(data.position).getLayoutParams();
                    l.width = Mi3Image.dpToPx(60);
                    l.height = Mi3Image.dpToPx(60);
                    imgViews.get(data.position).setLayoutParams(l);

                }else {
                    // Any remaining type, here the emoticons, gets a 40dp image.
                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) imgViews.get(data.position).getLayoutParams();
                    l.width = Mi3Image.dpToPx(40);
                    l.height = Mi3Image.dpToPx(40);
                    imgViews.get(data.position).setLayoutParams(l);
                }

                // The image is made visible for every matched item. A slot hidden above stays
                // hidden with it, because its parent is invisible.
                imgViews.get(data.position).setVisibility(View.VISIBLE);
                imgViews.get(data.position).setImageResource(data.res);

                // The listener sits on the whole slot container, so a tap anywhere in the slot
                // counts.
                linViews.get(data.position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // File clicks report the slot position, stock clicks report the title, and
                        // emoticon and bak clicks report the image resource. All four enum values
                        // are handled.
                        switch (data.type) {

                            case K_FILE:
                                mKeyboardInterface.onClickFileItem(data.position);
                                break;
                            case K_EMO:
                                mKeyboardInterface.onClickEmoItem(data.res, data.mMsgContent);
                                break;
                            case K_STOCK:
                                mKeyboardInterface.onClickStockItem(data.title, data.mMsgContent);
                                break;
                            case K_BAK:
                                mKeyboardInterface.onClickBakItem(data.res, data.mMsgContent);
                                break;
                        }
                    }
                });

            }
        }

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned as this page's key.
        container.removeView((View) object);
    }
}
