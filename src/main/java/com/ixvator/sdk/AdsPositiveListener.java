/*
 * On the ad exit dialog's positive button, detaches the shared ad view, then runs the inherited
 * click handling.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;

/**
 * 广告退出框正面按钮：移除广告视图并退出。
 */
class AdsPositiveListener extends NoAdsPositiveListener {

    AdsPositiveListener(OnExitScreenListener l) {
        super(l);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ExitDialogDismissListener().onDismiss(dialog);
        super.onClick(dialog, which);
    }
}
