package com.lanriro.smartwifi.database;

import android.content.ContentValues;

public class DataNode {
	
	/** builds the content value node for Cell Location Change Profile */
	public static ContentValues getProfileNode (String name, int cellID, int LAC) {
		// The keys serve as column names on insert, so their spelling must match the table
		// exactly.
		ContentValues cv = new ContentValues();
		cv.put("NAME", name);
		cv.put("CELL_ID", cellID);
		cv.put("KEY_LAC", LAC);
		return cv;
	}
	
	/** builds the content value node for Cell Location Map */
	public static ContentValues getCellNode (int MCC, int MNC, int CID, int LAC) {
		ContentValues cv = new ContentValues();
		cv.put("KEY_MCC", MCC);
		cv.put("KEY_MNC", MNC);
		cv.put("KEY_CID", CID);
		cv.put("KEY_LAC", LAC);
		return cv;		
	}
	
	/** builds the content value node for Access Point Map */
	public static ContentValues getHotspotNode (String BSSID, String SSID, int linkSpeed, int RSSI) {
		ContentValues cv = new ContentValues();
		cv.put("KEY_BSSID", BSSID);
		cv.put("KEY_SSID", SSID);
		cv.put("KEY_LINK_SPEED", linkSpeed);
		cv.put("KEY_RSSI", RSSI);
		return cv;
	}
	
	/** builds the content value node for Activity Log */
	public static ContentValues getActivityLogNode (boolean isEnabled, long time, boolean isBootUp, int batteryLevel, boolean shouldShow) {
		ContentValues cv = new ContentValues();
		// The time is stored as the long it was given, with no conversion.
		cv.put("KEY_TIME", time);
		cv.put("KEY_BATTERY_LEVEL", batteryLevel);
		// Booleans are stored as the integers 1 and 0. For example, shouldShow true and isBootUp
		// false give KEY_SHOULD_SHOW 1 and KEY_BOOT_UP 0.
		if (shouldShow)	cv.put("KEY_SHOULD_SHOW", 1);
		else 			cv.put("KEY_SHOULD_SHOW", 0);
		if (isBootUp)	cv.put("KEY_BOOT_UP", 1);
		else 			cv.put("KEY_BOOT_UP", 0);
		// isEnabled is stored under KEY_SWITCH, not under a key named after it.
		if (isEnabled)	cv.put("KEY_SWITCH", 1);
		else 			cv.put("KEY_SWITCH", 0);
		return cv;
	}
}
