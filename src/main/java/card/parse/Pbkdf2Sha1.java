/*
 * Derives a key by PBKDF2 with HmacSha1 as the pseudorandom function, producing dkLen bytes in
 * 20-byte blocks keyed by the password.
 */
package card.parse;

public class Pbkdf2Sha1 {
    public int iterations = 15;

    public byte[] deriveKey(byte[] password, byte[] salt, int c, int dkLen) {
        byte[] derived = new byte[dkLen];
        byte[] blockCounter = new byte[4];
        byte[] temp = new byte[20];
        int blockIndex = 1;
        int dstOffset = 0;

        while (dkLen > 0) {
            // Block indices start at 1 and are written big-endian after the salt, so block 2 is 00
            // 00 00 02.
            blockCounter[0] = (byte) (blockIndex >>> 24);
            blockCounter[1] = (byte) (blockIndex >>> 16);
            blockCounter[2] = (byte) (blockIndex >>> 8);
            blockCounter[3] = (byte) blockIndex++;

            HmacSha1 hmac = new HmacSha1(password);
            hmac.update(salt);
            hmac.update(blockCounter);
            byte[] u = hmac.computeMac();
            System.arraycopy(u, 0, temp, 0, 20);

            // Each further round MACs the previous round's output and XORs it into temp; when c is
            // 1 or less, only the first MAC is used.
            for (int i = 2; i <= c; i++) {
                HmacSha1 uHmac = new HmacSha1(password);
                uHmac.update(u);
                System.arraycopy(uHmac.computeMac(), 0, u, 0, 20);
                for (int j = 0; j < 20; j++) {
                    temp[j] ^= u[j];
                }
            }

            // The last block is truncated, so dkLen 32 yields one full 20-byte block and 12 bytes
            // of the second.
            if (dkLen < 20) {
                System.arraycopy(temp, 0, derived, dstOffset, dkLen);
                dstOffset += dkLen;
                dkLen = 0;
            } else {
                System.arraycopy(temp, 0, derived, dstOffset, 20);
                dkLen -= 20;
                dstOffset += 20;
            }
        }

        return derived;
    }
}
