package com.lanriro.smartwifi.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.lanriro.smartwifi.database.query.DataActivityLogQuery;
import com.lanriro.smartwifi.database.query.DataCellQuery;
import com.lanriro.smartwifi.database.query.DataHotspotQuery;
import com.lanriro.smartwifi.database.query.DataProfileQuery;
import com.lanriro.smartwifi.log.Logger;

import java.util.HashMap;

public class SmartWifiDatabase {
	private static final String TAG = "SmartWifiDatabase";
	
	private static final boolean debugging = Logger.getEnabled();
    
	public static final String FTS_VIRTUAL_TABLE_HOTSPOT = "FTSHotspot";
    public static final String FTS_VIRTUAL_TABLE_PROFILE = "FTSProfile";
    public static final String FTS_VIRTUAL_TABLE_CELL = "FTSCell";
    public static final String FTS_VIRTUAL_TABLE_ACTIVITY_LOG = "FTSActivityLog";
    
    private static final String DATABASE_NAME = "SmartWifiDatabase";
    /**
     * Raising this number triggers onUpgrade on existing installs. That drops and recreates all
     * four tables, so all stored rows are lost.
     */
    private static final int DATABASE_VERSION = 2;
    
    private final SmartWifiDatabaseOpenHelper mDatabaseOpenHelper;
    private final Context mHelpContext;
    
    /**
     * Each projection map is built once, when this class loads, from the KEYS arrays of the query
     * classes. A key added to a KEYS array appears here and in the CREATE statement without
     * further edits, but only after a schema version bump recreates the tables.
     */
    private static final HashMap<String, String> mColumnMap_Hotspottable = buildColumnMap_HotspotTable();
    private static final HashMap<String, String> mColumnMap_ProfileTable = buildColumnMap_ProfileTable();
    private static final HashMap<String, String> mColumnMap_CellTable = buildColumnMap_CellTable();
    private static final HashMap<String, String> mColumnMap_ActivityLogTable = buildColumnMap_ActivityLogTable();
    private static final HashMap<String, String> mColumnMap_CombinedTable = buildColumnMap_CombinedTable();
    
    /**
     * The join query needs its own map because both joined tables may share column names. Every
     * cell key is qualified as FTSCell.key so SQLite can resolve it. Only cell keys and the two
     * suggestion aliases are listed, and SQLiteQueryBuilder rejects any requested column that is
     * not a key of the map set on it.
     */
    private static HashMap<String, String> buildColumnMap_CombinedTable() {
    	// create a map that will identify all columns in the table
    	HashMap<String, String> map = new HashMap<String, String>();
    	for (String key : DataCellQuery.KEYS)
	    	map.put(key, FTS_VIRTUAL_TABLE_CELL + "." + key );
    	map.put("suggest_intent_data_id",
	    FTS_VIRTUAL_TABLE_CELL + ".rowid AS " + "suggest_intent_data_id");
    	map.put("suggest_shortcut_id",
	    FTS_VIRTUAL_TABLE_CELL + ".rowid AS " + "suggest_shortcut_id");
    	return map;
	}
    
    private static HashMap<String, String> buildColumnMap_ProfileTable() {
    	// create a map that will identify all columns in the table
    	HashMap<String, String> map = new HashMap<String, String>();
    	for (String key : DataProfileQuery.KEYS)
	    	map.put(key, key );
    	// FTS3 tables have an implicit rowid, and "_id" is served from it under the name cursor
    	// adapters expect. The declared _id column is therefore never read back through this map.
    	// A value written to _id is stored but shadowed by rowid on reads.
    	map.put("_id", "rowid AS " +
	    		"_id");
    	// These aliases are the search-suggestion column names, and both carry the rowid. A
    	// suggestion then identifies its row by rowid.
    	map.put("suggest_intent_data_id",
	    "rowid AS " + "suggest_intent_data_id");
    	map.put("suggest_shortcut_id",
	    "rowid AS " + "suggest_shortcut_id");
    	return map;
	}
    
    private static HashMap<String, String> buildColumnMap_CellTable() {
    	// create a map that will identify all columns in the table
    	HashMap<String, String> map = new HashMap<String, String>();
    	for (String key : DataCellQuery.KEYS)
	    	map.put(key, key );
    	map.put("_id", "rowid AS " +
	    		"_id");
    	map.put("suggest_intent_data_id",
	    "rowid AS " + "suggest_intent_data_id");
    	map.put("suggest_shortcut_id",
	    "rowid AS " + "suggest_shortcut_id");
    	return map;
	}
    
    private static HashMap<String, String> buildColumnMap_HotspotTable() {
    	// create a map that will identify all columns in the table
    	HashMap<String, String> map = new HashMap<String, String>();
    	for (String key : DataHotspotQuery.KEYS)
	    	map.put(key, key );
    	map.put("_id", "rowid AS " +
	    		"_id");
    	map.put("suggest_intent_data_id",
    			"rowid AS " + "suggest_intent_data_id");
    	map.put("suggest_shortcut_id",
    			"rowid AS " + "suggest_shortcut_id");
    	return map;
	}
    
    private static HashMap<String, String> buildColumnMap_ActivityLogTable() {
    	// create a map that will identify all columns in the table
    	HashMap<String, String> map = new HashMap<String, String>();
    	for (String key : DataActivityLogQuery.KEYS)
	    	map.put(key, key );
    	map.put("_id", "rowid AS " +
    			"_id");
    	map.put("suggest_intent_data_id",
	    "rowid AS " + "suggest_intent_data_id");
    	map.put("suggest_shortcut_id",
	    "rowid AS " + "suggest_shortcut_id");
    	return map;
	}
    
    /**
     * Constructor
     * @param context The Context within which to work, used to
     * create the DB
     */
    public SmartWifiDatabase(Context context) {
    	// The context is kept so that writes can notify observers through its ContentResolver.
    	mDatabaseOpenHelper = new SmartWifiDatabaseOpenHelper(context);
    	mHelpContext = context;
    }
    
    /**
     * Returns a Cursor positioned at the table for this rowId
     * @param rowId rowId of table to retrieve
     * @param columns The columns to include, if null then all are included
     * @return Cursor positioned to matching row, or null if not found.
     */
    public Cursor getProfile( String rowId, String [] columns )
    {
    	// The row id is bound as an argument, not concatenated into the SQL. A null rowId
    	// therefore matches nothing, and this returns null.
    	String selection = "rowid = ?";
    	String [] selectionArgs = new String [] {rowId};
    	return queryProfile(selection, selectionArgs, columns);
    }
    
    public Cursor getProfile( String rowId, String [] columns, String groupby )
    {
    	String selection = "rowid = ?";
    	String [] selectionArgs = new String [] {rowId};
    	return queryProfile(selection, selectionArgs, columns, groupby);
    }
    
    /**
     * Returns a Cursor over all rows that match the given query
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all rows that match, or null if none found.
     */
    public Cursor getProfileMatches( String query, String [] selectionArgs, String [] columns )
    {
    	Cursor cursor = null;
    	
    	// With a null query, columns is also ignored, and every mapped column of every row is
    	// returned.
    	if(query==null) {
    		cursor = queryProfile(null, null, null);
    	} else {
    		// The query string becomes the WHERE clause, with selectionArgs bound to its "?"
    		// placeholders. It must be valid SQL over mapped column names, not a full-text term.
    		cursor = queryProfile(query, selectionArgs, columns);
    	}
    	
    	return cursor;
    }
    
    /**
     * Returns a Cursor over all rows that match the given query
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all rows that match, or null if none found.
     */
    public Cursor getProfileMatches( String query, String [] columns, String groupby )
    {
    	Cursor cursor = null;
    	
    	if(query==null) {
    		// groupby is still applied when query is null, but columns is ignored.
    		cursor = queryProfile(null, null, null, groupby);
    	} else {
    		cursor = queryProfile(query, null, columns, groupby);
    	}
    	
    	return cursor;
    }
    
    /**
     * Performs a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor queryProfile( String selection, String [] selectionArgs, String [] columns, String groupby ) {
    	/* The SQLiteBuilder provides a map for all possible columns requested to actual
    	 * columns in the database, creating a simple column alias mechanism */
    	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    	
    	builder.setTables(FTS_VIRTUAL_TABLE_PROFILE);
    	builder.setProjectionMap(mColumnMap_ProfileTable);
    	
    	// Reads also go through getWritableDatabase, so the first query of any kind may trigger
    	// onCreate or onUpgrade. A null columns array selects every value in the projection map.
    	Cursor cursor = builder.query(mDatabaseOpenHelper.getWritableDatabase(), columns,
	    			selection, selectionArgs, groupby, null, null);
    	
    	// Both a null cursor and an empty result come back as null. Callers must check for null
    	// rather than for getCount() == 0.
    	if(cursor==null) {
    		return null;
    	} else if (!cursor.moveToFirst()) {
    		cursor.close();
    		return null;
    	}
    	
    	return cursor;
    }
    
    /**
     * Performs a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor queryProfile( String selection, String [] selectionArgs, String [] columns )
    {
    	/* The SQLiteBuilder provides a map for all possible columns requested to actual
    	 * columns in the database, creating a simple column alias mechanism */
    	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    	
    	builder.setTables(FTS_VIRTUAL_TABLE_PROFILE);
    	builder.setProjectionMap(mColumnMap_ProfileTable);
    	
    	Cursor cursor = builder.query(mDatabaseOpenHelper.getWritableDatabase(), columns,
    			selection, selectionArgs, null, null, null);
    	
    	if(cursor==null) {
    		return null;
    	} else if (!cursor.moveToFirst()) {
    		cursor.close();
    		return null;
    	}
    	
    	return cursor;
    }
	
	// CRUD Profile Database Control
	
	public int updateProfile(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Open our connection to the database.
		SQLiteDatabase db = this.mDatabaseOpenHelper.getWritableDatabase();
		// Assume no rows were affected.
		int count = 0;
		
		// Perform the update request using the supplied method
		// parameters.
		// Details of the update request are stored in the supplied arguments.
		count = db.update(FTS_VIRTUAL_TABLE_PROFILE, values, selection,
				selectionArgs);
		// Use the content resolver for this application (provided by the
		// Context interface) to notify observing components that data has
		// changed.
		this.mHelpContext.getContentResolver().notifyChange(uri, null);
		// Return the number of affected rows.
		return count;
	}
	
	/**
	 * On success this returns the caller's uri, not one carrying the new id. Observers receive the
	 * id through the notified URI instead.
	 */
	public Uri addProfile(Uri uri, ContentValues values) {
		// Open a connection to the database.
		SQLiteDatabase db = this.mDatabaseOpenHelper.getWritableDatabase();
		// And use insert method to perform the required insert request.
		// The second parameter is used to nominate a column that can set to
		// null if the ContentValues instance does not contain any column
		// identifiers, but we set this to null as we will always be adding a
		// column identifier.
		long rowId = db.insert(FTS_VIRTUAL_TABLE_PROFILE, null, values);
		// If the insert request was successful, we should have a value > 0.
		if (rowId > 0) {
			// Observers of the content provider's profile URI are notified. A caller passing a
			// different uri receives no notification for it.
			Uri rowURI = SmartWifiContentProvider.buildContentUri("profile");
			/**
			 * we then notify any observing components that the data supplies
			 * by the Content Provider has successfully changed.
			 */
			Uri newRowURI = ContentUris.withAppendedId(rowURI, rowId);
			// The notified URI is the profile base URI with the new rowid appended. For rowid 7,
			// that is the base followed by "/7".
			this.mHelpContext.getContentResolver().notifyChange(newRowURI, null);
			// Return the supplied URI.
			return uri;
		}
		// If the request fails, an exception is thrown to denote that the
		// database has encountered an error.
		throw new SQLException("Failed to insert row into " + uri);
	}
	
	/**
	 * Observers of uri are notified even when the delete removes no rows. A null selection deletes
	 * every row in the table.
	 */
	public int deleteProfile(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		
		// Use a convenience method to open a reference to the database.
		SQLiteDatabase db = this.mDatabaseOpenHelper.getWritableDatabase();
		// Delegate the delete request through to the same database helper
		// classes that we use in other data access methods.
		count = db.delete(FTS_VIRTUAL_TABLE_PROFILE, selection, selectionArgs);
		// Use the convenience method of Content Resolver to broadcast the
		// change to observing components.
		this.mHelpContext.getContentResolver().notifyChange(uri, null);
		// Return the number of affected rows.
		return count;
	}
	
	// CRUD Location - Database Control
	
	/**
     * Returns a Cursor positioned at the table for this rowId
     * @param rowId rowId of table to retrieve
     * @param columns The columns to include, if null then all are included
     * @return Cursor positioned to matching row, or null if not found.
     */
    public Cursor getCell( String rowId, String [] columns )
    {
    	String selection = "rowid = ?";
    	String [] selectionArgs = new String [] {rowId};
    	
    	return queryCell(selection, selectionArgs, columns);
    }
    
    /**
     * Returns a Cursor over all rows that match the given query
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all rows that match, or null if none found.
     */
    public Cursor getCellMatches( String query, String [] selectionArgs, String [] columns )
    {
       	Cursor cursor = null;
    	
    	if(query==null) {
    		cursor = queryCell(null, null, null);
    	} else {
    		cursor = queryCell(query, selectionArgs, columns);
    	}
    	
    	return cursor;
    }
    
    /**
     * Returns a Cursor over all rows that match the given query
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all rows that match, or null if none found.
     */
    public Cursor getCellMatchesByHotspotName( String query, String [] selectionArgs, String [] columns )
    {
       	Cursor cursor = null;
    	
    	if(query==null) {
    		// A null query returns every profile row from the join, with all cell columns.
    		cursor = queryCellByHotspotName(null, null, null);
    	} else {
    		// The query string is the WHERE clause of the join. Unqualified names there resolve
    		// against both tables.
    		cursor = queryCellByHotspotName(query, selectionArgs, columns);
    	}
    	
    	return cursor;
    }
    
    /**
     * Returns a Cursor over all rows that match the given query
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all rows that match, or null if none found.
     */
    public Cursor getCellMatches( String query, String [] columns, String groupby )
    {
    	Cursor cursor = null;
    	
    	if(query==null) {
    		cursor = queryCell(null, null, null, groupby);
    	} else {
    		cursor = queryCell(query, null, columns, groupby);
    	}
    	
    	return cursor;
    }
    
    /**
     * Performs a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor queryCell( String selection, String [] selectionArgs, String [] columns, String groupby ) {
    	/* The SQLiteBuilder provides a map for all possible columns requested to actual
    	 * columns in the database, creating a simple column alias mechanism */
    	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    	
    	builder.setTables(FTS_VIRTUAL_TABLE_CELL);
    	builder.setProjectionMap(mColumnMap_CellTable);
    	
    	Cursor cursor = builder.query(mDatabaseOpenHelper.getWritableDatabase(), columns,
	    			selection, selectionArgs, groupby, null, null);
    	
    	if(cursor==null) {
    		return null;
    	} else if (!cursor.moveToFirst()) {
    		cursor.close();
    		return null;
    	}
    	
    	return cursor;
    }
    
    /**
     * Performs a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor queryCellByHotspotName( String selection, String [] selectionArgs, String [] columns ) {
    	/* The SQLiteBuilder provides a map for all possible columns requested to actual
    	 * columns in the database, creating a simple column alias mechanism */
    	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    	
    	// LEFT JOIN keeps every profile row even when no cell row matches. In that case the cell
    	// columns read back as null.
    	String tmpTables = FTS_VIRTUAL_TABLE_PROFILE + " LEFT JOIN " + FTS_VIRTUAL_TABLE_CELL ;
    	// These column names are written literally rather than taken from KEYS. They must match
    	// the declared columns of both tables, or the join fails when the query runs.
    	String joinOn = " ON FTSCell.KEY_CID=FTSProfile.CELL_ID" + 
    			" AND FTSCell.KEY_LAC=FTSProfile.KEY_LAC" ;
    	builder.setTables( tmpTables +joinOn);
    	// The combined map is used here, so requested column names resolve to FTSCell columns, not
    	// profile columns.
    	builder.setProjectionMap(mColumnMap_CombinedTable);
    	
    	Cursor cursor = builder.query(mDatabaseOpenHelper.getWritableDatabase(), columns,
	    			selection, selectionArgs, null, null, null);
    	
    	if(cursor==null) {
    		return null;
    	} else if (!cursor.moveToFirst()) {
    		cursor.close();
    		return null;
    	}
    	
    	return cursor;
    }
    
    /**
     * Performs a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor queryCell( String selection, String [] selectionArgs, String [] columns )
    {
    	/* The SQLiteBuilder provides a map for all possible columns requested to actual
    	 * columns in the database, creating a simple column alias mechanism */
    	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    	
    	builder.setTables(FTS_VIRTUAL_TABLE_CELL);
    	builder.setProjectionMap(mColumnMap_CellTable);
    	
    	Cursor cursor = builder.query(mDatabaseOpenHelper.getWritableDatabase(), columns,
    			selection, selectionArgs, null, null, null);
    	
    	if(cursor==null) {
    		return null;
    	} else if (!cursor.moveToFirst()) {
    		cursor.close();
    		return null;
    	}
    	
    	return cursor;
    }
	
	// CRUD Location - Database Control
	
	public int updateCell(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Open our connection to the database.
		SQLiteDatabase db = this.mDatabaseOpenHelper.getWritableDatabase();
		// Assume no rows were affected.
		int count = 0;
		
		// Perform the update request using the supplied method
		// parameters.
		// Details of the update request are stored in the supplied arguments.
		count = db.update(FTS_VIRTUAL_TABLE_CELL, values, selection,
				selectionArgs);
		// Use the content resolver for this application (provided by the
		// Context interface) to notify observing components that data has
		// changed.
		this.mHelpContext.getContentResolver().notifyChange(uri, null);
		// Return the number of affected rows.
		return count;
	}
	
	/**
	 * The behaviour matches addProfile. The notified URI is built on the "cell" base, and a failed
	 * insert throws SQLException.
	 */
	public Uri addCell(Uri uri, ContentValues values) {
		// Open a connection to the database.
		SQLiteDatabase db = this.mDatabaseOpenHelper.getWritableDatabase();
		// And use insert method to perform the required insert request.
		// The second parameter is used to nominate a column that can set to
		// null if the ContentValues instance does not contain any column
		// identifiers, but we set this to null as we will always be adding a
		// column identifier.
		long rowId = db.insert(FTS_VIRTUAL_TABLE_CELL, null, values);
		// If the insert request was successful, we should have a value > 0.
		if (rowId > 0) {
			Uri rowURI = SmartWifiContentProvider.buildContentUri("cell");
			/**
			 * we then notify any observing components that the data supplies
			 * by the Content Provider has successfully changed.
			 */
			Uri newRowURI = ContentUris.withAppendedId(rowURI, rowId);
			this.mHelpContext.getContentResolver().notifyChange(newRowURI, null);
			// Return the supplied URI.
			return uri;
		}
		// If the request fails, an exception is thrown to denote that the
		// database has encountered an error.
		throw new SQLException("Failed to insert row into " + uri);
	}
	
	/**
	 * A null selection removes every cell row. The notification is sent whether or not any row was
	 * deleted.
	 */
	public int deleteCell(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		
		// Use a convenience method to open a reference to the database.
		SQLiteDatabase db = this.mDatabaseOpenHelper.getWritableDatabase();
		// Delegate the delete request through to the same database helper
		// classes that we use in other data access methods.
		count = db.delete(FTS_VIRTUAL_TABLE_CELL, selection, selectionArgs);
		// Use the convenience method of Content Resolver to broadcast the
		// change to observing components.
		this.mHelpContext.getContentResolver().notifyChange(uri, null);
		// Return the number of affected rows.
		return count;
	}
	
	// CRUD Hotspot - Database Control
	
	/**
     * Returns a Cursor positioned at the table for this rowId
     * @param rowId rowId of table to retrieve
     * @param columns The columns to include, if null then all are included
     * @return Cursor positioned to matching row, or null if not found.
     */
    public Cursor getHotspot( String rowId, String [] columns )
    {
    	String selection = "rowid = ?";
    	String [] selectionArgs = new String [] {rowId};
    	return queryHotspot(selection, selectionArgs, columns);
    }
    
    /**
     * Returns a Cursor over all rows that match the given query
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all rows that match, or null if none found.
     */
    public Cursor getHotspotMatches( String query, String [] selectionArgs, String [] columns )
    {
       	Cursor cursor = null;
    	
    	if(query==null) {
    		cursor = queryHotspot(null, null, null);
    	} else {
    		cursor = queryHotspot(query, selectionArgs, columns);
    	}
    	
    	return cursor;
    }
    
    /**
     * Returns a Cursor over all rows that match the given query
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all rows that match, or null if none found.
     */
    public Cursor getHotspotMatches( String query, String [] columns, String groupby )
    {
    	Cursor cursor = null;
    	
    	if(query==null) {
    		cursor = queryHotspot(null, null, null, groupby);
    	} else {
    		cursor = queryHotspot(query, null, columns, groupby);
    	}
    	
    	return cursor;
    }
    
    /**
     * Performs a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor queryHotspot( String selection, String [] selectionArgs, String [] columns, String groupby ) {

    	/* The SQLiteBuilder provides a map for all possible columns requested to actual
    	 * columns in the database, creating a simple column alias mechanism */
    	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    	
    	builder.setTables(FTS_VIRTUAL_TABLE_HOTSPOT);
    	builder.setProjectionMap(mColumnMap_Hotspottable);
    	
    	Cursor cursor = builder.query(mDatabaseOpenHelper.getWritableDatabase(), columns,
	    			selection, selectionArgs, groupby, null, null);
    	
    	if(cursor==null) {
    		return null;
    	} else if (!cursor.moveToFirst()) {
    		cursor.close();
    		return null;
    	}
    	
    	return cursor;
    }
    
    /**
     * Performs a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor queryHotspot( String selection, String [] selectionArgs, String [] columns )
    {
    	/* The SQLiteBuilder provides a map for all possible columns requested to actual
    	 * columns in the database, creating a simple column alias mechanism */
    	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    	
    	builder.setTables(FTS_VIRTUAL_TABLE_HOTSPOT);
    	builder.setProjectionMap(mColumnMap_Hotspottable);
    	
    	Cursor cursor = builder.query(mDatabaseOpenHelper.getWritableDatabase(), columns,
    			selection, selectionArgs, null, null, null);
    	
    	if(cursor==null) {
    		return null;
    	} else if (!cursor.moveToFirst()) {
    		cursor.close();
    		return null;
    	}
    	
    	return cursor;
    }
	
	// CRUD Hotspot - Database Control
	
	public int updateHotspot(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Open our connection to the database.
		SQLiteDatabase db = this.mDatabaseOpenHelper.getWritableDatabase();
		// Assume no rows were affected.
		int count = 0;
		
		// Perform the update request using the supplied method
		// parameters.
		// Details of the update request are stored in the supplied arguments.
		count = db.update(FTS_VIRTUAL_TABLE_HOTSPOT, values, selection,
				selectionArgs);
		// Use the content resolver for this application (provided by the
		// Context interface) to notify observing components that data has
		// changed.
		this.mHelpContext.getContentResolver().notifyChange(uri, null);
		// Return the number of affected rows.
		return count;
	}
	
	/**
	 * The behaviour matches addProfile, with the notification on the "hotspot" base URI.
	 */
	public Uri addHotspot(Uri uri, ContentValues values) {
		// Open a connection to the database.
		SQLiteDatabase db = this.mDatabaseOpenHelper.getWritableDatabase();
		// And use insert method to perform the required insert request.
		// The second parameter is used to nominate a column that can set to
		// null if the ContentValues instance does not contain any column
		// identifiers, but we set this to null as we will always be adding a
		// column identifier.
		long rowId = db.insert(FTS_VIRTUAL_TABLE_HOTSPOT, null, values);
		// If the insert request was successful, we should have a value > 0.
		if (rowId > 0) {
			Uri rowURI = SmartWifiContentProvider.buildContentUri("hotspot");
			/**
			 * we then notify any observing components that the data supplies
			 * by the Content Provider has successfully changed.
			 */
			Uri newRowURI = ContentUris.withAppendedId(rowURI, rowId);
			this.mHelpContext.getContentResolver().notifyChange(newRowURI, null);
			// Return the supplied URI.
			return uri;
		}
		// If the request fails, an exception is thrown to denote that the
		// database has encountered an error.
		throw new SQLException("Failed to insert row into " + uri);
	}
	
	/**
	 * A null selection removes every hotspot row. The notification is sent unconditionally.
	 */
	public int deleteHotspot(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		
		// Use a convenience method to open a reference to the database.
		SQLiteDatabase db = this.mDatabaseOpenHelper.getWritableDatabase();
		// Delegate the delete request through to the same database helper
		// classes that we use in other data access methods.
		count = db.delete(FTS_VIRTUAL_TABLE_HOTSPOT, selection, selectionArgs);
		// Use the convenience method of Content Resolver to broadcast the
		// change to observing components.
		this.mHelpContext.getContentResolver().notifyChange(uri, null);
		// Return the number of affected rows.
		return count;
	}
	
	// ActivityLog - Database Control
	
	/**
     * Returns a Cursor positioned at the table for this rowId
     * @param rowId rowId of table to retrieve
     * @param columns The columns to include, if null then all are included
     * @return Cursor positioned to matching row, or null if not found.
     */
    public Cursor getActivityLog( String rowId, String [] columns )
    {
    	String selection = "rowid = ?";
    	String [] selectionArgs = new String [] {rowId};
    	// A single-row lookup passes no sort order.
    	return queryActivityLog(selection, selectionArgs, columns, null);
    }
    
    /**
     * Returns a Cursor over all rows that match the given query
     * @param query The string to search for
     * @param columns The columns to include, if null then all are included
     * @return Cursor over all rows that match, or null if none found.
     */
    public Cursor getActivityLogMatches( String query, String [] selectionArgs, String [] columns, String sortby )
    {

    	Cursor cursor = null;
    	
    	if(query==null) {
    		// The sort order is still applied when query is null, though columns is ignored.
    		cursor = queryActivityLog(null, null, null, sortby);
    	} else {
    		cursor = queryActivityLog(query, selectionArgs, columns, sortby);
    	}
    	
    	return cursor;
    }
    
    /**
     * Performs a database query.
     * @param selection The selection clause
     * @param selectionArgs Selection arguments for "?" components in the selection
     * @param columns The columns to return
     * @return A Cursor over all rows matching the query
     */
    private Cursor queryActivityLog( String selection, String [] selectionArgs, String [] columns, String sortby )
    {
       	/* The SQLiteBuilder provides a map for all possible columns requested to actual
    	 * columns in the database, creating a simple column alias mechanism */
    	SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    	
    	builder.setTables(FTS_VIRTUAL_TABLE_ACTIVITY_LOG);
    	builder.setProjectionMap(mColumnMap_ActivityLogTable);
    	
    	// sortby is passed as the ORDER BY clause. No GROUP BY is available for this table.
    	Cursor cursor = builder.query(mDatabaseOpenHelper.getWritableDatabase(), columns,
    			selection, selectionArgs, null, null, sortby);
    	
    	if(cursor==null) {
    		return null;
    	} else if (!cursor.moveToFirst()) {
    		cursor.close();
    		return null;
    	}
    	
    	return cursor;
    }
	
	// ActivityLog - Database Control
	
	public int updateActivityLog(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Open our connection to the database.
		SQLiteDatabase db = this.mDatabaseOpenHelper.getWritableDatabase();
		// Assume no rows were affected.
		int count = 0;
		// Perform the update request using the supplied method
		// parameters.
		// Details of the update request are stored in the supplied arguments.
		count = db.update(FTS_VIRTUAL_TABLE_ACTIVITY_LOG, values, selection, selectionArgs);
		// Use the content resolver for this application (provided by the
		// Context interface) to notify observing components that data has
		// changed.
		this.mHelpContext.getContentResolver().notifyChange(uri, null);
		// Return the number of affected rows.
		return count;
	}
	
	/**
	 * The behaviour matches addProfile, with the notification on the "activityLog" base URI.
	 */
	public Uri addActivityLog(Uri uri, ContentValues values) {
		// Open a connection to the database.
		SQLiteDatabase db = this.mDatabaseOpenHelper.getWritableDatabase();
		// And use insert method to perform the required insert request.
		// The second parameter is used to nominate a column that can set to
		// null if the ContentValues instance does not contain any column
		// identifiers, but we set this to null as we will always be adding a
		// column identifier.
		long rowId = db.insert(FTS_VIRTUAL_TABLE_ACTIVITY_LOG, null, values);
		// If the insert request was successful, we should have a value > 0.
		if (rowId > 0) {
			Uri rowURI = SmartWifiContentProvider.buildContentUri("activityLog");
			/**
			 * we then notify any observing components that the data supplies
			 * by the Content Provider has successfully changed.
			 */
			Uri newRowURI = ContentUris.withAppendedId(rowURI, rowId);
			this.mHelpContext.getContentResolver().notifyChange(newRowURI, null);
			// Return the supplied URI.
			return uri;
		}
		// If the request fails, an exception is thrown to denote that the
		// database has encountered an error.
		throw new SQLException("Failed to insert row into " + uri);
	}
	
	/**
	 * A null selection removes the whole activity log. The notification is sent unconditionally.
	 */
	public int deleteActivityLog(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		
		// Use a convenience method to open a reference to the database.
		SQLiteDatabase db = this.mDatabaseOpenHelper.getWritableDatabase();
		// Delegate the delete request through to the same database helper
		// classes that we use in other data access methods.
		count = db.delete(FTS_VIRTUAL_TABLE_ACTIVITY_LOG, selection, selectionArgs);
		// Use the convenience method of Content Resolver to broadcast the
		// change to observing components.
		this.mHelpContext.getContentResolver().notifyChange(uri, null);
		// Return the number of affected rows.
		return count;
	}
    
    /**
     * This creates/opens the database
     */
    private static class SmartWifiDatabaseOpenHelper extends SQLiteOpenHelper {
    	
    	private final Context mHelperContext;
    	private SQLiteDatabase mDatabase;
    	
    	/**
    	 * These statements are built when the helper class first loads, which happens at the first
    	 * construction of SmartWifiDatabase.
    	 */
    	private static final String FTS_TABLE_PROFILE_CREATE = buildTableProfileCreationQuery();
    	
    	private static final String FTS_TABLE_CELL_CREATE = buildTableCellCreationQuery();
    	
    	private static final String FTS_TABLE_HOTSPOT_CREATE = buildTableHotspotCreationQuery();
    	
    	private static final String FTS_TABLE_ACTIVITY_LOG_CREATE = buildTableActivityLogCreationQuery();
    	
    	private static String buildTableProfileCreationQuery() {
    		// This concatenates "_id" and every key in order. For KEYS {a, b}, the result is
    		// "CREATE VIRTUAL TABLE FTSProfile USING fts3 (_id, a, b);". fts3 columns carry no
    		// type, so every value is stored as text.
    		String tmpTable = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_PROFILE + " USING fts3 (";
    		tmpTable = tmpTable.concat("_id" + ", ");
    		for(int i=0; i < DataProfileQuery.KEYS.length; i++) {
    			tmpTable = tmpTable.concat(DataProfileQuery.KEYS[i]);
    			// The closing ");" is appended only after the last key. KEYS must therefore hold
    			// at least one entry, or the statement is left unterminated.
    			if( i == (DataProfileQuery.KEYS.length -1) ) { tmpTable = tmpTable.concat(");"); } else { tmpTable = tmpTable.concat(", "); }
    		}
    		return tmpTable;
    	}
    	
    	private static String buildTableCellCreationQuery() {
    		String tmpTable = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_CELL + " USING fts3 (";
    		tmpTable = tmpTable.concat("_id" + ", ");
    		for(int i=0; i < DataCellQuery.KEYS.length; i++) {
    			tmpTable = tmpTable.concat(DataCellQuery.KEYS[i]);
    			if( i == (DataCellQuery.KEYS.length -1) ) { tmpTable = tmpTable.concat(");"); } else { tmpTable = tmpTable.concat(", "); }
    		}
    		return tmpTable;
    	}
    	
    	private static String buildTableHotspotCreationQuery() {
    		String tmpTable = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_HOTSPOT + " USING fts3 (";
    		tmpTable = tmpTable.concat("_id" + ", ");
    		for(int i=0; i < DataHotspotQuery.KEYS.length; i++) {
    			tmpTable = tmpTable.concat(DataHotspotQuery.KEYS[i]);
    			if( i == (DataHotspotQuery.KEYS.length -1) ) { tmpTable = tmpTable.concat(");"); } else { tmpTable = tmpTable.concat(", "); }
    		}
    		return tmpTable;
    	}
    	
    	private static String buildTableActivityLogCreationQuery() {
    		String tmpTable = "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE_ACTIVITY_LOG + " USING fts3 (";
    		tmpTable = tmpTable.concat("_id" + ", ");
    		for(int i=0; i < DataActivityLogQuery.KEYS.length; i++) {
    			tmpTable = tmpTable.concat(DataActivityLogQuery.KEYS[i]);
    			if( i == (DataActivityLogQuery.KEYS.length -1) ) { tmpTable = tmpTable.concat(");"); } else { tmpTable = tmpTable.concat(", "); }
    		}
    		return tmpTable;
    	}

		/**
		 * Constructing the helper does not open the file. The database is created or upgraded on
		 * the first getWritableDatabase call.
		 */
		SmartWifiDatabaseOpenHelper(Context context) {
    		super(context, DATABASE_NAME, null, DATABASE_VERSION);
    		mHelperContext = context;
    	}
    	
    	@Override
    	public void onCreate(SQLiteDatabase db) {
    		// The database handed in during creation is kept in mDatabase. Nothing in this class
    		// reads mDatabase afterwards.
    		mDatabase = db;
    		// All four tables are created in one pass. A query against any table assumes all of
    		// them exist.
    		mDatabase.execSQL(FTS_TABLE_PROFILE_CREATE);
    		mDatabase.execSQL(FTS_TABLE_CELL_CREATE);
    		mDatabase.execSQL(FTS_TABLE_HOTSPOT_CREATE);
    		mDatabase.execSQL(FTS_TABLE_ACTIVITY_LOG_CREATE);
    	}
    	
    	/**
    	 * Any version change, up or down, drops all four tables and rebuilds them from the current
    	 * KEYS. No data is migrated.
    	 */
    	@Override
    	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    		// Drops all tables and recreates them, discarding old data
    		db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE_PROFILE);
    		db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE_CELL);
    		db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE_HOTSPOT);
    		db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE_ACTIVITY_LOG);
    		// DROP runs before recreation because CREATE VIRTUAL TABLE has no IF NOT EXISTS here
    		// and would fail on an existing table.
    		onCreate(db);
    	}
    }

}
