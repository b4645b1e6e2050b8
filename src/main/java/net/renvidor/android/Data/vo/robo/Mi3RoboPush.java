package net.renvidor.android.Data.vo.robo;

/**
 * One parsed record. Year holds the 8-digit field and time the 6-digit field, and all four fields
 * decide duplicates.
 */
public class Mi3RoboPush {
	private String mYear;
	private String mTime;
	private String mRoboID;
	private String mRoboMessage;

	public String getYear() {
		return mYear;
	}

	public void setYear(String aYear) {
		mYear = aYear;
	}

	public String getTime() {
		return mTime;
	}

	public void setTime(String aTime) {
		mTime = aTime;
	}

	public String getRoboID() {
		return mRoboID;
	}

	public void setRoboID(String aRoboID) {
		mRoboID = aRoboID;
	}

	public String getRoboMessage() {
		return mRoboMessage;
	}

	public void setRoboMessage(String aRoboMessage) {
		mRoboMessage = aRoboMessage;
	}

}
