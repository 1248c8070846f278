/*
 * Carries one signing result (request and session ids, payload, hash, signature, Base64 signature
 * and nonce) between JSON, Android Parcels and byte arrays. fromJson builds it from the server
 * reply, writeToParcel and the parcel constructor move it between components, and the getters hand
 * payload and signature bytes to the verifying code.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;
import app.device.SecurityConfig;
import logging.LogHelper;
import app.model3.Payload;
import encoding.Base64Encoder;
import encoding.TextDecoder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

public class MultiSignData implements Parcelable {
    private String requestId;
    private String sessionId;
    private String payload;
    private String hash;
    private String signature;
    private String encodedSignature;
    private String nonce;

    public MultiSignData() {

    }

    /**
     * Reads the seven strings in exactly the order writeToParcel writes them; reordering one side
     * without the other shifts every value into the wrong field.
     */
    protected MultiSignData(Parcel in) {
        requestId = in.readString();
        sessionId = in.readString();
        payload = in.readString();
        hash = in.readString();
        signature = in.readString();
        encodedSignature = in.readString();
        nonce = in.readString();
    }

    public byte[] getPayloadBytes() {
        // A null payload gives null rather than an empty array.
        if (payload == null) return null;
        return payload.getBytes();
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public byte[] getSignatureBytes() {
        // Decodes encodedSignature, not the plain signature field.
        return Base64Encoder.decode(encodedSignature);
    }

    public String getHash() {
        return hash;
    }

    public JsonElement toObject() {
        return SecurityConfig.config.toJsonTree(this);
    }

    /**
     * Builds the object through the shared serializer, so keys missing from the JSON leave their
     * fields null.
     */
    public static MultiSignData fromJson(String json) throws Exception {
        LogHelper.debug("MultiSignData", TextDecoder.decode(""), Payload.unscramble(""));
        LogHelper.info("MultiSignData", TextDecoder.decode(""), Payload.unscramble("") + json);
        MultiSignData result = null;
        try {
            result = SecurityConfig.config.fromJson(json, MultiSignData.class);
        } catch (JsonSyntaxException e) {
            LogHelper.error("MultiSignData", TextDecoder.decode(""), Payload.unscramble("") + e.getMessage());
            LogHelper.debug("MultiSignData", TextDecoder.decode(""), Payload.unscramble(""));
            // Rewraps the syntax error as a plain Exception carrying only its message.
            throw new Exception(e.getMessage());
        }
        LogHelper.debug("MultiSignData", TextDecoder.decode(""), Payload.unscramble(""));
        return result;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<MultiSignData> CREATOR = new Creator<MultiSignData>() {
        @Override
        public MultiSignData createFromParcel(Parcel in) {
            return new MultiSignData(in);
        }

        @Override
        public MultiSignData[] newArray(int size) {
            return new MultiSignData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeString(sessionId);
        dest.writeString(payload);
        dest.writeString(hash);
        dest.writeString(signature);
        dest.writeString(encodedSignature);
        dest.writeString(nonce);
    }
}
