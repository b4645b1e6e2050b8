/*
 * Attaches the notice holder's single text view by id, after the base binding has run, and clears
 * it on unbind before the base fields are cleared.
 */
package net.renvidor.android.view.msgchat.MessageFactory.NotiHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3NotiHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3NotiHolder target;

  public Mi3NotiHolder_ViewBinding(Mi3NotiHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.chat_noti_userinfo, "field 'mDateTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    Mi3NotiHolder target = this.target;
    // The target is set to null on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateTextView = null;

    super.unbind();
  }
}
