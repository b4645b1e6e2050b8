/*
 * Binds four views of ActivityConfigLock: the back bar, the toggle row, the reset row and the
 * toggle image. The one-argument constructor searches the window's decor view, and unbind clears
 * the same four fields.
 */
package net.renvidor.android.view.tab.config.lock;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityConfigLock_ViewBinding implements Unbinder {
  private ActivityConfigLock target;

  public ActivityConfigLock_ViewBinding(ActivityConfigLock target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityConfigLock_ViewBinding(ActivityConfigLock target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the layout or holds another view type, so a
    // layout change that drops or retypes one of these ids fails at bind time.
    target.mLayoutBack = Utils.findRequiredViewAsType(source, R.id.fragment_tab_config_lock_layout_back, "field 'mLayoutBack'", RelativeLayout.class);
    target.mLayoutToggle = Utils.findRequiredViewAsType(source, R.id.fragment_config_lock_layout_toggle, "field 'mLayoutToggle'", RelativeLayout.class);
    target.mResetPw = Utils.findRequiredViewAsType(source, R.id.fragment_config_lock_layout_reset_pw, "field 'mResetPw'", RelativeLayout.class);
    target.mImageToggle = Utils.findRequiredViewAsType(source, R.id.fragment_config_lock_image_toggle, "field 'mImageToggle'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityConfigLock target = this.target;
    // Guards against a double unbind; clearing target first makes any later call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutBack = null;
    target.mLayoutToggle = null;
    target.mResetPw = null;
    target.mImageToggle = null;
  }
}
