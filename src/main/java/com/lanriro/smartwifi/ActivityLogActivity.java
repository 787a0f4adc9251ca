package com.lanriro.smartwifi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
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

import com.lanriro.smartwifi.database.SmartWifiContentProvider;
import com.lanriro.smartwifi.handler.GUIEventHandlerTemplate;
import com.lanriro.smartwifi.image.ImageManager;
import com.lanriro.smartwifi.log.Logger;
import com.lanriro.smartwifi.menu.MenuOperator;
import com.lanriro.smartwifi.preference.SmartWifiPreferences;
import com.lanriro.smartwifi.recommend.Recommend;
import com.lanriro.smartwifi.service.SmartWifiService;
import com.lanriro.smartwifi.subscribe.SubscribeToUpdates;
import com.lanriro.smartwifi.wifi.WifiOperator;

import java.util.Calendar;

public class ActivityLogActivity extends Activity implements SimpleCursorAdapter.ViewBinder,
		AdapterView.OnItemClickListener {
	/** request code for the preferences activity */
	public static final int ACT_RESULT_PREFERENCES = 1;
	/** request code for the recommend activity */
	public static final int ACT_RESULT_RECOMMEND = 2;
	/** request code for the subscribe activity */
	public static final int ACT_RESULT_SEND_SUBSCRIBE = 0;
	
	private final String TAG = "ActivityLogActivity";	
	/**
	 * Read once when the activity is constructed; a later change to Logger takes effect only for
	 * new instances.
	 */
	private boolean debugging = Logger.getEnabled();
	
	//global collections 
	/** SmartWifi persistent preference variables */
	private SharedPreferences settings; 
	
	
	//global GUI components
	/** title bar text */
	private TextView txt_title_bar;
	// smart wifi icon 
	/** wifi indicator */
	private ImageView img_wifi_indicator;	         
	/** smartwifi indicator of whether it is on */
	private ImageView img_smartwifi_indicator;
	/** line between 1st section and 2nd section*/
	private View line;                           
	
	// section 1 (stat)
	/** layout for wifi-off/on/total timeView*/ 
	private LinearLayout layout_wifi_stat;       
	/** smartwifi main layout*/
		private RelativeLayout layout_main;          
	/** wifi-off/on/total timeView*/
	private TextView txt_wifi_on_off_total; 	 
	/** wifi-off/on/total time data*/
	private TextView txt_wifi_on_off_total_data; 
	/** wifi-on timeView*/
	private TextView txt_on_time;                
	/** wifi-on times data*/
	private TextView txt_on_time_data;           
	/** wifi-off timeView*/
	private TextView txt_off_time;               
	/** wifi-off total data*/
	private TextView txt_off_time_data;          
	// section 2 (list)
	/** activity log List*/						 
	private ListView lst_activity_log;           
	/** custom made List adapter for data*/
	private SimpleCursorAdapter dataAdapter;     
	
	
	//utility variables
	/** url of database data*/
	private final Uri CONTENT_URI = SmartWifiContentProvider
			.buildContentUri("activityLog");
	
	
	//private Dialog Instances
	/** cache(without synchronization) of this activity, used for locale updates and the subscription dialog */
	private static Activity main; 
	/** get instance of database data*/
	private static Cursor cursor; 
	/** create a Cursor that cannot be updated, for data sorting needs*/
	private static MatrixCursor showCursor;
	/** dialog used by handler and thread */
	private static Dialog dialog;
	/** progressDialog used by handler and thread*/
	private static ProgressDialog pgDialog;
	
	
	//Handler
	/** 1st Handler */
	private static Handler handler;	
	
	
	/** @return cursor in the SmartWifiDactivtyLogDB, that has been moved to the first row*/
	public static Cursor getMainCursor() {
		// Rewinds the shared static cursor, which setTextContent also moves. prepareCursor must
		// have run first; with an empty log there is no cursor and null is returned.
		if (cursor != null) cursor.moveToFirst();
		return cursor;
	}

	/** @return handler for ActivityLogActivity Activity*/
	public static Handler getHandler() {
		return handler;
	}
	
	
	/** initiation of each activity*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//request
		boolean titleBarFeatreRequestSuccess = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// requestWindowFeature, above, must run before setContentView, which happens inside
		// initGUI. The custom title layout can only be set after that, in customizeTitleBar.
		initGUI();
		prepareCursor();
		// When the custom title is available, the wifi and smartwifi indicators are looked up
		// again in the title bar and replace the ones found in the content layout.
		customizeTitleBar(titleBarFeatreRequestSuccess);
		// The adapter is built on the filtered showCursor, not on the raw database cursor.
		initLst(showCursor);
		
		// Runs after initGUI so settings is loaded. The flag is set right after the dialog is
		// shown, so the dialog appears only once.
		askForFirstSubscription();
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshGUI();
	}
	

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}

	
	/**
	 * Release node and data resources
	 */
	@Override
	public void onStop() {
		//Release resource
		if(cursor != null)      cursor.deactivate();
		// Both cursors are deactivated here and requeried by refreshGUI when onStart runs again.
		if(showCursor != null)  showCursor.deactivate();
		super.onStop();
	}

	
	/** clean up*/
	@Override
	public void onDestroy() {
		deReferenceResources();
		super.onDestroy();
	}
	
	
	/**
	 * initiate the GUI elements
	 */
	private void initGUI() {
		//global collections
		ActivityLogActivity.main = this;
		
		this.settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The static handler is replaced on every creation and set to null in onDestroy, so
		// getHandler returns null while no instance exists. As an inner class it holds this
		// activity.
		this.handler = new GUIEventHandler(this, dialog, pgDialog);
		setContentView(R.layout.activity_log);
		
		//images 
		this.img_wifi_indicator          = (ImageView)findViewById(R.id.img_wifi_indicator);
		this.img_smartwifi_indicator     = (ImageView)findViewById(R.id.img_smartwifi_indicator);
		
		//figures
		this.line                        = findViewById(R.id.line);           
		this.layout_wifi_stat            = (LinearLayout)findViewById(R.id.layout_wifi_stat);        
		this.layout_main                 = (RelativeLayout)findViewById(R.id.layout_main);           
		
		
		//textViews
		this.txt_wifi_on_off_total       = (TextView)findViewById(R.id.txt_wifi_on_off_total);  	
		this.txt_wifi_on_off_total_data  = (TextView)findViewById(R.id.txt_wifi_on_off_total_data); 
		this.txt_on_time                 = (TextView)findViewById(R.id.txt_on_time);                	
		this.txt_on_time_data            = (TextView)findViewById(R.id.txt_on_time_data);           	
		this.txt_off_time                = (TextView)findViewById(R.id.txt_off_time);               	
		this.txt_off_time_data           = (TextView)findViewById(R.id.txt_off_time_data);          	
		this.lst_activity_log            = (ListView)findViewById(R.id.lst_activity_log);/**custom*/ 
	}

	/** get instance of database (all data is in descending order) 
	 *  based on {@link #showCursor}*/
	public void prepareCursor() {
		// Descending KEY_TIME order is relied on by setTextContent and by the saving-battery
		// duration in setViewValue. Both treat the following row as the earlier event. The cursor
		// it replaces is closed first.
		if (cursor != null) cursor.close();
		cursor = getContentResolver().query(CONTENT_URI, null,null, null,"KEY_TIME" + " DESC"); 
		if (cursor == null){
			showCursor = null;
			
		} else {

			//declare fields
			String [] token = {"_id", "KEY_SWITCH", "KEY_BATTERY_LEVEL", "KEY_BOOT_UP", "KEY_TIME"};
			// Column names match the database ones so setViewValue can read either cursor by name.
			// KEY_SHOULD_SHOW is dropped because the rows are already filtered.
			showCursor = new MatrixCursor(token);
			
			//declare data
			//format data
			// Only rows with KEY_SHOULD_SHOW equal to 1 are copied, each with its database "_id",
			// so a list id names the row's own activity log entry.
			for ( ; !cursor.isAfterLast(); cursor.moveToNext() ) {
	    		
				//check if the data is to show
				boolean shouldShow = cursor.getInt(cursor.getColumnIndex("KEY_SHOULD_SHOW")) == 1;
				
	            if (shouldShow){
	            	
	            	int isSwitchedOn    = cursor.getInt(cursor.getColumnIndex("KEY_SWITCH")); 
            		int batteryLevel    = cursor.getInt(cursor.getColumnIndex("KEY_BATTERY_LEVEL"));
            		int isBootUp        = cursor.getInt(cursor.getColumnIndex("KEY_BOOT_UP")); 
            		long time           = cursor.getLong(cursor.getColumnIndex("KEY_TIME"));
            		
	            	// Every value is stored as a String; getInt and getLong on the MatrixCursor
	            	// parse it back.
	            	showCursor.addRow(new String[] { cursor.getString(cursor.getColumnIndex("_id")), String.valueOf(isSwitchedOn), String.valueOf(batteryLevel), String.valueOf(isBootUp), String.valueOf(time)  });
	            }
	        }
		}
		
	}
	
	
	/**
	 * Customize title bar based on title bar request
	 * @param titleBarFeatreRequestSuccess
	 */
	private void customizeTitleBar(boolean titleBarFeatreRequestSuccess) {
		if (titleBarFeatreRequestSuccess) {
			
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			
			//bar title
			this.txt_title_bar = (TextView) getWindow().findViewById(R.id.txt_title_bar);
			// The marquee ellipsis needs the view to be single-line.
			this.txt_title_bar.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			this.txt_title_bar.setSingleLine();
			
			//images 
			this.img_wifi_indicator          = (ImageView)getWindow().findViewById(R.id.img_wifi_indicator);
			this.img_smartwifi_indicator     = (ImageView)getWindow().findViewById(R.id.img_smartwifi_indicator);
		}
	}
	
	
	/**	change the Wi-SmartS title to default*/
	private void  updateSmartWifiApplicaitonTitleToDefault(){
		//get application name 
		String applicationName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString(); 
		
		if (this.txt_title_bar != null) this.txt_title_bar.setText(applicationName);
	}
	
	
	/** change background according to {@link SmartWifiPreferences#getSkinColor(SharedPreferences)}*/
	private void changeSkinColor(){
		int color_bg = SmartWifiPreferences.COLOR_BG;
		int color_text = SmartWifiPreferences.COLOR_TEXT;
		
		//change background and set text color
		if(SmartWifiPreferences.getSkinColor(this.settings) == SmartWifiPreferences.BG_COLOR_BLACK){
			color_bg = SmartWifiPreferences.COLOR_BG;
			color_text = SmartWifiPreferences.COLOR_TEXT;
			
		} else if(SmartWifiPreferences.getSkinColor(this.settings) == SmartWifiPreferences.BG_COLOR_RED){
			color_bg = Color.rgb(	(Color.red(color_bg) + 192) % 256, 
									Color.green(color_bg), 
									Color.blue(color_bg));
			color_text = Color.rgb(	(Color.red(color_text) + 192) % 256, 
									Color.green(color_text), 
									Color.blue(color_text));
			
		} else if(SmartWifiPreferences.getSkinColor(this.settings) == SmartWifiPreferences.BG_COLOR_GREEN){
			color_bg = Color.rgb(	Color.red(color_bg), 
									(Color.green(color_bg) + 192) % 256, 
									Color.blue(color_bg));
			color_text = Color.rgb(	Color.red(color_text), 
									(Color.green(color_text) + 192) % 256, 
									Color.blue(color_text));
			
		} else if(SmartWifiPreferences.getSkinColor(this.settings) == SmartWifiPreferences.BG_COLOR_BLUE){
			color_bg = Color.rgb(	Color.red(color_bg), 
									Color.green(color_bg), 
									(Color.blue(color_bg) + 192) % 256);
			color_text = Color.rgb( Color.red(color_text), 
									Color.green(color_text), 
									(Color.blue(color_text) + 192) % 256);
		} 

		
		// contribute to background
		layout_wifi_stat.setBackgroundColor(color_bg);
		layout_main.setBackgroundColor(color_bg);
		lst_activity_log.setBackgroundColor(color_bg);
		changeTextColor(color_text);
	}

	/**
	 * Set all the textViews to right color
	 * @param color_text
	 */
	private void changeTextColor(int color_text) {
		this.txt_wifi_on_off_total.setTextColor(color_text);
		this.txt_wifi_on_off_total_data.setTextColor(color_text);
		this.txt_on_time.setTextColor(color_text);
		this.txt_on_time_data.setTextColor(color_text);
		this.txt_off_time.setTextColor(color_text);
		this.txt_off_time_data.setTextColor(color_text);
		this.line.setBackgroundColor(color_text);
	}
	
	/**
	 * @return text color according to preference
	 */
	private int getTextColor(){
		int color_text = SmartWifiPreferences.COLOR_TEXT;

		//set text color
		if(SmartWifiPreferences.getSkinColor(this.settings) == SmartWifiPreferences.BG_COLOR_BLACK){
			color_text = SmartWifiPreferences.COLOR_TEXT;
			
		} else if(SmartWifiPreferences.getSkinColor(this.settings) == SmartWifiPreferences.BG_COLOR_RED){
			color_text = Color.rgb(	(Color.red(color_text) + 192) % 256, 
									Color.green(color_text), 
									Color.blue(color_text));
		} else if(SmartWifiPreferences.getSkinColor(this.settings) == SmartWifiPreferences.BG_COLOR_GREEN){
			color_text = Color.rgb(	Color.red(color_text), 
									(Color.green(color_text) + 192) % 256, 
									Color.blue(color_text));
			
		} else if(SmartWifiPreferences.getSkinColor(this.settings) == SmartWifiPreferences.BG_COLOR_BLUE){
			color_text = Color.rgb( Color.red(color_text), 
									Color.green(color_text), 
									(Color.blue(color_text) + 192) % 256);
		} 

		return color_text;
	}
	
	
	/**
	 * init the log list
	 * @param cursor
	 */
	private void initLst(Cursor cursor) {
		// The desired columns to be bound
        String[] columns_show_in_list = new String[] { 
					                    "KEY_SWITCH", // dummy for wifi icon
					                    "KEY_SWITCH",
					                    "KEY_TIME",
					                    
					                    "KEY_SWITCH", // dummy for saving battery
					                    "KEY_SWITCH", // dummy for data of saving battery
					                    "KEY_BATTERY_LEVEL"};          // for battery icon
        
        
        // the XML defined views which the data will be bound to
        int[] to = new int[] {  
        		R.id.img_wifi,                 
        		R.id.txt_wifi_state_data,
        		R.id.txt_date_data,
        		
        		R.id.txt_saving_battery,
        		R.id.txt_saving_battery_data,
        		R.id.img_battery
        };

        // create an adapter, so the data will be bound to list
         dataAdapter = new SimpleCursorAdapter(this, 
        		R.layout.lst_item_log, 
        		cursor,                            
        		columns_show_in_list, 
        		to
        );
        
         //match data and view
         dataAdapter.setViewBinder(this);
         
         // Assign adapter to ListView
         this.lst_activity_log.setAdapter(dataAdapter); 
         // The id passed to onItemClick is the database "_id" kept in showCursor.
         this.lst_activity_log.setOnItemClickListener(this); 
	}
	
	

	/** 
	 * refresh GUI after checking is fine 
	 */
	private void refreshGUI() {
		// The locale is applied before any string is loaded below, so texts come out in the chosen
		// language.
		MenuOperator.updateLocale(main, settings);
		
		//update data that show in the lst
		refreshListView();
		
		//update text contents
		setTextContent();

		//update text view size
		setTextViewSize();
		
        //set image contents
		setImageContent();
		
		//update title
		if(isUpdateSmartWifiTitleEnabled()){
			if(isCurrentHotspotSet()){
				// On start the current hotspot's SSID fills the profile part of the title.
				// TITLE_UPDATE messages supply TOKEN_PROFILE_NAME instead.
				updateSmartWifiApplicaitonTitle(SmartWifiService.getCurrentHotspot().getSSID());
			} else {
				updateSmartWifiApplicaitonTitle(null);
			}
		} else {
			this.updateSmartWifiApplicaitonTitleToDefault();
		}
		
		//update skin color
		changeSkinColor();
        
	}

	private boolean isCurrentHotspotSet() {
		return(SmartWifiService.getCurrentHotspot() != null);
	}

	/**
	 * set image contents, to be called by refresh GUI
	 */
	private void setImageContent() {
		setWifiIndicator();
		setSmartWifiIndicator();
	}
	
	/**
	 * Set smartwifi icon indicator based on state, <br/>
	 * on if the mode is MODE_SMARTWIFI, off otherwise
	 */
	private void setSmartWifiIndicator() {
		if(SmartWifiPreferences.getMode(this.settings) == SmartWifiPreferences.MODE_SMARTWIFI){
			img_smartwifi_indicator.setImageResource(R.drawable.smartwifi_icon_on);
		} else {
			img_smartwifi_indicator.setImageResource(R.drawable.smartwifi_icon_off);
		}
	}

	/**
	 * set wifi indicater state based on data current data
	 */
	private void setWifiIndicator() {
		//check if wifi is enabled or disabled
		WifiOperator wifiOperator = new WifiOperator(this);
		boolean wifiEnabled = wifiOperator.isEnabled();
		if(wifiEnabled){
			img_wifi_indicator.setImageResource(R.drawable.wifi_on);
		} else {
			img_wifi_indicator.setImageResource(R.drawable.wifi_off);
		}
	}

	/**
	 * step 1) requery the database to get most up-to-date data <br/>
	 * step 2) update the View in list
	 */
	private void refreshListView() {
		
		//requery the database 
		if (cursor != null)         cursor.requery();	    			
		if (showCursor != null)     showCursor.requery();
    	
    	//notify list change
        dataAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * @return true if update smartwifi title is enabled
	 */
	private boolean isUpdateSmartWifiTitleEnabled() {
		return SmartWifiPreferences.getShowAppStatusOnTitleEnabled(this.settings);
	}
	
	private boolean isCurrentProfileSet() {
		return(SmartWifiService.getCurrentProfile() != null);
	}
	
	
	/**
	 * Set text content to right textView
	 * without set size --> depending on @see setTextViewSize()
	 */
	private void setTextContent() {
		//initiate static contents 
		txt_wifi_on_off_total.setText(getString(R.string.ITEM_WIFI_SWITICHED_ON_OFF_TOTAL));
		txt_on_time.setText(getString(R.string.ITEM_WIFI_SWITICHED_ON_FOR));
		txt_off_time.setText(getString(R.string.ITEM_WIFI_SWITICHED_OFF_FOR));
		
		//initiate dynamic contents 
		int wifi_switched_on_count = 0; 
		int wifi_switched_off_count = 0;
		long wifi_on_time = 0;
		long wifi_off_time = 0;
		
		//Update the data by move through cursor
		if(cursor != null){
			// The static cursor is shared with prepareCursor and getMainCursor, so rewind it
			// before walking it. This walks every database row, including rows with
			// KEY_SHOULD_SHOW not equal to 1 that the list leaves out.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
		
				//check wifi on off state
				boolean wifiEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("KEY_SWITCH")) == 1;
				
				if(wifiEnabled){
					wifi_switched_on_count += 1;
				} else {
					wifi_switched_off_count += 1;
				}
				
				//check duration if possible
				if(!cursor.isLast()){
					//check if this entry was a bootup
					boolean bootUpEvent = cursor.getInt(cursor.getColumnIndexOrThrow("KEY_BOOT_UP")) == 1;
					// A boot-up entry still counts as on or off, but the gap before it is left out
					// of both totals.
					if(bootUpEvent == false){
		
						// Rows run newest first, so the next row is the earlier event. If wifi was
						// switched on here, the gap back to that earlier row was off time. For
						// example, this row at 5,400,000 ms and the next at 1,800,000 ms adds
						// 3,600,000 ms, shown as 01:00:00.
						if(wifiEnabled){     // if wifi was enabled here, the interval before was off time
							//get time of current and previous
							long currentTime = cursor.getLong(cursor.getColumnIndexOrThrow("KEY_TIME"));
							// Step forward to read the earlier row's time, then step back, so the
							// loop's own moveToNext advances exactly one row.
							cursor.moveToNext();
							long previousTime = cursor.getLong(cursor.getColumnIndexOrThrow("KEY_TIME"));
							cursor.moveToPrevious();
							
							//add the interval time to total off time
							wifi_off_time += (currentTime - previousTime);
							
							
						} else {             // if wifi was disabled here, the interval before was on time
							//get time of current and previous
							long currentTime = cursor.getLong(cursor.getColumnIndexOrThrow("KEY_TIME"));
							cursor.moveToNext();
							long previousTime = cursor.getLong(cursor.getColumnIndexOrThrow("KEY_TIME"));
							cursor.moveToPrevious();
							
							//add the interval time to total on time
							wifi_on_time += (currentTime - previousTime);
							
							
						}
					}
					
				}
				
				//goto next entry in cursor
				cursor.moveToNext();
				continue;
			}
		}
		
		//update all the text content (without set size, size should be set by another method)
		this.txt_wifi_on_off_total_data.setText(	wifi_switched_on_count + "/" 
				+ wifi_switched_off_count + "/"
				+ (wifi_switched_on_count + wifi_switched_off_count));
		
		this.txt_on_time_data.setText(getTimeHMS(wifi_on_time));
		this.txt_off_time_data.setText(getTimeHMS(wifi_off_time));
		
		
	}


	/**
	 * set text view font size according to the font size in the settings
	 */
	private void setTextViewSize() {
		//get font size
		int fontSizeFromSettings = SmartWifiPreferences.getFontSize(this.settings);
		
		//change text size
		txt_wifi_on_off_total.setTextSize(fontSizeFromSettings);
		txt_on_time.setTextSize(fontSizeFromSettings);
		txt_off_time.setTextSize(fontSizeFromSettings);
		
		// Data values use a font two sizes smaller than their labels; for example, 16 gives 14.
		txt_wifi_on_off_total_data.setTextSize(fontSizeFromSettings - 2);
		txt_on_time_data.setTextSize(fontSizeFromSettings - 2);
		txt_off_time_data.setTextSize(fontSizeFromSettings - 2);
	}
	
	/**
	 * Remove reference for all major global variables that has been instantiated during onCreat() in onDestroy()
	*/
	private void deReferenceResources() {
		//global collections
		main = null;
		this.settings = null;
		this.handler = null;
		
		//Dialog Instance
		dialog = null;
		pgDialog = null;
 
		// figures
		line                        = null;
		layout_wifi_stat            = null;
		layout_main                 = null;
		
		//images 
		this.img_smartwifi_indicator     = null;
		this.img_wifi_indicator          = null;

		//textViews
		this.txt_title_bar               = null;
		this.txt_wifi_on_off_total       = null;
		this.txt_on_time                 = null;
		this.txt_off_time                = null;
		this.txt_wifi_on_off_total_data  = null;
		this.txt_on_time_data            = null;
		this.txt_off_time_data           = null;
		this.lst_activity_log            = null;
		this.dataAdapter                 = null;

		
		//close those opened node if there is any unclosed node
		if(cursor != null)  cursor.close();

		//fill the null value for those reference 
		cursor = null;
	}
	

	/**
	 * Remind user to subscribe to updates
	 */
	private void askForFirstSubscription() {
		// ask only if the user has not been asked before
		if(!SmartWifiPreferences.getFirstSubscription(this.settings)){
			
			//show dialog
			SubscribeToUpdates.showDialog(main);
			
			//preference
			SmartWifiPreferences.setFirstSubscriptionTrue(this.settings);
		}
	}
	
	
	/**
	 * All menu items 
	 * @param menu
	 * @return true if add successfully, else return false
	 */
	private boolean addMenuItems(Menu menu){
		boolean allSuccess = true;
		
		// The && chain short-circuits, so once one add fails the items after it are not added.
		allSuccess =   allSuccess 
				     && MenuOperator.addMenuItems_ClearActivityLogHistory(menu, this)
				     && MenuOperator.addMenuItems_ClearActivityLogList(menu, this)
				     && MenuOperator.addMenuItems_SubMenu(menu, this)
					 && MenuOperator.addMenuItems_Preference(menu, this)
					 ;
		
		//success 
		return allSuccess;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean success = super.onPrepareOptionsMenu(menu);
		
		// The menu is cleared and rebuilt on each prepare so items do not pile up.
		menu.clear();
		
		success = success && addMenuItems(menu);
		
		//notice result of the operation
		return success;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean success = super.onCreateOptionsMenu(menu);
		
		success = success && addMenuItems(menu);

		//notice result of the operation
		return success;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// The result from super is ignored; MenuOperator decides whether the selection was
		// handled.
		return MenuOperator.onOptionsItemSelected( item , this );
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACT_RESULT_SEND_SUBSCRIBE:
			switch (resultCode) {
			case RESULT_CANCELED:// dont ask for review
				Bundle bundle = new Bundle();
				bundle.putString(GUIEventHandlerTemplate.TOKEN_CONTENT, getString(R.string.SUBSCRIBE_MESSAGE_REMINDER));
				// The reminder text goes to the handler under the TOKEN_CONTENT key.
				Message msg = Message.obtain(handler, GUIEventHandlerTemplate.SHOW_TOAST);
				msg.setData(bundle);
				msg.sendToTarget();
				return;
			}
			return;
			
		case ACT_RESULT_PREFERENCES:
			
			return;
			
		case ACT_RESULT_RECOMMEND:
			switch (resultCode) {
			case RESULT_CANCELED:// dont ask for review
				String applicationName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString(); 
				// The "[TOKEN_APPLICATION_NAME]" placeholder in the reminder is replaced with this
				// app's label.
				String message_content = getString(R.string.RECOMMEND_MESSAGE_REMINDER).replace(Recommend.TOKEN_APPLICATION_NAME, applicationName);
				Bundle bundle = new Bundle();
				bundle.putString(GUIEventHandlerTemplate.TOKEN_CONTENT, message_content);
				Message msg = Message.obtain(handler, GUIEventHandlerTemplate.SHOW_TOAST);
				msg.setData(bundle);
				msg.sendToTarget();
				return;
			}
			return;
		
			
		default:
			//do nothing
		}
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		//更新配置
		super.onConfigurationChanged(newConfig);
		
		//changing language
		MenuOperator.updateLocale(main, settings);
	}
	
	//============================================ private classes ============================================//
	/** Handler for GUI events of this activity */
	public class GUIEventHandler extends GUIEventHandlerTemplate{
		/** Database update Event*/
		public static final int DATABASE_UPDATE = 1;
		/** Log data update Event*/
		public static final int LOG_DATA_UPDATE = 3;	

		

		//used by handleMessage(), must be used together
		// token for whether wifi enabled or not  TOKEN_WIFI_ENABELD
		public static final String TOKEN_WIFI_ENABELD = "TOKEN_WIFI_ENABELD";
		// token for profile TOKEN_PROFILE
		public static final String TOKEN_PROFILE = "TOKEN_PROFILE";		
		
		// token for profile name TOKEN_PROFILE_NAME
		public static final String TOKEN_PROFILE_NAME = "TOKEN_PROFILE_NAME";
		// update smartwifi icon
		public static final int SMARTWIFI_STATE_UPDATE = 4;
		
		// update wifi icon
		public static final int WIFI_STATE_UPDATE = 2;
		
		// update the title bar
		public static final int TITLE_UPDATE = 0;
		 
		Activity parent;
		Dialog dialog;
		ProgressDialog pgDialog;
		
		public GUIEventHandler(Activity parent, Dialog dialog, ProgressDialog pgDialog) {
			super(parent, dialog, pgDialog);
			this.parent = parent;
			this.dialog = dialog;
			this.pgDialog = pgDialog;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// The template handles codes not listed here first, such as the SHOW_TOAST sent from
			// onActivityResult.
			super.handleMessage(msg);
			
			switch (msg.what) {
			case TITLE_UPDATE :
				String profileName = msg.getData().getString(TOKEN_PROFILE_NAME);
				if(isUpdateSmartWifiTitleEnabled()){	
					updateSmartWifiApplicaitonTitle(profileName);
				} else {
					updateSmartWifiApplicaitonTitleToDefault();
				}
				
				
				
				break;
			case DATABASE_UPDATE :					
				// The cursors are rebuilt and the adapter is switched to the new showCursor.
				// changeCursor closes the adapter's previous cursor.
				prepareCursor();
            	if(dataAdapter != null){
            		dataAdapter.changeCursor(showCursor);
            		dataAdapter.notifyDataSetChanged();
            	}
            	
            	break;
			case WIFI_STATE_UPDATE:
				setWifiIndicator();           	
				break;              	
				
			case LOG_DATA_UPDATE:
				// The totals are recomputed from the new cursor, but the list adapter keeps its
				// current cursor.
				prepareCursor();
				setTextContent();
				break;
				
			case SMARTWIFI_STATE_UPDATE:
				setSmartWifiIndicator();
				break;              	

			}          
		}
	}



	private void updateSmartWifiApplicaitonTitle(String profileName) {
		String applicationName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString(); 
    	// MODE_SMARTWIFI counts as enabled here and in setSmartWifiIndicator. The title reads
    	// "<app name>: <ENABLED or DISABLED>", with " => <PROFILE>: <name>" appended only for a non-null name.
    	boolean enabled = SmartWifiPreferences.getMode(settings) == SmartWifiPreferences.MODE_SMARTWIFI;
		String enabledStringVersion;
		if(enabled){
			enabledStringVersion = getString(R.string.ENABLED);
		} else {
			enabledStringVersion = getString(R.string.DISABLED);
		}
		
		String profileString = "";
		if(profileName != null){
			profileString = " => "+ getString(R.string.PROFILE) + ": " + profileName ;
		}
		
		
    	if (this.txt_title_bar != null) this.txt_title_bar.setText(	applicationName + ": " 
    			+ enabledStringVersion 
    			+ profileString );
	}
	
	
	
	
	/**
	 * @param timeValue
	 * @return format optimized string for output.
	 * format = HH:MM:SS
	 */
	private String getTimeHMS(long timeValue){
		
		// Hours are not wrapped at 24. For example, 90,061,000 ms gives 25:01:01.
		long hour  = timeValue/60/1000/60;
		long min   = timeValue/1000/60%60;
		long sec   = timeValue/1000%60;
		
		String time = "";
		
		if(hour < 10) time += "0";
		time += String.valueOf(hour) + ":";
		
		if(min < 10) time += "0";
		time += String.valueOf(min) + ":";
		
		if(sec < 10) time += "0";
		time += String.valueOf(sec);

		
		return time;
	}
	
	
	/**
	 * @param timeValue
	 * @return format optimized string for output.
	 * format = Month D, YYYY HH:MM AM/PM
	 */
	private String getTimeString(long timeValue){
		//format
		Calendar cal =  Calendar.getInstance();
		cal.setTimeInMillis(timeValue);

		String timeString = "";
		
		int year  = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int date  = cal.get(Calendar.DATE);
		
		
		// Calendar.HOUR runs 0–11; 0 is shown as 12, so 12:05 in the afternoon is "12:05 PM".
		int hour = cal.get(Calendar.HOUR); 
		if (hour == 0) hour = 12;
		int min = cal.get(Calendar.MINUTE);
		int am_pm_value = cal.get(Calendar.AM_PM);
		
		
		
		//get month, day and year
		switch (month) {
		case Calendar.JANUARY:	timeString += getString(R.string.JANUARY); break;
		case Calendar.FEBRUARY: timeString += getString(R.string.FEBRARY); break;
		case Calendar.MARCH: 	timeString += getString(R.string.MARCH);   break;
		case Calendar.APRIL:    timeString += getString(R.string.APRIL);   break;
		case Calendar.MAY:      timeString += getString(R.string.MAY);     break;
		case Calendar.JUNE:     timeString += getString(R.string.JUNE);    break;
		case Calendar.JULY: 	timeString += getString(R.string.JULY);    break;
		case Calendar.AUGUST:   timeString += getString(R.string.AUGUST);  break;
		case Calendar.SEPTEMBER:timeString += getString(R.string.SEPTEMBER);break;
		case Calendar.OCTOBER:  timeString += getString(R.string.OCTOBER); break;
		case Calendar.NOVEMBER: timeString += getString(R.string.NOVEMBER);break;
		case Calendar.DECEMBER: timeString += getString(R.string.DECEMBER);break;
		}
		timeString += " ";
		timeString += String.valueOf(date);
		timeString += ", ";
		timeString += String.valueOf(year);
		timeString += " ";
		
		// HH:MM format
		if(hour < 10) timeString += "0";
		timeString += String.valueOf(hour);
		timeString += ":";
		
		if(min < 10) timeString += "0";
		timeString += String.valueOf(min);
		timeString += " ";
		
		//calendar uses 0 to represent AM and 1 to represent PM
		if(am_pm_value == Calendar.AM) {
			timeString += "AM";
		} else {        
			timeString += "PM";
		}    
		
		return timeString;
	}

	
	
	//============================================ interface implements ============================================//
	/**
	 * setViewValue <br/> 
	 * SimpleCursorAdapter.ViewBinder interface to match data with corresponding view
	 * @see SimpleCursorAdapter.ViewBinder#setViewValue
	 */
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean result = false;
		// Returning false lets SimpleCursorAdapter bind the view its default way. Every view id
		// handled below returns true.
		if(cursor == null){
			result = false;
			
		
			
		//set wifi on/off icon
		}else if (view.getId() == R.id.img_wifi){
			//data
			boolean wifiEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("KEY_SWITCH")) == 1;
			
			//view
			//set image in each for each index
			if(wifiEnabled){     // if wifi is enabled
				((ImageView) view).setImageResource(R.drawable.wifi_on);
			} else {             // if wifi is off
				((ImageView) view).setImageResource(R.drawable.wifi_off);
			}
			
			result = true;

	  //set wifi (enabled) wifi state text	
		} else if (view.getId() == R.id.txt_wifi_state_data){
			//data
			boolean wifiEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("KEY_SWITCH")) == 1;
			
			//view
			if(wifiEnabled){     // if wifi is enabled
				
				((TextView) view).setText(getString(R.string.ITEM_WIFI_STATE_ON));
			
			} else {             // if wifi is off
				((TextView) view).setText(getString(R.string.ITEM_WIFI_STATE_OFF));	
			}

			
			((TextView) view).setTextColor(getTextColor());
			result = true;
			
			
	
	  //set date	
		} else if (view.getId() == R.id.txt_date_data){
			//data
			long time = cursor.getLong(cursor.getColumnIndexOrThrow("KEY_TIME"));
			
			//view
			((TextView) view).setTextColor(getTextColor());
			((TextView) view).setVisibility(View.VISIBLE);
			((TextView) view).setText(getTimeString(time));
			
			
			//return 
			result = true;
			
			
	
	  //set saving time	
		} else if (view.getId() == R.id.txt_saving_battery){
			//raw data
			boolean bootUpEvent = cursor.getInt(cursor.getColumnIndexOrThrow("KEY_BOOT_UP")) == 1; 
			boolean wifiEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("KEY_SWITCH")) == 1;
			
			//hide if this entry was a bootup
			if(bootUpEvent){
				((TextView) view).setVisibility(View.INVISIBLE);
			} else {
				//view
				if(wifiEnabled){
					((TextView) view).setText(getString(R.string.ITEM_SAVING_BATTERY) + " ");
				} else {        
					((TextView) view).setText(getString(R.string.ITEM_NOT_SAVING_BATTERY) + " ");
				}    
				((TextView) view).setVisibility(View.VISIBLE);
				((TextView) view).setTextColor(getTextColor());
			}

			
			//return 
			result = true;
			
	
			
	  //set saving time data	
		} else if (view.getId() == R.id.txt_saving_battery_data){
			//raw data
			boolean bootUpEvent = cursor.getInt(cursor.getColumnIndexOrThrow("KEY_BOOT_UP")) == 1; 
			
			//hide if this entry was a bootup
			if(bootUpEvent){
				((TextView) view).setVisibility(View.INVISIBLE);
			} else {
				//view
				((TextView) view).setTextColor(getTextColor());
				((TextView) view).setVisibility(View.VISIBLE);
				// The adapter's cursor is showCursor, so this gap is measured to the next shown
				// row. It can differ from the totals in setTextContent, which use all rows. The
				// oldest shown row gets no duration text.
				if(!cursor.isLast()){
					//get time of current and previous
					long currentTime = cursor.getLong(cursor.getColumnIndexOrThrow("KEY_TIME"));
					// Peek at the earlier row, then step back, so the adapter's row position is
					// unchanged when binding continues.
					cursor.moveToNext();
					long previousTime = cursor.getLong(cursor.getColumnIndexOrThrow("KEY_TIME"));
					cursor.moveToPrevious();
					
					((TextView) view).setText(getTimeHMS(currentTime - previousTime));
				} else {
					((TextView) view).setText("");
				}
			}

			
			//return 
			result = true;
			
			
	
	
	  //set battery icon	
		} else if (view.getId() == R.id.img_battery){
			//get battery level 
			int batteryLevel = cursor.getInt(cursor.getColumnIndexOrThrow("KEY_BATTERY_LEVEL"));
			
			//create bitmap
			Bitmap imageHolder = ImageManager.getBitmapFromResources(this, "battery");
			
			//process battery value marker
			ImageView imgView = ((ImageView)view);

			//reshape the battery value marker
			int height =  (int) (imageHolder.getHeight() * 0.1);
			// Both sizes come from the source bitmap's height. For a height of 100 at 50% battery,
			// the marker is 10 high and 35 wide. At 0% the width is 0.
			int width = (int) (imageHolder.getHeight() * 0.7 * (batteryLevel/100.0));
			

			//squeeze image
			imageHolder = ImageManager.getBitmapWithHeightOrWidth(imageHolder, width, height, ImageManager.START_AT_BOTTOM);
			
			//set image holder
			imgView.setImageBitmap(imageHolder);

			
			//return 
			result = true;
			
		}  else{
			result = false;
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ============== //
		//  Create a Uri  //
		// ============== //
		  Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
		
		// ========================================== //
		//  Get the cursor only for the particular id //
		// ========================================== //
		  Cursor c = managedQuery(uri, null, null, null, null);
		  
		//get data of the entry
	      long time           = c.getLong(c.getColumnIndexOrThrow("KEY_TIME"));
	      int batteryLevel    = c.getInt(c.getColumnIndexOrThrow("KEY_BATTERY_LEVEL"));
	      boolean isBootUp    = c.getInt(c.getColumnIndexOrThrow("KEY_BOOT_UP")) == 1;
	      boolean shouldShow  = c.getInt(c.getColumnIndexOrThrow("KEY_SHOULD_SHOW")) == 1;
	      boolean isSwitchedOn    = c.getInt(c.getColumnIndexOrThrow("KEY_SWITCH")) == 1;
	      
	      
	    //log the details
	      if(debugging) Log.d(TAG, "Activity Log Entry: time batteryLevel isBootUp shouldShow isSwitchedOn");
	      if(debugging) Log.d(TAG, "" + time 
	    		  					+ " " + batteryLevel
	    		  					+ " " + isBootUp
	    		  					+ " " + shouldShow
	    		  					+ " " + isSwitchedOn
	    		  		);

	}
}
