/*
 * Tests SCSRemoteLogger against a local MockWebServer whose URL reaches the logger through a map
 * made by SCSJSONUtil, the form the remote configuration hands over. The anonymous subclass
 * reports each sending result into a blocking queue, which awaitSending waits on, so tests follow
 * the asynchronous posts. Tests cover level filtering and the JSON posted, keeping logs on network
 * failure against dropping them on an HTTP error, equality of log nodes, and how SCSRemoteLogUtils
 * hands a VAST error to SCSVastErrorRemoteLogger.
 */
package com.smartadserver.android.coresdk.components.remotelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.smartadserver.android.coresdk.components.remotelogger.node.SCSLogErrorNode;
import com.smartadserver.android.coresdk.components.remotelogger.node.SCSLogNode;
import com.smartadserver.android.coresdk.components.remotelogger.node.SCSLogVastErrorNode;
import com.smartadserver.android.coresdk.util.SCSJSONUtil;
import com.smartadserver.android.coresdk.vast.SCSVastConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SCSRemoteLoggerTest {

    private final MockWebServer server = new MockWebServer();
    private final LinkedBlockingQueue<Boolean> sendings = new LinkedBlockingQueue<>();
    private SCSRemoteLogger logger;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The default URL is replaced by the configured one, as posts are expected at the local
        // server; minLogLevel info and a sampling rate of 1 for every level keep each log at info
        // or above.
        logger = new SCSRemoteLogger("https://default.example.com/", "core") {
            @Override
            protected void logSendingCallback(boolean success) {
                sendings.add(success);
            }
        };
        // configured from the map that the remote configuration hands over
        logger.configureFromRemoteConfig(SCSJSONUtil.jsonObjectToMap(new JSONObject("{\"URL\":\"" + server.url("/logs")
                + "\",\"customHTTPHeaders\":[{\"name\":\"X-Client\",\"value\":\"sdk\"},{\"name\":\"\",\"value\":\"dropped\"}],"
                + "\"minLogLevel\":\"info\",\"samplingRate\":{\"debug\":1,\"info\":1,\"warning\":1,\"error\":1}}")));
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Fails with "no sending" after five seconds without a callback, and otherwise returns whether
     * that sending succeeded.
     */
    private boolean awaitSending() throws InterruptedException {
        Boolean success = sendings.poll(5, TimeUnit.SECONDS);
        assertNotNull("no sending", success);
        return success;
    }

    @Test
    public void logIsPostedAsJsonArrayWithCustomHeaders() throws Exception {
        server.enqueue(new MockResponse());
        // DEBUG is below the configured info level, so no log is generated.
        assertNull(logger.generateLog("below the minimum level", SCSRemoteLog.LogLevel.DEBUG));
        // From the https URL the logger is expected to derive the host ads.example.com and secured
        // true.
        SCSRemoteLog log = logger.generateLog("ad call failed", SCSRemoteLog.LogLevel.ERROR, "adcall", "https://ads.example.com/ac");
        assertNotNull(log);
        // The node's 3000 is expected in the posted JSON as error.timeout_setting_time.
        List<SCSLogNode> nodes = Arrays.<SCSLogNode>asList(new SCSLogErrorNode("timeout", null, 3000));

        logger.log(log, nodes);

        assertTrue(awaitSending());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("sdk", request.getHeader("X-Client"));
        // The body is a JSON array with one entry per log sent in that round.
        JSONArray body = new JSONArray(request.getBody().readUtf8());
        assertEquals(1, body.length());
        JSONObject sent = body.getJSONObject(0);
        assertEquals("ad call failed", sent.getString("message"));
        assertEquals("error", sent.getString("severity"));
        assertEquals("adcall", sent.getString("type"));
        assertEquals("ads.example.com", sent.getString("host"));
        assertEquals(true, sent.getBoolean("secured"));
        assertEquals(1, sent.getInt("samplingRate"));
        assertEquals(3000, sent.getJSONObject("error").getInt("timeout_setting_time"));
        assertEquals(0, logger.getNumberOfPendingLogs());
    }

    @Test
    public void networkFailureKeepsLogsQueuedAndHttpErrorDropsThem() throws Exception {
        // The first post is cut off before any response, the second gets a 500 status.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setResponseCode(500));
        SCSRemoteLog vastLog = logger.generateLog("vast", SCSRemoteLog.LogLevel.WARNING, null, null,
                Arrays.<SCSLogNode>asList(new SCSLogVastErrorNode("no ad", "<VAST/>", 303, 303001, null)));

        // The null is cast to choose the List overload of log; the second call below uses the
        // JSONObject one.
        logger.log(vastLog, (List<SCSLogNode>) null);
        assertEquals(false, awaitSending());
        // A network failure reports false and keeps the log queued for the next round.
        assertEquals(1, logger.getNumberOfPendingLogs());

        // the next round sends the queued log with the new one, and the HTTP error drops both
        logger.log(logger.generateLog("second", SCSRemoteLog.LogLevel.INFO), (JSONObject) null);
        assertEquals(false, awaitSending());
        // The HTTP error also reports false but empties the queue.
        assertEquals(0, logger.getNumberOfPendingLogs());
        // Skips the request of the failed first round.
        server.takeRequest(5, TimeUnit.SECONDS);
        JSONArray body = new JSONArray(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        // Entries come in queue order: the kept VAST log, then the new one.
        assertEquals(2, body.length());
        JSONObject vastError = body.getJSONObject(0).getJSONObject("error");
        // The VAST error node's codes and response come out under VASTCode, smartCode and
        // VASTResponse.
        assertEquals(303, vastError.getInt("VASTCode"));
        assertEquals(303001, vastError.getInt("smartCode"));
        assertEquals("<VAST/>", vastError.getString("VASTResponse"));
        assertEquals("second", body.getJSONObject(1).getString("message"));
    }

    @Test
    public void nodesWithTheSameNameAndContentAreOneSetEntry() {
        // Two separate nodes with the same name and content count once, so node equality and
        // hashing follow content.
        assertEquals(1, new HashSet<>(Arrays.<SCSLogNode>asList(new SCSLogErrorNode("timeout", null, 3000),
                new SCSLogErrorNode("timeout", null, 3000))).size());
    }

    @Test
    public void vastErrorIsHandedToTheVastErrorLogger() {
        final List<Object> logged = new ArrayList<>();
        SCSVastErrorRemoteLogger vastErrorLogger = new SCSVastErrorRemoteLogger() {
            @Override
            public void logError(String service, String subService, int number, int level, String message, Map<String, Object> additionalParameters) {
                logged.addAll(Arrays.asList(service, subService, number, level, message));
            }
        };
        SCSVastConstants.VastError error = SCSVastConstants.VastError.VAST_WRAPPER_ERROR_FETCH_TIMEOUT;

        // Expected mapping, by position: the enum name as service, the description plus " (5000 ms
        // )" as subService, 301 and 301003 as number and level, and the VAST response as message.
        SCSRemoteLogUtils.logVastError(vastErrorLogger, error, "5000 ms", "<VAST/>");

        assertEquals(Arrays.<Object>asList("VAST_WRAPPER_ERROR_FETCH_TIMEOUT", error.getDescription() + " (5000 ms )",
                301, 301003, "<VAST/>"), logged);
    }
}
