/*
 * Keeps one TCP connection to a stored host and port and reports connects, incoming data and
 * disconnects to a TcpClientListener. Each connect runs in a SocketConnect task. Its result, and
 * every read or write failure, is posted to SocketHandler, so state changes and most listener
 * calls happen on the thread whose Looper existed when the client was built. mSocketStatus gates
 * these steps: a connect starts only from a disconnected state, and a connect result that arrives
 * while no connect is pending is dropped. Failures retry the connect, up to five attempts in a
 * row.
 */
package net.renvidor.android.Control.network.socket;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.renvidor.android.util.Mi3Log;

public class TcpClient {
	public static final int CLIENT_TYPE_NONBLOCKING = 0;
	public static final int CLIENT_TYPE_BLOCKING = 1;
	private String mAddr;
	private int mPort;
	private TcpClientListener mTcpClientListener = null;
	/**
	 * Only CLIENT_TYPE_NONBLOCKING starts a SocketRead thread in onConnected; any other value
	 * leaves reading to the caller through readData.
	 */
	private int mClientType = CLIENT_TYPE_NONBLOCKING;
	private DataInputStream mInput = null;
	private DataOutputStream mOutput = null;
	private Socket mSocket = null;
	private SocketRead mReadThread = null;
	/**
	 * Size of the SocketRead chunk buffer; 8192 unless the three-argument constructor sets it.
	 */
	private int mBuffSize = 0;	
	/**
	 * Set by setClientDisconnect and cleared by each new connect; while it is set, read and write
	 * failures are not reported, so a deliberate close does not trigger a reconnect.
	 */
	private boolean mCloseManual = false;
	/**
	 * A single thread runs all writes in the order sendData queued them.
	 */
	private final ExecutorService mSendExecutor = Executors.newSingleThreadExecutor();
	private SocketHandler mSocketHandler = new SocketHandler();
	private SocketConnect mSocketConnet = null;
	/**
	 * Attempts since the last success or disconnect; setSocketConnect raises it and
	 * connectAndRetry stops at 5.
	 */
	int mRetryCount = 0;
	private final int SOCKET_CONNECTED =  1000;//성공적인 커넥션
	private final int SOCKET_CONNECT_ERROR = 1001;//연결 에러
	private final int SOCKET_READ = 2000;//데이터 읽음
	private final int SOCKET_READ_ERROR  = 2001;//데이터 읽기 에러
	private final int SOCKET_WIRTE_ERROR = 3001; //데이터 쓰기 에러
	
	private enum SOCKET_STATUS{
		SOCKET_CONNECTIONG,//소켓연결중
		SOCKET_CONNECTED,//소켓연결됨
		SOCKET_DISCONNECTING,//소켓연결해제중
		SOCKET_DISCONNECTED//소켓연결해제
	};
	private SOCKET_STATUS mSocketStatus = SOCKET_STATUS.SOCKET_DISCONNECTED;
	
	public TcpClient(TcpClientListener aTcpClientListener) {
		setListener(aTcpClientListener);
		mClientType = CLIENT_TYPE_NONBLOCKING;
		mBuffSize = 8192;
	}
	
	public TcpClient(TcpClientListener aTcpClientListener, int aClientType) {
		setListener(aTcpClientListener);
		mClientType = aClientType;
		mBuffSize = 8192;
	}
	
	public TcpClient(TcpClientListener aTcpClientListener, int aBuf, int aClientType) {
		setListener(aTcpClientListener);
		mClientType = aClientType;
		mBuffSize = aBuf;
	}
	
	protected void setListener(TcpClientListener aTcpClientListener) {
		mTcpClientListener = aTcpClientListener;
	}
	
	/**
	 * After setClientConnect the count is 1, and each failed attempt raises it. When the fifth
	 * attempt fails, the check 5 < 5 is false and the client disconnects, so there are five
	 * attempts in total.
	 */
	public void connectAndRetry(){
		Mi3Log.e("RE CONNECTION....:" + mRetryCount);
		if(mRetryCount < 5)
			setSocketConnect(mAddr, mPort);
		else
			setClientDisconnect();
	}
	
	public void setClientConnect(String aAddr, int aPort){
		mAddr = aAddr;
		mPort = aPort;
		setSocketConnect(aAddr, aPort);
	}
	
	/**
	 * Does nothing while a connect is pending or open, so that connection is not restarted; the
	 * return value is true either way.
	 */
	private boolean setSocketConnect(final String aAddr, final int aPort){
		if(mSocketStatus == SOCKET_STATUS.SOCKET_DISCONNECTED || mSocketStatus == SOCKET_STATUS.SOCKET_DISCONNECTING){
			mCloseManual = false;
			try{
				// Drops any leftover socket and streams before the new attempt.
				setSocketClose();
				mSocketStatus = SOCKET_STATUS.SOCKET_CONNECTIONG;
				mRetryCount++;
				if(mSocketConnet != null)
					mSocketConnet = null;
				
				// The task reads mAddr and mPort, so it connects to the address last given to
				// setClientConnect rather than to the arguments.
				Thread mConnectThread = new Thread(new Runnable() {
					@Override
					public void run() {
						mSocketConnet = new SocketConnect();
						mSocketConnet.execute(new InetSocketAddress(mAddr, mPort));	
					}
				});
				mConnectThread.start();
				
			}catch(Exception e){
				mSocketStatus = SOCKET_STATUS.SOCKET_DISCONNECTED;
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * Marks the close as manual before the socket is closed, so the reader's exception on the
	 * closed stream is not reported as a read error and does not restart the connect.
	 */
	public boolean setClientDisconnect() {	
		Mi3Log.i("TcpClient Disconnect..." + this.toString());
		// The DISCONNECTING status, followed by DISCONNECTED in setSocketClose, makes
		// SocketHandler discard a connect result that arrives later.
		mSocketStatus = SOCKET_STATUS.SOCKET_DISCONNECTING;
		mCloseManual = true;
		mRetryCount = 0;
		if(mSocket == null){
			Mi3Log.i("TcpClient Disconnect... return because socket is null");
		}
		
		if(mReadThread != null){
			mReadThread.mThreadLoop = false;
			mReadThread = null;
			Mi3Log.i("TcpClient ReadThread.mThreadLoop == null");
		}
		setSocketClose();
		onDisconnect();
		return true;
	}
	
	/**
	 * Moves the status to DISCONNECTED only when a listener is set.
	 */
	private void onDisconnect() {//리스너에 전송
		if (mTcpClientListener != null) {
			mSocketStatus = SOCKET_STATUS.SOCKET_DISCONNECTED;
			mTcpClientListener.onDisconnect(TcpClient.this);
		}
	}
	
	/**
	 * Runs on the handler thread once a socket has been adopted.
	 */
	private void onConnected() {
		try {
			mSocketStatus = SOCKET_STATUS.SOCKET_CONNECTED;
			mRetryCount = 0;
			// Disables Nagle's algorithm so small writes go out at once.
			mSocket.setTcpNoDelay(true);
			if(mOutput != null)
				mOutput = null;
			mOutput = new DataOutputStream(mSocket.getOutputStream());
			
			if(mInput != null)
				mInput = null;
			mInput = new DataInputStream(mSocket.getInputStream());

		} catch (UnknownHostException e) {
			Mi3Log.i("TcpClient " + e.toString());
			e.printStackTrace();
			mTcpClientListener.onDisconnect(TcpClient.this);
		} catch (IOException e) {
			Mi3Log.i("TcpClient " + e.toString());
			e.printStackTrace();
			mTcpClientListener.onDisconnect(TcpClient.this);
		}

		// If stream setup failed, the socket is closed, and neither the reader nor onConnect runs.
		if(mSocket == null || mOutput == null || mInput == null){
			setSocketClose();
			return;
		}

		if (mClientType == CLIENT_TYPE_NONBLOCKING) {
			// Stops any reader left from an earlier connection before starting one on the new
			// streams.
			if (mReadThread != null) {
				mReadThread.mThreadLoop = false;
				mReadThread = null;
			}
			mReadThread = new SocketRead();
			mReadThread.setPriority(Thread.MAX_PRIORITY);
			mReadThread.start();
		}


		mTcpClientListener.onConnect(TcpClient.this);
	}

	/**
	 * The finally block clears every reference and sets DISCONNECTED even when a close throws.
	 */
	private void setSocketClose() {
		
		try {
			if(mInput != null)
				mInput.close();
			if(mOutput != null)
				mOutput.close();	
			if(mSocket != null)
				mSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			mSocket = null;
			mInput = null;
			mOutput = null;
			mSocketConnet = null;
			mSocketStatus = SOCKET_STATUS.SOCKET_DISCONNECTED;
		}
	}

	private void setSocketRead(byte[] aBytes) {
		if (mTcpClientListener != null) {
			mTcpClientListener.onRead(TcpClient.this, aBytes);
		}
	}

	private void closeQuietly(Socket aSocket) {
		try {
			if (aSocket != null)
				aSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isConnected() {
		if (mSocket == null)
			return false;
		else
			return mSocket.isConnected();
	}
		
	public int sendData(byte[] aBytes) {
		return sendData(aBytes, 0, aBytes.length);
	}
	/**
	 * Returns -1 and starts a retry when there is no connected socket. Otherwise the write is queued
	 * to a single send thread, so the return value only means the data was handed off.
	 */
	public int sendData(final byte[] aBytes, final int aOffset, final int aLength) {
		if(mSocket == null){
			Mi3Log.e("sendData-mSocket is null");
			connectAndRetry();
			return -1;
		}
		// When the socket is missing or unconnected, the data is not queued; only a reconnect is
		// started.
		if(isConnected() == false) {
			Mi3Log.e("sendData-isConnected == false");
			connectAndRetry();				
			return -1;
		}else{			
			// The Thread object only serves as a Runnable for the executor and is never started
			// itself. It writes to the socket's own stream rather than mOutput.
			Thread m_SendThread = new Thread(new Runnable() {			
				@Override
				public void run() {
					try {
						mSocket.getOutputStream().write(aBytes, aOffset, aLength);
						mSocket.getOutputStream().flush();
					} catch (Exception e) {
						e.printStackTrace();
						// A failure during a manual close is expected, so it is not reported.
						if(mCloseManual == false)
						{
							mSocketHandler.sendEmptyMessage(SOCKET_WIRTE_ERROR);
						}
					}
				}
			});
			mSendExecutor.execute(m_SendThread);
			// The length is returned before the write runs; a later failure arrives as
			// SOCKET_WIRTE_ERROR.
			return aLength;
		}
	}

	/**
	 * Makes one read of up to aDataLength bytes and copies them into aOutputStream. It returns the
	 * count, -1 at end of stream, or 0 when the read or the copy throws, including on the
	 * 50-second read timeout.
	 */
	public int readData(OutputStream aOutputStream, int aDataLength) {
		byte[] mBytes = new byte[aDataLength];
		int recvByte = 0;
		try {
			recvByte = mInput.read(mBytes, 0, aDataLength);
			if (recvByte > 0)
				aOutputStream.write(mBytes, 0, recvByte);
		} catch (Exception e) {
			return 0;
		}

		if (-1 == recvByte) {
			return -1;
		} else {
			return recvByte;
		}
	}
	
	/**
	 * Makes one read of up to aDataLength bytes and returns a little-endian buffer sized to the
	 * bytes received, positioned at 0. For example, 12 bytes read for a 64-byte request give
	 * capacity and limit 12. It returns null on timeout, on error or at end of stream.
	 */
	public ByteBuffer readData(int aDataLength){
		byte[] mBytes = new byte[aDataLength];
		int recvByte;
		try {
			recvByte = mInput.read(mBytes);
		} catch (SocketTimeoutException e) {
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
	    }
		
		if(-1 == recvByte)
			return null;
		
		ByteBuffer mByteBuffer = ByteBuffer.allocate(recvByte);
		mByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		mByteBuffer.put(mBytes, 0, recvByte);
		mByteBuffer.position(0);
		
		return mByteBuffer;
	}

	public class SocketConnect extends AsyncTask<SocketAddress, Void, Socket> {
		@Override
		protected Socket doInBackground(SocketAddress... params) {
			Socket mSocket = null;
			try {
				mSocket = new Socket();
				// A read blocks at most 50 s, and the connect itself at most 40 s, before failing
				// with an exception.
				mSocket.setSoTimeout(50000);
				mSocket.connect(params[0], 40000);
			} catch (IOException e) {
				e.printStackTrace();
				closeQuietly(mSocket);
				return null;
			} catch (Exception e){
				e.printStackTrace();
				closeQuietly(mSocket);
				return null;
			}
			return mSocket;
		}

		@Override
		protected void onPostExecute(Socket result) {
			super.onPostExecute(result);

			if (mSocketHandler != null) {
				Message mSocketMessage = mSocketHandler.obtainMessage();
				if(result == null)
					mSocketMessage.what = SOCKET_CONNECT_ERROR;
				else
					mSocketMessage.what = SOCKET_CONNECTED;
				mSocketMessage.obj = result;			
				mSocketHandler.sendMessage(mSocketMessage);
			}
		}
	}
	
	class SocketHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SOCKET_CONNECTED:
				// A socket that arrives after a disconnect, or while no connect is pending, is
				// closed instead of adopted.
				if(mSocketStatus != SOCKET_STATUS.SOCKET_CONNECTIONG){
					closeQuietly((Socket) msg.obj);
					break;
				}
				mSocket = (Socket) msg.obj;
				onConnected();
				break;
			case SOCKET_CONNECT_ERROR:
				if(mSocketStatus != SOCKET_STATUS.SOCKET_CONNECTIONG) break;
				// The status must leave CONNECTING here, since setSocketConnect does nothing in
				// that state.
				mSocketStatus = SOCKET_STATUS.SOCKET_DISCONNECTED;
				connectAndRetry();
				break;
			case SOCKET_READ:
				// The listener's onRead runs here, on the handler's thread, not on the reader
				// thread.
				setSocketRead((byte[]) msg.obj);
				break;
			case SOCKET_READ_ERROR:
				if(mSocketStatus != SOCKET_STATUS.SOCKET_CONNECTIONG){
					onDisconnect();
					connectAndRetry();
				}
				break;
			case SOCKET_WIRTE_ERROR:
				if(mCloseManual == false && mSocketStatus != SOCKET_STATUS.SOCKET_CONNECTIONG){
					// Leaving CONNECTED is required for connectAndRetry to start a new connect.
					mSocketStatus = SOCKET_STATUS.SOCKET_DISCONNECTED;
					onDisconnect();
					connectAndRetry();
				}
			}
		}
	}
	
	public class SocketRead extends Thread {
		// Volatile, and set only by its creation and by a disconnect, so a disconnect that comes before
		// the thread runs still ends it; otherwise the loop spins on the closed stream.
		volatile boolean mThreadLoop = true;
		@Override
		public void run() {
			int mRead = 0;
			byte[] mTempBuffer = new byte[mBuffSize];
			while (mThreadLoop) {
				try {					
					mRead = mInput.read(mTempBuffer);
					if (mRead > 0) {
						// Copies only the bytes read, so a 100-byte read yields a 100-byte array
						// and the listener never sees stale buffer contents.
						ByteBuffer mByteBuffer = ByteBuffer.allocate(mRead);
						mByteBuffer.put(mTempBuffer, 0, mRead);
						readSocketSendMessage(SOCKET_READ, mByteBuffer.array());
					} else if (mRead < 0) {
						// The server closed the connection: a read error like any other.
						throw new IOException("connection closed by the server");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// During a manual close the exception is swallowed, and the loop ends once it
					// sees mThreadLoop false.
					if(mCloseManual == false)
					{
						readSocketSendMessage(SOCKET_READ_ERROR, null);
						return;
					}
				}				
			}
			Mi3Log.i(" TcpClient SocketRead End" + this.toString());
		}

		private void readSocketSendMessage(int aWhat, Object aObj) {
			if (mSocketHandler != null) {				
				Message mSocketMessage = mSocketHandler.obtainMessage();
				mSocketMessage.what = aWhat;
				if (aObj != null)
					mSocketMessage.obj = aObj;
				mSocketHandler.sendMessage(mSocketMessage);
			}
		}
	}
}
