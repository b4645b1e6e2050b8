/*
 * Looks up each view that ActivityGroupAdd declares with @BindView by its resource ID and assigns
 * it to the matching field, then clears those fields on unbind.
 */
package net.renvidor.android.view.tab.group.add;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.renvidor.android.R;

public class ActivityGroupAdd_ViewBinding
		implements Unbinder {
	private ActivityGroupAdd target;

	/**
	 * Uses the window's decor view as the search root, so the content view must be set before this
	 * runs.
	 */
	public ActivityGroupAdd_ViewBinding(ActivityGroupAdd target) {
		this(target, target.getWindow().getDecorView());
	}

	public ActivityGroupAdd_ViewBinding(ActivityGroupAdd target, View source) {
		this.target = target;

		// A missing view or a wrong type makes the lookup fail, and the quoted field name is used
		// in that error.
		target.mLayoutBack = Utils.findRequiredViewAsType(source,
				R.id.fragment_group_edit_add_layout_back,
				"field 'mLayoutBack'",
				RelativeLayout.class);
		target.mLayoutOK = Utils.findRequiredViewAsType(source,
				R.id.fragment_group_edit_add_layout_ok,
				"field 'mLayoutOK'",
				RelativeLayout.class);
		target.mGroupName = Utils.findRequiredViewAsType(source,
				R.id.fragment_group_edit_add_text_group_name,
				"field 'mGroupName'",
				EditText.class);
		target.mLetterCount = Utils.findRequiredViewAsType(source,
				R.id.fragment_group_edit_add_text_letter_count,
				"field 'mLetterCount'",
				TextView.class);
	}

	@Override
	public void unbind() {
		ActivityGroupAdd target = this.target;
		// A second unbind throws, because the first one nulled target.
		if ( null == target )
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mLayoutBack = null;
		target.mLayoutOK = null;
		target.mGroupName = null;
		target.mLetterCount = null;
	}
}
