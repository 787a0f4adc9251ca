/*
 * Runs the main screen: it lists stored profiles from the content provider, shows the profile and
 * cells the service currently reports, and lets the user turn the SmartWifiService mode on or off.
 * onCreate requests a custom title, builds the profile cursors, binds the views, starts the
 * service when the saved mode is MODE_SMARTWIFI and attaches the list adapter; onStart then
 * redraws everything from preferences and service state. Profile rows are copied into a
 * MatrixCursor with one extra final row, which the view binder turns into an "add profile" entry.
 * Messages posted to the static handler, from this class's service helpers or through getHandler,
 * drive partial GUI updates. The static cursor, handler and activity fields are shared through the
 * class until onDestroy clears them.
 */
package com.lanriro.smartwifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriro.smartwifi.array.ArrayUtils;
import com.lanriro.smartwifi.cell.GSMCell;
import com.lanriro.smartwifi.database.SmartWifiContentProvider;
import com.lanriro.smartwifi.database.query.BasicQueryOperation;
import com.lanriro.smartwifi.database.query.DataProfileQuery;
import com.lanriro.smartwifi.handler.GUIEventHandlerTemplate;
import com.lanriro.smartwifi.log.Logger;
import com.lanriro.smartwifi.menu.MenuOperator;
import com.lanriro.smartwifi.node.Profile;
import com.lanriro.smartwifi.preference.SmartWifiPreferences;
import com.lanriro.smartwifi.recommend.Recommend;
import com.lanriro.smartwifi.service.SmartWifiService;
import com.lanriro.smartwifi.subscribe.SubscribeToUpdates;
import com.lanriro.smartwifi.wifi.WifiOperator;

/**
 * The activity is its own list view binder, row tap and long-press listener, and button listener,
 * so every list and button callback reaches this instance's fields and preferences.
 */
public class SmartWifiActivity 
extends Activity 
implements SimpleCursorAdapter.ViewBinder, 
           AdapterView.OnItemClickListener,
           View.OnClickListener,
           AdapterView.OnItemLongClickListener {
	/***************************** Constants ********************************/
	public static final String KEY_PROFILE = "KEY_PROFILE";
	/**
	 * Log tag for the debug output, which is written only when the static debugging flag is set.
	 * That flag is read from Logger once, when the class loads.
	 */
	private static final String TAG = "SmartWifiActivity";
	
	//////// Activity Result ////////
	//result of calling activity for subscribing to updates
	public static final int ACT_RESULT_SEND_SUBSCRIBE = 0;
	//result of calling activity for recommend message
	public static final int ACT_RESULT_RECOMMEND = 2;
	//result of calling activity for Preferences
	public static final int ACT_RESULT_PREFERENCES = 1;
	
	/***************************** Variables ********************************/
	private static boolean debugging = Logger.getEnabled();
	
	//current activity
	private static Activity mainActivity = null;
	//////// GUI Variables ////////
	//shared preference
	private SharedPreferences settings = null;
	/**
	 * Static so the static start and stop helpers, and other classes through getHandler, can post
	 * to it. It is assigned in initGUI and set back to null in deReferenceResources, so callers
	 * check for null before posting.
	 */
	private static Handler handler = null;
	private static Dialog dialog = null;
	private static ProgressDialog pgDialog = null;
	//////// Main Layout ////////
	private RelativeLayout layout_main = null;
	private LinearLayout layout_text = null;
	private View line = null;
	//////// title bar ////////
	private TextView txt_title_bar = null;
	//////// Text Outputs ////////
	private TextView txt_cell_id = null;
	private TextView txt_cell_id_data = null;
	private TextView txt_profile = null;
	private TextView txt_profile_data = null;
	private TextView txt_cell_number = null;
	private TextView txt_cell_number_data = null;
	//////// Images ////////
	//title bar
	private ImageView img_wifi_indicator = null;
	private ImageView img_smartwifi_indicator = null;
	//////// Operational Buttons ////////
	private ListView lst_profile = null;
	private Button btn_switch = null;
	
	/**
	 * Binds showCursor rows into the profile list. It is created once in initLst, and the
	 * PROFILE_LIST_UPDATE case later hands it new cursors.
	 */
	private SimpleCursorAdapter dataAdapter = null;
	
	//////// Cursors ////////
	//normal profile data cursor
	private static Cursor cursor;
	//cursor which is used for display
	private static MatrixCursor showCursor ;
	//////// Content Provider ////////
	private Uri CONTENT_URI = SmartWifiContentProvider.buildContentUri("profile");
	
	/***************************** Handler ********************************/
	public class GUIEventHandler
	extends GUIEventHandlerTemplate {
		/*
		 * constants used for updating profile GUI. Every time when
		 * arrived or disconnected to cell, this field will be updated.
		 */
		public static final int PROFILE_UPDATE = 2;
		
		/*
		 * Title bar update instruction
		 */
		public static final int TITLE_UPDATE = 3;
		
		/*
		 * update cursor object for profile list
		 */
		public static final int PROFILE_LIST_UPDATE = 4;
		
		/*
		 * update instruction for wifi indicator
		 */
		public static final int WIFI_STATE_UPDATE = 5;
		
		/*
		 * update instruction for SmartWifi indicator
		 */
		public static final int SMARTWIFI_STATE_UPDATE = 6;
		
		/*
		 * token for profile name used in 'Bundle'
		 */
		public static final String TOKEN_PROFILE_NAME = "TOKEN_PROFILE_NAME";
		
		/*
		 * token for profile used in 'Bundle'
		 */
		public static final String TOKEN_PROFILE = "TOKEN_PROFILE";
		
		/*
		 * token for wifi enabling state in 'Bundle'
		 */
		public static final String TOKEN_WIFI_ENABELD = "TOKEN_WIFI_ENABELD";
		
		/**
		 * Because the handler is an inner, non-static class, it can call the activity's private
		 * update methods directly. These fields keep the constructor arguments alongside what the
		 * template receives.
		 */
		Activity parent = null;
		Dialog dialog = null;
		ProgressDialog pgDialog = null;
		
		public GUIEventHandler(Activity parent, Dialog dialog, ProgressDialog pgDialog ){
			super(parent, dialog, pgDialog);
			this.parent = parent;
			this.dialog = dialog;
			this.pgDialog = pgDialog;
		}
		
		@Override
		public void handleMessage(Message msg){
			// The template sees every message first. Codes not listed in this switch, such as the
			// SHOW_TOAST sent from onActivityResult, can only be acted on there.
			super.handleMessage(msg);
			
			// Each code maps to one partial GUI refresh. Any code not listed here gets no extra
			// work after the template has seen it.
			switch(msg.what){
			case GUIEventHandler.PROFILE_UPDATE:
				Bundle data = msg.getData();
				// Bundle.getParcelable returns null when the key is absent, and updateProfile then
				// shows the not-connected state.
				Profile profile = data.getParcelable(GUIEventHandler.TOKEN_PROFILE);
				updateProfile(profile);
				break;
			case GUIEventHandler.TITLE_UPDATE:
				Bundle titleData = msg.getData();
				String profileName = titleData.getString(GUIEventHandler.TOKEN_PROFILE_NAME);
				if(debugging) Log.v("GUIEventHandlerTemplate", "Profile Name: " + profileName);
				// The preference is read when the message is handled, not when it is posted. A
				// title change made in preferences therefore takes effect on the next
				// TITLE_UPDATE.
				if(isUpdateSmartWifiTitleEnabled())
					updateSmartWifiApplicaitonTitle(profileName);
				else
					updateSmartWifiApplicaitonTitleToDefault();
				break;
			case GUIEventHandler.PROFILE_LIST_UPDATE:
				// Rebuilds both the provider cursor and the display cursor so the list sees added
				// or deleted profiles. A requery alone would not rebuild showCursor.
				prepareCursor();
				if(dataAdapter != null){
					// changeCursor closes the adapter's previous display cursor. prepareCursor has
					// already closed the previous provider cursor.
					dataAdapter.changeCursor(showCursor);
					dataAdapter.notifyDataSetChanged();
				}
				break;
			case GUIEventHandler.WIFI_STATE_UPDATE:
				setWifiIndicator();
				break;
			case GUIEventHandler.SMARTWIFI_STATE_UPDATE:
				setSmartWifiIndicator();
				break;
			} // end of switch(msg.what)
		}
	}
	
	/***************************** Set & Get ********************************/
	public static Cursor getMainCursor(){
		// Callers get the shared provider cursor rewound to its first row, so any position they
		// leave behind affects later callers. The cursor exists only after prepareCursor has run,
		// and onDestroy sets it back to null.
		cursor.moveToFirst();
		return cursor;
	}
	
	public static Handler getHandler(){
		return handler;
	}
	
	/***************************** Activity Event Handler ********************************/
	//////// Basic Event ////////
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		//the custom title feature is requested before the content view is set
		boolean isCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// The cursors are built before initLst, which hands showCursor to the adapter later in
		// onCreate.
		prepareCursor();
		
		// initGUI calls setContentView, so it must follow requestWindowFeature. It also assigns
		// settings, handler and mainActivity, which later steps use.
		initGUI();
		
		// The custom title layout is applied only after setContentView, which is why this step
		// follows initGUI.
		customizeTitleBar(isCustomTitle);
		
		// This check needs settings, which initGUI assigns, so it must come after initGUI.
		// MODE_SMARTWIFI is the active mode, so the service is restarted on launch when the user
		// left it enabled.
		if(SmartWifiPreferences.getMode(settings) == SmartWifiPreferences.MODE_SMARTWIFI){
	    	Intent intent = new Intent(this, SmartWifiService.class);
	    	startService(intent);
        }
        
        // Here showCursor is the cursor that prepareCursor just built, with the add row as its
        // last entry.
        initLst(showCursor);
        
        // Runs last so the subscription dialog opens over a fully built screen.
        askForFirstSubscription();
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// onStart runs on every start, including return from another activity. Text, sizes,
		// colours, title and list rows therefore always reflect current preferences and service
		// state.
		refreshGUI();
	}
	
	@Override
	public void onPause() {
		super.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onRestart(){
    	super.onRestart();
    }
    
    @Override
	public void onStop() {
		// The provider cursor is deactivated while the screen is hidden. refreshListView requeries
		// it on the next onStart.
		deactivateCursor();
    	super.onStop();
    }
	
	@Override
	public void onDestroy(){
        // Clears the static and view references and closes the provider cursor. After this,
        // getHandler returns null.
        deReferenceResources();
		super.onDestroy();
	}
	
	/***************************** Initialization ********************************/
	private void initGUI(){
		// Published statically so the menu, subscription and long-press code can pass this
		// activity as the context.
		mainActivity = this;
		//init shared preferences
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		//init handler
		handler = new GUIEventHandler(this, dialog, pgDialog);
		
    	//set main GUI contentView
		setContentView(R.layout.main);
	    line = findViewById(R.id.line);
	    layout_main = (RelativeLayout)findViewById(R.id.layout_main);
	    layout_text = (LinearLayout)findViewById(R.id.layout_text);
        txt_cell_id = (TextView)findViewById(R.id.txt_cell_id);
        txt_cell_id_data = (TextView)findViewById(R.id.txt_cell_id_data);
        txt_profile = (TextView)findViewById(R.id.txt_profile);
        txt_profile_data = (TextView)findViewById(R.id.txt_profile_data);
        txt_cell_number = (TextView)findViewById(R.id.txt_cell_number);
        txt_cell_number_data = (TextView)findViewById(R.id.txt_cell_number_data);
        // The cell-id field shows a single line cut off at the end, so a long list of ids does not
        // push the layout down.
        txt_cell_id_data.setEllipsize(TextUtils.TruncateAt.END);
        txt_cell_id_data.setSingleLine();
        
        lst_profile = (ListView)findViewById(R.id.lst_profile);
        btn_switch = (Button)findViewById(R.id.btn_switch);
        // A tap on the switch button arrives in onClick, which toggles the service mode.
        btn_switch.setOnClickListener(this);
	} // end of initGUI
	
	private void customizeTitleBar(boolean isCustomTitle){
		// When the window refuses the custom title feature, txt_title_bar and both indicator
		// fields are left null.
		if(isCustomTitle){
			//init custom_title after this app supports Custom Title Bar.
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        	// Single-line marquee so a long title with the profile name scrolls instead of
        	// wrapping.
        	txt_title_bar = (TextView)getWindow().findViewById(R.id.txt_title_bar);
        	txt_title_bar.setSingleLine();
        	txt_title_bar.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        	
        	//init all indicators here so that don't need to perform
    		//findViewById() in 'setWifiIndicator' and 'setSmartWifiIndicator'
    		img_wifi_indicator = (ImageView)getWindow().findViewById(R.id.img_wifi_indicator);
    		img_smartwifi_indicator = (ImageView)getWindow().findViewById(R.id.img_smartwifi_indicator);
		}// end of if(isCustomTitle)
	} // end of customizeTitleBar
	
	private void changeSkinColor(){
		// The defaults stay in place for BG_COLOR_BLACK and for any skin value not listed below.
		int bgColor = SmartWifiPreferences.COLOR_BG;
		int textColor = SmartWifiPreferences.COLOR_TEXT;
        if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_BLACK){
        	bgColor = SmartWifiPreferences.COLOR_BG;
        	textColor = SmartWifiPreferences.COLOR_TEXT;
        } else if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_RED){
        	// For the red skin, 192 is added to the red channel and wrapped at 256; a red value of
        	// 100 becomes (100+192)%256 = 36. Green and blue work the same way on their own
        	// channel.
        	bgColor = Color.rgb((Color.red(bgColor)+192)%256, Color.green(bgColor), Color.blue(bgColor));
        	textColor = Color.rgb((Color.red(textColor)+192)%256, Color.green(textColor), Color.blue(textColor));
        } else if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_GREEN){
        	bgColor = Color.rgb(Color.red(bgColor), (Color.green(bgColor)+192)%256, Color.blue(bgColor));
        	textColor = Color.rgb(Color.red(textColor), (Color.green(textColor)+192)%256, Color.blue(textColor));
        } else if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_BLUE){
        	bgColor = Color.rgb(Color.red(bgColor), Color.green(bgColor), (Color.blue(bgColor)+192)%256);
        	textColor = Color.rgb(Color.red(textColor), Color.green(textColor), (Color.blue(textColor)+192)%256);
        }
        // The same background is applied to the three container views so the list blends with the
        // header area.
        layout_main.setBackgroundColor(bgColor);
        layout_text.setBackgroundColor(bgColor);
        lst_profile.setBackgroundColor(bgColor);
        changeTextColor(textColor);
	}
	
	private void changeTextColor(int textColor){
		txt_cell_id.setTextColor(textColor);
        txt_cell_id_data.setTextColor(textColor);
        txt_profile.setTextColor(textColor);
        txt_profile_data.setTextColor(textColor);
        txt_cell_number.setTextColor(textColor);
        txt_cell_number_data.setTextColor(textColor);
        line.setBackgroundColor(textColor);
	}
	
	/**
	 * Repeats the text-colour part of changeSkinColor so that list rows, coloured in setViewValue,
	 * match the header text. The two methods must change together.
	 */
	private int getTextColor(){
		int textColor = SmartWifiPreferences.COLOR_TEXT;
        if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_BLACK){
        	textColor = SmartWifiPreferences.COLOR_TEXT;
        } else if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_RED){
        	textColor = Color.rgb((Color.red(textColor)+192)%256, Color.green(textColor), Color.blue(textColor));
        } else if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_GREEN){
        	textColor = Color.rgb(Color.red(textColor), (Color.green(textColor)+192)%256, Color.blue(textColor));
        } else if(SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_BLUE){
        	textColor = Color.rgb(Color.red(textColor), Color.green(textColor), (Color.blue(textColor)+192)%256);
        }
        return textColor;
	}
	
	/**
	 * Rebuilds both the static provider cursor and the static display cursor used by the list
	 * adapter.
	 */
	private void prepareCursor(){
		// The profile cursor this one replaces is closed first.
		if(cursor != null) cursor.close();
		cursor = getContentResolver().query(Uri.parse(CONTENT_URI + "/*"), null, null, null, null);
        
        // The display cursor's columns are "_id" followed by the query keys. The adapter needs
        // "_id", and each addRow must supply exactly as many values as there are columns, or
        // MatrixCursor throws.
        String[] token = ArrayUtils.join("_id", DataProfileQuery.KEYS);
        showCursor = new MatrixCursor(token);

        //fill in MatrixCursor showCursor
        int id = 0;
        if(cursor != null){
	        // Each provider row is copied as strings: its _id, NAME, CELL_ID and KEY_LAC values,
	        // with a null name becoming the text "null". The loop ends once the cursor moves past
	        // its last row.
	        while(!cursor.isAfterLast()){
	        	id = cursor.getInt(cursor.getColumnIndex("_id"));
	        	String name = cursor.getString(cursor.getColumnIndex("NAME"));
	        	int cellID = cursor.getInt(cursor.getColumnIndex("CELL_ID"));
	        	int lac = cursor.getInt(cursor.getColumnIndex("KEY_LAC"));
	        	showCursor.addRow(new String[]{String.valueOf(id),
	        			                       String.valueOf(name),
	        			                       String.valueOf(cellID),
	        			                       String.valueOf(lac)});
	        	
	        	// The incremented value is overwritten by the next row's _id, so after the loop it
	        	// is one more than the last _id.
	        	id++;
	        	cursor.moveToNext();
	        }
        }
        
        //extra last row used for the 'add profile' item
        id++;
        // Adds the add-profile row with blank fields. If the last _id is 7, id is 8 after the loop
        // and 9 here; with no profiles, or no cursor, it is 1.
        showCursor.addRow(new String[]{String.valueOf(id),
	                                   "",
	                                   "",
	                                   ""});
	} // end of prepareCursor
	
	/**
	 * Deactivation keeps the cursor object so refreshListView can requery it later.
	 */
	private void deactivateCursor(){
		if(cursor != null)
			cursor.deactivate();
	}
	
	private void initLst(Cursor cursor){
	    // All nine views map to NAME, so the binder is called once per view. setViewValue ignores
	    // the column index and reads whatever columns it needs, so from and to must stay the same
	    // length.
	    String[] from = new String[] {
	    		"NAME", 
	    		"NAME", 
	    		"NAME", 
	    		"NAME", 
	    		"NAME", 
	    		"NAME", 
	    		"NAME", 
	    		"NAME", 
	    		"NAME"
	    		};
	    int[] to = new int[] {R.id.img_icon, 
	    		R.id.txt_profile, 
	    		R.id.txt_cell_number, 
	    		R.id.txt_cell_number_data, 
	    		R.id.txt_cell_id, 
	    		R.id.txt_cell_id_data,
	    		R.id.layout_add_profile,
	    		R.id.img_add_profile,
	    		R.id.txt_add_profile};
	    // Each row uses the lst_item_profile layout, and every listed view goes through
	    // setViewValue because this activity is set as the binder.
	    dataAdapter = new SimpleCursorAdapter(this, R.layout.lst_item_profile, cursor, from, to);
	    dataAdapter.setViewBinder(this);
	    lst_profile.setAdapter(dataAdapter);
	    lst_profile.setOnItemClickListener(this);
	    lst_profile.setOnItemLongClickListener(this);
	} // end of initLst
	
	/**
	 * Redraws the whole screen from preferences and service state in this order: locale, texts,
	 * sizes, indicators, current profile, title, colours, then the list rows.
	 */
	private void refreshGUI(){
        MenuOperator.updateLocale(mainActivity, settings);
        setTextContent();
        setTextViewSize();
        setImageContent();
        // A null profile from the service shows the not-connected text.
        updateProfile(SmartWifiService.getCurrentProfile());
        if(isUpdateSmartWifiTitleEnabled()){
        	// The title shows the current hotspot's SSID as the profile name, or no name when the
        	// service has no hotspot.
        	if(this.isCurrentHotspotSet()){
        		updateSmartWifiApplicaitonTitle(SmartWifiService.getCurrentHotspot().getSSID());
        	} else {
        		updateSmartWifiApplicaitonTitle(null);
        	}
        } else
        	updateSmartWifiApplicaitonTitleToDefault();
        changeSkinColor();
        // Runs last so the rows rebind with the colours and display options that were just
        // applied.
        refreshListView();
	} // end of refreshGUI
	
	private boolean isCurrentHotspotSet(){
		return SmartWifiService.getCurrentHotspot() != null;
	}
	
	private void setImageContent(){
		setWifiIndicator();
		setSmartWifiIndicator();
	}
	
	private void setSmartWifiIndicator(){
		if(SmartWifiPreferences.getMode(settings) == SmartWifiPreferences.MODE_SMARTWIFI){
			img_smartwifi_indicator.setImageResource(R.drawable.smartwifi_icon_on);
		} else {
			img_smartwifi_indicator.setImageResource(R.drawable.smartwifi_icon_off);
		}
	}
	
	/**
	 * A new WifiOperator is made on each call, so the indicator shows the Wi-Fi state at the
	 * moment of the call.
	 */
	private void setWifiIndicator(){
		WifiOperator wfOp = new WifiOperator(this);
		if(wfOp.isEnabled()){
			img_wifi_indicator.setImageResource(R.drawable.wifi_on);
		} else {
			img_wifi_indicator.setImageResource(R.drawable.wifi_off);
		}
	}
	
	private void updateSmartWifiApplicaitonTitleToDefault(){
		// The default title is the application label alone, without the mode or profile.
		String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
		txt_title_bar.setText(appName);
	}
	
	private void refreshListView(){
		// The requery refreshes only the provider cursor. The adapter's rows still come from
		// showCursor, which only prepareCursor rebuilds.
		if(cursor != null)
			cursor.requery();
		// Forces the visible rows to rebind. setViewValue then rereads preferences and the current
		// hotspot for each row.
		dataAdapter.notifyDataSetChanged();
	}
	
	private boolean isUpdateSmartWifiTitleEnabled(){
		return SmartWifiPreferences.getShowAppStatusOnTitleEnabled(settings);
	}
	
	private boolean isCurrentProfileSet(){
		return SmartWifiService.getCurrentProfile() != null;
	}
	
	private void setTextContent(){
        txt_cell_id.setText(getString(R.string.CELL_IDS) + " ");
        txt_profile.setText(getString(R.string.CURRENT_PROFILE) + " ");
        txt_cell_number.setText(getString(R.string.CELL_NUMBER) + " ");
        // Only MODE_WATCHING shows the "enable" label; any other mode shows "disable".
        if(SmartWifiPreferences.getMode(settings) == SmartWifiPreferences.MODE_WATCHING)
        	btn_switch.setText(getString(R.string.BTN_ENABLE_SMARTWIFI));
        else
        	btn_switch.setText(getString(R.string.BTN_DISABLE_SMARTWIFI));
	}
	
	private void setTextViewSize(){
		int textSize = SmartWifiPreferences.getFontSize(settings);
        txt_cell_id.setTextSize(textSize);
        txt_profile.setTextSize(textSize);
        txt_cell_number.setTextSize(textSize);
        
        // The data fields for cell ids and cell count are two units smaller; a font size of 16
        // gives 14.
        txt_cell_id_data.setTextSize(textSize - 2);
        txt_profile_data.setTextSize(textSize);
        txt_cell_number_data.setTextSize(textSize - 2);
	}
	
	/**
	 * Clears the static fields too, so code that keeps static references, such as getHandler
	 * callers, sees null after this activity is destroyed.
	 */
	private void deReferenceResources(){
		mainActivity = null;
		settings = null;
		handler = null;
		dialog = null;
		pgDialog = null;
		layout_main = null;
		layout_text = null;
		line = null;
		txt_title_bar = null;
		txt_cell_id = null;
		txt_cell_id_data = null;
		txt_profile = null;
		txt_profile_data = null;
		txt_cell_number = null;
		txt_cell_number_data = null;
		img_wifi_indicator = null;
		img_smartwifi_indicator = null;
		lst_profile = null;
		btn_switch = null;
		dataAdapter = null;
		
		//closing cursor
		if(cursor != null)
			cursor.close();
		cursor = null;
	}
	
	private void askForFirstSubscription(){
		// The flag is set as soon as the dialog is shown, so the prompt appears once whatever the
		// user answers.
		if(!SmartWifiPreferences.getFirstSubscription(settings)){
			SubscribeToUpdates.showDialog(mainActivity);
			SmartWifiPreferences.setFirstSubscriptionTrue(settings);
		}
	}
	
	/*****************************	Basic Event Listener	******************************/
	private boolean isCurrentHotspotAdded(){
		// Returns false when the service has no current hotspot. Otherwise it checks the hotspot
		// table for an entry whose KEY_SSID equals that hotspot's SSID.
		boolean isAdded = false;
		if(SmartWifiService.getCurrentHotspot() != null){
			Uri uri_hotspot = SmartWifiContentProvider.buildContentUri("hotspot");
			String hotspotName = SmartWifiService.getCurrentHotspot().getSSID();
			isAdded = BasicQueryOperation.isEntryExists(this, uri_hotspot, "KEY_SSID", hotspotName);
		}
		return isAdded;
	}
	
	/*****************************	Menu Event Listener	******************************/
	private boolean addMenuItems(Menu menu){
		// Items are added in a fixed order and adding stops at the first failure, whose false
		// result is returned.
		boolean bAddMenuItem = true;
		if(bAddMenuItem)
			bAddMenuItem = MenuOperator.addMenuItems_Add_Profile(menu, this);
		if(bAddMenuItem)
			bAddMenuItem = MenuOperator.addMenuItems_Delete_Profile(menu, this);
		if(bAddMenuItem)	
			bAddMenuItem = MenuOperator.addMenuItems_ActivityLog(menu, this);
		if(bAddMenuItem)
			bAddMenuItem = MenuOperator.addMenuItems_SubMenu(menu, this);
		if(bAddMenuItem)
			bAddMenuItem = MenuOperator.addMenuItems_Preference(menu, this);
		return bAddMenuItem;
	}
	
	@Override
	public boolean onPrepareOptionsMenu (Menu menu){
		boolean bPerformOperation = super.onPrepareOptionsMenu(menu);
		// The menu is cleared and rebuilt each time it opens, so its items reflect the current
		// state rather than the state when it was first created.
		menu.clear();
		if(bPerformOperation)
			bPerformOperation = addMenuItems(menu);
		return bPerformOperation;
	}
	
	//////// Basic Menu Event ////////
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean bCreateSuccess = super.onCreateOptionsMenu(menu);
    	if(bCreateSuccess)
    		bCreateSuccess = addMenuItems(menu);
        return bCreateSuccess;
    }
	
	@Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        
        // MenuOperator alone decides the result; the superclass result is ignored.
        return MenuOperator.onOptionsItemSelected(item, this);
    } // end of onOptionsItemSelected
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// requestCode is one of the ACT_RESULT_* codes the child activity was started with. Only a
		// RESULT_CANCELED result produces a reminder toast, and any other result is ignored.
		switch(requestCode){
    	case ACT_RESULT_SEND_SUBSCRIBE:
    		switch(resultCode){
	    	// Only a cancelled subscription triggers the reminder text, passed to the handler
	    	// under the TOKEN_CONTENT key.
	    	case RESULT_CANCELED:
    			Bundle bundle = new Bundle();
    			bundle.putString(GUIEventHandlerTemplate.TOKEN_CONTENT, getString(R.string.SUBSCRIBE_MESSAGE_REMINDER));
    		    Message msg = Message.obtain(handler, GUIEventHandlerTemplate.SHOW_TOAST);
    		    msg.setData(bundle);
    		    msg.sendToTarget();
    			break;
    		default:
    			break;
	    	}
    		break;
    	case ACT_RESULT_RECOMMEND:
    		switch(resultCode){
	    	case RESULT_CANCELED:
    			// The application label replaces the Recommend.TOKEN_APPLICATION_NAME placeholder
    			// in the reminder text before it is posted as a toast.
    			String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
    			String message_content = this.getString(R.string.RECOMMEND_MESSAGE_REMINDER)
											.replace(Recommend.TOKEN_APPLICATION_NAME, appName);
    			Bundle bundle = new Bundle();
    			bundle.putString(GUIEventHandlerTemplate.TOKEN_CONTENT, message_content);
    		    Message msg = Message.obtain(handler, GUIEventHandlerTemplate.SHOW_TOAST);
    		    msg.setData(bundle);
    		    msg.sendToTarget();
    			break;
    		default:
    			break;
	    	}
    		break;
    	}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
        // The locale is reapplied from the saved preference after a configuration change.
        MenuOperator.updateLocale(mainActivity, settings);
	}
	
	/*
	 * update SmartWifi title with the service state and, if given, the name
	 * of the current profile.
	 */
	private void updateSmartWifiApplicaitonTitle(String profileName){
        String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
        boolean isEnabled = SmartWifiPreferences.getMode(settings) == SmartWifiPreferences.MODE_SMARTWIFI;
        
        String enableString = (isEnabled)? getString(R.string.ENABLED):getString(R.string.DISABLED);
        
        // With label L, enabled mode and profile name "Home", the title reads "L: " plus the
        // enabled text, then " => " plus the profile text and ": Home". A null name drops
        // everything from " => " onward.
        String profileNameString = "";
        if(profileName != null)
        	profileNameString = " => " + getString(R.string.PROFILE) + ": " + profileName;
		if(debugging) Log.v(TAG, "Title: " + appName + ": " + enableString + profileNameString);
		txt_title_bar.setText(appName + ": " + enableString + profileNameString);
	}
	
	/*
	 * update GUI for profile when arriving certain cells.
	 */
	private void updateProfile(Profile profile){
		// With no profile, the status shows not connected and both cell fields are cleared.
		if(profile == null){
			txt_profile_data.setText(getString(R.string.NOT_CONNECTED));
			txt_cell_id_data.setText(null);
			txt_cell_number_data.setText(null);
		} else {
			txt_profile_data.setText(profile.getHotspotName());
			// The ids are joined as "101, 202", and a profile with no cell list shows a count of 0
			// and leaves the id field unchanged.
			if(profile.getCells() != null){
				txt_cell_number_data.setText("" + profile.getCells().size());
				String cellID = "";
				for(int i=0; i<profile.getCells().size(); i++) {
					int id = profile.getCells().get(i).getCID();
					if(debugging) Log.v(TAG, "Profile cell: " + id + ", " + profile.getCells().get(i).getLAC());
					cellID += id;
					if(i != profile.getCells().size()-1 )
						cellID += ", ";
				}
				txt_cell_id_data.setText(cellID);
			} else {
				txt_cell_number_data.setText("0");
			}
		}
	} // end of updateProfile
	
	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex){
		// Returns true for every view id handled below, which stops SimpleCursorAdapter's default
		// binding. A null cursor or an unlisted view returns false, and the adapter then binds
		// that view itself.
		boolean bPerformOper = true;
		if(cursor == null)
			bPerformOper = false;
	        else if(view.getId() == R.id.img_icon){
	        	
	        	// The last row is the add-profile row added in prepareCursor, so every profile
	        	// view is hidden there. The add-profile views are hidden on all other rows.
	        	if(cursor.isLast()){
			    	((ImageView) view).setVisibility(View.INVISIBLE);
			    	bPerformOper = true;
			    } else {
		    		((ImageView) view).setImageResource(R.drawable.smartwifi_small_inactive);
		    		// The active icon marks the row whose NAME equals the SSID of the service's
		    		// current hotspot.
		    		if(SmartWifiService.getCurrentHotspot() != null){
		    			String profileName = cursor.getString(cursor.getColumnIndex("NAME"));
			    		String temp = SmartWifiService.getCurrentHotspot().getSSID();
		    			if(temp.equals(profileName)){
		    				((ImageView) view).setImageResource(R.drawable.smartwifi_small);
		    			}
		    		} // end of  if(SmartWifiService.getCurrentHotspot() != null)
		    		((ImageView) view).setVisibility(View.VISIBLE);
		    		bPerformOper = true;
			    }
		        
	        } else if(view.getId() == R.id.txt_profile) {
	        	if(cursor.isLast()){
			    	((TextView) view).setVisibility(View.INVISIBLE);
			    	bPerformOper = true;
			    } else {
			    	String text = cursor.getString(cursor.getColumnIndex("NAME"));
			    	String profileName = text;
			    	if(SmartWifiService.getCurrentHotspot()!= null 
			    			&& SmartWifiService.getCurrentHotspot().getSSID().equals(profileName)){
			    		text = profileName + " " + getString(R.string.SUFFIX_PROFILE_CONNECTED);
			    	} // end of if(SmartWifiService.getCurrentHotspot()!= null)
			    	((TextView) view).setText(text);
			    	((TextView) view).setTextColor(getTextColor());
			    	((TextView) view).setVisibility(View.VISIBLE);
			    	bPerformOper = true;
		    	}
	        } else if(view.getId() == R.id.txt_cell_number) {
	        	if(cursor.isLast()){
			    	((TextView) view).setVisibility(View.INVISIBLE);
			    	bPerformOper = true;
			    } else if(!isShowCellNumberEnabled()) {
			    	((TextView) view).setVisibility(View.INVISIBLE);
			    	bPerformOper = true;
	        	} else {
			    	((TextView) view).setVisibility(View.VISIBLE);
			    	((TextView) view).setText(getString(R.string.ITEM_CELL_NUMBER));
			    	((TextView) view).setTextColor(getTextColor());
			    	bPerformOper = true;
	        	}
	        } else if(view.getId() == R.id.txt_cell_number_data) {
	        	if(cursor.isLast()){
			    	((TextView) view).setVisibility(View.INVISIBLE);
			    	bPerformOper = true;
			    } else if(!isShowCellNumberEnabled()){
			    	((TextView) view).setVisibility(View.INVISIBLE);
			    	bPerformOper = true;
	        	} else {
			    	String profileName = cursor.getString(cursor.getColumnIndex("NAME"));
			    	String selection = "NAME=?";
			    	// Counts the provider rows whose NAME equals this row's name and shows that
			    	// count. This query runs every time a row is bound, including while scrolling.
			    	Cursor dataCursor = getContentResolver().query(CONTENT_URI, null, selection, new String[]{profileName}, null);
			    	int numberOfCells = 0;
			    	if(dataCursor != null) {
			    		numberOfCells = dataCursor.getCount();
			    		dataCursor.close();
			    	}
		        	((TextView) view).setVisibility(View.VISIBLE);
			    	((TextView) view).setText(" " + numberOfCells);
			    	((TextView) view).setTextColor(getTextColor());
			    	bPerformOper = true;
	        	}
	        } else if(view.getId() == R.id.txt_cell_id) {
	        	if(cursor.isLast()){
			    	((TextView) view).setVisibility(View.INVISIBLE);
			    	bPerformOper = true;
			    } else if(!isShowCellIdEnabled()) {
			    	((TextView) view).setVisibility(View.INVISIBLE);
			    	bPerformOper = true;
	        	} else {
			    	((TextView) view).setVisibility(View.VISIBLE);
			    	((TextView) view).setText(getString(R.string.ITEM_CELL_ID));
			    	((TextView) view).setTextColor(getTextColor());
			    	bPerformOper = true;
	        	}
	        } else if(view.getId() == R.id.txt_cell_id_data) {
	        	if(cursor.isLast()){
			    	((TextView) view).setVisibility(View.INVISIBLE);
			    	bPerformOper = true;
			    } else if(!isShowCellIdEnabled()){
			    	((TextView) view).setVisibility(View.INVISIBLE);
			    	bPerformOper = true;
	        	} else {
			    	String profileName = cursor.getString(cursor.getColumnIndex("NAME"));
			    	String selection = "NAME=?";
			    	String text = "";
			    	// Joins the CELL_ID of each matching row with ", "; two rows 101 and 202 show
			    	// " 101, 202". When the query returns null, the view keeps whatever it showed
			    	// before.
			    	Cursor dataCursor = getContentResolver().query(CONTENT_URI, null, selection, new String[]{profileName}, null);
			    	if(dataCursor == null)
			    		bPerformOper = true;
			    	else {
			    		int cellIdColumnIndex = dataCursor.getColumnIndexOrThrow("CELL_ID");
			    		for(int i=0; i<dataCursor.getCount(); i++) {
			    			String cellId = dataCursor.getString(cellIdColumnIndex);
			    			
			    			text += cellId;
			    			if(i != dataCursor.getCount() - 1 )
			    				text += ", ";
			    			dataCursor.moveToNext();
			    		} // end of for(int i=0; i<dataCursor.getCount(); i++)
			    		dataCursor.close();
			    		((TextView) view).setVisibility(View.VISIBLE);
			    		((TextView) view).setText(" " + text);
			    		((TextView) view).setEllipsize(TextUtils.TruncateAt.MARQUEE);
			    		((TextView) view).setSingleLine();
				    	((TextView) view).setTextColor(getTextColor());
				    	bPerformOper = true;
			    	}
	        	}
	        } else if(view.getId() == R.id.layout_add_profile) {
			    // Only the add row's layout is visible and clickable. Its taps reach onClick,
			    // where any view other than the switch button adds a profile.
			    if(!cursor.isLast()){
			    	((RelativeLayout) view).setVisibility(View.INVISIBLE);
			    } else {
			    	((RelativeLayout) view).setVisibility(View.VISIBLE);
			    	((RelativeLayout) view).setOnClickListener(this);
			    }
			    bPerformOper = true;
	        } else if(view.getId() == R.id.txt_add_profile) {
	        	if(!cursor.isLast()){
			    	((TextView) view).setVisibility(View.INVISIBLE);
			    } else {
			    	((TextView) view).setVisibility(View.VISIBLE);
			    	((TextView) view).setText(getString(R.string.BTN_ADD_NEW_PROFILE));
			    }
		        bPerformOper = true;
	        } else if(view.getId() == R.id.img_add_profile) {
	        	if(!cursor.isLast()){
			    	((ImageView) view).setVisibility(View.INVISIBLE);
			    } else {
			    	((ImageView) view).setVisibility(View.VISIBLE);
			    	((ImageView) view).setImageResource(android.R.drawable.ic_menu_add);
			    }
		        bPerformOper = true;
	        } else {
	        	bPerformOper = false;
	        }
        return bPerformOper;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		//add profile for the last item in ListView
		String title = null;
		// The list has one more row than the provider cursor, so position getCount() is the add
		// row. With 3 profiles, positions 0 to 2 open a profile and position 3 adds one, as does
		// any tap when the cursor is null.
		if(cursor != null && position != cursor.getCount()){
		    // id is the row's "_id" from showCursor, which prepareCursor copied from the provider,
		    // so it addresses that profile.
		    Uri uri = Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
		    Cursor cursor = managedQuery(uri, null, null, null, null );
	        int nameColumnIndex = cursor.getColumnIndexOrThrow("NAME");
			title = cursor.getString(nameColumnIndex);
			
	    	Intent intent = new Intent(this, ProfileInfoActivity.class);
	    	intent.putExtra(KEY_PROFILE, title);
	    	startActivity(intent);
	    } else {
	    	MenuOperator.addProfile(this);
	    }
	}
	
	private boolean isShowCellNumberEnabled(){
		return SmartWifiPreferences.getShowCellNumberOnProfileListEnabled(settings);
	}
	
	private boolean isShowCellIdEnabled(){
		return SmartWifiPreferences.getShowCellIdOnProfileListEnabled(settings);
	}
	
	//////// Button Listeners ////////
	@Override
	public void onClick(View v){
		// The button reads the saved mode: when the mode is not MODE_SMARTWIFI it starts the
		// service, otherwise it stops it, then updates its own label.
		if(v.equals(btn_switch)){
			if(!isSmartWifiActiveMode()){
				startSmartWifiService(this);
				btn_switch.setText(getString(R.string.BTN_DISABLE_SMARTWIFI));
			} else {
				stopSmartWifiService(this);
				btn_switch.setText(getString(R.string.BTN_ENABLE_SMARTWIFI));
			}
				
		} else {
			MenuOperator.addProfile(this);
		}
	} // end of onClick

	//////// ListView Listener ////////
	//show sub-menu when long-pressing an item in the profile list
	@Override
	public boolean onItemLongClick(
			AdapterView<?> parent, 
			View view, 
			final int position, 
			long id){
		// The row id and position are captured as finals so the dialog callback can use them after
		// this method returns.
		final String pathSegment = String.valueOf(id);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The callback's which index follows this array: 0 opens, 1 deletes, 2 adds. The leading
		// newline sets the add entry apart from the other two.
		String[] subMenuItems = new String[]{
				getString(R.string.SUB_MENU_OPEN),
				getString(R.string.SUB_MENU_DELETE),
				"\n" + getString(R.string.SUB_MENU_ADD_NEW_PROFILE)
				};
		builder.setItems(subMenuItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				switch(which) {
				case 0:
			    	Uri uri = Uri.withAppendedPath(CONTENT_URI, pathSegment);
				    Cursor cursor = managedQuery(uri, null, null, null, null );
			        int nameColumnIndex = cursor.getColumnIndexOrThrow("NAME");
					String title = cursor.getString(nameColumnIndex);
					
			    	Intent intent = new Intent(getApplicationContext(), ProfileInfoActivity.class);
			    	intent.putExtra(KEY_PROFILE, title);
			    	startActivity(intent);	
					break;
				case 1:
					if(debugging) Log.v(TAG, "Position: " + position);
					MenuOperator.DeleteProfileDialogListener listener = 
						new MenuOperator.DeleteProfileDialogListener(getApplicationContext());
					// The list position is passed to the delete listener, not the row id.
					listener.handleCommand(position);
					break;
				case 2:
					MenuOperator.addProfile(mainActivity);
					break;
				}
		    }});
		builder.show();
		// Returning true consumes the long press, so the row's tap does not also run.
		return true;
	} // end of onItemLongClick
	
	private boolean isSmartWifiActiveMode(){
		return SmartWifiPreferences.getMode(settings) == SmartWifiPreferences.MODE_SMARTWIFI;
	}
	
	/**
	 * The preference is saved, the title update is posted and the toast shown before the service
	 * starts. The indicator message follows.
	 */
	private static void startSmartWifiService(Context context){
		/*
		 * set preference first and then start service. Otherwise some of service
		 * work may be performed incorrectly.
		 */
		SmartWifiPreferences.setMode(PreferenceManager.getDefaultSharedPreferences(context), SmartWifiPreferences.MODE_SMARTWIFI);
		// The title text is built when the message is handled, from the mode just saved, so the
		// title shows the enabled state.
		updateSmartWifiActivityForStartedService();
		
		showEnableSmartWifiServiceToast(context);
    	context.startService(new Intent(context, SmartWifiService.class));
    	// Refreshes the SmartWifi indicator in the title bar from the mode now stored.
    	handler.sendEmptyMessage(GUIEventHandler.SMARTWIFI_STATE_UPDATE);
	} // end of startSmartWifiService
	
	private static void stopSmartWifiService(Context context){
		/*
		 * set preference first and then stop service.
		 */
		SmartWifiPreferences.setMode(PreferenceManager.getDefaultSharedPreferences(context), SmartWifiPreferences.MODE_WATCHING);
		// The mode is set to MODE_WATCHING before the title update is posted, so the queued title
		// shows the disabled state.
		updateSmartWifiActivityForStoppedService();
		
    	showDisableSmartWifiServiceToast(context);
		context.stopService(new Intent(context, SmartWifiService.class));
		handler.sendEmptyMessage(GUIEventHandler.SMARTWIFI_STATE_UPDATE);
	} // end of stopSmartWifiService
	
	/**
	 * Posts TITLE_UPDATE only while the handler exists; after onDestroy it does nothing.
	 */
	private static void updateSmartWifiActivityForStartedService(){
		Handler handler = getHandler();
		if(handler != null){
			Bundle bundle = new Bundle();
			// With no current profile the bundle stays empty, so the handler gets a null name and
			// the title has no profile part.
			if(SmartWifiService.getCurrentProfile() != null){
				bundle.putString(GUIEventHandler.TOKEN_PROFILE_NAME, SmartWifiService.getCurrentProfile().getHotspotName());
				bundle.putParcelable(GUIEventHandler.TOKEN_PROFILE, SmartWifiService.getCurrentProfile());
			}
			Message msg = Message.obtain(handler, GUIEventHandler.TITLE_UPDATE);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}
		
	private static void showEnableSmartWifiServiceToast(Context context){
		Toast.makeText(context, context.getString(R.string.SMARTWIFI_ENABLED), 
				Toast.LENGTH_SHORT).show();
	} // end of showEnableSmartWifiServiceToast
	
	private static void showDisableSmartWifiServiceToast(Context context){
		Toast.makeText(context, context.getString(R.string.SMARTWIFI_DISABLED), 
				Toast.LENGTH_SHORT).show();
	} // end of showDisableSmartWifiServiceToast
	
	private static void updateSmartWifiActivityForStoppedService(){
		// Same message as the started-service helper. The mode already saved decides what the
		// title shows.
		Handler handler = getHandler();
		if(handler != null){
			Bundle bundle = new Bundle();
			if(SmartWifiService.getCurrentProfile() != null){
				bundle.putString(GUIEventHandler.TOKEN_PROFILE_NAME, SmartWifiService.getCurrentProfile().getHotspotName());
				bundle.putParcelable(GUIEventHandler.TOKEN_PROFILE, SmartWifiService.getCurrentProfile());
			}
			Message msg = Message.obtain(handler, GUIEventHandler.TITLE_UPDATE);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}
}
