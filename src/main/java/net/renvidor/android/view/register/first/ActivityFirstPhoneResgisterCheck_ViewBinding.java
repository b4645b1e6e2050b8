/*
 * Wires seven view fields of the register-check activity to views looked up by resource id, and
 * clears them again on unbind. The one-argument constructor searches from the activity's window
 * decor view, and the two-argument one does the lookups and type casts. unbind may run once per
 * binding, and a second call throws.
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

public class ActivityFirstPhoneResgisterCheck_ViewBinding implements Unbinder {
  private ActivityFirstPhoneResgisterCheck target;

  public ActivityFirstPhoneResgisterCheck_ViewBinding(ActivityFirstPhoneResgisterCheck target) {
    // Searching from the decor view covers the whole window, so the activity's layout must already
    // be set when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityFirstPhoneResgisterCheck_ViewBinding(ActivityFirstPhoneResgisterCheck target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name goes into that error message.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.activity_first_register_check_back, "field 'mBack'", RelativeLayout.class);
    target.mCheckEdit = Utils.findRequiredViewAsType(source, R.id.activity_first_register_check_checktext, "field 'mCheckEdit'", EditText.class);
    target.mTimeCountBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_register_check_timecountbtn, "field 'mTimeCountBtn'", TextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.activity_first_register_check_checktext_cancel, "field 'mCancel'", ImageView.class);
    target.mShadow = Utils.findRequiredViewAsType(source, R.id.activity_first_register_check_shadow, "field 'mShadow'", ImageView.class);
    target.mRegisterBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_register_check_registerbtn, "field 'mRegisterBtn'", Button.class);
    target.mSendcountBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_register_check_sendcountbtn, "field 'mSendcountBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityFirstPhoneResgisterCheck target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mBack = null;
    target.mCheckEdit = null;
    target.mTimeCountBtn = null;
    target.mCancel = null;
    target.mShadow = null;
    target.mRegisterBtn = null;
    target.mSendcountBtn = null;
  }
}
