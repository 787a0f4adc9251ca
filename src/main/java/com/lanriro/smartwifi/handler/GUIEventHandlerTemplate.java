/*
 * Handler that runs dialog and toast work on the thread whose Looper it is bound to, driven by
 * Message codes. msg.what selects the action, and the message's data Bundle supplies text under
 * TOKEN_TITLE and TOKEN_CONTENT and numbers under TOKEN_PROGRESS and TOKEN_MAX. Show messages
 * build new AlertDialog or ProgressDialog instances and store them in the dialog and pgDialog
 * fields, which later dismiss and update messages act on, so a show message has to come first. The
 * dialogs passed to the constructor are only starting values that the first show replaces.
 */
package com.lanriro.smartwifi.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanriro.smartwifi.R;

public class GUIEventHandlerTemplate extends Handler {
	
	public final String TAG = "GUIEventHandlerTemplate";
	
	Activity parent;
	Dialog dialog;
	ProgressDialog pgDialog;
	
	/**
	 * Action codes are negative; handleMessage ignores any what value not listed here.
	 */
	public static final int SHOW_OK_DIALOG = -1;
	public static final int DISMISS_DIALOG = -2;
	public static final int SHOW_SPINNGER_PGDIALOG = -3;
	public static final int SHOW_PROGRESS_PGDIALOG = -4;
	public static final int DISMISS_PGDIALOG = -5;
	public static final int UPDATE_PROGRESS_PGDIALOG = -6;
	public static final int SHOW_TOAST = -7;
	
	public static final String TOKEN_TITLE = "TOKEN_TITLE";
	public static final String TOKEN_CONTENT = "TOKEN_CONTENT";
	public static final String TOKEN_PROGRESS = "TOKEN_PROGRESS";
	public static final String TOKEN_MAX = "TOKEN_MAX";

	public GUIEventHandlerTemplate(Activity parent, Dialog dialog, ProgressDialog pgDialog) {
		this.parent = parent;
		this.dialog = dialog;
		this.pgDialog = pgDialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String title, content;
		int progress;
		int max;
		switch (msg.what) {
		case SHOW_OK_DIALOG:
			title = msg.getData().getString(TOKEN_TITLE);
			content = msg.getData().getString(TOKEN_CONTENT);
			AlertDialog.Builder builder = new AlertDialog.Builder(this.parent);
	    	builder.setTitle(title)
	                .setMessage(content)
	                .setNeutralButton(this.parent.getString(R.string.MESSAGE_OK), new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                         dialog.dismiss();
	                    }
	                });
	    	// The field is overwritten without dismissing the previous dialog, so a later
	    	// DISMISS_DIALOG reaches only the newest one.
	    	dialog = builder.create();
	    	dialog.show();
	    	break;
		case DISMISS_DIALOG:
	    	if (dialog != null && dialog.isShowing()) 
	    		dialog.dismiss();
	    	break;
		case SHOW_SPINNGER_PGDIALOG:
			title = msg.getData().getString(TOKEN_TITLE);
			content = msg.getData().getString(TOKEN_CONTENT);
			pgDialog = new ProgressDialog(parent);
			// Not cancelable, so the back key cannot close it; it stays until code dismisses it,
			// for instance through DISMISS_PGDIALOG.
			pgDialog.setCancelable(false);
			pgDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pgDialog.setTitle(title);
			pgDialog.setMessage(content);
			pgDialog.show();
			break;
		case SHOW_PROGRESS_PGDIALOG:
			title = msg.getData().getString(TOKEN_TITLE);
			content = msg.getData().getString(TOKEN_CONTENT);
			// Bundle.getInt returns 0 for a missing key, so leaving out TOKEN_MAX gives a bar
			// whose maximum is 0.
			progress = msg.getData().getInt(TOKEN_PROGRESS);
			max = msg.getData().getInt(TOKEN_MAX);
			pgDialog = new ProgressDialog(this.parent);
			pgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pgDialog.setTitle(title);
			if (content != null)
				pgDialog.setMessage(content);
			pgDialog.setMax(max);
			pgDialog.setProgress(progress);
			pgDialog.show();
			break;
		case DISMISS_PGDIALOG:
			if(pgDialog != null && pgDialog.isShowing())
				pgDialog.dismiss();
			break;
		case UPDATE_PROGRESS_PGDIALOG:
			progress = msg.getData().getInt(TOKEN_PROGRESS);
			// Adding the difference sets the bar to the absolute value sent: at 30, a progress of
			// 45 adds 15, and a lower value adds a negative step. pgDialog must already hold a
			// dialog, from a show message or the constructor.
			pgDialog.incrementProgressBy(progress - pgDialog.getProgress());
			break;
		case SHOW_TOAST:
			content = msg.getData().getString(TOKEN_CONTENT);
			// The toast is tied to the parent activity and uses the long display duration.
			Toast.makeText(this.parent, content, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
