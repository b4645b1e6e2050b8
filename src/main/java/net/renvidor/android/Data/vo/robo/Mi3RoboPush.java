/*
 * Holds one parsed robot message: its eight-digit date field (stored as the year), six-digit time,
 * four-character ID and message text, all strings set one by one, with value-based equality.
 */
package net.renvidor.android.Data.vo.robo;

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

	/**
	 * Two entries are equal when all four fields match exactly, case-sensitively, with two nulls
	 * counting as a match.
	 */
	@Override
	public boolean equals(Object aOther) {
		if (this == aOther) {
			return true;
		}
		if (aOther == null || getClass() != aOther.getClass()) {
			return false;
		}
		Mi3RoboPush other = (Mi3RoboPush) aOther;
		return same(mYear, other.mYear) && same(mTime, other.mTime)
				&& same(mRoboID, other.mRoboID) && same(mRoboMessage, other.mRoboMessage);
	}

	/**
	 * Folds the four field hashes with the multiply-by-31 scheme, using 0 for null, so equal
	 * entries hash alike.
	 */
	@Override
	public int hashCode() {
		int result = hash(mYear);
		result = 31 * result + hash(mTime);
		result = 31 * result + hash(mRoboID);
		result = 31 * result + hash(mRoboMessage);
		return result;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static int hash(String a) {
		return a == null ? 0 : a.hashCode();
	}

}
