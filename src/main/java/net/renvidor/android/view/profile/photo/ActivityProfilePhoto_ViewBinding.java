/*
 * Assigns ActivityProfilePhoto's back layout and image view from a view tree and nulls them in
 * unbind. The one-argument constructor searches the window decor view. findRequiredViewAsType
 * throws if an id is missing or the view has another type.
 */
package net.renvidor.android.view.profile.photo;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityProfilePhoto_ViewBinding implements Unbinder
{
    private ActivityProfilePhoto target;

    public ActivityProfilePhoto_ViewBinding(ActivityProfilePhoto target)
    {
        // This needs setContentView to have run, since the lookup starts at the window's root
        // view.
        this(target, target.getWindow().getDecorView());
    }

    public ActivityProfilePhoto_ViewBinding(ActivityProfilePhoto target, View source)
    {
        this.target = target;
        target.mBackLayout = Utils.findRequiredViewAsType(source, R.id.activity_profile_photo_layout_back, "field 'mBackLayout'", RelativeLayout.class);
        target.mPhoto = Utils.findRequiredViewAsType(source, R.id.activity_profile_photo_image_photo, "field 'mPhoto'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        ActivityProfilePhoto target = this.target;
        // Unbinding twice throws IllegalStateException rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mBackLayout = null;
        target.mPhoto = null;
    }
}
