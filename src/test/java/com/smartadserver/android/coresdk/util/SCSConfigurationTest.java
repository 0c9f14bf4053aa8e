/*
 * Checks how a configuration fetches and applies its remote settings for a site.
 * configureWithSiteId marks the object configured and requests a JSON document whose smart section
 * sets the network id, the ad call base URL and extra GET and POST parameters. A network failure
 * is followed by a retry. updateConfiguration keeps valid values, reports wrong ones to an error
 * logger and flags an outdated SDK. setUp installs a shared client that reroutes every request to
 * a local server, keeping path and query.
 */
package com.smartadserver.android.coresdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.smartadserver.android.coresdk.components.remotelogger.SCSRemoteConfigurationErrorRemoteLogger;
import com.smartadserver.android.coresdk.components.remotelogger.SCSRemoteConfigurationErrorRemoteLogger.AdCallAdditionalParametersType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCSConfigurationTest {

    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();
    /** Configured as callers do it: a subclass of SCSConfiguration. */
    private final SCSConfiguration configuration = new SCSConfiguration() {
    };

    @Before
    public void setUp() throws IOException {
        server.start();
        // The configuration URL is fixed in the code: the shared client sends its requests to the local server.
        SCSUtil.setSharedOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Keeps the encoded path and query, e.g. /api/config/<version>/42?siteid=42, and takes
            // scheme, host and port from the local server.
            return chain.proceed(request.newBuilder().url(server.url(request.url().encodedPath() + "?" + request.url().encodedQuery())).build());
        }).build());
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
        SCSUtil.setSharedOkHttpClient(null);
    }

    /**
     * Polls every 20 ms because the fetched values appear only after configureWithSiteId has
     * returned. When the time runs out, the assertion reports the last network id.
     */
    private static void awaitNetworkId(SCSConfiguration configuration, int networkId, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (configuration.getNetworkId() != networkId && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(networkId, configuration.getNetworkId());
    }

    @Test
    public void configuredSiteFetchesItsRemoteConfigurationAndAppliesIt() throws Exception {
        // TTL, networkId 1234, a base URL, and additional parameters with a string GET value and a
        // numeric POST value.
        server.enqueue(new MockResponse().setBody("{\"TTL\":600,\"smart\":{\"networkId\":1234,"
                + "\"adCallBaseURL\":\"https://ads.example.com\","
                + "\"adCallAdditionalParameters\":{\"get\":{\"g\":\"1\"},\"post\":{\"p\":2}}}}"));

        // isConfigured is checked right after this call, without waiting for the fetch.
        configuration.configureWithSiteId(context, 42);

        assertTrue(configuration.isConfigured());
        // The path carries the SDK version code and the site id; the site id appears again as the
        // siteid query parameter.
        assertEquals("/api/config/" + com.smartadserver.android.coresdk.BuildConfig.VERSION_CODE + "/42?siteid=42", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        awaitNetworkId(configuration, 1234, 5000);
        assertEquals(42, configuration.getSiteId());
        assertEquals("https://ads.example.com", configuration.getBaseUrl());
        assertEquals("1", configuration.getAdCallAdditionalParametersGET().get("g"));
        // The POST value stays the Integer 2, not a string.
        assertEquals(2, configuration.getAdCallAdditionalParametersPOST().get("p"));

        // a manual base URL wins over the remote one
        configuration.setManualBaseUrl("https://manual.example.com");
        assertEquals("https://manual.example.com", configuration.getBaseUrl());
    }

    @Test
    public void siteIdBelowOneIsRefused() {
        try {
            // 0 is below one, so the call throws ConfigurationException before any request is
            // made, and the object stays unconfigured.
            configuration.configureWithSiteId(context, 0);
            fail();
        } catch (SCSConfiguration.ConfigurationException expected) {
            assertFalse(configuration.isConfigured());
            assertEquals(0, server.getRequestCount());
        }
    }

    @Test
    public void fetchFailingOnTheNetworkIsRetriedAfterFiveSeconds() throws Exception {
        // The first attempt loses its connection at once; the second queued response answers the
        // retry.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setBody("{\"TTL\":600,\"smart\":{\"networkId\":77}}"));

        configuration.configureWithSiteId(context, 42);

        // At 3 seconds, under the five-second retry delay, the network id must still be 0. The
        // wait of up to 6 s then sees 77.
        Thread.sleep(3000);
        assertEquals(0, configuration.getNetworkId());
        awaitNetworkId(configuration, 77, 6000);
    }

    @Test
    public void updateReportsWrongValuesToTheErrorLoggerAndMarksDeprecation() throws Exception {
        final List<Object> reported = new ArrayList<>();
        SCSRemoteConfigurationErrorRemoteLogger errorLogger = new SCSRemoteConfigurationErrorRemoteLogger() {
            @Override
            public void logWrongSiteIDError() {
                reported.add("wrongSiteId");
            }

            @Override
            public void logInvalidAdditionalParameters(AdCallAdditionalParametersType type) {
                reported.add(type);
            }
        };
        // A valid network id set beforehand, which the server's 0 must not replace.
        configuration.setNetworkId(5);
        // Every value here is wrong in some way: networkId 0, a base URL that is not a URL, a GET
        // map with the non-string value b, and POST given as a string instead of a map.
        Map<String, Object> smart = SCSJSONUtil.jsonObjectToMap(new JSONObject("{\"networkId\":0,\"latestSDKVersionId\":3050,"
                + "\"adCallBaseURL\":\"not a url\",\"adCallAdditionalParameters\":{\"get\":{\"a\":\"1\",\"b\":2},\"post\":\"x\"}}"));

        // 3000 is the running SDK version id. latestSDKVersionId 3050 is higher, so isDeprecated
        // becomes true.
        configuration.updateConfiguration(smart, null, errorLogger, 3000);

        assertEquals(5, configuration.getNetworkId());
        // The invalid URL is refused and the default base URL is kept.
        assertEquals("https://mobile.smartadserver.com", configuration.getBaseUrl());
        // GET keeps its string entry a and drops the numeric b, which is reported as an invalid
        // GET parameter.
        assertEquals("1", configuration.getAdCallAdditionalParametersGET().get("a"));
        assertFalse(configuration.getAdCallAdditionalParametersGET().containsKey("b"));
        assertTrue(reported.contains("wrongSiteId"));
        assertTrue(reported.contains(AdCallAdditionalParametersType.GET));
        assertTrue(reported.contains(AdCallAdditionalParametersType.POST));
        assertTrue(configuration.isDeprecated);

        reported.clear();
        // The same values with a version id of 3050, equal to the latest, clear isDeprecated.
        configuration.updateConfiguration(new HashMap<String, Object>(smart), null, errorLogger, 3050);
        assertFalse(configuration.isDeprecated);

        reported.clear();
        // With adCallAdditionalParameters not a map at all and networkId missing, exactly two
        // reports come: the wrong site id, and an invalid-parameters report whose type is null.
        smart.put("adCallAdditionalParameters", "x");
        smart.remove("networkId");
        configuration.updateConfiguration(smart, null, errorLogger, 3050);
        assertEquals(2, reported.size());
        assertTrue(reported.contains("wrongSiteId"));
        assertTrue(reported.contains(null));
    }
}
