package com.lanriro.smartwifi.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiOperator {
	private WifiManager wifiManager;
	
    private String TAG = "WifiOperator";
    private boolean isConnected;
	
	
	public WifiOperator(Context context){
		// All calls below go through the system WifiManager for this context.
		wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

	}
	
	
    /**
     *  Enables wifi module on device
     */
    public void enableWifi(){
		// The boolean success result of setWifiEnabled is not checked.
		wifiManager.setWifiEnabled(true);			
	}
    
    /**
     * Disables wifi module on device
     */
    public void disableWifi(){
		wifiManager.setWifiEnabled(false);
	}
    
    /**
     * 
     * Checks if Wifi is enabled
     *  
     * @return true if enabled, false if not enabled
     */
    public boolean isEnabled(){
		return wifiManager.isWifiEnabled();	
	}
    
    /**
     *  Checks if Wifi is connected
     * @return true if connected, false if not connected.
     */
	public boolean isConnected() {
		// Connectivity is judged only by the current connection info having a non-null BSSID.
		return wifiManager.getConnectionInfo().getBSSID() != null;
	}
    
}
