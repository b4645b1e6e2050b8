/*
 * A ButterKnife binder that finds R.id.mi3_empty in the activity's view tree as a CKWebView and
 * assigns it to mDonewBrowser. unbind clears that field and accepts only one call.
 */
package net.renvidor.android.view.tab.Mi3Web.WebDoNewBrowser;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ck.lib.module.webkit.ckwebview.CKWebView;

import net.renvidor.android.R;

public class Mi3EmptyWebActivity_ViewBinding implements Unbinder {
  private Mi3EmptyWebActivity target;

  public Mi3EmptyWebActivity_ViewBinding(Mi3EmptyWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Mi3EmptyWebActivity_ViewBinding(Mi3EmptyWebActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or is not a CKWebView.
    target.mDonewBrowser = Utils.findRequiredViewAsType(source, R.id.mi3_empty, "field 'mDonewBrowser'", CKWebView.class);
  }

  @Override
  public void unbind() {
    Mi3EmptyWebActivity target = this.target;
    // A second unbind is rejected rather than silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDonewBrowser = null;
  }
}
