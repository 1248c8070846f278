/*
 * Parses a nested tag-length-value byte layout and passes the decoded values to a TlvVisitor
 * through its setters. Each element is a 2-byte tag, a 2-byte length and then that many value
 * bytes. parse checks the root tag, resets the shared seenTags flags and walks the root's children
 * through parseElement, which dispatches on the tag to a handler. Container handlers call
 * parseElement again with their own tag as parentTag, so nesting is followed by recursion, and
 * every handler returns the bytes it consumed so the caller's loop can advance. When the walk
 * ends, validateSeen uses the same flags to check that each required element appeared.
 */
package app.packet;

import codec.StringDecoder;

import java.util.ArrayList;
import java.util.Hashtable;

import card.parse.ParseException2;
import tlv.TagRules;
import text.Messages;
import util.ByteReader;

public class TlvParser {
    /**
     * Holds one flag per tracked tag, set to TRUE once that element has been handled. Handlers
     * read it to reject repeats and enforce exclusions, and validateSeen reads it to check
     * presence. It is rebuilt by initSeenTags at the start of every parse call.
     */
    private Hashtable<Short, Boolean> seenTags;

    
    // 解析11796块 - TLV 0x2E14
    private int parseRepeated(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // There is no parentTag check here, so any container may hold this block. The flag is only
        // set at the end of this method, after all children have parsed.
        if (seenTags.get((short)11796).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        
        // The length counts value bytes only. The 4-byte header starts at offset and the value
        // starts at offset + 4.
        int length = readCheckedLength(data, offset + 2);
        int totalBytes = 0;
        int currentOffset = offset + 4; // 跳过头部
        
        // At least one child is always parsed, and each child consumes at least its 4-byte header.
        // So a block that declares length 0 ends with totalBytes of 4 or more and fails the
        // exact-length test below.
        do {
            int bytes = this.parseElement(visitor, data, currentOffset, (short)11796);
            totalBytes += bytes;
            // For example, children of 6 and 8 bytes in a block of length 12 push totalBytes to
            // 14, which ends the loop and fails the equality check.
            currentOffset += bytes;
        } while (totalBytes < length);
        
        // 必须刚好用完
        if (totalBytes != length) {
            throw new ParseException2(Messages.decode(""));
        }
        
        seenTags.put((short)11796, Boolean.TRUE);
        return length + 4; // 加上头部4字节
    }

    // 解析15880块 - TLV 0x3E08
    private int parseAltSection(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // 15879和15880互斥
        if (seenTags.get((short)15879).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        // A second 15880 is refused even though 15879 was absent.
        if (seenTags.get((short)15880).booleanValue()) {
            throw new ParseException2(Messages.decode(""));
        }
        // Only a direct child of the root 15873 block is accepted here, and the same rule applies
        // to 15879 and 15875.
        if (parentTag != (short)15873) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        
        int length = readCheckedLength(data, offset + 2);
        int currentOffset = offset + 4;
        int totalBytes = 0;
        
        do {
            int bytes = this.parseElement(visitor, data, currentOffset, (short)15880);
            totalBytes += bytes;
            currentOffset += bytes;
        } while (totalBytes < length);
        
        // 必须刚好用完
        if (totalBytes != length) {
            throw new ParseException2(Messages.decode(""));
        }
        
        // Tells the visitor that the 15880 branch was taken. parseFlagSection sets true for the
        // 15879 branch, and the two blocks exclude each other, so only one of these calls happens
        // per parse.
        visitor.setFlagSection(false);
        seenTags.put((short)15880, Boolean.TRUE);
        return length + 4; // 加上头部4字节
    }

    // 解析15879块 - TLV 0x3E07
    private int parseFlagSection(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // 15880块不存在
        if (seenTags.get((short)15880).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        if (seenTags.get((short)15879).booleanValue()) {
            throw new ParseException2(Messages.decode(""));
        }
        // Like 15880, this block must sit directly in the root.
        if (parentTag != (short)15873) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        
        int length = readCheckedLength(data, offset + 2);
        int totalBytes = 0;
        int currentOffset = offset + 4;
        
        do {
            int bytes = this.parseElement(visitor, data, currentOffset, (short)15879);
            totalBytes += bytes;
            currentOffset += bytes;
        } while (totalBytes < length);
        
        if (totalBytes != length) {
            throw new ParseException2(Messages.decode(""));
        }
        
        // This runs only after every child, including any 11781 run, has parsed. validateSeen
        // later requires 11781 whenever this flag is set.
        visitor.setFlagSection(true);
        seenTags.put((short)15879, Boolean.TRUE);
        return length + 4;
    }

    
    // 解析15875块 - TLV 0x3E03
    private int parseWrapped(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // At most one 15875 block per parse. validateSeen also requires one to be present.
        if (seenTags.get((short)15875).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        if (parentTag != (short)15873) {
            throw new ParseException2(Messages.decode(""));
        }
        
        int length = readCheckedLength(data, offset + 2);
        int totalConsumed = 0;
        int currentOffset = offset + 4; // 跳过头部
        
        // 解析内部结构
        do {
            // The children handled with this parentTag are 11785 to 11790, and each of their
            // handlers refuses any other parent.
            int consumed = parseElement(visitor, data, currentOffset, (short)15875);
            totalConsumed += consumed;
            currentOffset += consumed;
        } while (totalConsumed < length);
        
        // 必须刚好用完
        if (totalConsumed != length) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        
        // The flag is set only after the exact-length check passes, so a failed block never counts
        // as seen.
        seenTags.put((short)15875, Boolean.TRUE);
        // The length now covers the header too. For example, 40 value bytes give a 44-byte copy
        // starting at offset, tag and length included.
        length += 4;
        // 传入整个块的原始字节（含头部）
        visitor.setWrappedBytes(ByteReader.copyRange(data, offset, length));
        return length;
    }

    
    // 解析15890块 - TLV 0x3E12
    private int parseSequence15890(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // No parent check is made, and this block is not required by validateSeen.
        if (seenTags.get((short)15890).booleanValue()) {
            throw new ParseException2(Messages.decode(""));
        }
        
        int length = readCheckedLength(data, offset + 2);
        int totalBytes = 0;
        int currentOffset = offset + 4;
        
        // 解析子元素直到填满
        do {
            int bytes = this.parseElement(visitor, data, currentOffset, (short)15890);
            totalBytes += bytes;
            currentOffset += bytes;
        } while (totalBytes < length);
        
        // 必须刚好用完
        if (totalBytes != length) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        
        seenTags.put((short)15890, Boolean.TRUE);
        return length + 4; // 加上头部4字节
    }




    
    // 解析4516块 - TLV 0x11A4
    private int parseSequence4516(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // Any parent is accepted. Its children may include 421 elements, which require this tag as
        // their direct parent.
        if (seenTags.get((short)4516).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        
        int length = readCheckedLength(data, offset + 2);
        int totalBytes = 0;
        int currentOffset = offset + 4; // 跳过头部
        
        do {
            int bytes = this.parseElement(visitor, data, currentOffset, (short)4516);
            totalBytes += bytes;
            currentOffset += bytes;
        } while (totalBytes < length);
        
        // 必须刚好用完
        if (totalBytes != length) {
            throw new ParseException2(Messages.decode(""));
        }
        
        seenTags.put((short)4516, Boolean.TRUE);
        return length + 4; // 加上头部4字节
    }

    
    // 解析421块 - TLV 0x01A5
    private int parseOnceBlob(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // 01a5 - 只能在4516块中
        if (parentTag != (short)4516) {
            throw new ParseException2(Messages.decode(""));
        }
        
        // The value is copied before the seen test. Repeated 421 elements are therefore still
        // bounds-checked and consumed, though only the first is delivered.
        int length = readCheckedLength(data, offset + 2);
        byte[] blobData = ByteReader.copyRange(data, offset + 4, length);
        
        // 只调用一次visitor.setOnceBlob()
        if (!seenTags.get((short)421).booleanValue()) {
            visitor.setOnceBlob(blobData);
            seenTags.put((short)421, Boolean.TRUE);
        }
        
        // A repeated 421 still returns its full size, so the parent's loop stays aligned.
        return length + 4; // 加上头部4字节
    }

    
    // 解析11788块 - TLV 0x2E0C
    private int parseBlobQ(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // 2e0c - 只能在15875内部
        if (seenTags.get((short)11788).booleanValue()) {
            // Only one 11788 is allowed, and validateSeen also requires it.
            throw new ParseException2(StringDecoder.decode(""));
        }
        if (parentTag != (short)15875) {
            throw new ParseException2(Messages.decode(""));
        }
        
        // readCheckedLength has already proven the length non-negative and within the array, so
        // the copied range lies inside data.
        short length = readCheckedLength(data, offset + 2);
        byte[] qData = ByteReader.copyRange(data, offset + 4, length);
        visitor.setBlobQ(qData);
        
        seenTags.put((short)11788, Boolean.TRUE);
        return length + 4; // 加上头部4字节
    }

    // 解析11785块 - TLV 0x2E09
    private int parseBlobD(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // 2e09 - 只能在15875内部
        if (seenTags.get((short)11785).booleanValue()) {
            // The same once-only, parent-15875, required rule as 11788.
            throw new ParseException2(Messages.decode(""));
        }
        if (parentTag != (short)15875) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        
        short length = readCheckedLength(data, offset + 2);
        byte[] cData = ByteReader.copyRange(data, offset + 4, length);
        visitor.setBlobD(cData);
        
        seenTags.put((short)11785, Boolean.TRUE);
        return length + 4; // 加上头部4字节
    }

    
    // 解析11781块 - TLV 0x2E05
    private int parseBlobArray(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // 2e05 - 只能在15879内部，而且可以连续出现多次！
        if (seenTags.get((short)11781).booleanValue()) {
            // Only one run of 11781 is allowed. The run itself may hold several consecutive
            // elements, all consumed by this single call.
            throw new ParseException2(StringDecoder.decode(""));
        }
        if (parentTag != (short)15879) {
            throw new ParseException2(Messages.decode(""));
        }
        
        // A list is used because the number of elements is only known when the run ends.
        ArrayList<byte[]> bList = new ArrayList<>();
        int count = 0;
        int totalBytes = 0;
        
        do {
            // 解析单个2e05块
            short length = readCheckedLength(data, offset + 2);
            byte[] bData = ByteReader.copyRange(data, offset + 4, length);
            
            count++;
            bList.add(bData);
            
            int consumed = length + 4; // 包含头部
            totalBytes += consumed;
            // This moves to the next element's header so the loop condition can peek at its tag.
            offset += consumed;
            
            // 检查是否到数据末尾 或 下一个标签不是2e05
        } while (offset + 2 <= data.length && ByteReader.readTag(data, offset) == (short)11781);
        
        // 转换为数组
        byte[][] bArray = new byte[count][];
        // toArray fills the pre-sized array in list order, which keeps the elements in their byte
        // order.
        bList.toArray(bArray);
        
        visitor.setBlobArray(bArray);
        seenTags.put((short)11781, Boolean.TRUE);
        // Returning the whole run's size makes the parent loop step past every element at once.
        // The parent's exact-length check still decides whether the run fits its block.
        return totalBytes;
    }

    
    // 解析11790块 - TLV 0x2E0E
    private int parseFixedFields(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // 2e0e - 只能在15875内部
        if (seenTags.get((short)11790).booleanValue()) {
            throw new ParseException2(Messages.decode(""));
        }
        if (parentTag != (short)15875) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        
        int length = readCheckedLength(data, offset + 2);
        // The value must be exactly 7 bytes, which is the sum of the four fields below.
        if (length != 7) {
            throw new ParseException2(Messages.decode(""));
        }
        
        int currentOffset = offset + 4;
        
        // 解析7字节的固定字段: A(u2) + B(u1) + C(u2) + D(u2)
        visitor.setFieldA(ByteReader.readUInt16(data, currentOffset));
        // data[i] is a signed Java byte, so values from 0x80 up are negative as read here.
        visitor.setFieldB(data[currentOffset + 2]);
        visitor.setFieldC(ByteReader.readUInt16(data, currentOffset + 3));
        visitor.setFieldD(ByteReader.readUInt16(data, currentOffset + 5));
        
        seenTags.put((short)11790, Boolean.TRUE);
        return length + 4;
    }

    
    /**
     * Returns the element's full size, value plus 4-byte header, so the caller steps over it. The
     * caller has already bounds-checked the length through readCheckedLength.
     */
    private int skipUnknown(short tag, short length) throws ParseException2 {
        // 必需的标签不能跳过
        if (TagRules.isMandatory(tag)) {
            // The error message combines two decoded parts around the numeric tag.
            throw new ParseException2(StringDecoder.decode("") + tag + Messages.decode(""));
        }
        
        return length + 4; // 跳过整个元素
    }

    /**
     * The offset must leave room for the 2-byte length, and the length must fit in the bytes after
     * it. With a 20-byte array and lengthOffset 2, the offset passes because 2 <= 18, and the
     * length may be at most 16. The bound is the end of the whole array, so a container's own
     * limit is enforced separately by its exact-consumption check.
     */
    private static short readCheckedLength(byte[] data, int lengthOffset) throws ParseException2 {
        if (lengthOffset < 0 || lengthOffset > data.length - 2) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        short length = ByteReader.readLength(data, lengthOffset);
        // A length that reads as negative is rejected before it can reach copyRange or offset
        // arithmetic.
        if (length < 0 || length > data.length - lengthOffset - 2) {
            throw new ParseException2(Messages.decode(""));
        }
        return length;
    }

    
    // 解析11789块 - TLV 0x2E0D
    private int parseTwoLongs(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // 2e0d - 只能在15875内部
        if (seenTags.get((short)11789).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        if (parentTag != (short)15875) {
            throw new ParseException2(Messages.decode(""));
        }
        
        int length = readCheckedLength(data, offset + 2);
        // The value must be exactly 8 bytes, holding two 4-byte fields.
        if (length != 8) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        
        // The two unsigned 32-bit values sit at value positions 0 and 4, that is at offset + 4 and
        // offset + 8.
        visitor.setFirstValue(ByteReader.readUInt32(data, offset + 4));
        visitor.setSecondValue(ByteReader.readUInt32(data, offset + 8));
        
        seenTags.put((short)11789, Boolean.TRUE);
        return length + 4; // 加上头部4字节
    }

    
    // 解析11786块 - TLV 0x2E0A
    private int parseBlobG(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // 2e0a - 只能在15875内部，且只能出现一次
        if (seenTags.get((short)11786).booleanValue()) {
            // The same once-only, parent-15875 and required rules apply here as for the other
            // 15875 children.
            throw new ParseException2(StringDecoder.decode(""));
        }
        if (parentTag != (short)15875) {
            throw new ParseException2(Messages.decode(""));
        }
        
        short length = readCheckedLength(data, offset + 2);
        byte[] gData = ByteReader.copyRange(data, offset + 4, length);
        visitor.setBlobG(gData);
        
        seenTags.put((short)11786, Boolean.TRUE);
        return length + 4; // 加上头部4字节
    }

    
// 解析11787块 - TLV 0x2E0B
private int parseNineBytes(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
    // 2e0b - 只能在15875内部，且必须是9字节
    if (seenTags.get((short)11787).booleanValue()) {
        throw new ParseException2(Messages.decode(""));
    }
    if (parentTag != (short)15875) {
        throw new ParseException2(StringDecoder.decode(""));
    }
    
    int length = readCheckedLength(data, offset + 2);
    // The value must be exactly 9 bytes. It is delivered as a raw copy, not split into fields.
    if (length != 9) {
        throw new ParseException2(Messages.decode(""));
    }
    
    byte[] nineBytes = ByteReader.copyRange(data, offset + 4, length);
    visitor.setNineBytes(nineBytes);
    
    seenTags.put((short)11787, Boolean.TRUE);
    return length + 4; // 加上头部4字节
}

    
    // 元素解析器 - 使用上下文敏感解析
private int parseElement(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
    // A full 4-byte header must fit at offset. For example, with 10 bytes of data, offset 6 is the
    // last accepted position.
    if (offset < 0 || offset > data.length - 4) {
        throw new ParseException2(StringDecoder.decode(""));
    }
    short tag = ByteReader.readTag(data, offset);
    
    // 普通（非区段）标签
    if (!TagRules.isSectionTag(tag)) {
        switch (tag) {
            // 420 and 11795 are stepped over with only a length check, with no parent, repeat or
            // mandatory test.
            case (short)420: // 0x01a4 - 简单跳过
                return readCheckedLength(data, offset + 2) + 4;
                
            case (short)421: // 0x01a5
                return parseOnceBlob(visitor, data, offset, parentTag);
                
            case (short)11781: // 0x2e05
                return parseBlobArray(visitor, data, offset, parentTag);
                
            case (short)11782: // 0x2e06
                return parseOptionalBlob(visitor, data, offset, parentTag);
                
            case (short)11795: // 0x2e13 - 简单跳过
                return readCheckedLength(data, offset + 2) + 4;
                
            case (short)11796: // 0x2e14
                return parseRepeated(visitor, data, offset, parentTag);
                
            case (short)11785: // 0x2e09
                return parseBlobD(visitor, data, offset, parentTag);
                
            case (short)11786: // 0x2e0a
                return parseBlobG(visitor, data, offset, parentTag);
                
            case (short)11787: // 0x2e0b
                return parseNineBytes(visitor, data, offset, parentTag);
                
            case (short)11788: // 0x2e0c
                return parseBlobQ(visitor, data, offset, parentTag);
                
            case (short)11789: // 0x2e0d
                return parseTwoLongs(visitor, data, offset, parentTag);
                
            case (short)11790: // 0x2e0e
                return parseFixedFields(visitor, data, offset, parentTag);
                
            default:
                // An unlisted tag is skipped unless TagRules marks it mandatory, in which case
                // parsing fails.
                return skipUnknown(tag, readCheckedLength(data, offset + 2));
        }
    }
    
    // 区段标签
    switch (tag) {
        // Section handlers recurse into parseElement with their own tag as the new parentTag.
        case (short)4516: // 0x11a4
            return parseSequence4516(visitor, data, offset, parentTag);
            
        case (short)15875: // 0x3e03
            return parseWrapped(visitor, data, offset, parentTag);

            
        case (short)15879: // 0x3e07
            return parseFlagSection(visitor, data, offset, parentTag);

            
        case (short)15880: // 0x3e08
            return parseAltSection(visitor, data, offset, parentTag);

            
        // 15889 is refused wherever it appears.
        case (short)15889: // 0x3e11
            throw new ParseException2(StringDecoder.decode(""));

            
        case (short)15890: // 0x3e12
            return parseSequence15890(visitor, data, offset, parentTag);
            
        default:
            // 其他区段标签
            return skipUnknown(tag, readCheckedLength(data, offset + 2));
    }

}
    // 解析11782块 - TLV 0x2E06
    private int parseOptionalBlob(TlvVisitor visitor, byte[] data, int offset, short parentTag) throws ParseException2 {
        // 2e06 - 只能在15879或15880内部，且只能一个
        if (seenTags.get((short)11782).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        // Either branch, 15879 or 15880, may hold this blob, and validateSeen requires it in both
        // cases.
        if (parentTag != (short)15879 && parentTag != (short)15880) {
            throw new ParseException2(Messages.decode(""));
        }
        
        short length = readCheckedLength(data, offset + 2);
        byte[] blobData = ByteReader.copyRange(data, offset + 4, length);
        // The setter runs before the flag is set, so a parse that later fails may already have
        // filled the visitor.
        visitor.setOptionalBlob(blobData);
        
        seenTags.put((short)11782, Boolean.TRUE);
        return length + 4; // 加上头部4字节
    }

    
    /**
     * Returns the filled visitor only when the whole root block parses and validates. Otherwise
     * the ParseException2 escapes unwrapped.
     */
    public TlvVisitor parse(byte[] data) {
        try {
            TlvVisitor visitor = new TlvVisitor();
            
            // 必须是15873 (0x3e01) 块
            short rootTag = ByteReader.readTag(data, 0);
            // The root block must start at byte 0 with tag 15873.
            if (rootTag != 15873) {
                throw new ParseException2(StringDecoder.decode(""));
            }
            
            // 重设状态
            this.initSeenTags();
            
            // initSeenTags has just replaced the flags map, so no state from an earlier call on
            // this instance carries over. The root length is checked against the array from offset
            // 2.
            short rootLength = readCheckedLength(data, 2);
            int totalBytes = 0;
            int offset = 4;
            
            do {
                // Root children are parsed with parentTag 15873, which is the value the 15875,
                // 15879 and 15880 handlers require.
                int bytes = this.parseElement(visitor, data, offset, (short)15873);
                totalBytes += bytes;
                offset += bytes;
            } while (totalBytes < rootLength);
            
            // 必须刚好用完
            if (totalBytes != rootLength) {
                throw new ParseException2(Messages.decode(""));
            }
            
            // 后期验证
            this.validateSeen();
            // Only the first 4 + rootLength bytes are examined, and any bytes after the root block
            // are left unread.
            return visitor;
        }
        catch (Throwable throwable) {
            // Any Throwable, including the checked ParseException2, leaves through sneakyThrow
            // unchanged, which is why parse declares no throws clause. The throw keyword only
            // satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(throwable);
        }
    }

    // 不经包装地重新抛出（含受检异常）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable is
        // rethrown as is, without wrapping.
        throw (T) thrown;
    }

    /**
     * Runs after the whole root has been consumed. It requires 15875, its six children 11785 to
     * 11790, and 11782, then checks the choice between 15879 and 15880.
     */
    private void validateSeen() throws ParseException2 {
        if (!seenTags.get((short)15875).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        if (!seenTags.get((short)11787).booleanValue()) {
            throw new ParseException2(Messages.decode(""));
        }
        if (!seenTags.get((short)11790).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        if (!seenTags.get((short)11786).booleanValue()) {
            throw new ParseException2(Messages.decode(""));
        }
        if (!seenTags.get((short)11785).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        if (!seenTags.get((short)11789).booleanValue()) {
            throw new ParseException2(Messages.decode(""));
        }
        if (!seenTags.get((short)11788).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        if (!seenTags.get((short)11782).booleanValue()) {
            throw new ParseException2(Messages.decode(""));
        }
        // Exactly one of the two branch sections must be present, and their handlers already
        // prevent both.
        if (!seenTags.get((short)15879).booleanValue() && !seenTags.get((short)15880).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
        // Choosing 15879 requires at least one 11781 element.
        if (seenTags.get((short)15879).booleanValue() && !seenTags.get((short)11781).booleanValue()) {
            throw new ParseException2(Messages.decode(""));
        }
        // Choosing 15880 excludes 11781.
        if (seenTags.get((short)15880).booleanValue() && seenTags.get((short)11781).booleanValue()) {
            throw new ParseException2(StringDecoder.decode(""));
        }
    }

    /**
     * Sets FALSE for all fifteen tags that a handler or validateSeen reads. Hashtable.get returns
     * null for a missing key, so booleanValue would then throw. Any new tag checked through
     * seenTags must be added here.
     */
    private void initSeenTags() {
        this.seenTags = new Hashtable<>();
        this.seenTags.put((short)15875, Boolean.FALSE);
        this.seenTags.put((short)11787, Boolean.FALSE);
        this.seenTags.put((short)11790, Boolean.FALSE);
        this.seenTags.put((short)11786, Boolean.FALSE);
        this.seenTags.put((short)11785, Boolean.FALSE);
        this.seenTags.put((short)11789, Boolean.FALSE);
        this.seenTags.put((short)11788, Boolean.FALSE);
        this.seenTags.put((short)15879, Boolean.FALSE);
        this.seenTags.put((short)11782, Boolean.FALSE);
        this.seenTags.put((short)11781, Boolean.FALSE);
        this.seenTags.put((short)15880, Boolean.FALSE);
        this.seenTags.put((short)15890, Boolean.FALSE);
        this.seenTags.put((short)11796, Boolean.FALSE);
        this.seenTags.put((short)4516, Boolean.FALSE);
        this.seenTags.put((short)421, Boolean.FALSE);
    }

    /**
     * Builds a string of the same length by XORing each character, walking from the end backwards
     * and alternating the keys 67 and 95, with 67 on the last character. For length 3, index 2
     * uses 67, index 1 uses 95 and index 0 uses 67.
     */
    public static String xorDecode(String s) {
        char[] chars = new char[s.length()];
        int i = s.length() - 1;
        while (i >= 0) {
            chars[i] = (char)(s.charAt(i) ^ 67);
            // This exits when an odd-length string runs out right after a 67 step, so index -1 is
            // never touched.
            if (--i < 0) break;
            chars[i] = (char)(s.charAt(i) ^ 95);
            --i;
        }
        return new String(chars);
    }
}
