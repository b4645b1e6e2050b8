/*
 * Callback that a member row uses to ask its host to open a user's profile.
 */
package net.renvidor.android.view.msgchat.ChatSlideList;

public interface Mi3SlideInterface {
    public void gotoUserProfile(String aUserID);
}
