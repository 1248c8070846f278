package card.parse;

import app.asn1.PolicyParser;

// One whole DER element (tag, length and content) at an offset, kept by its encoded length.
public class EncodedEntry {
    private final int encodedLength;

    public EncodedEntry(byte[] data, int offset) throws ParseException2 {
        // Throws DecodeException, a ParseException2, when the element runs past data.
        encodedLength = new PolicyParser(data, offset).getLength();
    }

    public int encodedLength() {
        return encodedLength;
    }
}
