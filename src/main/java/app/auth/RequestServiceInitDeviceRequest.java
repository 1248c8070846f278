/*
 * Request body for the requestServiceInitDevice operation: caller-set token, device, user,
 * session, nonce, timestamp and signature values, serialized by toJson through
 * SecurityConfig.config.
 */
package app.auth;

import app.device.SecurityConfig;

public class RequestServiceInitDeviceRequest {
    private String operation = "requestServiceInitDevice";
    private String authToken;
    private String deviceId;
    private String userId;
    private String sessionId;
    private String nonce;
    private String timestamp;
    private String signature;
    /**
     * Defaults to "app" with no setter.
     */
    private String sourceApp = "app";

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String toJson() {
        return SecurityConfig.config.toJson(this);
    }
}
