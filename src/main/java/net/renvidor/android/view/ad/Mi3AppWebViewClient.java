/*
 * Decides, for each URL a WebView is about to load, whether another app should handle it instead.
 * Dialer, SMS and mail schemes, market links, intent: URIs and other schemes not starting with
 * http are started as Intents through the Activity given to the constructor, and the URL is
 * consumed by returning true. Plain http and https pages return false so the WebView loads them
 * itself. Play store web pages are the exception and are rewritten to the market scheme. An
 * intent: URI whose target app is missing falls back to that app's store page.
 */
package net.renvidor.android.view.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

public class Mi3AppWebViewClient extends WebViewClient {

    private final static String INTENT_PROTOCOL_START = "intent:";
    private final static String INTENT_PROTOCOL_INTENT = "#Intent;";
    private final static String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
    /**
     * Context used to start every outside Intent.
     */
    Activity mActivity;

    public Mi3AppWebViewClient(Activity activity){
        mActivity = activity;
    }

    /**
     * Returning true tells the WebView the URL was handled here and must not be loaded; false lets
     * it load the page itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // tel:, sms: and mailto: each open the matching app with the URI as data; if no app
        // handles it the error is only logged and the URL is still consumed.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }else if(url.startsWith("sms:")){
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }else if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith(GOOGLE_PLAY_STORE_PREFIX)) {
            if (mActivity != null) {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        } else if(url.startsWith(INTENT_PROTOCOL_START)){
            // A URI without the #Intent; marker cannot be parsed into an Intent, so it is left to
            // the WebView.
            int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_INTENT);
            if (customUrlEndIndex < 0) {
                return false;
            } else {
                try {
                    final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves the target to normal resolution by
                    // action, data and the BROWSABLE category, so the page cannot name an exact
                    // component to start.
                    intent.setComponent(null);
                    intent.setSelector(null);

                    if (mActivity != null) {
                        mActivity.startActivity(intent);
                    }
                    return true;
                } catch (ActivityNotFoundException e) {
                    // app not installed: open its store page instead
                    int packageStartIndex = url.indexOf("package");
                    if (packageStartIndex < 0) {
                        return true;
                    }
                    // Takes the first "package" in the URL up to the next semicolon, e.g.
                    // intent:x#Intent;package=a.b;end gives the slice package=a.b and then the
                    // name a.b.
                    int packageEndIndex = url.substring(packageStartIndex, url.length()).indexOf(";") + packageStartIndex;

                    String packageName = url.substring(packageStartIndex + "package=".length(), packageEndIndex);

                    String[] data = url.split("\\?");
                    if(data.length > 1){
                        String[] params = data[1].split(";");

                        for(String param : params){
                            String[] arr = param.split("=");

                            String key = arr[0];
                            if(key.equals("package")){
                                packageName = arr[1];
                            }
                        }
                    }

                    if (mActivity != null) {
                        try {
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW ,Uri.parse(GOOGLE_PLAY_STORE_PREFIX + packageName)));
                            return true;
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // Reached after a URISyntaxException or a failed store launch; the URL is consumed
                // either way.
                return true;
            }
        }
        else {
            // Any other scheme is offered to whichever app handles it.
            if (!url.startsWith("http")) {
                if (mActivity != null) {
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                    return true;
                }
            }else{//구글 플레이 예외처리
                if(url.startsWith("https://play.google.com/store/apps/details?id=")){
                    try{
                        String[] paramArr = url.split("store/apps/");

                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW ,Uri.parse("market://" + paramArr[1])));
                        return true;
                    }catch (Exception e){
                        e.printStackTrace();

                        // If the market app cannot be started, the web version of the page is
                        // loaded instead.
                        view.loadUrl(url);
                        return true;
                    }

                }
            }
        }
        // Reached for ordinary http pages, and for the market and other-scheme cases when no
        // Activity is set.
        return false;
    }
}
