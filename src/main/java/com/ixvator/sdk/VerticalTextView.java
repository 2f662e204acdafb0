/*
 * Passes each text given to setText through SsjjExitScreenManager.toLines, so the view shows the
 * converted form, not the caller's string.
 */
package com.ixvator.sdk;

import android.content.Context;
import android.widget.TextView;

/**
 * 竖排文本：每个字符一行。
 */
class VerticalTextView extends TextView {

    VerticalTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(SsjjExitScreenManager.toLines(text), type);
    }
}
