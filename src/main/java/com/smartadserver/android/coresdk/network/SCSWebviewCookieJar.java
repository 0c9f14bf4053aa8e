package com.smartadserver.android.coresdk.network;

import android.support.annotation.Nullable;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * SCSWebviewCookieJar can fetch cookies stored by a Webview instance.
 * SCSWebviewCookieJar is a singleton.
 */

public class SCSWebviewCookieJar implements CookieJar {


    /** The only SCSWebviewCookieJar instance.
     * */
    private static SCSWebviewCookieJar singleInstance = new SCSWebviewCookieJar();


    /**
     * The CookieManager used to fetch cookies. Null if it could not be obtained.
     */
    @Nullable
    private CookieManager webviewCookieManager = null;


    /**
     * Private constructor, avoid anyone creating a new instance.
     * SCSWebviewCookieJar is a singleton.
     */
    private SCSWebviewCookieJar() {
    }


    /**
     * Returns the (single) instance of SCSWebviewCookieJar.
     *
     * @return SCSWebviewCookieJar instance
     */
    public static SCSWebviewCookieJar getSingleInstance() {
        // The instance is created when the class loads, so every caller shares one jar and one
        // cached CookieManager.
        return singleInstance;
    }


    /**
     * Returns a {@link CookieManager} or null if it cannot be obtained.
     *
     * @return a CookieManager or null
     */
    @Nullable
    private CookieManager getCookieManager() {

        // An exception leaves the field null, so each later call tries again to obtain the
        // CookieManager.
        if (webviewCookieManager == null) {
            try {
                webviewCookieManager = CookieManager.getInstance();
            } catch (Exception ignored) {
            }
        }

        return webviewCookieManager;
    }




    // CookieJar implementation ------------------------------------------------------------------------------------------
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

        String host = url.host();
        CookieManager cookieManager = getCookieManager();

        if (cookieManager != null) {
            for (Cookie cookie : cookies) {
                // Cookies are stored under the bare host, with cookie.toString() carrying any
                // domain, path and expiry attributes.
                cookieManager.setCookie(host, cookie.toString());
            }

        }
    }


    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {

        String host = url.host();

        String cookiesString = null;
        CookieManager cookieManager = getCookieManager();

        if (cookieManager != null) {
            cookiesString = cookieManager.getCookie(host);
        }

        if (cookiesString == null || cookiesString.isEmpty()) {
            // An empty list, never null, is returned when no manager is available or it holds
            // nothing for the host.
            return Collections.emptyList();
        }

        // The manager returns all cookies for the host in one string, so each segment is parsed on
        // its own against the request url.
        String[] cookieHeaders = cookiesString.split(";");
        List<Cookie> cookies = new ArrayList<>(cookieHeaders.length);
        Cookie currentCookie = null;

        for (String header : cookieHeaders) {
            currentCookie = Cookie.parse(url, header);
            // Segments that do not parse as a cookie are dropped.
            if (currentCookie != null) {
                cookies.add(currentCookie);
            }
        }

        return cookies;
    }


}
