/*
 * One shared Gson instance that skips transient or final fields and writes HTML characters
 * unescaped.
 */
package app.model3;

public class JsonConfig {

    public static final com.google.gson.Gson GSON = new com.google.gson.GsonBuilder()
            .excludeFieldsWithModifiers(0x90)
            .disableHtmlEscaping()
            .create();
}
