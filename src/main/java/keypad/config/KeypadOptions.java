/*
 * Carries a smaller set of keypad options across Android IPC as a Parcelable. writeToParcel writes
 * every field, and CREATOR.createFromParcel reads them back in exactly the same order. The two
 * lists must change together, because a mismatch shifts every later value into the wrong field.
 * The field initializers give the defaults only when an instance is built directly.
 */
package keypad.config;

import android.os.Parcel;
import android.os.Parcelable;

public class KeypadOptions implements Parcelable {
    public String infoMessage;
    public String hintText;
    public String label;
    public int hideTimerDelay = 0;
    public int keypadMargin = 0;
    public int inputType = 0;
    public String noticeMessage;
    /**
     * maxLength 16 here and type 5 above match the fallbacks KeypadConfig uses for its own Bundle
     * keys.
     */
    public int maxLength = 16;
    public boolean useCustomCursor = false;
    public boolean useAutoFocusing = false;
    public int minLength = 0;
    public boolean disableSpace = false;
    public boolean disableSymbol = false;
    public String title;
    public int type = 5;
    public String warningMessage;

    public KeypadOptions() {
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.type);
        out.writeInt(this.inputType);
        out.writeString(this.label);
        out.writeInt(this.maxLength);
        out.writeInt(this.minLength);
        // Each boolean is written as a one-element array, so the reader must pass a one-element
        // array of its own to readBooleanArray.
        out.writeBooleanArray(new boolean[]{this.disableSymbol});
        out.writeBooleanArray(new boolean[]{this.disableSpace});
        out.writeString(this.warningMessage);
        out.writeString(this.hintText);
        out.writeString(this.title);
        out.writeString(this.infoMessage);
        out.writeInt(this.hideTimerDelay);
        out.writeInt(this.keypadMargin);
        out.writeString(this.noticeMessage);
        out.writeBooleanArray(new boolean[]{this.useCustomCursor});
        out.writeBooleanArray(new boolean[]{this.useAutoFocusing});
    }

    public static final Parcelable.Creator<KeypadOptions> CREATOR = new Parcelable.Creator<KeypadOptions>() {
        @Override // android.os.Parcelable.Creator
        public KeypadOptions createFromParcel(Parcel in) {
            // Starts from a default instance and then overwrites every field from the parcel, so
            // no initializer survives unmarshalling.
            KeypadOptions options = new KeypadOptions();
            options.type = in.readInt();
            options.inputType = in.readInt();
            options.label = in.readString();
            options.maxLength = in.readInt();
            options.minLength = in.readInt();
            // readBooleanArray fills the given array in place, and its length must match the
            // written length of 1, hence a fresh length-1 array for each flag.
            boolean[] b = new boolean[1];
            in.readBooleanArray(b);
            options.disableSymbol = b[0];
            boolean[] b2 = new boolean[1];
            in.readBooleanArray(b2);
            options.disableSpace = b2[0];
            options.warningMessage = in.readString();
            options.hintText = in.readString();
            options.title = in.readString();
            options.infoMessage = in.readString();
            options.hideTimerDelay = in.readInt();
            options.keypadMargin = in.readInt();
            options.noticeMessage = in.readString();
            boolean[] b3 = new boolean[1];
            in.readBooleanArray(b3);
            options.useCustomCursor = b3[0];
            boolean[] b4 = new boolean[1];
            in.readBooleanArray(b4);
            options.useAutoFocusing = b4[0];
            return options;
        }

        @Override // android.os.Parcelable.Creator
        public KeypadOptions[] newArray(int size) {
            // Returns an array of the requested size with every slot null, as Parcelable.Creator
            // requires.
            return new KeypadOptions[size];
        }
    };
}
