/*
 * Converts a device-information payload between a byte array and its fields. parse reads a 2-byte
 * tag that must be 10251, a 2-byte length, two 4-byte integers, five single bytes and then zero or
 * more 6-byte file entries, each turned into a FileEntry. toBytes writes the same layout back from
 * the fields, sizing its buffer through computeLength. Both directions must keep the same field
 * order, including retries before status, for a parsed record to serialize to the same layout.
 * Out-of-range reads and writes surface as AsmException rather than IndexOutOfBoundsException.
 */
package app.protocol.responses;

import java.util.Arrays;

import errors.AsmException;
import messages.ErrorMessages;
import card.parse.XorStringDecoderB;
import util.ByteReader;

public class DeviceInfo {
    private int sessionId;
    private int counter;
    private byte mode;
    private byte subMode;
    private byte status;
    private byte retries;
    private byte lockFlag;

    /**
     * parse stores null when there are no file entries, and computeLength and toBytes both accept
     * null as the no-entries case.
     */
    private FileEntry[] entries;

    public static DeviceInfo parse(byte[] payload) throws AsmException {

        try {
            int offset = 0;
            DeviceInfo info = new DeviceInfo();

            if (payload == null) {
                throw new AsmException();
            }

            // --- TAG ---
            int tag = ByteReader.readShort(payload, offset);
            offset += 2;

            if(tag != 10251){
                throw new AsmException();
            }

            // --- LENGTH ---
            short lengthParsed = ByteReader.readWord(payload, offset);
            offset += 2;

            // --- SESSION ---
            info.setSessionId(ByteReader.readInt(payload, offset));
            offset += 4;

            // --- COUNTER ---
            info.setCounter(ByteReader.readInt(payload, offset));
            offset += 4;

            // --- 5 bytes ---
            info.setMode(payload[offset++]);
            info.setSubMode(payload[offset++]);
            info.setRetries(payload[offset++]);
            info.setStatus(payload[offset++]);
            info.setLockFlag(payload[offset++]);

            // --- CALCULATE FILE AREA LENGTH ---
            short baseLength = 4 + 4
                    + 1
                    + 1
                    + 1
                    + 1
                    + 1;

            if (lengthParsed == baseLength) {
                info.setEntries(null);
                return info;
            }

            // Whatever the declared length holds beyond the fixed 13 bytes must be whole 6-byte
            // entries. A length of 25 leaves 12 bytes and gives 2 entries, while 20 leaves 7 and
            // is rejected, as is any length below 13.
            int fileBytes = lengthParsed - baseLength;

            if (fileBytes < 0 || fileBytes % 6 != 0) {
                throw new AsmException();
            }

            int entryCount = fileBytes / 6;
            FileEntry[] arr = new FileEntry[entryCount];

            // --- READ 6-BYTE BLOCKS ---
            for (int i = 0; i < entryCount; i++) {
                FileEntry e = new FileEntry();

                // Each entry is id, size and offset in that order, 2 bytes each, matching the
                // write loop in toBytes.
                short id = ByteReader.readShortObject(payload, offset);
                offset += 2;

                short size = ByteReader.readShortObject(payload, offset);
                offset += 2;

                short off = ByteReader.readShortObject(payload, offset);
                offset += 2;

                e.setFileId(id);
                e.setFileSize(size);
                e.setFileOffset(off);

                arr[i] = e;
            }

            info.setEntries(arr);

            return info;

        } catch (IndexOutOfBoundsException e) {
            throw new AsmException();
        }
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setLockFlag(byte b) {
        this.lockFlag = b;
    }

    /**
     * Gives the body length without the 4-byte tag and length header: 13 fixed bytes plus 6 per
     * entry, so two entries give 25.
     */
    int computeLength() {
        if (entries != null) {
            return 13 + entries.length * 6;
        } else {
            return 13;
        }
    }

    public void setRetries(byte retries) {
        this.retries = retries;
    }

    public void setSessionId(int numb) {
        this.sessionId = numb;
    }

    public void setEntries(FileEntry[] ar) {
        this.entries = ar;
    }

    public byte[] toBytes() throws AsmException {

        try {
            int length = computeLength();

            // The extra 4 bytes hold the tag and length, so with two entries the buffer is 29
            // bytes.
            byte[] payload = new byte[length + 4];

            int offset = 0;

            ByteReader.writeTag((short) 10251, payload, offset);
            offset += 2;

            ByteReader.writeLength((short) length, payload, offset);
            offset += 2;

            ByteReader.writeInt(sessionId, payload, offset);
            offset += 4;

            ByteReader.writeInt(counter, payload, offset);
            offset += 4;

            payload[offset++] = mode;
            payload[offset++] = subMode;
            payload[offset++] = retries;
            payload[offset++] = status;
            payload[offset++] = lockFlag;

            // Without entries, the 17 bytes written so far fill the buffer exactly.
            if (entries == null) {
                return payload;
            }

            // File entries (6 bytes each)
            for (int i = 0; i < entries.length; i++) {
                ByteReader.writeShort(entries[i].getFileId(), payload, offset);
                offset += 2;
                ByteReader.writeShort(entries[i].getFileSize(), payload, offset);
                offset += 2;
                ByteReader.writeShort(entries[i].getFileOffset(), payload, offset);
                offset += 2;
            }

            return payload;

        } catch (IndexOutOfBoundsException e) {
            throw new AsmException();
        }
    }

    public void setSubMode(byte subMode) {
        this.subMode = subMode;
    }

    @Override
    public String toString() {
        // Each field value is joined with labels from the decode and get lookups. Entries print
        // through Arrays.toString, which calls FileEntry.toString for each element or prints null.
        return XorStringDecoderB.decode("") + sessionId + ErrorMessages.get("") + counter + XorStringDecoderB.decode("") + mode + ErrorMessages.get("") + subMode + XorStringDecoderB.decode("") + retries + ErrorMessages.get("") + status + XorStringDecoderB.decode("") + lockFlag + ErrorMessages.get("") + Arrays.toString(entries) + XorStringDecoderB.decode("");
    }
}
