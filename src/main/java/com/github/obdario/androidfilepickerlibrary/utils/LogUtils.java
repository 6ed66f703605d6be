/*
 * Provides static logging calls for debug, error, info, verbose and warning levels whose bodies
 * are empty, so each call discards its tag and message.
 */
package com.github.obdario.androidfilepickerlibrary.utils;

public class LogUtils {

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }
}
