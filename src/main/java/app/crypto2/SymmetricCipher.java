/*
 * Checks arguments and forwards blocks to KsCrypto: encryptBlock calls symDecrypt and decryptBlock
 * calls symEncrypt, each passing the iv before the key and the same fixed trailing flags.
 * unscrambleString is a separate string helper.
 */
package app.crypto2;

import app.crypto3.StorageException;

/**
 * 대칭키 암호.
 */
public final class SymmetricCipher {

    /** Decodes a string by XOR-ing its characters, from the end, alternately with 0x51 and 0x73. */
    public static String unscrambleString(String scrambled) {
        char[] buf = new char[scrambled.length()];
        // Parity counts from the last character: for length 3, indexes 2 and 0 use 0x51 and index
        // 1 uses 0x73.
        for (int i = scrambled.length() - 1; i >= 0; i -= 2) {
            buf[i] = (char) (scrambled.charAt(i) ^ 0x51);
            if (i - 1 >= 0) buf[i - 1] = (char) (scrambled.charAt(i - 1) ^ 0x73);
        }
        return new String(buf);
    }

    public byte[] encryptBlock(byte[] input, byte[] key, byte[] iv) throws StorageException {
        // input, key and iv must each be non-null and non-empty, or -8002 is thrown before any
        // KsCrypto call.
        if (input == null || input.length == 0) {
            throw new StorageException(-8002);
        }
        if (key == null || key.length == 0) {
            throw new StorageException(-8002);
        }
        if (iv == null || iv.length == 0) {
            throw new StorageException(-8002);
        }
        // KsCrypto takes the iv before the key, which is the reverse of this method's own
        // parameter order.
        return KsCrypto.symDecrypt(input, iv, key, 2, 2, 1);
    }

    /**
     * The same -8002 checks apply here before symEncrypt is called.
     */
    public byte[] decryptBlock(byte[] input, byte[] key, byte[] iv) throws StorageException {
        if (input == null || input.length == 0) {
            throw new StorageException(-8002);
        }
        if (key == null || key.length == 0) {
            throw new StorageException(-8002);
        }
        if (iv == null || iv.length == 0) {
            throw new StorageException(-8002);
        }
        return KsCrypto.symEncrypt(input, iv, key, 2, 2, 1);
    }
}
