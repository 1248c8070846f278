// Stand-in for the antivirus SDK's signature updater (a vendor SDK that can't be had): it downloads nothing, so
// the paths and the progress callback go unused, and update() answers that the SDK is not available.
package updater;

public class UpdateEngine {
    private int logLevel;
    private LogListener logListener;
    private String dbUrl;

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public void setDataPath(String path) {
    }

    public void setTempPath(String path) {
    }

    public void addCallback(UpdateCallback updateCallback) {
    }

    public void setDbUrls(String url, String fallbackUrl) throws EngineException {
        if (url == null) {
            throw new EngineException("no update URL");
        }
        dbUrl = url;
    }

    public void update() throws EngineException {
        if (logListener != null && logLevel > 0) {
            logListener.addLog("antivirus SDK not available: " + dbUrl);
        }
        throw new EngineException("antivirus SDK not available");
    }
}
