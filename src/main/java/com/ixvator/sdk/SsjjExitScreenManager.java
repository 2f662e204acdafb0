/*
 * Shows an exit-confirmation dialog and picks one of three layouts. If the shared ad view has ads
 * and the screen is wider than tall, it uses a custom horizontal dialog with the ad between the
 * message and the buttons. If it has ads and the screen is not wider than tall, it uses an
 * AlertDialog with the ad as its content. Without ads it uses a plain AlertDialog. One static ad
 * view is created per Context by the preload path and reused by every show. Both preload and show
 * run directly on the main thread and otherwise post a message to a handler on the main looper.
 * The click listener stored by setClickListener is attached to the ad view each time a dialog with
 * ads is shown.
 */
package com.ixvator.sdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvator.sdk.network.ScreenInfo;
import com.ixvator.sdk.network.ScreenUtils;
import com.ixvator.sdk.network.SdkUtils;
import com.ixvator.sdk.offers.OffersManager;

/**
 * 退出框管理器。 <br>
 * 
 */
public final class SsjjExitScreenManager {
    /** 退出框广告视图。 */
    static SsjjAdsView adsView = null;
    /** 退出框广告点击事件监听器。 */
    private static OnSsjjAdsClickListener clickListener = null;

    /**
     * Builds an ExitButton with weight 1, so sibling buttons split the parent's free space
     * equally.
     */
    private static Button createButton(Context context, String text) {
        Button bt = new ExitButton(context);
        bt.setLineSpacing(0, 0.9f);
        bt.setText(text);
        bt.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        bt.setLayoutParams(layoutParams);
        // dpToPx already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling
        // twice; 16dp at density 2.0 gives 32px.
        bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, SdkUtils.dpToPx(16));
        // Adds 3dp to whatever horizontal padding the button already has, and replaces the top
        // padding with 8dp and the bottom padding with 0.
        bt.setPadding(
                bt.getPaddingLeft() + SdkUtils.dpToPx(3),
                SdkUtils.dpToPx(8),
                bt.getPaddingRight() + SdkUtils.dpToPx(3),
                0);
        return bt;
    }

    /**
     * 设置退出框广告点击事件监听器。
     * 
     * @param listener
     *            退出框广告点击事件监听器。
     */
    protected static void setClickListener(OnSsjjAdsClickListener listener) {
        // Static, so one listener serves all exit dialogs; it reaches the ad view only when the
        // next dialog with ads is shown.
        SsjjExitScreenManager.clickListener = listener;

    }

    /**
     * 获得文本的多行表示。 <br>
     * 示意： <br>
     * 一行文本 --> 一<br>
     * 行
     * 文<br>
     * 本
     * 
     * @param text
     *            源文本。
     * @return 多行文本。
     */
    static StringBuffer toLines(CharSequence text) {
        // Each character is followed by a newline, so "ab" becomes "a\nb\n", trailing newline
        // included; null or empty text yields an empty buffer.
        StringBuffer sb = new StringBuffer();
        if (text != null && text.length() > 0) {
            int len = text.length();
            for (int i = 0; i < len; i++) {
                sb.append(text.charAt(i) + "\n");
            }
        }
        return sb;
    }

    /** 按广告是否可用及屏幕方向选择退出框样式。 */
    /* package */static void showExitScreen(Context context, OnExitScreenListener l,
            String message, String positive, String negative) {
        // Makes sure adsView exists for this Context; a view that was just created may not have
        // ads loaded yet, in which case hasAds is false and the plain dialog is used.
        preLoad(context);
        if (adsView != null && adsView.hasAds()) {
            ScreenInfo screenInfo = ScreenUtils.getScreenInfo(context);
            // Landscape (width strictly greater) takes the horizontal layout; square and portrait
            // screens take the vertical one.
            if (screenInfo.width > screenInfo.height) {
                showH(context, l, message, positive, negative);
            } else {
                showV(context, l, message, positive, negative);
            }
        } else {
            showNoAds(context, l, message, positive, negative);
        }
    }

    /**
     * 获得可用于退出框的SsjjAdsView。
     * 
     * @param context
     *            Context。
     * @param l
     *            SsjjAdsView广告加载监听。
     * @return 广告视图。
     */
    public static SsjjAdsView getSsjjAdsViewForExitScreen(
            Context context, OnSsjjAdsPreLoadListener l) {
        // Initialises the offers subsystem before the view that loads from it is built.
        OffersManager.init(context);
        SsjjAdsView av = new ExitScreenAdsView(context);
        av.setFlipInterval(3000); // 设置间隔时间为3秒
        // Loading starts right away and the preload listener is handed to it, so the view can be
        // filled before any dialog is shown.
        av.load(8, l);
        return av;
    }

    /**
     * 预加载广告数据。
     * 
     * @param context
     *            Context。
     */
    public static void preLoad(Context context) {
        preLoad(context, null);
    }

    /**
     * 为退出框预加载广告数据。
     * 
     * @param context
     *            Context。
     * @param l
     *            预加载监听器。
     */
    public static void preLoad(Context context, OnSsjjAdsPreLoadListener l) {
        // Views must be created on the UI thread, so off-thread callers are redirected through a
        // handler bound to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            preLoad0(context, l);
        } else {
            new PreLoadHandler(Looper.getMainLooper(), context, l)
                    .sendEmptyMessage(0);
        }
    }

    /**
     * Rebuilds the view when none exists or when it belongs to a different Context, since a view
     * keeps the Context it was made with; otherwise the existing view is reused and l is not
     * passed on.
     */
    public static void preLoad0(Context context, OnSsjjAdsPreLoadListener l) {
        if (adsView == null) {
            adsView = getSsjjAdsViewForExitScreen(context, l);
        } else if (adsView.getContext() != context) {
            adsView = getSsjjAdsViewForExitScreen(context, l);
        }
    }

    /**
     * 展示退出框。
     * 
     * @param context
     *            Context。
     * @param l
     *            退出回调监听器。
     */
    public static void show(Context context, OnExitScreenListener l) {
        show(context, l, "您确定退出么？", "退出", "取消");
    }

    /**
     * 展示退出框。
     * 
     * @param context
     *            Context。
     * @param l
     *            退出回调监听器。
     * @param message
     *            提示消息。
     * @param positive
     *            正面按钮文本。
     * @param negative
     *            负面按钮文本。
     */
    public static void show(Context context, OnExitScreenListener l,
            String message, String positive, String negative) {
        // Same thread hop as preLoad: show calls showExitScreen directly only on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showExitScreen(context, l, message, positive, negative);
        } else {
            new ShowHandler(Looper.getMainLooper(),
                    context, l, message, positive, negative)
                    .sendEmptyMessage(0);
        }
    }

    /**
     * Lays out message, ad and buttons side by side in a custom dialog sized to the screen height
     * minus a margin.
     */
    public static void showH(Context context, OnExitScreenListener l,
            String message, String positive, String negative) {
        final ExitDialog dialog = new ExitDialog(context);
        dialog.setCancelable(true);
        dialog.setStyle(0);
        // ARGB values: 0xCF alpha is about 81% opaque black for the body, and 0x5F is about 37%
        // for the border.
        dialog.setBackgroundColor(0xCF000000);
        dialog.setBorderColor(0x5F000000);
        dialog.setOnDismissListener(new ExitDialogDismissListener());
        // Cancelling (back key or outside touch, since the dialog is cancelable) reports to l;
        // dismissal has its own separate listener.
        dialog.setOnCancelListener(new ExitDialogCancelListener(l));

        // Re-reads the density for this Context so every dpToPx below matches its display.
        SdkUtils.refreshDensity(context);
        FrameLayout adsLayout = new FrameLayout(context);
        adsLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        // addView requires adsView to have no parent at this moment; the same static view is
        // reattached on every show.
        adsLayout.addView(adsView);
        FrameLayout.LayoutParams adsLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ScreenInfo screenInfo = ScreenUtils.getScreenInfo(context);
        // Leaves 120dp of the screen height free: at 1080px height and density 3.0, 1080 - 360 =
        // 720px, used for both the ad's fixed height and the container.
        int lastHeight = screenInfo.height - SdkUtils.dpToPx(120);
        // Always true when reached through showExitScreen; the check matters only for direct
        // callers of this public method.
        if (screenInfo.width > screenInfo.height) {
            adsView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            adsView.setSizeAdjuster(new FixedHeightSizeAdjuster(lastHeight));
        }
        adsLayoutParams.gravity = Gravity.CENTER;
        adsView.setLayoutParams(adsLayoutParams);

        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Overrides the MATCH_PARENT height just set, capping the whole row at lastHeight.
        container.getLayoutParams().height = lastHeight;

        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView tv = new VerticalTextView(context);
        // The message column is a fixed 40dp wide and drawn by VerticalTextView.
        clp.width = SdkUtils.dpToPx(40);
        tv.setLayoutParams(clp);
        tv.setGravity(Gravity.CENTER);
        // Concatenating with "" turns a null message into the text "null" instead of passing null.
        tv.setText(message + "");
        tv.setLineSpacing(0, 0.9F);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SdkUtils.dpToPx(20));
        tv.setPadding(0, SdkUtils.dpToPx(8), 0, 0);
        tv.setTextColor(0xFF31A5CF);

        LinearLayout btns = new LinearLayout(context);
        btns.setGravity(Gravity.CENTER);
        btns.setOrientation(LinearLayout.VERTICAL);
        btns.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // The negative button is added first, so it sits above the positive one in the vertical
        // column.
        Button bt1 = createButton(context, negative);
        Button bt2 = createButton(context, positive);
        btns.addView(bt1);
        btns.addView(bt2);

        bt1.setOnClickListener(new ExitDialogNegativeClickListener(dialog, l));

        bt2.setOnClickListener(new ExitDialogPositiveClickListener(dialog, l));

        // Left-to-right order is message, ad, buttons.
        container.addView(tv);
        container.addView(adsLayout);
        container.addView(btns);

        dialog.setContentView(container);
        dialog.getTitleView().setVisibility(View.GONE);
        // The listener is attached and ad flipping is started before the dialog becomes visible.
        adsView.setOnAdsClickListener(clickListener);
        adsView.show();
        dialog.show();

    }

    @SuppressLint("NewApi")
    public static void showNoAds(Context context, OnExitScreenListener l,
            String message, String positive, String negative) {
        AlertDialog.Builder ab;
        // The two-argument Builder with a theme exists from API 11; older devices get the default
        // theme, hence the NewApi suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ab = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } else {
            ab = new AlertDialog.Builder(context);
        }
        ab.setTitle(message + "");
        // The message appears both as the title and as the body, with a blank line on each side.
        ab.setMessage("\n" + message + "\n");
        ab.setPositiveButton(positive + "", new NoAdsPositiveListener(l));
        ab.setNegativeButton(negative + "", new NoAdsNegativeListener(l));
        ab.setOnCancelListener(new NoAdsCancelListener(l));
        ab.create().show();
    }

    @SuppressLint("NewApi")
    public static void showV(Context context, OnExitScreenListener l,
            String message, String positive, String negative) {
        AlertDialog.Builder ab;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ab = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } else {
            ab = new AlertDialog.Builder(context);
        }
        ab.setTitle(message + "");
        // Uses the Ads* listener variants, while showNoAds uses the NoAds* ones; both report to
        // the same OnExitScreenListener.
        ab.setPositiveButton(positive + "", new AdsPositiveListener(l));
        ab.setNegativeButton(negative + "", new AdsNegativeListener(l));
        ab.setOnCancelListener(new AdsCancelListener(l));

        SdkUtils.refreshDensity(context);
        FrameLayout adsLayout = new FrameLayout(context);
        adsLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        adsLayout.addView(adsView);
        FrameLayout.LayoutParams adsLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ScreenInfo screenInfo = ScreenUtils.getScreenInfo(context);
        // Never true when reached through showExitScreen, which calls showV only for screens that
        // are not wider than tall; it applies only to direct calls.
        if (screenInfo.width > screenInfo.height) {
            adsView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            adsView.setSizeAdjuster(new ScreenSizeAdjuster(screenInfo));
        }
        adsLayoutParams.gravity = Gravity.CENTER;
        adsView.setLayoutParams(adsLayoutParams);
        // The ad layout becomes the dialog's custom view, shown below the title and above the
        // buttons.
        ab.setView(adsLayout);
        adsView.setOnAdsClickListener(clickListener);
        adsView.show();
        ab.create().show();
    }

}
