/*
 * Request body for the tokenSave operation, holding token, user and device ids and returned as a
 * serializer tree.
 */
package app.auth;

import app.device.SecurityConfig;

public class TokenSaveRequest {
    private String operation = "tokenSave";
    private String authToken;
    private String userId;
    private String deviceId;

    public Object toObject() {
        // Gives the tree form of the fields, typed as Object.
        return SecurityConfig.config.toJsonTree(this);
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
