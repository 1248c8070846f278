package app.model3;

public class JsonConfig {

    @com.google.gson.annotations.Expose
    public static final com.google.gson.Gson GSON = new com.google.gson.GsonBuilder()
            .excludeFieldsWithModifiers(0x90)
            .disableHtmlEscaping()
            .create();
}
