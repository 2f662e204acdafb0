/*
 * Scales an image by one factor so that it fits within the screen while keeping its aspect ratio.
 */
package com.ixvator.sdk;

import com.ixvator.sdk.network.ScreenInfo;

/**
 * 按屏幕尺寸等比缩放图片。
 */
class ScreenSizeAdjuster implements SizeAdjuster {
    private final ScreenInfo screenInfo;

    ScreenSizeAdjuster(ScreenInfo screenInfo) {
        this.screenInfo = screenInfo;
    }

    @Override
    public int[] adjust(int imageWidth, int imageHeight) {
        // Float division keeps fractions: screen 1080x1920 and image 540x1080 give factors 2.0 and
        // 1.78, the minimum 1.78 is used, and the result is 960x1920.
        float scale = Math.min((float) screenInfo.width / imageWidth,
                (float) screenInfo.height / imageHeight);
        return new int[] { (int) (imageWidth * scale), (int) (imageHeight * scale) };
    }
}
