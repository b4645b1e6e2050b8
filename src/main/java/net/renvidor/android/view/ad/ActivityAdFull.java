/*
 * Full-screen activity that shows the page named by the target_url intent extra in a web view. The
 * target_type extra picks the mode. When it equals InAppWeb in any case, the activity uses its own
 * clients, shows a loading title that the page title later replaces, and shows a menu button for
 * copying, opening or sharing the URL. Otherwise the CK library clients are used. In InAppWeb
 * mode, phone, message, mail, store and intent links are sent to other apps instead of loading.
 */
package net.renvidor.android.view.ad;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ck.lib.module.webkit.cklistener.CKWebChromeClient;
import ck.lib.module.webkit.cklistener.CKWebViewClient;
import ck.lib.module.webkit.ckwebview.CKWebView;

import java.net.URISyntaxException;

import net.renvidor.android.R;
import net.renvidor.android.util.Mi3ColorDialog;
import net.renvidor.android.util.Mi3IntentAction;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;

public class ActivityAdFull extends Mi3FontActivity {

    @BindView(R.id.activity_ad_full_title)
    TextView mTitle;
    @BindView(R.id.activity_ad_full_image_more)
    ImageView mImage;


    @BindView(R.id.activity_ad_full_webview)
    CKWebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content; the
        // transparent background shows through any area the layout leaves empty.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.activity_ad_full);

        // Binding has to follow setContentView, since it looks up views in the inflated layout,
        // and initLayout uses the bound fields.
        ButterKnife.bind(this);

        initLayout();

        Mi3Log.d("onCreate");
    }

    private void initLayout() {

        mImage.setVisibility(View.GONE);
        mImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog();
            }
        });

        // The menu button starts hidden and is shown only for InAppWeb pages.
        String targetType = getIntent().getStringExtra("target_type");
        if (targetType != null && targetType.equalsIgnoreCase("InAppWeb")) {
            ((TextView) findViewById(R.id.activity_ad_full_title)).setText("웹페이지 로드 중...");
            ((TextView) findViewById(R.id.activity_ad_full_title)).setTextSize(12);
            mImage.setVisibility(View.VISIBLE);
        }


        // Links to other apps are intercepted by MyAppWebViewClient only in InAppWeb mode.
        if (targetType != null && targetType.equalsIgnoreCase("InAppWeb")) {
            mWebView.setWebViewClient(new MyAppWebViewClient());
            mWebView.setWebChromeClient(new MyWebChromeClient());
        } else {
            mWebView.setWebViewClient(new CKWebViewClient(this));
            mWebView.setWebChromeClient(new CKWebChromeClient(this));
        }
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Together these make the page lay out at its viewport width and start zoomed out to fit
        // the screen.
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);

        // Downloads are not handled in the web view; the download URL is handed to
        // Mi3IntentAction.intentActionView.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Mi3IntentAction.intentActionView(ActivityAdFull.this, url);
            }
        });

        String targetUrl = getIntent().getStringExtra("target_url");
        if (!targetUrl.toString().startsWith("http://") && !targetUrl.toString().startsWith("https://"))
            targetUrl = "http://" + targetUrl;
        mWebView.loadUrl(targetUrl);

        //close 버튼
        findViewById(R.id.activity_ad_full_layout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            try {
                WebBackForwardList mWebBackForwardList = mWebView.copyBackForwardList();
                String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
                if (historyUrl.equals(getIntent().getStringExtra("target_url")))
                    super.onBackPressed();
                else
                    mWebView.goBack();
            } catch (Exception e) {
                mWebView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(mWebView);
    }

    /**
     * Keeps the title in step with loading in InAppWeb mode. Below 100 it shows the loading text.
     * At 100 it shows the page title when that is non-empty, and otherwise keeps the loading text.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (progress < 100) {
                String targetType = getIntent().getStringExtra("target_type");
                if (targetType != null && targetType.equalsIgnoreCase("InAppWeb")) {
                    ((TextView) findViewById(R.id.activity_ad_full_title)).setText("웹페이지 로드 중...");
                }
            } else {
                String targetType = getIntent().getStringExtra("target_type");
                if (targetType != null && targetType.equalsIgnoreCase("InAppWeb") && view.getTitle() != null && view.getTitle().length() > 0) {
                    mTitle.setText(view.getTitle());
                } else if (targetType != null && targetType.equalsIgnoreCase("InAppWeb")) {
                    mTitle.setText("웹페이지 로드 중...");
                } else if (targetType != null && targetType.equalsIgnoreCase("InAppWeb") && view.getTitle() == null) {
                    mTitle.setText(view.getUrl());
                }
            }
            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Confirming at once and returning true means no alert dialog is shown and the script
            // continues.
            result.confirm();
            return true;
        }
    }

    /**
     * Returning true from shouldOverrideUrlLoading means the app handled the URL and the web view
     * does not load it; returning false lets the web view load it.
     */
    public class MyAppWebViewClient extends WebViewClient {
        private static final String INTENT_PROTOCOL_START = "intent:";
        private static final String INTENT_PROTOCOL_INTENT = "#Intent;";
        private static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";

        @Override
        public void onPageFinished(WebView view, String url) {
            String targetType = getIntent().getStringExtra("target_type");
            if (targetType != null && targetType.equalsIgnoreCase("InAppWeb"))
                mTitle.setText(view.getTitle());

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Mi3Log.d("url : " + url);

            // Phone, SMS and mail links open the matching system screen. True is returned even
            // when no app handles them, so the web view never loads these schemes.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url)); //네이티브 앱 실행..전화걸기 화면으로 전환
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if(url.startsWith("intent") || url.startsWith("market") || url.startsWith("http") || !url.contains(":")) {
            } else {
                // Any other scheme is offered to other apps with ACTION_VIEW. If no app handles
                // it, none of the later checks match such a scheme, so false is returned and the
                // web view loads it. Other failures return false directly.
                try{

                    Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            if(url.startsWith(GOOGLE_PLAY_STORE_PREFIX)){
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                startActivity(intent);
                return true;
            }
            if(url.startsWith(INTENT_PROTOCOL_START)) {
                // An intent: URL without the #Intent; marker is left to the web view.
                int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_INTENT);
                if (customUrlEndIndex < 0) {
                    return false;
                } else {
                    try {
                        // The browsable category and the cleared component and selector limit
                        // delivery to activities that accept browsable intents, not a component
                        // named in the URL.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e){
                        int packageIndex = url.indexOf("package");
                        if (packageIndex < 0) {
                            return true;
                        }
                        String packageName = url.substring(packageIndex+8, packageIndex+url.substring(packageIndex, url.length()).indexOf(";"));

                        // If the URL has a query part, a package=value pair among its
                        // ';'-separated parts replaces the name found above.
                        String[] data = url.split("\\?");
                        if(data.length>1) {
                            String[] details = data[1].split(";");
                            for(String detail : details) {
                                if(detail.split("=")[0].equals("package")) {
                                    packageName = detail.split("=")[1];
                                }
                            }
                        }

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_PREFIX + packageName)));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return true; //intent로 처리해 주었으므로, 우리앱에서 로딩하지 않도록!!
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
            if(url.startsWith("https://play.google.com/store/apps/details?id=")) {
                try {
                    String applicationId = url.split("store/apps/")[1];
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + applicationId));
                    startActivity(intent);
                    return true;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                view.loadUrl(url);
                return false;
            }
            return false;
        }
    }

    /**
     * The index of the tapped item picks the action in setIntnet, so this array order and the
     * switch cases must stay aligned.
     */
    private void alertDialog() {
        Mi3ColorDialog dlg = new Mi3ColorDialog(this);
        dlg.setTitle("미스리 메신저");
        dlg.setItems(new String[]{"URL 링크복사", "다른 브라우저로 열기", "공유하기"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setIntnet(dialog, which);
            }
        });
        dlg.show();
    }

    /**
     * Dismisses the menu, then acts on the current URL. Case 0 copies it with the legacy text
     * clipboard, 1 opens it through intentActionView, and 2 shares it through
     * intentActionPublicText. Other indexes do nothing.
     */
    private void setIntnet(DialogInterface dialog, int which) {
        dialog.dismiss();

        switch (which) {
            case 0:
                String url = mWebView.getUrl();
                ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(url);
                break;
            case 1:
                Mi3IntentAction.intentActionView(ActivityAdFull.this, mWebView.getUrl());
                break;
            case 2:
                Mi3IntentAction.intentActionPublicText(ActivityAdFull.this, mWebView.getUrl(), "URL 공유");
                break;
        }
    }


}
