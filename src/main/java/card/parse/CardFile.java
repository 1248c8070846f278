/*
 * Parses a BER-encoded certificate laid out like X.509 as soon as the object is constructed,
 * storing each field in public or package fields. parseCertificate walks the outer sequence.
 * readTbsCertificate then calls the field readers in a fixed order: version, serial number,
 * signature algorithm, issuer, validity, subject and public key info, then up to three tagged
 * optional fields. Each read method takes the record and a start index and returns how many bytes
 * it consumed, which the caller adds to its running position. So each reader must start exactly
 * where the previous one stopped. All readers share the one BerDecoder in reader.
 */
package card.parse;

import app.asn1.BerDecoder;
import app.asn1.ParseResult;
import fido.store.StringDecoder;
import textutil.XorStringDecoderE;

public class CardFile {
    public String signatureAlgorithm = "";
    public int version;
    public byte[] serialNumberEncoding = null;
    public byte[] serialNumberBytes = null;
    public int serialNumber;
    public byte[] notBefore = null;
    public byte[] notAfter = null;
    public byte[] issuerUniqueId = null;
    public byte[] subjectUniqueId = null;
    public byte[] publicKey = null;
    /**
     * issuer and subject keep the parsed entries, while issuerData and subjectData keep verbatim
     * copies of the bytes those entries were parsed from.
     */
    EncodedEntry issuer = null;
    byte[] issuerData = null;
    EncodedEntry subject = null;
    byte[] subjectData = null;
    RecordDataReader extensions = null;
    byte[] signature = null;
    public BerDecoder reader = new BerDecoder();

    /**
     * Parsing runs inside the constructor, so a malformed record makes construction throw
     * ParseException2, or an unchecked index or number exception, and callers never receive a
     * half-parsed object.
     */
    public CardFile(byte[] record) throws ParseException2 {
        parseCertificate(record);
    }

    // XORs characters from the end, alternating between two keys.
    public static String decode(String s) {
        char[] encodedChars = new char[s.length()];
        for (int i = encodedChars.length - 1; i >= 0; i--) {
            // For a three-character input, indices 2 and 0 are XORed with 19 and index 1 with
            // 0x7d, so the key pairing is anchored to the last character, not the first.
            encodedChars[i] = (char) (s.charAt(i) ^ 19);
            if (--i < 0) {
                break;
            }
            encodedChars[i] = (char) (s.charAt(i) ^ 0x7d);
        }
        return new String(encodedChars);
    }

    // Shifts a yyMMddHHmmss timestamp by nine hours, carrying into day, month and year.
    private byte[] adjustDate(byte[] dateBytes) {
        // Expects at least twelve ASCII digits in yyMMddHHmmss order; shorter or non-numeric input
        // throws an unchecked StringIndexOutOfBoundsException or NumberFormatException.
        String dateString = new String(dateBytes);
        // The two-digit year is prefixed with a string from StringDecoder before parsing, and the
        // leap-year test below works on that combined value.
        int year = Integer.parseInt(String.valueOf(StringDecoder.decode("")) + dateString.substring(0, 2));
        int month = Integer.parseInt(dateString.substring(2, 4));
        int day = Integer.parseInt(dateString.substring(4, 6));
        int hour = Integer.parseInt(dateString.substring(6, 8));
        int minute = Integer.parseInt(dateString.substring(8, 10));
        int second = Integer.parseInt(dateString.substring(10, 12));
        // Example: hour 20 becomes 29, wraps to 5 and carries one day.
        int adjustedHour = hour + 9;
        int dayCarry = 0;
        if (adjustedHour >= 24) {
            adjustedHour -= 24;
            dayCarry = 1;
        }
        // 29 is the February default; every other month overwrites it with 31 or 30 below.
        int maxDays = 29;
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            maxDays = 31;
        } else if (month == 2) {
            // The combined test gives 28 exactly when the year is not a Gregorian leap year: 2023
            // and 1900 get 28, while 2024 and 2000 keep 29.
            if ((year % 4 != 0 || year % 100 != 0 || year % 400 != 0)
                    && (year % 4 == 0 && year % 100 == 0 || year % 4 != 0)) {
                maxDays = 28;
            }
        } else {
            maxDays = 30;
        }
        // At most one day is carried, so an overflow always lands on day 1 of the next month; 30
        // April 20:00 becomes day 31, which exceeds 30, giving 1 May 05:00.
        int adjustedDay = day + dayCarry;
        int overflowDays = adjustedDay - maxDays;
        int monthIncrement = 0;
        if (overflowDays > 0) {
            adjustedDay = overflowDays;
            monthIncrement = 1;
        }
        int adjustedMonth = month + monthIncrement;
        int monthCarry = 0;
        // A carry out of December resets the month to January and adds one to the year, which is
        // then reduced modulo 100, so 99 rolls to 0.
        if (adjustedMonth - 12 > 0) {
            adjustedMonth = 1;
            monthCarry = 1;
        }
        String yearStr = Integer.toString((year + monthCarry) % 100);
        String yearFixed = yearStr.length() == 1 ? "" + yearStr : yearStr;
        String monthStr = Integer.toString(adjustedMonth);
        String monthFixed = monthStr.length() == 1 ? "" + monthStr : monthStr;
        String dayStr = Integer.toString(adjustedDay);
        String dayFixed = dayStr.length() == 1 ? "" + dayStr : dayStr;
        String hourStr = Integer.toString(adjustedHour);
        String hourFixed = hourStr.length() == 1 ? "" + hourStr : hourStr;
        String minuteStr = Integer.toString(minute);
        String minuteFixed = minuteStr.length() == 1 ? "" + minuteStr : minuteStr;
        String secondStr = Integer.toString(second);
        String secondFixed = secondStr.length() == 1 ? "" + secondStr : secondStr;
        // The fields are joined in the input's order and 'Z' is appended.
        String dateResult = yearFixed + monthFixed + dayFixed + hourFixed + minuteFixed + secondFixed + 'Z';
        return dateResult.getBytes();
    }

    public int readSignature(byte[] record, int fromIdx) throws ParseException2 {
        // readBitString's offset is used as the whole encoded length, as in
        // readSubjectPublicKeyInfo, so the return value moves the caller past the signature.
        ParseResult node = reader.readBitString(record, fromIdx);
        int len = node.length;
        signature = new byte[len];
        System.arraycopy(node.content, 0, signature, 0, len);
        return node.offset;
    }

    public int readVersion(byte[] record, int fromIdx) throws ParseException2 {
        // The version must be wrapped in context tag [0]; any other tag aborts parsing.
        ParseResult node = reader.readTagged(record, fromIdx);
        if (node.tagValue != 0) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        int startIdx = fromIdx + node.offset;
        ParseResult node2 = reader.readInteger(record, startIdx);
        version = node2.lengthOfLength + 1;
        // Counts the tag header plus the whole integer encoding, measured from fromIdx.
        return startIdx + node2.offset - fromIdx;
    }

    public int readValidity(byte[] record, int fromIdx) throws ParseException2 {
        // Only the sequence header is consumed here; each stored date is the output of adjustDate,
        // not the raw bytes.
        ParseResult seqNode = reader.readSequence(record, fromIdx);
        int dateIdx = fromIdx + seqNode.offset;
        byte[] rawDate = readLengthPrefixed(record, dateIdx);
        notBefore = adjustDate(rawDate);
        // The step uses the adjusted date's length, so any change to adjustDate's output length
        // shifts where notAfter is read.
        dateIdx += notBefore.length + 2;
        rawDate = readLengthPrefixed(record, dateIdx);
        notAfter = adjustDate(rawDate);
        dateIdx += notAfter.length + 2;
        return dateIdx - fromIdx;
    }

    public int readSignatureAlgorithm(byte[] record, int fromIdx) throws ParseException2 {
        // Three fixed encodings are tried in turn; mismatchAt returning 0 counts as a match, and a
        // match consumes exactly that encoding's length.
        int mismatch = reader.mismatchAt(ConstantBytes.firstPrefix, 0, record, fromIdx, ConstantBytes.firstPrefix.length);
        if (mismatch == 0) {
            signatureAlgorithm = "";
            return ConstantBytes.firstPrefix.length;
        }
        mismatch = reader.mismatchAt(ConstantBytes.secondPrefix, 0, record, fromIdx, ConstantBytes.secondPrefix.length);
        if (mismatch == 0) {
            signatureAlgorithm = "";
            return ConstantBytes.secondPrefix.length;
        }
        mismatch = reader.mismatchAt(ConstantBytes.thirdPrefix, 0, record, fromIdx, ConstantBytes.thirdPrefix.length);
        if (mismatch == 0) {
            signatureAlgorithm = "";
            return ConstantBytes.thirdPrefix.length;
        }
        signatureAlgorithm = "";
        // When no fixed encoding matches, the whole sequence is skipped: header length plus
        // content length.
        ParseResult node = reader.readSequence(record, fromIdx);
        return node.offset + node.length;
    }

    public int readSubject(byte[] record, int fromIdx) throws ParseException2 {
        // EncodedEntry parses the name, and the encodedLength bytes starting at fromIdx are also
        // copied verbatim into subjectData.
        subject = new EncodedEntry(record, fromIdx);
        int len = subject.encodedLength();
        subjectData = new byte[len];
        System.arraycopy(record, fromIdx, subjectData, 0, len);
        return subject.encodedLength();
    }

    public int readSubjectUniqueId(byte[] record, int fromIdx) throws ParseException2 {
        // The unique-ID readers copy only the bit string content and return the node's offset as
        // the bytes consumed.
        ParseResult node = reader.readBitString(record, fromIdx);
        int len = node.length;
        subjectUniqueId = new byte[len];
        System.arraycopy(node.content, 0, subjectUniqueId, 0, len);
        return node.offset;
    }

    public int readIssuerUniqueId(byte[] record, int fromIdx) throws ParseException2 {
        ParseResult node = reader.readBitString(record, fromIdx);
        int len = node.length;
        issuerUniqueId = new byte[len];
        System.arraycopy(node.content, 0, issuerUniqueId, 0, len);
        return node.offset;
    }

    public int readIssuer(byte[] record, int fromIdx) throws ParseException2 {
        // Same pattern as readSubject: issuer keeps the parsed entry and issuerData the verbatim
        // bytes it spans.
        issuer = new EncodedEntry(record, fromIdx);
        int len = issuer.encodedLength();
        issuerData = new byte[len];
        System.arraycopy(record, fromIdx, issuerData, 0, len);
        return issuer.encodedLength();
    }

    public int readSubjectPublicKeyInfo(byte[] record, int fromIdx) throws ParseException2 {
        // Only the sequence header is consumed before the bytes are compared with the fixed
        // encoding in requiredPrefix; anything else throws ParseException2.
        ParseResult seqNode = reader.readSequence(record, fromIdx);
        int startIdx = fromIdx + seqNode.offset;
        int mismatch = reader.mismatchAt(ConstantBytes.requiredPrefix, 0, record, startIdx, ConstantBytes.requiredPrefix.length);
        if (mismatch != 0) {
            throw new ParseException2(XorStringDecoderE.decode(""));
        }
        startIdx += ConstantBytes.requiredPrefix.length;
        ParseResult dataNode = reader.readBitString(record, startIdx);
        int len = dataNode.length;
        publicKey = new byte[len];
        System.arraycopy(dataNode.content, 0, publicKey, 0, len);
        // The result runs from fromIdx to the end of the key's bit string, while publicKey holds
        // only its content bytes.
        return startIdx + dataNode.offset - fromIdx;
    }

    /**
     * Unlike readSignatureAlgorithm, only the first fixed encoding is recognised here; anything
     * else is skipped as a generic sequence, and no field is set.
     */
    public int skipSignatureAlgorithm(byte[] record, int fromIdx) throws ParseException2 {
        int mismatch = reader.mismatchAt(ConstantBytes.firstPrefix, 0, record, fromIdx, ConstantBytes.firstPrefix.length);
        if (mismatch == 0) {
            return ConstantBytes.firstPrefix.length;
        }
        ParseResult dNode = reader.readSequence(record, fromIdx);
        return dNode.offset + dNode.length;
    }

    public int readSerialNumber(byte[] record, int fromIdx) throws ParseException2 {
        // serialNumberBytes is assigned node.content directly, while serialNumberEncoding is a new
        // array holding the node.offset bytes that start at fromIdx.
        ParseResult node = reader.readInteger(record, fromIdx);
        serialNumberBytes = node.content;
        serialNumber = node.lengthOfLength;
        int len = node.offset;
        serialNumberEncoding = new byte[len];
        System.arraycopy(record, fromIdx, serialNumberEncoding, 0, len);
        return len;
    }

    public int readTbsCertificate(byte[] record, int fromIdx) throws ParseException2 {
        // The call order below follows the field order in the encoding and must not change. Each
        // reader starts where the previous one stopped, and several throw on an unexpected tag.
        ParseResult seqNode = reader.readSequence(record, fromIdx);
        int startIdx = fromIdx + seqNode.offset;
        int seqLen = seqNode.length;
        startIdx += readVersion(record, startIdx);
        startIdx += readSerialNumber(record, startIdx);
        startIdx += readSignatureAlgorithm(record, startIdx);
        startIdx += readIssuer(record, startIdx);
        startIdx += readValidity(record, startIdx);
        startIdx += readSubject(record, startIdx);
        startIdx += readSubjectPublicKeyInfo(record, startIdx);
        // An optional field is read only while the bytes consumed since fromIdx are below seqLen.
        // At most three are read, one for each tag readOptional accepts.
        if (startIdx - fromIdx < seqLen) {
            startIdx += readOptional(record, startIdx);
        }
        if (startIdx - fromIdx < seqLen) {
            startIdx += readOptional(record, startIdx);
        }
        if (startIdx - fromIdx < seqLen) {
            startIdx += readOptional(record, startIdx);
        }
        return startIdx - fromIdx;
    }

    public void parseCertificate(byte[] record) throws ParseException2 {
        int fromIdx = 0;
        // Only the outer header is consumed; its content is then walked as the tbs part, the
        // algorithm and the signature, in that order.
        ParseResult seqNode = reader.readSequence(record, fromIdx);
        fromIdx += seqNode.offset;
        fromIdx += readTbsCertificate(record, fromIdx);
        fromIdx += skipSignatureAlgorithm(record, fromIdx);
        fromIdx += readSignature(record, fromIdx);
    }

    public byte[] readLengthPrefixed(byte[] record, int offset) throws ParseException2 {
        // Tag 23 is the BER UTCTime tag; any other tag, such as GeneralizedTime's, throws.
        byte b = record[offset++];
        if (b != 23) {
            throw new ParseException2(XorStringDecoderE.decode(""));
        }
        // The next byte is taken as a short-form content length, so 0x0D gives 13 bytes. Only the
        // content is returned, without the two header bytes.
        b = record[offset++];
        byte[] data = new byte[b];
        System.arraycopy(record, offset, data, 0, data.length);
        return data;
    }

    public int readOptional(byte[] record, int fromIdx) throws ParseException2 {
        // Tags [1], [2] and [3] select the issuer unique ID, the subject unique ID and the
        // extensions, and any other tag throws. The result counts the tag header plus the inner
        // field's length.
        ParseResult node = reader.readTagged(record, fromIdx);
        int len = 0;
        int startIdx = fromIdx + node.offset;
        switch (node.tagValue) {
            case 1:
                len = readIssuerUniqueId(record, startIdx);
                break;
            case 2:
                len = readSubjectUniqueId(record, startIdx);
                break;
            case 3:
                extensions = new RecordDataReader(record, startIdx);
                len = extensions.encodedLength;
                break;
            default:
                throw new ParseException2(StringDecoder.decode(""));
        }
        return startIdx + len - fromIdx;
    }
}
