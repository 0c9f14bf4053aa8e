/*
 * Tests SCSRemoteConfigManager against a local MockWebServer, which answers with its enqueued
 * responses in order, and a listener that puts every callback into a blocking queue so
 * asynchronous results are awaited one by one. One test checks the request path, the JSON-to-Map
 * conversion, the split between the smart section and the other sections, and TTL caching; the
 * other checks which exception each kind of failure brings.
 */
package com.smartadserver.android.coresdk.components.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SCSRemoteConfigManagerTest {

    /** Every callback of the manager, in order: a Map[] {smart, additional} or an Exception. */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final SCSRemoteConfigManagerListener listener = new SCSRemoteConfigManagerListener() {
        @Override
        public void onConfigurationFetched(Map<String, Object> smart, Map<String, Object> additional) {
            // Both maps go into one raw Map array so that a single queue entry stands for one
            // successful fetch.
            results.add(new Map[]{smart, additional});
        }

        @Override
        public void onConfigurationFetchFailed(Exception e) {
            results.add(e);
        }
    };
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private SCSRemoteConfigManager manager() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("siteid", "42");
        // The siteid parameter is expected as the query string of the config URL, as the first
        // test checks with /config?siteid=42.
        return new SCSRemoteConfigManager(listener, server.url("/config").toString(), parameters);
    }

    private Object nextResult() throws InterruptedException {
        // poll returns null after five seconds, which fails the test with "no callback" instead of
        // hanging.
        Object result = results.poll(5, TimeUnit.SECONDS);
        assertTrue("no callback", result != null);
        return result;
    }

    @Test
    public void validConfigurationReachesListenerAsMapsAndIsKeptForItsTTL() throws Exception {
        // TTL 3600 keeps this result cached for the rest of the test; logger is an object section,
        // ignoredScalar a plain value.
        server.enqueue(new MockResponse().setBody("{\"TTL\":3600,\"smart\":{\"networkId\":12,"
                + "\"adCallAdditionalParameters\":{\"get\":{\"a\":\"1\"},\"post\":{\"b\":[1,{\"c\":null}]}}},"
                + "\"logger\":{\"URL\":\"https://log\"},\"ignoredScalar\":5}"));
        server.enqueue(new MockResponse().setBody("{\"TTL\":60,\"smart\":{\"networkId\":13}}"));
        SCSRemoteConfigManager manager = manager();

        manager.fetchRemoteConfiguration(false);
        Map[] fetched = (Map[]) nextResult();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/config?siteid=42", request.getPath());
        assertEquals(12, fetched[0].get("networkId"));
        Map<?, ?> parameters = (Map<?, ?>) fetched[0].get("adCallAdditionalParameters");
        assertEquals("1", ((Map<?, ?>) parameters.get("get")).get("a"));
        List<?> post = (List<?>) ((Map<?, ?>) parameters.get("post")).get("b");
        assertEquals(1, post.get(0));
        Map<?, ?> nested = (Map<?, ?>) post.get(1);
        // A JSON null is kept as a key mapped to null, as SCSJSONUtil turns JSONObject.NULL into
        // null.
        assertTrue(nested.containsKey("c"));
        assertNull(nested.get("c"));
        // The additional map holds only logger: TTL, smart and the scalar ignoredScalar are left
        // out.
        assertEquals(1, fetched[1].size());
        assertEquals("https://log", ((Map<?, ?>) fetched[1].get("logger")).get("URL"));

        // within its TTL, only a forced fetch reaches the server
        manager.fetchRemoteConfiguration(false);
        // The unforced fetch just before sends no request and gives no callback, so the next
        // result comes from this forced fetch, as the count of two requests confirms.
        manager.fetchRemoteConfiguration(true);
        fetched = (Map[]) nextResult();
        assertEquals(13, fetched[0].get("networkId"));
        // The second body has no section besides smart, so the additional map is null rather than
        // empty.
        assertNull(fetched[1]);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void failuresReachListenerWithTheirKindOfException() throws Exception {
        // TTL 0, a missing smart section, a TTL given as a string and a body that is not JSON are
        // each expected to be invalid.
        for (String invalid : Arrays.asList("{\"TTL\":0,\"smart\":{}}", "{\"TTL\":60}", "{\"TTL\":\"60\",\"smart\":{}}", "not json")) {
            server.enqueue(new MockResponse().setBody(invalid));
        }
        // A 500 status is also invalid even though its body would be accepted.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"TTL\":60,\"smart\":{}}"));
        // Dropping the connection gives a network error, expected as a plain IOException rather
        // than an invalid configuration.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        SCSRemoteConfigManager manager = manager();

        for (int i = 0; i < 5; i++) {
            manager.fetchRemoteConfiguration(true);
            Object result = nextResult();
            assertTrue("fetch " + i + " gave " + result, result instanceof SCSRemoteConfigManager.InvalidRemoteConfigException);
        }
        manager.fetchRemoteConfiguration(true);
        Object result = nextResult();
        assertTrue("network error gave " + result, result instanceof IOException);
    }
}
