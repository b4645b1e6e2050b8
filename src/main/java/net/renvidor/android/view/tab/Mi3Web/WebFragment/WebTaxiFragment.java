/*
 * A fragment that hosts a CKWebView and turns the page's callbacks into native actions. Requests
 * to open views or browsers go to the presenter, tab switches and message-box requests go to the
 * host ActivityTab2, downloads go to the system DownloadManager, and incoming chat messages become
 * notifications. The web view, the offline overlay and the presenter are supplied afterwards
 * through the protected setters. The callbacks that use them dereference these fields, so the
 * setters have to run first. Many listener callbacks are empty.
 */
package net.renvidor.android.view.tab.Mi3Web.WebFragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.Toast;

import ck.lib.module.webkit.ckwebview.CKWebView;

import java.util.ArrayList;

import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Control.network.client.Mi3FragmentListner;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.PushActivity.Mi3Noti;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.extend.taxi.TaxiFragment;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpClientData;
import net.renvidor.android.view.register.first.httpthread.Mi3WebHttpResult;
import net.renvidor.android.view.tab.ActivityTab2;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebContract;
import net.renvidor.android.view.tab.Mi3Web.Module.Mi3WebSendPresenter;
import net.renvidor.android.view.tab.Mi3Web.WebDoNewBrowser.Mi3EmptyWebActivity;

/**
 * Implements the network client's fragment listener, the web view contract, the HTTP result
 * listener and the web view listener, so one object receives events from all four sources.
 */
public class WebTaxiFragment extends TaxiFragment implements Mi3FragmentListner, Mi3WebContract.Mi3ViewCallBack, Mi3WebHttpResult, CKWebView.Listener {
    /**
     * Can be null: EmptyURL checks for that and falls back to starting the empty-web activity
     * itself, while the other delegating callbacks use it directly.
     */
    private Mi3WebSendPresenter present;
    private CKWebView web;
    private LinearLayout mNotConnectedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    protected void setNotConnectedView(LinearLayout view) {
        mNotConnectedView = view;
    }

    /**
     * Stores the view and configures it once: DOM storage on so page scripts can keep local data,
     * file access off, built-in zoom controls off.
     */
    protected void setWebView(CKWebView web) {
        this.web = web;
        this.web.getSettings().setDomStorageEnabled(true);
        this.web.getSettings().setAllowFileAccess(false);
        this.web.getSettings().setBuiltInZoomControls(false);

    }

    protected void setPresenter(Mi3WebSendPresenter present) {
        this.present = present;
    }


    @Override
    public void onFragMsgRecv(Mi3CnsClient cnsClient, Mi3Msg mi3Msg) {
        // A message that Mi3Noti marks as secret gets a fixed notice in place of its content, so
        // its text never appears in the notification.
        String notiMsg = mi3Msg.getMsgContent();
        if (Mi3Noti.get().isSecretMsg(mi3Msg)) notiMsg = "비밀 메세지가 있습니다.";
        // Uses the sender's id for both the profile lookup and the notification's sender, and
        // passes the room key on with it.
        Mi3Noti.get().createNotification(mActivity, 0, "comment", Mi3File.getUserProfile(mActivity, mi3Msg.getTargetId()), mi3Msg.getTargetId(), notiMsg, mi3Msg.getRoomKey());

    }

    @Override
    public void EmptyURL(String url) {
        // Without a presenter, the fragment opens Mi3EmptyWebActivity itself with the URL under
        // "target_url". It starts it from the host activity with request code 3001, so the result
        // is delivered to that activity. Nothing happens while the fragment is detached.
        if (present == null) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), Mi3EmptyWebActivity.class);
                intent.putExtra("target_url", url);
                getActivity().startActivityForResult(intent, 3001);
            }
        } else {
            // The presenter path passes an empty title.
            present.openEmptyView(getActivity(), url, "");// 두번째 변수는 타이틀
        }
    }

    @Override
    public void goToJavascript(String url) {
        present.onFuncScript(web, url);
    }

    @Override
    public void NetworkError() {
        // Shows the offline overlay; NetworkSucces hides it again with GONE, so it takes no layout
        // space.
        mNotConnectedView.setVisibility(View.VISIBLE);
    }

    @Override
    public void NetworkSucces() {
        mNotConnectedView.setVisibility(View.GONE);
    }

    @Override
    public void AppResume() {

    }


    @Override
    public void locationURL(String url) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }


    @Override
    public void openEmptyView(String url, String title) {
        present.openEmptyView(getActivity(), url, title);
    }

    @Override
    public void openNewBrowser(String url, String title) {
        present.openNewBrowser(getActivity(), url, title);
    }

    @Override
    public void openNewBrowser(String url, String title, String CancelBtn, String kind, String typecondition) {
        present.openNewBrowser(getActivity(), url, title, CancelBtn, kind, typecondition);
    }

    @Override
    public void reloadEmptyView(String url) {
        // Reloads whatever page is loaded and ignores the url argument; nothing happens before
        // setWebView has been called.
        if (web != null) web.reload();

    }

    @Override
    public void closeEmptyViewMe(String url) {

    }

    @Override
    public void closeEmptyViewMain(String url) {

    }

    @Override
    public void closeEmptyViewMe() {

    }

    @Override
    public void openBrowserOut(String url) {
        present.openBrowserOut(getActivity(), url);
    }

    @Override
    public void closeBrowserMe(String url) {

    }

    @Override
    public void closeBrowserMe() {

    }

    @Override
    public void closeBrowserMain(String url) {

    }

    @Override
    public void onStartKTB(String param) {
        // Checks whether a specific trading app can be launched. If not, it opens that app's
        // install page in a browser; if it can, it fires a custom-scheme deep link with param
        // appended as the query string.
        if (mActivity.getPackageManager().getLaunchIntentForPackage("com.ktb.android.mobiletrading") == null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.ktb.co.kr/event/renviDor/ktbIntro.jsp"))); //설치하러
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("runbingosmart://callbingosmart?" + param)));
        }
    }

    @Override
    public void onWithdraw() {

    }

    @Override
    public void ktblocation(String url) {

    }

    /**
     * The host activity must be ActivityTab2; the cast is not guarded as it is in setRenvidorTab.
     */
    @Override
    public void onWebBackpress() {
        ((ActivityTab2) mActivity).onBackpressedADPopup();
    }


    @Override
    public void setRenvidorTab(String value, String subValue) {
        // The tab switch needs the host to be an ActivityTab2, so a detached fragment or a
        // different host quietly ignores the request.
        if (getActivity() == null) return;
        if (!(getActivity() instanceof ActivityTab2)) return;
        Mi3Log.d("tab : " + value);
        // A value matching none of the cases does nothing, and a null value throws
        // NullPointerException from the string switch. subValue is passed through untouched to
        // pick a sub-view inside the chosen tab.
        switch (value) {
            case "finance":
                ((ActivityTab2) getActivity()).selectedFinanceTab(subValue); break;
            case "stockchat":
                ((ActivityTab2) getActivity()).selectedStockChatTab(subValue); break;
            case "group":
                ((ActivityTab2) getActivity()).selectedGroupTab(subValue); break;
            case "chat":
                ((ActivityTab2) getActivity()).selectedChatTab(subValue); break;
            case "config":
                ((ActivityTab2) getActivity()).selectedConfigTab(subValue); break;
        }
    }


    @Override
    public void goToFinanceMessage(String link, String message) {
        Mi3Log.d("여기까지옴 : " + message);
        // Same host guards as setRenvidorTab.
        if (getActivity() == null) return;
        if (!(getActivity() instanceof ActivityTab2)) return;

        ((ActivityTab2) getActivity()).gotoMsgBoxNewMsg("financeWeb", link + "|" + message);
    }

    @Override
    public void openEmptyViewBrowser(String url, String nativeTitle) {
        present.openEmptyViewBrowser(getActivity(), url, nativeTitle);
    }

    @Override
    public void javaScriptonBack() {

    }


    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimetype, long contentLength, String contentDisposition, String userAgent) {

        try {
            Mi3Log.d("url : " + url);
            // Derives a file name from the Content-Disposition header, the URL and the MIME type;
            // the suggestedFilename argument is not used.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDescription("Download file...");
            request.setTitle(fileName);
            // The media scanner indexes the file once it is saved, the notification stays visible
            // during and after the download, and the file is saved under the guessed name in the
            // public Downloads folder.
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);
            Toast.makeText(getContext(), "파일을 다운로드합니다.(" + fileName + ")", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), "파일 다운로드에 실패하였습니다.", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void activityResume() {

    }

    @Override
    public void onScreenRotate(Configuration newConfig) {

    }

    @Override
    public Mi3FragmentListner getMi3FragmentListener() {
        // Returns the fragment itself, so the network client's fragment events, such as
        // onFragMsgRecv, are delivered here.
        return this;
    }


    @Override
    public void onFragUserInfo(ArrayList<String> userInfoList) {

    }

    @Override
    public void onFragSearchUserResult(ArrayList<Mi3BuddyMember> userList) {

    }

    @Override
    public void onFragMsgProgress(Mi3CnsClient cnsClient, String folderId, int percent, int type, int progressState) {

    }

    @Override
    public void onFragMsgRead(String roomKey, String sequenceList) {

    }

    @Override
    public void onFragRoomMultiSelfOut(String code) {

    }

    @Override
    public void onFragRoomUserEnter(String roomKey, String userId) {

    }

    @Override
    public void onFragRoomUserExit(String roomKey, String userId) {

    }

    @Override
    public void onFragRoomUserInfo(String roomKey, String userId) {

    }

    @Override
    public void onFragLoginComplete(Mi3CnsClient cns) {

    }

    @Override
    public void onFragBuddyUpdate(Mi3CnsClient cnsClient) {

    }

    @Override
    public void onFragAdRecvComplete() {

    }

    @Override
    public void onFragUserInfoModifyComplete(Mi3CnsClient cnsClient) {

    }

    @Override
    public int onFragGroupSync() {
        // Always reports 0; this fragment keeps no group sync.
        return 0;
    }

    @Override
    public void onBuddyGroupRecv(Mi3CnsClient cns) {

    }


    @Override
    public void onFragBuddyRecvComplete(Mi3CnsClient cnsClient) {

    }

    @Override
    public void onFragSendMsgConfirm(String msgId) {

    }

    @Override
    public void onFragRecvMsgConfirm(String key) {

    }

    @Override
    public void onRespanseResult(int statusCode, Mi3WebHttpClientData httpData) {

    }

    @Override
    public void onRequestResult(int requestCode) {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onBackPressed() {

    }


}
