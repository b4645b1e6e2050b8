/*
 * Fills the video holder's still, progress and play-icon fields from the row view by id, after the
 * superclass binding has set up the shared views. unbind nulls the three fields and then hands
 * over to the superclass, reversing the binding order.
 */
package net.renvidor.android.view.msgchat.MessageFactory.SendHolder;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3SendMovieHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3SendMovieHolder target;

  public Mi3SendMovieHolder_ViewBinding(Mi3SendMovieHolder target, View source) {
    super(target, source);

    this.target = target;

    target.mSendMovieImage = Utils.findRequiredViewAsType(source, R.id.chat_send_movie, "field 'mSendMovieImage'", ImageView.class);
    target.mDp = Utils.findRequiredViewAsType(source, R.id.chat_send_movie_donut_progress, "field 'mDp'", DonutProgress.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.chat_send_movie_play, "field 'mPlayBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    Mi3SendMovieHolder target = this.target;
    // Throws on a second unbind, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSendMovieImage = null;
    target.mDp = null;
    target.mPlayBtn = null;

    super.unbind();
  }
}
