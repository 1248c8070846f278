/*
 * Reads a payload string and a nested HmacData from JSON, using JsonConfig.GSON rather than the
 * SecurityConfig.config serializer used elsewhere.
 */
package app.auth;

import app.model3.JsonConfig;

public class SignResult {
    private String payload;
    private HmacData hmacData;

    public static SignResult fromJson(String json) {
        return JsonConfig.GSON.fromJson(json, SignResult.class);
    }

    public HmacData getHmacData() {
        return hmacData;
    }

    public String getPayload() {
        return payload;
    }
}
