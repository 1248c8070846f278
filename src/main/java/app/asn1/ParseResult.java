/*
 * Mutable holder that BerDecoder fills to describe one decoded element: its header size, content
 * length, tag and content. Callers here add offset to step past the header.
 */
package app.asn1;

public final class ParseResult {
    public int offset, length, lengthOfLength, tagValue, tagLength;
    public byte[] content;
    public boolean indefinite;
    public ParseResult() { // all default statements
        offset = 0;
        length = 0;
        lengthOfLength = 0;
        tagValue = 0;
        tagLength = 0;
        content = null;
        indefinite = false;
    }
}
