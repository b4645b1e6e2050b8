/*
 * Like the plain empty web activity, but with a Toolbar. The toolbar shows "loading...." until the
 * page reports a title, and its navigation button closes the screen. The chrome client also
 * receives this activity as a CKWebClientListener, so title, progress and library callbacks arrive
 * here, and onTitle writes page titles into the action bar. Setup, the once-only target_func
 * script, and the result Intents for tab, message and close-to-main callbacks follow the same path
 * through the Mi3WebActivity base. The caller receives those results with RESULT_OK.
 */
package net.renvidor.android.view.tab.Mi3Web.WebEmptyBrowser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import ck.lib.module.webkit.cklistener.CKWebChromeClient;
import ck.lib.module.webkit.cklistener.CKWebClientListener;
import ck.lib.module.webkit.cklistener.CKWebViewClient;
import ck.lib.module.webkit.ckwebview.CKWebView;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.R;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebJavaScript;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebSendPresenter;
import net.renvidor.android.view.tab.Mi3Web.WebDoNewBrowser.Mi3WebActivity;

/**
 * 이동식 웹뷰
 */
public class Mi3EmptyWebBrowserActivity extends Mi3WebActivity implements CKWebClientListener {


    /**
     * Both views are filled by Mi3EmptyWebBrowserActivity_ViewBinding during ButterKnife.bind.
     */
    @BindView(R.id.empty_browser_web_toolbar)
    Toolbar mBrowserToolbar;

    @BindView(R.id.mi3_empty_browser)
    CKWebView mEmptyBrowser;


    Mi3WebSendPresenter mPresenter;
    /**
     * Pending script from "target_func", cleared after its single run in onPageFinished.
     */
    private String script;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi3_empty_webr_browser);
        ButterKnife.bind(this);
        // The toolbar must become the support action bar before NormalLayoutSettings and onTitle
        // call getSupportActionBar.
        setSupportActionBar(mBrowserToolbar);

        String mUrl  = getIntent().getStringExtra("target_url");
        script  = getIntent().getStringExtra("target_func");

        mEmptyBrowser.setWebViewClient(new CKWebViewClient( this));
        // The second argument registers this activity as the CKWebClientListener that receives
        // onTitle, onPregress and onNotDefinedLib.
        mEmptyBrowser.setWebChromeClient(new CKWebChromeClient( this,this));
        mEmptyBrowser.setListener(this,this);
        mEmptyBrowser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mPresenter = new Mi3WebSendPresenter(getApplicationContext(),this);

        mEmptyBrowser.addJavascriptInterface(new Mi3WebJavaScript(this,mPresenter,mEmptyBrowser), "FinanceMobile");
        // Injected into the base class so its open* forwards and reloadEmptyView have a presenter
        // and a view to use.
        setWeb(mEmptyBrowser);
        setPresent(mPresenter);

        mEmptyBrowser.setLongClickDrag(false);
        // Same agent format as the plain empty view, for example "||missleeapp||u1||1.0".
        mEmptyBrowser.setUserAgentCustom("||missleeapp||" + Mi3Shared.getUserId(getApplicationContext()) + "||"+ Mi3Version.getVersion());
        mEmptyBrowser.addHttpHeader("referer","");
        mEmptyBrowser.setVerticalScrollBarEnabled(false);
        mEmptyBrowser.setHorizontalScrollBarEnabled(false);


        // Sets the placeholder title before loading, so it shows until onTitle replaces it.
        NormalLayoutSettings("loading....", mUrl);
        mEmptyBrowser.loadUrl(mUrl);
    }

    private void NormalLayoutSettings(String title, String leftUrl) {


        getSupportActionBar().setTitle(title);
        // The navigation button finishes without a result, so the caller sees RESULT_CANCELED.
        mBrowserToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);

        // Example: with target_func "init()", the first finished page runs init() and later pages
        // run nothing.
        if (!TextUtils.isEmpty(script)) {
            mPresenter.onFuncScript( mEmptyBrowser,script);
            script = "";
        }

    }

    @Override
    public void setRenvidorTab(String tab, String url) {
        super.setRenvidorTab(tab, url);

        // The caller reads "methoed" to learn which callback closed the screen.
        Intent intent = new Intent();
        intent.putExtra("methoed","setRenvidorTab");
        intent.putExtra("tab",tab);
        intent.putExtra("url",url);
        setResult(RESULT_OK,intent);
        finish();

    }
    @Override
    public void goToFinanceMessage(String type, String msg) {
        Intent intent = new Intent();
        intent.putExtra("methoed","goToFinanceMessage");
        intent.putExtra("type","financeWeb");
        // The content is type and message joined by "|"; the "type" extra is fixed to
        // "financeWeb".
        intent.putExtra("content",type + "|" + msg);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void closeEmptyViewMe() {
        // Closes without a result, unlike closeEmptyViewMain.
        finish();
    }

    @Override
    public void closeEmptyViewMe(String func) {
        super.closeEmptyViewMe(func);
    }

    @Override
    public void closeEmptyViewMain(String func) {
        super.closeEmptyViewMain(func);

        Intent intent = new Intent();
        intent.putExtra("methoed","closeEmptyViewMain");
        intent.putExtra("func",func);
        setResult(RESULT_OK,intent);
        finish();

    }

    /**
     * A null or empty title leaves the current one, including the "loading...." placeholder, in
     * place. "about:blank" is swapped for a fixed not-found message, and any other title is shown
     * unchanged.
     */
    @Override
    public void onTitle(String title) {

        // Guards against a missing action bar, although onCreate installs the toolbar.
        if ( this.getSupportActionBar() != null ) {
            if ( TextUtils.isEmpty(title) == false ) {
                if ( title.equals("about:blank") == true ) {
                    getSupportActionBar().setTitle("페이지를 찾을 수 없습니다.");
                }
                else {
                    getSupportActionBar().setTitle(title);
                }
            }
        }

    }

    @Override
    public void onStartKTB(String result) {
        // Only delegates; the base hook is empty.
        super.onStartKTB(result);

    }

    @Override
    public void onNotDefinedLib() {

    }

    @Override
    public void onPregress(int progress) {

    }
}
