/*
 * Parses a DER-encoded X.509-style certificate given to the constructor: it reads the outer
 * SEQUENCE header, then the TBSCertificate fields in their fixed order, then the outer signature
 * algorithm and the signature BIT STRING. Each read method takes the buffer and the offset of an
 * element's first byte and returns the number of bytes it consumed. Callers add that count to a
 * running offset, so every reader must be called in encoding order. Results land in fields: raw
 * copies of issuer and subject Names, hour-shifted validity times, the public key and signature
 * bits, serial number data, optional unique IDs and extensions. Malformed input raises
 * DecodeException.
 */
package app.asn1;

public class CertificateParser {
    public byte[] issuerUniqueId = null;
    public int version;
    public int serialNumber;
    public BerDecoder decoderHandler = new BerDecoder();

    byte[] issuerData = null;
    SequenceReader issuerReader = null;
    SequenceReader subjectReader = null;
    byte[] signature = null;
    public String signatureAlgorithm = "";

    public byte[] serialNumberEncoding = null;
    public byte[] notBefore = null;
    public byte[] notAfter = null;
    public byte[] publicKey = null;
    public byte[] serialNumberBytes = null;
    public byte[] subjectUniqueId = null;

    byte[] subjectData = null;
    PolicyParser policyParser = null;

    public CertificateParser(byte[] bytes) throws DecodeException {
        // Parsing runs inside the constructor, so every field is set once construction returns, or
        // a DecodeException is thrown.
        parse(bytes);
    }

    // UTC time YYMMDDhhmmss shifted by +9 hours, returned as YYMMDDhhmmssZ
    private byte[] parseDate(byte[] octets) {
        String ts;
        int year, month, day, hour, minute, second;
        ts = new String(octets);
        year = Integer.parseInt(BerDecoder.decodeText("") + ts.substring(0, 2)); // century + year (2 digits)
        month = Integer.parseInt(ts.substring(2, 4)); // month (2 digits)
        day = Integer.parseInt(ts.substring(4, 6)); // day (2 digits)
        hour = Integer.parseInt(ts.substring(6, 8)); // hour (2 digits)
        minute = Integer.parseInt(ts.substring(8, 10)); // minutes (2 digits)
        second = Integer.parseInt(ts.substring(10, 12)); // second (2 digits)
        // The shift can push the hour past midnight, and each carry below moves at most one unit.
        // For example, hour 20 becomes 29, so hour is set to 5 and dayCarry to 1.
        hour += 9; // shift by +9 hours
        int dayCarry = 0;
        if (hour >= 24) {
            hour -= 24;
            dayCarry = 1;
        }
        // daysInMonth starts at 29 and only the February branch can leave it there. For 2023, year
        // % 4 != 0, so both parts hold and it drops to 28. For 2024 the second part is false, so
        // it stays 29. For 1900 both parts hold, giving 28. For 2000 all three divisibility tests
        // pass, so the first part is false and it stays 29.
        int daysInMonth = 29;
        if (month == 1 || month == 3 || month == 5 || month == 7
                || month == 8 || month == 10|| month == 12) {
            daysInMonth = 31;
        }  else if (month == 2) {
            if (!(year % 4 == 0 && year % 100 == 0 && year % 400 == 0)
                    && ((year % 4 == 0 && year % 100 == 0) || (year % 4 != 0))) {
                daysInMonth = 28;
            }
        } else {
            daysInMonth = 30;
        }

        day += dayCarry;
        int monthCarry = 0;
        // Only one day was added, so one subtraction is enough. For example, day 31 plus carry
        // gives 32 in a 31-day month, which becomes day 1 with monthCarry 1.
        if (day - daysInMonth > 0) {
            day -= daysInMonth;
            monthCarry = 1;
        }
        month += monthCarry;
        int yearCarry = 0;
        // Only month 13 can arise here; it wraps to 1 and the year carry is applied below.
        if (month - 12 > 0) {
            yearCarry = 1;
            month = 1;
        }

        // Only the last two digits of the carried year are written out.
        String yy = Integer.toString((year + yearCarry) % 100);
        String mm = Integer.toString(month);
        String dd = Integer.toString(day);
        String hh = Integer.toString(hour);
        String mn = Integer.toString(minute);
        String ss = Integer.toString(second);
        // The output is built in the order year, month, day, hour, minute, second, followed by
        // 'Z'.
        ts = "";
        if (yy.length()==1) ts += "";
        ts += yy;
        if (mm.length()==1) ts += "";
        ts += mm;
        if (dd.length()==1) ts += "";
        ts += dd;
        if (hh.length()==1) ts += "";
        ts += hh;
        if (mn.length()==1) ts += "";
        ts += mn;
        if (ss.length()==1) ts += "";
        ts += ss;
        ts += 'Z';
        return ts.getBytes();
    }

    // AlgorithmIdentifier: known encodings are matched directly, otherwise the SEQUENCE is skipped
    public int readSignatureAlgorithm(byte[] buf, int off) throws DecodeException {
        int len = 0;
        int off0 = 0;
        // Three fixed encodings are tried in order, tagSlot16, then tagSlot17, then tagSlot15. A
        // zero result from mismatchAt is taken as a match of all len bytes at off, and the pattern
        // length is returned as the bytes consumed.
        len = TagConstants.tagSlot16.length;
        if (decoderHandler.mismatchAt(TagConstants.tagSlot16, off0, buf, off, len) == 0) {
            signatureAlgorithm = "";
            return len;
        }
        len = TagConstants.tagSlot17.length;
        if (decoderHandler.mismatchAt(TagConstants.tagSlot17, off0, buf, off, len) == 0) {
            signatureAlgorithm = "";
            return len;
        }
        len = TagConstants.tagSlot15.length;
        if (decoderHandler.mismatchAt(TagConstants.tagSlot15, off0, buf, off, len) == 0) {
            signatureAlgorithm = "";
            return len;
        }
        // No pattern matched, so the whole SEQUENCE is skipped: the header size (pr.offset) plus
        // the content length.
        signatureAlgorithm = "";
        ParseResult pr = decoderHandler.readSequence(buf, off);
        return pr.offset + pr.length;
    }

    // 4 : Validity, -- sequence of two UTC times
    public int readValidity(byte[] buf, int off) throws DecodeException {
        int off0 = off;
        // The SEQUENCE header is consumed first, and the two UTCTime elements follow it directly.
        ParseResult pr = decoderHandler.readSequence(buf, off);
        off += pr.offset;
        notBefore = parseDate(readUtcTime(buf, off));
        off += 2 + notBefore.length; // tag & count AND skip
        notAfter = parseDate(readUtcTime(buf, off));
        off += 2 + notAfter.length; // tag & count AND skip
        // The count returned includes the Validity SEQUENCE header.
        return off - off0;
    }

    // 0 : Version, -- [0] EXPLICIT
    // 1 : CertificateSerialNumber, -- INTEGER
    // 2 : AlgorithmIdentifier, -- sequence
    // 3 : Name, -- sequence
    // 4 : Validity, -- sequence
    // 5 : Name, -- sequence
    // 6 : SubjectPublicKeyInfo, -- sequence
    // x ?: Issuer UniqueIdentifier OPTIONAL
    // x ?: Subject UniqueIdentifier OPTIONAL
    // x ?: Extensions OPTIONAL
    public int readTbsCertificate(byte[] buf, int off) throws DecodeException {
        int off0 = off;
        ParseResult pr = decoderHandler.readSequence(buf, off);
        off += pr.offset;
        // len is the content length from the SEQUENCE header. Each optional field below is read
        // only while the bytes consumed since off0 are still below it.
        int len = pr.length;
        // Each reader starts exactly where the previous one stopped, so these calls must stay in
        // this order.
        off += readVersion(buf, off);    // 0 : Version
        off += readSerialNumber(buf, off); // 1 : CertificateSerialNumber, -- Integer
        off += readSignatureAlgorithm(buf, off); // 2 : AlgorithmIdentifier, -- sequence
        off += readIssuer(buf, off); // 3 : Name, -- sequence
        off += readValidity(buf, off);// 4 : Validity, -- sequence
        off += readSubject(buf, off); // 5 : Name, -- sequence
        off += readSubjectPublicKeyInfo(buf, off); // 6 : SubjectPublicKeyInfo, -- part 1 SEQUENCE and 2 BIT STREAM
        if (off - off0 < len) {
            off += readOptionalField(buf, off); // 7 : Issuer UniqueIdentifier -- [1] IMPLICIT UniqueIdentifier OPTIONAL
        }
        if (off - off0 < len) {
            off += readOptionalField(buf, off); // 8 : Subject UniqueIdentifier -- [2] IMPLICIT UniqueIdentifier OPTIONAL
        }
        if (off - off0 < len) {
            off += readOptionalField(buf, off); // 9 : Extensions OPTIONAL
        }
        return off - off0;
    }

    public byte[] readUtcTime(byte[] buf, int off) throws DecodeException {
        int len;
        byte[] octets = buf;
        // Only tag 0x17 (UTCTime) is accepted. The length is the single byte after the tag, and
        // the returned copy holds the content only, without tag or length.
        byte tag = octets[off++]; // 0x17
        if (tag != 0x17) {
            throw new DecodeException(BerDecoder.decodeText(""));
        }
        len = octets[off++]; // length of UTC date
        octets = new byte[len];
        System.arraycopy(buf, off, octets, 0, len);
        return octets;
    }

    // 3 : Name, kept as a raw copy
    public int readIssuer(byte[] buf, int off) throws DecodeException {
        // SequenceReader parses the whole Name, and its getLength counts the header as well.
        // Copying that many bytes from off therefore stores the complete encoded Name in
        // issuerData.
        issuerReader = new SequenceReader(buf, off);
        int len = issuerReader.getLength();
        byte[] tbs = issuerData = new byte[len];
        System.arraycopy(buf, off, tbs, 0, len);
        return issuerReader.getLength();
    }

    /**
     * Unlike readSignatureAlgorithm, only tagSlot16 is matched here and no field is set. Any other
     * value is skipped as a SEQUENCE of header plus content length.
     */
    public int skipSignatureAlgorithm(byte[] buf, int off) throws DecodeException {
        int off0 = 0;
        int len = 0;
        len = TagConstants.tagSlot16.length;
        if (decoderHandler.mismatchAt(TagConstants.tagSlot16, off0, buf, off, len) == 0) {
            return len;
        }
        ParseResult pr = decoderHandler.readSequence(buf, off);
        return pr.offset + pr.length;
    }

    // 8 : Subject UniqueIdentifier
    public int readSubjectUniqueId(byte[] buf, int off) throws DecodeException {
        int off0 = off;
        ParseResult pr = decoderHandler.readBitString(buf, off);
        int len = pr.length;
        byte[] sig = subjectUniqueId = new byte[len];
        System.arraycopy(pr.content, 0, sig, 0, len);
        // off is never advanced here, so the value returned equals pr.offset from readBitString.
        return pr.offset + off - off0;
    }

    // 5 : Name, kept as a raw copy
    public int readSubject(byte[] buf, int off) throws DecodeException {
        // Mirrors readIssuer: the complete encoded Name, header included, is copied into
        // subjectData.
        subjectReader = new SequenceReader(buf, off);
        int len = subjectReader.getLength();
        byte[] tbs = subjectData = new byte[len];
        System.arraycopy(buf, off, tbs, 0, len);
        return subjectReader.getLength();
    }

    // 7 : Issuer UniqueIdentifier
    public int readIssuerUniqueId(byte[] buf, int off) throws DecodeException {
        int off0 = off;
        ParseResult pr = decoderHandler.readBitString(buf, off);
        int len = pr.length;
        byte[] val = issuerUniqueId = new byte[len];
        System.arraycopy(pr.content, 0, val, 0, len);
        return pr.offset + off - off0;
    }

    public int readOptionalField(byte[] buf, int off) throws DecodeException {
        int off0 = off;
        // readTagged consumes the context-specific tag header; its tagValue selects the reader.
        // Tag 1 is the issuer unique ID, tag 2 the subject unique ID, and tag 3 the extensions,
        // handed to PolicyParser.
        ParseResult pr = decoderHandler.readTagged(buf, off);
        off += pr.offset; // embedded type
        int len = 0;

        switch (pr.tagValue) {
            case 1:
                len = readIssuerUniqueId(buf, off);
                break;
            case 2:
                len = readSubjectUniqueId(buf, off);
                break;
            case 3:
                policyParser = new PolicyParser(buf, off);
                len = policyParser.getLength();
                break;
            default:
                throw new DecodeException(ScrambledStrings.unscramble(""));
        }
        // The header size and the inner reader's byte count together give the total returned.
        off += len;
        return off - off0;
    }


    // version
    public int readVersion(byte[] buf, int off) throws DecodeException {
        int off0 = off;

        // The version must carry context tag [0]; any other tag raises DecodeException.
        ParseResult pr = decoderHandler.readTagged(buf, off);
        if (pr.tagValue != 0) {
            throw new DecodeException(BerDecoder.decodeText(""));
        }
        off += pr.offset; // embedded type
        pr = decoderHandler.readInteger(buf, off);
        // version is one more than the lengthOfLength reported by readInteger.
        version = 1 + pr.lengthOfLength;
        off += pr.offset;
        return off - off0;
    }

    // 6 : SubjectPublicKeyInfo, -- sequence / algorithm / part 1 SEQUENCE and 2 BIT STREAM
    public int readSubjectPublicKeyInfo(byte[] buf, int off) throws DecodeException {
        int off0 = off;
        ParseResult pr = decoderHandler.readSequence(buf, off);
        off += pr.offset; // SEQUENCE
        // After the SEQUENCE header, the bytes must match the fixed tagSlot05 pattern exactly. Any
        // other algorithm encoding raises DecodeException.
        byte[] tag03 = TagConstants.tagSlot05;
        if (decoderHandler.mismatchAt(tag03, 0, buf, off, tag03.length) != 0) {
            throw new DecodeException(ScrambledStrings.unscramble(""));
        }
        off += tag03.length;
        // The BIT STRING that follows is copied into publicKey, and the count returned spans the
        // header, the fixed pattern and the bit string.
        pr = decoderHandler.readBitString(buf, off);
        int len = pr.length;
        byte[] val = publicKey = new byte[len];
        System.arraycopy(pr.content, 0, val, 0, len);
        off += pr.offset;
        return off - off0;
    }

    public int readSerialNumber(byte[] buf, int off) throws DecodeException {
        int off0 = off;
        ParseResult pr = decoderHandler.readInteger(buf, off);
        // serialNumberBytes keeps a reference to the decoder's content array, while
        // serialNumberEncoding gets a fresh copy of every byte readInteger consumed.
        serialNumberBytes = pr.content;
        serialNumber = pr.lengthOfLength;
        off += pr.offset;
        byte[] tbs = serialNumberEncoding = new byte[off - off0];
        System.arraycopy(buf, off0, tbs, 0, off - off0);
        return off - off0;
    }

    // 0 : tbsCertificate, -- TbsCertificate
    // 1 : AlgorithmIdentifier, --
    // 2 : Signature -- bit string
    public void parse(byte[] buf) throws DecodeException {
        // Only the outer header is skipped here; each of the three parts advances off by its own
        // consumed count.
        ParseResult pr = decoderHandler.readSequence(buf, 0);//0 : Tbscertificate, -- inmost sequence
        int off = pr.offset;
        off += readTbsCertificate(buf, off);
        off += skipSignatureAlgorithm(buf, off); // next begins signature part /
        // The byte count returned by readSignature is not needed, because nothing follows the
        // signature.
        readSignature(buf, off);  // to be handled as a byte stream
    }

    // signature
    public int readSignature(byte[] buf, int off) throws DecodeException {
        int off0 = off;
        // The BIT STRING content is copied into signature at its reported length.
        ParseResult pr = decoderHandler.readBitString(buf, off);
        int len = pr.length;
        byte[] data = signature = new byte[len];
        System.arraycopy(pr.content, 0, data, 0, len);
        off += pr.offset;
        return off - off0;
    }
}
