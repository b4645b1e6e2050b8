package net.renvidor.android.view.register.first.utility;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

/**
 * Input filters for the ID and password fields. Each drops what it refuses and tells the user
 * why with a short toast.
 */
public class StringFilter {

    /** IDs may be 3 to 12 characters on join, so 12 bytes. */
    private static final int ID_MAX_BYTE = 12;
    private static final int PW_MAX_BYTE = 12;
    private static final String CHARSET = "EUC-KR";

    private Context mContext;

    /** Keeps only ASCII letters and digits. */
    public InputFilter allowAlphanumeric = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                    kept.append(c);
                }
            }
            if (kept.length() == end - start) {
                return null;
            }
            showToast("영문과 숫자만 입력할 수 있습니다.");
            return kept.toString();
        }
    };

    /** Refuses input that would make the ID longer than 12 bytes. */
    public InputFilter idMaxByte = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return limitBytes(source, start, end, dest, dstart, dend, ID_MAX_BYTE, "아이디는 최대 " + ID_MAX_BYTE + "자까지 입력할 수 있습니다.");
        }
    };

    /** Refuses input that would make the password longer than 12 bytes. */
    public InputFilter pwMaxByte = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return limitBytes(source, start, end, dest, dstart, dend, PW_MAX_BYTE, "비밀번호는 최대 " + PW_MAX_BYTE + "자까지 입력할 수 있습니다.");
        }
    };

    /** Drops spaces, tabs and line breaks. */
    public InputFilter spaceCheck = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!Character.isWhitespace(c)) {
                    kept.append(c);
                }
            }
            if (kept.length() == end - start) {
                return null;
            }
            showToast("공백은 입력할 수 없습니다.");
            return kept.toString();
        }
    };

    public StringFilter(Context context) {
        mContext = context;
    }

    /**
     * Keeps as much of the new text as fits in maxByte together with the text that stays, e.g.
     * 10 bytes kept and "abcd" typed with a limit of 12 keeps "ab".
     */
    private CharSequence limitBytes(CharSequence source, int start, int end, Spanned dest, int dstart, int dend, int maxByte, String message) {
        int keepBytes = byteLength(dest.subSequence(0, dstart)) + byteLength(dest.subSequence(dend, dest.length()));
        int room = maxByte - keepBytes;
        int used = 0;
        int i = start;
        for (; i < end; i++) {
            int size = byteLength(source.subSequence(i, i + 1));
            if (used + size > room) {
                break;
            }
            used += size;
        }
        if (i == end) {
            return null;
        }
        showToast(message);
        return source.subSequence(start, i);
    }

    private int byteLength(CharSequence text) {
        try {
            return text.toString().getBytes(CHARSET).length;
        } catch (UnsupportedEncodingException e) {
            return text.length();
        }
    }

    private void showToast(String message) {
        if (mContext != null) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
    }
}
