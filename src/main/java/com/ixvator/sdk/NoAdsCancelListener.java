/*
 * Forwards a dialog cancel, such as by the back key, to OnExitScreenListener.onCancel, so
 * dismissing counts as staying.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;

/**
 * 无广告退出框被取消（返回键）：取消退出。
 */
class NoAdsCancelListener implements DialogInterface.OnCancelListener {
    private final OnExitScreenListener l;

    NoAdsCancelListener(OnExitScreenListener l) {
        this.l = l;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        l.onCancel();
    }
}
