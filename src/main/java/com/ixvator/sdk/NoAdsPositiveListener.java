/*
 * Forwards a click on whatever dialog button it is set on to OnExitScreenListener.onExit, ignoring
 * the dialog and button index.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;

/**
 * 无广告退出框正面按钮：退出。
 */
class NoAdsPositiveListener implements DialogInterface.OnClickListener {
    private final OnExitScreenListener l;

    NoAdsPositiveListener(OnExitScreenListener l) {
        this.l = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        l.onExit();
    }
}
