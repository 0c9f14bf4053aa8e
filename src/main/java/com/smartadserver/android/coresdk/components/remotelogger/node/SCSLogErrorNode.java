package com.smartadserver.android.coresdk.components.remotelogger.node;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that has the vocation to be used as child log event element. It represents an JSON object for the "error"
 * LogJSON key
 */
public class SCSLogErrorNode extends SCSLogNode {

    @Nullable
    private JSONObject jsonNode;

    /**
     * Constructor
     * @param message the message indicating the type of error
     * @param adResponse the ad response impacted by this error
     * @param timeoutSettingTime the timeout setting time
     */
    public SCSLogErrorNode(@NonNull String message, @Nullable String adResponse, @Nullable Integer timeoutSettingTime){
        // Optional fields are added only when non-null, so an absent value leaves no key in the
        // JSON at all.
        HashMap<String, Object> dict = new HashMap<>();
        dict.put("message", message);

        if(adResponse!=null){
            dict.put("ad_response", adResponse);
        }

        if(timeoutSettingTime!=null){
            dict.put("timeout_setting_time", timeoutSettingTime);
        }

        // A conversion failure is only logged at debug level; jsonNode then stays null and
        // getJSONObject returns null.
        try {
            JSONObject jsonObject = SCSUtil.mapToSortedJSONObject(dict);
            // An empty result also leaves jsonNode null, so callers cannot tell an empty node from
            // a failed one.
            if(jsonObject.length()>0){
                this.jsonNode = jsonObject;
            }
        } catch (JSONException e) {
            SCSLog.getSharedInstance().logDebug("SCSLogErrorNode", "Error while creating the SCSLogErrorNode");
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "error";
    }

    @Nullable
    @Override
    public JSONObject getJSONObject() {
        return jsonNode;
    }

}
