/*
 * Holds four key constants, each valued as its own name, and a KEYS array listing them in
 * declaration order.
 */
package com.lanriro.smartwifi.database.query;

public interface DataCellQuery {
    public static final String KEY_MCC = "KEY_MCC";
	public static final String KEY_MNC = "KEY_MNC";
	public static final String KEY_CID = "KEY_CID";
	public static final String KEY_LAC = "KEY_LAC";
	public static final String[] KEYS = new String[] {
		KEY_MCC,
		KEY_MNC,
		KEY_CID,
		KEY_LAC
	};
}
