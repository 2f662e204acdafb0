/*
 * Keeps the ad server base address in a mutable static field and passes initialisation through to
 * SdkUtils.init.
 */
package com.ixvator.sdk.offers;

import android.content.Context;

import com.ixvator.sdk.network.SdkUtils;

/**
 * 广告管理器。
 */
public final class OffersManager {
    /** 广告服务器地址。 */
    public static String serverUrl = "http://localhost:8091";

    /**
     * 初始化（屏幕密度及缓存目录）。
     * 
     * @param context
     *            Context。
     */
    public static void init(Context context) {
        SdkUtils.init(context);
    }
}
