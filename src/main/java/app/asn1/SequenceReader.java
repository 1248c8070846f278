/*
 * Reads an X.501 Name encoded as a SEQUENCE of SETs. Each SET's attribute type is matched against
 * four fixed byte patterns, and its string value goes to the matching field; repeated values for
 * tagSlot03 collect in parts. The constructor then records the total byte length and builds
 * encoded as text from the stored values.
 */
package app.asn1;

public final class SequenceReader {
    // data member
    BerDecoder parser = new BerDecoder();
    byte[] encoded = null;
    int partCount;
    /**
     * The array has 10 slots, but the exception fires once partCount reaches 10. So at most 9
     * values can be held without error.
     */
    byte[][] parts = new byte[10][];
    byte[] serial = null;
    byte[] extraBytes = null;
    byte[] issuerBytes = null;
    int totalLength;

    public SequenceReader(byte[] buf, int off) throws DecodeException {
        int off0 = off;
        partCount = 0;
        ParseResult pr = parser.readSequence(buf, off);
        off += pr.offset;
        int len = pr.length;
        off += readParts(buf, off, len);
        // The length covers the SEQUENCE header too, so CertificateParser can copy the whole
        // encoded Name.
        setLength(off - off0);
        encode();
    }

    public int readPart(byte[] buf, int off) throws DecodeException {
        int off0 = off;
        ParseResult pr =  parser.readSet(buf, off);
        off += pr.offset;
        // len spans the entire SET. It is returned for unrecognised attributes, so the caller
        // still lands on the next SET.
        int len = pr.offset + pr.length; // whole SET
        pr =  parser.readSequence(buf, off);
        off += pr.offset;
        // Only the first attribute inside each SET is examined, starting right after the inner
        // SEQUENCE header.
        if (parser.mismatchAt(TagConstants.tagSlot01, 0, buf, off, TagConstants.tagSlot01.length) == 0) {
            off += TagConstants.tagSlot01.length;
            extraBytes = readContent(buf, off);
            // Advancing by 2 plus the value length matches readContent, which reads a one-byte tag
            // and a one-byte length.
            off += 2 + extraBytes.length; // tag & count AND skip
        } else if (parser.mismatchAt(TagConstants.tagSlot02, 0, buf, off, TagConstants.tagSlot02.length) == 0) {
            off += TagConstants.tagSlot02.length;
            serial = readContent(buf, off);
            off += 2+ serial.length; // tag & count AND skip
        } else if (parser.mismatchAt(TagConstants.tagSlot03, 0, buf, off, TagConstants.tagSlot03.length) == 0) {
            off += TagConstants.tagSlot03.length;
            parts[partCount] = readContent(buf, off);
            off += 2 + parts[partCount].length; // tag & count AND skip
            // The count is raised before the capacity check, so the tenth value is stored in slot
            // 9 and then the exception is thrown.
            partCount++;
            if (partCount >= parts.length) {
                throw new DecodeException(RsaKey.decodeText(""));
            }
        } else if (parser.mismatchAt(TagConstants.tagSlot04, 0, buf, off, TagConstants.tagSlot04.length) == 0) {
            off += TagConstants.tagSlot04.length;
            issuerBytes = readContent(buf, off);
            off += 2 + issuerBytes.length;
        } else {
            return len; // unknown attribute: skip the whole SET
        }
        return off - off0;
    }

    public void encode() {
        StringBuffer buf = new StringBuffer();
        buf.append(DecodeException.unscramble(""));
        // Values are appended in the order issuer, each parts entry, serial, then extraBytes. A
        // null field is appended by StringBuffer as the text "null".
        buf.append(text(issuerBytes));
        buf.append(',');
        for (int i = 0; i < partCount; ++i) {
            buf.append(RsaKey.decodeText(""));
            buf.append(text(parts[i]));
            buf.append(',');
        }
        buf.append(DecodeException.unscramble(""));
        buf.append(text(serial));
        buf.append(',');
        buf.append(RsaKey.decodeText(""));
        buf.append(text(extraBytes));
        encoded = buf.toString().getBytes();
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value);
    }

    public int readParts(byte[] buf, int off, int len) throws DecodeException {
        int off0 = off;
        // The do-while reads at least one SET even when len is 0. It stops once len bytes are
        // consumed or the offset falls below its start.
        do {
            off += readPart(buf, off);
        } while (off - off0 < len && off >= off0);
        return off - off0;
    }

    public void setLength(int val) {
        totalLength = val;
    }

    public byte[] readContent(byte[] buf, int off) throws DecodeException {
        byte[] octets = buf;
        byte tag = octets[off++]; // 0x13 / 0x0c
        // Only PrintableString (0x13) and UTF8String (0x0C) values are accepted. Their length is
        // the single byte that follows.
        if (tag != 0x13 && tag != 0x0C) {
            throw new DecodeException(DecodeException.unscramble(""));
        }
        int len = octets[off++]; // length
        octets = new byte[len];
        System.arraycopy(buf, off, octets, 0, len);
        return octets;
    }

    public int getLength() {
        return totalLength;
    }
}
