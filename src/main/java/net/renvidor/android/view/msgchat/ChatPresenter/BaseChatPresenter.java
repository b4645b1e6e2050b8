/*
 * A presenter contract with a single start entry point.
 */
package net.renvidor.android.view.msgchat.ChatPresenter;

public interface BaseChatPresenter {
    void start();
}
