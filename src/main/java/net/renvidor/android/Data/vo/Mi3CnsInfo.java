/*
 * Holds one connection server entry, with its id, host, port, comma-separated group key and
 * country, and picks which entry a user should use. MAP_TYPE lets Gson read a JSON array into a
 * list of these. A primary server id saved in preferences wins; otherwise the user id's first
 * letter is matched against the group keys of the KR entries.
 */
package net.renvidor.android.Data.vo;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import net.renvidor.android.Data.Mi3Data;
import net.renvidor.android.Data.shared.Mi3Shared;

public class Mi3CnsInfo {
    private String mCnsId = "";
    private String mHost = "";
    private String mPort = "";
    private String mGroupKey = "";
    private String mCountry = "";

    /**
     * The anonymous TypeToken subclass keeps the ArrayList element type, which Gson needs because
     * generic types are erased at runtime.
     */
    public static final Type MAP_TYPE = new TypeToken<ArrayList<Mi3CnsInfo>>() {
    }.getType();

    public Mi3CnsInfo() {
    }

    public Mi3CnsInfo(String mCnsId, String mHost, String mPort, String mGroupKey, String mCountry) {
        this.mCnsId = mCnsId;
        this.mHost = mHost;
        this.mPort = mPort;
        this.mGroupKey = mGroupKey;
        this.mCountry = mCountry;

        if (mCountry.equalsIgnoreCase("") == true) {
        }
    }

    public void setCnsId(String cnsId) {
        this.mCnsId = cnsId;
    }

    public String getCnsId() {
        return mCnsId;
    }

    public void setHost(String host) {
        this.mHost = host;
    }

    public String getHost() {
        // Host and port are trimmed on read, so stored values may carry surrounding spaces.
        return mHost.trim();
    }

    public void setPort(String port) {
        this.mPort = port;
    }

    public String getPort() {
        return mPort.trim();
    }

    public void setGroupKey(String groupKey) {
        this.mGroupKey = groupKey;
    }

    public String getGroupKey() {
        return mGroupKey;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public String getCountry() {
        // An empty country reads as "KR", so entries stored without one take part in the KR match
        // in findCnsInfoByUserId.
        if (mCountry.equalsIgnoreCase("") == true) {
            return "KR";
        }

        return mCountry;
    }

    public static Mi3CnsInfo getPrimaryCns(Context context) {
        Mi3CnsInfo info = null;
        String cnsId = Mi3Shared.getPrimaryCnsId(context);
        // An empty stored id means no primary server; otherwise the database is queried and may
        // still return null.
        if (cnsId.equalsIgnoreCase("") == false) {
            info = Mi3Data.get().getDatabase().findCnsById(cnsId);
        }
        return info;
    }

    public static Mi3CnsInfo findCnsInfoByUserId(Context context, ArrayList<Mi3CnsInfo> cnsList, String userId) {
        Mi3CnsInfo info = getPrimaryCns(context);
        if (info != null) {
            return info;
        }

        // Checked only after the primary lookup, so an empty user id still gets the primary server
        // when one is set.
        if (userId.length() <= 0) {
            return null;
        }

        String userId_upper = userId.toUpperCase(Locale.ENGLISH);
        for (int i = 0; i < cnsList.size(); i++) {
            if (cnsList.get(i).getCountry().equalsIgnoreCase("KR") == true) {
                // Keys are compared untrimmed and exactly against the upper-cased first letter,
                // and the first matching entry in list order wins; e.g. user "alice" matches keys
                // "A,B" but never "a,b".
                String[] keyGroup = cnsList.get(i).getGroupKey().split(",");
                for (String key : keyGroup) {
                    if (key.equals(userId_upper.toUpperCase(Locale.ENGLISH).substring(0, 1))) {
                        return cnsList.get(i);
                    }
                }
            }
        }

        return null;
    }

}
