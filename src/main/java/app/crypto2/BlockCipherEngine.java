/*
 * Derives keys from a password and salt, either by iterated hashing (deriveKey) or by a chained,
 * XOR-accumulated loop over SessionCipher (pbkdf2), and runs padded block encryption and
 * decryption through the helper cipher classes. The mode field, set by a constructor or setMode,
 * picks the derivation and cipher path in each method. The key field is shared state: deriveKey
 * replaces it, and both padded encrypt methods zero it after use. decryptPadded and encryptPadded
 * call deriveKey first, while the WithMode pair use whatever key the constructor left.
 */
package app.crypto2;

import app.crypto3.StorageException;
import java.util.Arrays;

/**
 * 대칭키 암호 및 키 유도.
 */
public final class BlockCipherEngine {

    /**
     * Selects the path in each method: 15 from the default constructor, 4 from the key
     * constructor. setMode accepts any int, and a method then throws or falls to its last branch
     * for values it doesn't list.
     */
    private int mode;
    /**
     * A 16-byte cipher key after deriveKey, or a copy of the constructor argument; it is null
     * under the default constructor until deriveKey runs.
     */
    private byte[] key;

    public BlockCipherEngine() {
        this.mode = 15;
    }

    public BlockCipherEngine(byte[] key) {
        this.mode = 4;
        // Copying means the zeroing in encryptPaddedWithMode clears this copy and not the caller's
        // array.
        this.key = new byte[key.length];
        System.arraycopy(key, 0, this.key, 0, key.length);
    }

    /**
     * Iterated hash of password || salt; also sets the cipher key according to the mode.
     */
    public byte[] deriveKey(byte[] password, byte[] salt, int iterations, int keyLen)
            throws StorageException {
        // Every accepted mode caps keyLen at 20, since derived is cut from one final hash with no
        // further blocks.
        if ((keyLen > 20 && mode == 4) ||
            (keyLen > 20 && mode == 15) ||
            (keyLen > 20 && mode == 20)) {
            throw new StorageException(StorageException.unmaskString(""));
        }

        // Only modes 4, 15 and 20 pass; any other mode throws here, before any hashing.
        if (mode != 4 && mode != 15 && mode != 20) {
            throw new StorageException(StorageException.unmaskString(""));
        }

        // The hash input is password followed by salt, e.g. a 6-byte password and an 8-byte salt
        // give 14 bytes.
        byte[] combined = new byte[password.length + salt.length];
        System.arraycopy(password, 0, combined, 0, password.length);
        System.arraycopy(salt, 0, combined, password.length, salt.length);

        SealerTwo hasher = new SealerTwo();
        byte[] hash = hasher.applyMode2(combined);
        // iterations counts all hash applications, so 3 hashes three times, and 0 or 1 hashes
        // once.
        for (int i = 1; i < iterations; i++) {
            hash = hasher.applyMode2(hash);
        }

        byte[] derived = new byte[keyLen];
        System.arraycopy(hash, 0, derived, 0, keyLen);

        // In mode 4 the cipher key is the first 16 bytes of a fixed unmasked string and does not
        // depend on the password; that string needs at least 16 bytes or arraycopy throws.
        if (mode == 4) {
            key = new byte[16];
            System.arraycopy(StorageException.unmaskString("").getBytes(), 0, key, 0, 16);
        } else if (mode == 15 || mode == 20) {
            // In modes 15 and 20 the key is the first 16 bytes of the hash of bytes 16 to 19 of
            // the final hash, so it follows from the same password and salt but differs from
            // derived.
            byte[] hmacKey = new byte[4];
            System.arraycopy(hash, 16, hmacKey, 0, 4);
            byte[] aesKey = hasher.applyMode2(hmacKey);
            key = new byte[16];
            System.arraycopy(aesKey, 0, key, 0, 16);
        } else {
            throw new StorageException(StorageException.unmaskString(""));
        }

        // Clears the buffer holding the password copy; the caller's password and salt arrays are
        // untouched.
        for (int i = 0; i < combined.length; i++) {
            combined[i] = 0;
        }
        return derived;
    }

    /**
     * Builds dklen bytes in 20-byte blocks: each block hashes salt plus a 4-byte counter with
     * password as the SessionCipher key, then XORs in each chained output. For dklen 24 there are
     * two blocks, giving 20 bytes and then 4.
     */
    public byte[] pbkdf2(byte[] password, byte[] salt, int iterations, int dklen)
            throws StorageException {
        byte[] result = new byte[dklen];
        int blockNum = 1;
        int offset = 0;
        int remaining = dklen;

        byte[] blockNumBytes = new byte[4];
        // Reused across blocks; it is fully overwritten at the start of each block, so nothing
        // carries over.
        byte[] u = new byte[20];

        while (remaining > 0) {
            // Big-endian counter starting at 1, so the first block appends 00 00 00 01.
            blockNumBytes[0] = (byte) (blockNum >>> 24);
            blockNumBytes[1] = (byte) (blockNum >>> 16);
            blockNumBytes[2] = (byte) (blockNum >>> 8);
            blockNumBytes[3] = (byte) blockNum;
            blockNum++;

            byte[] input = new byte[salt.length + 4];
            System.arraycopy(salt, 0, input, 0, salt.length);
            System.arraycopy(blockNumBytes, 0, input, salt.length, 4);

            SessionCipher hmac = new SessionCipher();
            byte[] t = hmac.applyCipher(input, password);
            // prev aliases t, so each arraycopy into prev updates that array in place for the next
            // chained call.
            byte[] prev = t;
            System.arraycopy(t, 0, u, 0, 20);

            // With iterations of 1 or less this loop is skipped and a block is just the first
            // output.
            for (int iter = 2; iter <= iterations; iter++) {
                byte[] next = new SessionCipher().applyCipher(prev, password);
                System.arraycopy(next, 0, prev, 0, 20);
                for (int k = 0; k < 20; k++) {
                    u[k] ^= prev[k];
                }
            }

            // Only the last block can be partial, e.g. dklen 24 copies 4 bytes from the second
            // block.
            if (remaining < 20) {
                System.arraycopy(u, 0, result, offset, remaining);
                offset += remaining;
                remaining = 0;
            } else {
                System.arraycopy(u, 0, result, offset, 20);
                offset += 20;
                remaining -= 20;
            }
        }
        return result;
    }

    /**
     * Reads both arrays as int limbs and adds them as magnitudes with MagnitudeMath, then returns
     * the result as bytes of its bit length.
     */
    public byte[] mixIntArrays(byte[] data1, byte[] data2, int maxOutputBits)
            throws StorageException {
        if (data1 == null || data2 == null) {
            throw new StorageException(StorageException.unmaskString(""));
        }

        int[] intArr1 = ByteIntConverter.bytesToInts(data1);
        int[] intArr2 = ByteIntConverter.bytesToInts(data2);

        MagnitudeMath bigOps = new MagnitudeMath();
        int[] result = null;
        // result comes from incrementMagnitude on the summed limbs only when addMagnitudes returns
        // non-zero.
        if (bigOps.addMagnitudes(intArr1, intArr1.length, intArr2, intArr2.length) != 0) {
            result = bigOps.incrementMagnitude(bigOps.resultLimbs);
        }

        // maxOutputBits / 4 counts ints, not bytes: 64 keeps at most 16 ints, which is 64 bytes.
        int maxBytes = maxOutputBits / 4;
        if (result.length > maxBytes) {
            int[] truncated = new int[maxBytes];
            System.arraycopy(result, 0, truncated, 0, maxBytes);
            result = truncated;
        }

        int resultBits = MagnitudeMath.bitLength(result, result.length);
        return ByteIntConverter.intsToBytes(result, resultBits);
    }

    /**
     * Decrypts and then checks the result: it must start with 0x30, the DER SEQUENCE tag, and end
     * in valid padding, otherwise null is returned. Modes 4 and 15 go to SymmetricCipher, mode 12
     * to hmacBlock material, and all others to BlockCipher, where deriveKey throws unless the mode
     * is 20.
     */
    public byte[] decryptPadded(byte[] input, byte[] password, byte[] salt, int iterations)
            throws StorageException {
        byte[] plaintext;
        if (mode == 4 || mode == 15) {
            byte[] derivedKey = deriveKey(password, salt, iterations, 16);
            SymmetricCipher decipher = new SymmetricCipher();
            // this.key is the cipher key and the derived bytes act as the iv argument.
            plaintext = decipher.encryptBlock(input, key, derivedKey);
        } else if (mode == 12) {
            // Id bytes 1 and 2 give two distinct 16-byte values from the same password and salt:
            // id 2 is the key and id 1 is the iv.
            byte[] keyMaterial1 = hmacBlock(password, (byte) 0x01, salt, iterations, 0x10);
            byte[] keyMaterial2 = hmacBlock(password, (byte) 0x02, salt, iterations, 0x10);
            SymmetricCipher decipher = new SymmetricCipher();
            plaintext = decipher.encryptBlock(input, keyMaterial2, keyMaterial1);
        } else {
            byte[] derivedKey = deriveKey(password, salt, iterations, 16);
            BlockCipher aes = new BlockCipher();
            plaintext = aes.encrypt(input, key, derivedKey);
        }

        int totalLen = plaintext.length;
        // The last byte gives the pad length, e.g. 0x04 requires the last four bytes to be 0x04
        // and leaves totalLen - 4 bytes.
        int padLen = plaintext[totalLen - 1] & 0xFF;

        if (plaintext[0] != 0x30) {
            return null;
        }
        // Validate PKCS7 padding
        for (int i = 0; i < padLen; i++) {
            if (plaintext[totalLen - 1 - i] != (byte) padLen) {
                return null;
            }
        }

        int dataLen = totalLen - padLen;
        byte[] result = new byte[dataLen];
        System.arraycopy(plaintext, 0, result, 0, dataLen);
        return result;
    }

    /**
     * Always pads by 1 to 16 bytes, so 32 input bytes gain 16 bytes of 0x10 and 5 bytes gain 11
     * bytes of 0x0B. It then runs SymmetricCipher.decryptBlock with the derived bytes as the iv.
     */
    public byte[] encryptPadded(byte[] data, byte[] password, byte[] salt, int iterations)
            throws StorageException {
        byte[] derivedKey = deriveKey(password, salt, iterations, 16);

        int rem = data.length % 16;
        int padLen = 16 - rem;
        byte[] padded = new byte[data.length + padLen];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = 0; i < padLen; i++) {
            padded[data.length + i] = (byte) padLen;
        }

        SymmetricCipher aes = new SymmetricCipher();
        byte[] ciphertext = aes.decryptBlock(padded, key, derivedKey);

        // After these loops the instance key is all zero, but a later call still works because
        // deriveKey assigns a new key array.
        for (int i = 0; i < derivedKey.length; i++) {
            derivedKey[i] = 0;
        }
        for (int i = 0; i < key.length; i++) {
            key[i] = 0;
        }
        return ciphertext;
    }

    /**
     * Unlike decryptPadded, this keeps the constructor key and takes only the iv from pbkdf2: 16
     * bytes for modes 4, 15 and 20, and 24 bytes for mode 3, which uses TdesDecryptor. Any other
     * mode throws.
     */
    public byte[] decryptPaddedWithMode(byte[] data, byte[] password, byte[] salt, int iterations)
            throws StorageException {
        // workKey aliases the key field; this method never derives or replaces it.
        byte[] workKey = key;
        byte[] result = null;
        int len = 0;

        if (mode == 4 || mode == 15) {
            byte[] iv = pbkdf2(password, salt, iterations, 16);
            SymmetricCipher decipher = new SymmetricCipher();
            result = decipher.encryptBlock(data, workKey, iv);
            len = result.length;
        } else if (mode == 20) {
            byte[] iv = pbkdf2(password, salt, iterations, 16);
            BlockCipher aes = new BlockCipher();
            result = aes.encrypt(data, workKey, iv);
            len = result.length;
        } else if (mode == 3) {
            byte[] iv = pbkdf2(password, salt, iterations, 24);
            TdesDecryptor tdes = new TdesDecryptor();
            result = tdes.tdesCbcDecrypt(data, workKey, iv);
            len = result.length;
        } else {
            throw new StorageException(StorageException.unmaskString(""));
        }

        int lastIdx = len - 1;
        int padByte = result[lastIdx] & 0xFF;

        // Same acceptance rule as decryptPadded: a leading 0x30 tag and matching pad bytes,
        // otherwise null.
        if (result[0] != 0x30) {
            return null;
        }

        for (int i = 0; i < padByte; i++) {
            if (result[lastIdx - i] != (byte) padByte) {
                return null;
            }
        }

        int stripped = len - padByte;
        byte[] truncated = new byte[stripped];
        System.arraycopy(result, 0, truncated, 0, stripped);
        return truncated;
    }

    /**
     * Pads like encryptPadded, but the iv comes from pbkdf2 and the key from the constructor, and
     * that copy is zeroed in place afterwards.
     */
    public byte[] encryptPaddedWithMode(byte[] data, byte[] password, byte[] salt, int iterations)
            throws StorageException {
        byte[] derivedKey = pbkdf2(password, salt, iterations, 16);

        byte[] padded;
        byte[] decResult;

        int padLen = 16 - (data.length % 16);
        padded = new byte[data.length + padLen];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = 0; i < padLen; i++) {
            padded[data.length + i] = (byte) padLen;
        }

        SymmetricCipher aes = new SymmetricCipher();
        decResult = aes.decryptBlock(padded, key, derivedKey);

        for (int i = 0; i < derivedKey.length; i++) {
            derivedKey[i] = 0;
        }
        for (int i = 0; i < key.length; i++) {
            key[i] = 0;
        }
        return decResult;
    }

    /**
     * Derives key material of the given id byte from a 64-byte diversifier block
     * and a 128-byte block of repeated salt and widened password.
     */
    byte[] hmacBlock(byte[] mac1, byte mac2, byte[] mac3, int symmetrickey2, int outLen)
            throws StorageException {
        // Rejects a null password or salt before any buffer is built.
        if (mac1 == null || mac3 == null) {
            throw new StorageException(StorageException.unmaskString(""));
        }
        // outLen above 16 throws, which keeps the single-round copy within one digest.
        if (outLen > 16 || outLen > 16) {
            throw new StorageException(StorageException.unmaskString(""));
        }

        byte[] workKey = mac1;
        byte[] salt = mac3;
        int j = symmetrickey2;

        // Each byte widened to two bytes, followed by two zero bytes
        byte[] saltExpanded = new byte[workKey.length * 2 + 2];
        int idx = 0;
        // Two bytes per input byte, e.g. password bytes 61 62 become 00 61 00 62 00 00, a length
        // of 2n + 2.
        for (int i = 0; i < workKey.length; i++) {
            saltExpanded[idx++] = 0;
            saltExpanded[idx++] = workKey[i];
        }
        saltExpanded[idx++] = 0;
        saltExpanded[idx] = 0;

        // 64 copies of the id byte; decryptPadded passes 1 or 2.
        byte[] padK1 = new byte[64];
        Arrays.fill(padK1, mac2);

        // The first 64 bytes repeat the salt and the last 64 repeat the widened password; the
        // final copy in each half is cut short, e.g. a 10-byte widened password is copied at 64,
        // 74 and so on, with only 4 bytes at 124.
        byte[] saltRepeated = new byte[128];
        for (int i = 0; i < 64; i += salt.length) {
            int remaining = 64 - i;
            int chunkLen = (remaining > salt.length) ? salt.length : remaining;
            System.arraycopy(salt, 0, saltRepeated, i, chunkLen);
        }

        for (int i = 64; i < 128; i += saltExpanded.length) {
            int remaining = 128 - i;
            int chunkLen = remaining > saltExpanded.length ? saltExpanded.length : remaining;
            System.arraycopy(saltExpanded, 0, saltRepeated, i, chunkLen);
        }

        // For any allowed outLen of 16 or less this gives exactly one round.
        int blocks = (outLen / 20) + 1;
        byte[] result = new byte[outLen];
        SealerTwo hash = new SealerTwo();

        for (int round = 0; round < blocks; round++) {
            // 64-byte id block followed by the 128-byte salt and password block, hashed j times in
            // all.
            byte[] innerInput = new byte[192];
            System.arraycopy(padK1, 0, innerInput, 0, 64);
            System.arraycopy(saltRepeated, 0, innerInput, 64, 128);

            byte[] digest = hash.applyMode2(innerInput);

            for (int iter = 1; iter < j; iter++) {
                digest = hash.applyMode2(digest);
            }

            byte[] iterKey = new byte[64];
            // Fills 64 bytes with the digest repeated at offsets 0, 20 and 40, plus 4 bytes at 60.
            for (int i = 0; i < 64; i += 20) {
                int remaining = 64 - i;
                int chunkLen = (remaining > 20) ? 20 : remaining;
                System.arraycopy(digest, 0, iterKey, i, chunkLen);
            }

            byte[] tmpKey = new byte[64];
            // Replaces each 64-byte half of saltRepeated with the sum of that half and iterKey
            // from mixIntArrays, capped at 16 ints, for use in the next round.
            for (int c = 0; c < 128; c += 64) {
                System.arraycopy(saltRepeated, c, tmpKey, 0, 64);
                byte[] xored = mixIntArrays(tmpKey, iterKey, 64);
                System.arraycopy(xored, 0, saltRepeated, c, xored.length);
            }

            int copyOff = round * digest.length;
            int copyLen = digest.length;
            // In the last round copyLen becomes outLen when the digest is longer, e.g. outLen 16
            // copies the first 16 digest bytes.
            if (round >= blocks - 1) {
                copyLen = digest.length > outLen ? outLen : (outLen - digest.length);
            }
            System.arraycopy(digest, 0, result, copyOff, copyLen);
        }

        return result;
    }

    /**
     * No check is made here; an unknown value fails later, in whichever method runs next.
     */
    public void setMode(int i) {
        this.mode = i;
    }
}
