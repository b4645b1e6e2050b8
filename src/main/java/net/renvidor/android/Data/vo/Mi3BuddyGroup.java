/*
 * Represents one buddy group and its members, keeping a table keyed by user id as the source of
 * truth and a sorted list rebuilt from it on demand. Adds and removes go to the table and mark the
 * list dirty, and getBuddyMemberList rebuilds and sorts the list by display name. The positional
 * getter and the member count read the cached list, so they reflect the state at the last
 * getBuddyMemberList call.
 */
package net.renvidor.android.Data.vo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class Mi3BuddyGroup {
	/**
	 * Group kinds numbered 0 to 3 in order; a group starts as GROUP_TYPE_DEFAULT.
	 */
	public static final int GROUP_TYPE_DEFAULT = 0;
	public static final int GROUP_TYPE_FAVORITE = GROUP_TYPE_DEFAULT + 1;
	public static final int GROUP_TYPE_FRIEND_ADD = GROUP_TYPE_FAVORITE + 1;
	public static final int GROUP_TYPE_GROUP_ADD = GROUP_TYPE_FRIEND_ADD + 1;

	private String mGroupId;
	private String mGroupName;
	private int mGroupType = GROUP_TYPE_DEFAULT;
	private Hashtable<String, Mi3BuddyMember> mBuddyMemberHash = new Hashtable<String, Mi3BuddyMember>();
	private ArrayList<Mi3BuddyMember> mBuddyMemberList = new ArrayList<Mi3BuddyMember>();
	/**
	 * Starts true so the first getBuddyMemberList call builds the list.
	 */
	private boolean mBuddyMemberListDirty = true;

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// 생성자
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	public Mi3BuddyGroup() {
	}

	public Mi3BuddyGroup(String groupId, String groupName) {
		this.mGroupId = groupId;
		this.mGroupName = groupName;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// 노출형 함수(get~, set~)
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// GroupId 설정
	public void setGroupId(String groupId) {
		this.mGroupId = groupId;
	}

	// GroupId 리턴
	public String getGroupId() {
		return mGroupId;
	}

	// GroupName 설정
	public void setGroupName(String groupName) {
		this.mGroupName = groupName;
	}

	// GroupName 리턴
	public String getGroupName() {
		return mGroupName;
	}

	// GroupType 설정
	public void setGroupType(int groupType) {
		this.mGroupType = groupType;
	}

	// GroupType 리턴
	public int getGroupType() {
		return mGroupType;
	}

	// BuddyMemberList 설정
	public void setBuddyMemberList(Mi3BuddyMember member) {
		// Keyed by user id, so adding a member whose id is already present replaces the earlier
		// object.
		this.mBuddyMemberHash.put(member.getUserId(), member);
		this.mBuddyMemberListDirty = true;
	}

	// BuddyMemberList 리턴
	public ArrayList<Mi3BuddyMember> getBuddyMemberList() {
		if (mBuddyMemberList == null)
			this.mBuddyMemberList = new ArrayList<Mi3BuddyMember>();

		// Rebuilt when the hash has changed since the last build or the counts differ.
		if (this.mBuddyMemberListDirty || this.mBuddyMemberHash.size() != this.mBuddyMemberList.size()) {
			this.mBuddyMemberListDirty = false;
			this.mBuddyMemberList.clear();
			this.mBuddyMemberList.addAll(this.mBuddyMemberHash.values());
			// Sorted case-insensitively by each member's getDisplay text.
			Collections.sort(mBuddyMemberList, new Mi3BuddyMember.CompareUserNameOrCallName());
		}
		return mBuddyMemberList;
	}

	public Mi3BuddyMember getGroupUserMember(String findKey) {
		Mi3BuddyMember mInfo = null;
		if (this.mBuddyMemberHash != null && this.mBuddyMemberHash.size() > 0) {
			if (this.mBuddyMemberHash.containsKey(findKey)) {
				mInfo = this.mBuddyMemberHash.get(findKey);
				return mInfo;
			}
		}
		return mInfo;
	}
	
	/**
	 * Returns true only when findKey was present and removed; the list catches up on the next
	 * getBuddyMemberList call.
	 */
	public boolean setDeleteGroupUserMember(String findKey) {
		boolean isCheck = false;
		if (this.mBuddyMemberHash != null && this.mBuddyMemberHash.size() > 0) {
			if (this.mBuddyMemberHash.containsKey(findKey)) {
				this.mBuddyMemberHash.remove(findKey);
				this.mBuddyMemberListDirty = true;
				isCheck = true;
			}
		}
		return isCheck;
	}

	/**
	 * buddy group의 user인덱스에 해당하는 값을 return
	 * 
	 * @param userSeq
	 * @return
	 */
	public Mi3BuddyMember getGroupUserMember(int userSeq) {
		Mi3BuddyMember mInfo = null;
		if (this.mBuddyMemberList != null && this.mBuddyMemberList.size() > 0) {
			// userSeq indexes the cached sorted list, so an index outside it throws
			// IndexOutOfBoundsException; the returned object is the one Mi3BufferMember holds for
			// that user id, not the list entry.
			mInfo = this.mBuddyMemberList.get(userSeq);
			if (mInfo != null) {
				Mi3BufferMember bufferMember = Mi3BufferMember.getMember();
				mInfo = bufferMember.getUserMember(mInfo.getUserId());
			}
		}
		return mInfo;
	}

	/**
	 * 해당 그룹의 멤버 숫자
	 * 
	 * @return
	 */
	public int getGroupMemberCount() {
		int nCount = 0;
		if (this.mBuddyMemberList != null) {
			// Counts the cached list, not the table, so it lags adds or removes until
			// getBuddyMemberList rebuilds.
			nCount = this.mBuddyMemberList.size();
		}
		return nCount;
	}
}
