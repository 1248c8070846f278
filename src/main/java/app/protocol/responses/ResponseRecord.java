/*
 * Parses a nested tag-length response into a flags byte and up to three data blocks. The outer
 * header must carry tag 13316 and a length that, plus 4, equals the array size. Inside come a tag
 * 10253 record holding one flags byte, an optional tag 10244 record, a required tag 11785 record
 * and a required tag 10245 record, each laid out as a 2-byte tag, a 2-byte length and that many
 * bytes. Parsing walks these records with a single running offset and requires that it lands
 * exactly on the end of the array. Every rejection is logged and thrown as AsmException.
 */
package app.protocol.responses;

import java.util.Arrays;

import errors.AsmException;
import logging.LogHelper;
import messages.ErrorMessages;
import util.ByteReader;

public class ResponseRecord {

    /**
     * Stays null when the 10244 record is absent.
     */
    private byte[] optionalData;
    /**
     * Boxed, so it reads as null until parse or setFlags stores a value.
     */
    private Byte flags;
    private byte[] secondaryData;
    private byte[] primaryData;

    public static ResponseRecord parse(byte[] data)
            throws AsmException {
        LogHelper.debug("", ErrorMessages.get(""),
                FileEntry.decodeText(""));

        try {
            ResponseRecord answer = new ResponseRecord();

            if (data == null) {
                LogHelper.error("", ErrorMessages.get(""),
                        FileEntry.decodeText(""));
                LogHelper.debug("", ErrorMessages.get(""),
                        FileEntry.decodeText(""));
                throw new AsmException();
            }

            if (ByteReader.readShort(data, 0) != 13316) {
                LogHelper.error("", ErrorMessages.get(""),
                        FileEntry.decodeText(""));
                LogHelper.debug("", ErrorMessages.get(""),
                        FileEntry.decodeText(""));
                throw new AsmException(ErrorMessages.get(""));
            }

            // The outer length excludes its own 4-byte header, so a 22-byte array must declare 18.
            int length = ByteReader.readWord(data, 2) + 4;
            if (length != data.length) {
                LogHelper.error("", FileEntry.decodeText(""),
                        ErrorMessages.get(""));
                LogHelper.debug("", FileEntry.decodeText(""),
                        ErrorMessages.get(""));
                throw new AsmException(FileEntry.decodeText(""));
            }

            if (ByteReader.readShort(data, 4) != 10253) {
                LogHelper.error("", ErrorMessages.get(""),
                        FileEntry.decodeText(""));
                LogHelper.debug("", ErrorMessages.get(""),
                        FileEntry.decodeText(""));
                throw new AsmException(ErrorMessages.get(""));
            }

            // The flags record carries exactly one byte
            short flagsLength = ByteReader.readShort(data, 6);
            if (flagsLength != 1) {
                LogHelper.error("", FileEntry.decodeText(""),
                        ErrorMessages.get(""));
                LogHelper.debug("", FileEntry.decodeText(""),
                        ErrorMessages.get(""));
                throw new AsmException(FileEntry.decodeText(""));
            }

            // The flags byte sits at index 8, right after the flags record header at 4 to 7, so
            // the next record begins at 9 (1 + 4 + 4).
            byte sub_records = data[8];
            answer.setFlags(sub_records);
            int offset = flagsLength + 4 + 4;

            short tag = ByteReader.readShort(data, offset);

            // A record here that is not 10244 is treated as the required 11785 record, so the
            // optional record can only appear first.
            if (tag == 10244) {

                short optionalLength = ByteReader.readShort(data, offset + 2);
                byte[] optionalRecord = ByteReader.readBytes(data, offset + 4, optionalLength);
                answer.setOptionalData(optionalRecord);
                // Each record advances the offset by its length plus its 4-byte header.
                offset = offset + optionalLength + 4;

                tag = ByteReader.readShort(data, offset);
            }
            if (tag != 11785) {
                LogHelper.error("", ErrorMessages.get(""),
                        FileEntry.decodeText(""));
                LogHelper.debug("", ErrorMessages.get(""),
                        FileEntry.decodeText(""));
                throw new AsmException(ErrorMessages.get(""));
            }

            short secondaryLength = ByteReader.readShort(data, offset + 2);
            byte[] secondaryRecord = ByteReader.readBytes(data, offset + 4, secondaryLength);
            answer.setSecondaryData(secondaryRecord);
            offset = offset + secondaryLength + 4;

            tag = ByteReader.readShort(data, offset);
            if (tag != 10245) {
                LogHelper.error("", FileEntry.decodeText(""),
                        ErrorMessages.get(""));
                LogHelper.debug("", FileEntry.decodeText(""),
                        ErrorMessages.get(""));
                throw new AsmException();
            }

            short primaryLength = ByteReader.readShort(data, offset + 2);
            byte[] sequence = ByteReader.readBytes(data, offset + 4, primaryLength);
            answer.setPrimaryData(sequence);
            offset = offset + primaryLength + 4;

            // Example without the optional record: a secondary length of 3 moves the offset from 9
            // to 16, and a primary length of 2 moves it to 22, so the array must be exactly 22
            // bytes. Trailing bytes fail this check.
            int length2 = data.length;
            if (offset != length2) {
                LogHelper.error("", FileEntry.decodeText(""),
                        ErrorMessages.get(""));
                LogHelper.debug("", FileEntry.decodeText(""),
                        ErrorMessages.get(""));
                throw new AsmException(FileEntry.decodeText(""));
            }

            LogHelper.debug("", ErrorMessages.get(""),
                    FileEntry.decodeText(""));
            return answer;
        } catch (IndexOutOfBoundsException e1) {
            LogHelper.error("", ErrorMessages.get(""),
                    FileEntry.decodeText("") + e1.getMessage());
            LogHelper.error("", ErrorMessages.get(""),
                    FileEntry.decodeText(""));
            LogHelper.debug("", ErrorMessages.get(""),
                    FileEntry.decodeText(""));
            throw new AsmException(ErrorMessages.get(""));
        }
    }

    public void setSecondaryData(byte[] secondaryData) {
        this.secondaryData = secondaryData;
    }

    public byte[] getSecondaryData() {
        return this.secondaryData;
    }

    public Byte getFlags() {
        return this.flags;
    }

    public void setFlags(Byte flag) {
        this.flags = flag;
    }

    public void setOptionalData(byte[] optionalData) {
        this.optionalData = optionalData;
    }

    public void setPrimaryData(byte[] primaryData) {
        this.primaryData = primaryData;
    }

    public byte[] getPrimaryData() {
        return primaryData;
    }

    @Override
    public String toString() {
        // The byte arrays print through Arrays.toString, so absent blocks show as null.
        return FileEntry.decodeText("") + flags
                + ErrorMessages.get("")
                + Arrays.toString(optionalData) + FileEntry.decodeText("")
                        + Arrays.toString(secondaryData)
                        + ErrorMessages.get("")
                        + Arrays.toString(primaryData)
                        + FileEntry.decodeText("");
    }
}
