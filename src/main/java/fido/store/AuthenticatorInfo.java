/*
 * Holds one authenticator's settings, limits, keys and status as plain mutable properties, filled
 * through setters and read back through getters, with no check on any value. The byte-array
 * properties keep the very array the caller passes in and hand that same array back, so the holder
 * and its callers share each array. toString assembles every field into one string, with label
 * text taken from two decoder helpers placed between the values.
 */
package fido.store;

import java.util.Arrays;

import app.db.TokenStringDecoder;
import resources.ResourceStrings;

public class AuthenticatorInfo {

    private int total;
    /**
     * Like the other array fields, this keeps whatever reference is set, null included, and the
     * getter returns that same array, so a caller that changes it afterwards also changes this
     * object's state.
     */
    private byte[] extensions;
    private short vendorId;
    private boolean verified;
    private short minVersion;
    /**
     * A signed byte holding -128 to 127; a value such as 200 from an int must be cast by the
     * caller and is then stored as -56.
     */
    private byte priority;
    private int timeout;
    private short maxVersion;
    private short keyLimit;
    private short deviceId;
    private byte[] publicKey;
    private short formatVersion;
    /**
     * maxKeys, keyLimit and the version fields are signed shorts, so any count above 32767 cannot
     * be held and wraps to a negative value if the caller casts it down.
     */
    private short maxKeys;
    private byte[] signature;
    private boolean enabled;
    private byte[] attestation;
    /**
     * Stored and printed as a signed byte, so a bit pattern of 0xFF appears in toString as -1, not
     * 255.
     */
    private byte flags;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so changes made to it later show through
     * getSignature and toString.
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public boolean isVerified() {
        return verified;
    }

    public byte[] getSignature() {
        return signature;
    }

    public short getVendorId() {
        return vendorId;
    }

    public void setVendorId(short vendorId) {
        this.vendorId = vendorId;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] getExtensions() {
        return extensions;
    }

    public short getFormatVersion() {
        return formatVersion;
    }

    public void setDeviceId(short deviceId) {
        this.deviceId = deviceId;
    }

    public byte getPriority() {
        return priority;
    }

    public int getTotal() {
        return total;
    }

    public short getDeviceId() {
        return deviceId;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setKeyLimit(short keyLimit) {
        this.keyLimit = keyLimit;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setExtensions(byte[] extensions) {
        this.extensions = extensions;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public short getMaxKeys() {
        return maxKeys;
    }

    public void setMaxKeys(short maxKeys) {
        this.maxKeys = maxKeys;
    }

    public short getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(short maxVersion) {
        this.maxVersion = maxVersion;
    }

    public short getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(short minVersion) {
        this.minVersion = minVersion;
    }

    public void setAttestation(byte[] attestation) {
        this.attestation = attestation;
    }

    public byte[] getAttestation() {
        return attestation;
    }

    public byte getFlags() {
        return flags;
    }

    public int getTimeout() {
        return timeout;
    }

    public short getKeyLimit() {
        return keyLimit;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setFormatVersion(short formatVersion) {
        this.formatVersion = formatVersion;
    }

    @Override
    public String toString() {
        // Fields are printed in their own fixed order, not the order they are declared in, with
        // text from the two label helpers alternating between them. Arrays go through
        // Arrays.toString, so a null array prints as "null" and a set one as its signed byte
        // values, for example [1, -2].
        return new StringBuilder()
                .append(TokenStringDecoder.decode(""))
                .append(Arrays.toString(attestation))
                .append(ResourceStrings.label(""))
                .append(flags)
                .append(TokenStringDecoder.decode(""))
                .append(Arrays.toString(publicKey))
                .append(ResourceStrings.label(""))
                .append(Arrays.toString(extensions))
                .append(TokenStringDecoder.decode(""))
                .append(total)
                .append(ResourceStrings.label(""))
                .append(vendorId)
                .append(TokenStringDecoder.decode(""))
                .append(minVersion)
                .append(ResourceStrings.label(""))
                .append(priority)
                .append(TokenStringDecoder.decode(""))
                .append(timeout)
                .append(ResourceStrings.label(""))
                .append(maxVersion)
                .append(TokenStringDecoder.decode(""))
                .append(keyLimit)
                .append(ResourceStrings.label(""))
                .append(deviceId)
                .append(TokenStringDecoder.decode(""))
                .append(formatVersion)
                .append(ResourceStrings.label(""))
                .append(maxKeys)
                .append(TokenStringDecoder.decode(""))
                .append(Arrays.toString(signature))
                .append(ResourceStrings.label(""))
                .append(enabled)
                .append(TokenStringDecoder.decode(""))
                .append(verified)
                .append(ResourceStrings.label(""))
                .toString();
    }
}
