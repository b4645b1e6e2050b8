/*
 * Lists every chat background, patterns and colors together, and saves the tapped one. onCreate
 * sets up the window and views, then initView attaches the back button, the AdapterChatBackground
 * and the tap listener. After each tap the adapter is refreshed. Because the adapter reads the
 * stored choice while drawing rows, the check mark then moves to the tapped row.
 */
package net.renvidor.android.view.tab.config.chatbackground;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;

import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3ChatBackground;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.view.Mi3FontActivity;

/**
 * List screen over the full background list. A tap clears any user image and stores the tapped row
 * as the chat background: a pattern or a color.
 */
public class ActivityConfigChatBackground extends Mi3FontActivity {
    @BindView(R.id.fragment_tab_config_list_chatbackground) ListView    mChatBackground ;
    @BindView(R.id.fragment_tab_config_chat_background_back)
    RelativeLayout mBack                    ;
    private AdapterChatBackground mAdapterChatBackground = null ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE) ;

        setContentView(R.layout.fragment_config_chat_background) ;
        // Binds after setContentView so the ids resolve in the inflated layout; initView relies on
        // these fields.
        ButterKnife.bind(this) ;

        initView() ;
    }

    private void initView() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed() ;
            }
        });

        mAdapterChatBackground = new AdapterChatBackground(this) ;
        mChatBackground.setAdapter(mAdapterChatBackground);

        mChatBackground.setOnItemClickListener(mOnListItemClick);
    }

    private AdapterView.OnItemClickListener mOnListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // A failure here is only printed, so the new choice below is still stored.
                Mi3Image.setBackgroundImage(getApplicationContext(),null);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The list holds the patterns, then the colors: each is stored as its place in its own kind.
            int patterns = Mi3ChatBackground.getPatternItemList().size();
            // For example, with 10 patterns, position 9 stores pattern 9 and position 12 stores
            // color 2.
            if (position < patterns) {
                Mi3Shared.setChatBackground(ActivityConfigChatBackground.this, position);
            } else {
                Mi3Shared.setChatBackgroundColor(ActivityConfigChatBackground.this, position - patterns);
            }
            mAdapterChatBackground.notifyDataSetChanged() ;
        }
    } ;


    @Override
    public void onBackPressed() {
        super.onBackPressed() ;
    }
    /**
     * Callbacks required by the base activity; this screen does nothing with them.
     */
    @Override
    public void onBuddyGroupRecv(Mi3CnsClient cnsClient) {

    }
    @Override
    public void onWithdraw(int result) {

    }
}
