/*
 * Carries out the requests that reach the web screen. It pushes data and commands into a CKWebView
 * by evaluating "javascript:oLibMobileApp." calls, and it starts in-app web activities or an
 * external viewer from a given Activity. Device data for setToken comes from Mi3Shared through the
 * context given at construction. Results of evaluated scripts are only logged.
 */
package net.renvidor.android.view.tab.Mi3Web.Module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import ck.lib.module.webkit.ckwebview.CKWebView;

import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.ad.Mi3WebAcitivty;
import net.renvidor.android.view.tab.Mi3Web.WebDoNewBrowser.Mi3EmptyWebActivity;
import net.renvidor.android.view.tab.Mi3Web.WebEmptyBrowser.Mi3EmptyWebBrowserActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Mi3WebSendPresenter implements Mi3WebContract.Mi3Presenter{

    private Context mContext;
    private Mi3WebContract.Mi3ViewCallBack mCallback;


    /**
     * The context is used to read stored device data in setToken.
     */
    public Mi3WebSendPresenter(Context android, Mi3WebContract.Mi3ViewCallBack view) {
        mContext = android;
        mCallback = view;
    }


    public void ChangeCallBack(Mi3WebContract.Mi3ViewCallBack view){
        mCallback = view;
    }


    @Override
    public void setController() {
    }



    @Override
    public void setCookie() {
    }


    @Override
    public void appRestart(CKWebView ckWebView, String flag){
        // Calls the page's appRestart with flag inserted as a single-quoted string argument.
        ckWebView.evaluateJavascript(Mi3WebConst.JAVASCRIPT +  Mi3WebConst.LIB + "appRestart('" + flag + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Mi3Log.d("value : " + value);
            }
        });

    }

    /**
     * 웹서버 토큰 전송을 위한 데이터
     * 앱에서 웹으로 데이터 쏴주는 값   */
    @Override
    public void setToken(CKWebView ckWebView) {
        // Builds an object like
        // {"device_id":...,"device_type":"fcm","device_token":...,"app_version":...} and passes
        // its text as a single-quoted argument to the page's setToken. A JSONException stops the
        // method before any script runs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", Mi3Shared.getKTBUUID(mContext));
            jsonObject.put("device_type", "fcm");
            jsonObject.put("device_token", Mi3Shared.getDeviceToken(mContext));
            jsonObject.put("app_version", Mi3Version.getVersion());
            ckWebView.evaluateJavascript(Mi3WebConst.JAVASCRIPT +  Mi3WebConst.LIB + "setToken('" +jsonObject.toString() +"')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Mi3Log.d("value : " + value);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openEmptyView(Activity activity, String url, String func) {

        Intent intent = new Intent(activity, Mi3EmptyWebActivity.class);
        intent.putExtra("target_url", url);
        intent.putExtra("target_func", func);

        // Both empty-view activities use request code 3001, so the result handler gets the same
        // code for either one.
        activity.startActivityForResult(intent, 3001);

    }

    @Override
    public void openEmptyViewBrowser(Activity activity, String url, String func) {
        Intent intent = new Intent(activity, Mi3EmptyWebBrowserActivity.class);
        intent.putExtra("target_url", url);
        intent.putExtra("target_func", func);

        activity.startActivityForResult(intent, 3001);
    }


    @Override
    public void openNewBrowser(Activity activity, String url, String title, String scrollYn, String topColor, String topYn) {
        Intent intent = new Intent(activity, Mi3WebAcitivty.class);
        intent.putExtra("target_url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }



    @Override
    public void openNewBrowser(Activity activity, String url, String title) {
        // Delegates to the full form with empty strings for all three display options.
        openNewBrowser(activity, url, title, "", "", "");
    }


    @Override
    public void openBrowserOut(Activity activity, String url) {
        // ACTION_VIEW lets the system pick an app outside this one to show the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

    }


    @Override
    public void onFuncScript(CKWebView ckWebView, String url) {
        Mi3Log.d("s : " + url);
        // An empty string runs nothing; otherwise url is evaluated as script source after the
        // javascript: prefix.
        if(!url.equals("")){
            ckWebView.evaluateJavascript(Mi3WebConst.JAVASCRIPT + url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Mi3Log.d("value : " + value);
                }
            });
        }
    }

    @Override
    public void androidBackButton(CKWebView ckWebView) {
        // Calls the page's androidBackButton() function and only logs what it returns.
        ckWebView.evaluateJavascript(Mi3WebConst.JAVASCRIPT +  Mi3WebConst.LIB + "androidBackButton()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Mi3Log.d("value : " + value);
            }
        });
    }

}
