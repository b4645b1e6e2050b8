/*
 * Binds the views of an integration sign-up screen into fields of ActivityConfigIntegration, then
 * releases them. A constructor looks up each view by resource id under a root view and assigns it
 * to the matching target field, and unbind later nulls those same fields. The constructor must run
 * after the activity's content view is set, because the lookups need the views to exist. unbind
 * may be called only once per binding.
 */
package net.renvidor.android.view.tab.config;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityConfigIntegration_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null marks the binding as cleared.
     */
    private ActivityConfigIntegration target;

    public ActivityConfigIntegration_ViewBinding(ActivityConfigIntegration target) {
        // Uses the window's decor view as the lookup root, so every id below is searched across
        // the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityConfigIntegration_ViewBinding(ActivityConfigIntegration target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class; the quoted
        // field name only feeds that error message.
        target.mTitle1 = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_title1, "field 'mTitle1'", LinearLayout.class);
        target.mTitle2 = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_title2, "field 'mTitle2'", LinearLayout.class);
        target.mTitle2BackBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_title2_backbtn, "field 'mTitle2BackBtn'", ImageView.class);
        target.mTitle2OKBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_title2_okbtn, "field 'mTitle2OKBtn'", Button.class);
        target.mLayoutBtn = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_btnlayout, "field 'mLayoutBtn'", LinearLayout.class);
        target.mIDEdit = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_id, "field 'mIDEdit'", EditText.class);
        target.mIDInfoText = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_idinfotxt, "field 'mIDInfoText'", TextView.class);
        target.mIDClose = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_id_close, "field 'mIDClose'", ImageView.class);
        target.mPwEdit = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_password, "field 'mPwEdit'", EditText.class);
        target.mPwClose = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_password_close, "field 'mPwClose'", ImageView.class);
        target.mPwCheckEdit = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_passwordcheck, "field 'mPwCheckEdit'", EditText.class);
        target.mPwCheckClose = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_passwordcheck_close, "field 'mPwCheckClose'", ImageView.class);
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.activity_first_register_integration_background, "field 'mBackground'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ActivityConfigIntegration target = this.target;
        // The target is read and cleared before the fields are nulled, so a second unbind throws
        // instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the target's references to the views, so these fields read null
        // after unbind.
        target.mTitle1 = null;
        target.mTitle2 = null;
        target.mTitle2BackBtn = null;
        target.mTitle2OKBtn = null;
        target.mLayoutBtn = null;
        target.mIDEdit = null;
        target.mIDInfoText = null;
        target.mIDClose = null;
        target.mPwEdit = null;
        target.mPwClose = null;
        target.mPwCheckEdit = null;
        target.mPwCheckClose = null;
        target.mBackground = null;
    }
}
