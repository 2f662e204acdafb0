/*
 * Mutable holder of screen width and height in pixels and density in dpi, as read from display
 * metrics by ScreenUtils.
 */
package com.ixvator.sdk.network;

/**
 * 屏幕信息。
 */
public class ScreenInfo {
    /** 屏幕宽度（像素）。 */
    public int width;
    /** 屏幕高度（像素）。 */
    public int height;
    /** 屏幕密度（dpi）。 */
    public int densityDpi;

    public ScreenInfo(int width, int height, int densityDpi) {
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
    }
}
