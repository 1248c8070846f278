/*
 * Mutable holder for one packet's fields: version, type, header, length, payload, key material
 * (key, iv, nonce, salt, tag), checksum and mode. Setters store the given references without
 * copying or checking them, and getters hand the same references back, so a caller that edits a
 * returned array changes the packet. toString joins the fields with separators built by two
 * decoder calls.
 */
package app.packet;

import client.StringDecoder;

import java.util.Arrays;

public class Packet {

    /**
     * Boxed types let each scalar field stay null until its setter runs.
     */
    private Integer version;
    private Short type;
    private byte[] header;
    private Short length;
    private byte[] payload;
    private byte[] key;
    private byte[] iv;
    private byte[] checksum;
    private byte[] nonce;
    private byte[] salt;
    private Byte mode;
    private byte[] tag;

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public byte[] getIv() {
        return iv;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
    }

    public byte[] getNonce() {
        return nonce;
    }

    /**
     * Unboxes the stored Byte, so calling this before setMode throws a NullPointerException.
     */
    public byte getMode() {
        return mode;
    }

    public void setMode(Byte mode) {
        this.mode = mode;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setType(Short type) {
        this.type = type;
    }

    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setLength(Short length) {
        this.length = length;
    }

    /**
     * Package-private, so only classes in app.packet can set the checksum, and no getter reads it
     * back.
     */
    void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    public void setTag(byte[] tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Null fields print as null, and Arrays.toString(null) also gives null. Fields appear as
        // key, type, mode, length, tag, header, iv, nonce, version, payload, checksum, and salt is
        // left out.
        return text.TextDecoder.decode("") + Arrays.toString(key)
                + StringDecoder.decode("") + type
                + text.TextDecoder.decode("") + mode
                + StringDecoder.decode("") + length
                + text.TextDecoder.decode("") + Arrays.toString(tag)
                + StringDecoder.decode("") + Arrays.toString(header)
                + text.TextDecoder.decode("") + Arrays.toString(iv) +
                StringDecoder.decode("") + Arrays.toString(nonce)
                + text.TextDecoder.decode("") + version + StringDecoder.decode("") +
                Arrays.toString(payload) + text.TextDecoder.decode("") +
                Arrays.toString(checksum)
                + StringDecoder.decode("");
    }
}
