/*
 * Builds app store links and store labels for the app. Each link method appends a package name to
 * the same market details address as its id query value, and the label methods return fixed
 * strings. All methods are static and keep no state, so they can be called in any order.
 */
package com.lanriro.smartwifi.androidmarket;

import android.content.Context;

public class MarketManager {
	
	public static final String TOKEN_APPSTORE_NAME = "[TOKEN_APPSTORE_NAME]";
	
	private static final String MOBIHAND_ID = "YOUR_MOBIHAND_ID";
	private static final String VERIZON_KEYWORD = "smartwififorandroid";
	
	@SuppressWarnings("unused")
	public static String getHTTPLink (Context context) {
		
		final String packageName = context.getPackageName();
		
		
		final String URL = "http://market.android.com/details?id=" + packageName;

		return URL;		
		
	}	
	
	
	@SuppressWarnings("unused")
	public static String getHTTPLink (Context context, String packageName, String mobiHand_ID) {
		
		
		final String URL = "http://market.android.com/details?id=";

		return URL + packageName;
		
	}
	
	/**
	 * Takes the package name from the given context, so the link leads to this installed app's own
	 * store page; a package a.b gives a link ending in id=a.b.
	 */
	public static String getAppInvocationLink (Context context)	{	
		
		final String packageName = context.getPackageName();

		final String URL = "http://market.android.com/details?id=";
		
		return URL + packageName;		
		
	 }
	
	@SuppressWarnings("unused")
	public static String getAppInvocationLink (Context context, String packageName, String verizonKeyword, String mobiHandID)	{
		
		
		final String URL = "http://market.android.com/details?id=";
	
		return URL + packageName;
	
	 }
	
	public static String getAppMarketName () {
		
		return ("Android Market");
		
	}
	
	/**
	 * Joins an empty string with a colon, so the result is always the single character ':'.
	 */
	public static CharSequence getRecommendEnd () {
	
		CharSequence result = "" +
				":";
	
		return result;
	
	}
	
	public static String getMarketNameShort () {
		
		return ("android");
		
	}

}
