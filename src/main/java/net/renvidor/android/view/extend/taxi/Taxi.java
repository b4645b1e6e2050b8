/*
 * Declares what a tabbed host must offer: back handling through gotoBack and opening a new message
 * for comma-joined target ids and a room key. It also fixes five tab codes, 0 to 4 in declaration
 * order, next to a separate set of fragment ids.
 */
package net.renvidor.android.view.extend.taxi;

public interface Taxi {

    enum RenvidorTabType {
        GROUP(0), MSGBOX(1), ROBOT(2), INTERESTSTOCK(3),  CONFIG(4);

        private int mCode;

        private RenvidorTabType(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    /**
     * These fragment ids are separate from the RenvidorTabType codes. CONFIG is 40 and
     * INTERESTSTOCK is 50.
     */
    public static final int FRAGMENT_TAB_GROUP = 0;
    public static final int FRAGMENT_TAB_MSGBOX = 10;
    public static final int FRAGMENT_TAB_ROBOT = 20;
    public static final int FRAGMENT_TAB_INTERESTSTOCK = 50;
    public static final int FRAGMENT_TAB_CONFIG = 40;

    boolean gotoBack();

    void gotoMsgBoxNewMsg(String targetIdComma, String roomKEy);

}
