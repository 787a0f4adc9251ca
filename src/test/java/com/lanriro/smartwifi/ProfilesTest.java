/*
 * Drives the main profile list and the profile detail screen through menu items, taps, long-press
 * dialogs and real touch events, then checks the profile, cell and hotspot tables with count and
 * the text each list row shows. Each test first sets up the phone with helpers inherited from
 * Phone: wifi state, connection, serving cell, battery and service. Only then does it open a
 * screen or click a menu. Row helpers lay a list out before reaching into its children. Deletes
 * are checked both for what they remove and for what they keep: a cell or hotspot another profile
 * still uses survives until no profile row points to it.
 */
package com.lanriro.smartwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanriro.smartwifi.preference.SmartWifiPreferences;
import com.lanriro.smartwifi.service.SmartWifiService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Add, delete and show profiles and cells. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mcc262-mnc7")
public class ProfilesTest extends Phone {
	/**
	 * Ids handed to clickMenuItem; they must match the ids the activities give these menu items.
	 */
	private static final int MENU_ADD_CELL = 1, MENU_DELETE_CELL = 2, MENU_ADD_PROFILE = 3, MENU_DELETE_PROFILE = 4;
	/**
	 * The tests connect to SSID Home but expect profile and hotspot rows named with the double
	 * quotes included, so every query binds this quoted form.
	 */
	private static final String HOME = "\"Home\"";

	/** The phone at home: wifi on and connected to "Home", in cell 101 / LAC 1, service running. */
	private void atHome() {
		wifi().setWifiEnabled(true);
		connectWifi("Home", "00:11:22:33:44:55");
		setCell(101, 1);
		battery(50);
		// The service starts after wifi, connection and cell are set.
		// deleteProfileFromMenuAndLongPress relies on Home being the current profile straight
		// after this call.
		startService();
	}

	/**
	 * Calls the list's long-click listener directly for the row at position, picks entry item in
	 * the dialog it shows, then idles before the test asserts. Across these tests entry 0 opens a
	 * cell, 1 deletes and 2 adds.
	 */
	private static void longPress(ListView list, int position, int item) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position,
				list.getItemIdAtPosition(position));
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	/** The user's finger rests on the row past the long-press time, then lifts. */
	private static void touchLongPress(ListView list, int position) {
		View row = list.getChildAt(position);
		long down = SystemClock.uptimeMillis();
		// x=10 and five pixels below the row's top put the touch inside that row. The down time is
		// reused for the up event so both belong to one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
		// Advancing the main looper by twice the long-press timeout lets the list's pending
		// long-press check fire while the finger is still down.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 2L, TimeUnit.MILLISECONDS);
		// The lift after the long press must not also count as a tap;
		// longPressByTouchShowsOnlyTheRowMenuOnBothScreens checks that no activity was started.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, row.getTop() + 5, 0));
		idle();
	}

	private static void tap(ListView list, int position) {
		// performItemClick calls the list's item-click listener as a short tap would, passing the
		// row view and its adapter id.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		idle();
	}

	private static ListView list(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// Without a layout pass the list has created no row views and getChildAt returns null.
		// 2000 pixels of height holds every row these tests create.
		list.layout(0, 0, 480, 2000);
		return list;
	}

	private ProfileInfoActivity openProfile(String name) {
		// Starts the detail screen the same way a tap on the main list does: the profile name
		// travels in the KEY_PROFILE extra.
		return open(ProfileInfoActivity.class, new Intent(app, ProfileInfoActivity.class).putExtra("KEY_PROFILE", name));
	}

	@Test
	public void addProfileFromMenuSavesProfileCellAndHotspotAndListsIt() {
		atHome();
		Activity main = open(SmartWifiActivity.class);

		shadowOf(main).clickMenuItem(MENU_ADD_PROFILE);
		assertEquals(app.getString(R.string.ADD_HOTSPOT), shadowOf(dialog()).getTitle());
		// Adding from the menu asks first, and only the positive button saves.
		press(DialogInterface.BUTTON_POSITIVE);

		// One confirm writes three tables: the profile row linking the name to serving cell 101/1,
		// the cell with MCC 262 and MNC 7 from the @Config qualifiers, and the hotspot with its
		// BSSID.
		assertEquals(1, count("profile", "NAME=? AND CELL_ID=101 AND KEY_LAC=1", HOME));
		assertEquals(1, count("cell", "KEY_CID=101 AND KEY_LAC=1 AND KEY_MCC=262 AND KEY_MNC=7"));
		assertEquals(1, count("hotspot", "KEY_SSID=? AND KEY_BSSID='00:11:22:33:44:55'", HOME));
		assertEquals(HOME + " added.", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(list(main, R.id.lst_profile).getChildAt(0)).startsWith(HOME + " (connected) Cells: 1 CID: 101"));
	}

	@Test
	public void addProfileFromAddRowLongPressAndNewWifiPrompt() {
		atHome();
		ListView list = list(open(SmartWifiActivity.class), R.id.lst_profile);

		// With no profiles, row 0 is the add row. A tap and entry 2 of its long-press menu both
		// lead to the same add prompt, and cancelling either leaves the table empty.
		tap(list, 0);
		assertEquals(app.getString(R.string.ADD_HOTSPOT_CONTENT), shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		longPress(list, 0, 2);
		assertEquals(app.getString(R.string.ADD_HOTSPOT_CONTENT), shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, count("profile", null));

		// The standalone prompt saves on its positive button and finishes itself. The main list,
		// still open, grows from one row (add row) to two.
		Activity prompt = open(AddDialogActivity.class);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, count("profile", "NAME=?", HOME));
		assertTrue(prompt.isFinishing());
		assertEquals(2, list.getCount());
	}

	@Test
	public void addProfileMistakes() {
		// With no wifi connected, the menu action only shows a toast.
		Activity main = open(SmartWifiActivity.class);
		shadowOf(main).clickMenuItem(MENU_ADD_PROFILE);
		assertEquals(app.getString(R.string.NO_HOTSPOT_CONNECTED), ShadowToast.getTextOfLatestToast());

		wifi().setWifiEnabled(true);
		connectWifi("Home", "00:11:22:33:44:55");
		// setCell(-1, -1) leaves no usable serving cell, so adding stops at the no-cell dialog.
		setCell(-1, -1);
		startService();
		shadowOf(main).clickMenuItem(MENU_ADD_PROFILE);
		assertEquals(app.getString(R.string.NO_CELL_CONNECTED_TITLE), shadowOf(dialog()).getTitle());

		// Once a profile for this SSID exists, another add only reports it is saved and writes
		// nothing.
		saveProfile(HOME, 101, 1);
		connectWifi("Home", "00:11:22:33:44:55");
		shadowOf(main).clickMenuItem(MENU_ADD_PROFILE);
		assertEquals(HOME + " is saved.", shadowOf(dialog()).getMessage());
		assertEquals(1, count("profile", null));
	}

	@Test
	public void deleteProfileFromMenuAndLongPress() {
		// Home owns cells 101 and 202, and Office shares 202. This lets the test see a shared cell
		// survive.
		saveProfile(HOME, 101, 1, 202, 1);
		saveProfile("\"Office\"", 202, 1);
		atHome();
		assertEquals(HOME, SmartWifiService.getCurrentProfile().getHotspotName());
		Activity main = open(SmartWifiActivity.class);
		ListView list = list(main, R.id.lst_profile);

		// The delete dialog lists the profiles, and entry 0 is Home.
		shadowOf(main).clickMenuItem(MENU_DELETE_PROFILE);
		shadowOf(dialog()).clickOnItem(0);
		idle();

		// Home's profile and hotspot rows go, and so does cell 101, which only Home used. Cell 202
		// stays for Office, and the service drops Home as current profile.
		assertEquals(0, count("profile", "NAME=?", HOME));
		assertEquals(0, count("hotspot", "KEY_SSID=?", HOME));
		assertEquals(0, count("cell", "KEY_CID=101"));
		assertEquals(1, count("cell", "KEY_CID=202"));
		assertEquals(HOME + " deleted.", ShadowToast.getTextOfLatestToast());
		assertNull(SmartWifiService.getCurrentProfile());
		// Office plus the add row remain.
		assertEquals(2, list.getCount());

		// Entry 1 of row 0's long-press menu deletes Office. Only the add row is left.
		longPress(list, 0, 1);
		assertEquals(0, count("profile", null));
		assertEquals(0, count("hotspot", null));
		assertEquals(1, list.getCount());

		shadowOf(main).clickMenuItem(MENU_DELETE_PROFILE);
		// With no profiles left, the delete menu shows a toast instead of a dialog.
		assertEquals(app.getString(R.string.DELETE_HOTSPOT_NO_ENTRY), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapProfileShowsHotspotAndCellsWithServingCellMarked() {
		saveProfile(HOME, 101, 1, 202, 1);
		atHome();
		ListView profiles = list(open(SmartWifiActivity.class), R.id.lst_profile);
		// A tap on a profile row starts the detail screen with the name in KEY_PROFILE;
		// openStarted then creates that screen.
		tap(profiles, 0);
		Intent intent = shadowOf(app).peekNextStartedActivity();
		assertEquals(HOME, intent.getStringExtra("KEY_PROFILE"));

		Activity profile = openStarted();
		assertEquals("00:11:22:33:44:55", text(profile, R.id.txt_BSSID_data));
		assertEquals(HOME, text(profile, R.id.txt_SSID_data));
		assertEquals("54", text(profile, R.id.txt_link_speed_data));
		assertEquals("-60", text(profile, R.id.txt_rssi_data));
		ListView cells = list(profile, R.id.lst_cell);
		// Two saved cells plus the add-cell row.
		assertEquals(3, cells.getCount());
		// The stored cell shows MNC 1 while the configured network is MNC 7, yet row 0 is still
		// marked serving. So the serving mark does not require equal MNC.
		assertEquals("CID: 101 Network: GSM LAC: 1 MCC: 262 MNC: 1 ", shown(cells.getChildAt(0)));
		assertEquals(R.drawable.satelite_connected, icon(cells.getChildAt(0)));
		assertEquals(R.drawable.satelite, icon(cells.getChildAt(1)));
		assertEquals("Add the current cell ", shown(cells.getChildAt(2)));
	}

	private static int icon(View row) {
		// Returns the drawable resource the row's cell image was created from, which tells the
		// serving icon from the plain one.
		return shadowOf(((ImageView) row.findViewById(R.id.img_cell)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void onACdmaPhoneNoCellIsMarkedServing() {
		saveProfile(HOME, 101, 1);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A CDMA phone with an empty CdmaCellLocation gives no GSM cell id to compare with, so
		// even saved cell 101 gets the plain icon.
		shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		shadowOf(phone).setCellLocation(new CdmaCellLocation());
		assertEquals(R.drawable.satelite, icon(list(openProfile(HOME), R.id.lst_cell).getChildAt(0)));
	}

	@Test
	public void addServingCellToShownProfile() {
		saveProfile(HOME, 101, 1);
		// Mode 1 is the value the main button stores when disabling Smart Wi-Fi. The service still
		// supplies serving cell 303 for the add.
		SmartWifiPreferences.setMode(PreferenceManager.getDefaultSharedPreferences(app), 1);
		setCell(303, 1);
		startService();
		ProfileInfoActivity profile = openProfile(HOME);

		shadowOf(profile).clickMenuItem(MENU_ADD_CELL);
		// Add cell also asks first. The positive button links 303 to Home and stores it with MCC
		// 262 and MNC 7.
		press(DialogInterface.BUTTON_POSITIVE);

		assertEquals(1, count("profile", "NAME=? AND CELL_ID=303", HOME));
		assertEquals(1, count("cell", "KEY_CID=303 AND KEY_MCC=262 AND KEY_MNC=7"));
		assertEquals("Cell 303 is saved.", ShadowToast.getTextOfLatestToast());
		ListView cells = list(profile, R.id.lst_cell);
		assertEquals(3, cells.getCount());
		// The new cell sits between 101 and the add row.
		assertTrue(shown(cells.getChildAt(1)).startsWith("CID: 303 "));

		// Adding the same serving cell again, by tapping the add row at index 2 or through entry 2
		// of row 0's long-press menu, only reports it is saved. The profile table keeps two rows.
		tap(cells, 2);
		assertEquals("Cell 303 is saved.", shadowOf(dialog()).getMessage());
		longPress(cells, 0, 2);
		assertEquals("Cell 303 is saved.", shadowOf(dialog()).getMessage());
		assertEquals(2, count("profile", null));
	}

	@Test
	public void addCellWithoutServingCellShowsNoCellDialog() {
		saveProfile(HOME, 101, 1);
		// The cell is set but the service is never started, so the screen has no serving cell and
		// the add ends at the no-cell dialog.
		setCell(303, 1);
		ProfileInfoActivity profile = openProfile(HOME);

		shadowOf(profile).clickMenuItem(MENU_ADD_CELL);

		assertEquals(app.getString(R.string.NO_CELL_CONNECTED_TITLE), shadowOf(dialog()).getTitle());
		assertEquals(1, count("profile", null));
	}

	@Test
	public void deleteCellKeepsSharedCellAndHotspotUntilTheLastCellGoes() {
		// Cell 101 is shared with Office; 202 belongs to Home only.
		saveProfile(HOME, 101, 1, 202, 1);
		saveProfile("\"Office\"", 101, 1);
		setCell(303, 1);
		// The main list is opened first so the test can see it refresh after Home disappears.
		ListView profiles = list(open(SmartWifiActivity.class), R.id.lst_profile);
		ProfileInfoActivity profile = openProfile(HOME);

		shadowOf(profile).clickMenuItem(MENU_DELETE_CELL);
		// Entry 0 is cell 101. Removing it unlinks it from Home, but the cell row stays for Office
		// and Home's hotspot stays because Home still has 202.
		shadowOf(dialog()).clickOnItem(0);
		idle();
		assertEquals(0, count("profile", "NAME=? AND CELL_ID=101", HOME));
		assertEquals(1, count("cell", "KEY_CID=101"));
		assertEquals(1, count("hotspot", "KEY_SSID=?", HOME));
		assertEquals("Cell 101 deleted.", ShadowToast.getTextOfLatestToast());
		ListView cells = list(profile, R.id.lst_cell);
		assertEquals(2, cells.getCount());

		// Deleting Home's last cell removes the profile, cell 202 and the hotspot, and finishes
		// the detail screen. The main list then shows Office and the add row.
		longPress(cells, 0, 1);
		assertEquals(0, count("profile", "NAME=?", HOME));
		assertEquals(0, count("cell", "KEY_CID=202"));
		assertEquals(0, count("hotspot", "KEY_SSID=?", HOME));
		assertTrue(profile.isFinishing());
		assertEquals(2, profiles.getCount());
		assertTrue(shown(profiles.getChildAt(0)).startsWith("\"Office\" "));
	}

	@Test
	public void tapAndLongPressOpenTheCellOfThatRow() {
		saveProfile(HOME, 101, 1);
		// Cell 202 gets MCC 310, MNC 26 and LAC 5, values no other row has, so the cell screen's
		// fields can only come from this row.
		insert("profile", com.lanriro.smartwifi.database.DataNode.getProfileNode(HOME, 202, 5));
		insert("cell", com.lanriro.smartwifi.database.DataNode.getCellNode(310, 26, 202, 5));
		setCell(303, 1);
		ListView cells = list(openProfile(HOME), R.id.lst_cell);

		tap(cells, 1);
		CellInfoActivity cell = (CellInfoActivity) openStarted();
		assertEquals("Cell 202", String.valueOf(cell.getTitle()));
		assertEquals("GSM", text(cell, R.id.txt_network_data));
		assertEquals("5", text(cell, R.id.txt_LAC_data));
		assertEquals("26", text(cell, R.id.txt_MNC_data));
		assertEquals("310", text(cell, R.id.txt_MCC_data));
		// Cancel finishes the cell screen.
		cell.findViewById(R.id.btn_cancel).performClick();
		assertTrue(cell.isFinishing());

		// Entry 0 of the long-press menu opens the pressed row's cell: row 1 gives 202, row 0
		// gives 101.
		longPress(cells, 1, 0);
		assertEquals("Cell 202", String.valueOf(openStarted().getTitle()));
		longPress(cells, 0, 0);
		assertEquals("Cell 101", String.valueOf(openStarted().getTitle()));
	}

	@Test
	public void longPressByTouchShowsOnlyTheRowMenuOnBothScreens() {
		saveProfile(HOME, 101, 1);
		// A real long press on a profile row shows the row dialog and must not also act as a tap
		// that starts the detail screen.
		touchLongPress(list(open(SmartWifiActivity.class), R.id.lst_profile), 0);
		assertTrue(dialog().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		touchLongPress(list(openProfile(HOME), R.id.lst_cell), 0);
		// On the cell list the dialog is the row menu, whose first entry is Open.
		assertEquals(app.getString(R.string.SUB_MENU_OPEN), dialog().getListView().getAdapter().getItem(0));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void profileWithoutStoredHotspotStillShowsItsCells() {
		// Only profile and cell rows are inserted, with no hotspot. The SSID field is empty, while
		// the cell list still fills.
		insert("profile", com.lanriro.smartwifi.database.DataNode.getProfileNode(HOME, 101, 1));
		insert("cell", com.lanriro.smartwifi.database.DataNode.getCellNode(262, 1, 101, 1));
		ProfileInfoActivity profile = openProfile(HOME);
		assertEquals("", text(profile, R.id.txt_SSID_data));
		assertEquals("CID: 101 Network: GSM LAC: 1 MCC: 262 MNC: 1 ", shown(list(profile, R.id.lst_cell).getChildAt(0)));
	}
}
