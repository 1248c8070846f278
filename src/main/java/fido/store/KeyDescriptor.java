/*
 * Mutable holder for a key's blob, length, kind, format and algorithm. Only kind, format and
 * algorithm have getters, so blob and length can be read back only through toString.
 */
package fido.store;

import java.util.Arrays;

import app.protocol.responses.UserNameKeyHandle;
import card.parse.XorStringDecoderD;

public class KeyDescriptor {
    /**
     * Stores the caller's array itself, and length is set on its own, so nothing ties length to
     * blob.length.
     */
    private byte[] blob;
    private int length;
    private short format;
    private short algorithm;
    private short kind;

    public short getFormat() {
        return format;
    }

    public void setKind(short kind) {
        this.kind = kind;
    }

    public short getAlgorithm() {
        return algorithm;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setAlgorithm(short algorithm) {
        this.algorithm = algorithm;
    }

    public void setBlob(byte[] blob) {
        this.blob = blob;
    }

    public short getKind() {
        return kind;
    }

    public void setFormat(short format) {
        this.format = format;
    }

    @Override
    public String toString() {
        // Prints blob through Arrays.toString and the four number fields as decimals, with label
        // text from two helpers between them.
        return new StringBuilder()
                .append(UserNameKeyHandle.xorDecode(""))
                .append(Arrays.toString(blob))
                .append(XorStringDecoderD.decode(""))
                .append(length)
                .append(UserNameKeyHandle.xorDecode(""))
                .append(kind)
                .append(XorStringDecoderD.decode(""))
                .append(format)
                .append(UserNameKeyHandle.xorDecode(""))
                .append(algorithm)
                .append(XorStringDecoderD.decode(""))
                .toString();
    }
}
