/*
 * Finds the holder's three views by id in the item view and assigns them to its fields, after the
 * base class binding has run. unbind sets those fields to null and then clears the base bindings.
 * A second call to unbind throws IllegalStateException, because the first call clears the target
 * reference.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3RecvImageHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3RecvImageHolder target;

  public Mi3RecvImageHolder_ViewBinding(Mi3RecvImageHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mRecvImage = Utils.findRequiredViewAsType(source, R.id.chat_recv_image, "field 'mRecvImage'", ImageView.class);
    target.mDownLoadProgress = Utils.findRequiredViewAsType(source, R.id.chat_donut_progress, "field 'mDownLoadProgress'", DonutProgress.class);
    target.mDownloadImage = Utils.findRequiredViewAsType(source, R.id.chat_download_image, "field 'mDownloadImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    Mi3RecvImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields is what makes a repeated unbind fail with the check
    // above.
    this.target = null;

    target.mRecvImage = null;
    target.mDownLoadProgress = null;
    target.mDownloadImage = null;

    super.unbind();
  }
}
