/*
 * Connects the four views of ActivityPhoneUserWithdrawal to its fields by id and sets those fields
 * back to null on unbind.
 */
package net.renvidor.android.view.register.first;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityPhoneUserWithdrawal_ViewBinding implements Unbinder {
  private ActivityPhoneUserWithdrawal target;

  public ActivityPhoneUserWithdrawal_ViewBinding(ActivityPhoneUserWithdrawal target) {
    // With no view given, the activity's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityPhoneUserWithdrawal_ViewBinding(ActivityPhoneUserWithdrawal target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or has another type, naming the field given in the
    // string.
    target.mShadow = Utils.findRequiredViewAsType(source, R.id.activity_first_withdrawal_shadow, "field 'mShadow'", ImageView.class);
    target.mRevokeBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_withdrawal_revoke_btn, "field 'mRevokeBtn'", ImageView.class);
    target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.activity_first_withdrawal_backbtn, "field 'mBackLayout'", RelativeLayout.class);
    target.mSendBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_withdrawal_sendbtn, "field 'mSendBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityPhoneUserWithdrawal target = this.target;
    // Unbinding works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShadow = null;
    target.mRevokeBtn = null;
    target.mBackLayout = null;
    target.mSendBtn = null;
  }
}
