/*
 * Shows a title-less splash layout after deleting a leftover APK, then hands over to
 * SmartWifiActivity after a fixed delay. onCreate deletes the file, sets up the window, then
 * starts a thread that sleeps, opens the main screen and finishes this activity. onDestroy
 * interrupts that thread, so a splash destroyed early does not launch the main screen.
 */
package com.lanriro.smartwifi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;

import com.lanriro.smartwifi.androidmarket.MarketManager;
import com.lanriro.smartwifi.file.FileManager;
import com.lanriro.smartwifi.log.Logger;

import java.io.File;

public class SplashActivity extends Activity {

	/**
	 * Delay before hand-over, in milliseconds, so 2000 gives two seconds.
	 */
	private final int SPLASH_TIME = 2000;
	
	// Constants relating to logging.
	private final boolean debugging = Logger.getEnabled();
	private final String TAG = SplashActivity.class.getSimpleName();
	/** Hands over to the main screen; interrupted when the splash is destroyed first. */
	private Thread splashTread;
		
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		deleteInstallFileIfInstallByBatteryBooster();
		initGUI();
		splashScreenShown();
	}
	
	@Override
	public void onStart() {
		super.onStart();

		refreshGUI();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onDestroy() {
		deReferenceResources();
		
		super.onDestroy();
	}
	
	private void initGUI() {
		
		Window window = getWindow();
		// Window features must be requested before setContentView, or Android throws, so this call
		// has to stay first.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.splash);
		
		
	}
	private void refreshGUI() {
		
	}
	
	/**
	 * Returns true only when an APK was found and deleted; onCreate ignores the result.
	 */
	private boolean deleteInstallFileIfInstallByBatteryBooster() {
		final String SUFFIX_APK = ".apk";
		String pkgName = getPackageName();
		// The file name is the package name run through processToUnderlinedName, an underscore,
		// the market short name and ".apk", inside the download cache directory.
		String path_mc = Environment.getDownloadCacheDirectory() + File.separator + FileManager.processToUnderlinedName(pkgName) + "_" + MarketManager.getMarketNameShort() + SUFFIX_APK;
    	File file = new File(path_mc);
    	if (file.exists()) {
    		return file.delete();
    	}else {
    		// External storage is searched only when the cache holds no such file, and only while
    		// storage is mounted, read-write or read-only.
    		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
    				Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
    			String path_ext = Environment.getExternalStorageDirectory() + File.separator + FileManager.processToUnderlinedName(pkgName) + "_" + MarketManager.getMarketNameShort() + SUFFIX_APK;
    	    	file = new File(path_ext);
    	    	if (file.exists()) {
    	    		return file.delete();
    	    	}else {
    	    		return false;
    	    	}
        	}else{
        		return false;
        	}
    	}
	}
	
	private void setTextContent() {
		
	}
		
	private void setTextSize() {
		

	}
		
	private void splashScreenShown() {
		/* Background thread that starts the main activity 
		 * and closes this splash screen after SPLASH_TIME milliseconds.*/
		splashTread = new Thread(new Runnable() {
			public void run() {
				try {
					// The interrupt from onDestroy lands here, skipping both startActivity and
					// finish.
					Thread.sleep(SPLASH_TIME);
					startActivity(new Intent(getApplicationContext(), SmartWifiActivity.class));
					
					finish();
				} catch (InterruptedException e) {
					// Checks the logger flag at call time rather than the debugging field.
					if (Logger.getEnabled()) {
						Log.e(TAG, e.toString());
					}
				}
			}
		});
		splashTread.start();
	}
	
	private void deReferenceResources() {
		// A splash left or recreated before SPLASH_TIME opens no main screen of its own.
		splashTread.interrupt();
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
