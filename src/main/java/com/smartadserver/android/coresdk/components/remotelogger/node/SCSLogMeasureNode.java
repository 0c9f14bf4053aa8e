package com.smartadserver.android.coresdk.components.remotelogger.node;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that has the vocation to be used as child log event element. It represents an JSON object for the "measure"
 * LogJSON key
 */
public class SCSLogMeasureNode extends SCSLogNode {
    @Nullable
    private JSONObject jsonNode;

    /**
     * Constructor
     * @param measureMap a map of measures (consisting of JSON valid values) as long as custom data handled by the rest of the application could be required to be sent
     */
    public SCSLogMeasureNode(@NonNull Map<String, Object> measureMap){
        // Both an empty measure map and a JSONException leave jsonNode null. The exception is only
        // logged at debug level, so callers must handle a null from getJSONObject.
        try {
            JSONObject jsonObject = SCSUtil.mapToSortedJSONObject(measureMap);
            if(jsonObject.length()>0){
                this.jsonNode = jsonObject;
            }
        } catch (JSONException e) {
            SCSLog.getSharedInstance().logDebug("SCSLogMeasureNode", "Error while creating the SCSLogMeasureNode");
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "measure";
    }

    @Nullable
    @Override
    public JSONObject getJSONObject() {
        return jsonNode;
    }

}
