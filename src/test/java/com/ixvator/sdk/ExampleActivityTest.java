/*
 * Runs ExampleActivity against two local stubs: TestAds serves two ads, and a TrackServer counts
 * launch reports. The test waits for preLoad to fill the shared adsView and presses back. It
 * expects the dialog to host that view, and expects the positive button to finish the activity,
 * detach the view and record one launch.
 */
package com.ixvator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.welrovan.Lin.core.DataTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.TrackServer;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {
    private HttpServer ads;
    private TrackServer track;

    @Before
    public void startServers() throws Exception {
        ads = TestAds.start(2);
        track = new TrackServer(0);
        // Points DataTracker at the stub so the launch report awaited at the end lands in
        // track.counts.
        DataTracker.serverUrl = "http://localhost:" + track.server.getAddress().getPort();
    }

    @After
    public void stopServers() {
        ads.stop(0);
        track.server.stop(0);
    }

    @Test
    public void adsLoadBackShowsThemAndExitFinishes() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Ads are added by a main-thread post, so await must idle the looper until preLoad's work
        // arrives.
        TestAds.await(() -> SsjjExitScreenManager.adsView.hasAds());

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertSame(SsjjExitScreenManager.adsView, ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0));
        assertEquals(2, SsjjExitScreenManager.adsView.getChildCount());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted click and dismiss work before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(SsjjExitScreenManager.adsView.getParent());
        TestAds.await(() -> Integer.valueOf(1).equals(track.counts.get("YOUR_APP_KEY")));
    }
}
