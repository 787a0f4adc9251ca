package com.lanriro.smartwifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.lanriro.smartwifi.array.ArrayUtils;
import com.lanriro.smartwifi.cell.GSMCell;
import com.lanriro.smartwifi.database.SmartWifiContentProvider;
import com.lanriro.smartwifi.database.query.DataCellQuery;
import com.lanriro.smartwifi.handler.GUIEventHandlerTemplate;
import com.lanriro.smartwifi.log.Logger;
import com.lanriro.smartwifi.menu.MenuOperator;
import com.lanriro.smartwifi.preference.SmartWifiPreferences;
import com.lanriro.smartwifi.recommend.Recommend;
import com.lanriro.smartwifi.service.SmartWifiService;
import com.lanriro.smartwifi.subscribe.SubscribeToUpdates;
import com.lanriro.smartwifi.telephony.CellOperator;
import com.lanriro.smartwifi.wifi.WifiOperator;

public class ProfileInfoActivity extends Activity implements SimpleCursorAdapter.ViewBinder, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	// dialogs
	private static Dialog dialog;
	private static ProgressDialog pgDialog;
	
	// Cursor
	private static MatrixCursor cursor;
	
	private final String TAG = "ProfileInfoActivity";
	/**
	 * Read once when the activity is constructed; later changes to the logging switch do not
	 * affect this instance.
	 */
	private boolean debugging = Logger.getEnabled();
	private final Uri CONTENT_URI = SmartWifiContentProvider.buildContentUri("cell");
	
	// SimpleCursorAdapter for our ListView
	private SimpleCursorAdapter dataAdapter;
	
	// preferences
	private SharedPreferences settings;
	
	/**
	 * These static fields outlive the instance and are read through the static getters.
	 * deReferenceResources clears them in onDestroy so the finished activity does not stay
	 * reachable.
	 */
	private static Activity mainActivity;
	private static Handler handler;
	
	public static final String KEY_PROFILE_NAME = "KEY_PROFILE";
	
	// return value for Activities
	public final static int ACT_RESULT_SEND_SUBSCRIBE = 0;
	public static final int ACT_RESULT_PREFERENCES = 1;
	public static final int ACT_RESULT_RECOMMEND = 2;
	
	// profile name
	private static String profileName;
	
	// GUI components
	private View line;
	private ImageView img_wifi_indicator;
	private ImageView img_smartwifi_indicator;
	private TextView txt_title_bar;
	private TextView txt_BSSID;
	private TextView txt_SSID;
	private TextView txt_link_speed;
	private TextView txt_rssi;
	private TextView txt_BSSID_data;
	private TextView txt_SSID_data;
	private TextView txt_link_speed_data;
	private TextView txt_link_speed_unit;
	private TextView txt_rssi_data;
	private TextView txt_rssi_unit;
	private ListView lst_cell;
	private RelativeLayout layout_main;
	private LinearLayout layout_profile;
			
	public ProfileInfoActivity() 
	{
		super();
	}
	
	public static String getProfileName() 
	{
		return profileName;
	}

	/**
	 * Rewinds to the first row before handing out the shared cursor. The cursor is null before
	 * onCreate and after onDestroy.
	 */
	public static Cursor getMainCursor()
	{
		cursor.moveToFirst();
		return cursor;
    }
	
	public static Handler getHandler()
	{
		return handler;
	}		
		
	 @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must run before setContentView, which initGUI calls, or the window
        // throws. customizeTitleBar needs the content already set. initLst needs the cursor from
        // prepareCursor, so these steps keep this order.
        super.onCreate(savedInstanceState);
        
        // request a custom title bar for this activity
        boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        
    	// initialize GUI
       	this.initGUI();
            	
        // prepare a Cursor for Cell ID
    	this.prepareCursor();
    	
    	// add a custom title bar
    	this.customizeTitleBar(customTitleSupported);
    	
    	// initialize/make ListView
    	this.initLst(cursor);
    	
    	// ask once for subscribing to Smart Wi-Fi updates
    	this.askForFirstSubscription();
    }
	
	@Override
	 public void onStart()
	 {
	  	 // The cursor deactivated in onStop is requeried here before the GUI reads from it.
	  	 super.onStart();
	  	 
	  	 // requery Cursor to get stored data from Smart Wi-Fi Database
  		 cursor.requery();
	  	 
		 // refresh GUI
	  	 this.refreshGUI();
	  	 
	 }
     
     @Override
     public void onPause() 
     {
    	 
    	 super.onPause();
    	 
     }
     
     @Override
     public void onResume() 
     {
    	 
    	 super.onResume();
     }
     
     @Override
     public void onRestart() 
     {
    	 
    	 super.onRestart();
     }
     
     @Override
     public void onStop() 
     {
    	 
    	 // Deactivated rather than closed so onStart can requery it; closing happens only in
    	 // onDestroy.
    	 if(cursor != null)
    	 {
    		 cursor.deactivate();
    	 }
    	 
    	 super.onStop();
     }
     
     @Override
     public void onDestroy() 
     {
    	 this.deReferenceResources();
    	 
    	 super.onDestroy();
     }
    
     private void initGUI()
     {
    	 // get mainActivity's reference
    	 mainActivity = ProfileInfoActivity.this;
         
         // get shared preferences for current activity
         settings = PreferenceManager.getDefaultSharedPreferences(ProfileInfoActivity.this);
         
    	 // handle messages
     	 handler = new GUIEventHandler(ProfileInfoActivity.this, dialog, pgDialog);
     	 
         // we get Profile Name from Intent passed to this activity
         profileName = getIntent().getStringExtra(KEY_PROFILE_NAME);
         
         if(debugging)
         {
         	Log.v(TAG, "Profile Name: " + profileName);
         }
         
         // show profile information layout
         setContentView(R.layout.profile_info);
         
     	 // initialize GUI components
     	 line = findViewById(R.id.line);
     	 // main linear layout containing all profile information
         layout_profile = (LinearLayout) findViewById(R.id.layout_profile);
         // full screen layout
         layout_main = (RelativeLayout) findViewById(R.id.layout_main);
         txt_BSSID = (TextView) findViewById(R.id.txt_BSSID);
         txt_BSSID_data = (TextView) findViewById(R.id.txt_BSSID_data);
         txt_SSID = (TextView) findViewById(R.id.txt_SSID);
         txt_SSID_data = (TextView) findViewById(R.id.txt_SSID_data);
         txt_link_speed = (TextView) findViewById(R.id.txt_link_speed);
         txt_link_speed_data = (TextView) findViewById(R.id.txt_link_speed_data);
         txt_link_speed_unit = (TextView) findViewById(R.id.txt_link_speed_unit);
         txt_rssi = (TextView) findViewById(R.id.txt_rssi);
         txt_rssi_data = (TextView) findViewById(R.id.txt_rssi_data);
         txt_rssi_unit = (TextView) findViewById(R.id.txt_rssi_unit);
         lst_cell = (ListView) findViewById(R.id.lst_cell);
     }
     
     /**
      * @param customTitleSupported true if the custom title feature was granted
      */
     private void customizeTitleBar(boolean customTitleSupported) 
     {
    	 // When the feature is not granted, the title bar views stay null.
    	 if ( customTitleSupported ) 
    	 {
    		 // set custom title layout to the activity window
    		 getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
    		 // txt_title_bar: Smart Wi-Fi application and status
    		 txt_title_bar = (TextView) getWindow().findViewById(R.id.txt_title_bar);
    		 // make text marquee
    		 txt_title_bar.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    		 // Marquee scrolling only runs on a single-line TextView.
    		 txt_title_bar.setSingleLine();
    		 // img_wifi_indicator: Wi-Fi enabled/disabled image
        	 img_wifi_indicator = (ImageView) getWindow().findViewById(R.id.img_wifi_indicator);
        	 // img_smartwifi_indicator: Smart Wi-Fi enabled/disabled image
        	 img_smartwifi_indicator = (ImageView) getWindow().findViewById(R.id.img_smartwifi_indicator);
    	 }
     }
     
    public void prepareCursor()
	{
		// get Cell Towers matching cursor
		Uri uri = Uri.parse(SmartWifiContentProvider.buildContentUri("cell") + "/*");
		
        String selection = "NAME=?";
        
    	// The profile name is bound as an argument rather than pasted into the SQL. String.valueOf
    	// turns a null name into the text "null".
    	Cursor cur = getContentResolver().query(
    			uri, 
    			null, 
    			selection, 
    			new String[] {String.valueOf(profileName)}, 
    			null);         
        
    	// A profile without rows has no cell left: there is no list, and the screen closes.
    	if (cur == null)
    	{
    		cursor = null;
    		return;
    	}
        
  		// columns stored for each Cell Tower
      	String[] columns = ArrayUtils.join("_id", DataCellQuery.KEYS);
          
      	// a new MatrixCursor for View 
      	cursor = new MatrixCursor(columns);
      	
  	    // _id counts rows from 0 in list order, and the trailing add row takes the next number.
  	    int id = 0;
  	       	    
    	// scroll through all Cell Towers who match selection criteria
  	    while (!cur.isAfterLast()) 
  	    {
      		int cid = cur.getInt(cur.getColumnIndex("KEY_CID"));
      		int lac = cur.getInt(cur.getColumnIndex("KEY_LAC"));
      		int mnc = cur.getInt(cur.getColumnIndex("KEY_MNC"));
      		int mcc = cur.getInt(cur.getColumnIndex("KEY_MCC"));
    		
      		// addRow matches values to columns by position, so this order (_id, MCC, MNC, CID,
      		// LAC) must follow the column order built from DataCellQuery.KEYS.
      		cursor.addRow(
      				new String[] {
      						String.valueOf(id++), 
      						String.valueOf(mcc), 
      						String.valueOf(mnc), 
      						String.valueOf(cid),
      						String.valueOf(lac)
      					});
              
            cur.moveToNext();
  	    }
  	    
  	    cur.close();
  	    
  	    // last row is the "add new cell" item
  	    cursor.addRow(new String[] {String.valueOf(id), "", "", "", ""});
	}
    
    private void updateSmartWifiApplicaitonTitleToDefault() {
    	
    	String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
    	txt_title_bar.setText(appName);	
    }
    
    private void changeSkinColor()
    {
    	// Skins are numbered 1 to 4. Skins 2, 3 and 4 each rework the default colors with an
    	// offset of 192 modulo 256, and any other number keeps the defaults.
    	int bgColor = SmartWifiPreferences.COLOR_BG; // background color
    	int textColor = SmartWifiPreferences.COLOR_TEXT; // default text color
    	
    	if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_BLACK ) // default skin
    	{
    		bgColor = SmartWifiPreferences.COLOR_BG;
    		textColor = SmartWifiPreferences.COLOR_TEXT;
    	}
    	else if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_RED)
    	{
    		bgColor = Color.rgb((Color.red(bgColor)+192)%256, Color.green(bgColor), Color.blue(bgColor));

    		textColor = Color.rgb((Color.red(textColor)+192)%256, Color.green(textColor), Color.blue(textColor));
    	}
    	else if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_GREEN)
    	{
    		bgColor = Color.rgb(Color.red(bgColor), (Color.green(bgColor)+192)%256, Color.blue(bgColor));

    		textColor = Color.rgb(Color.red(textColor), (Color.green(textColor)+192)%256, Color.blue(textColor));
    	}
    	else if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_BLUE)
    	{
    		bgColor = Color.rgb(Color.red(bgColor), Color.green(bgColor), (Color.blue(bgColor)+192)%256);

    		textColor = Color.rgb(Color.red(textColor), Color.green(textColor), (Color.blue(textColor)+192)%256);
    	}
    	
    	// change background color for custom element
    	layout_profile.setBackgroundColor(bgColor);
    	layout_main.setBackgroundColor(bgColor);
    	lst_cell.setBackgroundColor(bgColor);
    	
    	// change text color for activities
    	this.changeTextColor(textColor);
    }
    
    /**
     * @param textColor color applied to the text elements of this layout
     */
    private void changeTextColor(int textColor)
    {
    	// change text color for elements of this layout
    	txt_BSSID.setTextColor(textColor);
        txt_BSSID_data.setTextColor(textColor);
        txt_SSID.setTextColor(textColor);
        txt_SSID_data.setTextColor(textColor);
        txt_link_speed.setTextColor(textColor);
        txt_link_speed_data.setTextColor(textColor);
        txt_link_speed_unit.setTextColor(textColor);
        txt_rssi.setTextColor(textColor);
        txt_rssi_data.setTextColor(textColor);
        txt_rssi_unit.setTextColor(textColor);
        line.setBackgroundColor(textColor);
    }
    
    /**
     * @return text color for the selected skin
     */
    private int getTextColor()
    {
    	// Must stay in step with changeSkinColor. List rows take their text color from here, while
    	// the rest of the layout takes it from changeSkinColor.
    	int textColor = SmartWifiPreferences.COLOR_TEXT; // default text color
    	
    	if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_BLACK ) // default skin
    	{
    		textColor = SmartWifiPreferences.COLOR_TEXT;
    	}
    	else if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_RED)
    	{
    		textColor = Color.rgb((Color.red(textColor)+192)%256, Color.green(textColor), Color.blue(textColor));
    	}
    	else if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_GREEN)
    	{
    		textColor = Color.rgb(Color.red(textColor), (Color.green(textColor)+192)%256, Color.blue(textColor));
    	}
    	else if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_BLUE)
    	{
    		textColor = Color.rgb(Color.red(textColor), Color.green(textColor), (Color.blue(textColor)+192)%256);
    	}
    	
    	return textColor;
    }
    
    /**
     * @param cursor data shown in the cell list
     */
    private void initLst(Cursor cursor)
    {
    	// columns and to are paired by index and must have the same length, 14 here. Each column
    	// named must exist in the cursor. The ViewBinder sets every listed view itself, so which
    	// column a view is paired with does not change what it shows.
    	if(debugging)
		{
			Log.v(TAG, "================================");
		}
    	
		// the desired columns to be bound
		String[] columns = new String[] 
	            {
		  			// item_cell icon
		  			"KEY_CID",
		  			// item_cell text
	            	"KEY_CID",
	            	"KEY_CID",
	            	// item_cell type
	            	"KEY_CID",
	            	"KEY_CID",
	            	// item_cell LAC
	            	"KEY_LAC",
	            	"KEY_LAC",
	            	// item_cell MCC
	            	"KEY_MCC",
	            	"KEY_MCC",
	            	// item_cell MNC
	            	"KEY_MNC",
	            	"KEY_MNC",
	            	"KEY_MNC",
	            	"KEY_MNC",
	            	"KEY_MNC"
	            };
		
		  // the XML defined views which the data will be bound to
		  // find elements in R
		  int[] to = new int[] 
		          {
			  			// item_cell icon
					    R.id.img_cell,  
						// item_cell CID
						R.id.txt_cell_id,
						R.id.txt_cell_id_data,
						// item_cell type
						R.id.txt_network,
						R.id.txt_network_data,
						// item_cell LAC
		  				R.id.txt_LAC,  
					    R.id.txt_LAC_data,  
					    // item_cell MCC
					    R.id.txt_MCC,
					    R.id.txt_MCC_data,
					    // item_cell MNC
					    R.id.txt_MNC,
					    R.id.txt_MNC_data,
					    
					    // Add Item
					    R.id.layout_add_cell,
					    R.id.txt_add_cell,
					    R.id.img_add_cell				    		
					};
				
				// create the adapter using the cursor pointing to the desired data 
				// as well as the layout information
				dataAdapter = new SimpleCursorAdapter(
						this, R.layout.lst_item_cell, 
						cursor, columns, to);
				
				// interact with ListView
				dataAdapter.setViewBinder(this);
	
				// The adapter keeps the cursor passed in; later refreshes requery it or swap it
				// with changeCursor.
				lst_cell.setAdapter(dataAdapter);
				// on selection open CellInfoActivity
				lst_cell.setOnItemClickListener(this);
				// on long press open a sub menu for selected cell element
				lst_cell.setOnItemLongClickListener(this);
    }
    
    /**
     * The locale is updated before the labels are set, so the labels load in the selected
     * language. Skin colors are applied last.
     */
    private void refreshGUI()
    {
    	// update UI Settings (Multi-Language)
    	MenuOperator.updateLocale(mainActivity, settings);
    	
    	// update text
    	this.setTextContent();
    	
    	// update size for text elements
    	this.setTextViewSize();
    	
		// update images
		this.setImageContent();
		
		// update title bar according to Preferences settings
		if(this.isUpdateSmartWifiTitleEnabled())
		{
			if(this.isCurrentHotspotSet())
			{
				// The title shows the current hotspot's SSID as the profile name. With no hotspot,
				// the profile part is left out.
				this.updateSmartWifiApplicaitonTitle(SmartWifiService.getCurrentHotspot().getSSID());
			}
			else
			{
				this.updateSmartWifiApplicaitonTitle(null);
			}
			
		}
		else
		{
			this.updateSmartWifiApplicaitonTitleToDefault();
		}
		
		// refresh (requery ListView with Cell IDs)
		this.refreshListView();
		
		// change color of visual elements according to Preferences settings
		this.changeSkinColor();
    	    	    	
    }
    
    /**
     * @return true if the service has a current hotspot
     */
    private boolean isCurrentHotspotSet()
    {
    	return SmartWifiService.getCurrentHotspot() != null;
    }
    
    private void setImageContent()
    {
    	// wi-fi indicator
		this.setWifiIndicator();
		
		// smart wi-fi application indicator
		this.setSmartWifiIndicator();
    }
    
    private void setSmartWifiIndicator()
    {
		if( SmartWifiPreferences.getMode(settings) == SmartWifiPreferences.MODE_SMARTWIFI ) // smart wi-fi enabled
		{
			//set smart wi-fi icons
			img_smartwifi_indicator.setImageResource(R.drawable.smartwifi_icon_on);
		}
		else
		{
			//set non smart wi-fi icons
			img_smartwifi_indicator.setImageResource(R.drawable.smartwifi_icon_off);
		}
    }
    
    private void setWifiIndicator()
    {
    	
    	WifiOperator wifiOperator =  new WifiOperator(this);
    	
		if( wifiOperator.isEnabled() ) // wi-fi enabled
		{
			//set wifi_on icons
			img_wifi_indicator.setImageResource(R.drawable.wifi_on);
		}
		else
		{
			//set wifi_off icons
			img_wifi_indicator.setImageResource(R.drawable.wifi_off);
		}
    }
    
    private void refreshListView()
    {
		// refresh (requery ListView with Cell IDs)
		if(cursor != null)
		{
			cursor.requery();
		}
		
		dataAdapter.notifyDataSetChanged();
    }
    
    /**
     * @return true if the application status is shown in the title
     */
    private boolean isUpdateSmartWifiTitleEnabled()
    {
    	return SmartWifiPreferences.getShowAppStatusOnTitleEnabled(settings);
    }
    
    /**
     * @return true if the service has a current profile
     */
    private boolean isCurrentProfileSet()
    {
    	return SmartWifiService.getCurrentProfile() != null;
    }
    
    private void setTextContent()
    {
        // set labels for static elements 
        txt_BSSID.setText(getString(R.string.BSSID) + ": ");
        txt_SSID.setText(getString(R.string.SSID) + ": ");
        txt_link_speed.setText(getString(R.string.LINK_SPEED) + ": ");
        txt_rssi.setText(getString(R.string.RSSI) + ": ");
                
        // This lookup expects the profile name to equal the stored hotspot SSID.
        String selection = "KEY_SSID=?";
        		
	    // query the hotspot stored for this profile
	    Cursor cursor = getContentResolver().query(
	    		SmartWifiContentProvider.buildContentUri("hotspot"), 
	    		null, 
	    		selection,
	    		new String[] {String.valueOf(profileName)},
	    		null);
    		
    	// A profile whose hotspot is not stored shows only the labels.
    	if (cursor == null) return;
    	// set text for dynamic elements
        String BSSID = cursor.getString(cursor.getColumnIndexOrThrow("KEY_BSSID"));
        String SSID = cursor.getString(cursor.getColumnIndexOrThrow("KEY_SSID"));
        String linkSpeed = cursor.getString(cursor.getColumnIndexOrThrow("KEY_LINK_SPEED"));
        String RSSI = cursor.getString(cursor.getColumnIndexOrThrow("KEY_RSSI"));
        cursor.close();
        
        txt_BSSID_data.setText(BSSID);
        txt_SSID_data.setText(SSID);
        txt_link_speed_data.setText(linkSpeed);
        txt_rssi_data.setText(RSSI);
    }
    
    /**
     * Labels and the SSID value use the preferred size; the other values and both units are 2
     * smaller. With 16 that gives 16 and 14. setTextSize(float) reads the number as scaled pixels.
     */
    private void setTextViewSize()
    {
    	// set text size as specified in Preferences
	     int textSize = SmartWifiPreferences.getFontSize(settings);
	     
	     txt_BSSID.setTextSize(textSize);
	     txt_SSID.setTextSize(textSize);
	     txt_link_speed.setTextSize(textSize);
	     txt_rssi.setTextSize(textSize);
	     
	     txt_BSSID_data.setTextSize(textSize - 2);
	     txt_SSID_data.setTextSize(textSize);
	     txt_link_speed_data.setTextSize(textSize - 2);
	     txt_rssi_data.setTextSize(textSize - 2);
	     
	     txt_link_speed_unit.setTextSize(textSize - 2);
	     txt_rssi_unit.setTextSize(textSize - 2);
    }
     
     /**
      * The cursor is closed before its reference is dropped, since other holders only see the
      * static field.
      */
     private void deReferenceResources()
     {
    	// de-reference object resources
    	mainActivity = null;
     	settings = null;
     	handler = null;
     	dialog = null;
     	pgDialog = null;
    	 
     	// de-reference GUI components
     	line = null;
     	layout_profile = null;
     	layout_main = null;
     	img_smartwifi_indicator = null;
     	img_wifi_indicator = null;
     	txt_title_bar = null;
     	txt_BSSID = null;
     	txt_SSID = null;
     	txt_link_speed = null;
     	txt_rssi = null;
     	txt_BSSID_data = null;
     	txt_SSID_data = null;
     	txt_link_speed_data = null;
     	txt_rssi_data = null;
     	txt_link_speed_unit = null;
     	txt_rssi_unit = null;
     	
     	// de-reference the MatrixCursor that represents main list's data
     	if(cursor != null)
     	{
     		cursor.close();
     	}
     	
     	cursor = null;
     }
     
	/**
	 * Asks the user once to subscribe to Smart Wi-Fi updates.
	 */
	private void askForFirstSubscription() {
		
		// read settings to see if the user has already been asked
		if ( !SmartWifiPreferences.getFirstSubscription(settings) ) {
			
			// The flag is set straight after the dialog is shown, so the user is asked only once
			// whatever the answer.
			SubscribeToUpdates.showDialog(mainActivity);
			SmartWifiPreferences.setFirstSubscriptionTrue(settings);
			
		}
		
	}
    
    private void showDatabase()
    {
      	// get cell data from database and write it to the log
      	Cursor cursor;
      	
    	Uri mUri = CONTENT_URI;
           
             
        // query the cell table
         cursor = getContentResolver().query(mUri, null, null, null, null);
          
        if(cursor != null)
        {
        	int column_name = cursor.getColumnIndexOrThrow("NAME");    		
      		int column_id = cursor.getColumnIndexOrThrow("CELL_ID");
      		int column_lac = cursor.getColumnIndexOrThrow("KEY_LAC");
      		
        	while(!cursor.isAfterLast()) 
      		{
        		String name = cursor.getString(column_name);
        		int id = cursor.getInt(column_id);
      			int lac = cursor.getInt(column_lac);
      			
      			if(debugging)
      			{
      				Log.v(TAG, "Name: " + name + " with Cell ID: " + id + ", " + lac);
      			}
      			
      			cursor.moveToNext();
      		}        	
        	
        	cursor.close();
        }
        
    }	
    
    /**
     * @param menu menu the items are added to
     * @return true if all items were added
     */
	private boolean addMenuItems(Menu menu) 
	{
    	boolean result = true;
        
        // && stops at the first failing add, so once one item fails, the later items are not
        // added.
        result = result && MenuOperator.addMenuItems_Add_Cell(menu, this);
		
		result = result && MenuOperator.addMenuItems_Delete_Cell(menu, this);
        
        result = result && MenuOperator.addMenuItems_ActivityLog(menu, this);
        
        result = result && MenuOperator.addMenuItems_SubMenu(menu, this);
        
        result = result && MenuOperator.addMenuItems_Preference(menu, this);
        
        return result;
	}
    
    /* (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		boolean result = super.onPrepareOptionsMenu(menu);
		
		// The menu is rebuilt each time it is shown; without clear() the items would pile up.
		menu.clear();
		
		result = result && addMenuItems(menu);
		
		return result;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
    	boolean result = super.onCreateOptionsMenu(menu);
        
    	result = result && addMenuItems(menu);
        
        return result;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The superclass result is ignored, and MenuOperator decides whether the item was handled.
		super.onOptionsItemSelected(item);
		
        return MenuOperator.onOptionsItemSelected(item, this);
	}
	
	/**
	 * Activities invoked from Smart Wi-Fi Application are handled here.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch(requestCode) 
		{
		// subscribe to updates
		case ACT_RESULT_SEND_SUBSCRIBE:
			
			switch(resultCode) 
			{

			// user cancelled subscribing;
			// user will be reminded of subscribing.
			case RESULT_CANCELED:
				
				// Only RESULT_CANCELED sends a reminder; other results are ignored. The text
				// travels under the key TOKEN_CONTENT.
				Bundle bundle = new Bundle();
				bundle.putString(GUIEventHandlerTemplate.TOKEN_CONTENT, getString(R.string.SUBSCRIBE_MESSAGE_REMINDER));
				Message msg = Message.obtain(handler, GUIEventHandlerTemplate.SHOW_TOAST);
				msg.setData(bundle);
				
				msg.sendToTarget();
				
				break;
				
			}
			break;
			
		// Activity which prompts for recommending this 
		// application to user's friends.
		case ACT_RESULT_RECOMMEND:
			
			switch(resultCode) 
			{

			// user cancelled recommending;
			// user will be reminded of recommending.
			case RESULT_CANCELED:	

				// put application name in the reminder
				String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
				// create reminder message from previous information
				String message_content = getString(R.string.RECOMMEND_MESSAGE_REMINDER).replace(Recommend.TOKEN_APPLICATION_NAME, appName);
				
				// [TOKEN_APPLICATION_NAME] in the reminder string has already been replaced with the
				// app label.
				Bundle bundle = new Bundle();
				bundle.putString(GUIEventHandlerTemplate.TOKEN_CONTENT, message_content);
				
				Message msg = Message.obtain(handler, GUIEventHandlerTemplate.SHOW_TOAST);
				msg.setData(bundle);
				
				msg.sendToTarget();
				
				break;
				
			}
			break;
		}
		
	}	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);

		// change language after screen rotates
		MenuOperator.updateLocale(mainActivity, settings);
	}
    
    /**
     * @param profileName profile shown in the title, or null for none
     */
	private void updateSmartWifiApplicaitonTitle(String profileName) 
    {
    	//appName => Smart Wi-Fi
    	String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
    	
    	// isEnabled => Enabled/Disabled
    	boolean isEnabled = false;
    	
		// MODE_SMARTWIFI means Smart Wi-Fi is enabled; any other mode shows the disabled text.
		if( SmartWifiPreferences.getMode(settings) == SmartWifiPreferences.MODE_SMARTWIFI ) // smart wi-fi enabled
		{
			isEnabled = true;
		}
		
		String enabledText = "";
		
		if ( isEnabled ) 
		{
			enabledText = getString(R.string.ENABLED);
		}
		else
		{
			enabledText = getString(R.string.DISABLED);
		}
		
		// profile_text => Profile: Name
		String profileNameText = "";
		
		// The parameter hides the static profileName field. A null name leaves out the profile
		// part.
		if( profileName != null) 
		{
			profileNameText = " => " + getString(R.string.PROFILE) + ": " + profileName;
		}
    	
    	// in worst case scenario format would look like 
    	// "Smart Wi-Fi: Enabled => Profile: Home"
    	txt_title_bar.setText(appName + ": " + enabledText + profileNameText);  	
    }
	
	
	/* (non-Javadoc)
	 * @see android.widget.SimpleCursorAdapter.ViewBinder#setViewValue(android.view.View, android.database.Cursor, int)
	 */
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		
		if (cursor == null) {
			return false;
		} else if (view.getId() == R.id.img_cell) {
			
			// The last cursor row is the add item, so every cell field hides on it. VISIBLE is set
			// again below because ListView reuses row views that an earlier bind may have hidden.
			if (cursor.isLast()) {
				
				((ImageView) view).setVisibility(View.INVISIBLE);
			
				return true;
				
			}
			
			// get cell id
			int CID = cursor.getInt(cursor.getColumnIndex("KEY_CID"));
			int LAC = cursor.getInt(cursor.getColumnIndex("KEY_LAC"));

			CellOperator cellOperator = new CellOperator(this);

			// The connected icon needs both CID and LAC to match the serving cell.
			if (cellOperator.getCellId() == CID
					&& cellOperator.getLAC() == LAC) {

				((ImageView) view).setImageResource(R.drawable.satelite_connected);
			} else {
				((ImageView) view).setImageResource(R.drawable.satelite);
			}

			((ImageView) view).setVisibility(View.VISIBLE);
			
			return true;
			
		} else if (view.getId() == R.id.txt_cell_id) {
			
			if (cursor.isLast()) {
				
				((TextView) view).setVisibility(View.INVISIBLE);

				return true;
			}
			
			((TextView) view).setTextColor(this.getTextColor());
			((TextView) view).setVisibility(View.VISIBLE);
			((TextView) view).setText(
							getString(R.string.ITEM_CELL_ID) + " ");
				// return true, we have done the binding
			return true;
		} else if (view.getId() == R.id.txt_cell_id_data) {
			
			if (cursor.isLast()) {
				
				((TextView) view).setVisibility(View.INVISIBLE);

				return true;
			}
			
			// get cell id
			int CID = cursor.getInt(cursor.getColumnIndex("KEY_CID"));
			
			((TextView) view).setTextColor(this.getTextColor());
			((TextView) view).setVisibility(View.VISIBLE);
			((TextView) view).setText(" " + CID);
			// return true, we have done the binding
			return true;
		} else if (view.getId() == R.id.txt_network) {
			
			if (cursor.isLast()) {
				
				((TextView) view).setVisibility(View.INVISIBLE);

				return true;
			}
			
			// When the preference turns a field off, both its label and its value go invisible, so
			// each label/value pair checks the same preference.
			if(!this.isShowNetworkTypeEnabled())
			{
				((TextView) view).setVisibility(View.INVISIBLE);
				
				return true;
			}
			
			((TextView) view).setTextColor(this.getTextColor());
			((TextView) view).setVisibility(View.VISIBLE);
			((TextView) view).setText(getString(R.string.ITEM_NETWORK) + " ");
			// return true, we have done the binding
			return true;
		} else if (view.getId() == R.id.txt_network_data) {
			
			if (cursor.isLast()) {
				
				((TextView) view).setVisibility(View.INVISIBLE);

				return true;
			}
			
			if(!this.isShowNetworkTypeEnabled())
			{
				((TextView) view).setVisibility(View.INVISIBLE);
				
				return true;
			}		
			
			// TODO change type for other networks than GSM
			String type = "GSM";
			
			((TextView) view).setTextColor(this.getTextColor());
			((TextView) view).setVisibility(View.VISIBLE);
			((TextView) view).setText( type + " ");
			// return true, we have done the binding
			return true;
		} else if (view.getId() == R.id.txt_LAC) {
			
			if (cursor.isLast()) {
				
				((TextView) view).setVisibility(View.INVISIBLE);

				return true;
			}
			
			if(!this.isShowLACEnabled())
			{
				((TextView) view).setVisibility(View.INVISIBLE);
				
				return true;
			}
			
			((TextView) view).setTextColor(this.getTextColor());
			((TextView) view).setVisibility(View.VISIBLE);
			((TextView) view).setText(getString(R.string.ITEM_LAC) + " ");
			// return true, we have done the binding
			return true;
		} else if (view.getId() == R.id.txt_LAC_data) {
			
			if (cursor.isLast()) {
				
				((TextView) view).setVisibility(View.INVISIBLE);

				return true;
			}
			
			if(!this.isShowLACEnabled())
			{
				((TextView) view).setVisibility(View.INVISIBLE);
				
				return true;
			}	
			
			int LAC = cursor.getInt(cursor.getColumnIndex("KEY_LAC"));
			
			((TextView) view).setTextColor(this.getTextColor());
			((TextView) view).setVisibility(View.VISIBLE);
			((TextView) view).setText( LAC + " ");
			// return true, we have done the binding
			return true;
		} else if (view.getId() == R.id.txt_MCC) {
			
			if (cursor.isLast()) {
				
				((TextView) view).setVisibility(View.INVISIBLE);

				return true;
			}
			
			if(!this.isShowMCCEnabled())
			{
				((TextView) view).setVisibility(View.INVISIBLE);
				
				return true;
			}
						
			((TextView) view).setTextColor(this.getTextColor());
			((TextView) view).setVisibility(View.VISIBLE);
			((TextView) view).setText(getString(R.string.ITEM_MCC) + " ");
			// return true, we have done the binding
			return true;
		} else if (view.getId() == R.id.txt_MCC_data) {
			
			if (cursor.isLast()) {
				
				((TextView) view).setVisibility(View.INVISIBLE);

				return true;
			}
			
			if(!this.isShowMCCEnabled())
			{
				((TextView) view).setVisibility(View.INVISIBLE);
				
				return true;
			}
			
			int MCC = cursor.getInt(cursor.getColumnIndex("KEY_MCC"));
			
			((TextView) view).setTextColor(this.getTextColor());
			((TextView) view).setVisibility(View.VISIBLE);
			((TextView) view).setText(MCC + " ");
			// return true, we have done the binding
			return true;
		} else if (view.getId() == R.id.txt_MNC) {
			
			if (cursor.isLast()) {
				
				((TextView) view).setVisibility(View.INVISIBLE);

				return true;
			}
			
			if(!this.isShowMNCEnabled())
			{
				((TextView) view).setVisibility(View.INVISIBLE);
				
				return true;
			}
			
			((TextView) view).setTextColor(this.getTextColor());
			((TextView) view).setVisibility(View.VISIBLE);
			((TextView) view).setText(getString(R.string.ITEM_MNC) + " ");
			// return true, we have done the binding
			return true;
		} else if (view.getId() == R.id.txt_MNC_data) {
			
			if (cursor.isLast()) {
				
				((TextView) view).setVisibility(View.INVISIBLE);

				return true;
			}
			
			if(!this.isShowMNCEnabled())
			{
				((TextView) view).setVisibility(View.INVISIBLE);
				
				return true;
			}
			
			int MNC = cursor.getInt(cursor.getColumnIndex("KEY_MNC"));
			
			((TextView) view).setTextColor(this.getTextColor());
			((TextView) view).setVisibility(View.VISIBLE);
			((TextView) view).setText(MNC + " ");
			// return true, we have done the binding
			return true;
		} else if (view.getId() == R.id.layout_add_cell) {
						
			// The add controls are the reverse of the cell fields: they show only on the last row
			// and hide on every other one. The click listener is attached only there.
			if (!cursor.isLast()) {
				
				((RelativeLayout) view).setVisibility(View.INVISIBLE);
				
			} else {
				
				((RelativeLayout) view).setVisibility(View.VISIBLE);
				((RelativeLayout) view).setOnClickListener(this);
			}
			// return true, we have done the binding
			return true;
		} else if (view.getId() == R.id.txt_add_cell) {
						
			if (!cursor.isLast()) {
				
				((TextView) view).setVisibility(View.INVISIBLE);
			
			} else {
				
				((TextView) view).setVisibility(View.VISIBLE);
				((TextView) view).setText(getString(R.string.BTN_ADD_NEW_CELL));
			}
			// return true, we have done the binding
			return true;
		} else if (view.getId() == R.id.img_add_cell) {
						
			if (!cursor.isLast()) {
				
				((ImageView) view).setVisibility(View.INVISIBLE);
			
			} else {
				
				((ImageView) view).setVisibility(View.VISIBLE);
				((ImageView) view).setImageResource(android.R.drawable.ic_menu_add);
			}
			// return true, we have done the binding
			return true;
		}

		// Returning false hands the view to SimpleCursorAdapter's default binding, which only
		// knows TextView and ImageView.
		return false;
	}
	
	/**
	 * Checks user preferences to see if "show network type in cell info list" selected.
	 *  
	 * @return true if "show network type in cell info list" selected.
	 */
	private boolean isShowNetworkTypeEnabled()
	{
		return SmartWifiPreferences.getShowNetworkTypeOnCellListEnabled(settings);
	}
	
	/**
	 * Checks user preferences to see if "show LAC in cell info list" selected.
	 *  
	 * @return true if "show LAC in cell info list" selected.
	 */
	private boolean isShowLACEnabled()
	{
		return SmartWifiPreferences.getShowLACOnCellListEnabled(settings);
	}
	
	/**
	 * Checks user preferences to see if "show MCC in cell info list" selected.
	 *  
	 * @return true if "show MCC in cell info list" selected.
	 */
	private boolean isShowMCCEnabled()
	{
		return SmartWifiPreferences.getShowMCCOnCellListEnabled(settings);
	}
	
	/**
	 * Checks user preferences to see if "show MNC in cell info list" selected.
	 *  
	 * @return true if "show MNC in cell info list" selected.
	 */
	private boolean isShowMNCEnabled()
	{
		return SmartWifiPreferences.getShowMNCOnCellListEnabled(settings);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// check if this OnClick has been fired from Add Item element
		if ( position == (cursor.getCount() - 1)) {
			
			// The last position is the add row built by prepareCursor, so it starts adding a cell
			// instead of opening one.
			MenuOperator.addCell(this);
			
		} else {

			// read the clicked row
			cursor.moveToPosition(position);
			
		  	// moveToPosition moves the shared static cursor that getMainCursor also hands out;
		  	// getMainCursor rewinds it before returning.
		  	int CID = cursor.getInt(cursor.getColumnIndexOrThrow("KEY_CID"));
		  	int LAC = cursor.getInt(cursor.getColumnIndexOrThrow("KEY_LAC"));
		  	int MNC = cursor.getInt(cursor.getColumnIndexOrThrow("KEY_MNC"));
		  	int MCC = cursor.getInt(cursor.getColumnIndexOrThrow("KEY_MCC"));
		  	
		  	GSMCell cell = new GSMCell(MCC, MNC, CID, LAC);
		  	Bundle bundle = new Bundle();
		  	bundle.putParcelable("KEY_CELL", cell);
		  	
		  	Intent intent = new Intent(this, CellInfoActivity.class);
		  	intent.putExtras(bundle);
		  	
		  	this.startActivity(intent);
			
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position,
			long id) {
        // The Open choice opens the long-pressed row's cell as a tap on that row does.
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);
        
        // The order of these items fixes the which values handled below. The newline only adds
        // space above the add entry.
        String[] subMenuItems = new String[] {
        		getString(R.string.SUB_MENU_OPEN),
        		getString(R.string.SUB_MENU_DELETE),
        		"\n" + getString(R.string.SUB_MENU_ADD_NEW_CELL),
        		};
        
        dialog_builder.setItems(subMenuItems, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						switch(which) {
						
						case 0: // Open Cell Info Activity
	
							ProfileInfoActivity.this.onItemClick(parent, null, position, position);
							
							break;
						case 1: // Delete Cell
							
						    MenuOperator.DeleteCellDialogListener deleteCellDialogListener = new MenuOperator.DeleteCellDialogListener(ProfileInfoActivity.this.getApplicationContext());
						    // Delete receives the list position, as Open does.
						    deleteCellDialogListener.handleCommand(position);
							
							break;
						case 2: // Add Cell
							
							MenuOperator.addCell(mainActivity);
							
							break;
						}
						
					}
				});
        dialog_builder.show();
		
		// Returning true consumes the long press, so the row's tap does not also run.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		// Add Item element of the list
		MenuOperator.addCell(this);
	}
	
	/**
	 * Inner, non-static class, so it calls this activity's private methods and reads its fields
	 * directly.
	 */
	public class GUIEventHandler extends GUIEventHandlerTemplate
	{
		public static final String TOKEN_PROFILE_NAME = "TOKEN_PROFILE_NAME";
		public static final String TOKEN_WIFI_ENABELD = "TOKEN_WIFI_ENABELD";
		public static final String TOKEN_PROFILE = "TOKEN_PROFILE";
		
		public static final int TITLE_UPDATE = 0;
		public static final int DATABASE_UPDATE = 1;
		public static final int WIFI_STATE_UPDATE = 2;
		public static final int SMARTWIFI_STATE_UPDATE = 3;
		
		Activity parent;
		Dialog dialog;
		ProgressDialog pgDialog;
		
		public GUIEventHandler(Activity parent, Dialog dialog, ProgressDialog pgDialog)
		{
			super(parent, dialog, pgDialog);
			
			this.parent = parent;
			this.dialog = dialog;
			this.pgDialog = pgDialog;
		}

		@Override
		public void handleMessage(Message msg) 
		{
			
			// The template sees every message first; only codes 0 to 3 are acted on here.
			super.handleMessage(msg);
			
			switch(msg.what)
			{
				// UPDATE TITLE BAR IN TITLE BAR
				case TITLE_UPDATE:
					
					// A null or missing name shows the title without the profile part.
					String profileName = msg.getData().getString(TOKEN_PROFILE_NAME);
					
					// update application title in order to image change
					if(isUpdateSmartWifiTitleEnabled())
					{
						updateSmartWifiApplicaitonTitle(profileName);
					}
					else
					{
						updateSmartWifiApplicaitonTitleToDefault();
					}
					
					break;
					
				// RELOAD CELL LIST FROM DATABASE
				case DATABASE_UPDATE:
					
					// prepare a Cursor for Cell ID
					prepareCursor();
					
					if(cursor == null) 
					{
						finish();
					} else {
						
						// changeCursor swaps in the MatrixCursor that prepareCursor just built and
						// closes the old one.
						if(dataAdapter != null)
						{
							// change data in ListView
							dataAdapter.changeCursor(cursor);
							dataAdapter.notifyDataSetChanged();
						}
						
					}
					
					break;
					
				// UPDATE WI-FI STATUS INDICATOR IN TITLE BAR
				case WIFI_STATE_UPDATE:
					
					// update wi-fi status in Title Bar
					setWifiIndicator();
					
					break;
					
				// UPDATE SMART Wi_FI STATUS INDICATOR IN TITLE BAR
				case SMARTWIFI_STATE_UPDATE:
					
					// update smart wi-fi status in Title Bar
					setSmartWifiIndicator();
					
					break;
			}
		}
		
	}

}
