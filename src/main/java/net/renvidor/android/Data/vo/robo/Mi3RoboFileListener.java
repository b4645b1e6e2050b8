/*
 * Callback that receives a result code and a list of robo push entries.
 */
package net.renvidor.android.Data.vo.robo;

import java.util.ArrayList;

public interface Mi3RoboFileListener {
	public void OnRoboChatList(final int resultCode, final ArrayList<Mi3RoboPush> mRoboArray);
}
