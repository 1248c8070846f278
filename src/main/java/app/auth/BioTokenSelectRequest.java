/*
 * Request body for the bioTokenSelect operation, filled through setters and returned as a
 * serializer tree by toObject.
 */
package app.auth;

import app.device.SecurityConfig;

public class BioTokenSelectRequest {
    private String operation = "bioTokenSelect";
    private String userId;
    /**
     * Fixed at "1" with no setter, so every instance sends the same version.
     */
    private String version = "1";
    private String authToken;
    private String sessionId;

    public Object toObject() {
        return SecurityConfig.config.toJsonTree(this);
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

    /**
     * Accepts an argument and discards it; no field changes.
     */
    public void noOp(String noOp) {
        // the value is ignored
    }
}
