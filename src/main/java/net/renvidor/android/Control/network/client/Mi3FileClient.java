/*
 * Downloads, uploads and deletes files on a file server over a TCP connection, turning each step
 * into a call to onFileProgress. A server address is looked up by file server name in a shared
 * setting of "name=address" lines, or picked from that list for uploads. A header of a command int
 * and a length int, plus a comma-separated request string, is sent, and then the raw file bytes
 * are either read back or streamed out. onFileProgress stores the progress, updates the message's
 * transfer state in the database and forwards the event to the listener. Each call overwrites the
 * instance fields that onFileProgress later reads, so those reports describe whichever call set
 * them last.
 */
package net.renvidor.android.Control.network.client;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.renvidor.android.Control.network.socket.FileTcpClient;
import net.renvidor.android.Control.network.socket.FileTcpClientListener;
import net.renvidor.android.Control.network.util.Mi3DownCompleteMovie;
import net.renvidor.android.Control.network.util.PostJob;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Image;
import net.renvidor.android.util.Mi3Log;

/**
 * The FileTcpClientListener callbacks are left empty because every transfer reads and writes
 * synchronously through mFileTcpClient inside the calling method.
 */
public class Mi3FileClient implements FileTcpClientListener{
	
    /**
     * Set by each download and by deleteFile. The attachment download threads use it when they
     * decode images.
     */
    private Context mContext = null;
	
	/**
	 * Only the getter and setter below touch this value. No transfer in this class reads it.
	 */
	private int mFileDownloadCount = 8;
	
	/**
	 * Holds the last state passed to onFileProgress, or the value set directly by
	 * downloadFileRobo.
	 */
	private int mFileSendState = FILE_STATE_READY;

	// 파일 UI 업데이트 유무
	private boolean mIsUiUpdate = true;
	
	// 파일 tag Id 
	private String mFileTag = "";

	// 로컬 파일 경로 
	private String mLocalFilePath = "";

	// 로컬 파일 이름
	private String mLocalFileName = "";
	
	// 새 파일 이름
	private String mNewFileName = "";

	// 서버 파일 이름 
	private String mServerFileName = "";
	
	// 서버 디렉터리
	private String mDir = "";

	/**
	 * Set to "1" by both upload methods and otherwise only exposed through the getter.
	 */
	private String mAttatchIndex = "";
	
	// 파일 서버 이름
	private String mFileServerName = "";
	
	// 진행 값
	private int mCurrent = 0;
	
	// 전체 값 
	private int mTotal = 0;

	/**
	 * No code in this class assigns this field, so the getter returns its initial 0.
	 */
	private int mErrorCode = 0;
	/**
	 * Cleared when an attachment download finishes without a completion callback or post job.
	 */
	private boolean mIsOpen = true;

	// 리스너 
	private Mi3FileClientListener mFileClientListener = null;

	/**
	 * Replaced by a new connection on every download, delete or upload. The getter returns the
	 * most recent one.
	 */
	private FileTcpClient mFileTcpClient = null;
	
	// 에러 코드
	public static final int ERROR_FILE_NONE = 0;
	/**
	 * Error codes passed as errorCode to onFileProgress with FILE_STATE_FAIL.
	 */
	public static final int ERROR_FILE_CONNECT = 100;
	public static final int ERROR_UPLOAD_FILE_NOT_EXIST = 200;
	public static final int ERROR_UPLOAD_INPUT_STREAM = 300;
	public static final int ERROR_FILE_NETWORK = 400;
	public static final int ERROR_FILE_SIZE_OVER = 500;
	public static final int ERROR_FILE_NOT_FOUND_FILE = 600;

	/**
	 * Command values written as the first int of the request header or compared with the first int
	 * of the reply. CMD_RECV_FILE is sent to start an upload and is also the reply that announces
	 * a download.
	 */
	public static final byte CMD_REQUEST_FILE = 1;
	public static final byte CMD_RECV_FILE = 2;	
	public static final byte CMD_REQUEST_LIST = 3;
	public static final byte CMD_RECV_LIST = 4;
	public static final byte CMD_ERR_FILE_NOT_EXIST = 5;
	public static final byte CMD_ERR_CANNOT_SEND = 6;
	public static final byte CMD_FILE_DELETE	= 7;
	public static final byte CMD_FILE_RENAME	= 8;
	public static final byte CMD_DIR_CREATE	= 9;	
	
	public static final byte CMD_FILE_DELETE_SUCCESS = 19;
	public static final byte CMD_FILE_DELETE_ERROR = 20;
	
	public static final byte CMD_FILE_RENAME_SUCCESS = 21;
	public static final byte CMD_FILE_RENAME_ERROR = 22;
	
	public static final byte CMD_DIR_CREATE_SUCCESS = 23;
	public static final byte CMD_DIR_CREATE_ERROR = 24;
	
	public static final byte CMD_DIR_DELETE	= 16;
	public static final byte CMD_NOT_CMD	= 17;
	public static final byte CMD_ERR_CANOT_READY	= 18;
	public static final byte CMD_DIR_DELETE_SUCCESS	= 25;
	public static final byte CMD_DIR_DELETE_ERROR	= 32;
	
	public static final byte CMD_FILE_COPY = 34;
	public static final byte CMD_FILE_COPY_SUCCESS = 35;
	public static final byte CMD_FILE_COPY_ERROR = 36;
	
	public static final byte CMD_RECV_SUCCESS = 33;
	
	public static final int FILE_CHECK_COUNT = 8;

	
	// 파일 전달관련 상수[시작]=========================================================================================
	public static final int FILE_STATE_READY				= 0;
	/**
	 * Transfer states passed to onFileProgress and stored in mFileSendState.
	 */
	public static final int FILE_STATE_ONGOING				= 100;
	public static final int FILE_STATE_UPLOAD_SUCCESS	 	= 200;
	public static final int FILE_STATE_DOWNLOAD_SUCCESS 	= 300;
	public static final int FILE_STATE_DELETE_SUCCESS 		= 400;
	public static final int FILE_STATE_FAIL					= 500;
	// 파일 전달관련 상수[끝]===========================================================================================

	/**
	 * 
	 * @param listener
	 */
	public Mi3FileClient(Mi3FileClientListener listener) {
		// The listener may be null. Every notification checks for that before it calls the
		// listener.
		super();
		setListener(listener);
	}
	
	public int getFileDownloadCount() {
		return mFileDownloadCount;
	}

	public void setFileDownloadCount(int fileDownloadCount) {
		this.mFileDownloadCount = fileDownloadCount;
	}
	
	public int getFileSendState() {
		return mFileSendState;
	}
	
	public String getFileTag() {
		return mFileTag;
	}
	
	public String getLocalFilePath() {
		return mLocalFilePath;
	}

	public String getLocalFileName() {
		return mLocalFileName;
	}
	
	public String getNewFileName() {
		return mNewFileName;
	}

	public String getServerFileName() {
		return mServerFileName;
	}
		
	public String getDir() {
		return mDir;
	}

	public String getAttatchIndex() {
		return mAttatchIndex;
	}

	public String getFileServerName() {
		return mFileServerName;
	}

	public int getCurrent() {
		return mCurrent;
	}

	public int getTotal() {
		return mTotal;
	}
	
	public int getErrorCode() {
		return mErrorCode;
	}

	public boolean getIsOpen() {
		return mIsOpen;
	}
	
	public void setListener(Mi3FileClientListener listener) {
		mFileClientListener = listener;
	}

	public FileTcpClient getFileTcpClient() {
		return mFileTcpClient;
	}
	
	/**
	 * [thread] 파일 전송 상태 통 지
	 */
	public void onFileProgress(int aCurrent, int aTotal, int aFileState, int errorCode, byte[] buffer) {		

		// The failure is only logged here. FILE_STATE_FAIL matches none of the database branches
		// below, so it reaches the listener only when UI updates are on.
		if(aFileState == FILE_STATE_FAIL){
			Mi3Log.d("FILE_STATE_FAIL !!!!!!! - : " +  mServerFileName);
		}
		
		// The tag must parse as an int message id. A non-numeric tag ends the call before any
		// state, database or listener update.
		int uId = 0;
		try {
			uId = Integer.parseInt(mFileTag);
		} catch (NumberFormatException e) {
			Mi3Log.e(e.getMessage());
			return;
		}
		
		// The state and counters are stored before the early returns, so the getters reflect the
		// event even when nothing else is done.
		mFileSendState = aFileState;
		mCurrent = aCurrent;
		mTotal = aTotal;
		
		// 음수 tag의 업로드 성공은 DB를 갱신하지 않고 리스너에만 알린다
		if(uId <= -1 && aFileState == FILE_STATE_UPLOAD_SUCCESS){
			if (mFileClientListener != null) {
				mFileClientListener.onFileProgress(this, mFileTag, aCurrent, aTotal, errorCode, buffer);
			}
			return;
		}

		// || UI 업데이트를 하지 않는 요청이면 여기서 끝낸다
		if(mIsUiUpdate == false)
			return;
		
		// || 업로드 성공
		if(aFileState == FILE_STATE_UPLOAD_SUCCESS  ) {			
			// Marks the message as sent, using the tag as its id.
			Mi3Data.get().getDatabase().updateSendState(uId, 1);			
		} else if(aFileState == FILE_STATE_DOWNLOAD_SUCCESS){
			Mi3Msg lMsg = Mi3Data.get().getDatabase().findMsgByUId(String.valueOf(uId));			
			if(lMsg == null)
				return;
			
			// A current transfer state of 0, 1 or 3 becomes 2 after a download. Any other state
			// becomes 5.
			if(lMsg.getTransferState() != 0 && lMsg.getTransferState() != 1 && lMsg.getTransferState() != 3){
				Mi3Data.get().getDatabase().updateTransferStateByUId(uId, 5);				
			} else {
				Mi3Data.get().getDatabase().updateTransferStateByUId(uId, 2);
			}
		} else if (aFileState == FILE_STATE_ONGOING && Mi3Data.get().getDatabase() != null) {
			// || 상태 업데이트			
			Mi3Msg lMsg = Mi3Data.get().getDatabase().findMsgByUId(String.valueOf(uId));			
			if(lMsg == null)
				return;
			
			// A current transfer state of 0, 1 or 3 becomes 1 while the transfer runs. Any other
			// state becomes 4, which is the state the document and original-image downloads set
			// before they start.
			if(lMsg.getTransferState() != 0 && lMsg.getTransferState() != 1 && lMsg.getTransferState() != 3){
				Mi3Data.get().getDatabase().updateTransferStateByUId(uId, 4);				
			} else {
				Mi3Data.get().getDatabase().updateTransferStateByUId(uId, 1);
			}			
			
            // A zero aTotal gives 0. Example: 51,200 of 204,800 bytes gives 25.
            int lProgress = (aTotal == 0) ? 0 : (int) ((long) aCurrent * 100 / aTotal);
            Mi3Data.get().getDatabase().updateSendProgressByUId(uId, lProgress);			
            Mi3Log.d("Mi3FileClient::onFileProgress FILE_SEND_STATE_ONGOING " + lProgress);
		}

		// Reached after any database update, and for states such as FILE_STATE_FAIL and
		// FILE_STATE_DELETE_SUCCESS that have no database branch.
		if (mFileClientListener != null) {
			mFileClientListener.onFileProgress(this, mFileTag, aCurrent, aTotal, errorCode, buffer);
		}

	}

	/**
	 * 첨부 문서 다운로드
	 */	
	public void downloadAttatchDoc(final Context aContext, Mi3Msg aMsg, final Mi3DownCompleteMovie aCompleteMovie) {
		// The transfer state is set to 4 on the calling thread, before the download thread starts,
		// so the later ONGOING and SUCCESS events map to 4 and 5.
		Mi3Log.d("downloadAttatchDoc");
		mContext = aContext;
		Mi3Data.get().getDatabase().updateTransferStateByUId(aMsg.getUId(), 4);		
		
		final Mi3Msg  aMsg2 = aMsg;
		new Thread(new Runnable() {    
			@Override
			public void run() {

				String aServerFileName = "";
				String aLocalFileName = "";
				String aFileServerName = "";
				String aAttIdx = "";				
				// The attachment content must hold at least five "|"-separated fields. Field 2 is
				// skipped, and the index in field 3 is passed where downloadFile expects the
				// server directory.
				if(aMsg2.getAttatchContent() != null && aMsg2.getAttatchContent().length() > 0)
				{
					//fromfile:1_Mi3.jpg|f927462ecHJDFO39459fjlji3jfloalkjf.jpg|Emp:______ 님이 메시지를 남겼습니다.[sdfsdf] -_- ___ : 2
					String lAttatchStr = aMsg2.getAttatchContent();						
					// The "fromfile:" prefix is removed first, so field 0 is the bare local file
					// name.
					lAttatchStr = lAttatchStr.replaceAll("fromfile:", "");
					String[] args = lAttatchStr.split("\\|");							
					aLocalFileName   = args[0];
					aServerFileName  = args[1];
					aAttIdx          = args[3];
					aFileServerName  = args[4];			
				}
									
				// The tag is the message id, so onFileProgress updates this message's row. UI
				// updates are always on here.
				byte[] lFileBuffer = downloadFile(aContext, Integer.toString(aMsg2.getUId()), aServerFileName, aLocalFileName, aFileServerName, aAttIdx, true);				
				if(lFileBuffer != null)
				{
					// When no completion callback is given, a successful download only clears
					// mIsOpen.
					if(aCompleteMovie == null)
						mIsOpen=false;
				}				
			}
		}).start();	
	}
	
	
	/**
	 * 첨부이미지(썸네일) 다운로드	 
	 */	
	public void downloadAttatchImageThumb(Context aContext, final String aSenderId, final Mi3Msg aMsg, final PostJob aOnPostDo) {
		mContext = aContext;
		// Setting transfer state 1 before the thread starts makes the later ONGOING and SUCCESS
		// events map to 1 and 2.
		Mi3Data.get().getDatabase().updateTransferStateByUId(aMsg.getUId(), 1);
		
		new Thread(new Runnable() {    
			@Override
			public void run() {
				
				String lServerFileName = ""; //1_Mi3.jpg
				String lLocalFileName 	= ""; //f927462ecHJDFO39459fjlji3jfloalkjf.jpg
				String lAttIdx = "";
				String lFileServerName = "";
				int    lUId  = aMsg.getUId();
							
				//fromfile:1_Mi3.jpg|f927462ecHJDFO39459fjlji3jfloalkjf.jpg|Emp:______ 님이 메시지를 남겼습니다.[sdfsdf] -_- ___ : 2
				String lAttatchStr = aMsg.getAttatchContent();
				Mi3Log.d("lAttatchStr :: " + lAttatchStr);
				// The attachment content must be non-null and hold at least five "|"-separated
				// fields after the prefix is removed.
				lAttatchStr = lAttatchStr.replaceAll("fromfile:", "");
				String[] args = lAttatchStr.split("\\|");					
				String lExt = Mi3File.getExtension(args[0]);				
				// Only image and video extensions of the local name (field 0) get a thumbnail. Any
				// other extension ends the thread with no download and no callback.
				if(lExt.equalsIgnoreCase("jpg") || lExt.equalsIgnoreCase("jpeg") || lExt.equalsIgnoreCase("png") || lExt.equalsIgnoreCase("gif") || lExt.equalsIgnoreCase("bmp") || lExt.equalsIgnoreCase("avi") || lExt.equalsIgnoreCase("wmv") || lExt.equalsIgnoreCase("mp4") || lExt.equalsIgnoreCase("mkv")){		
					lLocalFileName   	= args[0];
					lServerFileName  	= args[1];
					lAttIdx 			= args[3];
					lFileServerName		= args[4];	
					
					// || 썸네일 이미지는 서버 파일명 앞에 접두어를 붙인다.
					lServerFileName =  "MI3T_" + lServerFileName;
				} else {
					return;
				}
										
				// Field 3 is passed in the directory position. The "MI3T_" prefixed name requests
				// the thumbnail rather than the full file.
				byte[] lFileBuffer = downloadFile(mContext, Integer.toString(lUId), lServerFileName, lLocalFileName, lFileServerName, lAttIdx, true);
				Bitmap lBitmap = Mi3Image.loadChatImage(mContext, lFileBuffer);
				// Only a buffer that decodes to a bitmap stores the bytes in the message row and
				// calls the post job with the sender id.
				if(lBitmap != null)
				{
					Mi3Data.get().getDatabase().updateTransferStateByUId(lUId, 2);
					Mi3Data.get().getDatabase().updateMsgFile1ByUId(lUId, lFileBuffer);
					if(aOnPostDo != null)
					{
						aOnPostDo.onDo(aSenderId, lBitmap);
					}
				}				
			}
		}).start();				
	}
	
	

	// || 첨부이미지(원본) 다운로드
	public void downloadAttatchImageOrigin(Context aContext, final Mi3Msg aMsg, final PostJob aOnPostDo) {
		mContext = aContext;

		// Both the database row and the in-memory message are set to 4, so onFileProgress maps
		// this download's events to 4 and 5.
		Mi3Data.get().getDatabase().updateTransferStateByUId(aMsg.getUId(), 4);
		aMsg.setTransferState(4);
		
		new Thread(new Runnable() {    
			@Override
			public void run() {
				
				String lLocalFileName 	= "";
				String lServerFileName = "";
				
				String lAttIdx = "";
				String lFileServerName = "";
				int    lUId  = aMsg.getUId();
				
				String lAttatchStr = aMsg.getAttatchContent();
				Mi3Log.d("ORG lAttatchStr :: " + lAttatchStr);
				
				lAttatchStr = lAttatchStr.replaceAll("fromfile:", "");
				String[] args = lAttatchStr.split("\\|");
				
				String lExt = Mi3File.getExtension(args[0]);
				// Unlike the thumbnail path, only still-image extensions are accepted here. Video
				// files end the thread without a download.
				if(lExt.equalsIgnoreCase("jpg") || lExt.equalsIgnoreCase("jpeg") || lExt.equalsIgnoreCase("png") || lExt.equalsIgnoreCase("gif") || lExt.equalsIgnoreCase("bmp")){
					lLocalFileName   	= args[0];
					lServerFileName  	= args[1];
					lAttIdx 			= args[3];
					lFileServerName		= args[4];
				} else {										
					return;
				}
													
				// The returned bytes are not kept. The image is loaded afterwards from the
				// message's file path.
				downloadFile(mContext, Integer.toString(lUId), lServerFileName, lLocalFileName, lFileServerName, lAttIdx, true);
				
				// The post job receives an empty sender id and the bitmap loaded from the
				// message's file path. It is called whatever the download returned.
				if(aOnPostDo != null)
				    aOnPostDo.onDo("", Mi3Image.loadChatImage(mContext, aMsg.getFilePath()));
	        else
	          mIsOpen=false;
			}			
		}).start();	
	}
	
	/**
	 * 파일 다운로드
	 * @param aFileTag 파일 index
	 * @param aServerFileName 서버에 저장되어 있는 파일명
	 * @param aLocalFileName 로컬에 저장되어 있는 파일명
	 * @param aFileServerName 파일 서버명
	 * @param aDir 서버 디렉터리
	 */	
	public void downloadFileAsync(final Context aContext, final String aFileTag, final String aServerFileName, final String aLocalFileName, final String aFileServerName, final String aDir, final boolean aIsUiUpdate) {
		new Thread(new Runnable() {    
			@Override
			public void run() {				
				byte[] buffer = downloadFile(aContext, aFileTag, aServerFileName, aLocalFileName, aFileServerName, aDir, aIsUiUpdate);
				// downloadFile has already reported its outcome. This adds a second
				// DOWNLOAD_SUCCESS with 0/0 totals, sent only when a buffer was returned.
				if(buffer != null)
					onFileProgress(0, 0, Mi3FileClient.FILE_STATE_DOWNLOAD_SUCCESS, 0, buffer);
			}
		}).start();	
	}
	
	/**
	 * 파일을 받아 결과를 리스너에만 바로 알린다. 받은 내용이 비어 있으면 파일 없음 에러로 알린다.
	 */
	public void downloadFileRobo(Context aContext, final String aFileTag, final String aServerFileName, final String aLocalFileName, final String aFileServerName, final String aDir, final boolean aIsUiUpdate) {
		
		// These equal FILE_STATE_DOWNLOAD_SUCCESS and FILE_STATE_FAIL, and the success value is
		// also passed as the error code.
		final int lStateSuccess = 300;
		final int lStateFail = 500;
		
		byte[] buffer = downloadFile(aContext, aFileTag, aServerFileName, aLocalFileName, aFileServerName, aDir, aIsUiUpdate);
		if(buffer != null) {
			if(mFileClientListener != null) {
				mFileSendState = lStateSuccess;

				int errorCode = lStateSuccess;
				// A zero-length buffer, such as the one returned when the server reports a size of
				// 0, is reported as not found.
				if(buffer.length == 0) {
					mFileSendState = lStateFail;
					errorCode = Mi3FileClient.ERROR_FILE_NOT_FOUND_FILE;
				}
				
				// This report goes to the listener in addition to the ones downloadFile already
				// sent through onFileProgress, and it skips the database updates.
				mFileClientListener.onFileProgress(this, mFileTag, 0, 0, errorCode, buffer);
			}			
		}
	}		
	
	/**
	 * 파일 다운로드 서비스
	 * @param aFileTag 파일 index
	 * @param aServerFileName 서버에 저장되어 있는 파일명
	 * @param aLocalFileName 로컬에 저장되어 있는 파일명
	 * @param aFileServerName 파일 서버명
	 * @param aDir 서버 디렉터리
	 */	
	public byte[] downloadFile(Context aContext, String aFileTag, String aServerFileName, String aLocalFileName, String aFileServerName, String aDir, boolean aIsUiUpdate) {
		// Returns the file bytes, or null on any failure. Every failure after the address lookup
		// is also reported to onFileProgress as FILE_STATE_FAIL.
		byte[] buffer = null;
		
		// 파일서버명으로 서버 주소 얻기
        String ip = "";
        try {
        	// The setting holds one "name=address" entry per CRLF-separated line.
        	String[] fileServers = Mi3Shared.getFileServer(aContext.getApplicationContext()).split("\r\n");	        	
        	for(String tempServer : fileServers) {
        		// The match is by prefix, and a later matching line overwrites an earlier one, so
        		// the last matching entry wins.
        		if(tempServer.startsWith(aFileServerName)) {
        		    ip = tempServer.split("\\=")[1];			                    		    
        		}
        	}
			
        	// When no address is found, or the lookup throws, the method returns null without any
        	// progress report.
        	if(ip.equalsIgnoreCase(""))
        		return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		// These fields must be set before the first onFileProgress call below, because it reads
		// mFileTag and mIsUiUpdate.
		mIsUiUpdate = aIsUiUpdate;
		
		mContext = aContext;
		mFileTag = aFileTag;
		mLocalFileName = aLocalFileName;
		
		mDir = aDir;
		mServerFileName = aServerFileName;
		
		Mi3Log.d("2222 lAttatchStr 1 :: " + mFileTag);
		Mi3Log.d("2222 lAttatchStr 2 :: " + mLocalFileName);
		Mi3Log.d("2222 lAttatchStr 3 :: " + mDir);
		Mi3Log.d("2222 lAttatchStr 4 :: " + mServerFileName);
		
		// A new connection with a 10000 timeout is created for every download. It is closed on
		// each exit path.
		mFileTcpClient = new FileTcpClient(this, 1);
		mFileTcpClient.setTimeOut(10000);
		
		// A failed connection is reported with ERROR_FILE_CONNECT and 0/0 totals.
		if(!mFileTcpClient.connectAndRetry(ip, 5130)){
			mFileTcpClient.disconnect();
			onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_CONNECT, null);
    		return null;
		}

		// ---
		String lSend = "1,";
        lSend += mDir + ",";   
        lSend += mServerFileName + ",";
        lSend += ",";
		// The request body is "1,<dir>,<server file>,," and lLen is its character count. For
		// example, dir "d" and file "a.jpg" give "1,d,a.jpg,," with lLen 11.
		int lLen = lSend.length();
		
		// The header uses little-endian order: the command int at bytes 0 to 3 and the body length
		// at bytes 4 to 7.
		ByteBuffer lBuffer = ByteBuffer.allocate(10240);
        lBuffer.position(0);
        lBuffer.order(ByteOrder.LITTLE_ENDIAN);
		lBuffer.putInt(CMD_REQUEST_FILE);
        lBuffer.position(4);
        lBuffer.putInt(lLen);
        lBuffer.position(8);
        
		// putChar writes two little-endian bytes, but the position moves forward by only one, so
		// the next char overwrites the high byte. Only the low byte of each char is sent, and i
		// ends at 8 + lLen, which is 19 in the example.
		int i = 8;
		for(int j = 0 ; j < lSend.length() ; j++){
			lBuffer.putChar(lSend.charAt(j));
	        i = i + 1;
	        lBuffer.position(i);
		}
		
		// Only the first i bytes of the 10240-byte buffer are sent.
		mFileTcpClient.sendData(lBuffer.array(), 0, i);
		
		// --- HEAD ---///
		ByteBuffer lHeadBuffer = mFileTcpClient.readData(8);
		int lReturnCode = 0;
		int lSize = 0;
		// If readData returned null, getInt throws here and the catch reports a network failure.
		try {
			lReturnCode = lHeadBuffer.getInt();
			lSize = lHeadBuffer.getInt();
			
			// A size of exactly 57 is treated as file not found, and this check runs before the
			// return code is examined.
			if(lSize == 57)
			{
				mFileTcpClient.disconnect();
				onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_NOT_FOUND_FILE, null);
        		return null;
			}
			
			
			// || 파일이 없다
			if(lReturnCode == CMD_ERR_FILE_NOT_EXIST)
			{
				mFileTcpClient.disconnect();
				onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_NOT_FOUND_FILE, null);
        		return null;	
			}
			
			// || 파일 전송 응답이 아니면 끝낸다
			if(lReturnCode != CMD_RECV_FILE)
			{
				mFileTcpClient.disconnect();
        		return null;
			}				
			
			// The limit is 10240 × 8192 = 83,886,080 bytes. Larger files are refused with
			// ERROR_FILE_SIZE_OVER.
			if (lSize > 10240 * 8192) {
				mFileTcpClient.disconnect();
				onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_SIZE_OVER, null);
        		return null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			mFileTcpClient.disconnect();
			onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_NETWORK, null);
			return buffer;
		}
		
		// -- 파일 읽기
		try {
		// lLeftSize and lTotalRead both count the bytes received so far. lCheckCnt counts the
		// bytes since the last progress report.
		int lLeftSize = 0;
		int lTotalRead = 0;
		int lCheckDis = 100 * 1024;		// 100k 마다 브로드케스트 하자
		int lRead = 0;
		int lCheckCnt = 0;
		
		// A negative size makes this constructor throw IllegalArgumentException, which the catch
		// below reports as a network failure. A size of 0 skips the loop and returns an empty
		// buffer.
		ByteArrayOutputStream lOut = new ByteArrayOutputStream(lSize);			
		// The loop runs until at least lSize bytes have been appended to lOut.
		while(lLeftSize < lSize){				
			// Each call appends up to 8 KiB to lOut and returns the count, or -1 when the
			// connection is closed.
			lRead = mFileTcpClient.readData(lOut, 8 * 1024);
			
			// || 연결이 끊겼다
			if(-1 == lRead){					
				onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_NETWORK, null);
				try {
					lOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}					
				return null;
			}
			
			// || the socket bufferred data empty
			if(lRead == 0){	
				// A read that returns nothing also aborts the download. The finally block below
				// still disconnects on this return and the one above.
				onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_NETWORK, null);
				try {
					lOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}					
				return null;
			}				
			
			// For example, with 8 KiB reads, 100 KiB is passed on the 13th read (106,496 bytes),
			// which triggers one ONGOING report and resets the counter.
			lLeftSize += lRead;
			lCheckCnt += lRead;	
			lTotalRead +=lRead;
								
			if(lCheckCnt > lCheckDis)
			{
				onFileProgress(lTotalRead, lSize, FILE_STATE_ONGOING, 0, null);
				lCheckCnt = 0;
			}
		}
		
		// The success event carries the full buffer, so the listener can receive the bytes before
		// this method returns.
		buffer = lOut.toByteArray(); 
		// || 다운로드 완료 알림
		if(buffer != null)				
		    onFileProgress(lTotalRead, lSize, FILE_STATE_DOWNLOAD_SUCCESS, 0, buffer);


		lOut.close();						
		} catch (Exception e) {
			e.printStackTrace();
			onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_NETWORK, null);				
			return null;
		} finally {
			// This runs on every exit from the read block, including the returns inside the loop.
			mFileTcpClient.disconnect();
		}
		
		return buffer;
	}
	
	/**
	 * 파일 삭제 서비스
	 * @param aServerFileName 서버에 저장되어 있는 파일명
	 * @param aFileServerName 파일 서버명
	 * @param aDir 서버 디렉터리
	 */	
	public void deleteFileAsync(final Context aContext, final String aServerFileName, final String aFileServerName, final String aDir) {
		new Thread(new Runnable() {    
			@Override
			public void run() {				
				// The result of deleteFile is discarded. Callers learn the outcome only through
				// onFileProgress.
				deleteFile(aContext, aServerFileName, aFileServerName, aDir);
			}
		}).start();	
	}
	
	/**
	 * 파일 삭제
	 * @param aServerFileName 서버에 저장되어 있는 파일명
	 * @param aFileServerName 파일 서버명
	 * @param aDir 서버 디렉터리
	 */
	private boolean deleteFile(Context aContext, String aServerFileName, String aFileServerName, String aDir) {
		// 파일서버명으로 서버 주소 얻기
        String ip = "";
        try {
        	String[] fileServers = Mi3Shared.getFileServer(aContext.getApplicationContext()).split("\r\n");
        	for(String tempServer : fileServers) {
        		if(tempServer.startsWith(aFileServerName)) {
		                    ip = tempServer.split("\\=")[1];			                    		    
        		}
        	}
			
        	if(ip.equalsIgnoreCase(""))
        		return false;
		} catch (Exception e) {
			Mi3Log.e(e.toString());
			return false;
		}			

		mContext = aContext;
		// The fixed tag "1" lets onFileProgress parse it as a message id. mIsUiUpdate keeps its
		// value from the previous call.
		mFileTag = "1";
		mDir = aDir;
		mServerFileName = aServerFileName;

		mFileTcpClient = new FileTcpClient(this, 1);			
		mFileTcpClient.setTimeOut(10000);
		
		// The request has the same layout and the same one-byte-per-char encoding as a download,
		// but with CMD_FILE_DELETE as the command.
		if(!mFileTcpClient.connectAndRetry(ip, 5130)){
			mFileTcpClient.disconnect();
			onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_CONNECT, null);
			return false;
		}

		// ---
		String lSend = "1,";
        lSend += mDir + ",";            
        lSend += mServerFileName + ",";
        lSend += ",";
		int lLen = lSend.length();
		
		ByteBuffer lBuffer = ByteBuffer.allocate(10240);
        lBuffer.position(0);
        lBuffer.order(ByteOrder.LITTLE_ENDIAN);
		lBuffer.putInt(CMD_FILE_DELETE);
        lBuffer.position(4);
        lBuffer.putInt(lLen);
        lBuffer.position(8);
        
		int i = 8;
		for(int j = 0 ; j < lSend.length() ; j++){
			lBuffer.putChar(lSend.charAt(j));
	        i = i + 1;
	        lBuffer.position(i);
		}
		
		mFileTcpClient.sendData(lBuffer.array(), 0, i);
		
		ByteBuffer lHeadBuffer = mFileTcpClient.readData(8);
		// Only the 8-byte reply header is needed, so the connection is closed before the reply is
		// parsed.
		mFileTcpClient.disconnect();
		if(lHeadBuffer == null)
			return false;
		
		// Only the first int, the return code, is read.
		int lReturnCode = lHeadBuffer.getInt();			
		if(lReturnCode == CMD_FILE_DELETE_SUCCESS) {
			onFileProgress(0, 0, FILE_STATE_DELETE_SUCCESS, 0, null);
			return true;
		}			
		
		// Any other return code is passed through as the error code of the failure.
		onFileProgress(0, 0, FILE_STATE_FAIL, lReturnCode, null);
		return false;
	}
	
	
	public boolean uploadFile(final Context aContext, final String aFileTag, final String aDir, final String aServerFileName, final String aLocalFilePath, final String aLocalFileName, final String aNewFileName, final boolean aIsUiUpdate) {
        // The file server setting must hold "name=address" lines and aFileTag must be numeric.
        // Otherwise the exceptions thrown here leave the method before any connection is made.
        String[] fileServers = Mi3Shared.getFileServer(aContext.getApplicationContext()).split("\r\n");
        int tempInt = Integer.parseInt(aFileTag);
        // The server is chosen by tag modulo the number of servers. For example, tag 7 with 3
        // servers selects index 1.
        String fileServer = fileServers[tempInt % fileServers.length ];
        String ip = fileServer.split("=")[1];
        mFileServerName = fileServer.split("=")[0];             	        
        mIsUiUpdate = aIsUiUpdate;
        mNewFileName = aNewFileName;
        mFileTag = aFileTag;
        mLocalFilePath = aLocalFilePath;		        
        mLocalFileName = aLocalFileName;
        mDir = aDir;
        mAttatchIndex = "1";
        mServerFileName = aServerFileName;
        
        // No timeout is set on this connection, unlike the download and delete paths.
        mFileTcpClient = new FileTcpClient(this, 1);        
		
        // The connection is made before the file is checked, so a missing file still disconnects
        // and reports ERROR_UPLOAD_FILE_NOT_EXIST.
        if(!mFileTcpClient.connectAndRetry(ip, 5130)){
			mFileTcpClient.disconnect();
			onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_CONNECT, null);
			return false;
		}
        
        // ---
        File lFile = new File(mLocalFilePath, mLocalFileName);
        // ---
        if(!lFile.exists()){
        	mFileTcpClient.disconnect();
			onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_UPLOAD_FILE_NOT_EXIST, null);
        	return false;
        }
        
        // ---
        String lSend = "1,";
        lSend += mDir + ",";
        lSend += mServerFileName + ",";
        lSend += mNewFileName + ",";
        // The body is "1,<dir>,<server file>,<new name>,<byte length>", and its characters are
        // encoded one byte each, as in downloadFile.
        lSend += lFile.length();
		int lLen = lSend.length();
		
		ByteBuffer lBuffer = ByteBuffer.allocate(10240);
        lBuffer.position(0);
        lBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// CMD_RECV_FILE is the command that starts an upload.
		lBuffer.putInt(CMD_RECV_FILE);
        lBuffer.position(4);
        lBuffer.putInt(lLen);
        lBuffer.position(8);
        
		int i = 8;
		for(int j = 0 ; j < lSend.length() ; j++){
			lBuffer.putChar(lSend.charAt(j));
	        i = i + 1;
	        lBuffer.position(i);
		}		
		mFileTcpClient.sendData(lBuffer.array(), 0, i);
		
		// The first ONGOING event carries 0 of the file length.
		onFileProgress(0, (int)lFile.length(), FILE_STATE_ONGOING, 0, null);

		// The file is sent as full 8 KiB blocks and then the remainder. For example, 20,000 bytes
		// give 2 blocks (16,384 bytes) and a remainder of 3,616.
		int length = 1024 * 8;
        int totlaCnt =  (int) lFile.length() / length;
        int totlaRem =  (int) lFile.length() % length;
        byte[] buffer =  new byte[length];
        
        BufferedInputStream lInput = null;
        try {
        	lInput = new BufferedInputStream(new FileInputStream(lFile));
			
			int lRead = 0;
			int lSent2 = 0;
			int sentSize   = 0;	

			int lChkCnt = 0;
			int lChkLen = 100 * 1024;			
			for(int x = 0; x < totlaCnt; x++) {
				// Each read is assumed to fill the whole block.
				lInput.read(buffer, 0, length);

				lSent2 = mFileTcpClient.sendData(buffer, 0, (int)length);
								
				// || 소켓 접속을 유지하는 상황에서 전송이 되지 않음
				if(-1 == lSent2){					
					lInput.close();
					mFileTcpClient.disconnect();
					onFileProgress(0, (int)lFile.length(), FILE_STATE_FAIL, ERROR_FILE_NETWORK, null);
					return false;
				}					
							
				// After a partial send, the rest of the block is sent again from the offset
				// already sent, until the full block has gone out.
				sentSize = 0;
				sentSize = sentSize + lSent2;
				while(sentSize < length) {
					lSent2 = mFileTcpClient.sendData(buffer, sentSize, ((int)length - sentSize));
					sentSize = sentSize + lSent2;
				}
				
				// The reported progress is the byte count before this block, so it lags by one
				// block. A report fires on every 13th block, when 13 × 8,192 first exceeds
				// 102,400.
				lRead = x * length;	
				lChkCnt += length;
				if(lChkCnt > lChkLen)
				{
					onFileProgress(lRead, (int)lFile.length(), FILE_STATE_ONGOING, 0, null);		
					lChkCnt = 0;
				}
				
			}			
									
			// || 마지막 블록은 남은 크기만큼만 보낸다
			lInput.read(buffer, 0, totlaRem);
			
			// When the file length is an exact multiple of 8 KiB, this sends zero bytes.
			lSent2 = mFileTcpClient.sendData(buffer, 0, totlaRem);
			
			if(-1 == lSent2){					
				lInput.close();
				mFileTcpClient.disconnect();
				onFileProgress(0, (int)lFile.length(), FILE_STATE_FAIL, ERROR_FILE_NETWORK, null);
				return false;
			}
			
			sentSize = 0;
			sentSize = sentSize + lSent2;
			// A partial send of the remainder is completed the same way as a full block.
			while(sentSize < totlaRem) {
				lSent2 = mFileTcpClient.sendData(buffer, sentSize, (totlaRem - sentSize));
				sentSize = sentSize + lSent2;
			}
			
			lInput.close();
			// The reported count is the remainder plus the full blocks, which equals the file
			// length.
			onFileProgress(totlaRem + (length * totlaCnt), (int)lFile.length(), FILE_STATE_UPLOAD_SUCCESS, 0, null);				
			
		} catch (FileNotFoundException e) {
			Mi3Log.e(e.toString());
			
			mFileTcpClient.disconnect();
			onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_UPLOAD_INPUT_STREAM, null);
			return false;
		} catch (Exception e) {
			Mi3Log.e(e.toString());			
			
			mFileTcpClient.disconnect();
			onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_NETWORK, null);
			return false;
        } finally {
        	// The stream may already be closed. closeInput ignores errors from closing it again.
        	closeInput(lInput);
        }
		// The connection is closed only after all data has been handed to sendData. The method
		// does not wait for a reply.
		mFileTcpClient.disconnect();
		return true;
	}

	
	public boolean uploadFile2(final Context aContext, final String aFileTag, final String aDir, final String aServerFileName, final String aLocalFilePath, final String aLocalFileName, final String aNewFileName, final boolean aIsUiUpdate) {
        String[] fileServers = Mi3Shared.getFileServer(aContext.getApplicationContext()).split("\r\n");
        // tag는 숫자여야 한다
        Integer.parseInt(aFileTag);
        
        // Math.random() is in [0, 1), so the index is always between 0 and length − 1. The server
        // is chosen at random rather than by tag, and the tag is only checked to be numeric.
        double ranData =  Math.random();        
        String fileServer = fileServers[(int)(ranData * fileServers.length) ];
        
        String ip = fileServer.split("=")[1];
        mFileServerName = fileServer.split("=")[0];             	        
        mIsUiUpdate = aIsUiUpdate;
        mNewFileName = aNewFileName;
        mFileTag = aFileTag;
        mLocalFilePath = aLocalFilePath;		        
        mLocalFileName = aLocalFileName;
        mDir = aDir;
        mAttatchIndex = "1";
        mServerFileName = aServerFileName;
        
        mFileTcpClient = new FileTcpClient(this, 1);        
		
        if(!mFileTcpClient.connectAndRetry(ip, 5130)){
			mFileTcpClient.disconnect();
			onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_CONNECT, null);
			return false;
		}
        
        // ---
        File lFile = new File(mLocalFilePath, mLocalFileName);
        // ---
        if(!lFile.exists()){
        	mFileTcpClient.disconnect();
			onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_UPLOAD_FILE_NOT_EXIST, null);
        	return false;
        }
        
        // ---
        String lSend = "1,";
        lSend += mDir + ",";
        lSend += mServerFileName + ",";
        lSend += mNewFileName + ",";
        lSend += lFile.length();
		int lLen = lSend.length();
		
		ByteBuffer lBuffer = ByteBuffer.allocate(10240);
        lBuffer.position(0);
        lBuffer.order(ByteOrder.LITTLE_ENDIAN);
		lBuffer.putInt(CMD_RECV_FILE);
        lBuffer.position(4);
        lBuffer.putInt(lLen);
        lBuffer.position(8);
        
		int i = 8;
		for(int j = 0 ; j < lSend.length() ; j++){
			lBuffer.putChar(lSend.charAt(j));
	        i = i + 1;
	        lBuffer.position(i);
		}		
		mFileTcpClient.sendData(lBuffer.array(), 0, i);
		
		onFileProgress(0, (int)lFile.length(), FILE_STATE_ONGOING, 0, null);

		int length = 1024 * 8;
        int totlaCnt =  (int) lFile.length() / length;
        int totlaRem =  (int) lFile.length() % length;
        byte[] buffer =  new byte[length];
        
        BufferedInputStream lInput = null;
        try {
        	lInput = new BufferedInputStream(new FileInputStream(lFile));
			
			int lRead = 0;
			int lSent2 = 0;
			int sentSize   = 0;	

			int lChkCnt = 0;
			int lChkLen = 100 * 1024;			
			for(int x = 0; x < totlaCnt; x++) {
				lInput.read(buffer, 0, length);

				lSent2 = mFileTcpClient.sendData(buffer, 0, (int)length);
								
				// || 소켓 접속을 유지하는 상황에서 전송이 되지 않음
				if(-1 == lSent2){					
					lInput.close();
					mFileTcpClient.disconnect();
					onFileProgress(0, (int)lFile.length(), FILE_STATE_FAIL, ERROR_FILE_NETWORK, null);
					return false;
				}					
							
				sentSize = 0;
				sentSize = sentSize + lSent2;
				while(sentSize < length) {
					lSent2 = mFileTcpClient.sendData(buffer, sentSize, ((int)length - sentSize));
					sentSize = sentSize + lSent2;
				}
				
				lRead = x * length;	
				lChkCnt += length;
				if(lChkCnt > lChkLen)
				{
					onFileProgress(lRead, (int)lFile.length(), FILE_STATE_ONGOING, 0, null);		
					lChkCnt = 0;
				}
				
			}			
									
			// || 마지막 블록은 남은 크기만큼만 보낸다
			lInput.read(buffer, 0, totlaRem);
			
			lSent2 = mFileTcpClient.sendData(buffer, 0, totlaRem);
			
			if(-1 == lSent2){					
				lInput.close();
				mFileTcpClient.disconnect();
				onFileProgress(0, (int)lFile.length(), FILE_STATE_FAIL, ERROR_FILE_NETWORK, null);
				return false;
			}
			
			sentSize = 0;
			sentSize = sentSize + lSent2;
			while(sentSize < totlaRem) {
				lSent2 = mFileTcpClient.sendData(buffer, sentSize, (totlaRem - sentSize));
				sentSize = sentSize + lSent2;
			}
			
			lInput.close();
			onFileProgress(totlaRem + (length * totlaCnt), (int)lFile.length(), FILE_STATE_UPLOAD_SUCCESS, 0, null);				
			
		} catch (FileNotFoundException e) {
			Mi3Log.e(e.getMessage());
			
			mFileTcpClient.disconnect();
			onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_UPLOAD_INPUT_STREAM, null);
			return false;
		} catch (Exception e) {
			Mi3Log.e(e.getMessage());			
			
			mFileTcpClient.disconnect();
			onFileProgress(0, 0, FILE_STATE_FAIL, ERROR_FILE_NETWORK, null);
			return false;
        } finally {
        	closeInput(lInput);
        }
		mFileTcpClient.disconnect();
		return true;
	}
	
	/**
	 * Closes the stream when it is non-null, logging and ignoring any exception so that it never
	 * masks the result of the upload.
	 */
	private static void closeInput(BufferedInputStream aInput) {
		if (aInput == null)
			return;
		try {
			aInput.close();
		} catch (Exception e) {
			Mi3Log.e(e.toString());
		}
	}
	
	/**
	 * These callbacks do nothing. The transfer methods read replies directly with readData
	 * instead.
	 */
	@Override
    public void onRead(FileTcpClient aFileTcpClient, ByteBuffer aData) {}

    @Override
    public void onConnect(FileTcpClient aFileTcpClient) {}

    @Override
    public void onDisconnect(FileTcpClient aFileTcpClient) {}
    
    @Override
    public void onReconnect() {}

}
