/*
 * Named configuration of profile records and status flags that can be filled from JSON or written
 * back out through the shared Gson instance. loadFrom parses into a temporary instance and copies
 * its four fields over, so it replaces every field rather than merging.
 */
package app.model3;

import app.auth3.StatusFlags;

public class ConfigDocument {
    private ProfileRecord[] sections;
    private String name;
    private StatusFlags[] items;
    private StatusFlags header;

    // Walks the string from its end, XOR-ing characters with two alternating keys.
    public static String unscramble(String raw) {
        int len = raw.length();
        char[] out = new char[len];
        // Last index takes 0x58 and the one before it 0x2B, alternating toward index 0; a
        // 2-character string gets 0x2B at index 0 and 0x58 at index 1.
        int i = len - 1;
        while (i >= 0) {
            char c = raw.charAt(i);
            int prev = i - 1;
            out[i] = (char) (c ^ 0x58);
            if (prev < 0) {
                break;
            }
            i = prev - 1;
            out[prev] = (char) (raw.charAt(prev) ^ 0x2B);
        }
        return new String(out);
    }

    public void loadFrom(String s) {
        // getClass() lets a subclass parse as its own type; if Gson returns null, as for the JSON
        // literal null, the next line throws NullPointerException.
        ConfigDocument parsed = JsonConfig.GSON.fromJson(s, getClass());
        // Fields absent from the JSON come back null and overwrite the current values.
        this.items = parsed.getItems();
        this.name = parsed.getName();
        this.header = parsed.getHeader();
        this.sections = parsed.getSections();
    }

    public ProfileRecord[] getSections() {
        return this.sections;
    }

    public String getName() {
        return this.name;
    }

    public StatusFlags getHeader() {
        return this.header;
    }

    public StatusFlags[] getItems() {
        return this.items;
    }

    public void setSections(ProfileRecord[] profileRecords) {
        this.sections = profileRecords;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setHeader(StatusFlags statusFlags) {
        this.header = statusFlags;
    }

    public void setItems(StatusFlags[] statusFlags) {
        this.items = statusFlags;
    }

    public String toJson() {
        return JsonConfig.GSON.toJson(this);
    }

}
