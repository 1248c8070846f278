/*
 * Models a manifest read from JSON, with scalar sizes and counts, text fields, and nested arrays
 * of ShortRange, AuthRecord, Cell and short values. Instances come from the static parse method:
 * Gson matches JSON keys to field names by reflection, fills nested objects the same way, and
 * leaves absent keys at their Java defaults of 0, false or null. The getters hand back the stored
 * values, and toString renders every field.
 */
package app.manifest;

import java.util.Arrays;

import card.parse.XorStringDecoderC;
import card.decode.XorStringDecoderB;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class Manifest {

    private short depth;
    private String label;
    private short width;
    private String title;
    private ShortRange[] ranges;
    private String summary;
    private short count;
    private int size;
    private short height;
    private AuthRecord[] records;
    private short[] indices;
    private short border;

    public static Manifest parse(String json) throws Exception {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        try {
            // Gson returns null instead of throwing for an empty input string, so callers may
            // receive a null Manifest.
            return gson.fromJson(json, Manifest.class);
        } catch (JsonSyntaxException e) {
            throw new Exception(XorStringDecoderB.decode(""));
        }
    }

    public short getDepth() {
        return depth;
    }

    public String getLabel() {
        return label;
    }

    public short getWidth() {
        return width;
    }

    public String getTitle() {
        return title;
    }

    /**
     * revision is declared further down with the other late fields; Java allows the forward
     * reference, and Gson maps it like any other field.
     */
    public short getRevision() {
        return revision;
    }

    public String getSummary() {
        return summary;
    }

    public short getCount() {
        return count;
    }

    public int getSize() {
        return size;
    }

    public short getHeight() {
        return height;
    }

    /**
     * Returns the parsed array itself, so changes by the caller show up in this manifest.
     */
    public AuthRecord[] getRecords() {
        return records;
    }

    public short[] getIndices() {
        return indices;
    }

    public short getBorder() {
        return border;
    }

    private String[] tags;
    private String description;
    private Cell[][] grid;
    private String note;
    private short revision;
    private boolean enabled;

    @Override
    public String toString() {
        // Interleaves the field values with alternating XorStringDecoderC and XorStringDecoderB
        // strings; a null array prints as null through Arrays.toString.
        return XorStringDecoderC.decode("")
                + label + XorStringDecoderB.decode("") + description
                + XorStringDecoderC.decode("") + width + XorStringDecoderB.decode("")
                + Arrays.toString(ranges) + XorStringDecoderC.decode("") + note
                + XorStringDecoderB.decode("") + revision + XorStringDecoderC.decode("")
                + depth + XorStringDecoderB.decode("")
                + Arrays.toString(indices) + XorStringDecoderC.decode("")
                + Arrays.toString(grid) + XorStringDecoderB.decode("")
                + height + XorStringDecoderC.decode("")
                + border + XorStringDecoderB.decode("") + size + XorStringDecoderC.decode("")
                + enabled + XorStringDecoderB.decode("") + count + XorStringDecoderC.decode("")
                + summary + XorStringDecoderB.decode("") + Arrays.toString(records)
                + XorStringDecoderC.decode("") + Arrays.toString(tags)
                + XorStringDecoderB.decode("") + title + XorStringDecoderC.decode("");
    }
}
