/*
 * Keeps one process-wide table of rooms or targets whose alerts are switched off, keyed by room
 * key or target id. insertRoomAlert adds an entry only for records whose alert flag is false.
 * isRoomAlert reports alerts on when the key is absent, and deleteRoomAlert drops an entry to
 * switch them back on. equalsData is separate from the table: it checks the database's message
 * boxes for a match.
 */
package net.renvidor.android.Data.vo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import net.renvidor.android.Data.Mi3Data;

public class MI3AlertList {
private static final String mTAG = "MI3AlertList";
    
    private static MI3AlertList alertList = null;
    /**
     * Room keys and target ids share this one table, so equal strings of either kind map to the
     * same entry.
     */
    private Hashtable<String, Mi3RoomAlert> mRoomAlertList = null;
    
    private MI3AlertList() {
    	newInstance();
    }

    public static MI3AlertList getAlertList() {
        if (alertList == null) {
            alertList = new MI3AlertList();
        }
        return alertList;
    }
    
    public void newInstance() {
        if (mRoomAlertList == null) {
            mRoomAlertList = new Hashtable<String, Mi3RoomAlert>();
        }
    }
    
    public void clearRoomAlert() {
    	mRoomAlertList.clear();
    }
    
    public void insertRoomAlert(Mi3RoomAlert data) {
    	// Only records with alerts off are stored; type 0 is keyed by room key, type 1 by target
    	// id, and any other type or an empty key is ignored.
    	if ( !data.getAlertToBoolean() ) {
	    	if( data.getType()==0 && data.getRoomKey() !=null && data.getRoomKey().length()>0) {
	    		mRoomAlertList.put(data.getRoomKey(), data);
	    	}else if(data.getType()==1 && data.getTargetId() !=null && data.getTargetId().length()>0) {
	    		mRoomAlertList.put(data.getTargetId(), data);
	    	}
    	}
    }
    
    /**
     * Loads every message box from the database and returns true at the first whose room key (type
     * "0") or target id (type "1") equals roomKey; a null or empty roomKey, or any other type,
     * gives false.
     */
    public boolean equalsData(String type,String roomKey){
    	ArrayList<Mi3MsgBox> mMsgList = Mi3Data.get().getDatabase().selectMsgBoxAll();
    	boolean chk = false;
    	Mi3MsgBox mMsg;
    	Iterator<Mi3MsgBox> iter;
    	
    	if(type.equals("0")){
	    	for ( iter = mMsgList.iterator(); iter.hasNext(); ) { 
	        	mMsg =  (Mi3MsgBox)iter.next();
	    		if(roomKey!=null && !roomKey.equals("") && roomKey.equals(mMsg.getRoomKey())){
	    			chk=true;
	    			break;
	    		}
	    	}
    	}else if(type.equals("1")){
	    	for ( iter = mMsgList.iterator(); iter.hasNext(); ) { 
	        	mMsg =  (Mi3MsgBox)iter.next();
	        	if(roomKey!=null && !roomKey.equals("") && roomKey.equals(mMsg.getTargetId())){
	    			chk=true;
	    			break;
	    		}
	    	}
    	}
    	
    	return chk;
    }
    
    public void deleteRoomAlert(String type,String roomKey,String targetid) {
    	
    	
    	
    	// type is parsed as a decimal int, so a non-numeric string throws NumberFormatException;
    	// removing an absent key does nothing.
    	if( Integer.parseInt(type)==0 && roomKey !=null && roomKey.length()>0) {
    		if( mRoomAlertList.containsKey(roomKey)) {
    			mRoomAlertList.remove(roomKey);
    		}
    	}else if(Integer.parseInt(type)==1 && targetid !=null && targetid.length()>0) {
    		if( mRoomAlertList.containsKey(targetid)) {
    			mRoomAlertList.remove(targetid);
    		}
    	}
    }

    
    /**
     * roomKey wins when non-empty and targetId is then ignored; with both empty the answer is
     * true, meaning alerts on.
     */
    public boolean isRoomAlert(String roomKey,String targetId) {
    	if(roomKey!=null && roomKey.length()>0)
    		return !mRoomAlertList.containsKey(roomKey);
    	else if(targetId!=null && targetId.length()>0)
    		return !mRoomAlertList.containsKey(targetId);
    		
    	return true;
    }
    
    public Mi3RoomAlert getRoomAlert(int type,String roomKey,String targetId) {
    	if( type==0 && roomKey !=null && roomKey.length()>0) {
    		if( mRoomAlertList.containsKey(roomKey)) {
    			return mRoomAlertList.get(roomKey);
    		}
    	}else if(type==1 && targetId !=null && targetId.length()>0) {
    		if( mRoomAlertList.containsKey(targetId)) {
    			return mRoomAlertList.get(targetId);
    		}
    	}
    	return null;
    }
}
