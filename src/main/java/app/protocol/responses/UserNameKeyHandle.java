/*
 * Encodes and decodes a nested tag-length-value record. An outer tag 0x3802 carries a two-byte
 * length that covers two inner records: the user name under tag 0x2806, then the key under tag
 * 0x2801, each written as a two-byte tag, a two-byte length and the raw bytes. toBytes gets the
 * total size from encodedLength, which first runs validate, so both arrays must be set before
 * encoding. fromBytes walks the same layout in the same order, checking each tag and that the
 * declared lengths account for every input byte. Index errors in either direction are rethrown as
 * AsmException.
 */
package app.protocol.responses;

import util.ByteReader;
import encoding.ResourceStrings;
import errors.AsmException;
import java.util.Arrays;
import logging.LogHelper;
import text.TextDecoder;

/**
 * UserNameKeyHandle
 * Nested TLV structure with outer tag 0x3802, holding a user name (tag 0x2806)
 * and a key (tag 0x2801).
 */

public class UserNameKeyHandle {

    /**
     * Payload of the first inner record; it stays null until set, and validate rejects null.
     */
    private byte[] userName;
    /**
     * Payload of the second inner record, with the same null rule as userName.
     */
    private byte[] key;

    public UserNameKeyHandle() {
    }

    /**
     * Stores the given arrays by reference, so later changes by the caller change what toBytes
     * writes.
     */
    public UserNameKeyHandle(byte[] userName, byte[] key) {
        super();
        this.userName = userName;
        this.key = key;
    }

    public void setUserName(byte[] userName) {
        this.userName = userName;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] getUserName() {
        return userName;
    }

    /**
     * With a 3-byte user name and a 2-byte key, len = 4 + 7 + 6 = 17. The outer length is 13, the
     * user name goes at 8..10, the key tag at 11, its length at 13 and its bytes at 15..16, so the
     * final offset 17 equals len.
     */
    public byte[] toBytes() throws AsmException {
        LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""), TextDecoder.decode(""));
        byte[] output;
        short len;
        try {
            len = encodedLength();
            output = new byte[len];
            ByteReader.writeTag((short) 14338, output, 0); // 0x3802
            // The outer length excludes its own four header bytes.
            ByteReader.writeLength((short) (len - 4), output, 2);

            ByteReader.writeTag((short) 10246, output, 4); // 0x2806
            ByteReader.writeLength((short) userName.length, output, 6);
            ByteReader.writeBytes(userName, output, 8);
            // The key record starts right after the variable-length user name, so its offset is
            // computed rather than fixed.
            int offset = 8 + userName.length;

            ByteReader.writeTag((short) 10241, output, offset); // 0x2801
            ByteReader.writeLength((short) key.length, output, offset + 2);
            ByteReader.writeBytes(key, output, offset + 4);
            offset = offset + 4 + key.length;
            // Checks that the bytes written add up to the size encodedLength computed.
            if (offset != len) {
                LogHelper.error("UserNameKeyHandle", ResourceStrings.decode(""),
                        TextDecoder.decode(""));
                LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""), TextDecoder.decode(""));
                throw new AsmException(ResourceStrings.decode(""));
            }
        } catch (IndexOutOfBoundsException e) {
            // An index error raised while writing into the sized buffer is reported as
            // AsmException.
            LogHelper.error("UserNameKeyHandle", TextDecoder.decode(""),
                    ResourceStrings.decode(""));
            LogHelper.debug("UserNameKeyHandle", TextDecoder.decode(""), ResourceStrings.decode(""));
            throw new AsmException(TextDecoder.decode(""));
        }

        LogHelper.debug("UserNameKeyHandle", TextDecoder.decode(""), ResourceStrings.decode(""));
        return output;
    }

    /**
     * Fields are filled through the setters as each inner record is read, so a failure part way
     * through returns nothing.
     */
    public static UserNameKeyHandle fromBytes(byte[] data) throws AsmException {
        LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""), TextDecoder.decode(""));
        try {
            UserNameKeyHandle userNameKeyHandle = new UserNameKeyHandle();
            int offset = 0;
            if (null == data) {
                LogHelper.error("UserNameKeyHandle", ResourceStrings.decode(""),
                        TextDecoder.decode(""));
                LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""),
                        TextDecoder.decode(""));
                throw new AsmException();
            }

            if (14338 != ByteReader.readTag(data, offset)) {  // 0x3802
                LogHelper.error("UserNameKeyHandle", ResourceStrings.decode(""),
                        TextDecoder.decode(""));
                LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""),
                        TextDecoder.decode(""));
                throw new AsmException(ResourceStrings.decode(""));
            }

            // The declared outer length plus the 4-byte header must equal the whole array, which
            // rejects trailing or truncated input before any inner record is read.
            short in_length = ByteReader.readLength(data, offset + 2);
            if (in_length + 4 != data.length) {
                LogHelper.error("UserNameKeyHandle", TextDecoder.decode(""),
                        ResourceStrings.decode(""));
                LogHelper.debug("UserNameKeyHandle", TextDecoder.decode(""), ResourceStrings.decode(""));

                throw new AsmException(TextDecoder.decode(""));
            }
            offset += 4;

            if (10246 != ByteReader.readTag(data, offset)) {  // 0x2806
                LogHelper.error("UserNameKeyHandle", ResourceStrings.decode(""),
                        TextDecoder.decode(""));
                LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""),
                        TextDecoder.decode(""));
                throw new AsmException(ResourceStrings.decode(""));
            }
            // The inner length is used as read. If it runs past the array, the
            // IndexOutOfBoundsException is caught below and rethrown as AsmException.
            in_length = ByteReader.readLength(data, offset + 2);
            userNameKeyHandle.setUserName(ByteReader.readBytes(data, offset + 4,
                    in_length));
            offset += 4 + in_length;

            if (10241 != ByteReader.readTag(data, offset)) {  // 0x2801
                LogHelper.error("UserNameKeyHandle", TextDecoder.decode(""),
                        ResourceStrings.decode(""));
                LogHelper.debug("UserNameKeyHandle", TextDecoder.decode(""),
                        ResourceStrings.decode(""));
                throw new AsmException(TextDecoder.decode(""));
            }
            in_length = ByteReader.readLength(data, offset + 2);
            userNameKeyHandle.setKey(ByteReader.readBytes(data, offset + 4,
                    in_length));
            offset += 4 + in_length;

            // The key record must end exactly at the end of the array, so extra bytes inside the
            // outer length are rejected.
            if (offset != data.length) {
                LogHelper.error("UserNameKeyHandle", ResourceStrings.decode(""),
                        TextDecoder.decode(""));
                LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""),
                        TextDecoder.decode(""));
                throw new AsmException(ResourceStrings.decode(""));
            }

            return userNameKeyHandle;
        } catch (IndexOutOfBoundsException e) {
            LogHelper.error("UserNameKeyHandle", TextDecoder.decode(""),
                    ResourceStrings.decode("") + e.getMessage());
            LogHelper.error("UserNameKeyHandle", TextDecoder.decode(""),
                    ResourceStrings.decode(""));
            LogHelper.debug("UserNameKeyHandle", TextDecoder.decode(""), ResourceStrings.decode(""));
            throw new AsmException(TextDecoder.decode(""));
        }
    }

    /**
     * Package-private; toBytes uses it to size its buffer.
     */
    short encodedLength() throws AsmException {
        LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""), TextDecoder.decode(""));
        try {
            // Validating first means null arrays produce AsmException here rather than a
            // NullPointerException at the length sums.
            validate();
        } catch (AsmException e) {
            LogHelper.error("UserNameKeyHandle", ResourceStrings.decode(""), TextDecoder.decode("")  + e.getMessage());
            LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""), TextDecoder.decode(""));
            throw e;
        }

        // Calculate the encoded length: outer header plus both inner TLVs.
        int len = 4;
        len += 4 + userName.length;
        len += 4 + key.length;

        LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""), TextDecoder.decode(""));
        // The sum is narrowed to short, so the result is only exact while the total stays at or
        // below 32767.
        return (short) len;
    }

    /**
     * Either returns true or throws. Only null is checked, so empty arrays pass and encode as
     * 4-byte inner records.
     */
    boolean validate() throws AsmException {
        LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""), TextDecoder.decode(""));
        if (null == userName) {
            LogHelper.error("UserNameKeyHandle", ResourceStrings.decode(""), TextDecoder.decode(""));
            LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""), TextDecoder.decode(""));
            throw new AsmException(ResourceStrings.decode(""));
        }

        if (null == key) {
            LogHelper.error("UserNameKeyHandle", TextDecoder.decode(""), ResourceStrings.decode(""));
            LogHelper.debug("UserNameKeyHandle", TextDecoder.decode(""), ResourceStrings.decode(""));
            throw new AsmException(TextDecoder.decode(""));
        }

        LogHelper.debug("UserNameKeyHandle", ResourceStrings.decode(""), TextDecoder.decode(""));
        return true;
    }

    @Override
    public String toString() {

        // Arrays.toString prints each array as a list of signed byte values, or "null" for an
        // unset field.
        return ResourceStrings.decode("") + Arrays.toString(userName) + TextDecoder.decode("") + Arrays.toString(key) + ResourceStrings.decode("");
    }

    // XORs characters from the end, alternating between two key values.
    public static String xorDecode(String text) {
        // Walks from the last character backwards. The last character is XORed with 0x4f, the one
        // before it with 0x26, and so on alternately. For length 3, index 2 uses 0x4f, index 1
        // uses 0x26 and index 0 uses 0x4f. An empty string skips the loop.
        int l = text.length();
        char[] dc = new char[l];
        --l;
        while (l >= 0) {
            char current = text.charAt(l);
            dc[l--] = (char) (current ^ 0x4f);
            // An odd length uses up its characters after a 0x4f step, so this returns before
            // reading past index 0.
            if (l < 0) {
                return new String(dc);
            }
            char next = text.charAt(l);
            dc[l--] = (char) (next ^ 0x26);
        }
        return new String(dc);
    }

}
