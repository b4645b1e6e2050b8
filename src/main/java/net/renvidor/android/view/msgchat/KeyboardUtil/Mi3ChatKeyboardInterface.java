/*
 * Receives keyboard clicks: file items by slot, emoticon and bak items by image resource, and
 * stock items by title.
 */
package net.renvidor.android.view.msgchat.KeyboardUtil;

public interface Mi3ChatKeyboardInterface {

    public void onKeyboardProviderClose();

    public void onClickFileItem(int position);

    public void onClickEmoItem(int id, String msgContent);

    public void onClickBakItem(int id, String msgContent);

    public void onClickStockItem(String id, String msgContent);
}
