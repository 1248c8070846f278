/*
 * Data model filled through setters and written out by the shared Gson instance. toString builds a
 * label and value line from decoded pieces, and a static helper reverses a two-key XOR over a
 * string.
 */
package app.model3;

import app.auth.DataArrayHolder;
import app.auth.HmacData;
import app.auth.StringTable;
import app.auth.TokenPair;
import fido.uaf.register.RegisterCodec;

public class Badge {
    private String label;
    private String value;
    DataArrayHolder mode;
    private StringTable style;
    TokenPair kind;
    HmacData format;

    // Walks the string from its end, XOR-ing characters with two alternating keys.
    public static String unscramble(String raw) {
        int len = raw.length();
        char[] out = new char[len];
        // Index len-1 takes 0x28 and the index before it takes 0x3E, stepping back two each pass;
        // for length 3, indexes 2 and 0 use 0x28 and index 1 uses 0x3E.
        int i = len - 1;
        while (i >= 0) {
            char c = raw.charAt(i);
            int prev = i - 1;
            out[i] = (char) (c ^ 0x28);
            // Reached only for odd lengths, once index 0 has taken the first key.
            if (prev < 0) {
                break;
            }
            i = prev - 1;
            out[prev] = (char) (raw.charAt(prev) ^ 0x3E);
        }
        return new String(out);
    }


    public void setKind(TokenPair pair) {
        this.kind = pair;
    }

    public void setMode(DataArrayHolder arrayHolder) {
        this.mode = arrayHolder;
    }

    public void setFormat(HmacData data) {
        this.format = data;
    }

    public void setStyle(StringTable stringTable) {
        this.style = stringTable;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public String toJson() {
        return JsonConfig.GSON.toJson(this);
    }

    @Override
    public String toString() {
        return RegisterCodec.decode("") + this.label + app.codes.CodeText.decode("") + this.value + RegisterCodec.decode("");
    }

}
