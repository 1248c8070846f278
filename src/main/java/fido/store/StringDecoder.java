package fido.store;

public class StringDecoder {

    // Two alternating XOR keys, counted from the last character backwards.
    public static String decode(String s) {
        char[] output = new char[s.length()];
        for (int i = 0; i < output.length; i++) {
            if ((output.length - 1 - i) % 2 == 0) {
                output[i] = (char) (s.charAt(i) ^ 0x5b);
            } else {
                output[i] = (char) (s.charAt(i) ^ 0x6f);
            }
        }
        return new String(output);
    }
}
