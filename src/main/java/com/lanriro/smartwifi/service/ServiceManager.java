/*
 * Reports whether a running service's class name exactly matches the given name, searching only
 * the first MAX_NUM entries from ActivityManager.
 */
package com.lanriro.smartwifi.service;

import android.app.ActivityManager;
import android.content.Context;

import com.lanriro.smartwifi.log.Logger;

import java.util.List;

public class ServiceManager {
	final static boolean debugging = Logger.getEnabled();
	final static String TAG = "ServiceManager";
	
	final static int MAX_NUM = 20;
	
	public static boolean isEnabled( Context context, String actionName )
	{
		boolean flag = false;
		ActivityManager am = ( ActivityManager )context.getSystemService( Context.ACTIVITY_SERVICE );
		// With more than 20 running services, a match beyond them returns false.
		List<ActivityManager.RunningServiceInfo> lst_serviceInfo = am.getRunningServices( MAX_NUM );
		
		for( ActivityManager.RunningServiceInfo serviceInfo : lst_serviceInfo )
		{
			if( actionName.equals( serviceInfo.service.getClassName() ) )
			{
				flag = true;
				break;
			}
		}
		
		return flag;
	}
}
