package com.cyvelor.appslocker;

/**
 * Callers still build their message strings, but nothing is ever written.
 */
public class Logger {
	// logging is disabled
	public static void log(String msg) {
	}
}
