/*
 * Thin forwarders to android.util.Log at debug and info level.
 */
package io.dcloud.sdk.poly.base.utils;

import android.util.Log;

public class LogUtil {
    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
