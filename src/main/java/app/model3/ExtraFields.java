/*
 * Five optional text fields serialized through the shared Gson instance.
 */
package app.model3;

public class ExtraFields {
    private String first;
    private String second;
    private String third;
    private String fourth;
    private String fifth;

    public String toJson() {
        return JsonConfig.GSON.toJson(this);
    }

    /**
     * True only if all five fields are null.
     */
    public boolean isEmpty() {
        return this.second == null && this.first == null && this.fifth == null && this.third == null && this.fourth == null;
    }

}
