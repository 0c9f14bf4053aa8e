package com.smartadserver.android.coresdk.components.remotelogger.node;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that has the vocation to be used as child log event element. It represents an JSON object for the "error"
 * LogJSON key
 */
public class SCSLogVastErrorNode extends SCSLogNode {

    @Nullable
    private JSONObject jsonNode;

    /**
     * Constructor
     * @param description a general description of the error
     * @param VASTResponse the progressive ad response that impacted by this error
     * @param VASTCode the corresponding VAST code error
     * @param smartCode the corresponding SAS code error
     * @param additionalInfo a map of additional informations related to the error
     */
    public SCSLogVastErrorNode(@NonNull String description, @Nullable String VASTResponse, int VASTCode, int smartCode, @Nullable Map<String, Object> additionalInfo) {
        HashMap<String, Object> dict = new HashMap<>();
        dict.put("message", description);

        if(VASTResponse!=null){
            dict.put("VASTResponse", VASTResponse);
        }

        // Both codes are primitives, so these two keys are always present along with "message".
        dict.put("VASTCode", VASTCode);
        dict.put("smartCode", smartCode);

        // These entries are added after the fixed keys, so a key such as "message" or "VASTCode"
        // in additionalInfo overwrites the fixed value.
        if(additionalInfo != null){
            for (String key : additionalInfo.keySet()) {
                dict.put(key, additionalInfo.get(key));
            }
        }

        // A conversion failure is only logged; jsonNode then stays null and the node carries no
        // JSON.
        try {
            JSONObject jsonObject = SCSUtil.mapToSortedJSONObject(dict);
            if(jsonObject.length()>0){
                this.jsonNode = jsonObject;
            }
        } catch (JSONException ignored) {
            SCSLog.getSharedInstance().logDebug("SCSLogVastErrorNode", "Error while creating the SCSLogVastErrorNode");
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
