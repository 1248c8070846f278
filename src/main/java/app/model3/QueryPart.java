/*
 * Keyword and value pair with a suffix, written to JSON by the shared Gson instance or to text by
 * toString.
 */
package app.model3;

public class QueryPart {
    private String keyword;
    private String value;
    private String suffix;

    public String toJson() {
        return JsonConfig.GSON.toJson(this);
    }

    public void setKeyword(String str) {
        this.keyword = str;
    }

    public void setValue(String str) {
        this.value = str;
    }

    @Override
    public String toString() {
        // Null fields print as the word null.
        return app.support.TextCodec.decode("") + this.keyword + app.format.LabelCodec.decode("") + this.suffix + app.support.TextCodec.decode("") + this.value + app.format.LabelCodec.decode("");
    }

}
