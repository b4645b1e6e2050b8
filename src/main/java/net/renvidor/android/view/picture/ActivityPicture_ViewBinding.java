/*
 * Wires an ActivityPicture's image-viewer widgets (pager, top bar, title texts, image box and the
 * save, share and delete buttons) to the views with matching ids under a root view, and later
 * clears them. A constructor looks up every field at once; unbind must be called at most once
 * afterwards.
 */
package net.renvidor.android.view.picture;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityPicture_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null, which marks them as cleared.
   */
  private ActivityPicture target;

  public ActivityPicture_ViewBinding(ActivityPicture target) {
    // Searches from the window's decor view, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityPicture_ViewBinding(ActivityPicture target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the field in that error.
    target.mImagePager = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_chat_image_image_pager, "field 'mImagePager'", ViewPagerFixed.class);
    target.mImageTopLayout = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_chat_image_layout_top, "field 'mImageTopLayout'", RelativeLayout.class);
    target.mBackBtn = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_chat_image_button_back, "field 'mBackBtn'", RelativeLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_chat_image_text_title, "field 'mTitle'", TextView.class);
    target.mTitleDate = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_chat_image_text_title_date, "field 'mTitleDate'", TextView.class);
    target.mImageBox = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_chat_image_box, "field 'mImageBox'", ImageView.class);
    target.mBtnLayout = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_chat_image_button_layout, "field 'mBtnLayout'", LinearLayout.class);
    target.mSaveBtn = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_chat_image_button_save, "field 'mSaveBtn'", LinearLayout.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_chat_image_button_share, "field 'mShareBtn'", LinearLayout.class);
    target.mDeleteBtn = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_chat_image_button_delete, "field 'mDeleteBtn'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityPicture target = this.target;
    // A second unbind call fails here instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the activity from holding its views after unbinding.
    target.mImagePager = null;
    target.mImageTopLayout = null;
    target.mBackBtn = null;
    target.mTitle = null;
    target.mTitleDate = null;
    target.mImageBox = null;
    target.mBtnLayout = null;
    target.mSaveBtn = null;
    target.mShareBtn = null;
    target.mDeleteBtn = null;
  }
}
