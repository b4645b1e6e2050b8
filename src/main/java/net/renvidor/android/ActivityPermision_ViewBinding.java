/*
 * ButterKnife view binding for ActivityPermision. On construction it looks up each of the ten
 * annotated views by id in the source view and assigns it to the matching field. unbind clears
 * those fields and the target reference.
 */
package net.renvidor.android;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityPermision_ViewBinding implements Unbinder {
  private ActivityPermision target;

  /**
   * With no source given, the window's decor view is the search root, so setContentView must
   * already have run.
   */
  public ActivityPermision_ViewBinding(ActivityPermision target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityPermision_ViewBinding(ActivityPermision target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error that names the field when the id is missing or
    // the view is of another type, so the layout must define all ten ids with these view classes.
    target.mCallContentBtn = Utils.findRequiredViewAsType(source, R.id.btn_call_content, "field 'mCallContentBtn'", LinearLayout.class);
    target.mFileContentBtn = Utils.findRequiredViewAsType(source, R.id.btn_file_content, "field 'mFileContentBtn'", LinearLayout.class);
    target.mContactsContentBtn = Utils.findRequiredViewAsType(source, R.id.btn_contacts_content, "field 'mContactsContentBtn'", LinearLayout.class);
    target.mCallText = Utils.findRequiredViewAsType(source, R.id.text_call, "field 'mCallText'", TextView.class);
    target.mFileText = Utils.findRequiredViewAsType(source, R.id.text_file, "field 'mFileText'", TextView.class);
    target.mContactsText = Utils.findRequiredViewAsType(source, R.id.text_contacts, "field 'mContactsText'", TextView.class);
    target.mCallIcon = Utils.findRequiredViewAsType(source, R.id.btn_call_icon, "field 'mCallIcon'", ImageView.class);
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.btn_file_icon, "field 'mFileIcon'", ImageView.class);
    target.mContactsIcon = Utils.findRequiredViewAsType(source, R.id.btn_contacts_icon, "field 'mContactsIcon'", ImageView.class);
    target.mPermissionBtn = Utils.findRequiredViewAsType(source, R.id.btn_permision, "field 'mPermissionBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityPermision target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind call hits this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCallContentBtn = null;
    target.mFileContentBtn = null;
    target.mContactsContentBtn = null;
    target.mCallText = null;
    target.mFileText = null;
    target.mContactsText = null;
    target.mCallIcon = null;
    target.mFileIcon = null;
    target.mContactsIcon = null;
    target.mPermissionBtn = null;
  }
}
