// Stand-in for the host IDE API: a logger backed by java.util.logging.
package com.intellij.openapi.diagnostic;

import java.util.logging.Level;

public class Logger {
    private final java.util.logging.Logger myLogger;

    protected Logger(String category) {
        myLogger = java.util.logging.Logger.getLogger(category);
    }

    public static Logger getInstance(String category) {
        return new Logger(category);
    }

    public static Logger getInstance(Class<?> cl) {
        return getInstance("#" + cl.getName());
    }

    public void debug(String message) {
        myLogger.fine(message);
    }

    public void debug(String message, Throwable t) {
        myLogger.log(Level.FINE, message, t);
    }

    public void info(String message) {
        myLogger.info(message);
    }

    public void info(String message, Throwable t) {
        myLogger.log(Level.INFO, message, t);
    }

    public void warn(String message) {
        myLogger.warning(message);
    }

    public void warn(Throwable t) {
        myLogger.log(Level.WARNING, String.valueOf(t.getMessage()), t);
    }

    public void warn(String message, Throwable t) {
        myLogger.log(Level.WARNING, message, t);
    }

    /**
     * Only logs at SEVERE here; the platform hands errors to its logger factory, whose default and
     * test loggers throw an AssertionError.
     */
    public void error(String message) {
        myLogger.severe(message);
    }

    public void error(Throwable t) {
        myLogger.log(Level.SEVERE, String.valueOf(t.getMessage()), t);
    }

    public void error(String message, Throwable t) {
        myLogger.log(Level.SEVERE, message, t);
    }
}
