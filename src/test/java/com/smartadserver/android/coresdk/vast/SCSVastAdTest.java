/*
 * Robolectric tests of parsing VAST XML into SCSVastAdInline and SCSVastAdWrapper. inlineAd loads
 * the /vast/inline.xml test resource and replaces every BASE with a given address, so tracking
 * URLs can point at a test server. node parses XML text with the DOM and returns the first element
 * with a given tag; the ad classes here and tests elsewhere in the package take that node as
 * input. The first test reads back impressions, error URLs, the linear creative with its media
 * files and events, the companion and the metrics. The second test checks a wrapper's tag URI.
 */
package com.smartadserver.android.coresdk.vast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

@RunWith(RobolectricTestRunner.class)
public class SCSVastAdTest {

    /** The test document's InLine ad, its BASE standing for the given address. */
    static SCSVastAdInline inlineAd(String base) throws Exception {
        // The leading slash makes the path absolute from the root of the test classpath.
        InputStream stream = SCSVastAdTest.class.getResourceAsStream("/vast/inline.xml");
        String xml = new Scanner(stream, "UTF-8").useDelimiter("\\A").next().replace("BASE", base);
        return new SCSVastAdInline(node(xml, "InLine"));
    }

    static Node node(String xml, String tagName) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // NodeList.item returns the first match in document order, and null when the tag is
        // absent.
        return document.getElementsByTagName(tagName).item(0);
    }

    @Test
    public void inlineAdReadsBackWhole() throws Exception {
        SCSVastAdInline ad = inlineAd("http://ads");

        assertEquals(Arrays.asList("http://ads/impression", "http://ads/impression2"), ad.getImpressionUrlList());
        assertEquals(Arrays.asList("http://ads/error?code=[ERRORCODE]"), ad.getErrorUrlList());

        assertEquals(1, ad.getLinearCreativeList().size());
        SCSVastLinearCreative linear = ad.getLinearCreativeList().get(0);
        // The creative id comes back as an int, not as text.
        assertEquals(11, linear.getCreativeId());
        assertEquals("00:00:20.000", linear.getDuration());
        assertEquals("00:00:05", linear.getSkipOffset());
        assertEquals("https://advertiser.example.com", linear.getClickThroughUrl());
        assertEquals(Arrays.asList("http://ads/clickTracking1", "http://ads/clickTracking2"), linear.getClickTrackingUrlList());
        // AdParameters is returned as the raw JSON text, unparsed.
        assertEquals("{\"k\":\"v\"}", linear.getAdParameters());
        // the VPAID file is not one that the media player plays
        assertEquals(2, linear.mediaFiles.length);
        // Index 0 holds low.mp4; index 1 is the 1280x720 file at bitrate 1200.
        assertEquals("https://cdn.example.com/low.mp4", linear.mediaFiles[0].getUrl());
        assertEquals(1200f, linear.mediaFiles[1].getBitrate(), 0);
        assertEquals(1280, linear.mediaFiles[1].getWidth());
        assertEquals(720, linear.mediaFiles[1].getHeight());
        // getMostSuitableMediaFile works on the parsed list and, in this test environment, picks
        // low.mp4.
        assertEquals("https://cdn.example.com/low.mp4", linear.getMostSuitableMediaFile().getUrl());
        List<String> names = new ArrayList<>();
        for (SCSVastTrackingEvent event : linear.getTrackingEventList()) {
            names.add(event.getEventName());
        }
        // Names keep their order, and the two progress entries stay separate rather than being
        // merged by name.
        assertEquals(Arrays.asList("start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "progress", "progress", "click"), names);
        SCSVastTrackingEvent progress = linear.getTrackingEventList().get(5);
        // Before any factory runs, getOffset gives the raw time text;
        // SCSVastTrackingEventFactoryTest shows it turned into milliseconds.
        assertEquals("00:00:02.500", progress.getOffset());
        assertEquals("http://ads/progress2500", progress.getEventUrl());
        // Progress events are consumable, while start, which has no offset attribute, reports a
        // null offset.
        assertTrue(progress.isEventConsumable());
        assertNull(linear.getTrackingEventList().get(0).getOffset());

        assertEquals(1, ad.getCompanionAdCreativeList().size());
        SCSVastCompanionAdCreative companion = ad.getCompanionAdCreativeList().get(0);
        assertEquals("c1", companion.getId());
        assertEquals(300, companion.getWidth());
        assertEquals(250, companion.getHeight());
        assertEquals("https://cdn.example.com/companion.png", companion.getStaticResourceUrl());
        assertEquals("image/png", companion.getStaticCreativeType());
        // Static and iframe resources are both kept, each behind its own getter.
        assertEquals("https://cdn.example.com/companion.html", companion.getIframeResourceUrl());
        assertEquals("https://advertiser.example.com/companion", companion.getClickThroughUrl());
        assertEquals("creativeView", companion.getTrackingEventList().get(0).getEventName());

        // the unsupported metric is dropped
        assertEquals(1, ad.getMetricEventList().size());
        SCSVastTrackingEvent metric = ad.getMetricEventList().get(0);
        assertEquals("viewcount", metric.getEventName());
        assertEquals("http://ads/viewcount", metric.getEventUrl());
        // The one metric kept is consumable, like the progress event.
        assertTrue(metric.isEventConsumable());
    }

    @Test
    public void wrapperGivesItsAdTagUri() throws Exception {
        // The tag URI sits in CDATA with spaces around it.
        SCSVastAdWrapper wrapper = new SCSVastAdWrapper(node("<VAST version=\"3.0\"><Ad><Wrapper><AdSystem>Test</AdSystem>"
                + "<VASTAdTagURI><![CDATA[ https://ads.example.com/next.xml ]]></VASTAdTagURI>"
                + "<Impression>https://ads.example.com/wrapperImpression</Impression></Wrapper></Ad></VAST>", "Wrapper"));

        // The returned URI has those surrounding spaces trimmed.
        assertEquals("https://ads.example.com/next.xml", wrapper.getVastWrapperUri());
        assertEquals(Arrays.asList("https://ads.example.com/wrapperImpression"), wrapper.getImpressionUrlList());
        // A wrapper without creatives gives an empty list, not null.
        assertTrue(wrapper.getLinearCreativeList().isEmpty());
    }
}
