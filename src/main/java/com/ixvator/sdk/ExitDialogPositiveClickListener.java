/*
 * Click handler that dismisses the given dialog and then calls the listener's onExit, so the
 * dialog is gone before the caller reacts.
 */
package com.ixvator.sdk;

import android.app.Dialog;
import android.view.View;

/**
 * 退出框正面按钮：关闭退出框并退出。
 */
class ExitDialogPositiveClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final OnExitScreenListener l;

    ExitDialogPositiveClickListener(Dialog dialog, OnExitScreenListener l) {
        this.dialog = dialog;
        this.l = l;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        l.onExit();
    }
}
