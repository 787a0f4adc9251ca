/*
 * Calls each public helper the way the app calls it and checks only what can be observed: dialogs,
 * toasts, bitmap sizes and pixels, file names, strings, equality and parcel round trips. Native
 * graphics mode gives bitmaps real pixels, which the overlay and combine checks read back. Each
 * test starts from the device state that Phone resets before it, and uses Phone's helpers to open
 * screens and press dialog buttons.
 */
package com.lanriro.smartwifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.widget.ImageView;

import com.lanriro.smartwifi.about.AboutActivity;
import com.lanriro.smartwifi.androidmarket.MarketManager;
import com.lanriro.smartwifi.array.ArrayUtils;
import com.lanriro.smartwifi.beta.BetaTimeChecker;
import com.lanriro.smartwifi.cell.CDMACell;
import com.lanriro.smartwifi.cell.GSMCell;
import com.lanriro.smartwifi.file.FileManager;
import com.lanriro.smartwifi.handler.GUIEventHandlerTemplate;
import com.lanriro.smartwifi.image.ImageManager;
import com.lanriro.smartwifi.node.Hotspot;
import com.lanriro.smartwifi.node.Profile;
import com.lanriro.smartwifi.service.ServiceManager;
import com.lanriro.smartwifi.service.SmartWifiService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The public helpers, each called as its caller calls it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest extends Phone {

	@Test
	public void expiredBetaShowsDialogAndOkFinishesTheCaller() {
		Activity caller = open(AboutActivity.class);
		// The dialog asserts below run only on the expired path, so they depend on the beta period
		// already being over.
		assertFalse(BetaTimeChecker.isInBetaTime());

		BetaTimeChecker.checkBeta(caller);

		assertEquals(app.getString(R.string.BETA_EXPIRED_TITLE), shadowOf(dialog()).getTitle());
		assertEquals("This beta version expired on 2009-01-06.\nPlease download the released version.", shadowOf(dialog()).getMessage());
		// Pressing the neutral button is what must finish the caller.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(caller.isFinishing());
	}

	@Test
	public void serviceManagerFindsTheRunningService() {
		// Phone clears the cell location before each test, so a serving cell is set here before
		// the service starts.
		setCell(101, 1);
		SmartWifiService service = startService();
		ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
		other.service = new ComponentName("com.example", "com.example.Other");
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, SmartWifiService.class);
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The fake list puts an unrelated service first, so isEnabled has to match by class name
		// rather than take the first entry.
		shadowOf(manager).setServices(Arrays.asList(other, running));
		assertTrue(ServiceManager.isEnabled(app, SmartWifiService.class.getName()));

		stopService(service);
		// Once the service is stopped and dropped from the list, the same lookup must answer
		// false.
		shadowOf(manager).setServices(Collections.singletonList(other));
		assertFalse(ServiceManager.isEnabled(app, SmartWifiService.class.getName()));
	}

	@Test
	public void imageManagerLoadsCropsOverlaysCombinesAndSaves() {
		Activity activity = open(AboutActivity.class);
		Bitmap battery = ImageManager.getBitmapFromResources(app, "battery");
		// The drawable is 40 by 40, and the crop results below are measured against that size.
		assertEquals(40, battery.getWidth());
		assertEquals(40, battery.getHeight());

		// With arguments 10 and 5, every start side yields 15 pixels along its axis: width when
		// starting at left or right, height when starting at top or bottom.
		assertEquals(15, ImageManager.getBitmapWithHeightOrWidth(battery, 10, 5, ImageManager.START_AT_LEFT).getWidth());
		assertEquals(15, ImageManager.getBitmapWithHeightOrWidth(battery, 10, 5, ImageManager.START_AT_TOP).getHeight());
		assertEquals(15, ImageManager.getBitmapWithHeightOrWidth(app, "battery", 10, 5, ImageManager.START_AT_RIGHT).getWidth());
		assertEquals(15, ImageManager.getBitmapWithHeightOrWidth(battery, 10, 5, ImageManager.START_AT_BOTTOM).getHeight());
		// With 50 and 0 the height stays at the image's full 40 pixels.
		assertEquals(40, ImageManager.getBitmapWithHeightOrWidth(battery, 50, 0, ImageManager.START_AT_BOTTOM).getHeight());
		// A side value of 0 returns the very same bitmap object, not a copy.
		assertSame(battery, ImageManager.getBitmapWithHeightOrWidth(battery, 10, 5, 0));
		// The result comes out at exactly the requested 80 by 48, although the source is square.
		Bitmap screen = ImageManager.getBitmapFitScreenScaledAndCropped(app, "battery", 80, 48, ImageManager.CENTER);
		assertEquals(80, screen.getWidth());
		assertEquals(48, screen.getHeight());

		Bitmap red = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// The result is 50 pixels wide. It is red at x 25 and keeps the battery's own pixel at x
		// 5.
		Bitmap overlay = ImageManager.addBitmapOnBitmap(app, battery, red, 30);
		assertEquals(50, overlay.getWidth());
		assertEquals(Color.RED, overlay.getPixel(25, 20));
		assertEquals(battery.getPixel(5, 20), overlay.getPixel(5, 20));
		// The width of 60 equals 40 plus 20, and x 45 falls inside the red part.
		Bitmap combined = ImageManager.combineBitmap(app, battery, red, 0);
		assertEquals(60, combined.getWidth());
		assertEquals(Color.RED, combined.getPixel(45, 10));

		// The file goes into a subdirectory of the app files directory. Decoding it back and
		// loading it as a view must both give the 40-pixel width.
		File saved = new File(app.getFilesDir(), "icons/battery.png");
		ImageManager.saveImageToFile(saved.getPath(), activity, "battery");
		assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		ImageView view = ImageManager.getImageFromFile(saved.getPath(), activity);
		assertEquals(40, view.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void fileManagerConvertsNamesListsDirectoriesAndFindsResources() throws Exception {
		// Every hyphen, space, parenthesis and dot here becomes one underscore: five such
		// characters give five underscores.
		assertEquals("Wi_Fi__2__png", FileManager.processToUnderlinedName("Wi-Fi (2).png"));
		assertEquals("my_file.png", FileManager.processToFileName("my file.png"));
		assertEquals("my file.png", FileManager.processToShowName("my_file.png"));
		assertEquals("a-b-png", FileManager.processToHyfinedName("a.b.png"));
		assertEquals("c.txt", FileManager.getFilenameFromPath("/a/b/c.txt"));

		// Only the parent directories are checked here; c.txt itself is never looked at.
		File dir = new File(app.getFilesDir(), "list/sub");
		FileManager.createFileForAPath(dir.getPath() + "/c.txt");
		assertTrue(dir.isDirectory());
		assertTrue(new File(dir, "my_file.png").createNewFile());
		// The listing reports display names, so the stored my_file.png comes back as my file.png.
		// A path that does not exist gives an empty array, not null.
		assertArrayEquals(new String[] { "my file.png" }, FileManager.getDescendantFileName(dir.getPath()));
		assertEquals(0, FileManager.getDescendantFileName(new File(dir, "none").getPath()).length);

		// The lookup depends on the resource type. battery exists as a drawable but not as a raw
		// resource, and getIdentifier answers 0 when nothing is found.
		assertEquals(R.drawable.battery, FileManager.getResourcesId(app, "battery", FileManager.DIRECTORY_DRAWABLE));
		assertEquals(0, FileManager.getResourcesId(app, "battery", FileManager.DIRECTORY_RAW));
	}

	@Test
	public void marketLinksNamesAndArrayJoins() {
		// Both link builders give the same web link for the app's own package. The four-argument
		// invocation builder leaves its k argument out of the result.
		String link = "http://market.android.com/details?id=com.lanriro.smartwifi";
		assertEquals(link, MarketManager.getHTTPLink(app));
		assertEquals(link, MarketManager.getAppInvocationLink(app));
		assertEquals("http://market.android.com/details?id=a.b", MarketManager.getHTTPLink(app, "a.b", "id"));
		assertEquals("http://market.android.com/details?id=a.b", MarketManager.getAppInvocationLink(app, "a.b", "k", "id"));
		assertEquals("Android Market", MarketManager.getAppMarketName());
		assertEquals("android", MarketManager.getMarketNameShort());
		assertEquals(":", MarketManager.getRecommendEnd().toString());

		// join keeps element order for every mix of arrays and single strings.
		assertArrayEquals(new String[] { "a", "b", "c" }, ArrayUtils.join(new String[] { "a", "b" }, new String[] { "c" }));
		assertArrayEquals(new String[] { "a", "b", "c" }, ArrayUtils.join("a", new String[] { "b", "c" }));
		assertArrayEquals(new String[] { "a", "b", "c" }, ArrayUtils.join(new String[] { "a", "b" }, "c"));
		assertArrayEquals(new String[] { "a", "b" }, ArrayUtils.join("a", "b"));
	}

	/**
	 * Packs title, content, progress and max into the message bundle under the handler's keys and
	 * sends the message. It then runs the main looper, so the handler has acted before the next
	 * assertion.
	 */
	private static void send(GUIEventHandlerTemplate handler, int what, String content, int progress, int max) {
		Bundle data = new Bundle();
		data.putString(GUIEventHandlerTemplate.TOKEN_TITLE, "Title");
		data.putString(GUIEventHandlerTemplate.TOKEN_CONTENT, content);
		data.putInt(GUIEventHandlerTemplate.TOKEN_PROGRESS, progress);
		data.putInt(GUIEventHandlerTemplate.TOKEN_MAX, max);
		Message message = Message.obtain(handler, what);
		message.setData(data);
		message.sendToTarget();
		idle();
	}

	@Test
	public void guiHandlerShowsAndDismissesDialogsProgressAndToast() {
		GUIEventHandlerTemplate handler = new GUIEventHandlerTemplate(open(AboutActivity.class), null, null);

		send(handler, GUIEventHandlerTemplate.SHOW_OK_DIALOG, "Body", 0, 0);
		assertEquals("Body", shadowOf(dialog()).getMessage());
		assertTrue(dialog().isShowing());
		// Dismiss messages carry no content; they act on the dialog that the earlier message
		// showed.
		send(handler, GUIEventHandlerTemplate.DISMISS_DIALOG, null, 0, 0);
		assertFalse(dialog().isShowing());

		send(handler, GUIEventHandlerTemplate.SHOW_SPINNGER_PGDIALOG, "Wait", 0, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		send(handler, GUIEventHandlerTemplate.DISMISS_PGDIALOG, null, 0, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		send(handler, GUIEventHandlerTemplate.SHOW_PROGRESS_PGDIALOG, "Loading", 30, 100);
		// The later update assertion reads this same object, which shows that the update changes
		// the open dialog rather than making a new one.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(100, progress.getMax());
		send(handler, GUIEventHandlerTemplate.UPDATE_PROGRESS_PGDIALOG, null, 45, 0);
		assertEquals(45, progress.getProgress());

		send(handler, GUIEventHandlerTemplate.SHOW_TOAST, "Hello", 0, 0);
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cdmaCellsAreEqualOnlyWhenAllThreeIdsMatch() {
		// All three ids take part: changing the last, the first or the second one breaks equality.
		CDMACell cell = new CDMACell(1, 2, 3);
		assertTrue(cell.equals(new CDMACell(1, 2, 3)));
		assertFalse(cell.equals(new CDMACell(1, 2, 4)));
		assertFalse(cell.equals(new CDMACell(9, 2, 3)));
		assertFalse(cell.equals(new CDMACell(1, 9, 3)));
	}

	@SuppressWarnings("unchecked")
	private static <T> T roundTrip(android.os.Parcelable value, android.os.Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		value.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return creator.createFromParcel(parcel);
	}

	@Test
	public void profileHotspotAndCellSurviveParcels() {
		GSMCell cell = roundTrip(new GSMCell(262, 7, 101, 1), GSMCell.CREATOR);
		assertTrue(cell.equals(new GSMCell(262, 7, 101, 1)));
		// Only the MNC differs here, and that is enough to break equality.
		assertFalse(cell.equals(new GSMCell(262, 1, 101, 1)));

		// The SSID keeps its quotes as stored, and all four fields come back unchanged.
		Hotspot hotspot = roundTrip(new Hotspot("00:11", "\"Home\"", 54, -60), Hotspot.CREATOR);
		assertEquals("00:11 \"Home\" 54 -60",
				hotspot.getBSSID() + " " + hotspot.getSSID() + " " + hotspot.getLinkSpeed() + " " + hotspot.getRSSI());

		ArrayList<GSMCell> cells = new ArrayList<GSMCell>(Arrays.asList(new GSMCell(262, 7, 101, 1), new GSMCell(262, 7, 202, 2)));
		Profile profile = roundTrip(new Profile("\"Home\"", cells), Profile.CREATOR);
		assertEquals("\"Home\"", profile.getHotspotName());
		assertEquals(2, profile.getCells().size());
		assertTrue(profile.getCells().get(1).equals(new GSMCell(262, 7, 202, 2)));
		// A profile built without cells comes back with a null cell list, not an empty one, and
		// deleting a cell from such a profile returns false.
		assertEquals(null, roundTrip(new Profile("\"Empty\""), Profile.CREATOR).getCells());
		assertFalse(new Profile("\"Empty\"").deleteCell(new GSMCell(101, 1)));
	}
}
