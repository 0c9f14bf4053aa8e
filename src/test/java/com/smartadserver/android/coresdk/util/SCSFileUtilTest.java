/*
 * Checks the file helpers. A serializable object written under a relative path in a private app
 * directory reads back equal until the folder holding it is deleted. URL content is read after
 * following a redirect, and the final URL is handed back through a one-element array. Reading an
 * unknown path, a deleted file or an unreachable URL gives null.
 */
package com.smartadserver.android.coresdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SCSFileUtilTest {

    @Test
    public void serializableWrittenToTheCacheReadsBackUntilItsFolderIsDeleted() {
        Application application = RuntimeEnvironment.getApplication();
        HashMap<String, Integer> object = new HashMap<>();
        object.put("count", 3);

        // Written under ads/1 inside the private directory named by the base folder constant.
        assertTrue(SCSFileUtil.writeObjectToCache(application, object, SCSConstants.SCS_CACHE_BASE_FOLDER, "ads/1/object.ser"));
        assertEquals(object, SCSFileUtil.readObjectFromCache(application, SCSConstants.SCS_CACHE_BASE_FOLDER, "ads/1/object.ser"));
        // Nothing was written under ads/2, so the read returns null.
        assertNull(SCSFileUtil.readObjectFromCache(application, SCSConstants.SCS_CACHE_BASE_FOLDER, "ads/2/object.ser"));

        // The same location the helper wrote to: the app's private directory for the base folder,
        // then ads.
        File folder = new File(application.getDir(SCSConstants.SCS_CACHE_BASE_FOLDER, Context.MODE_PRIVATE), "ads");
        SCSFileUtil.deleteRecursive(folder);
        assertFalse(folder.exists());
        assertNull(SCSFileUtil.readObjectFromCache(application, SCSConstants.SCS_CACHE_BASE_FOLDER, "ads/1/object.ser"));
    }

    @Test
    public void urlContentIsReadWithItsFinalUrlAfterRedirects() throws Exception {
        MockWebServer server = new MockWebServer();
        // A 302 with a relative Location sends the second request to /final.xml on the same
        // server.
        server.enqueue(new MockResponse().setResponseCode(302).addHeader("Location", "/final.xml"));
        server.enqueue(new MockResponse().setBody("<VAST/>"));
        server.start();
        // A one-element array used as an out parameter; the helper puts the URL reached after
        // redirects in slot 0.
        String[] finalUrl = new String[1];

        assertEquals("<VAST/>", SCSFileUtil.getFileContentsFromURL(new URL(server.url("/start").toString()), finalUrl));
        assertEquals(server.url("/final.xml").toString(), finalUrl[0]);
        server.shutdown();
        // After shutdown the connection fails, and the one-argument form returns null instead of
        // throwing.
        assertNull(SCSFileUtil.getFileContentsFromURL(new URL(server.url("/start").toString())));
    }
}
