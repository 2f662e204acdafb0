/*
 * Ad view for the exit dialog, adding nothing beyond the SsjjAdsView constructor.
 */
package com.ixvator.sdk;

import android.content.Context;

/**
 * 退出框广告视图。
 */
class ExitScreenAdsView extends SsjjAdsView {

    ExitScreenAdsView(Context context) {
        super(context);
    }
}
