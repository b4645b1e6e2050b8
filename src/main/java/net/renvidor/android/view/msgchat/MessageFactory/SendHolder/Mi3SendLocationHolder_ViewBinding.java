/*
 * Finds the location row's image and title views by id and stores them in the holder. On unbind it
 * nulls them before the superclass releases the shared row views.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3SendLocationHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3SendLocationHolder target;

  public Mi3SendLocationHolder_ViewBinding(Mi3SendLocationHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mLocationImage = Utils.findRequiredViewAsType(source, R.id.chat_send_location_image, "field 'mLocationImage'", ImageView.class);
    target.mLocationText = Utils.findRequiredViewAsType(source, R.id.chat_send_location_text, "field 'mLocationText'", TextView.class);
  }

  @Override
  public void unbind() {
    Mi3SendLocationHolder target = this.target;
    // A binding that has already been cleared cannot be unbound again; the second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocationImage = null;
    target.mLocationText = null;

    super.unbind();
  }
}
