/*
 * Activity base that holds one chat screen's state as strings that start empty: comma-joined
 * target ids, room key, input text and message serial. It also classifies the chat with the codes
 * listed in the inline comment. The static getChatType decides from the target string and a stored
 * message box, and the instance version passes in this activity's own fields. SecretCheck and
 * refreshType are defaults that return false and do nothing.
 */
package net.renvidor.android.view.extend.chatinventory;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.view.Mi3CnsActivity;

public class ChatInventoryActivity extends Mi3CnsActivity {

    private String mTargetIdComma;
    private String mRoomKey;
    private String mInputText;
    private String mSerial;

    public ChatInventoryActivity (){
        mTargetIdComma = "";
        mRoomKey="";
        mInputText = "";
        mSerial = "";
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }



    public void setTargetIdComma(String targetIdComma) { mTargetIdComma = targetIdComma; }

    public String getTargetIdComma() { return mTargetIdComma; }

    public void setRoomKey(String roomKey) { mRoomKey = roomKey; }

    public String getRoomKey() { return mRoomKey; }

    public void setInputText(String text){ mInputText = text;}

    public String getIputText(){ return mInputText;}

    public int getChatType(){
        return getChatType(getTargetIdComma(), getRoomKey());
    }

    public static int getChatType(String targetIdComma, String roomKey){
        //1:1, 2:단체, 3:chauer, 4:그룹챗
        int type = 1;
        boolean isGroupChat = false;

        // A leading "#" gives type 3 without touching the database. Otherwise the box is looked up
        // by room key, then by target id, and only a box that is found and marked group chat gives
        // 4.
        if(targetIdComma!=null&&targetIdComma.startsWith("#")){
            type = 3;

        }else {

            Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(roomKey);
            //roomKey로 못찾으면 대상id로다시찾는다.
            if (msgBox == null)
                msgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(targetIdComma);

            if (msgBox != null) {
                isGroupChat = msgBox.isGroupChat();
            }

            if (isGroupChat) {
                type = 4;
            } else {

                // split drops trailing empty pieces, so "a," counts as one id and stays 1, while
                // "a,b" gives 2.
                String[] tt = targetIdComma.split("\\,");
                if (tt.length >= 2) {
                    type = 2;
                }
            }
        }

        return type;
    }

    public void setMsgSerial(String msgSerial){ mSerial = msgSerial; }

    public String getMsgSerial(){ return mSerial; }

    public boolean SecretCheck(){ return false;}

    public void refreshType(){}
}
