package com.lanriro.smartwifi.beta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanriro.smartwifi.R;

import java.util.Calendar;
import java.util.ResourceBundle;

/**	desc: checks beta expiration and displays an alert if time has expired
 */
public class BetaTimeChecker {

	// the time frame for the application's beta expiration
	private static int day   = 6;
	private static int month = 1;
	private static int year  = 2009;
	
	public ResourceBundle resources;

	/** desc: checks if the beta time has expired
	 *	return: true if time has not expired.
	 */
	public static boolean isInBetaTime() {
		// Stays false unless the current time is before the cutoff.
		boolean isInBetaTime = false;
		
		// Only the date fields are replaced, so the cutoff keeps the current time of day. The
		// clock is read afterwards, so on the cutoff date itself this already reports expired.
		Calendar betacal = Calendar.getInstance();
		betacal.set(Calendar.DATE, day);
		// Calendar.MONTH is zero-based.
		betacal.set(Calendar.MONTH, month-1); // jan = 0
		betacal.set(Calendar.YEAR, year);	
		
		long millis = System.currentTimeMillis(); 

        // Check if still in time
		if (millis < betacal.getTime().getTime()) isInBetaTime = true;
		return isInBetaTime;
	}
	
	/** desc: checks beta expiration and displays an alert if time has expired
	 *	param: Activity parent - Activity that called this function
	 */
	public static void checkBeta(Activity parent) {
		// The array needs at least two entries: [0] goes before the date and [1] after it.
		String[] ExpiryMsg = parent.getResources().getStringArray(R.array.BETA_EXPIRED);
		// Nothing is shown while still inside the beta period.
		if (!isInBetaTime()){
			String s_month=Integer.toString(month);
			String s_day=Integer.toString(day);
			// Zero-padding keeps the date at two digits, e.g. month 1 becomes "01".
			if (month<10) s_month="0".concat(s_month);
			if (day<10) s_day="0".concat(s_day);					
			
			AlertDialog.Builder builder = new AlertDialog.Builder(parent);
			builder.setTitle(parent.getString(R.string.BETA_EXPIRED_TITLE)) 
					.setMessage(ExpiryMsg[0] + year + "-" + s_month + "-" + s_day + ".\n" + ExpiryMsg[1])
					.setNeutralButton("OK", new betaTimeCheckerDialogListener(parent)) 
					.show();
		}
	}

	/** Alert dialog Listener for the checkBeta function */
	public static class betaTimeCheckerDialogListener implements DialogInterface.OnClickListener {
        Activity parent;
        
       public betaTimeCheckerDialogListener(Activity p) {
               this.parent = p;
       }

       /** result handler 
		* desc: if expired, terminates application
		*/	
       public void onClick(DialogInterface dialog, int which) {
               // Only the neutral button closes the calling activity; other values do nothing.
               switch (which) {
               case DialogInterface.BUTTON_NEUTRAL:
            	   	// expired, exiting
            		parent.finish();
                    break;                   
               }
       }
	}

}
