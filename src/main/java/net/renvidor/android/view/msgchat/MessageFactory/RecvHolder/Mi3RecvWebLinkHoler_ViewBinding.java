/*
 * Wires Mi3RecvWebLinkHoler's three views to its row layout, after the base binding fills the
 * parent holder's views. A missing id or a wrong view type throws and names the field. unbind
 * clears these fields, then the base ones.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3RecvWebLinkHoler_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  /**
   * Non-null while bound; set to null by unbind.
   */
  private Mi3RecvWebLinkHoler target;

  public Mi3RecvWebLinkHoler_ViewBinding(Mi3RecvWebLinkHoler target, View source) {
    super(target, source);

    this.target = target;

    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.chat_recv_link_web_message, "field 'mMessageView'", TextView.class);
    target.mBtnView = Utils.findRequiredViewAsType(source, R.id.chat_recv_link_web_btn, "field 'mBtnView'", TextView.class);
    target.mSubMessageView = Utils.findRequiredViewAsType(source, R.id.chat_recv_link_web_submessage, "field 'mSubMessageView'", TextView.class);
  }

  @Override
  public void unbind() {
    Mi3RecvWebLinkHoler target = this.target;
    // Calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageView = null;
    target.mBtnView = null;
    target.mSubMessageView = null;

    super.unbind();
  }
}
