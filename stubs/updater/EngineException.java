// Stand-in for the antivirus SDK updater's exception (a vendor SDK that can't be had).
package updater;

public class EngineException extends Exception {
    public EngineException(String message) {
        super(message);
    }
}
