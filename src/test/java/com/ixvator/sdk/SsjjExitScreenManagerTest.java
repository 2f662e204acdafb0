/*
 * Checks how SsjjExitScreenManager.show picks and drives its dialog, with callbacks logged by a
 * Recorder. With no ads, a plain AlertDialog with the message is expected, and its negative button
 * reports cancel. In landscape with a preloaded ad, an ExitDialog with one character per line is
 * expected, and a show after cancel must give a fresh dialog. Calling show from a worker thread
 * must still end in a showing dialog.
 */
package com.ixvator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SsjjExitScreenManagerTest {
    private HttpServer ads;
    private final TestAds.Recorder recorder = new TestAds.Recorder();

    @After
    public void stopServer() {
        ads.stop(0);
    }

    /**
     * Searches the whole decor view and fails unless exactly one view shows the text, so the
     * single match can be clicked.
     */
    private static View findText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<View>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    @Test
    public void withoutAdsShowsPlainDialogAndNegativeCancels() throws Exception {
        ads = TestAds.start(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SsjjExitScreenManager.show(activity, recorder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\n您确定退出么？\n", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Button handling goes through the main looper, so it is idled before the recorder is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel"), recorder.calls);
    }

    @Test
    public void landscapeShowsOneCharacterALineAndShowsAgainAfterCancel() throws Exception {
        // Set before the activity is built so it starts with the landscape configuration.
        RuntimeEnvironment.setQualifiers("+land");
        ads = TestAds.start(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SsjjExitScreenManager.preLoad(activity);
        TestAds.await(() -> SsjjExitScreenManager.adsView.hasAds());

        SsjjExitScreenManager.show(activity, recorder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        // The expected text has a newline after every character, the last one included.
        findText(dialog, "您\n确\n定\n退\n出\n么\n？\n");
        findText(dialog, "取\n消\n").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("cancel"), recorder.calls);

        SsjjExitScreenManager.show(activity, recorder);
        // The cancelled dialog is not reused; a new one must be created and shown.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showFromWorkerThreadShowsDialog() throws Exception {
        ads = TestAds.start(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Thread worker = new Thread(() -> SsjjExitScreenManager.show(activity, recorder));
        worker.start();
        worker.join();
        // show ran off the main thread, and the dialog is expected once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
