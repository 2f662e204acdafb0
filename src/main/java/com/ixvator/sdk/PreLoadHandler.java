/*
 * Handler whose every message, whatever its content, runs SsjjExitScreenManager.preLoad0 with the
 * stored context and listener on the thread of the given looper.
 */
package com.ixvator.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程预加载广告。
 */
class PreLoadHandler extends Handler {
    private final Context context;
    private final OnSsjjAdsPreLoadListener l;

    PreLoadHandler(Looper looper, Context context, OnSsjjAdsPreLoadListener l) {
        super(looper);
        this.context = context;
        this.l = l;
    }

    @Override
    public void handleMessage(Message msg) {
        SsjjExitScreenManager.preLoad0(context, l);
    }
}
