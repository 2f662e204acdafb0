package com.ixvator.sdk;

/**
 * 广告视图尺寸调整器。
 */
public interface SizeAdjuster {
    /**
     * 按广告图片尺寸计算视图尺寸。
     * 
     * @return {宽, 高}。
     */
    int[] adjust(int imageWidth, int imageHeight);
}
