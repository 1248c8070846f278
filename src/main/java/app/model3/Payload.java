/*
 * Request body that carries contact and extra-field data as embedded JSON strings. toJson
 * serializes each non-empty part into its string field, then serializes the outer object, and the
 * shared Gson instance skips the transient parts.
 */
package app.model3;

public class Payload {
    private String contactJson;
    private String metaJson;
    private transient Contact contact = new Contact();
    private transient ExtraFields meta = new ExtraFields();

    // Walks the string from its end, XOR-ing characters with two alternating keys.
    public static String unscramble(String raw) {
        int len = raw.length();
        char[] out = new char[len];
        // Last index uses 0x04 and the previous one 0x25, alternating backwards.
        int i = len - 1;
        while (i >= 0) {
            char c = raw.charAt(i);
            int prev = i - 1;
            out[i] = (char) (c ^ 0x04);
            if (prev < 0) {
                break;
            }
            i = prev - 1;
            out[prev] = (char) (raw.charAt(prev) ^ 0x25);
        }
        return new String(out);
    }


    public Contact getContact() {
        return this.contact;
    }

    public String toJson() {
        // An empty or null part leaves its string field as it was, which is null unless an earlier
        // call set it.
        if (contact != null && !contact.isEmpty()) {
            this.contactJson = contact.toJson();
        }
        if (meta != null && !meta.isEmpty()) {
            this.metaJson = meta.toJson();
        }
        return JsonConfig.GSON.toJson(this);
    }

}
