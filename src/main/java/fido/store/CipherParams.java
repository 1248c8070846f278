/*
 * Carries a key, an IV, a tag and a count as mutable properties, keeping the caller's arrays by
 * reference. The class also offers a static decode that XORs each character with one of two
 * alternating keys.
 */
package fido.store;

import java.util.Arrays;

import card.parse.CardFile;
import text.TextLabels;

public class CipherParams {
    private byte[] key;
    private byte[] iv;
    private byte[] tag;
    private int count;

    public void setTag(byte[] tag) {
        this.tag = tag;
    }

    public byte[] getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] getIv() {
        return iv;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public byte[] getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // Prints key, iv and tag through Arrays.toString and count as a decimal, with label text
        // from two helpers placed between them.
        return new StringBuilder()
                .append(CardFile.decode(""))
                .append(Arrays.toString(key))
                .append(TextLabels.label(""))
                .append(Arrays.toString(iv))
                .append(CardFile.decode(""))
                .append(Arrays.toString(tag))
                .append(TextLabels.label(""))
                .append(count)
                .append(CardFile.decode(""))
                .toString();
    }

    // Two alternating XOR keys, counted from the last character backwards.
    public static String decode(String s) {
        // The output has exactly as many characters as the input, each one mapped on its own.
        char[] output = new char[s.length()];
        for (int i = 0; i < output.length; i++) {
            // For a three-character input, indices 2 and 0 are an even distance from the end and
            // use 0x4C, while index 1 uses 0x52; since XOR undoes itself, applying decode twice
            // gives back the input.
            if ((output.length - 1 - i) % 2 == 0) {
                output[i] = (char) (s.charAt(i) ^ 0x4C);
            } else {
                output[i] = (char) (s.charAt(i) ^ 0x52);
            }
        }
        return new String(output);
    }
}
