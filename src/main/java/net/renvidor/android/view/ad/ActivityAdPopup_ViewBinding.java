/*
 * Connects the five view fields of ActivityAdPopup to views found by id under the given root, and
 * clears them again on unbind. ButterKnife.bind(this) in the activity uses the decor view as that
 * root.
 */
package net.renvidor.android.view.ad;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityAdPopup_ViewBinding implements Unbinder {
  private ActivityAdPopup target;

  @UiThread
  public ActivityAdPopup_ViewBinding(ActivityAdPopup target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityAdPopup_ViewBinding(ActivityAdPopup target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // expected class, with the field name in the message.
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.activity_ad_popup_layout_frame, "field 'mAdLayout'", LinearLayout.class);
    target.mCloseLayout = Utils.findRequiredViewAsType(source, R.id.activity_ad_popup_layout_close, "field 'mCloseLayout'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.activity_ad_popup_webview, "field 'mWebView'", WebView.class);
    target.mOver = Utils.findRequiredViewAsType(source, R.id.activity_ad_popup_layout_over, "field 'mOver'", RelativeLayout.class);
    target.appCloseBtn = Utils.findRequiredViewAsType(source, R.id.activity_ad_popup_close_button, "field 'appCloseBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityAdPopup target = this.target;
    // A second unbind throws; nulling target first makes any later call fail this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdLayout = null;
    target.mCloseLayout = null;
    target.mWebView = null;
    target.mOver = null;
    target.appCloseBtn = null;
  }
}
