/*
 * Packs eight strings, a byte array and three ints into a Parcelable for passing between Android
 * components. writeToParcel and CREATOR.createFromParcel must list all twelve fields in the same
 * order, which differs from the declaration order.
 */
package keypad.config;

import android.os.Parcel;
import android.os.Parcelable;

public class SecureInputResult implements Parcelable {
    public String message;
    public String title;
    public String value;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String tag;
    public String hint;
    public String description;
    public int code;
    public int inputType;
    public byte[] payload;
    public String label;
    public String io;
    public int flags;

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.tag);
        dest.writeString(this.hint);
        dest.writeString(this.description);
        // writeByteArray records a null payload as length -1, and createByteArray turns that back
        // into null, so a missing payload survives the round trip.
        dest.writeByteArray(this.payload);
        dest.writeInt(this.inputType);
        dest.writeString(this.label);
        dest.writeString(this.io);
        dest.writeString(this.value);
        dest.writeInt(this.flags);
        dest.writeInt(this.code);
    }

    public static final Parcelable.Creator<SecureInputResult> CREATOR = new Parcelable.Creator<SecureInputResult>() {
        @Override // android.os.Parcelable.Creator
        public SecureInputResult createFromParcel(Parcel source) {
            // Any field added later must be read at the same position it is written, or every
            // following value is read from the wrong slot.
            SecureInputResult e = new SecureInputResult();
            e.title = source.readString();
            e.message = source.readString();
            e.tag = source.readString();
            e.hint = source.readString();
            e.description = source.readString();
            e.payload = source.createByteArray();
            e.inputType = source.readInt();
            e.label = source.readString();
            e.io = source.readString();
            e.value = source.readString();
            e.flags = source.readInt();
            e.code = source.readInt();
            return e;
        }

        @Override // android.os.Parcelable.Creator
        public SecureInputResult[] newArray(int size) {
            return new SecureInputResult[size];
        }
    };
}
