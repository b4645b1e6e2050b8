/*
 * A web chrome client that takes the file-chooser callback only to log the accept types the page
 * asked for, then declines to handle the request.
 */
package net.renvidor.android.view.tab.Mi3Web.WebFragment;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import ck.lib.module.webkit.cklistener.CKWebChromeClient;
import ck.lib.module.webkit.cklistener.CKWebClientListener;

import net.renvidor.android.util.Mi3Log;

public class Mi3CKWebChromeClient  extends CKWebChromeClient {




    public Mi3CKWebChromeClient(Activity mActivity) {
        super(mActivity);
    }

    public Mi3CKWebChromeClient(Activity mActivity, CKWebClientListener mWebClientListener) {
        super(mActivity, mWebClientListener);
    }

    /**
     * Each accept type is logged. Returning false tells WebView that this client will not invoke
     * filePathCallback.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        String[] s = fileChooserParams.getAcceptTypes();
        int intlen = s.length;
        for (int i = 0 ; i < intlen; i++){
            Mi3Log.d("s : " + s[i]);
        }
        return false;

    }
}
