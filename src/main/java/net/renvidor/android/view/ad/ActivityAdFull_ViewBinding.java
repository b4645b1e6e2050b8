/*
 * Connects the three view fields of ActivityAdFull to the views with matching ids.
 * ButterKnife.bind(this) in the activity creates it with the window's decor view as the search
 * root.
 */
package net.renvidor.android.view.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ck.lib.module.webkit.ckwebview.CKWebView;

import net.renvidor.android.R;

public class ActivityAdFull_ViewBinding implements Unbinder {
  private ActivityAdFull target;

  @UiThread
  public ActivityAdFull_ViewBinding(ActivityAdFull target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAdFull_ViewBinding(ActivityAdFull target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.activity_ad_full_title, "field 'mTitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.activity_ad_full_image_more, "field 'mImage'", ImageView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.activity_ad_full_webview, "field 'mWebView'", CKWebView.class);
  }

  @Override
  public void unbind() {
    ActivityAdFull target = this.target;
    // Unbinding twice is rejected; nulling target first marks the binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mImage = null;
    target.mWebView = null;
  }
}
