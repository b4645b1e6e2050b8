/*
 * Keeps one process-wide buffer of contacts keyed by user id, and derives from it per-type lists
 * for a sectioned display. Contacts are added with insertBufferMemeber, then setContactTypeArray,
 * or selectContactsSearch with a keyword, rebuilds mContactList, which the select methods read by
 * type and position. Inserting or clearing does not update the typed lists, so callers must
 * rebuild them afterwards. The section list returned by a search holds two types: users first,
 * then not-users.
 */
package net.renvidor.android.view.register.first.contacts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3String;

public class Mi3BufferContacts 
{
	/**
	 * Created lazily by getContacts; all callers share this one instance and its buffers.
	 */
	private static Mi3BufferContacts BufferContacts;
	private Hashtable<String, Mi3BuddyContacts> mContactsBuffer = null;;			// 실제 사용자 정보 버퍼링
	/**
	 * Rebuilt from mContactsBuffer by setContactTypeArray and by selectContactsSearch; each list
	 * holds contacts of a single type.
	 */
	private Hashtable<Integer, ArrayList> mContactList = null;	// Contact Type별로 구분해서 가지고 있자!
	/**
	 * Fixed section order handed to callers: user type first, then not-user; group members have no
	 * section here.
	 */
	ArrayList<Integer> mGroupArray = null;
	
	private Mi3BufferContacts()
	{
		newInstance();
	} 
	
	public static Mi3BufferContacts getContacts()
	{
		if( BufferContacts == null )
			BufferContacts = new Mi3BufferContacts();;	
		return BufferContacts;
	}
	
	public void newInstance()
	{
		// The null check makes repeat calls harmless: existing data is kept rather than replaced.
		if( mContactsBuffer == null )
		{
			mContactsBuffer = new Hashtable<String, Mi3BuddyContacts>();
			mContactList = new Hashtable<Integer, ArrayList>();	
			mGroupArray =  new ArrayList<Integer>();
			mGroupArray.add(Mi3BuddyContacts.CONTACT_TYPE_RENVIDOR_USER);
			mGroupArray.add(Mi3BuddyContacts.CONTACT_TYPE_RENVIDOR_NOT_USER);
		}
	}
	
	public void clearMember()
	{
		mContactsBuffer.clear();
		mContactList.clear();
	}
	
	public void insertBufferMemeber(Mi3BuddyContacts nBuddyContacts)
	{
		// Concatenating with an empty string turns a null user id into the key null; a later
		// contact with the same id replaces the earlier one.
		mContactsBuffer.put((nBuddyContacts.getUserId() ) + "", nBuddyContacts);
	}

	public Collection<String> selectContactsIDAll()
	{
		// Returns the live key view of the buffer, not a copy.
		return mContactsBuffer.keySet();
	}

	public int ContactsCount()
	{
		return mContactsBuffer.size();
	}

	public void setContactTypeArray()
	{
		mContactList.clear();
		
		Enumeration<String> e = mContactsBuffer.keys();
		// Type별로 넣지...
		while(e.hasMoreElements())
		{
			String key = (String) e.nextElement();	
			Mi3BuddyContacts nBuddyContacts = mContactsBuffer.get(key);

			if( nBuddyContacts == null )
			{
				Mi3Log.e("nBuddyContacts is null ( key = " + key + " )" );
				continue;
			}
			// Group members are left out of the typed lists entirely.
			if( nBuddyContacts != null && nBuddyContacts.getContactType() != Mi3BuddyContacts.CONTACT_TYPE_RENVIDOR_GROUP_MEMBER)
			{
				if( mContactList.get(nBuddyContacts.getContactType()) != null )
				{
					mContactList.get(nBuddyContacts.getContactType()).add(nBuddyContacts);
				}

				else
				{
					ArrayList nBuddyContactsArray = new ArrayList();
					nBuddyContactsArray.add(nBuddyContacts);
					mContactList.put(nBuddyContacts.getContactType(), nBuddyContactsArray);
				}
			}
		}

		// Type별로 Sort를 해야지...
		Enumeration<Integer> typeKeys = mContactList.keys();
		while(typeKeys.hasMoreElements())
		{
			Integer key = typeKeys.nextElement();	
			ArrayList array = mContactList.get(key);

			if( array !=  null )
			{
				// Not-users sort by saved contact name and users by full display text; a list of
				// any other type keeps hash order.
				if( key == Mi3BuddyContacts.CONTACT_TYPE_RENVIDOR_NOT_USER)
					Collections.sort(array, new CompareContactName());  // 우호적으로만든거.
				else if(key == Mi3BuddyContacts.CONTACT_TYPE_RENVIDOR_USER){
					Collections.sort(array, new CompareContactDispalyName());  // 우호적으로만든거.
				}
			}
	
		}
	}

	public ArrayList<Mi3BuddyContacts> selectUserContactsAll(int type)
	{
		// Returns the shared list itself, so a caller's changes affect later reads; null means no
		// contact of that type.
		if (mContactList.get(type) != null )
			return mContactList.get(type);
		else
			return null;
	}

	public int selectUserContactsAllCount(int type)
	{
		int size = 0;
		if (mContactList.get(type) != null )
		{
			ArrayList array = mContactList.get(type);			
			if( array != null )
			{
				size = array.size();
			}else{
				size = 0;
			}
			
		}

		return size;
	}

	public Mi3BuddyContacts selectUserContactsIndex(int BuddyIDType, int position)
	{
		ArrayList<Mi3BuddyContacts> contactsArray = selectUserContactsAll(BuddyIDType);
		if( contactsArray != null )
		{
			// Position must be below the list size, or ArrayList.get throws
			// IndexOutOfBoundsException.
			return contactsArray.get(position);
		}
		return null;
	}
	
	/**
	 * 주어진 아이디에 해당하는 연락처 가져오기
	 */
	public Mi3BuddyContacts getContact(String userId)
	{
		// Hyphens are stripped first, so 010-1234-5678 looks up 01012345678; a null id throws
		// here.
		userId=userId.replaceAll("-", "");
		if(mContactsBuffer.get(userId) == null){
			// On a miss, every entry is scanned for a user id equal ignoring case, because the map
			// lookup is case-sensitive.
			Enumeration<String> e = mContactsBuffer.keys();
			while(e.hasMoreElements()){
				String key = (String) e.nextElement();
				Mi3BuddyContacts contact = mContactsBuffer.get(key);
				if(userId.equalsIgnoreCase(contact.getUserId())){
					return contact;
				}
			}
			
			
		}else{
			Mi3BuddyContacts contact = mContactsBuffer.get(userId);
			return contact;
		}
		return null;
	}
	
	public ArrayList<Integer> selectContactsSearch(String keyWord)
	{
		if(keyWord != null && keyWord.length()>0){

			// The typed lists are replaced by the filtered result, so the full grouping is gone
			// until an empty keyword or setContactTypeArray rebuilds it.
			mContactList.clear();

			Enumeration<String> e = mContactsBuffer.keys();

			while(e.hasMoreElements())
			{
				Mi3BuddyContacts contact = mContactsBuffer.get(e.nextElement());	
				String description = contact.getDisplay();

				// These contains checks are case-sensitive; Mi3String.matchString gives one more
				// way for the display text to match.
				boolean isSelect = contact.getUserId().contains(keyWord) || description.contains(keyWord);

				if(Mi3String.matchString(description, keyWord))
					isSelect = true;

				if(isSelect)
				{
					if (mContactList.get(contact.getContactType()) == null ||  contact.getContactType() == Mi3BuddyContacts.CONTACT_TYPE_RENVIDOR_GROUP_MEMBER)
					{
						ArrayList newList = new ArrayList();
						newList.add(contact);
						mContactList.put(contact.getContactType(), newList);
					}
					else
					{
						ArrayList content = mContactList.get(contact.getContactType());
						content.add(contact);
					}
				}
			}

			Enumeration<Integer> typeKeys = mContactList.keys();
			ArrayList array;
			while(typeKeys.hasMoreElements())
			{
				Integer key = typeKeys.nextElement();
				array = (ArrayList) mContactList.get(key);
				// Here every filtered list, whatever its type, sorts by contact name.
				if( array != null)
					Collections.sort(array, new CompareContactName());
			}
		}
		else
		{
			setContactTypeArray();
		}

		// The same section list is returned whether or not a keyword was given.
		return mGroupArray;
	}

	public void dataLog(String logKind)
	{
		Mi3Log.d(logKind+ "-data :: " + selectContactsIDAll());
	}
	
	public class CompareContactName implements Comparator<Mi3BuddyContacts> 
	{
		@Override
		public int compare(Mi3BuddyContacts data1, Mi3BuddyContacts data2) 
		{
			// A null on either side yields -1, ranking the first argument lower whichever way
			// round the pair is passed.
			int result = -1;

			if(data1 == null || data2 == null) return result;

			String description1 = data1.getContactName();
			String description2 = data2.getContactName();

			if(description1 == null || description2 == null) return result;

			result = description1.compareToIgnoreCase(description2);

			return result;
		}
	}
	
	public class CompareContactDispalyName implements Comparator<Mi3BuddyContacts> 
	{
		@Override
		public int compare(Mi3BuddyContacts data1, Mi3BuddyContacts data2) 
		{
			int result = -1;

			if(data1 == null || data2 == null) return result;

			// Users compare by full display text ignoring case, so alice sorts before Bob.
			String description1 = data1.getFullDisplay();
			String description2 = data2.getFullDisplay();

			if(description1 == null || description2 == null) return result;

			result = description1.compareToIgnoreCase(description2);

			return result;
		}
	}
}
