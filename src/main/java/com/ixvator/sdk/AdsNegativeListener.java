/*
 * On the ad exit dialog's negative button, detaches the shared ad view, then runs the inherited
 * click handling.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;

/**
 * 广告退出框负面按钮：移除广告视图并取消退出。
 */
class AdsNegativeListener extends NoAdsNegativeListener {

    AdsNegativeListener(OnExitScreenListener l) {
        super(l);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ExitDialogDismissListener().onDismiss(dialog);
        super.onClick(dialog, which);
    }
}
