/*
 * An edit text that catches the Back key before the input method uses it and passes it to a
 * listener, whose return value decides whether the key is consumed. Each constructor registers the
 * view as its own editor-action listener, so every editor action is only logged.
 */
package net.renvidor.android.view.msgchat.KeyboardUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import net.renvidor.android.util.Mi3Log;

public class BackpressEditText extends AppCompatEditText implements TextView.OnEditorActionListener {

    private OnBackPressListener _listener;

    public BackpressEditText(Context context) {
        super(context);
        setOnEditorActionListener(this);
    }

    public BackpressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener(this);
    }

    public BackpressEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnEditorActionListener(this);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // For any other key, or with no listener set, the default pre-IME handling runs. Once a
        // listener is set, its result is returned directly, so a false result still skips the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (_listener != null) {
                if (_listener != null)
                    return _listener.onBackPress();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }


    public void setOnBackPressListener(OnBackPressListener listener) {
        _listener = listener;
    }

    //Interface for listener
    public interface OnBackPressListener {
        //When back button is pressed, this method will be called
        public boolean onBackPress();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {

        Mi3Log.d("actionId : " + actionId);

        // Returning false leaves the editor action to the default handling after the log line.
        return false;
    }
}
