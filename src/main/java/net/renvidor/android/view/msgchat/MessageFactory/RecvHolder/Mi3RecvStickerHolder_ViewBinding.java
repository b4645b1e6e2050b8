/*
 * Wires a received-sticker holder to its single sticker image view after the parent binding runs,
 * and clears that field before unbinding the parent; a second unbind throws.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3RecvStickerHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3RecvStickerHolder target;

  public Mi3RecvStickerHolder_ViewBinding(Mi3RecvStickerHolder target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with this id or it is not an ImageView.
    target.mStickerImage = Utils.findRequiredViewAsType(source, R.id.recv_sticker_image, "field 'mStickerImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    Mi3RecvStickerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStickerImage = null;

    super.unbind();
  }
}
