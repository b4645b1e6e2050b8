/*
 * Connects fifteen views of an ActivityInvite to its fields by resource id and releases them
 * again. The constructor finds each view under the source view and casts it to its field's type,
 * and unbind sets the same fields to null so the activity stops holding them. Every lookup is
 * required, so a layout that lacks any of these ids, or has another view type there, fails when
 * the binding is built.
 */
package net.renvidor.android.view.invite;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;
import net.renvidor.android.view.HorizontalListView;

public class ActivityInvite_ViewBinding implements Unbinder {
  private ActivityInvite target;

  public ActivityInvite_ViewBinding(ActivityInvite target) {
    // Searches from the window's decor view, so the activity's layout must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityInvite_ViewBinding(ActivityInvite target, View source) {
    // Assignments run one by one in this order, so a failed lookup leaves every later field
    // unassigned.
    this.target = target;

    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_newmsg_layout_top, "field 'layoutTop'", LinearLayout.class);
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_newmsg_image_back, "field 'mBackBtn'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_newmsg_text_title, "field 'mTitle'", TextView.class);
    // The OK control is a LinearLayout rather than a Button, so the field must be declared with
    // that type.
    target.mOkBtn = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_newmsg_ok, "field 'mOkBtn'", LinearLayout.class);
    target.mOkText = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_newmsg_ok_txt, "field 'mOkText'", TextView.class);
    target.mMiddle = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_newmsg_layout_middle, "field 'mMiddle'", RelativeLayout.class);
    target.mTargetID = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_newmsg_edit_target_id, "field 'mTargetID'", EditText.class);
    // The strip of selected users is the app's own HorizontalListView, so the field must have that
    // type for the cast to succeed.
    target.mUserList = Utils.findRequiredViewAsType(source, R.id.activity_invite_select_user_list, "field 'mUserList'", HorizontalListView.class);
    target.mSearchIcon = Utils.findRequiredViewAsType(source, R.id.fragment_invite_image_search_icon, "field 'mSearchIcon'", ImageView.class);
    target.mSearchClear = Utils.findRequiredViewAsType(source, R.id.activity_invite_image_search_clear, "field 'mSearchClear'", ImageView.class);
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.activity_invite_edit_search, "field 'mSearchEdit'", EditText.class);
    target.mLayoutBtn = Utils.findRequiredViewAsType(source, R.id.fragment_msg_box_newmsg_layout_button, "field 'mLayoutBtn'", LinearLayout.class);
    target.mLeft = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_newmsg_button_group_left, "field 'mLeft'", Button.class);
    target.mRight = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_newmsg_button_group_right, "field 'mRight'", Button.class);
    target.mGroup = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_newmsg_list_group, "field 'mGroup'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    ActivityInvite target = this.target;
    // Clearing the target before the fields makes a second unbind throw instead of silently
    // nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTop = null;
    target.mBackBtn = null;
    target.mTitle = null;
    target.mOkBtn = null;
    target.mOkText = null;
    target.mMiddle = null;
    target.mTargetID = null;
    target.mUserList = null;
    target.mSearchIcon = null;
    target.mSearchClear = null;
    target.mSearchEdit = null;
    target.mLayoutBtn = null;
    target.mLeft = null;
    target.mRight = null;
    target.mGroup = null;
  }
}
