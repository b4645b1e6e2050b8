/*
 * Base fragment that keeps a reference to its host activity, an optional parameter map, and a
 * helper that hides the soft keyboard; subclasses must handle back presses themselves. mActivity
 * is filled by onAttach or setActivity, and both onReload and hideKeyboard need it.
 */
package net.renvidor.android.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import java.util.Map;

public abstract class Mi3CommonFragment extends Fragment {
    public abstract void onBackPressed();

    public boolean isWebBackpress() {
        return false;
    }

    protected Activity mActivity;
    protected Map<String, Object> mParams = null;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public void onReload() {
        // 키보드 숨기기
        if (null != mActivity) {
            View focusView = mActivity.getCurrentFocus();
            // With nothing focused, a new unattached View is used so that hideKeyboard still gets
            // a view to read a window token from.
            if (null == focusView)	focusView	= new View(mActivity);
            hideKeyboard(focusView);
        }
    }

    public void setParams(Map<String, Object> params) {
        mParams = params;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    public void hideKeyboard(View v) {
        // Any failure, including a null mActivity, is caught and printed instead of thrown.
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
