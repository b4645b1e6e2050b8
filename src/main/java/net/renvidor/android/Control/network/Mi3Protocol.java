package net.renvidor.android.Control.network;

import java.nio.charset.Charset;
import java.util.ArrayList;

import net.renvidor.android.Control.network.client.Mi3ResponseHandler;
import net.renvidor.android.Control.network.util.BytesArray;

/**
 * One CNS/MNS packet, and the parser that cuts packets out of a received byte stream.
 *
 * Frame layout (integers little-endian):
 * <pre>
 * offset size
 * 0      2    magic 'M' '3'
 * 2      1    PTH
 * 3      1    PTL
 * 4      2    field count n (unsigned)
 * 6      4    body length = sum over the n fields of (4 + field length)
 * 10     ...  n times { 4 bytes field length ; field bytes }
 * </pre>
 * Fields are raw bytes; strings are EUC-KR. The response type (PTHResp/PTLResp) is kept on the
 * sending side only and is not sent. A nested BytesArray is one field (see arrayToBytes).
 */
public class Mi3Protocol {

	public static final Charset CHARSET = Charset.forName("EUC-KR");
	private static final int HEADER_SIZE = 10;
	private static final int MAX_BODY = 16 * 1024 * 1024;

	private byte mPTH;
	private byte mPTL;
	private byte mPTHResp;
	private byte mPTLResp;
	private ArrayList<byte[]> mFields = new ArrayList<byte[]>();

	// Receive buffer: the bytes from mStart to mEnd are not parsed yet.
	private byte[] mBuffer;
	private int mStart;
	private int mEnd;

	public Mi3ResponseHandler mResponseHandler;

	public Mi3Protocol() {
	}

	public Mi3Protocol(byte pth, byte ptl) {
		mPTH = pth;
		mPTL = ptl;
	}

	public Mi3Protocol(byte pth, byte ptl, byte pthResp, byte ptlResp) {
		this(pth, ptl);
		mPTHResp = pthResp;
		mPTLResp = ptlResp;
	}

	/** A copy of the packet that src holds now, with its own field list; the receive buffer is not copied. */
	public Mi3Protocol(Mi3Protocol src) {
		this(src.mPTH, src.mPTL, src.mPTHResp, src.mPTLResp);
		mFields.addAll(src.mFields);
	}

	public byte PTH() {
		return mPTH;
	}

	public byte PTL() {
		return mPTL;
	}

	public byte PTHResp() {
		return mPTHResp;
	}

	public byte PTLResp() {
		return mPTLResp;
	}

	/** Adds a string field; null is sent as an empty field. */
	public void add(String s) {
		mFields.add(s == null ? new byte[0] : s.getBytes(CHARSET));
	}

	/** Adds a raw field; null is sent as an empty field. */
	public void add(byte[] b) {
		mFields.add(b == null ? new byte[0] : b);
	}

	/** Field i as a string, "" when there is no field i. */
	public String strings(int i) {
		if (i < 0 || i >= mFields.size()) {
			return "";
		}
		return new String(mFields.get(i), CHARSET);
	}

	public ArrayList<String> stringArray() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < mFields.size(); i++) {
			list.add(strings(i));
		}
		return list;
	}

	public ArrayList<byte[]> array() {
		return mFields;
	}

	/** The whole frame as it goes on the wire. */
	public byte[] combine() {
		int body = 0;
		for (byte[] f : mFields) {
			body += 4 + f.length;
		}
		byte[] out = new byte[HEADER_SIZE + body];
		out[0] = 'M';
		out[1] = '3';
		out[2] = mPTH;
		out[3] = mPTL;
		putInt(out, 4, mFields.size(), 2);
		putInt(out, 6, body, 4);
		int pos = HEADER_SIZE;
		for (byte[] f : mFields) {
			putInt(out, pos, f.length, 4);
			System.arraycopy(f, 0, out, pos + 4, f.length);
			pos += 4 + f.length;
		}
		return out;
	}

	/** Appends received bytes; frames may arrive split or several at once. */
	public void insert(byte[] data) {
		if (data == null || data.length == 0) {
			return;
		}
		if (mBuffer == null) {
			mBuffer = new byte[Math.max(8192, data.length)];
		}
		if (mEnd + data.length > mBuffer.length) {
			int len = mEnd - mStart;
			byte[] buf = mBuffer;
			if (len + data.length > buf.length) {
				buf = new byte[Math.max(buf.length * 2, len + data.length)];
			}
			System.arraycopy(mBuffer, mStart, buf, 0, len);
			mBuffer = buf;
			mStart = 0;
			mEnd = len;
		}
		System.arraycopy(data, 0, mBuffer, mEnd, data.length);
		mEnd += data.length;
	}

	/**
	 * If a whole frame is buffered, makes it the current packet (PTH, PTL, fields), removes it from
	 * the buffer and returns true; otherwise keeps the partial bytes and returns false. Bytes that
	 * cannot start a frame are skipped.
	 */
	public boolean located() {
		while (mEnd - mStart >= HEADER_SIZE) {
			int p = mStart;
			int count = getInt(mBuffer, p + 4, 2);
			long body = getInt(mBuffer, p + 6, 4) & 0xFFFFFFFFL;
			if (mBuffer[p] != 'M' || mBuffer[p + 1] != '3' || body > MAX_BODY || body < 4L * count) {
				mStart++;
				continue;
			}
			if (mEnd - p < HEADER_SIZE + body) {
				return false;
			}
			ArrayList<byte[]> fields = new ArrayList<byte[]>();
			int pos = p + HEADER_SIZE;
			int end = (int) (pos + body);
			for (int i = 0; i < count && pos + 4 <= end; i++) {
				int len = getInt(mBuffer, pos, 4);
				if (len < 0 || pos + 4 + len > end) {
					break;
				}
				byte[] f = new byte[len];
				System.arraycopy(mBuffer, pos + 4, f, 0, len);
				fields.add(f);
				pos += 4 + len;
			}
			if (fields.size() != count || pos != end) {
				mStart++;
				continue;
			}
			mPTH = mBuffer[p + 2];
			mPTL = mBuffer[p + 3];
			mFields = fields;
			mStart = end;
			if (mStart == mEnd) {
				mStart = mEnd = 0;
			}
			return true;
		}
		return false;
	}

	/** A BytesArray as one field: 2 bytes count, then count times { 4 bytes length ; bytes }. */
	public static byte[] arrayToBytes(BytesArray array) {
		int size = 2;
		for (byte[] b : array) {
			size += 4 + b.length;
		}
		byte[] out = new byte[size];
		putInt(out, 0, array.size(), 2);
		int pos = 2;
		for (byte[] b : array) {
			putInt(out, pos, b.length, 4);
			System.arraycopy(b, 0, out, pos + 4, b.length);
			pos += 4 + b.length;
		}
		return out;
	}

	/** The inverse of arrayToBytes; throws IllegalArgumentException on malformed bytes. */
	public static BytesArray bytesToArray(byte[] data) {
		if (data == null || data.length < 2) {
			throw new IllegalArgumentException("no array");
		}
		int count = getInt(data, 0, 2);
		BytesArray array = new BytesArray();
		int pos = 2;
		for (int i = 0; i < count; i++) {
			int len = pos + 4 <= data.length ? getInt(data, pos, 4) : -1;
			if (len < 0 || pos + 4 + len > data.length) {
				throw new IllegalArgumentException("bad array element " + i);
			}
			byte[] b = new byte[len];
			System.arraycopy(data, pos + 4, b, 0, len);
			array.add(b);
			pos += 4 + len;
		}
		return array;
	}

	private static void putInt(byte[] b, int off, int v, int width) {
		for (int i = 0; i < width; i++) {
			b[off + i] = (byte) (v >> (8 * i));
		}
	}

	private static int getInt(byte[] b, int off, int width) {
		int v = 0;
		for (int i = 0; i < width; i++) {
			v |= (b[off + i] & 0xFF) << (8 * i);
		}
		return v;
	}
}
