/*
 * Keeps one process-wide registry of countdown timers keyed by integer message uid, created lazily
 * by get(). Callers register a timer with setSecretTimer and check for one with isSecret. They
 * stop timers through remove or removeAll, which cancel each timer before dropping it so it fires
 * no further ticks.
 */
package net.renvidor.android.view.msgchat.SecretUtil;

import android.util.SparseArray;

public class Mi3SecretMsgTimerData {
    public static final int DELETE_SECRET_MESSAGE = 1;
    public static final int UPDATE_SECRET_MESSAGE = 2;

    private static Mi3SecretMsgTimerData secretMsgTimerData = null;

    /**
     * The instance is created on the first call, and every later call returns that same object, so
     * all callers share one timer map.
     */
    public static Mi3SecretMsgTimerData get() {
        if (secretMsgTimerData == null) {
            secretMsgTimerData = new Mi3SecretMsgTimerData();
        }

        return secretMsgTimerData;
    }

    private SparseArray<Mi3SecretTimer> mTimerArray = new SparseArray<>();

    // 삭제
    public void remove(final int msgUId) {
        // An unknown uid is a no-op. The timer is cancelled before it is removed so its countdown
        // stops calling back into the chat adapter.
        if (mTimerArray.get(msgUId) != null) {
            mTimerArray.get(msgUId).cancel();
            mTimerArray.remove(msgUId);
        }
    }

    // 전체 삭제
    public void removeAll() {
        int key;
        // Every registered timer is cancelled first; clear() alone would drop the references while
        // the timers kept running.
        if (mTimerArray.size() > 0) {
            for (int i = 0; i < mTimerArray.size(); i++) {
                key = mTimerArray.keyAt(i);
                Mi3SecretTimer value = mTimerArray.get(key);
                if (value != null) {
                    value.cancel();
                }
            }
        }

        mTimerArray.clear();
    }

    // 현재 메시지의 SecretTimer가 존재하는지 확인
    public boolean isSecret(final int msgUId) {
        // This is true from setSecretTimer until remove or removeAll drops the uid.
        return (mTimerArray.get(msgUId) != null);
    }

    // 메시지 uid별 SecretTimer 등록
    public void setSecretTimer(final int msgUId, final Mi3SecretTimer countDownTimer) {
        mTimerArray.put(msgUId, countDownTimer);
    }
}
