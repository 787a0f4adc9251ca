package com.lanriro.smartwifi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriro.smartwifi.cell.GSMCell;
import com.lanriro.smartwifi.log.Logger;
import com.lanriro.smartwifi.preference.SmartWifiPreferences;

public class CellInfoActivity extends Activity implements View.OnClickListener {

    private GSMCell cell;
    private final String TAG = "CellInfoActivity";
    /**
     * Read once when the activity object is created; later logger changes are not seen.
     */
    private boolean debugging = Logger.getEnabled();
    private final String networkType = "GSM";

    /* Variables for the GUI */
    // Shared Prefernces
    private SharedPreferences settings;

    // Layout for dialog
    private LinearLayout layout_main;
    private View line;

    // Textviews
    private TextView txt_network;
    private TextView txt_network_data;
    private TextView txt_LAC;
    private TextView txt_LAC_data;
    private TextView txt_MNC;
    private TextView txt_MNC_data;
    private TextView txt_MCC;
    private TextView txt_MCC_data;

    // Buttons
    private Button btn_cancel;

    /**
     * Constants for extra's in the intent
     */
    public static final String KEY_CELL = "KEY_CELL";

    /**
     * On Create
     * 
     * @param savedInstanceState
     */
    public void onCreate(Bundle savedInstanceState) {
        // The cell must be read from the intent before initGUI, whose title uses it.
        super.onCreate(savedInstanceState);

        /* Get the cell from the intent */
        cell = getIntent().getParcelableExtra(KEY_CELL);

        /* init the GUI */
        initGUI();
    }

    /**
     * On Start
     * 
     */
    public void onStart() {
        super.onStart();

        // Runs on every start, not only creation, so font size, texts and skin are re-read each
        // time the activity becomes visible again.
        refreshGUI();
    }

    /**
     * On Pause
     * 
     */
    public void onPause() {
        super.onPause();
    }

    /**
     * On Resume
     * 
     */
    public void onResume() {
        super.onResume();
    }

    /**
     * On ReStart
     * 
     */
    public void onRestart() {
        super.onRestart();
    }

    /**
     * On Destroy
     * 
     */
    public void onDestroy() {
        // Views are dropped before the superclass teardown; after this no refresh method may run,
        // because every view field is null.
        deReferenceResources();

        super.onDestroy();
    }

    /**
     * This method change different things on the GUI according to the value
     * stand in the shared preference
     */
    private void changeSkinColor() {
        /* load the default color */
        int bgColor = SmartWifiPreferences.COLOR_BG;
        // These defaults remain for skin value 1 and for any value outside 1 to 4.
        int txtColor = SmartWifiPreferences.COLOR_TEXT;

        /* reload color value according the value of SharedPreference */
        if (SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_BLACK) {
            bgColor = SmartWifiPreferences.COLOR_BG;
            txtColor = SmartWifiPreferences.COLOR_TEXT;
        } else if (SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_RED) {
            // Color.rgb always yields a fully opaque color, whatever alpha the default had.
            bgColor = Color.rgb((Color.red(bgColor) + 192) % 256, Color.green(bgColor),
                    Color.blue(bgColor));
            txtColor = Color.rgb((Color.red(txtColor) + 192) % 256, Color.green(txtColor),
                    Color.blue(txtColor));
        } else if (SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_GREEN) {
            bgColor = Color.rgb(Color.red(bgColor), (Color.green(bgColor) + 192) % 256,
                    Color.blue(bgColor));
            txtColor = Color.rgb(Color.red(txtColor), (Color.green(txtColor) + 192) % 256,
                    Color.blue(txtColor));
        } else if (SmartWifiPreferences.getSkinColor(settings) == SmartWifiPreferences.BG_COLOR_BLUE) {
            bgColor = Color.rgb(Color.red(bgColor), Color.green(bgColor),
                    (Color.blue(bgColor) + 192) % 256);
            txtColor = Color.rgb(Color.red(txtColor), Color.green(txtColor),
                    (Color.blue(txtColor) + 192) % 256);
        }

        /* change the background of views according to the color */
        layout_main.setBackgroundColor(bgColor);
        changeTextColor(txtColor);

    }

    /**
     * This method changes the color of Textviews according to the value
     * standing in the shared preference
     * 
     * @param color
     */
    private void changeTextColor(int color) {
        txt_network.setTextColor(color);
        txt_network_data.setTextColor(color);
        txt_LAC.setTextColor(color);
        txt_LAC_data.setTextColor(color);
        txt_MNC.setTextColor(color);
        txt_MNC_data.setTextColor(color);
        txt_MCC.setTextColor(color);
        txt_MCC_data.setTextColor(color);
        // The divider line is tinted with the text color, not the background.
        line.setBackgroundColor(color);
    }

    /**
     * This method clear ref for view objects and set them null
     */
    public void deReferenceResources() {
        // Delete the instance of the Cell
        cell = null;

        /* delete GUI varibales */
        // Shared Pref
        settings = null;

        // Dialog
        layout_main = null;
        line = null;

        // Textviews
        txt_network = null;
        txt_network_data = null;
        txt_LAC = null;
        txt_LAC_data = null;
        txt_MNC = null;
        txt_MNC_data = null;
        txt_MCC = null;
        txt_MCC_data = null;

        // Buttons
        btn_cancel = null;
    }

    /**
     * This method init objects on the GUI
     */
    public void initGUI() {
        /* set the view */
        getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
        // Window features must be requested before setContentView, and the feature drawable set
        // after it; Android rejects a late requestFeature.
        setContentView(R.layout.cell_info);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.satelite);
        // Needs a non-null cell from the intent extra; without KEY_CELL this throws before any
        // view is bound.
        setTitle(getString(R.string.CELL) + " " + cell.getCID());

        // init objects
        layout_main = (LinearLayout) findViewById(R.id.layout_main);
        line = findViewById(R.id.line);

        txt_network = (TextView) findViewById(R.id.txt_network);
        txt_network_data = (TextView) findViewById(R.id.txt_network_data);
        txt_LAC = (TextView) findViewById(R.id.txt_LAC);
        txt_LAC_data = (TextView) findViewById(R.id.txt_LAC_data);
        txt_MNC = (TextView) findViewById(R.id.txt_MNC);
        txt_MNC_data = (TextView) findViewById(R.id.txt_MNC_data);
        txt_MCC = (TextView) findViewById(R.id.txt_MCC);
        txt_MCC_data = (TextView) findViewById(R.id.txt_MCC_data);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        // The activity itself is the only click listener; onClick finishes regardless of which
        // view was clicked.
        btn_cancel.setOnClickListener(this);
    }

    /**
     * This method refresh the GUI object
     */
    public void refreshGUI() {
        // Order matters: setTextViewSize loads settings, which changeSkinColor reads next.
        setTextViewSize();
        setTextContent();
        changeSkinColor();

    }

    /**
     * This method change the font size according to the value standing in the
     * shared preference
     */
    public void setTextViewSize() {
        // The settings field is set only here; changeSkinColor depends on it, so this must run
        // first.
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        // setTextSize with a plain number uses scaled pixels, so the system font scale still
        // applies.
        int fontSize = SmartWifiPreferences.getFontSize(settings);

        txt_network.setTextSize(fontSize);
        txt_network_data.setTextSize(fontSize);
        txt_LAC.setTextSize(fontSize);
        txt_LAC_data.setTextSize(fontSize);
        txt_MNC.setTextSize(fontSize);
        txt_MNC_data.setTextSize(fontSize);
        txt_MCC.setTextSize(fontSize);
        txt_MCC_data.setTextSize(fontSize);
    }

    /**
     * This method put the data or string in the texviews
     */
    public void setTextContent() {
        // set text content
        txt_network.setText(getString(R.string.ITEM_NETWORK) + " ");
        txt_LAC.setText(getString(R.string.ITEM_LAC) + " ");
        txt_MCC.setText(getString(R.string.ITEM_MCC) + " ");
        txt_MNC.setText(getString(R.string.ITEM_MNC) + " ");
        // Always "GSM", since the extra is read only as a GSMCell.
        txt_network_data.setText(networkType);
        // Concatenating with "" hands setText a string, so a numeric value is never looked up as a
        // resource id.
        txt_LAC_data.setText(cell.getLAC() + "");
        txt_MNC_data.setText(cell.getMNC() + "");
        txt_MCC_data.setText(cell.getMCC() + "");

        // button text
        btn_cancel.setText(getString(R.string.MESSAGE_CANCEL));
    }

    /**
     * Listener for the cancel button; closes the activity.
     */
    public void onClick(View v) {
        finish();
    }

}
