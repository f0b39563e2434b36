package cn.dralatia.common.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the chain SDK's log helper: the calls the project makes, over java.util.logging.
 */
public class LogUtil {
    private static final Logger LOGGER = Logger.getLogger("cn.dralatia");

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void warn(String message) {
        LOGGER.warning(message);
    }

    public static void error(String message) {
        LOGGER.severe(message);
    }

    public static void error(Throwable e) {
        LOGGER.log(Level.SEVERE, e.getMessage(), e);
    }
}
