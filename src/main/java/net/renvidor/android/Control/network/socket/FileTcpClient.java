/*
 * Wraps one TCP socket whose connect is bounded by a helper thread, then reports to a listener.
 * After connect configures the socket and calls onConnect, a non-blocking client starts a
 * ReadThread that hands each received chunk to onRead; a blocking client instead pulls data with
 * readData. disconnect asks that thread to stop, waits briefly, closes the streams and calls
 * onDisconnect. mSocket, mInput and mOutput are shared with the reader thread and nulled by close.
 */
package net.renvidor.android.Control.network.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.renvidor.android.util.Mi3Log;

public class FileTcpClient
{
	
	/**
	 * Read timeout in milliseconds, applied at connect, so setTimeOut only affects later connects.
	 */
	private final int SOCK_TIME_OUT=20000;

	private int mSocketTimeOut=SOCK_TIME_OUT;
	/**
	 * Milliseconds SocketConn waits for a connection before failing.
	 */
	private final int CONNECT_INTERVAL = 4000;
	private final int CONNECT_RETRY_COUNT = 4;
	
	private FileTcpClientListener mFileTcpClientListener = null;
	public static final int CLIENT_TYPE_NONBLOCKING = 0;
	public static final int CLIENT_TYPE_BLOCKING = 1;
	/**
	 * Non-blocking starts a ReadThread on connect; blocking leaves reading to the caller via
	 * readData.
	 */
	private int mClientType = CLIENT_TYPE_NONBLOCKING;
	
	private DataInputStream mInput = null;
	private DataOutputStream mOutput = null;
	private Socket mSocket = null;
	private ReadThread mReadThread = null;
	/**
	 * Size of the reader's buffer, and so the most bytes a single onRead can carry.
	 */
	private int mBuffSize = 0;
	/**
	 * Set when disconnect stops waiting for the reader, so a later read failure neither closes
	 * again nor sends a second onDisconnect.
	 */
	private boolean mCloseManual = false;

	public FileTcpClient(FileTcpClientListener listener)
	{
		this.setListener(listener);
		this.mClientType = CLIENT_TYPE_NONBLOCKING;
		this.mBuffSize = 8192;
	}
	
	public FileTcpClient(FileTcpClientListener listener, int type)
	{
		this.setListener(listener);
		this.mClientType = type;
		this.mBuffSize = 8192;
	}
	
	public FileTcpClient(FileTcpClientListener listener, int buffSize, int type)
	{
		this.setListener(listener);
		this.mClientType = type;
		this.mBuffSize = buffSize;
	}
	
	public void setTimeOut(int timeout){
		mSocketTimeOut=timeout;
	}
	
	protected void setListener(FileTcpClientListener listener)
	{
		this.mFileTcpClientListener = listener;
	}

	/**
	 * Tries up to 4 times, sleeping 1 s after every failure, the last included. That is at most
	 * about 4 × (4 s + 1 s) before returning false.
	 */
	public boolean connectAndRetry(String serverIp, int serverPort)
	{
		boolean result = false;
		for(int i = 0; i < CONNECT_RETRY_COUNT; i++)
		{
			if(true == connect(serverIp, serverPort)) {
				return true;
			} else {
				try{
					Thread.sleep(1000);
				} catch(Exception e) {
					//DO NOTHING
				}
			}
		}
		return result;
	}
	
	public boolean connectAndRetry_One(String serverIp, int serverPort)
	{
		if(true == connect(serverIp, serverPort)) {
			return true;
		}else{
			return false;
		}
	}
	
	private boolean connect(String serverIp, int serverPort)
	{
		InetAddress addr = null;
		mCloseManual = false;
		
		Mi3Log.i("FileTcpClient Connecting... " + serverIp + " , " + serverPort + " :: ");
		
		try 
		{
			addr = InetAddress.getByName(serverIp);
			// A connect timeout surfaces as UnknownHostException, so it is handled like an
			// unresolvable host.
			SocketConn conn = new SocketConn(addr, serverPort, CONNECT_INTERVAL);
			mSocket = conn.mSocket;
			mSocket.setTcpNoDelay(true);
			mSocket.setSoTimeout(mSocketTimeOut);
			mOutput = new DataOutputStream(mSocket.getOutputStream());
			mInput = new DataInputStream(mSocket.getInputStream());
		}
		catch (UnknownHostException ex) 
		{
			Mi3Log.d("UnknownHostException!!");
			ex.printStackTrace();
			return false;
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace();
			return false;
		}

		if(mSocket == null || mOutput == null) {
			return false;
		}
		
		// onConnect fires before the reader starts, so the listener sees it before any onRead.
		this.mFileTcpClientListener.onConnect(this);
		if(this.mClientType == CLIENT_TYPE_NONBLOCKING){
			this.mReadThread = new ReadThread(this);
			this.mReadThread.setName("TcpThread : " + this.mReadThread.getId());
			this.mReadThread.start();
		}
		return true;
	}
	
	private void sleep(long ms){
		try{ 
			Thread.sleep(ms);
		}catch(Exception e){}
	}
	
	/**
	 * Returns false without notifying when no socket is open.
	 */
	public boolean disconnect()
	{
		int waitcnt = 0;

		Mi3Log.i("TcpClient Disconnect...");
		if(this.mSocket == null){
			Mi3Log.i("TcpClient Disconnect... return because socket is null");
			return false;
		}

		if(this.mReadThread != null){
			this.mReadThread.mThreadLoop = false;
		}

		// Polls every 100 ms and gives up once waitcnt passes 10, after about 1.2 s. A reader
		// blocked in read only checks mThreadLoop after the read returns or times out.
		while(this.mReadThread != null && !this.mReadThread.mTerminated){
			sleep(100);
			if(waitcnt > 10){
				Mi3Log.i("TcpClient Disconnect waiting too enough");
				mCloseManual = true;
				mReadThread = null;
				break;
			}
			waitcnt++;
		}

		this.close();
		
		this.mFileTcpClientListener.onDisconnect(this);

		Mi3Log.i("TcpClient Disconnect Finish");

		return true;
	}

	/**
	 * The finally block nulls all three fields even if a close throws.
	 */
	public void close()
	{
		try{
			if(mSocket != null){ 
				mSocket.close();
			}
			if(mInput != null) 
				mInput.close();
			if(mOutput != null) 
				mOutput.close();
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace();
		}
		catch (NullPointerException npex)
		{
			npex.printStackTrace();
		}
		finally
		{
			mSocket = null;
			mInput = null;
			mOutput = null;
		}
	}
	
	public boolean isConnected()
	{
		if(this.mSocket == null){
			return false;
		}else{
			return this.mSocket.isConnected();
		}
	}

	public int sendData(byte[] packet)
	{
		return sendData(packet, 0, packet.length);
	}

	/**
	 * Returns -1 when there is no socket or the write throws, otherwise length. A disconnected
	 * socket is only logged.
	 */
	public int sendData(byte[] packet, int offset, int length)
	{
		if(mSocket == null){
			Mi3Log.e("sendData-mSocket is null");
			return -1;
		}

		if(mSocket.isConnected() == false){
			Mi3Log.e("sendData-isConnected == false");
		}
		
		try{
			mOutput.write(packet, offset, length);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		
		return length;
	}
	
	/**
	 * Performs one read of up to length bytes. It returns -1 at end of stream, 0 on any exception
	 * including a timeout, otherwise the count copied to out.
	 */
	public int readData(OutputStream out, int length){
		int readBytes = 0;
		byte[] tmp = new byte[length];
		try{
			readBytes = mInput.read(tmp, 0, length);
			if(-1 == readBytes){
				return -1;
			}
			out.write(tmp, 0, readBytes);
		}catch(Exception e){
			return 0;
		}
		if(-1 == readBytes){
			return -1;
		}
		return readBytes;
	}
	
	/**
	 * Returns null on timeout, error or end of stream. Otherwise the buffer is little-endian,
	 * sized exactly to the bytes read, at position 0.
	 */
	public ByteBuffer readData(int length){
		int readBytes = 0;
		byte[] tmp = new byte[length];
		try{
			readBytes = mInput.read(tmp);
		}catch(SocketTimeoutException e){
			return null;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		if(-1 == readBytes){
			return null;
		}
		ByteBuffer buf = ByteBuffer.allocate(readBytes);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(tmp, 0, readBytes);
		buf.position(0);
		return buf;
	}
	
	/**
	 * Socket timeouts just retry. Any other error or end of stream closes and notifies unless
	 * mCloseManual is set.
	 */
	class ReadThread extends Thread
	{
		private FileTcpClient mTcpSocket = null;

		boolean mThreadLoop = true;
		boolean mTerminated = false;
		
		ReadThread(FileTcpClient aSocket) 
		{ 
			mTcpSocket = aSocket;
		}

		public void run()
		{
			mThreadLoop = true;
			mTerminated = false;
			
			byte[] tempBuffer = new byte[mBuffSize];

			while (mThreadLoop)
			{
				int readBytes = -1;
				try 
				{
					readBytes = mInput.read(tempBuffer);
				}
				catch (SocketTimeoutException se)
				{
					Mi3Log.i(getId() + " Thread Waiting For Socket Event ..." + mThreadLoop);
					se.printStackTrace();
					continue;
				}
				catch (Exception e)
				{
					if(!mCloseManual)
					{
						Mi3Log.i(getId() + " TcpClient Thread Exception " + e.toString());
						mTcpSocket.close();
						mFileTcpClientListener.onDisconnect(mTcpSocket);
					}
					break;
				}
				
				try 
				{
					if(-1 != readBytes){
						// A fresh copy is used because tempBuffer is reused; its position is left
						// at readBytes, not flipped.
						ByteBuffer buf = ByteBuffer.allocate(readBytes);
						buf.put(tempBuffer, 0, readBytes);
						mFileTcpClientListener.onRead(mTcpSocket, buf);
					}
					else
					{
						if(!mCloseManual){
							Mi3Log.e(getId() + " TcpClient Thread ByteRead = -1");
							mTcpSocket.close();
							mFileTcpClientListener.onDisconnect(mTcpSocket);
						}
						break;
					}
				}
				catch(Exception e){
					// Exceptions from onRead are logged and reading continues.
					Mi3Log.e(e.toString());
					continue;
				}
			}
			
			Mi3Log.i(getId() + " TcpClient Thread End 1");
			// disconnect polls this flag to know the loop has ended.
			mTerminated = true;
		}
	}

	/**
	 * Connects on a daemon thread while the constructor waits up to timeOut ms. If no socket
	 * arrived, it marks the timeout and throws UnknownHostException. Locking on this lets either
	 * the constructor see the socket or run see the timeout and close the late socket.
	 */
	public class SocketConn implements Runnable
	{
		private Socket mSocket = null;
		private boolean mIsTimeOut = false;
		private InetAddress mAddr;
		private int mPort=0;
		
		
		public SocketConn(InetAddress addr, int port, int timeOut) throws UnknownHostException
		{
			this.mAddr = addr;
			this.mPort=port;
			Thread monThread = new Thread(this);
			monThread.setDaemon(true);
			monThread.start();
			try {
				monThread.join(timeOut);
            } catch (InterruptedException e) {
	            Mi3Log.e("SocketConn: "+e.getLocalizedMessage());
	            monThread.interrupt();
			}
			synchronized(this){
				if(mSocket==null){
					mIsTimeOut = true;
					throw new UnknownHostException();
				}
			}
		}

		public void run()
		{
				Socket s = null;
				try{
					s = new Socket(mAddr, mPort);
				}catch(IOException ex){
					ex.printStackTrace();
				}

			synchronized(this){
			mSocket = s;
			if(mIsTimeOut){
				try{
					if(null!=mSocket){
						mSocket.close();
					}					
				}catch(Exception e){
					e.printStackTrace();
				}
				mSocket=null;
			}
			}
		}
	}
}
