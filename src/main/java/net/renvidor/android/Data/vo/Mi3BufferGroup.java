/*
 * Keeps one shared, in-memory copy of the buddy groups in two forms: a map from group id to group
 * that takes inserts and lookups, and a list rebuilt from that map and sorted by id, which the
 * list, search and count methods read. Callers fill the map with insertBufferGroup and then call
 * bufferClearGroupSort so the list catches up. Removing a user from a group leads to a check of
 * every other group, and a user left in none is purged by userInfoDelete from the member buffer,
 * the favourite and blacklist tables and the contact types. setPhoneNumberMergeID moves a user
 * from a phone-number id to a new id across groups, server requests and database tables.
 */
package net.renvidor.android.Data.vo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;

import net.renvidor.android.Control.network.client.Mi3CnsClient;
import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.util.Mi3String;
import net.renvidor.android.view.register.first.contacts.Mi3BuddyContacts;
import net.renvidor.android.view.register.first.contacts.Mi3BufferContacts;

public class Mi3BufferGroup {
    private static final String mTAG = "Mi3BufferGroup";
    /**
     * Single instance, created on the first getGroup call and reused by every caller afterwards.
     */
    private static Mi3BufferGroup bufferGroup;
    /**
     * Keyed by group id, so inserting a group with an id already present replaces the old group;
     * Hashtable rejects null keys and values.
     */
    private Hashtable<String, Mi3BuddyGroup> mGroupBuffer = null; // 그룹 데이터 입력 용
    /**
     * Holds the map's values as of the last bufferClearGroupSort and goes stale until that runs
     * again; selectBufferyGroupAll hands out this same object.
     */
    private ArrayList<Mi3BuddyGroup> mGroupList = null; // 그룹 리스트용

    private Mi3BufferGroup() {
        newInstance();
    }

    static public Mi3BufferGroup getGroup() {
        if (bufferGroup == null)
            bufferGroup = new Mi3BufferGroup();
        return bufferGroup;
    }

    /**
     * Creates only the containers that are still null, so calling it again keeps any data already
     * buffered.
     */
    public void newInstance() {
        if (mGroupBuffer == null) {
            mGroupBuffer = new Hashtable<>();
        }
        if (mGroupList == null) {
            mGroupList = new ArrayList<>();
        }
    }

    /**
     * Orders by group id as text, ignoring case, so ids "10" and "9" sort with "10" first because
     * '1' comes before '9'.
     */
    public static class CompareGroupID implements Comparator<Mi3BuddyGroup> {
        @Override
        public int compare(Mi3BuddyGroup item1, Mi3BuddyGroup item2) {
            return item1.getGroupId().compareToIgnoreCase(item2.getGroupId());
        }
    }

    // 버퍼 초기화
    public void clearGroupBuffer() {
        // Empties only the map; the list keeps its old groups until bufferClearGroupSort rebuilds
        // it.
        mGroupBuffer.clear();
    }

    // 그룹 데이터 버퍼에 넣는다.
    public void insertBufferGroup(Mi3BuddyGroup buddyGroup) {
        mGroupBuffer.put(buddyGroup.getGroupId(), buddyGroup);
    }

    // SortBufferGroups Group 리스트에 버퍼에서 가져온 데이터를 세팅한 후 리스트 정렬
    public void bufferClearGroupSort() {
        // Clearing first stops groups from appearing twice, so afterwards the list holds exactly
        // the map's groups in id order.
        mGroupList.clear();
        mGroupList.addAll(mGroupBuffer.values());
        bufferGroupSort();
    }

    // 버퍼 정렬
    public void bufferGroupSort() {
        Collections.sort(mGroupList, new CompareGroupID());
    }

    // 버퍼 사이즈 받아오기
    public int getBufferGroupCount() {
        return mGroupList.size();
    }

    // Buffer에 있는 그룹 전체 데이터 반환
    public ArrayList<Mi3BuddyGroup> selectBufferyGroupAll() {
        // Returns the field itself, so a caller that edits it changes what later searches and
        // counts see.
        return mGroupList;
    }

    // 모든 멤버 선택 해제
    public ArrayList<Mi3BuddyGroup> selectBufferyGroupMemberSelectClearAll() {
        for (Mi3BuddyGroup group : selectBufferyGroupAll()) {
            for (Mi3BuddyMember member : group.getBuddyMemberList()) {
                member.setSelected(false);
                member.setTag(null);

                // The member buffer may hold its own object for the same user id, so its flags are
                // cleared too; a null result means the user exists only in the group.
                Mi3BuddyMember orgMember = Mi3BufferMember.getMember().getUserMember(member.getUserId());
                if (orgMember != null) {
                    orgMember.setSelected(false);
                    orgMember.setTag(null);
                }
            }
        }
        return mGroupList;
    }

    // 전체 버디 리스트 검색용 데이터 반환
    public ArrayList<Mi3BuddyGroup> selectBufferyGroupSearch(String searchStr) {
        // A null or empty term returns the full live list itself rather than a filtered copy.
        if (searchStr != null && searchStr.length() > 0) {
            ArrayList<Mi3BuddyGroup> arrData = new ArrayList<>();
            for (Mi3BuddyGroup group : selectBufferyGroupAll()) {
                Mi3BuddyGroup listGroup = null;
                for (Mi3BuddyMember member : group.getBuddyMemberList()) {

                    String displayName = member.getDisplay();
                    boolean match;

                    // A member matches when its user id or display name contains the term,
                    // case-sensitive, or when Mi3String.matchString accepts the display name; any
                    // one of these is enough.
                    if (member.getUserId().contains(searchStr) == true || displayName.contains(searchStr) == true) {
                        match = true;
                    } else {
                        match = false;
                    }

                    if (Mi3String.matchString(displayName, searchStr)) {
                        match = true;
                    }

                    // 검색어와 유사한 그룹만 이 부분으로 들어온다.
                    if (listGroup == null && match == true) {
                        // 그래서 리스트 그룹이 생성
                        listGroup = new Mi3BuddyGroup(group.getGroupId(), group.getGroupName());
                        // 검색용 array에 추가해 준다.
                        arrData.add(listGroup);
                    }

                    // The group copy is made at the first matching member, so groups without a
                    // match are left out; e.g. term "ki" on a group holding "kim" and "lee" yields
                    // one copy of that group containing only "kim".
                    if (match == true) {
                        listGroup.setBuddyMemberList(member); // 멤버와 유사한 사람 추가
                    }
                }
            }
            return arrData;
        } else {
            return selectBufferyGroupAll();
        }
    }

    // 그룹 ID로 버퍼에서 그룹을 찾아 반환한다.
    public Mi3BuddyGroup getBuddyGroup(String id) {
        Mi3BuddyGroup buddyGroup = null;

        try {
            // Hashtable throws on a null id; that exception is caught and gives null, the same
            // result as an unknown id.
            if (mGroupBuffer.containsKey(id)) {
                buddyGroup = mGroupBuffer.get(id);
            }
        } catch (Exception e) {
            return null;
        }
        return buddyGroup;
    }

    // 특정 그룹의 멤버 카운트 반환
    public int getBuddyGroupMemberCount(String id) {
        int count = 0;
        // Returns 0 both for an unknown group and for any exception while counting.
        try {
            Mi3BuddyGroup buddyGroup = getBuddyGroup(id);
            if (buddyGroup != null) {
                count = buddyGroup.getBuddyMemberList().size();
            }
        } catch (Exception e) {
            return 0;
        }
        return count;
    }

    public boolean getIsGroupMemberUser(String groupID, String userId) {
        Mi3BuddyGroup group = getBuddyGroup(groupID);
        if (group != null) {
            if (group.getGroupUserMember(userId) != null) {
                return true;
            }
        }
        return false;
    }

    public void setDeleteGroup(String groupID) {
        try {
            Mi3BuddyGroup group = getBuddyGroup(groupID);
            // Each member goes through setDeleteGroupMemberUser so users left in no other group
            // are purged as well; an unknown id leaves group null and the resulting exception is
            // only logged.
            for (Mi3BuddyMember member : group.getBuddyMemberList()) {
                setDeleteGroupMemberUser(group.getGroupId(), member.getUserId());
            }

            mGroupBuffer.remove(groupID);
            mGroupList.remove(groupID);
            // bufferClearGroupSort rebuilds the list from the map after the removal above, which
            // is what takes the group out of the list.
            bufferClearGroupSort();
        } catch (Exception e) {
            Mi3Log.e(mTAG, "setDeleteGroupMemberUser:" + e.getLocalizedMessage());
        }
    }

    // 그룹에서 대상자 삭제
    public boolean setDeleteGroupMemberUser(String groupID, String userID) {
        boolean ret = false;
        Mi3BuddyGroup group = getBuddyGroup(groupID);
        if (group != null) {
            // Only a removal that succeeded triggers the check of other groups, so naming a user
            // who was not in the group leaves contacts untouched.
            ret = group.setDeleteGroupUserMember(userID);
        }

        if (ret == true) {
            setDeleteFindOtherGroupMember(groupID, userID);
        }

        return ret;
    }

    // 지정된 사용자를 검색해서 모두 삭제처리 처리
    public boolean setDeleteMemberUser(String userID) {
        boolean ret = false;

        // 모든 대화상대GroupList대상에서 삭제
        for (Mi3BuddyGroup group : selectBufferyGroupAll()) {
            if (group != null) {
                if (group.setDeleteGroupUserMember(userID) == true) {
                    ret = true;
                }
            }
        }

        // 연락처 정보에서는 즐겨찾기 그룹이 변경된 효과를 위해 해당 아이디 가진 컨택정보 삭제
        if (ret == true) {
            userInfoDelete(userID);
        }

        return ret;
    }

    public void setDeleteFindOtherGroupMember(String excuteGroupId, String userID) {//자신의 그룹을 제외한 다른 그룹이 존재하는지 확인 한다.
        boolean find = false;

        for (Mi3BuddyGroup group : selectBufferyGroupAll()) {
            // Skips the group the user was just removed from, compared ignoring case, and stops at
            // the first other group that still holds the user.
            if (excuteGroupId.equalsIgnoreCase(group.getGroupId()) == false) {
                if (getGroup().getIsGroupMemberUser(group.getGroupId(), userID)) {
                    find = true;
                    break;
                }
            }
        }

        // Only a user found in no other group is purged.
        if (find == false) {
            Mi3Log.e(mTAG, "setDeleteFindOtherGroupMember:" + userID);
            userInfoDelete(userID);
        }
    }

    // 공통 연락처 삭제용
    private void userInfoDelete(String userId) {
        Mi3BuddyContacts contact = new Mi3BuddyContacts();
        Mi3BuddyMember member = new Mi3BuddyMember();

        // Contact and member are read before the member buffer entry is deleted, since
        // getUserMember no longer finds the member afterwards.
        contact = Mi3BufferContacts.getContacts().getContact(userId);
        member = Mi3BufferMember.getMember().getUserMember(userId);

        // 버퍼에서 삭제
        Mi3BufferMember.getMember().deleteBufferMemeber(userId);
        // 연락처에서 즐겨 찾기 해제
        Mi3Data.get().getDatabase().deleteBuddyFavorite(userId);
        // 즐겨찾기 그룹에서 삭제
        Mi3BufferGroup.getGroup().setDeleteGroupMemberUser("-2",
                userId);

        // 차단된 즐겨찾기에서 삭제
        Mi3Data.get().getDatabase().deleteBlackList(userId);

        // A contact stored under the user id is reset to type 0 directly; otherwise the contact is
        // found through the removed member's cer number, updated from that member and reset to
        // type 0, and setContactTypeArray runs after either change.
        if (contact != null) {
            contact.allLog();
            contact.setContactType(0);
            Mi3BufferContacts.getContacts().setContactTypeArray();
        } else if (member != null) {
            member.allLog();

            Mi3BuddyContacts cerContact = Mi3BufferContacts.getContacts().getContact(
                    member.getCerNumber());
            if (cerContact != null) {
                cerContact.allLog();
                Mi3BufferContacts.getContacts().getContact(member.getCerNumber())
                        .setMemberChange(member);
                // 일단은 즐겨찾기에서 삭제만 시켜주자
                Mi3BufferContacts.getContacts().getContact(member.getCerNumber())
                        .setContactType(0);

                Mi3BufferContacts.getContacts().setContactTypeArray();
            }
        }
    }

    /**
     * Adds up the member list sizes of the listed groups, so a user in two groups is counted
     * twice.
     */
    public int getAllGroupMemberCount() {
        int count = 0;

        for (Mi3BuddyGroup group : selectBufferyGroupAll()) {
            count += Mi3BufferGroup.getGroup().getBuddyGroupMemberCount(group.getGroupId());
        }

        return count;
    }

    /**
     * Returns the first group in id order whose name matches ignoring case, or null when none
     * does.
     */
    public Mi3BuddyGroup getFindBuddyGroupByGroupName(String name) {
        for (Mi3BuddyGroup group : selectBufferyGroupAll()) {
            if (group.getGroupName().equalsIgnoreCase(name)) {
                return group;
            }
        }
        return null;
    }

    public void setGroupNameUpdate(String groupID, String groupName) {
        Mi3BuddyGroup group = getBuddyGroup(groupID);
        if (group != null) {
            group.setGroupName(groupName);
        }
    }

    // 아이디 병합
    public void setPhoneNumberMergeID(String phoneNumber, String id, boolean memberDelete) {
        // A null phone number or id makes this do nothing.
        if (phoneNumber == null || id == null) {
            return;
        }
        // Dashes are dropped, so "12-34" is matched as "1234".
        phoneNumber = phoneNumber.replace("-", "");
        ArrayList<String> info = new ArrayList<>();
        ArrayList<Mi3BuddyGroup> groups = selectBufferyGroupAll();
        for (Mi3BuddyGroup group : groups) {
            ArrayList<Mi3BuddyMember> list = group.getBuddyMemberList();
            if (list != null) {
                for (Mi3BuddyMember member : list) {
                    // Collects the group id of each member whose user id equals the phone number
                    // or the new id, ignoring case; a group holding both is collected twice.
                    if (member.getUserId().equalsIgnoreCase(phoneNumber)) {
                        info.add(member.getGroupId());
                    } else if (member.getUserId().equalsIgnoreCase(id)) {
                        info.add(member.getGroupId());
                    }
                }
            }
        }
        for (String info_ : info) {
            // With memberDelete set, both the new-id and the phone-number entries are removed from
            // each collected group; a second pass over a duplicate id finds nothing left to
            // remove.
            if (memberDelete) {
                Mi3BuddyGroup group = getGroup().getBuddyGroup(info_);
                if (group != null) {
                    group.setDeleteGroupUserMember(id);
                    if (group.setDeleteGroupUserMember(phoneNumber)) {
                        group.getBuddyMemberList();
                    }
                }
            }
        }
        for (String info_ : info) {
            Mi3Log.d("\uc774\uac74\uac00 ?");
            // Sends one server request per collected group id, duplicates included, naming the new
            // id.
            Mi3CnsClient.get(54).requestGroupUserInfo(info_,
                    id);
        }
        // Favourites, blocked list, blacklist, messages and message boxes are rewritten from the
        // phone number to the new id even when no group held either.
        Mi3Data.get().getDatabase().updateBuddyFavoriteID(phoneNumber, id);
        Mi3Data.get().getDatabase().updateBlockedID(phoneNumber, id);
        Mi3Data.get().getDatabase().updateBlackListID(phoneNumber, id);
        Mi3Data.get().getDatabase().updateMsgMergeID(phoneNumber, id);
        Mi3Data.get().getDatabase().updateMsgBoxMergeID(phoneNumber, id);
    }

}
