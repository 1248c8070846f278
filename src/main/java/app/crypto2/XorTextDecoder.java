/*
 * Reverses a two-key XOR by pairing chars from the end: the later char of each pair uses 0x43 and
 * the earlier uses 0x25.
 */
package app.crypto2;

public final class XorTextDecoder {

    public static String unscrambleText(String text) {
        int _len = text.length();
        char[] _chars = new char[_len];
        for (int _i = _len - 1; _i >= 0; _i--) {
            char c = text.charAt(_i);
            _i--;
            _chars[_i + 1] = (char) (c ^ 0x43);
            if (_i < 0)
                break;
            c = text.charAt(_i);
            _chars[_i] = (char) (c ^ 0x25);
        }
        return new String(_chars);
    }
}
