package com.ixvator.sdk;

/**
 * 广告点击事件监听器。
 */
public interface OnSsjjAdsClickListener {
    /**
     * 广告被点击。
     * 
     * @param url
     *            广告链接。
     */
    void onAdsClick(String url);
}
