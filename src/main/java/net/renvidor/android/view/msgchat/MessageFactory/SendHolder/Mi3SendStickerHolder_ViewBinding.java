/*
 * Binds the single sticker image field by id after the superclass binding, and on unbind nulls it
 * before releasing the superclass views.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3SendStickerHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3SendStickerHolder target;

  public Mi3SendStickerHolder_ViewBinding(Mi3SendStickerHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mStickerImage = Utils.findRequiredViewAsType(source, R.id.send_sticker_image, "field 'mStickerImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    Mi3SendStickerHolder target = this.target;
    // A null target means the binding was already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStickerImage = null;

    super.unbind();
  }
}
