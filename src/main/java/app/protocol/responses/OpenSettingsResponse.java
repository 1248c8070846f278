/*
 * Reads and writes a ten-byte open-settings response: an outer header with tag 0x3606 and a byte
 * count, followed by one field tagged 0x2808 whose two-byte value is a short handle. parse checks
 * each header word in order and throws AsmException on the first mismatch. toBytes calls
 * getLength, which calls checkHandle to require a non-null handle, then fills the buffer and
 * confirms its size is 10. Each failure path logs an error entry before throwing, and index
 * failures in either direction are reported as AsmException.
 */
package app.protocol.responses;

import errors.AsmException;
import app.messages.MessageStrings;
import app.text.TextDecoder;
import util.ByteReader;
import logging.LogHelper;

public class OpenSettingsResponse {

    /**
     * Log tag passed as the first argument to every LogHelper call in this class.
     */
    private static final String OPENSETTINGS_CMD_RESP_TAG = "OpenSettingsCmdResp";

    /**
     * Null until setHandle or parse supplies it; checkHandle refuses to serialise while it is
     * null.
     */
    private Short handle;

    /**
     * Validates in order: non-null buffer, outer tag 0x3606 at offset 0, outer length at offset 2,
     * inner tag 0x2808 at offset 4, inner length 2 at offset 6; only then is the handle read from
     * offset 8.
     */
    public static OpenSettingsResponse parse(byte[] buf) throws AsmException {
        LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                MessageStrings.decode(""),
                TextDecoder.decode(""));

        try {

            OpenSettingsResponse openSettingsResponse = new OpenSettingsResponse();
            // A null buffer is refused before any read, with an AsmException that carries no
            // message.
            if (buf == null) {
                LogHelper.error(OPENSETTINGS_CMD_RESP_TAG,
                        MessageStrings.decode(""),
                        TextDecoder.decode(""));

                LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                        MessageStrings.decode(""),
                        TextDecoder.decode(""));

                throw new AsmException();
            }//end null check.

            if (ByteReader.readShort(buf, 0) != 0x3606) {
                LogHelper.error(OPENSETTINGS_CMD_RESP_TAG,
                        MessageStrings.decode(""),
                        TextDecoder.decode(""));

                LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                        MessageStrings.decode(""),
                        TextDecoder.decode(""));

                throw new AsmException(MessageStrings.decode(""));
            }//end throw

            // m_buflen first holds the total size the header announces, the count at offset 2 plus
            // the 4 header bytes; a count of 6 requires buf.length to be exactly 10.
            int m_buflen = ByteReader.readUnsignedShort(buf, 2) + 4;
            if (m_buflen != buf.length) {
                LogHelper.error(OPENSETTINGS_CMD_RESP_TAG,
                        TextDecoder.decode(""),
                        MessageStrings.decode(""));

                LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                        TextDecoder.decode(""),
                        MessageStrings.decode(""));

                throw new AsmException(TextDecoder.decode(""));
            }//end throw

            if (ByteReader.readShort(buf, 4) != 0x2808) {
                LogHelper.error(OPENSETTINGS_CMD_RESP_TAG,
                        MessageStrings.decode(""),
                        TextDecoder.decode(""));

                LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                        MessageStrings.decode(""),
                        TextDecoder.decode(""));
                throw new AsmException(MessageStrings.decode(""));
            }//end throw

            // m_buflen is reused for the inner field length, which must be 2 to match the short
            // read next.
            m_buflen = ByteReader.readUnsignedShort(buf, 6);
            if (m_buflen != 2) {
                LogHelper.error(OPENSETTINGS_CMD_RESP_TAG,
                        TextDecoder.decode(""),
                        MessageStrings.decode(""));

                LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                        TextDecoder.decode(""),
                        MessageStrings.decode(""));

                throw new AsmException(TextDecoder.decode(""));
            }//end throw

            openSettingsResponse.setHandle(ByteReader.readShortObject(buf, 8));

            LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                    MessageStrings.decode(""),
                    TextDecoder.decode(""));

            return openSettingsResponse;
        } catch (IndexOutOfBoundsException ofb) {
            LogHelper.error(OPENSETTINGS_CMD_RESP_TAG,
                    MessageStrings.decode(""),
                    TextDecoder.decode("") + ofb.getMessage());

            LogHelper.error(OPENSETTINGS_CMD_RESP_TAG,
                    MessageStrings.decode(""),
                    TextDecoder.decode(""));

            throw new AsmException(MessageStrings.decode(""));
        }

    }//end parse

    /**
     * Returns the fixed size of 10 (4 header bytes plus 6 for inner tag, inner length and handle),
     * but only after checkHandle passes.
     */
    private short getLength() throws AsmException {

        /* workout the length.*/
        short length = 4 + 6;

        LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                MessageStrings.decode(""),
                TextDecoder.decode(""));

        try {
            checkHandle();
        } catch (AsmException de) {
             LogHelper.error(OPENSETTINGS_CMD_RESP_TAG,
                    MessageStrings.decode(""),
                    TextDecoder.decode("") + de.getMessage());

             LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                    MessageStrings.decode(""),
                    TextDecoder.decode(""));
            throw de;
        }//end catch

        LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                MessageStrings.decode(""),
                TextDecoder.decode(""));

        return length;

    }//end getlength

    public void setHandle(Short handle) {
        this.handle = handle;
    }

    /**
     * Package-private guard that either returns true or throws AsmException when no handle is set;
     * it never returns false.
     */
    boolean checkHandle() throws AsmException {

        LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                TextDecoder.decode(""),
                MessageStrings.decode(""));

        if (this.handle == null) {

            LogHelper.error(OPENSETTINGS_CMD_RESP_TAG,
                    TextDecoder.decode(""),
                    MessageStrings.decode(""));

            LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                    TextDecoder.decode(""),
                    MessageStrings.decode(""));

            throw new AsmException(TextDecoder.decode(""));
        }

        LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                MessageStrings.decode(""),
                TextDecoder.decode(""));
        return true;
    }//end check

    /**
     * Takes the buffer size from getLength, so a missing handle stops serialisation before any
     * allocation.
     */
    public byte[] toBytes() throws AsmException {

        LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                MessageStrings.decode(""),
                TextDecoder.decode(""));

        try {
            short _length = getLength();
            byte[] buf = new byte[_length];

            ByteReader.writeShort((short) 0x3606, buf, 0);
            // The outer count excludes the header: 10 - 4 = 6.
            ByteReader.writeUnsignedShort((short) (buf.length - 4), buf, 2);
            ByteReader.writeShort((short) 0x2808, buf, 4);
            ByteReader.writeUnsignedShort((short) 2, buf, 6);
            // The handle fills the last two bytes, offsets 8 and 9.
            ByteReader.writeShortObject(this.handle, buf, 8);

            // Confirms that the size from getLength matches the ten bytes laid out above;
            // getLength as shown returns 10, so this throws only if that value changes.
            if (10 != _length) {
                LogHelper.error(OPENSETTINGS_CMD_RESP_TAG,
                        MessageStrings.decode(""),
                        TextDecoder.decode(""));

                LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                        MessageStrings.decode(""),
                        TextDecoder.decode(""));

                throw new AsmException(MessageStrings.decode(""));
            }

            LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                    TextDecoder.decode(""),
                    MessageStrings.decode(""));

            return buf;

        } catch (IndexOutOfBoundsException ofb) {
            LogHelper.error(OPENSETTINGS_CMD_RESP_TAG,
                    TextDecoder.decode(""),
                    MessageStrings.decode("") + ofb.getMessage());

            LogHelper.error(OPENSETTINGS_CMD_RESP_TAG,
                    TextDecoder.decode(""),
                    MessageStrings.decode(""));

            LogHelper.debug(OPENSETTINGS_CMD_RESP_TAG,
                    TextDecoder.decode(""),
                    MessageStrings.decode(""));

            throw new AsmException(TextDecoder.decode(""));
        }

    }//end to bytes

    @Override
    public String toString() {

        // String concatenation prints the handle as "null" when it has not been set.
        return TextDecoder.decode("")
                + handle
                + MessageStrings.decode("");

    }
}//end class
