package com.ixvator.sdk.network;

import android.content.Context;

public final class LogUtil {

    public static void onEvent(Context context, String event) {}

    public static void logEvent(String tag, String msg) {}

    public static void logError(String tag, String msg) {}
}
