/*
 * Fills the view fields of an AcitivityConfigFriend with views looked up by resource id in a root
 * view, and clears them again on unbind. The constructor must run after the activity's layout is
 * set, because each lookup expects its view to be present; unbind may then be called once to drop
 * every reference it set.
 */
package net.renvidor.android.view.tab.config;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class AcitivityConfigFriend_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, which sets it to null to mark the bindings as cleared.
   */
  private AcitivityConfigFriend target;

  public AcitivityConfigFriend_ViewBinding(AcitivityConfigFriend target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's content
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public AcitivityConfigFriend_ViewBinding(AcitivityConfigFriend target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted field name is only used in that error message, so a layout change fails here
    // rather than later with a null field.
    target.mLastTimeSync = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_last_time_sync, "field 'mLastTimeSync'", TextView.class);
    target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_back, "field 'mBackLayout'", RelativeLayout.class);
    target.mFriendAdd = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_add, "field 'mFriendAdd'", ImageView.class);
    target.mFriendAddSub = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_add_sub, "field 'mFriendAddSub'", RelativeLayout.class);
    target.mFrendAuto = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_auto, "field 'mFrendAuto'", ImageView.class);
    target.mFriendAutoSub = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_auto_sub, "field 'mFriendAutoSub'", RelativeLayout.class);
    target.mFriendBlack = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_black, "field 'mFriendBlack'", RelativeLayout.class);
    target.mFriendAutoSyncSub = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_auto_sync_sub, "field 'mFriendAutoSyncSub'", RelativeLayout.class);
    target.mAutoSync = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_auto_sync, "field 'mAutoSync'", ImageView.class);
    target.mFriendSync = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_sync, "field 'mFriendSync'", Button.class);
    target.mFriendReset = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_reset, "field 'mFriendReset'", Button.class);
    target.mAutoSyncText = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_auto_sync_text, "field 'mAutoSyncText'", TextView.class);
    target.mSyncText = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_sync_text, "field 'mSyncText'", TextView.class);
    target.mResetText = Utils.findRequiredViewAsType(source, R.id.activity_config_friend_reset_text, "field 'mResetText'", TextView.class);
  }

  @Override
  public void unbind() {
    AcitivityConfigFriend target = this.target;
    // A second unbind on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind call hits the check above.
    this.target = null;

    // Nulls every field bound by the constructor so the activity no longer references its views
    // after unbind.
    target.mLastTimeSync = null;
    target.mBackLayout = null;
    target.mFriendAdd = null;
    target.mFriendAddSub = null;
    target.mFrendAuto = null;
    target.mFriendAutoSub = null;
    target.mFriendBlack = null;
    target.mFriendAutoSyncSub = null;
    target.mAutoSync = null;
    target.mFriendSync = null;
    target.mFriendReset = null;
    target.mAutoSyncText = null;
    target.mSyncText = null;
    target.mResetText = null;
  }
}
