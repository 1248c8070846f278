/*
 * A setter-only holder of one authenticator's fields. It has no getters: RecordMessage.toJson
 * serialises it through RecordList with a default Gson, which reads the private fields directly.
 * The field names therefore become the JSON keys.
 */
package app.model;

import app.manifest.AuthRecord;
import app.manifest.ShortRange;

// One authenticator in the GetInfo JSON message.
public class Record {
    /**
     * Renaming a field renames its JSON key, while renaming a setter changes nothing in the
     * output. Object fields left unset are null, and default Gson omits them. Primitive fields
     * always appear, with 0 or false when unset.
     */
    private String label;
    private ShortRange[] ranges;
    private String code;
    private int index;
    /**
     * These are boxed Shorts, so each element may be null. Within an array, default Gson writes
     * such an element as JSON null.
     */
    private Short[] sizes;
    private short height;
    private short width;
    private String alias;
    private boolean locked;
    private String owner;
    private short depth;
    private short limit;
    private boolean enabled;
    private boolean visible;
    private String[] aliases;
    private short offset;
    private String title;
    /**
     * A nested array is serialised as a JSON array of AuthRecord objects, using that class's own
     * field names.
     */
    private AuthRecord[] slots;
    private String source;
    private boolean active;
    private int total;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRanges(ShortRange[] ranges) {
        this.ranges = ranges;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSizes(Short[] sizes) {
        this.sizes = sizes;
    }

    public void setHeight(short height) {
        this.height = height;
    }

    public void setWidth(short width) {
        this.width = width;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setDepth(short depth) {
        this.depth = depth;
    }

    public void setLimit(short limit) {
        this.limit = limit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAliases(String[] aliases) {
        this.aliases = aliases;
    }

    public void setOffset(short offset) {
        this.offset = offset;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSlots(AuthRecord[] slots) {
        this.slots = slots;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
