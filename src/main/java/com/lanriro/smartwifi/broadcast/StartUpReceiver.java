package com.lanriro.smartwifi.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanriro.smartwifi.preference.SmartWifiPreferences;

public class StartUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is checked first, so preferences are read only for boot broadcasts. Both
		// conditions must hold for the service to start.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && isStartSmartWifiOnBoot(context)){
			// The service is addressed by its action string within this app's package.
			startService (context);
		}
	}
	
	/** desc: check whether permits SmartWifi starting on Boot complete */
	private boolean isStartSmartWifiOnBoot (Context context) {
		// load SmartWifi preferences
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// The method name is spelled as declared in SmartWifiPreferences.
		return SmartWifiPreferences.getStartSmartWifiOnBootEnabeld(settings);
	}
	
	/** desc: start SmartWifi service */
	private void startService (Context context) {
    	// starting service
		context.startService(new Intent("com.lanriro.smartwifi.service.SmartWifiService").setPackage(context.getPackageName()));
	}
}
