/*
 * Shows one grid of chat backgrounds, either the color list or the pattern list, and stores the
 * tapped entry as the chat background. onCreate reads the "backgroundType" extra once into
 * isColor. That flag then picks the title, the list the adapter shows and, on each tap, the list
 * and Mi3Shared setter used, so a grid position always indexes the same list it was drawn from. A
 * tap also stores that entry's text color for chat information text and refreshes the grid.
 */
package net.renvidor.android.view.tab.config.chatbackground;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3ChatBackground;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivityColorBackground extends Mi3FontActivity {
    @BindView(R.id.activity_color_background_title)
    TextView mBackgroundTitle   ;
    @BindView(R.id.activity_color_background_back)
    RelativeLayout mBackLayout  ;
    @BindView(R.id.activity_background_color_grid)
    GridView mGrid              ;
    private String backgroundType = ""          ;
    private boolean isColor = false             ;
    private AdapterColorBackground mAdapterColor    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState)  ;
        setContentView(R.layout.activity_color_background)      ;
        ButterKnife.bind(this)                                  ;
        backgroundType = getIntent().getStringExtra("backgroundType") ;
        // Only the exact value "color" selects colors; any other value selects patterns. The
        // caller must pass the extra, since equals is called on it directly.
        isColor = backgroundType.equals("color")                ;

        if(isColor) {
            mBackgroundTitle.setText("단색배경") ;
            mAdapterColor = new AdapterColorBackground(this, Mi3ChatBackground.getColorItemList(), isColor) ;
        } else {
            mBackgroundTitle.setText("패턴") ;
            mAdapterColor = new AdapterColorBackground(this, Mi3ChatBackground.getPatternItemList(), isColor) ;
        }

        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed() ;
            }
        });

        mGrid.setAdapter(mAdapterColor);
        mGrid.setOnItemClickListener(mOnListItemClick);

        mAdapterColor.notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener mOnListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Passes null as the background image before storing the new choice. An
                // IOException is only printed, so the choice below is still stored.
                Mi3Image.setBackgroundImage(getApplicationContext(), null);
            } catch (IOException e) {
                e.printStackTrace();
            }

            int textColor;
            if (isColor) {
                // position indexes the list directly because the adapter was built from this same
                // list in onCreate.
                Mi3Shared.setChatBackgroundColor(ActivityColorBackground.this, position);
                Mi3ChatBackground chatBackground = (Mi3ChatBackground) Mi3ChatBackground.getColorItemList().get(position);
                Mi3Log.d("color : " + chatBackground.getDesc());
                textColor = chatBackground.getTextColor();
            } else {
                Mi3Shared.setChatBackground(ActivityColorBackground.this, position);
                Mi3ChatBackground chatBackground = (Mi3ChatBackground) Mi3ChatBackground.getPatternItemList().get(position);
                textColor = chatBackground.getTextColor();
            }

            // 채팅항목 텍스트 색상 설정
            Mi3Shared.setChatInfomationTextColor(ActivityColorBackground.this, textColor);
            // 어댑터 데이터 변경
            mAdapterColor.notifyDataSetChanged();
        }
    } ;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig) ;

        // Setting the adapter again makes the grid rebuild its cells for the new configuration.
        mGrid.setAdapter(mAdapterColor);
        mAdapterColor.notifyDataSetChanged() ;
    }
}
