/*
 * Wires the view fields of an ActivityMsgBoxProfile to the views in its layout, and later releases
 * them. A constructor looks up each required view by resource ID under a root view, casts it to
 * the widget class given, and stores it on the activity. unbind then drops this object's reference
 * and sets every one of those fields back to null. Binding comes first and each step is meant to
 * run once. Each field assigned in the constructor has a matching null assignment in unbind, so a
 * field added in one place needs the other as well.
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

public class ActivityMsgBoxProfile_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private ActivityMsgBoxProfile target;

  /**
   * Searches the activity window's decor view, so the activity's content view must already be set;
   * otherwise the lookups below find nothing and throw.
   */
  public ActivityMsgBoxProfile_ViewBinding(ActivityMsgBoxProfile target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view to search, so the same lookups can run against a view other than the
   * decor view.
   */
  public ActivityMsgBoxProfile_ViewBinding(ActivityMsgBoxProfile target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the ID is missing under source or the view
    // cannot be cast to the class given. The quoted field name is used only in that error message.
    // Binding stops at the first failure, so later fields stay unset.
    target.mBacklayout = Utils.findRequiredViewAsType(source, R.id.activity_profile_layout_bg2, "field 'mBacklayout'", RelativeLayout.class);
    target.mProfileBotLayout = Utils.findRequiredViewAsType(source, R.id.activity_profile_bottom_layout, "field 'mProfileBotLayout'", RelativeLayout.class);
    target.mProfileTopLayout = Utils.findRequiredViewAsType(source, R.id.activity_profile_top, "field 'mProfileTopLayout'", RelativeLayout.class);
    // The chat and message buttons are looked up as RelativeLayout, so the layout must declare
    // them as that type or the cast fails at runtime.
    target.mChatBtn = Utils.findRequiredViewAsType(source, R.id.activity_profile_button_chat, "field 'mChatBtn'", RelativeLayout.class);
    target.mMsgBtn = Utils.findRequiredViewAsType(source, R.id.activity_profile_button_msg, "field 'mMsgBtn'", RelativeLayout.class);
    target.mProfileImageLayout = Utils.findRequiredViewAsType(source, R.id.activity_profile_image_layout, "field 'mProfileImageLayout'", RelativeLayout.class);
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
    target.mNickText = Utils.findRequiredViewAsType(source, R.id.activity_profile_text_nickname, "field 'mNickText'", TextView.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.activity_profile_text_name, "field 'mNameText'", TextView.class);
    target.mIDText = Utils.findRequiredViewAsType(source, R.id.activity_profile_text_id, "field 'mIDText'", TextView.class);
    target.mCellPhoneText = Utils.findRequiredViewAsType(source, R.id.activity_profile_text_cellphone, "field 'mCellPhoneText'", TextView.class);
    target.mEmailText = Utils.findRequiredViewAsType(source, R.id.activity_profile_text_email, "field 'mEmailText'", TextView.class);
    // This screen binds the chat button's label; the ActivityProfile binding binds the message
    // button's label instead and skips this one.
    target.mChatBtnText = Utils.findRequiredViewAsType(source, R.id.activity_profile_button_chat_text, "field 'mChatBtnText'", TextView.class);
    target.mMeImageIcon = Utils.findRequiredViewAsType(source, R.id.activity_profile_image_me_icon, "field 'mMeImageIcon'", ImageView.class);
    target.mMeImageIconText = Utils.findRequiredViewAsType(source, R.id.activity_profile_image_me_text_icon, "field 'mMeImageIconText'", TextView.class);
    target.mNameSingleText = Utils.findRequiredViewAsType(source, R.id.activity_profile_text_name_single, "field 'mNameSingleText'", TextView.class);
  }

  /**
   * Removes the activity's references to its views once binding is over; a second call throws,
   * because target is already null by then.
   */
  @Override
  public void unbind() {
    ActivityMsgBoxProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the resets marks this binding as spent, while the local copy is
    // still used for the assignments below.
    this.target = null;

    // The order of these assignments does not matter, but the set must match the fields assigned
    // in the constructor.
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
    target.mNickText = null;
    target.mNameText = null;
    target.mIDText = null;
    target.mCellPhoneText = null;
    target.mEmailText = null;
    target.mChatBtnText = null;
    target.mMeImageIcon = null;
    target.mMeImageIconText = null;
    target.mNameSingleText = null;
  }
}
