/*
 * Fills the image holder's thumbnail and donut progress fields from the row view by id and nulls
 * them on unbind. The superclass binding is set up before these fields and released after them.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3SendImageHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3SendImageHolder target;

  public Mi3SendImageHolder_ViewBinding(Mi3SendImageHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mSendImage = Utils.findRequiredViewAsType(source, R.id.chat_send_image, "field 'mSendImage'", ImageView.class);
    target.mDp = Utils.findRequiredViewAsType(source, R.id.chat_send_donut_progress, "field 'mDp'", DonutProgress.class);
  }

  @Override
  public void unbind() {
    Mi3SendImageHolder target = this.target;
    // Because target is nulled on the first call, unbinding twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSendImage = null;
    target.mDp = null;

    super.unbind();
  }
}
