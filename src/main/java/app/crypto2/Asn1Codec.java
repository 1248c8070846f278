/*
 * Static DER helpers. One group of readers checks a one-byte tag, parses the length through
 * readHeader and copies the content into a fresh Asn1Node. Another group of encoders builds
 * tag-length-value arrays. Primitive readers set consumed to tag + length bytes + content, so a
 * caller adds it to its offset to reach the next element. readSequence, readSet and readContextTag
 * count only tag and length bytes, which leaves the caller positioned at the first child.
 */
package app.crypto2;

import app.crypto3.FileUtils;
import app.crypto3.StorageException;

import java.io.Serializable;

public final class Asn1Codec implements Serializable {

    
    /**
     * Returns 0 when both ranges match; otherwise it returns the 1-based index of the first
     * differing byte, so a mismatch at i = 2 returns 3. The caller must keep both ranges within
     * their arrays.
     */
    public static int compareAt(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        for (int i = 0; i < length; i++)
            if (a[aOffset + i] != b[bOffset + i])
                return i + 1;
        return 0;
    }

    
    /**
     * Unequal lengths return a.length - b.length, which can be negative. Equal lengths return 0 or
     * the 1-based index of the first mismatch, so a nonzero result signals a difference, not an
     * ordering.
     */
    public static int compareBytes(byte[] a, byte[] b) {
        if (a.length != b.length)
            return a.length - b.length;
        for (int i = 0; i < a.length; i++)
            if (a[i] != b[i])
                return i + 1;
        return 0;
    }

    
    /**
     * Takes the first four bytes of FileUtils.emptyBytes(value) as the content, drops leading zero
     * bytes and prefixes tag 0x02 with the remaining byte count. If those bytes are 00 00 01 2C,
     * then index is 2 and the result is 02 02 01 2C.
     */
    public static byte[] encodeInteger(int value) {
        byte[] valueBytes = FileUtils.emptyBytes(value);

        // Zero returns an empty array rather than a TLV, so callers appending the result add no
        // bytes for it.
        if (value == 0)
            return new byte[] {};

        int index = 0;
        while (index < 4 && valueBytes[index] == 0)
            index++;

        // Two header bytes plus the 4 - index content bytes that remain after skipping leading
        // zeros.
        byte[] tlv = new byte[6 - index];
        tlv[0] = 0x02;
        tlv[1] = (byte) (4 - index);
        System.arraycopy(valueBytes, index, tlv, 2, 4 - index);

        return tlv;
    }

    public static byte[] encodeOctetString(byte[] content) {
        return encodeTlv((byte) 0x04, content);
    }

    public static byte[] encodeSequence(byte[] content) {
        return encodeTlv((byte) 0x30, content);
    }

    
    /**
     * Masking to 0..255 keeps tag and length bytes at 0x80 or above from comparing as negative.
     */
    public static int unsignedByte(byte b) {
        return b & 0xFF;
    }

    private static void checkLength(byte[] data, int pos, int length) throws StorageException {
        // Written as length > data.length - pos so the bound test itself cannot overflow for large
        // lengths.
        if (length < 0 || pos < 0 || length > data.length - pos)
            throw new StorageException(Asn1Node.decodeXor(""));
    }

    public static Asn1Node readBitString(byte[] data, int offset) throws StorageException {
        int pos = offset;
        byte tag = data[pos++];
        if (tag != 0x03)
            throw new StorageException(SocketConnection.unscrambleText(""));

        Asn1Node result = readHeader(data, pos);
        pos += result.consumed;

        // The first content byte is the unused-bit count, so the stored length drops by one. A
        // header length of 0 leaves -1, which checkLength rejects.
        result.unusedBits = data[pos++];
        result.length = result.length - 1;
        checkLength(data, pos, result.length);
        byte[] content = new byte[result.length];
        System.arraycopy(data, pos, content, 0, result.length);
        result.content = content;
        pos += result.length;
        result.consumed = pos - offset;
        return result;
    }

    /**
     * Accepts only the short form 01 01 xx, so consumed is 3 on success; any nonzero value byte
     * reads as true.
     */
    public static Asn1Node readBoolean(byte[] data, int offset) throws StorageException {
        Asn1Node result = new Asn1Node();
        int pos = offset;

        byte tag = data[pos++];
        if (tag != 0x01)
            throw new StorageException(Asn1Node.decodeXor(""));

        byte length = data[pos++];
        if (length != 0x01)
            throw new StorageException(SocketConnection.unscrambleText(""));

        byte value = data[pos++];

        if (value == 0x00)
            result.booleanValue = false;
        else
            result.booleanValue = true;

        result.consumed = pos - offset;
        return result;
    }

    /**
     * Requires the context-specific class, with the top two tag bits equal to 10, and returns only
     * the header like readSequence. For example, 0xA3 shifts to 5, so 0xA0 is subtracted and
     * tagNumber becomes 3; 0x83 shifts to 4, 0x80 is subtracted and tagNumber is also 3.
     */
    public static Asn1Node readContextTag(byte[] data, int offset) throws StorageException {
        int pos = offset;
        int unsignedTag = unsignedByte(data[pos++]);

        if ((unsignedTag >>> 6) != 2)
            throw new StorageException(Asn1Node.decodeXor(""));

        int tagNumber = unsignedTag >>> 5;
        if (tagNumber == 4)
            unsignedTag -= 0x80;
        else
            unsignedTag -= 0xA0;

        Asn1Node result = readHeader(data, pos);
        // Adds the tag byte, because readHeader counted only the length bytes.
        result.consumed += 1;
        result.tagNumber = unsignedTag;
        return result;
    }

    public static Asn1Node readIa5String(byte[] data, int offset) throws StorageException {
        int pos = offset;

        byte tag = data[pos++];
        if (tag != 0x16)
            throw new StorageException(Asn1Node.decodeXor(""));

        Asn1Node result = readHeader(data, pos);
        pos += result.consumed;

        checkLength(data, pos, result.length);
        byte[] content = new byte[result.length];
        System.arraycopy(data, pos, content, 0, result.length);
        result.content = content;
        pos += result.length;
        result.consumed = pos - offset;
        return result;
    }

    public static Asn1Node readInteger(byte[] data, int offset) throws StorageException {
        int pos = offset;

        byte tag = data[pos++];
        if (tag != 0x02)
            throw new StorageException(Asn1Node.decodeXor(""));

        Asn1Node result = readHeader(data, pos);
        pos += result.consumed;

        checkLength(data, pos, result.length);
        byte[] content = new byte[result.length];
        System.arraycopy(data, pos, content, 0, result.length);
        result.content = content;
        // Builds intValue big-endian from the content bytes starting at zero, so content 01 00
        // gives 256. The same bytes are also kept in content.
        for (int i = 1; i <= result.length; i++) {
            result.intValue += (unsignedByte(data[pos++]) << (8 * (result.length - i)));
        }
        result.consumed = pos - offset;
        return result;
    }

    public static Asn1Node readObjectId(byte[] data, int offset) throws StorageException {
        int pos = offset;

        byte tag = data[pos++];
        if (tag != 0x06)
            throw new StorageException(Asn1Node.decodeXor(""));

        Asn1Node result = readHeader(data, pos);
        pos += result.consumed;

        checkLength(data, pos, result.length);
        byte[] content = new byte[result.length];
        System.arraycopy(data, pos, content, 0, result.length);
        result.content = content;
        pos += result.length;
        result.consumed = pos - offset;
        return result;
    }

    public static Asn1Node readOctetString(byte[] data, int offset) throws StorageException {
        int pos = offset;
        byte tag = data[pos++];
        if (tag != 0x04)
            throw new StorageException(SocketConnection.unscrambleText(""));

        Asn1Node result = readHeader(data, pos);
        pos += result.consumed;

        checkLength(data, pos, result.length);
        byte[] content = new byte[result.length];
        System.arraycopy(data, pos, content, 0, result.length);
        result.content = content;
        pos += result.length;
        result.consumed = pos - offset;
        return result;
    }

    /**
     * Returns the header only: length is the content size and consumed covers the tag and length
     * bytes, so offset + consumed is the first child.
     */
    public static Asn1Node readSequence(byte[] data, int offset) throws StorageException {
        int pos = offset;

        byte tag = data[pos++];
        if (tag != 0x30) {
            // The message includes the byte after the tag and the position just past it, which
            // helps locate where the expected structure broke.
            throw new StorageException(SocketConnection.unscrambleText("") + data[pos] + Asn1Node.decodeXor("") + pos + SocketConnection.unscrambleText(""));
        }

        Asn1Node result = readHeader(data, pos);
        result.consumed += 1;
        return result;
    }

    public static Asn1Node readSet(byte[] data, int offset) throws StorageException {
        int pos = offset;
        byte tag = data[pos++];
        if (tag != 0x31)
            throw new StorageException(SocketConnection.unscrambleText(""));

        Asn1Node result = readHeader(data, pos);
        result.consumed += 1;
        return result;
    }

    public static Asn1Node readUtf8String(byte[] data, int offset) throws StorageException {
        int pos = offset;

        byte tag = data[pos++];
        if (tag != 0x0C)
            throw new StorageException(Asn1Node.decodeXor(""));

        Asn1Node result = readHeader(data, pos);
        pos += result.consumed;

        checkLength(data, pos, result.length);
        byte[] content = new byte[result.length];
        System.arraycopy(data, pos, content, 0, result.length);
        result.content = content;

        pos += result.length;
        result.consumed = pos - offset;
        return result;
    }

    /**
     * Decodes a DER length starting at offset, and consumed counts only the length bytes. A first
     * byte below 0x80 is the length itself. The prefixes 0x81 to 0x83 are followed by one to three
     * big-endian bytes, and any other first byte is followed by four. For example, 82 01 2C gives
     * length 300 with consumed 3. The caller must skip the tag itself.
     */
    public static Asn1Node readHeader(byte[] data, int offset) {
        int pos = offset;
        Asn1Node result = new Asn1Node();

        if (unsignedByte(data[pos]) < 128) {
            result.length = unsignedByte(data[pos++]);
        } else if (unsignedByte(data[pos]) == 0x81) {
            pos++;
            result.length = unsignedByte(data[pos++]);
        } else if (unsignedByte(data[pos]) == 0x82) {
            pos++;
            result.length = (unsignedByte(data[pos++]) << 8);
            result.length += unsignedByte(data[pos++]);
        } else if (unsignedByte(data[pos]) == 0x83) {
            pos++;
            result.length = (unsignedByte(data[pos++]) << (8 * 2));
            result.length += (unsignedByte(data[pos++]) << 8);
            result.length += unsignedByte(data[pos++]);
        } else {
            pos++;
            // the most significant length byte is replaced by the next one, not added
            result.length = (unsignedByte(data[pos++]) << (8 * 3));
            result.length = (unsignedByte(data[pos++]) << (8 * 2));
            result.length += (unsignedByte(data[pos++]) << 8);
            result.length += unsignedByte(data[pos++]);
        }

        result.consumed = pos - offset;
        return result;
    }

    
    /**
     * The length is taken from the whole content array.
     */
    public static byte[] encodeTlv(byte tag, byte[] content) {
        return encodeTlvWithLength(tag, content, content.length);
    }

    
    /**
     * Chooses the shortest DER length form: a single byte below 128, otherwise the prefixes 0x81
     * to 0x84 followed by one to four length bytes. For example, a sequence of 300 bytes starts 30
     * 82 01 2C. The content array must hold at least length bytes, or the copy throws.
     */
    public static byte[] encodeTlvWithLength(byte tag, byte[] content, int length) {
        byte[] tlv;
        int offset;

        if (length < 128) {
            offset = 2;
            tlv = new byte[offset + length];

            tlv[0] = tag;
            tlv[1] = (byte) (length % 256);
        } else if (length >= 128 && length < 256) {
            offset = 3;
            tlv = new byte[offset + length];

            tlv[0] = tag;
            tlv[1] = (byte) 0x81;
            tlv[2] = (byte) (length % 256);
        } else if (length >= 0x100 && length < 0x10000) {
            offset = 4;
            tlv = new byte[offset + length];

            tlv[0] = tag;
            tlv[1] = (byte) 0x82;
            tlv[2] = (byte) (length / 256);
            tlv[3] = (byte) (length % 256);
        } else if (length >= 0x10000 && length < 0x1000000) {
            offset = 5;
            tlv = new byte[offset + length];

            tlv[0] = tag;
            tlv[1] = (byte) 0x83;
            tlv[2] = (byte) ((length >>> 16) & 0xFF);
            tlv[3] = (byte) ((length >>> 8) & 0xFF);
            tlv[4] = (byte) ((length) & 0xFF);
        } else {
            offset = 6;
            tlv = new byte[offset + length];

            tlv[0] = tag;
            tlv[1] = (byte) 0x84;
            tlv[2] = (byte) ((length >>> 24) & 0xFF);
            tlv[3] = (byte) ((length >>> 16) & 0xFF);
            tlv[4] = (byte) ((length >>> 8) & 0xFF);
            tlv[5] = (byte) ((length) & 0xFF);
        }

        // The content goes right after the header, whose size offset records for the chosen length
        // form.
        System.arraycopy(content, 0, tlv, offset, length);

        return tlv;
    }
}
