package net.renvidor.android.Data.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;

import java.text.Collator;
import java.util.Comparator;
import java.util.StringTokenizer;

import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3String;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.util.Mi3Time;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.msgchat.LinkUtil.LinkData;
import net.renvidor.android.view.msgchat.LinkUtil.LinkFileUtility;

public class Mi3Msg {

	/**
	 * Sorts messages by UId in descending order, highest first; gMsgFileComparatorUId below sorts
	 * them ascending.
	 */
	public static final Comparator<Mi3Msg> gMsgComparatorUId = 
		    new Comparator<Mi3Msg>() {
		    	private final Collator gCollator = Collator.getInstance();
		    	public int compare(Mi3Msg e1, Mi3Msg e2) {
		    		return  Integer.valueOf(e2.getUId()).compareTo(Integer.valueOf(e1.getUId()));
		    	}
	};
	
	public static final Comparator<Mi3Msg> gMsgFileComparatorUId = 
		    new Comparator<Mi3Msg>() {
		    	private final Collator gCollator = Collator.getInstance();
		    	public int compare(Mi3Msg e1, Mi3Msg e2) {
		    		return  Integer.valueOf(e1.getUId()).compareTo(Integer.valueOf(e2.getUId()));
		    	}
	};
		
	public static final int MSG_TRANSFER_TYPE_NONE 		= 	0;
	public static final int MSG_TRANSFER_TYPE_SEND			=	1;		// 내가 보내는 것.
	public static final int MSG_TRANSFER_TYPE_RECV			=	2;		// 사용자가 받는 것.
	public static final int MSG_TRANSFER_TYPE_NOTICE		=	3;		// from 은 알림자 (root), to에는 알림 대상자들.
	public static final int MSG_TRANSFER_TYPE_READ			=	4;		// 챗팅방 to의 코드를 바꾸고 새로운 읽은 메세지를 보낸다.
	
	public static final int MSG_NOTICE_NONE 			= 	0;
	public static final int MSG_NOTICE_TALK_EXIT		=	1;		// from : 방장, to : 빠진사람, msgcontent : 빠진사람
	public static final int MSG_NOTICE_TALK_ENTER		=	2;		// from : 방장, to : 들어오는사람, msgcontent : 들어온사람
	public static final int MSG_NOTICE_TALK_EFFECT		=	3;		// 이펙트 정보.
	
	public static final int ATTATCH_NONE 			= 	0;
	public static final int ATTATCH_IMAGE 			= 	1;
	public static final int ATTATCH_MOVIE 			= 	2;
	public static final int ATTATCH_OTHER 			= 	3;
	public static final int ATTATCH_STICKER			= 	4;
	public static final int ATTATCH_LOCATION		= 	5;
	public static final int ATTATCH_WEBLINK			= 	6;

	public static final int SEND_STATE_THUMB_READY			=	0;
	public static final int SEND_STATE_THUMB_READY_SUCCESS	=	1;
	
	public static final int TRANSFER_STATE_THUMB_READY		=	0;
	public static final int TRANSFER_STATE_THUMB_ONGOING	=	1;
	public static final int TRANSFER_STATE_THUMB_SUCCESS	=	2;
	public static final int TRANSFER_STATE_THUMB_FAIL		=	3;
	public static final int TRANSFER_STATE_ORIGIN_ONGOING	=	4;
	public static final int TRANSFER_STATE_ORIGIN_SUCCESS	=	5;
	public static final int TRASNFER_STATE_ORIGIN_FAIL		=	6;
	
	/**
	 * Each code is a distinct power of two, so codes can be combined with bitwise OR, e.g. FILE |
	 * URL = 1 | 4 = 5.
	 */
	public static final int MSG_CODE_DEFAULT 		= 	0;
	public static final int MSG_CODE_FILE 			= 	1;      //0000	0000	0001
	public static final int MSG_CODE_VOICE 			= 	2;      //0000	0000	0010
	public static final int MSG_CODE_URL 			= 	4;      //0000	0000	0100
	public static final int MSG_CODE_CHECK 			= 	8;      //0000	0000	1000
	public static final int MSG_CODE_RETURN			=	16;     //0000	0001	0000
	public static final int MSG_CODE_FUNCTION		=	32;     //0000	0010	0000
	public static final int MSG_CODE_ADMIN			=	64;     //0000	0100	0000
	public static final int MSG_CODE_SECRET			=	128;    //0000	1000	0000
	public static final int MSG_CODE_MEARI			=	256;    //0001	0000	0000
	public static final int MSG_CODE_CHAT			=	512;    //0010	0000	0000
	public static final int MSG_CODE_MEARIWEB		=	1024;   //0100	0000	0000
	public static final int MSG_CODE_POSITION		=	2048;   //1000	0000	0000
	public static final int MSG_CODE_WEBLINK		=	4096;   //0001	0000	0000	0000
	
	
	private int mDwonloadProgress = 0;
	private Bitmap mThumbnail;
	private int mThumbnailWidth;
	private int mThumbnailHeight;
	
	
	public static final int SECRET_CHECK = 1;
	
	private int	   mUId = 0;
	private int    mMsgBoxUId = 0; 
	private String mSerial = "";
	private String mPublicSerial = "";
	private String mFrom = "";
	private String mTo = "";
	private String mReadMan = "";
	private int    mSendState = SEND_STATE_THUMB_READY_SUCCESS;
	private int    mTransferState = TRANSFER_STATE_THUMB_READY;
	private int    mTrasnferProgress = 0;
	private int    mTransferType = MSG_TRANSFER_TYPE_NONE;
	private int    mNoticeType = MSG_NOTICE_NONE;
	private int    mAttatchType = ATTATCH_NONE;
	private String mMsgContent = "";
	private String mTime = "";
	private int	   mConfirm = 0;
	private String mAttatchContent = "";

	private LinkData mLinkData = null; 
	
	private byte[] mFile1 = null;
	private String mFilePath = "";
	
	private int mNeedShake = 0; 
	private String mRoomKey = "";
	private String mRoomUserIdComma = "";

	private int mFromWhere = FROM_WHERE_MSG;

	public static final int FROM_WHERE_MSG 	= 0; 
	public static final int FROM_WHERE_TALK = 1; 

	private String mLatitude = "";
	private String mLongitude = "";
		
	public Mi3Msg() {
		
	}	

	private SpannableString mSpannable = null;

	private int mSecret = 0;
	private int mSecretCount = 0;

	private long mSecretReadTime = 0;	
	
	
	/**
	 * Copies only the fields listed here. Msg box UId, read list, thumbnail, file data, location
	 * and secret fields keep their current values.
	 */
	public void copy(Mi3Msg msg) {

		setUId(msg.getUId());
		setSerial(msg.getSerial());
		setTransferType(msg.getTransferType());
		setFrom(msg.getFrom());
		setTo(msg.getTo());
		setTime(msg.getTime());
		setTransferState(msg.getTransferState());  
		setAttatchType(msg.getAttatchType());
		setAttatchContent(msg.getAttatchContent());  
		setMsgContent(msg.getMsgContent());  		
		setConfirm(msg.getConfirm());
		setRoomKey(msg.getRoomKey());
		setRoomUserIdComma(msg.getRoomUserIdComma());
		setFromWhere(msg.getFromWhere());
		setTempaLoc(msg.getTempaLoc());
	}
	
	public void setDownloadProgress(int _progress) {
		mDwonloadProgress = _progress;
	}

	public int getDownloadProgress() {
		return mDwonloadProgress;
	}

	public void setThumbnail(Bitmap bit) {
		mThumbnail = bit;
	}

	public Bitmap getThumbnail() {
		return mThumbnail;
	}
	
	public int getThumbnailWidth() {
		return mThumbnailWidth;
	}

	public void setThumbnailWidth(int width) {
		mThumbnailWidth = width;
	}
	
	public int getThumbnailHeight() {
		return mThumbnailHeight;
	}

	public void setThumbnailHeight(int height) {
		mThumbnailHeight = height;
	}
	
	/**
	 * Codes are 1xx for sent, 2xx for received or read, and 300 for notices. An attach type not
	 * listed here, or any other transfer type, gives 0.
	 */
	public int getViewtype(Context gaContext) {

		int viewType = 0;

		if (getTransferType() == Mi3Msg.MSG_TRANSFER_TYPE_NOTICE) {

			viewType = 300;

		} else if (getTransferType() == Mi3Msg.MSG_TRANSFER_TYPE_SEND) {

			if (getAttatchType() == Mi3Msg.ATTATCH_NONE) {viewType = 100;}

			if (getAttatchType() == Mi3Msg.ATTATCH_IMAGE) { viewType = 101; }

			if (getAttatchType() == Mi3Msg.ATTATCH_MOVIE) { viewType = 102; }

			if (getAttatchType() == Mi3Msg.ATTATCH_OTHER) { viewType = 103; }
			
			if (getAttatchType() == Mi3Msg.ATTATCH_STICKER) {	viewType = 106; }

			if (getAttatchType() == Mi3Msg.ATTATCH_LOCATION) {	viewType = 104; }
			
			if (getAttatchType() == Mi3Msg.ATTATCH_WEBLINK) {	viewType = 107;	}

		} else if (getTransferType() == Mi3Msg.MSG_TRANSFER_TYPE_RECV || getTransferType() == Mi3Msg.MSG_TRANSFER_TYPE_READ) {

			if (getAttatchType() == Mi3Msg.ATTATCH_NONE) {	viewType = 200;}

			if (getAttatchType() == Mi3Msg.ATTATCH_IMAGE) {	viewType = 201;	}

			if (getAttatchType() == Mi3Msg.ATTATCH_MOVIE) {	viewType = 202;	}

			if (getAttatchType() == Mi3Msg.ATTATCH_OTHER) {	viewType = 203;	}

			if (getAttatchType() == Mi3Msg.ATTATCH_STICKER) {viewType = 206;}

			if (getAttatchType() == Mi3Msg.ATTATCH_LOCATION) { viewType = 204; }
			
			if (getAttatchType() == Mi3Msg.ATTATCH_WEBLINK) { viewType = 207; }

		}

		return viewType;

	}
	
	public void setUId(int _id) {
		mUId = _id;
	}

	public int getUId() {
		return mUId;
	}

	public void setMsgBoxUId(int _id) {
		mMsgBoxUId = _id;
	}

	public int getMsgBoxUId() {
		return mMsgBoxUId;
	}

	public void setSerial(String serial) {
		mSerial = serial;
	}

	public String getSerial() {
		return mSerial;
	}
	
	public void setPublicSerial(String serial) {
		mPublicSerial = serial;
	}

	public String getPublicSerial() {
		return mPublicSerial;
	}	
	
	public void setFrom(String userId)
	{
		mFrom = userId;
	}
	
	public String getFrom()
	{
		return mFrom;
	}
	
	public void setTo(String userId)
	{
		mTo = userId;
	}
	
	public String getTo()
	{
		return mTo;
	}
	
	/**
	 * For received and read messages the other party is the sender; otherwise it is the recipient
	 * list.
	 */
	public String getTargetId() {
		if (getTransferType() == Mi3Msg.MSG_TRANSFER_TYPE_RECV) {	return getFrom();
		} else if (getTransferType() == Mi3Msg.MSG_TRANSFER_TYPE_READ) { return getFrom(); 
		} else { return getTo(); }

	}
	
	/**
	 * Merges userId into the comma-separated read list and stores it through setReadMan.
	 */
	public void addReadMan(String userId) {
		Mi3StringList list = new Mi3StringList();
		list.addByComma(mReadMan);
		list.addByComma(userId);
		setReadMan(list.toCommaStr());
	}
	
	/**
	 * Always stores the list with a trailing comma, e.g. "a,b" becomes "a,b,". A null argument
	 * throws at endsWith.
	 */
	public void setReadMan(String userId) {
		mReadMan = userId;
		if (!mReadMan.endsWith(","))
			mReadMan += ",";
	}

	public String getReadMan() {
		return mReadMan;
	}
	
	
	//나 포함 읽은 사람 한테 있는 카운트. 
	public String getUnReadCount(String myId) {
		
		if (myId == null)
			return getUnReadCount();
		
		
		Mi3StringList list = new Mi3StringList();
		list.addByComma(myId);
		
		Mi3StringList listReads = new Mi3StringList();
		listReads.addByComma(mReadMan);
		
		for (String user : listReads) {
			list.removeByComma(user);
		}
		
		int count = list.size();
	
		if (count <= 0) return "";
		
		return Integer.toString(count);
	}

	//내가 안읽기 때문에 제외 해주어야 한다.
	private String getUnReadCount() {
		
		StringTokenizer tokenRead = new StringTokenizer(mReadMan, ",");
		StringTokenizer tokenTo = new StringTokenizer(mTo, ",");
		
		int size = tokenTo.countTokens() - tokenRead.countTokens();
	
		if (size <= 0) return "";
		
		return Integer.toString(size);
	}
	
	public void setSendState(int _state) {
		mSendState = _state;
	}

	public int getSendState() {
		return mSendState;
	}	
	
	public void setTransferState(int _state) {
		mTransferState = _state;
	}

	public int getTransferState() {
		return mTransferState;
	}
	
	public void setTransferProgress(int _progress) {
		mTrasnferProgress = _progress;
	}

	public int getTransferProgress() {
		return mTrasnferProgress;
	}
	
	

	public void setTransferType(int _type) {
		mTransferType = _type;
	}

	public int getTransferType() {
		return mTransferType;
	}
	
	public void setNoticeType(int _type) {
		mNoticeType = _type;
	}

	public int getNoticeType() {
		return mNoticeType;
	}
	
	
	public void setAttatchType(int _type) {
		mAttatchType = _type;
	}

	public int getAttatchType() {
		return mAttatchType;
	}
	
	
	public void setMsgContent(String cont) {
		mMsgContent = cont;
	}

	public String getMsgContent() {
		return mMsgContent;
	}

	public String getMsgContentCut(int length) {
		return Mi3String.cutOffUTF8String(mMsgContent, length, "...");
	}
	
	/**
	 * The value passed in always replaces mTime, including an empty string.
	 */
	public void setTime(String time) {
		if (mTime.equals(""))
			mTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		
		mTime = time;
	}

	public String getTime() {
		return mTime;
	}
	
	/**
	 * Fills an empty time with the current time and stores it, so this getter can change the
	 * message.
	 */
	public String getTimeSmart() {
		if (mTime.equals(""))
			mTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		
		return Mi3Time.dateToStrSmart(Mi3Time.strToDate(mTime));
	}
	
	
	public String getDay() {
		return Mi3Time.dateToFormat(Mi3Time.strToDate(mTime), "yyyy년 MM월 dd일 EEE요일");
	}

	public String getTimeFileBox() {
		return Mi3Time.dateToFormat(Mi3Time.strToDate(mTime), "yyyy/MM/dd");
	}	

	public void setConfirm(int conf) {
		mConfirm = conf;
	}

	public int getConfirm() {
		return mConfirm;
	}	
	
	public void setAttatchContent(String cont) {
		mAttatchContent = cont;
	}

	public String getAttatchContent() {
		return mAttatchContent;
	}

	public String getAttatchFileName() {
		
		// Removes every "fromfile:" and keeps the text before the first '|', e.g.
		// "fromfile:a.jpg|120" gives "a.jpg". Empty content gives "".
		return getAttatchContent().replaceAll("fromfile:", "").split("\\|")[0];
	}	
	
	public LinkData getLinkData(){
		return mLinkData;
	}
	
	public byte[] getLinkDataByte(){
		return LinkFileUtility.LinkDataToByteArray(mLinkData);
	}
	
	
	public void setLinkData(LinkData linkData){
		mLinkData = linkData;
	}
	
	public void setLinkData(byte[] linkData){
		mLinkData = LinkFileUtility.ByteArrayToLinkData(linkData);
	}	
	
	public void setFile1(byte[] file1) {
		mFile1 = file1;
	}

	public byte[] getFile1() {
		return mFile1;
	}	
	
	public void setFilePath(String val) {
		mFilePath = val;
	}

	public String getFilePath() {
		return mFilePath;
	}	
	
	public void setNeedShake(int val) {
		mNeedShake = val;
	}

	public int getNeedShake() {
		return mNeedShake;
	}	
	
	public void setRoomKey(String roomKey) {
		mRoomKey = roomKey;
	}

	public String getRoomKey() {
		return mRoomKey;
	}		
	
	public void setRoomUserIdComma(String value) {
		mRoomUserIdComma = value;
	}

	public String getRoomUserIdComma() {
		return mRoomUserIdComma;
	}	
	

	
	/**
	 * Unlike Mi3MsgBox.getTargetIdArray, an empty value gives a one-element array holding "", not
	 * an empty array.
	 */
	public String[] getRoomUserIdArray(){
		return mRoomUserIdComma.trim().split("\\,");
	}
	
	
	public void setFromWhere(int where) {
		mFromWhere = where;
	}

	public int getFromWhere() {
		return mFromWhere;
	}		

	/**
	 * Only the first two parts are used. With fewer than two parts the current latitude and
	 * longitude stay as they are. A null argument throws.
	 */
	public void setLoc(String loc) {
		// format: lat:lon
		
		String[] loc_arr = loc.split("\\:");
		
		if (loc_arr.length >=2 ) {
			setLatitude(loc_arr[0]);
			setLongitude(loc_arr[1]);
		}
	
	}
	
	public void setLatitude(String value) {
		mLatitude = value;
	}

	public String getLatitude() {
		return mLatitude;
	}		
	
	public void setLongitude(String value) {
		mLongitude = value;
	}

	public String getLongitude() {
		return mLongitude;
	}		
	
	public void setSpannableString(SpannableString spannable) {
		mSpannable = spannable;
	}

	public SpannableString getSpannableString() {
		return mSpannable;
	}
	
	
	public int getSecret() {
		return mSecret;
	}
	
	public void setSecret(int _secret) {
		mSecret = _secret;
	}
	
	
	public int getSecretCount() {
		return mSecretCount;
	}
	
	public void setSecretCount(int _secretCount) {
		mSecretCount = _secretCount;
	}
	
	public long getmSecretReadTime() {
		return mSecretReadTime;
	}
	
	/**
	 * "" maps to 0. Any other non-numeric text throws NumberFormatException, and null throws
	 * NullPointerException.
	 */
	public void setmSecretReadTime(String value) {
		if (value.equals("")) {
			mSecretReadTime = 0;
		} else {
			mSecretReadTime = Long.valueOf(value);
		}
		
	}
	String templ = "";
	
	public void setTempaLoc(String loc) {
		templ = loc;
	}	
	
	public String getTempaLoc() {
		return templ;
	}	
	
	public void getLog(){
		
		Mi3Log.d("--------------------------------------");
		Mi3Log.d(getMsgBoxUId()+"");
		Mi3Log.d(getAttatchContent());
		Mi3Log.d(getAttatchFileName());
		Mi3Log.d(getFilePath());
		Mi3Log.d(getLatitude());
		Mi3Log.d(getLongitude());
		Mi3Log.d(getMsgContent());
		Mi3Log.d(getReadMan());
		Mi3Log.d(getRoomKey());
		Mi3Log.d(getRoomUserIdComma());
		Mi3Log.d(getSerial());
		Mi3Log.d(getTargetId());
		Mi3Log.d(getTempaLoc());
		Mi3Log.d(getFromWhere()+"");
		Mi3Log.d(getTransferState()+"");
		Mi3Log.d(getTransferType()+"");
		Mi3Log.d(getPublicSerial());
		Mi3Log.d(getFrom());
		Mi3Log.d(getTo());
		Mi3Log.d("--------------------------------------");
		
	}
	
}
