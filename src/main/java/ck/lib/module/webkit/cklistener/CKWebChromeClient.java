package ck.lib.module.webkit.cklistener;

import android.app.Activity;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that passes the page title and load progress to a CKWebClientListener. A script
 * error "... is not defined" (the page lacks the script library the app calls into) is passed as
 * onNotDefinedLib. Without a listener nothing is passed.
 */
public class CKWebChromeClient extends WebChromeClient {

    protected CKWebClientListener mWebClientListener;

    public CKWebChromeClient(Activity activity) {
        this(activity, null);
    }

    public CKWebChromeClient(Activity activity, CKWebClientListener webClientListener) {
        mWebClientListener = webClientListener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mWebClientListener != null) {
            mWebClientListener.onTitle(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mWebClientListener != null) {
            mWebClientListener.onPregress(newProgress);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (mWebClientListener != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR
                && consoleMessage.message() != null && consoleMessage.message().contains("is not defined")) {
            mWebClientListener.onNotDefinedLib();
        }
        return super.onConsoleMessage(consoleMessage);
    }
}
