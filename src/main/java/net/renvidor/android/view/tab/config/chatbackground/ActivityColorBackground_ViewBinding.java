/*
 * Fills the three @BindView fields of ActivityColorBackground from views found by id and clears
 * them on unbind. The one-argument constructor searches the window's decor view, so it must run
 * after setContentView. A missing view, or a view of the wrong type, makes findRequiredViewAsType
 * throw with the field's name in the message.
 */
package net.renvidor.android.view.tab.config.chatbackground;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityColorBackground_ViewBinding implements Unbinder {
  private ActivityColorBackground target;

  public ActivityColorBackground_ViewBinding(ActivityColorBackground target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityColorBackground_ViewBinding(ActivityColorBackground target, View source) {
    this.target = target;

    target.mBackgroundTitle = Utils.findRequiredViewAsType(source, R.id.activity_color_background_title, "field 'mBackgroundTitle'", TextView.class);
    target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.activity_color_background_back, "field 'mBackLayout'", RelativeLayout.class);
    target.mGrid = Utils.findRequiredViewAsType(source, R.id.activity_background_color_grid, "field 'mGrid'", GridView.class);
  }

  @Override
  public void unbind() {
    ActivityColorBackground target = this.target;
    // unbind works once: a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundTitle = null;
    target.mBackLayout = null;
    target.mGrid = null;
  }
}
