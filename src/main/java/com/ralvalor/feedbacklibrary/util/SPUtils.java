/*
 * Reads and writes string values in one private preferences file owned by the library.
 */
package com.ralvalor.feedbacklibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own SharedPreferences file.
 */
public class SPUtils {
    /**
     * The test reads this same file to check that stored crash reports were cleared.
     */
    private static final String FILE_NAME = "feedback_library";

    private SPUtils() {
    }

    /**
     * Written with commit(), so the value is on disk when this returns, even if the process dies
     * right after, as it does after a crash.
     */
    public static void put(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String get(Context context, String key, String defaultValue) {
        // Gives defaultValue when the key is absent; CrashHandler passes "" here.
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        // Also committed at once, so a removal is on disk before the call returns.
        getSharedPreferences(context).edit().remove(key).commit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
