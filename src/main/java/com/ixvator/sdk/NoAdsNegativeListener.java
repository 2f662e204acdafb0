/*
 * Forwards a click on whatever dialog button it is set on to OnExitScreenListener.onCancel,
 * ignoring the dialog and button index.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;

/**
 * 无广告退出框负面按钮：取消退出。
 */
class NoAdsNegativeListener implements DialogInterface.OnClickListener {
    private final OnExitScreenListener l;

    NoAdsNegativeListener(OnExitScreenListener l) {
        this.l = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        l.onCancel();
    }
}
