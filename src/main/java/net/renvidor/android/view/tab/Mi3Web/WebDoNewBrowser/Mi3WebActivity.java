/*
 * Base activity for the web screens. It implements the contract callbacks and CKWebView.Listener,
 * mostly with empty bodies, so subclasses override only what they handle. It keeps the web view
 * and presenter that subclasses must inject through setWeb and setPresent. The open* callbacks
 * forward to that presenter with this activity as context, openBrowserOut does the same, and
 * reloadEmptyView reloads the stored view.
 */
package net.renvidor.android.view.tab.Mi3Web.WebDoNewBrowser;

import android.graphics.Bitmap;

import ck.lib.module.webkit.ckwebview.CKWebView;

import net.renvidor.android.view.Mi3CnsActivity;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebContract;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebSendPresenter;

public class Mi3WebActivity extends Mi3CnsActivity implements Mi3WebContract.Mi3ViewCallBack, CKWebView.Listener {


    /**
     * Set by subclasses through setWeb; null until then.
     */
    private CKWebView web;
    /**
     * Set through setPresent; the open* and openBrowserOut forwards dereference it without a null
     * check, so it must be injected before the bridge can call them.
     */
    private Mi3WebSendPresenter present;

    public void setWeb(CKWebView webView) {
        this.web = webView;
    }

    public void setPresent(Mi3WebSendPresenter presenter) {
        this.present = presenter;
    }

    /**
     * Empty hook; subclasses call super first and then build their own result Intent.
     */
    @Override
    public void setRenvidorTab(String tab, String url) {

    }

    @Override
    public void goToFinanceMessage(String type, String msg) {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void closeEmptyViewMe() {

    }

    @Override
    public void closeEmptyViewMe(String func) {

    }

    @Override
    public void closeEmptyViewMain(String func) {

    }

    @Override
    public void openEmptyViewBrowser(String url, String target) {

    }

    @Override
    public void closeBrowserMain(String func) {

    }

    @Override
    public void closeBrowserMe() {

    }

    @Override
    public void closeBrowserMe(String func) {

    }

    @Override
    public void openEmptyView(String url, String target) {
        // Passes this activity so the presenter can start the next screen from it.
        present.openEmptyView(this,url,target);

    }

    @Override
    public void openNewBrowser(String url, String target) {
        present.openNewBrowser(this,url,target);

    }

    @Override
    public void openNewBrowser(String url, String target, String activityTarget,String failTarget,String closeTarget) {
        present.openNewBrowser(this,url,target,activityTarget,failTarget,closeTarget);

    }

    @Override
    public void reloadEmptyView(String func) {

        // A call made before setWeb does nothing instead of failing.
        if (this.web != null)
            this.web.reload();
    }

    @Override
    public void openBrowserOut(String url) {

        present.openBrowserOut(this,url);

    }

    @Override
    public void onWebBackpress() {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                    String contentDisposition, String userAgent) {

    }

    @Override
    public void onStartKTB(String result) {

    }


}
