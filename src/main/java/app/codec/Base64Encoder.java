package app.codec;

import java.io.UnsupportedEncodingException;

import card.parse.CardFile;

class Base64Encoder {

    /**
     * Encode the input data producing a Base64 encoded byte array.
     *
     * @return         Base64-encoded byte array.
     * @param output   input data
     * @param options  options
     */
    public static byte[] encode(byte[] output, int options) {
        return encodeInternal(output, 0, output.length, options);
    }

    /**
     * Encodes input data producing a Base64 encoded byte array.
     *
     * @return              Base64-encoded byte array.
     * @param input         Data to be encoded
     * @param inputOffset   Start offset in input array
     * @param inputLength   Number of elements in input array
     * @param flags         Options
     */
    public static byte[] encodeInternal(byte[] input, int inputOffset, int inputLength, int flags) {
        Base64EncoderState state = new Base64EncoderState(flags, null);
        int output_len = inputLength / 3 * 4;

        if (state.doPadding) {
            if (inputLength % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (inputLength % 3) {
                case 1: output_len += 2; break;
                case 2: output_len += 3; break;
            }
        }

        // one line ending per 57 input bytes
        if (state.doNewlines && inputLength > 0) {
            output_len += (((inputLength-1) / 57) + 1) *
                    (state.useCrlf ? 2 : 1);
        }

        state.output = new byte[output_len];
        state.process(input, inputOffset, inputLength, true);
        if (!assertionsOff && state.pos != output_len) {
            throw new AssertionError();
        }
        return state.output;
    }



    public static String encodeToString(byte[] input, int flags) {
        try {
            return new String(encode(input, flags), CardFile.decode(""));
        } catch (UnsupportedEncodingException e) {
            // Should never happen.
            throw new AssertionError(e);
        }
    }


    private static final boolean assertionsOff = true;
}
