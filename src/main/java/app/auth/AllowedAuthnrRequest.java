/*
 * Builds the request body for the allowedAuthnr operation: callers fill the token, device and user
 * fields through setters, then toJson turns every field into a JSON string through the shared
 * SecurityConfig.config serializer.
 */
package app.auth;

import app.device.SecurityConfig;

public class AllowedAuthnrRequest {
    private final String operation;
    private String authToken;
    private String deviceId;
    private String userId;
    private String operationAlias;

    public AllowedAuthnrRequest() {
        this.operation = "allowedAuthnr";
        // operationAlias starts as a copy of operation and has no setter, so both fields always
        // carry the same value.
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

    public String toJson() {
        return SecurityConfig.config.toJson(this);
    }
}
