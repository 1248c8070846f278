/*
 * Request for signing several items in one call: user, device, session, nonce, an array of
 * authenticator extensions and their hashes, serialized by toJson through SecurityConfig.config.
 */
package app.auth;

import app.device.SecurityConfig;
import app.model2.AuthenticatorExtension;

public class MultiSignRequest {
    private String userId;
    private String deviceId;
    private String nonce;
    private String sessionId;
    /**
     * Set as a whole array; the class neither copies it nor checks its length against hashes.
     */
    private AuthenticatorExtension[] items;
    private String[] hashes;
    /**
     * Starts as an empty string and has no setter.
     */
    private String prefix = "";

    public void setItems(AuthenticatorExtension[] items) {
        this.items = items;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHashes(String[] hashes) {
        this.hashes = hashes;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String toJson() {
        return SecurityConfig.config.toJson(this);
    }
}
