/*
 * Builds an untitled dialog whose content is a vertical frame painted by one GradientDrawable,
 * holding a title TextView above the caller's views. The style and color setters all change that
 * same drawable.
 */
package com.ixvator.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvator.sdk.network.SdkUtils;

/**
 * 退出框：自绘边框，标题在内容之上。
 */
class ExitDialog extends Dialog {
    private final LinearLayout frame;
    private final TextView titleView;
    private final GradientDrawable background = new GradientDrawable();

    ExitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the frame's drawable visible, so its rounded
        // corners show.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setBackground(background);
        titleView = new TextView(context);
        frame.addView(titleView);
        // Calls the superclass version because the overridden setContentView would add the frame
        // to itself.
        super.setContentView(frame);
    }

    /** 设置标题下方的内容视图。 */
    @Override
    public void setContentView(View view) {
        // Appends rather than replaces: each call adds another view below the title and any
        // earlier views.
        frame.addView(view);
    }

    /** 设置样式：0为普通边框样式。 */
    void setStyle(int style) {
        if (style == 0) {
            int padding = SdkUtils.dpToPx(8);
            background.setCornerRadius(padding);
            frame.setPadding(padding, padding, padding, padding);
        }
    }

    void setBackgroundColor(int color) {
        background.setColor(color);
    }

    void setBorderColor(int color) {
        background.setStroke(SdkUtils.dpToPx(2), color);
    }

    TextView getTitleView() {
        return titleView;
    }
}
