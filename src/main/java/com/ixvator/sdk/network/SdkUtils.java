/*
 * Static helpers for the SDK: bitmap brightness and aspect cropping, drawable loading that tries
 * assets before resources, pressed-state button drawables, MD5 hashing, dp-to-pixel conversion,
 * cache directory setup, lenient string and int parsing, and cache file naming. The density field
 * is shared state. It starts at 1.5 and is replaced by refreshDensity or init, so dpToPx is
 * device-correct only after one of those has run for a Context. init also creates the cache
 * directories on its first call with a non-null Context.
 */
package com.ixvator.sdk.network;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public final class SdkUtils {

    public static String cacheDir = null;
    public static String resCacheDir = null;

    private static final HashMap imageCache = new HashMap<String, SoftReference<Bitmap>>();
    private static final HashMap drawableCache = new HashMap<String, SoftReference<Drawable>>();

    /**
     * Fallback used by dpToPx until refreshDensity stores the real display density.
     */
    private static double density = 1.5d;

    /**
     * Returns a new ARGB_8888 copy with red, green and blue scaled by brightness/255 and alpha
     * kept; 120 multiplies each channel by about 0.47, and the input bitmap is left unchanged.
     */
    public static Bitmap adjustBrightness(Bitmap bmpOriginal, int brightness) {
        Bitmap bmpReturn = Bitmap.createBitmap(bmpOriginal.getWidth(),
                bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpReturn);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix cm = new ColorMatrix();
        cm.reset();
        cm.setScale(brightness / 255f, brightness / 255f, brightness / 255f,
                1);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpReturn;
    }

    /**
     * With allowCuts it crops a centred region of the target aspect and scales it to exactly nw x
     * nh: 400x300 to 200x100 crops 400x200 at y=50, then scales by 0.5. Without cuts it shrinks
     * one target side to keep the image aspect: the same input gives nw=(int)(1.333*100)=133, so
     * about 133x100.
     */
    public static Bitmap cropToAspect(Bitmap image, int nw, int nh,
            boolean allowCuts) {
        int w = image.getWidth();
        int h = image.getHeight();

        float iar = w * 1f / h;
        float nar = nw * 1f / nh;
        final Matrix sizeMapping = new Matrix();

        if(allowCuts){
            if (nar > iar) {
                int bw = w;
                int bh = (int) (w / nar);
                int sx = 0;
                int sy = (int) ((h - w / nar) / 2f);
    
                float sw = (float) nw / bw;
                float sh = (float) nh / bh;
    
                sizeMapping.postScale(sw, sh);
                return Bitmap.createBitmap(image, sx, sy, bw, bh, sizeMapping, false);
            }else{
                // Image is at least as wide as the target aspect: keep the full height and cut
                // equal strips from left and right, e.g. 400x300 to 100x100 takes 300x300 at x=50.
                int bw = (int) (nar * h);
                int bh = h;
                int sx = (int) ((w - nar * h) / 2f);
                int sy = 0;

                float sw = (float) nw / bw;
                float sh = (float) nh / bh;

                sizeMapping.postScale(sw, sh);
                return Bitmap.createBitmap(image, sx, sy, bw, bh, sizeMapping, false);
            }
        }else{
            // 不裁剪时按原图比例调整目标尺寸
            if (nar > iar) {
                nw = (int) (iar * nh);
            }else{
                nh = (int) (nw / iar);
            }
    
            float sw = (float) nw / w;
            float sh = (float) nh / h;
    
            sizeMapping.postScale(sw, sh);
            return Bitmap.createBitmap(image, 0, 0, w, h, sizeMapping, false);
        }
    }

    /**
     * A decoded bitmap that carries a nine-patch chunk (a compiled .9 image) becomes a
     * NinePatchDrawable using the padding Rect filled by decodeStream; any other bitmap becomes a
     * plain BitmapDrawable.
     */
    private static Drawable decodeDrawable(Context cxt, InputStream is) {

        Rect r = new Rect();
        Bitmap bm = BitmapFactory.decodeStream(is, r, null);
        byte[] np = bm.getNinePatchChunk();
        if (np == null) {
            return new BitmapDrawable(bm);
        }
        return new NinePatchDrawable(cxt.getResources(), bm, np, r, null);
    }

    /**
     * Tries the asset "ssjj/images/<source>" first, then a drawable resource named by source up to
     * its first dot, so "btn.close.png" looks up "btn".
     */
    public static Drawable loadDrawable(Context cxt, String source) {
        Drawable bd = null;

        bd = loadAssetDrawable(cxt, "ssjj/images/" + source);
        if (bd == null) {
            String s = source;
            int i = s.indexOf(".");
            if (i >= 0)
                s = s.substring(0, i);
            bd = loadResourceDrawable(cxt, s);
        }

        return bd;
    }

    private static Drawable loadAssetDrawable(Context cxt, String source) {
        try {
            InputStream is = cxt.getResources().getAssets().open(source);
            // A missing asset throws IOException, which is swallowed so the caller returns null
            // and loadDrawable falls back to resources.
            return decodeDrawable(cxt, is);
        } catch (IOException e) {
        }
        return null;
    }

    private static Drawable loadResourceDrawable(Context cxt, String source) {
        Drawable rd = null;
        try {
            // getIdentifier returns 0 when no such drawable exists, leaving rd null instead of
            // throwing.
            int resId = cxt.getResources().getIdentifier(source, "drawable", cxt.getPackageName());
            if (resId != 0)
                rd = cxt.getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return rd;
    }

    /**
     * Only BitmapDrawables get a darkened copy (brightness 120); any other drawable, such as a
     * nine-patch, yields null.
     */
    public static Drawable createThumbnail(Drawable bd) {
        Drawable td = null;
        if (bd != null && bd instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) bd).getBitmap();
            b = SdkUtils.adjustBrightness(b, 120);
            td = new BitmapDrawable(b);
        }
        return td;
    }

    public static Drawable createStateDrawable(Drawable bd, Drawable td) {
        StateListDrawable bg = new StateListDrawable();
        // Pressed state maps to td and the not-enabled state to bd; StateListDrawable uses the
        // first matching entry in the order added.
        bg.addState(new int[] { android.R.attr.state_pressed }, td);
        bg.addState(new int[] { -android.R.attr.state_enabled }, bd);
        return bg;

    }

    /**
     * Returns 32 uppercase hex digits; %032X restores the leading zeros that BigInteger drops.
     * Null or empty input gives null, and the bytes use the platform default charset.
     */
    public static String md5(String word) {
        String md5Str = null;
        if (word != null && word.length() > 0) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(word.getBytes());
                md5Str = String.format("%032X", new BigInteger(1, md5.digest()));
            } catch (NoSuchAlgorithmException e) {
                md5Str = word.substring(0, 32);
            }
        }
        return md5Str;
    }

    // 补偿密度
    public static double scaleBy(double n, double density) {
        // A density of zero or below leaves n unscaled.
        if (density > 0)
            return n * density;
        else
            return n;
    }

    /**
     * Truncates toward zero: 3dp at density 1.5 is 4.5, which becomes 4px.
     */
    public static int dpToPx(int n) {
        return scaleByDensity(n, density);
    }

    public static int scaleByDensity(int n, double density) {
        return (int) scaleBy(n, density);
    }

    public static void init(Context cxt){
        refreshDensity(cxt);
        createCacheDirs(cxt);
    }
    private static void createCacheDirs(Context cxt) {

    	// Runs only once, because cacheDir stays set afterwards; it uses external storage when
    	// mounted and otherwise the app's internal cache directory.
    	if (cacheDir == null && cxt != null) {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                /* 外部存储 */
                cacheDir = Environment.getExternalStorageDirectory() + "/.sy4399/imageCache/";
            } else {
                cacheDir = cxt.getCacheDir().toString();
            }
            
            // The res subdirectory always lives under whichever root was chosen, and both
            // directories are created if absent.
            resCacheDir = cacheDir + "/res";
            
            File f = new File(cacheDir);
            if (!f.exists()) f.mkdirs();
            
            f = new File(resCacheDir);
            if (!f.exists()) f.mkdirs();
         
        }
    }

    /**
     * Deletes children before their directory, since File.delete does not remove a non-empty
     * directory; a null listFiles result is treated like an empty directory.
     */
    public static void deleteRecursive(File f) {
    	if (f.isFile()) f.delete();
        else if (f.isDirectory()) {
        	File[] cs = f.listFiles();
            if (cs == null || cs.length == 0) f.delete();
            else {
            	for (File c : cs) deleteRecursive(c);
                f.delete();
            }
        }
    }

    public static double refreshDensity(Context cxt) {
        // Overwrites the shared density, e.g. 3.0 on an xxhdpi screen, affecting every later
        // dpToPx call.
        density = cxt.getResources().getDisplayMetrics().density;
        return density;
    }

    public static boolean isBlank(String s) {
        if (s == null)
            return true;
        else {
            // Blank means null, whitespace only, or the literal "null" in any case; the "null"
            // test is not trimmed, so " null " is not blank.
            return (s.trim().length() == 0 || "null".equalsIgnoreCase(s));
        }

    }

    public static int parseIntOrDefault(String n, int defaultVal) {
        int r = defaultVal;
        try {
            // Integer.valueOf throws NumberFormatException for null as well as for text like "
            // 12", so both return defaultVal.
            r = Integer.valueOf(n);
        } catch (NumberFormatException e) {
            r = defaultVal;
        }
        return r;
    }

    public static int parseInt(String n) {
        return parseIntOrDefault(n, 0);
    }

    public static boolean isFullscreen(Context cxt) {
        boolean r = false;
        // Only an Activity has a window to inspect; any other Context reports false.
        if (cxt instanceof Activity) {
            final int fm = ((Activity) cxt).getWindow().getAttributes().flags;
            r = ((WindowManager.LayoutParams.FLAG_FULLSCREEN & fm) != 0);
        }
        return r;
    }

    public static Drawable loadButtonDrawable(Context cxt, String fn) {
        Drawable bd = null;
        Drawable td = null;

        bd = loadDrawable(cxt, fn);
        // The pressed image is a darkened copy of the normal one, and null when the normal image
        // is not a BitmapDrawable.
        td = createThumbnail(bd);
        bd = createStateDrawable(bd, td);

        return bd;
    }

    public static String cacheFileName(String url) {
        // 取URL最后一段（去掉参数）作为文件名
        String fn = url.substring(url.lastIndexOf("/") + 1);
        int paramStart = fn.indexOf("?");
        if (paramStart > -1)
            fn = fn.substring(0, paramStart);

        int urlStart = url.indexOf("&url=http://");
        String s = (urlStart > 0 ? url.substring(urlStart) : url);
        fn = SdkUtils.md5(s) + "_" + fn + ".cache";
        return fn;
    }
}
