/*
 * Binds the twenty views of the profile edit screen ActivityMyInfo to its fields and clears them
 * again. The constructor looks up each id under the decor view, or under a given root, and casts
 * it to the field's type. unbind nulls the same twenty fields in the same order, so each field set
 * in the constructor has a matching clear.
 */
package net.renvidor.android.view.tab.config.myinfo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityMyInfo_ViewBinding implements Unbinder {
  private ActivityMyInfo target;

  public ActivityMyInfo_ViewBinding(ActivityMyInfo target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityMyInfo_ViewBinding(ActivityMyInfo target, View source) {
    this.target = target;

    // The introduction text is editable, but no delete icon is bound for it below.
    target.mIntroduceEdit = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_layout_edit_introduce, "field 'mIntroduceEdit'", EditText.class);
    // The id is bound as a plain TextView, unlike the other text fields, which are EditText.
    target.mIdEdit = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_edit_id, "field 'mIdEdit'", TextView.class);
    target.mNameEdit = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_edit_name, "field 'mNameEdit'", EditText.class);
    target.mEmailEdit = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_edit_email, "field 'mEmailEdit'", EditText.class);
    // Password and its confirmation each have their own surrounding RelativeLayout, bound
    // separately from the text field.
    target.mPWEdit = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_edit_password, "field 'mPWEdit'", EditText.class);
    target.mPWLayout = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_edit_password_layout, "field 'mPWLayout'", RelativeLayout.class);
    target.mRePwEdit = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_edit_re_password, "field 'mRePwEdit'", EditText.class);
    target.mRePwLayout = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_edit_re_password_layout, "field 'mRePwLayout'", RelativeLayout.class);
    // Company and department are EditText fields like name and email, and each has its own delete
    // icon below.
    target.mCompanyEdit = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_edit_company, "field 'mCompanyEdit'", EditText.class);
    target.mDeptEdit = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_edit_dept, "field 'mDeptEdit'", EditText.class);
    target.mReigoutBtn = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_reigout_btn, "field 'mReigoutBtn'", Button.class);
    // The photo image and its enclosing layout are bound as separate fields.
    target.mUserPhotoImage = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_image_user_photo, "field 'mUserPhotoImage'", ImageView.class);
    // Delete icons are bound for name, email, company, department and password; none is bound for
    // the confirmation field or the introduction.
    target.mNameDelete = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_image_delete_name, "field 'mNameDelete'", ImageView.class);
    target.mEmailDelete = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_image_delete_email, "field 'mEmailDelete'", ImageView.class);
    target.mCompanyDelete = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_image_delete_company, "field 'mCompanyDelete'", ImageView.class);
    target.mDeptDelete = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_image_delete_dept, "field 'mDeptDelete'", ImageView.class);
    target.mPwDelete = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_image_delete_password, "field 'mPwDelete'", ImageView.class);
    target.mLayoutPhoto = Utils.findRequiredViewAsType(source, R.id.fragment_config_myinfo_layout_photo, "field 'mLayoutPhoto'", RelativeLayout.class);
    // The back bar is a RelativeLayout while the OK toolbar is a LinearLayout, so each cast
    // matches its own layout type.
    target.mLayoutBack = Utils.findRequiredViewAsType(source, R.id.fragment_tab_config_myinfo_layout_back, "field 'mLayoutBack'", RelativeLayout.class);
    target.mToolbarOK = Utils.findRequiredViewAsType(source, R.id.fragment_tab_config_myinfo_toolbar_ok, "field 'mToolbarOK'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityMyInfo target = this.target;
    // A second unbind throws; target is cleared before the fields so the guard trips on any later
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, every view field of ActivityMyInfo set above reads null.
    target.mIntroduceEdit = null;
    target.mIdEdit = null;
    target.mNameEdit = null;
    target.mEmailEdit = null;
    target.mPWEdit = null;
    target.mPWLayout = null;
    target.mRePwEdit = null;
    target.mRePwLayout = null;
    target.mCompanyEdit = null;
    target.mDeptEdit = null;
    target.mReigoutBtn = null;
    target.mUserPhotoImage = null;
    target.mNameDelete = null;
    target.mEmailDelete = null;
    target.mCompanyDelete = null;
    target.mDeptDelete = null;
    target.mPwDelete = null;
    target.mLayoutPhoto = null;
    target.mLayoutBack = null;
    target.mToolbarOK = null;
  }
}
