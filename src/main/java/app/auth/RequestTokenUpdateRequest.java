package app.auth;

import app.device.SecurityConfig;

/**
 * Request body for the requestTokenUpdate operation, carrying the session identity, a nested
 * TokenHolder credential, old and new token strings, a timestamp and a signature, serialized by
 * toJson through SecurityConfig.config.
 */
public class RequestTokenUpdateRequest {
    private String operation = "requestTokenUpdate";
    private String authToken;
    private String deviceId;
    private String userId;
    private String sessionId;
    private String requestId;
    /**
     * Serialized as a nested object holding the one token string.
     */
    private TokenHolder credential;
    private String timestamp;
    private String signature;
    /**
     * Defaults to "app" with no setter.
     */
    private String sourceApp = "app";
    /**
     * Set separately from oldToken; the class does not check that they differ.
     */
    private String newToken;
    private String oldToken;

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setNewToken(String newToken) {
        this.newToken = newToken;
    }

    public void setCredential(TokenHolder th) {
        this.credential = th;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }

    public String toJson() {
        return SecurityConfig.config.toJson(this);
    }

}
