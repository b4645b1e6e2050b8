package net.renvidor.android.Control.network.util;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.vo.Mi3MsgBox;

/**
 * Counts taken over the local message store for the chat client.
 */
public class CnsHelper {

	/**
	 * The number of stored messages not yet read (confirm = 0) over every message box, e.g. the
	 * value for the app badge. 0 when no database is open.
	 */
	public static int getUnreadMsgCount() {
		int lCount = 0;
		if (Mi3Data.get().getDatabase() == null)
			return lCount;

		for (Mi3MsgBox lBox : Mi3Data.get().getDatabase().selectMsgBoxAll()) {
			lCount += Mi3Data.get().getDatabase().countMsgUnConfirm(lBox.getUId());
		}
		return lCount;
	}
}
