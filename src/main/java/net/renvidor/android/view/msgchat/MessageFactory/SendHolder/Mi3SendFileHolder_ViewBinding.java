/*
 * Looks up the file row's layout, name text and icon by id and stores them in the holder's fields,
 * then clears them again on unbind. The superclass binding is set up first and released last, so
 * the shared row views are in place before these and outlive them.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3SendFileHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3SendFileHolder target;

  public Mi3SendFileHolder_ViewBinding(Mi3SendFileHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mlayout = Utils.findRequiredViewAsType(source, R.id.chat_send_ohter_layout, "field 'mlayout'", LinearLayout.class);
    target.mFileText = Utils.findRequiredViewAsType(source, R.id.chat_send_ohter_file_text, "field 'mFileText'", TextView.class);
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.chat_send_ohter_icon, "field 'mFileIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    Mi3SendFileHolder target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlayout = null;
    target.mFileText = null;
    target.mFileIcon = null;

    super.unbind();
  }
}
