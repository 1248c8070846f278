/*
 * Collects request objects into one JSON array and outputs the wrapper as JSON or Base64: callers
 * add parts with addData, then call toJson or toBase64.
 */
package app.auth;

import app.device.SecurityConfig;
import encoding.Base64Encoder;
import com.google.gson.JsonArray;

public class RequestEnvelope {
    private JsonArray builder = null;

    public RequestEnvelope() {
        this.builder = new JsonArray();
    }

    public void addData(Object script) {
        // Null parts are skipped, so the array holds only what was really added, in call order.
        if(script != null)
            this.builder.add(SecurityConfig.config.toJsonTree(script));
    }

    public String toJson() {
        // Serializes the envelope itself, whose only field is the array.
        return SecurityConfig.config.toJson(this);
    }

    public String toBase64() {
        // Base64 of the bytes of the same JSON that toJson returns.
        return Base64Encoder.encode(this.toJson().getBytes());
    }
}
