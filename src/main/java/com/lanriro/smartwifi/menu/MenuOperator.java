/*
 * Static helpers behind the app's options menus: the addMenuItems_* methods register items whose
 * ids are offsets from Menu.FIRST, and onOptionsItemSelected sends each selected id to an action.
 * The add and delete actions read the live state held by SmartWifiService and ProfileInfoActivity,
 * then open dialogs whose listener classes write to the profile, cell and hotspot tables through
 * SmartWifiContentProvider. After writing, the listeners post messages to the handlers of
 * ProfileInfoActivity, SmartWifiActivity or SmartWifiService, where those handlers are non-null,
 * so the open screens and the service reread the tables. The static tempProfile and tempCell are
 * shared by every listener call. browseDatabase logs all three tables, and updateLocale applies
 * the locale preference.
 */
package com.lanriro.smartwifi.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.lanriro.smartwifi.ActivityLogActivity;
import com.lanriro.smartwifi.ProfileInfoActivity;
import com.lanriro.smartwifi.R;
import com.lanriro.smartwifi.SmartWifiActivity;
import com.lanriro.smartwifi.about.AboutActivity;
import com.lanriro.smartwifi.cell.Cell;
import com.lanriro.smartwifi.cell.GSMCell;
import com.lanriro.smartwifi.database.DataNode;
import com.lanriro.smartwifi.database.SmartWifiContentProvider;
import com.lanriro.smartwifi.database.query.BasicQueryOperation;
import com.lanriro.smartwifi.log.Logger;
import com.lanriro.smartwifi.node.Hotspot;
import com.lanriro.smartwifi.node.Profile;
import com.lanriro.smartwifi.preference.SmartWifiPreferenceActivity;
import com.lanriro.smartwifi.preference.SmartWifiPreferences;
import com.lanriro.smartwifi.recommend.Recommend;
import com.lanriro.smartwifi.service.SmartWifiService;
import com.lanriro.smartwifi.subscribe.SubscribeToUpdates;
import com.lanriro.smartwifi.telephony.CellOperator;
import com.lanriro.smartwifi.wifi.WifiOperator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * MenuOperator class is responsible for handling all commands that relate to the menu.
 * If a command only shows up in the menu or can only be called from the menu item, it is put in this class.
 */
public class MenuOperator {
	/**
	 * Read once, when the class is initialised. The header and "EMPTY" lines in browseDatabase
	 * follow this snapshot, while its per-row lines call Logger.getEnabled() again each time.
	 */
	private static boolean debugging  = Logger.getEnabled();
	/**
	 * A single Profile instance that AddProfileDialogListener reuses on every positive click. The
	 * same object is handed to SmartWifiService.setCurrentProfile, so the service and any later
	 * add share it.
	 */
	private static Profile tempProfile = new Profile("",new GSMCell(0, 0));
	/**
	 * Scratch cell shared by DeleteCellDialogListener. It is filled with the selected row's CID
	 * and LAC, then passed to each delete step and read again for the toast.
	 */
	private static GSMCell tempCell = new GSMCell(0, 0);
	private final static String TAG = "MenuOperator";
	/**
	 * Each id is also passed as the item's order value in the add calls, so these offsets set both
	 * how onOptionsItemSelected recognises an item and where it appears in the menu.
	 */
	private final static int MENU_ITEM_ADD_CELL = Menu.FIRST + 0;
	private final static int MENU_ITEM_DELETE_CELL = Menu.FIRST + 1;
	private final static int MENU_ITEM_ADD_PROFILE = Menu.FIRST + 2;
	private final static int MENU_ITEM_DELETE_PROFILE = Menu.FIRST + 3;
	private final static int MENU_ITEM_ACTIVITY_LOG = Menu.FIRST + 4;
	private final static int MENU_ITEM_CLEAR_ACTIVITY_LOG = Menu.FIRST + 5;
	private final static int MENU_ITEM_CLEAR_ACTIVITY_LOG_LIST = Menu.FIRST + 6;
	private final static int MENU_ITEM_SUBMENU = Menu.FIRST + 7;
	private final static int MENU_ITEM_ABOUT = Menu.FIRST + 8;
	private final static int MENU_ITEM_SUBSCRIBE = Menu.FIRST + 9;
	private final static int MENU_ITEM_PREFERENCES = Menu.FIRST + 10;
	private static final int MENU_ITEM_RECOMMEND = Menu.FIRST + 11;
	private static final int MENU_ITEM_CHECK = Menu.FIRST + 12;
	private static final int MENU_ITEM_TOGGLE_WIFI = Menu.FIRST + 13;
	/**
	 * Fixed at 99 rather than an offset from Menu.FIRST. It stays clear of the offsets, which
	 * reach Menu.FIRST + 16, and as an order value it sorts after them.
	 */
	private static final int MENU_ITEM_LOG = 99;
	private static final int MENU_ITEM_DB = Menu.FIRST + 14;
	private static final int MENU_ITEM_ENABLE = Menu.FIRST + 15;
	private static final int MENU_ITEM_DISABLE = Menu.FIRST + 16;
	
	/**
	 * Always returns true, so the calling activity treats every item, recognised or not, as
	 * consumed. Items added from any screen arrive here, because the ids are unique across this
	 * class.
	 */
	public static boolean onOptionsItemSelected(MenuItem item, Activity parent) {	
	    switch (item.getItemId()) {
	    case MENU_ITEM_ADD_CELL:
	    	addCell(parent);
	        break;
	    case MENU_ITEM_ADD_PROFILE:
	    	addProfile(parent);
	        break;

	    case MENU_ITEM_DELETE_CELL:
	    	deleteCell(parent);
	        break;

	    case MENU_ITEM_DELETE_PROFILE:
	    	deleteProfile(parent);
	        break;

	    case MENU_ITEM_PREFERENCES:
	    	parent.startActivity(new Intent(parent, SmartWifiPreferenceActivity.class));

	        break;    
	    case MENU_ITEM_ACTIVITY_LOG:
	    	// Started from the application context rather than the activity. A non-activity
	    	// context needs FLAG_ACTIVITY_NEW_TASK, and SINGLE_TOP reuses the log activity if it
	    	// is already at the top of its task.
	    	Intent i = new Intent(parent.getApplicationContext(), ActivityLogActivity.class);
	        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
	        parent.getApplicationContext().startActivity(i);
	        break;
	        
	    case MENU_ITEM_CLEAR_ACTIVITY_LOG:
	    	
	    	// Deletes the rows first, so that both refresh messages sent next make the log screen
	    	// read tables that are already empty.
	    	clearActivityLogEntries(parent);
	    	
	    	//send message to ActivityLogActivity to refresh the shown contents
	    	updateActivityLogOnActivity();
	    	updateActivityLogListOnActivity();
           
	    	showClearActivityLogToast(parent);
	        break;
	        
	    case MENU_ITEM_CLEAR_ACTIVITY_LOG_LIST:
	    	// This only hides the listed rows; they stay in the table. Only the list refresh is
	    	// sent, because the log contents themselves are unchanged.
	    	clearActivityLogList(parent);
	    	updateActivityLogListOnActivity();
	    	showClearActivityListToast(parent);
	        break;
	        
	    case MENU_ITEM_ABOUT:
	    	parent.startActivity(new Intent(parent.getApplicationContext(),AboutActivity.class));
	        break;
	        
	    case MENU_ITEM_SUBSCRIBE:
	    	SubscribeToUpdates.showDialog(parent);
	        break;
	    case MENU_ITEM_RECOMMEND:
	    	Recommend.showDialog(parent);
	    	break;
	    case MENU_ITEM_LOG:
	    	// Builds one line per logged cell, for example "4021 17 <month> 5, <year> 03:07 PM".
	    	// Entry i of logCell is paired with entry i of logTime, so logTime must hold at least
	    	// as many entries as logCell. Empty lists give an empty toast.
	    	String temp = "";
	    	for (int logIndex = 0; logIndex < SmartWifiService.logCell.size(); logIndex++) {
	    		temp += SmartWifiService.logCell.get(logIndex).getCID() + " " + SmartWifiService.logCell.get(logIndex).getLAC() + " " + MenuOperator.getTimeString(SmartWifiService.logTime.get(logIndex), parent) + "\n";
	    	}
	    	Toast.makeText(parent, temp, Toast.LENGTH_LONG).show();
	    	break;
	    case MENU_ITEM_TOGGLE_WIFI:
	    	// Reads the current Wi-Fi state and requests the opposite, so every selection flips it
	    	// once.
	    	WifiOperator wifi = new WifiOperator(parent);
	    	if (wifi.isEnabled())
	    		wifi.disableWifi();
    		else
    			wifi.enableWifi();
	    	break;
	    case MENU_ITEM_DB:
	    	MenuOperator.browseDatabase(parent);
	    	break;
	    // Any id without a case, such as those of the check, enable and disable items, ends here
	    // and is still reported as handled.
	    default:
	        break;
	    }
		return true;
}

/**
 * Formats a millisecond timestamp in the device's default time zone as "<month> <date>, <year>
 * <hh>:<mm> <AM|PM>". The month name comes from localised string resources, and the rest is built
 * from numbers.
 */
private static String getTimeString(long time, Context context) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		String result = "";
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int date = cal.get(Calendar.DATE);
		// Calendar.HOUR is the 12-hour field, running from 0 to 11, so 12:30 in the afternoon is
		// formatted as "00:30 PM".
		int hour = cal.get(Calendar.HOUR);
		int min = cal.get(Calendar.MINUTE);
		int ampm = cal.get(Calendar.AM_PM);
		
		// Calendar.MONTH is zero-based, so the value is matched against the Calendar constants
		// rather than against 1 to 12.
		switch(month) {
		case Calendar.JANUARY:
			result += context.getString(R.string.JANUARY);
			break;
		case Calendar.FEBRUARY:
			result += context.getString(R.string.FEBRARY);
			break;
		case Calendar.MARCH:
			result += context.getString(R.string.MARCH);
			break;
		case Calendar.APRIL:
			result += context.getString(R.string.APRIL);
			break;
		case Calendar.MAY:
			result += context.getString(R.string.MAY);
			break;
		case Calendar.JUNE:
			result += context.getString(R.string.JUNE);
			break;
		case Calendar.JULY:
			result += context.getString(R.string.JULY);
			break;
		case Calendar.AUGUST:
			result += context.getString(R.string.AUGUST);
			break;
		case Calendar.SEPTEMBER:
			result += context.getString(R.string.SEPTEMBER);
			break;
		case Calendar.OCTOBER:
			result += context.getString(R.string.OCTOBER);
			break;
		case Calendar.NOVEMBER:
			result += context.getString(R.string.NOVEMBER);
			break;
		case Calendar.DECEMBER:
			result += context.getString(R.string.DECEMBER);
			break;
		}
		
		result += " ";
		
		result += String.valueOf(date);
		
		result += ", ";
		
		result += String.valueOf(year);
		
		result += " ";
		
		// Zero-pads to two digits: hour 3 and minute 7 give "03:07", while 11 and 45 are appended
		// unchanged.
		if (hour < 10)
			result += "0";
		result += String.valueOf(hour);
		
		result += ":";
		
		if (min < 10)
			result += "0";
		result += String.valueOf(min);
		
		result += " ";
		// The suffix is always the fixed text "AM" or "PM"; it is not a localised resource like
		// the month name.
		if (ampm == Calendar.PM)
			result += "PM";
		else
			result += "AM";
		return result;
	}

	private static void showClearActivityListToast(Context context) {
		Toast toast = Toast.makeText(context, context.getString(R.string.LOG_RESET),Toast.LENGTH_SHORT);
		toast.show();
		
	}

	private static void showClearActivityLogToast(Context context) {
		Toast toast = Toast.makeText(context, context.getString(R.string.LIST_CLEARED),Toast.LENGTH_SHORT);
    	toast.show();
	}

	/**
	 * A null handler means ActivityLogActivity is not running, and nothing is sent.
	 */
	private static void updateActivityLogListOnActivity() {
		Handler hand = ActivityLogActivity.getHandler();
    	//update the activity's list
    	if (hand != null)
    		hand.sendEmptyMessage(ActivityLogActivity.GUIEventHandler.DATABASE_UPDATE);
	}

	/**
	 * Reads ActivityLogActivity's main cursor; with an empty log there is none and nothing to hide.
	 * Each listed row's KEY_TIME is used as the key for its update.
	 */
	private static void clearActivityLogList(Context context) {
		// Each update matches rows by the KEY_TIME value of the listed row. Any other row sharing
		// that exact time is hidden by the same update.
		Cursor cursor = ActivityLogActivity.getMainCursor();
		if (cursor == null) return;
    	// This moves the activity's own cursor, so after the loop its position is past the last
    	// row.
    	cursor.moveToFirst();
    	Uri uri = SmartWifiContentProvider.buildContentUri("activityLog");
    	while (!cursor.isAfterLast()) {
    		long time = cursor.getLong(cursor.getColumnIndexOrThrow("KEY_TIME"));
	    	// The time is a long, so it is concatenated straight into the selection and no
	    	// selection arguments are needed.
	    	String WHERE = "KEY_TIME" + "=" + time;
			ContentValues cv = new ContentValues();
	    	cv.put("KEY_SHOULD_SHOW", false);
	        context.getContentResolver().update(uri, cv, WHERE, null);
	    	cursor.moveToNext();
    	}
	}

	/**
	 * Same pattern as the list refresh, but with the message for the log contents.
	 */
	private static void updateActivityLogOnActivity() {
    	Handler hand = ActivityLogActivity.getHandler();
    	//update the activity's log contents
    	if (hand != null)
    		hand.sendEmptyMessage(ActivityLogActivity.GUIEventHandler.LOG_DATA_UPDATE);
	}

	private static void clearActivityLogEntries(Context context) {
		// No selection is passed, so the provider is asked to delete from activityLog with no
		// filter. This is what distinguishes clearing the log from hiding the list.
		Uri uri = SmartWifiContentProvider.buildContentUri("activityLog");
    	context.getContentResolver().delete(uri, null, null);
	}

	/**
	 * The submenu uses MENU_ITEM_SUBMENU as its group, id and order. The three children share that
	 * group, and their own ids are matched in onOptionsItemSelected.
	 */
	public static boolean addMenuItems_SubMenu(Menu menu, Context context) {
		Menu mnu_More = menu.addSubMenu(MENU_ITEM_SUBMENU, MENU_ITEM_SUBMENU, MENU_ITEM_SUBMENU,context.getString(R.string.MENU_MORE)).setIcon	(android.R.drawable.ic_menu_more);
		mnu_More.add(MENU_ITEM_SUBMENU, MENU_ITEM_ABOUT, MENU_ITEM_ABOUT, context.getString(R.string.MENU_ABOUT));
		mnu_More.add(MENU_ITEM_SUBMENU, MENU_ITEM_SUBSCRIBE, MENU_ITEM_SUBSCRIBE, context.getString(R.string.SUBSCRIBE));
		mnu_More.add(MENU_ITEM_SUBMENU, MENU_ITEM_RECOMMEND, MENU_ITEM_RECOMMEND, context.getString(R.string.RECOMMEND));
    	return true;
	}
	
	public static boolean addMenuItems_Log(Menu menu, Context context) {
		// The label is literal text, not a string resource, so it is not translated by
		// updateLocale.
		menu.add(Menu.NONE, MENU_ITEM_LOG, MENU_ITEM_LOG, "LOG");
		return true;
	}

	public static boolean addMenuItems_Preference(Menu menu, Context context) {
		// Opens SmartWifiPreferenceActivity when selected; see the MENU_ITEM_PREFERENCES case.
		menu.add(Menu.NONE, MENU_ITEM_PREFERENCES, MENU_ITEM_PREFERENCES, context.getString(R.string.MENU_SETTINGS)).setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}

	public static boolean addMenuItems_ClearActivityLogHistory(Menu menu, Context context) {
		// Deletes log rows when selected, while the next item only hides them.
		menu.add(Menu.NONE, MENU_ITEM_CLEAR_ACTIVITY_LOG, MENU_ITEM_CLEAR_ACTIVITY_LOG, context.getString(R.string.MENU_CLEAR_LOG)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	public static boolean addMenuItems_ClearActivityLogList(Menu menu, Context context) {
		menu.add(Menu.NONE, MENU_ITEM_CLEAR_ACTIVITY_LOG_LIST, MENU_ITEM_CLEAR_ACTIVITY_LOG_LIST, context.getString(R.string.MENU_CLEAR_LIST)).setIcon(android.R.drawable.ic_menu_revert);
		return true;
	}
	
	public static boolean addMenuItems_ActivityLog(Menu menu, Context context) {
		menu.add(Menu.NONE, MENU_ITEM_ACTIVITY_LOG, MENU_ITEM_ACTIVITY_LOG, context.getString(R.string.MENU_ACTIVITY_LOG)).setIcon(android.R.drawable.ic_menu_recent_history);
		return true;
	}

	public static boolean addMenuItems_Check(Menu menu, Context context) {
		// The label is literal text. onOptionsItemSelected has no case for MENU_ITEM_CHECK.
		menu.add(Menu.NONE, MENU_ITEM_CHECK, MENU_ITEM_CHECK, "Check");
		return true;
	}
	
	public static boolean addMenuItems_Add_Profile(Menu menu, Context context){
		// The label and icon are the same as the add-cell item's. Only the id tells them apart
		// when onOptionsItemSelected dispatches.
		menu.add(Menu.NONE, MENU_ITEM_ADD_PROFILE, MENU_ITEM_ADD_PROFILE, context.getString(R.string.MESSAGE_ADD)).setIcon(android.R.drawable.ic_menu_add);
		return true;
	}
	
	public static boolean addMenuItems_Delete_Profile(Menu menu, Context context) {		
		// Shares its label with the delete-cell item; the id selects deleteProfile instead of
		// deleteCell.
		menu.add(Menu.NONE, MENU_ITEM_DELETE_PROFILE, MENU_ITEM_DELETE_PROFILE, context.getString(R.string.MESSAGE_DELETE)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}
	
	public static boolean addMenuItems_Add_Cell(Menu menu, Context context) {
		// Same label as the add-profile item; the id routes the selection to addCell.
		menu.add(Menu.NONE, MENU_ITEM_ADD_CELL, MENU_ITEM_ADD_CELL, context.getString(R.string.MESSAGE_ADD)).setIcon(android.R.drawable.ic_menu_add);
		return true;
	}
	
	public static boolean addMenuItems_Delete_Cell(Menu menu, Context context) {		
		menu.add(Menu.NONE, MENU_ITEM_DELETE_CELL, MENU_ITEM_DELETE_CELL, context.getString(R.string.MESSAGE_DELETE)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}
	
	public static boolean addMenuItems_Enable_SmartWifi(Menu menu, Context context) {		
		// MENU_ITEM_ENABLE, like MENU_ITEM_DISABLE below, reaches the default branch of
		// onOptionsItemSelected.
		menu.add(Menu.NONE, MENU_ITEM_ENABLE, MENU_ITEM_ENABLE, context.getString(R.string.ENABLE));
		return true;
	}
	
	public static boolean addMenuItems_Disable_SmartWifi(Menu menu, Context context) {		
		menu.add(Menu.NONE, MENU_ITEM_DISABLE, MENU_ITEM_DISABLE, context.getString(R.string.DISABLE));
		return true;
	}
	
	public static boolean addMenuItems_ToggleWifi(Menu menu, Context context) {
		// Literal label; selecting the item flips the Wi-Fi radio through WifiOperator.
		menu.add(Menu.NONE, MENU_ITEM_TOGGLE_WIFI, MENU_ITEM_TOGGLE_WIFI, "Toggle Wifi");
		return true;
	}
	
	public static boolean addMenuItems_Db(Menu menu, Context context) {
		// Selecting this item writes the three tables to the log through browseDatabase.
		menu.add(Menu.NONE, MENU_ITEM_DB, MENU_ITEM_DB, "Database");
		return true;
	}


/**
 * Needs the profile currently shown in ProfileInfoActivity; with a null name it does nothing. A
 * cell id of -1 from CellOperator also ends the method without any message. The duplicate check
 * uses the CellOperator reading, while the add dialog's listener later inserts SmartWifiService's
 * current cell.
 */
public static void addCell(Activity parent) {
	String profileName = ProfileInfoActivity.getProfileName();
	if (profileName != null) {
		
		CellOperator cell = new CellOperator(parent);
		final int cellID = cell.getCellId();
		final int LAC = cell.getLAC();
		if (cellID == -1) {
			return;
		}
		
		Uri uri = SmartWifiContentProvider.buildContentUri("profile");
		String WHERE = "NAME" + "=?";
		// The loop reads before any move, so it needs the cursor as returned to be on its first
		// row, or already past its last row for an empty result.
		Cursor ProfileCursor = parent.getContentResolver().query(uri, null, WHERE, new String[] { profileName }, null);
		boolean isFound = false;
		while (!ProfileCursor.isAfterLast()) {
			int CellIDInProfile = ProfileCursor.getInt(ProfileCursor.getColumnIndexOrThrow("CELL_ID"));
			int LACInProfile = ProfileCursor.getInt(ProfileCursor.getColumnIndexOrThrow("KEY_LAC"));
			// A match needs both the CID and the LAC. The same CID under another LAC counts as a
			// different cell.
			if (CellIDInProfile == cellID && LACInProfile == LAC) {
				isFound = true;
			}
			ProfileCursor.moveToNext();
		}
		ProfileCursor.close();
		
		if (isFound) {
			// the cell is already part of this profile
			showCellAlreadyExistsDialog(parent);
		} else {//not found
			// The service's cell is checked separately, because it, not the CellOperator reading,
			// is what AddCellDialogListener will insert.
			if (SmartWifiService.getCurrentCell() == null || SmartWifiService.getCurrentCell().getCID() == -1) {
				showNoCellConnectedDialog(parent);
			} else {
				showAddCellDialogForAddMode(parent);
			}
		}
	}
}

public static void deleteCell(Activity parent) {
	// check that there is a profile with the same name as this one
	// if the profile exists the Dialog should be shown
	// If not a notification message should be shown
		final String profileName = ProfileInfoActivity.getProfileName();
		//uri pointing to profile table
		final Uri uri = SmartWifiContentProvider.buildContentUri("profile");
		
		// The profile table is checked for a row whose NAME is the shown profile. The dialog then
		// lists that profile's rows, so with none there would be nothing to pick.
		boolean isFound = BasicQueryOperation.isEntryExists(parent, uri, "NAME", profileName);
		
		if (isFound) {
			showDeleteCellDialog(parent);
		} else if (!isFound) {//not found
			showNoCellToast(parent);
			return;
		}
}

/**
 * A profile is keyed by the connected hotspot's SSID. Without a current hotspot, only a toast is
 * shown.
 */
public static void addProfile(Activity parent) {
	String hotspotName;
	if (SmartWifiService.getCurrentHotspot() == null) {
		MenuOperator.showNotConnectedToHotspotToast(parent);
		return;
	} else {
		hotspotName = SmartWifiService.getCurrentHotspot().getSSID();
	}
	 
	Uri uri = SmartWifiContentProvider.buildContentUri("hotspot");
	// An existing profile is detected through the hotspot table's KEY_SSID column, not through the
	// profile table. A hotspot row left behind therefore blocks a new profile with that SSID.
	boolean isFilled = BasicQueryOperation.isEntryExists(parent, uri, "KEY_SSID", hotspotName);
		
		if (isFilled) {
			// a Profile with the same name already exists
			showProfileAlreadyExistsDialog(parent);
		} else {//not found
			// Requires a known cell with CID other than -1 before offering the dialog, because the
			// listener stores the current cell with the profile.
			if (SmartWifiService.getCurrentCell() == null || SmartWifiService.getCurrentCell().getCID() == -1) {
				showNoCellConnectedDialog(parent);
			} else {
				showAddProfileDialogForAddMode(parent);
			}
		}
}

public static void deleteProfile(final Activity parent, String profileName) {
	// Same steps as the one-argument overload below.
	Uri uri = Uri.parse(SmartWifiContentProvider.buildContentUri("profile") + "/*");
	 
	Cursor cursor = parent.getContentResolver().query(uri, 
							  null, 
							  null, 
							  null, 
							  null);
	
	if (cursor != null) {
		cursor.close();
		// there are some Profile entries
		showDeleteProfileDialog(parent);
	} else {
		//no profile
		showNoProfileToast(parent);
	}
}

public static void deleteProfile(final Activity parent) {
	Uri uri = Uri.parse(SmartWifiContentProvider.buildContentUri("profile") + "/*");
	 
	Cursor cursor = parent.getContentResolver().query(uri, 
							  null, 
							  null, 
							  null, 
							  null);
	
	if (cursor != null) {
		cursor.close();
		// there are some Profile entries
		showDeleteProfileDialog(parent);
	} else {
		//no profile
		showNoProfileToast(parent);
	}
}

private static void showNoCellToast(Context context) {
	Toast toast = Toast.makeText(context, context.getString(R.string.DELETE_CELL_NO_ENTRY), Toast.LENGTH_SHORT);
	toast.show();
}

private static void showNoProfileToast(Context context) {
	Toast toast = Toast.makeText(context, context.getString(R.string.DELETE_HOTSPOT_NO_ENTRY), Toast.LENGTH_SHORT);
	toast.show();
}

/**
 * Handles a tap in the list built by showDeleteCellDialog, where which is the tapped row's
 * position in this profile's rows.
 */
public static class DeleteCellDialogListener implements DialogInterface.OnClickListener {
		Context context;
		
		public DeleteCellDialogListener(Context context) {
			super();
			this.context = context;
		}
		
		public void onClick(DialogInterface dialog, int which) {
			handleCommand(which);
		}
		
		public void handleCommand(int which) {
			Uri uri = SmartWifiContentProvider.buildContentUri("profile");
			
			String profileName = ProfileInfoActivity.getProfileName();
			String WHERE = "NAME" + "=?";
			// Repeats the dialog's query with the same selection, so position which maps to the
			// same row only if the table is unchanged between showing the dialog and tapping.
			Cursor profileCursor = context.getContentResolver().query(uri, null, WHERE, new String[] { profileName }, null);
					//move to position which
			
					profileCursor.moveToPosition(which);
					tempCell.setCID(profileCursor.getInt(profileCursor.getColumnIndexOrThrow("CELL_ID")));
					tempCell.setLAC(profileCursor.getInt(profileCursor.getColumnIndexOrThrow("KEY_LAC")));
					
					// The profile row must go first, so the two "IfSingle" checks that follow
					// count the table without it. Run earlier, they would still find this row and
					// keep the cell and hotspot.
					deleteProfileEntryWithCellId(profileName, tempCell);
					
					// Removes the cell from the cell table when no profile row still uses this CID
					// and LAC.
					deleteCellEntryIfSingle(tempCell);
					
					// A profile's name is its hotspot's SSID. The hotspot row is dropped when no
					// row of this profile remains.
					deleteHotspotIfSingle(profileName);
					
					// Applies the same removal to SmartWifiService's in-memory profile, which is
					// not reread from the tables here.
					deleteCellInCurrentProfileIfProfileMatches(profileName, tempCell);
			
			updateGUI();
			// tempCell still holds the deleted pair, so the toast shows the removed CID.
			String toastSuccess = context.getString(R.string.DELETE_CELL_TOAST_PREFIX) + " " + tempCell.getCID() + " " + context.getString(R.string.DELETE_CELL_TOAST);
    		Toast toast = Toast.makeText(context, toastSuccess, Toast.LENGTH_SHORT);
    		toast.show();
			profileCursor.close();
			
		}

		private void deleteCellInCurrentProfileIfProfileMatches(String profileName, GSMCell gsmCell) {
			// The profile name is compared with the current profile's hotspot name, because a
			// profile is named after its hotspot's SSID.
			if (SmartWifiService.getCurrentProfile() != null && SmartWifiService.getCurrentProfile().getHotspotName().equals(profileName)) {
				//perform the same exact operation on it so that the change appears on the GUI
				SmartWifiService.getCurrentProfile().deleteCell(
					gsmCell);
			}
		}

		private void deleteHotspotIfSingle(String profileName) {
			String WHERE = "NAME" + "=?";
			Uri uri1 = SmartWifiContentProvider.buildContentUri("profile");
			Cursor profileCursor = context.getContentResolver().query(uri1, null, WHERE, new String[] { profileName }, null);
			// A null cursor and a zero count are both treated as "no rows left".
			if (profileCursor == null || profileCursor.getCount() < 1) {
				Uri uri = SmartWifiContentProvider.buildContentUri("hotspot");
				String WHERE1 = "KEY_SSID" + "=?";
						//uri pointing to hotspot table
						context.getContentResolver().delete(uri, WHERE1, new String[] { profileName });
			}
			
		}

		private void deleteCellEntryIfSingle(GSMCell gsmCell) {
			// The numbers are concatenated into the selection; CID 4021 and LAC 17 give
			// "CELL_ID=4021 AND KEY_LAC=17". The profile table uses CELL_ID, while the cell table
			// below uses KEY_CID.
			String WHERE = "CELL_ID" + "=" + gsmCell.getCID() + " " + "AND" + " " + "KEY_LAC" + "=" + gsmCell.getLAC();	
			Uri uri1 = SmartWifiContentProvider.buildContentUri("profile");
			Cursor profileCursor = context.getContentResolver().query(uri1, null, WHERE, null, null);
			// The count covers every profile, not just this one, so a cell still used by another
			// profile keeps its row in the cell table.
			if (profileCursor == null || profileCursor.getCount() < 1) {
				Uri uri = SmartWifiContentProvider.buildContentUri("cell");
				String WHERE1 = "KEY_CID" + "=" + gsmCell.getCID() + " " + "AND" + " " + "KEY_LAC" + "=" + gsmCell.getLAC();	
						//uri pointing to cell table
						context.getContentResolver().delete(uri, WHERE1, null);
			} 
			
		}

		/**
		 * The name is bound through "?", and the numbers are inlined. Every row of this profile
		 * with the same CID and LAC is removed together.
		 */
		private void deleteProfileEntryWithCellId(String profileName, GSMCell gsmCell) {
			//uri pointing to profile table
			String WHERE = "NAME" + "=?" + " " + "AND" + " " 
							+ "CELL_ID" + "=" + gsmCell.getCID() + " " + "AND" + " " + "KEY_LAC" + "=" + gsmCell.getLAC();		
			Uri uri = SmartWifiContentProvider.buildContentUri("profile");
			//delete entry
			context.getContentResolver().delete(uri, WHERE, new String[] { profileName });
		}

		private void updateGUI() {
			//send message to Activity if active to update the Activity itself too
	    		Handler hand = ProfileInfoActivity.getHandler();
	    		//update the activity
	    		if (hand != null)
	    			hand.sendEmptyMessage(ProfileInfoActivity.GUIEventHandler.DATABASE_UPDATE);
	    		// The main screen's profile list follows the tables too.
	    		Handler mainHand = SmartWifiActivity.getHandler();
	    		if (mainHand != null)
	    			mainHand.sendEmptyMessage(SmartWifiActivity.GUIEventHandler.PROFILE_LIST_UPDATE);
			
		}

	}

private static void showAddCellDialogForAddMode(Context context) {
    // One listener serves both buttons and tells them apart by the which value it receives.
    AddCellDialogListener handler = new AddCellDialogListener(context);
	AlertDialog.Builder builder = new AlertDialog.Builder(	context);
	builder.setTitle(context.getString(R.string.ADD_CELL));
	builder.setMessage(context.getString(R.string.ADD_CELL_CONTENT));
	builder.setPositiveButton(	context.getString(R.string.MESSAGE_ADD), handler);
	builder.setNegativeButton(	context.getString(R.string.MESSAGE_CANCEL), handler);
	AlertDialog dialog = builder.create();
	dialog.show();
}

private static void showNoCellConnectedDialog(Context context) {
	// Information only; the OK button only dismisses.
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setTitle(context.getString(R.string.NO_CELL_CONNECTED_TITLE));
	builder.setMessage(context.getString(R.string.NO_CELL_CONNECTED_CONTENT));
	builder.setNeutralButton(context.getString(R.string.MESSAGE_OK), new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			//should close the dialog
			dialog.dismiss();
		}
	});
	
	builder.show();
}

private static void showCellAlreadyExistsDialog(Context context) {
	// Reads the cell again here instead of receiving it from addCell, and shows that reading's id
	// in the message.
	CellOperator cell = new CellOperator(context);
	int cellID = cell.getCellId();
	
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setTitle(context.getString(R.string.SUB_MENU_ADD_NEW_CELL));
	builder.setMessage(context.getString(R.string.ADD_CELL_TOAST_PREFIX) + " " + cellID + " " + context.getString(R.string.ADD_CELL_TOAST_SUFFIX));
	builder.setNeutralButton(context.getString(R.string.MESSAGE_OK), new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			//should close the dialog
			dialog.dismiss();
		}
	});
	
	builder.show();
}

/**
 * Handles a tap in the list built by showDeleteProfileDialog. It removes the chosen profile with
 * its hotspot row and any cells no other profile uses, then notifies the screens and the service.
 */
public static class DeleteProfileDialogListener implements DialogInterface.OnClickListener {

		Context context;
		
		public DeleteProfileDialogListener(Context context) {
			super();
			this.context = context;
		}
		
		/*
		 * Calls a command handler with each selection made by the user, passing the
			* position of the selected row.
			*/
		
		public void onClick(DialogInterface dialog, int which) {
			handleCommand(which);
		}
		
		/**
		 * A custom way for handling commands.
		 *
		 * @param which Position of the selected item
		 */
		public void handleCommand(int which) {
			Uri uri = SmartWifiContentProvider.buildContentUri("profile");
			
					//full list
					Cursor profileCursor = context.getContentResolver().query(Uri.parse(uri + "/*"), null, null, null, null);
					//move to position which
			
					profileCursor.moveToPosition(which);
					String profileName = profileCursor.getString(profileCursor.getColumnIndexOrThrow("NAME"));
					String deletedString;
					// Order matters. The cell clean-up counts the profile rows, so it must run
					// while this profile's rows still exist; the profile rows are deleted last.
					deleteCellsIfThisProfileOnly(profileName);
					
					deleteHotspot(profileName);
					
					//delete profile
					deleteProfile(profileName);
					
		    	//send message to Activity if active to update the Activity itself too
		    		Handler hand = SmartWifiActivity.getHandler();
		    		//update the activity
					if (hand != null) {
						// Two refresh messages for SmartWifiActivity.
						hand.sendEmptyMessage(SmartWifiActivity.GUIEventHandler.PROFILE_LIST_UPDATE);
						// The title is refreshed as well as the list.
						hand.sendEmptyMessage(SmartWifiActivity.GUIEventHandler.TITLE_UPDATE);
					}
					
					deletedString = profileName + " " + context.getString(R.string.DELETE_HOTSPOT_TOAST);
		    		Toast toast = Toast.makeText(context, deletedString, Toast.LENGTH_SHORT);
		    		toast.show();
					profileCursor.close();
					
					//send message to Service to update the data
		    	Handler handler = SmartWifiService.getHandler();
		    	if (handler != null)
		    		handler.sendEmptyMessage(SmartWifiService.ServiceHandler.DATABASE_UPDATE);		

		}

		private void deleteHotspot(String profileName) {
			String WHERE = "KEY_SSID" + "=?";
					//uri pointing to hotspot table
			Uri uri = SmartWifiContentProvider.buildContentUri("hotspot");
			context.getContentResolver().delete(uri, WHERE, new String[] { profileName });
		}

		/**
		 * For each row of this profile, counts the rows across the whole profile table with the
		 * same CID and LAC. Only a count of exactly 1 deletes the cell. A pair used here and by
		 * another profile gives 2 and is kept.
		 */
		private void deleteCellsIfThisProfileOnly(String profileName) {
			String WHERE = "NAME" + "=?";
			//uri pointing to profile table
			Uri uri = SmartWifiContentProvider.buildContentUri("profile");
	    	// Both cursors are read before any move, so they need the provider to return them
	    	// already on their first row.
	    	Cursor profileCursor = context.getContentResolver().query(uri, null, WHERE, new String[] { profileName }, null);
	    	Cursor entireCursor = context.getContentResolver().query(uri, null, null, null, null);
	    	//delete cells if this Profile is the only that contains these cells
	    	while (!profileCursor.isAfterLast()) {
	    		int cellID = profileCursor.getInt(profileCursor.getColumnIndexOrThrow("CELL_ID"));
	    		int lac = profileCursor.getInt(profileCursor.getColumnIndexOrThrow("KEY_LAC"));
	    		int counter = 0;
	    		while (!entireCursor.isAfterLast()) {
	    			int temp = entireCursor.getInt(entireCursor.getColumnIndexOrThrow("CELL_ID"));
	    			int temp2 = entireCursor.getInt(entireCursor.getColumnIndexOrThrow("KEY_LAC"));
	    			if (temp == cellID && temp2 == lac) {
	    				++counter;
	    			}
	    			entireCursor.moveToNext();
	    		}
	    		if (counter == 1) {
					//profile is the only one to contain these cells
	    			Uri uri1 = SmartWifiContentProvider.buildContentUri("cell");
					// Reusing WHERE is harmless, because the profile query that used it has
					// already run.
					WHERE = "KEY_CID" + "=" + cellID + " " + "AND" + " " + "KEY_LAC" + "=" + lac;
					context.getContentResolver().delete(uri1, WHERE, null);
				}
	    		//reset position of other cursor
	    		entireCursor.moveToFirst();
	    		profileCursor.moveToNext();
	    	}
			
		}

		/**
		 * Removes every row with this NAME, one for each cell the profile had.
		 */
		private void deleteProfile(String profileName) {
			String WHERE = "NAME" + "=?";
			Uri uri1 = SmartWifiContentProvider.buildContentUri("profile");
	    	context.getContentResolver().delete(uri1, WHERE, new String[] { profileName });
	    	
		}

}

/**
 * Walks the profile, cell and hotspot tables in turn and logs each row. Rows are read even when
 * logging is off; only the Log.v calls depend on the flags.
 */
public static void browseDatabase(Context context) {
	
	if (debugging) {
		Log.v(TAG, "================================================");
	}
	Uri uri = SmartWifiContentProvider.buildContentUri("profile");
	Cursor c = context.getContentResolver().query(uri, 
			  null, 
			  null, 
			  null, 
			  null);	    		 	    		 
	// A null cursor is reported as an empty table, matching how the other queries in this class
	// read null.
	if (c == null) {
		if (debugging) {
			Log.v(TAG, "Profile Database is EMPTY");
		}
	} else {
		while (!c.isAfterLast()) {
		 			String hotspot = c.getString(
				    		 c.getColumnIndexOrThrow("NAME")
				    		 );
				    	 			
				    		 int CID = c.getInt(
				    		 c.getColumnIndexOrThrow("CELL_ID")
				    		 );
				    	 	
				    		 int LAC = c.getInt(
				    		 c.getColumnIndexOrThrow("KEY_LAC")
				    		 );
				    	 			
				    		 int id = c.getInt(
				    		 c.getColumnIndexOrThrow("_id")
				    		 );
		 		 if (Logger.getEnabled()) {
		 			Log.v(TAG, "Hotspot: " + hotspot 
			    			  + " with" + " " + "ID: " + CID 
			    			  + " and" + " " + "LAC: " + LAC 
			    			  + "[" + id + "]");
		 		}
	   	 			
		 		 c.moveToNext();
		 	 }
		 	 c.close();
	}

	// The cell table's own columns: KEY_CID here against CELL_ID in the profile table, plus MNC
	// and MCC.
	uri = SmartWifiContentProvider.buildContentUri("cell");
	c = context.getContentResolver().query(uri, 
			  null, 
			  null, 
			  null, 
			  null);	    		 	    		 
	if (c == null) {
		if (debugging) {
			Log.v(TAG, "Cell Database is EMPTY");
		}
	} else {
		while (!c.isAfterLast()) {
		 		 				    	 			
				    		 int CID = c.getInt(
				    		 c.getColumnIndexOrThrow("KEY_CID")
				    		 );
				    	 			
				    		 int MNC = c.getInt(
				    		 c.getColumnIndexOrThrow("KEY_MNC")
				    		 );
				    		 
				    		 int MCC = c.getInt(
				    		 c.getColumnIndexOrThrow("KEY_MCC")
				    		 );
				    		 
				    		 int LAC = c.getInt(
				    		 c.getColumnIndexOrThrow("KEY_LAC")
				    		 );
				    	 			
				    		 int id = c.getInt(
				    		 c.getColumnIndexOrThrow("_id")
				    		 );
		 		 
		 		 if (Logger.getEnabled()) {
		 			Log.v(TAG, "Cell: " + CID 
			    			  + " with" + " " + "LAC, MNC, MCC: (" + LAC 
			    			  + ", " + MNC
			    			  + ", " + MCC + ")" 
			    			  + "[" + id + "]");
		 		}
		 		 
	   	 			
		 		 c.moveToNext();
		 	 }
		 	 c.close(); 
	}

	// Hotspot rows carry BSSID, SSID, RSSI and link speed, the fields addNewHotspot stores.
	uri = SmartWifiContentProvider.buildContentUri("hotspot");
	c = context.getContentResolver().query(uri, 
			  null, 
			  null, 
			  null, 
			  null);	    		 	    		 
	if (c == null) {
		if (debugging) {
			Log.v(TAG, "Hotspot Database is EMPTY");
		}
	} else {
		while (!c.isAfterLast()) {
		 		 				    	 			
				    		 String BSSID = c.getString(
				    		 c.getColumnIndexOrThrow("KEY_BSSID")
				    		 );
				    	 			
				    		 String SSID = c.getString(
				    		 c.getColumnIndexOrThrow("KEY_SSID")
				    		 );
				    		 
				    		 int RSSI = c.getInt(
				    		 c.getColumnIndexOrThrow("KEY_RSSI")
				    		 );
				    		 
				    		 int LINK_SPEED = c.getInt(
				    		 c.getColumnIndexOrThrow("KEY_LINK_SPEED")
				    		 );
				    	 			
				    		 int id = c.getInt(
				    		 c.getColumnIndexOrThrow("_id")
				    		 );
		 		 
		 		if (Logger.getEnabled()) {
		 			Log.v(TAG, "BSSID: " + BSSID
			    			  + " with" + " " + "SSID, RSSI, LINK_SPEED: (" + SSID 
			    			  + ", " + RSSI
			    			  + ", " + LINK_SPEED + ")" 
			    			  + "[" + id + "]");
		 		}
	   	 			
		 		 c.moveToNext();
		 	 }
		 	 c.close(); 
	}
	
}

public static void updateLocale(Context context, SharedPreferences settings) {
	// Changes the locale on this context's Resources configuration, so later getString calls
	// through the same Resources return the chosen language.
	Locale locale = SmartWifiPreferences.getAppLocale(settings);
    Configuration config = context.getResources().getConfiguration();
    
    config.locale = locale;
    context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
}

private static void showNotConnectedToHotspotToast(Context context) {
	String msgConnected = context.getString(R.string.NO_HOTSPOT_CONNECTED);
	
	Toast toast = Toast.makeText(context, msgConnected, Toast.LENGTH_SHORT);
	toast.show();
}

/**
 * The dialog's list is filled from the cursor's NAME column, and the tapped position reaches
 * DeleteProfileDialogListener as which. The cursor is left open, because the dialog reads from it.
 */
private static void showDeleteProfileDialog(Context context) {
	DeleteProfileDialogListener clickListener = 
			new DeleteProfileDialogListener(context);
			Uri uri = SmartWifiContentProvider.buildContentUri("profile");
	//full list
	Cursor profileCursor = context.getContentResolver().query(Uri.parse(uri + "/*"), null, null, null, null);
	profileCursor.moveToFirst();
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setTitle(context.getString(R.string.DELETE_HOTSPOT));
	builder.setCursor(profileCursor, clickListener, "NAME");
	AlertDialog dialog = builder.create();
	dialog.show();
	
}

/**
 * The list shows each row's CELL_ID for the profile open in ProfileInfoActivity.
 * DeleteCellDialogListener repeats this exact query to turn a position back into a row.
 */
private static void showDeleteCellDialog(Context context) {
	DeleteCellDialogListener clickListener = 
			new DeleteCellDialogListener(context);
					Uri uri = SmartWifiContentProvider.buildContentUri("profile");
			String profileName = ProfileInfoActivity.getProfileName();
			String WHERE = "NAME" + "=?";
		
			Cursor profileCursor = context.getContentResolver().query(uri, null, WHERE, new String[] { profileName }, null);
	
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setTitle(context.getString(R.string.DELETE_CELL));
	builder.setCursor(profileCursor, clickListener, "CELL_ID");
	AlertDialog dialog = builder.create();
	dialog.show();
}

/**
 * The message names SmartWifiService's current profile, so it expects the service to hold one when
 * the dialog opens.
 */
private static void showProfileAlreadyExistsDialog(Context context) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setTitle(context.getString(R.string.SUB_MENU_ADD_NEW_PROFILE));
	
	builder.setMessage(SmartWifiService.getCurrentProfile().getHotspotName() + " " + context.getString(R.string.ADD_CELL_TOAST_SUFFIX));
	builder.setNeutralButton(context.getString(R.string.MESSAGE_OK), new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			//should close the dialog
			dialog.dismiss();
		}
	});
	
	builder.show();
}

/**
 * On the positive button, it builds the profile from the service's current hotspot and cell and
 * writes it. It inserts one profile row per cell, inserts cells and the hotspot only if they are
 * missing, refreshes the main list and shows a toast.
 */
public static class AddProfileDialogListener implements DialogInterface.OnClickListener {
    Context context;
	
	public AddProfileDialogListener(Context context) {
		super();
		this.context = context;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			Hotspot hotspot = SmartWifiService.getCurrentHotspot();
			GSMCell cell = SmartWifiService.getCurrentCell();
			
			// tempProfile is the shared static instance, so its name is overwritten on every add.
			tempProfile.setHotspotName(hotspot.getSSID());
			
			// The current profile is set in both branches; the cell is attached only when the
			// service knows one.
			if (isCellSet(cell)) {
				tempProfile.setListCell(cell);
				SmartWifiService.setCurrentProfile(tempProfile);
			} else {//cell not set
				SmartWifiService.setCurrentProfile(tempProfile);
			}
			
			// This is the same object as tempProfile, just read back through the service.
			Profile temp = SmartWifiService.getCurrentProfile();
			addNewProfile(temp);
			addCellsIfNew(temp.getCells());
			
			addHotspotIfNew(hotspot);
			
			//update GUI
			updateGUIOnNewProfileAdded();
			
			String message = temp.getHotspotName() + " " + context.getString(R.string.ADD_HOTSPOT_TOAST);
			Toast.makeText(context, message,
					   Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
	}
	
	private void addHotspotIfNew(Hotspot hotspot) {
		 if (!isAddedInTheDatabase(hotspot)) {
			 addNewHotspot(hotspot);
		 }
	}

	private boolean isCellSet(Cell cell) {
		return cell != null;
	}
	

	/**
	 * A null list adds nothing. Each cell is checked against the whole cell table before
	 * insertion, so cells already stored are not duplicated.
	 */
	private void addCellsIfNew(ArrayList<GSMCell> cells) {
	 if (cells != null) {
		 for (GSMCell cell : cells) {
			 if (!isCellAdded(cell)) {
				 addCellToDatabase(cell);
			 }
		 }
	 }
	}

	/**
	 * Writes one profile row per cell. A profile without cells gets no profile rows, only the
	 * hotspot row.
	 */
	private void addNewProfile(Profile currentProfile) {
		if (currentProfile.getCells() != null) {
			for (GSMCell cell : currentProfile.getCells()) {
				ContentValues node = DataNode.getProfileNode(
				   currentProfile.getHotspotName(),
				   cell.getCID(),
				   cell.getLAC());
				Uri uri = SmartWifiContentProvider.buildContentUri("profile");
				context.getContentResolver().insert(uri, node);
			}
		}
	}

	private boolean isAddedInTheDatabase(Hotspot hotspot) {
		Uri uri = SmartWifiContentProvider.buildContentUri("hotspot");
		Cursor c = context.getContentResolver().query(uri,
										   null, 
										   null, 
										   null, 
										   null);
		if (c != null) {//database is not empty
			while (!c.isAfterLast()) {
				// getColumnIndex, unlike getColumnIndexOrThrow, returns -1 for a missing column
				// instead of throwing.
				String ssid = c.getString(c.getColumnIndex("KEY_SSID"));
				// SSID alone decides a match; the BSSID is not compared.
				if (ssid.equals(hotspot.getSSID())) {
					c.close();
					return true;
				}
				c.moveToNext();
			}
			c.close();
			return false;
		} else {//database is empty
			return false;
		}
	}

	private void addNewHotspot(Hotspot hotspot) {
		ContentValues node = DataNode.getHotspotNode(hotspot.getBSSID(),
				  	 						      		    hotspot.getSSID(),
				  	 						      		    hotspot.getLinkSpeed(),
				  	 						      		    hotspot.getRSSI());
		Uri uri = SmartWifiContentProvider.buildContentUri("hotspot");
		context.getContentResolver().insert(uri, node);
	}

	/**
	 * A linear scan of the whole cell table that matches on the CID and LAC pair; MCC and MNC are
	 * ignored.
	 */
	private boolean isCellAdded(GSMCell gsmCell) {
		Uri uri = SmartWifiContentProvider.buildContentUri("cell");
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		if (c != null) {
			while (!c.isAfterLast()) {
				int cidTemp = c.getInt(c.getColumnIndexOrThrow("KEY_CID"));
				int lacTemp = c.getInt(c.getColumnIndexOrThrow("KEY_LAC"));
				if (cidTemp == gsmCell.getCID() && lacTemp == gsmCell.getLAC()) {
						c.close();
						return true;
				}
				c.moveToNext();
			}
			c.close();
		}
		return false;
	}

	private void addCellToDatabase(GSMCell gsmCell) {
		// Stores MCC, MNC, CID and LAC, although lookups in this class only use CID and LAC.
		ContentValues node = DataNode.getCellNode(gsmCell.getMCC(), gsmCell.getMNC(), gsmCell.getCID(), gsmCell.getLAC());
		Uri uri = SmartWifiContentProvider.buildContentUri("cell");
		context.getContentResolver().insert(uri, node);
	}

	private void updateGUIOnNewProfileAdded() {
		// Only the main screen is refreshed here. ProfileInfoActivity is not notified.
		Handler hand = SmartWifiActivity.getHandler();
		//update the activity
		if (hand != null)
			hand.sendEmptyMessage(SmartWifiActivity.GUIEventHandler.PROFILE_LIST_UPDATE);

	}
	
}

/**
 * On the positive button, it adds SmartWifiService's current cell to the profile open in
 * ProfileInfoActivity, stores the cell if it is new, refreshes that screen and shows a toast.
 */
public static class AddCellDialogListener implements DialogInterface.OnClickListener {
	Context context;
	
	public AddCellDialogListener(Context context) {
		super();
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_POSITIVE:
			
			// add the current cell to the profile shown
			GSMCell cell = SmartWifiService.getCurrentCell();
			// The profile name is read when the button is tapped, not when the dialog opened.
			String profileName = ProfileInfoActivity.getProfileName();
			// With a null profile name no profile row is written. The cell is still added to the
			// cell table and the toast still appears.
			addCellToProfile(profileName, cell);
			addCellsIfNew(cell);
			updateGUI();
			
			String toastMessage = context.getString(
		   							R.string.ADD_CELL_TOAST_PREFIX) 
		   								  + " " + cell.getCID() + " " 
		   								  + context.getString(
		   							R.string.ADD_CELL_TOAST_SUFFIX);
		    Toast toast = Toast.makeText(
		    		   context, toastMessage, Toast.LENGTH_SHORT);
		    toast.show();
			
			break;
		default:
			break;
		}
	}

	private void addCellsIfNew(GSMCell cell) {
		// Matches on the CID and LAC pair, as AddProfileDialogListener does.
		if (!isCellAdded(cell.getCID(), cell.getLAC())) {
			addCellToDatabase(cell);
		}
	}

	private void addCellToProfile(String profileName, GSMCell cell) {
		// Guards only the name; the cell is used as given.
		if (profileName != null) {
			ContentValues node = DataNode.getProfileNode(profileName, cell.getCID(), cell.getLAC());
			Uri uri = SmartWifiContentProvider.buildContentUri("profile");
			context.getContentResolver().insert(uri, node);
		}
		
	}

	private boolean isAddedInTheDatabase(Hotspot hotspot) {
		Uri uri = SmartWifiContentProvider.buildContentUri("hotspot");
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		if (c != null) {//database is not empty
			while (!c.isAfterLast()) {
				if (c.getString(c.getColumnIndex("KEY_SSID")).equals(hotspot.getSSID())) {
					return true;
				}
				c.moveToNext();
			}
			return false;
		}
		return false;
	}

	private void addNewHotspot(Hotspot hotspot) {
		ContentValues node = DataNode.getHotspotNode(hotspot.getBSSID(), hotspot.getSSID(),
				hotspot.getLinkSpeed(), hotspot.getRSSI());
		Uri uri = SmartWifiContentProvider.buildContentUri("hotspot");
		context.getContentResolver().insert(uri, node);
	}

	/**
	 * The cursor is used without a null check, so this needs the provider to return a cursor even
	 * when the cell table is empty.
	 */
	private boolean isCellAdded(int cid, int lac) {
		Uri uri = SmartWifiContentProvider.buildContentUri("cell");
		Cursor c = context.getContentResolver().query(uri, null, null, null, null);
		while (!c.isAfterLast()) {
			int cidTemp = c.getInt(c.getColumnIndexOrThrow("KEY_CID"));
			if (cidTemp == cid && c.getInt(c.getColumnIndexOrThrow("KEY_LAC")) == lac) {
				c.close();
				return true;
			}
			c.moveToNext();
		}
		c.close();
		return false;
	}

	private void addCellToDatabase(GSMCell gsmCell) {
		ContentValues node = DataNode.getCellNode(gsmCell.getMCC(), gsmCell.getMNC(), gsmCell.getCID(), gsmCell.getLAC());
		Uri uri = SmartWifiContentProvider.buildContentUri("cell");
		context.getContentResolver().insert(uri, node);
	}

	private void updateGUI() {
		// Only ProfileInfoActivity is notified, since this adds to the profile it shows.
		Handler hand = ProfileInfoActivity.getHandler();
		//update the activity
		if (hand != null)
			hand.sendEmptyMessage(ProfileInfoActivity.GUIEventHandler.DATABASE_UPDATE);
	}
	
}

private static void showAddProfileDialogForAddMode(Context context) {
	// One listener serves both buttons. A negative tap dismisses; a positive tap writes the
	// profile.
	AddProfileDialogListener clickListener = 
									new AddProfileDialogListener(context);
	AlertDialog.Builder builder = new AlertDialog.Builder(	context);
	builder.setTitle(context.getString(R.string.ADD_HOTSPOT));
	builder.setMessage(context.getString(R.string.ADD_HOTSPOT_CONTENT));
	builder.setPositiveButton(context.getString(R.string.MESSAGE_ADD), clickListener);
	builder.setNegativeButton(context.getString(R.string.MESSAGE_CANCEL), clickListener);
	AlertDialog dialog = builder.create();
	dialog.show();
}
}
