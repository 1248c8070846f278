/*
 * Request body for the reportLocalAuthFail operation, carrying the session identity, a failure
 * count, a reason and a timestamp, serialized by toJson.
 */
package app.auth;

import app.device.SecurityConfig;

public class ReportLocalAuthFailRequest {
    private final String operation;
    private String authToken;
    private String deviceId;
    private String userId;
    private String sessionId;
    /**
     * An int, so it is 0 until set and is sent as a number, not a string.
     */
    private int failCount;
    private String reason;
    private String timestamp;
    private String operationAlias;

    public ReportLocalAuthFailRequest() {
        this.operation = "reportLocalAuthFail";
        // The alias copies the fixed operation name and has no setter.
        this.operationAlias = this.operation;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String toJson() {
        // Serializes all fields, including operation and its alias, into one JSON string.
        return SecurityConfig.config.toJson(this);
    }
}
