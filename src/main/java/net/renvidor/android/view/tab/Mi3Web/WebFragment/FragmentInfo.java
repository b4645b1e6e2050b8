/*
 * Shows the info page in a host-restricted web view and authenticates it by POSTing the stored
 * certification key as soon as the layout is built. initLayout connects the chrome client, with
 * this fragment as its listener, the web client, a JavaScript bridge and the presenter. It then
 * sets a custom user agent and posts to the release or dev base according to the application's
 * debug flag. A retry button fetches a new key through Mi3WebUtil.getTimeKey, stores it and posts
 * again on the UI thread. URLs from the base class or the bridge load immediately or wait in
 * locatinURL for the next finished page.
 */
package net.renvidor.android.view.tab.Mi3Web.WebFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import ck.lib.module.webkit.cklistener.CKWebChromeClient;
import ck.lib.module.webkit.cklistener.CKWebClientListener;

import net.renvidor.android.Control.network.client.Mi3FragmentListner;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.RenvidorApplication;
import net.renvidor.android.PushActivity.PushcatUtil;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebConst;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebJavaScript;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebSendPresenter;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebUtil;

public class FragmentInfo extends WebTaxiFragment implements CKWebClientListener {


    /**
     * Pending URL; it starts empty, so onPageFinished loads nothing until ktblocation or
     * locationURL sets it.
     */
    private String locatinURL = "";

    private Mi3CKWebView infoWebview;
    private Mi3WebSendPresenter mPresenter;

    /**
     * Steps back in history and returns true when possible; otherwise returns false so the caller
     * handles the back press.
     */
    @Override
    public boolean isWebBackpress() {
        if (infoWebview.canGoBack()) {
            infoWebview.goBack();

            // A long-click listener is installed after each step back. It queries the hit test
            // result but returns false, so the long click is not consumed and default handling
            // continues.
            infoWebview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    infoWebview.getHitTestResult();
                    return false;
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);

        initLayout(rootView);

        return rootView;
    }


    private void initLayout(View view) {

        infoWebview = (Mi3CKWebView) view.findViewById(R.id.info_webview);
        infoWebview.setWebChromeClient(new CKWebChromeClient(getActivity(), this));
        infoWebview.setWebViewClient(new Mi3CKWebClient(getActivity()));
        infoWebview.setListener(getActivity(), this);
        infoWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        infoWebview.setLongClickDrag(false);
        mPresenter = new Mi3WebSendPresenter(getActivity(), this);
        infoWebview.addJavascriptInterface(new Mi3WebJavaScript(this, mPresenter, infoWebview), Mi3WebConst.FINANCE);
        setWebView(infoWebview);
        setPresenter(mPresenter);

        setNotConnectedView((LinearLayout)view.findViewById(R.id.home_not_connet_view));

        // An empty encoded id becomes "@", which gives for example "||portalapp||@||" plus the
        // version as the agent string.
        String id = Mi3WebConst.BASE64_encoding(Mi3Shared.getUserId(getContext())).trim();
        if(id.equals("")) id = "@";
        infoWebview.setUserAgentCustom("||portalapp||" + id + "||" + Mi3Version.getVersion());

        // Overrides the LOAD_NO_CACHE mode set a few lines up, so cached content is preferred when
        // present.
        infoWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        infoWebview.addHttpHeader("referer", "");

        // The page is requested at once during layout setup, with the POST body built from
        // whatever key is stored at this moment.
        if(!RenvidorApplication.getApp().debugMode){
            infoWebview.postUrl(Mi3WebConst.FINANCE_URL_MAINS + Mi3WebConst.FINANCE_URL_AUTH_PARAM, Mi3WebConst.POST_INFO_PARAM(Mi3Shared.getWebCertificationKey(getContext())).getBytes());
        }else {
            infoWebview.postUrl(Mi3WebConst.FINANCE_URL_MAINS_DEV + Mi3WebConst.FINANCE_URL_AUTH_PARAM, Mi3WebConst.POST_INFO_PARAM(Mi3Shared.getWebCertificationKey(getContext())).getBytes());
        }

        // On retry a fresh key is fetched for the current user and stored, and the page is POSTed
        // again with a body rebuilt from the stored key.
        view.findViewById(R.id.home_not_connet_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mi3WebUtil.getTimeKey(Mi3Shared.getUserId(getContext()), new PushcatUtil.onRegisterPushKeyListener() {
                    @Override
                    public void onSuccess(final String s) {
                        final Activity activity = getActivity();
                        // The callback can arrive after the fragment has detached; with no
                        // activity nothing is saved or posted.
                        if (activity == null) return;
                        Mi3Shared.setWebCertificationKey(activity, s);
                        // WebView calls must run on the UI thread, so the post is handed to the
                        // activity's main thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!RenvidorApplication.getApp().debugMode) {
                                    infoWebview.postUrl(Mi3WebConst.FINANCE_URL_MAINS + Mi3WebConst.FINANCE_URL_AUTH_PARAM, Mi3WebConst.POST_INFO_PARAM(Mi3Shared.getWebCertificationKey(activity)).getBytes());
                                }else{
                                    infoWebview.postUrl(Mi3WebConst.FINANCE_URL_MAINS_DEV + Mi3WebConst.FINANCE_URL_AUTH_PARAM, Mi3WebConst.POST_INFO_PARAM(Mi3Shared.getWebCertificationKey(activity)).getBytes());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure is only logged; the user can press the button again to retry.
                        Mi3Log.e("웹 서버 인증 실패 !");
                    }
                });
            }
        });

    }


    @Override
    public void onTitle(String title) {
    }




    @Override
    public void onPregress(int i){
    }

    /**
     * Once the current page finishes, loads a URL left by ktblocation or locationURL and then
     * clears it, so each pending URL loads once.
     */
    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        if(!TextUtils.isEmpty(locatinURL)) {
            Mi3Log.d("왓도다.");
            infoWebview.loadUrl(locatinURL);
            locatinURL = "";
        }
    }

    /**
     * Passes activity results on to the web view after the base class; this assumes the view
     * exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Mi3Log.d("일로왓네 ? 2");
        infoWebview.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The URL is kept rather than loaded, so it is opened only after the page that is loading now
     * completes.
     */
    @Override
    public void ktblocation(String URL){
        super.ktblocation(URL);
        locatinURL = URL;
    }

    /**
     * Null or empty URLs are ignored. If the view exists the URL loads now, through the view's
     * host check; otherwise it waits in locatinURL.
     */
    @Override
    public void locationURL(String URL){
        if(!TextUtils.isEmpty(URL)) {
            if(infoWebview != null) {
                infoWebview.loadUrl(URL);
            }else {
                locatinURL = URL;
            }
        }
    }

    /**
     * If the view exists, asks the presenter to restart the page with the source "app"; only this
     * presenter call runs here.
     */
    @Override
    public void AppResume(){
        if(infoWebview != null) mPresenter.appRestart(infoWebview, "app");
    }

    /**
     * A back request from the page is passed to the presenter together with this web view.
     */
    @Override
    public void javaScriptonBack(){
        mPresenter.androidBackButton(infoWebview);
    }


    /**
     * Only an ActivityTab2 host responds, by showing its back-press popup; any other host ignores
     * the call.
     */
    @Override
    public void onNotDefinedLib() {
        if(getActivity() != null && getActivity() instanceof ActivityTab2) ((ActivityTab2)getActivity()).onBackpressedADPopup();
    }

    /**
     * The fragment itself serves as the listener that the base class hands out.
     */
    @Override
    public Mi3FragmentListner getMi3FragmentListener() {
        return this;
    }
}
