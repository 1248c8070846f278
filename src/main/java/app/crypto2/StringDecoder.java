package app.crypto2;

// Maps marker byte arrays or numeric codes to decoded strings.
public interface StringDecoder {
    /**
     * Interface fields are implicitly public, static and final, so this instance is built once
     * when StringDecoder is initialized and then shared by every caller. SecondaryDecoder declares
     * no fields, so the shared instance carries no state from one call to the next.
     */
    static final StringDecoder secondary = new SecondaryDecoder();
    /**
     * Created after secondary because of declaration order. Neither constructor refers to the
     * other instance, so swapping the two lines does not change behaviour. PrimaryDecoder is also
     * field-free, so one shared instance is enough.
     */
    static final StringDecoder primary = new PrimaryDecoder();

    /**
     * Both implementations return a string for null input and for arrays that match no marker, and
     * never return without choosing one. They do not signal "not found"; unknown input always gets
     * a fallback string.
     */
    String decode(byte[] data);

    /**
     * Both implementations recognise the same twenty negative keys. Any other int, such as zero, a
     * positive value or a neighbouring number like -8916, goes to a fallback string.
     */
    String lookup(int key);

    /**
     * Every result from this class goes through KsSigner.xorDecodeAlt. Only the literal chosen by
     * a branch differs from one outcome to another.
     */
    public static final class PrimaryDecoder implements StringDecoder {
        @Override
        public String decode(byte[] data) {
            // This check must stay first because every later branch passes data to compareBytes.
            // Null gets its own literal instead of falling through to the fallback.
            if (data == null) {
                return KsSigner.xorDecodeAlt("");
            }
            // Only a compareBytes result of exactly zero counts as a match. Any negative or
            // positive result moves on to the next marker.
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes27) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes28) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            // emptyBytes84 is checked third here, right after emptyBytes28, while SecondaryDecoder
            // checks it last. Moving it changes the outcome only for input that also matches an
            // earlier marker.
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes84) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            // From here the markers run in unbroken suffix order from emptyBytes29 up to
            // emptyBytes61, one branch and one literal each.
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes29) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes30) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes31) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes32) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes33) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes34) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes35) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes36) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes37) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes38) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes39) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            // The run continues in the same order. Adding a marker means adding another if-block
            // with its own literal; an existing branch must not be reused.
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes40) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes41) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes42) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes43) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes44) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes45) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes46) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes47) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes48) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes49) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes50) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes51) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes52) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes53) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes54) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes55) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes56) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes57) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes58) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes59) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes60) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes61) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            // emptyBytes80 is the last marker tested, placed after the consecutive run rather than
            // at its numeric position.
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes80) == 0) {
                return KsSigner.xorDecodeAlt("");
            }
            // Reached by any non-null array that matched none of the 37 markers, whatever its
            // length.
            return KsSigner.xorDecodeAlt("");
        }

        @Override
        public String lookup(int key) {
            // Every case and every innermost default assigns byKey, which satisfies Java's
            // definite-assignment rule before the single return at the end.
            String byKey;
            // The switches are nested: each default hands the key on to the next switch. Keys are
            // tested group by group: -8911 to -8915, then -8141, then -8501 to -8506, then -8008,
            // then the last seven. No key appears in two groups, so the nesting order does not
            // affect the chosen literal. For example, -8008 misses the first three switches,
            // matches in the fourth and leaves with its literal.
            switch (key) {
                case -8911: {
                    byKey = "";
                    break;
                }
                case -8912: {
                    byKey = "";
                    break;
                }
                case -8913: {
                    byKey = "";
                    break;
                }
                case -8914: {
                    byKey = "";
                    break;
                }
                case -8915: {
                    byKey = "";
                    break;
                }
                // Only keys outside -8911 to -8915 get here.
                default: {
                    switch (key) {
                        case -8141: {
                            byKey = "";
                            break;
                        }
                        // Reached by keys that are neither in the first group nor -8141.
                        default: {
                            switch (key) {
                                case -8501: {
                                    byKey = "";
                                    break;
                                }
                                case -8502: {
                                    byKey = "";
                                    break;
                                }
                                case -8503: {
                                    byKey = "";
                                    break;
                                }
                                case -8504: {
                                    byKey = "";
                                    break;
                                }
                                case -8505: {
                                    byKey = "";
                                    break;
                                }
                                case -8506: {
                                    byKey = "";
                                    break;
                                }
                                // Keys -8501 to -8506 have been ruled out by this point. Next
                                // comes the single-key test for -8008.
                                default: {
                                    switch (key) {
                                        case -8008: {
                                            byKey = "";
                                            break;
                                        }
                                        default: {
                                            // The innermost switch holds the last seven keys,
                                            // which are not contiguous. Adding a new key here or
                                            // in an outer group works as long as it is not already
                                            // listed elsewhere, since a duplicate in an inner
                                            // switch would never be reached.
                                            switch (key) {
                                                case -8000: {
                                                    byKey = "";
                                                    break;
                                                }
                                                case -8009: {
                                                    byKey = "";
                                                    break;
                                                }
                                                case -8053: {
                                                    byKey = "";
                                                    break;
                                                }
                                                case -8052: {
                                                    byKey = "";
                                                    break;
                                                }
                                                case -8352: {
                                                    byKey = "";
                                                    break;
                                                }
                                                case -8351: {
                                                    byKey = "";
                                                    break;
                                                }
                                                case -8714: {
                                                    byKey = "";
                                                    break;
                                                }
                                                // Any key outside the twenty listed ends here, for
                                                // instance 0 or -8916.
                                                default: {
                                                    byKey = "";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // All paths meet here, so there is exactly one decode call per lookup. It uses the
            // same KsSigner.xorDecodeAlt as decode.
            return KsSigner.xorDecodeAlt(byKey);
        }
    }

    /**
     * Recognises the same 37 markers and twenty keys as PrimaryDecoder, but each branch picks one
     * of two decoders: XorTextDecoder.unscrambleText or AltXorStringDecoder.decodeXor. When a
     * literal is moved or replaced, the decoder call in its branch must move with it.
     */
    public static final class SecondaryDecoder implements StringDecoder {
        @Override
        public String decode(byte[] data) {
            // Must stay ahead of every compareBytes call. Null uses unscrambleText, the same
            // decoder as the final fallback.
            if (data == null) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes27) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes28) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes29) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes30) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes31) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes32) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes33) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes34) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes35) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes36) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes37) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes38) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes39) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes40) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes41) == 0) {
                // The alternation continues: odd suffixes in the 27 to 61 run use decodeXor and
                // even ones use unscrambleText, as this emptyBytes41 branch and the emptyBytes42
                // branch below show.
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes42) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes43) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes44) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes45) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes46) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes47) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            // emptyBytes48 keeps the even-suffix pairing with unscrambleText.
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes48) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes49) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes50) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes51) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes52) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes53) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes54) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes55) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes56) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes57) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes58) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes59) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes60) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            // emptyBytes61 closes the consecutive run with decodeXor.
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes61) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            // emptyBytes80 and emptyBytes84 come after the run here, whereas PrimaryDecoder tests
            // emptyBytes84 third.
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes80) == 0) {
                return XorTextDecoder.unscrambleText("");
            }
            // The last marker branch. It goes through decodeXor, unlike the emptyBytes80 branch
            // just above it.
            if (Asn1Codec.compareBytes(data, XorByteStream.emptyBytes84) == 0) {
                return AltXorStringDecoder.decodeXor("");
            }
            // Any non-null array that matched no marker is decoded with unscrambleText.
            return XorTextDecoder.unscrambleText("");
        }

        @Override
        public String lookup(int key) {
            if (key == -8714) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (key == -8141) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (key == -8000) {
                return XorTextDecoder.unscrambleText("");
            }
            if (key == -8352) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (key == -8053) {
                return XorTextDecoder.unscrambleText("");
            }
            if (key == -8009) {
                return XorTextDecoder.unscrambleText("");
            }
            // Keys from the -8911 to -8915 group are spread across both decoders here. -8915,
            // -8913 and -8911 use decodeXor, while -8914 and -8912 further down use
            // unscrambleText.
            if (key == -8915) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (key == -8913) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (key == -8911) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (key == -8008) {
                return AltXorStringDecoder.decodeXor("");
            }
            // Of the -8501 to -8506 group, -8501 and -8504 use decodeXor; -8502, -8503, -8505 and
            // -8506 use unscrambleText.
            if (key == -8503) {
                return XorTextDecoder.unscrambleText("");
            }
            if (key == -8501) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (key == -8914) {
                return XorTextDecoder.unscrambleText("");
            }
            if (key == -8912) {
                return XorTextDecoder.unscrambleText("");
            }
            if (key == -8506) {
                return XorTextDecoder.unscrambleText("");
            }
            if (key == -8505) {
                return XorTextDecoder.unscrambleText("");
            }
            if (key == -8504) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (key == -8502) {
                return XorTextDecoder.unscrambleText("");
            }
            // -8052 and -8351 are the last two listed keys. Their decoder choices differ from
            // those of their neighbours -8053 and -8352.
            if (key == -8052) {
                return AltXorStringDecoder.decodeXor("");
            }
            if (key == -8351) {
                return XorTextDecoder.unscrambleText("");
            }
            // Any key outside the twenty ends here, including 0 and Integer.MIN_VALUE. It is
            // decoded with decodeXor, unlike the fallback in decode, which uses unscrambleText.
            return AltXorStringDecoder.decodeXor("");
        }
    }

}
