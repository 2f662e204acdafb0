/*
 * Click handler that dismisses the given dialog and then calls the listener's onCancel, so the
 * dialog is gone before the caller reacts.
 */
package com.ixvator.sdk;

import android.app.Dialog;
import android.view.View;

/**
 * 退出框负面按钮：关闭退出框并取消退出。
 */
class ExitDialogNegativeClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final OnExitScreenListener l;

    ExitDialogNegativeClickListener(Dialog dialog, OnExitScreenListener l) {
        this.dialog = dialog;
        this.l = l;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        l.onCancel();
    }
}
