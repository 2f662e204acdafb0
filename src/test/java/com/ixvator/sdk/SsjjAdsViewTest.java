/*
 * Drives SsjjAdsView against the TestAds stub. One Recorder logs both load and click callbacks.
 * The load helper starts a load and idles the main looper until the first callback, and by then
 * the posted block has already added every view. The tests cover the count cap with image caching,
 * an ad lacking a link, and a tap opening the link.
 */
package com.ixvator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixvator.sdk.network.SdkUtils;
import com.ixvator.sdk.offers.OffersManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SsjjAdsViewTest {
    private HttpServer ads;
    private final TestAds.Recorder recorder = new TestAds.Recorder();

    @After
    public void stopServer() {
        ads.stop(0);
    }

    private SsjjAdsView load(Activity activity, int count) throws Exception {
        OffersManager.init(activity);
        SsjjAdsView view = new SsjjAdsView(activity);
        view.load(count, recorder);
        TestAds.await(() -> !recorder.calls.isEmpty());
        return view;
    }

    @Test
    public void loadReportsAtMostCountAndCachesImages() throws Exception {
        ads = TestAds.start(3);
        // Three ads served, count 2: the request asks for 2 and the loop stops at two images, so
        // one report of 2.
        SsjjAdsView view = load(Robolectric.buildActivity(Activity.class).setup().get(), 2);

        assertEquals(Arrays.asList("loaded 2"), recorder.calls);
        assertEquals(2, view.getChildCount());
        for (int i = 0; i < 2; i++) {
            String image = OffersManager.serverUrl + "/images/" + i + "/ad" + i + ".png";
            assertTrue(new File(SdkUtils.cacheDir, SdkUtils.cacheFileName(image)).exists());
        }
    }

    @Test
    public void adWithoutLinkIsNotShown() throws Exception {
        // Only ad 0 has a link; ad 1's missing url key ends the loading loop, leaving one ad.
        ads = TestAds.start(2, 1);
        SsjjAdsView view = load(Robolectric.buildActivity(Activity.class).setup().get(), 2);

        assertEquals(Arrays.asList("loaded 1"), recorder.calls);
        assertEquals(1, view.getChildCount());
    }

    @Test
    public void clickOpensTheAdsLink() throws Exception {
        ads = TestAds.start(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjAdsView view = load(activity, 1);
        view.setOnAdsClickListener(recorder);

        // A tap on the view opens the link stored on its current, and only, child.
        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/0", intent.getDataString());
        assertEquals(Arrays.asList("loaded 1", "click http://example.com/0"), recorder.calls);
    }
}
