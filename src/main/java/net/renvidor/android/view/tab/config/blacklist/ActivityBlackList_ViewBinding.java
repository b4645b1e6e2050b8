/*
 * Binds the blacklist activity's back layout, search field, list and description text by id, and
 * clears them on unbind. Lookups throw if an id is missing or has the wrong view class. unbind()
 * may be called only once, because it clears the target reference it checks.
 */
package net.renvidor.android.view.tab.config.blacklist;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityBlackList_ViewBinding implements Unbinder {
  private ActivityBlackList target;

  public ActivityBlackList_ViewBinding(ActivityBlackList target) {
    // The activity window's decor view is the search root for all four ids.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityBlackList_ViewBinding(ActivityBlackList target, View source) {
    this.target = target;

    target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.fragment_tab_config_black_list_layout_back, "field 'mBackLayout'", RelativeLayout.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.fragment_msgbox_newmsg_edit_search_keyword, "field 'mEditText'", EditText.class);
    target.mBlackList = Utils.findRequiredViewAsType(source, R.id.fragment_tab_config_black_list_list, "field 'mBlackList'", ListView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.fragment_tab_config_blacklist_text_desc, "field 'mDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityBlackList target = this.target;
    // A second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackLayout = null;
    target.mEditText = null;
    target.mBlackList = null;
    target.mDesc = null;
  }
}
