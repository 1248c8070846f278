/*
 * A Parcelable holder for one key's descriptive strings: id, algorithm, public key, format, curve,
 * encoded key and an extra value. Its only constructor reads those seven strings from a Parcel,
 * and writeToParcel writes them back in the same order. Two accessors return bytes. One encodes
 * the public key string's characters directly, and the other Base64-decodes the encoded key
 * through encoding.Base64Encoder. toString lists all seven fields.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import util.CryptoException;
import encoding.Base64Encoder;

public class KeyInfo implements Parcelable {
    /**
     * The read order here must match writeToParcel exactly, because a Parcel returns values by
     * position.
     */
    protected KeyInfo(Parcel in) {
        keyId = in.readString();
        algorithm = in.readString();
        publicKey = in.readString();
        format = in.readString();
        curve = in.readString();
        encodedKey = in.readString();
        extra = in.readString();
    }

    /**
     * The Android framework looks up this static CREATOR to rebuild KeyInfo objects from a Parcel.
     */
    public static final Creator<KeyInfo> CREATOR = new Creator<KeyInfo>() {
        @Override
        public KeyInfo createFromParcel(Parcel in) {
            return new KeyInfo(in);
        }

        @Override
        public KeyInfo[] newArray(int size) {
            return new KeyInfo[size];
        }
    };

    /**
     * Returns null when no public key is set; otherwise String.getBytes uses the platform default
     * charset, which is UTF-8 on Android.
     */
    public byte[] getPublicKeyBytes() {
        if (publicKey == null) {
            return null;
        }
        return publicKey.getBytes();
    }

    private String keyId;
    private String algorithm;
    private String publicKey;
    private String format;
    private String curve;
    private String encodedKey;
    private String extra;

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Converts the stored Base64 text of the encoded key into raw bytes.
     */
    public byte[] getEncodedKeyBytes() {
        return Base64Encoder.decode(encodedKey);
    }

    public String getFormat() {
        return format;
    }

    @Override
    public String toString() {
        // Each of the seven fields comes after a CryptoException.decode separator and before a
        // single quote, and a closing brace ends the text.
        return CryptoException.decode("") + keyId + '\'' +
                CryptoException.decode("") + algorithm + '\'' +
                CryptoException.decode("") + publicKey + '\'' +
                CryptoException.decode("") + format + '\'' +
                CryptoException.decode("") + curve + '\'' +
                CryptoException.decode("") + encodedKey + '\'' +
                CryptoException.decode("") + extra + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes in the same order the Parcel constructor reads: keyId, algorithm, publicKey,
        // format, curve, encodedKey, extra.
        parcel.writeString(keyId);
        parcel.writeString(algorithm);
        parcel.writeString(publicKey);
        parcel.writeString(format);
        parcel.writeString(curve);
        parcel.writeString(encodedKey);
        parcel.writeString(extra);
    }
}
