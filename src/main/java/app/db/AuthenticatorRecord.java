/*
 * A mutable bean for one authenticator's stored attributes: identifiers, algorithm and protection
 * codes, display data, boolean flags, a counter and a version. Callers fill it field by field with
 * setters and read it back through matching getters. Many of its fields match the columns that
 * AuthenticatorColumns reads, but this class reads no cursor itself. toString joins every field
 * into one line, with separators taken in turn from LogStrings.decode and RecordDataReader.decode.
 * A static decode helper, which touches no instance state, applies the alternating two-key XOR
 * scheme with its own pair of keys.
 */
package app.db;

import app.codec3.LogStrings;
import card.parse.RecordDataReader;

public class AuthenticatorRecord {
    private String credentialId;
    private String aaid;
    private String assertionScheme;
    private String attestationTypes;
    /**
     * Algorithm and protection codes are held as short, with no range check here.
     */
    private short authenticationAlg;
    private short keyProtection;
    private short matcherProtection;
    /**
     * Like the other boolean flags, false until its setter is called.
     */
    private boolean secondFactorOnly;
    private String supportedExtensions;
    private String asmVersions;
    private boolean hasSettings;
    private String name;
    private String title;
    private String tcContentType;
    private String icon;
    private short tcDisplay;
    /**
     * Defaults to 0 until setVersion is called.
     */
    private int version;
    private short authenticatorIndex;
    private boolean roaming;
    private boolean enrolled;
    /**
     * Defaults to 0; setCounter replaces it with no comparison against the previous value.
     */
    private int counter;

    /**
     * Every setter stores the value as given, with no validation, and accepts null for String
     * fields.
     */
    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public int getVersion() {
        return version;
    }

    public String getIcon() {
        return icon;
    }

    public short getKeyProtection() {
        return keyProtection;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public void setKeyProtection(short keyProtection) {
        this.keyProtection = keyProtection;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    public boolean isEnrolled() {
        return this.enrolled;
    }

    public String getCredentialId() {
        return credentialId;
    }

    public short getTcDisplay() {
        return tcDisplay;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthenticationAlg(short authenticationAlg) {
        this.authenticationAlg = authenticationAlg;
    }

    public void setSecondFactorOnly(boolean secondFactorOnly) {
        this.secondFactorOnly = secondFactorOnly;
    }

    public boolean isSecondFactorOnly() {
        return secondFactorOnly;
    }

    public String getTcContentType() {
        return tcContentType;
    }

    public void setAsmVersions(String asmVersions) {
        this.asmVersions = asmVersions;
    }

    public String getAttestationTypes() {
        return attestationTypes;
    }

    public void setCredentialId(String credentialId) {
        this.credentialId = credentialId;
    }

    public int getCounter() {
        return counter;
    }

    public String getAaid() {
        return aaid;
    }

    public short getAuthenticationAlg() {
        return authenticationAlg;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAuthenticatorIndex(short authenticatorIndex) {
        this.authenticatorIndex = authenticatorIndex;
    }

    public void setHasSettings(boolean hasSettings) {
        this.hasSettings = hasSettings;
    }

    /**
     * Getter for the hasSettings flag, named without an is prefix, unlike isEnrolled and
     * isRoaming.
     */
    public boolean hasSettings() {
        return hasSettings;
    }

    public String getTitle() {
        return title;
    }

    public short getAuthenticatorIndex() {
        return authenticatorIndex;
    }

    public void setTcContentType(String tcContentType) {
        this.tcContentType = tcContentType;
    }

    public void setMatcherProtection(short matcherProtection) {
        this.matcherProtection = matcherProtection;
    }

    public String getSupportedExtensions() {
        return supportedExtensions;
    }

    public void setSupportedExtensions(String supportedExtensions) {
        this.supportedExtensions = supportedExtensions;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public void setAttestationTypes(String attestationTypes) {
        this.attestationTypes = attestationTypes;
    }

    @Override
    public String toString() {
        // Built by plain string concatenation, so unset String fields print as null, shorts and
        // ints print in decimal and booleans print as true or false. Each field sits between
        // separator pieces taken in turn from LogStrings.decode and RecordDataReader.decode.
        return LogStrings.decode("") + title + RecordDataReader.decode("") + authenticatorIndex + LogStrings.decode("")
                + icon + RecordDataReader.decode("") + secondFactorOnly + LogStrings.decode("") + enrolled + RecordDataReader.decode("") + name + LogStrings.decode("") + tcDisplay + RecordDataReader.decode("")
                + attestationTypes + LogStrings.decode("") + version + RecordDataReader.decode("") + authenticationAlg + LogStrings.decode("")
                + keyProtection + RecordDataReader.decode("") + counter + LogStrings.decode("") + roaming + RecordDataReader.decode("")
                + hasSettings + LogStrings.decode("") + assertionScheme + RecordDataReader.decode("") + matcherProtection + LogStrings.decode("") + supportedExtensions + RecordDataReader.decode("") + asmVersions + LogStrings.decode("") + credentialId + RecordDataReader.decode("") + tcContentType + LogStrings.decode("") + aaid + RecordDataReader.decode("");
    }


    public String getName() {
        return name;
    }

    public short getMatcherProtection() {
        return matcherProtection;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getAsmVersions() {
        return asmVersions;
    }

    public void setTcDisplay(short tcDisplay) {
        this.tcDisplay = tcDisplay;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    public boolean isRoaming() {
        return this.roaming;
    }

    /**
     * XORs each character with 0x43 or 0x47 according to its distance from the end, so the output
     * always has the input's length.
     */
    public static String decode(String input) {
        char[] chars = new char[input.length()];
        for(int i = 0; i < chars.length; i++) {
            // keys alternate counting back from the last character
            if((chars.length - 1 - i) % 2 == 0) {
                chars[i] = (char) (input.charAt(i) ^ 0x43);
            } else {
                chars[i] = (char) (input.charAt(i) ^ 0x47);
            }
        }
        return new String(chars);
    }
}
