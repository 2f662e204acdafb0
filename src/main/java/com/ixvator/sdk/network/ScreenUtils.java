/*
 * Copies the context's display metrics into a new ScreenInfo on every call; nothing is cached.
 */
package com.ixvator.sdk.network;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static ScreenInfo getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new ScreenInfo(dm.widthPixels, dm.heightPixels, dm.densityDpi);
    }
}
