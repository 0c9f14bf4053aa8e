package com.smartadserver.android.coresdk.components.remotelogger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.smartadserver.android.coresdk.components.remotelogger.node.SCSLogNode;
import com.smartadserver.android.coresdk.util.SCSConstants;
import com.smartadserver.android.coresdk.util.SCSUtil;
import com.smartadserver.android.coresdk.util.logging.SCSLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The main class for performing remote logging.
 */
public class SCSRemoteLogger {

    // / Constants

    private static final String TAG = SCSRemoteLogger.class.getSimpleName();

    // / Properties

    // configuration variables

    /**
     * The identifier of the client application instance
     */
    @NonNull
    private String clientCategory;

    /**
     * The remote logging HTTP(s) server URL string
     */
    @NonNull
    private String endPointUrl;

    /**
     * The list of custom HTTP headers to be sent in all log HTTP POST requests
     */
    @Nullable
    private List<Map<String, String>> customHeaders;

    /**
     * The interval between each trigger of the SDK logs transmission to the remote logs server, in milliseconds
     */
    private long logSendingInterval;

    /**
     * The sampling rate to apply for DEBUG logs: 1 log will be sent at every sampling rate event
     */
    private int debugSamplingRate;

    /**
     * The sampling rate to apply for INFO logs: 1 log will be sent at every sampling rate event
     */
    private int infoSamplingRate;

    /**
     * The sampling rate to apply for WARNING logs: 1 log will be sent at every sampling rate event
     */
    private int warningSamplingRate;

    /**
     * The sampling rate to apply for ERROR logs: 1 log will be sent at every sampling rate event
     */
    private int errorSamplingRate;

    /**
     * The minimum log level to be sent to the remote logging server
     */
    @NonNull
    private SCSRemoteLog.LogLevel minimumLogLevel;

    // internal variables
    @NonNull
    private final List<JSONObject> pendingLogs = new ArrayList<>();

    /**
     * The SimpleDateFormat object used to generate logs timestamps
     */
    @NonNull
    private SimpleDateFormat dateFormat;

    /**
     * The OkHttpCLient instance used to send logs to the server
     */
    @NonNull
    private OkHttpClient okHttpClient;

    // getters and setters
    public int getNumberOfPendingLogs() {
        // This read is not synchronized on pendingLogs, so the count may be stale while a send or
        // a failure callback is running.
        return pendingLogs.size();
    }

    @NonNull
    public String getClientCategory() {
        return clientCategory;
    }

    @NonNull
    public String getEndPointUrl() {
        return endPointUrl;
    }

    @Nullable
    public List<Map<String, String>> getCustomHeaders() {
        // Returns the internal list itself, so changes made by the caller affect the headers of
        // later requests.
        return customHeaders;
    }

    public long getLogSendingInterval() {
        return logSendingInterval;
    }

    public int getDebugSamplingRate() {
        return debugSamplingRate;
    }

    void setDebugSamplingRate(int debugSamplingRate) {
        this.debugSamplingRate = debugSamplingRate;
    }

    public int getInfoSamplingRate() {
        return infoSamplingRate;
    }

    void setInfoSamplingRate(int infoSamplingRate) {
        this.infoSamplingRate = infoSamplingRate;
    }

    public int getWarningSamplingRate() {
        return warningSamplingRate;
    }

    void setWarningSamplingRate(int warningSamplingRate) {
        this.warningSamplingRate = warningSamplingRate;
    }

    public int getErrorSamplingRate() {
        return errorSamplingRate;
    }

    void setErrorSamplingRate(int errorSamplingRate) {
        this.errorSamplingRate = errorSamplingRate;
    }

    @NonNull
    public SCSRemoteLog.LogLevel getMinimumLogLevel() {
        return minimumLogLevel;
    }

    void setMinimumLogLevel(@NonNull SCSRemoteLog.LogLevel minimumLogLevel) {
        this.minimumLogLevel = minimumLogLevel;
    }

    // / Constructor
    @Deprecated
    public SCSRemoteLogger(@NonNull String clientCategory) {
        // Until configureFromRemoteConfig supplies a URL, logs are posted to the local loopback
        // address.
        this("https://127.0.0.1/", clientCategory, SCSUtil.getSharedOkHttpClient());
    }

    public SCSRemoteLogger(@NonNull String defaultEndPoint, @NonNull String clientCategory) {
        this(defaultEndPoint, clientCategory, SCSUtil.getSharedOkHttpClient());
    }

    SCSRemoteLogger(@NonNull String defaultEndPoint, @NonNull String clientCategory, @NonNull OkHttpClient okHttpClient) {

        this.clientCategory = clientCategory;
        this.okHttpClient = okHttpClient;

        // reset() fills every configuration field except clientCategory and okHttpClient, so those
        // two must be assigned before it runs.
        reset(defaultEndPoint); // other default properties are set upon calling this method
        // The date format must exist before any generateLog call, because currentTimestamp() uses
        // it.
        configureDateFormat();
    }

    // / Public methods

    /**
     * Configures the current remote logger from the content of the given config map (usually parsed from a mobile config JSON).
     *
     * @param config A Map containing the keys/objects to use to configure this remote logger.
     */
    public synchronized void configureFromRemoteConfig(@NonNull Map<String, Object> config) {
        // end point
        String endPointConf = (String) config.get("URL");
        if (endPointConf != null && !endPointConf.isEmpty()) {
            endPointUrl = endPointConf;
        }

        // custom headers
        Object headersList = config.get("customHTTPHeaders");
        // A list value always replaces the current headers, including the defaults set by reset().
        // If no entry has a non-empty string name and value, customHeaders ends up null and no
        // custom header is sent. A missing or non-list value keeps the current headers.
        if (headersList != null && headersList instanceof List<?>) {
            // clear and rebuild the list of custom headers
            customHeaders = null;

            for (Object element : (List<?>) headersList) {
                if (element instanceof Map<?, ?>) {
                    Map<?, ?> headerMap = (Map<?, ?>) element;

                    Object header = headerMap.get("name");
                    Object value = headerMap.get("value");

                    if (header != null && header instanceof String && !((String) header).isEmpty() && value != null && value instanceof String && !((String) value).isEmpty()) {
                        // Ok, we have a name/value pairs that seems valid, add it to the list
                        if (customHeaders == null) {
                            customHeaders = new ArrayList<>();
                        }

                        Map<String, String> headerPair = new HashMap<>();
                        headerPair.put("name", (String) header);
                        headerPair.put("value", (String) value);

                        customHeaders.add(headerPair);
                    }
                }
            }
        }

        // min log level to capture
        Object minLogLevel = config.get("minLogLevel");
        // Names are matched case-sensitively, so "Debug" or any unknown string sets the minimum
        // level to NONE.
        if (minLogLevel != null && minLogLevel instanceof String) {
            minimumLogLevel = logLevelByName((String) minLogLevel);
        }

        // interval between two sendings of logs
        Object sendLogInterval = config.get("sendingLogsInterval");
        // Seconds become milliseconds, e.g. 60 gives 60000. longValue() truncates, so 1.5 gives
        // 1000.
        if (sendLogInterval != null && sendLogInterval instanceof Number) {
            // this was in seconds in the remote configuration, and is in milliseconds internally
            logSendingInterval = ((Number) sendLogInterval).longValue() * 1000L;
        }

        // sampling rate
        Object samplingRate = config.get("samplingRate");
        if (samplingRate != null && samplingRate instanceof Map) {
            Object debugSamplingRateObject = ((Map) samplingRate).get("debug");
            Object infoSamplingRateObject = ((Map) samplingRate).get("info");
            Object warningSamplingRateObject = ((Map) samplingRate).get("warning");
            Object errorSamplingRateObject = ((Map) samplingRate).get("error");

            // intValue() truncates fractional rates. A rate that is present but not a Number keeps
            // its current value.
            if (debugSamplingRateObject != null && debugSamplingRateObject instanceof Number) {
                this.debugSamplingRate = ((Number) debugSamplingRateObject).intValue();
            }

            if (infoSamplingRateObject != null && infoSamplingRateObject instanceof Number) {
                this.infoSamplingRate = ((Number) infoSamplingRateObject).intValue();
            }

            if (warningSamplingRateObject != null && warningSamplingRateObject instanceof Number) {
                this.warningSamplingRate = ((Number) warningSamplingRateObject).intValue();
            }

            if (errorSamplingRateObject != null && errorSamplingRateObject instanceof Number) {
                this.errorSamplingRate = ((Number) errorSamplingRateObject).intValue();
            }
        }
    }

    /**
     * Converts the given log to JSON, appends it to the list of pending logs and sends the pending logs
     * to the remote logging server.
     *
     * @param log      The log to send.
     * @param logNodes The optional list of nodes to add to the log.
     */
    public void log(@NonNull SCSRemoteLog log, @Nullable List<SCSLogNode> logNodes) {
        synchronized (pendingLogs) {
            JSONObject jsonLog = SCSRemoteLogUtils.generateJSONObject(log, logNodes);
            // A log that cannot be turned into JSON is dropped after a debug message and never
            // queued.
            if (jsonLog != null) {
                pendingLogs.add(jsonLog);

                // Every accepted log triggers an immediate send of the whole queue. The caller
                // already holds the pendingLogs lock, and the synchronized block inside sendLogs()
                // simply re-enters it.
                sendLogs();
            } else {
                SCSLog.getSharedInstance().logDebug(TAG, "Unable to create JSON for log " + log);
            }
        }
    }

    /**
     * Same flow as the node-based overload: the log is queued and the whole queue is sent at once.
     */
    public void log(@NonNull SCSRemoteLog log, @Nullable JSONObject parameters) {
        synchronized (pendingLogs) {
            JSONObject jsonLog = SCSRemoteLogUtils.generateJSONObject(log, parameters);
            if (jsonLog != null) {
                pendingLogs.add(jsonLog);

                sendLogs();
            } else {
                SCSLog.getSharedInstance().logDebug(TAG, "Unable to create JSON for log " + log);
            }
        }
    }

    /**
     * Resets the configuration of the current remote logger to default values.
     *
     * @param endPoint The URL of the remote logging server to use.
     */
    public void reset(@NonNull String endPoint) {
        // set all default values
        endPointUrl = endPoint;
        // Restores the default headers. A remote config can replace them or clear them to null.
        customHeaders = SCSConstants.RemoteLogging.CONFIG_DEFAULT_CUSTOM_HEADER;
        logSendingInterval = SCSConstants.RemoteLogging.CONFIG_DEFAULT_LOG_SENDING_INTERVAL;

        // set default sampling rate
        debugSamplingRate = SCSConstants.RemoteLogging.CONFIG_DEFAULT_DEBUG_SAMPLING_RATE;
        // Defaults keep about 1 in 10000 debug logs, 1 in 1000 info logs and 1 in 100 warning and
        // error logs.
        infoSamplingRate = SCSConstants.RemoteLogging.CONFIG_DEFAULT_INFO_SAMPLING_RATE;
        warningSamplingRate = SCSConstants.RemoteLogging.CONFIG_DEFAULT_WARNING_SAMPLING_RATE;
        errorSamplingRate = SCSConstants.RemoteLogging.CONFIG_DEFAULT_ERROR_SAMPLING_RATE;

        // set min log level
        minimumLogLevel = SCSConstants.RemoteLogging.CONFIG_DEFAULT_MINIMUM_LOG_LEVEL;
    }

    /**
     * Configures the date format for the timestamps of logs.
     */
    private void configureDateFormat() {
        // Locale.US keeps the digits ASCII whatever the device locale is. Z writes the offset as
        // +0000 because the zone is fixed to UTC.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    // / Internal methods

    /**
     * Creates a new log with the given message and level.
     *
     * @param message  The message of this log.
     * @param logLevel The log level of this log.
     * @return The newly created log or null if it does not qualify for creation (log level too low or rejected by the sampling rate).
     */
    @Nullable
    public SCSRemoteLog generateLog(@Nullable String message, @NonNull SCSRemoteLog.LogLevel logLevel) {
        return generateLog(message, logLevel, null, null);
    }

    /**
     * Creates a new log with the given message, level and transient code.
     *
     * @param message  The message of this log.
     * @param logLevel The log level of this log.
     * @param code     The transient code of this log.
     * @return The newly created log or null if it does not qualify for creation (log level too low or rejected by the sampling rate).
     */
    @Nullable
    public SCSRemoteLog generateLog(@Nullable String message, @NonNull SCSRemoteLog.LogLevel logLevel, @Nullable String code) {
        return generateLog(message, logLevel, code, null, (List<SCSLogNode>) null);
    }

    /**
     * Creates a new log with the given message, level, transient code, and network response URL.
     *
     * @param message    The message of this log.
     * @param logLevel   The log level of this log.
     * @param code       The transient code of this log.
     * @param networkUrl The network URL associated with the network response at the origin of this log.
     * @return The newly created log or null if it does not qualify for creation (log level too low or rejected by the sampling rate).
     */
    @Nullable
    public SCSRemoteLog generateLog(@Nullable String message, @NonNull SCSRemoteLog.LogLevel logLevel, @Nullable String code, @Nullable String networkUrl) {
        return generateLog(message, logLevel, code, networkUrl, (List<SCSLogNode>) null);
    }

    /**
     * Creates a new log with the given message, level, transient code, network response URL and log nodes.
     *
     * @param message  The message of this log.
     * @param logLevel The log level of this log.
     * @param code     The transient code of this log.
     * @param logNodes The list of logNodes to add to this log.
     * @return The newly created log or null if it does not qualify for creation (log level too low or rejected by the sampling rate).
     */
    @Nullable
    public SCSRemoteLog generateLog(@Nullable String message, @NonNull SCSRemoteLog.LogLevel logLevel, @Nullable String code, @Nullable String networkUrl, @Nullable List<SCSLogNode> logNodes) {
        // check if log must be sent or not
        if (canSendLogForLevel(logLevel)) {
            // default values
            return new SCSRemoteLog(currentTimestamp(), message, clientCategory, logLevel, samplingRateForLevel(logLevel), code, networkUrl, logNodes);
        }

        // no log was created
        return null;
    }

    /**
     * Creates a new metric log with the given message, level, transient code, metric type and metric name.
     *
     * @param message    The message of this log.
     * @param logLevel   The log level of this log.
     * @param code       The transient code of this log.
     * @param metricType The type of the metric associated with this log.
     * @param metricName The name of the metric associated with this log.
     * @return The newly created log or null if it does not qualify for creation (log level too low or rejected by the sampling rate).
     */
    @Nullable
    public SCSRemoteLog generateLog(@Nullable String message, @NonNull SCSRemoteLog.LogLevel logLevel, @Nullable String code, @Nullable String metricType, @Nullable String metricName) {
        // check if log must be sent or not
        if (canSendLogForLevel(logLevel)) {
            // default values
            return new SCSRemoteLog(currentTimestamp(), message, clientCategory, logLevel, samplingRateForLevel(logLevel), code, metricType, metricName);
        }

        // no log was created
        return null;
    }

    /**
     * Sends all the pending logs to the remote logging server.
     */
    void sendLogs() {
        synchronized (pendingLogs) {
            // check that everything is really OK
            if (pendingLogs.size() <= 0) {
                // Nothing to send, so no HTTP request is made.
                return;
            }

            // requests are always sent, and logs that fail to be sent are re-added to the pending logs
            // hoping that they will be sent in a further round of sendLogs() call
            final List<JSONObject> logsToSend = new ArrayList<>(pendingLogs);
            // The queue is emptied before the request is built, so logs added while the request is
            // in flight wait for the next sendLogs() round instead of being sent twice.
            pendingLogs.clear();
            // execute the HTTP request: the result will come in the callback
            Request request = requestFromPendingLogs(logsToSend);
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        SCSLog.getSharedInstance().logDebug(TAG, "logs sent successfully");
                        logSendingCallback(true);
                    } else {
                        // Unlike onFailure, a server reply with a non-2xx status drops the batch:
                        // the logs are not put back in the queue.
                        SCSLog.getSharedInstance().logDebug(TAG, "logs not sent, discarding\u2026");
                        logSendingCallback(false);
                    }
                    try {
                        // Closing the response frees its connection. Any exception from close is
                        // ignored, so it cannot escape into OkHttp's callback thread.
                        response.close();
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    SCSLog.getSharedInstance().logDebug(TAG, "logs not sent, retrying\u2026");
                    // This runs on an OkHttp thread, so it takes the same lock as log() and
                    // sendLogs(). Re-added logs land after any logs queued in the meantime, so
                    // queue order is not creation order.
                    synchronized (pendingLogs) {
                        // the HTTP POST request failed: we re-add logs to the pending log queue, hoping that
                        // they will be sent in a further round of the sendLogs() method call
                        pendingLogs.addAll(logsToSend);

                        logSendingCallback(false);
                    }
                }
            });
        }
    }

    /**
     * The callback called after each network attempt to send logs. Override this method to process the result of the last sending attempt.
     *
     * @param success True if the last sending attempt of logs was successful.
     */
    protected void logSendingCallback(boolean success) {
    }

    /**
     * Generates the URL request to send the pending logs.
     */
    @NonNull
    private Request requestFromPendingLogs(List<JSONObject> logArray) {
        // The body is logArray.toString(). ArrayList places each JSONObject's JSON text between
        // brackets, separated by ", ", which forms a JSON array. An empty or malformed endPointUrl
        // makes url() throw here, inside the pendingLogs lock.
        Request.Builder requestBuilder = new Request.Builder().url(endPointUrl);

        // HTTP header of the request
        requestBuilder.addHeader("Content-Type", "application/json");
        requestBuilder.addHeader("Accept", "application/json");
        // adding the custom HTTP Header fields
        if (customHeaders != null) {
            for (Map<String, String> headerPair : customHeaders) {
                String headerName = headerPair.get("name");
                String headerValue = headerPair.get("value");
                // Entries with a missing or empty name or value are skipped. addHeader keeps
                // duplicate names instead of replacing them.
                if (headerName != null && !headerName.isEmpty() && headerValue != null && !headerValue.isEmpty()) {
                    requestBuilder.addHeader(headerName, headerValue);
                }
            }
        }

        // POST body containing the JSON array of logs
        requestBuilder.method("POST", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), logArray.toString()));

        return requestBuilder.build();
    }

    /**
     * Determines whether a remote log should be added to the pending logs list and sent to the remote logging server,
     * according to sampling rate and log level.
     *
     * @param logLevel The level of the log for which the inclusion process is evaluated.
     * @return True if the log with given log level may be sent to the remote logging server, false otherwise.
     */
    boolean canSendLogForLevel(@NonNull SCSRemoteLog.LogLevel logLevel) {
        // check against the minimum log level allowed
        if (logLevel.getLevel() < minimumLogLevel.getLevel()) {
            // Levels are compared by their numeric getLevel() value, not by enum order.
            return false;
        }

        // check against sampling rate
        int samplingRateForLevel = samplingRateForLevel(logLevel);
        // A sampling rate of 0, which is what NONE and unknown levels map to, means the log is
        // never created.
        if (samplingRateForLevel != 0) {
            // A new Random is created on every call, so draws do not depend on earlier calls.
            Random random = new Random();

            // Random number x: 0 <= x < Integer.MAX_VALUE
            // Note that 0 <= x % y <= x < Integer.MAX_VALUE
            int sample = random.nextInt(Integer.MAX_VALUE);
            // A rate of N passes about one draw in N, e.g. rate 100 keeps roughly 1% of logs and
            // rate 1 keeps every log. A negative rate behaves like its absolute value, because
            // Java's % takes the sign of the non-negative sample.
            return (sample % samplingRateForLevel) == 0;
        }

        return false;
    }

    /**
     * Gets the sampling rate value for the given log level.
     *
     * @param logLevel The log level for which we want the associated sampling rate value.
     * @return The sampling rate associated with the given log level.
     */
    private int samplingRateForLevel(@NonNull SCSRemoteLog.LogLevel logLevel) {
        switch (logLevel) {
            case DEBUG:
                return debugSamplingRate;
            case INFO:
                return infoSamplingRate;
            case WARNING:
                return warningSamplingRate;
            case ERROR:
                return errorSamplingRate;
            // NONE and any other level get rate 0, which canSendLogForLevel treats as "never
            // send".
            case NONE:
            default:
                return 0;
        }
    }

    /**
     * Gets the LogLevel enumeration value for the given log level name
     *
     * @param levelName The log level name for which we want the associated log level enumeration value.
     * @return The log level enumeration value associated to the given log level, or `NONE` if the name is not recognized
     */
    @NonNull
    private SCSRemoteLog.LogLevel logLevelByName(@NonNull String levelName) {
        SCSRemoteLog.LogLevel logLevel;
        switch (levelName) {
            case "debug":
                logLevel = SCSRemoteLog.LogLevel.DEBUG;
                break;

            case "info":
                logLevel = SCSRemoteLog.LogLevel.INFO;
                break;

            case "warning":
                logLevel = SCSRemoteLog.LogLevel.WARNING;
                break;

            case "error":
                logLevel = SCSRemoteLog.LogLevel.ERROR;
                break;

            // Any name other than the four exact lowercase strings maps to NONE.
            default:
                logLevel = SCSRemoteLog.LogLevel.NONE;
                break;
        }

        return logLevel;
    }

    /**
     * Returns the current timestamp as a formatted string.
     */
    @NonNull
    private String currentTimestamp() {
        // Formatted with the UTC, millisecond-precision pattern set in configureDateFormat().
        return dateFormat.format(new Date());
    }
}
