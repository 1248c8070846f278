/*
 * Parses and builds a fixed nine-byte nested tag-length-value message that carries one mode byte.
 * The message is an outer 0x3406 tag and two-byte length, wrapping an inner 0x280D tag, a length
 * of 1 and the mode byte. fromBytes checks each header field in order, moving a running index
 * forward by each field's width, and throws AsmException on any mismatch. toBytes does the reverse
 * and sizes its buffer from getLength, which calls validate first, so a missing mode fails before
 * anything is written. The mode field is the only state shared between the parsed and built forms.
 */
package app.protocol.responses;

import util.ByteReader;
import errors.AsmException;
import logging.LogHelper;
import fido.store.SessionState;

public class OpenSettingsCommand {
    /**
     * Boxed so that an unset mode stays null; validate rejects null, and toBytes unboxes it into
     * the last byte.
     */
    private Byte mode;

    /**
     * Reads the header fields at offsets 0, 2, 4 and 6 and the mode byte at offset 8. A read past
     * the end of a short array raises IndexOutOfBoundsException, which is caught and rethrown as
     * AsmException, so callers only need to handle that one type.
     */
    public static OpenSettingsCommand fromBytes(byte[] bytesArg) throws AsmException {
        String TAG = "OpenSettingsCmd";

        LogHelper.debug(TAG, FileEntry.decodeText(""), SessionState.decode(""));
        OpenSettingsCommand cmd = new OpenSettingsCommand();
        try {

            if (null == bytesArg) {
                LogHelper.error(TAG, FileEntry.decodeText(""), SessionState.decode(""));
                LogHelper.debug(TAG, FileEntry.decodeText(""), SessionState.decode(""));
                throw new AsmException();
            }

            int index = 0;
            int value = ByteReader.readShort(bytesArg, index);
            if (value != 0x3406) {
                LogHelper.error(TAG, FileEntry.decodeText(""), SessionState.decode(""));
                LogHelper.debug(TAG, FileEntry.decodeText(""), SessionState.decode(""));
                throw new AsmException(FileEntry.decodeText(""));
            }
            index += 2;

            int size = ByteReader.readLength(bytesArg, index);
            // The outer length counts every byte after the first four, so for a nine-byte array it
            // must read 5.
            if (4 + size != bytesArg.length) {
                LogHelper.error(TAG, SessionState.decode(""), FileEntry.decodeText(""));
                LogHelper.debug(TAG, SessionState.decode(""), FileEntry.decodeText(""));
                throw new AsmException(SessionState.decode(""));
            }
            index += 2;

            value = ByteReader.readShort(bytesArg, index);
            if (value != 0x280D) {
                LogHelper.error(TAG, FileEntry.decodeText(""), SessionState.decode(""));
                LogHelper.debug(TAG, FileEntry.decodeText(""), SessionState.decode(""));
                throw new AsmException(FileEntry.decodeText(""));
            }
            index += 2;

            value = ByteReader.readShort(bytesArg, index);
            // The inner length must be exactly 1, covering only the single mode byte that follows.
            if (value != 1) {
                LogHelper.error(TAG, SessionState.decode(""), FileEntry.decodeText(""));
                LogHelper.debug(TAG, SessionState.decode(""), FileEntry.decodeText(""));

                throw new AsmException(SessionState.decode(""));
            }
            index += 2;

            cmd.setMode(bytesArg[index++]);
            // Index is 9 after the mode byte, so this requires the outer length to be 5. It
            // rejects an array whose header agrees with its size but declares trailing content,
            // such as length 6 in a ten-byte array.
            if (index - 4 != size) {
                LogHelper.error(TAG, FileEntry.decodeText(""), SessionState.decode(""));
                LogHelper.debug(TAG, FileEntry.decodeText(""), SessionState.decode(""));
                throw new AsmException(FileEntry.decodeText(""));
            }
        } catch (IndexOutOfBoundsException e) {
            LogHelper.error(TAG, SessionState.decode(""), FileEntry.decodeText("") + e.getMessage());
            LogHelper.error(TAG, SessionState.decode(""), FileEntry.decodeText(""));
            LogHelper.debug(TAG, SessionState.decode(""), FileEntry.decodeText(""));
            throw new AsmException(SessionState.decode(""));
        }

        LogHelper.debug(TAG, SessionState.decode(""), FileEntry.decodeText(""));
        return cmd;
    }

    /**
     * Package-private, and toBytes relies on it to size the buffer; once validate passes, the
     * result is 9.
     */
    short getLength() throws AsmException {
        String TAG = "OpenSettingsCmd";

        LogHelper.debug(TAG, FileEntry.decodeText(""), SessionState.decode(""));
        try {
            validate();
        } catch (AsmException e) {
            LogHelper.error(TAG, FileEntry.decodeText(""), SessionState.decode("") + e.getMessage());
            LogHelper.debug(TAG, FileEntry.decodeText(""), SessionState.decode(""));
            throw e;
        }
        int contentLen = 0;
        // Inner tag (2), inner length (2) and mode (1) give 5, and the outer header adds 4 for a
        // total of 9.
        contentLen += 2 + 2 + 1;
        short len = (short) (4 + contentLen);
        LogHelper.debug(TAG, FileEntry.decodeText(""), SessionState.decode(""));
        return len;
    }

    public void setMode(Byte mode) {
        this.mode = mode;
    }

    /**
     * Returns true or throws, never false, so callers only need to catch AsmException.
     */
    boolean validate() throws AsmException {
        String TAG = "OpenSettingsCmd";

        LogHelper.debug(TAG, FileEntry.decodeText(""), SessionState.decode(""));
        if (null == mode) {
            LogHelper.error(TAG, FileEntry.decodeText(""), SessionState.decode(""));
            LogHelper.debug(TAG, FileEntry.decodeText(""), SessionState.decode(""));
            throw new AsmException(FileEntry.decodeText(""));
        }

        LogHelper.debug(TAG, SessionState.decode(""), FileEntry.decodeText(""));
        return true;
    }

    public byte[] toBytes() throws AsmException {
        String TAG = "OpenSettingsCmd";
        LogHelper.debug(TAG, FileEntry.decodeText(""), SessionState.decode(""));
        byte[] bytes;
        try {
            int length = getLength();
            bytes = new byte[length];
            ByteReader.writeTag((short) 0x3406, bytes, 0);
            // The outer length excludes its own four header bytes: 9 minus 4 gives 5.
            ByteReader.writeLength((short) (length - 4), bytes, 2);
            ByteReader.writeTag((short) 0x280D, bytes, 4);
            ByteReader.writeLength((short) (1), bytes, 6);
            // Unboxes mode; the validate call inside getLength has already thrown if mode was
            // null.
            bytes[8] = mode;

            // Checks that the computed length equals the nine bytes filled by the writes above.
            if (9 != length) {
                LogHelper.error(TAG, FileEntry.decodeText(""), SessionState.decode(""));

                LogHelper.debug(TAG, FileEntry.decodeText(""), SessionState.decode(""));
                throw new AsmException(FileEntry.decodeText(""));
            }
            LogHelper.debug(TAG, SessionState.decode(""), FileEntry.decodeText(""));
        } catch (IndexOutOfBoundsException e) {
            LogHelper.error(TAG, SessionState.decode(""), FileEntry.decodeText("") + e.getMessage());
            LogHelper.error(TAG, SessionState.decode(""), FileEntry.decodeText(""));
            LogHelper.debug(TAG, SessionState.decode(""), FileEntry.decodeText(""));
            throw new AsmException(SessionState.decode(""));
        }
        return bytes;
    }

    @Override
    public String toString() {
        // Concatenates the mode between two decoded text pieces; a null mode appears as "null".
        return FileEntry.decodeText("") + mode + SessionState.decode("");
    }
}
