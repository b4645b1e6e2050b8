/*
 * Assigns ActivityCallName's four view fields from a view tree and nulls them again in unbind. The
 * one-argument constructor searches the activity's window decor view. Each lookup uses
 * findRequiredViewAsType, which throws if the id is missing or the view has another type.
 */
package net.renvidor.android.view.profile.callname;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityCallName_ViewBinding implements Unbinder
{
    private ActivityCallName target;

    public ActivityCallName_ViewBinding(ActivityCallName target)
    {
        // The decor view is the root of the activity's whole window, so this only works after
        // setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityCallName_ViewBinding(ActivityCallName target, View source)
    {
        this.target = target;
        target.mCallNameEdit = Utils.findRequiredViewAsType(source, R.id.activity_callname_edit_callname, "field 'mCallNameEdit'", EditText.class);
        target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.activity_callname_layout_back, "field 'mBackLayout'", RelativeLayout.class);
        target.mOKLayout = Utils.findRequiredViewAsType(source, R.id.activity_callname_layout_ok, "field 'mOKLayout'", RelativeLayout.class);
        target.mLetterCountText = Utils.findRequiredViewAsType(source, R.id.activity_callname_text_letter_count, "field 'mLetterCountText'", TextView.class);
    }

    @Override
    public void unbind()
    {
        ActivityCallName target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target reference is cleared first, so this binding no longer holds the activity.
        this.target = null;

        target.mCallNameEdit = null;
        target.mBackLayout = null;
        target.mOKLayout = null;
        target.mLetterCountText = null;
    }
}
