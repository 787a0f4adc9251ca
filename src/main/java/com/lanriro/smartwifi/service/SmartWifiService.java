/*
 * Keeps wifi in step with the GSM cell the phone is in. Cell changes from
 * CellSignalBroadcastReceiver are matched against stored profiles (a hotspot name plus the cells
 * it was seen in), read through the content provider. A matching profile that is newly entered
 * turns wifi on, and wifi that is on but unconnected is turned off once the cell leaves the
 * current profile. Wifi callbacks from WifiStateBroadcastReceiver record the connected hotspot and
 * pick or build a profile for its SSID, and while connected, new cells are learned into the cell
 * and profile tables. The current cell, hotspot and profile are static fields shared with
 * activities, and each profile change is pushed to whichever activity handlers are non-null.
 */
package com.lanriro.smartwifi.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.lanriro.smartwifi.ActivityLogActivity;
import com.lanriro.smartwifi.AddDialogActivity;
import com.lanriro.smartwifi.ProfileInfoActivity;
import com.lanriro.smartwifi.R;
import com.lanriro.smartwifi.SmartWifiActivity;
import com.lanriro.smartwifi.cell.GSMCell;
import com.lanriro.smartwifi.database.DataNode;
import com.lanriro.smartwifi.database.SmartWifiContentProvider;
import com.lanriro.smartwifi.log.Logger;
import com.lanriro.smartwifi.node.Hotspot;
import com.lanriro.smartwifi.node.Profile;
import com.lanriro.smartwifi.preference.SmartWifiPreferences;
import com.lanriro.smartwifi.telephony.CellOperator;
import com.lanriro.smartwifi.telephony.CellSignalBroadcastReceiver;
import com.lanriro.smartwifi.telephony.CellSignalListener;
import com.lanriro.smartwifi.wifi.WifiOperator;
import com.lanriro.smartwifi.wifi.WifiStateBroadcastReceiver;
import com.lanriro.smartwifi.wifi.WifiStateListener;

import java.util.ArrayList;

/**
 * Background service that follows wifi state and GSM cell changes. In MODE_SMARTWIFI it turns
 * wifi on when entering a profile's cells and off when leaving them. The current cell, hotspot and
 * profile are static so activities can read them.
 */
public class SmartWifiService extends Service implements WifiStateListener, CellSignalListener
{
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Read once when the class loads; it only gates the verbose cell logging in onCellChanged.
	 */
	private static boolean debugging = Logger.getEnabled();
	private CellSignalBroadcastReceiver csReceiver;
	private SharedPreferences settings;
	private WifiOperator wifiOperator;
	/**
	 * tempHotspot is one reused object: wifiConnected overwrites its fields and publishes that
	 * same instance as currentHotspot, so a later connection changes the object any reader already
	 * holds.
	 */
	private static Hotspot currentHotspot, tempHotspot;
	/**
	 * tempProfile is the object the two lookup methods fill and return instead of allocating a new
	 * Profile, so a returned profile can be overwritten by the next lookup.
	 */
	private static Profile currentProfile, tempProfile;
	private static GSMCell currentCell, tempCell;
	private Context context;
	private static boolean isSelfLog = true;
	public static ArrayList<GSMCell> logCell = new ArrayList(); 
	public static ArrayList<Long> logTime = new ArrayList();
	/**
	 * Created in initService as a ServiceHandler and exposed through getHandler, so other
	 * components can post DATABASE_UPDATE to make the service re-read the profile for the current
	 * cell.
	 */
	private static Handler handler;
	/**
	 * Whether the cell before the latest one belonged to the current profile. onCellChanged
	 * computes it before replacing the cell, and smartWifiConnectState reads it so wifi is enabled
	 * on entering a profile area, not on every cell inside it.
	 */
	private static boolean isPrevCellInProfile = false;
	/**
	 * True from handleCommand until the first activity log row is written, so only the first
	 * logged switch after the service starts is flagged as a boot-up entry.
	 */
	private boolean isBootUp;
	
	public static final String ACTION_NAME = "com.lanriro.smartwifi.service.SmartWifiService";
	private static final String TAG = "SmartWifiService";
	
	public static Handler getHandler()
	{
		return handler;
	}
	
	public IBinder onBind(Intent intent) 
	{
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	public void onCreate() 
	{
		super.onCreate();
		// All setup lives in onCreate, so repeated start requests do not register the receivers
		// again.
		handleCommand();
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service if its process is killed; onCreate
		// then runs the whole setup again.
		return START_STICKY;
	}
	
	public void onDestroy() 
	{
		// Receivers are unregistered first, because deReferenceResources nulls the very fields
		// unregisterReceiver checks.
		unregisterReceiver();
		deReferenceResources();
		super.onDestroy();
	}
	
	/**
	 * The order matters: the temp objects must exist before any callback writes into them, and
	 * initService must set context and settings before registerReceiver hands them to
	 * WifiStateBroadcastReceiver.
	 */
	private void handleCommand()
	{
		isBootUp = true;
		tempCell = new GSMCell(0, 0);
		tempProfile = new Profile("");
		tempHotspot = new Hotspot("", "", 0, 0);
		initService();
		registerReceiver();
		getPreferences();		
		getInitialState();	
	}
	
	private void unregisterReceiver()
	{
		// The null checks let teardown run even if a receiver was never registered.
		if(broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
		if(csReceiver != null)
			csReceiver.unregister();
	}
		
	private void initService()
	{
		context = this;
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		wifiOperator = new WifiOperator(this);
		handler = new ServiceHandler(this);
	}
	
	private void deReferenceResources()
	{
		context = null;
		settings = null;
		wifiOperator = null;
		broadcastReceiver = null;
		csReceiver = null;	
		// Going through setCurrentProfile also tells any open activity that there is no longer a
		// profile.
		setCurrentProfile(null); 
	}
	
	private void getInitialState()
	{
	
	}
	
	private void getPreferences()
	{
		
	}
	
	private void registerReceiver()
	{
		registerWifiStateListener();
		registerCellSignalListener();
	}
	
	private void registerWifiStateListener()
	{
		// The null guard prevents a second registration. The filter covers both connection changes
		// and the wifi radio being switched on or off.
		if(broadcastReceiver == null)
		{
			IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			broadcastReceiver = new WifiStateBroadcastReceiver(context, settings, this);
			registerReceiver(broadcastReceiver, filter);
		}
	}
	
	private void registerCellSignalListener()
	{
		if(csReceiver == null)
		{
			csReceiver = new CellSignalBroadcastReceiver(this, this);
			csReceiver.register();
		}
	}
	
	/**
	 * Runs only while wifi is off. Makes the profile containing c current, or clears it when none
	 * matches. Example: the old cell (10,5) and the new cell (11,5) are both in profile Home, so
	 * isPrevCellInProfile is true and wifi is not re-enabled; arriving from a cell outside Home
	 * enables it.
	 */
	private void smartWifiConnectState(GSMCell c)
	{
		Profile temp = cellIdInProfileInTheList(c);
		setCurrentProfile(temp);	
		if(temp != null && !isPrevCellInProfile)
			enableWifiBySmartWifi();
	}
	
	private void enableWifiBySmartWifi()
	{
		wifiOperator.enableWifi();
		updateActivityLog(true);
	}
	
	/**
	 * Runs only while wifi is on. When connected, the cell is learned: it goes into the cell table
	 * if absent and into the current profile if not already recorded for it. When not connected,
	 * wifi is switched off as soon as the cell lies outside the current profile's cells.
	 */
	private void smartWifiDisconnectState(GSMCell c)
	{
		if(wifiOperator.isConnected())
		{						
			if(getCurrentProfile() != null)
			{		
				// Both shouldAddCell and shouldAddProfileEntry call methods on
				// getCurrentProfile(), so they depend on the null check above.
				if(shouldAddCell(c))
					addCellToCellDatabase(c);
									
				if(shouldAddProfileEntry(c))
				{				
					// The cell is appended in memory first; updateProfileInDatabase then inserts
					// each profile cell whose CID/LAC pair is not yet stored under the profile
					// name.
					getCurrentProfile().addCell(c);
					updateProfileInDatabase();
					updateProfileInfoOnActivity();
				}				
			}
		}
		else
		{
			if(getCurrentProfile() != null)		
				if(!cellIdInProfile(c))				
					disableWifiBySmartWifi();								
		}
	}
	
	private void disableWifiBySmartWifi()
	{
		wifiOperator.disableWifi();	
		// With the profile cleared, the next onCellChanged sets isPrevCellInProfile to false, so
		// re-entering a profile cell turns wifi on again.
		setCurrentProfile(null);
		updateActivityLog(false);
	}
	
	private void updateActivityLog(boolean isSwitchedOn)
	{
		// The battery broadcast is sticky, so registering a null receiver returns the last status
		Intent i = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Falls back to -1 when the battery broadcast carries no level extra.
		int batteryLevel = i.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		
		ContentValues cv = DataNode.getActivityLogNode(isSwitchedOn, System.currentTimeMillis(), isBootUp, batteryLevel, true);
		// The flag is cleared only after the row has been built, so just the first entry carries
		// the boot-up mark.
		if(isBootUp)
			isBootUp = false;
		Uri u = SmartWifiContentProvider.buildContentUri("activityLog");
		getContentResolver().insert(u, cv);
		
		updateActivityLogOnActivity();
	}
	
	private void updateActivityLogOnActivity()
	{
		Handler ht = ActivityLogActivity.getHandler();
		// A null handler means ActivityLogActivity has not published one, and nothing is sent.
		if(ht != null)
		{
			ht.sendEmptyMessage(ActivityLogActivity.GUIEventHandler.DATABASE_UPDATE);
			ht.sendEmptyMessage(ActivityLogActivity.GUIEventHandler.LOG_DATA_UPDATE);									
		}
	}
	
	/**
	 * Returns true only when the hotspot query for the profile's name returns a cursor and no
	 * profile row under that name has both CELL_ID and KEY_LAC equal to c's. Example: Home has
	 * rows (10,5) and (11,5); c = (12,5) finds no match, so the result is true.
	 */
	private boolean shouldAddProfileEntry(GSMCell c)
	{
		Uri u;
		boolean b = false;
		boolean isProfileInProfileDatabase = false;
		
		u = SmartWifiContentProvider.buildContentUri("profile");
		
		String where = "NAME=?";
		String[] whereArgs = new String[] { getCurrentProfile().getHotspotName() };
		Cursor cProfile = context.getContentResolver().query(u, null, where, whereArgs, null);				
		
		if(cProfile != null)
		{							
			do 
			{
				if(cProfile.isAfterLast())
					break;
				else
				{
					int temp = cProfile.getInt(cProfile.getColumnIndexOrThrow("CELL_ID"));
					int temp2 = cProfile.getInt(cProfile.getColumnIndexOrThrow("KEY_LAC"));
					if(temp == c.getCID() && temp2 == c.getLAC())
						isProfileInProfileDatabase = true;						
					cProfile.moveToNext();
				}
			} while(true);
			cProfile.close();
		}	
		
		boolean isCurrentProfileInHotspotDatabase = false;
		
		u = SmartWifiContentProvider.buildContentUri("hotspot");
		where = "KEY_SSID=?";
		// The same whereArgs are reused, so the profile's hotspot name is compared against the
		// hotspot table's KEY_SSID column.
		Cursor cHotspot = context.getContentResolver().query(u, null, where, whereArgs, null);
		if(cHotspot != null) {
			// Presence is taken from the query returning a cursor at all; the row count is not
			// read.
			isCurrentProfileInHotspotDatabase = true;
			cHotspot.close();
		}
		
		if(isCurrentProfileInHotspotDatabase && !isProfileInProfileDatabase)
			b = true;
		
		return b;
	}
	
	/**
	 * Scans the whole cell table on KEY_CID and KEY_LAC only. MCC and MNC are not compared, so the
	 * same CID/LAC pair stored under another operator counts as already present.
	 */
	private boolean shouldAddCell(GSMCell c)
	{
		Uri u;
		boolean b = false;
		boolean isCellInCellDatabase = false;
		
		u = SmartWifiContentProvider.buildContentUri("cell");	
		Cursor cCell = context.getContentResolver().query(u, null, null, null, null);				
		
		if(cCell != null)
		{							
			do 
			{
				if(cCell.isAfterLast())
					break;
				else
				{
					int temp = cCell.getInt(cCell.getColumnIndexOrThrow("KEY_CID"));
					int temp2 = cCell.getInt(cCell.getColumnIndexOrThrow("KEY_LAC"));
					if(temp == c.getCID() && temp2 == c.getLAC())
						isCellInCellDatabase = true;						
					cCell.moveToNext();
				}
			} while(true);
			cCell.close();
		}	
		
		boolean isCurrentProfileInHotspotDatabase = false;
		
		u = SmartWifiContentProvider.buildContentUri("hotspot");
		String where = "KEY_SSID=?";
		String[] whereArgs = new String[] { getCurrentProfile().getHotspotName() };
		Cursor cHotspot = context.getContentResolver().query(u, null, where, whereArgs, null);
		if(cHotspot != null) {
			isCurrentProfileInHotspotDatabase = true;
			cHotspot.close();
		}
		
		if(isCurrentProfileInHotspotDatabase && !isCellInCellDatabase)
			b = true;
		
		return b;
	}
	
	private void addCellToCellDatabase(GSMCell c)
	{
		ContentValues node = null;
		Uri u = null;
		if(c != null)
		{
			// The cell row keeps all four identifiers, while the matching elsewhere uses only CID
			// and LAC.
			node = DataNode.getCellNode(c.getMCC(), c.getMNC(), c.getCID(), c.getLAC());
			u = SmartWifiContentProvider.buildContentUri("cell");
			context.getContentResolver().insert(u, node);
		}
	}
	
	/**
	 * Insertion is decided on reaching the last row without a match. It therefore relies on the
	 * profile already having at least one row under its name.
	 */
	private void updateProfileInDatabase()
	{ 
		ContentValues cv;
		if(getCurrentProfile() != null)
		{
			String where = "NAME=?";
			String[] whereArgs = new String[] { getCurrentProfile().getHotspotName() };
			Uri u = SmartWifiContentProvider.buildContentUri("profile");
			Cursor c = getContentResolver().query(u, null, where, whereArgs, null);
			
			if(c != null)
			{
				for(GSMCell i : getCurrentProfile().getCells())
				{
					// Rewinding for every profile cell makes each cell be compared against all
					// stored rows.
					c.moveToFirst();
					boolean isInDatabase = false;
					while(true)
					{
						if(c.isAfterLast())
							break;
						else
						{
							int temp = c.getInt(c.getColumnIndexOrThrow("CELL_ID"));
							int temp2 = c.getInt(c.getColumnIndexOrThrow("KEY_LAC"));
							if(temp == i.getCID() && temp2 == i.getLAC())
								isInDatabase = true;							
							if(c.isLast() && !isInDatabase)
							{
								cv = DataNode.getProfileNode(getCurrentProfile().getHotspotName(), i.getCID(), i.getLAC());
								getContentResolver().insert(u, cv);
							}
							c.moveToNext();
						}
					}					
				}
				c.close();
			}	
		}		
	}
	
	/**
	 * Scans the profile rows for one whose CELL_ID and KEY_LAC equal the cell's. On the first
	 * match it takes that row's NAME, reads every row with that name, and rebuilds each cell with
	 * MCC and MNC from the cell table. The result fills the shared tempProfile; null means no
	 * profile contains the cell. When a cell belongs to several profiles, the first row found
	 * wins.
	 */
	private Profile cellIdInProfileInTheList(GSMCell cell)
	{
		int temp;
		int temp2;
		String name;
		int id;
		int lac;
		Cursor cCellId;
		Cursor cCell;
		ArrayList<GSMCell> listCell;
		
		Uri u = SmartWifiContentProvider.buildContentUri("profile");	
		Cursor c = getContentResolver().query(u, null, null, null, null);
		if(c != null)
		{
			while(true)
			{
				if(c.isAfterLast())
					break;
				else
				{
					temp = c.getInt(c.getColumnIndexOrThrow("CELL_ID"));
					temp2 = c.getInt(c.getColumnIndexOrThrow("KEY_LAC"));
					if(temp == cell.getCID() && temp2 == cell.getLAC())
					{
						name = c.getString(c.getColumnIndexOrThrow("NAME"));
						String where = "NAME=?";
						cCellId = getContentResolver().query(u, null, where, new String[] { name }, null);
						listCell = new ArrayList();
						while(true)
						{
							if(cCellId.isAfterLast())
								break;
							else
							{
								id = cCellId.getInt(cCellId.getColumnIndexOrThrow("CELL_ID"));
								lac = cCellId.getInt(cCellId.getColumnIndexOrThrow("KEY_LAC"));
								// u now points at the cell table; the profile URI is not needed
								// again because the method returns after this match.
								u = SmartWifiContentProvider.buildContentUri("cell");
								where = "KEY_CID=" + id + " AND KEY_LAC=" + lac;
								cCell = getContentResolver().query(u, null, where, null, null);
								listCell.add(new GSMCell(cCell.getInt(cCell.getColumnIndexOrThrow("KEY_MCC")), cCell.getInt(cCell.getColumnIndexOrThrow("KEY_MNC")), cCell.getInt(cCell.getColumnIndexOrThrow("KEY_CID")), cCell.getInt(cCell.getColumnIndexOrThrow("KEY_LAC"))));
								cCell.close();
								cCellId.moveToNext();
							}
						}
						cCellId.close();
						// Both cursors are closed here because the return skips the close after
						// the outer loop.
						c.close();
						tempProfile.setHotspotName(name);
						tempProfile.setListCell(listCell);
						return tempProfile;
					}
					c.moveToNext();
				}
			}
			c.close();
		}	
		return null;
	}
	
	/**
	 * Matches on CID and LAC against the current profile's cells and stops at the first null
	 * entry. The caller must ensure a current profile exists, as both callers do.
	 */
	private boolean cellIdInProfile(GSMCell c)
	{
		boolean b = false;
		
		if(getCurrentProfile().getCells() != null)
		{
			for(GSMCell i : getCurrentProfile().getCells())
			{
				if(i != null)
				{
					if(i.getCID() == c.getCID() && i.getLAC() == c.getLAC())
						b = true;
				}
				else
					break;
			}
		}
		return b;
	}
	
	/**
	 * Same rebuild as cellIdInProfileInTheList, but the profile is chosen by a NAME equal to the
	 * given SSID rather than by cell.
	 */
	private Profile hotspotInProfileList(String hotspot)
	{
		int temp;
		int temp2;
		String name;
		int id;
		int lac;
		Cursor cCellId;
		Cursor cCell;
		ArrayList<GSMCell> listCell;
		
		Uri u = SmartWifiContentProvider.buildContentUri("profile");	
		Cursor c = getContentResolver().query(u, null, null, null, null);
		if(c != null)
		{
			int index = c.getColumnIndexOrThrow("NAME");
			while(true)
			{
				if(c.isAfterLast())
					break;
				else
				{
					if(c.getString(index).equals(hotspot))
					{
						name = c.getString(c.getColumnIndexOrThrow("NAME"));
						String where = "NAME=?";
						cCellId = getContentResolver().query(u, null, where, new String[] { name }, null);
						listCell = new ArrayList();
						while(true)
						{
							if(cCellId.isAfterLast())
								break;
							else
							{
								id = cCellId.getInt(cCellId.getColumnIndexOrThrow("CELL_ID"));
								lac = cCellId.getInt(cCellId.getColumnIndexOrThrow("KEY_LAC"));
								u = SmartWifiContentProvider.buildContentUri("cell");
								where = "KEY_CID=" + id + " AND KEY_LAC=" + lac;
								cCell = getContentResolver().query(u, null, where, null, null);
								listCell.add(new GSMCell(cCell.getInt(cCell.getColumnIndexOrThrow("KEY_MCC")), cCell.getInt(cCell.getColumnIndexOrThrow("KEY_MNC")), cCell.getInt(cCell.getColumnIndexOrThrow("KEY_CID")), cCell.getInt(cCell.getColumnIndexOrThrow("KEY_LAC"))));
								cCell.close();
								cCellId.moveToNext();
							}
						}
						cCellId.close();
						c.close();
						tempProfile.setHotspotName(name);
						tempProfile.setListCell(listCell);
						return tempProfile;
					}
					c.moveToNext();
				}
			}
			c.close();
		}	
		return null;
	}
	
	private void showProfileConnectedToast(String hotspot)
	{
		Toast.makeText(this, getString(R.string.TOAST_PROFILE_CONNECTED) + " " + hotspot, Toast.LENGTH_SHORT).show();
	}
	
	private void showWifiDisabledToast()
	{
		Toast.makeText(this, getString(R.string.TOAST_WIFI_DISABLED), Toast.LENGTH_SHORT).show();
	}
	
	private void showWifiEnabledToast()
	{
		Toast.makeText(this, getString(R.string.TOAST_WIFI_ENABLED), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Static so that the static setCurrentProfile can call it. It sends the profile as a
	 * Parcelable, then a separate request to refresh the profile list.
	 */
	private static void updateProfileInfoOnActivity()
	{
		Handler h = SmartWifiActivity.getHandler();
		if(h != null)
		{
			Bundle b = new Bundle();
			b.putParcelable("TOKEN_PROFILE", getCurrentProfile());
			Message m = h.obtainMessage(SmartWifiActivity.GUIEventHandler.PROFILE_UPDATE);
			m.setData(b);
			m.sendToTarget();
			h.sendEmptyMessage(SmartWifiActivity.GUIEventHandler.PROFILE_LIST_UPDATE);			
		}
	}
	
	private static void updateCurrentCellOnActivity()
	{
		Handler h = ProfileInfoActivity.getHandler();
		if(h != null)
		{
			h.sendEmptyMessage(ProfileInfoActivity.GUIEventHandler.DATABASE_UPDATE);
		}	
	}
	
	private static void updateTitleOnActivity()
	{
		// One Bundle holding the profile name, or null, is attached to each of the three messages
		// below.
		Bundle b = new Bundle();
		if(getCurrentProfile() == null)
			b.putString("TOKEN_PROFILE_NAME", null);
		else
			b.putString("TOKEN_PROFILE_NAME", getCurrentProfile().getHotspotName());
		
		if(SmartWifiActivity.getHandler() != null)
		{
			// Message.obtain with a target handler is what lets sendToTarget deliver the message.
			Message mSmartWifiActivity =Message.obtain(SmartWifiActivity.getHandler(), SmartWifiActivity.GUIEventHandler.TITLE_UPDATE);
			mSmartWifiActivity.setData(b);
			mSmartWifiActivity.sendToTarget();			
		}
		
		if(ProfileInfoActivity.getHandler() != null)
		{
			Handler h = ProfileInfoActivity.getHandler();
			Message mSmartWifiActivity =Message.obtain(h, ProfileInfoActivity.GUIEventHandler.TITLE_UPDATE);
			mSmartWifiActivity.setData(b);
			mSmartWifiActivity.sendToTarget();
		}
		if(ActivityLogActivity.getHandler() != null)
		{
			Handler h = ActivityLogActivity.getHandler();
			Message mSmartWifiActivity =Message.obtain(h, ActivityLogActivity.GUIEventHandler.TITLE_UPDATE);
			mSmartWifiActivity.setData(b);
			mSmartWifiActivity.sendToTarget();
		}		
	}
	
	/**
	 * Each activity that has published a handler gets its own Bundle carrying the new wifi state.
	 */
	private void updateWifiStateOnActivity(boolean isEnabled)
	{
		if(SmartWifiActivity.getHandler() != null)
		{
			Handler h = SmartWifiActivity.getHandler();
			Bundle b = new Bundle();
			b.putBoolean("TOKEN_WIFI_ENABELD", isEnabled);
			Message m = h.obtainMessage(SmartWifiActivity.GUIEventHandler.WIFI_STATE_UPDATE);
			m.setData(b);
			m.sendToTarget();
		}	
		
		if(ProfileInfoActivity.getHandler() != null)
		{
			Handler h = ProfileInfoActivity.getHandler();
			Bundle b = new Bundle();
			b.putBoolean("TOKEN_WIFI_ENABELD", isEnabled);
			Message m = h.obtainMessage(ProfileInfoActivity.GUIEventHandler.WIFI_STATE_UPDATE);
			m.setData(b);
			m.sendToTarget();	
		}
		
		if(ActivityLogActivity.getHandler() != null)
		{
			Handler h = ActivityLogActivity.getHandler();
			Bundle b = new Bundle();
			b.putBoolean("TOKEN_WIFI_ENABELD", isEnabled);
			Message m = h.obtainMessage(ActivityLogActivity.GUIEventHandler.WIFI_STATE_UPDATE);
			m.setData(b);
			m.sendToTarget();	
		}
	}
	
	/**
	 * Refreshes the reused hotspot, then looks for a profile named after the SSID. A known SSID
	 * becomes current with a toast. An unknown one gets a new profile, seeded with the current
	 * cell when its CID is not -1, and may open the add-profile dialog.
	 */
	public void wifiConnected(WifiInfo info) 
	{
		tempHotspot.setBSSID(info.getBSSID());
		tempHotspot.setLinkSpeed(info.getLinkSpeed());
		tempHotspot.setRSSI(info.getRssi());
		tempHotspot.setSSID(info.getSSID());
				
		setCurrentHotspot(tempHotspot);
			
		tempProfile = hotspotInProfileList(info.getSSID());		
		if(tempProfile != null)
		{
			setCurrentProfile(tempProfile);
			showProfileConnectedToast(info.getSSID());
		}
		else
		{
			// The failed lookup just left tempProfile null; reassigning it here keeps the later
			// lookups, which write into tempProfile, from hitting a null.
			tempProfile = new Profile(info.getSSID());
			
			if(getCurrentCell() != null) 
				if(getCurrentCell().getCID() != -1) 
					tempProfile.setListCell(getCurrentCell());		
				
			setCurrentProfile(tempProfile);
			
			if(isNewHotspotNotificationEnabled())
				startAddProfileDialogActivity();
		}	
		
	}
	
	public void wifiDisconnected() 
	{
		// Only the hotspot is cleared; the profile stays so the disconnect path can still compare
		// cells against it.
		setCurrentHotspot(null);
	}
	
	public void wifiDisabled() 
	{
		setCurrentHotspot(null);
		showWifiDisabledToast();
		updateWifiStateOnActivity(false);
	}
	
	public void wifiEnabled() 
	{
		showWifiEnabledToast();
		updateWifiStateOnActivity(true);
	}
	
	public void onCellChanged(int state) 
	{
		
	}
	
	@Override
	public void onCellChanged(GSMCell c) 
	{
		if(debugging)
			Log.v(TAG, "Cell: " + c.getCID() + ", " + c.getLAC());
		
		if(getCurrentCell() != null && getCurrentProfile() != null)
		{
			if(cellIdInProfile(getCurrentCell()))
				isPrevCellInProfile = true;
			else
				isPrevCellInProfile = false;
		}
		else
			isPrevCellInProfile = false;
			
		setCurrentCell(c);		
		updateCurrentCellOnActivity();
		// Switching acts only in MODE_SMARTWIFI and only for cells CellOperator reports as enabled. With
		// wifi on, the disconnect path runs; otherwise the connect path runs.
		if(SmartWifiPreferences.getMode(settings) == SmartWifiPreferences.MODE_SMARTWIFI && CellOperator.isCellEnabled(c.getCID()))
		{					
			if(wifiOperator.isEnabled())			
				smartWifiDisconnectState(c);						
			else
				smartWifiConnectState(c);
		}		
	}
	
	public static void setCurrentCell(GSMCell c)
	{
		currentCell = c;
	}
	
	public static GSMCell getCurrentCell()
	{
		return currentCell;
	}
	
	public static Hotspot getCurrentHotspot()
	{
		return currentHotspot;
	}	
	
	public static Profile getCurrentProfile()
	{
		return currentProfile;
	}
	
	/**
	 * Each call pushes the profile, title and cell refresh to every activity with a handler, even
	 * when p is null or unchanged.
	 */
	public static void setCurrentProfile(Profile p)
	{
		currentProfile = p;
		updateProfileInfoOnActivity();
		updateTitleOnActivity();
		updateCurrentCellOnActivity();
	}
	
	public static void setCurrentHotspot(Hotspot h)
	{
		currentHotspot = h;
	}
	
	private boolean isNewHotspotNotificationEnabled()
	{
		return SmartWifiPreferences.getNewHotspotNotificationEnabeld(settings);
	}
	
	private void startAddProfileDialogActivity()
	{		
		Intent intent = new Intent(getApplicationContext(), AddDialogActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		startActivity(intent);		
	}	

	/**
	 * An inner class so that it can call the service's profile lookup. Its no-argument Handler
	 * constructor binds it to the thread running onCreate, which for a Service is the main thread.
	 */
	public class ServiceHandler extends Handler
	{
		public static final int DATABASE_UPDATE = 0;
		private Context context;
		
		public ServiceHandler(Context context)
		{
			this.context = context;
		}
		
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case DATABASE_UPDATE:
					refreshCurrentProfile();
					break;
			}
		}
		
		private void refreshCurrentProfile()
		{
			// Assumes onCellChanged has already set a cell. The lookup runs only when both CID and
			// LAC differ from -1.
			if(getCurrentCell().getCID() != -1 && getCurrentCell().getLAC() != -1)
			{
				Profile temp = cellIdInProfileInTheList(getCurrentCell());
				setCurrentProfile(temp);
			}
		}		
	}
}
