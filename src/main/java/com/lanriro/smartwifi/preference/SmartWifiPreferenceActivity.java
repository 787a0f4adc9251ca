/*
 * Shows the app's settings screen from a preference resource, binds each list and checkbox
 * preference by key, and fills their checked states and summaries from values read through
 * SmartWifiPreferences. Every preference reports its changes to this activity. A locale change
 * applies the new locale and clears reset, so the next regain of window focus restarts the
 * activity with its own intent and redraws it in the new language. Any other change posts a
 * summary refresh to the handler, and onStart reloads values and summaries and sets reset again.
 */
package com.lanriro.smartwifi.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.lanriro.smartwifi.R;
import com.lanriro.smartwifi.menu.MenuOperator;

import java.util.Locale;

public class SmartWifiPreferenceActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	private final String								TAG						= "SampleApplicationPreferenceActivity";
	private final char									SPACE					= ' ';

	// Layout component
	private ListPreference								lstPrefSkinColor;
	private ListPreference								lstPrefLocale;
	private ListPreference								lstPrefFontSize;
	private CheckBoxPreference							ckbPrefShowAppStatusOnTitle;
	private CheckBoxPreference							ckbPrefShowCellNumberOnProfileList;
	private CheckBoxPreference							ckbPrefShowCellIdOnProfileList;
	private CheckBoxPreference							ckbPrefShowNetworkTypeOnCellList;
	private CheckBoxPreference							ckbPrefShowLACOnCellList;
	private CheckBoxPreference							ckbPrefShowMCCOnCellList;
	private CheckBoxPreference							ckbPrefShowMNCOnCellList;
	private CheckBoxPreference							ckbPrefShowSmartWifiOnNewWifiConnected;
	private CheckBoxPreference							ckbPrefStartSmartWifiOnBootUp;

	// Another component
	private SharedPreferences							settings;
	private Handler										handler;
	/**
	 * Posted rather than run directly because onPreferenceChange fires before the new value is
	 * stored; by the time the handler runs it, the value has been saved and setSummary reads it.
	 */
	Runnable											updateSummaryRunnable	= new Runnable() {
																					public void run() {
																						SmartWifiPreferenceActivity.this.setSummary();
																					}
																				};
	Runnable											updateLocaleRunnable	= new Runnable() {
																					public void run() {
																						SmartWifiPreferenceActivity.this.setLayoutComponent();
																					}
																				};

	// Skin color array
	private String[]									skinColorValue;
	private String[]									skinColorLabel;

	// Font size array
	private String[]									fontSizeValue;
	private String[]									fontSizeLabel;

	// Locale array
	private String[]									localeValue;
	private String[]									localeLabel;

	/**
	 * False only between a locale change and the next time the window gains focus.
	 */
	private boolean										reset;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGUI();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads checkbox states and summaries each time the screen becomes visible, so values
		// changed elsewhere show up.
		refreshGUI();
		reset = true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// Change app locale
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// After the superclass call, the stored locale is reapplied on every focus change, gained
		// or lost.
		super.onWindowFocusChanged(hasFocus);

		// Update app's language
		MenuOperator.updateLocale(this, settings);

		if (hasFocus) {
			// Restarting with the same intent rebuilds every preference title in the new language;
			// setting reset back to true keeps a further focus event in this instance from
			// starting it again.
			if (!reset) {
				Intent intent = getIntent();
				startActivity(intent);
				finish();
				reset = true;
			}
		}
	}

	/**
	 * Set summary for layout
	 */
	public void setSummary() {
		// The three list summaries are looked up from stored values, while the checkbox summaries
		// are fixed strings set again each time.
		setSkinColorSummary();
		setFontSizeSummary();
		setLocaleSummary();
		setShowAppStatusOnTitleEnabled();
		setShowCellNumberOnProfileListEnabled();
		setShowCellIdOnProfileListEnabled();
		setShowNetworkTypeOnCellListEnabled();
		setShowLACOnCellListEnabled();
		setShowMCCOnCellListEnabled();
		setShowMNCOnCellListEnabled();
		setShowSmartWifiOnNewWifiConnectedEnabled();
		setStartSmartWifiOnBootUpEnabled();
	}

	private void setSkinColorSummary() {
		// Finds the label whose value, parsed as an int, equals the stored skin color; labels and
		// values must be parallel arrays, and if none match the summary is left as it was. A
		// non-numeric value throws NumberFormatException.
		for (int i = 0; i < skinColorLabel.length; i++) {
			if (Integer.parseInt(skinColorValue[i]) == SmartWifiPreferences.getSkinColor(settings)) {
				lstPrefSkinColor.setSummary(skinColorLabel[i]);
			}
		}
	}

	private void setFontSizeSummary() {
		// Same lookup against the stored font size: with nothing stored it is 20, so the label
		// whose value is "20" is chosen.
		for (int i = 0; i < fontSizeLabel.length; i++) {
			if (Integer.parseInt(fontSizeValue[i]) == SmartWifiPreferences.getFontSize(settings)) {
				lstPrefFontSize.setSummary(fontSizeLabel[i]);
			}
		}
	}

	private void setLocaleSummary() {
		for (int i = 0; i < localeLabel.length; i++) {
			// Each locale value is read as language in characters 0-1 and country in characters
			// 3-4, so "en_US" becomes language en, country US; a value shorter than five
			// characters throws.
			Locale locale = new Locale(localeValue[i].substring(0, 2), localeValue[i].substring(3, 5));
			// Both sides are built from language and country only, so equals matches when these
			// two agree.
			if (locale.equals(SmartWifiPreferences.getAppLocale(settings))) {
				lstPrefLocale.setSummary(localeLabel[i]);
			}
		}
	}

	private void setShowAppStatusOnTitleEnabled() {
		ckbPrefShowAppStatusOnTitle.setSummary(getString(R.string.OPTIONS_SUMMARY_SHOW_APP_STATUS_ON_TITLE));
	}

	public void setShowCellNumberOnProfileListEnabled() {
		ckbPrefShowCellNumberOnProfileList.setSummary("" + getString(R.string.OPTIONS_SUMMARY_SHOW_CELL_NUMBER_ON_PROFILE_LIST));
	}

	public void setShowCellIdOnProfileListEnabled() {
		ckbPrefShowCellIdOnProfileList.setSummary(getString(R.string.OPTIONS_SUMMARY_SHOW_CELL_ID_ON_PROFILE_LIST));
	}

	public void setShowNetworkTypeOnCellListEnabled() {
		ckbPrefShowNetworkTypeOnCellList.setSummary(getString(R.string.OPTIONS_SUMMARY_SHOW_NETWORK_TYPE_ON_CELL_LIST));
	}

	public void setShowLACOnCellListEnabled() {
		ckbPrefShowLACOnCellList.setSummary(getString(R.string.OPTIONS_SUMMARY_SHOW_LAC_ON_CELL_LIST));
	}

	public void setShowMCCOnCellListEnabled() {
		ckbPrefShowMCCOnCellList.setSummary(getString(R.string.OPTIONS_SUMMARY_SHOW_MCC_ON_CELL_LIST));
	}

	public void setShowMNCOnCellListEnabled() {
		ckbPrefShowMNCOnCellList.setSummary(getString(R.string.OPTIONS_SUMMARY_SHOW_MNC_ON_CELL_LIST));
	}

	public void setShowSmartWifiOnNewWifiConnectedEnabled() {
		ckbPrefShowSmartWifiOnNewWifiConnected.setSummary(getString(R.string.OPTIONS_SUMMARY_SHOW_SMARTWIFI_ON_NEW_WIFI_CONNECTED));
	}

	public void setStartSmartWifiOnBootUpEnabled() {
		ckbPrefStartSmartWifiOnBootUp.setSummary(getString(R.string.OPTIONS_SUMMARY_START_SMARTWIFI_ON_BOOT_UP));
	}

	/**
	 * Initialize GUI
	 */
	public void initGUI() {
		// Must come before setLayoutComponent, because findPreference only finds preferences
		// already added from this resource.
		addPreferencesFromResource(R.layout.smartwifioptions);
		settings = PreferenceManager.getDefaultSharedPreferences(this);

		handler = new Handler();

		setLayoutComponent();
		// Fills the value and label arrays that initLayoutComponent and the summary methods index
		// into, so it must run before them.
		getInitialValues();
		initLayoutComponent();
	}

	private void setLayoutComponent() {
		// Keys must match those in the preference resource; a missing key leaves the field null,
		// and the later listener and summary calls then throw NullPointerException.
		lstPrefSkinColor = (ListPreference) findPreference("LstPrefSkinColor");
		lstPrefLocale = (ListPreference) findPreference("LstPrefLocale");
		lstPrefFontSize = (ListPreference) findPreference("LstPrefFontSize");
		ckbPrefShowAppStatusOnTitle = (CheckBoxPreference) findPreference("CkbPrefShowAppStatusOnTitle");
		ckbPrefShowCellNumberOnProfileList = (CheckBoxPreference) findPreference("CkbPrefShowCellNumberOnProfileList");
		ckbPrefShowCellIdOnProfileList = (CheckBoxPreference) findPreference("CkbPrefShowCellIdOnProfileList");
		ckbPrefShowNetworkTypeOnCellList = (CheckBoxPreference) findPreference("CkbPrefShowNetworkTypeOnCellList");
		ckbPrefShowLACOnCellList = (CheckBoxPreference) findPreference("CkbPrefShowLACOnCellList");
		ckbPrefShowMCCOnCellList = (CheckBoxPreference) findPreference("CkbPrefShowMCCOnCellList");
		ckbPrefShowMNCOnCellList = (CheckBoxPreference) findPreference("CkbPrefShowMNCOnCellList");
		ckbPrefShowSmartWifiOnNewWifiConnected = (CheckBoxPreference) findPreference("CkbPrefShowSmartWifiOnNewWifiConnected");
		ckbPrefStartSmartWifiOnBootUp = (CheckBoxPreference) findPreference("CkbPrefStartSmartWifiOnBootUp");
	}

	private void getInitialValues() {
		// Labels and values are parallel: the label at index i names the value at index i.
		skinColorValue = getResources().getStringArray(R.array.OPTIONS_SKIN_COLOR_VALUE);
		skinColorLabel = getResources().getStringArray(R.array.OPTIONS_SKIN_COLOR);
		fontSizeValue = getResources().getStringArray(R.array.OPTIONS_FONT_SIZE_VALUE);
		fontSizeLabel = getResources().getStringArray(R.array.OPTIONS_FONT_SIZE);
		localeValue = getResources().getStringArray(R.array.OPTIONS_LOCALE_VALUE);
		localeLabel = getResources().getStringArray(R.array.OPTIONS_LOCALE);
	}

	private void initLayoutComponent() {
		// Replaces the list's displayed entries with each locale's display name in the current
		// default locale, while the stored values stay the "ll_CC" strings.
		String tempLocale[] = new String[localeValue.length];
		for (int i = 0; i < localeValue.length; i++) {
			Locale locale = new Locale(localeValue[i].substring(0, 2), localeValue[i].substring(3, 5));
			tempLocale[i] = locale.getDisplayName();
		}
		lstPrefLocale.setEntries(tempLocale);

		lstPrefLocale.setOnPreferenceChangeListener(this);
		lstPrefSkinColor.setOnPreferenceChangeListener(this);
		lstPrefFontSize.setOnPreferenceChangeListener(this);
		ckbPrefShowAppStatusOnTitle.setOnPreferenceChangeListener(this);
		ckbPrefShowCellNumberOnProfileList.setOnPreferenceChangeListener(this);
		ckbPrefShowCellIdOnProfileList.setOnPreferenceChangeListener(this);
		ckbPrefShowNetworkTypeOnCellList.setOnPreferenceChangeListener(this);
		ckbPrefShowLACOnCellList.setOnPreferenceChangeListener(this);
		ckbPrefShowMCCOnCellList.setOnPreferenceChangeListener(this);
		ckbPrefShowMNCOnCellList.setOnPreferenceChangeListener(this);
		ckbPrefShowSmartWifiOnNewWifiConnected.setOnPreferenceChangeListener(this);
		ckbPrefStartSmartWifiOnBootUp.setOnPreferenceChangeListener(this);
	}

	public void refreshGUI() {
		initPreferencesValues();
		setSummary();
	}

	private void initPreferencesValues() {
		// Checked states come from SharedPreferences with the defaults built into the
		// SmartWifiPreferences getters, so a box never saved shows its default.
		ckbPrefShowAppStatusOnTitle.setChecked(SmartWifiPreferences.getShowAppStatusOnTitleEnabled(settings));
		ckbPrefShowCellNumberOnProfileList.setChecked(SmartWifiPreferences.getShowCellNumberOnProfileListEnabled(settings));
		ckbPrefShowCellIdOnProfileList.setChecked(SmartWifiPreferences.getShowCellIdOnProfileListEnabled(settings));
		ckbPrefShowNetworkTypeOnCellList.setChecked(SmartWifiPreferences.getShowNetworkTypeOnCellListEnabled(settings));
		ckbPrefShowLACOnCellList.setChecked(SmartWifiPreferences.getShowLACOnCellListEnabled(settings));
		ckbPrefShowMCCOnCellList.setChecked(SmartWifiPreferences.getShowMCCOnCellListEnabled(settings));
		ckbPrefShowMNCOnCellList.setChecked(SmartWifiPreferences.getShowMNCOnCellListEnabled(settings));
		ckbPrefShowSmartWifiOnNewWifiConnected.setChecked(SmartWifiPreferences.getNewHotspotNotificationEnabeld(settings));
		ckbPrefStartSmartWifiOnBootUp.setChecked(SmartWifiPreferences.getStartSmartWifiOnBootEnabeld(settings));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the stored locale after any configuration change this activity handles itself.
		super.onConfigurationChanged(newConfig);

		// Update locale for app
		MenuOperator.updateLocale(this, settings);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the locale preference is handled differently; returning true lets every change be
		// saved.
		if (preference.equals(lstPrefLocale)) {
			MenuOperator.updateLocale(this, settings);
			reset = false;
		} else {
			// Any other change, checkbox or list, refreshes all summaries once the new value is
			// stored.
			handler.post(updateSummaryRunnable);
		}

		return true;
	}
}
