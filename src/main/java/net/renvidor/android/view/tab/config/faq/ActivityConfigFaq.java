/*
 * Shows the FAQ help page in a WebView under a back bar. onCreate sets up the window, binds the
 * views, then configures the WebView and starts loading the page. JavaScript alerts from the page
 * are accepted without showing a dialog.
 */
package net.renvidor.android.view.tab.config.faq;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.renvidor.android.R;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivityConfigFaq extends Mi3FontActivity {
    @BindView(R.id.activity_config_faq_layout_back)RelativeLayout mBackLayout;
    @BindView(R.id.activity_config_faq_webview) WebView mFaqWebview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_config_faq);

        // Fills the @BindView fields; initLayout dereferences them, so binding has to happen
        // first.
        ButterKnife.bind(this);

        initLayout();
        initData();
        initView();
    }

    private void initLayout(){
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mFaqWebview.setWebChromeClient(new MyWebChromeClient());  
        WebSettings settings = mFaqWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        // Single-column layout with pinch zoom but no on-screen zoom buttons; LOAD_NO_CACHE
        // fetches the page from the network on each load instead of reusing a cached copy.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mFaqWebview.loadUrl("https://www.app-help.example/help/faq/faq.html");
    }

    private void initData(){
    }

    private void initView(){

    }

    /**
     * Confirms each alert at once and returns true, so the WebView shows no dialog and the page's
     * script resumes as if OK were pressed.
     */
    private class MyWebChromeClient extends WebChromeClient {  
        @Override  
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            result.confirm();
            return true;
        }
    }   
}
