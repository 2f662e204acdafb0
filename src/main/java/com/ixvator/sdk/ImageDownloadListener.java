/*
 * Download callback that decodes each finished file into a Bitmap and appends it to the caller's
 * list; it never requests cancellation and does nothing on error, progress, redirect or abort.
 */
package com.ixvator.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvator.sdk.network.DownloadListener;

import java.util.List;

/**
 * 广告图片下载监听器：下载完成后解码图片。
 */
class ImageDownloadListener implements DownloadListener {
    private final List<Bitmap> images;

    ImageDownloadListener(List<Bitmap> images) {
        this.images = images;
    }

    @Override
    public void onFinished(String filename) {
        Bitmap image = BitmapFactory.decodeFile(filename);
        // Files that BitmapFactory cannot decode yield null and are skipped, so the list holds
        // only usable bitmaps.
        if (image != null) {
            images.add(image);
        }
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onProgress(int progress, int len) {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onRedirect(String url) {
    }

    @Override
    public void onAborted() {
    }
}
