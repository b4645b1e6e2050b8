/*
 * Fills the five view fields of ActivityKindBackground, the preview list and the four clickable
 * rows, from views found by id, and clears them on unbind. The one-argument constructor searches
 * the window's decor view, so the layout must already be set. A missing or wrongly typed view
 * makes findRequiredViewAsType throw with the field's name in the message.
 */
package net.renvidor.android.view.tab.config.chatbackground;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityKindBackground_ViewBinding implements Unbinder {
  private ActivityKindBackground target;

  public ActivityKindBackground_ViewBinding(ActivityKindBackground target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityKindBackground_ViewBinding(ActivityKindBackground target, View source) {
    this.target = target;

    target.mPreviewList = Utils.findRequiredViewAsType(source, R.id.activity_kind_background_preview_list, "field 'mPreviewList'", ListView.class);
    target.mBackgroundColorLayout = Utils.findRequiredViewAsType(source, R.id.activity_kind_background_color, "field 'mBackgroundColorLayout'", RelativeLayout.class);
    target.mBackgroundPattenLayout = Utils.findRequiredViewAsType(source, R.id.activity_kind_background_patten, "field 'mBackgroundPattenLayout'", RelativeLayout.class);
    target.mBackgroundUserImageLayout = Utils.findRequiredViewAsType(source, R.id.activity_kind_background_userImage, "field 'mBackgroundUserImageLayout'", RelativeLayout.class);
    target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.activity_kind_background_back, "field 'mBackLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ActivityKindBackground target = this.target;
    // A second unbind finds target already cleared and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's view references once the target link is gone.
    target.mPreviewList = null;
    target.mBackgroundColorLayout = null;
    target.mBackgroundPattenLayout = null;
    target.mBackgroundUserImageLayout = null;
    target.mBackLayout = null;
  }
}
