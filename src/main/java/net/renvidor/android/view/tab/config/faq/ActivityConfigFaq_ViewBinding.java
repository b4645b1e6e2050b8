/*
 * Fills and clears the two bound views of ActivityConfigFaq, looked up by id under the window's
 * decor view unless another root is given.
 */
package net.renvidor.android.view.tab.config.faq;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityConfigFaq_ViewBinding implements Unbinder {
  private ActivityConfigFaq target;

  public ActivityConfigFaq_ViewBinding(ActivityConfigFaq target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityConfigFaq_ViewBinding(ActivityConfigFaq target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or holds another view type, naming the
    // field in its message.
    target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.activity_config_faq_layout_back, "field 'mBackLayout'", RelativeLayout.class);
    target.mFaqWebview = Utils.findRequiredViewAsType(source, R.id.activity_config_faq_webview, "field 'mFaqWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    ActivityConfigFaq target = this.target;
    // A second unbind throws; the first drops the target and nulls both view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackLayout = null;
    target.mFaqWebview = null;
  }
}
