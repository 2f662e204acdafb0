/*
 * Fetches ad entries from OffersManager.serverUrl + "/ads" and shows their images in rotation,
 * with a tap opening the current ad's link. load gathers bitmaps and links on a worker thread,
 * downloading each image into SdkUtils.cacheDir. It then posts to the main-looper handler, which
 * adds one ImageView per image with its link as the tag and reports the count. openAd reads that
 * tag back, and the stored scale type and size adjuster apply to later children and to measuring.
 */
package com.ixvator.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.ixvator.sdk.network.LogUtil;
import com.ixvator.sdk.network.NetUtil;
import com.ixvator.sdk.network.SdkUtils;
import com.ixvator.sdk.offers.OffersManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告视图。
 */
public class SsjjAdsView extends ViewFlipper {
    private static final String logTag = SsjjAdsView.class.getSimpleName();

    /**
     * Bound to the main looper so the worker in load can hand its results to the UI thread, where
     * views may be added.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private SizeAdjuster sizeAdjuster = null;
    private OnSsjjAdsClickListener clickListener = null;

    public SsjjAdsView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAd();
            }
        });
    }

    /**
     * 在工作线程加载广告，完成后在主线程添加广告图片。
     * 
     * @param count
     *            最多加载的广告数量。
     * @param l
     *            加载监听器，可为null。
     */
    public void load(final int count, final OnSsjjAdsPreLoadListener l) {
        new Thread() {
            @Override
            public void run() {
                final List<Bitmap> images = new ArrayList<Bitmap>();
                final List<String> links = new ArrayList<String>();
                try {
                    Bundle params = new Bundle();
                    params.putString("count", "" + count);
                    JSONArray ads = new JSONArray(NetUtil.requestBody(
                            OffersManager.serverUrl + "/ads", NetUtil.buildQuery(params)));
                    // Ends at the array's end or once count images have arrived, so an ad whose
                    // download adds no image lets a later ad take its place.
                    for (int i = 0; i < ads.length() && images.size() < count; i++) {
                        JSONObject ad = ads.getJSONObject(i);
                        String image = ad.getString("image");
                        // getString throws when the ad has no url key, and the catch below ends
                        // the whole loop, so that ad and every later one are skipped.
                        String link = ad.getString("url");
                        String file = new File(SdkUtils.cacheDir, SdkUtils.cacheFileName(image)).getPath();
                        // Returns only when done, since the result is checked right after; the
                        // cache name comes from the image URL.
                        NetUtil.downloadFile(image, file, new ImageDownloadListener(images));
                        // A link is kept only when this download left images one longer than
                        // links, so index i of both lists names the same ad for addAd.
                        if (images.size() > links.size()) {
                            links.add(link);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logEvent(logTag, "load failed: " + e);
                }
                // Posted even after a failure, so a non-null listener still hears a count,
                // possibly 0.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < images.size(); i++) {
                            addAd(images.get(i), links.get(i));
                        }
                        if (l != null) {
                            l.onPreLoaded(images.size());
                        }
                    }
                });
            }
        }.start();
    }

    private void addAd(Bitmap image, String link) {
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(image);
        iv.setScaleType(scaleType);
        iv.setTag(link);
        addView(iv);
    }

    private void openAd() {
        // Null while no ads have been added, so a tap before loading finishes does nothing.
        View ad = getCurrentView();
        if (ad == null) {
            return;
        }
        String url = (String) ad.getTag();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // getContext may not be an Activity, and Android requires a new task to start an activity
        // from any other context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        if (clickListener != null) {
            clickListener.onAdsClick(url);
        }
    }

    /** 是否有可展示的广告。 */
    public boolean hasAds() {
        return getChildCount() > 0;
    }

    /** 设置每个广告图片的缩放方式。 */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // Casts every child to ImageView, which holds because addAd is the only method here that
        // adds children.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setScaleType(scaleType);
        }
    }

    /** 设置视图测量时使用的尺寸调整器。 */
    public void setSizeAdjuster(SizeAdjuster sizeAdjuster) {
        this.sizeAdjuster = sizeAdjuster;
        requestLayout();
    }

    /** 设置广告点击事件监听器。 */
    public void setOnAdsClickListener(OnSsjjAdsClickListener listener) {
        this.clickListener = listener;
    }

    /** 开始轮播广告。 */
    public void show() {
        startFlipping();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View ad = getCurrentView();
        if (sizeAdjuster != null && ad != null) {
            Drawable d = ((ImageView) ad).getDrawable();
            int[] size = sizeAdjuster.adjust(d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Both sides become exact, e.g. an adjuster doubling a 40x20 image forces 80x40
            // whatever the parent offered.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
