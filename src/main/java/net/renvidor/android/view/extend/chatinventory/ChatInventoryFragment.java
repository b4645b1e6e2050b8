/*
 * Abstract fragment base holding its ChatInventoryActivity. The reference starts null until
 * setChatInventoryActivity is called, so subclasses must not assume it is set earlier.
 */
package net.renvidor.android.view.extend.chatinventory;

import net.renvidor.android.view.Mi3CommonFragment;

public abstract class ChatInventoryFragment  extends Mi3CommonFragment {

    protected ChatInventoryActivity mChatInventoryActivity;

    public ChatInventoryFragment(){
        super();

        mChatInventoryActivity = null;
    }

    public void setChatInventoryActivity(ChatInventoryActivity activity){ mChatInventoryActivity = activity; }

    public ChatInventoryActivity getChatInventoryActivity(){ return mChatInventoryActivity;}
}
