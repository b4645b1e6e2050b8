/*
 * Runs one messaging session with a CNS server: it opens a TCP connection, splits the incoming
 * byte stream into protocol packets, runs each packet on a worker thread through a handler that
 * updates buffers, shared preferences and the database, and builds and sends outgoing requests of
 * the same packet type. Incoming data flows onRead → mProtocol → mRecvPacketQueue →
 * PacketWorkerThread → processPacket → an on* handler → mCnsClientListener. One shared instance
 * comes from get(), and connectCns must run before requests, because most request methods do
 * nothing while mTcpClient is null. A successful login starts a 30-second heartbeat, and a packet
 * whose send fails stays in mLastPacket and is sent again on the next onConnect.
 */
package net.renvidor.android.Control.network.client;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvitia.push.util.web.MisoHttpClient;
import com.syvitia.push.util.web.listener.MisoListener;
import com.syvitia.push.util.web.model.MisoRequestModel;
import com.syvitia.push.util.web.model.MisoResponseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import net.renvidor.android.Control.network.Mi3Protocol;
import net.renvidor.android.Control.network.socket.TcpClient;
import net.renvidor.android.Control.network.socket.TcpClientListener;
import net.renvidor.android.Control.network.util.BytesArray;
import net.renvidor.android.Control.network.util.Mi3Network;
import net.renvidor.android.Control.util.RunnableFunctor6;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.database.Mi3Database;
import net.renvidor.android.Data.shared.Mi3Shared;
import net.renvidor.android.Data.vo.MI3AlertList;
import net.renvidor.android.Data.vo.Mi3AdInfo;
import net.renvidor.android.Data.vo.Mi3BlackMember;
import net.renvidor.android.Data.vo.Mi3BlockedMember;
import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.Data.vo.Mi3BufferMember;
import net.renvidor.android.Data.vo.Mi3CnsInfo;
import net.renvidor.android.Data.vo.Mi3GroupChatRoom;
import net.renvidor.android.Data.vo.Mi3Msg;
import net.renvidor.android.Data.vo.Mi3MsgBox;
import net.renvidor.android.Data.vo.Mi3MsgToken;
import net.renvidor.android.Data.vo.Mi3RoomAlert;
import net.renvidor.android.Data.vo.Mi3Version;
import net.renvidor.android.Data.vo.PendingTalkMsg;
import net.renvidor.android.Data.vo.robo.Mi3RoboBuffer;
import net.renvidor.android.Data.vo.robo.Mi3RoboMember;
import net.renvidor.android.Mi3ServerLogFile;
import net.renvidor.android.PushActivity.Mi3Noti;
import net.renvidor.android.util.HeartCrypt;
import net.renvidor.android.util.Mi3Dialog;
import net.renvidor.android.util.Mi3File;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3String;
import net.renvidor.android.util.Mi3StringList;
import net.renvidor.android.util.Mi3Time;
import net.renvidor.android.util.Mi3Util;
import net.renvidor.android.view.msgchat.EmoticonUtil.Mi3EmoticonStickerHelper;
import net.renvidor.android.view.register.first.contacts.Mi3BuddyContacts;
import net.renvidor.android.view.register.first.contacts.Mi3BufferContacts;

import org.json.JSONException;

/**
 * Handles the CNS server connection: builds outgoing Mi3Protocol packets and applies incoming ones
 * to the shared buffers, preferences and the database before notifying mCnsClientListener.
 *
 * Builds and sends Mi3Protocol packets. request* methods send through mTcpClient and return false
 * without sending when it is null. build* methods only return the packet, and the static ones need
 * no instance state.
 *
 * Receives parsed protocol packets for the messaging socket. It also holds the state of a
 * "reserve" batch, which opens with STX and closes with ETX or after 5 s of silence.
 *
 * Handles server packets as a TcpClientListener and passes results to mCnsClientListener. That
 * listener must be set before any packet arrives.
 *
 * Handles chat packets from the CNS connection. It stores messages in the local database and
 * forwards events to mCnsClientListener.
 *
 * Handles packets from the CNS server. Each handler updates the local database or shared settings
 * first and then calls mCnsClientListener, so the listener always sees the stored state. The
 * listener is called without a null check, so it must be set before any packet arrives.
 */
public class Mi3CnsClient implements TcpClientListener {
	
    /**
     * Shared instance returned by get. setNull only drops this reference; it does not close the
     * old client's socket, timer or worker thread.
     */
    private static Mi3CnsClient gMi3CnsClient;
    
    /**
     * Creates the instance on the first call only. Later calls return the same object and ignore
     * pro, which only reaches the constructor's log line. The handlers below call get with
     * different numbers and still reach this one instance.
     */
    public static Mi3CnsClient get(int pro) {
    	if (gMi3CnsClient == null) {
    		gMi3CnsClient = new Mi3CnsClient(pro);
    	}
    	return gMi3CnsClient;
    }
    
    /**
     * The next get builds a new client. Call disconnect first if the old one should stop sending
     * heartbeats and processing packets, because dropping the reference does neither.
     */
    public static void setNull(int pro) {
    	Mi3Log.d("CnsClient is set Null" + pro);
    	gMi3CnsClient = null;
    }

	public Mi3CnsClient(int pro) {
	  	Mi3Log.d("pro - " + pro);
	}

	/**
	 * Holds one room-out seen during a reserve batch: the room key and the room's remaining target
	 * ids. deliverReserved later passes each pair to onRoomUserOut.
	 */
	private class RoomoutData {
		String roomkey;
		String targetid;

		RoomoutData(String roomkey, String targetid) {
			this.roomkey = roomkey;
			this.targetid = targetid;
		}
	}

	/**
	 * Null whenever no session is open. disconnect clears it, and most request methods test it to
	 * decide whether to send or return false.
	 */
	private TcpClient mTcpClient = null;
	private Mi3CnsClientListener mCnsClientListener;
	/**
	 * Server list gathered between the STX and ETX of a country switch. It is written to the
	 * database only at ETX, so a transfer that stops early leaves the stored list unchanged.
	 */
	private ArrayList<Mi3CnsInfo> mCnsInfoList;
	/**
	 * Reassembly buffer for the socket byte stream. onRead feeds bytes in and copies each complete
	 * packet out.
	 */
	private Mi3Protocol mProtocol = null;
	private Context mContext = null;
    /**
     * Bound to the looper of the thread that builds the client. The reserve-batch timeouts and the
     * send-result toasts run through it.
     */
    private Handler mHandler = new Handler();
	private String mUserId = "";
	private String mUserName = "";
	private String mUserPw = "";
	/**
	 * Login origin passed to connectCns. processCnsReConnect always passes "4" when it reconnects.
	 */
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
	
	/**
	 * Filled by the buddy-list STX/DATA/ETX sequence. onGroupAddBuddyMemberRecv appends to this
	 * same list, and onBuddyMemberDelete hands it to the listener.
	 */
	private ArrayList<Mi3BuddyMember> mBuddyMemberList = null;
	private ArrayList<Mi3BuddyMember> mSearchUserList = null;

	/**
	 * While set, listener callbacks in most branches are skipped. Text, file, location and shake
	 * messages go to addLastMsg instead, and room-outs go to mLastRoomOut.
	 */
	private boolean mIsReserve = false;
	/**
	 * This field and the two after it are created at a reserve STX and stay null otherwise.
	 * addLastMsg and addLastReadMsg do nothing while their list is null.
	 */
	private ArrayList<Mi3Msg> mLastMsgAll = null;
	private ArrayList<Mi3Msg> mLastReadManMsg = null;
	private ArrayList<RoomoutData> mLastRoomOut = null;//지연로그인상태에서 메신저를 끈 사람 넣기

	/**
	 * Non-null only between a successful login and the next disconnect or socket drop.
	 */
	private Timer mTimerHeartBeat = null;
	// 하트비트 패킷(33-30) 전송
	private class TimerTaskHeartBeat extends TimerTask {
		@Override
		public void run() {
			// A new 33-30 packet is built on every tick. The tick runs on the Timer's own thread,
			// so when the client is gone, sendPacket starts processCnsReConnect from that thread.
			Mi3Protocol lProtocol = new Mi3Protocol((byte) 0x21, (byte) 0x1e);
			Mi3Log.w("sender 33-30");
			sendPacket(lProtocol);
		}
	}

	/**
	 * Cancels any running timer first, so a second successful login does not leave two heartbeat
	 * timers. The first beat goes out 10 s after the call, then every 30 s.
	 */
	private void startHeartBeat() {
		stopHeartBeat();
		mTimerHeartBeat = new Timer();
		mTimerHeartBeat.schedule(new TimerTaskHeartBeat(), 10000, 30000);
	}

	
	/**
	 * A cancelled Timer cannot be scheduled again, which is why the field is cleared and
	 * startHeartBeat creates a new Timer each time.
	 */
	private void stopHeartBeat() {
		if (mTimerHeartBeat != null) {
			mTimerHeartBeat.cancel();
			mTimerHeartBeat = null;
		}
	}

	/**
	 * Reconnects with the id and password kept from the last connectCns and does nothing if either
	 * is empty. The server address is looked up again in the database by user id, so a server list
	 * replaced by a country switch takes effect here.
	 */
	private void processCnsReConnect() {
		if(mUserId == null || mUserId.equalsIgnoreCase("")){
			return;
		}
		
		if(mUserPw == null || mUserPw.equalsIgnoreCase("")){
			return;
		}
		// Reads the full stored server list; findCnsInfoByUserId picks the entry used for this
		// user.
		ArrayList<Mi3CnsInfo> lCnsList = Mi3Data.get().getDatabase().selectCns();
		Mi3CnsInfo lCnsInfo = Mi3CnsInfo.findCnsInfoByUserId(mContext, lCnsList, mUserId);
	
		if(lCnsInfo == null){
			Mi3Dialog.showToast(mContext, "서버정보를 얻어올 수 없습니다.");
			return;
		}
			
		// Tears down the shared instance's current session first. Exceptions are logged and the
		// method goes on to connect.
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
		
		// connectCns on the shared instance runs disconnect again and then builds a new socket,
		// buffer and worker thread.
		try {
			Mi3Log.d("lCnsInfo.getHost() : " + lCnsInfo.getHost());
			Mi3Log.d("lCnsInfo.getPort() : " + lCnsInfo.getPort());
		
			get(46).connectCns(mContext, lCnsInfo.getHost(), lCnsInfo.getPort(), mUserId, mUserPw, "4");
		
		}catch(Exception e){
			e.printStackTrace();
		}
				
	}
	
	/**
	 * Opens a new session. It stops quietly, with only a log line, when no listener is set or the
	 * host or port is empty. Connecting is asynchronous: the result comes later through onConnect
	 * and then the login reply packets, not through a return value.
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

		// Runs before the fields are replaced, so the previous worker thread and heartbeat stop
		// and cannot act on the new session's state.
		disconnect();

		// mContext is kept for the whole session; handlers use it for shared preferences,
		// notifications and the device id.
		mContext = aContext;
		mUserId = aUserId;
		mUserPw = aUserPassword;
		mUserName = Mi3Shared.getUserName(mContext.getApplicationContext());
		mFromState = aFromState;
		mTcpClient = new TcpClient(this, 0);
		mProtocol = new Mi3Protocol();
		// The queue is created before the worker starts, because the worker's run loop locks and
		// polls it right away.
		mRecvPacketQueue = new LinkedList<Mi3Protocol>();
		mPacketWorkerThread = new PacketWorkerThread();
		mPacketWorkerThread.start();

		if (mTcpClient == null) {
			mCnsClientListener.onCnsLoginResult(this, false, "network");
			return;
		}

		// The port arrives as text and is parsed here; the socket connects on its own, and
		// onConnect reports success.
		mTcpClient.setClientConnect(aHostName, Integer.parseInt(aPort));
	}
	
	/**
	 * Reports false when no client exists, otherwise asks the TcpClient for its connection state.
	 */
	public boolean isConection() {
		
		if(this.mTcpClient == null){
			return false;
		}
		
		return this.mTcpClient.isConnected();
	}
	
	/**
	 * Order matters: the heartbeat stops first so no beat is sent on a closing socket, and
	 * mTcpClient is cleared in finally, so it is null even if setClientDisconnect throws.
	 */
	public void disconnect() {
		Mi3Log.d("@@@@@@@@@@@@@@@@@@@@@@@@ disconnect @@@@@@@@@@@@@@@@@@@@@@@@");
		stopHeartBeat();
		if (mTcpClient != null) {
			try {
				mTcpClient.setClientDisconnect();
			} finally {
				mTcpClient = null;
			}
		}

		if (mProtocol != null) {
			mProtocol = null;
		}

		// terminate only sets a flag, so a packet being processed finishes. Queued packets that
		// were not yet processed are dropped with the queue.
		if (mPacketWorkerThread != null) {
			mPacketWorkerThread.terminate();
			mPacketWorkerThread = null;
			mRecvPacketQueue.clear();
			mRecvPacketQueue = null;
		}
	}

	/**
	 * Called by TcpClient when the socket opens.
	 */
	@Override
	public void onConnect(TcpClient aSender) {
		
		if (mCnsClientListener == null) {
			return;
		}
		mCnsClientListener.onSocketConnect(this);
		
		// mLastPacket is non-null only when the last send failed. That packet is sent once more
		// with its response handler as soon as the socket is up.
		if(this.mLastPacket != null){
			sendPacket(this.mLastPacket,mLastPacket.mResponseHandler);
		}
	}


	/**
	 * Called by TcpClient when the socket closes. Without a listener nothing is cleared.
	 */
	@Override
	public void onDisconnect(TcpClient aSender) {
		if (mCnsClientListener == null) {
			return;
		}
		// A packet that failed before the drop is not sent again after a later reconnect.
		mLastPacket = null;
		stopHeartBeat();
		Mi3Log.i("CnsClient onDisconnect");
		mCnsClientListener.onDisconnet();
	}


	/**
	 * TcpClient asks for a reconnect here; the stored credentials and database server list are
	 * reused.
	 */
	@Override
	public void onReconnect() {

		processCnsReConnect();
	}
	
	/**
	 * Forwards transfer progress to the listener. requestReturnMsg also calls it with 0 of 1 when
	 * a stored message fails to send.
	 */
	public void onProgress(String serviceKey, int send, int total, int progress) {

		if (mCnsClientListener == null) {
			return;
		}
		mCnsClientListener.onMsgProgress(this, serviceKey, send, total, progress);
	}

	/**
	 * Runs on the socket's reading thread. It only queues complete packets; all handling happens
	 * later on PacketWorkerThread.
	 */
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
		
		// Bytes from any other TcpClient are ignored, so a late callback from a replaced socket
		// cannot mix into this buffer.
		if (mTcpClient == aSender) {
			try {
				// Locks the buffer while bytes are added and packets are taken out.
				synchronized (mProtocol) {
					mProtocol.insert(aData);

					// One read can hold several packets, so the loop drains every complete one. A
					// partial packet stays in mProtocol until more bytes arrive.
					while (mProtocol.located()) {
						// A copy is queued because mProtocol goes on to locate the next packet in
						// the same buffer.
						Mi3Protocol protocol = new Mi3Protocol(mProtocol);
						// Same lock the worker uses when polling, since the queue is a plain
						// LinkedList.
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
		// Unlike sendPacket, this drops the packet with no reconnect attempt when no client
		// exists.
		if(mTcpClient == null){
			return;
		}
		
		if(aPacket == null){
			return;
		}
		
		sendPacket(aPacket);
	}
	
	/**
	 * Sends one packet and reports the result both through the return value and, if given, through
	 * the handler, which is called on the caller's thread before returning.
	 */
	private boolean sendPacket(Mi3Protocol aPacket, Mi3ResponseHandler aResponseHandler) {
		
		if (aPacket == null) {
			Mi3Log.e("패킷이 null 입니다.");
			return false;
		}

		boolean lSuccess = false;
        Mi3Log.i("sendPacket : PTH: " + Integer.toString(aPacket.PTH())
                + " PTL: " + Integer.toString(aPacket.PTL()));
        
		// The wire bytes are produced before any state changes, so a packet that fails to
		// serialize leaves mLastPacket untouched.
		byte[] lData = aPacket.combine();
		aPacket.mResponseHandler = aResponseHandler;
		// Set before sending and cleared only on success, so after a failure onConnect finds it
		// and sends it again.
		mLastPacket = aPacket;

		if (mTcpClient != null) {
			// Any result other than -1 counts as sent.
			if (mTcpClient.sendData(lData, 0, lData.length) != -1) {
				lSuccess = true;
                aPacket = null;
				mLastPacket = null;
			}
		} else {
			// With no client, a reconnect starts and the packet stays in mLastPacket; onConnect
			// sends it once the new socket is open.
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
	
	/**
	 * Fire-and-forget form with no handler; a null packet returns false without touching
	 * mLastPacket.
	 */
	public boolean sendPacket(Mi3Protocol aPacket) {
		if (aPacket == null) {
			return false;
		}

		return sendPacket(aPacket, null);
	}
	
	/**
	 * Runs on PacketWorkerThread, one packet at a time. A handler registered by sendAsync is
	 * looked up first by the decimal types, e.g. PTH 45 and PTL 44 give the key "4544"; it is
	 * removed so it fires once, and the switch below still runs, so the packet also reaches its
	 * normal handler. Types with no case are ignored.
	 */
	private synchronized void processPacket(Mi3Protocol aProtocol) {

        Mi3Log.i("processPacket : PTH: " + Integer.toString(aProtocol.PTH())
                + " PTL: " + Integer.toString(aProtocol.PTL()));
		// Callback 설정된 것이 있으면.. 콜백으로 처리.
		String lKey = String.format("%d%d", aProtocol.PTH(), aProtocol.PTL());
		Mi3ResponseHandler lResponseHandler;
		// The table is shared with sendAsync, which may register on another thread while this
		// lookup runs.
		synchronized (Mi3Data.get().getAsyncPacketTable()) {
			lResponseHandler = (Mi3ResponseHandler) Mi3Data.get().getAsyncPacketTable().get(lKey);
			if (lResponseHandler != null) {
				Mi3Data.get().getAsyncPacketTable().remove(lKey);
			}
		}
		if (lResponseHandler != null) {
			lResponseHandler.onSuccess(aProtocol);
		}
		// Case labels are hexadecimal while logs and comments use decimal: 0x2B is 43, 0x2A is 42,
		// so 0x2B/0x2A is the 43-42 packet.
		switch (aProtocol.PTH()) {
		case 0x16:
			switch (aProtocol.PTL()) {
			case 0x1E: // is Not Data.
				onCheckVersion(aProtocol);
				Mi3Log.d("is Not Data. (22 - 30)");
				break;
			// disconnect runs on this worker thread; it only flags the worker, so this handler
			// finishes and the loop stops afterwards. The listener hears of the update before the
			// disconnect.
			case 0x14:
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
				// Field 0 is passed as the user id when the packet has one; otherwise an empty
				// string is used.
				if (aProtocol.stringArray().size() > 0) {
					onLogoffByServer(aProtocol, "3331", aProtocol.strings(0)) ;
				} else {
					onLogoffByServer(aProtocol, "3331", "");
				}
				break;
			// 33-45 is only logged.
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
			// The three server logoff types pass different fixed labels as the second argument,
			// and 31-42 also passes "CLIENT" as the user id.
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
			// Both 43-42 and 43-56 go through the same message parser.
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
			// Both 43-77 and 43-78 mark a sent message as confirmed.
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

	/**
	 * Sends a request and parks the handler until the reply type arrives. Every early failure
	 * calls onFailure right away. On success the handler runs later on the worker thread from
	 * processPacket, not from here.
	 */
	public void sendAsync(Mi3Protocol aPacket, Mi3ResponseHandler aResponseHandler) {
		boolean lIsValid;
		if (aResponseHandler == null) {
			Mi3Log.e("aResponseHandler is null");
			lIsValid = false;
		} else {
			lIsValid = true;
		}

		// No client means a reconnect starts and the request fails at once; the handler is not
		// registered.
		if (mTcpClient == null) {
			Mi3Log.e("mTcpClient is null");
			processCnsReConnect();
			if (aResponseHandler != null) {
				aResponseHandler.onFailure();
			}
			return;
		}

		if (aPacket == null) {
			Mi3Log.e("aPacket is null");
			if (aResponseHandler != null) {
				aResponseHandler.onFailure();
			}
			return;
		}

		// A packet without a response type can never be matched by processPacket, so it is
		// refused.
		if (aPacket.PTHResp() == 0 || aPacket.PTLResp() == 0) {
			if (aResponseHandler != null) {
				aResponseHandler.onFailure();
			}
			return;
		}

		// A request without a handler still goes out if the client is connected.
		if (!lIsValid) {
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
			// Removing before putting means an earlier handler waiting for the same response type
			// is dropped without any callback.
			Mi3Data.get().getAsyncPacketTable().remove(lKey);
			Mi3Data.get().getAsyncPacketTable().put(lKey, aResponseHandler);
		}

		// The handler is registered before the send so that a fast reply finds it. If sending
		// fails, onFailure runs but the entry stays in the table until a matching packet arrives
		// or a later call replaces it.
		try {
			if (!sendPacket(aPacket) && aResponseHandler != null) {
				aResponseHandler.onFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds 33-32 carrying "ping_" plus a 17-digit yyyyMMddHHmmssSSS timestamp, so each ping
	 * carries a different string.
	 */
	public static Mi3Protocol buildPing() {
		Mi3Log.w("핑퐁");
		Mi3Protocol lProtocol = new Mi3Protocol((byte) 0x21, (byte) 0x20, (byte) 0x21, (byte) 0x2F);
		lProtocol.add("ping_" + Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS"));
		return lProtocol;
	}
	
	/**
	 * Holds a packet whose send failed; onConnect resends it and onDisconnect clears it.
	 */
	private Mi3Protocol mLastPacket = null;
	
	/**
	 * Filled by onRead and drained by PacketWorkerThread; both lock the queue object itself.
	 */
	private Queue<Mi3Protocol> mRecvPacketQueue;

	private PacketWorkerThread mPacketWorkerThread;

	/**
	 * Time of the latest activity in a reserve batch; 0 means no batch is being timed.
	 * onReserverTimer updates and reads it.
	 */
	private long mOnReserverStartEndTimer = 0;
	
	/**
	 * Ads gathered between STX and ETX of an ad transfer; written to the database at ETX.
	 */
	private ArrayList<Mi3AdInfo> mAdInfoList = null;
	
	/**
	 * Reused across transfers: STX clears it, DATA appends and ETX writes participants to known
	 * rooms.
	 */
	private ArrayList<Mi3GroupChatRoom> mGroupChatRoomList = new ArrayList<Mi3GroupChatRoom>();

	
	
	/**
	 * Builds the 31-21 login packet, or returns null when the database is unavailable, no server
	 * list is stored, or no server entry matches the id. The password is encrypted with
	 * HeartCrypt, and the device ANDROID_ID is written twice, in fields 7 and 11.
	 */
	public static Mi3Protocol buildRequestLogin(Context context, String id, String pw, String gcmId) {

		Mi3Log.w("buildRequestLogin [로그인 시도]");
		
		String appVer = Mi3Data.getVersionName(context);
		String appId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String osModel = Build.MODEL;
		
		Mi3Database db = Mi3Data.get().getDatabase();
		if (db == null) {
			return null;
		}

		ArrayList<Mi3CnsInfo> cnsList = Mi3Data.get().getDatabase().selectCns();
		if (cnsList == null || cnsList.size() == 0) {
			return null;
		}

		Mi3CnsInfo cnsInfo = Mi3CnsInfo.findCnsInfoByUserId(context, cnsList, id);
		if (cnsInfo == null) {
			return null;
		}
		
		String appOsCode = "1";
		// The country of the matching server entry goes in the slot named userVer.
		String userVer = cnsInfo.getCountry();
		String osVer = "1.1.1.1";

		Mi3Protocol protocol = new Mi3Protocol((byte) 31, (byte) 21);
		protocol.add(id);
		protocol.add(HeartCrypt.Encrypt(pw));
		protocol.add(appOsCode);
		protocol.add(userVer);
		protocol.add(osVer);
		protocol.add(osModel);
		protocol.add(appId);
		protocol.add(appVer);
		protocol.add("8");
		protocol.add("0");
		protocol.add(appId);
		protocol.add(gcmId);
		
        String chatNum = Mi3Shared.getUserCountryCode(context);
        String chatUUID = Mi3Shared.getUserUUIDCode(context);
        // The stored UUID is appended only when both a country code and a UUID are stored, so the
        // packet carries 12 or 13 strings.
        if (chatNum != null && chatNum.length() > 0 && chatUUID != null && chatUUID.length() > 0) {
        	protocol.add(chatUUID);
        }

		return protocol;
	}

	/**
	 * Requests the group list; the reply is handled by onBuddyGroupRecv as an STX/DATA/ETX
	 * sequence.
	 */
	public void requestBuddyGroup() {

		Mi3Log.w("requestBuddyGroup [그룹 목록 요청]");

		if (mTcpClient == null) {
			return;
		}

		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 23);
		p.add(mUserId);
		p.add("");
		p.add("");
		sendPacket(p);
	}

	public void requestBuddyMember() {

		Mi3Log.w("requestBuddyMember [친구 목록 요청]");

		if (mTcpClient == null) {
			return;
		}

		// The shared member buffer is emptied before the request, so the DATA packets that follow
		// rebuild it from scratch.
		Mi3BufferMember bufferMember = Mi3BufferMember.getMember();
		bufferMember.clearMember();

		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 25);
		p.add(mUserId);
		p.add("8");
		p.add("");
		sendPacket(p);
	}

	
	/**
	 * Asks for stored messages newer than the local ones. The first serial is the last stored
	 * non-talk message and the second the last talk message; either is empty when nothing of that
	 * kind is stored, and the server's reply opens a reserve batch.
	 */
	public void requestReserveMsgs() {

		Mi3Log.w("requestReserveMsgs [예약 쪽지 요청]");
				
		if (mTcpClient == null) {
			return;
		}
		
		String serial = "";
		String serial2 = "";
		
		Mi3Msg lastMsg = Mi3Data.get().getDatabase().findLastMsgByIsTalk(false);
		if (lastMsg != null) {
			serial = lastMsg.getSerial();
		}
		
		lastMsg = Mi3Data.get().getDatabase().findLastMsgByIsTalk(true);
		if (lastMsg != null) {
			serial2 = lastMsg.getSerial();
		}
		
		Mi3Protocol p = new Mi3Protocol((byte) 43, (byte) 47);
		p.add("8");
		p.add(mUserId);
		p.add("DCCMSG");
		p.add(serial);
		p.add(serial2);
		p.add("NEWMSGS");
		
		sendPacket(p);
	}

    /**
     * Sends group id, member id, owner id and room name as 21-23, in that order.
     */
    public void requestReadyJoin(String sGroupId, String sMemId, String ownerId, String roomName) {
        if (mTcpClient == null) {
            return;
        }

        Mi3Protocol p = new Mi3Protocol((byte) 21, (byte) 23);
        p.add(sGroupId);
        p.add(sMemId);
        p.add(ownerId);
        p.add(roomName);

        sendPacket(p);
    }
	
	/**
	 * Sends 32-43 with "4", the stored nick and "8". requestStateText and requestLogoutComplete
	 * send the same type and differ only in the first field, "1" and "8".
	 */
	public void requestSleep() {
		if (mTcpClient == null) {
			return;
		}
		
		Mi3Log.e("App go to Sleep");

			Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 43);
            p.add("4");
            p.add(Mi3Shared.getUserNick(mContext));
            p.add("8");
			sendPacket(p);

	}

	public void requestStateText() {
		if (mTcpClient == null) {
			return;
		}

		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 43);
		p.add("1");
        p.add(Mi3Shared.getUserNick(mContext));
        p.add("8");
		sendPacket(p);

	}

	public void requestLogoutComplete() {
		if (mTcpClient == null) {
			return;
		}

		Mi3Log.i("requestSleep 8");
		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 43);
		p.add("8");
		p.add(Mi3Shared.getUserNick(mContext));
		p.add("8");
		sendPacket(p);

	}

	/**
	 * Sends the id and password as stored at connectCns, followed by "1", the caller's code and
	 * "8".
	 */
	public void requestLogout(String reCode) {
		if (mTcpClient == null) {
			return;
		}

		Mi3Protocol p = new Mi3Protocol((byte) 31, (byte) 29);
		p.add(mUserId);
		p.add(mUserPw);
		p.add("1");
		p.add(reCode);
		p.add("8");
		sendPacket(p);
	}

	/**
	 * Sends a message to a comma list of ids, or to a buddy group written as "#name". Recipients
	 * found in the blocked list are removed first. The network send runs on a new thread, so true
	 * only means the send was started or, with no recipients left, handled locally.
	 */
	synchronized
	public boolean requestReturnMsg(final String uid, String rcvStr, final String sms, String msgType, final String meg, final String origUid, String roomKey, String userList, String nickName) {

		if (mTcpClient == null) {
			return false;
		}
		ArrayList<Mi3BuddyMember> mList;
		// "#Friends" is replaced by the ids of that buffered group's members, e.g. "a,b,", with a
		// trailing comma.
		if (rcvStr.startsWith("#")) {
			Mi3BuddyGroup bGroup;
			// A group that is not in the buffer ends the call with false before anything is sent.
			bGroup = Mi3BufferGroup.getGroup().getFindBuddyGroupByGroupName(rcvStr.substring(1));
			if (bGroup == null) {
				Mi3Log.e("NotFoundGroup GroupName : " + rcvStr.substring(1));
				return false;
			}

			mList = bGroup.getBuddyMemberList();

			rcvStr = "";
			for (Mi3BuddyMember buddy : mList) {
				rcvStr += (buddy.getUserId() + ",");
			}

		}

		// Rebuilds the recipient list without blocked ids. With "a,b," where b is blocked, the
		// result is "a,"; with every id blocked it becomes empty.
		ArrayList<Mi3BlockedMember> blockedList = Mi3Data.get().getDatabase().selectBlockedListAll();
		if(!blockedList.isEmpty()) {
			Mi3StringList id_list = new Mi3StringList();
			id_list.addByComma(rcvStr);

			// keep only recipients that are not blocked
			String tmp_rcvStr = "";
			for (String rcv_id : id_list) {
				boolean blockEx = false;
				for (Mi3BlockedMember mis : blockedList) {
					if (mis.getUserId().equalsIgnoreCase(rcv_id)) {
						blockEx = true;
						break;
					}
				}

				if (!blockEx) {
                    tmp_rcvStr += (rcv_id + ",");
				}
			}
            rcvStr = tmp_rcvStr;
		}

		Mi3Log.d("target = "+rcvStr.length());
		if(rcvStr.length()>0) {

			final String _msg = meg;
			final String _rcvStr = rcvStr;
			final String _msgType = msgType;
			final String _sms = sms;
			final String _origUid = origUid;
			final String _roomKey = roomKey;
			final String _userList = userList;
			final String _nickName = nickName;

			RunnableFunctor6<Mi3CnsClient, String, String, String, String, String> runnable;

			// The thread gets the client, uid, type, sms, recipients and text as functor
			// parameters; the remaining values are read from the final locals above. The
			// synchronized lock of this method does not extend into that thread.
			runnable = new RunnableFunctor6<Mi3CnsClient, String, String, String, String, String>(this, uid, _msgType, _sms, _rcvStr, _msg) {

				@Override
				protected void execute() {
					Mi3CnsClient _self = mP1;
					String _uid = mP2;
					int _uidNum = Integer.parseInt(mP2);
					String _msgType = mP3;
					String _sms = mP4;
					String _rcvStr = mP5;
					String _msg = mP6;

					String tmpCallbackRcv="";
					Mi3Log.d("test 5");
					Mi3Msg lMsg = Mi3Data.get().getDatabase().findMsgByUId(_uid);
					if (lMsg == null) {
						Mi3Log.d("lMsg == null");
					}
					// A uid of 0 or more must name a stored message; the negative uids -1 and -2
					// are sent without one.
					if (lMsg == null && _uidNum >= 0) {
						//업로드 메시지인데 로컬에 존재해야 하는 메시지가 없음
						Mi3Log.e("can not find msg by uid " + _uid);
						return;
					}

					// For type 129 the stored row is deleted before sending, and with lMsg cleared
					// the serial below is generated instead of taken from the row.
					Integer _oldSMS =  Integer.valueOf(_msgType);
					if(_oldSMS == 129) {
						Mi3Data.get().getDatabase().deleteMsgByMsgUId(_uidNum);	// 비밀쪽지 메시지를 디비에 저장안함.
						lMsg = null;
					}

					try {
						// Inner payload, in order: type, sms, a fixed "340:112", text, original
						// uid, user name, "1", an empty field and the stored secret time.
						BytesArray array = new BytesArray();
						array.addString(_msgType);
						array.addString(_sms);
						array.addString("340:112");
						array.addString(_msg);
						array.addString(_origUid);
						array.addString(mUserName);
						array.addString(String.valueOf(1));
						array.addString("");
						array.addString(String.valueOf(Mi3Shared.getSecretTime(mContext)));
						byte[] lMsgData = Mi3Protocol.arrayToBytes(array);

						Mi3Protocol p = new Mi3Protocol((byte) 43, (byte)43);
						p.add(_rcvStr);
						p.add(mUserId);

						p.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));      // 실제 메시지를 보낸 시간
						p.add(lMsgData);
						p.add("0");        // state
						// The serial is the stored message's serial when one exists. Otherwise uid
						// -2 uses the part of nickName before the first "_" plus "~" and the user
						// id, so "Kim_x" gives "Kim~" followed by the id and an empty nickName
						// leaves it empty; any other uid uses the current yyyyMMddHHmmssSSS time,
						// a dot and the user id.
						if (lMsg != null) {
							p.add(lMsg.getSerial());
						} else {
							if(_uidNum == -2) {
								String[] rcvName = _nickName.split("_");
								if(rcvName != null) {
									if (rcvName[0] != null && !rcvName[0].equals("")) {
										tmpCallbackRcv = rcvName[0] + "~" + Mi3Shared.getUserId(mContext);
									}
								}
							} else {
								tmpCallbackRcv = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId;
							}
							p.add(tmpCallbackRcv);
						}
						p.add(_roomKey);

						p.add(_userList);

						// The -1 and -2 paths post to the UI thread through mHandler (mContext may
						// be the application context, as the login passes it). When a stored
						// message fails to send, it is marked with transfer state 3 and progress
						// is reported as 0 of 1.
						if (sendPacket(p)) {
							// Results for uid -1 are shown as toasts posted to mHandler's thread;
							// uid -2 only logs on either outcome.
							if(_uidNum == -2){
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Mi3Log.d("아니 이게 무ㅡㅓㅇ ㅑ22222222222222222222");
									}
								});
							}else if(_uidNum == -1) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// show toast
										Toast.makeText(mContext, "비밀쪽지를 전송하였습니다.",Toast.LENGTH_SHORT).show();
									}
								});
							}
						} else {
							if(_uidNum == -2){
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										Mi3Log.d("아니 이게 무ㅡㅓㅇ ㅑ33333333");
									}
								});
							}
							else if(_uidNum == -1) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// show toast
										Toast.makeText(mContext, "비밀쪽지를 전송에 실패하였습니다.",Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								Mi3Log.d("아니 이게 무ㅡㅓㅇ ㅑ");
								// A stored message that failed to send is set to transfer state 3
								// and reported through onProgress as 0 of 1 at 100.
								Mi3Data.get().getDatabase().updateTransferStateByUId(_uidNum, 3);
								_self.onProgress(_uid, 0, 1, 100);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			};

			// The caller does not wait; the database lookups and the send happen on this thread.
			new Thread(runnable).start();

		} else {
			// With no recipients left, a stored message is set to transfer state 2 and confirmed
			// to the listener without any network traffic; uid -1 and -2 have nothing stored and
			// are skipped.
			if (!uid.equals("-1") && !uid.equals("-2")) {
				Mi3Msg lMsg = Mi3Data.get().getDatabase().findMsgByUId(uid);
				Mi3Data.get().getDatabase().updateTransferStateBySerial(lMsg.getSerial(), 2);
				mCnsClientListener.onSendMsgConfirm(lMsg.getSerial());
			}
		}

		return true;
	}

	/**
	 * Same as requestReturnMsg with a null origUid turned into "" and an empty nickName, so uid -2
	 * sends an empty serial field.
	 */
	synchronized
	public boolean requestSendMsg(final String uid, String rcvStr, final String sms, String msgType, final String meg, String origUid, String roomKey, String userList) {
		if(origUid == null){
			origUid = "";
		}
        return requestReturnMsg(uid, rcvStr, sms, msgType, meg, origUid, roomKey, userList, "");
	}
	
	/**
	 * Sends 42-27 with the session user id. processPacket routes a 42-28 reply to
	 * onExtraServerInfo.
	 */
	public boolean requestExtraServer(String id) {

		if (mTcpClient == null) {
			return false;
		}

		Mi3Protocol p = new Mi3Protocol((byte) 42, (byte) 27);
		p.add(mUserId);
		sendPacket(p);

		return true;
	}

	/**
	 * Fills the 20 fields of a 23-21 join packet, most of them fixed. meg goes into the slot named
	 * uphoto.
	 */
	public boolean requestJoin(String id, String name, String otherId, String meg) {

		if (mTcpClient == null) {
			return false;
		}

		Mi3Log.i("requestJoin");

		String sos		 = "0";
		String ver 		= "";
		String reqRoomId = "";
		String dnsOrIp 	= "||";
		String uphoto	 = meg;			// nick
		String uPhone	 = "";
		String uCate	 = "1";
		String uDistInfo = "";
		String kind 	= "S";
		String sUno 	= "";
		String roomStatus = "1";
		String incCnt  	= "";
		String shareStatus = "";
		String userBlind = "";
		String openType	 = "";
		String internetMsg = "1011111";
		String shareMode = "";

		Mi3Protocol p = new Mi3Protocol((byte) 23, (byte) 21);


		p.add(id);
		p.add(name);
		p.add(otherId);
		p.add(sos);
		p.add(ver);
		p.add(dnsOrIp);
		p.add(uphoto);
		p.add(uPhone);
		p.add(uCate);
		p.add(uDistInfo);
		p.add(kind);
		p.add(sUno);
		p.add(reqRoomId);
		p.add(incCnt);
		p.add(roomStatus);
		p.add(shareStatus);
		p.add(userBlind);
		p.add(openType);
		p.add(internetMsg);
		p.add(shareMode);

		sendPacket(p);

		return true;
	}

    /**
     * Sends the 32-51 modify packet with the first 19 fields empty and the photo value last.
     */
    public boolean requestUserModifyPhoto(String photo){

        if (mTcpClient == null) {
            return false;
        }

        Mi3Log.i("requestUserModify");

        Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 51);

        String userId      = "";
        String userPw      = "";
        String tPhone      = "";
        String imgUrl      = "";
        String chgUType    = "";
        String uEmail      = "";
        String oUType      = "";
        String uUNOInfo    = "";
        String status      = "";
        String targetUno   = "";
        String uspt        = "";
        String webUserYn   = "";
        String userSts     = "";
        String chkUYn      = "";
        String uuKey       = "";
        String telComId    = "";
        String birthDt     = "";   // 생일
        String dInfo       = "";
        String uPwdIsLipEnc= "";

        p.add(userId);
        p.add(userPw);
        p.add(tPhone);
        p.add(imgUrl);
        p.add(chgUType);
        p.add(uEmail);
        p.add(oUType);
        p.add(uUNOInfo);
        p.add(status);
        p.add(targetUno);
        p.add(uspt);
        p.add(webUserYn);
        p.add(userSts);
        p.add(chkUYn);
        p.add(uuKey);
        p.add(telComId);
        p.add(birthDt);
        p.add(dInfo);
        p.add(uPwdIsLipEnc);
        p.add(photo);

        sendPacket(p);

        return true;
    }

	/**
	 * Needs at least 22 entries in modifyData and uses indices 4, 7, 8, 10, 11, 20 and 21. The new
	 * password is trimmed and lowercased before encryption, so " Abc " is sent encrypted as "abc".
	 */
	public boolean requestUserModify(ArrayList<String> modifyData,
			String userPwdIsLipEnc, String uPhone, String uMail, String uPosition, String dInfo, String newPwd) {

		if (mTcpClient == null) {
			return false;
		}

		Mi3Log.i("requestUserModify");

        if (modifyData.size() < 22) {
        	Mi3Log.e("requestUserModify Invalid Param " + modifyData.size());
        	return false;
        }

        // The user id comes from shared preferences, not from mUserId.
        String userId = Mi3Shared.getUserId(mContext.getApplicationContext());
        // Removes every "S", every "M" and every literal "()" from entry 8, then trims; "12(S)"
        // becomes "12() " and finally "12".
        String chgUType = modifyData.get(8).replaceAll("S", "")
        				.replaceAll("M", "")
        				.replaceAll("\\(\\)", "").trim();

		String encPwd = HeartCrypt.Encrypt(newPwd.trim().toLowerCase());

		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 51);
		p.add(userId);
		p.add(encPwd);								// String userPw
		p.add(uPhone);                            // String uPhone
		p.add("0");										// uPid
		p.add("");
		p.add(modifyData.get(4));
		p.add(uMail);                             // String uMail
		p.add("");
		p.add(modifyData.get(7));
		p.add(chgUType);                          // String uPosiType
		p.add("S");
		p.add("");
		p.add(modifyData.get(10));
		p.add(modifyData.get(11));
		p.add("1");
		p.add(uPosition);
		p.add(dInfo);
		p.add("");
		p.add(modifyData.get(20));
		p.add(modifyData.get(21));
		p.add("1");

		sendPacket(p);

		return true;
	}

	/**
	 * The search type is sent as its decimal text, followed by the value, the include type, eight
	 * empty fields and "8".
	 */
	public boolean requestSearchUser(int sNum1, String sStr1, String sNum2, String sStr2) {

		if (mTcpClient == null) {
			return false;
		}

		Mi3Log.i("requestSearchUser");

		Mi3Protocol p = new Mi3Protocol((byte) 52, (byte) 49);
		p.add(Integer.toString(sNum1));		// ID_TYPE
		p.add(sStr1);	// VALUE_T
		p.add(sNum2);	// INC_TYPE
		p.add("");
		p.add("");
		p.add("");
		p.add("");
		p.add("");
		p.add("");
		p.add("");
		p.add("");
		p.add("8");

		sendPacket(p);

		return true;
	}

	public boolean requestUserInfo(String uId) {

		if (mTcpClient == null) {
			return false;
		}

		Mi3Log.i("requestUserInfo");

		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 33);
		p.add(uId);		// USER_ID
		sendPacket(p);

		return true;
	}
	
	/**
	 * Builds 45-43 with the expected reply type 45-44, which processPacket passes to onAddToGroup.
	 * The Runnable argument is not written into the packet.
	 */
	public static Mi3Protocol buildAddToGroup(String sGroupId, String sGroupName, Runnable run) {
		Mi3Log.i("buildAddToGroup");

		Mi3Protocol p = new Mi3Protocol((byte) 45, (byte) 43,(byte) 45, (byte) 44);
		p.add(sGroupId);	// 친구그룹 ID
		p.add(sGroupName);
		p.add("DUPLICATE");
		return p;
	}

	
	/**
	 * Same group fields as buildAddToGroup with "ALL" and "8" added; the reply type 45-76 is
	 * handled by onGroupAddBuddyMemberRecv.
	 */
	private static Mi3Protocol buildAddToMultiGroup(String sGroupId, String sGroupName, Runnable run) {
		Mi3Log.i("buildAddToMultiGroup");
		Mi3Log.e("Mi3Protocol", "buildAddToGroup:" + sGroupId + "," + sGroupName);
		
		Mi3Protocol p = new Mi3Protocol((byte) 45, (byte) 43,(byte) 45, (byte) 76);
		p.add(sGroupId);	// 친구그룹 ID
		p.add(sGroupName);
		p.add("DUPLICATE");
		p.add("ALL");
		p.add("8");
		return p;
	}

	public boolean requestAddToGroup(String sGroupId, String sGroupName, Runnable cb) {

		if (mTcpClient == null) {
			return false;
		}
		
		return sendPacket(buildAddToGroup(sGroupId, sGroupName, cb));
	}
	
	public boolean requestAddToMultiGroup(String sGroupId, String sGroupName, Runnable cb) {

		if (mTcpClient == null) {
			return false;
		}
		return sendPacket(buildAddToMultiGroup(sGroupId, sGroupName, cb));
	}
	
	/**
	 * Builds 32-25 with reply type 32-26, so the answer goes through onBuddyMemberRecv.
	 */
	public static Mi3Protocol buildGroupUserInfo(String sGroupId, String sGroupName) {
		Mi3Log.i("requestAddToGroup:" + sGroupId + "," + sGroupName);

		Mi3Protocol p = new Mi3Protocol((byte) 32, (byte) 25,(byte) 32, (byte) 26);
		p.add("IDINFO");
		p.add(sGroupId);
		p.add(sGroupName);
		
		return p;		
	}
	
	/**
	 * Only logs how many entries the first byte field holds.
	 */
	private void onRenvidorUserMove(Mi3Protocol p) {

		Mi3Log.e("onRenvidorUserMove:" + Mi3Protocol.bytesToArray(p.array().get(0)).size());
	}
	
	/**
	 * Field 0 is a group id and field 1 a user or group name.
	 */
	private void onAddToGroup(Mi3Protocol p) {
		
		int i = 0;
		
		String groupId = p.strings(i++);

		String userInfo = p.strings(i++);
		
		// Group "-2" holds favorites: the id is stored as a favorite and a member with that group
		// is added to the shared buffer at once.
		if (groupId.equals("-2")) {
            String userId = userInfo;
            Mi3Data.get().getDatabase().insertBuddyFavorite(userId);
            Mi3BuddyMember mem = new Mi3BuddyMember();
            mem.setGroupId(groupId);
            mem.setUserId(userId);
            Mi3BufferMember.getMember().insertBufferMember(mem);
        }
		
		// Asks the server for member details with the same two strings.
		requestGroupUserInfo(groupId, userInfo);
	}
	
	public boolean requestGroupUserInfo(String sGroupId, String sGroupName) {

		if (mTcpClient == null) {
			return false;
		}

		sendPacket(buildGroupUserInfo(sGroupId, sGroupName));

		return true;
	}
	
	/**
	 * Adds users to a room with 34-21; requestRoomChatDel sends the same type with
	 * "GUEST_USER_DEL" as the last field instead.
	 */
	public boolean requestRoomChatAdd(String userId, String userName, String roomId) {
		if (mTcpClient == null) {
			return false;
		}

		Mi3Log.i("requestGroupChatInvite");

		Mi3Protocol p = new Mi3Protocol((byte) 34, (byte) 21);
		p.add(roomId);		// 대화방 ROOM_ID
		p.add(userId);		// 유저 리스트(구분자,) USER_LIST
		p.add(userName);	// 유저 nick (구분자,) NICK_LIST
		p.add("GUEST_USER_ADD");
		sendPacket(p);
		
		return true;
	}

	public boolean requestRoomChatDel(String userId, String userName, String roomId) {
		if (mTcpClient == null) {
			return false;
		}

		Mi3Log.i("requestGroupChatOut");

		Mi3Protocol p = new Mi3Protocol((byte) 34, (byte) 21);
		p.add(roomId);	// 대화방 ROOM_ID
		p.add(userId);	// 유저 리스트(구분자,) USER_LIST
		p.add(userName);	// 유저 nick (구분자,) NICK_LIST
		p.add("GUEST_USER_DEL");
		sendPacket(p);
		
		return true;
	}

	public boolean requestRoomChatTypingStart(String userId, String userName, String roomId) {
		if (mTcpClient == null) {
			return false;
		}
		
		Mi3Log.i("requestGroupChatTypingStart");

		Mi3Protocol p = new Mi3Protocol((byte) 43, (byte) 67);
		sendPacket(p);
		
		return true;
	}

	public boolean requestRoomChatTypingEnd(String userId, String userName, String roomId) {
		if (mTcpClient == null) {
			return false;
		}
		
		Mi3Log.i("requestGroupChatTypingStart");

		Mi3Protocol p = new Mi3Protocol((byte) 43, (byte) 67);
		sendPacket(p);
		
		return true;
	}

    /**
     * Also sent at the end of every reserve batch; the reply is handled by onPhoneMergeIDUpdate.
     */
    public boolean requestUserMergeList() {
        Mi3Log.w("requestUserMergeList [전화번호 친구 아이디통합시 정보 요청]");

        if (mTcpClient == null) {
            return false;
        }

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x2d, (byte) 0x49);

        protocol.add(Mi3Shared.getUserId(mContext));

        sendPacket(protocol);

        return true;
    }

    /**
     * Returns false without sending when the serial or read time is empty. The handler goes to
     * sendPacket and is therefore called before this method returns.
     */
    public boolean requestMsgRead(String roomKey, String targetId, String msgSerial, String readTime, Mi3ResponseHandler handler) {
        if (mTcpClient == null) {
            return false;
        }

        if ("".equalsIgnoreCase(msgSerial)) {
            return false;
        }

        if ("".equalsIgnoreCase(readTime)) {
            return false;
        }

        Mi3Log.i("requestMsgRead");

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("RECEIVE_MSG_RETURN");
        array.addString(msgSerial);
        array.addString(readTime);

        // The inner payload packs the read-return tag, the serial and the read time into one
        // field.
        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        protocol.add(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);
        protocol.add("RECEIVE_MSG_RETURN");

        sendPacket(protocol, handler);

        return true;
    }

    /**
     * Needs mContext, so connectCns must have run. The payload holds the IP address, the fixed
     * values "7004" and "9004", the user name and "1".
     */
    public Mi3Protocol buildTalkInviteOpen(String targetId, String ipAddress, String roomKey) {
        String userName = Mi3Shared.getUserName(mContext.getApplicationContext());

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x15);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString(ipAddress);
        array.addString("7004");
        array.addString("9004");
        array.addString(userName);
        array.addString("1");

        protocol.add(Mi3Protocol.arrayToBytes(array));

        return protocol;
    }

    public boolean requestTalkInviteOpen(String targetId, String ipAddress, String roomKey) {
        if (mTcpClient == null) {
            return false;
        }

        sendPacket(buildTalkInviteOpen(targetId, ipAddress, roomKey));

        return true;
    }

    public boolean requestTalkInviteClose(String targetId, String roomKey) {
        if (mTcpClient == null) {
            return false;
        }

        // Stops when the application context is missing.
        if (mContext.getApplicationContext() == null) {
            return false;
        }

        String userName = Mi3Shared.getUserName(mContext.getApplicationContext());

        Mi3Log.i("requestTalkInviteClose");

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("ConnectClose");
        array.addString(mUserId);
        array.addString(userName);

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        protocol.add(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);
        protocol.add("ConnectClose");

        sendPacket(protocol);

        Mi3Log.i(".Talk", "[Send] ConnectClose room_key : " + roomKey);

        return true;
    }

    /**
     * Sends ALL_USER_STATUS listing every member with id, name and "1". onTalkMsg parses the same
     * layout on the receiving side.
     */
    public boolean requestTalkInviteAllUserStatus(String targetId, String roomKey, ArrayList<Mi3BuddyMember> memberList, String inviteIdComma) {
        if (mTcpClient == null) {
            return false;
        }

        Mi3Log.i(".Talk", "");
        Mi3Log.i(".Talk", "Mi3CnsClient.requestTalkInviteAllUserStatus()");
        Mi3Log.i(".Talk", "- aTargetId : " + targetId);
        Mi3Log.i(".Talk", "- aRoomKey : " + roomKey);
        Mi3Log.i(".Talk", "- aInviteIdComma : " + inviteIdComma);
        Mi3Log.i(".Talk", "");

        // Serial of the form yyyyMMddHHmmssSSS, a dot and the user id.
        String msgSerial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId;

        String allUser;
        try {
            // 0x0C separates members, 0x0B separates the fields of one member
            String rowSeparator = new String(new byte[]{12}, "EUC-KR");
            String colSeparator = new String(new byte[]{11}, "EUC-KR");

            allUser = "";
            Iterator<Mi3BuddyMember> iterator = memberList.iterator();

            while (iterator.hasNext()) {
                Mi3BuddyMember member = iterator.next();

                // Each member ends with a field separator and then the row separator, so two
                // members give "a␋A␋1␋␌b␋B␋1␋␌".
                allUser += "" + member.getUserId() + colSeparator + member.getUserName() + colSeparator + "1" + colSeparator + rowSeparator;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("ALL_USER_STATUS");
        array.addString(allUser);
        array.addString(inviteIdComma);

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add("");
        protocol.add(msgSerial);
        protocol.add("ALL_USER_STATUS");

        sendPacket(protocol);

        Mi3StringList userIdList = new Mi3StringList();
        for (Mi3BuddyMember member : memberList) {
            userIdList.add(member.getUserId());
        }

        Mi3Log.i(".Talk", "[Send] ALL_USER_STATUS room_key : " + roomKey + ", all_user : " + userIdList.toCommaStr());

        return true;
    }

    /**
     * A missing local IP address is sent as an empty string.
     */
    public boolean reqeustTalkInviteAnswer(String targetId, String roomKey, String inviteUserId) {
        if (mTcpClient == null) {
            return false;
        }

        String userName = Mi3Shared.getUserName(mContext.getApplicationContext());
        String localIpAddress = Mi3Network.getLocalIpAddress();
        String ipAddress = localIpAddress == null ? "" : localIpAddress;

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("SEND_OK_CHAT_MSG");
        array.addString(mUserId);
        array.addString(userName);
        array.addString("1");
        array.addString(ipAddress);
        array.addString("7004");
        array.addString("9004");

        protocol.add(Mi3Protocol.arrayToBytes(array));

        sendPacket(protocol);

        return true;
    }

    /**
     * Sends SETSTATUS with the caller's status code and "1"; the code itself is passed through as
     * given.
     */
    public boolean requestTalkInviteSetStatus(String targetId, String roomKey, String status) {
        if (mTcpClient == null) {
            return false;
        }

        String msgSerial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId;
        String currentTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("SETSTATUS");
        array.addString(status);
        array.addString("1");

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(currentTime);
        protocol.add(msgSerial);
        protocol.add("SETSTATUS");

        sendPacket(protocol);

        Mi3Log.i(".Talk", "[Send] SETSTATUS room_key : " + roomKey + ", target_id : " + targetId);

        return true;
    }

    /**
     * Adds one guest to a talk room with GUEST_USER_ADD.
     */
    public boolean requestTalkInviteGuestUserAdd(String targetId, String roomKey, String guestId, String guestName) {
        if (mTcpClient == null) {
            return false;
        }

        String msgSerial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId;
        String currentTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("GUEST_USER_ADD");
        array.addString(guestId);
        array.addString(guestName);
        array.addString("1");

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(currentTime);
        protocol.add(msgSerial);
        protocol.add("GUEST_USER_ADD");

        sendPacket(protocol);

        Mi3Log.i(".Talk", "[Send] GUEST_USER_ADD room_key : " + roomKey + ", target_id : " + targetId);

        return true;
    }

    /**
     * Returns null when every target is blocked or the target is empty. In that case the message
     * is also set to transfer state 2 and confirmed to the listener here, so callers must check
     * for null and must not confirm again.
     */
    public Mi3Protocol buildTalkMsg(String targetId, String roomKey, String talkMsg, String msgSerial, boolean isFileTalk) {

         ArrayList<Mi3BlockedMember> dataList = Mi3Data.get().getDatabase().selectBlockedListAll();

        // Same blocked-id filter as requestReturnMsg: "a,b," with b blocked becomes "a,".
        if (dataList.isEmpty() == false) {
            Mi3StringList stringList = new Mi3StringList();
            stringList.addByComma(targetId);

            String nUserId = "";
            Iterator<String> iterator = stringList.iterator();

            while (iterator.hasNext()) {
                String temp = iterator.next();

                boolean isBlocked = false;
                Iterator<Mi3BlockedMember> defIterator = dataList.iterator();

                while (defIterator.hasNext()) {
                    Mi3BlockedMember member = defIterator.next();

                    if (member.getUserId().equalsIgnoreCase(temp)) {
                        isBlocked = true;
                        break;
                    }
                }

                if (!isBlocked) {
                    Mi3Log.d("nUserId : " + temp);
                    nUserId += temp + ",";
                }
            }

            targetId = nUserId;
        }

        Mi3Log.d("targetter : " + targetId);
        if (targetId.equalsIgnoreCase("")) {
            Mi3Data.get().getDatabase().updateTransferStateBySerial(msgSerial, 2);

            mCnsClientListener.onSendMsgConfirm(msgSerial);
            return null;
        }

        // An empty serial is replaced by a generated one; a non-empty serial is sent as given.
        String nMsgSerial = msgSerial;
        if (msgSerial.equalsIgnoreCase("")) {
            nMsgSerial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId;
        }

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("ChatText");
        array.addString(talkMsg);
        array.addString("0");

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        protocol.add(nMsgSerial);
        protocol.add("ChatText");

        // The last field is "1" for a file talk and empty otherwise.
        if (isFileTalk) {
            protocol.add("1");
        } else {
            protocol.add("");
        }


        Mi3Log.d("aTalkMsg : " + talkMsg);
        Mi3Log.d("aMsgSerial : " + msgSerial);
        Mi3Log.d("aTargetIdComma : " + targetId);
        Mi3Log.d("aRoomKey : " + roomKey);
        Mi3Log.d("mUserId : " + mUserId);


        return protocol;
    }

    /**
     * Same blocked-id filter, but an empty result only returns null; nothing is marked or
     * confirmed.
     */
    public Mi3Protocol buildTalkFile(String targetId, String roomKey, String savedFile, String msgSerial, String fileName, String fileSize, boolean isFileDown) {

         ArrayList<Mi3BlockedMember> dataList = Mi3Data.get().getDatabase().selectBlockedListAll();

        if (dataList.isEmpty() == false) {
            Mi3StringList stringList = new Mi3StringList();
            stringList.addByComma(targetId);

            String nUserId = "";
            Iterator<String> iterator = stringList.iterator();

            while (iterator.hasNext()) {
                String temp = iterator.next();

                boolean isBlocked = false;
                Iterator<Mi3BlockedMember> defIterator = dataList.iterator();

                while (defIterator.hasNext()) {
                    Mi3BlockedMember member = defIterator.next();

                    if (member.getUserId().equalsIgnoreCase(temp)) {
                        isBlocked = true;
                        break;
                    }
                }

                if (!isBlocked) {
                    nUserId += temp + ",";
                }
            }

            targetId = nUserId;
        }

        if (targetId.equalsIgnoreCase("")) {
            return null;
        }

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("REQUEST_FILE");
        array.addString(fileName);
        array.addString("0");
        array.addString(fileSize);

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        protocol.add(msgSerial);
        protocol.add("REQUEST_FILE");

        // The last field is "1" when isFileDown is set, otherwise empty.
        if (isFileDown) {
            protocol.add("1");
        } else {
            protocol.add("");
        }

        return protocol;
    }


    /**
     * Returns null when no unblocked target remains; an empty serial is replaced by a generated
     * one.
     */
    public Mi3Protocol buildTalkShake(String targetId, String roomKey, String msgSerial) {

         ArrayList<Mi3BlockedMember> dataList = Mi3Data.get().getDatabase().selectBlockedListAll();

        if (dataList.isEmpty() == false) {
            Mi3StringList stringList = new Mi3StringList();
            stringList.addByComma(targetId);

            String nUserId = "";
            Iterator<String> iterator = stringList.iterator();

            while (iterator.hasNext()) {
                String temp = iterator.next();

                boolean isBlocked = false;
                Iterator<Mi3BlockedMember> defIterator = dataList.iterator();

                while (defIterator.hasNext()) {
                    Mi3BlockedMember member = defIterator.next();

                    if (member.getUserId().equalsIgnoreCase(temp)) {
                        isBlocked = true;
                        break;
                    }
                }

                if (!isBlocked) {
                    nUserId += temp + ",";
                }
            }

            targetId = nUserId;
        }

        if (targetId.equalsIgnoreCase("")) {
            return null;
        }

        if (msgSerial.equalsIgnoreCase("")) {
            msgSerial = Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId;
        }

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x33, (byte) 0x17);

        protocol.add(targetId);
        protocol.add(mUserId);
        protocol.add(roomKey);

        BytesArray array = new BytesArray();
        array.addString("SHAKE_FORM");

        protocol.add(Mi3Protocol.arrayToBytes(array));

        protocol.add(Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        protocol.add(msgSerial);
        protocol.add("SHAKE_FORM");

        return protocol;
    }

    /**
     * No client check here; with no client, sendPacket keeps the packet and starts a reconnect.
     */
    public boolean requestGroupChatRoomList(String groupId) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x22, (byte) 0x17);
        protocol.add(groupId);

        return sendPacket(protocol);
    }

    /**
     * 일반 프로토콜 생성 부분
     */
    public static Mi3Protocol buildSetCallName(String userId, String friendId, String name) {


        // Static and session-free: the user id is passed in rather than read from mUserId.
        Mi3Protocol protocol = new Mi3Protocol((byte) 0x2d, (byte) 0x15);

        protocol.add(userId);        // user_id
        protocol.add(friendId);        // friend_id
        protocol.add(name);        // call_name

        return protocol;
    }


    public static Mi3Protocol buildWithdrawOneMsg(String roomKey, String talkType, String msgId) {

        Mi3Protocol protocol = new Mi3Protocol((byte) 0x2b, (byte) 0x3d);

        protocol.add(talkType); // talk_type
        protocol.add(roomKey); // talk_id
        // Fields in order: talk type, room key, "1", the message id and "8".
        protocol.add("1"); // msg_type => 0:유저전체 --- 1:개별메시지
        protocol.add(msgId); // msg_id
        protocol.add("8"); // service_type

        return protocol;
    }

    public static Mi3Protocol buildWithdrawUserMsg(String roomKey, String talkType) {

        // Same 43-61 packet with "0" in the message-type slot, and talkType written to both the
        // first and the message-id field.
        Mi3Protocol protocol = new Mi3Protocol((byte) 0x2b, (byte) 0x3d);

        protocol.add(talkType); // talk_type
        protocol.add(roomKey); // talk_id
        protocol.add("0"); // msg_type => 0:유저전체 --- 1:개별메시지
        protocol.add(talkType); // msg_id
        protocol.add("8"); // service_type

        return protocol;
    }

    public static Mi3Protocol buildReserveWithdrawMsgUser(String userId) {

        // Sends a user id and "8" as 43-63.
        Mi3Protocol protocol = new Mi3Protocol((byte) 0x2b, (byte) 0x3f);

        protocol.add(userId); // user_id

        protocol.add("8"); // service_type

        return protocol;
    }

    public static Mi3Protocol buildReserveWithdrawSerial(String msgSerial) {

        // Sends a single serial and "8" as 43-65.
        Mi3Protocol protocol = new Mi3Protocol((byte) 0x2b, (byte) 0x41);

        protocol.add(msgSerial); // msg_serial

        protocol.add("8"); // service_type

        return protocol;
    }


    // 그룹 생성
    public static Mi3Protocol buildGroupAdd(String name) {
        // Static builders below only return packets; the caller sends them through sendPacket or
        // sendAsync.
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2e, (byte) 0x15);

        protocol.add(name);

        return protocol;
    }


    // 그룹명 수정
    public static Mi3Protocol buildGroupRename(String groupId, String name) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2e, (byte) 0x17);

        protocol.add(groupId);
        protocol.add(name);

        return protocol;
    }


    // 그룹삭제
    public static Mi3Protocol buildGroupDelete(String groupId) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2e, (byte) 0x1b);

        protocol.add(groupId);

        return protocol;
    }


    // 그룹 멤버 추가
    public static Mi3Protocol buildGroupMemberAdd(String groupId, String userIdComma, String aUserId) {
        // Commas become bars, so "a,b" is sent as "a|b".
        String userIdBar = userIdComma.replace(",", "|");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2d, (byte) 0x2b);

        protocol.add(groupId);
        protocol.add(userIdBar);
        protocol.add("DUPLICATE");
        protocol.add("");
        protocol.add("");
        protocol.add(aUserId);

        return protocol;
    }


    // 그룹 멤버 삭제
    public static Mi3Protocol buildGroupMemberDelete(String groupId, String userId) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2d, (byte) 0x2f);

        protocol.add(groupId);
        protocol.add(userId);

        return protocol;
    }


    // 멤버를 그룹에 복사
    public static Mi3Protocol buildGroupMemberCopy(String groupId, String userId) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2d, (byte) 0x31);

        protocol.add(groupId);
        protocol.add(userId);
        protocol.add("DUPLICATE");

        return protocol;
    }


    // 멤버를 그룹에 이동
    public static Mi3Protocol buildGroupMemberMove(String beforeGroupId, String userId, String afterGroupId) {
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x2d, (byte) 0x2d);

        protocol.add(beforeGroupId);
        protocol.add(userId);
        protocol.add(afterGroupId);

        return protocol;
    }


    public static Mi3Protocol buildBlackListAdd(String userId) {
        Mi3Log.w("buildBlackListAdd [블랙리스트 등록 요청 - 내 블랙리스트에 추가] ");

        // Add, delete and list requests share type 51-75 and differ only in their fields; replies
        // of type 51-76 are handled by onBlackListResult.
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4b);

        protocol.add(userId);
        protocol.add("ADD");

        return protocol;
    }

    public static Mi3Protocol buildBlackListDel(String userId) {
        Mi3Log.w("buildBlackListDel [블랙리스트 삭제 요청 - 내 블랙리스트에서 제거] ");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4b);

        protocol.add(userId);
        protocol.add("DEL");

        return protocol;
    }

    public static Mi3Protocol buildBlackListRecv() {
        Mi3Log.w("buildBlackListRecv [블랙리스트 요청 - 날 블랙리스트로 등록한 사용자]");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4b);

        // "@ALL" asks for the whole list instead of naming a user.
        protocol.add("@ALL");

        return protocol;
    }

    public Mi3Protocol buildRoomAlertAddByRoomKey(String roomKey) {
        Mi3Log.w("buildRoomAlertAddByRoomKey [방알림 상태 변경(ADD) - Roomkey 기준]");

        // The second field is "0" when the third is a room key and "1" when it is a target id, the
        // same codes onRoomAlert reads. ADD ends with "0" and DEL with "1".
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4f);

        protocol.add("ADD");
        protocol.add("0");
        protocol.add(roomKey);
        protocol.add("0");

        return protocol;
    }

    public Mi3Protocol buildRoomAlertAddByTargetId(String targetId) {
        Mi3Log.w("buildRoomAlertAddByTargetId [방알림 상태 변경(ADD) - TargetID 기준]");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4f);

        protocol.add("ADD");
        protocol.add("1");
        protocol.add(targetId);
        protocol.add("0");

        return protocol;
    }

    public Mi3Protocol buildRoomAlertDelByRoomKey(String roomKey) {
        Mi3Log.w("buildRoomAlertDelByRoomKey [방알림 상태 변경(DEL) - Roomkey 기준]");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4f);

        protocol.add("DEL");
        protocol.add("0");
        protocol.add(roomKey);
        protocol.add("1");

        return protocol;
    }

    public Mi3Protocol buildRoomAlertDelByTargetId(String targetId) {
        Mi3Log.w("buildRoomAlertDelByTargetId [방알림 상태 변경(DEL) - TargetID 기준]");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4f);

        protocol.add("DEL");
        protocol.add("1");
        protocol.add(targetId);
        protocol.add("1");

        return protocol;
    }

    public Mi3Protocol buildRoomAlertList() {
        Mi3Log.w("buildRoomAlertList [모든 방알림 요청]");

        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x4f);

        // Asks for all alerts; the answer arrives as the STX/DATA/ETX sequence handled by
        // onRoomAlert.
        protocol.add("ALL");

        return protocol;
    }

    public Mi3Protocol buildAlertConfigMod(String targetId, String chatId, String chatType, String alertType) {
        Mi3Log.w("buildAlertConfigMod [알림 상태 수정(MOD)]");

        // Sends the new alert state for one chat as 51-81 with "MOD" first.
        Mi3Protocol protocol = new Mi3Protocol(
            (byte) 0x33, (byte) 0x51);

        protocol.add("MOD");
        protocol.add(targetId);
        protocol.add(chatId);
        protocol.add(chatType);
        protocol.add(alertType);

        return protocol;
    }

	public Mi3Protocol buildAlertConfigRecv() {
		Mi3Log.w("buildAlertConfigRecv [단말기 알림 상태 요청]");

		// Replies of type 51-82 are handled by onAlertConfig.
		Mi3Protocol reqPacket = new Mi3Protocol((byte) 51, (byte) 81);
		reqPacket.add("ALL");

		return reqPacket;
	}

	/**
	 * The fields go out as "8", roomKey, userKey. Callers pass a tag such as "MSG" as userKey and
	 * a message serial as roomKey, so the packet reads "8", serial, "MSG".
	 */
	public Mi3Protocol buildMsgRecvDelete(String userKey, String roomKey) {
		Mi3Log.w("buildMsgRecvDelete [예약쪽지 삭제] :: " + roomKey + " / " + userKey);

		Mi3Protocol packet = new Mi3Protocol((byte) 43, (byte) 69);

		packet.add("8");
		packet.add(roomKey);
		packet.add(userKey);

		return packet;
	}

	public Mi3Protocol buildLocationTalk(String extra, String roomKey, String latitude, String longitude, String location) {
		String sendTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		// The inner payload is "POSITION", latitude, longitude; location text follows the send
		// time.
		BytesArray latitudeBytes = new BytesArray();
		latitudeBytes.addString("POSITION");
		latitudeBytes.addString(latitude);
		latitudeBytes.addString(longitude);

		Mi3Protocol packet = new Mi3Protocol((byte) 51, (byte) 23);

		packet.add(extra);
		packet.add(mUserId);
		packet.add(roomKey);
		packet.add(Mi3Protocol.arrayToBytes(latitudeBytes));
		packet.add(sendTime);

		packet.add(location);

		packet.add("POSITION");

		return packet;
	}

	public Mi3Protocol buildReqAd(String userKey) {
		Mi3Log.w("buildReqAd [광고 팝업 데이터 요청]");

		// Sends the user id and key as 61-37; the ad list arrives through onAdRecv.
		Mi3Protocol packet = new Mi3Protocol((byte) 61, (byte) 37);

		packet.add(mUserId);
		packet.add(userKey);

		return packet;
	}

	private void onHeartBeat(Mi3Protocol packet) {
		Mi3Log.d(packet.strings(0));
	}

	/**
	 * The version is field 6; the caller disconnects before calling this.
	 */
	private void onForceUpdate(Mi3Protocol packet) {
		String version = packet.strings(6);
		mCnsClientListener.onForceUpdateVersion(version);
	}

	private void onCheckVersion(Mi3Protocol packet) {
		Mi3Log.i("onCheckVersion");

		// Same field 6 as the forced update, but the session stays open.
		String version = packet.strings(6);
		mCnsClientListener.onUpdateVersion(version);
	}

	/**
	 * Copies the login profile into shared preferences, re-registers the push token when needed,
	 * starts the heartbeat and only then tells the listener. Fields used: 0 id, 2 name, 4 email, 9
	 * and 10 limits, 14 nick, 29 profile server, 32 update date, 33 and 34 friend flags, 40 login
	 * device and 41 social id.
	 */
	private void onLoginEnd(Mi3Protocol packet) {
		Mi3Log.w("onLoginEnd [로그인 성공]");

		String userId = packet.strings(0);
		String userName = packet.strings(2);
		String userEmail = packet.strings(4);
		String groupMaxCount = packet.strings(9);
		String memberMaxCount = packet.strings(10);
		String userNick = packet.strings(14);
		String profileServer = packet.strings(29);
		String updateDate = packet.strings(32);
		String friendAuto = packet.strings(33);
		String friendAdd = packet.strings(34);
		String loginDeviceId = packet.strings(40);
		String socialLoginID = packet.strings(41);

		Mi3Shared.setUserName(mContext.getApplicationContext(), userName);
		// mUserName is also updated, so later outgoing messages carry the name from this reply.
		mUserName = userName;

		Mi3Shared.setInfoMail(mContext.getApplicationContext(), userEmail);

		Mi3Shared.setGroupMaxCount(mContext.getApplicationContext(), groupMaxCount);
		Mi3Shared.setGroupMemberMaxCount(mContext.getApplicationContext(), memberMaxCount);

		Mi3Shared.setUserNick(mContext.getApplicationContext(), userNick);
		Mi3Shared.setImageFileServer(mContext.getApplicationContext(), profileServer);

		Mi3Shared.setInfoUpdateDate(mContext.getApplicationContext(), updateDate);

		// Only the exact string "1" counts as true.
		boolean bFriedAuto = friendAuto.equals("1");
		boolean bFriendAdd = friendAdd.equals("1");
		Mi3Shared.setUserFriendAuto(mContext, bFriedAuto);
		Mi3Shared.setUserFriendAdd(mContext, bFriendAdd);

		String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Register the push token again when logged in from another device or the last registration failed
		if(!loginDeviceId.equals(deviceId) || !Mi3Shared.getDeviceTokenRegisterSuc(mContext)) {
			try {
				// Registers the push token by user id, device token, OS and app version. The
				// request is asynchronous; the listener below only updates the stored success
				// flag.
				MisoRequestModel misoRequestModel = new MisoRequestModel();

				misoRequestModel.setDEBUG(false);

				misoRequestModel.addParameter("appId", "YOUR_PUSH_APP_ID");
				misoRequestModel.addParameter("userKey", userId);
				misoRequestModel.addParameter("deviceToken", Mi3Shared.getDeviceToken(mContext));
				misoRequestModel.addParameter("os", "android");
				misoRequestModel.addParameter("versionId", Mi3Version.getVersion());

				MisoListener misoListener = new MisoListener() {
					@Override
					public void succese(MisoResponseModel misoResponseModel) {
						Mi3Log.w("Register DeviceToken is Succese");

						// A response code of 0 marks the registration as done; any other code, or
						// a failure, clears the flag so the next login tries again.
						if(misoResponseModel.getCode() == 0) {
							Mi3Shared.setDeviceTokenRegisterSuc(mContext, true);
						} else {
							Mi3Shared.setDeviceTokenRegisterSuc(mContext, false);
						}
					}

					@Override
					public void fail(String s) {
						Mi3Log.e("fail :: " + s);
						Mi3Shared.setDeviceTokenRegisterSuc(mContext, false);
					}
				};

				MisoHttpClient.INSTANCE.requestTargetInsert(misoRequestModel, misoListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Mi3Shared.setSocialLoginID(mContext, socialLoginID);

		// Heartbeats start only after a successful login, not on socket connect.
		startHeartBeat();

		mCnsClientListener.onCnsLoginResult(this, true, userId);
	}

	private void onLoginFail(Mi3Protocol packet) {
		Mi3Log.w("onLoginFail [로그인 실패]");

		String userId = packet.strings(0);

		// Reports failure with field 0 as the id.
		mCnsClientListener.onCnsLoginResult(this, false, userId);
	}

	/**
	 * The listener is told only when field 0 is empty; a non-empty field is just parsed and the
	 * result discarded.
	 */
	private void onLoginDuplicated(Mi3Protocol packet) {
		String readState = packet.strings(0);

		Mi3Log.e("onLoginDuplicated State : " +readState);

		if(readState.equalsIgnoreCase(""))
			mCnsClientListener.onLoginDuplicated(this, readState);
		else {
			try {
				Integer.parseInt(readState);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	private void onCompleteLoginDuplicateCut(Mi3Protocol packet) {
		mCnsClientListener.onCompleteLoginDuplicateCut(this);
	}

	private void onRequestJoinInfo(Mi3Protocol packet) {
		mCnsClientListener.onJoinInfo(this);
	}

	/**
	 * The result code passed on is the packet's PTL itself, 0x16, 0x18 or 0x1A.
	 */
	private void onJoinResult(Mi3Protocol packet) {
		byte result = packet.PTL();
		mCnsClientListener.onJoinResult(this, result);
	}

	/**
	 * STX clears the group buffer and inserts a group with id "0" first, DATA appends, ETX sorts
	 * and tells the listener, and DELETE removes a group by name at any time.
	 */
	private void onBuddyGroupRecv(Mi3Protocol packet) {
		if(packet.strings(0).equals("STX")) {
			Mi3Log.w("onBuddyGroupRecv [그룹 목록 받기 시작]");
			Mi3BufferGroup.getGroup().clearGroupBuffer();
			Mi3BufferGroup.getGroup().insertBufferGroup(new Mi3BuddyGroup("0", "기본그룹"));
		} else if(packet.strings(0).equals("DATA")) {
			String groupId = packet.strings(1);
			String groupName = packet.strings(2);
			Mi3BuddyGroup group = new Mi3BuddyGroup(groupId, groupName);
			Mi3BufferGroup.getGroup().insertBufferGroup(group);
		} else if(packet.strings(0).equals("ETX")) {
			Mi3Log.w("onBuddyGroupRecv [그룹 목록 받기 끝]");
			Mi3BufferGroup.getGroup().bufferClearGroupSort();
			mCnsClientListener.onBuddyGroupRecv(this);
		} else if(packet.strings(0).equals("DELETE")) {
			String groupName = packet.strings(1);
			Mi3BufferGroup.getGroup().setDeleteGroup(groupName);
		}
	}

	/**
	 * Returns the first case-insensitive id match, or null.
	 */
	private Mi3BuddyMember findBuddyMember(ArrayList<Mi3BuddyMember> array, String userId) {
		Mi3BuddyMember member = null;
		for(Mi3BuddyMember m : array) {
			if(m.getUserId().equalsIgnoreCase(userId)) {
				member = m;
				return member;
			}
		}
		return member;
	}

	/**
	 * STX starts a new list, DATA adds one member to both the list and the shared buffer, and ETX
	 * hands the list to the listener. Fields 11, 12 and 16 are read but not kept.
	 */
	public void onBuddyMemberRecv(Mi3Protocol packet) {
		if(packet.strings(0).equals("STX")) {
			Mi3Log.w("onBuddyMemberRecv [친구 목록 받기 시작]");
			if(mBuddyMemberList != null){
				mBuddyMemberList.clear();
				mBuddyMemberList = null;
			}
			mBuddyMemberList = new ArrayList<Mi3BuddyMember>();
		} else if(packet.strings(0).equals("DATA")) {
			String groupId = packet.strings(1);
			String userId = packet.strings(2);
			String callName = packet.strings(3);
			String userName = packet.strings(5);
			String status = packet.strings(6);
			String phone = packet.strings(7);
			String email = packet.strings(8);
			String appFlag = packet.strings(9);
			String nickName = packet.strings(10);
			packet.strings(11);
			packet.strings(12);
			String profileImage = packet.strings(13);
			String uuid = packet.strings(14);
			String time  = packet.strings(15);
			packet.strings(16);
			String certNumber = packet.strings(17);

			// Group "-2" holds favorites; entries whose user, group or room no longer exists are removed
			if(groupId.equals("-2")) {

				boolean isDelete = false;

				// A "#" id, a non-empty time or a non-empty name marks a user or group favorite;
				// an entry with none of these is taken as a room key.
				if(userId.startsWith("#") || time.length() != 0 || userName.length() != 0) {

					// A "#" favorite is removed on the server and locally when no buffered group
					// has that name, or when no message box has that display id.
					if(userId.startsWith("#")) {
						if(Mi3BufferGroup.getGroup().getFindBuddyGroupByGroupName(userId.replace("#", "")) == null) {
							Mi3CnsClient client = get(35);
							get(38);
							client.sendPacket(buildGroupMemberDelete("-2", userId));

							Mi3Data.get().getDatabase().deleteBuddyFavorite(userId);

							isDelete = true;
						}

						if(!isDelete && Mi3Data.get().getDatabase().findMsgBoxByDisplayId(userId) == null) {
							Mi3CnsClient client = get(36);
							get(37);
							client.sendPacket(buildGroupMemberDelete("-2", userId));

							Mi3Data.get().getDatabase().deleteBuddyFavorite(userId);

							isDelete = true;
						}
					}

					// A surviving favorite gets a local favorite row if it has none, so favorites
					// added elsewhere are kept in step.
					if(!isDelete || !userId.startsWith("#")) {
						if(Mi3Data.get().getDatabase().findBuddyFavoriteByUserId(userId) == null) {
							Mi3Data.get().getDatabase().insertBuddyFavorite(userId);
						}
					}
				} else {
					// A room-key favorite is removed when no message box has that room key.
					if (Mi3Data.get().getDatabase().findMsgBoxByRoomKey(userId) == null) {
						Mi3CnsClient client = get(39);
						get(40);
						client.sendPacket(buildGroupMemberDelete("-2", userId));

						Mi3Data.get().getDatabase().deleteBuddyFavorite(userId);

						isDelete = true;
					}
				}

				// Removed favorites are not added to the list or buffer.
				if(isDelete) {
					return;
				}
			}

			// An empty or unparsable time leaves 0; the format includes an AM/PM marker, e.g.
			// "yyyy-MM-dd a hh:mm:ss".
			long updateTime = 0;

			try {
				if(!time.equalsIgnoreCase(""))
					updateTime = Mi3Time.strToDate(time, "yyyy-MM-dd a hh:mm:ss").getTime();
			} catch(Exception e) {
				e.printStackTrace();
			}

			// A member with a time but no profile image gets "file1" as its profile server value.
			if(time != null && !time.equalsIgnoreCase("")) {
				if(profileImage.equalsIgnoreCase(""))
					profileImage = "file1";
			}

			Mi3BuddyMember member = null;

			member = new Mi3BuddyMember();

			member.setGroupId(groupId);
			member.setUserId(userId);
			member.setUserName(userName);
			member.setNickName(nickName);
			member.setCallName(callName);
			member.setStatus(status);
			member.setPhone(phone);
			member.setEmail(email);
			member.setProfileServer(profileImage);
			member.setIntroduce(uuid);
			member.setUpdateTime(updateTime);
			member.setOpenFlag(appFlag);
			member.setCerNumber(certNumber);

			mBuddyMemberList.add(member);
			Mi3BufferMember.getMember().insertBufferMember(member);

		} else if(packet.strings(0).equals("ETX")) {
			Mi3Log.w("onBuddyMemberRecv [친구 목록 받기 완료]");
			mCnsClientListener.onBuddyMemberRecv(this, mBuddyMemberList);
		}
	}

	/**
	 * Used for members added to groups. Unlike onBuddyMemberRecv, STX does not start a new list,
	 * so DATA appends to the list kept from the last full buddy-list transfer.
	 */
	public void onGroupAddBuddyMemberRecv(Mi3Protocol packet) {
		if(packet.strings(0).equals("STX")) {
			Mi3Log.e("STX-member count:"+Mi3BufferMember.getMember().getMmeberCount());
		} else if(packet.strings(0).equals("DATA")) {
			String groupId = packet.strings(1);
			String userId = packet.strings(2);
			String callName = packet.strings(3);
			String userName = packet.strings(5);
			String status = packet.strings(6);
			String phone = packet.strings(7);
			String email = packet.strings(8);
			String appFlag = packet.strings(9);
			String nickName = packet.strings(10);
			packet.strings(11);
			packet.strings(12);
			String profileImage = packet.strings(13);
			String uuid = packet.strings(14);
			String time  = packet.strings(15);
			packet.strings(16);
			String certNumber = packet.strings(17);

			long updateTime = 0;

			try {
				if(!time.equalsIgnoreCase(""))
					updateTime = Mi3Time.strToDate(time, "yyyy-MM-dd a hh:mm:ss").getTime();
			} catch(Exception e) {
				e.printStackTrace();
			}

			if(time != null && !time.equalsIgnoreCase("")) {
				if(profileImage.equalsIgnoreCase(""))
					profileImage = "file1";
			}

			Mi3BuddyMember member = null;

			member = new Mi3BuddyMember();

			member.setGroupId(groupId);
			member.setUserId(userId);
			member.setUserName(userName);
			member.setNickName(nickName);
			member.setCallName(callName);
			member.setStatus(status);
			member.setPhone(phone);
			member.setEmail(email);
			member.setProfileServer(profileImage);
			member.setIntroduce(uuid);
			member.setUpdateTime(updateTime);
			member.setOpenFlag(appFlag);
			member.setCerNumber(certNumber);

			mBuddyMemberList.add(member);
			Mi3BufferMember.getMember().insertBufferMember(member);

			// Mark the matching address book contact as an app user
			String phoneText = member.getCerNumber();
			// Contacts are matched by the certification number, not by the phone field.
			if(phoneText != null && phoneText.length() > 0) {
				Mi3BuddyContacts contact = Mi3BufferContacts.getContacts().getContact(phoneText);
				if(contact != null) {
					contact.setContactType(2);
				}
			}

			// Each member is also reported on its own, when a listener is set.
			if(mCnsClientListener != null)
				mCnsClientListener.onBuddyMemberRecv(this, member);
		} else if(packet.strings(0).equals("ETX")) {
			Mi3Log.e("ETX-member count:"+Mi3BufferMember.getMember().getMmeberCount());

			// Contact types are recomputed once for the whole transfer before the list goes to the
			// listener.
			Mi3BufferContacts.getContacts().setContactTypeArray();
			mCnsClientListener.onBuddyMemberRecv(this, mBuddyMemberList);
		}
	}

	/**
	 * Stores two flags that count as true only for "1".
	 */
	private void onRenvidorFriendConfig(Mi3Protocol packet) {
		Mi3Log.i("onRenvidorFriendConfig");

		String friendAuto = packet.strings(0);
		String friendAdd = packet.strings(1);

		boolean bFriedAuto = friendAuto.equals("1");
		boolean bFriendAdd = friendAdd.equals("1");
		//登録
		Mi3Shared.setUserFriendAuto(mContext, bFriedAuto);
		Mi3Shared.setUserFriendAdd(mContext, bFriendAdd);
	}

	/**
	 * Removes the user in field 0 from the group buffer, then hands the kept member list to the
	 * listener.
	 */
	private void onBuddyMemberDelete(Mi3Protocol packet) {
		Mi3Log.i("onBuddyMemberDelete:"+packet.strings(0));
		Mi3BufferGroup.getGroup().setDeleteMemberUser(packet.strings(0));
		mCnsClientListener.onBuddyMemberRecv(this, mBuddyMemberList);
	}

	private void onUserInfoModifyComplete(Mi3Protocol packet) {
		Mi3Log.i("onUserInfoModifyComplete");
		mCnsClientListener.onUserInfoModifyComplete(this);
	}

	/**
	 * Updates one buffered member; an unknown id changes nothing, but the listener is still told.
	 */
	private void onUserInfoUpdate(Mi3Protocol packet) {
		String userkey = packet.strings(0);
		Mi3Log.w("onUserInfoUpdate [친구 정보 업데이트] - ID : " + userkey);

		if (userkey != null) {
			Mi3BuddyMember member = Mi3BufferMember.getMember().getUserMember(userkey);

			if (member != null) {
				String userName = packet.strings(1);
				String appFlag = packet.strings(2);
				String profileServer = packet.strings(3);

				// Name and open flag change together, and only when both fields are non-empty; the
				// flag keeps only its first character, so "1x" stores "1".
				if(userName != null && userName.length() > 0) {
					if(appFlag != null && appFlag.length() > 0) {
						member.setUserName(userName);
						member.setOpenFlag(String.valueOf(appFlag.charAt(0)));
					}
				}

				// A new profile server clears the cached image and sets the update time to now, so
				// the image is loaded again.
				if(profileServer != null && profileServer.length() > 0) {

					member.setProfileServer(profileServer);
					member.setProfileImage(null);

					Date today = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
					dateFormat.format(today);

					member.setUpdateTime(today.getTime());
				}
			}
		}

		mCnsClientListener.onBuddyMemberStatusUpdate(this);
	}

	/**
	 * Takes status from field 2 and the text shown as nickname from field 5; an unknown user only
	 * triggers the listener.
	 */
	private void onBuddyUpdate(Mi3Protocol packet) {
		String userKey = packet.strings(1);
		String status = packet.strings(2);
		packet.strings(3);
		packet.strings(4);
		String profile2 = packet.strings(5);

		Mi3Log.w("onBuddyUpdate [친구 상태 업데이트] - ID : " + userKey + ", State : " + status + ", Text : " + profile2);

		Mi3BuddyMember buddyMember = Mi3BufferMember.getMember().getUserMember(userKey);

		if(buddyMember != null) {
			buddyMember.setStatus(status);
			buddyMember.setNickName(profile2);
		}

		mCnsClientListener.onBuddyMemberStatusUpdate(this);
	}

	/**
	 * STX and ETX only log. DATA merges fields 1 and 2 with false, and any other first field is
	 * taken as a single real-time merge of fields 0 and 1 with true.
	 */
	private void onPhoneMergeIDUpdate(Mi3Protocol packet) {
		if(packet.strings(0).equals("STX")) {
			Mi3Log.w("onPhoneMergeIDUpdate [전화번호 사용자 계정 통합 시작]");
		} else if(packet.strings(0).equals("DATA")) {
			Mi3BufferGroup.getGroup().setPhoneNumberMergeID(packet.strings(1), packet.strings(2), false);
		} else if(packet.strings(0).equals("ETX")) {
			Mi3Log.w("onPhoneMergeIDUpdate [전화번호 사용자 계정 통합 완료]");
		} else {
			// Real-time merge notification outside of a list transfer
			Mi3Log.w("onPhoneMergeIDUpdate [전화번호 사용자 계정 통합 실시간]");
			Mi3BufferGroup.getGroup().setPhoneNumberMergeID(packet.strings(0), packet.strings(1), true);
		}
	}

	/**
	 * The result list is cleared right after the listener call, so a listener that keeps the
	 * reference will find it empty.
	 */
	private void onSearchUser(Mi3Protocol packet) {
		Mi3Log.i("onSearchUser");

		if(packet.strings(0).equals("STX")) {
			mSearchUserList = new ArrayList<Mi3BuddyMember>();
		} else if(packet.strings(0).equals("DATA")) {
			Mi3BuddyMember member = new Mi3BuddyMember();
			String status = packet.strings(1);
			String userid = packet.strings(2);
			String username = packet.strings(3);
			String email = packet.strings(7);
			member.setUserId(userid);
			member.setUserName(username);
			member.setEmail(email);
			member.setStatus(status);
			mSearchUserList.add(member);
		} else if(packet.strings(0).equals("ETX")) {
			mCnsClientListener.onSearchUserResult(mSearchUserList);
			mSearchUserList.clear();
		}
	}

	/**
	 * Only collects during a reserve batch, when the list exists.
	 */
	private void addLastMsg(ArrayList<Mi3Msg> msg) {
		if(mLastMsgAll != null) {
			mLastMsgAll.addAll(msg);
		}
	}

	private void addLastReadMsg(ArrayList<Mi3Msg> msg) {
		if(mLastReadManMsg != null) {
			mLastReadManMsg.addAll(msg);
		}
	}
    
    /**
     * STX opens a batch and starts the idle timer, DATA does nothing, and ETX closes the batch at
     * once, delivers what was gathered, asks for the merge list and tells the listener.
     */
    private void onReserveStarEnd(Mi3Protocol protocol) {
        final String lMiStatus = protocol.strings(0);

        if (lMiStatus.equalsIgnoreCase("STX")) {
            Mi3Log.w("onReserveStarEnd [예약 쪽지 받기 시작]");
            mIsReserve = true;
            mLastMsgAll = new ArrayList<Mi3Msg>();
            mLastReadManMsg = new ArrayList<Mi3Msg>();
            mLastRoomOut = new ArrayList<RoomoutData>();

            if (mOnReserverStartEndTimer == 0) {
                mOnReserverStartEndTimer = System.currentTimeMillis();
            }

            // Starts the 5-second idle check even before any message arrives, so a batch with
            // nothing in it still closes.
            onReserverTimer(null);
        }
        else if (lMiStatus.equalsIgnoreCase("DATA")) {
            ;
        }
        else if (lMiStatus.equalsIgnoreCase("ETX")) {
            // Clearing the flag first means handlers running after this deliver directly again.
            mIsReserve = false;

            Mi3Log.w("onReserveStarEnd [예약 쪽지 받기 완료]");
            deliverReserved(this);

            requestUserMergeList();
            mCnsClientListener.onReserveMsgAlert(lMiStatus);
            mCnsClientListener.onRequestAllEnd();
        }

    }

    /** Hands the messages (with aClient), room-outs and read receipts gathered while reserving to the listener. */
    private void deliverReserved(Mi3CnsClient aClient) {
        // Delivered lists are set to null, so the same messages are not delivered a second time;
        // mLastRoomOut stays until the next STX replaces it.
        if (mLastMsgAll != null && mLastMsgAll.size() > 0) {
            mCnsClientListener.onMsgRecv(aClient, mLastMsgAll);
            mLastMsgAll = null;
        }
        
        if (mLastRoomOut != null && mLastRoomOut.size() > 0) {
        	for (RoomoutData data : mLastRoomOut) {
        		mCnsClientListener.onRoomUserOut(data.roomkey, data.targetid, "");
        	}
        }

        if (mLastReadManMsg != null && mLastReadManMsg.size() > 0) {
            mCnsClientListener.onMsgRead2(mLastReadManMsg);
            mLastReadManMsg = null;
        }
    }

    /**
     * Each call during a batch moves the activity time to now and posts a check 5 s later. A check
     * closes the batch only if more than 5000 ms passed since the latest call, so messages at 0 s
     * and 3 s are delivered by the check posted at 3 s, around 8 s. Outside a batch the time is
     * reset to 0.
     */
    private void onReserverTimer(final ArrayList<Mi3Msg> aLastMsg) {
        if (mIsReserve) {
            mOnReserverStartEndTimer = System.currentTimeMillis();
            mHandler.postDelayed(new Runnable() {
                public void run() {

                    // With a non-empty list the batch is closed and delivered here, and the return
                    // skips the block below.
                    if (aLastMsg != null && aLastMsg.size() > 0) {
                    // 동기화 끝....
                        if (mOnReserverStartEndTimer != 0 && System.currentTimeMillis() - mOnReserverStartEndTimer > 5000) {
                            mIsReserve = false;
                            deliverReserved(Mi3CnsClient.this);

                            requestUserMergeList();
                            mCnsClientListener.onRequestAllEnd();
                            return;
                        }
                    }

                    // This path runs for checks posted with no messages; it delivers whatever the
                    // batch gathered and passes null as the client.
                    if (mIsReserve && mOnReserverStartEndTimer != 0 && System.currentTimeMillis() - mOnReserverStartEndTimer > 5000) {
                        deliverReserved(null);

                        requestUserMergeList();
                        mCnsClientListener.onRequestAllEnd();

                        mIsReserve = false;
                    }
                }
            }, 5000);
        }
        else {
        	// 0 marks that no batch is being timed.
        	mOnReserverStartEndTimer = 0;
        }
    }
    
    /**
     * STX clears the list, DATA adds a room, and ETX writes the participant list to rooms that
     * already have a message box. The listener is told after every packet, DATA included.
     */
    private void onGroupChatRoomList(Mi3Protocol protocol) {
        final String lMiStatus = protocol.strings(0);
        if (lMiStatus.equalsIgnoreCase("STX")) {
            Mi3Log.w("onGroupChatRoomList [방 목록 받기 시작]");
            mGroupChatRoomList.clear();
        }
        else if (lMiStatus.equalsIgnoreCase("DATA")) {

            String roomKey  = protocol.strings(1);
            String roomUserList = protocol.strings(2);

            Mi3GroupChatRoom chatRoom = new Mi3GroupChatRoom();
            chatRoom.setRoomKey(roomKey);
            chatRoom.setRoomUserList(roomUserList);

            mGroupChatRoomList.add(chatRoom);
        }
        else if (lMiStatus.equalsIgnoreCase("ETX")) {
            Mi3Log.w("onGroupChatRoomList [방 목록 받기 종료]");
            for (Mi3GroupChatRoom chatRoom : mGroupChatRoomList) {
            	// 이미 저장했던 채팅방상자 검사
            	if (Mi3Data.get().getDatabase().findMsgBoxByRoomKey(chatRoom.getRoomKey()) == null) {
            		continue;
            	}
            	
            	// 나를 제외한 채팅방의 참석자 목록을 저장하고 있는다.
            	Mi3StringList tempList = new Mi3StringList();
            	// The own id is removed, so "me,a,b" is stored as "a,b".
            	tempList.addByComma(chatRoom.getRoomUserList());
            	tempList.removeByComma(mUserId);
            	
            	Mi3Data.get().getDatabase().updateMsgBoxTargetIdByRoomKey(tempList.toCommaStr(), chatRoom.getRoomKey());
            }
        }
        mCnsClientListener.onGroupChatRoomListAlert(lMiStatus);
    }

    /**
     * Parses a stored or live message whose inner payload starts with an option bit field.
     * Attachments, text tokens and the extra text become separate local messages, each saved once
     * by serial, and each handled serial is confirmed to the server for deletion. The result goes
     * to the listener, a notification, or the reserve batch.
     */
    private void onRecvMsg(Mi3Protocol protocol) {
        // 미스리 쪽지 수신(예약)
        if (mIsReserve) {
            Mi3Log.w("onRecvMsg [쪽지 메세지 수신(예약)]");
        }
        // 미스리 쪽지 수신(일반)
        else {
            Mi3Log.w("onRecvMsg [쪽지 메세지 수신(일반)]");
        }
        
        ArrayList<Mi3Msg> lMsgList = new ArrayList<Mi3Msg>();

        protocol.strings(0);
        String lTo = protocol.strings(1);
        String lDateTime = protocol.strings(2);
        String lMiMsg = protocol.strings(3);

        // The server time "A B" is reordered and prefixed, becoming "20B A".
        String lServerTimea[] = lDateTime.split(" ");
        String lServerTime = "20" + lServerTimea[1] + " " + lServerTimea[0];

        // 메세지 거부시
        if (lMiMsg.equals("MSGREFUSAL")) {
           	Mi3Log.d(lTo + " / " + "MSGREFUSAL");
            return;
        }
        
        // Messages from ids in the local black list are dropped without a server delete.
        for (Mi3BlackMember blackMem : Mi3Data.get().getDatabase().selectBlackListAll()) {
        	if (blackMem.getUserId().equalsIgnoreCase(lTo)) {
        		Mi3Log.e("수신거부자의 메세지 : " + lTo);
        		return;
        	}
        }        

        String lFSerial = protocol.strings(5);
        String lRoomKey = protocol.strings(6);
        String lRoomUserIdComma = protocol.strings(7);
        
        BytesArray lByteArray;
        try {
            // A payload that cannot be parsed is deleted on the server so it is not delivered
            // again.
            lByteArray = Mi3Protocol.bytesToArray(protocol.array().get(3));
        } catch (Exception ex) {
            ex.printStackTrace();
            Mi3Log.d("error :: " + ex.getMessage());            	
            sendPacket(buildMsgRecvDelete("MSG", lFSerial));
           return;
        } catch (OutOfMemoryError oom) {
   		 	// On OutOfMemoryError the message's room, serial and time go into a bug report, and
   		 	// the message is deleted on the server.
   		 	Mi3Log.e("철수야 야기다 !!!!!!! error OOM");
        	Mi3Log.d("lRoomKey :: " + protocol.strings(6) );            	
        	Mi3Log.d("lRoomUserIdComma :: " + lRoomUserIdComma);           	
        	Mi3Log.d("lFSerial :: " + lFSerial) ;         	
        	Mi3Log.d("lServerTime :: " + lServerTime);         	
        	StringBuffer err = new StringBuffer("");
        	err.append("lRoomKey : " + lRoomKey ).append("\r\n")
               .append("lRoomUserIdComma : " + lRoomUserIdComma ).append("\r\n")
               .append("lFSerial : " + lFSerial ).append("\r\n")
                .append("lServerTime : " + lServerTime);
        	Mi3Log.d("oom :: " + err.toString());
        	Mi3ServerLogFile.get().onBUGREPORT(mContext, err.toString(), "renvidor socket oom !");
           oom.printStackTrace();
        	sendPacket(buildMsgRecvDelete("MSG", lFSerial));
        	return;
        }

        // Bits of opt used below: 1 attachments, 8 transfer type 4 instead of 2, 16 only logged,
        // 64 and 256 replace the sender, 128 secret, 2048 location, 4096 attach type 6. opt 137
        // (1+8+128) gives attachments, type 4 and a secret message.
        int opt = Integer.parseInt(lByteArray.getString(0));
        int type;
        
        // 전송 타입
        if ((opt & 0x000000008) == 8) {
            type = 4;
        }
        else {
            type = 2;
        }

        // 읽음 리턴 필요한 거
        if ((opt & 0x000000010) == 16) {
           	Mi3Log.d("읽음 리턴 시리얼 : " + lFSerial);
        }
        
        // 미관리자 표시
        if ((opt & 0x000000040) == 64) {
        	lTo = "@미스리관리자";
        }
        
        // 비밀메세지
        boolean lSecret = false;
        // 60 is kept unless the secret bit is set, in which case field 8 replaces it.
        int lSecretCount = 60;
        if ((opt & 0x000000080) == 128) {
        	lSecret = true;
        	String lTemp = lByteArray.getString(8);
        	lSecretCount = Integer.parseInt(lTemp);
        }
        
        // 미스리별 처리
        if ((opt & 0x000000100) == 256) {
        	// Bit 256 is tested after bit 64, so when both are set the sender becomes "@" plus
        	// field 4.
        	lTo = "@" + lByteArray.getString(4);
        }
        
        String lLoc = "";
        String lLocation = "내용없음";
        int lAttType = 0;
        
        // 위치 공유
        if ((opt & 0x000000800) == 2048) {
        	lLoc = lByteArray.getString(4);
        	lLocation = "위치공유";
            lAttType = 5;
        }

        // 위치 공유가 아니면 4번째 항목이 첨부 텍스트
        String lAttach = null;
        // Field 4 is extra text only when the location bit is clear and the field is non-empty.
        if ((opt & 0x000000800) != 2048 && lByteArray.size() >= 5 && lByteArray.getString(4) != null && lByteArray.getString(4).length() > 0) {
        	lAttach = lByteArray.getString(4);
        }
    
        if ((opt & 0x000001000) == 4096) {
        	lAttType = 6;
        }

        // 첨부파일 메세지 목록
        ArrayList<Mi3Msg> lAtts = new ArrayList<Mi3Msg>();
        HashMap<String, Mi3Msg> lAttMap = new HashMap<String, Mi3Msg>();

        // 첨부파일 목록
        if ((opt & 0x000000001) == 1) {
        	// Field 3 lists files separated by "*", each optionally starting with "fromfile:";
        	// within a file, "|" separates the name at 0 and the map key at 2.
        	try {
        		String linkFiles = lByteArray.getString(3);
        		String links[] = linkFiles.split("\\*");
        		int fCount = 0;
        		for (String link : links) {
        			fCount++;
        	        String lFilePath = link;
        			if (lFilePath.startsWith("fromfile:")) {
	        	        lFilePath = lFilePath.substring(9);
        			}
	
	        	        String lFiielNamea[] = lFilePath.split("\\|");
	        	        String lFileName = lFiielNamea[0].trim();
	        	        String lType1 = Mi3File.getExtension(lFiielNamea[0]);
	
	        	        // jpg, jpeg, png, gif and bmp give attach type 1, avi, wmv, mp4 and mkv
	        	        // give 2, and anything else 3.
	        	        if (lType1.equalsIgnoreCase("jpg") || lType1.equalsIgnoreCase("jpeg") || lType1.equalsIgnoreCase("png")
	        	                                           || lType1.equalsIgnoreCase("gif") || lType1.equalsIgnoreCase("bmp")) {
	            	            lAttType = 1;
	                       }
	        	        else if (lType1.equalsIgnoreCase("avi") || lType1.equalsIgnoreCase("wmv")
	        	        		                                || lType1.equalsIgnoreCase("mp4") || lType1.equalsIgnoreCase("mkv")){
	             	            lAttType = 2;
	        	        } else {
	        	        	Mi3Log.i("Not Supported extension : " + lType1);
	        	        	lAttType = 3;
	        	        }
	
	        	        Mi3Msg lAtchMsg = new Mi3Msg();
	        	        lAtchMsg.setPublicSerial(lFSerial);
	        	        // The n-th file gets serial S+"+"+n; a matching token later replaces this
	        	        // serial.
	        	        lAtchMsg.setSerial(lFSerial + "+" + fCount);
	        	        lAtchMsg.setTransferType(type);
	        	        lAtchMsg.setFrom(lTo);
	        	        lAtchMsg.setTo(mUserId);
	        	        lAtchMsg.addReadMan(lTo);
	        	        lAtchMsg.setTime(lServerTime);
	        	        lAtchMsg.setAttatchType(lAttType);
	        	        lAtchMsg.setTransferState(0);
	        	        lAtchMsg.setAttatchContent(lFilePath);
	        	        lAtchMsg.setConfirm(0);
	        	        lAtchMsg.setMsgContent(lFileName);
	        	        lAtchMsg.setSecret(lSecret ? 1 : 0);
	        	        lAtchMsg.setSecretCount(lSecretCount);
	        	        lAtchMsg.setmSecretReadTime("");
	
	        	        lAtts.add(lAtchMsg);
	        	        lAttMap.put(lFiielNamea[2], lAtchMsg);
        		}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        	
        }

        // 토큰별 메세지 처리
        int mTokenCount = 0;
        // The text in field 1 is split into tokens decoded as EUC-KR, and each token becomes its
        // own message.
        for (Mi3MsgToken token : BytesArray.rtfToStringList(lByteArray.get(1), "EUC-KR")) {
        	String serial = lFSerial;

        	// 로컬로 메세지가 두개이면
        	mTokenCount++;
        	// Only the first token keeps the server serial; serial S gives S_2393_2 for the second
        	// token and S_2393_3 for the third.
        	if (mTokenCount != 1) {
        		serial = serial + "_2393_" + mTokenCount;
        	}

        	int attachFound = 0;
        	// 첨부망에 있어야 첨부만 쏜다 이게 없으면 메세지로 돌린다
        	if (!token.isIsAttatch()) {
               	//일단 빈공간으로 메세지필터후 첨부망에 메세지가 있는지 검사한다
        		String msgContent = Mi3String.filterAttatchString(token.getMsgText());
               	// A plain token whose filtered text equals an attachment's name is still treated
               	// as that attachment.
               	for (Mi3Msg mMsg : lAtts) {
               		if (mMsg.getMsgContent().equalsIgnoreCase(msgContent)) {
               			attachFound = 1;
               			break;
               		}
               	}
        	} else {
        		attachFound = 1;
        	}

        	// 첨부실행
        	if (attachFound == 1) {
           	    String msgContent = token.getMsgText();
           	    msgContent = Mi3String.filterAttatchString(msgContent);
           	    
           	    Mi3Msg msg = null;
           	    // Screen captures are found in the map by the key left after stripping the prefix
           	    // and the quote-parenthesis pair; other attachments by name, with images, videos
           	    // and locations renamed for display.
           	    if (msgContent.equalsIgnoreCase("Screen Capture")) {
           	        try { 
           		        msg =  lAttMap.get(token.getMsgText().replaceAll("첨부파일:Screen Capture", "").replaceAll("\"\\(", "").replaceAll("\\)\"", ""));
           	        } catch(Exception e) {
           		        e.printStackTrace();
           	        }
           	    } else {
           	        for (Mi3Msg iter : lAtts) {
           	            if (iter.getMsgContent().equalsIgnoreCase(msgContent)) {
           	                msg = iter;
           	                break;
           	            }
           	        }
           	        if (msg != null) {
           	            if (msg.getAttatchType() == 1) {
           	                msg.setMsgContent("사진");
           	            } else if (msg.getAttatchType() == 2) {
           	                msg.setMsgContent("동영상");
           	            } else if (msg.getAttatchType() == 5) {
           	                msg.setMsgContent("위치");
           	            }
           	        }
           	    }
           	   
             	   // A token that names no parsed attachment is skipped.
             	   if (msg == null) {
           	        Mi3Log.e("cannot find attatch msg : " + msgContent);
           	        continue;
             	   }
           	   
             	// 첨부이미지는 이제 모두 모았으니 리스트에 담자
           	   if (msg != null) {
           		   msg.setSerial(serial);

		          // 디비에 한번 넣은 메시지는 다시 넣지 않는다.
		          if (Mi3Data.get().getDatabase().findMsgBySerial(serial) == null) {
		
		           	 // The extra text is saved once, under serial S+"1", with the attachment's
		           	 // fields and the same content; lAttach is then cleared so later tokens do not
		           	 // save it again.
		           	 if (lAttach != null) {
		   	          String lMsg2 = msg.getMsgContent();
		   	          msg.setSerial(lFSerial + "1");
		   	          msg.setTransferState(0);
		   	          msg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, msg, 0, 0)); 
		   	          msg.setMsgContent(lMsg2);
		   	          msg.setSerial(serial);
		   	          lAttach = null;
		           	  }
		
		           	msg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, msg, 0, 0));
		          	lMsgList.add(msg);
		          	Mi3Log.d("호롤로로 1 : " + lMsgList.size());
		           	}
		          	else {
		           	Mi3Log.d("호롤로로 2 : " + lMsgList.size());
		          	}
		          	Mi3Log.e("야 ㅡㅡ 3333");
		           	// Both branches confirm; confirmRemoveMessage_MSG sends the delete only when
		           	// the serial is stored.
		           	if (!mIsReserve) {
		   			confirmRemoveMessage_MSG(serial);
		   			}
		   			else {
		   				confirmRemoveMessage_MSG(serial);
		   			}

		           	// Each handled token moves the reserve idle timer.
		           	onReserverTimer(lMsgList);
           	   } 
            
        	// 아닐때는 텍스트가 있는지 없는지 체크하고 텍스트가 없는데 첨부아닐때..
        	} else {
        		// Without a location or 4096 type, the token is type 4 when extra text exists and
        		// 0 when it does not.
        		if (lAttType != 6 && lAttType != 5) {
        			if (lAttach != null && !lAttach.equals("")) {
        				lAttType = 4;
        			}
        			else {
        				lAttType = 0;
        			}
        		}

        		// 위치 공유인데 텍스트가 없으면 기본 문구로 채운다
        		if ("".equalsIgnoreCase(token.getMsgText().replaceAll("\r\n", "").trim()) && (opt & 0x000000800) == 2048) {
        			token.setMsgText(lLocation);
        		}

        		String lText = token.getMsgText().replaceAll("\r\n", "").trim();
        		String lAttText = lAttach == null ? "" : lAttach.replaceAll("\r\n", "").trim();
        	
        		// With neither token text nor extra text, nothing is stored and the server copy is
        		// deleted.
        		if (lText.equals("") && lAttText.equals("")) {
               		sendPacket(buildMsgRecvDelete("MSG", serial));
               	}
        		else {
        			
        			 // Two records share one serial: the token text with lAttType, and the extra
        			 // text with attach type 4.
        			 Mi3Msg lMsg = new Mi3Msg();
                   lMsg.setPublicSerial(lFSerial);
                   lMsg.setSerial(serial);
                   lMsg.setTransferType(type);
                   lMsg.setFrom(lTo);
                   lMsg.setTo(mUserId);
                   lMsg.addReadMan(lTo);
                   lMsg.setTime(lServerTime);
                   lMsg.setAttatchType(lAttType);
                   lMsg.setTransferState(2);
                   if (lAttType == 6) {
                	   lMsg.setAttatchContent(lByteArray.getString(4));
                   }
                   else {
                	   lMsg.setAttatchContent("");
                   }
         
                   lMsg.setMsgContent(token.getMsgText());
                	lMsg.setNeedShake(0);

                   lMsg.setRoomKey(lRoomKey);
                   lMsg.setRoomUserIdComma(lRoomUserIdComma);
                   lMsg.setLoc(lLoc);
                   lMsg.setSecret(lSecret ? 1 : 0);
                   lMsg.setSecretCount(lSecretCount);
                   lMsg.setmSecretReadTime("");
                   
                   Mi3Msg lAttMsg= new Mi3Msg();
                   lAttMsg.setPublicSerial(lFSerial);
                   lAttMsg.setSerial(serial);
                   lAttMsg.setTransferType(type);
                   lAttMsg.setFrom(lTo);
                   lAttMsg.setTo(mUserId);
                   lAttMsg.addReadMan(lTo);
                   lAttMsg.setTime(lServerTime);
                   lAttMsg.setAttatchType(4);
                   lAttMsg.setTransferState(2);
                   lAttMsg.setAttatchContent("");
                   lAttMsg.setMsgContent(lAttach);
                   lAttMsg.setNeedShake(0);

                   lAttMsg.setRoomKey(lRoomKey);
                   lAttMsg.setRoomUserIdComma(lRoomUserIdComma);
                   lAttMsg.setLoc(lLoc);
                   lAttMsg.setSecret(lSecret ? 1 : 0);
                   lAttMsg.setSecretCount(lSecretCount);
                   lAttMsg.setmSecretReadTime("");
					// 디비에 한번 넣은 메세지는 다시 넣지 않는다.
					if (Mi3Data.get().getDatabase().findMsgBySerial(serial) == null) {
						// The extra text is stored only when non-empty and the type is not 6, then
						// cleared so only the first token carries it.
						if (lAttType != 6 && !TextUtils.isEmpty(lAttach)) {
							lAttMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lAttMsg, 0, 0));
							lMsgList.add(lAttMsg);
							lAttach = null;
						}

	                   // A token with empty text adds no record of its own.
	                   if (!TextUtils.isEmpty(lMsg.getMsgContent())) {
		                   lMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lMsg, 0, 0));
		                   lMsgList.add(lMsg);
	                   }
					}
					
					if (!mIsReserve) {
						confirmRemoveMessage_MSG(serial);
					} else {
						confirmRemoveMessage_MSG(serial);
					}

					onReserverTimer(lMsgList);

        		}
        	}
        }
        

        // Outside a batch the listener gets the list first; only when it returns false is a
        // notification posted for the last message, with secret text replaced.
        if (!mIsReserve) {
        	Mi3Log.e("하하 호호 1.5 / " + lMsgList.size());
        	if (lMsgList.size() > 0) {
				Mi3Log.e("하하 호호 2");
        		if (!mCnsClientListener.onMsgRecv(this, lMsgList)) {
        		Mi3Log.e("하하 호호 2.5");
	            	Mi3Msg lastMsg = lMsgList.get(lMsgList.size() - 1);
	            	if (lastMsg != null) {
		            	
		            	String lMessage = lastMsg.getMsgContent();
		            	
		            	if (Mi3Noti.get().isSecretMsg(lastMsg)) {
		            		lMessage = "비밀 메세지가 있습니다.";
		            	}
		            	
		            	Mi3Log.e("하하 호호 3");
	            	    Mi3Noti.get().createNotification(mContext, 0, "comment", Mi3File.getUserProfile(mContext, lastMsg.getTargetId()), lastMsg.getTargetId(), lMessage, lastMsg.getRoomKey());
	            	}
	        	}
        	}
        }
        // 쪽지예약일때..
        else {
        	// During a batch the messages wait in mLastMsgAll for deliverReserved.
        	addLastMsg(lMsgList);
        }
    }
	
	/**
	 * Confirms a message to the server only when the serial is stored locally, so the server keeps
	 * messages that were not saved.
	 */
	private void confirmRemoveMessage_MSG(String msgTempKey) {
		Mi3Log.e("confirmRemoveMessage_MSG!! :: "+msgTempKey);
		
		Mi3Msg msg = Mi3Data.get().getDatabase().findMsgBySerial(msgTempKey);
		
		if(msg==null){
			Mi3Log.e("예약쪽지를 발견하지 못했습니다.");
			return;
		}
		
		sendPacket(buildMsgRecvDelete("MSG", msgTempKey));
	}
	
	/**
	 * Marks the sent message as transfer state 5 and, when the packet has a time, stores it as
	 * "20B A" from "A B".
	 */
	public void onSendMsgConfirm(Mi3Protocol recv) {
		Mi3Log.w("onSendMsgConfirm [메세지 상대방이 읽음]");

		String msgTempKey = recv.strings(0);
		String receiveTime = recv.strings(1);

		Mi3Data.get().getDatabase()
				.updateTransferStateBySerial(msgTempKey, 5);

		// 날자데이터가없는경우는 넘어감
		if(receiveTime!=null && !receiveTime.equalsIgnoreCase("")){
			String[] temp = receiveTime.split(" ");
			receiveTime="20"+temp[1]+" "+temp[0];
			Mi3Data.get().getDatabase().updateMsgTimeBySerial(receiveTime, msgTempKey);		
		}

		mCnsClientListener.onSendMsgConfirm(msgTempKey);
	}
	
	/**
	 * Deletes the push token and clears notifications only when a context exists, then always
	 * tells the listener. The second argument is one of the fixed labels chosen in processPacket.
	 */
	public void onLogoffByServer(Mi3Protocol recv, String serverIp, String userId) {
		if (mContext != null) {
			onDeleteTarget();
			Mi3Noti.get().cancelAllNoti(mContext);
		}

		mCnsClientListener.onLogoffByServer(this, serverIp, userId);
	}
	
	public void onNickNameUpdate(Mi3Protocol recv) {
		mCnsClientListener.onBuddyMemberStatusUpdate(this);
	}
	
	/**
	 * Stores field 1 as the file server address.
	 */
	private void onExtraServerInfo(Mi3Protocol recv) {
		String fileServer = recv.strings(1);

		Mi3Log.d("file Server : " + fileServer);
		Mi3Shared.setFileServer(mContext.getApplicationContext(), fileServer);
	}

	/**
	 * Passes every string field to the listener as-is.
	 */
	private void onUserInfo(Mi3Protocol recv) {
		ArrayList<String> n = recv.stringArray();

		mCnsClientListener.onUserInfo(n);
	}
	
	/**
	 * Field 1 holds a whole inner packet, parsed into a new Mi3Protocol; only 51-22 is handled,
	 * and 51-24 is only logged.
	 */
	private void onProcessLogOff(Mi3Protocol logoffMsg) {
		byte[] temp = logoffMsg.array().get(1);

		Mi3Protocol recv = new Mi3Protocol();
		recv.insert(temp);
		recv.located();

		int pth = recv.PTH();
		if (51 == pth) {
			int ptl = recv.PTL();

			switch (ptl) {
			// 오프라인 대화 초대 : '51:22'
			case 22:
				String guest = recv.strings(0);
				String host = recv.strings(1);
				String roomKey = recv.strings(2);
				Mi3Log.i(".Talk", String.format("[51:22] onTalkMsg Offline!!!!!! -------------------------------------------"));
				Mi3Log.i(".Talk", String.format("Host : %s", host));
				Mi3Log.i(".Talk", String.format("Guest : %s", guest));
				Mi3Log.i(".Talk", String.format("RoomKey : %s", roomKey));
				
				// The invite is dropped when the room has no message box.
				Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(roomKey);
				if (msgBox == null) {
					Mi3Log.e("MsgBox is null. room_key : " + roomKey);
					return;
				}
				
				Mi3Log.d(".Talk", "SendOkRecvList : " + Mi3Data.get().getSendOkRecvList().toCommaStr());
				Mi3Log.d(".Talk", "SendOkWaitList : " + Mi3Data.get().getSendOkWaitList().toCommaStr());
				// The offline guest no longer counts as awaited, so the invite can finish without
				// them.
				Mi3Data.get().getSendOkWaitList().removeByComma(guest);
				
				// target_user 업데이트 하기
				Mi3StringList strlist = new Mi3StringList();
				// The guest is removed from the box's targets both in memory and in the database.
				strlist.addByComma(msgBox.getTargetId());
				strlist.removeByComma(guest);
				msgBox.setTargetId(strlist.toCommaStr());
				Mi3Log.d("일번");
				Mi3Data.get()
						.getDatabase()
						.updateMsgBoxTargetIdByUId(strlist.toCommaStr(),
								msgBox.getUId());
				
				// 시스템 메세지 처리
	
				// target_id에 자신을 추가 한다.
				Mi3StringList listStringList = new Mi3StringList();
				// The system message's room list is the remaining targets plus this user.
				listStringList.addByComma(msgBox.getTargetId());
				listStringList.removeByComma(guest);
	
				listStringList.add(mUserId);
	
				int isGroupChat = 0;
				if (msgBox != null) {
					isGroupChat = msgBox.getGroupChat();
				} 
				
				String currentTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");
				String sysMsg = String.format("'%s'님은 오프라인 상태라서 초대할 수 없습니다.", guest);
	
				Mi3Msg msg = new Mi3Msg();
				msg.setTransferType(3);
				msg.setFrom(host);
				msg.setTo(host);
				msg.setSerial(String.format("%s.%s", Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS"), host));
				msg.setTime(currentTime);
				msg.setRoomKey(roomKey);
				msg.setRoomUserIdComma(listStringList.toCommaStr());
				msg.setMsgContent(sysMsg);
				msg.setConfirm(1);
				msg.setFromWhere(1);
				
				// The offline notice is stored with the host as sender and receiver, marked
				// confirmed.
				Mi3Data.applyNewMsgToDatabase(host, msg, 1, isGroupChat);
	
				// The invite ends once every awaited user has answered, i.e. the wait list is
				// non-empty and holds the same items as the answered list.
				if (Mi3Data.get().getSendOkWaitList().size() > 0 && Mi3Data.get().getSendOkWaitList().isSameItems(Mi3Data.get().getSendOkRecvList())) {
					Mi3Log.d(".Talk", "초대완료!");
					Mi3Data.get().setIsInviting(false);
					ArrayList<Mi3BuddyMember> targetArray = new ArrayList<Mi3BuddyMember>();
					// Targets missing from the member buffer are sent with their id as name, and
					// this user is added last.
					for (String userId : msgBox.getTargetIdArray()) {
						Mi3BuddyMember member = Mi3BufferMember.getMember().getUserMember(userId);
						if (member == null) {
							member = new Mi3BuddyMember();
							member.setUserId(userId);
							member.setUserName(userId);
						}
						targetArray.add(member);
					}
					
					// 나를 추가합니다.
					Mi3BuddyMember meMember = new Mi3BuddyMember();
					meMember.setUserId(mUserId);
					meMember.setUserName(mUserName);
					targetArray.add(meMember);
					requestTalkInviteAllUserStatus(msgBox.getTargetId(), roomKey, targetArray, Mi3Data.get().getSendOkRecvList().toCommaStr());
	
					// Messages held while the invite was pending are sent to the final targets and
					// the held list is emptied.
					for (PendingTalkMsg pendingTalkMsg : Mi3Data.get().getPendingTalkList()) {
						pendingTalkMsg.setTargetIdComma(msgBox.getTargetId());
						Mi3Protocol request = pendingTalkMsg.buildPacket();
						get(41).sendPacket(request);
						Mi3Log.i(".Talk", String.format("Pending TalkMsg Packet Send, " + msgBox.getTargetId()));
					}
					Mi3Data.get().getPendingTalkList().clear();
				}else{
					Mi3Log.d(".Talk", "초대대기.");
				}
	
				// During a reserve batch the member refresh is skipped.
				if (!mIsReserve) {
					mCnsClientListener.onRefreshMember();
				}
				
				Mi3Log.d("51:22 그룹초대");
				break;
			case 24:
				Mi3Log.d("51:24 그룹채팅");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Stores the user list minus this user as the room's targets and tells the listener, only when
	 * field 2 is "GUEST_USER_LIST".
	 */
	private void onRoomUserList(Mi3Protocol recv) {
		String roomKey = recv.strings(0);
		String userId = recv.strings(1);
		String guestUserList = recv.strings(2);
		
		if (guestUserList.equalsIgnoreCase("GUEST_USER_LIST")) {
			Mi3StringList strList = new Mi3StringList();
			strList.addByComma(userId);
			strList.removeToken(mUserId);
			
			
			Mi3Data.get().getDatabase().updateMsgBoxTargetIdByRoomKey(strList.toCommaStr(), roomKey);
			mCnsClientListener.onRoomUserList(roomKey, userId);
		}
	}
	
	/**
	 * Adds the reader to a stored message's read list; unknown serials are ignored, and during a
	 * reserve batch the listener is not called.
	 */
	private void onMsgRead(Mi3Protocol recv) {
		String targetUserId = recv.strings(0);
		String guestUserId = recv.strings(1);
		String readReturn = recv.strings(2);
		String msgKey = recv.strings(3);

		if (readReturn.equalsIgnoreCase("RECEIVE_MSG_RETURN")) {
			Mi3Msg msg = Mi3Data.get().getDatabase().findMsgBySerial(msgKey);
			if (msg == null) {
				return;
			}
			
			// Both the old readers and the new reader are added to one list before saving.
			Mi3StringList readList = new Mi3StringList();
			readList.addByComma(msg.getReadMan());
			readList.addByComma(guestUserId);
			
			Mi3Data.get().getDatabase().updateMsgReadManByUId(msg.getUId(), readList.toCommaStr());
			
			if (!mIsReserve) {
				mCnsClientListener.onMsgRead(msgKey, guestUserId);
			}
		}
	}
	
	private void onTalkInvite(Mi3Protocol recv) {
		String coreId = recv.strings(0);
		String host = recv.strings(1);
		String argument = recv.strings(2);
		
		byte[] temp = recv.array().get(3);
		
		BytesArray bytesArray = Mi3Protocol.bytesToArray(temp);
		String targetUserId = bytesArray.getString(0);
		String guest = bytesArray.getString(1);
		String roomKey = bytesArray.getString(2);
		String sendoutMsg = bytesArray.getString(3);
		String target = bytesArray.getString(4);
		String ip = recv.strings(4);
		
		System.out.print("");
	}
	
	// 대상이 3명 이상이거나 대화방이 이미 그룹채팅이면 1을 돌려준다.
	private int isMsgBoxGroupChat(Mi3MsgBox msgBox, Mi3StringList targetIds) {
		int isGroupChat = 0;
		// A list of 3 ids gives 1 and a list of 2 gives 0, unless the box is already a group chat.
		if (targetIds.size() > 2) {
			isGroupChat = 1;
		}
		
		if (msgBox != null) {
			if (1 == msgBox.getGroupChat()) {
				isGroupChat = 1;
			}
		}
		
		return isGroupChat;
	}

    /**
     * Parses a chat packet whose inner payload type in field 0 selects the branch. The server copy
     * is deleted first whenever a serial is present, then the branch updates rooms and messages
     * and notifies or batches.
     */
    private void onTalkMsg(Mi3Protocol aPacket) {
        Mi3Log.w("onTalkMsg [채팅 메세지 수신]");

        ArrayList<Mi3Msg> lLastMsg = new ArrayList<Mi3Msg>();

        String lTargetIdComma = aPacket.strings(0);
        String lSenderId = aPacket.strings(1);
        String lRoomKey = aPacket.strings(2);
        BytesArray lDataArray = Mi3Protocol.bytesToArray(aPacket.array().get(3));
        String lChatType = lDataArray.getString(0);
        String lTime = aPacket.strings(4);
        String lMsgSerial = aPacket.strings(5);

        Mi3Log.d("lMsgSerial chat key : " + lMsgSerial);

        // "A B" becomes "20B A"; an unsplittable time falls back to the current local time.
        String lRecvTime = "";
        try {
            String[] lSplit = lTime.split(" ");
            lRecvTime = "20" + lSplit[1] + " " + lSplit[0];
        }
        catch (Exception e){
            lRecvTime = Mi3Util.getCurrentTime("yyyy-MM-dd HH:mm:ss");
            e.printStackTrace();
        }

        // The delete request goes out before parsing, so the server drops the message even if a
        // branch returns early.
        if(lMsgSerial != null && lMsgSerial.length()> 0) {
            // 수신블럭 : 시리얼을 받아서 즉시 삭제한다.
            Mi3Log.d("예약 쪽지 삭제 : "+lMsgSerial);
            sendPacket(buildMsgRecvDelete("DCCMSG", lMsgSerial));
        }

        String lUserId = Mi3Shared.getUserId(mContext);
        Mi3StringList lTargetIdList = new Mi3StringList();
        lTargetIdList.addByComma(lTargetIdComma);

        Mi3Log.i("Talk", String.format("onTalkMsg Start ------------------"));
        Mi3Log.i("Talk", String.format("lRecvTime : %s", lRecvTime));
        Mi3Log.i("Talk", String.format("TargetIdComma : %s", lTargetIdComma));
        Mi3Log.i("Talk", String.format("SenderId : %s", lSenderId));
        Mi3Log.i("Talk", String.format("RoomKey : %s", lRoomKey));
        Mi3Log.i("Talk", String.format("ChatType : %s", lChatType));
        Mi3Log.i("Talk", String.format("onTalkMsg End ----------------------"));

        // Both invite-accept forms add the sender of the accept to the answered list used by
        // onProcessLogOff.
        if("SEND_OK_CHAT_MSG".equalsIgnoreCase(lChatType)) {
            String lSendOkId = lDataArray.getString(1);
            Mi3Data.get().getSendOkRecvList().add(lSendOkId);

            if (!mIsReserve) {
                mCnsClientListener.onRoomUserIn(lRoomKey, lSendOkId, "");
            }
        }
        else if("SEND_OK_CHAT_MSG1".equalsIgnoreCase(lChatType)) {
            String lSendOkId = lDataArray.getString(1);
            Mi3Data.get().getSendOkRecvList().add(lSendOkId);

            if (!mIsReserve) {
                mCnsClientListener.onRoomUserIn(lRoomKey, lSendOkId, "");
            }
        }
        else if("GUEST_USER_ADD".equalsIgnoreCase(lChatType)) {
            // An add of this user is ignored, and rooms without a local box are not updated.
            String lSendOkId = lDataArray.getString(1);
            if(lSendOkId.equalsIgnoreCase(lUserId))
                return;

            int lIsGroupChat = 0;
            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
            if (lMsgBox == null) {
                Mi3Log.e("Talk", "MsgBox not found. room_key : " + lRoomKey + " , send_ok_id : " + lSendOkId);
            }
            else
                lIsGroupChat = 1;

            Mi3StringList lRoomUserIdList = new Mi3StringList();
            if (lMsgBox != null) {
                lRoomUserIdList.addByComma(lMsgBox.getTargetId());
            }

            if(lIsGroupChat == 0)
                return;

            // A notice is stored only when the added user is new to the room.
            if(!lRoomUserIdList.isContainStr(lSendOkId)) {
                Mi3StringList lSendUserIdList = new Mi3StringList();

                lSendUserIdList.addByComma(lRoomUserIdList.toCommaStr());
                lSendUserIdList.addByComma(lSendOkId);
                lSendUserIdList.addByComma(lSenderId);
                lSendUserIdList.add(mUserId);

                String lNoticeText = String.format("'%s'님이 '%s'님을 초대했습니다.."
                        , Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lSenderId)
                        , Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lSendOkId) );

                Mi3Msg lNewMsg = new Mi3Msg();
                lNewMsg.setTransferType(3);
                lNewMsg.setNoticeType(2);

                lNewMsg.setFrom(lSenderId);
                lNewMsg.setTo(lSenderId);
                lNewMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);

                lNewMsg.setTime(lRecvTime);
                lNewMsg.setRoomKey(lRoomKey);
                lNewMsg.setRoomUserIdComma(lSendUserIdList.toCommaStr());
                lNewMsg.setMsgContent(lNoticeText);
                lNewMsg.setConfirm(1);
                lNewMsg.setFromWhere(1);

                lNewMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lNewMsg, 1, lIsGroupChat));
                lLastMsg.add(lNewMsg);

                onReserverTimer(lLastMsg);
            }

            if (!mIsReserve) {
                mCnsClientListener.onRoomUserIn(lRoomKey, lSendOkId, "");
            }
        }
        else if("ALL_USER_STATUS".equalsIgnoreCase(lChatType)) {
            Mi3Log.i("Talk", String.format("ServerTime : %s", lRecvTime));
            Mi3Log.i("Talk", String.format("0 : " + lDataArray.getString(0)));
            Mi3Log.i("Talk", String.format("1 : " + lDataArray.getString(1)));

            try {
                Mi3StringList lUserIdList = new Mi3StringList();
                Mi3StringList lFullIdList = new Mi3StringList();
                String lAllUserStatus = lDataArray.getString(1);
                String lChatInviter = lDataArray.getString(2);
                // Members are split by 0x0C and fields by 0x0B; split drops the empty piece after
                // the final separator, and fields 0 and 1 are read as id and status.
                String lAttendPerson = new String(new byte[] { 0x0c }, "EUC-KR");
                String[] lAllInfo = lAllUserStatus.split(lAttendPerson);
                String lAttendInfo = new String(new byte[] { 0x0b }, "EUC-KR");
                for (String lInfo : lAllInfo) {
                    Mi3Log.i("lAttendPerson : " + lInfo);
                    String[] lData = lInfo.split(lAttendInfo);
                    String lAttendId = lData[0];
                    String lAttendStatus = lData[1];
                    lUserIdList.add(lAttendId);
                    lFullIdList.addByComma(lAttendId);
                    Mi3Log.i(lAttendId + " " + lAttendStatus);
                }
                // The inviter is added and the sender removed, leaving the ids to name as invited.
                lFullIdList.addByComma(lChatInviter);
                lFullIdList.removeByComma(lSenderId);

                int lIsGroupChat = 0;
                Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
                if (lMsgBox == null) {
                    // Without a box, more than two members make it a group chat; with a box,
                    // isMsgBoxGroupChat decides.
                    if (lAllInfo.length > 2 ) {
                        lIsGroupChat = 1;
                    }
                }
                else {
                    lIsGroupChat = isMsgBoxGroupChat(lMsgBox, lUserIdList);
                }

                if(lIsGroupChat == 0)
                    return;

                // Users already in the room and this user are removed, so only newly invited ids
                // remain.
                if(lMsgBox != null) {
                    for(String lTargetId : lMsgBox.getTargetIdArray()) {
                        lFullIdList.removeByComma(lTargetId);
                    }
                    lFullIdList.removeByComma(lUserId);
                }

                if(lFullIdList.size() > 0) {
                    Mi3Msg lNewMsg = new Mi3Msg();
                    String lNoticeText = String.format("'%s'님이 '",
                        Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lSenderId));

                    // Builds "'S'님이 'a, b, c'님을 초대했습니다." by joining all ids but the last with ",
                    // ".
                    for(int i = 0; i < (lFullIdList.size()-1); i++) {
                        String lId = lFullIdList.get(i);
                        lNoticeText += String.format("%s, ", Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lId));
                    }

                    lNoticeText += String.format("%s'님을 초대했습니다.", Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lFullIdList.get(lFullIdList.size()-1)));

                    lNewMsg.setTransferType(3);
                    lNewMsg.setNoticeType(2);

                    lNewMsg.setFrom(lSenderId);
                    lNewMsg.setTo(lSenderId);
                    lNewMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);

                    lNewMsg.setTime(lRecvTime);
                    lNewMsg.setRoomKey(lRoomKey);
                    lNewMsg.setRoomUserIdComma(lUserIdList.toCommaStr());
                    lNewMsg.setMsgContent(lNoticeText);
                    lNewMsg.setConfirm(1);
                    lNewMsg.setFromWhere(1);

                    lNewMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lNewMsg, 1, lIsGroupChat));
                    lLastMsg.add(lNewMsg);

                    if (!mIsReserve) {
                        ArrayList<Mi3Msg> lMsgList = new ArrayList<Mi3Msg>();
                        lMsgList.add(lNewMsg);
                        mCnsClientListener.onMsgRecv(this, lMsgList);
                    }

                    onReserverTimer(lLastMsg);
                }

                // The listener gets the full member list even when no notice was created.
                mCnsClientListener.onRoomUserIn(lRoomKey, lUserIdList.toCommaStr(), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if("REQUEST_FILE".equalsIgnoreCase(lChatType)) {
            // Senders in the black list are ignored with no local change.
            for(Mi3BlackMember blackMember : Mi3Data.get().getDatabase().selectBlackListAll()) {
                if(lSenderId.equalsIgnoreCase(blackMember.getUserId())) {
                    Mi3Log.i("수신거부로 그룹채팅을 받지 않습니다. : "+lSenderId);
                    return;
                }
            }

            Mi3StringList lTargetIdList1 = new Mi3StringList();
            lTargetIdList1.add(lSenderId);
            lTargetIdList1.addByComma(lTargetIdComma);
            lTargetIdList1.add(mUserId);

            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
            int lIsGroupChat = isMsgBoxGroupChat(lMsgBox, lTargetIdList1);

            // With no box for the room key, an existing 1:1 box with the sender takes over this
            // room key.
            if(lMsgBox == null) {
                Mi3MsgBox lTempMsgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(lSenderId);
                if (lTempMsgBox != null) {
                    lTempMsgBox.setRoomKey(lRoomKey);
                    Mi3Data.get().getDatabase().updateMsgBoxRoomKeyByUId(lRoomKey, lTempMsgBox.getUId());
                    mCnsClientListener.onRoomKeyUpdate(lSenderId, lRoomKey);
                }
            }

            String lRequestRes = lDataArray.getRtfString(1);
            String lProgramDir=lDataArray.getRtfString(2);
            String lResData = lDataArray.getRtfString(3);

            // Only the file name after the last backslash is kept, so "C:\dir\a.jpg" becomes
            // "a.jpg".
            String[] fileNamePathArr = lRequestRes.split("\\\\");
            if(fileNamePathArr.length > 1) {
                lRequestRes = fileNamePathArr[fileNamePathArr.length-1];
            }

            Mi3StringList lResDataList = new Mi3StringList();
            lResDataList.addByToken(lResData, "\\|");

            // Attach content is "name|first|1|file|second", built from the two "|"-separated parts
            // of field 3.
            String lAttatchContent = String.format("%s|%s|1|file|%s", lRequestRes, lResDataList.get(0), lResDataList.get(1));
            String lAttatchType = Mi3File.getExtension(lRequestRes);
            int lAttatchTypeNo = 0;
            if (lAttatchType.equalsIgnoreCase("jpg") || lAttatchType.equalsIgnoreCase("jpeg") || lAttatchType.equalsIgnoreCase("png") || lAttatchType.equalsIgnoreCase("gif") || lAttatchType.equalsIgnoreCase("bmp")) {
                lAttatchTypeNo = 1;
            }
            else if(lAttatchType.equalsIgnoreCase("avi") || lAttatchType.equalsIgnoreCase("wmv") || lAttatchType.equalsIgnoreCase("mp4") || lAttatchType.equalsIgnoreCase("mkv")) {
                lAttatchTypeNo = 2;
            }
            else
                lAttatchTypeNo = 3;

            Mi3Msg lNewChatMsg = new Mi3Msg();
            lNewChatMsg.setSerial(lMsgSerial);
            lNewChatMsg.setTransferType(2);
            lNewChatMsg.setFrom(lSenderId);
            lNewChatMsg.setTo(mUserId);
            lNewChatMsg.setTime(lRecvTime);
            lNewChatMsg.addReadMan(lSenderId);

            lNewChatMsg.setAttatchType(lAttatchTypeNo);
            lNewChatMsg.setTransferState(0);
            Mi3Log.d("lAttatchStr = " + lAttatchContent);
            lNewChatMsg.setAttatchContent(lAttatchContent);
            lNewChatMsg.setConfirm(0);
            lNewChatMsg.setRoomKey(lRoomKey);
            lNewChatMsg.setRoomUserIdComma(lTargetIdList1.toCommaStr());
            lNewChatMsg.setMsgContent("사진");
            lNewChatMsg.setFromWhere(1);

            // A serial already stored is not saved or delivered again.
            if(Mi3Data.get().getDatabase().findMsgBySerial(lMsgSerial) == null) {
                lNewChatMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lNewChatMsg, 1, lIsGroupChat));
                lLastMsg.add(lNewChatMsg);
            }

            onReserverTimer(lLastMsg);

            if(!mIsReserve) {
                // A notification is posted only when the listener returns false.
                if(lLastMsg.size() > 0 && !mCnsClientListener.onMsgRecv(this, lLastMsg)) {
                    String lNotiMsgContent = lNewChatMsg.getMsgContent();
                    if(Mi3Noti.get().isSecretMsg(lNewChatMsg))
                        lNotiMsgContent = "비밀 메세지가 있습니다.";

                    Mi3Noti.get().createNotification(mContext, 0,
                            "comment", Mi3File.getUserProfile(mContext, lNewChatMsg.getTargetId()),
                            lNewChatMsg.getTargetId(), lNotiMsgContent,lNewChatMsg.getRoomKey());
                }
            }
            else
                addLastMsg(lLastMsg);
        }
        else if("ChatText".equalsIgnoreCase(lChatType)) {
            for(Mi3BlackMember blackMember : Mi3Data.get().getDatabase().selectBlackListAll()) {
                if(lSenderId.equalsIgnoreCase(blackMember.getUserId())) {
                    Mi3Log.i("수신거부로 그룹채팅을 받지 않습니다. : "+lSenderId);
                    return;
                }
            }

            String lContent = lDataArray.getRtfString(1);

            // Empty text is dropped.
            if(lContent != null && lContent.equals(""))
                return;

            // 끝의 개행과 공백 문자를 잘라낸다
            if(lContent.substring(lContent.length()-1, lContent.length()).equals("\n")){
                // When the text ends with "\n", all trailing characters up to and including space
                // are cut, so "hi \r\n" becomes "hi".
                int  l = lContent.length();

                char[] val = lContent.toCharArray();


                while ( (l > 0) && (val[l - 1] <= ' ') )
                    l--;

                lContent = lContent.substring(0, l);
            }


            Mi3StringList lTargetIdList1 = new Mi3StringList();
            lTargetIdList1.add(lSenderId);
            lTargetIdList1.addByComma(lTargetIdComma);
            lTargetIdList1.add(mUserId);

            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
            int lIsGroupChat = isMsgBoxGroupChat(lMsgBox, lTargetIdList1);

            if(lMsgBox == null) {
                Mi3MsgBox lTempMsgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(lSenderId);
                if (lTempMsgBox != null) {
                    lTempMsgBox.setRoomKey(lRoomKey);
                    Mi3Data.get().getDatabase().updateMsgBoxRoomKeyByUId(lRoomKey, lTempMsgBox.getUId());
                    mCnsClientListener.onRoomKeyUpdate(lSenderId, lRoomKey);
                }
            }

            Mi3Msg lNewChatMsg = new Mi3Msg();
            lNewChatMsg.setSerial(lMsgSerial);
			lNewChatMsg.setTransferType(2);
			lNewChatMsg.setFrom(lSenderId);
			lNewChatMsg.setTo(mUserId);
            lNewChatMsg.addReadMan(lSenderId);
			lNewChatMsg.setTime(lRecvTime);
			lNewChatMsg.setAttatchType(0);
            // Text that maps to a sticker resource is stored with attach type 4.
            if(Mi3EmoticonStickerHelper.getStickerRes(lContent) != 0) {
                lNewChatMsg.setAttatchType(4);
            }
            lNewChatMsg.setTransferState(2);
			lNewChatMsg.setAttatchContent("");
			lNewChatMsg.setMsgContent(lContent);
			lNewChatMsg.setNeedShake(0);
			lNewChatMsg.setRoomKey(lRoomKey);
			lNewChatMsg.setRoomUserIdComma(lTargetIdList1.toCommaStr());
			lNewChatMsg.setFromWhere(1);

            if(Mi3Data.get().getDatabase().findMsgBySerial(lMsgSerial) == null) {
                lNewChatMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lNewChatMsg, 1, lIsGroupChat));
                lLastMsg.add(lNewChatMsg);
            }

            onReserverTimer(lLastMsg);

            if(!mIsReserve)
			{
				if(lLastMsg.size() > 0 && !mCnsClientListener.onMsgRecv(this, lLastMsg)) {
                    String lNotiMsgContent = lNewChatMsg.getMsgContent();
                    if(Mi3Noti.get().isSecretMsg(lNewChatMsg))
                        lNotiMsgContent = "비밀 메세지가 있습니다.";

                    Mi3Noti.get().createNotification(mContext, 0,
                            "comment", Mi3File.getUserProfile(mContext, lNewChatMsg.getTargetId()),
                            lNewChatMsg.getTargetId(), lNotiMsgContent,lNewChatMsg.getRoomKey());
				}
			}
			else
            {
				addLastMsg(lLastMsg);
            }
        }
        else if("ConnectClose".equalsIgnoreCase(lChatType)) {
            // Field 1 is the id that left the room.
            String lCloseId = lDataArray.getRtfString(1);
            Mi3Log.d("data1 = " + lCloseId);

            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
            if(lMsgBox == null) {
                Mi3Log.e("MsgBox not found. room_key : " + lRoomKey + " , close_id : " + lCloseId);
                return;
            }

            // When this user's own id leaves, the room and its messages are deleted locally.
            if(lCloseId.equalsIgnoreCase(mUserId)) {
                Mi3Log.e("ConnectClose 중복 로그인한 아이디가 퇴장해서 방 삭제한다.");

                Mi3Data.get().getDatabase().deleteMsgByMsgBoxUId(lMsgBox.getUId());
                Mi3Data.get().getDatabase().deleteMsgBoxByUId(lMsgBox.getUId());

                mCnsClientListener.onRoomMultiSelfOut(lRoomKey);

                return;
            }

            // A 1:1 box with a single target and no group flag is left unchanged.
            if(lMsgBox.getTargetSize() == 1 && !lMsgBox.getTargetId().startsWith("#") && !lMsgBox.getTargetId().contains(",") && lMsgBox.getGroupChat() == 0) {
                Mi3Log.d("Close 1:1");
                return;
            }

            Mi3StringList lUserIdList = new Mi3StringList();
            lUserIdList.addByComma(lMsgBox.getTargetId());
            lUserIdList.removeByComma(lCloseId);

            Mi3Data.get().getDatabase().updateMsgBoxTargetIdByUId(lUserIdList.toCommaStr(), lMsgBox.getUId());

            String lNoticeText = String.format("'%s'님이 퇴장했습니다.", Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lSenderId));

            // Group status is recomputed from the remaining targets; a room that is no longer a
            // group gets talk chat 0 and no notice.
            int lIsGroupChat = isMsgBoxGroupChat(lMsgBox, lUserIdList);
            if(lIsGroupChat == 0 && lMsgBox != null) {
                lMsgBox.setTalkChat(0);
                Mi3Data.get().getDatabase().updateMsgBoxTalkChat(lMsgBox.getUId(), 0);
            }

            if(lIsGroupChat == 0) {
                Mi3Log.d("omgggggggggggggggg2222");
                return;
            }

            Mi3Msg lNewMsg = new Mi3Msg();
            lNewMsg.setTransferType(3);
            lNewMsg.setNoticeType(1);

            lNewMsg.setFrom(lSenderId);
            lNewMsg.setTo(mUserId);
            lNewMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);

            lNewMsg.setTime(lRecvTime);
            lNewMsg.setRoomKey(lRoomKey);
            lNewMsg.setRoomUserIdComma(lUserIdList.toCommaStr());
            lNewMsg.setMsgContent(lNoticeText);
            lNewMsg.setConfirm(1);
            lNewMsg.setFromWhere(1);

            Mi3Data.applyNewMsgToDatabase(mUserId, lNewMsg, 1, lIsGroupChat);
            lLastMsg.add(lNewMsg);

            onReserverTimer(lLastMsg);

            // The box is read again so the listener gets the updated targets.
            lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByUId(lMsgBox.getUId());

            if(!mIsReserve)
                mCnsClientListener.onRoomUserOut(lMsgBox.getRoomKey(), lMsgBox.getTargetId(), "");
            else
            {
                // During a batch the room-out waits in mLastRoomOut for deliverReserved.
                if (mLastRoomOut != null)
                    mLastRoomOut.add(new RoomoutData(lMsgBox.getRoomKey(), lMsgBox.getTargetId()));
            }
        }
        else if("MSGREFUSAL".equalsIgnoreCase(lChatType)) {
        }
        else if("Typing".equalsIgnoreCase(lChatType)) {
        }
        else if("NoTyping".equalsIgnoreCase(lChatType)) {
        }
        else if("DELETE_CHATTEXT".equalsIgnoreCase(lChatType)) {
        }
        else if("SecurityMode_ON".equalsIgnoreCase(lChatType)) {
        }
        else if("SecurityMode_OFF".equalsIgnoreCase(lChatType)) {
        }
        else if("SHAKE_FORM".equalsIgnoreCase(lChatType)) {
            for(Mi3BlackMember blackMember : Mi3Data.get().getDatabase().selectBlackListAll()) {
                if(lSenderId.equalsIgnoreCase(blackMember.getUserId())) {
                    Mi3Log.i("수신거부로 그룹채팅을 받지 않습니다. : "+lSenderId);
                    return;
                }
            }

            // The shake is stored as a system notice of notice type 3 from the sender.
            String lNoticeText = String.format("'%s'님이 대화창을 흔들었습니다.", Mi3Data.getDisplayUserNameIdOrCallNameId(mContext, lSenderId));

            Mi3StringList lTargetIdList1 = new Mi3StringList();
            lTargetIdList1.add(lSenderId);
            lTargetIdList1.addByComma(lTargetIdComma);
            lTargetIdList1.add(mUserId);

            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
            int lIsGroupChat = isMsgBoxGroupChat(lMsgBox, lTargetIdList1);

            if(lMsgBox == null) {
                Mi3MsgBox lTempMsgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(lSenderId);
                if (lTempMsgBox != null) {
                    lTempMsgBox.setRoomKey(lRoomKey);
                    Mi3Data.get().getDatabase().updateMsgBoxRoomKeyByUId(lRoomKey, lTempMsgBox.getUId());
                    mCnsClientListener.onRoomKeyUpdate(lSenderId, lRoomKey);
                }
            }

            Mi3Msg lNewMsg = new Mi3Msg();
            lNewMsg.setTransferType(3);
            lNewMsg.setNoticeType(3);

            lNewMsg.setFrom(lSenderId);
            lNewMsg.setTo(lSenderId);
            lNewMsg.setSerial(Mi3Util.getCurrentTime("yyyyMMddHHmmssSSS") + "." + mUserId);

            lNewMsg.setTime(lRecvTime);
            lNewMsg.setRoomKey(lRoomKey);
            lNewMsg.setRoomUserIdComma(lTargetIdList1.toCommaStr());
            lNewMsg.setMsgContent(lNoticeText);
            lNewMsg.setConfirm(1);
            lNewMsg.setFromWhere(1);

            lNewMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lNewMsg, 1, lIsGroupChat));
            lLastMsg.add(lNewMsg);

            onReserverTimer(lLastMsg);

            if(!mIsReserve)
            {
                if(lLastMsg.size() > 0 && !mCnsClientListener.onMsgRecv(this, lLastMsg)) {
                        String lNotiMsgContent = lNewMsg.getMsgContent();
                        if(Mi3Noti.get().isSecretMsg(lNewMsg))
                            lNotiMsgContent = "비밀 메세지가 있습니다.";

                        Mi3Noti.get().createNotification(mContext, 0,
                                "comment", Mi3File.getUserProfile(mContext, lNewMsg.getTargetId()),
                                lNewMsg.getTargetId(), lNotiMsgContent,lNewMsg.getRoomKey());
                }

                // Outside a batch the listener also gets a shake event for the room.
                mCnsClientListener.onTalkShake(lRoomKey, lSenderId);
            }
            else
                addLastMsg(lLastMsg);
        }
        else if("RECEIVE_MSG_RETURN".equalsIgnoreCase(lChatType)) {
            // Marks every message from the first serial to the last as read by the sender.
            String lFromMsgId = lDataArray.getString(1);
            String lToMsgId = lDataArray.getString(2);

            ArrayList<Mi3Msg> lFromMsgList = Mi3Data.get().getDatabase().findMsgsBySerial(lFromMsgId);
            ArrayList<Mi3Msg> lToMsgList = Mi3Data.get().getDatabase().findMsgsBySerial(lToMsgId);

            // An exact serial miss falls back to a prefix search for the start and a suffix search
            // for the end; if either stays empty, nothing changes.
            if(lFromMsgList == null || lFromMsgList.size() == 0) {
                lFromMsgList = Mi3Data.get().getDatabase().findMsgsBySerialByStart(lFromMsgId);
                if(lFromMsgList == null || lFromMsgList.size() == 0)
                    return;
            }
            if(lToMsgList == null || lToMsgList.size() == 0) {
                lToMsgList = Mi3Data.get().getDatabase().findMsgsBySerialByEnd(lToMsgId);
                if(lToMsgList == null || lToMsgList.size() == 0)
                    return;


            }

            // The range is taken inside the box of the first start message, from its UId to the
            // UId of the last end message.
            ArrayList<Mi3Msg> lRecvMsgList = Mi3Data.get().getDatabase().selectMsgFromToByUId(lFromMsgList.get(0).getMsgBoxUId(), lFromMsgList.get(0).getUId(), lToMsgList.get(lToMsgList.size()-1).getUId());
            for(Mi3Msg msg : lRecvMsgList) {
                Mi3StringList readList = new Mi3StringList();
                readList.addByComma(msg.getReadMan());
                readList.addByComma(lSenderId);
                msg.addReadMan(readList.toCommaStr());
                Mi3Data.get().getDatabase().updateMsgReadManByUId(msg.getUId(), readList.toCommaStr());
            }

            // Outside a batch with results, the listener gets the last serial and the list;
            // otherwise the list goes to the read batch, which ignores it when no batch is open.
            if(!mIsReserve && lRecvMsgList.size() != 0) {
                //UI처리를 위한 리스너 이벤트
                mCnsClientListener.onMsgRead(lRecvMsgList.get(lRecvMsgList.size()-1).getSerial(), lSenderId);
                mCnsClientListener.onMsgRead2(lRecvMsgList);
            }
            else {
                addLastReadMsg(lRecvMsgList);
            }
        }
        else if("POSITION".equalsIgnoreCase(lChatType)) {
            String lLatitude = lDataArray.getRtfString(1);
            String lLongitude = lDataArray.getRtfString(2);
            // Stored location is "latitude:longitude".
            String lLoc = String.format("%s:%s", lLatitude, lLongitude);

            Mi3StringList lTargetIdList1 = new Mi3StringList();
            lTargetIdList1.add(lSenderId);
            lTargetIdList1.addByComma(lTargetIdComma);
            lTargetIdList1.add(mUserId);
            Mi3MsgBox lMsgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(lRoomKey);
            int lIsGroupChat = isMsgBoxGroupChat(lMsgBox, lTargetIdList1);

            if(lMsgBox == null) {
                Mi3MsgBox lTempMsgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayIdAndNoGroupChat(lSenderId);
                if (lTempMsgBox != null) {
                    lTempMsgBox.setRoomKey(lRoomKey);
                    Mi3Data.get().getDatabase().updateMsgBoxRoomKeyByUId(lRoomKey, lTempMsgBox.getUId());
                    mCnsClientListener.onRoomKeyUpdate(lSenderId, lRoomKey);
                }
            }

            Mi3Msg lNewChatMsg = new Mi3Msg();
            lNewChatMsg.setSerial(lMsgSerial);
            lNewChatMsg.setTransferType(2);
            lNewChatMsg.setFrom(lSenderId);
            lNewChatMsg.setTo(mUserId);
            lNewChatMsg.addReadMan(lSenderId);
            lNewChatMsg.setTime(lRecvTime);
            lNewChatMsg.setAttatchType(5);
            lNewChatMsg.setTransferState(2);
            lNewChatMsg.setAttatchContent("");
            lNewChatMsg.setMsgContent("위치");
            lNewChatMsg.setNeedShake(0);
            lNewChatMsg.setRoomKey(lRoomKey);
            lNewChatMsg.setRoomUserIdComma(lTargetIdList1.toCommaStr());
            lNewChatMsg.setFromWhere(1);
            lNewChatMsg.setLoc(lLoc);

            // A serial that is already stored is neither saved nor queued.
            if(Mi3Data.get().getDatabase().findMsgBySerial(lMsgSerial) == null) {
                lNewChatMsg.setUId(Mi3Data.applyNewMsgToDatabase(mUserId, lNewChatMsg, 1, lIsGroupChat));
                lLastMsg.add(lNewChatMsg);
            }

            onReserverTimer(lLastMsg);

            if(!mIsReserve)
            {
                // In this branch the notification is posted after the listener call whatever it
                // returns.
                if(lLastMsg.size() > 0) {
                    mCnsClientListener.onMsgRecv(this, lLastMsg);

                        String lNotiMsgContent = lNewChatMsg.getMsgContent();
                        if(Mi3Noti.get().isSecretMsg(lNewChatMsg))
                            lNotiMsgContent = "비밀 메세지가 있습니다.";

                        Mi3Noti.get().createNotification(mContext, 0,
                                "comment", Mi3File.getUserProfile(mContext, lNewChatMsg.getTargetId()),
                                lNewChatMsg.getTargetId(), lNotiMsgContent,lNewChatMsg.getRoomKey());
                }
            }
            else
                addLastMsg(lLastMsg);
        }
    }

  /**
   * Marks a sent chat message as transfer state 5 and stores its server time as "20B A".
   */
  private void onTalkMsgSendConfirm(Mi3Protocol packet) {
    final String serial = packet.strings(0);
    final String date = packet.strings(1);

    // 메시지 전송 상태 업데이트
    Mi3Data.get().getDatabase().updateTransferStateBySerial(serial, 5);

    // 메시지 시간 업데이트
    if (date != null && !date.equalsIgnoreCase("")) {
      String[] date_array = date.split(" ");
      String dateVal = "20" + date_array[1] + " " + date_array[0];
      Mi3Data.get().getDatabase().updateMsgTimeBySerial(dateVal, serial);
    }

    // During a batch the confirmation is saved but the listener is not told.
    if (!mIsReserve)
      mCnsClientListener.onSendMsgConfirm(serial);
  }

  /**
   * 디버깅용 메시지함 정보 출력
   * @param roomKey
   */
  public void printMsgBoxInfo(String roomKey) {
    // Only logs the room's targets.
    Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByRoomKey(roomKey);
    if (msgBox == null) {
      Mi3Log.e("MsgBox not found. room_key : " + roomKey);
      return;
    }

    Mi3Log.e("MsgBox target_id : " + msgBox.getTargetId());
    Mi3Log.e("MsgBox room_key : " + roomKey);
  }

  /**
   * Deletes the push token and then tells the listener; the socket is not closed here.
   */
  private void onLogoutResult(Mi3Protocol packet) {
    Mi3Log.d("onLogoutResult");

    onDeleteTarget();

    mCnsClientListener.onLogoutResult();

  }

  /**
   * Asks the push server to remove this user's device token without waiting for a result.
   */
  private void onDeleteTarget() {

    try {

      MisoRequestModel  model = new MisoRequestModel();
      model.setDEBUG(false);
      model.addParameter("appId", "YOUR_PUSH_APP_ID");
      model.addParameter("userKey", Mi3Shared.getUserId(mContext));
      model.addParameter("deviceToken", Mi3Shared.getDeviceToken(mContext));
      model.addParameter("os", "android");

      //현재 적용된 appId 에 대한 userId 로 deviceToken 삭제
      MisoHttpClient.INSTANCE.requestDeleteToken(model, null);


    } catch (JSONException e) {
      e.printStackTrace();
    }
  }



  /**
   * Type "0" deletes every message in the box found by display id, type "1" deletes one message by
   * serial, and any other type is only logged. After either, a box with no messages left is
   * deleted.
   */
  private void onWithdrawOneMsg(Mi3Protocol packet) {
    packet.strings(0);
    final String displayId = packet.strings(1);
    final String type = packet.strings(2);
    final String serial = packet.strings(3);

    if (type.equalsIgnoreCase("0")) { // 일반 회수

      final Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayId(displayId);
      if (msgBox != null) {
        Mi3Data.get().getDatabase().deleteMsgByMsgBoxUId(msgBox.getUId());

        // A box with no remaining messages is deleted.
        ArrayList<Mi3Msg> msgs = Mi3Data.get().getDatabase().selectMsgOffset(msgBox.getUId(), 0, 2);
        if (msgs.size() <= 0)
          Mi3Data.get().getDatabase().deleteMsgBoxByUId(msgBox.getUId());

        Mi3Log.d("일번");
        mCnsClientListener.onWithdraw(-1);
      }
    } else if (type.equalsIgnoreCase("1")) { // 유일한 메시지 회수
      int msgBoxUId = -1;

      // The serial is tried as a shared serial first, then as a 1:1 serial; the listener call
      // differs for each.
      if (serial != null && serial.length()> 0) {
        Mi3Msg msg = Mi3Data.get().getDatabase().findMsgByPublicSerial(serial);

        boolean isPublic = true;

        if (msg == null) { // 1:1
          msg = Mi3Data.get().getDatabase().findMsgBySerial(serial);
          isPublic = false;
        }

        if (msg != null) {
          if (isPublic) {
            Mi3Data.get().getDatabase().deleteMsgByPublicSerial(serial);
            mCnsClientListener.onWithdraw_Public(serial);
          } else {
            Mi3Data.get().getDatabase().deleteMsgByMsgUId(msg.getUId());
            mCnsClientListener.onWithdraw(msg.getUId());
          }
          msgBoxUId = msg.getMsgBoxUId();
        }
      }

      if (msgBoxUId > -1) {
        ArrayList<Mi3Msg> msgs = Mi3Data.get().getDatabase().selectMsgOffset(msgBoxUId, 0, 2);
        if (msgs.size() <= 0)
          Mi3Data.get().getDatabase().deleteMsgBoxByUId(msgBoxUId);
      }

    } else {
      Mi3Log.e("onWithdrawOneMsg : Invliad Type : " + type);
    }
  }

  /**
   * For each id in the comma list, the box with that display id loses all its messages and is
   * deleted when empty; the listener gets -1 once per id.
   */
  private void onWithdrawReserveByIds(Mi3Protocol packet) {
    final String targetIds = packet.strings(0);
    Mi3Log.w("onWithdrawReserveByIds [친구 회원 탈퇴] (" + targetIds + ")");
    Mi3StringList targetIdList = new Mi3StringList();
    targetIdList.addByComma(targetIds);

    for (String targetId : targetIdList) {
      final Mi3MsgBox msgBox = Mi3Data.get().getDatabase().findMsgBoxByDisplayId(targetId);
      if (msgBox != null) {
        Mi3Data.get().getDatabase().deleteMsgByMsgBoxUId(msgBox.getUId());
        ArrayList<Mi3Msg> msgs = Mi3Data.get().getDatabase().selectMsgOffset(msgBox.getUId(), 0, 2);
        if (msgs.size() <= 0)
          Mi3Data.get().getDatabase().deleteMsgBoxByUId(msgBox.getUId());
      }
      mCnsClientListener.onWithdraw(-1); // 리스트 전부 업데이트
    }
  }

  /**
   * Withdraws each serial as shared or 1:1 like onWithdrawOneMsg.
   */
  private void onWithdrawReserveBySerials(Mi3Protocol packet) {
    Mi3Log.w("onWithdrawReserveBySerials [쪽지 회수 (3일간 유지)]");

    final String serials = packet.strings(0);

    Mi3StringList serialList = new Mi3StringList();
    serialList.addByComma(serials);

    // Keeps only the box of the last found serial, so only that box is checked and deleted when
    // empty.
    int msgBoxUId = -1;

    for (String serial : serialList) {
      Mi3Log.d("회수하는 쪽지의 시리얼키 : " + serial);

      Mi3Msg msg = Mi3Data.get().getDatabase().findMsgByPublicSerial(serial);
      boolean isPublic = true;
      if (msg == null) { // 1:1
        msg = Mi3Data.get().getDatabase().findMsgBySerial(serial);
        isPublic = false;
      }

      if (msg != null) {
        if (isPublic) {
          Mi3Data.get().getDatabase().deleteMsgByPublicSerial(serial);
          mCnsClientListener.onWithdraw_Public(serial);
        } else {
          Mi3Data.get().getDatabase().deleteMsgByMsgUId(msg.getUId());
          mCnsClientListener.onWithdraw(msg.getUId());
        }

        msgBoxUId = msg.getMsgBoxUId();
      }
    }

    if (msgBoxUId > -1) {
      ArrayList<Mi3Msg> msgs = Mi3Data.get().getDatabase().selectMsgOffset(msgBoxUId, 0, 2);
      if (msgs.size() <= 0)
        Mi3Data.get().getDatabase().deleteMsgBoxByUId(msgBoxUId);
    }
  }

  /**
   * STX starts a new list, DATA adds one server, and ETX replaces the stored server table, saves
   * the primary id from the ETX packet and tells the listener.
   */
  private void onRecvCnsListSwitchCountry(Mi3Protocol packet) {
    final String type = packet.strings(0);

    if (type.equalsIgnoreCase("STX")) {
      if (mCnsInfoList != null) {
        mCnsInfoList.clear();
      }
      mCnsInfoList = new ArrayList<Mi3CnsInfo>();
    } else if (type.equalsIgnoreCase("DATA")) {
      final String cnsid = packet.strings(1);
      final String host = packet.strings(2);
      final String port = packet.strings(3);
      final String group_key = packet.strings(4);
      final String country = packet.strings(5);

      Mi3Log.i("JAP_SERVER", String.format("[DATA] cnsid:%s, host:%s, port:%s, group_key:%s, country:%s", cnsid, host, port, group_key, country));

      Mi3CnsInfo cnsInfo = new Mi3CnsInfo(cnsid, host, port, group_key, country);
      mCnsInfoList.add(cnsInfo);

    } else if (type.equalsIgnoreCase("ETX")) {
      Mi3Log.i("JAP_SERVER", "onRecvCnsListSwitchCountry " + type);

      Mi3Data.get().getDatabase().deleteAllCns();

      for (Mi3CnsInfo cnsInfo : mCnsInfoList) {
        Mi3Data.get().getDatabase().insertCns(cnsInfo.getCnsId(), cnsInfo.getHost(), cnsInfo.getPort(), cnsInfo.getGroupKey(), cnsInfo.getCountry());
      }

      // The ETX packet carries the primary server in fields 1 to 5, the same layout as DATA.
      final String cnsid = packet.strings(1);
      final String host = packet.strings(2);
      final String port = packet.strings(3);
      final String group_key = packet.strings(4);
      final String country = packet.strings(5);

      Mi3Log.i("JAP_SERVER", String.format("[ETX] cnsid:%s, host:%s, port:%s, group_key:%s, country:%s", cnsid, host, port, group_key, country));

      Mi3CnsInfo cnsInfo = new Mi3CnsInfo(cnsid, host, port, group_key, country);

      Mi3Shared.setPrimaryCnsId(mContext, cnsInfo.getCnsId());

      mCnsClientListener.onCnsSwitch(cnsInfo);

    }
  }

  /**
   * ADD inserts ids not already stored, DEL removes ids, and ALL replaces the whole local list
   * with the given ids.
   */
  private void onBlackListResult(Mi3Protocol packet) {
    final String type = packet.strings(0);
    final String userIds = packet.strings(1);

    Mi3StringList clist = new Mi3StringList();
    clist.addByComma(userIds);

    if ("ADD".equalsIgnoreCase(type)) { // 추가
      Mi3Log.w("onBlackListResult [블랙리스트 등록 성공]");

      for (String targetId : clist) {
        if (Mi3Data.get().getDatabase().findBlackListByUserId(targetId) == null) {
          Mi3Data.get().getDatabase().insertBlackList(targetId);
        }
      }
      mCnsClientListener.onBlackListAddResult(userIds);
    } else if ("DEL".equalsIgnoreCase(type)) { // 삭제
      Mi3Log.w("onBlackListResult [블랙리스트 삭제 성공]");
      for (String targetId : clist) {
        Mi3Data.get().getDatabase().deleteBlackList(targetId);
      }
      mCnsClientListener.onBlackListDelResult(userIds);
    } else if ("ALL".equalsIgnoreCase(type)) { // 리스트
      Mi3Log.w("onBlackListResult [블랙리스트 수신 완료]");
      // ALL clears the table first, so an empty list leaves it empty.
      Mi3Data.get().getDatabase().deleteBlackListAll();
      for (String userId : clist) {
        Mi3Data.get().getDatabase().insertBlackList(userId);
      }
      mCnsClientListener.onBlackListRecvResult(userIds);
    } else {
      Mi3Log.e("onBlackListResult - Invalid type : " + type);
    }

  }

  /**
   * Same ADD/DEL/ALL handling for users who blocked this user, but ADD inserts without a duplicate
   * check.
   */
  private void onBlockedListRecv(Mi3Protocol packet) {
    Mi3Log.w("onBlockedListRecv [날 블랙리스트로 등록한 사용자 수신 완료]");
    final String type = packet.strings(0);
    final String userIds = packet.strings(1);

    Mi3StringList clist = new Mi3StringList();
    clist.addByComma(userIds);

    if ("ADD".equalsIgnoreCase(type)) {// 추가
      for (String userId : clist) {
        Mi3Data.get().getDatabase().insertBlockedList(userId);
      }
      mCnsClientListener.onBlockedListAdd(userIds);
    } else if ("DEL".equalsIgnoreCase(type)) {// 삭제
      for (String userId : clist) {
        Mi3Data.get().getDatabase().deleteBlockedList(userId);
      }
      mCnsClientListener.onBlockedListDel(userIds);
    } else if ("ALL".equalsIgnoreCase(type)) {// 리스트
      Mi3Data.get().getDatabase().deleteBlockedListAll();
      for (String userId : clist) {
        Mi3Data.get().getDatabase().insertBlockedList(userId);
      }
      mCnsClientListener.onBlockedListRecv(userIds);
    } else {
      Mi3Log.e("onBlockedListRecv - Invalid type : " + type);
    }
  }

  /**
   * STX clears the alert list, DATA checks and stores one entry, ETX only logs, and ADD/DEL/MOD
   * store one entry and tell the listener.
   */
  private void onRoomAlert(Mi3Protocol packet) {
    final String type = packet.strings(0);

    if ("STX".equalsIgnoreCase(type)) {
      Mi3Log.w("onRoomAlert [방 알림 정보 시작]");
      MI3AlertList.getAlertList().clearRoomAlert();
    }
    else if ("DATA".equalsIgnoreCase(type)) {
      String aType = packet.strings(1);
      String aAlert = packet.strings(3);
      String aTargetId = "";
      String aRoomKey = "";
      if ("1".equalsIgnoreCase(aType)) {
        aTargetId = packet.strings(2);
      }
      else if ("0".equalsIgnoreCase(aType)) {
        aRoomKey = packet.strings(2);
      }
      // Type "0" makes field 2 a room key and type "1" a target id.
      String chatData = packet.strings(2);

      // An entry the local list does not know is removed on the server with the matching delete
      // request, and nothing is stored.
      boolean exist = MI3AlertList.getAlertList().equalsData(aType,chatData );
      if(!exist){
        // 로컬에 없는 알림 정보는 서버에서 삭제 요청
        if(aType.equals("0")){
          Mi3Log.d("Delete ChatList RoomKey ="+chatData);
          Mi3CnsClient.get(42).sendPacket(Mi3CnsClient.get(43).buildRoomAlertDelByRoomKey(chatData));
        }
        else if(aType.equals("1")){
          Mi3Log.d("Delete ChatList TargetID ="+chatData);
          Mi3CnsClient.get(44).sendPacket(Mi3CnsClient.get(45).buildRoomAlertDelByTargetId(chatData));
        }
        return;
      }
      // "1" or any unparsable value removes the local entry; any other number stores it.
      if(1==(Mi3String.toIntDef(aAlert,1))){
        MI3AlertList.getAlertList().deleteRoomAlert(aType,aRoomKey,aTargetId);
      }
      else{
        Mi3RoomAlert _alert = new Mi3RoomAlert();
        _alert.setType(aType);
        _alert.setTargetId(aTargetId);
        _alert.setRoomKey(aRoomKey);
        _alert.setAlert(aAlert);
        MI3AlertList.getAlertList().insertRoomAlert(_alert);
      }
    }
    else if ("ETX".equalsIgnoreCase(type)) {
      Mi3Log.w("onRoomAlert [방 알림 정보 끝]");
    }
    else if("ADD".equalsIgnoreCase(type) ||
        "DEL".equalsIgnoreCase(type) ||
        "MOD".equalsIgnoreCase(type)){
      String aType = packet.strings(1);
      String aAlert = packet.strings(3);
      String aTargetId = "";
      String aRoomKey = "";
      if ("1".equalsIgnoreCase(aType)) {
        aTargetId = packet.strings(2);
      }
      else if ("0".equalsIgnoreCase(aType)) {
        aRoomKey = packet.strings(2);
      }

      Mi3Log.e("tag", type+"lType:"+aType+",lTargetId:"+aTargetId+",lRoomKey:"+aRoomKey+",lAlert:"+aAlert);

      if(1==(Mi3String.toIntDef(aAlert,1))){
        MI3AlertList.getAlertList().deleteRoomAlert(aType,aRoomKey,aTargetId);
      }
      else{
        Mi3RoomAlert _alert = new Mi3RoomAlert();
        _alert.setType(aType);
        _alert.setTargetId(aTargetId);
        _alert.setRoomKey(aRoomKey);
        _alert.setAlert(aAlert);
        MI3AlertList.getAlertList().insertRoomAlert(_alert);
      }

      // Only "1" is reported as on.
      boolean isOn = "1".equalsIgnoreCase(aAlert);
      mCnsClientListener.onRoomAlert(aRoomKey,aTargetId,isOn);
    }
  }

  /**
   * Stores the four alert flags in shared preferences before telling the listener.
   */
  private void onAlertConfig(Mi3Protocol packet) {
    Mi3Log.w("onAlertConfig [단말기 알림 상태 수신 완료]");
    final String alertPreview = packet.strings(0);
    final String alertVibrate = packet.strings(1);
    final String alertSound = packet.strings(2);
    final String alertEnable = packet.strings(3);

    boolean preview = Mi3String.strToBoolean(alertPreview);
    boolean vibrate = Mi3String.strToBoolean(alertVibrate);
    boolean sound = Mi3String.strToBoolean(alertSound);
    boolean enable = Mi3String.strToBoolean(alertEnable);

    Mi3Shared.setAlertPreview(mContext, preview);
    Mi3Shared.setAlertVibrate(mContext, vibrate);
    Mi3Shared.setAlertSound(mContext, sound);
    Mi3Shared.setAlertEnable(mContext, enable);

    mCnsClientListener.onAlertConfig(preview, vibrate, sound, enable);
  }

  /**
   * STX starts or clears the list, DATA adds one ad, and ETX replaces stored ads of types 0, 2, 3
   * and 4.
   */
  private void onAdRecv(Mi3Protocol packet) {
    final String type = packet.strings(0);
    Mi3Log.w("onAdRecv DATA [로그인 팝업 광고] : " + type);

    if ("STX".equalsIgnoreCase(type)) {
      if (mAdInfoList == null)
        mAdInfoList = new ArrayList<Mi3AdInfo>();
      else
        mAdInfoList.clear();
    }
    else if ("DATA".equalsIgnoreCase(type)) {
      Mi3Log.w("onAdRecv DATA [로그인 팝업 광고 데이터]");
      final String ad_url = packet.strings(1);
      final String ad_type = packet.strings(2);
      final String target_url = packet.strings(3);
      final String number = packet.strings(4);

      Mi3Log.w("광고 : adUrl : " + ad_url
          + "adType : " + ad_type
          + "target : " + target_url);

      Mi3AdInfo ad = new Mi3AdInfo();
      // Non-numeric number or type fields throw here and the ad is lost.
      ad.setNumber(Integer.parseInt(number));
      ad.setAdType(Integer.parseInt(ad_type));
      ad.setAdUrl(ad_url);
      ad.setTargetUrl(target_url);
      ad.setNew(1);
      mAdInfoList.add(ad);

    }
    else if ("ETX".equalsIgnoreCase(type)) {
      // 기존 광고 삭제 후 새로 받은 광고 저장
      Mi3Data.get().getDatabase().deleteAdInfoByAdType(0);
      Mi3Data.get().getDatabase().deleteAdInfoByAdType(2);
      Mi3Data.get().getDatabase().deleteAdInfoByAdType(3);
      Mi3Data.get().getDatabase().deleteAdInfoByAdType(4);

      // Types 2, 3 and 4 are stored as received and type 1 is not stored; type 1 rows already
      // stored are not deleted.
      for (Mi3AdInfo ad : mAdInfoList) {
        Mi3Log.d("[광고] count info type : "+ad.getAdType());
        //광고 item 로컬 db에 저장
        if(ad.getAdType() == 2){
          Mi3Data.get().getDatabase().insertAdInfo(ad);
        } else  if (ad.getAdType() == 0) { // 번호가 더 큰 광고만 유지
          // Type 0 rows were deleted above, so among this batch's type 0 ads the highest number
          // wins: numbers 3 then 5 keep 5, and 5 then 3 also keep 5.
          Mi3AdInfo cAd = Mi3Data.get().getDatabase().findAdInfoByAdType(0);
          if (cAd == null) {
            Mi3Data.get().getDatabase().insertAdInfo(ad);
          } else {
            if(cAd.getNumber() < ad.getNumber()){
              Mi3Data.get().getDatabase().deleteAdInfoByUId(cAd.getUId());
              Mi3Data.get().getDatabase().insertAdInfo(ad);
            }
          }
        } else if (ad.getAdType()==1) {
          // 저장하지 않음
        } else if (ad.getAdType() == 4) {
          Mi3Data.get().getDatabase().insertAdInfo(ad);
        } else if (ad.getAdType() == 3) {
          Mi3Data.get().getDatabase().insertAdInfo(ad);
        }
      }

      mCnsClientListener.onAdRecvComplete();
    }
  }

  /**
   * Sends 77-21 with "8"; the reply goes to onRoboGroupNameList, which only logs it.
   */
  public boolean requestRoboGroupNamaList() {
    if (mTcpClient == null) {
      Mi3Log.e("requestRoboList Null");
      return false;
    }

    Mi3Log.d("requestRoboGroupNamaList");
    Mi3Protocol packet = new Mi3Protocol((byte) 77,
        (byte) 21);
    packet.add("8");
    sendPacket(packet);

    return true;
  }

  /**
   * Sends 77-23 with "8" and the group key.
   */
  public boolean requestRoboGroupKeyList(String groupKey) {
    if (mTcpClient == null) {
      Mi3Log.e("requestRoboList Null");
      return false;
    }

    Mi3Log.d("requestRoboGroupKeyList");
    Mi3Protocol packet = new Mi3Protocol((byte) 77,
        (byte) 23);
    packet.add("8");
    packet.add(groupKey);
    sendPacket(packet);

    return true;
  }

  /**
   * Sends 77-25 with "8"; the reply is parsed by onRoboList.
   */
  public boolean requestRoboList() {
    Mi3Log.w("requestRoboList [로봇 데이터 요청]");
    if (mTcpClient == null) {
      Mi3Log.e("requestRoboList Null");
      return false;
    }

    Mi3Protocol packet = new Mi3Protocol((byte) 77,
        (byte) 25);
    packet.add("8");
    sendPacket(packet);

    return true;
  }

    // 로봇 리스트 수신: STX로 시작, DATA마다 로봇 하나, ETX로 끝
    private void onRoboList(Mi3Protocol protocol) {

        // STX stores the message date in field 1, DATA adds one entry and ETX only logs.
        if (protocol.strings(0).equals("STX")) {// 프로토콜 0
            Mi3Log.w("onRoboList [로봇 정보 수신 시작]");
            Mi3RoboBuffer.getRobo().setRoboMsgDate(protocol.strings(1));// 프로토콜 1
        } else if (protocol.strings(0).equals("DATA")) {// 프로토콜 0
            Mi3RoboMember lRobo = new Mi3RoboMember();
            lRobo.setRoboBankID(protocol.strings(1));
            lRobo.setRoboBankName(protocol.strings(2));
            lRobo.setRoboID(protocol.strings(3));
            lRobo.setRoboName(protocol.strings(4));
            lRobo.setBeginURL(protocol.strings(5));
            lRobo.setApplyURL(protocol.strings(6));
            lRobo.setExplantionImagePath(protocol.strings(7));
            lRobo.setProfileImagePath(protocol.strings(8));
            lRobo.setProfileSubText(protocol.strings(9));
            Date tmpdate;
            // An unparsable time is stored as 0.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",Locale.KOREA);
            try {
                tmpdate = format.parse(protocol.strings(10));
                lRobo.setUpdateTime(tmpdate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                lRobo.setUpdateTime(0L);
            }

            Mi3RoboBuffer.getRobo().insertRobo(lRobo);
        } else if (protocol.strings(0).equals("ETX")) {// 프로토콜 0
            Mi3Log.w("onRoboList [로봇 정보 수신 완료]");
        }
    }

    /**
     * Only logs each string field.
     */
    private void onRoboGroupNameList(Mi3Protocol protocol) {

        Mi3Log.d("onRoboGroupNameList");
        for (int i = 0; i < protocol.stringArray().size(); i++) {
            Mi3Log.e("robo" + i + ":" + protocol.strings(i));

        }

    }

    /**
     * Only logs each string field.
     */
    private void onRoboGroupList(Mi3Protocol protocol) {
        Mi3Log.d("onRoboGroupList");
        for (int i = 0; i < protocol.stringArray().size(); i++) {
            Mi3Log.e("robo" + i + ":" + protocol.strings(i));

        }
    }

    private void on5120(Mi3Protocol packet) {

    }

    private void on4340(Mi3Protocol packet) {
    }

    /**
     * Single consumer of mRecvPacketQueue. Packets run one at a time in arrival order, so handlers
     * never run concurrently with each other.
     */
    private class PacketWorkerThread extends Thread {
        private boolean mTerminate = false;

        PacketWorkerThread() {
            mTerminate = false;
        }

        /**
         * Only sets the flag; the loop checks it before taking the next packet, so the current
         * packet finishes.
         */
        void terminate() {
            mTerminate = true;
        }

        ;

        ArrayList<Mi3Protocol> lLosePacket = new ArrayList<Mi3Protocol>();

        /**
         * Polls the queue and sleeps 200 ms when it is empty. An exception in one handler is
         * logged and the loop continues with the next packet.
         */
        public void run() {
            Mi3Protocol packet;

            try {
                while (mTerminate == false) {
                    if( lLosePacket.size() > 0 && lLosePacket.get(0) != null ) {
                        packet = lLosePacket.get(0);
                    } else {
                        // The queue object is the same lock onRead holds while adding.
                        synchronized (mRecvPacketQueue) {
                            packet = mRecvPacketQueue.poll();
                        }
                    }

                    if (packet == null) {
                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            processPacket(packet);
                        } catch( Exception e ) {
                            Mi3Log.d("패킷 해석하다가 죽엇읍니다. ( 아마 서브스레드에서 UI건들면서 죽는현상이 제일 많음)");
                            e.printStackTrace();
                        }
                    }
                }

                Mi3Log.e("PacketWorker", "PacketWorkerThread is terminated.");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
