package net.renvidor.android.Control.network.client;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.socket.TcpClient;
import net.renvidor.android.Control.network.socket.TcpClientListener;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.Mi3AdInfo;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.Data.vo.Mi3GroupChatRoom;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3Util;

public class Mi3CnsClient implements TcpClientListener {
	
    private static Mi3CnsClient gMi3CnsClient;
    
    /**
     * Only the first call creates the instance, so the argument is only logged then; later calls
     * return the existing client whatever value they pass.
     */
    public static Mi3CnsClient get(int pro) {
    	if (gMi3CnsClient == null) {
    		gMi3CnsClient = new Mi3CnsClient(pro);
    	}
    	return gMi3CnsClient;
    }
    
    /**
     * This only drops the reference: the old client is not disconnected, and the next get() builds
     * a new one with no listener or login data.
     */
    public static void setNull(int pro) {
    	Mi3Log.d("CnsClient is set Null" + pro);
    	gMi3CnsClient = null;
    }

	public Mi3CnsClient(int pro) {
	  	Mi3Log.d("pro - " + pro);
	}

	private class RoomoutData {
		String roomkey;
		String targetid;

		RoomoutData(String roomkey, String targetid) {
			this.roomkey = roomkey;
			this.targetid = targetid;
		}
	}

	private TcpClient mTcpClient = null;
	private Mi3CnsClientListener mCnsClientListener;
	private ArrayList<Mi3CnsInfo> mCnsInfoList;
	private Mi3Protocol mProtocol = null;
	private Context mContext = null;
    private Handler mHandler = new Handler();
	private String mUserId = "";
	private String mUserName = "";
	private String mUserPw = "";
	private String mFromState = "1";
	public void setCnsClientListener(Mi3CnsClientListener aListener) {
		mCnsClientListener = aListener;
	}

	public String getUserId() {
		return mUserId;
	}
	
    public String getUserName() {
        return mUserName;
    }
    
    public String getUserPw() {
        return mUserPw;
    }
    
	public String getFromState() {
		return mFromState;
	}

	private boolean mReqeustReservePending = false;

	public void setRequestReservePending(boolean aPending) {
		mReqeustReservePending = aPending;
	}

	public boolean getRequestReservePending() {
		return mReqeustReservePending;
	}
	
	private ArrayList<Mi3BuddyMember> mBuddyMemberList = null;
	private ArrayList<Mi3BuddyMember> mSearchUserList = null;

	private boolean mIsReserve = false;
	private ArrayList<Mi3Msg> mLastMsgAll = null;
	private ArrayList<Mi3Msg> mLastReadManMsg = null;
	private ArrayList<RoomoutData> mLastRoomOut = null;

	private Timer mTimerHeartBeat = null;
	private class TimerTaskHeartBeat extends TimerTask {
		@Override
		public void run() {
			// Sent on the Timer thread. 0x21/0x1E is logged in decimal as 33-30.
			Mi3Protocol lProtocol = new Mi3Protocol((byte) 0x21, (byte) 0x1e);
			Mi3Log.w("sender 33-30");
			sendPacket(lProtocol);
		}
	}

	private void startHeartBeat() {
		stopHeartBeat();
		mTimerHeartBeat = new Timer();
		// The first heartbeat goes out 10 s after login, then one every 30 s. Stopping first keeps
		// a single timer alive.
		mTimerHeartBeat.schedule(new TimerTaskHeartBeat(), 10000, 30000);
	}

	
	private void stopHeartBeat() {
		if (mTimerHeartBeat != null) {
			mTimerHeartBeat.cancel();
			mTimerHeartBeat = null;
		}
	}

	/**
	 * A reconnect needs the stored id and password from the last connectCns; without them nothing
	 * happens.
	 */
	private void processCnsReConnect() {
		if(mUserId == null || mUserId.equalsIgnoreCase("")){
			return;
		}
		
		if(mUserPw == null || mUserPw.equalsIgnoreCase("")){
			return;
		}
		ArrayList<Mi3CnsInfo> lCnsList = Mi3Data.get().getDatabase().selectCns();
		Mi3CnsInfo lCnsInfo = Mi3CnsInfo.findCnsInfoByUserId(mContext, lCnsList, mUserId);
	
		if(lCnsInfo == null){
			Mi3Dialog.showToast(mContext, "서버정보를 얻어올 수 없습니다.");
			return;
		}
			
		// get() returns this same singleton unless setNull ran, so the numbers passed only label
		// the log line.
		try {
			get(2).disconnect();
		}catch(Exception e){
			try {
				e.printStackTrace();
			}catch(Exception e1){
				e1.printStackTrace();
				return;
			}
		}
		
		try {
			Mi3Log.d("lCnsInfo.getHost() : " + lCnsInfo.getHost());
			Mi3Log.d("lCnsInfo.getPort() : " + lCnsInfo.getPort());
		
			get(46).connectCns(mContext, lCnsInfo.getHost(), lCnsInfo.getPort(), mUserId, mUserPw, "4");
		
		}catch(Exception e){
			e.printStackTrace();
		}
				
	}
	
	/**
	 * A listener must be set first; a missing listener, host or port returns silently. A
	 * non-numeric port makes Integer.parseInt throw NumberFormatException.
	 */
	public void connectCns(Context aContext, String aHostName, String aPort, String aUserId, String aUserPassword, String aFromState) {
		Mi3Log.d( "jh connectCns - 1");
		if ( mCnsClientListener == null) {
			Mi3Log.e("Listener is null !! ");
			return;
		}
		
		if (TextUtils.isEmpty(aHostName)) {
			Mi3Log.e("jh connectCns - 2");
			return;
		}

		if (TextUtils.isEmpty(aPort)) {
			Mi3Log.e("jh connectCns - 3");
			return;
		}

		Mi3Log.i("JAP_SERVER",">>>>>>>>>>>>>>>>>>>>>mi3time>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		Mi3Log.i("JAP_SERVER", String.format("CNS connectCns %s:%s",
				aHostName, aPort));
		Mi3Log.i("JAP_SERVER",">>>>>>>>>>>>>>>>>>>>>>>>mi3time>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

		// Tears down the old socket, heartbeat and worker thread so they do not run beside the new
		// ones.
		disconnect();

		mContext = aContext;
		mUserId = aUserId;
		mUserPw = aUserPassword;
		mUserName = Mi3Shared.getUserName(mContext.getApplicationContext());
		mFromState = aFromState;
		mTcpClient = new TcpClient(this, 0);
		mProtocol = new Mi3Protocol();
		// The queue and worker thread are always created together; disconnect clears them
		// together.
		mRecvPacketQueue = new LinkedList<Mi3Protocol>();
		mPacketWorkerThread = new PacketWorkerThread();
		mPacketWorkerThread.start();

		if (mTcpClient == null) {
			mCnsClientListener.onCnsLoginResult(this, false, "network");
			return;
		}

		mTcpClient.setClientConnect(aHostName, Integer.parseInt(aPort));
	}
	
	public boolean isConection() {
		
		if(this.mTcpClient == null){
			return false;
		}
		
		return this.mTcpClient.isConnected();
	}
	
	public void disconnect() {
		Mi3Log.d("@@@@@@@@@@@@@@@@@@@@@@@@ disconnect @@@@@@@@@@@@@@@@@@@@@@@@");
		stopHeartBeat();
		if (mTcpClient != null) {
			// The finally drops the client even if closing the socket throws.
			try {
				mTcpClient.setClientDisconnect();
			} finally {
				mTcpClient = null;
			}
		}

		if (mProtocol != null) {
			mProtocol = null;
		}

		if (mPacketWorkerThread != null) {
			mPacketWorkerThread.terminate();
			mPacketWorkerThread = null;
			mRecvPacketQueue.clear();
			mRecvPacketQueue = null;
		}
	}

	@Override
	public void onConnect(TcpClient aSender) {
		
		if (mCnsClientListener == null) {
			return;
		}
		mCnsClientListener.onSocketConnect(this);
		
		// A packet whose send failed is kept in mLastPacket and sent again once the socket comes
		// up, with its response handler.
		if(this.mLastPacket != null){
			sendPacket(this.mLastPacket,mLastPacket.mResponseHandler);
		}
	}


	@Override
	public void onDisconnect(TcpClient aSender) {
		if (mCnsClientListener == null) {
			return;
		}
		// Dropped so a packet that failed before the disconnect is not resent on the next connect.
		mLastPacket = null;
		stopHeartBeat();
		Mi3Log.i("CnsClient onDisconnect");
		mCnsClientListener.onDisconnet();
	}


	@Override
	public void onReconnect() {

		processCnsReConnect();
	}
	
	public void onProgress(String serviceKey, int send, int total, int progress) {

		if (mCnsClientListener == null) {
			return;
		}
		mCnsClientListener.onMsgProgress(this, serviceKey, send, total, progress);
	}

	@Override
	public void onRead(TcpClient aSender, byte[] aData) {
		if (mCnsClientListener == null) {
			Mi3Log.d("mCnsClientListener Null");
			return;
		}

		if (aSender == null) {
			Mi3Log.d("aSender Null");
			return;
		}
		
		// Reads from a client other than the current one are ignored.
		if (mTcpClient == aSender) {
			try {
				synchronized (mProtocol) {
					// mProtocol buffers the raw bytes; each located() pass yields one complete
					// frame, which is copied into the queue. A partial frame stays buffered until
					// more data arrives.
					mProtocol.insert(aData);

					while (mProtocol.located()) {
						Mi3Protocol protocol = new Mi3Protocol(mProtocol);
						synchronized (mRecvPacketQueue) {
							mRecvPacketQueue.add(protocol);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		
	}

	
	/////////////////////////////////////////////////
	
	public void sendPost(Mi3Protocol aPacket){
		// Unlike sendPacket, this drops the packet with no reconnect when there is no client.
		if(mTcpClient == null){
			return;
		}
		
		if(aPacket == null){
			return;
		}
		
		sendPacket(aPacket);
	}
	
	private boolean sendPacket(Mi3Protocol aPacket, Mi3ResponseHandler aResponseHandler) {
		
		if (aPacket == null) {
			Mi3Log.e("패킷이 null 입니다.");
			return false;
		}

		boolean lSuccess = false;
        Mi3Log.i("sendPacket : PTH: " + Integer.toString(aPacket.PTH())
                + " PTL: " + Integer.toString(aPacket.PTL()));
        
		byte[] lData = aPacket.combine();
		aPacket.mResponseHandler = aResponseHandler;
		// Stored before sending and cleared only on success, so onConnect can resend it after a
		// failed send.
		mLastPacket = aPacket;

		if (mTcpClient != null) {
			if (mTcpClient.sendData(lData, 0, lData.length) != -1) {
				lSuccess = true;
                // On success the handler receives null, not the packet.
                aPacket = null;
				mLastPacket = null;
			}
		} else {
			// Without a socket a reconnect is started and the handler is told of failure.
			processCnsReConnect();
		}

		if (aResponseHandler != null) {
			if (lSuccess) {
				aResponseHandler.onSuccess(aPacket);
			} else {
				aResponseHandler.onFailure();
			}
		}

		return lSuccess;
	}
	
	public boolean sendPacket(Mi3Protocol aPacket) {
		if (aPacket == null) {
			return false;
		}

		return sendPacket(aPacket, null);
	}
	
	/**
	 * The response key is both type bytes as decimal, joined: 0x21/0x1F gives "3331", 0x1F/0x22
	 * gives "3134", 0x1F/0x2A gives "3142".
	 */
	private synchronized void processPacket(Mi3Protocol aProtocol) {

        Mi3Log.i("processPacket : PTH: " + Integer.toString(aProtocol.PTH())
                + " PTL: " + Integer.toString(aProtocol.PTL()));
		// Callback 설정된 것이 있으면.. 콜백으로 처리.
		String lKey = String.format("%d%d", aProtocol.PTH(), aProtocol.PTL());
		Mi3ResponseHandler lResponseHandler;
		synchronized (Mi3Data.get().getAsyncPacketTable()) {
			// A registered handler is removed before it runs, so it fires once; it runs before the
			// type-specific dispatch below.
			lResponseHandler = (Mi3ResponseHandler) Mi3Data.get().getAsyncPacketTable().get(lKey);
			if (lResponseHandler != null) {
				Mi3Data.get().getAsyncPacketTable().remove(lKey);
			}
		}
		if (lResponseHandler != null) {
			lResponseHandler.onSuccess(aProtocol);
		}
		switch (aProtocol.PTH()) {
		case 0x16:
			switch (aProtocol.PTL()) {
			case 0x1E: // is Not Data.
				onCheckVersion(aProtocol);
				Mi3Log.d("is Not Data. (22 - 30)");
				break;
			case 0x14:
				// The socket is closed before the update is handled, and the listener is told of
				// the disconnect here.
				disconnect();
				onForceUpdate(aProtocol);
				mCnsClientListener.onDisconnet();
				break;
			}
			break; 
		case 0x22: // GrouChatRoomList
			switch (aProtocol.PTL()) {
			case 0x18:
				onGroupChatRoomList(aProtocol);
				break;
			}
			break;
		case 0x17:
			switch (aProtocol.PTL()) {
			case 0x14:
				onRequestJoinInfo(aProtocol);
				break;
			case 0x18:
			case 0x16:
			case 0x1A:
				onJoinResult(aProtocol);
				break;
			}
			break;
		case 0x2A:
			switch (aProtocol.PTL()) {
			case 0x1C:
				onExtraServerInfo(aProtocol);
				break;
			}
			break;
		case 0x3D:
			switch (aProtocol.PTL()) {
			case 0x26:
				onAdRecv(aProtocol);
				break;
			}
			break;
		case 0x21:
			switch (aProtocol.PTL()) {
			case 0x1F:
				Mi3Log.e("onLogoffByServer");
				// The server may send a reason as the first string; an empty string is passed when
				// there is none.
				if (aProtocol.stringArray().size() > 0) {
					onLogoffByServer(aProtocol, "3331", aProtocol.strings(0)) ;
				} else {
					onLogoffByServer(aProtocol, "3331", "");
				}
				break;
			case 0x2d:
				Mi3Log.w("process 33-45");
				break;
			case 0x2F:	
				onNickNameUpdate(aProtocol);
				break;
			case 0x33:
				onBuddyMemberDelete(aProtocol);
				break;
			}
			break;
		case 0x1F:
			switch (aProtocol.PTL()) {
			case 0x15: {
				onCheckVersion(aProtocol);
				break;
			}
			case 0x16: {
				onLoginEnd(aProtocol);
				break;
			}
			case 0x18: {
				onLoginFail(aProtocol);
				break;
			}
			case 0x1C: {
				onLoginDuplicated(aProtocol);
				break;
			}
			case 0x1E: {
				onCompleteLoginDuplicateCut(aProtocol);
				break;
			}
			case 0x22: {
				onLogoffByServer(aProtocol, "3134", "");
				break;
			}
			case 0x2A: {
				onLogoffByServer(aProtocol, "3142", "CLIENT");
				break;
			}
			}
			break;
		case 0x20: {
			switch (aProtocol.PTL()) {
			case 0x18: {
				onBuddyGroupRecv(aProtocol);
				break;
			}
			case 0x1A: {
				onBuddyMemberRecv(aProtocol);
				break;
			}
			case 0x22: {
				onUserInfo(aProtocol);
				break;
			}
			case 0x2A: {
				onBuddyUpdate(aProtocol);
				break;
			}
			case 0x2C: {
				onLogoutResult(aProtocol);
				break;
			}
			case 0x34: {
				onUserInfoModifyComplete(aProtocol);
				break;
			}
			case 0x7A: {
				onUserInfoUpdate(aProtocol);
				break;
			}
			}
			break;
		}
		case 0x4D: {
			switch (aProtocol.PTL()) {
			case 0x16: {
				onRoboGroupNameList(aProtocol);
				break;
			}
			case 0x18: {
				onRoboGroupList(aProtocol);
				break;
			}
			case 0x1A: {
				onRoboList(aProtocol);
				break;
			}
			}
			break;
		}
		case 0x2D: {
			switch (aProtocol.PTL()) {
			case 0x2B: {
				onRenvidorUserMove(aProtocol);
				break;
			}
			case 0x2C: {
				onAddToGroup(aProtocol);
				break;
			}
			case 0x48:
			case 0x4A: {
				onPhoneMergeIDUpdate(aProtocol);
				break;
			}
			case 0x4C: {
				onGroupAddBuddyMemberRecv(aProtocol);
				break;
			}
			case 0x54: {
				onRenvidorFriendConfig(aProtocol);
				break;
			}
			}
			break;
		}
		case 0x2B: {
			switch (aProtocol.PTL()) {
			case 0x28: {
				Mi3Log.d("4340");
				on4340(aProtocol);
				break;
			}
			case 0x2A:
			case 0x38: {
				onRecvMsg(aProtocol);
				break;
			}
			case 0x30: {
				onReserveStarEnd(aProtocol);
				break;
			}
			case 0x3E: {
				onWithdrawOneMsg(aProtocol);
				break;
			}
			case 0x40: {
				onWithdrawReserveByIds(aProtocol);
				break;
			}
			case 0x42: {
				onWithdrawReserveBySerials(aProtocol);
				break;
			}
			case 0x44: {
				onMsgRead(aProtocol);
				break;
			}
			case 0x4D:
			case 0x4E: {
				onSendMsgConfirm(aProtocol);
				break;
			}
			}
			break;
		}
		case 0x34: {
			switch (aProtocol.PTL()) {
			case 0x32: {
				onSearchUser(aProtocol);
				break;
			}
			}
			break;
		}
		case 0x41: {
			switch (aProtocol.PTL()) {
			case 0x17: {
				Mi3Log.d("is Not Data. (65 - 23)");
				break;
			}
			}
			break;
		}
		case 0x42: {
			switch (aProtocol.PTL()) {
			case 0x42: {
				onProcessLogOff(aProtocol);
				break;
			}
			}
			break;
		}
		case 0x43: {
			switch (aProtocol.PTL()) {
			case 0x32: {
				onRecvCnsListSwitchCountry(aProtocol);
				break;
			}
			}
			break;
		}
		case 0x33: {
			switch (aProtocol.PTL()) {
			case 0x14: {
				on5120(aProtocol);
				break;
			}
			case 0x16: {
				onTalkInvite(aProtocol);
				break;
			}
			case 0x18: {
				onTalkMsg(aProtocol);
				break;
			}
			case 0x4C: {
				onBlackListResult(aProtocol);
				break;
			}
			case 0x4D: {
				onTalkMsgSendConfirm(aProtocol);
				break;
			}
			case 0x4E: {
				onBlockedListRecv(aProtocol);
				break;
			}
			case 0x50: {
				onRoomAlert(aProtocol);
				break;
			}
			case 0x52: {
				onAlertConfig(aProtocol);
				break;
			}
			}
			break;
		}
		}
	}

	public void sendAsync(Mi3Protocol aPacket, Mi3ResponseHandler aResponseHandler) {
		boolean lIsValid;
		if (aResponseHandler == null) {
			Mi3Log.e("aResponseHandler is null");
			lIsValid = false;
		} else {
			lIsValid = true;
		}

		if (mTcpClient == null) {
			Mi3Log.e("mTcpClient is null");
			mTcpClient = new TcpClient(this, 0);
			processCnsReConnect();
			if (aResponseHandler != null) {
				aResponseHandler.onFailure();
			}
			lIsValid = false;
		}

		if (aPacket == null) {
			Mi3Log.e("aPacket is null");
			if (aResponseHandler != null) {
				aResponseHandler.onFailure();
			}
			return;
		}

		// A packet needs both response type bytes, since they form the key its reply is matched
		// on.
		if (aPacket.PTHResp() == 0 || aPacket.PTLResp() == 0) {
			if (aResponseHandler != null) {
				aResponseHandler.onFailure();
			}
			lIsValid = false;
		}

		// An invalid request still goes out if the reconnect left a connected client.
		if (!lIsValid) {
			processCnsReConnect();
			if (mTcpClient == null || !mTcpClient.isConnected()) {
				if (aResponseHandler != null) {
					aResponseHandler.onFailure();
				}
				return;
			}
		}

		// Register the handler under the expected response type.
		String lKey = String.format("%d%d", aPacket.PTHResp(), aPacket.PTLResp());
		synchronized (Mi3Data.get().getAsyncPacketTable()) {
			// A handler already waiting on the same response key is replaced without being called.
			Mi3Data.get().getAsyncPacketTable().remove(lKey);
			Mi3Data.get().getAsyncPacketTable().put(lKey, aResponseHandler);
		}

		try {
			if (!sendPacket(aPacket) && aResponseHandler != null) {
				aResponseHandler.onFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Mi3Protocol buildPing() {
		Mi3Log.w("핑퐁");
		Mi3Protocol lProtocol = new Mi3Protocol((byte) 0x21, (byte) 0x20, (byte) 0x21, (byte) 0x2F);
		// The suffix is the current time to the millisecond, so each ping carries a distinct
		// string.
		lProtocol.add("ping_" + Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS"));
		return lProtocol;
	}
	
	private Mi3Protocol mLastPacket = null;
	
	private Queue<Mi3Protocol> mRecvPacketQueue;

	private PacketWorkerThread mPacketWorkerThread;

	private long mOnReserverStartEndTimer = 0;
	
	private ArrayList<Mi3AdInfo> mAdInfoList = null;
	
	private ArrayList<Mi3GroupChatRoom> mGroupChatRoomList = new ArrayList<Mi3GroupChatRoom>();
}
