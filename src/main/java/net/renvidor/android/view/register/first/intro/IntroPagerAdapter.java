/*
 * Supplies the intro carousel pages by inflating one layout per position. It maps each position
 * onto the image list modulo its size and reports Integer.MAX_VALUE as the count, so the pager can
 * keep scrolling forward. Text and image sizes are adjusted from the display diagonal that the
 * activity passes in, and fixed texts are chosen by page index.
 */
package net.renvidor.android.view.register.first.intro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.renvidor.android.R;

public class IntroPagerAdapter extends PagerAdapter {

    private ArrayList<Integer> mItems;
    private LayoutInflater mInflater;
    private int mCount;
    private Context mCon;
    private double mDisplayInchSize;

    public IntroPagerAdapter(Context context, ArrayList<Integer> item, double displayInchSize) {
        mCon = context;
        mItems = item;
        // The item list must not be empty, since instantiateItem divides positions by this count.
        mCount = item.size();
        mInflater = (LayoutInflater) mCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDisplayInchSize = displayInchSize;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View view = mInflater.inflate(R.layout.intro_pager_layout, null);

        // Reduces the raw pager position to an image index. For example, position 7 with three
        // images shows page 1.
        int tempPos = position % mCount;
        TextView title = (TextView) view.findViewById(R.id.activity_intro_pager_layout_title);
        TextView subtitle = (TextView) view.findViewById(R.id.activity_intro_pager_layout_subtitle);
        ImageView image = (ImageView) view.findViewById(R.id.activity_intro_pager_layout_image);
        TextView text = (TextView) view.findViewById(R.id.activity_intro_pager_layout_text);
        text.setTextColor(Color.rgb(73, 73, 73));

        // Only the 3.5 to 4.5 inch and 5.6 to 7.2 inch ranges change sizes. Every other diagonal,
        // including exactly 2.6, keeps the layout defaults. A 4.59 inch screen therefore keeps the
        // defaults.
        if ((mDisplayInchSize < 2.6) || (mDisplayInchSize > 2.6 && mDisplayInchSize < 3.5)) {
            ;
        } else if (mDisplayInchSize >= 3.5 && mDisplayInchSize < 4.5) {
            // TextView.setTextSize with one argument uses sp units. The image size set below is in
            // raw pixels.
            title.setTextSize(15);
            subtitle.setTextSize(13);
            text.setTextSize(8);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            params.width = 100;
            params.height = 100;
            params.gravity = Gravity.CENTER;
            image.setLayoutParams(params);
        } else if (((mDisplayInchSize >= 4.5) && (mDisplayInchSize < 5.2))
            || ((mDisplayInchSize >= 5.2) && (mDisplayInchSize < 5.6))) {
            ;
        } else if (mDisplayInchSize >= 5.6 && mDisplayInchSize < 7.2) {
            title.setTextSize(25);
            subtitle.setTextSize(18);
            text.setTextSize(14);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
            params.width = 170;
            params.height = 170;
            params.gravity = Gravity.CENTER;
            image.setLayoutParams(params);
        } else {
            ;
        }

        // Only indices 0 to 2 have texts. Any further images would keep the layout's default
        // texts.
        switch (tempPos) {
            case 0:
                title.setText("미스리 전화번호 연동");
                subtitle.setText("(전화번호 회원 전용)");
                SpannableString ss = new SpannableString("친구들을 자동으로\n등록");
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                text.setText(TextUtils.concat("미스리를 사용하는  ", ss, "하여 보다 편리해진 \n미스리 메신저를 만나 보세요!"));
                break;
            case 1:
                title.setText("미스리 시세 연동 서비스");
                // INVISIBLE keeps the subtitle's space, so the page layout does not shift between
                // pages.
                subtitle.setVisibility(View.INVISIBLE);
                ss = new SpannableString("실시간으로\n시세 확인");
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                text.setText(TextUtils.concat("이제 ", ss, "이 가능 합니다."));
                break;
            case 2:
                title.setText("미스리 모바일 대화방");
                subtitle.setVisibility(View.INVISIBLE);
                ss = new SpannableString("미스리 모바일 대화방 출시!!");
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                text.setText(TextUtils.concat("언제 어디서나 들을 수 있는 실시간 방송!!\n미스리 ", ss));
                break;
        }
        // The image uses the same reduced index as the texts.
        image.setImageResource(mItems.get(tempPos));

        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object view) {
        ((ViewPager) container).removeView((View) view);
    }

    @Override
    public int getCount() {
        // Reports an effectively endless page count. Positions are mapped back to real pages by
        // the modulo in instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View pager, Object obj) {
        // instantiateItem returns the inflated view itself as the key, so an identity check
        // matches page and object.
        return pager == obj;
    }
}
