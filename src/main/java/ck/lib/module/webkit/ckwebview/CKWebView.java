package ck.lib.module.webkit.ckwebview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Web view that passes page events to a Listener whatever web client is set, sends extra HTTP
 * headers with every loadUrl, appends an app mark to the user agent and can turn long clicks off.
 */
public class CKWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);
        void onPageFinished(String url);
        void onPageError(int errorCode, String description, String failingUrl);
        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);
        void onExternalPageRequest(String url);
    }

    private final Map<String, String> mHttpHeaders = new HashMap<>();
    private Activity mActivity;
    private Listener mListener;
    private String mBaseUserAgent;

    public CKWebView(Context context) {
        super(context);
    }

    public CKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CKWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Page events and downloads go to the listener from now on. They stop once the activity is
     * finishing.
     */
    public void setListener(Activity activity, Listener listener) {
        mActivity = activity;
        mListener = listener;
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                Listener l = getActiveListener();
                if (l != null) {
                    l.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimetype),
                            mimetype, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    /** The client is wrapped so that the listener hears of page events too. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new ListenerClient(client));
    }

    /** Sent with every later loadUrl; a header set again is replaced. */
    public void addHttpHeader(String name, String value) {
        mHttpHeaders.put(name, value);
    }

    @Override
    public void loadUrl(String url) {
        if (mHttpHeaders.isEmpty() || URLUtil.isJavaScriptUrl(url)) {
            super.loadUrl(url);
        } else {
            loadUrl(url, new HashMap<String, String>());
        }
    }

    /** The given headers win over those set with addHttpHeader. */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        Map<String, String> headers = new HashMap<>(mHttpHeaders);
        if (additionalHttpHeaders != null) {
            headers.putAll(additionalHttpHeaders);
        }
        super.loadUrl(url, headers);
    }

    /** The mark is appended to the web view's own user agent; a later call replaces the mark. */
    public void setUserAgentCustom(String userAgent) {
        if (mBaseUserAgent == null) {
            mBaseUserAgent = getSettings().getUserAgentString();
        }
        getSettings().setUserAgentString(mBaseUserAgent + " " + userAgent);
    }

    /** Off: long clicks are consumed, so no text selection or drag starts. On: the default. */
    public void setLongClickDrag(boolean enable) {
        setHapticFeedbackEnabled(enable);
        setOnLongClickListener(enable ? null : new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private Listener getActiveListener() {
        if (mActivity != null && mActivity.isFinishing()) {
            return null;
        }
        return mListener;
    }

    /** Hands every call to the app's client, then tells the listener. */
    private class ListenerClient extends WebViewClient {

        private final WebViewClient mClient;

        ListenerClient(WebViewClient client) {
            mClient = client != null ? client : new WebViewClient();
        }

        /** A non-web address that the app's client does not take is passed to the listener, and not loaded. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return passOnExternal(mClient.shouldOverrideUrlLoading(view, url), url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return passOnExternal(mClient.shouldOverrideUrlLoading(view, request),
                    request.getUrl() != null ? request.getUrl().toString() : null);
        }

        private boolean passOnExternal(boolean handled, String url) {
            Listener l = getActiveListener();
            if (!handled && l != null && url != null && !URLUtil.isNetworkUrl(url) && !URLUtil.isAboutUrl(url)
                    && !URLUtil.isJavaScriptUrl(url) && !URLUtil.isDataUrl(url)) {
                l.onExternalPageRequest(url);
                return true;
            }
            return handled;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return mClient.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return mClient.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            mClient.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            mClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mClient.onPageStarted(view, url, favicon);
            Listener l = getActiveListener();
            if (l != null) {
                l.onPageStarted(url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mClient.onPageFinished(view, url);
            Listener l = getActiveListener();
            if (l != null) {
                l.onPageFinished(url);
            }
        }

        /** Only errors of the page itself, not of its parts, reach the listener. */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            mClient.onReceivedError(view, request, error);
            Listener l = getActiveListener();
            if (l != null && request.isForMainFrame()) {
                l.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            mClient.onReceivedSslError(view, handler, error);
        }
    }
}
