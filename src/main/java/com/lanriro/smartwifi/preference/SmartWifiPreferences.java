/*
 * Gathers the SharedPreferences keys, default values and constants the app uses, with static
 * getters and a few setters over a SharedPreferences the caller passes in. List preferences are
 * stored as strings and parsed on read, so font size and skin color become ints and the locale
 * string becomes a Locale. Setters write through an editor and commit before returning.
 */
package com.lanriro.smartwifi.preference;

import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.Locale;

public class SmartWifiPreferences {
	private static final String	TAG							= "SmartWifiPreferences";

	// Default values
	private static String				defaultValue_LstPrefLocale				= "en_US";
	private static String				defaultValue_LstPrefFontSize				= "20";
	/**
	 * Becomes "1", since BG_COLOR_BLACK is a compile-time constant and is already set before this
	 * field.
	 */
	private static String				defaultValue_LstPrefSkinColor				= String.valueOf(SmartWifiPreferences.BG_COLOR_BLACK);

	// Preference keys
	public static final String	SmartWifiMode	 			= "SmartWifiMode";
	public static final String	LstPrefSkinColor			= "LstPrefSkinColor";
	public static final String	LstPrefFontSize				= "LstPrefFontSize";
	public static final String	LstPrefLocale				= "LstPrefLocale";
	public static final String	CkbPrefShowAppStatusOnTitle	= "CkbPrefShowAppStatusOnTitle";
	public static final String	CkbPrefShowCellNumberOnProfileList	= "CkbPrefShowCellNumberOnProfileList";
	public static final String	CkbPrefShowCellIdOnProfileList	= "CkbPrefShowCellIdOnProfileList";
	public static final String	CkbPrefShowNetworkTypeOnCellList	= "CkbPrefShowNetworkTypeOnCellList";
	public static final String	CkbPrefShowLACOnCellList			= "CkbPrefShowLACOnCellList";
	public static final String	CkbPrefShowMCCOnCellList			= "CkbPrefShowMCCOnCellList";
	public static final String	CkbPrefShowMNCOnCellList			= "CkbPrefShowMNCOnCellList";
	public static final String	CkbPrefShowSmartWifiOnNewWifiConnected	= "CkbPrefShowSmartWifiOnNewWifiConnected";
	public static final String	CkbPrefStartSmartWifiOnBoot	= "CkbPrefStartSmartWifiOnBootUp";
	public static final String	firstSubscription	= "firstSubscription";

	// Skin color
	public static final int		COLOR_BG					= Color.rgb(0x00, 0x00, 0x00);
	public static final int		COLOR_TEXT					= Color.rgb(0xBD, 0xBE, 0xBD);
	
	public static final int	BG_COLOR_BLACK				= 1;
	public static final int	BG_COLOR_RED				= 2;
	public static final int	BG_COLOR_GREEN				= 3;
	public static final int	BG_COLOR_BLUE				= 4;
	public static final int	LED_RED						= 1;
	public static final int	LED_GREEN					= 2;
	public static final int	LED_BLUE					= 3;
	
	// Mode
	public static final int	MODE_WATCHING				= 1;
	public static final int	MODE_SMARTWIFI				= 2;

	public static int getMode(SharedPreferences settings) {
		// With no stored mode, MODE_SMARTWIFI is reported.
		return settings.getInt(SmartWifiMode, MODE_SMARTWIFI);
	}

	public static void setMode(SharedPreferences settings, int mode) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(SmartWifiMode, mode);
		// commit writes the change to storage before returning.
		editor.commit();
	}

	public static int getFontSize(SharedPreferences settings) {
		// The list preference stores its value as a string, so it is parsed here; with nothing
		// stored the result is 20, and a non-numeric string throws NumberFormatException.
		return Integer.parseInt(settings.getString(LstPrefFontSize, defaultValue_LstPrefFontSize));
	}

	public static int getSkinColor(SharedPreferences settings) {
		return Integer.parseInt(settings.getString(LstPrefSkinColor, defaultValue_LstPrefSkinColor));
	}

	public static Locale getAppLocale(SharedPreferences settings) {
		// With nothing stored, the default en_US is used.
		String tempLocale = settings.getString(LstPrefLocale, defaultValue_LstPrefLocale);
		// Takes characters 0-1 as language and 3-4 as country, skipping the separator: "en_US"
		// gives Locale("en", "US"), and a stored value shorter than five characters throws
		// StringIndexOutOfBoundsException.
		String appLanguage = tempLocale.substring(0, 2);
		String appCountry = tempLocale.substring(3, 5);

		return new Locale(appLanguage, appCountry);
	}
	
	public static boolean getShowAppStatusOnTitleEnabled(SharedPreferences settings) {
		// Off unless stored, while the cell-list, notification and boot switches below default to
		// on.
		return settings.getBoolean(CkbPrefShowAppStatusOnTitle, false);
	}
	
	public static boolean getShowCellNumberOnProfileListEnabled(SharedPreferences settings) {
		return settings.getBoolean(CkbPrefShowCellNumberOnProfileList, true);
	}
	
	public static boolean getShowCellIdOnProfileListEnabled(SharedPreferences settings) {
		return settings.getBoolean(CkbPrefShowCellIdOnProfileList, true);
	}
	
	public static boolean getShowNetworkTypeOnCellListEnabled(SharedPreferences settings) {
		return settings.getBoolean(CkbPrefShowNetworkTypeOnCellList, true);
	}
	
	public static boolean getShowLACOnCellListEnabled(SharedPreferences settings) {
		return settings.getBoolean(CkbPrefShowLACOnCellList, true);
	}
	
	public static boolean getShowMCCOnCellListEnabled(SharedPreferences settings) {
		return settings.getBoolean(CkbPrefShowMCCOnCellList, true);
	}
	
	public static boolean getShowMNCOnCellListEnabled(SharedPreferences settings) {
		return settings.getBoolean(CkbPrefShowMNCOnCellList, true);
	}
	
	public static boolean getNewHotspotNotificationEnabeld(SharedPreferences settings) {
		return settings.getBoolean(CkbPrefShowSmartWifiOnNewWifiConnected, true);
	}
	
	public static boolean getStartSmartWifiOnBootEnabeld(SharedPreferences settings) {
		return settings.getBoolean(CkbPrefStartSmartWifiOnBoot, true);
	}
	
	public static boolean getFirstSubscription(SharedPreferences settings) {
		// Reports false until setFirstSubscriptionTrue has stored true; nothing here sets it back
		// to false.
		return settings.getBoolean(firstSubscription, false);
	}
	
	public static void setFirstSubscriptionTrue(SharedPreferences settings) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(firstSubscription, true);
		editor.commit();
	}
}
