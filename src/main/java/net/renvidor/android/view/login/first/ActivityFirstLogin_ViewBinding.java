/*
 * Fills the first-login activity's view fields from its layout, connects three social-login click
 * targets to the activity's handler methods, and undoes both in unbind. The one-argument
 * constructor searches the window's decor view and passes it to the two-argument constructor,
 * which does every lookup and listener setup. The three clickable views are kept in fields so that
 * unbind can remove their listeners later. unbind works once; a second call throws.
 */
package net.renvidor.android.view.login.first;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityFirstLogin_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private ActivityFirstLogin target;

  /**
   * Holds the view wired to onClickKakao_perform so unbind can detach its listener; the two fields
   * below do the same for the Naver and Apple views.
   */
  private View view2131296977;

  private View view2131296978;

  private View view2131296976;

  public ActivityFirstLogin_ViewBinding(ActivityFirstLogin target) {
    // The decor view covers the whole window, so setContentView must already have run or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityFirstLogin_ViewBinding(final ActivityFirstLogin target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an IllegalStateException naming the field if the id is absent from source
    // or the view cannot be cast to the given widget class.
    target.mLoginMainLayout = Utils.findRequiredViewAsType(source, R.id.activity_first_login_main, "field 'mLoginMainLayout'", LinearLayout.class);
    target.TabUserBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_login_missleeuser, "field 'TabUserBtn'", Button.class);
    target.TabPhoneUserBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_login_phoneuser, "field 'TabPhoneUserBtn'", Button.class);
    target.TabPhoneUsershadow = Utils.findRequiredViewAsType(source, R.id.activity_first_login_phoneuser_shadow, "field 'TabPhoneUsershadow'", ImageView.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.activity_first_login_flipper, "field 'mViewFlipper'", ViewFlipper.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.activity_first_login_flipper_version, "field 'mVersion'", TextView.class);
    target.mIDEdit = Utils.findRequiredViewAsType(source, R.id.activity_first_login_flipper_renvidor_id, "field 'mIDEdit'", EditText.class);
    target.mPwEdit = Utils.findRequiredViewAsType(source, R.id.activity_first_login_flipper_renvidor_password, "field 'mPwEdit'", EditText.class);
    target.mIDCancel = Utils.findRequiredViewAsType(source, R.id.activity_first_login_flipper_renvidor_id_cancel, "field 'mIDCancel'", ImageView.class);
    target.mPWCancel = Utils.findRequiredViewAsType(source, R.id.activity_first_login_flipper_renvidor_password_cancel, "field 'mPWCancel'", ImageView.class);
    target.mAuto = Utils.findRequiredViewAsType(source, R.id.activity_first_register_profile_config_autoimg, "field 'mAuto'", ImageView.class);
    target.mRegister = Utils.findRequiredViewAsType(source, R.id.activity_first_login_flipper_renvidor_register, "field 'mRegister'", TextView.class);
    target.mNextBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_login_nextbtn, "field 'mNextBtn'", Button.class);
    target.mLoginShadow = Utils.findRequiredViewAsType(source, R.id.activity_first_login_shodw, "field 'mLoginShadow'", ImageView.class);
    // The local view is reused for each click target, so it is copied into a field before the next
    // lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.first_kakao_per, "method 'onClickKakao_perform'");
    view2131296977 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickKakao_perform();
      }
    });
    view = Utils.findRequiredView(source, R.id.first_naver_per, "method 'onClickNaver_perform'");
    view2131296978 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNaver_perform();
      }
    });
    view = Utils.findRequiredView(source, R.id.first_apple_per, "method 'onClickApple_perform'");
    view2131296976 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickApple_perform();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable for the field clearing below after the field
    // itself is nulled.
    ActivityFirstLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginMainLayout = null;
    target.TabUserBtn = null;
    target.TabPhoneUserBtn = null;
    target.TabPhoneUsershadow = null;
    target.mViewFlipper = null;
    target.mVersion = null;
    target.mIDEdit = null;
    target.mPwEdit = null;
    target.mIDCancel = null;
    target.mPWCancel = null;
    target.mAuto = null;
    target.mRegister = null;
    target.mNextBtn = null;
    target.mLoginShadow = null;

    // The listener is removed before the reference is dropped, so the view no longer holds an
    // anonymous listener that captures the activity.
    view2131296977.setOnClickListener(null);
    view2131296977 = null;
    view2131296978.setOnClickListener(null);
    view2131296978 = null;
    view2131296976.setOnClickListener(null);
    view2131296976 = null;
  }
}
