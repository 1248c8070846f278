/*
 * Parses a DER-encoded X.509 certificate in the constructor and stores its parts in fields for
 * callers in the same package, such as KSNative.getCertAlgorithm. parseCertificate drives a fixed
 * sequence: the outer SEQUENCE header, then parseTbsCertificate, skipSignatureAlgorithm and
 * parseSignature. Each parse method takes the buffer and a start offset and returns the number of
 * bytes it consumed, and the caller adds that to its offset. A field's position therefore depends
 * on every earlier method's return value. Validity times are shifted by convertTime before being
 * stored, and failures are reported as StorageException.
 */
package com.dalleria.crypto;

import app.crypto2.Asn1Codec;
import app.crypto2.Asn1Node;
import app.crypto2.ByteIntConverter;
import app.crypto2.EmptyByteArrays;
import app.crypto2.SealerTwo;
import app.crypto2.TlvDecoder;
import app.crypto2.TlvRecord;

import app.crypto3.FileUtils;
import app.crypto3.StorageException;

public class X509CertParser {
    /**
     * Content of the final signature BIT STRING, filled by parseSignature.
     */
    private byte[] signature;
    /**
     * Integer value of the serial number as returned by readInteger. The raw content bytes and the
     * full encoding are kept separately below.
     */
    protected int serialNumber;
    protected int version;
    public TlvRecord subject;
    /**
     * Copy of the complete subject Name encoding, made by parseSubject from the subject's start
     * offset.
     */
    protected byte[] subjectEncoding;
    protected byte[] notBefore;
    public byte[] notAfter;
    protected TlvRecord issuer;
    /**
     * Content octets of the serial INTEGER only, without tag and length.
     */
    protected byte[] serialNumberBytes;
    protected TlvDecoder extensionBlock;  // extensions
    /**
     * Complete INTEGER encoding, tag and length included, copied from the input buffer.
     */
    protected byte[] serialNumberEncoding;
    protected byte[] issuerEncoding;
    /**
     * Content of the subjectPublicKeyInfo BIT STRING.
     */
    protected byte[] publicKey;
    /**
     * Keeps its initializer until parseSignatureAlgorithm assigns it during parsing.
     */
    protected String signatureAlgorithm = "";
    /**
     * Content octets of the key algorithm OBJECT IDENTIFIER. KSNative compares this against a
     * fixed byte array.
     */
    protected byte[] publicKeyAlgorithm;
    private byte[] issuerUniqueId;
    private byte[] subjectUniqueId;

    public X509CertParser(byte[] cert) throws StorageException {
        // Only input that FileUtils.isPresent accepts is parsed; anything else throws
        // StorageException with code -8041. Errors raised during parsing propagate out of the
        // constructor.
        if (FileUtils.isPresent(cert)) {
            parseCertificate(cert);
            return;
        }
        throw new StorageException(-8041);
    }

    // Shifts a UTCTime value (YYMMDDhhmmss) forward by nine hours
    private byte[] convertTime(byte[] bytes) {
        String strTime = new String(bytes);
        // The two year digits are prefixed with the result of SealerTwo.xorDecode before parsing,
        // and the leap-year test below uses that combined value.
        int year = Integer.parseInt(SealerTwo.xorDecode("") + strTime.substring(0, 2));
        int month = Integer.parseInt(strTime.substring(2, 4));
        int day = Integer.parseInt(strTime.substring(4, 6));
        int hour = Integer.parseInt(strTime.substring(6, 8));
        int minute = Integer.parseInt(strTime.substring(8, 10));
        int second = Integer.parseInt(strTime.substring(10, 12));
        // The nine-hour shift can carry into the next day: hour 20 becomes 29, which wraps to 5
        // and sets hourPlus to 1.
        int hour2 = hour + 9;
        int hourPlus = 0;
        if (hour2 >= 24) {
            hour2 -= 24;
            hourPlus = 1;
        }
        int maxDayCnt;
        // The month length decides when the day rolls over. February gets 29 days when the year
        // divides by 400, or by 4 but not by 100, and 28 otherwise: 2024 and 2000 give 29, 2100
        // gives 28.
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
            maxDayCnt = 31;
        } else if (month == 2) {
            maxDayCnt = 29;
            if (year % 4 != 0 || year % 100 != 0 || year % 400 != 0) {
                if (year % 4 != 0 || year % 100 == 0) {
                    maxDayCnt = 28;
                }
            }
        } else {
            maxDayCnt = 30;
        }
        int monthPlus = 0;
        int dayPlus = day + hourPlus;
        // A carried day beyond the month's end wraps to the next month. For example, 31 plus 1 in
        // a 31-day month gives 32 minus 31, which is day 1 with monthPlus 1.
        if (dayPlus - maxDayCnt > 0) {
            dayPlus -= maxDayCnt;
            monthPlus = 1;
        }
        int monthPlus2 = month + monthPlus;
        int yearPlus = 0;
        // Only month 13 can arise here; it becomes January of the next year. Traced through, 31
        // December 20:00:00 becomes 1 January of the following year at 05:00:00.
        if (monthPlus2 - 12 > 0) {
            monthPlus2 = 1;
            yearPlus = 1;
        }
        // Reduces the year back to two digits, so a year ending in 99 that rolls over becomes 0.
        String rYear = Integer.toString((year + yearPlus) % 100);
        if (rYear.length() == 1) {
            rYear = "" + rYear;
        }
        String rMonth = Integer.toString(monthPlus2);
        if (rMonth.length() == 1) {
            rMonth = "" + rMonth;
        }
        String rDay = Integer.toString(dayPlus);
        if (rDay.length() == 1) {
            rDay = "" + rDay;
        }
        String rHour = Integer.toString(hour2);
        if (rHour.length() == 1) {
            rHour = "" + rHour;
        }
        String rMinute = Integer.toString(minute);
        if (rMinute.length() == 1) {
            rMinute = "" + rMinute;
        }
        String rSec = Integer.toString(second);
        if (rSec.length() == 1) {
            rSec = "" + rSec;
        }
        // Fields are joined in year, month, day, hour, minute, second order and followed by 'Z',
        // then encoded with the platform default charset.
        return (rYear + rMonth + rDay + rHour + rMinute + rSec + 'Z').getBytes();
    }

    public void parseCertificate(byte[] input) throws StorageException {
        // For a SEQUENCE, consumed covers only the tag and length bytes, so the offset lands on
        // the first byte of the TBS certificate.
        int offset = 0 + Asn1Codec.readSequence(input, 0).consumed;
        offset += parseTbsCertificate(input, offset);
        offset += skipSignatureAlgorithm(input, offset);
        // The signature follows the algorithm identifier that skipSignatureAlgorithm stepped over.
        // Its returned length is not needed, because nothing follows it.
        parseSignature(input, offset);
    }

    public int parseIssuer(byte[] input, int offset) throws StorageException {
        int nRead = offset;
        // The record's getLength is used as the full encoded size measured from offset, both for
        // the copy and for the returned advance.
        this.issuer = new TlvRecord(input, nRead);
        // Bounds are checked before the copy, so a truncated buffer raises StorageException
        // instead of an array index error.
        checkRange(input, offset, this.issuer.getLength());
        byte[] temp = new byte[this.issuer.getLength()];
        System.arraycopy(input, offset, temp, 0, temp.length);
        this.issuerEncoding = temp;
        int nRead2 = nRead + this.issuer.getLength();
        return nRead2 - offset;
    }

    public int parseIssuerUniqueId(byte[] input, int offset) throws StorageException {
        int nRead = offset;
        // For a BIT STRING, consumed is treated as the size of the whole element, so the return
        // value is node.consumed.
        Asn1Node node = Asn1Codec.readBitString(input, nRead);
        this.issuerUniqueId = new byte[node.length];
        System.arraycopy(node.content, 0, this.issuerUniqueId, 0, issuerUniqueId.length);
        int nRead2 = (node.consumed + nRead) - offset;
        return nRead2;
    }

    public int parseOptionalField(byte[] input, int offset) throws StorageException {
        // The context tag number selects the optional field: [1] issuer unique id, [2] subject
        // unique id, [3] extensions. Any other number throws StorageException.
        Asn1Node tag = Asn1Codec.readContextTag(input, offset);
        int offset3 = tag.consumed + offset;
        int bytesRead = 0;
        switch (tag.tagNumber) {
            case 1:
                bytesRead = parseIssuerUniqueId(input, offset3);
                break;
            case 2:
                bytesRead = parseSubjectUniqueId(input, offset3);
                break;
            case 3:
                // The extensions are decoded from just inside the [3] tag, and the decoder's
                // version field is taken as the number of bytes read.
                this.extensionBlock = new TlvDecoder(input, offset3);
                bytesRead = this.extensionBlock.version;
                break;
            default:
                throw new StorageException(SealerTwo.xorDecode(""));
        }
        // The returned size includes the context tag header as well as the field inside it.
        return (offset3 + bytesRead) - offset;
    }

    public int parseSerialNumber(byte[] input, int offset) throws StorageException {
        int nRead = offset;
        Asn1Node node = Asn1Codec.readInteger(input, nRead);
        this.serialNumberBytes = node.content;
        this.serialNumber = node.intValue;
        int nRead2 = (node.consumed + nRead) - offset;
        this.serialNumberEncoding = new byte[nRead2];
        // Copies the complete INTEGER encoding, starting at its tag byte.
        System.arraycopy(input, offset, this.serialNumberEncoding, 0, nRead2);
        return nRead2;
    }

    public int parseSignatureAlgorithm(byte[] input, int offset) throws StorageException {
        // The three fixed arrays are compared as prefixes at offset, in the order emptyBytes22,
        // emptyBytes23, emptyBytes21. The first match wins, and the offset advances by that
        // array's length.
        if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes22, 0, input, offset, EmptyByteArrays.emptyBytes22.length) == 0) {
            this.signatureAlgorithm = "";
            return EmptyByteArrays.emptyBytes22.length;
        } else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes23, 0, input, offset, EmptyByteArrays.emptyBytes23.length) == 0) {
            this.signatureAlgorithm = "";
            return EmptyByteArrays.emptyBytes23.length;
        } else if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes21, 0, input, offset, EmptyByteArrays.emptyBytes21.length) == 0) {
            this.signatureAlgorithm = "";
            return EmptyByteArrays.emptyBytes21.length;
        } else {
            this.signatureAlgorithm = "";
            // An unmatched identifier is skipped whole: its header size plus its content length.
            Asn1Node node = Asn1Codec.readSequence(input, offset);
            return node.consumed + node.length;
        }
    }

    /**
     * Steps over the outer signature algorithm without storing anything. Only the emptyBytes22
     * prefix gets the shortcut; every other encoding is skipped by SEQUENCE header plus length.
     */
    public int skipSignatureAlgorithm(byte[] input, int offset) throws StorageException {
        if (Asn1Codec.compareAt(EmptyByteArrays.emptyBytes22, 0, input, offset, EmptyByteArrays.emptyBytes22.length) == 0) {
            return EmptyByteArrays.emptyBytes22.length;
        }
        Asn1Node node = Asn1Codec.readSequence(input, offset);
        return node.consumed + node.length;
    }

    public int parseSignature(byte[] input, int offset) throws StorageException {
        int nRead = offset;
        Asn1Node node = Asn1Codec.readBitString(input, nRead);
        this.signature = new byte[node.length];
        System.arraycopy(node.content, 0, this.signature, 0, this.signature.length);
        int nRead2 = (node.consumed + nRead) - offset;
        return nRead2;
    }

    public int parseSubject(byte[] input, int offset) throws StorageException {
        int nRead = offset;
        this.subject = new TlvRecord(input, nRead);
        // Same bounds check and full-encoding copy as parseIssuer.
        checkRange(input, offset, this.subject.getLength());
        byte[] temp = new byte[this.subject.getLength()];
        System.arraycopy(input, offset, temp, 0, temp.length);
        this.subjectEncoding = temp;
        return nRead + this.subject.getLength() - offset;
    }

    public int parseSubjectPublicKeyInfo(byte[] input, int offset) throws StorageException {
        int nRead = offset;
        // Steps over only the outer SEQUENCE header, so the next read sees the algorithm
        // identifier SEQUENCE.
        int nRead2 = nRead + Asn1Codec.readSequence(input, nRead).consumed;
        Asn1Node node = Asn1Codec.readSequence(input, nRead2);
        int nRead3 = nRead2 + node.consumed;
        // nextLen marks the end of the algorithm identifier. Any parameters after the OID are
        // skipped by jumping straight there.
        int nextLen = node.length + nRead3;
        node = Asn1Codec.readObjectId(input, nRead3);
        this.publicKeyAlgorithm = new byte[node.length];
        System.arraycopy(node.content, 0, this.publicKeyAlgorithm, 0, this.publicKeyAlgorithm.length);
        int nRead4 = nextLen;
        node = Asn1Codec.readBitString(input, nRead4);
        nRead4 += node.consumed;
        this.publicKey = new byte[node.length];
        System.arraycopy(node.content, 0, this.publicKey, 0, this.publicKey.length);
        // Returns the distance from the start offset to the end of the public key BIT STRING,
        // which covers the whole structure.
        nRead = nRead4 - nRead;
        return nRead;
    }

    public int parseSubjectUniqueId(byte[] input, int offset) throws StorageException {
        int nRead = offset;
        Asn1Node node = Asn1Codec.readBitString(input, nRead);
        this.subjectUniqueId = new byte[node.length];
        System.arraycopy(node.content, 0, this.subjectUniqueId, 0, this.subjectUniqueId.length);
        int nRead2 = (node.consumed + nRead) - offset;
        return nRead2;
    }

    public int parseTbsCertificate(byte[] input, int offset) throws StorageException {
        int nRead = offset;
        Asn1Node header = Asn1Codec.readSequence(input, nRead);
        nRead += header.consumed;
        int tbsLength = header.length;
        // An explicit [0] tag (0xA0) precedes the version number
        if (input[nRead] == -96) {
            nRead += parseVersion(input, nRead);
        } else {
            this.version = 1;
        }
        // The mandatory fields follow in fixed order. Each advances nRead by its own returned
        // size, so a wrong size in one shifts every later field.
        nRead += parseSerialNumber(input, nRead);
        nRead += parseSignatureAlgorithm(input, nRead);
        nRead += parseIssuer(input, nRead);
        nRead += parseValidity(input, nRead);
        nRead += parseSubject(input, nRead);
        nRead += parseSubjectPublicKeyInfo(input, nRead);
        // Up to three optional fields are read. Each is tried only while the count of bytes
        // consumed from offset stays below the header's length value.
        if (nRead - offset < tbsLength) {
            nRead += parseOptionalField(input, nRead);
        }
        if (nRead - offset < tbsLength) {
            nRead += parseOptionalField(input, nRead);
        }
        if (nRead - offset < tbsLength) {
            nRead += parseOptionalField(input, nRead);
        }
        return nRead - offset;
    }

    public byte[] readUtcTime(byte[] input, int offset) throws StorageException {
        int nRead = offset;
        // Only tag 23, the universal UTCTime tag, is accepted. Any other tag throws
        // StorageException.
        if (input[nRead] == 23) {
            int nRead2 = nRead + 1;
            if (nRead2 >= input.length) {
                throw new StorageException(ByteIntConverter.unscrambleText(""));
            }
            // Reads a single-byte length as a signed byte, so a byte above 0x7F becomes negative
            // and checkRange rejects it.
            int nLen = input[nRead2];
            nRead = nRead2 + 1;
            checkRange(input, nRead, nLen);
            byte[] nData = new byte[nLen];
            System.arraycopy(input, nRead, nData, 0, nLen);
            return nData;
        }
        throw new StorageException(ByteIntConverter.unscrambleText(""));
    }

    private static void checkRange(byte[] input, int offset, int length) throws StorageException {
        // The form length > input.length - offset avoids the int overflow that offset + length
        // could reach.
        if (offset < 0 || length < 0 || offset > input.length || length > input.length - offset) {
            throw new StorageException(ByteIntConverter.unscrambleText(""));
        }
    }

    public int parseValidity(byte[] input, int offset) throws StorageException {
        int nRead = offset + Asn1Codec.readSequence(input, offset).consumed;
        // Each time value goes through convertTime before being stored, so the fields hold shifted
        // times rather than the certificate's own bytes.
        this.notBefore = convertTime(readUtcTime(input, nRead));
        // Advances by the stored value's length plus two bytes for the tag and the one-byte length
        // that readUtcTime accepts.
        nRead += this.notBefore.length + 2;
        this.notAfter = convertTime(readUtcTime(input, nRead));
        return (nRead + (this.notAfter.length + 2)) - offset;
    }

    public int parseVersion(byte[] input, int offset) throws StorageException {
        int nRead = offset;
        Asn1Node node = Asn1Codec.readContextTag(input, nRead);
        // The version must sit in context tag [0]; any other tag number throws StorageException.
        if (node.tagNumber != 0) {
            throw new StorageException(ByteIntConverter.unscrambleText(""));
        }
        int nRead2 = nRead + node.consumed;
        node = Asn1Codec.readInteger(input, nRead2);
        // Stored as the encoded integer plus one, so an encoded 2 gives version 3.
        this.version = node.intValue + 1;
        return (node.consumed + nRead2) - offset;
    }
}
