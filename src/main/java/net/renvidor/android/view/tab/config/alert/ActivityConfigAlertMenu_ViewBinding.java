/*
 * Fills the six view fields of ActivityConfigAlertMenu by looking each one up by id in a source
 * view. It implements ButterKnife's Unbinder, so unbind() can later set those fields back to null.
 */
package net.renvidor.android.view.tab.config.alert;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityConfigAlertMenu_ViewBinding implements Unbinder {
  private ActivityConfigAlertMenu target;

  public ActivityConfigAlertMenu_ViewBinding(ActivityConfigAlertMenu target) {
    // Uses the window's decor view as the source, so views anywhere in the activity's content are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityConfigAlertMenu_ViewBinding(ActivityConfigAlertMenu target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, makes the lookup throw; the quoted field name goes
    // into that error message.
    target.mToolbarBackLayout = Utils.findRequiredViewAsType(source, R.id.activity_setting_alert_toolbar_back_btn, "field 'mToolbarBackLayout'", RelativeLayout.class);
    target.mMsgAlertLayout = Utils.findRequiredViewAsType(source, R.id.activity_setting_alert_layout_msg_alert, "field 'mMsgAlertLayout'", RelativeLayout.class);
    target.mSoundTitle = Utils.findRequiredViewAsType(source, R.id.activity_setting_alert_sound_title, "field 'mSoundTitle'", TextView.class);
    target.mSoundLayout = Utils.findRequiredViewAsType(source, R.id.activity_setting_alert_sound, "field 'mSoundLayout'", RelativeLayout.class);
    target.mSoundUrl = Utils.findRequiredViewAsType(source, R.id.activity_setting_alert_sound_url, "field 'mSoundUrl'", TextView.class);
    target.mEnable = Utils.findRequiredViewAsType(source, R.id.activity_setting_alert_enable, "field 'mEnable'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityConfigAlertMenu target = this.target;
    // Clearing target first makes a second unbind() fail with IllegalStateException instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarBackLayout = null;
    target.mMsgAlertLayout = null;
    target.mSoundTitle = null;
    target.mSoundLayout = null;
    target.mSoundUrl = null;
    target.mEnable = null;
  }
}
