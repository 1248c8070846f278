/*
 * Storage exception type thrown when a socket connection step fails.
 */
package app.crypto2;

import app.crypto3.StorageException;

public final class ConnectionException extends StorageException {
    public ConnectionException(String message) {
	super(message);
    }
}
