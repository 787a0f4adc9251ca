package com.lanriro.smartwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanriro.smartwifi.database.DataNode;
import com.lanriro.smartwifi.database.SmartWifiContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The content provider, called as any caller calls it. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest extends Phone {

	private static Uri uri(String path) {
		// Tests build URIs with the provider's own helper, so they match the authority the
		// provider expects.
		return SmartWifiContentProvider.buildContentUri(path);
	}

	private ContentResolver resolver() {
		return app.getContentResolver();
	}

	@Test
	public void profilesAndCellsAreInsertedQueriedUpdatedAndDeleted() {
		// Home gets two profile rows (101 and 202) and Office one: three profile rows, three
		// cells, two hotspots.
		saveProfile("\"Home\"", 101, 1, 202, 1);
		saveProfile("\"Office\"", 303, 2);

		assertEquals(3, count("profile", null));
		Cursor home = resolver().query(uri("profile"), null, "NAME=?", new String[] { "\"Home\"" }, null);
		assertEquals(2, home.getCount());
		// profile/1 is the first inserted row. It is read without moveToFirst, so the provider
		// returns the cursor already on its first row.
		assertEquals("\"Home\"", resolver().query(uri("profile/1"), null, null, null, null).getString(0));
		// One row per distinct profile name: two.
		Cursor names = resolver().query(uri("profile/*"), null, null, null, null);
		assertEquals(2, names.getCount());
		// The selection picks Home's two cells. Without a selection all three come back, so the
		// path segment itself does not filter.
		Cursor cells = resolver().query(uri("cell/Home"), null, "NAME=?", new String[] { "\"Home\"" }, null);
		assertEquals(2, cells.getCount());
		assertEquals(3, resolver().query(uri("cell/Home"), null, null, null, null).getCount());
		assertEquals(101, cells.getInt(cells.getColumnIndexOrThrow("KEY_CID")));
		assertEquals(262, cells.getInt(cells.getColumnIndexOrThrow("KEY_MCC")));
		// cell/3 is Office's cell, and column 2 holds its CID.
		assertEquals(303, resolver().query(uri("cell/3"), null, null, null, null).getInt(2));
		assertEquals("\"Office\"", resolver().query(uri("hotspot/2"), null, null, null, null).getString(1));

		ContentValues rssi = new ContentValues();
		rssi.put("KEY_RSSI", -40);
		// Updates return the number of matched rows.
		assertEquals(1, resolver().update(uri("hotspot"), rssi, "KEY_SSID=?", new String[] { "\"Office\"" }));
		assertEquals(1, count("hotspot", "KEY_RSSI=-40"));
		ContentValues lac = new ContentValues();
		lac.put("KEY_LAC", 9);
		assertEquals(1, resolver().update(uri("cell"), lac, "KEY_CID=303", null));
		// The profile table has its own KEY_LAC column, updated separately from the cell's.
		assertEquals(1, resolver().update(uri("profile"), lac, "CELL_ID=303", null));

		// Deleting Home's profile rows leaves its cells and hotspots in place. The next deletes
		// still find cell 101 and both hotspots.
		assertEquals(2, resolver().delete(uri("profile"), "NAME=?", new String[] { "\"Home\"" }));
		assertEquals(1, resolver().delete(uri("cell"), "KEY_CID=101", null));
		assertEquals(2, resolver().delete(uri("hotspot"), null, null));
		assertEquals(1, count("profile", null));
		// After the table is emptied the provider's query returns null rather than an empty
		// cursor.
		assertNull(resolver().query(uri("hotspot"), null, null, null, null));
	}

	@Test
	public void activityLogIsSortedUpdatedAndDeleted() {
		// The assertions read the arguments as switch, time, boot-up and battery level. Rows are
		// inserted out of time order.
		insert("activityLog", DataNode.getActivityLogNode(true, 1000, true, 80, true));
		insert("activityLog", DataNode.getActivityLogNode(false, 3000, false, 70, true));
		insert("activityLog", DataNode.getActivityLogNode(true, 2000, false, 60, true));

		// The sort order passes through from the caller: KEY_TIME DESC puts 3000 first and 1000
		// last.
		Cursor log = resolver().query(uri("activityLog"), null, null, null, "KEY_TIME DESC");
		assertEquals(3000, log.getLong(log.getColumnIndexOrThrow("KEY_TIME")));
		log.moveToLast();
		assertEquals(1000, log.getLong(log.getColumnIndexOrThrow("KEY_TIME")));
		assertEquals(1, count("activityLog", "KEY_SWITCH=1 AND KEY_BOOT_UP=1"));
		// activityLog/3 is the third insert; column 3 holds its battery level, 60.
		assertEquals(60, resolver().query(uri("activityLog/3"), null, null, null, null).getInt(3));

		ContentValues hide = new ContentValues();
		hide.put("KEY_SHOULD_SHOW", false);
		// A null selection updates every row, and false is stored as 0.
		assertEquals(3, resolver().update(uri("activityLog"), hide, null, null));
		assertEquals(3, count("activityLog", "KEY_SHOULD_SHOW=0"));
		assertEquals(3, resolver().delete(uri("activityLog"), null, null));
		assertNull(resolver().query(uri("activityLog"), null, null, null, null));
	}

	@Test
	public void typesOfEveryTable() {
		// All four tables share one directory type and one item type. Only a trailing id selects
		// the item type.
		String dir = "vnd.android.cursor.dir/vnd.s4bb.smartwifi", item = "vnd.android.cursor.item/vnd.s4bb.smartwifi";
		for (String table : new String[] { "profile", "cell", "hotspot", "activityLog" }) {
			assertEquals(table, dir, resolver().getType(uri(table)));
			assertEquals(table, item, resolver().getType(uri(table + "/1")));
		}
	}

	@Test
	public void unknownUriThrows() {
		// wifi matches no table. Each resolver call and a direct getType on a new provider
		// instance must throw IllegalArgumentException.
		Uri unknown = uri("wifi");
		try {
			resolver().query(unknown, null, null, null, null);
			fail("query");
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver().insert(unknown, new ContentValues());
			fail("insert");
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver().update(unknown, new ContentValues(), null, null);
			fail("update");
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver().delete(unknown, null, null);
			fail("delete");
		} catch (IllegalArgumentException expected) {
		}
		try {
			new SmartWifiContentProvider().getType(unknown);
			fail("getType");
		} catch (IllegalArgumentException expected) {
		}
	}
}
