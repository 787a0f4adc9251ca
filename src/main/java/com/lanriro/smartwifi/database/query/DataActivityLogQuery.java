/*
 * Declares five string keys, each valued as its own name, and KEYS, which holds all five in
 * declaration order for callers that need the whole set.
 */
package com.lanriro.smartwifi.database.query;

public interface DataActivityLogQuery {
	public static final String KEY_SWITCH = "KEY_SWITCH";
	public static final String KEY_TIME = "KEY_TIME";
	public static final String KEY_BOOT_UP = "KEY_BOOT_UP";
	public static final String KEY_BATTERY_LEVEL = "KEY_BATTERY_LEVEL";
	public static final String KEY_SHOULD_SHOW = "KEY_SHOULD_SHOW";
	public static final String[] KEYS = new String[] {
        KEY_SWITCH,
        KEY_TIME,
        KEY_BOOT_UP,
        KEY_BATTERY_LEVEL,
        KEY_SHOULD_SHOW
	};
}
