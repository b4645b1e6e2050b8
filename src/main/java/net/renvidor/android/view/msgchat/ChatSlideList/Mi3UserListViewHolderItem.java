/*
 * Plain holder for one member row: user ID, display name, friend flag and an optional cached
 * profile bitmap, all read by Mi3UserListViewHolder.
 */
package net.renvidor.android.view.msgchat.ChatSlideList;

import android.graphics.Bitmap;

import net.renvidor.android.util.Mi3Log;

public class Mi3UserListViewHolderItem {

    private String mUserID;
    private String mUserDisplayName;
    private boolean mIsFrend;
    private Bitmap mUserProfileBitmap;

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public String getUserDisplayName() {
        return mUserDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.mUserDisplayName = userDisplayName;
    }

    public Bitmap getUserProfileBitmap() {
        return mUserProfileBitmap;
    }

    public void setUserProfileBitmap(Bitmap userProfileBitmap) {
        this.mUserProfileBitmap = userProfileBitmap;
    }

    /**
     * Chooses the row style: true gets a profile photo, false gets the unknown-user look and the
     * add button.
     */
    public boolean isFrend() {
        return mIsFrend;
    }

    public void setIsFrend(boolean isFrend) {
        this.mIsFrend = isFrend;
    }

    /**
     * Writes the ID, name and friend flag to the debug log; the bitmap is left out.
     */
    public void log(){
        Mi3Log.d("mUserID :: " + mUserID);
        Mi3Log.d("mUserDisplayName :: " + mUserDisplayName);
        Mi3Log.d("mIsFrend :: " + mIsFrend);
    }
}
