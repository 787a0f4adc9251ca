/*
 * Holds four key constants whose values match their names, and KEYS, an array of all four in
 * declaration order for iteration.
 */
package com.lanriro.smartwifi.database.query;

public interface DataHotspotQuery {
	public static final String KEY_BSSID = "KEY_BSSID";
	public static final String KEY_SSID = "KEY_SSID";
	public static final String KEY_LINK_SPEED = "KEY_LINK_SPEED";
	public static final String KEY_RSSI = "KEY_RSSI";
	public static final String[] KEYS = new String[] {
		KEY_BSSID,
		KEY_SSID,
		KEY_LINK_SPEED,
		KEY_RSSI
	};
}
