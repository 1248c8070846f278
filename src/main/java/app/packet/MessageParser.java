/*
 * Parses a byte page of nested tag-length-value elements into a Packet, and throws ParseException2
 * when the layout breaks its rules. parse checks the outer tag, resets seenTags, then walks the
 * outer content through parseElement. parseElement dispatches on each element's tag to a handler
 * that rejects duplicates and wrong parents, stores the content in the Packet and returns the
 * bytes it consumed. Composite handlers call parseElement again with their own tag as the parent,
 * so nesting is recursive. Each element has a 4-byte header, with the tag at its start, the length
 * at offset 2 and the content from offset 4.
 */
package app.packet;

import java.util.Hashtable;

import b4.ErrorMessages;
import card.parse.ParseException2;
import k4.TagRules;
import util.ByteReader;
import fido.uaf.register.Messages;

/**
 * Each parse call replaces seenTags, so the flags belong to the parse in progress and calls on one
 * instance have to run one after another.
 */
public class MessageParser
{
    /**
     * Maps each handled tag to whether the current parse has met it; the duplicate checks,
     * checkRequired and the keep-first rule for tag 421 all read it.
     */
    private Hashtable<Short, Boolean> seenTags;

    // ===== main entry =====
    public Packet parse(byte[] page) 
    { 
        try {
            Packet out = new Packet();
            // The page has to open with tag 15874; the same value is passed as the parent of every
            // top-level child, which is what the parent checks compare against.
            if(ByteReader.readTag(page, 0) != 15874) throw new ParseException2(Messages.decode(""));
            // The flags are reset before any handler reads them, so one page's flags never carry
            // into the next.
            initSeen();
            short tlvLen = readTagLength(page, 0);
            // Children start at 4, right after the outer header, and parsed sums what each child
            // returns, which is its content length plus 4.
            int idx = 4, parsed = 0;
            do
            {
                // Example: an outer length of 13 holding one child of length 9 gives 13 here,
                // parsed becomes 13 and the loop ends.
                int elemLen = parseElement(out, page, idx, (short)15874);
                parsed += elemLen;
                idx += elemLen;
            }
            while(parsed < tlvLen);
            // The loop only stops once parsed reaches tlvLen, so a last child that runs past the
            // end, say 15 against 13, lands here.
            if(parsed != tlvLen) throw new ParseException2(ErrorMessages.decode(""));
            try
            {
                // This runs only after the whole walk, because each flag is set only when its
                // element is met.
                checkRequired();
            }
            catch(ParseException2 e1)
            {
                throw e1;
            }
            // Mode 1 forbids an iv and mode 2 requires one; any other mode accepts either.
            if(out.getMode() == 1 && out.getIv() != null) throw new ParseException2(Messages.decode(""));
            if(out.getMode() == 2 && out.getIv() == null) throw new ParseException2(ErrorMessages.decode(""));
            return out;
        }
        catch(Throwable throwable)
        {
            // The type parameter of rethrow is inferred as an unchecked type here, so
            // ParseException2 leaves unwrapped without a throws clause, and the throw keyword lets
            // the compiler treat this as the end of the method.
            throw rethrow(throwable);
        }        
    }

    // rethrows the checked exception without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast is unchecked and erased, so the same throwable object is thrown unchanged.
        throw (T) throwable;
    }

    // reads the length of the element at idx; the element has to lie within the page
    private static short readTagLength(byte[] page, int idx) throws ParseException2
    {
        // A full 4-byte header has to fit at idx.
        if(idx < 0 || idx > page.length - 4) throw new ParseException2(ErrorMessages.decode(""));
        short length = ByteReader.readLength(page, idx + 2);
        // The content has to fit after the header; with a page of 20 bytes and idx 4, lengths 0 to
        // 12 pass, and negative short values are rejected.
        if(length < 0 || length > page.length - idx - 4) throw new ParseException2(ErrorMessages.decode(""));
        return length;
    }

    private void initSeen() 
    {
        // Every tag a handler looks up is preloaded with FALSE, so the Boolean lookups never unbox
        // null.
        seenTags = new Hashtable<Short, Boolean>();
        seenTags.put(Short.valueOf((short)15876), Boolean.FALSE); // tag
        seenTags.put(Short.valueOf((short)11787), Boolean.FALSE); // key
        seenTags.put(Short.valueOf((short)11790), Boolean.FALSE); // triple
        seenTags.put(Short.valueOf((short)11791), Boolean.FALSE); // checksum
        seenTags.put(Short.valueOf((short)11786), Boolean.FALSE); // header
        seenTags.put(Short.valueOf((short)11785), Boolean.FALSE); // nonce
        seenTags.put(Short.valueOf((short)11792), Boolean.FALSE); // iv
        seenTags.put(Short.valueOf((short)11789), Boolean.FALSE); // version
        seenTags.put(Short.valueOf((short)11782), Boolean.FALSE); // payload
        seenTags.put(Short.valueOf((short)15890), Boolean.FALSE); // list
        seenTags.put(Short.valueOf((short)11796), Boolean.FALSE); // nested tag
        seenTags.put(Short.valueOf((short)4516), Boolean.FALSE); // group
        seenTags.put(Short.valueOf((short)421), Boolean.FALSE); // once
    }

    /**
     * The iv, list, nested, group and 421 flags are not checked here, so those elements may be
     * absent.
     */
    private void checkRequired() throws ParseException2
    {
        // (check for each required, if not found, throw ParseException2)
        // check for: table, key, triple, checksum, header, nonce, version, payload
        if(!seenTags.get((short)15876)) throw new ParseException2(Messages.decode(""));
        if(!seenTags.get((short)11787)) throw new ParseException2(ErrorMessages.decode(""));
        if(!seenTags.get((short)11790)) throw new ParseException2(Messages.decode(""));
        if(!seenTags.get((short)11791)) throw new ParseException2(ErrorMessages.decode(""));
        if(!seenTags.get((short)11786)) throw new ParseException2(Messages.decode(""));
        if(!seenTags.get((short)11785)) throw new ParseException2(ErrorMessages.decode(""));
        if(!seenTags.get((short)11789)) throw new ParseException2(Messages.decode(""));
        if(!seenTags.get((short)11782)) throw new ParseException2(ErrorMessages.decode(""));
    }

    // ===== dispatcher and skip =====

    private int parseElement(Packet out, byte[] page, int idx, short parentTag) throws ParseException2
    {
        // This is the same header bound as in readTagLength, checked before the tag is read.
        if(idx < 0 || idx > page.length - 4) throw new ParseException2(ErrorMessages.decode(""));
        short typeTag = ByteReader.readTag(page, idx);        
        // Only tags that TagRules marks composite can reach the group, list and table handlers; a
        // composite tag outside the listed cases goes to skipUnknown.
        if(TagRules.isComposite(typeTag))                             // composite tag
        {
            switch(typeTag)
            {
            case 4516: { // group                
                return parseGroupTag(out, page, idx, parentTag);
            }
                        
            // Tag 15889 is refused wherever it appears.
            case 15889: throw new ParseException2(Messages.decode(""));

            case 15890: { // list
                return parseListTag(out, page, idx, parentTag);
            }

            case 15876: { // table                
                return parseTableTag(out, page, idx, parentTag);
            }

            default:
                return skipUnknown(typeTag, readTagLength(page, idx));
            }
        }        
        
        switch(typeTag) // non-composite tag
        {
        case 11790: { // triple type, mode, length
            return parseTripleTag(out, page, idx, parentTag);
        }

        case 11791: { // checksum
            return parseRefTag(out, page, idx, parentTag);
        }

        case 11785: { // blob nonce
            return parseBlobTag(out, page, idx, parentTag);
        }

        case 11792: { // name iv
            return parseNameTag(out, page, idx, parentTag);
        }

        case 11786: { // text hdr
            return parseTextTag(out, page, idx, parentTag);
        }

        case 11787: { // counted key
            return parseCountedTag(out, page, idx, parentTag);
        }

        case 11789: { // value version
            return parseValueTag(out, page, idx, parentTag);
        }

        case 11782: { // header payload
            return parseHeaderTag(out, page, idx, parentTag);
        }
        
        case 11795: { // skipped
            // Tags 11795 and 420 are skipped whole, header included, with no criticality check and
            // without reading their content.
            return readTagLength(page, idx) + 4;
        }

        case 11796: { // nested
            return parseNestedTag(out, page, idx, parentTag);
        }

        case 420: { // skipped bytes
            return readTagLength(page, idx) + 4;
        }

        case 421: { // Bytes once
            return parseOnceBytes(out, page, idx, parentTag);
        }

        default:
            return skipUnknown(typeTag, readTagLength(page, idx));
        }
    }

    private int skipUnknown(short typeTag, short tagLen) throws ParseException2
    {
        // A tag that TagRules reports as critical cannot be skipped; the message carries the tag
        // number.
        if(TagRules.isCritical(typeTag)) throw new ParseException2(ErrorMessages.decode("") + typeTag + Messages.decode(""));
        // Example: a length of 6 skips 10 bytes.
        return tagLen + 4;
    }

    // ===== tag parsers =====

    private int parseHeaderTag(Packet out, byte[] page, int idx, short parentTag) throws ParseException2
    {
        // The payload may appear once, and only as a direct child of the outer tag.
        if(seenTags.get((short)11782)) 
        {
            throw new ParseException2(Messages.decode(""));
        }
        if(parentTag != (short)15874) 
        {
           throw new ParseException2(ErrorMessages.decode(""));
        }

        short length = readTagLength(page, idx); // tag len
        // The content is copied from after the 4-byte header.
        out.setPayload(ByteReader.slice(page, idx + 4, length));
        seenTags.put((Short)((short)11782), true);
        return length + 4;
    }
   
    private int parseListTag(Packet out, byte[] payload, int idx, short parentTag) throws ParseException2
    {
        // A list accepts any parent.
        if(seenTags.get((short)15890)) 
        {
            throw new ParseException2(ErrorMessages.decode(""));
        }
        int length = readTagLength(payload, idx); // tag len
        // The flag is set before the children are parsed, so a list inside itself fails as a
        // duplicate.
        seenTags.put((Short)((short)15890), true);
        int consumed = 0;
        idx += 4;        
        // A do-while parses at least one child, so a zero length always consumes at least 4 bytes
        // and fails the equality check, unless parseElement throws first.
        do
        {
            int j = parseElement(out, payload, idx, (short)15890);
            consumed += j;
            idx += j;
        }
        while(consumed < length);
        // The children are bounded by the page, not by this length, so an overshoot is caught only
        // here.
        if(consumed != length) throw new ParseException2(Messages.decode(""));
        seenTags.put((Short)((short)15890), true);
        return length + 4;
    }

    private int parseTableTag(Packet out, byte[] page, int idx, short parentTag) throws ParseException2
    {
        if(seenTags.get((short)15876)) 
        {
            throw new ParseException2(ErrorMessages.decode(""));
        }
        // The table has to be a direct child of the outer tag.
        if(parentTag != (short)15874) 
        {
            throw new ParseException2(Messages.decode(""));
        }

        int length = readTagLength(page, idx); // length       
        int j, consumed = 0;
        idx += 4;
            do
            {
                j = parseElement(out, page, idx, (short)15876);
                consumed += j;
                idx += j;
            }
            while(consumed < length);
            if(consumed != length) throw new ParseException2(ErrorMessages.decode(""));
        // The flag is set only after the children, but a table inside a table still fails the
        // parent check, because its parent would be 15876.
        seenTags.put((Short)((short)15876), true);
        // After the loop idx points past the content, so idx - length - 4 is the table's own
        // start; for a table at 4 with length 20, idx is 28 and 24 bytes from 4 are stored, header
        // included.
        out.setTag(ByteReader.slice(page, idx - length - 4, length + 4));
        return length + 4;
    }

    private int parseTripleTag(Packet out, byte[] page, int idx, short parentTag) throws ParseException2
    {
        if(seenTags.get((short)11790)) 
        {
            throw new ParseException2(ErrorMessages.decode(""));
        }
        if(parentTag != (short)15876) 
        {
            throw new ParseException2(Messages.decode(""));
        }

        int length = readTagLength(page, idx); // length
        // The content has to be exactly 5 bytes, read as a word at offset 0, a byte at offset 2
        // and a word at offset 3.
        if(length != 5) throw new ParseException2(ErrorMessages.decode(""));
        idx += 4;
        out.setType(ByteReader.readWord(page, idx));
        // The mode byte is stored raw and signed; parse compares it only with 1 and 2.
        out.setMode(page[idx + 2]);
        out.setLength(ByteReader.readWord(page, idx + 3));
        seenTags.put((Short)((short)11790), true);
        return length + 4;
    }

    private int parseRefTag(Packet out, byte[] page, int idx, short parentTag) throws ParseException2
    {
        if(seenTags.get((short)11791)) 
        {
            throw new ParseException2(ErrorMessages.decode(""));
        }
        if(parentTag != (short)15876) 
        {
            throw new ParseException2(Messages.decode(""));
        }

        short length = readTagLength(page, idx);
        out.setChecksum(ByteReader.slice(page, idx + 4, length));
        seenTags.put((Short)((short)11791), true);
        return length + 4;
    }

    private int parseNameTag(Packet out, byte[] page, int idx, short parentTag) throws ParseException2
    {
        if(seenTags.get((short)11792)) 
        {
            throw new ParseException2(Messages.decode(""));
        }
        if(parentTag != (short)15876) 
        {
            throw new ParseException2(ErrorMessages.decode(""));
        }
        
        short length = readTagLength(page, idx);
        // This is the only place setIv is called, so the mode check in parse depends on this
        // element.
        out.setIv(ByteReader.slice(page, idx + 4, length));
        seenTags.put((Short)((short)11792), true);
        return length + 4;
    }

    private int parseTextTag(Packet out, byte[] page, int idx, short parentTag) throws ParseException2
    {
        if(seenTags.get((short)11786)) 
        {
            throw new ParseException2(Messages.decode(""));
        }
        if(parentTag != (short)15876) 
        {
           throw new ParseException2(ErrorMessages.decode(""));
        }
                
        short length = readTagLength(page, idx); // len
        out.setHeader(ByteReader.slice(page, idx + 4, length));
        seenTags.put((Short)((short)11786), true);
        return length + 4;
    }

    private int parseBlobTag(Packet out, byte[] page, int idx, short parentTag) throws ParseException2
    {
        if(seenTags.get((short)11785)) 
        {
            throw new ParseException2(Messages.decode(""));
        }
        if(parentTag != (short)15876) 
        {
            throw new ParseException2(ErrorMessages.decode(""));
        }
        
        short length = readTagLength(page, idx); // length
        out.setNonce(ByteReader.slice(page, idx + 4, length));
        seenTags.put((Short)((short)11785), true);
        return length + 4;
    }

    private int parseValueTag(Packet out, byte[] payload, int idx, short parentTag) throws ParseException2
    {
        if(seenTags.get((short)11789)) 
        {
            throw new ParseException2(ErrorMessages.decode(""));
        }
        if(parentTag != (short)15876) 
        {
            throw new ParseException2(Messages.decode(""));
        }

        short length = readTagLength(payload, idx);
        // The version has to be exactly 4 bytes, read as one int.
        if(length != 4) throw new ParseException2(ErrorMessages.decode(""));
        idx += 4;
        out.setVersion(ByteReader.readInt(payload, idx));
        seenTags.put((Short)((short)11789), true);
        return length + 4;
    }

    private int parseGroupTag(Packet out, byte[] payload, int idx, short parentTag) throws ParseException2
    {
        
        // A group accepts any parent, and its flag is set before its children, so a group inside a
        // group is rejected.
        if(seenTags.get((short)4516)) 
        {
            throw new ParseException2(Messages.decode(""));
        }

        int length = readTagLength(payload, idx); // length
        seenTags.put((Short)((short)4516), true);
        int consumed = 0;
        idx += 4;        
            do
            {
                int j = parseElement(out, payload, idx, (short)4516);            
                consumed += j;
                idx += j;
            }
            while(consumed < length);
            if(consumed != length) throw new ParseException2(ErrorMessages.decode(""));
        
        seenTags.put((Short)((short)4516), true);
        return length + 4;
    }

    private int parseOnceBytes(Packet out, byte[] page, int idx, short parentTag) throws ParseException2
    {
        // These bytes are valid only as a direct child of a group.
        if(parentTag != (short)4516) 
        {
            throw new ParseException2(Messages.decode(""));
        }

        int length = readTagLength(page, idx); // tag len
        // The content is sliced and counted even when it is then ignored, so the caller still
        // advances past it.
        byte[] getSalt = ByteReader.slice(page, idx + 4, length);

        // Later occurrences are consumed without error and do not replace the stored salt.
        if(!seenTags.get((short)421)) // only the first occurrence is kept
        {
            out.setSalt(getSalt); // set once
            seenTags.put((Short)((short)421), true); 
        }     
        return length + 4;
    }

    private int parseNestedTag(Packet out, byte[] page, int idx, short parentTag) throws ParseException2
    {
        if(seenTags.get((short)11796)) 
        {
            throw new ParseException2(Messages.decode(""));
        }
        
        int length = readTagLength(page, idx);
        // As with list and group, the flag is set before recursion, so a nested tag inside itself
        // is a duplicate.
        seenTags.put((Short)((short)11796), true);
        idx += 4;
        int j, consumed = 0; 
        do
        {
            j = parseElement(out, page, idx, (short)11796);
            consumed += j;
            idx += j;
        }
        while(consumed < length);
        
        // This catches a last child that ran past the declared length.
        if(consumed != length) throw new ParseException2(ErrorMessages.decode(""));
        
        seenTags.put((Short)((short)11796), true);
       
        return length + 4;
    }

    private int parseCountedTag(Packet out, byte[] page, int idx, short parentTag) throws ParseException2
    {
        if(seenTags.get((short)11787)) 
        {
            throw new ParseException2(Messages.decode(""));
        }
        if(parentTag != (short)15876) 
        {
            throw new ParseException2(ErrorMessages.decode(""));
        }
        
        int length = readTagLength(page, idx); // length
        // The key has to be exactly 9 bytes and is stored whole.
        if(length != 9) throw new ParseException2(Messages.decode(""));
        out.setKey(ByteReader.slice(page, idx + 4, length));
        seenTags.put((Short)((short)11787), true);
        return length + 4;
    }
}
