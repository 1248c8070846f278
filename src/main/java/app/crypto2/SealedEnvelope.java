package app.crypto2;

import app.crypto3.StorageException;

/**
 * Inner content of an envelope.
 *
 * <p>DER structure:
 * <pre>
 *   SEQUENCE {
 *     INTEGER             -- version
 *     SEQUENCE { ... }    -- header
 *     OCTET STRING        -- wrapped content key
 *     ...                 -- last 20 bytes kept as digest
 *   }
 * </pre>
 */
public final class SealedEnvelope {

    private byte[] header;
    private byte[] wrappedKey;
    private byte[] digest;
    private int version;

    /** Parse an envelope from DER-encoded content. */
    public SealedEnvelope(byte[] data) throws StorageException {
        parse(data);
    }

    public SealedEnvelope() {
    }

    /** Parse version, header, wrapped key, and extract digest from last 20 bytes. */
    public void parse(byte[] data) throws StorageException {
        int pos = 0;

        // Outer SEQUENCE
        Asn1Node signedSeq = Asn1Codec.readSequence(data, pos);
        pos += signedSeq.consumed;

        // version INTEGER
        Asn1Node versionNode = Asn1Codec.readInteger(data, pos);
        this.version = versionNode.intValue;
        pos += versionNode.consumed;

        // SEQUENCE (header)
        Asn1Node certInfoSeq = Asn1Codec.readSequence(data, pos);
        int certInfoSize = certInfoSeq.consumed + certInfoSeq.length;
        header = new byte[certInfoSize];
        System.arraycopy(data, pos, header, 0, header.length);
        pos += certInfoSize;

        // OCTET STRING (wrapped content key)
        Asn1Node wrappedKeyOctet = Asn1Codec.readOctetString(data, pos);
        wrappedKey = wrappedKeyOctet.content;

        // Trailing data
        digest = new byte[20];
        System.arraycopy(data, data.length - 20, digest, 0, 20);
    }

    /**
     * Build the DER sequence.
     *
     * <pre>
     *   SEQUENCE {
     *     INTEGER 0
     *     header
     *     OCTET STRING { encryptedContent }
     *     tag + signerInfoBytes (if given)
     *   }
     * </pre>
     */
    public byte[] buildDataBlob(byte[] encryptedContent, byte[] signerInfoBytes) {
        byte[] version = Asn1Codec.encodeInteger(0);
        byte[] info = EmptyByteArrays.emptyBytes24;
        byte[] contentOctet = Asn1Codec.encodeOctetString(encryptedContent);

        int signerLen = 0;
        byte[] signerTag = null;
        if (signerInfoBytes != null) {
            signerTag = EmptyByteArrays.emptyBytes68;
            signerLen = signerTag.length + signerInfoBytes.length;
        }

        byte[] seq = new byte[version.length + info.length + contentOctet.length + signerLen];
        int p = 0;
        System.arraycopy(version, 0, seq, p, version.length); p += version.length;
        System.arraycopy(info, 0, seq, p, info.length); p += info.length;
        System.arraycopy(contentOctet, 0, seq, p, contentOctet.length); p += contentOctet.length;
        if (signerLen != 0) {
            System.arraycopy(signerTag, 0, seq, p, signerTag.length); p += signerTag.length;
            System.arraycopy(signerInfoBytes, 0, seq, p, signerInfoBytes.length);
        }
        return Asn1Codec.encodeSequence(seq);
    }

    public byte[] getWrappedKey() { return wrappedKey; }
    public byte[] getDigest() { return digest; }
}
