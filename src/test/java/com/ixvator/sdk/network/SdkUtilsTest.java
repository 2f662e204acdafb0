/*
 * Pins SdkUtils.md5 output for non-ASCII text and the cache file name derived from a URL.
 */
package com.ixvator.sdk.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    @Test
    public void md5OfNonAsciiTextIsItsRealMd5() {
        assertEquals("0ECA4000B22A06B43ACD708FD26E1E2F", SdkUtils.md5("退出游戏"));
    }

    @Test
    public void cacheFileNameKeepsLastNameWithoutQuery() {
        String url = "http://localhost/images/0/banner.png?v=2";
        // Expected: md5 of the full URL, an underscore, the last path segment without its query,
        // then ".cache".
        assertEquals(SdkUtils.md5(url) + "_banner.png.cache", SdkUtils.cacheFileName(url));
    }
}
