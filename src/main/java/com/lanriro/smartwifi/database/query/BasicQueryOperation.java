/*
 * Answers a yes-or-no existence check through the ContentResolver: it counts the rows the query
 * matches and closes the cursor before returning.
 */
package com.lanriro.smartwifi.database.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class BasicQueryOperation {
	
	/**
	 * True when a row of the table behind uri holds value in column. The value is bound as an
	 * argument, not pasted into the SQL.
	 */
	public static boolean isEntryExists(Context context, Uri uri, String column, String value) {
		Cursor cursor = context.getContentResolver().query(uri, null, column + "=?", new String[] { value }, null);
		// The provider answers an empty result with null.
		if (cursor == null)
			return false;
		// The count is read before close, because a closed cursor can no longer be asked for it.
		boolean isFound = cursor.getCount() > 0;
		cursor.close();
		return isFound;
	}
}
