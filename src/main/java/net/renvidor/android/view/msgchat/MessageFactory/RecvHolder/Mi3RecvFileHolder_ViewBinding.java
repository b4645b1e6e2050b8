/*
 * Finds the five views of the received-file row by id in the source view, checks each one's type
 * and stores it in the holder's fields, after the base binding has bound its own. unbind nulls the
 * stored target first, so a second call throws, then clears the five fields before letting the
 * base binding clear its own.
 */
package net.renvidor.android.view.msgchat.MessageFactory.RecvHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.CircleProgress;

import net.renvidor.android.R;
import net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder.Mi3ChatViewHolder_ViewBinding;

public class Mi3RecvFileHolder_ViewBinding extends Mi3ChatViewHolder_ViewBinding {
  private Mi3RecvFileHolder target;

  public Mi3RecvFileHolder_ViewBinding(Mi3RecvFileHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is absent or the
    // view is of another type.
    target.mlayout = Utils.findRequiredViewAsType(source, R.id.chat_recv_ohter_layout, "field 'mlayout'", LinearLayout.class);
    target.mFileText = Utils.findRequiredViewAsType(source, R.id.chat_recv_ohter_file_text, "field 'mFileText'", TextView.class);
    target.mFileIcon = Utils.findRequiredViewAsType(source, R.id.chat_recv_ohter_icon, "field 'mFileIcon'", ImageView.class);
    target.mDownloadButtom = Utils.findRequiredViewAsType(source, R.id.chat_recv_ohter_download_image, "field 'mDownloadButtom'", ImageView.class);
    target.mDownloadProgress = Utils.findRequiredViewAsType(source, R.id.chat_recv_ohter_donut_progress, "field 'mDownloadProgress'", CircleProgress.class);
  }

  @Override
  public void unbind() {
    Mi3RecvFileHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlayout = null;
    target.mFileText = null;
    target.mFileIcon = null;
    target.mDownloadButtom = null;
    target.mDownloadProgress = null;

    // Subclass fields are cleared before the base binding clears the fields it set.
    super.unbind();
  }
}
