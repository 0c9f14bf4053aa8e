/*
 * Checks the shared OkHttp client against a local server. Each request carries the SDK user agent.
 * A cookie set by one response is stored in the WebView CookieManager and sent back on the next
 * request to that host. The two queued responses answer the two calls in order, and only the first
 * sets a cookie.
 */
package com.smartadserver.android.coresdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.smartadserver.android.coresdk.util.SCSUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SCSWebviewCookieJarTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        SCSUtil.setSharedOkHttpClient(null);
    }

    @Test
    public void sharedClientSendsItsUserAgentAndKeepsCookiesInTheWebViewCookieManager() throws Exception {
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "session=abc"));
        server.enqueue(new MockResponse());
        OkHttpClient client = SCSUtil.getSharedOkHttpClient();

        client.newCall(new Request.Builder().url(server.url("/first")).build()).execute().close();
        client.newCall(new Request.Builder().url(server.url("/second")).build()).execute().close();

        RecordedRequest first = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals(SCSUtil.getUserAgent(), first.getHeader("User-Agent"));
        assertTrue(first.getHeader("User-Agent").length() > 0);
        // The first request goes out before any cookie has been stored.
        assertNull(first.getHeader("Cookie"));
        // The stored cookie is looked up by the server's host name.
        assertTrue(CookieManager.getInstance().getCookie(server.getHostName()).contains("session=abc"));
        // The second request sends the cookie exactly as it was set.
        assertEquals("session=abc", server.takeRequest(5, TimeUnit.SECONDS).getHeader("Cookie"));
    }
}
