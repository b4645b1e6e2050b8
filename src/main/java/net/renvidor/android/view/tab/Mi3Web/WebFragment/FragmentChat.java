/*
 * Hosts the chat page in a long-click-restricted web view inside a tab fragment and authenticates
 * it by POSTing a stored certification key. initLayout builds the view and connects the web and
 * chrome clients, a JavaScript bridge and a presenter. It then sets a custom user agent and posts
 * the page one second later, to the release or dev base chosen by the application's debug flag. A
 * retry button fetches a fresh key through Mi3WebUtil.getTimeKey, saves it and posts again on the
 * UI thread. Navigation requests either load at once or wait in locatinURL until the next page
 * finishes.
 */
package net.renvidor.android.view.tab.Mi3Web.WebFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class FragmentChat extends WebTaxiFragment implements CKWebClientListener {

    /**
     * Set in initLayout from onCreateView; methods that dereference it without a null check assume
     * the view has been built.
     */
    private Mi3CKEditLongClickWebView mChatWebview;
    private Mi3WebSendPresenter mPresenter;
    /**
     * A URL waiting to load after the next onPageFinished; null or empty means nothing is pending.
     */
    private String locatinURL;

    /**
     * Returns true when the web view had history and stepped back, so the caller consumes the back
     * press; false lets the caller handle it.
     */
    @Override
    public boolean isWebBackpress() {
        if (mChatWebview.canGoBack()){
            mChatWebview.goBack();
            return true;
        }else{
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stockchat, container, false);
        initLayout(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initLayout(final View rootView) {

        mChatWebview = (Mi3CKEditLongClickWebView)rootView.findViewById(R.id.stockchat_webview);
        mChatWebview.setWebChromeClient(new CKWebChromeClient(getActivity()));
        mChatWebview.setWebViewClient(new Mi3CKWebClient(getActivity()));
        mChatWebview.setListener(getActivity(), this);
        mChatWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mPresenter = new Mi3WebSendPresenter(getActivity(), this);

        // The bridge object is exposed to page scripts under the name in Mi3WebConst.FINANCE and
        // shares the same presenter that is handed to the base class just below.
        mChatWebview.addJavascriptInterface(new Mi3WebJavaScript(this, mPresenter, mChatWebview), Mi3WebConst.FINANCE);
        setWebView(mChatWebview);
        setPresenter(mPresenter);

        setNotConnectedView((LinearLayout)rootView.findViewById(R.id.chat_not_connet_view));

        // The user id is Base64-encoded and trimmed; an empty result becomes "@", so the agent
        // reads for example "||portalapp||@||" followed by the version.
        String id = Mi3WebConst.BASE64_encoding(Mi3Shared.getUserId(getContext())).trim();
        if(id.equals("")) id = "@";

        Mi3Log.d("userID :: " + id);

        mChatWebview.setUserAgentCustom("||portalapp||" + id + "||" + Mi3Version.getVersion());

        // This replaces the LOAD_NO_CACHE mode set above, so cached content is used when it is
        // available.
        mChatWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mChatWebview.addHttpHeader("referer", "");

        // The POST body is built now from the key stored at this moment; a key saved during the
        // one-second delay is not used by this first request.
        final byte[] post_Param = Mi3WebConst.POST_CHAT_PARAM(Mi3Shared.getWebCertificationKey(getContext())).getBytes();

        // the chat page is posted with a short delay after the layout is set up
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The debug flag is read when the runnable fires, and it selects the dev base
                // instead of the release base.
                if(!RenvidorApplication.getApp().debugMode){
                    mChatWebview.postUrl(Mi3WebConst.FINANCE_URL_MAINS + Mi3WebConst.FINANCE_URL_AUTH_PARAM, post_Param);
                }else{
                    mChatWebview.postUrl(Mi3WebConst.FINANCE_URL_MAINS_DEV + Mi3WebConst.FINANCE_URL_AUTH_PARAM, post_Param);
                }
            }
        }, 1000);


        // On retry a new key is fetched for the current user and stored, and the page is POSTed
        // again with a body rebuilt from the stored key.
        rootView.findViewById(R.id.chat_not_connet_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Mi3WebUtil.getTimeKey(Mi3Shared.getUserId(getContext()), new PushcatUtil.onRegisterPushKeyListener() {
                    @Override
                    public void onSuccess(String s) {
                        Mi3Log.d("suc");
                        final Activity activity = getActivity();
                        // The callback can arrive after the fragment has detached; with no
                        // activity the key is neither saved nor used.
                        if (activity == null) return;
                        Mi3Shared.setWebCertificationKey(activity, s);
                        // The post is moved to the UI thread because WebView methods must be
                        // called from it.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!RenvidorApplication.getApp().debugMode) {
                                    mChatWebview.postUrl(Mi3WebConst.FINANCE_URL_MAINS + Mi3WebConst.FINANCE_URL_AUTH_PARAM, Mi3WebConst.POST_CHAT_PARAM(Mi3Shared.getWebCertificationKey(activity)).getBytes());
                                }else{
                                    mChatWebview.postUrl(Mi3WebConst.FINANCE_URL_MAINS_DEV + Mi3WebConst.FINANCE_URL_AUTH_PARAM, Mi3WebConst.POST_CHAT_PARAM(Mi3Shared.getWebCertificationKey(activity)).getBytes());
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failure is only logged; no further attempt is made until the button is
                        // pressed again.
                        Mi3Log.e("웹 인증서버 에러");
                    }
                });
            }
        });

    }

    @Override
    public void onTitle(String title) {

    }



    /**
     * Loads a URL left by ktblocation or locationURL once the current page finishes, then clears
     * it so it loads only once.
     */
    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        if(!TextUtils.isEmpty(locatinURL)) {
            Mi3Log.d("locatinURL 1 :: " + locatinURL);
            mChatWebview.loadUrl(locatinURL);
            locatinURL = "";
        }
    }

    @Override
    public void onPregress(int i){
    }

    /**
     * Stores the URL instead of loading it; onPageFinished loads it after the page that is loading
     * now completes.
     */
    @Override
    public void ktblocation(String URL){
        super.ktblocation(URL);
        Mi3Log.d("location");
        locatinURL = URL;
    }

    /**
     * Null or empty URLs are ignored. Otherwise the URL loads now, or waits if the view is not
     * built yet. Loading goes through the web view's host check, which drops URLs outside the main
     * site.
     */
    @Override
    public void locationURL(String URL){
        if(!TextUtils.isEmpty(URL)) {
            Mi3Log.d("locatinURL 2 :: " + URL);
            if (mChatWebview != null){
                mChatWebview.loadUrl(URL);
            }else{
                locatinURL = URL;
            }
        }
    }

    /**
     * Forwards activity results to the web view after the base class has seen them; this assumes
     * the view is built.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mChatWebview.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Mi3FragmentListner getMi3FragmentListener() {
            return this;
    }
    /**
     * Runs the base resume step, then, if the view exists, asks the presenter to restart the page
     * with the source "app".
     */
    @Override
    public void AppResume(){
        super.activityResume();
        if(mChatWebview != null) mPresenter.appRestart(mChatWebview, "app");
    }

    /**
     * A back request from the page is handed to the presenter together with this fragment's web
     * view.
     */
    @Override
    public void javaScriptonBack(){
        mPresenter.androidBackButton(mChatWebview);
    }

    /**
     * Only an ActivityTab2 host reacts, by showing its back-press popup; other hosts ignore the
     * call.
     */
    @Override
    public void onNotDefinedLib() {
        if(getActivity() != null && getActivity() instanceof ActivityTab2) ((ActivityTab2)getActivity()).onBackpressedADPopup();
    }
}
