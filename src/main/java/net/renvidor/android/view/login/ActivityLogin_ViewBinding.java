/*
 * Connects ActivityLogin to its layout. The constructor looks up eleven views into the activity's
 * fields and gives four views click listeners that call the activity's onClick…_perform methods.
 * unbind undoes both steps. The one-argument form binds against the activity's window decor view,
 * so the content view must already be set or the required lookups throw.
 */
package net.renvidor.android.view.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityLogin_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a second unbind call is detected.
   */
  private ActivityLogin target;

  /**
   * The four view fields keep the views that got click listeners, so unbind can detach them later.
   */
  private View view2131296590;

  private View view2131297475;

  private View view2131297480;

  private View view2131297472;

  /**
   * Searches the whole window, from the decor view down, for the ids below.
   */
  public ActivityLogin_ViewBinding(ActivityLogin target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException when the id is absent or the view has
   * another type, and names the field or method in the message.
   */
  public ActivityLogin_ViewBinding(final ActivityLogin target, View source) {
    this.target = target;

    View view;
    target.mAutoLogin = Utils.findRequiredViewAsType(source, R.id.activity_login_text_auto_layout, "field 'mAutoLogin'", LinearLayout.class);
    target.mEditID = Utils.findRequiredViewAsType(source, R.id.activity_login_edit_id, "field 'mEditID'", EditText.class);
    target.mEditPw = Utils.findRequiredViewAsType(source, R.id.activity_login_edit_pw, "field 'mEditPw'", EditText.class);
    target.mIntroImage = Utils.findRequiredViewAsType(source, R.id.activity_login_main_layout_intro, "field 'mIntroImage'", ImageView.class);
    target.mLogoLayout = Utils.findRequiredViewAsType(source, R.id.activity_login_image_logo, "field 'mLogoLayout'", LinearLayout.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.activity_login_layout_input, "field 'mInputLayout'", LinearLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.activity_login_progress_loading, "field 'mProgress'", ProgressBar.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.activity_login_button_login, "field 'mLogin'", Button.class);
    target.mPwSave = Utils.findRequiredViewAsType(source, R.id.activity_login_image_pw_save, "field 'mPwSave'", ImageView.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.activity_login_main_layout, "field 'mMainLayout'", RelativeLayout.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.login_version, "field 'mVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_login_text_register, "method 'onClickRenvidor_perform'");
    view2131296590 = view;
    // DebouncingOnClickListener drops a click that comes before the previous one has been handled,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRenvidor_perform();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_kakao_per, "method 'onClickKakao_perform'");
    view2131297475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickKakao_perform();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_naver_per, "method 'onClickNaver_perform'");
    view2131297480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNaver_perform();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_apple_per, "method 'onClickApple_perform'");
    view2131297472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickApple_perform();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityLogin target = this.target;
    // target is read and cleared first, so a repeated call stops here instead of writing into an
    // activity whose fields are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity keeps no references to its views after unbind.
    target.mAutoLogin = null;
    target.mEditID = null;
    target.mEditPw = null;
    target.mIntroImage = null;
    target.mLogoLayout = null;
    target.mInputLayout = null;
    target.mProgress = null;
    target.mLogin = null;
    target.mPwSave = null;
    target.mMainLayout = null;
    target.mVersion = null;

    // Removing the listeners drops their hold on target, which each one calls.
    view2131296590.setOnClickListener(null);
    view2131296590 = null;
    view2131297475.setOnClickListener(null);
    view2131297475 = null;
    view2131297480.setOnClickListener(null);
    view2131297480 = null;
    view2131297472.setOnClickListener(null);
    view2131297472 = null;
  }
}
