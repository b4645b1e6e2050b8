/*
 * Static methods overloaded by argument type; every body is empty, so each call returns at once
 * and its arguments are dropped without being read or stored.
 */
package net.normelio.sahasbhop.flog;

import android.net.Uri;

public class FLog {
    public static void v(String v) {

    }

    public static void d(String v) {

    }

    public static void w(String v) {
    }

    public static void v(String tag, int i) {

    }

    public static void v(String tag, int i, int j) {

    }

    public static void d(String tag, int i) {

    }

    public static void d(String tag, int i, int j) {

    }

    public static void d(String tag, Object object) {

    }

    public static void e(String tag, String subTag) {

    }

    public static void w(String tag, String subTag) {

    }

    public static void v(String tag, float i) {

    }

    public static void d(String tag, Uri uri) {

    }

    public static void v(String tag, String subTag, String subTag2) {
    }
}
