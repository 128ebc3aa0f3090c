/*
 * Stand-in for the logging library com.abcer.log, which cannot be had here: only the members the
 * project calls, written on java.util.logging.
 */
package com.abcer.log;

public class Logger {

	private final java.util.logging.Logger logger;

	private Logger(String name) {
		logger = java.util.logging.Logger.getLogger(name);
	}

	/** 以调用者的类名命名 */
	public static Logger getLogger() {
		return new Logger(StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getName());
	}

	public void info(Object message) {
		logger.info(String.valueOf(message));
	}

	public void debug(Object message) {
		logger.fine(String.valueOf(message));
	}

	public void error(Object message) {
		logger.severe(String.valueOf(message));
	}
}
