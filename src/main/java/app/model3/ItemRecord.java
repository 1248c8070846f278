/*
 * Read-only record built from JSON by the shared Gson instance and exposed through getters.
 */
package app.model3;

import app.auth.HmacData;

public class ItemRecord {
    private String[] tags;
    private String id;
    private String name;
    private String type;
    HmacData format;
    /**
     * Stays 0 when the JSON has no count, whereas the object fields stay null.
     */
    private int count;
    private StringDecoder[] entries = null;

    public static ItemRecord fromJson(String json) {
        return JsonConfig.GSON.fromJson(json, ItemRecord.class);
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public HmacData getFormat() {
        return format;
    }

    public String[] getTags() {
        return tags;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
