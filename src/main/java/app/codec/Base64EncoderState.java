package app.codec;

import android.util.Base64;

// The state of one Base64 encoding (Base64Encoder sizes the output from the flags); android.util.Base64 does the work.
class Base64EncoderState {
    final boolean doPadding;
    final boolean doNewlines;
    final boolean useCrlf;
    private final int flags;
    byte[] output;
    int pos;

    Base64EncoderState(int flags, byte[] output) {
        this.flags = flags;
        this.output = output;
        this.doPadding = (flags & Base64.NO_PADDING) == 0;
        this.doNewlines = (flags & Base64.NO_WRAP) == 0;
        this.useCrlf = (flags & Base64.CRLF) != 0;
    }

    boolean process(byte[] input, int offset, int length, boolean finish) {
        // Each call encodes its slice alone with the full flags, so padding and line breaks apply
        // per call, not per stream.
        byte[] encoded = Base64.encode(input, offset, length, flags);
        // output needs room from pos on, else arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(encoded, 0, output, pos, encoded.length);
        pos += encoded.length;
        return true;
    }
}
