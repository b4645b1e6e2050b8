/*
 * Keeps one shared buffer of buddy groups, built from rows of string columns. The groups are keyed
 * by group ID in a hashtable and mirrored in a list for display. insertBuffer turns each row into
 * a member and attaches it to its group, creating the group the first time its ID appears.
 * selectBufferyGroupAll copies the hashtable's groups into the sorted list, and the search method
 * filters that list into new group objects. clearBuffer empties both collections so that a new
 * load starts from nothing.
 */
package net.renvidor.android.view.tab.group.bring;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import net.renvidor.android.Data.vo.Mi3BuddyGroup;
import net.renvidor.android.Data.vo.Mi3BuddyMember;
import net.renvidor.android.Data.vo.Mi3BufferGroup;
import net.renvidor.android.util.Mi3String;
import net.renvidor.android.util.Mi3Time;

public class Mi3BufferBringRenvidor {
	/**
	 * Created on the first getGroup call and returned to every later caller.
	 */
	private static Mi3BufferBringRenvidor ImportRenvidor = null;
	private Hashtable<String, Mi3BuddyGroup> mGroupBuffer = null;
	private ArrayList<Mi3BuddyGroup> mGroupList;

	private Mi3BufferBringRenvidor() {
		newInstance();
	}

	public static Mi3BufferBringRenvidor getGroup() {
		if (ImportRenvidor == null)
			ImportRenvidor = new Mi3BufferBringRenvidor();

		return ImportRenvidor;
	}

	/**
	 * Creates each collection only if it is still null, so calling this again keeps the existing
	 * contents.
	 */
	public void newInstance() {
		if (mGroupBuffer == null) {
			mGroupBuffer = new Hashtable<String, Mi3BuddyGroup>();
		}
		if (mGroupList == null) {
			mGroupList = new ArrayList<Mi3BuddyGroup>();
		}
	}

	public void insertBuffer(ArrayList<ArrayList<String>> resultArray) {
		if (resultArray != null) {
			for (ArrayList<String> array : resultArray) {
				insertMember(array);
			}
		}
	}

	public void clearBuffer() {
		mGroupBuffer.clear();
		mGroupList.clear();
	}

	/**
	 * The first name seen for a group ID is kept. Later rows with the same ID reuse that group,
	 * whatever name they carry.
	 */
	private Mi3BuddyGroup insertGroup(String groupID, String groupName) {
		if (!mGroupBuffer.containsKey(groupID)) {
			Mi3BuddyGroup buddyGroup = new Mi3BuddyGroup();
			buddyGroup.setGroupId(groupID);
			buddyGroup.setGroupName(groupName);

			mGroupBuffer.put(groupID, buddyGroup);
		}
		return mGroupBuffer.get(groupID);
	}

	/**
	 * Expects at least 17 columns. Columns 4, 11 and 12 are not read.
	 */
	private void insertMember(ArrayList<String> array) {
		// group(0)
		String groupName = array.get(0);

		// buddy_member(1~16)
		String groupID = array.get(1);
		String userID = array.get(2);
		String callName = array.get(3);
		String userName = array.get(5);
		String status = array.get(6);

		String phone = array.get(7);
		String email = array.get(8);
		String openFlag = array.get(9);
		String nickatio = array.get(10);
		String profile = array.get(13);

		String introduce = array.get(14);
		long updateTime = 0;
		String updateStr = array.get(15);
		String alarmFlag = array.get(16);

		Mi3BuddyGroup buddyGroup = insertGroup(groupID, groupName);

		if (buddyGroup != null) {
			// A date that fails to parse is printed and leaves updateTime at 0; the member is
			// still added.
			try {
				if (!updateStr.equalsIgnoreCase("")) {
					updateTime = Mi3Time.strToDate(updateStr, "yyyy-MM-dd hh:mm:ss").getTime();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A member whose update string is non-empty but whose profile column is empty gets the
			// profile value file1. An empty update string leaves the profile as it was read.
			if (updateStr != null) {
				if (updateStr != null && !updateStr.equalsIgnoreCase("")
						&& profile.equalsIgnoreCase(""))
					profile = "file1";
			}

			Mi3BuddyMember buddyMember = new Mi3BuddyMember();
			buddyMember.setGroupId(groupID);
			buddyMember.setUserId(userID);
			buddyMember.setUserName(userName);
			buddyMember.setNickName(nickatio);
			buddyMember.setCallName(callName);
			buddyMember.setStatus(status);
			buddyMember.setPhone(phone);
			buddyMember.setEmail(email);
			buddyMember.setProfileServer(profile);
			buddyMember.setIntroduce(introduce);
			buddyMember.setUpdateTime(updateTime);

			buddyMember.setOpenFlag(openFlag);
			buddyMember.setSelected(false);

			buddyGroup.setBuddyMemberList(buddyMember);
		}
	}

	public void bufferGroupSort() {
		Collections.sort(this.mGroupList,
				new Mi3BufferGroup.CompareGroupID());
	}

	/**
	 * The list is rebuilt only when its size differs from the hashtable's. For example, after
	 * three groups are inserted into an empty buffer, 3 differs from 0, so the list is refilled
	 * and sorted by group ID. A second call with no new groups returns the same list untouched.
	 */
	public ArrayList<Mi3BuddyGroup> selectBufferyGroupAll() {
		if (this.mGroupBuffer != null
				&& this.mGroupBuffer.size() != this.mGroupList.size()) {
			this.mGroupList.clear();
			this.mGroupList.clone();
			this.mGroupList.addAll(this.mGroupBuffer.values());

			bufferGroupSort();
		}
		return this.mGroupList;
	}

	/**
	 * A member matches when its user ID or display name contains the text, or when
	 * Mi3String.matchString accepts the name. Each group with a match is copied once and holds
	 * only its matching members, which are the same member objects as in the buffer. A null or
	 * empty search returns the buffer's own list, not a copy.
	 */
	public ArrayList<Mi3BuddyGroup> selectRenvidorFriendBufferyGroupSearch(
			String search) {
		ArrayList<Mi3BuddyGroup> mGroupBuffers = new ArrayList<Mi3BuddyGroup>();
		ArrayList<Mi3BuddyMember> field;
		if (search != null && search.length() > 0) {
			Mi3BuddyGroup group;
			for (Mi3BuddyGroup buddyGroup : selectBufferyGroupAll()) {
				group = null;
				field = buddyGroup.getBuddyMemberList();

				for (Mi3BuddyMember f : field) {
					String name = f.getDisplay();
					boolean flag = (f.getUserId().contains(search) || name
							.contains(search)) ? true : false;
					if (Mi3String.matchString(name, search)) {
						flag = true;
					}
					if ((group == null) && flag) {
						group = new Mi3BuddyGroup(buddyGroup.getGroupId(),
								buddyGroup.getGroupName());
						mGroupBuffers.add(group);
					}
					if (flag) {
						group.setBuddyMemberList(f);
					}
				}
			}
		} else {
			mGroupBuffers = selectBufferyGroupAll();
		}
		return mGroupBuffers;
	}

	/**
	 * Returns null for an unknown key, and also when the lookup throws, since any exception is
	 * swallowed.
	 */
	public Mi3BuddyGroup getBuddyGroup(String key) {
		Mi3BuddyGroup buddyGroup = null;
		try {
			if (mGroupBuffer.containsKey(key)) {
				buddyGroup = mGroupBuffer.get(key);
			}

		} catch (Exception e) {
		}

		return buddyGroup;
	}

	/**
	 * Returns 0 for an unknown group or a group without members.
	 */
	public int getBuddyGroupMemberCount(String key) {
		int ret = 0;
		try {
			ArrayList<Mi3BuddyMember> groupMember = getBuddyGroupMember(key);
			if (groupMember != null && groupMember.size() > 0)
				ret = groupMember.size();

		} catch (Exception e) {
		}
		return ret;
	}

	public ArrayList<Mi3BuddyMember> getBuddyGroupMember(String key) {
		ArrayList<Mi3BuddyMember> buddyMemberList = null;

		try {
			Mi3BuddyGroup buddyGroup = null;
			buddyGroup = getBuddyGroup(key);

			if (buddyGroup != null) {
				buddyMemberList = buddyGroup.getBuddyMemberList();
			}

		} catch (Exception e) {
		}

		return buddyMemberList;
	}
}
