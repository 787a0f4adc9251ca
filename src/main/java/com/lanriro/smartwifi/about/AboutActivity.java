package com.lanriro.smartwifi.about;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanriro.smartwifi.R;

public class AboutActivity extends Activity implements OnClickListener{
	
	private final String TAG = AboutActivity.class.getSimpleName();
	
	public Button btn_abt_contact;
	public Button btn_abt_download;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        // The window feature has to be requested before setContentView; requesting it afterwards
        // throws, so this must stay the first call after super.
        getWindow().requestFeature(Window.FEATURE_LEFT_ICON);

        setContentView(R.layout.aboutmainscreen);
        
        // set the icon
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.smartwifi_icon); 
        
        // gets the application name and stores it in a TextView to display
        TextView txt_abt_appname = (TextView) findViewById(R.id.abt_app_name);
        final PackageManager pm = getPackageManager();
		final ApplicationInfo appInfo = getApplicationInfo();
		final CharSequence appName = pm.getApplicationLabel(appInfo);
		txt_abt_appname.setText( appName );
		
		// gets the application version and stores it in a TextView 
        TextView txt_abt_appversion = (TextView) findViewById(R.id.abt_app_version);
		// If the package lookup fails, the version view keeps whatever text the layout gave it.
		try{
			txt_abt_appversion.setText( pm.getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException nnfe) {	
			/* can't do anything about this one... bail */
		}
		
		// set up click handling for the buttons
        btn_abt_contact = (Button) findViewById(R.id.btn_abt_contact);
        btn_abt_contact.setOnClickListener(this);
        
        btn_abt_download = (Button) findViewById(R.id.btn_abt_download);
        btn_abt_download.setOnClickListener(this);

    }


	
	/** desc: intents defined for the contact and download buttons
	 *	param: -view that was clicked
	 */
	public void onClick(View v) {
	
		// Any view other than the contact button falls through to the download branch.
		if(v.equals(btn_abt_contact)) { 
			// The subject is the two strings joined by a single space.
			String message_subject = this.getString(R.string.ABOUTSCREEN_MESSAGE_SUBJECT) + " " + this.getString(R.string.APPLICATION_TITLE);
			// create body of email message - info about the application
			String message_content = this.getString(R.string.ABOUTSCREEN_MESSAGE_CONTENT_INTRO);
			message_content += "\n============================\n";    
			
			// app name - with try catch here in case this may throw an exception
			message_content += "\n" + this.getString(R.string.ABOUTSCREEN_MESSAGE_CONTENT_APPNAME) + " ";
			// Each detail is wrapped on its own, so one failure writes "error -> " plus the
			// exception text into the body and the remaining lines are still added.
			try {
				message_content += getPackageManager().getApplicationLabel(getApplicationInfo());
			} catch (Exception e) {
				message_content += "error -> " + e.toString();
			}
			// app version - with try catch here in case this throws an exception
			message_content += "\n" + this.getString(R.string.ABOUTSCREEN_MESSAGE_CONTENT_APPVERSION) + " ";
			try {
				message_content += getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (Exception e) {
				message_content += "error -> " + e.toString();
			}
			// app package module name - with try catch here in case this throws an exception
			message_content += "\n" + this.getString(R.string.ABOUTSCREEN_MESSAGE_CONTENT_APPMODULE) + " ";
			try {
			message_content += getPackageName();
			} catch (Exception e) {
				message_content += "error -> " + e.toString();
			}
			// device name here
			message_content += "\n" + this.getString(R.string.ABOUTSCREEN_MESSAGE_CONTENT_DEVNAME) + " ";
			try {
				message_content += android.os.Build.MODEL;
			} catch (Exception e) {
				message_content += "error -> " + e.toString();
			}
			// device operating system
			message_content += "\n" + this.getString(R.string.ABOUTSCREEN_MESSAGE_CONTENT_DEVPLATFORM) + " ";
			try {
				message_content += android.os.Build.VERSION.RELEASE;
			} catch (Exception e) {
				message_content += "error -> " + e.toString();
			}
			// The closing rule line matches the opening one, framing the details block.
			message_content += "\n============================\n";
			message_content += "\n" + this.getString(R.string.ABOUTSCREEN_MESSAGE_CONTENT_START);

			final Intent sendIntent = new Intent(Intent.ACTION_SEND);
			// EXTRA_EMAIL takes an array of addresses, even for a single recipient.
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {this.getString(R.string.ABOUTSCREEN_MESSAGE_EMAIL_ADDRESS)});
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, message_subject);
			sendIntent.putExtra(Intent.EXTRA_TEXT, message_content);
			// The text/plain type lets any app that accepts plain text handle the send.
			sendIntent.setType("text/plain");
			// The chooser makes the user pick the sending app each time, titled with the SUBSCRIBE
			// string.
			startActivity(Intent.createChooser( sendIntent, getString(R.string.SUBSCRIBE) ));
	
		} else {
		    // The download URL comes from string resources, so it can be changed without code
		    // changes.
		    Uri uri = Uri.parse(getString(R.string.ABOUTSCREEN_DOWNLOAD_URL));
		    Intent it  = new Intent(Intent.ACTION_VIEW, uri);
		    startActivity(it);
		}
	}
	
}
