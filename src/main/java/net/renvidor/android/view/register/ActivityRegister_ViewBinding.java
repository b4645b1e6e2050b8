/*
 * Assigns the seventeen view fields of ActivityRegister from a view tree and nulls each one in
 * unbind. The one-argument constructor searches the activity's window decor view. Each lookup uses
 * findRequiredViewAsType with the field's name as the description, so a missing id or a view of a
 * different type throws at bind time rather than failing later on use. Every field set in the
 * constructor is cleared again in unbind.
 */
package net.renvidor.android.view.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityRegister_ViewBinding implements Unbinder
{
    private ActivityRegister target;

    public ActivityRegister_ViewBinding(ActivityRegister target)
    {
        // This works only once setContentView has given the window its content, since the search
        // starts at the decor view.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityRegister_ViewBinding(ActivityRegister target, View source)
    {
        // The target is kept so that unbind can clear exactly these fields later.
        this.target = target;
        target.mRegisterBack1 = Utils.findRequiredViewAsType(source, R.id.activity_first_register_back1, "field 'mRegisterBack1'", LinearLayout.class);
        // This container is a ScrollView while the other two are LinearLayouts, so the layout's
        // view types must keep matching these classes or binding throws.
        target.mRegisterBack2 = Utils.findRequiredViewAsType(source, R.id.activity_first_register_back2, "field 'mRegisterBack2'", ScrollView.class);
        target.mRegisterBack3 = Utils.findRequiredViewAsType(source, R.id.activity_first_register_back3, "field 'mRegisterBack3'", LinearLayout.class);
        // The field is filled from the id activity_group_alert_line, so renaming or removing that
        // id in this layout breaks binding for mShadow.
        target.mShadow = Utils.findRequiredViewAsType(source, R.id.activity_group_alert_line, "field 'mShadow'", ImageView.class);
        target.mIDEdit = Utils.findRequiredViewAsType(source, R.id.activity_register_edit_id, "field 'mIDEdit'", EditText.class);
        target.mIDCancel = Utils.findRequiredViewAsType(source, R.id.activity_register_edit_id_cancel, "field 'mIDCancel'", ImageView.class);
        target.mPwEdit = Utils.findRequiredViewAsType(source, R.id.activity_register_edit_pw, "field 'mPwEdit'", EditText.class);
        target.mPwCancel = Utils.findRequiredViewAsType(source, R.id.activity_register_edit_pw_cancel, "field 'mPwCancel'", ImageView.class);
        target.mPwConfirm = Utils.findRequiredViewAsType(source, R.id.activity_register_edit_pw_confirm, "field 'mPwConfirm'", EditText.class);
        target.mPwConfirmCancel = Utils.findRequiredViewAsType(source, R.id.activity_register_edit_pw_confirm_cancel, "field 'mPwConfirmCancel'", ImageView.class);
        target.mEmailEdit = Utils.findRequiredViewAsType(source, R.id.activity_register_edit_email, "field 'mEmailEdit'", EditText.class);
        target.mEmailEditCancel = Utils.findRequiredViewAsType(source, R.id.activity_register_edit_email_cancel, "field 'mEmailEditCancel'", ImageView.class);
        target.mRuleUse = Utils.findRequiredViewAsType(source, R.id.activity_register_text_rule_use, "field 'mRuleUse'", TextView.class);
        target.mRuleInfo = Utils.findRequiredViewAsType(source, R.id.activity_register_text_rule_info, "field 'mRuleInfo'", TextView.class);
        // Both buttons are looked up by ids containing "linear", but they are cast to Button, so
        // the layout views must be Buttons or subclasses.
        target.mRegisterBtn = Utils.findRequiredViewAsType(source, R.id.activity_register_linear_register_btn, "field 'mRegisterBtn'", Button.class);
        target.mPhoneRegisterBtn = Utils.findRequiredViewAsType(source, R.id.activity_register_linear_phoneregister_btn, "field 'mPhoneRegisterBtn'", Button.class);
        target.mEmailOpenImage = Utils.findRequiredViewAsType(source, R.id.activity_register_image_emailopen, "field 'mEmailOpenImage'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        ActivityRegister target = this.target;
        // The null target marks an unbind that has already run, and calling unbind again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The reference is cleared before the fields, so this binding stops holding the activity.
        this.target = null;

        // The fields are nulled in the same order as they are assigned. Any view field added to
        // the constructor needs a matching line here.
        target.mRegisterBack1 = null;
        target.mRegisterBack2 = null;
        target.mRegisterBack3 = null;
        target.mShadow = null;
        target.mIDEdit = null;
        target.mIDCancel = null;
        target.mPwEdit = null;
        target.mPwCancel = null;
        target.mPwConfirm = null;
        target.mPwConfirmCancel = null;
        target.mEmailEdit = null;
        target.mEmailEditCancel = null;
        target.mRuleUse = null;
        target.mRuleInfo = null;
        target.mRegisterBtn = null;
        target.mPhoneRegisterBtn = null;
        target.mEmailOpenImage = null;
    }
}
