/*
 * Wires a received-movie holder to its views: after the parent binding runs, the constructor finds
 * the thumbnail, download button and progress donut by id and stores them in the holder's fields,
 * and unbind clears all three before unbinding the parent.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3RecvMovieHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3RecvMovieHolder target;

  public Mi3RecvMovieHolder_ViewBinding(Mi3RecvMovieHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain all three.
    target.mRecvMovieImage = Utils.findRequiredViewAsType(source, R.id.chat_recv_movie, "field 'mRecvMovieImage'", ImageView.class);
    target.mRecvMovieDownload = Utils.findRequiredViewAsType(source, R.id.chat_movie_download_image, "field 'mRecvMovieDownload'", ImageView.class);
    target.mDownLoadProgress = Utils.findRequiredViewAsType(source, R.id.chat_movie_donut_progress, "field 'mDownLoadProgress'", DonutProgress.class);
  }

  @Override
  public void unbind() {
    Mi3RecvMovieHolder target = this.target;
    // target is nulled on the first unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecvMovieImage = null;
    target.mRecvMovieDownload = null;
    target.mDownLoadProgress = null;

    super.unbind();
  }
}
