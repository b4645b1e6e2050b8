/*
 * Keeps one shared in-memory index of buddy members under two keys, the user id and the cer
 * number, both pointing at the same object. Inserting a member also attaches it to its group in
 * Mi3BufferGroup, so groups must be buffered first; lookups give null, or the user id itself for
 * display names, when nothing is stored.
 */
package net.renvidor.android.Data.vo;

import java.util.Enumeration;
import java.util.Hashtable;

public class Mi3BufferMember {
    private static Mi3BufferMember bufferMember;
    private Hashtable<String, Mi3BuddyMember> mMemberBuffer = null; // 그룹 Member 데이터 입력 용
    /**
     * Created together with mMemberBuffer in newInstance, so the null check on that map covers
     * both.
     */
    private Hashtable<String, Mi3BuddyMember> mPhoneMemberBuffer = null; // 번호키로 멤버 정보 가져오기

    private Mi3BufferMember() {
        newInstance();
    }

    static public Mi3BufferMember getMember() {
        if (bufferMember == null) {
            bufferMember = new Mi3BufferMember();
        }

        return bufferMember;
    }

    public void newInstance() {
        if (mMemberBuffer == null) {
            mMemberBuffer = new Hashtable<>();
            mPhoneMemberBuffer = new Hashtable<>();
        }
    }

    // 버퍼 초기화
    public void clearMember() {
        mMemberBuffer.clear();
        mPhoneMemberBuffer.clear();
    }

    // 멤버 데이터 버퍼에 넣는다.
    public void insertBufferMember(Mi3BuddyMember buddyMember) {
        // Hashtable rejects null keys, so a member needs both a user id and a cer number; a later
        // member with the same cer number replaces the earlier one in the phone map.
        mMemberBuffer.put(buddyMember.getUserId(), buddyMember);
        mPhoneMemberBuffer.put(buddyMember.getCerNumber(), buddyMember);

        // A member whose group is not yet in the group map is indexed here but joins no group's
        // member list.
        Mi3BuddyGroup gp = Mi3BufferGroup.getGroup().getBuddyGroup(buddyMember.getGroupId());
        if (gp != null) {
            gp.setBuddyMemberList(buddyMember);
        }
    }

    // 특정 멤버 삭제 처리
    public void deleteBufferMemeber(String userId) {
        // Removes the user ID entry and the cerNumber entry that points to the same member.
        Mi3BuddyMember removed = mMemberBuffer.remove(userId);
        // The cer-number entry is left in place when it now points at a different member that
        // reuses the number.
        if (removed != null && mPhoneMemberBuffer.get(removed.getCerNumber()) == removed) {
            mPhoneMemberBuffer.remove(removed.getCerNumber());
        }
    }

    // 멤버 카운트
    public int getMmeberCount() {
        if (mMemberBuffer != null) {
            return mMemberBuffer.size();
        } else {
            return 0;
        }
    }

    // userId로 멤버 정보 받아오기
    public Mi3BuddyMember getUserMember(String userId) {
        Mi3BuddyMember member = null;
        if ((mMemberBuffer != null) && (mMemberBuffer.containsKey(userId) == true)) {
            member = mMemberBuffer.get(userId);
        }
        return member;
    }

    /**
     * Reads the cer-number map, so the argument must be a cer number as stored by
     * insertBufferMember.
     */
    public Mi3BuddyMember getPhoneUserMember(String userId) {
        Mi3BuddyMember member = null;
        if ((mPhoneMemberBuffer != null) && (mPhoneMemberBuffer.containsKey(userId) == true)) {
            member = mPhoneMemberBuffer.get(userId);
        }
        return member;
    }

    public Mi3BuddyMember getUserMemberByPhone(String phone) {
        Mi3BuddyMember member = null;

        // Scans every member for a phone number exactly equal to the dash-free input; with several
        // matches, which one is returned depends on Hashtable enumeration order.
        phone = phone.replace("-", "");
        Enumeration<String> keys = mMemberBuffer.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            if (mMemberBuffer.get(key).getPhoneNumber().equals(phone)) {
                return mMemberBuffer.get(key);
            }
        }
        return member;
    }

    // userId로 멤버 닉네임 받아오기
    public String getUserDisplay(String userId) {
        // Falls back to the user id itself when the member is unknown.
        String display = userId;
        if (mMemberBuffer.containsKey(userId) == true) {
            display = mMemberBuffer.get(userId).getDisplay();
        }
        return display;
    }

    // userId로 멤버 실명 받아오기
    public String getUserFullDisplay(String userId) {
        String display = userId;
        if (mMemberBuffer.containsKey(userId) == true) {
            display = mMemberBuffer.get(userId).getFullDisplay();
        }
        return display;
    }

}
