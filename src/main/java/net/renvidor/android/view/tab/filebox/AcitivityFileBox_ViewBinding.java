/*
 * Fills the activity's view fields: the constructor looks up each bound id in a root view, casts
 * the result and stores it in the target, and unbind clears those fields.
 */
package net.renvidor.android.view.tab.filebox;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class AcitivityFileBox_ViewBinding implements Unbinder {
  private AcitivityFileBox target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set, as onCreate
   * does before ButterKnife.bind.
   */
  public AcitivityFileBox_ViewBinding(AcitivityFileBox target) {
    this(target, target.getWindow().getDecorView());
  }

  public AcitivityFileBox_ViewBinding(AcitivityFileBox target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or a wrong type raises an error that names the
    // field.
    target.mShadow = Utils.findRequiredViewAsType(source, R.id.activity_config_shadow, "field 'mShadow'", ImageView.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.activity_config_filebox_editer, "field 'mEdit'", Button.class);
    target.mEditCount = Utils.findRequiredViewAsType(source, R.id.activity_config_filebox_editer_count, "field 'mEditCount'", TextView.class);
    target.mGrid = Utils.findRequiredViewAsType(source, R.id.activity_config_filebox_grid, "field 'mGrid'", GridView.class);
    target.mBackTitle = Utils.findRequiredViewAsType(source, R.id.activity_config_filebox_title_back_title, "field 'mBackTitle'", TextView.class);
    target.mTitleBackLayout = Utils.findRequiredViewAsType(source, R.id.activity_config_filebox_title_back, "field 'mTitleBackLayout'", RelativeLayout.class);
    target.mFileboxDelete = Utils.findRequiredViewAsType(source, R.id.activity_config_filebox_delete, "field 'mFileboxDelete'", LinearLayout.class);
    target.mFileboxAllDelete = Utils.findRequiredViewAsType(source, R.id.activity_config_filebox_all_delete, "field 'mFileboxAllDelete'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AcitivityFileBox target = this.target;
    // A second unbind throws. The target reference is dropped before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShadow = null;
    target.mEdit = null;
    target.mEditCount = null;
    target.mGrid = null;
    target.mBackTitle = null;
    target.mTitleBackLayout = null;
    target.mFileboxDelete = null;
    target.mFileboxAllDelete = null;
  }
}
