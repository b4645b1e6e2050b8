package ck.lib.module.webkit.cklistener;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * Base web client of the library. Page events reach a CKWebView's listener through the view
 * whatever client is set, so this one adds no behaviour and needs nothing from the activity.
 */
public class CKWebViewClient extends WebViewClient {

    public CKWebViewClient(Activity activity) {
    }
}
