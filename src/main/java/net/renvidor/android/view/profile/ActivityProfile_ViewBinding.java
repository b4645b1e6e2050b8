/*
 * Binds the view fields of an ActivityProfile to its layout and clears them again. The constructor
 * resolves each view by ID under a root view through Butter Knife's required-view lookup, casts
 * it, and assigns it to the activity. unbind reverses this by nulling the same fields. It keeps
 * one reference to the activity, and that reference doubles as the flag showing whether unbind has
 * already run. The list of bound views differs from the message-box profile binding by one label.
 */
package net.renvidor.android.view.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityProfile_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and null afterwards.
   */
  private ActivityProfile target;

  /**
   * Uses the window's decor view as the search root, so call it only after the activity has set
   * its content view.
   */
  public ActivityProfile_ViewBinding(ActivityProfile target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The root can be any view that contains all the IDs below; if any one is absent, construction
   * fails with an exception.
   */
  public ActivityProfile_ViewBinding(ActivityProfile target, View source) {
    this.target = target;

    // Lookups run in this order, and the first missing or wrongly typed view throws
    // IllegalStateException, leaving the fields after it unassigned.
    target.mBacklayout = Utils.findRequiredViewAsType(source, R.id.activity_profile_layout_bg2, "field 'mBacklayout'", RelativeLayout.class);
    target.mProfileBotLayout = Utils.findRequiredViewAsType(source, R.id.activity_profile_bottom_layout, "field 'mProfileBotLayout'", RelativeLayout.class);
    target.mProfileTopLayout = Utils.findRequiredViewAsType(source, R.id.activity_profile_top, "field 'mProfileTopLayout'", RelativeLayout.class);
    target.mChatBtn = Utils.findRequiredViewAsType(source, R.id.activity_profile_button_chat, "field 'mChatBtn'", RelativeLayout.class);
    target.mMsgBtn = Utils.findRequiredViewAsType(source, R.id.activity_profile_button_msg, "field 'mMsgBtn'", RelativeLayout.class);
    target.mProfileImageLayout = Utils.findRequiredViewAsType(source, R.id.activity_profile_image_layout, "field 'mProfileImageLayout'", RelativeLayout.class);
    // The class argument decides the cast, so this field is bound as ImageView and the matching
    // layout element must be an ImageView.
    target.mMarginLayoutImage = Utils.findRequiredViewAsType(source, R.id.activity_profile_bottom_margin_layout, "field 'mMarginLayoutImage'", ImageView.class);
    target.mCloseImage = Utils.findRequiredViewAsType(source, R.id.activity_profile_image_close, "field 'mCloseImage'", ImageView.class);
    target.mCallNameImage = Utils.findRequiredViewAsType(source, R.id.activity_profile_image_call_name, "field 'mCallNameImage'", ImageView.class);
    target.mMeImage = Utils.findRequiredViewAsType(source, R.id.activity_profile_image_me, "field 'mMeImage'", ImageView.class);
    target.mCallNameSingleImage = Utils.findRequiredViewAsType(source, R.id.activity_profile_image_call_name_single, "field 'mCallNameSingleImage'", ImageView.class);
    target.mMsgChatLayout = Utils.findRequiredViewAsType(source, R.id.activity_profile_msg_chat_button, "field 'mMsgChatLayout'", LinearLayout.class);
    target.mBlackAddBtn = Utils.findRequiredViewAsType(source, R.id.activity_profile_image_blacklist_add, "field 'mBlackAddBtn'", Button.class);
    target.mBlackRemoveBtn = Utils.findRequiredViewAsType(source, R.id.activity_profile_image_blacklist_remove, "field 'mBlackRemoveBtn'", Button.class);
    target.mGroupMoveBtn = Utils.findRequiredViewAsType(source, R.id.activity_profile_button_group_move, "field 'mGroupMoveBtn'", Button.class);
    target.mGroupCopyBtn = Utils.findRequiredViewAsType(source, R.id.activity_profile_button_group_copy, "field 'mGroupCopyBtn'", Button.class);
    target.mGroupDeleteBtn = Utils.findRequiredViewAsType(source, R.id.activity_profile_button_group_delete, "field 'mGroupDeleteBtn'", Button.class);
    target.mFavoriteSingleBtn = Utils.findRequiredViewAsType(source, R.id.activity_profile_button_favorite, "field 'mFavoriteSingleBtn'", Button.class);
    // The message button's label is bound only here; the message-box profile binding binds the
    // chat button's label instead.
    target.mMsgText = Utils.findRequiredViewAsType(source, R.id.activity_profile_button_msg_text, "field 'mMsgText'", TextView.class);
    target.mNickText = Utils.findRequiredViewAsType(source, R.id.activity_profile_text_nickname, "field 'mNickText'", TextView.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.activity_profile_text_name, "field 'mNameText'", TextView.class);
    target.mIDText = Utils.findRequiredViewAsType(source, R.id.activity_profile_text_id, "field 'mIDText'", TextView.class);
    target.mCellPhoneText = Utils.findRequiredViewAsType(source, R.id.activity_profile_text_cellphone, "field 'mCellPhoneText'", TextView.class);
    target.mEmailText = Utils.findRequiredViewAsType(source, R.id.activity_profile_text_email, "field 'mEmailText'", TextView.class);
    target.mMeImageIcon = Utils.findRequiredViewAsType(source, R.id.activity_profile_image_me_icon, "field 'mMeImageIcon'", ImageView.class);
    target.mMeImageIconText = Utils.findRequiredViewAsType(source, R.id.activity_profile_image_me_text_icon, "field 'mMeImageIconText'", TextView.class);
    target.mNameSingleText = Utils.findRequiredViewAsType(source, R.id.activity_profile_text_name_single, "field 'mNameSingleText'", TextView.class);
  }

  /**
   * Can be called once per binding; calling it again throws IllegalStateException.
   */
  @Override
  public void unbind() {
    ActivityProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first makes any later unbind fail fast instead of resetting the fields
    // twice.
    this.target = null;

    // Every field assigned in the constructor is reset here, so the views are no longer reachable
    // through the activity after unbinding.
    target.mBacklayout = null;
    target.mProfileBotLayout = null;
    target.mProfileTopLayout = null;
    target.mChatBtn = null;
    target.mMsgBtn = null;
    target.mProfileImageLayout = null;
    target.mMarginLayoutImage = null;
    target.mCloseImage = null;
    target.mCallNameImage = null;
    target.mMeImage = null;
    target.mCallNameSingleImage = null;
    target.mMsgChatLayout = null;
    target.mBlackAddBtn = null;
    target.mBlackRemoveBtn = null;
    target.mGroupMoveBtn = null;
    target.mGroupCopyBtn = null;
    target.mGroupDeleteBtn = null;
    target.mFavoriteSingleBtn = null;
    target.mMsgText = null;
    target.mNickText = null;
    target.mNameText = null;
    target.mIDText = null;
    target.mCellPhoneText = null;
    target.mEmailText = null;
    target.mMeImageIcon = null;
    target.mMeImageIconText = null;
    target.mNameSingleText = null;
  }
}
