/*
 * Wires the five view fields of ActivityGroupSearch to views looked up by id through ButterKnife's
 * Utils, so a missing view or a wrong type fails with the field name in the message. The
 * one-argument constructor searches the activity's decor view. unbind nulls the fields and the
 * stored target so the views are no longer referenced, and a second call to unbind throws
 * IllegalStateException.
 */
package net.renvidor.android.view.tab.group.search;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.renvidor.android.R;

public class ActivityGroupSearch_ViewBinding implements Unbinder {
  private ActivityGroupSearch target;

  public ActivityGroupSearch_ViewBinding(ActivityGroupSearch target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityGroupSearch_ViewBinding(ActivityGroupSearch target, View source) {
    this.target = target;

    target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.fragment_group_search_layou_back, "field 'mBackLayout'", RelativeLayout.class);
    target.mButtonOk = Utils.findRequiredViewAsType(source, R.id.fragment_group_search_button_ok, "field 'mButtonOk'", Button.class);
    target.mEditSearchKeyword = Utils.findRequiredViewAsType(source, R.id.fragment_group_search_edit_target_id, "field 'mEditSearchKeyword'", EditText.class);
    target.mPullListViewSearchUser = Utils.findRequiredViewAsType(source, R.id.fragment_group_search_pull_list_search_user, "field 'mPullListViewSearchUser'", PullToRefreshListView.class);
    target.mDeleteSearch = Utils.findRequiredViewAsType(source, R.id.fragment_group_search_image_delete_search, "field 'mDeleteSearch'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityGroupSearch target = this.target;
    // target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackLayout = null;
    target.mButtonOk = null;
    target.mEditSearchKeyword = null;
    target.mPullListViewSearchUser = null;
    target.mDeleteSearch = null;
  }
}
