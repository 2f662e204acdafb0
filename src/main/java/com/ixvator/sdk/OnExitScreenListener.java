package com.ixvator.sdk;

/**
 * 退出框回调监听器。
 */
public interface OnExitScreenListener {
    /** 用户确定退出。 */
    void onExit();

    /** 用户取消退出。 */
    void onCancel();
}
