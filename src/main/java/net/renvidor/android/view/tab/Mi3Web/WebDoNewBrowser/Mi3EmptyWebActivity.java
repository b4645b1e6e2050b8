/*
 * Shows a web view opened with a "target_url" extra and an optional "target_func" script. It wires
 * the CKWebView clients, registers a Mi3WebJavaScript bridge under the name "FinanceMobile", and
 * hands the view and presenter to the Mi3WebActivity base before loading the URL. After a page
 * finishes, any pending script runs once through the presenter. Bridge callbacks for switching
 * tab, sending a finance message or closing to main pack their arguments into a result Intent
 * tagged by the "methoed" extra and finish with RESULT_OK. The launching screen then acts on that
 * result.
 */
package net.renvidor.android.view.tab.Mi3Web.WebDoNewBrowser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import butterknife.BindView;
import butterknife.ButterKnife;

import ck.lib.module.webkit.cklistener.CKWebChromeClient;
import ck.lib.module.webkit.cklistener.CKWebViewClient;
import ck.lib.module.webkit.ckwebview.CKWebView;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.R;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebJavaScript;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebSendPresenter;

/**
 * 이동식 웹뷰
 */
public class Mi3EmptyWebActivity extends Mi3WebActivity {


    public static final int RESULT_KEY = 3001;



    /**
     * Filled by Mi3EmptyWebActivity_ViewBinding when ButterKnife.bind runs.
     */
    @BindView(R.id.mi3_empty)
    CKWebView mDonewBrowser;


    Mi3WebSendPresenter mPresenter;
    /**
     * Pending script from the launch intent; it is emptied after its first run so later page loads
     * do not repeat it.
     */
    private String script;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi3_empty_webr);
        // Binding must come after setContentView, because the binding class searches the window's
        // decor view for the web view.
        ButterKnife.bind(this);


        String mUrl  = getIntent().getStringExtra("target_url");
        // May be null when the extra is absent; the TextUtils.isEmpty check in onPageFinished
        // treats null like empty.
        script  = getIntent().getStringExtra("target_func");

        mDonewBrowser.setWebViewClient(new CKWebViewClient( this));
        mDonewBrowser.setWebChromeClient(new CKWebChromeClient( this));
        mDonewBrowser.setListener(this,this);
        mDonewBrowser.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mPresenter = new Mi3WebSendPresenter(getApplicationContext(),this);

        // The bridge gets this activity as its callback target along with the presenter and the
        // web view it drives.
        mDonewBrowser.addJavascriptInterface(new Mi3WebJavaScript(this,mPresenter,mDonewBrowser), "FinanceMobile");
        // Both setters are required: the base class's open* methods call the stored presenter, and
        // reloadEmptyView uses the stored view.
        setWeb(mDonewBrowser);
        setPresent(mPresenter);

        mDonewBrowser.setLongClickDrag(false);
        // Example: user id "u1" and version "1.0" give the agent string "||missleeapp||u1||1.0".
        mDonewBrowser.setUserAgentCustom("||missleeapp||" + Mi3Shared.getUserId(getApplicationContext()) + "||"+ Mi3Version.getVersion());
        mDonewBrowser.addHttpHeader("referer","");

        mDonewBrowser.setVerticalScrollBarEnabled(false);
        mDonewBrowser.setHorizontalScrollBarEnabled(false);

        mDonewBrowser.loadUrl(mUrl);

    }




    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);

        // Runs on the first finished page that follows a non-empty target_func. Once script is
        // reset to "", later finishes skip this block.
        if (!TextUtils.isEmpty(script)) {
            mPresenter.onFuncScript( mDonewBrowser,script);
            script = "";
        }

    }

    @Override
    public void setRenvidorTab(String tab, String url) {
        super.setRenvidorTab(tab, url);

        // The result Intent names the triggering callback in "methoed" plus its arguments, so the
        // caller can dispatch on it.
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
        // Example: type "A" and msg "hi" give content "A|hi", while "type" is always the literal
        // "financeWeb".
        intent.putExtra("content",type + "|" + msg);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Closes without setting a result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void closeEmptyViewMe() {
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

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs after the superclass teardown and stops any load in progress before releasing the
        // view's memory.
        mDonewBrowser.stopLoading();
        mDonewBrowser.clearView();
        mDonewBrowser.freeMemory();
    }
}
