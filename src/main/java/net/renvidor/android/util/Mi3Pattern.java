package net.renvidor.android.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns that Mi3ChatLink and Mi3ChatLinkComponent use to find links in chat text. WEB_URL also
 * matches addresses without a scheme, e.g. "example.com/a", so callers add "http://" themselves.
 */
public class Mi3Pattern {
    public static final Pattern WEB_URL = Patterns.WEB_URL;
    public static final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;
    public static final Pattern PHONE = Patterns.PHONE;
}
