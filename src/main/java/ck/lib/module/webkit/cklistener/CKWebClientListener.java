/*
 * Callback contract delivering a title string, an integer progress value, and a no-argument
 * onNotDefinedLib notice.
 */
package ck.lib.module.webkit.cklistener;

public interface CKWebClientListener {
    public void onTitle(String title);
    public void onPregress(int progress);
    public void onNotDefinedLib();
}
