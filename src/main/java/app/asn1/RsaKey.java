/*
 * Parses a DER SEQUENCE of two INTEGERs into an RSA modulus and exponent, held as int arrays along
 * with their word counts. parse walks the bytes in order. readBigInt hands back its word count and
 * consumed size through the wordCount and consumedBytes fields, which parse reads right after each
 * call.
 */
package app.asn1;

public final class RsaKey {
    public int[] modulus;
    public int[] exponent;

    public int modulusWords;
    public int exponentWords;
    /**
     * Outputs of readBigInt, valid only until its next call.
     */
    int wordCount;
    int consumedBytes;

    // Undoes the alternating XOR mask, walking from the last character backwards.
    public static String decodeText(String value) {
        char[] chars = new char[value.length()];
        int i = chars.length - 1;
        while (i >= 0) {
            chars[i] = (char) (value.charAt(i) ^ 0x7d);
            int j = i - 1;
            if (j < 0) {
                break;
            }
            chars[j] = (char) (value.charAt(j) ^ 0x12);
            i = j - 1;
        }
        return new String(chars);
    }

    public RsaKey(byte[] derData) throws DecodeException {
        parse(derData);
    }

    public void parse(byte[] bytes) throws DecodeException {
        BerDecoder parser = new BerDecoder();
        if (bytes == null) {
            throw new DecodeException(BerDecoder.decodeText(""));
        }
        
        int offset = 0;
        ParseResult parsed = parser.readSequence(bytes, offset);
        offset += parsed.offset;
        
        // The SEQUENCE must end exactly at the end of the array; trailing or missing bytes are
        // rejected.
        if (parsed.length + offset != bytes.length) {
            throw new DecodeException(StringTable.decodeText(""));
        }
        
        this.modulus = readBigInt(bytes, offset);
        this.modulusWords = this.wordCount;
        offset += this.consumedBytes;
        
        this.exponent = readBigInt(bytes, offset);
        this.exponentWords = this.wordCount;
    }

    public int[] readBigInt(byte[] bytes, int offset) throws DecodeException {
        BerDecoder parser = new BerDecoder();
        
        ParseResult parsed = parser.readInteger(bytes, offset);
        int startOffset = offset + parsed.offset;
        
        int leadingZeros;
        // Skips leading zero bytes, such as the sign pad DER puts before a value whose first byte
        // has the high bit set.
        for (leadingZeros = 0; leadingZeros < parsed.content.length && parsed.content[leadingZeros] == 0; leadingZeros++)
            ;
        
        // Rounds the remaining bytes up to 4-byte words: 257 bytes with one zero pad give (257 - 1
        // + 3) / 4 = 64, and an all-zero value gives 0.
        this.wordCount = (parsed.length - leadingZeros + 3) / 4;
        
        // More than 64 words, that is over 2048 bits, is rejected.
        if (this.wordCount > 64) {
            throw new DecodeException(
                new StringBuilder(StringTable.decodeText(""))
                    .append(this.wordCount).toString()
            );
        }
        
        // Equals parsed.offset, the full INTEGER size from the tag to the last content byte.
        this.consumedBytes = startOffset - offset;
        return OaepPadding.toIntArrayOffset(parsed.content, leadingZeros);
    }
}
