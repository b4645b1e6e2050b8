/*
 * Connects the activity's view fields to the layout. The constructor looks up each view by its id
 * under a root view and assigns it to the activity's package-private field, and unbind sets them
 * all back to null.
 */
package net.renvidor.android.view.register.first;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityFirstIntegration_ViewBinding implements Unbinder {
  private ActivityFirstIntegration target;

  /**
   * Uses the window's decor view as the root, so it only finds the views once setContentView has
   * run.
   */
  public ActivityFirstIntegration_ViewBinding(ActivityFirstIntegration target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityFirstIntegration_ViewBinding(ActivityFirstIntegration target, View source) {
    this.target = target;

    // If a view is missing or has the wrong type, ButterKnife throws, and the quoted field name
    // appears in the error message.
    target.mIDEdit = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_id, "field 'mIDEdit'", EditText.class);
    target.mIDClose = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_id_close, "field 'mIDClose'", ImageView.class);
    target.mIDInfo = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_idinfotxt, "field 'mIDInfo'", TextView.class);
    target.mShadow = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_shdow_up, "field 'mShadow'", ImageView.class);
    target.mPwEidt = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_password, "field 'mPwEidt'", EditText.class);
    target.mPwClose = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_password_close, "field 'mPwClose'", ImageView.class);
    target.mPwCheckEdit = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_passwordcheck, "field 'mPwCheckEdit'", EditText.class);
    target.mPwCheckClose = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_passwordcheck_close, "field 'mPwCheckClose'", ImageView.class);
    target.mBackGround = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_background, "field 'mBackGround'", RelativeLayout.class);
    target.mIntegrationBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_integrationbtn, "field 'mIntegrationBtn'", Button.class);
    target.mIntegraationPassBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_integrationpassbtn, "field 'mIntegraationPassBtn'", Button.class);
  }

  /**
   * target is cleared first, so a second call finds null and throws IllegalStateException instead
   * of clearing the fields twice.
   */
  @Override
  public void unbind() {
    ActivityFirstIntegration target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIDEdit = null;
    target.mIDClose = null;
    target.mIDInfo = null;
    target.mShadow = null;
    target.mPwEidt = null;
    target.mPwClose = null;
    target.mPwCheckEdit = null;
    target.mPwCheckClose = null;
    target.mBackGround = null;
    target.mIntegrationBtn = null;
    target.mIntegraationPassBtn = null;
  }
}
