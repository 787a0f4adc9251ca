/*
 * Exercises the menu More: the about screen with its contact and download buttons, the subscribe
 * prompt, and the recommend share. Subscribe and recommend both ask for confirmation in a dialog
 * and then start a chooser for a result. When the chooser comes back cancelled, the screen that
 * started it shows a reminder toast, and this is checked on each of the three screens.
 */
package com.lanriro.smartwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanriro.smartwifi.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** About, subscribe to updates and recommend, from the menu More. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest extends Phone {
	/**
	 * Ids passed to clickMenuItem; the same ids are used on every screen that has the menu More.
	 */
	private static final int MENU_ABOUT = 9, MENU_SUBSCRIBE = 10, MENU_RECOMMEND = 12;
	private static final String RECOMMEND_REMINDER = "You can recommend Smart Wi-Fi at any time from the menu More.";

	/** The three screens with a menu More, each opened as the app opens it. */
	private Activity[] screens() {
		// A saved profile is needed so that the profile screen can open with KEY_PROFILE naming
		// it.
		saveProfile("\"Home\"", 101, 1);
		return new Activity[] { open(SmartWifiActivity.class),
				open(ProfileInfoActivity.class, new Intent(app, ProfileInfoActivity.class).putExtra("KEY_PROFILE", "\"Home\"")),
				open(ActivityLogActivity.class) };
	}

	/**
	 * The real intent travels inside the chooser under EXTRA_INTENT; this checks the chooser
	 * action and unwraps that intent.
	 */
	private static Intent chosen(ShadowActivity.IntentForResult started) {
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		return (Intent) started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void aboutShowsNameAndVersionAndOffersContactAndDownload() {
		shadowOf(open(SmartWifiActivity.class)).clickMenuItem(MENU_ABOUT);
		Activity about = openStarted();
		assertEquals(AboutActivity.class, about.getClass());
		assertEquals("Smart Wi-Fi", text(about, R.id.abt_app_name));
		assertEquals("1.0", text(about, R.id.abt_app_version));

		// The contact mail goes out through a chooser. Its body is built from the app's label,
		// version and package and from the running device and OS release.
		about.findViewById(R.id.btn_abt_contact).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent mail = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("Application: Smart Wi-Fi\nVersion: 1.0\nPackage: com.lanriro.smartwifi\nDevice: "));
		assertTrue(body, body.contains("\nOS version: " + android.os.Build.VERSION.RELEASE));

		about.findViewById(R.id.btn_abt_download).performClick();
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse("http://market.android.com/details?id=com.lanriro.smartwifi"), download.getData());
	}

	@Test
	public void firstRunAsksOnceToSubscribeAndYesOpensMailChooser() {
		Activity main = open(SmartWifiActivity.class);
		// The first open of the main screen shows the subscribe prompt. Opening it again leaves
		// the same dialog object as the latest one, so the prompt is not shown a second time.
		DialogInterface prompt = dialog();
		assertEquals(app.getString(R.string.SUBSCRIBE), shadowOf(dialog()).getTitle());
		open(SmartWifiActivity.class);
		assertSame(prompt, dialog());

		press(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Subscribe starts its chooser with request code 0, while recommend uses 2.
		assertEquals(0, started.requestCode);
		assertEquals("subscribe@example.com", chosen(started).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		shadowOf(main).clickMenuItem(MENU_SUBSCRIBE);
		// Answering No leaves the result at cancelled and starts no chooser.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	/** On each screen the user says Yes, then backs out of the chooser: the reminder shows. */
	private void cancelledChooserRemindsOnEveryScreen(int menu, String reminder) {
		for (Activity screen : screens()) {
			// The toast record is cleared for each screen, so the assertion sees only the toast
			// from that screen.
			ShadowToast.reset();
			shadowOf(screen).clickMenuItem(menu);
			press(DialogInterface.BUTTON_POSITIVE);
			// Feeds a cancelled result for the started chooser back to the same screen, as the
			// system does after the user backs out.
			shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			idle();
			// The screen's class name is the failure message, so a failure tells which screen
			// missed the reminder.
			assertEquals(screen.getClass().getSimpleName(), reminder, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void cancelledSubscribeChooserRemindsOnEveryScreen() {
		cancelledChooserRemindsOnEveryScreen(MENU_SUBSCRIBE, app.getString(R.string.SUBSCRIBE_MESSAGE_REMINDER));
	}

	@Test
	public void recommendSharesMessageWithEveryTokenReplaced() {
		Activity main = open(SmartWifiActivity.class);
		shadowOf(main).clickMenuItem(MENU_RECOMMEND);
		press(DialogInterface.BUTTON_POSITIVE);

		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		// The chooser wraps the share intent. Its subject and text carry the app name, with every
		// token in the message replaced.
		Intent share = chosen(started);
		assertEquals("Try Smart Wi-Fi", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I use Smart Wi-Fi to switch wifi on and off by itself. Get it from Android Market: "
				+ "http://market.android.com/details?id=com.lanriro.smartwifi", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A localized app name reaches both messages as it is, not re-read as ISO-8859-1. */
	@Test
	public void nonAsciiAppNameReachesRecommendAndSubscribeMessagesIntact() {
		// The label is set before the screen opens, so both the recommend subject and the
		// subscribe body must carry the accented name unchanged.
		app.getApplicationInfo().nonLocalizedLabel = "Wi-Fi Malin à Paris";
		Activity main = open(SmartWifiActivity.class);
		shadowOf(main).clickMenuItem(MENU_RECOMMEND);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Try Wi-Fi Malin à Paris", chosen(shadowOf(main).getNextStartedActivityForResult()).getStringExtra(Intent.EXTRA_SUBJECT));

		shadowOf(main).clickMenuItem(MENU_SUBSCRIBE);
		press(DialogInterface.BUTTON_POSITIVE);
		String body = chosen(shadowOf(main).getNextStartedActivityForResult()).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body, body.contains("\nApplication Name: Wi-Fi Malin à Paris\n"));
	}

	@Test
	public void cancelledRecommendChooserRemindsWithAppNameOnEveryScreen() {
		cancelledChooserRemindsOnEveryScreen(MENU_RECOMMEND, RECOMMEND_REMINDER);
	}
}
