/*
 * Reads single BER/DER elements out of a byte array at a given position, checking the tag byte,
 * decoding the length through readLength and returning a ParseResult. In each returned
 * ParseResult, offset is the number of bytes consumed from the given position. For the primitive
 * readers (OID, BIT STRING, OCTET STRING, IA5String, INTEGER, BOOLEAN) it spans tag, length and
 * content. readSequence, readSet and readTagged consume only the header, so a caller can step into
 * the contents. Content copies are bounds-checked by checkContent first, and two helpers report
 * where byte arrays differ.
 */
package app.asn1;

import com.solrelia.smartmedic.core.AutoConnections;

public final class BerDecoder {

    // Undoes the alternating XOR mask, walking from the last character backwards.
    public static String decodeText(String value) {
        char[] chars = new char[value.length()];
        int i = chars.length - 1;
        while (i >= 0) {
            chars[i] = (char) (value.charAt(i) ^ 0x4a);
            int j = i - 1;
            // With an odd length the loop stops here after position 0, which took the 0x4a mask.
            if (j < 0) {
                break;
            }
            chars[j] = (char) (value.charAt(j) ^ 0x19);
            i = j - 1;
        }
        return new String(chars);
    }

    /**
     * Tag 6 is the universal OBJECT IDENTIFIER tag; the content octets are copied as they are,
     * with no arc decoding.
     */
    public ParseResult readOid(byte[] byteArray, int offset) throws DecodeException {
        int start = offset;
        if (byteArray[offset] != 6) {
            throw new DecodeException(AutoConnections.unmask(""));
        }
        int offset2 = offset + 1;
        ParseResult readLength = readLength(byteArray, offset2);
        // readLength reports the number of length bytes in its offset field, so adding it to the
        // position after the tag lands on the first content byte.
        int offset3 = offset2 + readLength.offset;
        checkContent(byteArray, offset3, readLength.length);
        byte[] theBytes = new byte[readLength.length];
        System.arraycopy(byteArray, offset3, theBytes, 0, readLength.length);
        readLength.content = theBytes;
        // offset is reused as the total bytes consumed; e.g. 06 03 2A 86 48 at position 10 gives
        // 12 + 3 - 10 = 5.
        readLength.offset = (offset3 + readLength.length) - start;
        return readLength;
    }

    /**
     * Tag 3 is BIT STRING; the first content byte holds the count of unused trailing bits and is
     * kept apart from the data.
     */
    public ParseResult readBitString(byte[] byteArray, int offset) throws DecodeException {
        int start = offset;
        if (byteArray[offset] != 3) {
            throw new DecodeException(ErrorText.decode(""));
        }
        int offset2 = offset + 1;
        ParseResult readLength = readLength(byteArray, offset2);
        int offset3 = offset2 + readLength.offset;
        checkContent(byteArray, offset3, readLength.length);
        // An empty BIT STRING has no unused-bits byte, so it is rejected before that byte would be
        // read.
        if (readLength.length < 1) {
            throw new DecodeException(ErrorText.decode(""));
        }
        // The unused-bits count goes to tagLength and length drops by one; e.g. 03 04 00 AA BB CC
        // gives tagLength 0, length 3, content AA BB CC and offset 6.
        readLength.tagLength = byteArray[offset3];
        int offset4 = offset3 + 1;
        readLength.length--;
        byte[] theBytes = new byte[readLength.length];
        System.arraycopy(byteArray, offset4, theBytes, 0, readLength.length);
        readLength.content = theBytes;
        readLength.offset = (offset4 + readLength.length) - start;
        return readLength;
    }

    /**
     * Tag 4 is OCTET STRING; the content is copied unchanged.
     */
    public ParseResult readOctetString(byte[] byteArray, int offset) throws DecodeException {
        int start = offset;
        if (byteArray[offset] != 4) {
            throw new DecodeException(ErrorText.decode(""));
        }
        int offset2 = offset + 1;
        ParseResult readLength = readLength(byteArray, offset2);
        int offset3 = offset2 + readLength.offset;
        checkContent(byteArray, offset3, readLength.length);
        byte[] theBytes = new byte[readLength.length];
        System.arraycopy(byteArray, offset3, theBytes, 0, readLength.length);
        readLength.content = theBytes;
        readLength.offset = (offset3 + readLength.length) - start;
        return readLength;
    }

    /**
     * Tag 22 is IA5String; the characters come back as raw bytes and are not converted to a
     * String.
     */
    public ParseResult readIa5String(byte[] byteArray, int offset) throws DecodeException {
        int start = offset;
        if (byteArray[offset] != 22) {
            throw new DecodeException(ErrorText.decode(""));
        }
        int offset2 = offset + 1;
        ParseResult readLength = readLength(byteArray, offset2);
        int offset3 = offset2 + readLength.offset;
        checkContent(byteArray, offset3, readLength.length);
        byte[] theBytes = new byte[readLength.length];
        System.arraycopy(byteArray, offset3, theBytes, 0, readLength.length);
        readLength.content = theBytes;
        readLength.offset = (offset3 + readLength.length) - start;
        return readLength;
    }

    /**
     * Tag 2 is INTEGER; besides the raw content bytes, the numeric value is added into
     * lengthOfLength of the result that readLength returned.
     */
    public ParseResult readInteger(byte[] byteArray, int offset) throws DecodeException {
        int start = offset;
        if (byteArray[offset] != 2) {
            throw new DecodeException(AutoConnections.unmask(""));
        }
        int offset2 = offset + 1;
        ParseResult readLength = readLength(byteArray, offset2);
        int offset3 = offset2 + readLength.offset;
        checkContent(byteArray, offset3, readLength.length);
        byte[] theBytes = new byte[readLength.length];
        System.arraycopy(byteArray, offset3, theBytes, 0, readLength.length);
        // Accumulate the big-endian value of the content bytes; a longer integer keeps its low 32 bits.
        for (int runners = 1; runners <= readLength.length; runners++) {
            int shift = (readLength.length - runners) * 8;
            // Java masks int shift counts to five bits, so shifts of 32 or more would wrap without
            // this guard. Bytes are taken unsigned; e.g. content 01 00 01 adds 65536 + 0 + 1 =
            // 65537.
            int intVal = shift < 32 ? (byteArray[offset3] & 0xFF) << shift : 0;
            offset3++;
            readLength.lengthOfLength = readLength.lengthOfLength + intVal;
        }
        readLength.content = theBytes;
        // offset3 was advanced past each content byte in the loop, so this is tag plus length
        // bytes plus content.
        readLength.offset = offset3 - start;
        return readLength;
    }

    /**
     * Consumes only the tag and length, so the caller lands on the tagged content; the content
     * itself is neither checked nor copied.
     */
    public ParseResult readTagged(byte[] byteArray, int offset) throws DecodeException {
        int tag = byteArray[offset] & 255;
        int offset2 = offset + 1;
        // Only the context-specific class (top bits 10) is accepted.
        if ((tag >>> 6) != 2) {
            throw new DecodeException(AutoConnections.unmask(""));
        }
        // Strips the class and constructed bits: primitive 0x81 (top three bits 100) gives 129 -
        // 128 = 1, and constructed 0xA3 gives 163 - 160 = 3. Multi-byte tag numbers are not read.
        int tagbyte = (tag >>> 5) == 4 ? tag - 128 : tag - 160;
        ParseResult rVal = readLength(byteArray, offset2);
        // Adds the single tag byte to the length bytes counted by readLength.
        rVal.offset++;
        rVal.tagValue = tagbyte;
        return rVal;
    }

    /**
     * Expects exactly 01 01 vv; the truth value is stored in the indefinite field, true for any
     * non-zero vv, and offset is always 3.
     */
    public ParseResult readBoolean(byte[] byteArray, int offset) throws DecodeException {
        ParseResult rVal = new ParseResult();
        int start = offset;
        if (byteArray[offset] != 1) {
            throw new DecodeException(ErrorText.decode(""));
        }
        int offset2 = offset + 1;
        // Only a length byte of 1 is accepted; any other length is an error.
        if (byteArray[offset2] != 1) {
            throw new DecodeException(AutoConnections.unmask(""));
        }
        int offset3 = offset2 + 1;
        if (byteArray[offset3] == 0) {
            rVal.indefinite = false;
        } else {
            rVal.indefinite = true;
        }
        int consumed = offset3 + 1;
        rVal.offset = consumed - start;
        return rVal;
    }

    /**
     * Tag 49 (0x31) is a constructed SET; length is the content size and offset is the header
     * size.
     */
    public ParseResult readSet(byte[] byteArray, int offset) throws DecodeException {
        if (byteArray[offset] != 49) {
            throw new DecodeException(AutoConnections.unmask(""));
        }
        int offset2 = offset + 1;
        ParseResult result = readLength(byteArray, offset2);
        result.offset++;
        return result;
    }

    /**
     * Tag 48 (0x30) is a constructed SEQUENCE, handled the same way as readSet.
     */
    public ParseResult readSequence(byte[] byteArray, int startPoint) throws DecodeException {
        if (byteArray[startPoint] != 48) {
            throw new DecodeException(ErrorText.decode(""));
        }
        int startPoint2 = startPoint + 1;
        ParseResult result = readLength(byteArray, startPoint2);
        result.offset++;
        return result;
    }

    /**
     * Decodes a definite length at startPoint, putting the value in length and the count of length
     * bytes in offset.
     */
    public ParseResult readLength(byte[] byteArray, int startPoint) {
        ParseResult rVal = new ParseResult();
        int startPoint2 = startPoint;
        // Short form: a byte below 0x80 is the length itself, e.g. 0x05 gives length 5 and offset
        // 1.
        if (toUnsigned(byteArray[startPoint2]) < 128) {
            rVal.length = toUnsigned(byteArray[startPoint2]);
            startPoint2++;
        } else if (toUnsigned(byteArray[startPoint2]) == 129) {
            startPoint2++;
            rVal.length = toUnsigned(byteArray[startPoint2]);
            startPoint2++;
        } else {
            // Any other long form is read as a two-byte length.
            startPoint2++;
            // e.g. 82 01 0F gives 1 * 256 + 15 = 271 with offset 3; the low bits of the first byte
            // are not consulted.
            rVal.length = toUnsigned(byteArray[startPoint2]) * 256;
            startPoint2++;
            rVal.length = toUnsigned(byteArray[startPoint2]) + rVal.length;
            startPoint2++;
        }
        rVal.offset = startPoint2 - startPoint;
        return rVal;
    }

    /**
     * Masking drops sign extension, so bytes 0x80 to 0xFF read as 128 to 255 instead of negative
     * values.
     */
    public int toUnsigned(byte val) {
        return val & 255;
    }

    private void checkContent(byte[] byteArray, int offset, int length) throws DecodeException {
        // Comparing length with the space left after offset, rather than adding offset and length,
        // cannot overflow an int.
        if (length < 0 || offset < 0 || offset > byteArray.length || length > byteArray.length - offset) {
            throw new DecodeException(ErrorText.decode(""));
        }
    }

    /**
     * Compares length bytes from the two start points. It returns the 1-based position of the
     * first difference, or 0 when all match; e.g. a difference at the third byte returns 3.
     */
    public int mismatchAt(byte[] array1, int startPoint1, byte[] array2, int startPoint2, int length) {
        for (int runners = 0; runners < length; runners++) {
            if (array1[startPoint1 + runners] != array2[startPoint2 + runners]) {
                return runners + 1;
            }
        }
        return 0;
    }

    /**
     * Returns 0 only for arrays of equal length and content. Otherwise it returns the length
     * difference, which may be negative, or the 1-based index of the first differing byte, so only
     * zero versus non-zero is meaningful.
     */
    public int compareBytes(byte[] array1, byte[] array2) {
        if (array1.length != array2.length) {
            return array1.length - array2.length;
        }
        for (int runners = 0; runners < array1.length; runners++) {
            if (array1[runners] != array2[runners]) {
                return runners + 1;
            }
        }
        return 0;
    }
}
