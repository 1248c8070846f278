package app.asn1;

public final class StringTable {

    // Undoes the alternating XOR mask, walking from the last character backwards.
    public static String decodeText(String value) {
        char[] chars = new char[value.length()];
        int i = chars.length - 1;
        while (i >= 0) {
            chars[i] = (char) (value.charAt(i) ^ 0x3d);
            int j = i - 1;
            if (j < 0) {
                break;
            }
            chars[j] = (char) (value.charAt(j) ^ 0x27);
            i = j - 1;
        }
        return new String(chars);
    }
}
