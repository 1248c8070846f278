package app.asn1;

// DER encodings that the certificate parser compares against (format data, not hidden text).
public class TagConstants {
    // Attribute types of a Name: countryName, organizationName, organizationalUnitName, commonName.
    public static final byte[] tagSlot01 = {0x06, 0x03, 0x55, 0x04, 0x06};
    /**
     * Bytes 0x55 0x04 encode arcs 2.5.4; the last byte is the attribute number.
     */
    public static final byte[] tagSlot02 = {0x06, 0x03, 0x55, 0x04, 0x0A};
    public static final byte[] tagSlot03 = {0x06, 0x03, 0x55, 0x04, 0x0B};
    public static final byte[] tagSlot04 = {0x06, 0x03, 0x55, 0x04, 0x03};
    // AlgorithmIdentifiers: rsaEncryption, md5WithRSAEncryption, sha1WithRSAEncryption, sha256WithRSAEncryption.
    public static final byte[] tagSlot05 = rsaAlgorithm(0x01);
    public static final byte[] tagSlot15 = rsaAlgorithm(0x04);
    public static final byte[] tagSlot16 = rsaAlgorithm(0x05);
    public static final byte[] tagSlot17 = rsaAlgorithm(0x0B);

    // SEQUENCE { OID 1.2.840.113549.1.1.n, NULL }
    private static byte[] rsaAlgorithm(int n) {
        // 0x0D is the SEQUENCE length: 11 bytes of OID TLV plus 2 of NULL. Each call returns a new
        // array.
        return new byte[]{0x30, 0x0D, 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01,
                (byte) n, 0x05, 0x00};
    }
}
