/*
 * Holds a per-instance string array and exposes a class-wide static string through getData.
 */
package app.auth;

public class DataArrayHolder {
    private String[] items;
    private static String data;

    public void setItems(String[] items) {
        this.items = items;
    }

    public static String getData() {
        return data;
    }
}
