/*
 * Request body for the bioTokenSave operation, filled through setters and handed on as a
 * serializer tree rather than a string.
 */
package app.auth;

import app.device.SecurityConfig;

public class BioTokenSaveRequest {
    private String operation = "bioTokenSave";
    private String bioToken;
    private String userId;
    private String deviceId;

    public Object toObject() {
        // Returns the serializer's tree form of all fields, typed as Object, instead of a JSON
        // string.
        return SecurityConfig.config.toJsonTree(this);
    }

    public BioTokenSaveRequest() {
    }

    public void setBioToken(String bioToken) {
        this.bioToken = bioToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
