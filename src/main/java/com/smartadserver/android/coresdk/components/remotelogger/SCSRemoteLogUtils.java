/*
 * Turns an SCSRemoteLog into the JSON object that remote logging sends. hashmapFromLog flattens
 * the log's fields and nodes into a map. The two generateJSONObject overloads then add either
 * extra nodes or the top-level keys of another JSON object, with SCSUtil.mapToSortedJSONObject
 * doing the conversion. logVastError builds a readable message for a VAST error and forwards it to
 * a VAST error logger.
 */
package com.smartadserver.android.coresdk.components.remotelogger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.components.remotelogger.node.SCSLogNode;
import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;
import com.smartadserver.android.coresdk.vast.SCSVastConstants;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SCSRemoteLogUtils {
    private static final String TAG = SCSRemoteLogUtils.class.getSimpleName();

    /**
     * Generate a JSONObject from a remote log.
     *
     * @param log the log to read the data from
     * @param logNodes the nodes
     *
     * @return generated JSONObject
     */
    @Nullable
    public static JSONObject generateJSONObject(@NonNull SCSRemoteLog log, @Nullable List<SCSLogNode> logNodes) {
        HashMap<String, Object> logTemplate = hashmapFromLog(log);

        JSONObject jsonObject;

        try {
            // Extra nodes are added after the log's own nodes, so a node whose name matches one
            // already in the map replaces it.
            if (logNodes != null) {
                for (SCSLogNode node: logNodes) {
                    logTemplate.put(node.getName(), node.getJSONObject());
                }
            }

            jsonObject = SCSUtil.mapToSortedJSONObject(logTemplate);

            // An empty result is returned as null, and so is any JSONException raised while
            // building.
            if (jsonObject.length() > 0) {
                return jsonObject;
            }

        } catch (JSONException ignored) { }

        return null;
    }

    /**
     * Generate a JSONObject from a remote log.
     *
     * @param log the remote log to read data from
     * @param additionalLog some additional logs
     *
     * @return generated JSONObject
     */
    @Nullable
    public static JSONObject generateJSONObject(@NonNull SCSRemoteLog log, @Nullable JSONObject additionalLog) {
        HashMap<String, Object> logTemplate = hashmapFromLog(log);

        JSONObject jsonObject = null;

        try {
            jsonObject = SCSUtil.mapToSortedJSONObject(logTemplate);

            if (additionalLog != null) {
                JSONArray logNames = additionalLog.names();
                // names() returns null for an empty object
                if (logNames != null) {
                    for(int i = 0; i < logNames.length(); i++ ) {
                        String name = logNames.getString(i);
                        // Each top-level key of additionalLog is copied as is and overwrites any
                        // key of the same name taken from the log, such as "timestamp".
                        jsonObject.put(name,  additionalLog.get(name));
                    }
                }
            }

            if (jsonObject.length() > 0) {
                return jsonObject;
            }

        } catch (JSONException ignored) { }

        return null;
    }

    @NonNull
    private static HashMap<String, Object> hashmapFromLog(@NonNull SCSRemoteLog log) {
        HashMap<String, Object> logTemplate = new HashMap<>();

        // timestamp, samplingRate and severity are always put in. message, host and type go in
        // only when non-empty, and secured only when the base URL could be parsed.
        logTemplate.put("timestamp", log.getTimestamp());
        if (log.getMessage() != null && !log.getMessage().isEmpty()) {
            logTemplate.put("message", log.getMessage());
        }

        if (log.getHost() != null && !log.getHost().isEmpty()) {
            logTemplate.put("host", log.getHost());
        }

        if (log.isSecured() != null) {
            logTemplate.put("secured", log.isSecured());
        }

        logTemplate.put("samplingRate", log.getSamplingRate());

        if (log.getType() != null && !log.getType().isEmpty()) {
            logTemplate.put("type", log.getType());
        }

        logTemplate.put("severity", log.getLevelName());

        if (log.getNodes() != null) {
            for (SCSLogNode node: log.getNodes()) {
                // Each node is stored under its own name, so when two nodes share a name only the
                // later one is kept.
                logTemplate.put(node.getName(), node.getJSONObject());
            }
        }

        return logTemplate;
    }

    public static void logVastError(@Nullable SCSVastErrorRemoteLogger vastErrorRemoteLogger,
                                    @NonNull SCSVastConstants.VastError error,
                                    @Nullable String errorInformation,
                                    @Nullable String fullVASTData) {
        // Nothing is logged, not even locally, when no VAST error logger is given.
        if (vastErrorRemoteLogger != null) {
            String technicalMessage = error.getDescription();
            if (errorInformation != null && errorInformation.length() > 0) {
                // For a description "D" and information "I", the message becomes "D (I )". Null or
                // empty information leaves the description unchanged.
                technicalMessage = technicalMessage.concat(" (" + errorInformation + " )");
            }
            SCSLog.getSharedInstance().logDebug(TAG, technicalMessage);
            // The error's enum name, both of its error codes and the raw VAST data are passed
            // along, with null as the last argument.
            vastErrorRemoteLogger.logError(error.name(), technicalMessage, error.getVastErrorCode(), error.getTechnicalErrorCode(), fullVASTData, null);
        }
    }
}
