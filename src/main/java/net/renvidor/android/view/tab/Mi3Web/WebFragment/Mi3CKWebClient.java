/*
 * A web view client that gates navigation on connectivity and reports network state to an
 * ActivityTab2 host. shouldOverrideUrlLoading checks mobile and Wi-Fi state through the
 * ConnectivityManager captured in the constructor. When offline it blocks the load and signals an
 * error; otherwise it signals success and delegates to the library client. SSL errors cancel the
 * load and signal an error, while other load errors are logged and signalled only in debug mode.
 */
package net.renvidor.android.view.tab.Mi3Web.WebFragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import ck.lib.module.webkit.cklistener.CKWebViewClient;

import java.security.AccessController;

import net.renvidor.android.RenvidorApplication;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.tab.ActivityTab2;

public class Mi3CKWebClient extends CKWebViewClient {

    /**
     * Null when the client is built with a null activity; then manager is also null and the
     * connectivity check is skipped.
     */
    private Activity mActivity;
    private ConnectivityManager manager;
    private String mMainURLString = "portal.example";

    public Mi3CKWebClient(Activity activity){
        super(activity);
        if(activity != null){
            mActivity = activity;
            manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * Outside debug mode, errors go straight to the library client and the host is not notified.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if(RenvidorApplication.getApp().debugMode){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Mi3Log.e("에러발생 !!!!!!!!!!!!!!!!!!!! : " + request.getUrl() + " / error : " + error.getErrorCode());
            if(mActivity instanceof ActivityTab2) ((ActivityTab2)mActivity).isNetworkError();
        }
        super.onReceivedError(view, request, error);
    }

    /**
     * The handler is cancelled, so the page does not continue past a certificate error, and an
     * ActivityTab2 host is told of a network error.
     */
    @Override
    public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error){
        if (handler != null) {
            handler.cancel();
            if(mActivity instanceof ActivityTab2) ((ActivityTab2)mActivity).isNetworkError();
        }
    }

    /**
     * With no mobile network info, the result is Wi-Fi's connection state alone. Otherwise it is
     * true if mobile or Wi-Fi is connected, and false when neither reports a state.
     */
    private boolean isNetworkConned() {

            if (AccessController.getContext() != null) {

                NetworkInfo mobileState = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) {
                    return wifiState.isConnected();

                }else {
                    if (mobileState.getState() == null && wifiState.getState() == null) {
                        return false;
                    }
                    return mobileState.isConnected() || wifiState.isConnected();
                }

            }

            return false;

    }

    /**
     * Returning true stops the WebView from loading the URL. When online, the final answer comes
     * from the library client.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if(manager != null && !isNetworkConned()) {
            if(mActivity instanceof ActivityTab2) ((ActivityTab2)mActivity).isNetworkError();
            return true;
        }else{
            if(mActivity instanceof ActivityTab2) ((ActivityTab2)mActivity).isNetworkSucces();
        }

        try {
            if (url.contains(mMainURLString)) {
                super.shouldOverrideUrlLoading(view, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

}
