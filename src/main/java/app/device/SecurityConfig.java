package app.device;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Shared converter instance built with option value 144.
 */
public class SecurityConfig {
    public static final Gson config = new GsonBuilder()
            .excludeFieldsWithModifiers(144)
            .disableHtmlEscaping()
            .create();
}
