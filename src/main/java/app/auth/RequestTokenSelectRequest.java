/*
 * Request body for the requestTokenSelect operation: besides the usual token, device, user,
 * session, request id, nonce, timestamp and signature strings, it can carry a nested TokenHolder
 * and a client version, all serialized by toJson.
 */
package app.auth;

import app.device.SecurityConfig;

public class RequestTokenSelectRequest {
    private String operation = "requestTokenSelect";
    private String authToken;
    private String deviceId;
    private String userId;
    private String sessionId;
    private String requestId;
    private String nonce;
    private String timestamp;
    private String signature;
    private String sourceApp = "app";
    /**
     * Serialized as a nested object holding its single token field.
     */
    private TokenHolder extra;
    /**
     * Set only through setClientVersion; nothing in this class fills it.
     */
    private String clientVersion;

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

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setExtra(TokenHolder extra) {
        this.extra = extra;
    }

    public String toJson() {
        return SecurityConfig.config.toJson(this);
    }
}
