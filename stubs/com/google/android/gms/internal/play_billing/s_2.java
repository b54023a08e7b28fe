package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Play Billing client's logging and response-bundle helpers: there is no Play
 * Store here. Logs go to android.util.Log.
 */
public final class s_2 {
    private s_2() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }

    public static void f(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    /** The response code in a service answer: "RESPONSE_CODE", 0 when absent, 6 (ERROR) when unreadable. */
    public static int a(String tag, Bundle bundle) {
        if (bundle == null) {
            e(tag, "No response bundle.");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        e(tag, "Unexpected response code type: " + code.getClass().getName());
        return 6;
    }

    /** The debug message in a service answer: "DEBUG_MESSAGE", "" when absent. */
    public static String c(String tag, Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        String message = bundle.getString("DEBUG_MESSAGE");
        return message == null ? "" : message;
    }
}
