/*
 * Full-screen in-app browser. A toolbar shows the page title and URL, a progress bar tracks
 * loading, and the back and forward buttons change icon with the WebView history. startLink is the
 * entry point and passes the address and an ad flag as extras. onCreate reads them, wires
 * Mi3AppWebViewClient for outside schemes and CKWebChromeClient for callbacks, then loads the
 * page. The CKWebView callbacks update the toolbar, progress and history icons as pages load, and
 * send downloads either to an in-app PDF viewer or to the system DownloadManager.
 */
package net.renvidor.android.view.ad;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import ck.lib.module.webkit.cklistener.CKWebChromeClient;
import ck.lib.module.webkit.cklistener.CKWebClientListener;
import ck.lib.module.webkit.ckwebview.CKWebView;

import net.renvidor.android.R;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.Mi3FontActivity;
import net.renvidor.android.view.ad.WebDownload.Mi3WebDownloadListener;
import net.renvidor.android.view.ad.WebDownload.Mi3WebDownloadTask;

public class Mi3WebAcitivty extends Mi3FontActivity implements CKWebClientListener, CKWebView.Listener {
    @BindView(R.id.ck_webview)
    CKWebView web;

    @BindView(R.id.web_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.proogressbbb)
    ProgressBar mProgressBar;

    @BindView(R.id.johter_back_btn)
    AppCompatImageButton mBackBtn;
    @BindView(R.id.johter_forward_btn)
    AppCompatImageButton mForwardBtn;


    @BindView(R.id.mi3_web_bottom_layout)
    LinearLayout mBotLayOut;

    /**
     * Fixed toolbar title from the title extra; when empty, page titles are shown instead.
     */
    private String mTitle;
    /**
     * True when no fixed title was given, meaning page titles may drive the toolbar.
     */
    private boolean isTitle(){
        return TextUtils.isEmpty(mTitle)?true:false;
    }

    /**
     * One tracking-link address, over http or https, goes to an outside viewer via ACTION_VIEW.
     * Every other address opens in this activity, and SINGLE_TOP reuses an instance already at the
     * top instead of stacking a new one.
     */
    public static void startLink(Context context, String title, String target_url, boolean ad_flg){
        if(target_url.startsWith("http://www.linkhub.example/mi3/weblinklog.asp") || target_url.startsWith("https://www.linkhub.example/mi3/weblinklog.asp")){
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setData(Uri.parse(target_url));

            context.startActivity(intent);
        }else{
            Intent intent = new Intent(context, Mi3WebAcitivty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("target_url", target_url);
            intent.putExtra("ad", ad_flg);
            context.startActivity(intent);
        }
    }
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi3_web_acitivty);

        // Views must be bound before any is touched below, and setSupportActionBar must run before
        // NormalLayoutSettings, which calls getSupportActionBar().
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        String target_url                   = getIntent().getStringExtra("target_url");
        mTitle                              = getIntent().getStringExtra("title");

        if(getIntent().getBooleanExtra("ad", false)){
            mBotLayOut.setVisibility(View.GONE);
        }

        // Without an address nothing can load, so the screen closes; the return skips all WebView
        // setup.
        if(TextUtils.isEmpty(target_url)){
            Toast.makeText(getApplicationContext(), "알 수 없는 링크입니다.[101]", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        web.setWebViewClient(new Mi3AppWebViewClient(this));
        web.setWebChromeClient(new CKWebChromeClient(this, this));

        web.setListener(this, this);

        // Scale 1 with overview mode and a wide viewport starts pages zoomed out to the screen
        // width; pinch and built-in zoom controls stay available.
        web.setInitialScale(1);

        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);

        web.getSettings().setBuiltInZoomControls(true);
        web.getSettings().setSupportZoom(true);

        if(!target_url.startsWith("http")){
            target_url = "https://" + target_url;
        }

        web.loadUrl(target_url);

        // Gives the toolbar its first text before any page title arrives.
        NormalLayoutSettings("loading....", target_url);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Nothing has been visited yet, so both arrows start with their white icons.
        refreshWebHistory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Black icons mark a direction the WebView can move in, white ones a direction it cannot; runs
     * at start and after each finished page.
     */
    private void refreshWebHistory(){
        if(!web.canGoBack()){
            mBackBtn.setImageResource(R.drawable.baseline_arrow_back_white_24);
        }else {
            mBackBtn.setImageResource(R.drawable.baseline_arrow_back_black_24);
        }

        if(!web.canGoForward()){
            mForwardBtn.setImageResource(R.drawable.baseline_arrow_forward_white_24);
        }else{
            mForwardBtn.setImageResource(R.drawable.baseline_arrow_forward_black_24);
        }
    }

    /**
     * title is used only when no fixed title exists; subTitle is blanked in ad mode so the URL is
     * never shown there.
     */
    private void NormalLayoutSettings(String title, String subTitle){
        if(isTitle()){
            getSupportActionBar().setTitle(title);
        }else{
            getSupportActionBar().setTitle(mTitle);
        }

        if(getIntent().getBooleanExtra("ad", false)){
            subTitle = "";
        }
        getSupportActionBar().setSubtitle(subTitle);
    }

    /**
     * onWebBack, onWebForward and onWebRefresh take a View, the signature android:onClick handlers
     * need.
     */
    public void onWebBack(View view){
        web.goBack();
    }

    public void onWebForward(View view){
        web.goForward();
    }

    public void onWebRefresh(View view){ web.reload(); }

    @Override
    public void onTitle(String title) {
        if(isTitle()){
            if(getSupportActionBar()!= null && !TextUtils.isEmpty(title)) {
                if(title.equals("about:blank")){
                    getSupportActionBar().setTitle("페이지를 찾을 수 없습니다.");
                }else{
                    getSupportActionBar().setTitle(title);
                }
            }
        }
    }

    @Override
    public void onPregress(int position) {
        if(position >= 100){
            mProgressBar.setVisibility(View.GONE);
        }else{
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(position);
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String currentURL) {
        Mi3Log.d("url :: " + currentURL);

        // Back and forward availability can change with each load, so the icons are refreshed
        // here.
        refreshWebHistory();

        // Subtitle follows the loaded URL, but stays empty in ad mode and for about:blank.
        if(getSupportActionBar() != null && !TextUtils.isEmpty(currentURL)){
            if(getIntent().getBooleanExtra("ad", false)){
                getSupportActionBar().setSubtitle("");
                return;
            }

            if(currentURL.equals("about:blank")){
                getSupportActionBar().setSubtitle("");
            }else{
                getSupportActionBar().setSubtitle(currentURL);
            }
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        // This guessed name is used by both download paths and by the toast.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // Any one of three tests marks a PDF: a MIME type ending /pdf; a Content-Disposition
        // ending .pdf once semicolons and quotes are removed, e.g. attachment; filename='a.pdf'
        // with double quotes becomes attachment filename=a.pdf; or a URL ending .pdf once
        // semicolons are removed.
        if( (!TextUtils.isEmpty(mimeType) && mimeType.endsWith("/pdf"))
                || (!TextUtils.isEmpty(contentDisposition) && contentDisposition.replace(";", "").replace("\"", "").endsWith(".pdf"))
                || (!TextUtils.isEmpty(url) && url.replace(";", "").endsWith(".pdf")) ){
            // PDFs are fetched by Mi3WebDownloadTask, with .pdf appended when the guessed name
            // lacks it (doc.bin becomes doc.bin.pdf). On success the file is opened and this
            // screen closes; on failure a toast shows and the page stays.
            new Mi3WebDownloadTask(new Mi3WebDownloadListener() {
                @Override
                public void onSuccess(String file_path) {
                    Mi3File.viewFile(getApplicationContext(), file_path);

                    finish();
                }

                @Override
                public void onFail() {
                    Toast.makeText(getApplicationContext(), "파일을 열 수 없습니다.", Toast.LENGTH_LONG).show();
                }
            }).execute(url, fileName.endsWith(".pdf") ? fileName : fileName + ".pdf");
        }else {
            // Other files go to the system DownloadManager and are saved in the public Downloads
            // folder under the guessed name, with a notification that stays after completion.
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(url));

            request.setDescription("Download file..."); // 다운로드시 보여지는 설명
            request.setTitle(URLUtil.guessFileName(url, contentDisposition,
                    mimeType));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    URLUtil.guessFileName(url, contentDisposition, mimeType)); // 폴더, 파일명 지정

            DownloadManager dm = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

            // enqueue only queues the request; the system service runs the download after this
            // returns.
            dm.enqueue(request);

            Toast.makeText(getApplicationContext(), "파일을 다운로드합니다.("+fileName+ ")", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onExternalPageRequest(String addr) {

    }

    @Override
    public void onNotDefinedLib() {

    }
}
