package com.lanriro.smartwifi.database;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lanriro.smartwifi.array.ArrayUtils;
import com.lanriro.smartwifi.database.query.DataActivityLogQuery;
import com.lanriro.smartwifi.database.query.DataCellQuery;
import com.lanriro.smartwifi.database.query.DataHotspotQuery;
import com.lanriro.smartwifi.database.query.DataProfileQuery;

/**
 * <p>
 * SmartWifiContentProvider provides access to the profile, cell, hotspot
 * and activity log records stored in the local SmartWifi database.
 */
public class SmartWifiContentProvider extends ContentProvider {
		
	/**
	 * className is a compile-time constant, so this instance field gets its value even though the
	 * constant is declared further down.
	 */
	String TAG = className;
	
	// The public static String AUTHORITY value representing the content authority for this provider, i.e., 
	// the "address" against which components will make media requests when querying this provider.
	public static String AUTHORITY = "com.lanriro.smartwifi.database.SmartWifiContentProvider";
	
	// The private static final content URI representing the base URI of this provider, i.e., "content://.../"
	private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
		
	/** The public static Uri buildContentUri() builder method for creating content URIs in different forms. */
	public static Uri buildContentUri(String s) {
		return Uri.parse(CONTENT_URI + s);
	}
	


	/** The static String DEFINITION_MIME_TYPE value representing the MIME type for definition records. */
	public static final String DEFINITION_MIME_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd." + SmartWifiContentProvider.shortPackageName;

	/** The static String WORDS_MIME_TYPE value representing the MIME type for word records. */
	public static final String WORDS_MIME_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd." + SmartWifiContentProvider.shortPackageName;

	/** The private String packageName value representing the fully qualified package name for this class. */
	private static final String packageName = "com.lanriro.smartwifi.database";

	/** The private String shortPackageName value representing the shortened package name used in the MIME types. */
	private static final String shortPackageName = "s4bb.smartwifi";

	/** The private String className value representing the simple class name for this class. */
	private static final String className = "SmartWifiContentProvider";
	
	/** The private static final int INSERT_PROFILE value representing the InsertProfile action request constant. */
	private static final int INSERT_PROFILE = 0;
	
	/** The private static final int DELETE_PROFILE value representing the DeleteProfile action request constant. */
	private static final int DELETE_PROFILE = 0;
	
	/** The private static final int SEARCH_PROFILE value representing the SearchProfile action request constant. */
	private static final int SEARCH_PROFILE = 0;
	
	/** The private static final int GET_PROFILE value representing the GetProfile action request constant. */
	private static final int GET_PROFILE = 1;
	
	/** The private static final int SEARCH_PROFILE_DISTINCT_NAME value representing the SearchProfileDistinctName action request constant. */
	private static final int SEARCH_PROFILE_DISTINCT_NAME = 2;
	
	/** The private static final int GET_PROFILE_DISTINCT_NAME value representing the GetProfileDistinctName action request constant. */
	private static final int GET_PROFILE_DISTINCT_NAME = 3;
	
	/** The private static final int INSERT_CELL value representing the InsertCell action request constant. */
	private static final int INSERT_CELL = 4;
	
	/** The private static final int DELETE_CELL value representing the DeleteCell action request constant. */
	private static final int DELETE_CELL = 4;
	
	/** The private static final int SEARCH_CELL value representing the SearchCell action request constant. */
	private static final int SEARCH_CELL = 4;
	
	/** The private static final int UPDATE_PROFILE value representing the UpdateProfile action request constant. */
	private static final int UPDATE_PROFILE = 0;
	
	/** The private static final int UPDATE_CELL value representing the UpdateCell action request constant. */
	private static final int UPDATE_CELL = 4;
	
	/** The private static final int GET_CELL value representing the GetCell action request constant. */
	private static final int GET_CELL = 5;
	
	/**
	 * Reached from cell/<text>. The path segment is never read, because the hotspot name is taken
	 * from the selection string. The value must differ from every other code used in query().
	 */
	private static final int GET_CELL_BY_HOTSPOT_NAME = 6;
	
	/** The private static final int INSERT_HOTSPOT value representing the InsertHotspot action request constant. */
	private static final int INSERT_HOTSPOT = 7;
	
	/** The private static final int SEARCH_HOTSPOT value representing the SearchHotspot action request constant. */
	private static final int SEARCH_HOTSPOT = 7;
	
	/** The private static final int DELETE_HOTSPOT value representing the DeleteHotspot action request constant. */
	private static final int DELETE_HOTSPOT = 7;
	
	/** The private static final int UPDATE_HOTSPOT value representing the UpdateHotspot action request constant. */
	private static final int UPDATE_HOTSPOT = 7;
	
	/** The private static final int GET_HOTSPOT value representing the GetHotspot action request constant. */
	private static final int GET_HOTSPOT = 8;
	
	/** The private static final int INSERT_ACTIVITY_LOG value representing the InsertActivityLog action request constant. */
	private static final int INSERT_ACTIVITY_LOG = 9;
	
	/** The private static final int DELETE_ACTIVITY_LOG value representing the DeleteActivityLog action request constant. */
	private static final int DELETE_ACTIVITY_LOG = 9;
	
	/** The private static final int SEARCH_ACTIVITY_LOG value representing the SearchActivityLog action request constant. */
	private static final int SEARCH_ACTIVITY_LOG = 9;
	
	/** The private static final int UPDATE_ACTIVITY_LOG value representing the UpdateActivityLog action request constant. */
	private static final int UPDATE_ACTIVITY_LOG = 9;
	
	/** The private static final int GET_ACTIVITY_LOG value representing the GetActivityLog action request constant. */
	private static final int GET_ACTIVITY_LOG = 10;

	
	/** The public static final String itemNameProfile value representing the last path segment string for a Profile URI. */
	public static final String itemNameProfile = "profile";
	
	/** The public static final String itemNameCell value representing the last path segment string for a Cell URI. */
	public static final String itemNameCell = "cell";
	
	/** The public static final String itemNameHotspot value representing the last path segment string for a Hotspot URI. */
	public static final String itemNameHotspot = "hotspot";

	/** The public static final String itemNameActivityLog value representing the last path segment string for a ActivityLog URI. */
	public static final String itemNameActivityLog = "activityLog";
	
	
	/**
	 * Selection arguments of a search whose selection has no "?" placeholder. Typed, so that a
	 * search call picks its String[] form and not the (String, String) one.
	 */
	private static final String[] NO_ARGS = null;
	
	/** The private static final UriMatcher buildUriMatcher() value representing the URI matcher for this content provider. */
	private static final UriMatcher sURIMatcher = buildUriMatcher();
	
	/**
	 * Builds up a UriMatcher for the requests.
	 * Set up our URI matcher to call the right methods based on the URI patterns we're expecting.
	 * 
	 * @return the UriMatcher object
	 */	
	private static UriMatcher buildUriMatcher() {
		// NO_MATCH makes unregistered URIs return -1, which every switch below sends to default,
		// where IllegalArgumentException is thrown. The matcher, like CONTENT_URI, is built from
		// AUTHORITY once, when the class loads.
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Each bare collection path registers one code, and the INSERT_, DELETE_, SEARCH_ and
		// UPDATE_ constants of that table share its value (0 profile, 4 cell, 7 hotspot, 9
		// activity log). This lets insert, delete, update and query each find that code under
		// their own name. Giving one of them a different value makes that operation throw "Unknown
		// URL".
		matcher.addURI(AUTHORITY, itemNameProfile, DELETE_PROFILE);
		// UriMatcher tries sibling patterns in the order they were added, and "*" also matches
		// digits. Registering "#" first sends profile/12 to GET_PROFILE, and only a non-numeric
		// segment such as profile/home reaches SEARCH_PROFILE_DISTINCT_NAME.
		matcher.addURI(AUTHORITY, itemNameProfile + "/#", GET_PROFILE);
		matcher.addURI(AUTHORITY, itemNameProfile + "/*", SEARCH_PROFILE_DISTINCT_NAME);
		
		// Two segments, e.g. profile/home/3. getProfile reads only the last segment, so the row id
		// is 3 and the middle text is ignored.
		matcher.addURI(AUTHORITY, itemNameProfile + "/*/#", GET_PROFILE_DISTINCT_NAME);
		
		matcher.addURI(AUTHORITY, itemNameCell, DELETE_CELL);
		matcher.addURI(AUTHORITY, itemNameCell + "/#", GET_CELL);
		// Registered after "#", so cell/5 stays GET_CELL and only non-numeric segments land here.
		matcher.addURI(AUTHORITY, itemNameCell + "/*", GET_CELL_BY_HOTSPOT_NAME);
		
		matcher.addURI(AUTHORITY, itemNameHotspot, DELETE_HOTSPOT);
		matcher.addURI(AUTHORITY, itemNameHotspot + "/#", GET_HOTSPOT);
		
		matcher.addURI(AUTHORITY, itemNameActivityLog, DELETE_ACTIVITY_LOG);
		matcher.addURI(AUTHORITY, itemNameActivityLog + "/#", GET_ACTIVITY_LOG);
		
		return matcher;
	}
	
	/**
	 * Assigned only in onCreate(). Every query, insert, update and delete dereferences it.
	 */
	private SmartWifiDatabase database;
	
	/**
	 * Initialization for this provider. Creates the SmartWifiDatabase and
	 * stores a reference to it in the database 
	 * member variable for later use.
	 */
	@Override
	public boolean onCreate() {
		database = new SmartWifiDatabase(getContext());
		// Returning true tells the platform the provider loaded. No database I/O happens here
		// beyond constructing the helper.
		return true;
	}

	
	/**
	 * This method returns a Cursor over the result set of the provider that matches the provided URI. 
	 * The query method simply needs to examine the results of the UriMatcher match() 
	 * and perform the appropriate action for the matching URI pattern.
	 * 
	 * @param uri - content provider to be queried
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Cursor cursor = null;
		
		switch (sURIMatcher.match(uri)) {
		
			case SEARCH_PROFILE:
				// selection wins, with selectionArgs filling its "?" placeholders. Without a
				// selection, selectionArgs[0] is the query, so an empty array throws
				// ArrayIndexOutOfBoundsException. With both null the search runs with a null query.
				if (selection != null) {
					cursor = searchProfile(selection, selectionArgs);
				} else if (selectionArgs != null) {
					cursor = searchProfile(selectionArgs[0], NO_ARGS);
				} else {
					cursor = searchProfile(null, NO_ARGS);
				}
				
				break;
			
			case GET_PROFILE:
				cursor = getProfile(uri);
				break;
				
			case SEARCH_PROFILE_DISTINCT_NAME:
				// Both the URI segment and the selection are ignored here. The query is always
				// null, and distinct is applied on the "NAME" column.
				cursor = searchProfile(null, "NAME");
				break;
			
			case GET_PROFILE_DISTINCT_NAME:
				cursor = getProfile(uri, "NAME");
				break;
			
			case SEARCH_CELL:
				if (selection != null) {
					cursor = searchCell(selection, selectionArgs);
				} else if (selectionArgs != null) {
					cursor = searchCell(selectionArgs[0], NO_ARGS);
				} else {
					cursor = searchCell(null, NO_ARGS);
				}
				
				break;
			
			case GET_CELL:
				cursor = getCell(uri);
				break;
				
			case GET_CELL_BY_HOTSPOT_NAME:
				// The name is matched by the selection and its arguments, not by the path segment.
				// A null selection is passed on as is.
				cursor = getCellbyHotspotName(selection, selectionArgs);
				break;
				
			case SEARCH_HOTSPOT:
				if (selection != null) {
					cursor = searchHotspot(selection, selectionArgs);
				} else if (selectionArgs != null) {
					cursor = searchHotspot(selectionArgs[0], NO_ARGS);
				} else {
					cursor = searchHotspot(null, NO_ARGS);
				}
				
				break;
			
			case GET_HOTSPOT:
				cursor = getHotspot(uri);
				break; 
				
			case SEARCH_ACTIVITY_LOG:
				if (selection != null) {
					// Only the activity log search forwards the caller's sortOrder. The other
					// searches drop it.
					cursor = searchActivityLog(selection, selectionArgs, sortOrder);
				} else if (selectionArgs != null) {
					cursor = searchActivityLog(selectionArgs[0], NO_ARGS, sortOrder);
				} else {
					cursor = searchActivityLog(null, NO_ARGS, sortOrder);
				}
				
				break;
			
			case GET_ACTIVITY_LOG:
				cursor = getActivityLog(uri);
				break; 
				
			default:
				throw new IllegalArgumentException("Unknown Uri: " + uri);
		} //end switch
		
		return cursor;		
	}
	
	
	/**
	 * Performs a database query to get a cursor pointing to cell record information 
	 * stored on the device that matches the hotspot name and returns this cursor.
	 * 
	 * @param Hotspot name
	 * @return Cursor pointing to cells
	 */
	
	private Cursor getCellbyHotspotName(String hotspotName, String[] selectionArgs) {
		Cursor c = null;
		
		String[] columns = DataCellQuery.KEYS;
		
		c = database.getCellMatchesByHotspotName(hotspotName, selectionArgs, columns);
		
		return c;
	}
		
	/**
	 * Performs a database query to get the cursor pointing to the record 
	 * information (stored on the device) that matches the search word and returns this cursor.
	 * 
	 * @param Search word
	 * @return Cursor pointing to profiles
	 */
	private Cursor searchProfile(String query, String distinctColumnName) {
		Cursor c = null;
		
		// At this point, get the complete entry from the local database using the _id 
		String id = BaseColumns._ID; 
		// _id is added to the keys because cursor adapters and search require an _id column in the
		// result.
		String[] columns = ArrayUtils.join(id,DataProfileQuery.KEYS);
		c = database.getProfileMatches(query, columns, distinctColumnName);
		
		return c;
	}
	
	/**
	 * Performs a database query to get all the cursor pointing to the record 
	 * information (stored on the device) that matches the search word and returns this cursor.
	 * 
	 * @param Search word
	 * @return Cursor pointing to suggested profiles
	 */
	private Cursor getProfileSuggestions(String query) {
		Cursor c = null;
		
		// query must not be null, or toLowerCase() throws NullPointerException. Lower-casing uses
		// the default locale.
		String queryStr = query.toLowerCase();
		
		String id = BaseColumns._ID; 
		
		// SUGGEST_COLUMN_INTENT_DATA_ID is added so a chosen suggestion can carry the row id into
		// the launched intent's data.
		String[] columns = ArrayUtils.join(ArrayUtils.join(id, DataProfileQuery.KEYS),SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		c = database.getProfileMatches(queryStr, null, columns);

		return c;
	} 

	/**
	 * Performs a database query to get the cursor pointing to the record 
	 * information (stored on the device) that matches the search word and returns this cursor.
	 * 
	 * @param Search word
	 * @return Cursor pointing to profiles
	 */
	private Cursor searchProfile(String query, String[] selectionArgs) {
		Cursor c = null;
		
		// At this point, get the complete entry from the local database using the _id 
		String id = BaseColumns._ID; 
		
		String[] columns = ArrayUtils.join(id,DataProfileQuery.KEYS);
		c = database.getProfileMatches(query, selectionArgs, columns);
		
		return c;
	}
	
	/**
	 * Performs a database query to get the cursor pointing to the record
	 * information (stored on the device) that matches the definition uri 
	 * and returns this cursor.
	 *
	 * @param profile's URI
	 * @return Cursor pointing to the profile
	 */
	private Cursor getProfile(Uri uri) {
		Cursor c = null;
		
		// This is the segment matched by "#", i.e. the numeric row id, passed on as a string, e.g.
		// "12" for profile/12.
		String rowId = uri.getLastPathSegment();
		// Single-row lookups request KEYS only, without _id, unlike the search methods.
		String[] columns = DataProfileQuery.KEYS;		
		
		c = database.getProfile(rowId, columns);
		
		return c;
	}
	
	/**
	 * Performs a database query to get the cursor pointing to the record
	 * information (stored on the device) that matches the definition uri 
	 * and returns this cursor.
	 *
	 * @param profile's URI
	 * @return Cursor pointing to the profile
	 */
	private Cursor getProfile(Uri uri, String distinctColumnName) {
		Cursor c = null;
		
		String rowId = uri.getLastPathSegment();
		String[] columns = DataProfileQuery.KEYS;		
		
		c = database.getProfile(rowId, columns, distinctColumnName);
		
		return c;
	}
	
	/**
	 * Performs a database query to get the cursor pointing to the record 
	 * information about (stored on the device) the index item  
	 * and returns this cursor.
	 * 
	 * @param profile's URI
	 * @return Cursor pointing to searchable profile
	 */
	private Cursor refreshProfileShortcut(Uri uri) {
		Cursor c = null;
		
		String rowId = uri.getLastPathSegment();
		
		String id = BaseColumns._ID; 
		
		String[] columns = ArrayUtils.join(id,DataProfileQuery.KEYS);
		
		// Add the column names that are specific to searchable items:
		final String[] SEARCHABLE_COLUMNS = new String[] {
				SearchManager.SUGGEST_COLUMN_SHORTCUT_ID 
				,SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
		};
		
		// The shortcut id and intent data id columns are added on top of _id and KEYS for
		// refreshing a search shortcut of one row.
		columns = ArrayUtils.join(columns,SEARCHABLE_COLUMNS);

		c = database.getProfile(rowId, columns);
		
		return c;
	}
	
	/**
	 * Performs a database query to get a cursor pointing to cell record information 
	 * stored on the device that matches the search word and returns this cursor.
	 * 
	 * @param Search word
	 * @return Cursor pointing to cells
	 */
	private Cursor searchCell(String query, String distinctColumnName) {
		Cursor c = null;
		
		// At this point, get the complete entry from the local database using the _id
		String id = BaseColumns._ID; 
		
		// Make sure to include the _id as well as the columns you'll need to create the best shortcut possible
		String[] columns = ArrayUtils.join(id,DataCellQuery.KEYS);
		
		// Query the database: 
		c = database.getCellMatches(query, columns, distinctColumnName);
		
		return c;
	}
	
	/**
	 * Performs a database query to get all the cursor pointing to the record 
	 * information (stored on the device) that matches the search word and returns this cursor.
	 * 
	 * @param Search word
	 * @return Cursor pointing to suggested cells
	 */
	private Cursor getCellSuggestions(String query) {
		Cursor c = null;
		
		// query must not be null. It is lower-cased before matching, using the default locale.
		String queryStr = query.toLowerCase();
		
		// At this point, get the complete entry from the local database using the _id
		String id = BaseColumns._ID; 
		
		String[] columns = ArrayUtils.join(ArrayUtils.join(id, DataCellQuery.KEYS),SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		c = database.getCellMatches(queryStr, null, columns);	
		
		return c;
	} 

	/**
	 * Performs a database query to search for cell record information 
	 * stored on the device that match the search word and returns this cursor.
	 * 
	 * @param Search word
	 * @return Cursor pointing to cells
	 */
	private Cursor searchCell(String query, String[] selectionArgs) {
		Cursor c = null;
		
		// At this point, get the complete entry from the local database using the _id
		String id = BaseColumns._ID; 
		
		// Make sure to include the _id as well as the columns you'll need to create the best shortcut possible
		String[] columns = ArrayUtils.join(id,DataCellQuery.KEYS);
		
		// Query the database: 
		c = database.getCellMatches(query, selectionArgs, columns);
		
		return c;
	}
	
	/**
	 * Performs a database query to get the cursor pointing to the record 
	 * information (stored on the device) that matches the definition uri 
	 * and returns this cursor.
	 * 
	 * @param Cell's URI
	 * @return Cursor pointing to cell
	 */
	private Cursor getCell(Uri uri) {
		Cursor c = null;
		
		String rowId = uri.getLastPathSegment();
		String[] columns = DataCellQuery.KEYS;
		
		c = database.getCell(rowId, columns);
		
		return c;
	}
	
	/**
	 * Performs a database query to get the cursor pointing to the record 
	 * information about (stored on the device) the index item  
	 * and returns this cursor.
	 * 
	 * @param Cell's URI
	 * @return Cursor pointing to searchable cell
	 */
	private Cursor refreshCellShortcut(Uri uri) {
		Cursor c = null;
		
		String rowId = uri.getLastPathSegment();
		
		String id = BaseColumns._ID; 
		
		String[] columns = ArrayUtils.join(id,DataCellQuery.KEYS);
		
		// Add the column names that are specific to searchable items:
		final String[] SEARCHABLE_COLUMNS = new String[] {
				SearchManager.SUGGEST_COLUMN_SHORTCUT_ID 
				,SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
		};
		
		// Same column set as the profile shortcut refresh, built on the cell keys.
		columns = ArrayUtils.join(columns,SEARCHABLE_COLUMNS);

		c = database.getCell(rowId, columns);
		
		return c;
	}
	
	/**
	 * Performs a database query to search for hotspot record information 
	 * stored on the device that match the search word and returns this cursor.
	 * 
	 * @param Search word
	 * @return Cursor pointing to hotspots
	 */
	private Cursor searchHotspot(String query, String[] selectionArgs) {
		Cursor c = null;
		
		// At this point, get the complete entry from the local database using the _id
		String id = BaseColumns._ID; 
		
		// Make sure to include the _id as well as the columns you'll need to create the best shortcut possible
		String[] columns = ArrayUtils.join(id,DataHotspotQuery.KEYS);
		
		// Query the database: 
		c = database.getHotspotMatches(query, selectionArgs, columns);
		
		return c;
	}
	
	/**
	 * Performs a database query to get the cursor pointing to the record 
	 * information (stored on the device) that matches the definition uri 
	 * and returns this cursor.
	 *
	 * @param Hotspot's URI
	 * @return Cursor pointing to hotspot
	 * 
	 */
	private Cursor getHotspot(Uri uri) {
		Cursor c = null;
		
		String rowId = uri.getLastPathSegment();
		String[] columns = DataHotspotQuery.KEYS;

		c = database.getHotspot(rowId, columns);
		
		return c;
	}
	
	/**
	 * Performs a database query to get a cursor pointing to hotspot record information 
	 * stored on the device that matches the search word and returns this cursor.
	 * 
	 * @param Search word
	 * @return Cursor pointing to hotspots
	 */
	private Cursor searchHotspot(String query, String distinctColumnName) {
		Cursor c = null;
		
		// At this point, get the complete entry from the local database using the _id
		String id = BaseColumns._ID; 
		String[] columns = ArrayUtils.join(id,DataHotspotQuery.KEYS);
		c = database.getHotspotMatches(query, columns, distinctColumnName);
		
		return c;
	}
	

	/**
	 * Performs a database query to get all the cursor pointing to the record 
	 * information (stored on the device) that matches the search word and returns this cursor.
	 * 
	 * @param Search word
	 * @return Cursor pointing to suggested hotspots
	 */
	private Cursor getHotspotSuggestions(String query) {
		Cursor c = null;
		
		// query must not be null. It is lower-cased before matching, using the default locale.
		String queryStr = query.toLowerCase();
		
		// At this point, get the complete entry from the local database using the _id
		String id = BaseColumns._ID; 
		
		String[] columns = ArrayUtils.join(ArrayUtils.join(id, DataHotspotQuery.KEYS),SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		c = database.getHotspotMatches(queryStr, null, columns);	
		
		return c;
	}
	
	/**
	 * Performs a database query to search for activity log record information 
	 * stored on the device that match the search word and returns this cursor.
	 * 
	 * @param Search word
	 * @return Cursor pointing to activity logs
	 */
	private Cursor searchActivityLog(String query, String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		
		// At this point, get the complete entry from the local database using the _id
		String id = BaseColumns._ID; 
		
		// Make sure to include the _id as well as the columns you'll need to create the best shortcut possible
		String[] columns = ArrayUtils.join(id,DataActivityLogQuery.KEYS);
		
		// Query the database: 
		c = database.getActivityLogMatches(query, selectionArgs, columns, sortOrder);
		
		return c;
	}
	
	/**
	 * Performs a database query to get the cursor pointing to the record 
	 * information (stored on the device) that matches the definition uri 
	 * and returns this cursor.
	 *
	 * @param ActivityLog's URI
	 * @return Cursor pointing to activityLog
	 * 
	 */
	private Cursor getActivityLog(Uri uri) {
		Cursor c = null;
		
		String rowId = uri.getLastPathSegment();
		String[] columns = DataActivityLogQuery.KEYS;		
		
		c = database.getActivityLog(rowId, columns);
		
		return c;
	}
	
	/**
	 * Performs a database query to get the cursor pointing to the record 
	 * information about (stored on the device) the index item  
	 * and returns this cursor.
	 * 
	 * @param ActivityLog's URI
	 * @return Cursor pointing to searchable activityLog
	 */
	private Cursor refreshActivityLogShortcut(Uri uri) {
		Cursor c = null;
		
		String rowId = uri.getLastPathSegment();
		
		String id = BaseColumns._ID; 
		
		String[] columns = ArrayUtils.join(id,DataActivityLogQuery.KEYS);
		
		// Add the column names that are specific to searchable items:
		final String[] SEARCHABLE_COLUMNS = new String[] {
				SearchManager.SUGGEST_COLUMN_SHORTCUT_ID 
				,SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
		};
		
		// Same shortcut columns as for profiles and cells, built on the activity log keys.
		columns = ArrayUtils.join(columns,SEARCHABLE_COLUMNS);

		c = database.getActivityLog(rowId, columns);
		
		return c;
	}
	
	
	/**
	 * This method is required in order to query the supported types.
	 */
	@Override
	public String getType(Uri uri) {
		// Only eight codes are typed here. Collection paths get the CURSOR_DIR_BASE_TYPE string and
		// numeric item paths the CURSOR_ITEM_BASE_TYPE string. profile/<text>, profile/<text>/<n>
		// and cell/<text> all throw.
		switch (sURIMatcher.match(uri)) {
			case SEARCH_PROFILE:
				return WORDS_MIME_TYPE;
				
			case GET_PROFILE:
				return DEFINITION_MIME_TYPE;
				
			case SEARCH_CELL:
				return WORDS_MIME_TYPE;
				
			case GET_CELL:
				return DEFINITION_MIME_TYPE;
				
			case SEARCH_HOTSPOT:
				return WORDS_MIME_TYPE;
				
			case GET_HOTSPOT:
				return DEFINITION_MIME_TYPE;
				
			case SEARCH_ACTIVITY_LOG:
				return WORDS_MIME_TYPE;
				
			case GET_ACTIVITY_LOG:
				return DEFINITION_MIME_TYPE;
				
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertedUri = null;
		
		// Only the bare collection paths (profile, cell, hotspot, activityLog) reach these cases.
		// An item URI such as profile/3 matches a GET_ code and throws.
		switch (sURIMatcher.match(uri)) {
			case INSERT_PROFILE:
				insertedUri = database.addProfile(uri, values);
				break;
			case INSERT_CELL:
				insertedUri = database.addCell(uri, values);
				break;
			case INSERT_HOTSPOT:
				insertedUri = database.addHotspot(uri, values);
				break;
			case INSERT_ACTIVITY_LOG:
				insertedUri = database.addActivityLog(uri, values);
				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		} //end switch
		
		// Whatever the database add method returns is passed back as is.
		return insertedUri;

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deletedRows = 0;
		
		// Only bare collection paths are accepted. Which rows go is decided by the database method
		// from the uri, selection and selectionArgs it is given.
		switch (sURIMatcher.match(uri)) {
			case DELETE_PROFILE:
				deletedRows = database.deleteProfile(uri, selection, selectionArgs);
				break;
			case DELETE_CELL:
				deletedRows = database.deleteCell(uri, selection, selectionArgs);
				break;
			case DELETE_HOTSPOT:
				deletedRows = database.deleteHotspot(uri, selection, selectionArgs);
				break;
			case DELETE_ACTIVITY_LOG:
				deletedRows = database.deleteActivityLog(uri, selection, selectionArgs);
				break;	
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}
		
		// This is the database's count of deleted rows. It stays 0 only if the database reports 0.
		return deletedRows;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int updatedRows = 0;
		
		// Only bare collection paths are accepted. The uri, values, selection and arguments are
		// handed to the database unchanged.
		switch (sURIMatcher.match(uri)) {
			case UPDATE_PROFILE:
				updatedRows = database.updateProfile(uri, values, selection, selectionArgs);
				break;
			case UPDATE_CELL:
				updatedRows = database.updateCell(uri, values, selection, selectionArgs);
				break;
			case UPDATE_HOTSPOT:
				updatedRows = database.updateHotspot(uri, values, selection, selectionArgs);
				break;
			case UPDATE_ACTIVITY_LOG:
				updatedRows = database.updateActivityLog(uri, values, selection, selectionArgs);
				break;	
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}

		return updatedRows;
	}
	
	ProgressDialog pgDialog;
	Dialog dialog;

}
