/*
 * Fills the six view fields of Mi3WebAcitivty from its layout and clears them again;
 * ButterKnife.bind in that activity creates it by its class name. The one-argument constructor
 * searches the window's decor view. Each lookup throws, naming the field, if the view is missing
 * or has the wrong type. unbind nulls every field and throws if it is called again.
 */
package net.renvidor.android.view.ad;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ck.lib.module.webkit.ckwebview.CKWebView;

import net.renvidor.android.R;

public class Mi3WebAcitivty_ViewBinding implements Unbinder {
  private Mi3WebAcitivty target;

  @UiThread
  public Mi3WebAcitivty_ViewBinding(Mi3WebAcitivty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Mi3WebAcitivty_ViewBinding(Mi3WebAcitivty target, View source) {
    this.target = target;

    target.web = Utils.findRequiredViewAsType(source, R.id.ck_webview, "field 'web'", CKWebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.web_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.proogressbbb, "field 'mProgressBar'", ProgressBar.class);
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.johter_back_btn, "field 'mBackBtn'", AppCompatImageButton.class);
    target.mForwardBtn = Utils.findRequiredViewAsType(source, R.id.johter_forward_btn, "field 'mForwardBtn'", AppCompatImageButton.class);
    target.mBotLayOut = Utils.findRequiredViewAsType(source, R.id.mi3_web_bottom_layout, "field 'mBotLayOut'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Mi3WebAcitivty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind hit the exception above.
    this.target = null;

    target.web = null;
    target.mToolbar = null;
    target.mProgressBar = null;
    target.mBackBtn = null;
    target.mForwardBtn = null;
    target.mBotLayOut = null;
  }
}
