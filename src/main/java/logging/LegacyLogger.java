/*
 * A deprecated holder for a log4j logger and an enabled flag that starts from LogDefaults and can
 * be overridden. The logger stays null until initLogger runs.
 */
package logging;

import config.LogDefaults;

import org.apache.log4j.Logger;

@Deprecated
public class LegacyLogger {

    private static Logger logger;

    private static boolean enabled = LogDefaults.enabled;

    public static void setEnabled(boolean value){
        enabled = value;
    }

    public static void initLogger() {
        logger = Logger.getLogger("OnePassLogger");
    }

}
