/*
 * Binds and releases the view fields of ActivityConfigSetting, the work that
 * ButterKnife.bind(this) triggers in its onCreate. The constructor looks up each view by its
 * layout id in the given root view and assigns it to the matching activity field. unbind later
 * clears all of those fields and the stored target, and it may be called only once.
 */
package net.renvidor.android.view.tab.config.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityConfigSetting_ViewBinding implements Unbinder {
  private ActivityConfigSetting target;

  /**
   * Uses the window's decor view as the root, so it works only after setContentView has inflated
   * activity_setting.
   */
  public ActivityConfigSetting_ViewBinding(ActivityConfigSetting target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityConfigSetting_ViewBinding(ActivityConfigSetting target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when an id is missing from the layout or
    // the view has another type; the quoted field description is used in that message.
    target.mIntegrationLayout = Utils.findRequiredViewAsType(source, R.id.activity_setting_integration_layout, "field 'mIntegrationLayout'", LinearLayout.class);
    target.mLoginLayout = Utils.findRequiredViewAsType(source, R.id.activity_setting_image_auto_login_layout, "field 'mLoginLayout'", RelativeLayout.class);
    target.mLoginLayoutLine = Utils.findRequiredViewAsType(source, R.id.activity_setting_image_auto_login_layout_line, "field 'mLoginLayoutLine'", ImageView.class);
    target.mToolbarBackBtn = Utils.findRequiredViewAsType(source, R.id.activity_setting_toolbar_back_btn, "field 'mToolbarBackBtn'", RelativeLayout.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.activity_setting_layout_version, "field 'mVersion'", RelativeLayout.class);
    target.mIntegration = Utils.findRequiredViewAsType(source, R.id.activity_setting_integration, "field 'mIntegration'", RelativeLayout.class);
    target.mChatBackground = Utils.findRequiredViewAsType(source, R.id.activity_setting_layout_chat_background, "field 'mChatBackground'", RelativeLayout.class);
    target.mConfigLoock = Utils.findRequiredViewAsType(source, R.id.activity_setting_layout_config_lock, "field 'mConfigLoock'", RelativeLayout.class);
    target.mServerLayout = Utils.findRequiredViewAsType(source, R.id.activity_setting_layout_server, "field 'mServerLayout'", RelativeLayout.class);
    target.mLayoutFontSzie = Utils.findRequiredViewAsType(source, R.id.activity_setting_layout_chat_font_size, "field 'mLayoutFontSzie'", RelativeLayout.class);
    target.mChatFontSzie = Utils.findRequiredViewAsType(source, R.id.activity_setting_text_chat_font_size, "field 'mChatFontSzie'", TextView.class);
    target.mSecretTime = Utils.findRequiredViewAsType(source, R.id.activity_setting_layout_secret_time, "field 'mSecretTime'", RelativeLayout.class);
    target.mOptionLayout = Utils.findRequiredViewAsType(source, R.id.activity_setting_image_enter_option_layout, "field 'mOptionLayout'", RelativeLayout.class);
    target.mTextVersion = Utils.findRequiredViewAsType(source, R.id.activity_setting_text_version, "field 'mTextVersion'", TextView.class);
    target.mTextLock = Utils.findRequiredViewAsType(source, R.id.activity_setting_text_lock, "field 'mTextLock'", TextView.class);
    target.mAutoLogin = Utils.findRequiredViewAsType(source, R.id.activity_setting_image_auto_login, "field 'mAutoLogin'", ImageView.class);
    target.mServerImage = Utils.findRequiredViewAsType(source, R.id.activity_setting_image_server, "field 'mServerImage'", ImageView.class);
    // This id has a different prefix from the others, but it still has to exist in the
    // activity_setting layout or the lookup throws.
    target.mServerText = Utils.findRequiredViewAsType(source, R.id.fragment_config_text_server, "field 'mServerText'", TextView.class);
    target.mEnterOption = Utils.findRequiredViewAsType(source, R.id.activity_setting_image_enter_option, "field 'mEnterOption'", ImageView.class);
    target.mVersionNew = Utils.findRequiredViewAsType(source, R.id.activity_setting_image_version_new, "field 'mVersionNew'", ImageView.class);
    target.mPersonal = Utils.findRequiredViewAsType(source, R.id.activity_setting_personal, "field 'mPersonal'", RelativeLayout.class);
    target.mTeamUse = Utils.findRequiredViewAsType(source, R.id.activity_setting_teamuse, "field 'mTeamUse'", RelativeLayout.class);
  }

  /**
   * Clears target before the fields, so a second call finds null and throws instead of clearing
   * twice.
   */
  @Override
  public void unbind() {
    ActivityConfigSetting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity holds no view references, so any code that touches these fields
    // later gets null.
    target.mIntegrationLayout = null;
    target.mLoginLayout = null;
    target.mLoginLayoutLine = null;
    target.mToolbarBackBtn = null;
    target.mVersion = null;
    target.mIntegration = null;
    target.mChatBackground = null;
    target.mConfigLoock = null;
    target.mServerLayout = null;
    target.mLayoutFontSzie = null;
    target.mChatFontSzie = null;
    target.mSecretTime = null;
    target.mOptionLayout = null;
    target.mTextVersion = null;
    target.mTextLock = null;
    target.mAutoLogin = null;
    target.mServerImage = null;
    target.mServerText = null;
    target.mEnterOption = null;
    target.mVersionNew = null;
    target.mPersonal = null;
    target.mTeamUse = null;
  }
}
