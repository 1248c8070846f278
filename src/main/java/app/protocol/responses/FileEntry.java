/*
 * Holds one file entry as three short values, an identifier, a size and an offset, which
 * DeviceInfo fills when parsing and reads when serializing its 6-byte entry blocks. It also offers
 * a character-level XOR transform that ResponseRecord uses for its log and message text.
 */
package app.protocol.responses;

import card.parse.HiddenText;
import text.ErrorText;

public class FileEntry {
    private short fileId;
    private short fileSize;
    private short fileOffset;

    // Alternately XORs characters with 0x09 and 0x12, starting from the end
    public static String decodeText(String text) {
        // Pairs are taken from the end, so in a three-character string index 2 gets 0x09, index 1
        // gets 0x12 and index 0 gets 0x09. An odd-length string therefore ends on a lone 0x09
        // character at the front.
        char[] chars = text.toCharArray();

        for (int i = chars.length - 1; i >= 0; i--) {
            chars[i] = (char) (chars[i] ^ 0x09);

            if (i - 1 < 0) {
                break;
            }

            chars[i - 1] = (char) (chars[i - 1] ^ 0x12);
            i--;
        }

        return new String(chars);
    }
    
    public short getFileSize() {
        return fileSize;
    }

    public void setFileId(short fileId) {
        this.fileId = fileId;
    }

    public short getFileId() {
        return fileId;
    }

    public void setFileOffset(short fileOffset) {
        this.fileOffset = fileOffset;
    }

    public short getFileOffset() {
        return fileOffset;
    }

    public void setFileSize(short fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return HiddenText.decode("") + fileId + ErrorText.get("") + fileSize + HiddenText.decode("") + fileOffset + ErrorText.get("");
    }
}
