/*
 * Receives calls from JavaScript in the web page and turns them into view or presenter actions.
 * Each bridge method reads its fields from the parameter string with Mi3WebUtil.getParam, using
 * the keys in Mi3WebConst. Most methods then post the work to mHandler, so it runs on the thread
 * that created this object instead of the WebView bridge thread. Token requests go to the
 * presenter, which writes back into mCKWebView; the other requests go to the view callback.
 */
package net.renvidor.android.view.tab.Mi3Web.Module;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import ck.lib.module.webkit.ckwebview.CKWebView;

import net.renvidor.android.util.Mi3Log;

/**
 * 웹으로 떨어지는 자스이다.
 */
public class Mi3WebJavaScript implements Mi3WebJavaScriptInterfase{


    /**
     * Handler() binds to the Looper of the thread that builds this object, so it must be created
     * on a thread with a Looper, normally the UI thread.
     */
    private Handler mHandler = new Handler();
    private Mi3WebContract.Mi3ViewCallBack mJCallback;
    private Mi3WebSendPresenter mPresenter;
    private CKWebView mCKWebView;

    public Mi3WebJavaScript(Mi3WebContract.Mi3ViewCallBack callBack,
                            Mi3WebSendPresenter presenter, CKWebView CKWebView) {
        mJCallback = callBack;
        mPresenter  = presenter;
        mCKWebView = CKWebView;
    }

    private Mi3WebSendPresenter getPresenter(){
        return mPresenter;
    }

    private CKWebView getWebView(){
        return mCKWebView;
    }


    @Override
    public @JavascriptInterface void getToken() {
        Mi3Log.d("getToken");

        // Posted because JavaScript interface methods run off the UI thread, while the presenter
        // calls evaluateJavascript on the web view.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getPresenter().setToken(getWebView());
            }
        });
    }

    @Override
    public @JavascriptInterface void getCookie() {
        Mi3Log.d("getToken");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getPresenter().setCookie();
            }
        });
    }



    @Override
    public @JavascriptInterface void openEmptyView(String param) {
        Mi3Log.d("openEmptyView : "+ param);
        // Fields are read before posting, so the runnable only captures finished strings.
        String result_url = Mi3WebUtil.getParam(param, Mi3WebConst.URL);
        String result_func = Mi3WebUtil.getParam(param, Mi3WebConst.FUNC);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mJCallback.openEmptyView(result_url, result_func);
            }
        });
    }

    @Override
    public @JavascriptInterface void openEmptyViewBrowser(String param) {

        String result_url = Mi3WebUtil.getParam(param, Mi3WebConst.URL);
        String result_func = Mi3WebUtil.getParam(param, Mi3WebConst.FUNC);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mJCallback.openEmptyViewBrowser(result_url, result_func);
            }
        });
    }

    @Override
    public @JavascriptInterface void openNewBrowser(String param) {
        Mi3Log.d("openNewBrowser" + param);

        final String result_url = Mi3WebUtil.getParam(param, Mi3WebConst.URL);
        final String result_title = Mi3WebUtil.getParam(param, Mi3WebConst.TITLE);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mJCallback.openNewBrowser(result_url, result_title);
                }
            });
    }

    @Override
    public @JavascriptInterface void closeEmptyView(String param) {
        Mi3Log.d("closeEmptyView" + param);
        String target = Mi3WebUtil.getParam(param, Mi3WebConst.TARGET);
        String result_func = Mi3WebUtil.getParam(param, Mi3WebConst.FUNC);


        // Only the targets "main" and "me" act; any other value does nothing. Unlike most bridge
        // methods, this calls the callback directly on the calling thread.
        if (target.equals("main"))
        {
            mJCallback.closeEmptyViewMain(result_func);
        }
        else if (target.equals("me"))
        {
            // A non-empty func is passed on; an empty or missing one selects the overload without
            // it.
            if (!TextUtils.isEmpty(result_func)) {
                mJCallback.closeEmptyViewMe(result_func);
            } else {
                mJCallback.closeEmptyViewMe();
            }
        }


    }



    @Override
    public @JavascriptInterface void closeNewBrowser(String param) {
        Mi3Log.d("closeNewBrowser" + param);

        // The parameter is only logged, and the callback runs directly without the handler.
        mJCallback.closeBrowserMe();
    }

    @Override
    public @JavascriptInterface void reloadEmptyView(String param) {
        Mi3Log.d("reloadEmptyView" + param);
        final String result_target = Mi3WebUtil.getParam(param, Mi3WebConst.TARGET);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mJCallback.reloadEmptyView(result_target);
            }
        });

    }


    @Override
    public @JavascriptInterface void openBrowserOut(String param) {

        Mi3Log.d("openBrowserOut" + param);
        final String result_target = Mi3WebUtil.getParam(param, Mi3WebConst.URL);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mJCallback.openBrowserOut(result_target);
            }
        });


    }

    @Override
    public @JavascriptInterface void backButton() {
        Mi3Log.d("backButton");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mJCallback.onWebBackpress();
            }
        });

    }


    @Override
    public @JavascriptInterface void callKtbMTS(final String param) {
        Mi3Log.d("param : "+ param);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The whole raw parameter string is passed on without parsing.
                mJCallback.onStartKTB(param);
            }
        });

    }

	@Override
    public @JavascriptInterface void setRenvidorTab(String param) {
        Mi3Log.d("setRenvidorTab");
        // The tab comes from the "command" key, which has no constant in Mi3WebConst.
        final String tab = Mi3WebUtil.getParam(param, "command");
        final String url = Mi3WebUtil.getParam(param, Mi3WebConst.URL);

        mHandler.post(new Runnable() {
			@Override
			public void run() {
				mJCallback.setRenvidorTab(tab, url);
			}
		});
    }

    @Override
    public @JavascriptInterface void setShareRenvidor(String param) {
        Mi3Log.d("setShareRenvidor");
        // content and url are logged, then passed unchanged to goToFinanceMessage on the handler
        // thread.
        final	String	content	=	Mi3WebUtil.getParam(param, "content");
        final	String	url	=	Mi3WebUtil.getParam(param, Mi3WebConst.URL);

        Mi3Log.d("setShareRenvidor content : "+ content);
        Mi3Log.d(" setShareRenvidor url : "+ url);

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                mJCallback.goToFinanceMessage(content, url);

            }
        });
    }

    @Override //이미지 단일 업로드
    public @JavascriptInterface void singleUploadImage(String param) {
        // Only logs the parameter.
        Mi3Log.d("Hi! : "+ param);
    }

}
