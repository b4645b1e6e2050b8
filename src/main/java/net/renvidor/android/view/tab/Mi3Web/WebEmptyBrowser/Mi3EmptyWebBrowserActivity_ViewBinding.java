/*
 * A ButterKnife binder that finds the toolbar and the CKWebView in the activity's view tree and
 * assigns them to mBrowserToolbar and mEmptyBrowser. unbind clears both fields and accepts only
 * one call.
 */
package net.renvidor.android.view.tab.Mi3Web.WebEmptyBrowser;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ck.lib.module.webkit.ckwebview.CKWebView;

import net.renvidor.android.R;

public class Mi3EmptyWebBrowserActivity_ViewBinding implements Unbinder {
  private Mi3EmptyWebBrowserActivity target;

  public Mi3EmptyWebBrowserActivity_ViewBinding(Mi3EmptyWebBrowserActivity target) {
    // With only the activity supplied, the search starts at its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public Mi3EmptyWebBrowserActivity_ViewBinding(Mi3EmptyWebBrowserActivity target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or has a different view type, so the activity
    // never runs with a null toolbar or web view.
    target.mBrowserToolbar = Utils.findRequiredViewAsType(source, R.id.empty_browser_web_toolbar, "field 'mBrowserToolbar'", Toolbar.class);
    target.mEmptyBrowser = Utils.findRequiredViewAsType(source, R.id.mi3_empty_browser, "field 'mEmptyBrowser'", CKWebView.class);
  }

  @Override
  public void unbind() {
    Mi3EmptyWebBrowserActivity target = this.target;
    // Clearing target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBrowserToolbar = null;
    target.mEmptyBrowser = null;
  }
}
