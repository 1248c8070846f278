package app.device;

import json.JsonConverter;

/**
 * Shared converter instance built with option value 144.
 */
public class SecurityConfig {
    @annotations.Sensitive
    public static final JsonConverter config = new json.JsonConverterBuilder()
            .withSize(144)
            .withDefaults()
            .build();
}
