/*
 * Binds six views of a NonLoginWebAcitivty to its fields and later releases them. The constructor
 * looks up each view by resource id under a source view and casts it to the field's type, and
 * unbind sets the same fields back to null. Each lookup is required, so a missing id or a view of
 * another type fails while the binding is built. unbind works once: it drops the target first, so
 * a second call throws.
 */
package net.renvidor.android.view.ad;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ck.lib.module.webkit.ckwebview.CKWebView;

import net.renvidor.android.R;

public class NonLoginWebAcitivty_ViewBinding implements Unbinder {
  private NonLoginWebAcitivty target;

  public NonLoginWebAcitivty_ViewBinding(NonLoginWebAcitivty target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public NonLoginWebAcitivty_ViewBinding(NonLoginWebAcitivty target, View source) {
    this.target = target;

    target.web = Utils.findRequiredViewAsType(source, R.id.ck_webview, "field 'web'", CKWebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.web_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.proogressbbb, "field 'mProgressBar'", ProgressBar.class);
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.johter_back_btn, "field 'mBackBtn'", AppCompatImageButton.class);
    target.mForwardBtn = Utils.findRequiredViewAsType(source, R.id.johter_forward_btn, "field 'mForwardBtn'", AppCompatImageButton.class);
    target.mBotLayOut = Utils.findRequiredViewAsType(source, R.id.mi3_web_bottom_layout, "field 'mBotLayOut'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NonLoginWebAcitivty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
    target.mToolbar = null;
    target.mProgressBar = null;
    target.mBackBtn = null;
    target.mForwardBtn = null;
    target.mBotLayOut = null;
  }
}
