/*
 * Wires a received-location holder to its views: after the parent binding runs, the constructor
 * finds the image and text views by id and stores them in the holder's fields, and unbind clears
 * both before unbinding the parent.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3RecvLocationHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3RecvLocationHolder target;

  public Mi3RecvLocationHolder_ViewBinding(Mi3RecvLocationHolder target, View source) {
    super(target, source);

    this.target = target;

    // Throws if either id is absent from the layout or names a view of another type.
    target.mRecvLocationImage = Utils.findRequiredViewAsType(source, R.id.recv_location_image, "field 'mRecvLocationImage'", ImageView.class);
    target.mRecvLocationText = Utils.findRequiredViewAsType(source, R.id.recv_location_text, "field 'mRecvLocationText'", TextView.class);
  }

  @Override
  public void unbind() {
    Mi3RecvLocationHolder target = this.target;
    // target is nulled on the first unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecvLocationImage = null;
    target.mRecvLocationText = null;

    super.unbind();
  }
}
