/*
 * Walks a DER SEQUENCE of entries. Each entry is an OBJECT IDENTIFIER, optionally followed by a
 * SEQUENCE of items, and each item is an OBJECT IDENTIFIER plus either an IA5String or a nested
 * SEQUENCE. The constructor starts the walk through skipElements, which calls readCertificateEntry
 * once per entry. That method reads the leading identifier through readCertificateValue, then each
 * item through readEntry, which calls readSignatureValue and readOctetValue. Every read method
 * returns the bytes it consumed, and the caller adds that to its position; the fields keep only
 * the last values read.
 */
package app.crypto2;

import app.crypto3.StorageException;

final public class Asn1CertParser {
    /**
     * Content of the most recent IA5String seen by readOctetValue; items holding a nested SEQUENCE
     * leave it unchanged.
     */
    byte [] ia5;
    /**
     * Content of the most recent item identifier read by readSignatureValue.
     */
    byte [] oid;
    /**
     * Content of the most recent entry-level identifier read by readCertificateValue.
     */
    byte [] val;

    /**
     * Parses the whole input at construction, so malformed data surfaces as a StorageException
     * here rather than on later field access.
     */
    public Asn1CertParser(byte [] val) throws StorageException{
        skipElements(val, 0);
    }

    public int readCertificateValue(byte [] signedData, int pos) throws StorageException {
        Asn1Node node = Asn1Codec.readObjectId(signedData, pos);
        val = new byte[node.length];
        System.arraycopy(node.content, 0, val, 0, val.length);
        return node.consumed;
    }

    public int skipElements(byte [] asn1, int offset) throws StorageException {
        Asn1Node node = Asn1Codec.readSequence(asn1, offset);

        int pos = offset + node.consumed;
        int readlen = 0;

        // Reads entries until the bytes consumed from offset reach the outer header size plus its
        // content length.
        do {
            readlen = readCertificateEntry(asn1, pos);
            pos = pos + readlen;
            // A negative position, for example after the int sum wraps, stops parsing with an
            // exception instead of indexing backwards.
            if(pos < 0){
                throw new StorageException(Asn1Node.decodeXor(""));
            }
        } while( (pos - offset) < node.consumed+node.length);

        return pos - offset;
    }

    public int readCertificateEntry(byte [] asn1, int offset) throws StorageException {
        Asn1Node node = Asn1Codec.readSequence(asn1, offset);
        int length = node.length;

        int pos = offset + node.consumed;

        pos = pos + readCertificateValue(asn1, pos);

        // The inner sequence is read only when the entry has bytes left after its leading
        // identifier; an entry that is just an identifier returns here.
        if(pos - offset < node.consumed +node.length) {
            node = Asn1Codec.readSequence(asn1, pos);
            pos = pos + node.consumed;
            int readlen = 0;
            do {
                readlen = readEntry(asn1, pos);
                pos = pos + readlen;
                if(pos < 0){
                    throw new StorageException(SymmetricCipher.unscrambleString(""));
                }
                // bounded by the inner header size plus the outer sequence's length
            } while( (pos - offset) < node.consumed+length);
        }

        return pos - offset;
    }

    public int readSignatureValue(byte [] signedData, int pos) throws StorageException {
        Asn1Node node = Asn1Codec.readObjectId(signedData, pos);
        byte [] data = new byte[node.length];
        System.arraycopy(node.content, 0, data, 0, data.length);
        oid = data;
        return node.consumed;
    }

    public int readEntry(byte [] asn1, int offset) throws StorageException {
        Asn1Node node = Asn1Codec.readSequence(asn1, offset);

        int pos = offset + node.consumed;

        pos = pos + readSignatureValue(asn1, pos);
        pos = pos + readOctetValue(asn1, pos);

        return pos - offset;
    }

    public int readOctetValue(byte []asn1, int offset) throws StorageException {
        int pos = offset;
        // The tag byte alone selects the branch, and any tag other than IA5String (0x16) or
        // SEQUENCE (0x30) throws.
        int tag = Asn1Codec.unsignedByte(asn1[pos]);

        if (tag == 0x16) {
            Asn1Node node = Asn1Codec.readIa5String(asn1, pos);
            byte [] data = new byte[node.length];
            System.arraycopy(node.content, 0, data, 0, data.length);
            ia5 = data;
            pos = pos + node.consumed;
        } else if (tag == 0x30) {
            // A nested SEQUENCE is skipped whole by adding its header size and declared length,
            // without reading its content.
            Asn1Node node = Asn1Codec.readSequence(asn1, pos);

            pos = pos + node.consumed;
            pos = pos + node.length;
        } else {
            throw new StorageException(Asn1Node.decodeXor(""));
        }

        return pos - offset;
    }
}
