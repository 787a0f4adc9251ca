/*
 * Holds one static switch, on from the start, that getEnabled reports.
 */
package com.lanriro.smartwifi.log;

public class Logger {
	private static boolean isEnabled = true;
	
	public static boolean getEnabled() {
		return isEnabled;
	}
}
