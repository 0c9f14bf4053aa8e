/*
 * Checks small helpers by example: time offset parsing and duration formatting, URL encoding,
 * query strings, macro replacement and JSON conversions. It also checks which levels SCSLog
 * prints, read back through Robolectric's ShadowLog.
 */
package com.smartadserver.android.coresdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.smartadserver.android.coresdk.util.logging.SCSLog;
import com.smartadserver.android.coresdk.util.logging.SCSLogDataSource;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SCSHelpersTest {

    @Test
    public void timeOffsetsAndDurations() {
        // A percentage is taken of the 20000 ms duration, so 25% gives 5000. A bare number is
        // seconds, so 12.5 gives 12500.
        assertEquals(5000, SCSTimeUtil.parseTimeOffset("25%", 20000));
        assertEquals(12500, SCSTimeUtil.parseTimeOffset("12.5", 20000));
        // hh:mm:ss.fff: 1 h + 2 min + 3.25 s = 3600000 + 120000 + 3250 = 3723250 ms. The mm:ss
        // form 01:02 gives 62000.
        assertEquals(3723250, SCSTimeUtil.parseTimeOffset("01:02:03.25", 20000));
        assertEquals(62000, SCSTimeUtil.parseTimeOffset("01:02", 20000));
        // Percentages above 100 or below 0, text, the empty string and null all give -1.
        for (String invalid : new String[]{"150%", "-5%", "abc", "", null}) {
            assertEquals(invalid, -1, SCSTimeUtil.parseTimeOffset(invalid, 20000));
        }
        // A zero duration makes any percentage invalid.
        assertEquals(-1, SCSTimeUtil.parsePercentageTimeOffset("50%", 0));
        assertEquals(SCSTimeUtil.TimeOffsetType.PERCENTAGE, SCSTimeUtil.timeOffsetType("10%"));
        assertEquals(SCSTimeUtil.TimeOffsetType.DURATION, SCSTimeUtil.timeOffsetType("00:00:10"));
        assertEquals(SCSTimeUtil.TimeOffsetType.INVALID, SCSTimeUtil.timeOffsetType("10 s"));

        // Formatting truncates to whole seconds, so 5999 ms is 00:05. Hours appear only from
        // 3600000 ms, so 3725000 is 01:02:05.
        assertEquals("00:05", SCSTimeUtil.timeRepresentationFromDuration(5999));
        assertEquals("59:59", SCSTimeUtil.timeRepresentationFromDuration(3599000));
        assertEquals("01:02:05", SCSTimeUtil.timeRepresentationFromDuration(3725000));
        assertNull(SCSTimeUtil.timeRepresentationFromDuration(-1));
    }

    @Test
    public void urlAndJsonHelpers() throws Exception {
        // A space becomes %20 rather than +, and é is encoded as its two UTF-8 bytes.
        assertEquals("a%20b%2Bc%26%C3%A9", SCSUtil.URLEncode("a b+c&é"));
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("a", "1");
        parameters.put("b", null);
        parameters.put("c", "x y");
        // The entry with a null value is left out; the others keep map order and are encoded.
        assertEquals("a=1&c=x%20y", SCSUtil.getQueryStringFromParametersMap(parameters));

        Map<String, String> macros = new HashMap<>();
        macros.put("SITE", "42");
        // Each occurrence of a known macro is replaced; an unknown one stays in its brackets.
        assertEquals("https://t/?s=42&t=42&u=[USER]", SCSUtil.replaceMacroInUrl("https://t/?s=[SITE]&t=[SITE]&u=[USER]", macros));

        Map<String, Object> map = new HashMap<>();
        map.put("b", 2);
        map.put("a", "1");
        map.put("B", true);
        // Keys come out sorted by code point, so uppercase B comes before a and b.
        assertEquals("{\"B\":true,\"a\":\"1\",\"b\":2}", SCSUtil.mapToSortedJSONObject(map).toString());
        assertArrayEquals(new double[]{1, 2.5}, SCSUtil.doubleArrayFromJsonArray(new JSONArray("[1, 2.5]")), 0);
        assertArrayEquals(new String[]{"x", "y"}, SCSUtil.stringArrayFromJsonArray(new JSONArray("[\"x\",\"y\"]")));
        assertNull(SCSUtil.doubleArrayFromJsonArray(null));
    }

    @Test
    public void logPrintsDebugOnlyWithItsDebugFlagAndOtherLevelsAsItsDataSourceSays() {
        // The data source enables only ERROR.
        SCSLogDataSource onlyErrors = new SCSLogDataSource() {
            @Override
            public boolean isLogEnabled(SCSLog.Level level) {
                return level == SCSLog.Level.ERROR;
            }
        };
        // SCSLog is subclassed as callers do; the last argument is the debug flag.
        SCSLog quiet = new SCSLog("quiet", onlyErrors, false) {
        };
        SCSLog debugging = new SCSLog("debugging", onlyErrors, true) {
        };

        quiet.logDebug("Tag", "hidden");
        quiet.logInfo("hidden");
        quiet.logError("shown");
        // Debug output follows only that flag, not the data source, and its message is prefixed
        // with the bracketed tag.
        debugging.logDebug("Tag", "shown");

        assertEquals(1, ShadowLog.getLogsForTag("quiet").size());
        assertEquals("shown", ShadowLog.getLogsForTag("quiet").get(0).msg);
        assertEquals("[Tag] shown", ShadowLog.getLogsForTag("debugging").get(0).msg);
    }
}
