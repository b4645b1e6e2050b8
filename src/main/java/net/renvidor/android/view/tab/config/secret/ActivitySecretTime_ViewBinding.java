/*
 * Wires ActivitySecretTime's annotated view fields to views in its layout and later clears them.
 * Construction looks up all seventeen views by id and type. unbind nulls those fields and the
 * stored target, and a second unbind throws.
 */
package net.renvidor.android.view.tab.config.secret;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivitySecretTime_ViewBinding implements Unbinder {
  private ActivitySecretTime target;

  /**
   * Uses the window's decor view as the root, so lookups search the whole content set by
   * setContentView.
   */
  public ActivitySecretTime_ViewBinding(ActivitySecretTime target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: a missing id or a view of the wrong class throws instead of leaving a
   * null field. The layout must therefore contain all nine rows, seven check images and the row 8
   * text.
   */
  public ActivitySecretTime_ViewBinding(ActivitySecretTime target, View source) {
    this.target = target;

    target.mSecretBack = Utils.findRequiredViewAsType(source, R.id.activity_secret_back, "field 'mSecretBack'", RelativeLayout.class);
    target.mSecretTime1 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_1, "field 'mSecretTime1'", RelativeLayout.class);
    target.mSecretTime2 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_2, "field 'mSecretTime2'", RelativeLayout.class);
    target.mSecretTime3 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_3, "field 'mSecretTime3'", RelativeLayout.class);
    target.mSecretTime4 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_4, "field 'mSecretTime4'", RelativeLayout.class);
    target.mSecretTime5 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_5, "field 'mSecretTime5'", RelativeLayout.class);
    target.mSecretTime6 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_6, "field 'mSecretTime6'", RelativeLayout.class);
    target.mSecretTime7 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_7, "field 'mSecretTime7'", RelativeLayout.class);
    target.mSecretTime8 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_8, "field 'mSecretTime8'", RelativeLayout.class);
    target.mSecretTimeImage1 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_1_image, "field 'mSecretTimeImage1'", ImageView.class);
    target.mSecretTimeImage2 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_2_image, "field 'mSecretTimeImage2'", ImageView.class);
    target.mSecretTimeImage3 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_3_image, "field 'mSecretTimeImage3'", ImageView.class);
    target.mSecretTimeImage4 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_4_image, "field 'mSecretTimeImage4'", ImageView.class);
    target.mSecretTimeImage5 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_5_image, "field 'mSecretTimeImage5'", ImageView.class);
    target.mSecretTimeImage6 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_6_image, "field 'mSecretTimeImage6'", ImageView.class);
    target.mSecretTimeImage7 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_7_image, "field 'mSecretTimeImage7'", ImageView.class);
    target.mSecretTimeText8 = Utils.findRequiredViewAsType(source, R.id.activity_secret_time_8_text, "field 'mSecretTimeText8'", TextView.class);
  }

  /**
   * Single use: target is cleared first, so a repeat call hits the null check and throws. After
   * this, the activity's view fields are null, and CheckImage or the click handlers would fail if
   * they ran.
   */
  @Override
  public void unbind() {
    ActivitySecretTime target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSecretBack = null;
    target.mSecretTime1 = null;
    target.mSecretTime2 = null;
    target.mSecretTime3 = null;
    target.mSecretTime4 = null;
    target.mSecretTime5 = null;
    target.mSecretTime6 = null;
    target.mSecretTime7 = null;
    target.mSecretTime8 = null;
    target.mSecretTimeImage1 = null;
    target.mSecretTimeImage2 = null;
    target.mSecretTimeImage3 = null;
    target.mSecretTimeImage4 = null;
    target.mSecretTimeImage5 = null;
    target.mSecretTimeImage6 = null;
    target.mSecretTimeImage7 = null;
    target.mSecretTimeText8 = null;
  }
}
