// Stand-in for the Kakao SDK's com.kakao.auth.Session (the SDK is not served). No real sign-in:
// a test (or the start) names the Kakao account signed in on the device with
// setAccount(id, email, nickname). open() then opens the session for that account and tells the
// callbacks onSessionOpened; with no account set it tells them onSessionOpenFailed, as a device
// without a Kakao account would. checkAndImplicitOpen() reopens a session opened before. The
// account getters answer null while the session is closed.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static final Session sCurrentSession = new Session();

    private final List<ISessionCallback> mCallbacks = new ArrayList<>();
    private String mAccountId;
    private String mAccountEmail;
    private String mAccountNickname;
    private String mAccessToken;
    private int mTokenCount;

    public static Session getCurrentSession() {
        return sCurrentSession;
    }

    /** The account signed in on the device; a null id signs it out. Either way the session closes. */
    public synchronized void setAccount(String id, String email, String nickname) {
        mAccountId = id;
        mAccountEmail = email;
        mAccountNickname = nickname;
        mAccessToken = null;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public synchronized void clearCallbacks() {
        mCallbacks.clear();
    }

    /** True, and the callbacks are told, when a session opened before is still open. */
    public boolean checkAndImplicitOpen() {
        if (!isOpened()) {
            return false;
        }
        notifyOpened();
        return true;
    }

    public void open(AuthType authType, Activity activity) {
        synchronized (this) {
            if (mAccountId != null) {
                mAccessToken = "kakao-" + mAccountId + "-" + (++mTokenCount);
            }
        }
        if (isOpened()) {
            notifyOpened();
        } else {
            KakaoException exception = new KakaoException("no Kakao account is signed in");
            for (ISessionCallback callback : copyCallbacks()) {
                callback.onSessionOpenFailed(exception);
            }
        }
    }

    /** open() starts no activity, so no result is ever this session's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public synchronized boolean isOpened() {
        return mAccessToken != null;
    }

    public synchronized String getAccessToken() {
        return mAccessToken;
    }

    public synchronized String getAccountId() {
        return isOpened() ? mAccountId : null;
    }

    public synchronized String getAccountEmail() {
        return isOpened() ? mAccountEmail : null;
    }

    public synchronized String getAccountNickname() {
        return isOpened() ? mAccountNickname : null;
    }

    private void notifyOpened() {
        for (ISessionCallback callback : copyCallbacks()) {
            callback.onSessionOpened();
        }
    }

    private synchronized List<ISessionCallback> copyCallbacks() {
        return new ArrayList<>(mCallbacks);
    }
}
