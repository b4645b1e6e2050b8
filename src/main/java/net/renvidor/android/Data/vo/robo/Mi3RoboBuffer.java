/*
 * Keeps one shared in-memory registry of robo members, keyed by bank id and then by robo id, plus
 * a stored message date string. getRobo creates the single instance on first use. insertRobo adds
 * or replaces a member, getRoboMember looks one up, and mAllRoboID returns one shuffled list per
 * bank. Clear empties the registry but keeps the instance and the date.
 */
package net.renvidor.android.Data.vo.robo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class Mi3RoboBuffer {
	public static final String ROBOT_MSG = "ROBOT_MSG";
	public static final String PREM_SVC_MESG = "PREM_SVC_MESG";
	
	/**
	 * Outer key is the bank id and inner key is the robo id; Hashtable rejects null keys, so a
	 * member with a null id makes insertRobo throw.
	 */
	private Hashtable<String, Hashtable<String, Mi3RoboMember>> mRoboBuffer = null;
		
	private static Mi3RoboBuffer bufferGroup = null;
	private String mRoboMsgDate = null;
	
	public static Mi3RoboBuffer getRobo() {
		if(bufferGroup ==null){
			bufferGroup = new Mi3RoboBuffer();
		}
		return bufferGroup;
	}

	private Mi3RoboBuffer() {
		newInstance();
	}
	
	/********************************************
	 *	Buffer 생성&초기화 
	 ********************************************/
	public void newInstance(){
		// The guard lets repeated calls keep existing contents instead of replacing the table.
		if (mRoboBuffer == null) {
			mRoboBuffer = new Hashtable<String, Hashtable<String, Mi3RoboMember>>();
		}
	}
		
	public String getRoboMsgDate() {
		return mRoboMsgDate;
	}
	
	public void setRoboMsgDate(String mRoboMsgDate) {
		this.mRoboMsgDate = mRoboMsgDate;
	}

	/**
	 * A second member with the same bank and robo id replaces the first. Putting the inner table
	 * back under its bank id is harmless when it is already there.
	 */
	public void insertRobo(Mi3RoboMember Member) {
		Hashtable<String,Mi3RoboMember> mHash = null;
		if (mRoboBuffer.get(Member.getRoboBankID()) == null) {
			mHash  = new Hashtable<String,Mi3RoboMember>();
		} else {
			mHash  = mRoboBuffer.get(Member.getRoboBankID());
		}
		mHash.put(Member.getRoboID(), Member);
		
		mRoboBuffer.put(Member.getRoboBankID(), mHash);		
	}
	
	public void Clear() {
		mRoboBuffer.clear();
	}
	
	public Mi3RoboMember getRoboMember(String bankID, String roboID) {
		if (mRoboBuffer.containsKey(bankID)) { 
			Hashtable<String,Mi3RoboMember> mRobot = mRoboBuffer.get(bankID);
			return mRobot.get(roboID);
		} else {
			return null;
		}
	}
	
	/**
	 * Banks come out in Hashtable enumeration order, not insertion order. Each bank's list is
	 * shuffled, so members A, B, C may return as C, A, B once and B, C, A the next time. An empty
	 * registry gives an empty list.
	 */
	public ArrayList<ArrayList<Mi3RoboMember>> mAllRoboID() {
		
		ArrayList<ArrayList<Mi3RoboMember>> mRootList = new ArrayList<ArrayList<Mi3RoboMember>>();
		
		Enumeration<String> mBank = mRoboBuffer.keys();
		while (mBank.hasMoreElements()) {
			Hashtable<String,Mi3RoboMember> Child = (Hashtable<String, Mi3RoboMember>) mRoboBuffer.get(mBank.nextElement());
			Enumeration<String> mRobo = Child.keys();
			ArrayList<Mi3RoboMember> mChild = new ArrayList<Mi3RoboMember>();
			
			while (mRobo.hasMoreElements()) {
				mChild.add((Mi3RoboMember) Child.get(mRobo.nextElement()));				
			}
			
			Collections.shuffle(mChild);
			mRootList.add(mChild);
		}
		return mRootList;
	}
}
