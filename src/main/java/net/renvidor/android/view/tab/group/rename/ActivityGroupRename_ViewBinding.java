/*
 * Looks up the four view fields of ActivityGroupRename by id under a root view, and clears them
 * again on unbind. Each lookup is required, so a missing view or one of the wrong type makes
 * binding fail immediately. unbind nulls the stored target before the fields, so a second call
 * throws instead of clearing twice.
 */
package net.renvidor.android.view.tab.group.rename;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityGroupRename_ViewBinding implements Unbinder {
  private ActivityGroupRename target;

  public ActivityGroupRename_ViewBinding(ActivityGroupRename target) {
    // With no root given, the window's decor view is searched, which covers the whole inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityGroupRename_ViewBinding(ActivityGroupRename target, View source) {
    this.target = target;

    target.mLayoutBack = Utils.findRequiredViewAsType(source, R.id.fragment_group_edit_add_layout_back, "field 'mLayoutBack'", RelativeLayout.class);
    target.mLayoutOk = Utils.findRequiredViewAsType(source, R.id.fragment_group_edit_add_layout_ok, "field 'mLayoutOk'", RelativeLayout.class);
    // The name field must be an EditText, because the activity adds a TextWatcher to it and calls
    // setSelection on it.
    target.mGroupNameEdit = Utils.findRequiredViewAsType(source, R.id.fragment_group_edit_add_text_group_name, "field 'mGroupNameEdit'", EditText.class);
    target.mTextCount = Utils.findRequiredViewAsType(source, R.id.fragment_group_edit_add_text_letter_count, "field 'mTextCount'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityGroupRename target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutBack = null;
    target.mLayoutOk = null;
    target.mGroupNameEdit = null;
    target.mTextCount = null;
  }
}
