/*
 * Computes a SHA-1 digest of bytes fed through updateByte and updateBytes. Input gathers into
 * 4-byte words in schedule, and every 16 words trigger processBlock. That method expands the
 * schedule to 80 words, runs the four 20-round stages and adds the result into the five hash
 * words. digest pads the message, appends the bit length, writes 20 big-endian bytes, then resets
 * so the object can be reused.
 */
package app.asn1;

final public class Sha1Digest {
    private int hash4, hash3, hash0, hash1, hash2;
    private int[] schedule;

    /**
     * byteCount is the total number of input bytes, used for the length written during padding.
     */
    private long byteCount;
    private int wordIndex;

    /**
     * buffer holds a partial word; bufferOffset ranges 0 to 3 between calls.
     */
    private byte[] buffer = new byte[4];
    private int bufferOffset = 0;

    private int parity(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int rotateLeft(int value, int bits) {
        return  (value << bits) | (value >>> (32 - bits));
    }

    private int choose(int x, int y, int z) {
        return (x & y) | (~x & z);
    }

    private int majority(int x, int y, int z) {
        return (x & y) | (x & z) | (y & z);
    }

    public Sha1Digest() {
        schedule = new int[80];
        reset();
    }

    public void updateByte(byte input) {
        buffer[bufferOffset++] = input;
        if (bufferOffset == buffer.length) {
            processWord(buffer, 0);
            bufferOffset = 0;
        }
        byteCount++;
    }


    public void updateBytes(byte[] input, int offset, int length) {
        // The partial word is drained first, so the whole-word loop below always starts aligned.
        while ((bufferOffset != 0) && (length > 0)) {
            updateByte(input[offset]);
            offset++;
            length--;
        }
        // The strict comparison leaves 1 to 4 bytes for updateByte. With 8 bytes and an empty
        // buffer, one word goes straight in and the last 4 complete a word through updateByte.
        // byteCount is raised here because processWord does not count bytes.
        while (length > buffer.length) {
            processWord(input, offset);
            offset += buffer.length;
            length -= buffer.length;
            byteCount += buffer.length;
        }
        while (length > 0) {
            updateByte(input[offset]);
            offset++;
            length--;
        }
    }

    public void padBuffer() {
        long bitLength = this.byteCount * 8;
        // The cast to byte turns -128 into 0x80. Zero bytes then follow until the word is full.
        // After 5 input bytes, for example, 0x80 and two zeros are added. bitLength is taken first
        // because updateByte also counts padding bytes.
        int padByte = -128; // 0x80 first, then zeros up to the word boundary

        while (true) {
            updateByte((byte) padByte);
            if (bufferOffset == 0) {
                break;
            }
            padByte = 0;
        }
        writeLength(bitLength);
        processBlock();
    }


    protected void processWord(byte[] input, int offset) {
        // The four bytes are packed big-endian into the next schedule word.
        schedule[wordIndex++] = ((input[offset] & 255) << 24) |
                ((input[offset + 1] & 255) << 16) |
                ((input[offset + 2] & 255) << 8) |
                (input[offset + 3] & 255);
        if (wordIndex == 16) {
            processBlock();
        }
    }

    protected void processBlock() {
        int currentHash, currentData;
        for (int t = 16; t <= 79; t++) {
            // Words 16 to 79 are expanded from the first 16, each XOR rotated left by one bit.
            currentData = schedule[t - 3] ^ schedule[t - 8] ^ schedule[t - 14] ^ schedule[t - 16];
            schedule[t] = rotateLeft(currentData, 1) ;
        }
        int a = this.hash0;
        int b = this.hash1;
        int c = this.hash2;
        int d = this.hash3;
        int e = this.hash4;
        for (int t = 0; t <= 19; t++) {
            // Rounds 0 to 19 use choose, rounds 20 to 39 and 60 to 79 use parity, and rounds 40 to
            // 59 use majority, each stage with its own constant.
            currentHash = rotateLeft(a, 5) + choose(b, c, d) + e + schedule[t] + 0x5a827999;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = currentHash;
        }
        for (int t = 20; t <= 39; t++) {
            currentHash = rotateLeft(a, 5) + parity(b, c, d) + e + schedule[t] + 0x6ed9eba1;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = currentHash;
        }
        for (int t = 40; t <= 59; t++) {
            currentHash = rotateLeft(a, 5) + majority(b, c, d) + e + schedule[t] + 0x8f1bbcdc;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = currentHash;
        }
        for (int t = 60; t <= 79; t++) {
            currentHash = rotateLeft(a, 5) + parity(b, c, d) + e + schedule[t] + 0xca62c1d6;
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = currentHash;
        }
        hash0 += a;
        hash1 += b;
        hash2 += c;
        hash3 += d;
        hash4 += e;
        // The schedule is cleared so that unused words in the next block, including those between
        // the padding and the length, are zero.
        wordIndex = 0;
        for (int i = 0; i != schedule.length; i++) {
            schedule[i] = 0;
        }
    }

    protected void writeLength(long bitLength) {
        // When 15 words are already filled, words 14 and 15 cannot take the 64-bit length. The
        // block is processed first, and the length goes into a fresh zeroed block.
        if (wordIndex > 14) {
            processBlock();
        }
        schedule[14] = (int) (bitLength >>> 32);
        schedule[15] = (int) (bitLength & 0xffffffff);
    }

    public int digest(byte[] out, int offset) {
        padBuffer();
        writeInt(hash0, out, offset);
        writeInt(hash1, out, offset + 4);
        writeInt(hash2, out, offset + 8);
        writeInt(hash3, out, offset + 12);
        writeInt(hash4, out, offset + 16);
        // Resetting after output means a later digest starts a new message rather than continuing
        // this one.
        reset();
        return 20;
    }

    private void writeInt(int value, byte[] out, int offset) {
        out[offset] = (byte) (value >>> 24);
        out[offset + 1] = (byte) (value >>> 16);
        out[offset + 2] = (byte) (value >>> 8);
        out[offset + 3] = (byte) value;
    }

    public void reset() {
        byteCount = 0;
        bufferOffset = 0;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        // initialize the context
        hash0 = 0x67452301;
        hash1 = 0xefcdab89;
        hash2 = 0x98badcfe;
        hash3 = 0x10325476;
        hash4 = 0xc3d2e1f0;
        wordIndex = 0;
        for (int i = 0; i != schedule.length; i++) {
            schedule[i] = 0;
        }
    }
}
