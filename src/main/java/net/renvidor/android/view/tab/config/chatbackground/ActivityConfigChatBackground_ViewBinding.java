/*
 * Fills the back button and list fields of ActivityConfigChatBackground from views found by id,
 * and clears both on unbind. The one-argument constructor looks up views in the window's decor
 * view, so the content view must already be set. A missing or wrongly typed view makes the lookup
 * throw. A second unbind throws because target is already null.
 */
package net.renvidor.android.view.tab.config.chatbackground;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityConfigChatBackground_ViewBinding implements Unbinder {
  private ActivityConfigChatBackground target;

  public ActivityConfigChatBackground_ViewBinding(ActivityConfigChatBackground target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityConfigChatBackground_ViewBinding(ActivityConfigChatBackground target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.fragment_tab_config_chat_background_back, "field 'mBack'", RelativeLayout.class);
    target.mChatBackground = Utils.findRequiredViewAsType(source, R.id.fragment_tab_config_list_chatbackground, "field 'mChatBackground'", ListView.class);
  }

  @Override
  public void unbind() {
    ActivityConfigChatBackground target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mChatBackground = null;
  }
}
