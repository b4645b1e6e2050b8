package net.renvidor.android.view.tab.Mi3Web.WebFragment;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import ck.lib.module.webkit.ckwebview.CKWebView;

import java.util.Locale;
import java.util.Map;

import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebConst;

/**
 * Web view that loads only main-site URLs. It leaves long clicks unconsumed only on editable text
 * fields.
 */
public class Mi3CKEditLongClickWebView extends CKWebView {

    private String mMainURLString = "portal.example";

    public Mi3CKEditLongClickWebView(Context context) {
        super(context);
        initEditLongClick();
    }

    public Mi3CKEditLongClickWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditLongClick();
    }

    public Mi3CKEditLongClickWebView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initEditLongClick();
    }

    private void initEditLongClick(){


        // Drag on long click is enabled. The listener below decides per hit whether the long click
        // is consumed.
        setLongClickDrag(true);

        // long clicks are consumed everywhere except on editable text fields
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult webViewResult = getHitTestResult();
                // Returning false leaves the long click unconsumed, so text inputs keep default
                // handling. Every other hit type is swallowed.
                if(webViewResult.getType() == WebView.HitTestResult.EDIT_TEXT_TYPE) {
                    return false;
                }

                return true;
            }
        });

    }

    /**
     * Both loadUrl overloads drop URLs outside the main site without notice. postUrl is not
     * overridden here.
     */
    public void loadUrl(final String url) {
        if(isMainSiteUrl(url)) {
            super.loadUrl(url);
        }
    }

    public void loadUrl(final String url, Map<String, String> additionalHttpHeaders) {
        if(isMainSiteUrl(url)) {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    /**
     * Case-insensitive host check: "portal.example" and "a.PORTAL.example" pass, while
     * "xportal.example" fails because the leading dot is required. The host of the portal base
     * (Mi3WebConst.FINANCE_URL_MAINS, a setting) passes too. A null URL or a URL without a host
     * gives false.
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
