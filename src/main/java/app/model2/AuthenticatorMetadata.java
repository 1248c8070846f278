/*
 * A bean for an authenticator's metadata: identifiers, version, tags, icon, nested
 * AuthenticatorInfo entries, KeyInfo keys, a StatusReport, and string-valued algorithm, protection
 * and verification fields. fromJson builds a new instance from a JSON string and toJson serializes
 * the current one, both through the shared SecurityConfig.config serializer. Six fields have
 * setters but no getters: description, tags, keyProtection, matcherProtection, legalHeader and
 * timeOfLastStatusChange. Those fields leave the object only through toJson.
 */
package app.model2;

import app.device.SecurityConfig;

public class AuthenticatorMetadata {

    private String aaid;
    private String description;
    private String authenticatorVersion;
    private String[] tags;
    private String icon;
    /**
     * The getter and setter pass this array by reference, so a caller who changes the array also
     * changes this object.
     */
    private AuthenticatorInfo[] entries;
    private String authenticationAlgorithm;
    private String assertionScheme;
    private String attestationTypes;
    private String matcherProtection;
    private String[] protocolFamilies;
    private String keyProtection;
    /**
     * Kept as raw text; no date parsing happens in this class.
     */
    private String timeOfLastStatusChange;
    /**
     * The nested key and status objects are converted by the same serializer as this class.
     */
    private KeyInfo[] keys;
    private StatusReport statusReport;
    private String legalHeader;
    private String userVerification;

    /**
     * parses Authenticator Metadata from json
     *
     * @param json
     */
    public static AuthenticatorMetadata fromJson(String json) {
        // The serializer creates the instance; any field missing from the JSON stays null.
        return SecurityConfig.config.fromJson(json, AuthenticatorMetadata.class);
    }

    public void setAuthenticationAlgorithm(String authenticationAlgorithm) {
        this.authenticationAlgorithm = authenticationAlgorithm;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * serializes authenticatormetadata to json
     */
    public String toJson() {
        // Includes the fields that have no getter, such as tags and legalHeader.
        return SecurityConfig.config.toJson(this);
    }

    public AuthenticatorInfo[] getEntries() {
        return entries;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public String getUserVerification() {
        return userVerification;
    }

    public StatusReport getStatusReport() {
        return statusReport;
    }

    public String getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public KeyInfo[] getKeys() {
        return keys;
    }

    public String[] getProtocolFamilies() {
        return protocolFamilies;
    }


    public String getAttestationTypes() {
        return attestationTypes;
    }

    public String getAaid() {
        return aaid;
    }

    public String getIcon() {
        return icon;
    }

    public String getAuthenticationAlgorithm() {
        return authenticationAlgorithm;
    }

    public void setKeyProtection(String keyProtection) {
        this.keyProtection = keyProtection;
    }

    public void setEntries(AuthenticatorInfo[] entries) {
        this.entries = entries;
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public void setUserVerification(String userVerification) {
        this.userVerification = userVerification;
    }

    public void setStatusReport(StatusReport statusReport) {
        this.statusReport = statusReport;
    }

    public void setLegalHeader(String legalHeader) {
        this.legalHeader = legalHeader;
    }

    public void setAuthenticatorVersion(String authenticatorVersion) {
        this.authenticatorVersion = authenticatorVersion;
    }

    public void setKeys(KeyInfo[] keys) {
        this.keys = keys;
    }

    public void setProtocolFamilies(String[] protocolFamilies) {
        this.protocolFamilies = protocolFamilies;
    }

    public void setMatcherProtection(String matcherProtection) {
        this.matcherProtection = matcherProtection;
    }

    public void setAttestationTypes(String attestationTypes) {
        this.attestationTypes = attestationTypes;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setTimeOfLastStatusChange(String timeOfLastStatusChange) {
        this.timeOfLastStatusChange = timeOfLastStatusChange;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
