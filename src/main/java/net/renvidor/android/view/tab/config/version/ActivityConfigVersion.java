/*
 * Shows the installed app version and picks one of two panels, an update panel or a latest-version
 * panel, by comparing it with the server version kept in shared settings. onCreate wires the
 * toolbar, the store button and the two policy rows once. onResume reruns showVersion, so the
 * panels follow any server version saved while the screen was away. Both policy rows share
 * openInAppWeb, which hands a page address and a type tag to the in-app web activity.
 */
package net.renvidor.android.view.tab.config.version;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3IntentAction;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.register.first.utility.Mi3FirstInAppView;

/**
 * Version information from the settings: the installed version, and either a "latest version"
 * note or, when the server has announced a newer one, an update button that opens the store page.
 * The terms of use and the privacy policy open in the in-app web view, as from the settings.
 */
public class ActivityConfigVersion extends Mi3FontActivity {

    private TextView mTextVersion;
    private View mLayoutLatest;
    private View mLayoutUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; calling this after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_config_version);

        ((TextView) findViewById(R.id.fragment_tab_config_version_toolbar_title)).setText("버전 정보");
        findViewById(R.id.fragment_tab_config_version_layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back area behaves exactly like the system back key.
                onBackPressed();
            }
        });

        // The views are kept in fields because showVersion runs again on every resume.
        mTextVersion = (TextView) findViewById(R.id.fragment_tab_config_version_text_version);
        mLayoutLatest = findViewById(R.id.fragment_config_version_layout_latest);
        mLayoutUpdate = findViewById(R.id.fragment_config_version_layout_update);

        ((Button) findViewById(R.id.fragment_config_version_button_update)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from getPackageName, so the store page is always that of the running
                // package, whatever build it is.
                Mi3IntentAction.intentActionView(ActivityConfigVersion.this, "market://details?id=" + getPackageName());
            }
        });

        findViewById(R.id.fragment_config_version_config_layout_rule_renvidor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInAppWeb("http://www.chatapp.example/help/faq/agreement_guide.html");
            }
        });
        findViewById(R.id.fragment_config_version_config_layout_rule_private).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInAppWeb("http://www.chatapp-info.example/help/faq/individual_policy.html");
            }
        });
    }

    private void openInAppWeb(String url) {
        Intent intent = new Intent(getApplicationContext(), Mi3FirstInAppView.class);
        // If the in-app web activity is already on top, it is reused instead of a second copy
        // being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The page goes under the key target_url and the mode under target_type.
        intent.putExtra("target_url", url);
        intent.putExtra("target_type", "InAppWeb");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on resume rather than in onCreate, so coming back from the store refreshes both the
        // label and the panels.
        showVersion();
    }

    /**
     * The server version comes from the chat server at login. Only a version above the installed
     * one, compared part by part (13.2.0 over 13.1.9), shows the update button.
     */
    private void showVersion() {
        // This value is the fallback, kept when the package lookup throws or reports a null
        // versionName.
        String localVersion = Mi3Version.getVersion();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo.versionName != null) {
                localVersion = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTextVersion.setText("현재 버전 " + localVersion);

        boolean isNew = false;
        String serverVersionStr = Mi3Shared.getServerVersion(this);
        // A missing or empty server version leaves isNew false, so the latest-version panel shows.
        if (serverVersionStr != null && !serverVersionStr.equalsIgnoreCase("")) {
            // Both strings go through the same parse, so the installed name and the server string
            // are compared in one form.
            Mi3Version serverVer = new Mi3Version().parse(serverVersionStr);
            Mi3Version localVer = new Mi3Version().parse(localVersion);
            isNew = serverVer.isGreate(localVer)
                    || (serverVer.equlseGreate(localVer) && serverVer.equlseMajor(localVer) && serverVer.isMinor(localVer));
        }

        // The two lines always set opposite states, so exactly one panel shows and one shown on an
        // earlier resume is hidden again.
        mLayoutUpdate.setVisibility(isNew ? View.VISIBLE : View.GONE);
        mLayoutLatest.setVisibility(isNew ? View.GONE : View.VISIBLE);
    }
}
