/*
 * Mutable record of profile settings, filled through setters and read or written as part of
 * ConfigDocument's sections array. Every field is a reference type, so an unset value stays null
 * and Gson's default settings leave it out of the output; only url has a getter.
 */
package app.model3;

import app.auth3.StatusFlags;
import app.data.Entry;

public class ProfileRecord {
    private Short[] codes;
    private String label;
    private Integer size;
    private String[] tags;
    private String description;
    private Entry[] entries;
    private String owner;
    private Short flags;
    private StatusFlags[] items;
    private Short level;
    /**
     * Boolean rather than boolean, so null tells unset apart from false.
     */
    private Boolean enabled;
    private Short kind;
    private Short priority;
    private Integer version;
    private String url;
    private String token;
    private String hash;

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    /**
     * Setters store the given reference, so a caller that later changes a passed array also
     * changes this record.
     */
    public void setCodes(Short[] codes) {
        this.codes = codes;
    }

    public void setFlags(Short flags) {
        this.flags = flags;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setLevel(Short level) {
        this.level = level;
    }

    public void setPriority(Short priority) {
        this.priority = priority;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public void setItems(StatusFlags[] items) {
        this.items = items;
    }

    public void setKind(Short kind) {
        this.kind = kind;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setEntries(Entry[] entries) {
        this.entries = entries;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
