/*
 * Opens the settings screen from the main menu with one two-cell profile saved. It changes
 * settings the way a user would, then checks each change both in the stored preferences and on the
 * screens that read them. tap finds a setting by key in the preference list's adapter and clicks
 * that position. choose then also picks an entry in the list dialog that opens. The already-open
 * main screen is reshown before its texts, colors or sizes are checked.
 */
package com.lanriro.smartwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriro.smartwifi.preference.SmartWifiPreferenceActivity;
import com.lanriro.smartwifi.preference.SmartWifiPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen and what each setting changes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Phone {
	/**
	 * Id of the main menu's settings item, as passed to clickMenuItem.
	 */
	private static final int MENU_SETTINGS = 11;
	private SharedPreferences settings;
	private SmartWifiActivity main;
	/**
	 * The settings activity the main menu started, created by openStarted.
	 */
	private SmartWifiPreferenceActivity options;

	@Before
	public void openSettingsFromMainMenu() {
		settings = PreferenceManager.getDefaultSharedPreferences(app);
		// Home with cells 101 and 202 supplies the profile row and cell rows that the display
		// settings change.
		saveProfile("\"Home\"", 101, 1, 202, 1);
		main = open(SmartWifiActivity.class);
		shadowOf(main).clickMenuItem(MENU_SETTINGS);
		options = (SmartWifiPreferenceActivity) openStarted();
	}

	/** The user taps the setting with this key on the settings screen. */
	private Preference tap(String key) {
		ListView list = options.getListView();
		ListAdapter adapter = list.getAdapter();
		// Walks the adapter rather than child views, so settings that are not laid out are found
		// too; the first preference with the key wins.
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				// A null view is enough for the list's item-click handling. It toggles a check box
				// or opens a list dialog.
				list.performItemClick(null, i, adapter.getItemId(i));
				idle();
				return (Preference) item;
			}
		}
		// An unknown key fails the test instead of passing quietly.
		throw new AssertionError("no setting " + key);
	}

	/** The user taps a list setting and picks the choice at this position. */
	private Preference choose(String key, int choice) {
		Preference preference = tap(key);
		// choice is the 0-based entry in the dialog.
		shadowOf(dialog()).clickOnItem(choice);
		idle();
		return preference;
	}

	private String profileRow() {
		// Lays out the main profile list and returns the text of its first row, Home.
		ListView list = (ListView) main.findViewById(R.id.lst_profile);
		list.layout(0, 0, 480, 2000);
		return shown(list.getChildAt(0));
	}

	@Test
	public void summariesShowAndSkinAndFontApplyWhenScreensShowAgain() {
		// Default summaries show the current choice's label.
		assertEquals("Black", String.valueOf(options.findPreference(SmartWifiPreferences.LstPrefSkinColor).getSummary()));
		assertEquals("Medium", String.valueOf(options.findPreference(SmartWifiPreferences.LstPrefFontSize).getSummary()));
		assertEquals("English", String.valueOf(options.findPreference(SmartWifiPreferences.LstPrefLocale).getSummary()));
		assertEquals(app.getString(R.string.OPTIONS_SUMMARY_START_SMARTWIFI_ON_BOOT_UP),
				String.valueOf(options.findPreference(SmartWifiPreferences.CkbPrefStartSmartWifiOnBoot).getSummary()));
		// The default black background color is kept to show that it changes.
		int black = ((ColorDrawable) main.findViewById(R.id.layout_main).getBackground()).getColor();

		// Entry 3 of the skin list is Blue and is stored as 4, so stored values differ from
		// positions. Entry 2 of the font list is Large.
		assertEquals("Blue", String.valueOf(choose(SmartWifiPreferences.LstPrefSkinColor, 3).getSummary()));
		assertEquals("Large", String.valueOf(choose(SmartWifiPreferences.LstPrefFontSize, 2).getSummary()));
		assertEquals(4, SmartWifiPreferences.getSkinColor(settings));
		reshow(main);

		assertNotEquals(black, ((ColorDrawable) main.findViewById(R.id.layout_main).getBackground()).getColor());
		// Large gives a text size of 24 on the main, profile and log screens; the others are
		// opened after the change.
		assertEquals(24f, ((TextView) main.findViewById(R.id.txt_profile)).getTextSize(), 0.1);
		Activity profile = open(ProfileInfoActivity.class, new Intent(app, ProfileInfoActivity.class).putExtra("KEY_PROFILE", "\"Home\""));
		assertEquals(24f, ((TextView) profile.findViewById(R.id.txt_BSSID)).getTextSize(), 0.1);
		assertNotEquals(black, ((ColorDrawable) profile.findViewById(R.id.layout_main).getBackground()).getColor());
		Activity log = open(ActivityLogActivity.class);
		assertEquals(24f, ((TextView) log.findViewById(R.id.txt_on_time)).getTextSize(), 0.1);
		assertNotEquals(black, ((ColorDrawable) log.findViewById(R.id.layout_main).getBackground()).getColor());
	}

	@Test
	public void statusOnTitleSwitchesBetweenLabelAndState() {
		wifi().setWifiEnabled(true);
		connectWifi("Home", "00:11:22:33:44:55");
		setCell(101, 1);
		startService();
		reshow(main);
		// With the status box off, the title shows only the app name.
		assertEquals("Smart Wi-Fi", text(main, R.id.txt_title_bar));

		// The tap turns status on, and the title then shows the mode and current profile.
		tap(SmartWifiPreferences.CkbPrefShowAppStatusOnTitle);
		reshow(main);
		assertEquals("Smart Wi-Fi: Enabled => Profile: \"Home\"", text(main, R.id.txt_title_bar));
	}

	@Test
	public void cellNumberAndCellIdBoxesEachShowTheirOwnField() {
		// By default the row shows both the cell count and the cell ids.
		assertEquals("\"Home\" Cells: 2 CID: 101, 202 ", profileRow());
		assertEquals(app.getString(R.string.OPTIONS_SUMMARY_SHOW_CELL_NUMBER_ON_PROFILE_LIST),
				String.valueOf(options.findPreference(SmartWifiPreferences.CkbPrefShowCellNumberOnProfileList).getSummary()));
		assertEquals(app.getString(R.string.OPTIONS_SUMMARY_SHOW_CELL_ID_ON_PROFILE_LIST),
				String.valueOf(options.findPreference(SmartWifiPreferences.CkbPrefShowCellIdOnProfileList).getSummary()));

		// The two boxes are independent: clearing the count leaves the ids.
		tap(SmartWifiPreferences.CkbPrefShowCellNumberOnProfileList);
		assertFalse(SmartWifiPreferences.getShowCellNumberOnProfileListEnabled(settings));
		assertTrue(SmartWifiPreferences.getShowCellIdOnProfileListEnabled(settings));
		reshow(main);
		assertEquals("\"Home\" CID: 101, 202 ", profileRow());

		// Count back on and ids off leaves only the count.
		tap(SmartWifiPreferences.CkbPrefShowCellNumberOnProfileList);
		tap(SmartWifiPreferences.CkbPrefShowCellIdOnProfileList);
		reshow(main);
		assertEquals("\"Home\" Cells: 2 ", profileRow());
	}

	@Test
	public void cellListBoxesHideTheirFields() {
		// Clearing LAC and MNC drops those fields from each cell row. CID, network and MCC keep
		// their order.
		tap(SmartWifiPreferences.CkbPrefShowLACOnCellList);
		tap(SmartWifiPreferences.CkbPrefShowMNCOnCellList);
		ProfileInfoActivity profile = open(ProfileInfoActivity.class,
				new Intent(app, ProfileInfoActivity.class).putExtra("KEY_PROFILE", "\"Home\""));
		ListView cells = (ListView) profile.findViewById(R.id.lst_cell);
		cells.layout(0, 0, 480, 2000);
		assertEquals("CID: 101 Network: GSM MCC: 262 ", shown(cells.getChildAt(0)));
	}

	@Test
	public void choosingLanguageAppliesItAndReopensSettings() {
		// Entry 0 is stored as en_US.
		choose(SmartWifiPreferences.LstPrefLocale, 0);
		// The test gives the window focus; the screen then starts a new settings activity and
		// finishes itself.
		options.onWindowFocusChanged(true);

		assertEquals("en_US", settings.getString(SmartWifiPreferences.LstPrefLocale, null));
		assertEquals(SmartWifiPreferenceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(options.isFinishing());
	}

	@Test
	public void newWifiAndBootBoxesAreWhatServiceAndReceiverRead() {
		// Both boxes start on, so one tap each turns them off.
		tap(SmartWifiPreferences.CkbPrefShowSmartWifiOnNewWifiConnected);
		tap(SmartWifiPreferences.CkbPrefStartSmartWifiOnBoot);

		assertFalse(SmartWifiPreferences.getNewHotspotNotificationEnabeld(settings));
		// Started services are cleared first, so only a start caused by the boot broadcast would
		// show.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(null, shadowOf(app).getNextStartedService());
	}
}
