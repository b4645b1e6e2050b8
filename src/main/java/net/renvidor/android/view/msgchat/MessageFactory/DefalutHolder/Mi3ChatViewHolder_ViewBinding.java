/*
 * Connects Mi3ChatViewHolder's annotated fields to the row views. The constructor looks up each id
 * in source and casts it to the field's type, and findRequiredViewAsType fails if a view is
 * missing or has the wrong type. unbind clears the target and then every field.
 */
package net.renvidor.android.view.msgchat.MessageFactory.DefalutHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class Mi3ChatViewHolder_ViewBinding implements Unbinder {
  private Mi3ChatViewHolder target;

  public Mi3ChatViewHolder_ViewBinding(Mi3ChatViewHolder target, View source) {
    this.target = target;

    target.mUserPhoto = Utils.findRequiredViewAsType(source, R.id.chat_user_image, "field 'mUserPhoto'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.chat_user_name, "field 'mUserName'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.chat_time, "field 'mTime'", TextView.class);
    target.mMsgTypeImageIcon = Utils.findRequiredViewAsType(source, R.id.chat_type_image, "field 'mMsgTypeImageIcon'", TextView.class);
    target.mSecretLayout = Utils.findRequiredViewAsType(source, R.id.chat_secret_layout, "field 'mSecretLayout'", LinearLayout.class);
    target.mSecretImage = Utils.findRequiredViewAsType(source, R.id.chat_secret_image, "field 'mSecretImage'", ImageView.class);
    target.mSecretTime = Utils.findRequiredViewAsType(source, R.id.chat_secret_text, "field 'mSecretTime'", TextView.class);
    target.mReadView = Utils.findRequiredViewAsType(source, R.id.chat_read, "field 'mReadView'", TextView.class);
    target.mNotiDate = Utils.findRequiredViewAsType(source, R.id.chat_noti_date, "field 'mNotiDate'", TextView.class);
    target.mNotiLayout = Utils.findRequiredViewAsType(source, R.id.chat_noti_date_linear, "field 'mNotiLayout'", LinearLayout.class);
    target.mReSendBtn = Utils.findRequiredViewAsType(source, R.id.chat_resend, "field 'mReSendBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    Mi3ChatViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the holder's references to the row's views after unbinding.
    target.mUserPhoto = null;
    target.mUserName = null;
    target.mTime = null;
    target.mMsgTypeImageIcon = null;
    target.mSecretLayout = null;
    target.mSecretImage = null;
    target.mSecretTime = null;
    target.mReadView = null;
    target.mNotiDate = null;
    target.mNotiLayout = null;
    target.mReSendBtn = null;
  }
}
