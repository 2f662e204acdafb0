/*
 * Sizes images to a fixed height, taking the width from the image's aspect ratio.
 */
package com.ixvator.sdk;

/**
 * 固定高度，宽度按图片比例计算。
 */
class FixedHeightSizeAdjuster implements SizeAdjuster {
    private final int height;

    FixedHeightSizeAdjuster(int height) {
        this.height = height;
    }

    @Override
    public int[] adjust(int imageWidth, int imageHeight) {
        // Example: height 100 and image 300x150 give width 100*300/150 = 200; integer division
        // truncates.
        return new int[] { height * imageWidth / imageHeight, height };
    }
}
