package net.renvidor.android.view.msgchat.KeyboardUtil;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard's height and reports it to a KeyboardHeightObserver. It shows an
 * invisible, zero-width popup over the full height of the activity, resized by the input method:
 * the keyboard height is the screen height minus the bottom of the popup's visible frame, e.g. a
 * 1920 px screen whose visible frame ends at 1080 px gives 840. A change of height or orientation
 * is reported; 0 means the keyboard is hidden.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final Activity mActivity;
    private final View mPopupView;
    private KeyboardHeightObserver mObserver;
    private int mLastHeight = -1;
    private int mLastOrientation = -1;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            handleOnGlobalLayout();
        }
    };

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        mActivity = activity;

        mPopupView = new View(activity);
        setContentView(mPopupView);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setFocusable(false);
        setTouchable(false);

        mPopupView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        mObserver = observer;
    }

    /**
     * Shows the measuring popup over parentView's window. Call it once that window is attached,
     * e.g. from parentView.post(...). Does nothing if it is already showing or the window has no
     * token yet.
     */
    public void start(View parentView) {
        if (!isShowing() && parentView != null && parentView.getWindowToken() != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Stops measuring and removes the popup. start may be called again later.
     */
    public void close() {
        mObserver = null;
        if (isShowing()) {
            dismiss();
        }
    }

    @SuppressWarnings("deprecation")
    private void handleOnGlobalLayout() {
        Point lScreenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(lScreenSize);

        Rect lRect = new Rect();
        mPopupView.getWindowVisibleDisplayFrame(lRect);

        int lOrientation = mActivity.getResources().getConfiguration().orientation;
        int lKeyboardHeight = Math.max(0, lScreenSize.y - lRect.bottom);

        if (lKeyboardHeight != mLastHeight || lOrientation != mLastOrientation) {
            mLastHeight = lKeyboardHeight;
            mLastOrientation = lOrientation;
            if (mObserver != null) {
                mObserver.onKeyboardHeightChanged(lKeyboardHeight, lOrientation == Configuration.ORIENTATION_PORTRAIT
                        ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);
            }
        }
    }
}
