/*
 * AlertDialog builder that colors the title text, with the mi3PointColor resource as the default
 * color.
 */
package net.renvidor.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import net.renvidor.android.R;

public class Mi3ColorDialog extends AlertDialog.Builder{

    Context mContext;
    int mColor;

    public Mi3ColorDialog(Context context) {
        super(context);

        mContext = context;

        mColor = context.getResources().getColor(R.color.mi3PointColor);

    }

    /**
     * The color is applied only when setTitle runs. Call this before setTitle, because calling it
     * afterwards leaves the title unchanged.
     */
    public AlertDialog.Builder setTitleColor(int color) {
        mColor = color;

        return this;
    }

    public AlertDialog.Builder setTitle(CharSequence title) {

        SpannableString ss1=  new SpannableString(title);
        // The span covers the whole title.
        ss1.setSpan(new ForegroundColorSpan(mColor), 0, title.length() - 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return super.setTitle(ss1);
    }

    public AlertDialog show() {
        return super.show();
    }
}
