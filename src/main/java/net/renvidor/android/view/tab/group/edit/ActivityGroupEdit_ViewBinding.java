/*
 * Looks up the three view fields of ActivityGroupEdit by id under a root view, and clears them
 * again on unbind. Each lookup is required, so a missing view or one of the wrong type makes
 * binding fail immediately.
 */
package net.renvidor.android.view.tab.group.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityGroupEdit_ViewBinding implements Unbinder {
  private ActivityGroupEdit target;

  public ActivityGroupEdit_ViewBinding(ActivityGroupEdit target) {
    // With no root given, the window's decor view is searched, which covers the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityGroupEdit_ViewBinding(ActivityGroupEdit target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.fragment_group_edit_layout_back, "field 'mBack'", RelativeLayout.class);
    target.mGroupAdd = Utils.findRequiredViewAsType(source, R.id.fragment_group_edit_button_group_add, "field 'mGroupAdd'", ImageView.class);
    target.mGroupEditList = Utils.findRequiredViewAsType(source, R.id.fragment_group_edit_list, "field 'mGroupEditList'", ListView.class);
  }

  @Override
  public void unbind() {
    ActivityGroupEdit target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mGroupAdd = null;
    target.mGroupEditList = null;
  }
}
