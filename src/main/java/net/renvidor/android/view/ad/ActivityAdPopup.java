/*
 * Popup activity that shows the type-0 ad from the local database in a web view sized to three
 * quarters of the screen width. The page cannot navigate on its own. Tapping the overlay opens the
 * ad's link through Mi3WebAcitivty and closes the popup, and the close area only finishes the
 * popup. The app close button appears once the page has loaded; it sends the task to the back and
 * ends the process.
 */
package net.renvidor.android.view.ad;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3AdInfo;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivityAdPopup extends Mi3FontActivity {

    @BindView(R.id.activity_ad_popup_webview)
    WebView mWebView;
    @BindView(R.id.activity_ad_popup_layout_close)
    RelativeLayout mCloseLayout;

    @BindView(R.id.activity_ad_popup_close_button)
    Button appCloseBtn;

    @BindView(R.id.activity_ad_popup_layout_over)
    RelativeLayout mOver;

    @BindView(R.id.activity_ad_popup_layout_frame)
    LinearLayout mAdLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarColor(getResources().getColor(R.color.whiteColor));
        setContentView(R.layout.activity_ad_popup);

        ButterKnife.bind(this);

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(colorDrawable);

        initLayout();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, so back leaves the app's stack instead of returning to the previous screen.
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(mWebView);
    }

    private void initLayout() {
        appCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is moved back and the activity finished before the process is killed,
                // so the app leaves the screen before it stops.
                ActivityAdPopup.this.moveTaskToBack(true);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        mCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //이미지 사이즈
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Frame size in pixels uses integer division: the width is 3/4 of the screen width, and
        // the height is 1.41 times that plus 96 dp. A 1080-pixel screen gives 810 wide and 1142
        // plus the 96 dp converted by Mi3Image.dpToPx.
        int width = (displaymetrics.widthPixels * 3) / 4;
        int height = (width * 141) / 100;
        height += Mi3Image.dpToPx(96);
        ViewGroup.LayoutParams param = mAdLayout.getLayoutParams();
        param.width = width;
        param.height = height;
        mAdLayout.setLayoutParams(param);

        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyAppWebViewClient());

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        // With no cache, each showing fetches the ad page anew.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // With no type-0 ad stored, the popup closes at once. The overlay click reads the ad
        // again, so it uses whatever record is stored at tap time.
        Mi3AdInfo adInfo = Mi3Data.get().getDatabase().findAdInfoByAdType(0);
        if (adInfo != null) {
            mWebView.loadUrl(adInfo.getAdUrl());
            mOver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Mi3AdInfo adInfo = Mi3Data.get().getDatabase().findAdInfoByAdType(0);
                    if (adInfo != null) {
                        Mi3WebAcitivty.startLink(ActivityAdPopup.this, adInfo.getAdUrl(), adInfo.getTargetUrl(), true);
                        finish();
                    }
                }
            });

        } else {
            finish();
        }

    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            result.confirm();
            return true;
        }
    }

    public class MyAppWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // The app close button is shown once the ad page finishes loading.
            appCloseBtn.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        /**
         * Returning true blocks every navigation inside the popup, so links in the ad do not load
         * here; only the overlay opens the ad's target.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }
}
