/*
 * Runs the settings screen: it shows stored preferences from Mi3Shared, lets the user toggle or
 * pick some of them, and opens the other settings screens. ButterKnife fills the view fields in
 * onCreate, initLayout then wires the click handlers once, and initData redraws every
 * preference-derived view. initData runs again in onResume, so values changed on another screen
 * show up on return. Each toggle writes its new value to Mi3Shared before redrawing, and the
 * redraw reads that stored value back. The stored user country code picks which row is shown: the
 * integration row or the auto-login row.
 */
package net.renvidor.android.view.tab.config.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.register.first.utility.Mi3FirstInAppView;
import net.renvidor.android.view.tab.config.ActivityConfigIntegration;
import net.renvidor.android.view.tab.config.ChatFontSize;
import net.renvidor.android.view.tab.config.chatbackground.ActivityKindBackground;
import net.renvidor.android.view.tab.config.lock.ActivityConfigLock;
import net.renvidor.android.view.tab.config.secret.ActivitySecretTime;
import net.renvidor.android.view.tab.config.version.ActivityConfigVersion;

public class ActivityConfigSetting extends Mi3FontActivity {

    @BindView(R.id.activity_setting_integration_layout)
    LinearLayout mIntegrationLayout;
    @BindView(R.id.activity_setting_image_auto_login_layout)
    RelativeLayout mLoginLayout;
    @BindView(R.id.activity_setting_image_auto_login_layout_line)
    ImageView mLoginLayoutLine;
    @BindView(R.id.activity_setting_toolbar_back_btn)
    RelativeLayout mToolbarBackBtn;
    @BindView(R.id.activity_setting_layout_version)
    RelativeLayout mVersion;
    @BindView(R.id.activity_setting_integration)
    RelativeLayout mIntegration;
    @BindView(R.id.activity_setting_layout_chat_background)
    RelativeLayout mChatBackground;
    @BindView(R.id.activity_setting_layout_config_lock)
    RelativeLayout mConfigLoock;
    @BindView(R.id.activity_setting_layout_server)
    RelativeLayout mServerLayout;
    @BindView(R.id.activity_setting_layout_chat_font_size)
    RelativeLayout mLayoutFontSzie;
    @BindView(R.id.activity_setting_text_chat_font_size)
    TextView mChatFontSzie;
    @BindView(R.id.activity_setting_personal)
    RelativeLayout mPersonal;
    @BindView(R.id.activity_setting_teamuse)
    RelativeLayout mTeamUse;
    @BindView(R.id.activity_setting_layout_secret_time)
    RelativeLayout mSecretTime;
    @BindView(R.id.activity_setting_image_enter_option_layout)
    RelativeLayout mOptionLayout;
    @BindView(R.id.activity_setting_text_version)
    TextView mTextVersion;
    @BindView(R.id.activity_setting_text_lock)
    TextView mTextLock;
    @BindView(R.id.activity_setting_image_auto_login)
    ImageView mAutoLogin;
    @BindView(R.id.activity_setting_image_server)
    ImageView mServerImage;
    @BindView(R.id.fragment_config_text_server)
    TextView mServerText;
    @BindView(R.id.activity_setting_image_enter_option)
    ImageView mEnterOption;
    @BindView(R.id.activity_setting_image_version_new)
    ImageView mVersionNew;

    /**
     * Flips the stored flag, saves it, then redraws the checkbox from the new value; for example,
     * stored true becomes false and checkbtn_off is shown.
     */
    private View.OnClickListener mOnClickAutoLogin = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean autoLogin = !Mi3Shared.getAutoLogin(ActivityConfigSetting.this);
            Mi3Shared.setAutoLogin(ActivityConfigSetting.this, autoLogin);
            setAutoLogin(autoLogin);
        }
    };

    private View.OnClickListener mOnClickIntegration = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ActivityConfigSetting.this, ActivityConfigIntegration.class);
            // The integration screen is told viewType 1 through this extra;
            // FLAG_ACTIVITY_SINGLE_TOP stops a second instance from being created if that screen
            // is already on top.
            intent.putExtra("viewType", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    };

    private View.OnClickListener mOnClickVersion = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ActivityConfigSetting.this, ActivityConfigVersion.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    };

    private View.OnClickListener mOnClickLock = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ActivityConfigSetting.this, ActivityConfigLock.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    };

    private View.OnClickListener mOnClickChatBackground = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ActivityConfigSetting.this, ActivityKindBackground.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    };

    private View.OnClickListener mOnClickSecretTime = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(ActivityConfigSetting.this, ActivitySecretTime.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    };

    /**
     * Order matters: requestWindowFeature must come before setContentView, and ButterKnife.bind
     * must come after it so the views exist in the window; initLayout and initData both need the
     * bound fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 타이틀, 리소스 지정
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 타이틀 없애기
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        initLayout();
        initData();
        Mi3Log.d("aCo : " + Mi3Shared.getUserCountryCode(getApplicationContext()));
        // An empty country code shows the auto-login row and its divider and hides the integration
        // row; any non-empty code does the reverse.
        if (Mi3Shared.getUserCountryCode(getApplicationContext()).length() == 0) {
            mIntegrationLayout.setVisibility(View.GONE);
            mLoginLayout.setVisibility(View.VISIBLE);
            mLoginLayoutLine.setVisibility(View.VISIBLE);
        } else {
            mIntegrationLayout.setVisibility(View.VISIBLE);
            mLoginLayout.setVisibility(View.GONE);
            mLoginLayoutLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first launch, so initData executes twice then (once from onCreate and once
        // here); on later resumes it picks up lock, version or server changes made on other
        // screens.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets up the back button, the click handlers, and the first font-size label.
     */
    private void initLayout() {
        mToolbarBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mLoginLayout.setOnClickListener(mOnClickAutoLogin);
        mVersion.setOnClickListener(mOnClickVersion);
        mIntegration.setOnClickListener(mOnClickIntegration);
        mChatBackground.setOnClickListener(mOnClickChatBackground);
        mConfigLoock.setOnClickListener(mOnClickLock);
        mServerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshServerInfo();
            }
        });

        mLayoutFontSzie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configChatFontSize();
            }
        });

        mSecretTime.setOnClickListener(mOnClickSecretTime);

        // The stored value is an index; indexToChatFontSize turns it into a ChatFontSize whose
        // name is the label shown.
        int chatFontSize = Mi3Shared.getChatFontSize(this);
        ChatFontSize fontSize = ChatFontSize.indexToChatFontSize(chatFontSize);
        mChatFontSzie.setText(fontSize.getName());

        mOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as auto-login: store the negated value, then setRoomEnterOption
                // reads it back to choose the checkbox image.
                boolean enterOption = Mi3Shared.getRoomEnterOption(getApplicationContext());
                Mi3Shared.setRoomEnterOption(ActivityConfigSetting.this, !enterOption);
                setRoomEnterOption();
            }
        });

        mPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-app web view on a help page, with target_type "InAppWeb"; the next
                // handler does the same for a different page.
                Intent intent = new Intent(getApplicationContext(), Mi3FirstInAppView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("target_url", "http://www.chatapp.example/help/faq/agreement_guide.html");
                intent.putExtra("target_type", "InAppWeb");
                startActivity(intent);
            }
        });

        mTeamUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Mi3FirstInAppView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("target_url", "http://www.chatapp-info.example/help/faq/individual_policy.html");
                intent.putExtra("target_type", "InAppWeb");
                startActivity(intent);
            }
        });
    }

    /**
     * Redraws, in turn, the auto-login checkbox, the server icon, the version text, the
     * new-version badge, the lock ON/OFF text and the enter-option checkbox.
     */
    private void initData() {
        setAutoLogin(Mi3Shared.getAutoLogin(this));

        refreshServerInfo();

        // If the package lookup throws, the version text keeps whatever it already showed.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mTextVersion.setText(packageInfo.versionName);
        } catch (Exception e) {
        }
        checkVersion();
        // The lock shows ON whenever a non-empty lock password is stored.
        if (Mi3Shared.getLockPw(ActivityConfigSetting.this).equalsIgnoreCase("")) {
            mTextLock.setText("OFF");
        } else {
            mTextLock.setText("ON");
        }
        setRoomEnterOption();
    }

    /**
     * Only draws the checkbox; storing the value is up to the caller.
     */
    private void setAutoLogin(boolean autoLogin) {
        if (autoLogin) {
            mAutoLogin.setBackgroundResource(R.drawable.checkbtn_on);
        } else {
            mAutoLogin.setBackgroundResource(R.drawable.checkbtn_off);
        }
    }

    /**
     * 채팅 글자 폰트 변경
     */
    private void configChatFontSize() {
        // The stored index preselects a dialog item, so it must match a position in
        // getChatFontSizeList.
        int chatFontSize = Mi3Shared.getChatFontSize(this);

        // Labels keep list order, so the item position the dialog returns can be passed straight
        // to indexToChatFontSize.
        String[] labels = new String[ChatFontSize.getChatFontSizeList().size()];
        for (int i = 0; i < ChatFontSize.getChatFontSizeList().size(); i++) {
            labels[i] = ChatFontSize.getChatFontSizeList().get(i).getName();
        }
        Mi3ColorDialog dialog = new Mi3ColorDialog(this);
        dialog.setTitle("채팅 글자 크기");
        // Each pick is saved and shown at once, before the dialog closes; picking the third label
        // gives item 2, and that size's own index is what gets stored.
        dialog.setSingleChoiceItems(labels, chatFontSize, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                ChatFontSize selectFontSize = ChatFontSize.indexToChatFontSize(item);
                Mi3Shared.setChatFontSize(ActivityConfigSetting.this, selectFontSize.getIndex());
                mChatFontSzie.setText(selectFontSize.getName());
            }
        });

        dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The confirm button only dismisses the dialog; the choice was already saved when
                // the item was tapped.
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void setRoomEnterOption() {
        if (Mi3Shared.getRoomEnterOption(this)) {
            mEnterOption.setBackgroundResource(R.drawable.checkbtn_on);
        } else {
            mEnterOption.setBackgroundResource(R.drawable.checkbtn_off);
        }
    }

    /**
     * 해외서버 아이콘 변경
     */
    private void refreshServerInfo() {
        // Finds the CNS record for the current user among all CNS rows in the database; the
        // global-server icon and text appear only when a record exists and its country is not "kr"
        // (case ignored), and a missing record counts as the Korean server.
        Mi3CnsInfo cnsInfo = Mi3CnsInfo.findCnsInfoByUserId(this, Mi3Data.get().getDatabase().selectCns(), Mi3Shared.getUserId(this));
        if (cnsInfo != null && !cnsInfo.getCountry().equalsIgnoreCase("kr")) {
            mServerImage.setBackgroundResource(R.drawable.global_server);
            mServerText.setText("해외서버");
        } else {
            mServerImage.setBackgroundResource(R.drawable.korea_server);
            mServerText.setText("한국서버");
        }

    }

    /**
     * 버전 정보를 확인하여 새로운 버전으로 업데이트 했는지 확인
     */
    private void checkVersion() {
        // The badge starts hidden, so it stays GONE unless one of the comparisons below shows it.
        mVersionNew.setVisibility(View.GONE);

        String serverVersionStr = Mi3Shared.getServerVersion(this);
        // With no stored server version, null or empty, nothing is compared.
        if (serverVersionStr != null && !serverVersionStr.equalsIgnoreCase("")) {
            Mi3Version serverVer = new Mi3Version().parse(serverVersionStr);
            // The local version starts from Mi3Version.getVersion() and is replaced by the
            // installed package's versionName when that lookup succeeds.
            Mi3Version localVer = new Mi3Version().parse(Mi3Version.getVersion());

            PackageInfo packageInfo;
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                localVer = new Mi3Version().parse(packageInfo.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The badge shows when isGreate is true; failing that, when equlseGreate holds it
            // shows if equlseMajor and isMinor are both true, or if equlseMajor and isMajor are
            // both true; each return ends the checks once it is shown.
            if (serverVer.isGreate(localVer)) {
                mVersionNew.setVisibility(View.VISIBLE);
                return;
            } else if (serverVer.equlseGreate(localVer)) {
                if (serverVer.equlseMajor(localVer) && serverVer.isMinor(localVer)) {
                    mVersionNew.setVisibility(View.VISIBLE);
                    return;
                } else if (serverVer.equlseGreate(localVer)) {
                    if (serverVer.equlseMajor(localVer)) {
                        if (serverVer.isMajor(localVer)) {
                            mVersionNew.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
            }
        }
    }
}
