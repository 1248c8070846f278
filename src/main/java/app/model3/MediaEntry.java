/*
 * Media item parsed from JSON, with getters for title, timestamp and url, and a toString that
 * interleaves decoded separators with field values.
 */
package app.model3;

import com.google.gson.JsonSyntaxException;

public class MediaEntry {
    private String heading;
    private String title;
    /**
     * Boxed so a missing length stays null, whereas timestamp falls back to 0.
     */
    private Long length;
    private long timestamp;
    private String url;

    public static MediaEntry parseJson(String str) throws Exception {
        try {
            return JsonConfig.GSON.fromJson(str, MediaEntry.class);
        } catch (JsonSyntaxException e) {
            throw new Exception(app.data.ErrorCodec.decode(""));
        }
    }

    public String getTitle() {
        return this.title;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        return app.format.LabelCodec.decode("") + this.timestamp + app.data.ErrorCodec.decode("") + this.title + app.format.LabelCodec.decode("") + this.heading + app.data.ErrorCodec.decode("") + this.length + app.format.LabelCodec.decode("");
    }

}
