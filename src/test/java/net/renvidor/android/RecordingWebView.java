package net.renvidor.android;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/**
 * Robolectric's web view keeps the URL of loadUrl but not what postUrl sends: this shadow keeps the URL and
 * the body of the last post as well, for tests that check what the app hands its web views.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    private String postedUrl;
    private String postedBody;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedBody = postData == null ? null : new String(postData, StandardCharsets.UTF_8);
    }

    public String getPostedUrl() {
        return postedUrl;
    }

    public String getPostedBody() {
        return postedBody;
    }
}
