// Stand-in for the antivirus SDK updater's log listener (a vendor SDK that can't be had).
package updater;

public interface LogListener {
    void addLog(String log);
}
