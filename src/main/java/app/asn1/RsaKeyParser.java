/*
 * Builds an RsaKey from the publicKey bytes held by the CertificateParser base.
 */
package app.asn1;

public class RsaKeyParser extends CertificateParser {
    public String text;

    public RsaKeyParser(byte[] theBytes) throws DecodeException {
        super(theBytes);
        this.text = "";
    }

    public RsaKey parseKey() throws DecodeException {
        return new RsaKey(publicKey);
    }
}
