/*
 * Writes and reads a password-protected envelope: a DER SEQUENCE of an algorithm header
 * (identifier, salt and iteration count) followed by an OCTET STRING of encrypted content. seal
 * builds the header with buildHeader and generateSalt, builds the inner content with
 * SealedEnvelope, and encrypts it through BlockCipherEngine. parseEnvelope reads the outer
 * sequence, lets parseKeyInfo set algorithm, salt, size and sometimes keyType and key from the
 * matched identifier, then open decrypts using those fields. The fields carry state from parsing
 * into decryption, so parseKeyInfo must run on the same instance before open.
 */
package app.crypto2;

import app.crypto3.StorageException;
import com.dalleria.crypto.KSNative;

/**
 * ASN.1 봉투 인코딩/디코딩 및 PKCS#8 키 추출.
 */
public class EnvelopeCodec {

    /**
     * Cipher path code, 4, 12, 13, 15 or 20; buildHeader forces 15 and parseKeyInfo sets it from
     * the identifier.
     */
    private int algorithm;
    private byte[] salt;
    /**
     * Iteration count: written into the header by generateSalt, read back by parseCipherParams,
     * and passed to every derivation.
     */
    private int size;
    /**
     * Mode given to BlockCipherEngine on the algorithm-13 path; set only by parseKeyHeader.
     */
    private int keyType;
    /**
     * OCTET STRING content from parseKeyHeader, which becomes the cipher key on the algorithm-13
     * path.
     */
    private byte[] key;
    private int marker;

    public EnvelopeCodec() {
        this.algorithm = 15;
        this.size = 1024;
    }

    public EnvelopeCodec(int size) {
        this.algorithm = 15;
        this.size = size;
    }

    /**
     * Encrypts data under a key derived from iv, used as the password, plus salt and size, and
     * wraps the ciphertext as an OCTET STRING. salt must already be set; unlisted algorithms
     * return null.
     */
    public byte[] decryptPayload(byte[] data, byte[] iv) throws StorageException {
        byte[] encrypted;

        if (algorithm == 4 || algorithm == 15) {
            BlockCipherEngine crypto = new BlockCipherEngine();
            encrypted = crypto.encryptPadded(data, iv, salt, size);
        } else if (algorithm == 13) {
            BlockCipherEngine crypto = new BlockCipherEngine(key);
            encrypted = crypto.encryptPaddedWithMode(data, iv, salt, size);
        } else {
            return null;
        }

        return Asn1Codec.encodeOctetString(encrypted);
    }

    public byte[] seal(byte[] wrappedKey, byte[] password, byte[] info) throws StorageException {
        // Must come first: it sets algorithm to 15 and creates the salt that decryptPayload then
        // reads.
        byte[] keyHeaderSeq64 = buildHeader();

        SealedEnvelope sealed = new SealedEnvelope();
        byte[] sealedContent = sealed.buildDataBlob(wrappedKey, info);
        byte[] encryptedOctet = decryptPayload(sealedContent, password);

        byte[] combined = new byte[keyHeaderSeq64.length + encryptedOctet.length];
        System.arraycopy(keyHeaderSeq64, 0, combined, 0, keyHeaderSeq64.length);
        System.arraycopy(encryptedOctet, 0, combined, keyHeaderSeq64.length, encryptedOctet.length);

        return Asn1Codec.encodeSequence(combined);
    }

    /**
     * The native encoder writes into a 4096-byte buffer; a negative return is an error code and is
     * thrown, otherwise it is the number of bytes copied out.
     */
    public byte[] encryptPkcs8(byte[] pkcs8Data, byte[] iv, byte[] initFlag, int keyFlag, String digestStr) throws StorageException {
        byte[] buffer = new byte[4096];
        int ret = KSNative.getInstance().pkcs8PbesEncode(buffer, pkcs8Data, pkcs8Data.length,
                iv, iv.length, initFlag, size, algorithm, keyFlag, digestStr);
        if (ret < 0) {
            throw new StorageException(ret);
        }
        byte[] result = new byte[ret];
        System.arraycopy(buffer, 0, result, 0, ret);
        return result;
    }

    /**
     * The header is a SEQUENCE of a constant identifier block followed by the salt and count
     * SEQUENCE, with algorithm forced to 15 to match that identifier.
     */
    public byte[] buildHeader() throws StorageException {
        byte[] algIdSeq64 = EmptyByteArrays.emptyBytes64;
        algorithm = 15;

        byte[] saltSeqKeySize = generateSalt();

        byte[] combined = new byte[algIdSeq64.length + saltSeqKeySize.length];
        System.arraycopy(algIdSeq64, 0, combined, 0, algIdSeq64.length);
        System.arraycopy(saltSeqKeySize, 0, combined, algIdSeq64.length, saltSeqKeySize.length);

        return Asn1Codec.encodeSequence(combined);
    }

    /**
     * Draws a new 8-byte salt on each call, replacing the field, and encodes SEQUENCE { OCTET
     * STRING salt, INTEGER size }, e.g. size 1024.
     */
    public byte[] generateSalt() throws StorageException {
        SecureRandomSource rng = new SecureRandomSource();
        salt = rng.randomBytes(8);
        byte[] saltOctet = Asn1Codec.encodeOctetString(salt);
        byte[] sizeInteger = Asn1Codec.encodeInteger(size);

        byte[] combined = new byte[saltOctet.length + sizeInteger.length];
        System.arraycopy(saltOctet, 0, combined, 0, saltOctet.length);
        System.arraycopy(sizeInteger, 0, combined, saltOctet.length, sizeInteger.length);

        return Asn1Codec.encodeSequence(combined);
    }

    /**
     * Reads the OCTET STRING at offset and decrypts it on the path named by algorithm, passing
     * aesKey as the password; a null return means the 0x30 tag or the padding check failed.
     */
    public byte[] open(byte[] data, int offset, byte[] aesKey) throws StorageException {
        Asn1Node octetResult = Asn1Codec.readOctetString(data, offset);
        byte[] encrypted = octetResult.content;
        byte[] decrypted = null;

        // Here the engine mode equals algorithm, so mode 20 runs the BlockCipher branch of
        // decryptPadded.
        if (algorithm == 4 || algorithm == 15 || algorithm == 20) {
            BlockCipherEngine crypto1 = new BlockCipherEngine();
            crypto1.setMode(algorithm);
            decrypted = crypto1.decryptPadded(encrypted, aesKey, salt, size);
        } else if (algorithm == 13) {
            BlockCipherEngine crypto2 = new BlockCipherEngine(key);
            // Uses the parsed key and keyType, so parseKeyHeader must have run, through
            // parseAlgorithmField, beforehand.
            crypto2.setMode(keyType);
            decrypted = crypto2.decryptPaddedWithMode(encrypted, aesKey, salt, size);
        } else if (algorithm == 12) {
            BlockCipherEngine crypto2 = new BlockCipherEngine();
            crypto2.setMode(algorithm);
            decrypted = crypto2.decryptPadded(encrypted, aesKey, salt, size);
        } else {
            throw new StorageException(XorTextDecoder.unscrambleText(""));
        }

        return decrypted;
    }

    public SealedEnvelope parseEnvelope(byte[] data, byte[] password) throws StorageException {
        int pos = 0;
        // Only the outer header's consumed bytes are skipped, so pos then points at the first
        // element inside the sequence.
        Asn1Node outerSeq = Asn1Codec.readSequence(data, pos);
        pos += outerSeq.consumed;

        int keyInfoLen = parseKeyInfo(data, pos);
        pos += keyInfoLen;

        byte[] dataBlob = open(data, pos, password);
        if (dataBlob != null) {
            return new SealedEnvelope(dataBlob);
        }
        return null;
    }

    /**
     * Matches the identifier against constant tables, comparing from each table's third byte, and
     * the first match wins. Each branch then parses its own parameter layout; the return value is
     * the total bytes consumed from offset.
     */
    public int parseKeyInfo(byte[] data, int offset) throws StorageException {
        int pos = offset;
        Asn1Node seq = Asn1Codec.readSequence(data, pos);
        pos += seq.consumed;

        Asn1Node oidNode = Asn1Codec.readObjectId(data, pos);
        byte[] oid = oidNode.content;
        pos += oidNode.consumed;

        int bodyLen;

        // The emptyBytes76 branch also requires the identifier length to equal the table length
        // minus 2; the other branches check content only.
        if (Asn1Codec.compareAt(oid, 0, EmptyByteArrays.emptyBytes79, 2, oid.length) == 0) {
            algorithm = 20;
            bodyLen = parseCipherParams(data, pos);
        } else if (oid.length == EmptyByteArrays.emptyBytes76.length - 2 &&
                Asn1Codec.compareAt(oid, 0, EmptyByteArrays.emptyBytes76, 2, oid.length) == 0) {
            algorithm = 12;
            bodyLen = parseCipherParams(data, pos);
        } else if (Asn1Codec.compareAt(oid, 0, EmptyByteArrays.emptyBytes66, 2, oid.length) == 0) {
            algorithm = 13;
            bodyLen = parseAlgorithmField(data, pos);
        } else if (oid.length == 9 &&
                Asn1Codec.compareAt(oid, 0, EmptyByteArrays.emptyBytes69, 2, oid.length - 1) == 0) {
            algorithm = 13;
            // The byte is signed, so a last byte of 0x03 gives 0x6503 but 0x85 adds -123 and gives
            // 0x6485.
            marker = 0x6500 + oid[oid.length - 1];
            String.format(AltXorStringDecoder.decodeXor(""), marker);
            bodyLen = parseTrailer(data, pos);
        } else {
            if (Asn1Codec.compareAt(oid, 0, EmptyByteArrays.emptyBytes63, 2, oid.length) == 0) {
                algorithm = 4;
            } else if (Asn1Codec.compareAt(oid, 0, EmptyByteArrays.emptyBytes64, 2, oid.length) == 0) {
                algorithm = 15;
            } else {
                throw new StorageException(XorTextDecoder.unscrambleText(""));
            }
            bodyLen = parseCipherParams(data, pos);
        }

        pos += bodyLen;
        return pos - offset;
    }

    /**
     * Reads SEQUENCE { identifier, OCTET STRING }: the identifier sets keyType to engine mode 20,
     * 4, 15 or 3, and the string becomes key.
     */
    public int parseKeyHeader(byte[] content, int offset) throws StorageException {
        int outerStart = offset;
        Asn1Node seqNode = Asn1Codec.readSequence(content, outerStart);
        outerStart += seqNode.consumed;

        Asn1Node oidNode = Asn1Codec.readObjectId(content, outerStart);
        byte[] oid = oidNode.content;
        outerStart += oidNode.consumed;

        if (Asn1Codec.compareAt(oid, 0, EmptyByteArrays.emptyBytes77, 2, oid.length) == 0) {
            keyType = 20;
        } else if (Asn1Codec.compareAt(oid, 0, EmptyByteArrays.emptyBytes63, 2, oid.length) == 0) {
            keyType = 4;
        } else if (Asn1Codec.compareAt(oid, 0, EmptyByteArrays.emptyBytes64, 2, oid.length) == 0) {
            keyType = 15;
        } else if (Asn1Codec.compareAt(oid, 0, EmptyByteArrays.emptyBytes83, 2, oid.length) == 0) {
            keyType = 3;
        } else {
            throw new StorageException(AltXorStringDecoder.decodeXor(""));
        }

        Asn1Node keyNode = Asn1Codec.readOctetString(content, outerStart);
        key = keyNode.content;
        outerStart += keyNode.consumed;

        return outerStart - offset;
    }

    /**
     * Requires one fixed identifier and then reads the salt and count parameters that follow it.
     */
    public int parseVersionTag(byte[] content, int offset) throws StorageException {
        int outerStart = offset;
        Asn1Node seqNode = Asn1Codec.readSequence(content, outerStart);
        outerStart += seqNode.consumed;

        Asn1Node oidNode = Asn1Codec.readObjectId(content, outerStart);
        byte[] oid = oidNode.content;
        outerStart += oidNode.consumed;

        boolean oidCheck = Asn1Codec.compareAt(oid, 0, EmptyByteArrays.emptyBytes65, 2, oid.length) == 0;
        if (!oidCheck) {
            throw new StorageException(AltXorStringDecoder.decodeXor(""));
        }

        int algLen = parseCipherParams(content, outerStart);
        outerStart += algLen;

        return outerStart - offset;
    }

    /**
     * Runs parseVersionTag and then parseKeyHeader in this order, so salt, size, keyType and key
     * are all set on return.
     */
    public int parseAlgorithmField(byte[] content, int offset) throws StorageException {
        int pos = offset;
        Asn1Node seq = Asn1Codec.readSequence(content, pos);
        pos += seq.consumed;

        int len = parseVersionTag(content, pos);
        pos += len;

        int hdrLen = parseKeyHeader(content, pos);
        pos += hdrLen;

        return pos - offset;
    }

    /**
     * Reads SEQUENCE { OCTET STRING salt, INTEGER count, optional INTEGER }; the third value is
     * read only when bytes remain before the sequence end, and it is skipped.
     */
    public int parseCipherParams(byte[] data, int offset) throws StorageException {
        int pos = offset;
        Asn1Node algoNode = Asn1Codec.readSequence(data, pos);
        pos += algoNode.consumed;
        int paramsEnd = pos + algoNode.length;

        Asn1Node saltNode = Asn1Codec.readOctetString(data, pos);
        salt = saltNode.content;
        pos += saltNode.consumed;

        Asn1Node iterNode = Asn1Codec.readInteger(data, pos);
        size = iterNode.intValue;
        pos += iterNode.consumed;

        if (paramsEnd > pos) {
            Asn1Node dklenNode = Asn1Codec.readInteger(data, pos);
            pos += dklenNode.consumed;
        }

        return pos - offset;
    }

    /**
     * Reads the algorithm field, then steps over the UTF8String that follows without keeping it.
     */
    public int parseTrailer(byte[] data, int offset) throws StorageException {
        int pos = offset;
        Asn1Node seq = Asn1Codec.readSequence(data, pos);
        pos += seq.consumed;

        int algLen = parseAlgorithmField(data, pos);
        pos += algLen;

        Asn1Node md5Node = Asn1Codec.readUtf8String(data, pos);
        pos += md5Node.consumed;

        return pos - offset;
    }
}
