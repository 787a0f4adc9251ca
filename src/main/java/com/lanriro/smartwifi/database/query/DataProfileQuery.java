/*
 * Holds three key constants and KEYS listing them in order; two values drop the KEY_ prefix, and
 * KEY_CELL_LAC has the same value as DataCellQuery.KEY_LAC.
 */
package com.lanriro.smartwifi.database.query;

public interface DataProfileQuery {
    public static final String KEY_NAME = "NAME";
	public static final String KEY_CELL_ID = "CELL_ID";
	public static final String KEY_CELL_LAC = "KEY_LAC";
	public static final String[] KEYS = new String[] {
		KEY_NAME,
		KEY_CELL_ID,
		KEY_CELL_LAC
	};
}
