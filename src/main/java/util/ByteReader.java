/*
 * The readers do no bounds checks of their own and rely on Java array indexing, while writeShort
 * checks for room itself; every named variant delegates to readShort or writeShort.
 */
package util;

// Reads and writes the UAF TLV fields: little-endian 16-bit tags, lengths and shorts, and 32-bit ints.
// Short input throws IndexOutOfBoundsException, which the codecs catch.
public final class ByteReader {

    private ByteReader() {
    }

    /**
     * Low byte first: bytes 0x0B, 0x28 give 0x280B. The result is signed, so bytes 0xFF, 0xFF give
     * -1.
     */
    public static short readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8);
    }

    public static short readWord(byte[] data, int offset) {
        return readShort(data, offset);
    }

    public static short readTag(byte[] data, int offset) {
        return readShort(data, offset);
    }

    public static short readLength(byte[] data, int offset) {
        return readShort(data, offset);
    }

    public static Short readShortObject(byte[] data, int offset) {
        return readShort(data, offset);
    }

    /**
     * Masks away the sign: bytes 0xFF, 0xFF give 65535 instead of -1.
     */
    public static int readUnsignedShort(byte[] data, int offset) {
        return readShort(data, offset) & 0xFFFF;
    }

    /**
     * Low half first: bytes 1, 0, 0, 0 give 1, and bytes 0, 0, 1, 0 give 65536.
     */
    public static int readInt(byte[] data, int offset) {
        return (readShort(data, offset) & 0xFFFF) | (readShort(data, offset + 2) & 0xFFFF) << 16;
    }

    /**
     * A negative length throws NegativeArraySizeException, and a range past the end of data throws
     * from arraycopy.
     */
    public static byte[] readBytes(byte[] data, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, length);
        return out;
    }

    public static void writeShort(short value, byte[] data, int offset) {
        // Needs two bytes from offset: in a 4-byte array offset 2 is the last that fits and offset
        // 3 throws.
        if (offset < 0 || offset + 1 >= data.length) {
            throw new IndexOutOfBoundsException("no room for a short at " + offset);
        }
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }

    public static void writeTag(short tag, byte[] data, int offset) {
        writeShort(tag, data, offset);
    }

    public static void writeLength(short length, byte[] data, int offset) {
        writeShort(length, data, offset);
    }

    public static void writeUnsignedShort(short value, byte[] data, int offset) {
        writeShort(value, data, offset);
    }

    public static void writeShortObject(Short value, byte[] data, int offset) {
        writeShort(value, data, offset);
    }

    /**
     * Writes the low 16 bits at offset and the high 16 bits two bytes later, mirroring readInt.
     */
    public static void writeInt(int value, byte[] data, int offset) {
        writeShort((short) value, data, offset);
        writeShort((short) (value >> 16), data, offset + 2);
    }

    public static void writeBytes(byte[] source, byte[] data, int offset) {
        System.arraycopy(source, 0, data, offset, source.length);
    }
}
