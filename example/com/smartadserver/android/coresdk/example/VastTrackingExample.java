/*
 * The README's example, a caller's part in playing a VAST ad: it runs under Robolectric, with a local
 * MockWebServer standing for the ad server, and prints the tracking pixels that the server receives.
 * Run it with: mvn -B test -Dtest=VastTrackingExample
 */
package com.smartadserver.android.coresdk.example;

import com.smartadserver.android.coresdk.components.trackingeventmanager.SCSVideoTrackingEventManager;
import com.smartadserver.android.coresdk.util.SCSTimeUtil;
import com.smartadserver.android.coresdk.vast.SCSVastAdInline;
import com.smartadserver.android.coresdk.vast.SCSVastLinearCreative;
import com.smartadserver.android.coresdk.vast.SCSVastTrackingEventFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Robolectric supplies the Android classes the SDK calls, so this runs as a plain JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class VastTrackingExample {

    @Test
    public void playVastAd() throws Exception {
        MockWebServer adServer = new MockWebServer();
        adServer.start();
        String tracking = "";
        // Each of the five events gets a tracking URL on the local server, plus one empty response
        // queued for the pixel call it should trigger.
        for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            tracking += "<Tracking event=\"" + event + "\">" + adServer.url("/pixel/" + event) + "</Tracking>";
            adServer.enqueue(new MockResponse());
        }
        // The ad lasts 00:00:10, the same 10000 that ends the playback loop below.
        String vast = "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear><Duration>00:00:10</Duration>"
                + "<TrackingEvents>" + tracking
                + "</TrackingEvents></Linear></Creative></Creatives></InLine></Ad></VAST>";
        // Only the first InLine element is handed to the SDK.
        Node inLine = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(vast))).getElementsByTagName("InLine").item(0);

        // get(0) throws if the ad has no Linear creative.
        SCSVastLinearCreative linear = new SCSVastAdInline(inLine).getLinearCreativeList().get(0);
        SCSVastTrackingEventFactory factory = new SCSVastTrackingEventFactory(linear.getTrackingEventList(),
                SCSTimeUtil.parseDurationTimeOffset(linear.getDuration()));
        SCSVideoTrackingEventManager trackingEventManager = new SCSVideoTrackingEventManager(factory, new HashMap<String, String>());

        // Steps of 2500 visit 0, 2500, 5000, 7500 and 10000: five times for five events and five
        // queued responses.
        for (long time = 0; time <= 10000; time += 2500) {
            trackingEventManager.playbackProgressedToTime(time, new HashMap<String, String>());
            // takeRequest waits up to five seconds and returns null if no pixel arrived, so
            // getRequestUrl then throws.
            System.out.println("at " + time + " ms the ad server received " + adServer.takeRequest(5, TimeUnit.SECONDS).getRequestUrl());
        }
        // Shutting down releases the port the server listened on.
        adServer.shutdown();
    }
}
