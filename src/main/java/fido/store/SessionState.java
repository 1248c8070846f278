/*
 * Mutable holder for one session's payload bytes, its size, count and offset integers, and five
 * single-byte codes, with no checks between these fields. The payload array is kept and returned
 * by reference. A static decode XORs each character of a string with one of two alternating keys,
 * and toString prints all fields with label text from two helpers.
 */
package fido.store;

import java.util.Arrays;

import card.parse.ParseException2;
import labels.FieldLabels;

public class SessionState {
    /**
     * Nothing ties size, count or offset to this array's length, so callers that index into the
     * payload must do their own bounds checks.
     */
    private byte[] payload;
    private int size;
    private int count;
    private int offset;
    /**
     * Each of the five byte codes is signed, so values from 128 to 255 are stored and printed as
     * -128 to -1.
     */
    private byte kind;
    private byte status;
    private byte level;
    private byte mode;
    private byte version;

    public byte getMode() {
        return mode;
    }

    public int getCount() {
        return count;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public byte getLevel() {
        return level;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte getVersion() {
        return version;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte getStatus() {
        return status;
    }

    public int getOffset() {
        return offset;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte getKind() {
        return kind;
    }

    public int getSize() {
        return size;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setSize(int size) {
        this.size = size;
    }

    // Two alternating XOR keys, counted from the last character backwards.
    public static String decode(String s) {
        // The result has the same length as the input and each character is mapped on its own, so
        // applying decode twice returns the original string.
        char[] output = new char[s.length()];
        for (int i = 0; i < output.length; i++) {
            // Parity is counted from the end: in a four-character input, indices 3 and 1 use 0x13
            // and indices 2 and 0 use 0x1C.
            if ((output.length - 1 - i) % 2 == 0) {
                output[i] = (char) (s.charAt(i) ^ 0x13);
            } else {
                output[i] = (char) (s.charAt(i) ^ 0x1C);
            }
        }
        return new String(output);
    }

    @Override
    public String toString() {
        // Fields appear in declaration order, the payload through Arrays.toString (so a null
        // payload prints as "null"), with the two label helpers alternating between values.
        return new StringBuilder()
                .append(ParseException2.decode(""))
                .append(Arrays.toString(payload))
                .append(FieldLabels.label(""))
                .append(size)
                .append(ParseException2.decode(""))
                .append(count)
                .append(FieldLabels.label(""))
                .append(offset)
                .append(ParseException2.decode(""))
                .append(kind)
                .append(FieldLabels.label(""))
                .append(status)
                .append(ParseException2.decode(""))
                .append(level)
                .append(FieldLabels.label(""))
                .append(mode)
                .append(ParseException2.decode(""))
                .append(version)
                .append(FieldLabels.label(""))
                .toString();
    }
}
