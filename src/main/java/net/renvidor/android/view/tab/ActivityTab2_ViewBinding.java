/*
 * Binds the views of ActivityTab2's layout to the activity's fields by resource id when
 * constructed, and clears those fields again in unbind. Construction must happen after the
 * activity's content view is set, because every lookup is required and fails if its view cannot be
 * found. The binding keeps a reference to the activity from construction until unbind, and unbind
 * may be called only once.
 */
package net.renvidor.android.view.tab;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import net.renvidor.android.R;

public class ActivityTab2_ViewBinding implements Unbinder {
  private ActivityTab2 target;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the
   * activity's whole view tree.
   */
  public ActivityTab2_ViewBinding(ActivityTab2 target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityTab2_ViewBinding(ActivityTab2 target, View source) {
    this.target = target;

    // Each findRequiredViewAsType throws if the id is absent under source or the view is not of
    // the given class; the quoted field name only labels that error.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.activity_tab_viewpager, "field 'mPager'", RenvidorViewPager.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.activity_tab_text_toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.activity_tab_layout_toolbar_group, "field 'mToolbarLayout'", LinearLayout.class);
    target.mToolbarLayoutMsg = Utils.findRequiredViewAsType(source, R.id.activity_tab_layout_toolbar_msg, "field 'mToolbarLayoutMsg'", FrameLayout.class);
    target.mToolbarConfigLayout = Utils.findRequiredViewAsType(source, R.id.activity_tab_layout_toolbar_config, "field 'mToolbarConfigLayout'", LinearLayout.class);
    target.mSyncBuddyLayout = Utils.findRequiredViewAsType(source, R.id.activity_tab_layout_toolbar_sync_buddy, "field 'mSyncBuddyLayout'", RelativeLayout.class);
    target.mToolbarLogout = Utils.findRequiredViewAsType(source, R.id.activity_tab_layout_toolbar_logout, "field 'mToolbarLogout'", RelativeLayout.class);
    target.mAllReadMsg = Utils.findRequiredViewAsType(source, R.id.activity_tab_bttton_toolbar_msg_all_read, "field 'mAllReadMsg'", TextView.class);
    target.mToolbarSyncBuddy = Utils.findRequiredViewAsType(source, R.id.activity_tab_image_toolbar_sync_buddy, "field 'mToolbarSyncBuddy'", ImageView.class);
    target.mToolbarSyncBuddyProgress = Utils.findRequiredViewAsType(source, R.id.activity_tab_progress_toolbar_sync_buddy, "field 'mToolbarSyncBuddyProgress'", ProgressBar.class);
    // The fields mLa and r are filled the same way as the others, from the tab strip and toolbar
    // ids.
    target.mLa = Utils.findRequiredViewAsType(source, R.id.activity_tab_viewpager_tab, "field 'mLa'", TabLayout.class);
    target.r = Utils.findRequiredViewAsType(source, R.id.activity_tab_layout_toolbar, "field 'r'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the fields can still be
    // nulled after the binding drops its reference.
    ActivityTab2 target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mToolbarTitle = null;
    target.mToolbarLayout = null;
    target.mToolbarLayoutMsg = null;
    target.mToolbarConfigLayout = null;
    target.mSyncBuddyLayout = null;
    target.mToolbarLogout = null;
    target.mAllReadMsg = null;
    target.mToolbarSyncBuddy = null;
    target.mToolbarSyncBuddyProgress = null;
    target.mLa = null;
    target.r = null;
  }
}
