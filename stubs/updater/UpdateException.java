// Stand-in for the antivirus SDK's one checked exception (the vendor SDK can't be had); the engine imports it
// under several package names, all pointed here.
package updater;

public class UpdateException extends Exception {
    public static final int NOT_AVAILABLE = -1;

    private final int reason;

    public UpdateException(int reason, String message) {
        super(message);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
