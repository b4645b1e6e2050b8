/*
 * Binds the activity's five annotated view fields. The constructor looks up each required view by
 * id under a root view and assigns it to the target's package-private fields, and unbind nulls
 * those fields again.
 */
package net.renvidor.android.view.tab.group.bring;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivitiyBringFriendList_ViewBinding implements Unbinder {
  private ActivitiyBringFriendList target;

  public ActivitiyBringFriendList_ViewBinding(ActivitiyBringFriendList target) {
    // With no root given, the activity window's decor view is used, so every view in the layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public ActivitiyBringFriendList_ViewBinding(ActivitiyBringFriendList target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing or the view
    // has another type.
    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.activity_group_list_bring_edit_search, "field 'mEditSearch'", EditText.class);
    target.mEditSearchCancel = Utils.findRequiredViewAsType(source, R.id.activity_group_list_bring_edit_search_cancel, "field 'mEditSearchCancel'", ImageView.class);
    target.mBringList = Utils.findRequiredViewAsType(source, R.id.activity_group_list_bring_list, "field 'mBringList'", ExpandableListView.class);
    target.mImageAddBtn = Utils.findRequiredViewAsType(source, R.id.activity_group_list_bring_img_add, "field 'mImageAddBtn'", Button.class);
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.activity_group_list_bring_img_back, "field 'mBackBtn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ActivitiyBringFriendList target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the target reference before clearing the fields, so the object cannot be unbound
    // twice.
    this.target = null;

    target.mEditSearch = null;
    target.mEditSearchCancel = null;
    target.mBringList = null;
    target.mImageAddBtn = null;
    target.mBackBtn = null;
  }
}
