/*
 * Holds a pair of short bounds without checking that start does not exceed end, and prints them
 * wrapped in strings from XorStringDecoderD and CipherParams.
 */
package app.manifest;

import card.parse.XorStringDecoderD;

import fido.store.CipherParams;

public class ShortRange {

    private short end;
    private short start;

    public ShortRange(short start, short end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return XorStringDecoderD.decode("") + start
                + CipherParams.decode("") + end + XorStringDecoderD.decode("");
    }
}
