/*
 * Connects a Mi3SendWebLinkHoler to its message, button and sub message views, then releases them.
 * After the parent binding runs, each of the three views is looked up by id as a required
 * TextView. unbind nulls them and then calls the parent's unbind.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3SendWebLinkHoler_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3SendWebLinkHoler target;

  public Mi3SendWebLinkHoler_ViewBinding(Mi3SendWebLinkHoler target, View source) {
    super(target, source);

    this.target = target;

    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.chat_send_link_web_message, "field 'mMessageView'", TextView.class);
    target.mBtnView = Utils.findRequiredViewAsType(source, R.id.chat_send_link_web_btn, "field 'mBtnView'", TextView.class);
    target.mSubMessageView = Utils.findRequiredViewAsType(source, R.id.chat_send_link_web_submessage, "field 'mSubMessageView'", TextView.class);
  }

  @Override
  public void unbind() {
    Mi3SendWebLinkHoler target = this.target;
    // A cleared target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageView = null;
    target.mBtnView = null;
    target.mSubMessageView = null;

    super.unbind();
  }
}
