/*
 * Checks the launch path and the main screen. The splash removes a leftover installer file from
 * external storage and, after a delay, starts the main screen; leaving the splash early must start
 * nothing. The main screen lists saved profiles with their cell counts and CIDs, followed by an
 * add row, and its title and indicator icons follow the mode preference.
 */
package com.lanriro.smartwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanriro.smartwifi.preference.SmartWifiPreferences;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The launch and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends Phone {

	@Test
	public void launchShowsSplashRemovesInstallerAndOpensMainScreenAfterTwoSeconds() throws Exception {
		// Marks external storage as mounted so the storage directory can hold the file created
		// below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File installer = new File(Environment.getExternalStorageDirectory(), "com_lanriro_smartwifi_android.apk");
		installer.getParentFile().mkdirs();
		assertTrue(installer.createNewFile());

		// Building the splash from the launcher intent also checks that the package's launch entry
		// is the splash.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

		assertFalse(installer.exists());
		assertNotNull(splash.findViewById(android.R.id.content));
		// Nothing is started right away, because the main screen must wait for the delay.
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
		// Sleeps 2600 ms, past the two seconds the test name gives the splash, before looking for
		// the started screen.
		Thread.sleep(2600);
		assertEquals(SmartWifiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leavingTheSplashBeforeTwoSecondsOpensNoMainScreen() throws Exception {
		// The splash is driven all the way to destroy at once, and after the same wait no screen
		// must have been started.
		Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
		Thread.sleep(2600);
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void mainScreenListsProfilesWithCellsAndTitleFollowsMode() {
		// Home has two cells (101 and 202) and Office has one (303). The rows report these as a
		// count and a CID list.
		saveProfile("\"Home\"", 101, 1, 202, 1);
		saveProfile("\"Office\"", 303, 2);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(SmartWifiPreferences.CkbPrefShowAppStatusOnTitle, true).commit();

		Activity main = open(SmartWifiActivity.class);

		ListView list = (ListView) main.findViewById(R.id.lst_profile);
		// There are three children: one for each profile and the trailing add row.
		assertEquals(3, list.getChildCount());
		assertEquals("\"Home\" Cells: 2 CID: 101, 202 ", shown(list.getChildAt(0)));
		assertEquals("\"Office\" Cells: 1 CID: 303 ", shown(list.getChildAt(1)));
		assertEquals("Add the connected hotspot ", shown(list.getChildAt(2)));
		assertEquals("Smart Wi-Fi: Enabled", text(main, R.id.txt_title_bar));
		// The indicators live in the window's title area, so they are found through getWindow()
		// rather than the content view.
		ImageView indicator = (ImageView) main.getWindow().findViewById(R.id.img_smartwifi_indicator);
		assertEquals(R.drawable.smartwifi_icon_on, shadowOf(indicator.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.wifi_on, shadowOf(((ImageView) main.getWindow().findViewById(R.id.img_wifi_indicator))
				.getDrawable()).getCreatedFromResId());

		// A second screen is opened after the mode is set to 1, and that screen shows the disabled
		// title and the off icon.
		SmartWifiPreferences.setMode(PreferenceManager.getDefaultSharedPreferences(app), 1);
		Activity disabled = open(SmartWifiActivity.class);
		assertEquals("Smart Wi-Fi: Disabled", text(disabled, R.id.txt_title_bar));
		indicator = (ImageView) disabled.getWindow().findViewById(R.id.img_smartwifi_indicator);
		assertEquals(R.drawable.smartwifi_icon_off, shadowOf(indicator.getDrawable()).getCreatedFromResId());
	}
}
