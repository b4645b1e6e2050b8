package net.renvidor.android.view.msgchat.KeyboardUtil;

// Interface for notifying the observers of new height-offsets
public interface KeyboardHeightObserver {

    /**
     * Receives the new keyboard height and the orientation it was measured in.
     */
    void onKeyboardHeightChanged(int height, int keyboardOrientation);
}
