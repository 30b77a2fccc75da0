/*
 * Each getInstance call creates a new named logger. All loggers share one static threshold, so
 * setDefaultPriority changes filtering for every logger at once. Messages at or above the
 * threshold print to System.err as "LEVEL name - message", followed by the stack trace when one is
 * given.
 */
package com.ti.util;

/**
 * A small logger writing to System.err; messages below the default priority are dropped.
 */
public class Logger {
	public static final int PRIORITY_TRACE = 0;
	public static final int PRIORITY_DEBUG = 1;
	public static final int PRIORITY_INFO = 2;
	public static final int PRIORITY_WARNING = 3;
	public static final int PRIORITY_ERROR = 4;
	public static final int PRIORITY_FATAL = 5;
	/**
	 * Indexed by the priority constants, so those must stay 0 to 5 in this order.
	 */
	private static final String[] NAMES = { "TRACE", "DEBUG", "INFO", "WARNING", "ERROR", "FATAL" };

	private static int m_defaultPriority = PRIORITY_WARNING;
	private final String m_name;

	private Logger(String name) {
		m_name = name;
	}

	public static Logger getInstance(Class c) {
		return new Logger(c.getName());
	}

	public static void setDefaultPriority(int priority) {
		m_defaultPriority = priority;
	}

	/**
	 * True only when the threshold is TRACE. With the default WARNING (3), both this and
	 * isDebugEnabled return false.
	 */
	public boolean isTraceEnabled() {
		return m_defaultPriority <= PRIORITY_TRACE;
	}

	public boolean isDebugEnabled() {
		return m_defaultPriority <= PRIORITY_DEBUG;
	}

	public void trace(String msg) {
		log(PRIORITY_TRACE, msg, null);
	}

	public void debug(String msg) {
		log(PRIORITY_DEBUG, msg, null);
	}

	public void debug(String msg, Throwable t) {
		log(PRIORITY_DEBUG, msg, t);
	}

	public void info(String msg) {
		log(PRIORITY_INFO, msg, null);
	}

	public void warning(String msg) {
		log(PRIORITY_WARNING, msg, null);
	}

	public void warning(String msg, Throwable t) {
		log(PRIORITY_WARNING, msg, t);
	}

	public void error(String msg) {
		log(PRIORITY_ERROR, msg, null);
	}

	public void error(String msg, Throwable t) {
		log(PRIORITY_ERROR, msg, t);
	}

	private void log(int priority, String msg, Throwable t) {
		// With the default threshold 3, trace (0), debug (1) and info (2) are dropped, while
		// warning and error print.
		if (priority < m_defaultPriority)
			return;
		// Holding System.err's lock keeps a message line and its stack trace together when several
		// threads log through here.
		synchronized (System.err) {
			System.err.println(NAMES[priority] + " " + m_name + " - " + msg);
			if (t != null)
				t.printStackTrace();
		}
	}
}
