/*
 * Builds and reads the TLV answer to GetInfo. toBytes always writes a six-byte status element.
 * Only when the status is 0 does it add a one-byte version element and each authenticator's
 * record, and it then wraps the whole body in a 0x3601 header with a 16-bit length. parse checks
 * that header and the status element, and it reads the version when a version element follows.
 */
package app.protocol.responses;

import java.io.ByteArrayOutputStream;

import errors.AsmException;
import util.ByteReader;

// The answer to a GetInfo command (0x3601): its status (0x2808), the ASM version and the authenticators.
public class GetInfoMessage {
    static final short TAG = 0x3601;
    static final short TAG_STATUS = 0x2808;
    static final short TAG_VERSION = 0x280E;

    private short status;
    private byte version;
    private AuthInfoResponse[] responses;

    /**
     * Sets the status that toBytes writes and getStatus returns.
     */
    public void setOption(short status) {
        this.status = status;
    }

    public short getStatus() {
        return status;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public void setResponses(AuthInfoResponse[] responses) {
        this.responses = responses;
    }

    public byte[] toBytes() throws AsmException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The status element is the tag, the length 2 and the status value, six bytes in all.
        byte[] field = new byte[6];
        ByteReader.writeTag(TAG_STATUS, field, 0);
        ByteReader.writeLength((short) 2, field, 2);
        ByteReader.writeShort(status, field, 4);
        body.write(field, 0, 6);
        // A nonzero status ends the body after the status element, so the version and the
        // authenticators are sent only when the status is 0.
        if (status == 0) {
            byte[] versionField = new byte[5];
            ByteReader.writeTag(TAG_VERSION, versionField, 0);
            ByteReader.writeLength((short) 1, versionField, 2);
            versionField[4] = version;
            body.write(versionField, 0, 5);
            // A null responses array is allowed and simply writes no authenticator records.
            if (responses != null) {
                for (AuthInfoResponse response : responses) {
                    byte[] record = response.toBytes();
                    body.write(record, 0, record.length);
                }
            }
        }
        // The header's length field is 16 bits wide. A body of 70,000 bytes, for example, could
        // not be described there, so such a body is refused.
        if (body.size() > 0xFFFF) {
            throw new AsmException("GetInfo answer too long");
        }
        byte[] out = new byte[body.size() + 4];
        ByteReader.writeTag(TAG, out, 0);
        ByteReader.writeLength((short) body.size(), out, 2);
        ByteReader.writeBytes(body.toByteArray(), out, 4);
        return out;
    }

    // Reads the header and the status; the authenticators are the caller's own store's, so they are not read back.
    public static GetInfoMessage parse(byte[] data) throws AsmException {
        if (data == null) {
            throw new AsmException("no GetInfo answer");
        }
        try {
            // The declared length plus the four header bytes must equal the array length exactly,
            // so an answer with extra bytes or missing bytes is rejected.
            if (ByteReader.readTag(data, 0) != TAG || ByteReader.readUnsignedShort(data, 2) + 4 != data.length) {
                throw new AsmException("not a GetInfo answer");
            }
            if (ByteReader.readTag(data, 4) != TAG_STATUS || ByteReader.readLength(data, 6) != 2) {
                throw new AsmException("GetInfo answer without a status");
            }
            GetInfoMessage message = new GetInfoMessage();
            message.status = ByteReader.readShort(data, 8);
            // A version element puts its tag at offset 10, its length at 12 and its one-byte value
            // at 14.
            if (data.length > 10 && ByteReader.readTag(data, 10) == TAG_VERSION) {
                message.version = data[14];
            }
            return message;
        } catch (IndexOutOfBoundsException e) {
            throw new AsmException("short GetInfo answer");
        }
    }
}
