/*
 * Connects Mi3SocialRegisterActivity's annotated fields and click methods to its layout views, and
 * undoes that on unbind. The constructor looks up each view by ID, casts it and stores it in the
 * activity's field, then attaches click listeners that call the matching activity method. The
 * clicked views are also kept here so unbind can detach their listeners. unbind clears the fields
 * and listeners and may run only once.
 */
package net.renvidor.android.view.login.SocialLoginActivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import net.renvidor.android.R;

public class Mi3SocialRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind detects this and throws.
   */
  private Mi3SocialRegisterActivity target;

  /**
   * The submit, login-link and terms views are held only so unbind can remove their listeners.
   */
  private View view7f0905a6;

  private View view7f0905a0;

  private View view7f090561;

  @UiThread
  public Mi3SocialRegisterActivity_ViewBinding(Mi3SocialRegisterActivity target) {
    // Without a given root, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Mi3SocialRegisterActivity_ViewBinding(final Mi3SocialRegisterActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field when the ID is absent from the
    // layout or the view has the wrong type.
    target.Lottie_userConsent = Utils.findRequiredViewAsType(source, R.id.social_lottie, "field 'Lottie_userConsent'", LottieAnimationView.class);
    target.LottieView_userSelect = Utils.findRequiredViewAsType(source, R.id.social_lottie_s, "field 'LottieView_userSelect'", LottieAnimationView.class);
    target.LottieView_progress = Utils.findRequiredViewAsType(source, R.id.lottie_progress, "field 'LottieView_progress'", LottieAnimationView.class);
    target.renvidorID = Utils.findRequiredViewAsType(source, R.id.social_renvidor_id, "field 'renvidorID'", TextInputLayout.class);
    target.renvidorPW = Utils.findRequiredViewAsType(source, R.id.social_renvidor_pw, "field 'renvidorPW'", TextInputLayout.class);
    // The submit button is looked up once and serves as both the field and the click source.
    view = Utils.findRequiredView(source, R.id.social_sucess_button, "field 'succesButton' and method 'sucessButton'");
    target.succesButton = Utils.castView(view, R.id.social_sucess_button, "field 'succesButton'", MaterialButton.class);
    view7f0905a6 = view;
    // Debouncing listeners drop repeated taps that arrive together, so one burst of taps calls
    // sucessButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sucessButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.socail_renvidor_login, "method 'logiinView'");
    view7f0905a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logiinView();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_rule, "method 'rule_use'");
    view7f090561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rule_use();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Mi3SocialRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity no longer holds the views.
    target.Lottie_userConsent = null;
    target.LottieView_userSelect = null;
    target.LottieView_progress = null;
    target.renvidorID = null;
    target.renvidorPW = null;
    target.succesButton = null;

    // Listeners are removed so the views no longer reach the activity through the click callbacks.
    view7f0905a6.setOnClickListener(null);
    view7f0905a6 = null;
    view7f0905a0.setOnClickListener(null);
    view7f0905a0 = null;
    view7f090561.setOnClickListener(null);
    view7f090561 = null;
  }
}
