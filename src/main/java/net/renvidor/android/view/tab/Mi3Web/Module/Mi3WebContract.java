/*
 * Declares the two sides of the web screen contract. Mi3Presenter acts on a CKWebView or starts
 * activities from a given Activity. Mi3ViewCallBack is implemented by the screen so the JavaScript
 * bridge can ask it to open, close or reload views.
 */
package net.renvidor.android.view.tab.Mi3Web.Module;

import android.app.Activity;

import ck.lib.module.webkit.ckwebview.CKWebView;

public interface Mi3WebContract {

    /**
     * Extends the raw Presenter type, so setController is part of this contract too.
     */
    public interface Mi3Presenter extends Mi3BaseContract.Presenter {



        void setCookie();
        void setToken(CKWebView ckWebView);
        void appRestart(CKWebView ckWebView, String flag);


        void openEmptyView(Activity context, String url, String func);
        void openEmptyViewBrowser(Activity context, String url, String func);
        void openNewBrowser(Activity context, String url, String title);
        /**
         * The full form with display options; the three-argument overload is for callers that have
         * no options.
         */
        void openNewBrowser(Activity context, String url, String title, String scrollYn, String topColor, String topYn);
        void openBrowserOut(Activity context, String url);
        void onFuncScript(CKWebView ckWebView, String url);

        void androidBackButton(CKWebView ckWebView);
    }

    public interface Mi3ViewCallBack extends Mi3BaseContract.View {

        //웹버전
        void reloadEmptyView(String target);

        /**
         * The Me and Main variants are chosen by the target a page sends to closeEmptyView. The
         * overloads without func are used when the page gives none.
         */
        void closeEmptyViewMe(String func);
        void closeBrowserMe(String func);
        void closeEmptyViewMe();
        void closeBrowserMe();

        void closeEmptyViewMain(String func);
        void closeBrowserMain(String func);

        void openEmptyView(String url, String func);
        void openEmptyViewBrowser(String url, String func);
        void openNewBrowser(String url, String title);
        void openNewBrowser(String url, String title, String scrollYn, String topColor, String topYn);
        void openBrowserOut(String url);
        void onWebBackpress();

        void onStartKTB(String param);
        void setRenvidorTab(String command,  String url);
        void goToFinanceMessage(String content,  String url);
    }

}
