/*
 * Returns log4j loggers by name. If the root logger has no appender yet, it first sets up log4j's
 * basic console configuration.
 */
package qarbon.common.util;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Hands out log4j loggers; when log4j has not been configured, the first call
 * sends the output to the console.
 */
public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static synchronized Logger getLogger(String name) {
        // Only the root logger's appenders are checked. The method is synchronized, so two first
        // calls cannot both add a console appender.
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            BasicConfigurator.configure();
        }
        return Logger.getLogger(name);
    }
}
