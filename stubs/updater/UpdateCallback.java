// Stand-in for the antivirus SDK updater's progress callback (a vendor SDK that can't be had).
package updater;

public interface UpdateCallback {
    void downloadingFile(String fileName, int downloaded, int fileSize);
}
