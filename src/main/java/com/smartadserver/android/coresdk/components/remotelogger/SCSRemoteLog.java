package com.smartadserver.android.coresdk.components.remotelogger;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.components.remotelogger.node.SCSLogMeasureNode;
import com.smartadserver.android.coresdk.components.remotelogger.node.SCSLogNode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to hold information to generate templates for logging.
 */
public class SCSRemoteLog {
    
    // The timestamp of the log.
    @NonNull
    private String timestamp;

    // The string message of the log.
    @Nullable
    private String message;

    // The category of the log.
    @NonNull
    private String category;

    // The LogLevel severity of the log.
    @NonNull
    private LogLevel level;

    // The sampling rate for this log.
    @IntRange(from = 0)
    private int samplingRate;

    // The type of the log.
    @Nullable
    private String type;

    // The type of the SCSLogMeasureNode.
    @Deprecated
    @Nullable
    private String metricType;

    // The value of the SCSLogMeasureNode.
    @Deprecated
    @Nullable
    private String metricValue;

    // The list of nodes that are related to this log.
    @Nullable
    private List<SCSLogNode> nodes;

    // The base url of this remote log.
    @Nullable
    private URL baseUrl;

    /**
     * Enum of different possible severity for a log.
     */
    public enum LogLevel {
        /**
         * Levels are numbered from DEBUG 0 to NONE 4. NONE has no name in logLevelName, so such a
         * log carries no level or samplingRate in toLogJSONObject.
         */
        DEBUG(0),
        INFO(1),
        WARNING(2),
        ERROR(3),
        NONE(4);

        private int level;

        LogLevel(int level) {
            this.level = level;
        }

        /**
         * Return the value of the severity.
         *
         * @return the numerical value of the severity
         */
        public int getLevel() {
            return level;
        }
    }

    /**
     * Constructor for SCSRemoteLog with a metric type and value.
     *
     * @param timestamp the timestamp of this remote log
     * @param message the message of this remote log
     * @param category the category of this remote log
     * @param level the log level of this remote log
     * @param samplingRate the related samling rate
     * @param type the type of this remote log
     * @param metricType the metric type contained in this remote log
     * @param metricValue the metric value contained in this remote log
     */
    public SCSRemoteLog(@NonNull String timestamp, @Nullable String message, @NonNull String category, @NonNull LogLevel level, @IntRange(from = 0) int samplingRate, @Nullable String type, @Nullable String metricType, @Nullable String metricValue) {
        // This constructor never sets baseUrl, so getHost and isSecured return null.
        super();
        this.timestamp = timestamp;
        this.message = message;
        this.category = category;
        this.level = level;
        this.samplingRate = samplingRate;
        this.type = type;
        this.metricType = metricType;
        this.metricValue = metricValue;
        // A single measure node {metricType: metricValue} is built only when both are non-null;
        // otherwise nodes stays null.
        if (metricType != null && metricValue != null) {
            List<SCSLogNode> logNodes = new ArrayList<>();
            HashMap<String, Object> attributes = new HashMap<>();
            attributes.put(metricType, metricValue);
            SCSLogNode measureLogNode = new SCSLogMeasureNode(attributes);
            logNodes.add(measureLogNode);
            this.nodes = logNodes;
        }
    }

    /**
     * Constructor for SCSRemoteLog.
     *
     * @param timestamp the timestamp of this remote log
     * @param message the message of this remote log
     * @param category the category of this remote log
     * @param level the log level of this remote log
     * @param samplingRate the related samling rate
     * @param type the type of this remote log
     * @param baseURL the baseURL of this remote log
     * @param nodes the log nodes of this remote log
     */
    public SCSRemoteLog(@NonNull String timestamp, @Nullable String message, @NonNull String category, @NonNull LogLevel level, @IntRange(from = 0) int samplingRate, @Nullable String type, @Nullable String baseURL, @Nullable List<SCSLogNode> nodes) {
        // This constructor leaves metricType and metricValue null.
        super();
        this.timestamp = timestamp;
        this.message = message;
        this.category = category;
        this.level = level;
        this.samplingRate = samplingRate;
        this.type = type;
        this.nodes = nodes;
        // A baseURL that cannot be parsed, null included, leaves baseUrl null instead of failing
        // construction.
        try {
            this.baseUrl = new URL(baseURL);
        } catch (MalformedURLException e) { }
    }

    /**
     * Return a JSON representation of this remote log.
     *
     * @return the JSON representation
     */
    @Nullable
    public String toLogJSON() {
        // Null when no field qualifies for the JSON or serialization fails.
        JSONObject remoteLogJSONObject = toLogJSONObject();
        if (remoteLogJSONObject != null) {
            return remoteLogJSONObject.toString();
        }

        return null;
    }

    /**
     * Return a JSONObject representation of this remote log.
     *
     * @return the JSONOBject representation
     */
    @Nullable
    public JSONObject toLogJSONObject() {
        try {
            JSONObject remoteLog = new JSONObject();

            JSONObject jsonLog = new JSONObject();
            // An empty category or type is omitted rather than written as an empty string.
            if (!this.category.isEmpty()) {
                jsonLog.put("category", this.category);
            }

            // samplingRate is written only together with a level name.
            if (logLevelName(this.level) != null) {
                jsonLog.put("level", logLevelName(this.level));
                jsonLog.put("samplingRate", this.samplingRate);
            }

            if (this.type != null && !this.type.isEmpty()) {
                jsonLog.put("type", this.type);
            }

            // Metric fields appear only when both are non-empty. This output has no timestamp,
            // message or nodes, unlike SCSRemoteLogUtils.
            if (this.metricValue != null && this.metricType != null && !this.metricValue.isEmpty() && !this.metricType.isEmpty()) {
                jsonLog.put("metricValue", this.metricValue);
                jsonLog.put("metricType", this.metricType);
            }

            // Every field is wrapped under a "log" key, for example
            // {"log":{"category":"c","level":"error","samplingRate":10}}.
            if (jsonLog.length() > 0) {
                remoteLog.put("log", jsonLog);
            }

            // An empty wrapper gives null, and a JSONException also falls through to null.
            if (remoteLog.length() > 0) {
                return remoteLog;
            }

        } catch (JSONException e) { }

        return null;
    }

    /**
     * Get the timestamp of the log.
     *
     * @return the timestamp of the log.
     */
    @NonNull
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Get the message of the log.
     *
     * @return the message of the log.
     */
    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * Get the category of the log.
     *
     * @return the category of the log.
     */
    @NonNull
    public String getCategory() {
        return category;
    }

    /**
     * Get the log level of the log.
     *
     * @return the log level of the log.
     */
    @NonNull
    public LogLevel getLevel() {
        return level;
    }

    /**
     * Get the level name of the log.
     *
     * @return the level name of the log.
     */
    @NonNull
    public String getLevelName() {
        return logLevelName(this.level);
    }

    /**
     * Get the sampling rate of the log.
     *
     * @return the sampling rate of the log.
     */
    @IntRange(from = 0)
    public int getSamplingRate() {
        return samplingRate;
    }

    /**
     * Get the type of the log.
     *
     * @return the type of the log.
     */
    @Nullable
    public String getType() {
        return type;
    }

    /**
     * Get the metric type of the log.
     *
     * @return the metric type of the log.
     */
    @Nullable
    public String getMetricType() {
        return metricType;
    }

    /**
     * Get the metric value of the log.
     *
     * @return the metric value of the log.
     */
    @Nullable
    public String getMetricValue() {
        return metricValue;
    }

    /**
     * Get the host of the log.
     *
     * @return the host of the log.
     */
    @Nullable
    public String getHost() {
        if (this.baseUrl != null) {
            return this.baseUrl.getHost();
        }

        return null;
    }

    /**
     * Get the secured status of the log.
     *
     * @return the secure status of the log, or null if unavailable.
     */
    @Nullable
    public Boolean isSecured() {
        if (this.baseUrl != null) {
            // The protocol is compared in lower case, so "HTTPS" counts as secured; any other
            // protocol gives false.
            return this.baseUrl.getProtocol().toLowerCase().equals("https");
        }

        return null;
    }

    /**
     * Get the contained nodes of the log.
     *
     * @return the nodes of the log that is a list of SCSLogNode
     */
    @Nullable
    public List<SCSLogNode> getNodes() {
        return nodes;
    }

    // Internal helpers

    @Nullable
    private String logLevelName(@NonNull LogLevel logLevel) {
        String levelName = null;

        // NONE has no case and maps to null.
        switch (logLevel) {
            case DEBUG:
                levelName = "debug";
                break;
            case INFO:
                levelName = "info";
                break;
            case WARNING:
                levelName = "warning";
                break;
            case ERROR:
                levelName = "error";
                break;
        }

        return levelName;
    }

    // Helpers

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SCSRemoteLog)) {
            return false;
        }

        SCSRemoteLog compared = (SCSRemoteLog) obj;
        // metricType, metricValue and baseUrl are not compared. With the first constructor the
        // metric pair still takes part through nodes.
        return samplingRate == compared.samplingRate
                && (timestamp != null ? timestamp.equals(compared.timestamp) : compared.timestamp == null)
                && (message != null ? message.equals(compared.message) : compared.message == null)
                && (category != null ? category.equals(compared.category) : compared.category == null)
                && (level == compared.level)
                && (type != null ? type.equals(compared.type) : compared.type == null)
                && (nodes != null ? nodes.equals(compared.nodes) : compared.nodes == null);
    }

    @Override
    public int hashCode() {
        // Must hash exactly the fields compared in equals, so that equal logs hash equally.
        return Arrays.hashCode(new Object[] { timestamp, message, category, level, samplingRate, type, nodes });
    }
}
