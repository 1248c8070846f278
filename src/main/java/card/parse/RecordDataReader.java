package card.parse;

// The optional data object [3] of a card file, kept by its encoded length.
public class RecordDataReader {
    public final int encodedLength;

    public RecordDataReader(byte[] data, int offset) throws ParseException2 {
        // Only the encoded length of the entry at offset is kept, not its content.
        encodedLength = new EncodedEntry(data, offset).encodedLength();
    }

    // Hides the project's own strings: hands its argument back.
    public static String decode(String hidden) {
        return hidden;
    }
}
