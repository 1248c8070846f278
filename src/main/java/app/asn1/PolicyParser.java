package app.asn1;

// A whole DER element (the certificate's extensions), kept by its encoded length.
public class PolicyParser {
    private final int length;

    public PolicyParser(byte[] buf, int off) throws DecodeException {
        // Needs the tag byte and at least one length byte after off.
        if (off + 1 >= buf.length) {
            throw new DecodeException("element past the end of the data");
        }
        ParseResult pr = new BerDecoder().readLength(buf, off + 1);
        length = 1 + pr.offset + pr.length;
        // Refuses an element whose declared content runs past buf.
        if (off + length > buf.length) {
            throw new DecodeException("element past the end of the data");
        }
    }

    public int getLength() {
        return length;
    }
}
