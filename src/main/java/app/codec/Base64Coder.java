package app.codec;

abstract class Base64Coder {

    /**
     * Output buffer. pos points to the next byte to be written.
     */
    public byte[] output;
    public int pos;
}
