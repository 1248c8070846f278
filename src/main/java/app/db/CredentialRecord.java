/*
 * Holds a device name next to two raw byte arrays, an attestation object and a client data hash.
 * The setters keep the caller's array reference and the getters return that same reference, so
 * changes made on either side show on the other.
 */
package app.db;

import java.util.Arrays;

import fido.store.CipherParams;
import fido.store.SessionState;

public class CredentialRecord {
    private byte[] clientDataHash;
    private String deviceName;

    public void setClientDataHash(byte[] clientDataHash) {
        this.clientDataHash = clientDataHash;
    }

    public byte[] getClientDataHash() {
        return clientDataHash;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setAttestationObject(byte[] attestationObject) {
        this.attestationObject = attestationObject;
    }

    public byte[] getAttestationObject() {
        return attestationObject;
    }

    /**
     * Field placed after its accessors; in Java this order has no effect on behaviour.
     */
    private byte[] attestationObject;


    @Override
    public String toString() {
        // Arrays.toString prints each array as bracketed signed decimal bytes, or as null when it
        // was never set.
        return CipherParams.decode("") + deviceName + SessionState.decode("") +
                Arrays.toString(attestationObject) + CipherParams.decode("") + Arrays.toString(clientDataHash) + SessionState.decode("");

    }

}
