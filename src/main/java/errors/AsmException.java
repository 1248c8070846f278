package errors;

// The authenticator's one checked error (imported under several names, all pointed here).
public class AsmException extends Exception {

    /**
     * Neither constructor sets a cause, so the underlying exception is not kept.
     */
    public AsmException() {
        super();
    }

    public AsmException(String message) {
        super(message);
    }
}
