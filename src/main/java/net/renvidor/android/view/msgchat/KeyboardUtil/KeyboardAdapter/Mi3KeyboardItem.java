/*
 * Holds one keyboard entry: its page (id), its slot 0 to 7 on that page (position), an image
 * resource, a title, a type and message content. The adapter reads these directly.
 */
package net.renvidor.android.view.msgchat.KeyboardUtil.KeyboardAdapter;

import net.renvidor.android.view.msgchat.KeyboardUtil.Mi3ChatKeyboard;

public class Mi3KeyboardItem {

    int id;
    int position;
    int res;
    String title;

    String mMsgContent;

    Mi3ChatKeyboard.pagerType type;

    public Mi3KeyboardItem(int id_, int position_, int res_, String title_, Mi3ChatKeyboard.pagerType type_, String msgContent){
        id = id_;
        position = position_;
        res = res_;
        title = title_;
        type = type_;
        mMsgContent = msgContent;
    }
}
