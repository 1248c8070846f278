/*
 * Request body for the identityConfirmation operation, holding token, device and user ids and
 * returned as a serializer tree.
 */
package app.auth;

import app.device.SecurityConfig;

public class IdentityConfirmationRequest {
    private String operation = "identityConfirmation";
    private String authToken;
    private String deviceId;
    private String userId;

    public Object toObject() {
        // Gives the tree form of the fields, operation included, typed as Object.
        return SecurityConfig.config.toJsonTree(this);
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
}
