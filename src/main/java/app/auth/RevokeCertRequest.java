/*
 * Request holding only the fixed revokeCert operation name, returned as a serializer tree.
 */
package app.auth;

import app.device.SecurityConfig;

public class RevokeCertRequest {
    private String operation = "revokeCert";

    public Object toObject() {
        return SecurityConfig.config.toJsonTree(this);
    }
}
