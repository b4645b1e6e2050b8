package net.renvidor.android.view.tab.Mi3Web.WebFragment;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import ck.lib.module.webkit.ckwebview.CKWebView;

import java.util.Locale;
import java.util.Map;

import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebConst;

/**
 * Web view for the info tab. Loading is limited to the main site and its subdomains, and other
 * URLs are dropped without notice.
 */
public class Mi3CKWebView extends CKWebView {

    private String mMainURLString = "portal.example";

    public Mi3CKWebView(Context context) {
        super(context);
    }

    public Mi3CKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Mi3CKWebView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
    }

    // only URLs of the main site are loaded
    public void loadUrl(final String url) {

            if (isMainSiteUrl(url)) {
                Mi3Log.d("url :: " + url);
                super.loadUrl(url);
            }

    }

    public void loadUrl(final String url, Map<String, String> additionalHttpHeaders) {

        if(isMainSiteUrl(url)) {
            super.loadUrl(url, additionalHttpHeaders);
        }

    }

    /**
     * The host must equal the main site or end with "." plus it, ignoring case. For example,
     * "m.portal.example" passes and "xportal.example" does not. The host of the portal base
     * (Mi3WebConst.FINANCE_URL_MAINS, a setting) passes too. A null URL or a missing host gives
     * false.
     */
    private boolean isMainSiteUrl(String url) {
        if (url == null) return false;
        String host = Uri.parse(url).getHost();
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(mMainURLString) || host.endsWith("." + mMainURLString)
                || host.equalsIgnoreCase(Uri.parse(Mi3WebConst.FINANCE_URL_MAINS).getHost());
    }



}
