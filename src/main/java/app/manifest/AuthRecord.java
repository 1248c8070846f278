/*
 * Holds one record of a manifest: an offset, a length, five single-byte flags and an array of
 * Segment entries. The class has no setters and no constructor that assigns the fields, so they
 * are filled only by reflection, as the Gson parse in Manifest does for its nested records.
 */
package app.manifest;

import java.util.Arrays;

import card.parse.XorStringDecoderD;
import app.codec3.RecordFile;

public class AuthRecord {

    private int offset;
    private byte flagB;
    private byte flagE;
    private Segment[] segments;
    private byte flagD;
    private byte flagC;
    private int length;
    private byte flagA;

    public byte getFlagC() {
        return flagC;
    }

    public int getOffset() {
        return offset;
    }

    public byte getFlagE() {
        return flagE;
    }

    public byte getFlagB() {
        return flagB;
    }

    public byte getFlagA() {
        return flagA;
    }

    public int getLength() {
        return length;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes an element changes
     * this record.
     */
    public Segment[] getSegments() {
        return segments;
    }

    public byte getFlagD() {
        return flagD;
    }

    @Override
    public String toString() {
        // Alternates strings from XorStringDecoderD and RecordFile.xorDecode with the field
        // values; Arrays.toString calls each Segment's toString and prints null for a missing
        // array.
        return XorStringDecoderD.decode("") + length + RecordFile.xorDecode("") + offset
                + XorStringDecoderD.decode("") + flagD + RecordFile.xorDecode("") + flagA
                + XorStringDecoderD.decode("") + flagB + RecordFile.xorDecode("")
                + flagE + XorStringDecoderD.decode("")
                + flagC + RecordFile.xorDecode("") + Arrays.toString(segments)
                + XorStringDecoderD.decode("");
    }
}
