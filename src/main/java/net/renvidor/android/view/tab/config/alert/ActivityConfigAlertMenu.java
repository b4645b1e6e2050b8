/*
 * Builds the alert settings menu: a row that opens ActivityConfigAlert, an ON/OFF label for the
 * stored master alert switch, and the notification sound choice. The sound list is built once in
 * onCreate() from Mi3Shared and the device's notification ringtones, and the label of the matching
 * entry is kept in mTextAlertSoundUrlToString. onStart() writes that label and the ON/OFF text to
 * the views, so the ON/OFF text reflects changes made in ActivityConfigAlert when the user comes
 * back. On API 26 and later, the sound row opens the system settings of a notification channel
 * instead of the in-app list.
 */
package net.renvidor.android.view.tab.config.alert;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Mi3Foreground;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivityConfigAlertMenu extends Mi3FontActivity {

    @BindView(R.id.activity_setting_alert_toolbar_back_btn)
    RelativeLayout mToolbarBackLayout;

    @BindView(R.id.activity_setting_alert_layout_msg_alert)
    RelativeLayout mMsgAlertLayout;

    @BindView(R.id.activity_setting_alert_sound_title)
    TextView mSoundTitle;

    @BindView(R.id.activity_setting_alert_sound)
    RelativeLayout mSoundLayout;

    @BindView(R.id.activity_setting_alert_sound_url)
    TextView mSoundUrl;

    @BindView(R.id.activity_setting_alert_enable)
    TextView mEnable;

    /**
     * Label for the saved sound. It stays empty on API 26 and later, and also when no entry
     * matches the saved URI.
     */
    private String mTextAlertSoundUrlToString = "";

    /**
     * Rows of the sound dialog. The adapter is given this same list, and the confirm button saves
     * the first item whose mSelected is set.
     */
    ArrayList<AlertSelectItem> mSoundList = new ArrayList<>();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_setting_alert);

        ButterKnife.bind(this);
        // Must run before onStart() calls initData(), which shows the label this computes.
        settingSoundData();
        initLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a new ListView each time the dialog opens, over an adapter on mSoundList, with a
     * 1-pixel gray divider.
     */
    private ListView getCustomSoundList() {
        ListView listView = new ListView(getApplicationContext());
        listView.setDivider(new ColorDrawable(Color.parseColor("#bdbdbd")));
        AdapterAlert adapter = new AdapterAlert(getApplicationContext(), mSoundList);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        return listView;
    }

    /**
     * Rebuilds mSoundList and marks at most one entry. The built-in resource URI is checked first,
     * then each notification ringtone from RingtoneManager is compared with the saved URI as a
     * string. Once a match is found, bChecked stays true and later ringtones are added unchecked.
     * Example: if the saved URI is the third ringtone's, the first two are false, the third true
     * and the rest false, and below API 26 the label becomes that ringtone's title.
     */
    private void settingSoundData() {
        mSoundList.clear();
        String lOldUrl = Mi3Shared.getNotificationAlertSound(this);
        boolean bChecked = false;
        if (lOldUrl.equals("android.resource://net.renvidor.android/2131755009")) {

            if (Build.VERSION.SDK_INT >= 26) {
                mTextAlertSoundUrlToString = "";
            } else {
                mTextAlertSoundUrlToString = "미스리 기본 알림음";
            }

            bChecked = true;
        }
        // The first and third entries carry no Uri and are never preselected.
        mSoundList.add(new AlertSelectItem("미스리 알림음", null, false));
        mSoundList.add(new AlertSelectItem(
                "미스리 기본 알림",
                Uri.parse("android.resource://net.renvidor.android/2131755009"),
                bChecked
        ));
        mSoundList.add(new AlertSelectItem("시스템 알림음", null, false));

        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        while(cursor.moveToNext())
        {
            String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            Uri ringtoneUri = manager.getRingtoneUri(cursor.getPosition());

            if (bChecked) {
                mSoundList.add(new AlertSelectItem(title, ringtoneUri, false));
            } else {
                if (ringtoneUri.toString().equals(lOldUrl)) {
                    bChecked = true;
                    if (Build.VERSION.SDK_INT >= 26) {
                        mTextAlertSoundUrlToString = "";
                    } else {
                        mTextAlertSoundUrlToString = title;
                    }
                }
                mSoundList.add(new AlertSelectItem(title, ringtoneUri, bChecked));
            }
        }
    }

    private void initLayout() {
        mToolbarBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mMsgAlertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityConfigAlertMenu.this, ActivityConfigAlert.class);
                startActivity(intent);
            }
        });

        if (Build.VERSION.SDK_INT >= 26) {
            mSoundTitle.setText("알림 상세 설정");
        }

        mSoundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 26 and later, the sound is set in the system screen for the notification
                // channel "comment" of this package. Mi3Foreground is flagged with
                // setPassLockScreen(true) before that screen starts.
                if (Build.VERSION.SDK_INT >= 26) {

                    Mi3Log.d("setPassLockScreen true(알림 소리 설정)");
                    Mi3Foreground.get().setPassLockScreen(true);


                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, "comment");
                    startActivity(intent);
                } else {
                    Mi3ColorDialog dialog = new Mi3ColorDialog(ActivityConfigAlertMenu.this);
                    dialog.setTitle("알림음 설정");
                    dialog.setView(getCustomSoundList());
                    // Confirm saves the URI of the first selected item and shows its title; if no
                    // item is selected, nothing is saved. Cancel only closes the dialog.
                    dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (AlertSelectItem item : mSoundList) {
                                if (item.mSelected) {

                                    Mi3Shared.setNotificationAlertSound(getApplicationContext(), item.mUri.toString());
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        mTextAlertSoundUrlToString = "";
                                    } else {
                                        mTextAlertSoundUrlToString = item.mTitle;
                                    }
                                    mSoundUrl.setText(mTextAlertSoundUrlToString);
                                    break;
                                }
                            }
                        }
                    });
                    dialog.setNegativeButton("취소", null);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Runs from onStart(), so it runs again on return from ActivityConfigAlert and picks up any
     * master-switch change made there. The sound label shows whatever settingSoundData() or the
     * last dialog confirm left.
     */
    private void initData() {
        if (Mi3Shared.getAlertEnable(this)) {
            // 알림창 사용

            mEnable.setText("ON");

        } else {
            // 알림창 꺼짐

            mEnable.setText("OFF");
        }


        mSoundUrl.setText(mTextAlertSoundUrlToString);
    }

    /**
     * Logs one fixed message for each of three view ids; any other id does nothing.
     */
    public void onTestClick(View v) {
        switch (v.getId()) {
            case R.id.a_t_1:
                Mi3Log.d("하이");
                break;
            case R.id.a_t_2:
                Mi3Log.d("하이2");
                break;
            case R.id.a_t_3:
                Mi3Log.d("하이3");
                break;
        }
    }
}
