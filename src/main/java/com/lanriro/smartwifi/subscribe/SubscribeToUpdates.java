package com.lanriro.smartwifi.subscribe;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.lanriro.smartwifi.R;
import com.lanriro.smartwifi.SmartWifiActivity;

/**
 * Class for subscribing to mailing list about smart wifi.
 *
 * @category Subscribe
 */
public class SubscribeToUpdates {
	/**
	 * Log tag shared by both catch blocks in sendSubscribe.
	 */
	public static final String TAG = "SubscribeToUpdates";
	private static final String ENCODING_RESOURCE = "UTF-8";
	private static final String ENCODING_EMAIL = "UTF-8";
	
	/**
	 * Shows the dialog asking the user if he wants to subscribe.
	 * 
	 * @param parent	The ancestor activity.
	 */
	public static void showDialog(Activity parent){
		// Each button gets its own listener bound to the same parent activity. The dialog is shown
		// at once and no reference to it is kept.
		AlertDialog.Builder aboutDialog = new AlertDialog.Builder(parent);
		aboutDialog.setTitle(	parent.getString(R.string.SUBSCRIBE) ).
					setMessage(	parent.getString(R.string.SUBSCRIBE_MESSAGE_DO_YOU_WANT_TO_SUBSCRIBE)).	
					setPositiveButton(	parent.getString(R.string.MESSAGE_YES), 
										new subscribeDialogListener(parent)).
					setNegativeButton( 	parent.getString(R.string.MESSAGE_NO),
										new subscribeDialogListener(parent)).
					show();
	}
	
	/**
	 * Click listener for the subscribe-dialog.
	 */
	public static class subscribeDialogListener implements DialogInterface.OnClickListener{
		Activity parent;
		public subscribeDialogListener(Activity parent) {
			this.parent = parent;
		}	

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which){
        	case DialogInterface.BUTTON_POSITIVE:
        		sendSubscribe(parent);
        		break;
        	case DialogInterface.BUTTON_NEGATIVE:
        		// A declined subscription only marks the parent's result as canceled. The dialog
        		// dismisses itself on any button press.
        		parent.setResult(Activity.RESULT_CANCELED);
    			break;
        	}
		}
			
	}
	
	/**
	 * Generates a subscribe-email which is sent when the user confirms the subscription.
	 * The recipient address is fetched from the resource file, which means that a translation
	 * is possible to translate email address globally.
	 * 
	 * @param parent	The parent activity, i.e. the settings page.
	 */
	public static void sendSubscribe(Activity parent){
		// Gather recipient Email
		String[] sendAddress = {parent.getString(R.string.SUBSCRIBE_MESSAGE_ADDRESS)};
		
		// Gather device information
		Account[] accounts = AccountManager.get(parent.getApplicationContext()).getAccountsByType("com.google");
		Account account = null;
		// Only the first Google account is considered. With none, the name below keeps its
		// default.
		if (accounts.length > 0) {
			account = accounts[0];
			
		}
		
		
		
		
		// Default sent when no account qualifies for the user-data lookup.
		String name = "Android_User";
		
		// Set name field of application:
		if(account != null && account.name != null && account.name.length()>0 && account.name.indexOf("@")<1){
			name = AccountManager.get(parent.getApplicationContext()).getUserData(account, "userdata");
		}
		
		// Subject
		String organization = parent.getString(R.string.SUBSCRIBE_MESSAGE_SUBJECT);
		
		// Text message fetched from resources (can be localized)
		String content = parent.getString(R.string.SUBSCRIBE_MESSAGE_CONTENT) + 
						 "\nDevice Name: " + android.os.Build.MODEL +
						 "\nApplication Name: " + parent.getPackageManager().getApplicationLabel(parent.getApplicationInfo()) +
						 "\nAd Tracking: " + "In-Program" +
						 "\nName: " + name;
		
		// UTF-8 fix in email broadcast
		try{
			// The UTF-8 bytes are read back as UTF-8, so localized text reaches the mail app as it
			// is: "é" stays "é". If the second conversion throws, the subject is converted and the
			// content is not.
			organization = new String(organization.getBytes(ENCODING_RESOURCE), ENCODING_EMAIL);
			content = new String(content.getBytes(ENCODING_RESOURCE), ENCODING_EMAIL);
		}catch (Exception e) {
			Log.e(TAG, "Exception 1: " + e.toString());
		}
		
		try{  
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// Set-up intent with content, recipient, subject and content-type.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, sendAddress);   			
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, organization); 
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
			// The declared charset matches the UTF-8 conversion above.
			emailIntent.setType("text/plain; charset=utf-8");
			
			// The chooser lets the user pick which mail app sends the message.
			parent.startActivityForResult(Intent.createChooser(emailIntent, parent.getString(R.string.SUBSCRIBE)), SmartWifiActivity.ACT_RESULT_SEND_SUBSCRIBE);
			AlertDialog.Builder aboutDialog = new AlertDialog.Builder(parent);
			aboutDialog.setMessage(parent.getString(R.string.SUBSCRIBE_MESSAGE_COMPLETED)).show();
		}
		catch(android.content.ActivityNotFoundException ex){
			// Reached when no activity can be started for the intent.
			Toast.makeText(parent, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			Log.e(TAG, "Exception 2: " + e.toString());
		}
	}


}
