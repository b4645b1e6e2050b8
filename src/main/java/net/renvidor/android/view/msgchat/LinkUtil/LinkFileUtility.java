/*
 * Converts LinkData to and from byte arrays using standard Java object serialization, and stores
 * the encoded form in a message's database row by uid. setLinkData encodes through
 * LinkDataToByteArray, and ByteArrayToLinkData reverses it. Errors are printed and become null or
 * false instead of being thrown.
 */
package net.renvidor.android.view.msgchat.LinkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.util.Mi3Log;

public class LinkFileUtility {
	public static LinkData ByteArrayToLinkData(byte[] data) {

		// Null input returns null at once. A failed read also returns null, because link keeps its
		// initial value.
		if (data == null)
			return null;

		LinkData link = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			ObjectInputStream ois = new ObjectInputStream(bis);
			link = (LinkData) ois.readObject();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return link;
	}

	public static byte[] LinkDataToByteArray(LinkData link) {
		byte[] bytes = null;
		
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(bos);
			os.writeObject(link);
			// Flushing and closing the object stream before toByteArray makes its buffered bytes
			// reach bos.
			os.flush();
			os.close();
			bos.close();

			bytes = bos.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
		}

		if (bytes == null) {
			Mi3Log.d("LinkDataToByteArray 리절트는 널이다 !!!");
		}

		return bytes;
	}
	
	public static boolean setLinkData(LinkData link, int uid) {
		boolean res = false;
		try {
			byte[] encodeLink = LinkDataToByteArray(link);
			Mi3Data.get().getDatabase().updateMsgLinkByUId(uid, encodeLink);
			// The result is true once the update call returns; only an exception from encoding or
			// updating leaves it false.
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
	}
}
