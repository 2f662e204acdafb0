package com.ixvator.sdk;

/**
 * 广告预加载监听器。
 */
public interface OnSsjjAdsPreLoadListener {
    /**
     * 广告加载结束（主线程）。
     * 
     * @param count
     *            可用的广告数量。
     */
    void onPreLoaded(int count);
}
