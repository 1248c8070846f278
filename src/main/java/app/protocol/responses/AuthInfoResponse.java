/*
 * Serialises one authenticator's description as a record tagged 0x280F for the GetInfo answer,
 * with multi-byte fields written low byte first. The setters fill the fields, and setAttestation
 * and setSignature turn null into an empty array. toBytes writes the fixed fields, three
 * length-prefixed blocks, the options and then each DeviceInfo's own bytes. GetInfoMessage.toBytes
 * appends the result to its body.
 */
package app.protocol.responses;

import java.io.ByteArrayOutputStream;

import util.ByteReader;

// One authenticator in the GetInfo answer: its profile, its options and its registered accounts.
public class AuthInfoResponse {
    static final short TAG = 0x280F;

    private byte flags;
    private byte[] attestation = new byte[0];
    private short minVersion;
    private short maxVersion;
    private byte priority;
    private int timeout;
    private short keyLimit;
    private short deviceId;
    private short formatVersion;
    private byte[] signature = new byte[0];
    private byte[] authData = new byte[0];
    /**
     * options and devices start as empty arrays so that toBytes can loop over them. setOptions and
     * setDevices store their argument as given, so a null passed to either makes toBytes throw
     * NullPointerException.
     */
    private Short[] options = new Short[0];
    private DeviceInfo[] devices = new DeviceInfo[0];

    // The accounts registered under this authenticator, as the profile keeps them (with its signature).
    public byte[] getRequest() {
        // Never null: the field starts empty, and setSignature replaces null with an empty array.
        // The stored array itself is returned.
        return signature;
    }

    public void setDevices(DeviceInfo[] devices) {
        this.devices = devices;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setAttestation(byte[] attestation) {
        this.attestation = attestation == null ? new byte[0] : attestation;
    }

    public void setMinVersion(short minVersion) {
        this.minVersion = minVersion;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMaxVersion(short maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setKeyLimit(short keyLimit) {
        this.keyLimit = keyLimit;
    }

    public void setDeviceId(short deviceId) {
        this.deviceId = deviceId;
    }

    public void setFormatVersion(short formatVersion) {
        this.formatVersion = formatVersion;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature == null ? new byte[0] : signature;
    }

    public void setAuthData(byte[] authData) {
        this.authData = authData;
    }

    public void setOptions(Short[] options) {
        this.options = options;
    }

    /**
     * ByteArrayOutputStream.write keeps only the low 8 bits, so the value 0x1234 is written as 34
     * 12.
     */
    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
    }

    /**
     * The 16-bit length comes before the bytes. For example, a 3-byte block is written as 03 00
     * followed by the three bytes.
     */
    private static void writeBlock(ByteArrayOutputStream out, byte[] block) {
        writeShort(out, block.length);
        out.write(block, 0, block.length);
    }

    // TLV 0x280F: the profile fields, length-prefixed blocks, the options and the accounts' 0x280B records.
    byte[] toBytes() throws errors.AsmException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(flags);
        writeShort(body, minVersion);
        writeShort(body, maxVersion);
        body.write(priority);
        // The 32-bit timeout is written as two shorts, low half first. For example, 0x00012345 is
        // written as 45 23 01 00.
        writeShort(body, timeout);
        writeShort(body, timeout >> 16);
        writeShort(body, keyLimit);
        writeShort(body, deviceId);
        writeShort(body, formatVersion);
        writeBlock(body, attestation);
        writeBlock(body, signature);
        writeBlock(body, authData);
        // A single byte holds the option count. Each option follows as a short, and a null element
        // throws NullPointerException when it is unboxed.
        body.write(options.length);
        for (Short option : options) {
            writeShort(body, option);
        }
        for (DeviceInfo device : devices) {
            byte[] record = device.toBytes();
            body.write(record, 0, record.length);
        }
        // Four header bytes come first: the tag at offset 0 and the body length at offset 2, with
        // the body copied from offset 4.
        byte[] out = new byte[body.size() + 4];
        ByteReader.writeTag(TAG, out, 0);
        ByteReader.writeLength((short) body.size(), out, 2);
        ByteReader.writeBytes(body.toByteArray(), out, 4);
        return out;
    }
}
