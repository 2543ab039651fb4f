/*
 * Turns a one-letter level into a Log priority by its position in a fixed string, so "i" at index
 * 2 gives VERBOSE plus 2, which is INFO.
 */
package com.lanravo.util;

import android.util.Log;

public class ContraUtils {
    public static void log(String tag, String level, String message) {
        Log.println(Log.VERBOSE + "vdiwe".indexOf(level), tag, message);
    }
}
