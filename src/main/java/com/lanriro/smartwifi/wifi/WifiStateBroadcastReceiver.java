/*
 * Turns system Wi-Fi broadcasts into calls on a WifiStateListener. onReceive handles two actions.
 * A network state change becomes wifiConnected or wifiDisconnected, and a Wi-Fi radio state change
 * becomes wifiEnabled or wifiDisabled. Any other action is ignored. When Logger was enabled at
 * construction, each handled broadcast is also logged with a readable status from a getWifiStatus
 * overload. The WifiManager fetched in the constructor supplies the connection details that the
 * intent itself does not carry.
 */
package com.lanriro.smartwifi.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lanriro.smartwifi.log.Logger;

/**
 * Wifi broadcast receiver receives changes in Wifi state.
 * 
 *
 */
public class WifiStateBroadcastReceiver extends BroadcastReceiver {
	private final String TAG = "WifiStateBroadcastReceiver";

	private Context context;
	private SharedPreferences settings;	
	private WifiStateListener wifiListener;	
	private WifiManager wifiManager;

	/**
	 * Read once when the receiver is created, so enabling or disabling Logger later does not
	 * change what this instance logs.
	 */
	private boolean debugging = Logger.getEnabled();
	
	/**
	 * Creates wifi state broadcast receiver with context, preferences and wifi state listener.
	 * 
	 * @param context
	 * @param settings
	 * @param wifiListener
	 */
	public WifiStateBroadcastReceiver(Context context, SharedPreferences settings, WifiStateListener wifiListener) {
		this.context = context;
		this.settings = settings;
		this.wifiListener = wifiListener;
		// The manager comes from the constructor's context and is reused on every broadcast,
		// rather than being looked up from the context passed to onReceive.
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	    if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
		      NetworkInfo netinfo = intent.getParcelableExtra (WifiManager.EXTRA_NETWORK_INFO);
		      // A CONNECTED state is passed on only if the manager also reports a BSSID.
		      // CONNECTING, DISCONNECTING, SUSPENDED and UNKNOWN notify nothing and are only
		      // logged.
		      NetworkInfo.State state= netinfo.getState();
		      
		      // Check if Wifi is connected
		      if (state.equals(NetworkInfo.State.CONNECTED) && wifiManager.getConnectionInfo().getBSSID() != null){
		    	  // The listener receives the manager's current WifiInfo, read at the moment of
		    	  // the broadcast rather than taken from the intent.
		    	  wifiListener.wifiConnected(wifiManager.getConnectionInfo());
		      }
		      
		      else if(state.equals(NetworkInfo.State.DISCONNECTED)){
		    	  wifiListener.wifiDisconnected();
		      }

		      if(debugging)
		          Log.v(TAG, "===============================================");
		      if(debugging)
		          Log.v(TAG, "Wifi Status: " + getWifiStatus(state));
		    
		 // Check if Wifi is enabled/disabled
	    }else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
		     // A missing extra defaults to WIFI_STATE_UNKNOWN, which matches no notifying case
		     // below, so such a broadcast is at most logged.
		     int status = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
		     intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
		     
		     
		     // The transitional ENABLING and DISABLING states fall through without a callback. The
		     // listener therefore hears only the settled ENABLED or DISABLED states.
		     switch(status){
		     case WifiManager.WIFI_STATE_ENABLING: 
		    	 break;
		     case WifiManager.WIFI_STATE_ENABLED: 
		    	 wifiListener.wifiEnabled();
		    	 break;
		     case WifiManager.WIFI_STATE_DISABLING: 
		    	 break;
		     case WifiManager.WIFI_STATE_DISABLED:
		    	 wifiListener.wifiDisabled();
		    	 break;
		     }
		     
		      if(debugging)
		          Log.v(TAG, "===============================================");
		      if(debugging)
		    	  Log.v(TAG, "Wifi Status: " + getWifiStatus(status));
		}
		
	}

	/**
	 * Gets wifi status
	 * 
	 * @param wifiState
	 * @return
	 */
	private String getWifiStatus(int wifiState){
		// A value outside the five known constants leaves this null, and the log line then shows
		// "Wifi Status: null".
		String status = null;
		switch(wifiState){
	     case WifiManager.WIFI_STATE_DISABLING: 
	    	 status = "Disabling"; 
	    	 break;
	     case WifiManager.WIFI_STATE_DISABLED: 
	    	 status = "Disabled"; 
	    	 break;
	     case WifiManager.WIFI_STATE_ENABLING:
	    	 status = "Enabling"; 
	    	 break;
	     case WifiManager.WIFI_STATE_ENABLED: 
	    	 wifiListener.wifiEnabled();
	    	 status = "Enabled";
	    	 break;	    	 
	     case WifiManager.WIFI_STATE_UNKNOWN: 	 
	    	 status = "Unknown";	    	 
	    	 break;
	     }
		return status;
	}

	/**
	 * Gets wifi status
	 * 
	 * @param state
	 * 		The state of the wifi connection
	 * @return
	 *		The current wifi status 
	 */
	private String getWifiStatus(NetworkInfo.State state) {
		// As with the int overload, a state not listed below returns null.
		String status = null;
		if(state.equals(NetworkInfo.State.CONNECTED)){
			// Connection details are read fresh from the manager only for CONNECTED. The IP
			// address is logged as the raw int that WifiInfo returns, not in dotted form.
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(debugging)
				Log.v(TAG, "BSSID: " + wifiInfo.getBSSID());
			if(debugging)
				Log.v(TAG, "SSID: " + wifiInfo.getSSID());
			if(debugging)
				Log.v(TAG, "MAC address: " + wifiInfo.getMacAddress());
			if(debugging)
				Log.v(TAG, "Link Speed: " + wifiInfo.getLinkSpeed() + " Mbps");
			if(debugging)
				Log.v(TAG, "IP Address: " + wifiInfo.getIpAddress());
			if(debugging)
				Log.v(TAG, "Rssi: " + wifiInfo.getRssi());
			if(debugging)
				Log.v(TAG, "Network ID: " + wifiInfo.getNetworkId());
			
			status = "Connected";
	    } else if(state.equals(NetworkInfo.State.DISCONNECTED)){
	    	status = "Disconnected";
	    } else if(state.equals(NetworkInfo.State.CONNECTING)){
	    	status = "Connecting";
	    } else if(state.equals(NetworkInfo.State.DISCONNECTING)){
	    	status = "Disconnecting";
	    } else if(state.equals(NetworkInfo.State.SUSPENDED)){
	    	status = "Supended";
	    } else if(state.equals(NetworkInfo.State.UNKNOWN)){
	    	status = "Unknown";                                                        
	    }
		return status; 
	}	
	
	/**
	 * Gets wifi status
	 * 
	 * @param state
	 * 		The state of the wifi connection
	 * @return
	 *		The current wifi status 
	 */
	private String getWifiStatus(SupplicantState state) {
		String status = null;
		if (state.equals(SupplicantState.COMPLETED)) {
			status = "Connected";
		} else if (state.equals(NetworkInfo.State.DISCONNECTED)) {
			wifiListener.wifiDisconnected();
			status = "Disconnected";
		}
		return status;
	}

	
	
}
