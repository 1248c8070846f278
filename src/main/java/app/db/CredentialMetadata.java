/*
 * A mutable holder for one credential's descriptive data: origin, public key, credential id,
 * creation time, type, name and transport. All of these are Strings except the long creation time.
 * Values go in through setters and come out through getters unchanged. toString joins them with
 * separators taken in turn from ResourceStrings.decode and XorStringDecoderD.decode.
 */
package app.db;

import card.parse.XorStringDecoderD;
import resources.ResourceStrings;

public class CredentialMetadata {
    private String origin;
    private String publicKey;
    private String credentialId;
    /**
     * A raw long with no unit or epoch attached in this class; it stays 0 until setCreatedAt is
     * called.
     */
    private long createdAt;
    private String type;
    private String name;
    private String transport;

    public String getCredentialId() {
        return credentialId;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getName() {
        return name;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getOrigin() {
        return origin;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    @Override
    public String toString() {

        // Concatenation prints unset String fields as null and createdAt in decimal.
        return ResourceStrings.decode("") + name + XorStringDecoderD.decode("") + publicKey + ResourceStrings.decode("") + type + XorStringDecoderD.decode("")
                + origin + ResourceStrings.decode("") + credentialId + XorStringDecoderD.decode("") + transport + ResourceStrings.decode("") + createdAt + XorStringDecoderD.decode("") ;
    }
}
