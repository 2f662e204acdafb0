/*
 * Back-key cancel handler that adds nothing to the inherited cancel behaviour.
 */
package com.ixvator.sdk;

/**
 * 退出框被取消（返回键）：取消退出。
 */
class ExitDialogCancelListener extends NoAdsCancelListener {

    ExitDialogCancelListener(OnExitScreenListener l) {
        super(l);
    }
}
