package decoding;

// The base of the project's string-hiding classes; it adds nothing to them.
public class StringDecoder {
}
