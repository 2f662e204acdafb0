/*
 * On back-key cancel of the ad exit dialog, detaches the shared ad view, then runs the inherited
 * cancel handling.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;

/**
 * 广告退出框被取消（返回键）：移除广告视图并取消退出。
 */
class AdsCancelListener extends NoAdsCancelListener {

    AdsCancelListener(OnExitScreenListener l) {
        super(l);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        new ExitDialogDismissListener().onDismiss(dialog);
        super.onCancel(dialog);
    }
}
