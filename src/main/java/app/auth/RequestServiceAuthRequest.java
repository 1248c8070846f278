/*
 * Request body for the requestServiceAuth operation, carrying token, request id, device, nonce,
 * user, session, timestamp and signature values set by the caller, and serialized by toJson
 * through SecurityConfig.config.
 */
package app.auth;

import app.device.SecurityConfig;

public class RequestServiceAuthRequest {
    private String operation = "requestServiceAuth";
    private String authToken;
    private String requestId;
    private String deviceId;
    private String nonce;
    private String userId;
    private String sessionId;
    private String timestamp;
    /**
     * Holds whatever signature string the caller supplies; nothing is computed or checked here.
     */
    private String signature;
    /**
     * Defaults to "app" with no setter.
     */
    private String sourceApp = "app";

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String toJson() {
        return SecurityConfig.config.toJson(this);
    }
}
