/*
 * A popup window holding four pagers for files, emoticons, stock and bak, each backed by its own
 * Mi3ChatKeyboardAdapter built from Mi3KeyboardData lists and sharing one click interface.
 * onVisiblePager hides all four pagers, shows the chosen one, binds the circle indicator to it at
 * page 0, updates the tab selection and shows the popup at the bottom. A horizontal tab list
 * switches among the three non-file pagers. The file pager hides that list. The two setDataChange
 * methods swap the file pager's data between two lists.
 */
package net.renvidor.android.view.msgchat.KeyboardUtil;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import net.renvidor.android.R;
import net.renvidor.android.view.HorizontalListView;
import net.renvidor.android.view.msgchat.EmoticonUtil.AdapterEmoticonTab;
import net.renvidor.android.view.msgchat.KeyboardUtil.KeyboardAdapter.Mi3ChatKeyboardAdapter;
import net.renvidor.android.view.msgchat.KeyboardUtil.KeyboardAdapter.Mi3KeyboardData;

public class Mi3ChatKeyboard extends PopupWindow {

    private View mView;

    private ViewPager onFilePage;
    private ViewPager onEmoPage;
    private ViewPager onStockman;
    private ViewPager onBak;

    private HorizontalListView mListViewEmoticonTab;
    private AdapterEmoticonTab mAdapterEmoticonTab;

    private Mi3ChatKeyboardInterface mInterface;

    private CirclePageIndicator mIndicator;

    public enum pagerType {K_FILE, K_EMO, K_STOCK, K_BAK}

    public Mi3ChatKeyboard(Activity activity, int w, int h, Mi3ChatKeyboardInterface inter) {
        super(w, h);

        mView = activity.getLayoutInflater().inflate(R.layout.imoticon_pop, null);
        setContentView(mView);

        mIndicator = mView.findViewById(R.id.oommgg44);
        mIndicator.setPageColor(Color.RED);
        mIndicator.setFillColor(Color.BLUE);
        mIndicator.setStrokeColor(Color.BLACK);

        onFilePage = mView.findViewById(R.id.keyboard_file_pager);
        onEmoPage = mView.findViewById(R.id.keyboard_emo_pager);
        onStockman = mView.findViewById(R.id.keyboard_stock_pager);
        onBak = mView.findViewById(R.id.keyboard_bak_pager);

        mListViewEmoticonTab = mView.findViewById(R.id.emoticons_kind_list);
        mAdapterEmoticonTab = new AdapterEmoticonTab(activity);
        mListViewEmoticonTab.setAdapter(mAdapterEmoticonTab);

        mListViewEmoticonTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Tab positions 0, 1 and 2 map to emoticon, stock and bak, matching the indices
                // passed to selectionItem in onVisiblePager. Any other position is ignored.
                switch (pos) {
                    case 0:
                        onVisiblePager(pagerType.K_EMO);
                        break;
                    case 1:
                        onVisiblePager(pagerType.K_STOCK);
                        break;
                    case 2:
                        onVisiblePager(pagerType.K_BAK);
                        break;
                }
            }
        });

        mInterface = inter;
        // Every pager gets its own adapter, so each list is split into its own eight-slot pages.
        onFilePage.setAdapter(new Mi3ChatKeyboardAdapter(Mi3KeyboardData.get().getKeyboardfile(), mInterface));
        onEmoPage.setAdapter(new Mi3ChatKeyboardAdapter(Mi3KeyboardData.get().getEmo_nomal(), mInterface));
        onStockman.setAdapter(new Mi3ChatKeyboardAdapter(Mi3KeyboardData.get().getSt_stockman(), mInterface));
        onBak.setAdapter(new Mi3ChatKeyboardAdapter(Mi3KeyboardData.get().getBig_emo_bak(), mInterface));
    }

    public void setDataChange_NonShake(){
        if(onFilePage != null) {
            // Setting a new adapter, instead of changing data in place, makes the pager rebuild
            // its pages from the other file list.
            onFilePage.setAdapter(new Mi3ChatKeyboardAdapter(Mi3KeyboardData.get().getKeyboardfile_NonShake(), mInterface));
        }
    }

    public void setDataChange_Shake(){
        if(onFilePage != null) {
            onFilePage.setAdapter(new Mi3ChatKeyboardAdapter(Mi3KeyboardData.get().getKeyboardfile(), mInterface));
        }
    }

    public void reset() {
        // Selects the first tab, the same tab that K_EMO selects.
        mAdapterEmoticonTab.selectionItem(0);
    }

    public void onVisiblePager(pagerType type) {

        ViewPager target = null;

        // All pagers are hidden first so that only the target shows afterward. The tab list is
        // shown by default and hidden again only for K_FILE.
        onFilePage.setVisibility(View.GONE);
        onEmoPage.setVisibility(View.GONE);
        onStockman.setVisibility(View.GONE);
        onBak.setVisibility(View.GONE);
        mListViewEmoticonTab.setVisibility(View.VISIBLE);

        // Every enum value sets target, so target is non-null below. A null type makes the switch
        // itself throw NullPointerException.
        switch (type) {
            case K_FILE:
                target = onFilePage;
                reset();
                mListViewEmoticonTab.setVisibility(View.GONE);
                break;
            case K_EMO:
                target = onEmoPage;
                mAdapterEmoticonTab.selectionItem(0);
                break;
            case K_STOCK:
                target = onStockman;
                mAdapterEmoticonTab.selectionItem(1);
                break;
            case K_BAK:
                target = onBak;
                mAdapterEmoticonTab.selectionItem(2);
                break;
        }

        target.setVisibility(View.VISIBLE);
        // Rebinding the indicator on each call, then resetting both the pager and the indicator to
        // page 0, keeps the dots in step with the pager now shown.
        mIndicator.setViewPager(target);
        target.setCurrentItem(0);
        mIndicator.onPageSelected(0);

        // Shown at the bottom of the window that holds mView, with no offset.
        showAtLocation(mView, Gravity.BOTTOM,
                0, 0);

    }
}
