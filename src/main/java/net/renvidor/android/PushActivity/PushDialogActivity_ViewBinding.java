/*
 * Binds PushDialogActivity's eight view fields to views looked up by id in a source view, and
 * later clears them. The one-argument constructor uses the activity window's decor view as the
 * source, so it must run after the content view is set. unbind drops the held activity first, then
 * nulls every field.
 */
package net.renvidor.android.PushActivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class PushDialogActivity_ViewBinding implements Unbinder {
  private PushDialogActivity target;

  public PushDialogActivity_ViewBinding(PushDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PushDialogActivity_ViewBinding(PushDialogActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source or the view is not of the given
    // class; the quoted string names the field in that error.
    target.mProfileImage = Utils.findRequiredViewAsType(source, R.id.activity_push_profile_image, "field 'mProfileImage'", ImageView.class);
    target.mTextUserName = Utils.findRequiredViewAsType(source, R.id.activity_push_profile_layout_name, "field 'mTextUserName'", TextView.class);
    target.mTextUserID = Utils.findRequiredViewAsType(source, R.id.activity_push_profile_layout_id, "field 'mTextUserID'", TextView.class);
    target.mTextMsg = Utils.findRequiredViewAsType(source, R.id.text_push_content, "field 'mTextMsg'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.text_push_time, "field 'mTextTime'", TextView.class);
    target.mButtonConfirm = Utils.findRequiredViewAsType(source, R.id.button_push_confirm, "field 'mButtonConfirm'", Button.class);
    target.mImageStiker = Utils.findRequiredViewAsType(source, R.id.text_push_stiker, "field 'mImageStiker'", ImageView.class);
    target.mButtonClose = Utils.findRequiredViewAsType(source, R.id.button_push_close, "field 'mButtonClose'", Button.class);
  }

  @Override
  public void unbind() {
    PushDialogActivity target = this.target;
    // A second unbind call fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfileImage = null;
    target.mTextUserName = null;
    target.mTextUserID = null;
    target.mTextMsg = null;
    target.mTextTime = null;
    target.mButtonConfirm = null;
    target.mImageStiker = null;
    target.mButtonClose = null;
  }
}
