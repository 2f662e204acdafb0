/*
 * Logging helper whose logEvent writes msg to the Android debug log under the given tag.
 */
package com.ixvator.sdk.network;

import android.content.Context;
import android.util.Log;

public final class LogUtil {

    public static void onEvent(Context context, String event) {}

    public static void logEvent(String tag, String msg) { Log.d(tag, msg); }

    public static void logError(String tag, String msg) {}
}
