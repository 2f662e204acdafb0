/*
 * Handler that holds the dialog text and listener fixed at construction and, for each message it
 * handles on its looper's thread, calls SsjjExitScreenManager.showExitScreen with them. Message
 * contents are ignored, so sending the same handler two messages calls showExitScreen twice.
 */
package com.ixvator.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程展示退出框。
 */
class ShowHandler extends Handler {
    private final Context context;
    private final OnExitScreenListener l;
    private final String message;
    private final String positive;
    private final String negative;

    ShowHandler(Looper looper, Context context, OnExitScreenListener l,
            String message, String positive, String negative) {
        super(looper);
        this.context = context;
        this.l = l;
        this.message = message;
        this.positive = positive;
        this.negative = negative;
    }

    @Override
    public void handleMessage(Message msg) {
        SsjjExitScreenManager.showExitScreen(context, l, message, positive, negative);
    }
}
