/*
 * Lets a view receive its presenter, typed as T.
 */
package net.renvidor.android.view.msgchat.ChatPresenter;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
