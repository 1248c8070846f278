/*
 * Holds a message, secret key, nonce and signature, usually built from JSON, and computes an
 * HMAC-SHA256 over the message and nonce with the secret key. The signature field is only stored
 * and serialized; computeHmac never reads it.
 */
package app.auth;

import app.device.SecurityConfig;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacData {
    private String message;
    private String secretKey;
    private String nonce;
    private String signature;

    public static HmacData fromJson(String json) {
        return SecurityConfig.config.fromJson(json, HmacData.class);
    }

    /**
     * The key bytes are the UTF-8 form of secretKey. The message is fed first and the nonce
     * second, and a null or empty part is skipped, so a message "a" with no nonce signs "a" alone.
     */
    public byte[] computeHmac() {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(this.secretKey.getBytes("UTF-8"), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKeySpec);
            if ((this.message != null) && (!this.message.isEmpty()))
                mac.update(this.message.getBytes());
            if ((this.nonce != null) && (!this.nonce.isEmpty()))
                mac.update(this.nonce.getBytes());
            return mac.doFinal();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String getMessage() {
        return message;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String toJson() {
        return SecurityConfig.config.toJson(this);
    }
}
