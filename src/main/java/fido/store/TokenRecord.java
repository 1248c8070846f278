/*
 * Mutable holder for a token's salt, hash, nonce, limit, version and creation time, keeping each
 * array the caller passes in by reference. toString renders all fields with label text from two
 * helpers.
 */
package fido.store;

import java.util.Arrays;

import app.codec3.LogStrings;
import app.protocol.responses.UserNameKeyHandle;

public class TokenRecord {

    private byte[] salt;
    private byte[] hash;
    private int limit;
    private int version;
    /**
     * Held as a long, so it keeps full 64-bit values, such as those from
     * TokenColumns.readTokenCreationTime, without truncation.
     */
    private long createdAt;
    private byte[] nonce;

    public int getVersion() {
        return version;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    public byte[] getSalt() {
        return salt;
    }

    public int getLimit() {
        return limit;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    public byte[] getHash() {
        return hash;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    public byte[] getNonce() {
        return nonce;
    }

    @Override
    public String toString() {
        // Prints hash first and salt last, unlike the declaration order, with arrays through
        // Arrays.toString and labels from the two helpers alternating between values.
        return new StringBuilder()
                .append(LogStrings.label(""))
                .append(Arrays.toString(hash))
                .append(UserNameKeyHandle.xorDecode(""))
                .append(version)
                .append(LogStrings.label(""))
                .append(limit)
                .append(UserNameKeyHandle.xorDecode(""))
                .append(Arrays.toString(nonce))
                .append(LogStrings.label(""))
                .append(createdAt)
                .append(UserNameKeyHandle.xorDecode(""))
                .append(Arrays.toString(salt))
                .append(LogStrings.label(""))
                .toString();
    }

}
