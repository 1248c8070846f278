/*
 * Contact details held in six optional text fields and serialized by the shared Gson instance;
 * only name, phone and city have setters.
 */
package app.model3;

public class Contact {
    private String name;
    private String email;
    private String phone;
    private String address;
    private String city;
    private String zip;

    public void setPhone(String str) {
        this.phone = str;
    }

    public String toJson() {
        return JsonConfig.GSON.toJson(this);
    }

    public void setName(String str) {
        this.name = str;
    }

    /**
     * True only when all six fields are null; an empty string counts as present.
     */
    public boolean isEmpty() {
        return this.name == null && this.phone == null && this.zip == null && this.email == null && this.address == null
                && this.city == null;
    }

    public void setCity(String str) {
        this.city = str;
    }
}
