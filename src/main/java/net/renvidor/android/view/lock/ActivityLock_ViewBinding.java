/*
 * Connects ActivityLock's @BindView fields to views in a layout. ButterKnife.bind(this) in
 * ActivityLock reaches this class by its name, and the constructor looks up each id and assigns
 * the typed view to the matching field. unbind reverses this by nulling the same fields, and a
 * second call fails.
 */
package net.renvidor.android.view.lock;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityLock_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is set to null by unbind, which marks the binding as cleared.
   */
  private ActivityLock target;

  /**
   * Uses the window's decor view as the root, so any view in the activity's content can be found.
   */
  public ActivityLock_ViewBinding(ActivityLock target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityLock_ViewBinding(ActivityLock target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type, and the
    // quoted field name appears in that error.
    target.pw1 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_pw_1, "field 'pw1'", ImageView.class);
    target.pw2 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_pw_2, "field 'pw2'", ImageView.class);
    target.pw3 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_pw_3, "field 'pw3'", ImageView.class);
    target.pw4 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_pw_4, "field 'pw4'", ImageView.class);
    target.mNumber_0 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_number_0, "field 'mNumber_0'", Button.class);
    target.mNumber_1 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_number_1, "field 'mNumber_1'", Button.class);
    target.mNumber_2 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_number_2, "field 'mNumber_2'", Button.class);
    target.mNumber_3 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_number_3, "field 'mNumber_3'", Button.class);
    target.mNumber_4 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_number_4, "field 'mNumber_4'", Button.class);
    target.mNumber_5 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_number_5, "field 'mNumber_5'", Button.class);
    target.mNumber_6 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_number_6, "field 'mNumber_6'", Button.class);
    target.mNumber_7 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_number_7, "field 'mNumber_7'", Button.class);
    target.mNumber_8 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_number_8, "field 'mNumber_8'", Button.class);
    target.mNumber_9 = Utils.findRequiredViewAsType(source, R.id.activity_lock_image_number_9, "field 'mNumber_9'", Button.class);
    // The message, cancel and delete texts are bound last; ActivityLock.initLayout sets listeners
    // on cancel and delete right after bind.
    target.mPasswordText = Utils.findRequiredViewAsType(source, R.id.activity_lock_text_msg, "field 'mPasswordText'", TextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.activity_lock_text_cancel, "field 'mCancel'", TextView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.activity_lock_text_delete, "field 'mDelete'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityLock target = this.target;
    // Clearing twice is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so even a partly run unbind cannot be
    // repeated.
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the activity no longer holds
    // views from this layout.
    target.pw1 = null;
    target.pw2 = null;
    target.pw3 = null;
    target.pw4 = null;
    target.mNumber_0 = null;
    target.mNumber_1 = null;
    target.mNumber_2 = null;
    target.mNumber_3 = null;
    target.mNumber_4 = null;
    target.mNumber_5 = null;
    target.mNumber_6 = null;
    target.mNumber_7 = null;
    target.mNumber_8 = null;
    target.mNumber_9 = null;
    target.mPasswordText = null;
    target.mCancel = null;
    target.mDelete = null;
  }
}
