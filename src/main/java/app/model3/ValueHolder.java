/*
 * Single-string wrapper converted to and from JSON with the shared Gson instance; an absent value
 * parses as null.
 */
package app.model3;

public class ValueHolder {
    private String value;

    public static ValueHolder fromJson(String json) {
        return JsonConfig.GSON.fromJson(json, ValueHolder.class);
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String str) {
        this.value = str;
    }

    public String toJson() {
        return JsonConfig.GSON.toJson(this);
    }
}
