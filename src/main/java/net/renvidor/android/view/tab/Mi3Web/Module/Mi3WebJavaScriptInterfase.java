/*
 * Lists the methods a web page can call on the JavaScript bridge. Most take one parameter string,
 * and the implementation reads named fields from it.
 */
package net.renvidor.android.view.tab.Mi3Web.Module;

import android.webkit.JavascriptInterface;

public interface Mi3WebJavaScriptInterfase {


    @JavascriptInterface
    void getToken();
    @JavascriptInterface
    void getCookie();

    @JavascriptInterface
    void openNewBrowser(final String param);
    @JavascriptInterface
    void openEmptyView(final String param);
    @JavascriptInterface
    void openEmptyViewBrowser(final String param);

    @JavascriptInterface
    void closeNewBrowser(final String param);
    @JavascriptInterface
    void closeEmptyView(final String param);


    @JavascriptInterface
    void reloadEmptyView(final String param);
    @JavascriptInterface
    void openBrowserOut(final String param);

    @JavascriptInterface
    void setRenvidorTab(String param);
    @JavascriptInterface
    void setShareRenvidor(String param);
    @JavascriptInterface
    void backButton();


    @JavascriptInterface
    void singleUploadImage(String param);

    /**
     * Takes one string that the implementation passes on without reading fields from it.
     */
    @JavascriptInterface
    void callKtbMTS(String param);
}
