/*
 * Walks a nested BER structure in the constructor and stores the total bytes it spans in
 * totalLength. The outer sequence holds entries. Each entry is a sequence that starts with an OID
 * and may be followed by a sequence of items. Each item is a sequence of an OID followed by either
 * an IA5String or a nested sequence. fileName, fileData and templateData are overwritten as they
 * are read, so after parsing they hold the last values seen.
 */
package card.parse;

import app.asn1.BerDecoder;
import app.asn1.ParseResult;
import app.model.Label;
import stringutil.XorStringDecoderF;

public class SequenceParser {
    int totalLength;
    byte[] fileName = null;
    byte[] fileData = null;
    byte[] templateData = null;
    public BerDecoder reader = new BerDecoder();

    public SequenceParser(byte[] record) throws ParseException2 {
        totalLength = readSequenceLength(record, 0);
    }

    /**
     * Returns the outer header length plus every entry read, measured from fromIdx. The do-while
     * reads at least one entry before checking the length.
     */
    public int readSequenceLength(byte[] record, int fromIdx) throws ParseException2 {
        int now;
        ParseResult node = reader.readSequence(record, fromIdx);
        int len = node.length;
        int pos = fromIdx + node.offset;
        do {
            pos += readInnerSequence(record, pos);
            // A negative position aborts with ParseException2 instead of continuing the loop.
            if (pos < 0) {
                throw new ParseException2(XorStringDecoderF.decode(""));
            }
            now = pos - fromIdx;
        } while (now < len + node.offset);
        return now;
    }

    public int readInnerSequence(byte[] record, int fromIdx) throws ParseException2 {
        int now;
        ParseResult node = reader.readSequence(record, fromIdx);
        int len = node.length;
        int pos = fromIdx + node.offset;
        pos += readNameTlv(record, pos);
        // An entry whose content ends right after its OID returns early, without reading an item
        // sequence.
        if (pos - fromIdx >= len + node.offset) {
            return pos - fromIdx;
        }
        ParseResult node2 = reader.readSequence(record, pos);
        pos += node2.offset;
        do {
            // Items are skipped one by one until the count from the entry's start reaches len plus
            // the item sequence's header length.
            pos += skipItem(record, pos);
            if (pos < 0) {
                throw new ParseException2(XorStringDecoderF.decode(""));
            }
            now = pos - fromIdx;
        } while (now < len + node2.offset);
        return now;
    }

    public int skipItem(byte[] record, int fromIdx) throws ParseException2 {
        ParseResult node = reader.readSequence(record, fromIdx);
        int pos = fromIdx + node.offset;
        pos += readDataTlv(record, pos);
        pos += readItem(record, pos);
        return pos - fromIdx;
    }

    public int readItem(byte[] record, int fromIdx) throws ParseException2 {
        int end;
        // Only two item shapes are accepted: tag 22 (IA5String) is copied into templateData and
        // tag 48 (SEQUENCE) is skipped whole; any other tag throws.
        int tag = reader.toUnsigned(record[fromIdx]);
        if (tag == 22) {
            ParseResult node = reader.readIa5String(record, fromIdx);
            int len2 = node.length;
            templateData = new byte[len2];
            System.arraycopy(node.content, 0, templateData, 0, len2);
            end = fromIdx + node.offset;
        } else {
            if (tag != 48) {
                throw new ParseException2(Label.decode(""));
            }
            ParseResult node2 = reader.readSequence(record, fromIdx);
            end = fromIdx + node2.offset;
            end += node2.length;
        }
        return end - fromIdx;
    }

    public int readNameTlv(byte[] data, int offset) throws ParseException2 {
        // readNameTlv and readDataTlv both read an OID, keep a copy of its content and return
        // node.offset as the bytes consumed.
        ParseResult node = reader.readOid(data, offset);
        int len = node.length;
        fileName = new byte[len];
        System.arraycopy(node.content, 0, fileName, 0, len);
        return node.offset;
    }

    public int readDataTlv(byte[] data, int offset) throws ParseException2 {
        ParseResult node = reader.readOid(data, offset);
        int len = node.length;
        fileData = new byte[len];
        System.arraycopy(node.content, 0, fileData, 0, len);
        return node.offset;
    }
}
