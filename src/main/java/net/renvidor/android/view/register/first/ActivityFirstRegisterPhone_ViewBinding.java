/*
 * Binds the views of ActivityFirstRegisterPhone. The constructor looks up each view by its id
 * under a root view and stores it in the matching field of the target, and unbind sets the same
 * fields back to null. Binding has to run after the target's layout is set, because every lookup
 * is required.
 */
package net.renvidor.android.view.register.first;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

/**
 * Implements butterknife's Unbinder, so whoever holds this object can clear the views by calling
 * unbind.
 */
public class ActivityFirstRegisterPhone_ViewBinding implements Unbinder {
  /**
   * The bound activity; it becomes null after unbind, which is how a second unbind is detected.
   */
  private ActivityFirstRegisterPhone target;

  public ActivityFirstRegisterPhone_ViewBinding(ActivityFirstRegisterPhone target) {
    // Uses the window's decor view as the root, so views are found only once the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityFirstRegisterPhone_ViewBinding(ActivityFirstRegisterPhone target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws if the id is missing under source or if the view is not
    // of the given class; the "field '…'" text only names the field in that error.
    target.mRegisterRenvidorLayout = Utils.findRequiredViewAsType(source, R.id.activity_first_register_renvidor, "field 'mRegisterRenvidorLayout'", LinearLayout.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.activity_first_register_top, "field 'mTopLayout'", LinearLayout.class);
    target.mLinear01 = Utils.findRequiredViewAsType(source, R.id.activity_first_register_linear_01, "field 'mLinear01'", LinearLayout.class);
    target.mLinear02 = Utils.findRequiredViewAsType(source, R.id.activity_first_register_linear_02, "field 'mLinear02'", LinearLayout.class);
    target.mLinear03 = Utils.findRequiredViewAsType(source, R.id.activity_first_register_linear_03, "field 'mLinear03'", LinearLayout.class);
    target.mRelat = Utils.findRequiredViewAsType(source, R.id.activity_first_register_relat_01, "field 'mRelat'", RelativeLayout.class);
    target.mRegisterBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_register_registerbtn, "field 'mRegisterBtn'", Button.class);
    target.mSipnnerName = Utils.findRequiredViewAsType(source, R.id.country_spinner_item_name, "field 'mSipnnerName'", TextView.class);
    target.mSipnnerCode = Utils.findRequiredViewAsType(source, R.id.country_spinner_item_code, "field 'mSipnnerCode'", TextView.class);
    target.mSpinnerBtn = Utils.findRequiredViewAsType(source, R.id.country_spinner_btn, "field 'mSpinnerBtn'", RelativeLayout.class);
    target.mSipnnerList = Utils.findRequiredViewAsType(source, R.id.country_spinner_btn_item, "field 'mSipnnerList'", ListView.class);
    target.mRenvidorRegisterText = Utils.findRequiredViewAsType(source, R.id.activity_first_register_missleeregister, "field 'mRenvidorRegisterText'", TextView.class);
    target.mAgreementLayout = Utils.findRequiredViewAsType(source, R.id.activity_first_register_agreement_layout, "field 'mAgreementLayout'", LinearLayout.class);
    target.mRegisterScroll = Utils.findRequiredViewAsType(source, R.id.activity_first_register_scroll, "field 'mRegisterScroll'", ScrollView.class);
    target.mMarkerImage = Utils.findRequiredViewAsType(source, R.id.activity_first_register_agreement_marker, "field 'mMarkerImage'", ImageView.class);
    target.mRegisterPermissionBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_register_usepermission, "field 'mRegisterPermissionBtn'", TextView.class);
    target.mNumberEdit = Utils.findRequiredViewAsType(source, R.id.activity_first_register_phone, "field 'mNumberEdit'", EditText.class);
    target.mNumberCancel = Utils.findRequiredViewAsType(source, R.id.activity_first_register_phone_cancel, "field 'mNumberCancel'", ImageView.class);
    // The last of the 19 fields set here; unbind clears the same 19 fields.
    target.mShadow = Utils.findRequiredViewAsType(source, R.id.activity_first_register_registerbtn_shdow, "field 'mShadow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityFirstRegisterPhone target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the activity.
    this.target = null;

    // Nulls each view field so that the activity stops holding its views.
    target.mRegisterRenvidorLayout = null;
    target.mTopLayout = null;
    target.mLinear01 = null;
    target.mLinear02 = null;
    target.mLinear03 = null;
    target.mRelat = null;
    target.mRegisterBtn = null;
    target.mSipnnerName = null;
    target.mSipnnerCode = null;
    target.mSpinnerBtn = null;
    target.mSipnnerList = null;
    target.mRenvidorRegisterText = null;
    target.mAgreementLayout = null;
    target.mRegisterScroll = null;
    target.mMarkerImage = null;
    target.mRegisterPermissionBtn = null;
    target.mNumberEdit = null;
    target.mNumberCancel = null;
    target.mShadow = null;
  }
}
