package com.smartadserver.android.coresdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls tracking pixels: an HTTP GET on the pixel URL, whose response is not read.
 * SCSPixelManager is a singleton.
 */
public class SCSPixelManager {

    private static final String TAG = SCSPixelManager.class.getSimpleName();

    @Nullable
    private static SCSPixelManager sharedInstance;

    private SCSPixelManager() {
    }

    /**
     * Returns the shared instance of SCSPixelManager.
     *
     * @param context any context, or null
     * @return the SCSPixelManager instance
     */
    @NonNull
    public static synchronized SCSPixelManager getSharedInstance(@Nullable Context context) {
        if (sharedInstance == null) {
            sharedInstance = new SCSPixelManager();
        }
        return sharedInstance;
    }

    /**
     * Calls the pixel at the given URL on the shared OkHttpClient, without blocking the caller.
     *
     * @param url the URL of the pixel
     * @param retryOnFailure whether a call that fails is tried once more
     */
    public void callPixel(@NonNull String url, boolean retryOnFailure) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            SCSLog.getSharedInstance().logDebug(TAG, "Invalid pixel URL: " + url);
            return;
        }
        callPixel(request, retryOnFailure);
    }

    private void callPixel(@NonNull final Request request, final boolean retryOnFailure) {
        SCSUtil.getSharedOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                SCSLog.getSharedInstance().logDebug(TAG, "Pixel call failed: " + request.url());
                if (retryOnFailure) {
                    callPixel(request, false);
                }
            }
        });
    }
}
