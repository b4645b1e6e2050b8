package net.renvidor.android.view.ad.WebDownload;

/**
 * Receives the outcome of Mi3WebDownloadTask on the main thread.
 */
public interface Mi3WebDownloadListener {

    /**
     * 다운로드 성공
     */
    void onSuccess(String path);


    /**
     * 다운로드 실패
     */
    void onFail();
}
