/*
 * Button that passes every text given to setText(text, type) through SsjjExitScreenManager.toLines
 * before storing it.
 */
package com.ixvator.sdk;

import android.content.Context;
import android.widget.Button;

/**
 * 退出框按钮：每个字符一行。
 */
class ExitButton extends Button {

    ExitButton(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(SsjjExitScreenManager.toLines(text), type);
    }
}
