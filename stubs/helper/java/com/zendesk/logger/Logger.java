/*
 * Stand-in for the maker's separate helper library (com.zendesk.logger), written for this project
 * from its callers: a switchable logger writing through android.util.Log.
 */
package com.zendesk.logger;

import android.util.Log;

import com.zendesk.service.ErrorResponse;

import java.util.Locale;

public final class Logger {

    private static boolean sLoggable = false;

    private Logger() {
    }

    public static boolean isLoggable() {
        return sLoggable;
    }

    public static void setLoggable(boolean loggable) {
        sLoggable = loggable;
    }

    public static void d(String tag, String message, Object... args) {
        if (sLoggable) {
            Log.d(tag, format(message, args));
        }
    }

    public static void i(String tag, String message, Object... args) {
        if (sLoggable) {
            Log.i(tag, format(message, args));
        }
    }

    public static void w(String tag, String message, Object... args) {
        if (sLoggable) {
            Log.w(tag, format(message, args));
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (sLoggable) {
            Log.w(tag, message, throwable);
        }
    }

    public static void e(String tag, String message, Object... args) {
        if (sLoggable) {
            Log.e(tag, format(message, args));
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (sLoggable) {
            Log.e(tag, message, throwable);
        }
    }

    public static void e(String tag, ErrorResponse error) {
        if (sLoggable && error != null) {
            Log.e(tag, String.format(Locale.US, "Network error, status %d: %s", error.getStatus(), error.getReason()));
        }
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
    }
}
