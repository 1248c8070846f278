package app.model3;

public class StringDecoder {

    // Walks the string from its end, XOR-ing characters with two alternating keys.
    public static String unscramble(String raw) {
        int len = raw.length();
        char[] out = new char[len];
        int i = len - 1;
        while (i >= 0) {
            char c = raw.charAt(i);
            int prev = i - 1;
            out[i] = (char) (c ^ 0x1C);
            if (prev < 0) {
                break;
            }
            i = prev - 1;
            out[prev] = (char) (raw.charAt(prev) ^ 0x44);
        }
        return new String(out);
    }
}
