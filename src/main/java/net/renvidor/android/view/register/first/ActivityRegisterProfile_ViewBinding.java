/*
 * Connects fourteen views of ActivityRegisterProfile to its fields, looking each one up by id
 * under a root view. The one-argument constructor searches the activity's decor view, and the
 * two-argument one accepts any root. unbind detaches the binding and sets every one of the
 * fourteen fields back to null.
 */
package net.renvidor.android.view.register.first;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityRegisterProfile_ViewBinding implements Unbinder {
  private ActivityRegisterProfile target;

  public ActivityRegisterProfile_ViewBinding(ActivityRegisterProfile target) {
    // Uses the whole window's decor view as the search root, so the activity's content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityRegisterProfile_ViewBinding(ActivityRegisterProfile target, View source) {
    // The target is kept so that unbind can later clear the same fields.
    this.target = target;

    // Fields are assigned directly, so every listed field must be accessible from this package;
    // the field names in the strings only label the error thrown when a view is missing or of the
    // wrong type.
    target.mProfileLayer = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_layer, "field 'mProfileLayer'", LinearLayout.class);
    target.mAgrrmentLayout = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_agreement_layout, "field 'mAgrrmentLayout'", LinearLayout.class);
    target.mAgrrementMarker = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_agreement_marker, "field 'mAgrrementMarker'", ImageView.class);
    target.mNameOpenImage = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_name_open_img, "field 'mNameOpenImage'", ImageView.class);
    target.mNameOpen = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_name_open, "field 'mNameOpen'", LinearLayout.class);
    target.mNameClose = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_name_close, "field 'mNameClose'", ImageView.class);
    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_name, "field 'mNameEdit'", EditText.class);
    target.mPhoto = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_photo, "field 'mPhoto'", ImageView.class);
    target.mShadow = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_shadow, "field 'mShadow'", ImageView.class);
    target.mAutoMarker = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_autofriend_marker, "field 'mAutoMarker'", ImageView.class);
    target.mAddMarker = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_addfriend_marker, "field 'mAddMarker'", ImageView.class);
    target.mAddFriend = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_addfriend, "field 'mAddFriend'", TextView.class);
    target.mAutoFriend = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_autofriend, "field 'mAutoFriend'", TextView.class);
    target.mRegisterBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_registerbtn, "field 'mRegisterBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityRegisterProfile target = this.target;
    // The target doubles as an unbound marker: once it is null, a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped first, then the activity's fields, so neither holds
    // the views.
    this.target = null;

    // Every field set in the constructor is cleared here; a view added to one list needs the same
    // line in the other.
    target.mProfileLayer = null;
    target.mAgrrmentLayout = null;
    target.mAgrrementMarker = null;
    target.mNameOpenImage = null;
    target.mNameOpen = null;
    target.mNameClose = null;
    target.mNameEdit = null;
    target.mPhoto = null;
    target.mShadow = null;
    target.mAutoMarker = null;
    target.mAddMarker = null;
    target.mAddFriend = null;
    target.mAutoFriend = null;
    target.mRegisterBtn = null;
  }
}
