/*
 * Checks the background service and the screens it updates. The main button flips the stored mode
 * between 1 (disabled) and 2 (enabled) and stops or starts the service. The service switches wifi
 * on in a saved profile's cells and off outside them, learns new cells while connected, prompts
 * for unknown networks, and starts on boot. Before each test, status in the title bar is turned on
 * and the battery set to 42, so titles and activity-log battery levels can be asserted. Assertions
 * follow each setCell directly, so the service must react before setCell returns.
 */
package com.lanriro.smartwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.lanriro.smartwifi.preference.SmartWifiPreferences;
import com.lanriro.smartwifi.service.SmartWifiService;
import com.lanriro.smartwifi.telephony.CellSignalBroadcastReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Smart Wi-Fi switch, automatic switching, the new-wifi prompt, start on boot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc262-mnc7")
public class ServiceTest extends Phone {
	private static final String HOME = "\"Home\"";
	/**
	 * The default preferences store, which SmartWifiPreferences reads for the mode and the
	 * check-box settings.
	 */
	private SharedPreferences settings;

	@Before
	public void showStatusOnTitle() {
		settings = PreferenceManager.getDefaultSharedPreferences(app);
		settings.edit().putBoolean(SmartWifiPreferences.CkbPrefShowAppStatusOnTitle, true).commit();
		// 42 is the KEY_BATTERY_LEVEL the activity-log rows below must carry.
		battery(42);
	}

	private static int indicator(Activity activity, int id) {
		// Searches the whole window, not just the content view, and returns the resource the
		// image's drawable was created from.
		return shadowOf(((ImageView) activity.getWindow().findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String title(Activity activity) {
		return text(activity, R.id.txt_title_bar);
	}

	@Test
	public void mainButtonDisablesAndEnablesSmartWifi() {
		Activity main = open(SmartWifiActivity.class);
		// Opening the main screen starts the service.
		assertEquals(SmartWifiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("Disable Smart Wi-Fi", text(main, R.id.btn_switch));

		// The first click disables: mode 1, service stopped, and the button, title, indicator and
		// toast all show the disabled state.
		main.findViewById(R.id.btn_switch).performClick();
		idle();
		assertEquals(1, SmartWifiPreferences.getMode(settings));
		assertEquals(SmartWifiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("Enable Smart Wi-Fi", text(main, R.id.btn_switch));
		assertEquals("Smart Wi-Fi: Disabled", title(main));
		assertEquals(R.drawable.smartwifi_icon_off, indicator(main, R.id.img_smartwifi_indicator));
		assertEquals("Smart Wi-Fi disabled", ShadowToast.getTextOfLatestToast());

		// The second click sets mode 2 and starts the service again.
		main.findViewById(R.id.btn_switch).performClick();
		idle();
		assertEquals(2, SmartWifiPreferences.getMode(settings));
		assertEquals(SmartWifiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("Disable Smart Wi-Fi", text(main, R.id.btn_switch));
		assertEquals("Smart Wi-Fi: Enabled", title(main));
		assertEquals(R.drawable.smartwifi_icon_on, indicator(main, R.id.img_smartwifi_indicator));
		assertEquals("Smart Wi-Fi enabled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void enteringProfileCellSwitchesWifiOnAndLeavingSwitchesItOff() {
		// Cells 101 and 202 belong to Home; 303 and 404 belong to no profile.
		saveProfile(HOME, 101, 1, 202, 1);
		wifi().setWifiEnabled(false);
		setCell(303, 1);
		startService();
		Activity main = open(SmartWifiActivity.class);
		assertFalse(wifi().isWifiEnabled());

		// Entering 101 turns wifi on, makes Home current and logs one switch-on row at battery 42.
		setCell(101, 1);
		assertTrue(wifi().isWifiEnabled());
		assertEquals(HOME, SmartWifiService.getCurrentProfile().getHotspotName());
		assertEquals(HOME, text(main, R.id.txt_profile_data));
		assertEquals("Smart Wi-Fi: Enabled => Profile: " + HOME, title(main));
		assertEquals(1, count("activityLog", "KEY_SWITCH=1 AND KEY_BATTERY_LEVEL=42"));

		// Moving between two cells of one profile keeps wifi on. Leaving to 404 turns it off,
		// clears the current profile and logs one switch-off row.
		setCell(202, 1);
		assertTrue(wifi().isWifiEnabled());
		setCell(404, 1);
		assertFalse(wifi().isWifiEnabled());
		assertNull(SmartWifiService.getCurrentProfile());
		assertEquals("Smart Wi-Fi: Enabled", title(main));
		assertEquals(app.getString(R.string.NOT_CONNECTED), text(main, R.id.txt_profile_data));
		assertEquals(1, count("activityLog", "KEY_SWITCH=0 AND KEY_BATTERY_LEVEL=42"));
	}

	@Test
	public void whileConnectedNewCellsAreLearnedOnceEachAndLeavingThemLaterSwitchesWifiOff() {
		saveProfile(HOME, 101, 1);
		wifi().setWifiEnabled(true);
		setCell(101, 1);
		startService();
		connectWifi("Home", "00:11:22:33:44:55");

		// While connected to Home, unknown cell 505/3 is added to Home's profile and cell tables
		// instead of turning wifi off, and nothing is logged.
		setCell(505, 3);

		assertTrue(wifi().isWifiEnabled());
		assertEquals(1, count("profile", "NAME=? AND CELL_ID=505 AND KEY_LAC=3", HOME));
		assertEquals(1, count("cell", "KEY_CID=505 AND KEY_LAC=3 AND KEY_MCC=262 AND KEY_MNC=7"));
		assertEquals(2, SmartWifiService.getCurrentProfile().getCells().size());
		assertEquals(0, count("activityLog", null));

		// Each further new cell is added once, and the current profile now holds three.
		setCell(606, 3);
		assertEquals(1, count("profile", "NAME=? AND CELL_ID=606", HOME));
		assertEquals(3, SmartWifiService.getCurrentProfile().getCells().size());

		// Once disconnected, a cell outside the learned set turns wifi off and logs it.
		disconnectWifi();
		setCell(909, 9);
		assertFalse(wifi().isWifiEnabled());
		assertEquals(1, count("activityLog", "KEY_SWITCH=0"));
	}

	@Test
	public void outsideEveryProfileOrInModeOneNothingSwitches() {
		saveProfile(HOME, 101, 1);
		wifi().setWifiEnabled(false);
		setCell(303, 1);
		startService();
		// Moving between two cells outside every profile changes nothing.
		setCell(404, 1);
		assertFalse(wifi().isWifiEnabled());

		// In mode 1, entering a profile cell does not turn wifi on and leaving does not turn it
		// off. No log rows are written in this test.
		SmartWifiPreferences.setMode(settings, 1);
		setCell(101, 1);
		assertFalse(wifi().isWifiEnabled());
		wifi().setWifiEnabled(true);
		setCell(404, 1);
		assertTrue(wifi().isWifiEnabled());
		assertEquals(0, count("activityLog", null));
	}

	@Test
	public void newWifiPromptAddsProfileOrCancels() {
		wifi().setWifiEnabled(true);
		setCell(101, 1);
		startService();
		// Connecting to a network no profile knows makes the service start the prompt activity.
		connectWifi("Cafe", "66:77:88:99:aa:bb");

		Activity prompt = openStarted();
		assertEquals(AddDialogActivity.class, prompt.getClass());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prompt.isFinishing());
		assertEquals(0, count("profile", null));

		// A new prompt's positive button saves Cafe with current cell 101/1 and its BSSID.
		Activity again = open(AddDialogActivity.class);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(again.isFinishing());
		assertEquals(1, count("profile", "NAME='\"Cafe\"' AND CELL_ID=101 AND KEY_LAC=1"));
		assertEquals(1, count("hotspot", "KEY_SSID='\"Cafe\"' AND KEY_BSSID='66:77:88:99:aa:bb'"));

		// With the new-wifi setting off, another unknown network starts no prompt.
		settings.edit().putBoolean(SmartWifiPreferences.CkbPrefShowSmartWifiOnNewWifiConnected, false).commit();
		disconnectWifi();
		connectWifi("Library", "12:34:56:78:9a:bc");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void bootStartsServiceOnlyWhenTheSettingIsOn() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		// Resolving through the package manager accepts the intent whether it names the class or
		// is matched through the manifest.
		assertEquals(SmartWifiService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);

		// With start-on-boot off, the boot broadcast starts nothing.
		settings.edit().putBoolean(SmartWifiPreferences.CkbPrefStartSmartWifiOnBoot, false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void withNoRegisteredNetworkTheOperatorCodesAreZero() {
		// An empty operator string yields MCC and MNC 0 without throwing. The receiver is built
		// directly with null as its second argument.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("");
		CellSignalBroadcastReceiver receiver = new CellSignalBroadcastReceiver(app, null);
		assertEquals(0, receiver.getMCC());
		assertEquals(0, receiver.getMNC());
	}
}
