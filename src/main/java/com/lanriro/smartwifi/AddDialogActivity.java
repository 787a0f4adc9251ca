package com.lanriro.smartwifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lanriro.smartwifi.menu.MenuOperator;

/**
 * Activity for dialog
 */
public class AddDialogActivity extends Activity {

    private Activity mainActivity;

    /**
     * On Create
     * 
     * @param savedInstanceState
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inner listener keeps this reference so it can close the activity after a button is
        // handled.
        mainActivity = this;

        // One listener serves both buttons, so Add and Cancel both end in finish().
        ButtonListener listener = new ButtonListener(this);
        AlertDialog.Builder addDialog = new AlertDialog.Builder(this);
        addDialog.setTitle(getString(R.string.ADD_HOTSPOT));
        addDialog.setMessage(getString(R.string.ADD_HOTSPOT_CONTENT));
        addDialog.setPositiveButton(getString(R.string.MESSAGE_ADD), listener);
        addDialog.setNegativeButton(getString(R.string.MESSAGE_CANCEL), listener);
        // Back or a touch outside cancels the dialog, which closes the activity as Cancel does.
        addDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                mainActivity.finish();
            }
        });
        AlertDialog dialog = addDialog.create();
        dialog.show();
    }

    /**
     * Event Listener for the dialog buttons; closes the activity afterwards
     * 
     */
    private class ButtonListener extends MenuOperator.AddProfileDialogListener {

        Context context;

        /**
         * Constructor of ButtonListener
         * 
         * @param context
         */
        public ButtonListener(Context context) {
            super(context);
            this.context = context;
        }

        public void onClick(DialogInterface dialog, int which) {
            // The inherited add-profile handling runs first; the activity is finished only after
            // it returns.
            super.onClick(dialog, which);
            mainActivity.finish();
        }
    }

}
