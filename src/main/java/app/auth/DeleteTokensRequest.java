/*
 * Request body for the deleteTokens operation: the caller sets the token ids together with auth,
 * device, user, session, request id, nonce, timestamp and signature values, then toJson serializes
 * them through SecurityConfig.config.
 */
package app.auth;

import app.device.SecurityConfig;

public class DeleteTokensRequest {
    private String operation = "deleteTokens";
    private String authToken;
    /**
     * All token ids travel in this one string; no splitting or joining happens in this class.
     */
    private String tokenIds;
    private String deviceId;
    private String nonce;
    private String userId;
    private String requestId;
    private String timestamp;
    private String sessionId;
    private String signature;

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTokenIds(String tokenIds) {
        this.tokenIds = tokenIds;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String toJson() {
        // Every field is serialized as set, so a field that was never set keeps its default of
        // null.
        return SecurityConfig.config.toJson(this);
    }
}
