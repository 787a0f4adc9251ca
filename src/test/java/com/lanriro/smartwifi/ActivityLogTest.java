/*
 * Opens the activity log screen from the main menu over three seeded log rows, then checks its
 * summary, the order and images of the rows, and the two clear actions. The @Before inserts the
 * rows through the content provider before opening the screen, so every test sees the same three
 * switches.
 */
package com.lanriro.smartwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanriro.smartwifi.database.DataNode;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The activity log screen, clearing the log and clearing its list. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLogTest extends Phone {
	/**
	 * These are the ids passed to clickMenuItem. They must equal the ids the activities give their
	 * menu entries.
	 */
	private static final int MENU_ACTIVITY_LOG = 5, MENU_CLEAR_LOG = 6, MENU_CLEAR_LIST = 7;
	private long start;
	private ActivityLogActivity log;
	private ListView list;

	/** Wifi on at 9:00 (battery 90), off at 10:00 (50), on again at 10:30 (10); opened from the main menu. */
	@Before
	public void openLogWithThreeSwitches() {
		Calendar nine = Calendar.getInstance();
		nine.set(2011, Calendar.MARCH, 4, 9, 0, 0);
		start = nine.getTimeInMillis();
		// Offsets are in milliseconds. 3600000 is one hour and 5400000 is ninety minutes, so wifi
		// stays on for one hour and then off for thirty minutes.
		insert("activityLog", DataNode.getActivityLogNode(true, start, false, 90, true));
		insert("activityLog", DataNode.getActivityLogNode(false, start + 3600000, false, 50, true));
		insert("activityLog", DataNode.getActivityLogNode(true, start + 5400000, false, 10, true));

		shadowOf(open(SmartWifiActivity.class)).clickMenuItem(MENU_ACTIVITY_LOG);
		log = (ActivityLogActivity) openStarted();
		list = (ListView) log.findViewById(R.id.lst_activity_log);
		// Lays the list out tall enough for all three rows to exist as children, so getChildAt can
		// reach each of them.
		list.layout(0, 0, 480, 2000);
	}

	/**
	 * The rows hold battery levels 90, 50 and 10 at children 2, 1 and 0. The asserts below expect
	 * the bitmap height to fall in that same order.
	 */
	private static int batteryBarHeight(View row) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img_battery)).getDrawable()).getBitmap().getHeight();
	}

	@Test
	public void logScreenShowsCountsTimesAndRowsAndTapLogsThatRow() {
		// There are two on-switches, one off-switch and three in all. On time runs from the first
		// switch to the second, one hour, and off time from the second to the third, thirty
		// minutes.
		assertEquals("2/1/3", text(log, R.id.txt_wifi_on_off_total_data));
		assertEquals("01:00:00", text(log, R.id.txt_on_time_data));
		assertEquals("00:30:00", text(log, R.id.txt_off_time_data));
		assertEquals(3, list.getChildCount());
		// Rows are listed newest first, so child 0 is the last switch-on and child 1 the
		// switch-off.
		assertEquals("Wifi on March 4, 2011 10:30 AM Saved battery for 00:30:00 ", shown(list.getChildAt(0)));
		assertEquals("Wifi off March 4, 2011 10:00 AM Used wifi for 01:00:00 ", shown(list.getChildAt(1)));
		assertEquals(R.drawable.wifi_on, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.img_wifi)).getDrawable())
				.getCreatedFromResId());
		assertTrue(batteryBarHeight(list.getChildAt(2)) > batteryBarHeight(list.getChildAt(1)));
		assertTrue(batteryBarHeight(list.getChildAt(1)) > batteryBarHeight(list.getChildAt(0)));

		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

		// The click's entry is expected at index 1 of this tag's log, after one earlier entry. It
		// lists the time, the level and three flags of the tapped row.
		ShadowLog.LogItem last = ShadowLog.getLogsForTag("ActivityLogActivity").get(1);
		assertEquals((start + 5400000) + " 10 false true true", last.msg);
	}

	@Test
	public void clearLogDeletesEveryRow() {
		shadowOf(log).clickMenuItem(MENU_CLEAR_LOG);
		idle();

		assertEquals(0, count("activityLog", null));
		assertEquals("0/0/0", text(log, R.id.txt_wifi_on_off_total_data));
		assertEquals(0, list.getCount());
		assertEquals(app.getString(R.string.LIST_CLEARED), ShadowToast.getTextOfLatestToast());

		shadowOf(log).clickMenuItem(MENU_CLEAR_LIST);
		idle();
		assertEquals(app.getString(R.string.LOG_RESET), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearListHidesRowsButKeepsThemAndTheCounts() {
		shadowOf(log).clickMenuItem(MENU_CLEAR_LIST);
		idle();

		assertEquals(0, list.getCount());
		assertEquals("2/1/3", text(log, R.id.txt_wifi_on_off_total_data));
		// The rows stay in the table with the show flag at 0, which is why the summary above keeps
		// its counts.
		assertEquals(3, count("activityLog", "KEY_SHOULD_SHOW=0"));
		assertEquals(app.getString(R.string.LOG_RESET), ShadowToast.getTextOfLatestToast());
	}
}
