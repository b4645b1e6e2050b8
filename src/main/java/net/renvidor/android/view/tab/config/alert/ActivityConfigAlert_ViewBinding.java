/*
 * Binds the alert settings activity's views to its fields and clears them again. Constructing the
 * binding looks up each view by id under a root view and stores it in the matching field of the
 * target activity. unbind() sets every one of those fields back to null and can run only once per
 * binding. The target reference is the only state the binding keeps: it is set in the constructor
 * and cleared by unbind().
 */
package net.renvidor.android.view.tab.config.alert;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityConfigAlert_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind() clears it, and doubles as the guard that rejects a
   * second unbind().
   */
  private ActivityConfigAlert target;

  /**
   * Uses the activity window's decor view as the search root, so every id must be somewhere in the
   * activity's content.
   */
  public ActivityConfigAlert_ViewBinding(ActivityConfigAlert target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup uses ButterKnife's required form, which throws if the id is absent under source or
   * the view has a different class. A layout without any of these eighteen ids therefore fails
   * here, before any field is used.
   */
  public ActivityConfigAlert_ViewBinding(ActivityConfigAlert target, View source) {
    this.target = target;

    target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_layout_back, "field 'mBackLayout'", RelativeLayout.class);
    target.mAlertMsgLayout = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_msg_layout, "field 'mAlertMsgLayout'", RelativeLayout.class);
    target.mAlertMsg = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_msg, "field 'mAlertMsg'", ImageView.class);
    target.mAlertMsgProgress = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_msg_progress, "field 'mAlertMsgProgress'", ProgressBar.class);
    target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_preview_layout, "field 'mPreviewLayout'", RelativeLayout.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_preview, "field 'mPreview'", ImageView.class);
    target.mPreviewProgress = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_preview_progress, "field 'mPreviewProgress'", ProgressBar.class);
    target.mSoundLayout = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_sound_layout, "field 'mSoundLayout'", RelativeLayout.class);
    // The sound row's divider is bound as a plain ImageView rather than a layout.
    target.mSoundLayoutLine = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_sound_layout_line, "field 'mSoundLayoutLine'", ImageView.class);
    target.mSoundImage = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_sound, "field 'mSoundImage'", ImageView.class);
    target.mSoundProgress = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_sound_progress, "field 'mSoundProgress'", ProgressBar.class);
    target.mVibrateImage = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_vibrate, "field 'mVibrateImage'", ImageView.class);
    target.mVibrateProgress = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_vibrate_progress, "field 'mVibrateProgress'", ProgressBar.class);
    target.mAlertPopupLayout = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_layout_alert_popup, "field 'mAlertPopupLayout'", RelativeLayout.class);
    target.mVibrateLayout = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_vibrate_layout, "field 'mVibrateLayout'", RelativeLayout.class);
    // The vibrate row's divider is also an ImageView.
    target.mVibrateLine = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_image_alert_vibrate_layout_line, "field 'mVibrateLine'", ImageView.class);
    target.mAlertTextPopupText = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_text_alert_popup, "field 'mAlertTextPopupText'", TextView.class);
    target.mLayoutDetail = Utils.findRequiredViewAsType(source, R.id.activity_config_alert_layout_detail, "field 'mLayoutDetail'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityConfigAlert target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so this binding holds no activity reference from here
    // on.
    this.target = null;

    // Sets every field assigned in the constructor back to null; a field added there needs a
    // matching line here.
    target.mBackLayout = null;
    target.mAlertMsgLayout = null;
    target.mAlertMsg = null;
    target.mAlertMsgProgress = null;
    target.mPreviewLayout = null;
    target.mPreview = null;
    target.mPreviewProgress = null;
    target.mSoundLayout = null;
    target.mSoundLayoutLine = null;
    target.mSoundImage = null;
    target.mSoundProgress = null;
    target.mVibrateImage = null;
    target.mVibrateProgress = null;
    target.mAlertPopupLayout = null;
    target.mVibrateLayout = null;
    target.mVibrateLine = null;
    target.mAlertTextPopupText = null;
    target.mLayoutDetail = null;
  }
}
