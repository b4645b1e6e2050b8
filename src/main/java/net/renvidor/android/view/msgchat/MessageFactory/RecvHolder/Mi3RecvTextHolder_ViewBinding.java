/*
 * Wires Mi3RecvTextHolder to its row layout. The base binding runs first and fills the parent
 * holder's views, then each of this holder's seven fields gets the view with the matching id.
 * findRequiredViewAsType throws when an id is missing or the view has another type, and the quoted
 * field name appears in that error. unbind undoes this in reverse order, clearing this class's
 * fields before the base ones.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3RecvTextHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  /**
   * Non-null while bound; set to null by unbind to mark the binding as cleared.
   */
  private Mi3RecvTextHolder target;

  public Mi3RecvTextHolder_ViewBinding(Mi3RecvTextHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mRecvText = Utils.findRequiredViewAsType(source, R.id.chat_recv_text, "field 'mRecvText'", TextView.class);
    target.mUrlLinkImage = Utils.findRequiredViewAsType(source, R.id.chat_recv_url_link_image, "field 'mUrlLinkImage'", ImageView.class);
    target.mUrlLinkBotTitle = Utils.findRequiredViewAsType(source, R.id.chat_recv_url_link_bot_text_title, "field 'mUrlLinkBotTitle'", TextView.class);
    target.mUrlLinkBotSub = Utils.findRequiredViewAsType(source, R.id.chat_recv_url_link_bot_text_sub, "field 'mUrlLinkBotSub'", TextView.class);
    target.mUrlLinkBotLink = Utils.findRequiredViewAsType(source, R.id.chat_recv_url_link_bot_text_link, "field 'mUrlLinkBotLink'", TextView.class);
    target.mUrlLinklayout = Utils.findRequiredViewAsType(source, R.id.chat_recv_url_link_layout, "field 'mUrlLinklayout'", RelativeLayout.class);
    target.mUrlLinkBotLayout = Utils.findRequiredViewAsType(source, R.id.chat_recv_url_link_bot_layout, "field 'mUrlLinkBotLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Mi3RecvTextHolder target = this.target;
    // A second unbind call fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecvText = null;
    target.mUrlLinkImage = null;
    target.mUrlLinkBotTitle = null;
    target.mUrlLinkBotSub = null;
    target.mUrlLinkBotLink = null;
    target.mUrlLinklayout = null;
    target.mUrlLinkBotLayout = null;

    // Runs last, so the base class clears its own fields after this class's fields are gone.
    super.unbind();
  }
}
