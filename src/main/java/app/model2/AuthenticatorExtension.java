/*
 * A Parcelable holder for three strings, an extension id, data and value, which can pass between
 * Android components inside a Parcel. It can also be turned into JSON text or a Gson tree through
 * the shared SecurityConfig.config serializer. Parcel values are read back by position, so the
 * Parcel constructor and writeToParcel must handle the fields in the same order.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import app.device.SecurityConfig;
import com.google.gson.JsonElement;

public class AuthenticatorExtension implements Parcelable {

    private String extensionId;
    private String extensionData;
    private String extensionValue;


    public AuthenticatorExtension() {
    }

    /**
     * Reads id, data and value in the order writeToParcel writes them; changing the order on only
     * one side would shift values into the wrong fields.
     */
    protected AuthenticatorExtension(Parcel in) {
        extensionId = in.readString();
        extensionData = in.readString();
        extensionValue = in.readString();
    }

    /**
     * The class has setters but no getters, so its values leave only through the Parcel or JSON.
     */
    public void setExtensionId(String extensionId) {
        this.extensionId = extensionId;
    }

    /**
     * The Android framework looks up this static CREATOR to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<AuthenticatorExtension> CREATOR = new Creator<AuthenticatorExtension>() {
        @Override
        public AuthenticatorExtension createFromParcel(Parcel in) {
            return new AuthenticatorExtension(in);
        }

        @Override
        public AuthenticatorExtension[] newArray(int size) {
            return new AuthenticatorExtension[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }


    public void setExtensionData(String extensionData) {
        this.extensionData = extensionData;
    }

    public void setExtensionValue(String extensionValue) {
        this.extensionValue = extensionValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extensionId);
        dest.writeString(extensionData);
        dest.writeString(extensionValue);
    }

    public String toJson() {
        return SecurityConfig.config.toJson(this);
    }


    /**
     * Returns a Gson JsonElement, so it can be embedded in a larger tree without going through
     * text.
     */
    public JsonElement toJsonTree() {
        return SecurityConfig.config.toJsonTree(this);
    }
}
