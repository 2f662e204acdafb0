/*
 * Detaches the static shared ad view from whatever ViewGroup holds it, so that a later dialog can
 * add it again.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;
import android.view.ViewGroup;

/**
 * 退出框关闭：把共用的广告视图从父视图移除，以便下次退出框再次添加。
 */
class ExitDialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        ViewGroup parent = (ViewGroup) SsjjExitScreenManager.adsView.getParent();
        // An unattached view has no parent, and then there is nothing to remove.
        if (parent != null) {
            parent.removeView(SsjjExitScreenManager.adsView);
        }
    }
}
