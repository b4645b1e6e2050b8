/*
 * Binds the seven annotated view fields of ActivityFirstIntro to their layout views and clears
 * them again on unbind. ButterKnife.bind(this) in onCreate reaches it through the one-argument
 * constructor, which searches the window's decor view.
 */
package net.renvidor.android.view.register.first.intro;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityFirstIntro_ViewBinding implements Unbinder {
  private ActivityFirstIntro target;

  public ActivityFirstIntro_ViewBinding(ActivityFirstIntro target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup requires the view to exist with the given id and type. Otherwise ButterKnife
   * raises an error naming the field in the description string.
   */
  public ActivityFirstIntro_ViewBinding(ActivityFirstIntro target, View source) {
    this.target = target;

    target.mBotShadow = Utils.findRequiredViewAsType(source, R.id.activity_first_intro_bot_shadow, "field 'mBotShadow'", ImageView.class);
    target.mTopShadow = Utils.findRequiredViewAsType(source, R.id.activity_first_intro_top_shadow, "field 'mTopShadow'", ImageView.class);
    target.mMarkLayout = Utils.findRequiredViewAsType(source, R.id.activity_first_intro_marklayout, "field 'mMarkLayout'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.activity_first_intro_pager, "field 'mViewPager'", ViewPagerCustomDuration.class);
    target.mLoginBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_intro_loginBtn, "field 'mLoginBtn'", Button.class);
    target.mRegisterBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_intro_registerBtn, "field 'mRegisterBtn'", Button.class);
    target.mPagerLayout = Utils.findRequiredViewAsType(source, R.id.activity_first_intro_pager_layout, "field 'mPagerLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityFirstIntro target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBotShadow = null;
    target.mTopShadow = null;
    target.mMarkLayout = null;
    target.mViewPager = null;
    target.mLoginBtn = null;
    target.mRegisterBtn = null;
    target.mPagerLayout = null;
  }
}
