package card.parse;

import app.asn1.TagConstants;

// The DER AlgorithmIdentifier encodings that CardFile compares against: the certificate parser's own.
public class ConstantBytes {
    /**
     * These are the same array objects as in TagConstants, not copies, so a change to one shows in
     * both.
     */
    public static final byte[] firstPrefix = TagConstants.tagSlot16;
    public static final byte[] secondPrefix = TagConstants.tagSlot17;
    public static final byte[] thirdPrefix = TagConstants.tagSlot15;
    public static final byte[] requiredPrefix = TagConstants.tagSlot05;
}
