package com.lanriro.smartwifi.wifi;

import android.net.wifi.WifiInfo;

/**
 * Listens to the status of the wifi.
 *
 */
public interface WifiStateListener{
	
	/**
	 * Execution when wifi is disabled on the device.
	 */
	public void wifiDisabled();
	
	/**
	 * Execution when wifi is enabled on the device.
	 */
	public void wifiEnabled();
	
	/**
	 * Execution when connected to wireless device.
	 */
	public void wifiConnected(WifiInfo info);
	
	/**
	 * Execution when disconnected from current wireless device. 
	 */
	public void wifiDisconnected();
	
}
