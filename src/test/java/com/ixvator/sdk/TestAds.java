/*
 * Helpers shared by the SDK tests. start writes solid-colour PNG files to a temp folder, serves
 * them through AdServer and points OffersManager.serverUrl at it. await pumps the main looper
 * until a condition holds or fails the test. Recorder logs each callback as a string.
 */
package com.ixvator.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.ixvator.sdk.offers.OffersManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.AdServer;

/** 测试用：带图片的广告替身、等待主线程结果、记录回调。 */
public final class TestAds {

    /** 广告图片的颜色，依次使用。 */
    private static final int[] COLORS = {0xFF2E7D32, 0xFFC62828, 0xFF1565C0};

    /** 启动有count条广告（40x20的纯色PNG，链接 http://example.com/i）的替身，并让OffersManager指向它。 */
    public static HttpServer start(int count) throws Exception {
        return start(count, count);
    }

    /** 同上，但只有前linked条广告带链接。 */
    public static HttpServer start(int count, int linked) throws Exception {
        File dir = Files.createTempDirectory("ads").toFile();
        String[] ads = new String[count];
        for (int i = 0; i < count; i++) {
            File f = new File(dir, "ad" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
                // Colours cycle by index, so a fourth ad would reuse the first colour.
                image.eraseColor(COLORS[i % COLORS.length]);
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Entry format AdServer expects: path=link, or the bare path for an unlinked ad; e.g.
            // start(2, 1) leaves ads[1] without a link.
            ads[i] = f.getPath() + (i < linked ? "=http://example.com/" + i : "");
        }
        HttpServer server = AdServer.start(0, ads);
        // Static and shared, so it keeps this port until the next start replaces it.
        OffersManager.serverUrl = "http://localhost:" + server.getAddress().getPort();
        return server;
    }

    /** 运行主线程消息，直到条件成立（至多10秒）。 */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idle plus a 10 ms sleep, about 10 seconds; the final assert turns
        // a timeout into a test failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** 记录收到的回调。 */
    public static class Recorder implements OnExitScreenListener, OnSsjjAdsPreLoadListener, OnSsjjAdsClickListener {
        public final List<String> calls = new ArrayList<String>();

        public void onExit() {
            calls.add("exit");
        }

        public void onCancel() {
            calls.add("cancel");
        }

        public void onPreLoaded(int count) {
            calls.add("loaded " + count);
        }

        public void onAdsClick(String url) {
            calls.add("click " + url);
        }
    }
}
