/*
 * A JSON-mapped response object that carries a username and display name, a session id, aliases, a
 * challenge, raw key and signature bytes, and an array of AuthenticatorExtension entries. fromJson
 * and toJson both go through the shared SecurityConfig.config serializer, so the nested extension
 * objects are converted with the same settings as the outer object.
 */
package app.model2;

import app.device.SecurityConfig;

public class ServerResponse {

    private String username;
    private String displayName;
    private String sessionId;
    private String[] aliases;
    /**
     * Has a setter but no getter, so it leaves the object only through toJson.
     */
    private byte[] signature;
    private byte[] rawKey;
    private String challenge;
    /**
     * Nested objects that are mapped field by field by the same serializer as this class.
     */
    private AuthenticatorExtension[] extensions;

    /**
     * parses server response from json
     *
     * @param responseJson
     */
     public static ServerResponse fromJson(String responseJson) {
        // Fields missing from the JSON stay null, including the extensions and aliases arrays.
        return SecurityConfig.config.fromJson(responseJson, ServerResponse.class);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getChallenge() {
        return challenge;
    }

    public AuthenticatorExtension[] getExtensions() {
        return extensions;
    }

    public String getUsername() {
        return username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String[] getAliases() {
        return aliases;
    }

    public byte[] getRawKey() {
        return rawKey;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setExtensions(AuthenticatorExtension[] extensions) {
        this.extensions = extensions;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show through getAliases.
     */
    public void setAliases(String[] alias) {
        this.aliases = alias;
    }

    /**
     * Keeps the caller's array reference; getRawKey returns the same array, not a copy.
     */
    public void setRawKey(byte[] rawKey) {
        this.rawKey = rawKey;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }


    /**
     * serializes server response to json
     */
    public String toJson() {
        // Includes signature, which has no getter.
        return SecurityConfig.config.toJson(this);
    }
}
