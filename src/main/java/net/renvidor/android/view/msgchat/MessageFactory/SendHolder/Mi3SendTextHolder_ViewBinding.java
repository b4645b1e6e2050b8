/*
 * Connects a Mi3SendTextHolder to its layout views and later releases them. The constructor first
 * lets the parent binding fill the inherited fields, then looks up each of the seven views by id
 * as a required view of the stated type. unbind clears these fields before the parent clears its
 * own.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3SendTextHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3SendTextHolder target;

  public Mi3SendTextHolder_ViewBinding(Mi3SendTextHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
    target.mSendText = Utils.findRequiredViewAsType(source, R.id.chat_send_text, "field 'mSendText'", TextView.class);
    target.mUrlLinkImage = Utils.findRequiredViewAsType(source, R.id.chat_send_url_link_image, "field 'mUrlLinkImage'", ImageView.class);
    target.mUrlLinkBotTitle = Utils.findRequiredViewAsType(source, R.id.chat_send_url_link_bot_text_title, "field 'mUrlLinkBotTitle'", TextView.class);
    target.mUrlLinkBotSub = Utils.findRequiredViewAsType(source, R.id.chat_send_url_link_bot_text_sub, "field 'mUrlLinkBotSub'", TextView.class);
    target.mUrlLinkBotLink = Utils.findRequiredViewAsType(source, R.id.chat_send_url_link_bot_text_link, "field 'mUrlLinkBotLink'", TextView.class);
    target.mUrlLinklayout = Utils.findRequiredViewAsType(source, R.id.chat_send_url_link_layout, "field 'mUrlLinklayout'", RelativeLayout.class);
    target.mUrlLinkBotLayout = Utils.findRequiredViewAsType(source, R.id.chat_send_url_link_bot_layout, "field 'mUrlLinkBotLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Mi3SendTextHolder target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSendText = null;
    target.mUrlLinkImage = null;
    target.mUrlLinkBotTitle = null;
    target.mUrlLinkBotSub = null;
    target.mUrlLinkBotLink = null;
    target.mUrlLinklayout = null;
    target.mUrlLinkBotLayout = null;

    // Parent fields are released last, after this holder's own.
    super.unbind();
  }
}
