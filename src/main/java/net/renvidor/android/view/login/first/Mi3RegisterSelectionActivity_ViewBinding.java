/*
 * Connects the five clickable views of the register-selection layout to
 * Mi3RegisterSelectionActivity's click handlers and removes those connections in unbind. It fills
 * no activity fields; each view it looks up is kept only so unbind can detach its listener. The
 * one-argument constructor searches from the window's decor view, and every lookup throws if its
 * id is missing. unbind clears target first and throws if it is called again.
 */
package net.renvidor.android.view.login.first;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class Mi3RegisterSelectionActivity_ViewBinding implements Unbinder {
  /**
   * Captured by every listener below. It is nulled in unbind and checked there to reject a second
   * call.
   */
  private Mi3RegisterSelectionActivity target;

  private View view2131297634;

  private View view2131297630;

  private View view2131297632;

  private View view2131297629;

  private View view2131297631;

  public Mi3RegisterSelectionActivity_ViewBinding(Mi3RegisterSelectionActivity target) {
    // setContentView must have run before this, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public Mi3RegisterSelectionActivity_ViewBinding(final Mi3RegisterSelectionActivity target,
                                                  View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.regster_renvidor_per, "method 'onClickRenvidor'");
    view2131297634 = view;
    // The debounced listener drops further clicks until the current one is handled, so the
    // activity's handlers, which start activities and call finish, run once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRenvidor();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_kakao_per, "method 'onClickKakao_perform'");
    view2131297630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickKakao_perform();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_naver_per, "method 'onClickNaver_perform'");
    view2131297632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNaver_perform();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_apple_per, "method 'onClickApple_perform'");
    view2131297629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickApple_perform();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_login, "method 'onClickLogin'");
    view2131297631 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its view reference is dropped, so no view keeps a listener
    // that captures the activity.
    view2131297634.setOnClickListener(null);
    view2131297634 = null;
    view2131297630.setOnClickListener(null);
    view2131297630 = null;
    view2131297632.setOnClickListener(null);
    view2131297632 = null;
    view2131297629.setOnClickListener(null);
    view2131297629 = null;
    view2131297631.setOnClickListener(null);
    view2131297631 = null;
  }
}
