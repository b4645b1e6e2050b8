/*
 * Looks up nine views of the bring-friend screen by resource ID and assigns them to the activity's
 * fields, then clears those fields again on unbind. findRequiredViewAsType throws an exception
 * naming the field if a view is missing or has the wrong type, so the layout IDs and the field
 * types must stay in step.
 */
package net.renvidor.android.view.tab.group.bring;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityBringFriend_ViewBinding implements Unbinder {
  private ActivityBringFriend target;

  /**
   * Searches the window's decor view, so the activity's content view must already be set when this
   * is called.
   */
  public ActivityBringFriend_ViewBinding(ActivityBringFriend target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityBringFriend_ViewBinding(ActivityBringFriend target, View source) {
    this.target = target;

    target.mViewLayout = Utils.findRequiredViewAsType(source, R.id.activity_group_bring_view_layout, "field 'mViewLayout'", RelativeLayout.class);
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.activity_group_bring_scroll, "field 'mScroll'", ScrollView.class);
    target.mOKBtn = Utils.findRequiredViewAsType(source, R.id.activity_group_bring_ok, "field 'mOKBtn'", Button.class);
    target.mShadow_up = Utils.findRequiredViewAsType(source, R.id.activity_group_bring_shdow_up, "field 'mShadow_up'", ImageView.class);
    target.mIDEdit = Utils.findRequiredViewAsType(source, R.id.activity_group_bring_id, "field 'mIDEdit'", EditText.class);
    target.mIDCancel = Utils.findRequiredViewAsType(source, R.id.activity_group_bring_id_cancel, "field 'mIDCancel'", ImageView.class);
    target.mPWEdit = Utils.findRequiredViewAsType(source, R.id.activity_group_bring_pw, "field 'mPWEdit'", EditText.class);
    target.mPWCancel = Utils.findRequiredViewAsType(source, R.id.activity_group_bring_pw_cancel, "field 'mPWCancel'", ImageView.class);
    target.mIDFinish = Utils.findRequiredViewAsType(source, R.id.activity_group_bring_id_finish, "field 'mIDFinish'", RelativeLayout.class);
  }

  /**
   * Nulling target first makes a second unbind call throw instead of succeeding silently. Each
   * view field is then released so the activity no longer holds references to the views.
   */
  @Override
  public void unbind() {
    ActivityBringFriend target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewLayout = null;
    target.mScroll = null;
    target.mOKBtn = null;
    target.mShadow_up = null;
    target.mIDEdit = null;
    target.mIDCancel = null;
    target.mPWEdit = null;
    target.mPWCancel = null;
    target.mIDFinish = null;
  }
}
