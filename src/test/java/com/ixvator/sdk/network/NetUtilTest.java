/*
 * Tests NetUtil against an AdServer serving one 30000-byte random file with a link. The cases are
 * the body and status requests with a 404, a full download with its listener calls, and resuming a
 * partial .tmp file. They also cover restarting a .tmp longer than the source with no listener,
 * and query parsing past a bare key.
 */
package com.ixvator.sdk.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    private final byte[] image = new byte[30000];
    private File dir;
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // A fixed seed gives the same 30000 bytes on every run.
        new Random(1).nextBytes(image);
        dir = Files.createTempDirectory("net").toFile();
        File source = new File(dir, "ad.bin");
        Files.write(source.toPath(), image);
        server = AdServer.start(0, source.getPath() + "=http://example.com/0");
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void requestsReturnBodyOrStatusAndNullOn404() {
        String body = NetUtil.requestBody(base + "/ads", "count=1");
        // The stub builds the image URL from the Host header, so it starts with base.
        assertEquals("[{\"image\":\"" + base + "/images/0/ad.bin\",\"url\":\"http://example.com/0\"}]", body);
        // requestStatus is expected as the code, a comma and space, then the body's first 10
        // characters.
        assertEquals("200, " + body.substring(0, 10), NetUtil.requestStatus(base + "/ads", "count=1"));
        // A 404 gives a null body, and a null query is accepted.
        assertNull(NetUtil.requestBody(base + "/missing", null));
    }

    @Test
    public void downloadReportsRisingProgressAndFinishedFile() throws Exception {
        final List<Integer> progress = new ArrayList<Integer>();
        final List<String> finished = new ArrayList<String>();
        String file = new File(dir, "a").getPath();
        assertTrue(NetUtil.downloadFile(base + "/images/0/ad.bin", file, new DownloadListener() {
            public void onError(int error) {
            }

            public void onProgress(int percent, int len) {
                progress.add(percent);
            }

            public void onFinished(String filename) {
                finished.add(filename);
            }

            public boolean isCancelled() {
                return false;
            }

            public void onRedirect(String url) {
            }

            public void onAborted() {
            }
        }));
        assertArrayEquals(image, Files.readAllBytes(new File(file).toPath()));
        // Each progress value must exceed the one before, and the last must be exactly 100.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
        }
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(Arrays.asList(file), finished);
    }

    @Test
    public void downloadResumesPartialFileRestartsOversizedOneAndNeedsNoListener() throws Exception {
        File file = new File(dir, "b");
        // A .tmp beside the target holds the first 1000 bytes; the stub answers Range requests,
        // and the result must be the full file.
        Files.write(new File(dir, "b.tmp").toPath(), Arrays.copyOf(image, 1000));
        long start = System.currentTimeMillis();
        assertTrue(NetUtil.downloadFile(base + "/images/0/ad.bin", file.getPath(), null));
        assertTrue(System.currentTimeMillis() - start < 3000);
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));

        file = new File(dir, "c");
        // A .tmp of 31000 bytes, longer than the source, must not survive: the result must equal
        // the 30000 bytes exactly.
        Files.write(new File(dir, "c.tmp").toPath(), Arrays.copyOf(image, image.length + 1000));
        assertTrue(NetUtil.downloadFile(base + "/images/0/ad.bin", file.getPath(), null));
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void parseQueryKeepsParametersAfterOneWithoutValue() {
        // The bare "debug" has no '=', yet count after it must still be parsed.
        Bundle params = NetUtil.parseQuery("http://localhost/ads?debug&count=2");
        assertEquals("2", params.getString("count"));
    }
}
