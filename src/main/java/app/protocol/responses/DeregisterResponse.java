/*
 * Parses and builds a fixed ten-byte deregister response: a four-byte outer header (tag 0x3604 and
 * a byte count), then one field with tag 0x2808, length 2 and a short handle. parse checks the
 * incoming buffer field by field and throws AsmException at the first mismatch, logging an error
 * and a debug entry before each throw. toBytes writes the same layout from the handle set on the
 * instance, and both directions report an IndexOutOfBoundsException as AsmException.
 */
package app.protocol.responses;

import app.db.TokenStringDecoder;
import app.errors.ErrorMessages;
import errors.AsmException;
import util.ByteReader;
import logging.LogHelper;

public class DeregisterResponse {

    /**
     * Log tag passed as the first argument to every LogHelper call in this class.
     */
    private static final String DEREGISTRER_CMD_RESP_TAG = "DeregisterCmdResp";

    /**
     * Boxed so an unset handle stays null, which toBytes rejects; parse fills it from offset 8.
     */
    private Short handle;

    /**
     * Checks in a fixed order and stops at the first failure: non-null buffer, outer tag at offset
     * 0, outer length at offset 2, inner tag at offset 4, inner length at offset 6, then reads the
     * handle at offset 8.
     */
    public static DeregisterResponse parse(byte[] buf) throws AsmException {
        LogHelper.debug(DEREGISTRER_CMD_RESP_TAG,
                TokenStringDecoder.decode(""),
                ErrorMessages.decode(""));
        try {

            DeregisterResponse deregisterResponse = new DeregisterResponse();
            // A null buffer is refused before any read, and this throw carries no message, unlike
            // the later ones.
            if (buf == null) {
                LogHelper.error(DEREGISTRER_CMD_RESP_TAG,
                        TokenStringDecoder.decode(""),
                        ErrorMessages.decode(""));
                LogHelper.debug(DEREGISTRER_CMD_RESP_TAG,
                        TokenStringDecoder.decode(""),
                        ErrorMessages.decode(""));
                throw new AsmException();
            }
            if (ByteReader.readShort(buf, 0) != 0x3604) {
                LogHelper.error(DEREGISTRER_CMD_RESP_TAG,
                        TokenStringDecoder.decode(""),
                        ErrorMessages.decode(""));
                LogHelper.debug(DEREGISTRER_CMD_RESP_TAG,
                        TokenStringDecoder.decode(""),
                        ErrorMessages.decode(""));
                throw new AsmException(TokenStringDecoder.decode(""));
            }

            // The outer count covers only the bytes after the four-byte header, so a count of 6
            // requires buf.length to be exactly 10; longer or shorter buffers are refused.
            if ((ByteReader.readUnsignedShort(buf, 2) + 4) != buf.length) {
                LogHelper.error(DEREGISTRER_CMD_RESP_TAG,
                        ErrorMessages.decode(""),
                        TokenStringDecoder.decode(""));

                LogHelper.debug(DEREGISTRER_CMD_RESP_TAG,
                        ErrorMessages.decode(""),
                        TokenStringDecoder.decode(""));
                throw new AsmException(ErrorMessages.decode(""));
            }

            if (ByteReader.readShort(buf, 4) != 0x2808) {
                LogHelper.error(DEREGISTRER_CMD_RESP_TAG,
                        TokenStringDecoder.decode(""),
                        ErrorMessages.decode(""));
                LogHelper.debug(DEREGISTRER_CMD_RESP_TAG,
                        TokenStringDecoder.decode(""),
                        ErrorMessages.decode(""));
                throw new AsmException(TokenStringDecoder.decode(""));
            }

            // The handle field must declare exactly two bytes, matching the single short read at
            // offset 8.
            if (ByteReader.readUnsignedShort(buf, 6) != 2) {
                LogHelper.error(DEREGISTRER_CMD_RESP_TAG,
                        ErrorMessages.decode(""),
                        TokenStringDecoder.decode(""));
                LogHelper.debug(DEREGISTRER_CMD_RESP_TAG,
                        ErrorMessages.decode(""),
                        TokenStringDecoder.decode(""));
                throw new AsmException(ErrorMessages.decode(""));
            }

            deregisterResponse.setHandle(ByteReader.readShortObject(buf, 8));

            LogHelper.debug(DEREGISTRER_CMD_RESP_TAG,
                    TokenStringDecoder.decode(""),
                    ErrorMessages.decode(""));

            return deregisterResponse;
        } catch (IndexOutOfBoundsException ofb) {
            LogHelper.error(DEREGISTRER_CMD_RESP_TAG,
                    TokenStringDecoder.decode(""),
                    ErrorMessages.decode("") + ofb.getMessage());
            LogHelper.error(DEREGISTRER_CMD_RESP_TAG,
                    TokenStringDecoder.decode(""),
                    ErrorMessages.decode(""));
            LogHelper.debug(DEREGISTRER_CMD_RESP_TAG,
                    TokenStringDecoder.decode(""),
                    ErrorMessages.decode(""));
            throw new AsmException(TokenStringDecoder.decode(""));
        }
    }

    public Short getHandle() {
        return handle;
    }

    public void setHandle(Short handle) {
        this.handle = handle;
    }

    /**
     * Serialises the handle into the ten-byte layout that parse checks; a null handle throws
     * AsmException before the buffer is allocated.
     */
    public byte[] toBytes() throws AsmException {

        // workout the length.
        short length = 4 + 6;

        // The fixed length of 10 is the 4-byte outer header plus the 2-byte inner tag, 2-byte
        // inner length and 2-byte handle.
        LogHelper.debug(DEREGISTRER_CMD_RESP_TAG,
                ErrorMessages.decode(""),
                TokenStringDecoder.decode(""));

        try {
            // the handle is required
            if (handle == null) {
                LogHelper.error(DEREGISTRER_CMD_RESP_TAG,
                        ErrorMessages.decode(""),
                        TokenStringDecoder.decode(""));

                LogHelper.debug(DEREGISTRER_CMD_RESP_TAG,
                        ErrorMessages.decode(""),
                        TokenStringDecoder.decode(""));

                throw new AsmException(ErrorMessages.decode(""));
            }

            byte[] buffer = new byte[length];

            // Do the header
            ByteReader.writeShort((short) 0x3604, buffer, 0);
            // The outer count excludes the header itself: 10 - 4 = 6.
            ByteReader.writeUnsignedShort((short) (buffer.length - 4), buffer, 2);

            // write the handle.
            ByteReader.writeShort((short) 0x2808, buffer, 4);
            ByteReader.writeUnsignedShort((short) 2, buffer, 6);
            // The handle fills the last two bytes, offsets 8 and 9.
            ByteReader.writeShortObject(this.handle, buffer, 8);

            LogHelper.debug(DEREGISTRER_CMD_RESP_TAG,
                    TokenStringDecoder.decode(""),
                    ErrorMessages.decode(""));
            return buffer;
        } catch (IndexOutOfBoundsException ofb) {
            LogHelper.error(DEREGISTRER_CMD_RESP_TAG,
                    TokenStringDecoder.decode(""),
                    ErrorMessages.decode("") + ofb.getMessage());

            LogHelper.error(DEREGISTRER_CMD_RESP_TAG,
                    TokenStringDecoder.decode(""),
                    ErrorMessages.decode(""));

            LogHelper.debug(DEREGISTRER_CMD_RESP_TAG,
                    TokenStringDecoder.decode(""),
                    ErrorMessages.decode(""));
            throw new AsmException(TokenStringDecoder.decode(""));
        }
    }

    @Override
    public String toString() {

        // String concatenation prints the handle as "null" when it has not been set.
        return ErrorMessages.decode("")
                + handle
                + TokenStringDecoder.decode("");

    }
}
