/*
 * Before each test, this base clears the service's static current hotspot, cell and profile and
 * the telephony cell location. Every open and startService records its controller, and closeApp
 * walks those lists afterwards. Every state-changing helper idles the main looper after acting, so
 * posted work has run before the next assertion. Data helpers reach the app's content provider by
 * table name, and the view helpers read text as the user sees it.
 */
package com.lanriro.smartwifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriro.smartwifi.database.DataNode;
import com.lanriro.smartwifi.database.SmartWifiContentProvider;
import com.lanriro.smartwifi.service.SmartWifiService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Test base: sets the host device's state as a phone has it (wifi, serving cell, battery), opens
 * the app's screens and service, and closes them after each test so the app's static handlers
 * never outlive a test.
 */
public abstract class Phone {
	protected Application app;
	private final List<ActivityController<?>> activities = new ArrayList<ActivityController<?>>();
	private final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	@Before
	public void resetPhone() {
		app = RuntimeEnvironment.getApplication();
		// These static fields outlive a single test in the same process, so each one is reset
		// here.
		SmartWifiService.setCurrentHotspot(null);
		SmartWifiService.setCurrentCell(null);
		SmartWifiService.setCurrentProfile(null);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(null);
	}

	@After
	public void closeApp() {
		// Services are destroyed before activities. The looper is then idled so that work posted
		// during teardown still runs inside this test.
		for (ServiceController<?> service : services) {
			service.destroy();
		}
		for (ActivityController<?> activity : activities) {
			activity.pause().stop().destroy();
		}
		idle();
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, post-create, resume and visible, so the
		// screen is fully shown when it is returned.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		activities.add(controller);
		idle();
		return controller.get();
	}

	protected <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(app, type));
	}

	/** The user leaves the screen and comes back to it. */
	protected void reshow(Activity activity) {
		// Only the controller holding this exact instance is cycled. An activity not opened
		// through open is left alone.
		for (ActivityController<?> controller : activities) {
			if (controller.get() == activity) {
				controller.pause().stop().restart().start().resume();
			}
		}
		idle();
	}

	/** Opens the activity that the app asked the system to start last. */
	protected Activity openStarted() {
		// Takes the next started intent off the queue, so each call consumes one start. A class
		// name that cannot be loaded fails the test with an AssertionError.
		Intent intent = shadowOf(app).getNextStartedActivity();
		try {
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected SmartWifiService startService() {
		// The service is started with flags 0 and start id 1.
		ServiceController<SmartWifiService> controller = Robolectric.buildService(SmartWifiService.class).create().startCommand(0, 1);
		services.add(controller);
		idle();
		return controller.get();
	}

	protected void stopService(SmartWifiService service) {
		// Iterates over a copy so that removing the matched controller does not disturb the loop.
		for (ServiceController<?> controller : new ArrayList<ServiceController<?>>(services)) {
			if (controller.get() == service) {
				controller.destroy();
				services.remove(controller);
			}
		}
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	protected static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog shown last. */
	protected static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	protected WifiManager wifi() {
		return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	}

	/** Wifi associates with the hotspot; Android then sends the sticky network state. */
	protected void connectWifi(String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setLinkSpeed(54);
		shadowOf(info).setRssi(-60);
		shadowOf(wifi()).setConnectionInfo(info);
		// The WifiInfo is set before the broadcast, so a receiver that reads the connection info
		// on the broadcast sees the new hotspot.
		networkState(NetworkInfo.State.CONNECTED);
	}

	protected void disconnectWifi() {
		// A fresh WifiInfo, with no SSID or BSSID set, replaces the connection before the
		// disconnected broadcast.
		shadowOf(wifi()).setConnectionInfo(ShadowWifiInfo.newInstance());
		networkState(NetworkInfo.State.DISCONNECTED);
	}

	private void networkState(NetworkInfo.State state) {
		NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED;
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intent.putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
		// Sent as sticky, so receivers registered later still get the latest state.
		app.sendStickyBroadcast(intent);
		idle();
	}

	/** The phone moves into a GSM cell; -1 / -1 is a phone with no serving cell. */
	protected void setCell(int cid, int lac) {
		GsmCellLocation location = new GsmCellLocation();
		// setLacAndCid takes LAC first, the reverse of this method's parameter order.
		location.setLacAndCid(lac, cid);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(location);
		idle();
	}

	protected void battery(int level) {
		// Only EXTRA_LEVEL is set; the intent carries no scale or status extra.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
		idle();
	}

	/** Saves a profile as the app stores one: a row per cell, the cells and the hotspot. */
	protected void saveProfile(String name, int... cidLacPairs) {
		// cidLacPairs must hold an even number of values, a CID and then a LAC for each pair; the
		// loop reads i and i + 1.
		for (int i = 0; i < cidLacPairs.length; i += 2) {
			insert("profile", DataNode.getProfileNode(name, cidLacPairs[i], cidLacPairs[i + 1]));
			// A cell row is inserted only once per CID and LAC, so two profiles that share a cell
			// store one cell row, always with the fixed values 262 and 1 for MCC and MNC.
			if (count("cell", "KEY_CID=" + cidLacPairs[i] + " AND KEY_LAC=" + cidLacPairs[i + 1]) == 0)
				insert("cell", DataNode.getCellNode(262, 1, cidLacPairs[i], cidLacPairs[i + 1]));
		}
		// Every profile gets a hotspot row with the same BSSID and the profile's own name.
		insert("hotspot", DataNode.getHotspotNode("00:11:22:33:44:55", name, 54, -60));
	}

	protected void insert(String table, ContentValues values) {
		app.getContentResolver().insert(SmartWifiContentProvider.buildContentUri(table), values);
	}

	protected int count(String table, String selection, String... args) {
		Uri uri = SmartWifiContentProvider.buildContentUri(table);
		// An empty args list is passed as null, so the selection runs with no arguments.
		android.database.Cursor cursor = app.getContentResolver().query(uri, null, selection, args.length == 0 ? null : args, null);
		// A null cursor counts as 0 rows.
		int count = cursor == null ? 0 : cursor.getCount();
		if (cursor != null)
			cursor.close();
		return count;
	}

	/** The text of a view of the screen, its title bar included. */
	protected static String text(Activity activity, int id) {
		return String.valueOf(((TextView) activity.getWindow().findViewById(id)).getText());
	}

	/** The text a row shows: its visible TextViews, trimmed and joined by spaces. */
	protected static String shown(View view) {
		// Hidden or gone views contribute nothing, and their children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// Each TextView's text ends with one space, which is why the expected strings in the
			// tests end with a trailing space.
			return ((TextView) view).getText().toString().trim() + " ";
		}
		String all = "";
		if (view instanceof ViewGroup) {
			// Children are visited in order and depth first, so the text follows the layout's
			// order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all += shown(((ViewGroup) view).getChildAt(i));
			}
		}
		return all;
	}
}
