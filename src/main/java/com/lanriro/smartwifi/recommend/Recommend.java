/*
 * Asks the user whether to recommend the app and, on yes, fills a share message from string
 * resources and opens the system chooser to send it. showDialog puts a recommendDialogListener on
 * each button, and the listener sends a yes to recommend(). recommend() swaps each placeholder
 * token in the subject and body for the app label, the market link, the market name and an ending
 * supplied by MarketManager.
 */
package com.lanriro.smartwifi.recommend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.lanriro.smartwifi.R;
import com.lanriro.smartwifi.SmartWifiActivity;
import com.lanriro.smartwifi.androidmarket.MarketManager;

import java.io.UnsupportedEncodingException;

public class Recommend {
	
	private static final String	TOKEN_COLON_FOOTSTOP = "[TOKEN_COLON_FOOTSTOP]";
	private static final String TOKEN_APPSTORE_NAME = "[TOKEN_APPSTORE_NAME]";
	private static final String TOKEN_APPLICATION_LINK = "[TOKEN_APPLICATION_LINK]";
	public static final String TOKEN_APPLICATION_NAME = "[TOKEN_APPLICATION_NAME]";

	public static final String TAG = "Recommend";

	private static final String ENCODING_RESOURCE = "UTF-8";	
	private static final String ENCODING_EMAIL = "UTF-8";

	public static void showDialog( Activity parent )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( parent );
		builder.setTitle( parent.getString( R.string.RECOMMEND ) )
				.setMessage( parent.getString( R.string.RECOMMEND_MESSAGE_DO_YOU_WANT_TO_RECOMMEND ) )
				.setPositiveButton( parent.getString( R.string.MESSAGE_YES ), new recommendDialogListener( parent ) )
				.setNegativeButton( parent.getString( R.string.MESSAGE_NO ), new recommendDialogListener( parent ) )
				.show();
	}
	
	public static void recommend( Activity parent )
	{
		// get application name
		String appName = parent.getPackageManager().getApplicationLabel( parent.getApplicationInfo() ).toString();
		
		// get package name
		String packageName = parent.getPackageName();
		
		// insert application name in recommend message
		String message_subject = parent.getString( R.string.RECOMMEND_MESSAGE_SUBJECT )
				.replace( TOKEN_APPLICATION_NAME, appName );
		String message_content = parent.getString( R.string.RECOMMEND_MESSAGE_CONTENT )
				.replace( TOKEN_APPLICATION_NAME, appName );
		
		// insert application link in recommend message
		String link = MarketManager.getHTTPLink( parent );
		message_content = message_content.replace( TOKEN_APPLICATION_LINK, link );
		
		// insert appstore token and ending in recommend message
		message_content = message_content.replace( TOKEN_APPSTORE_NAME, MarketManager.getAppMarketName() );
		message_content = message_content.replace( TOKEN_COLON_FOOTSTOP, MarketManager.getRecommendEnd() );
	
		try {
			// Both charsets are UTF-8, so this round trip gives back the same text. If it throws,
			// a toast appears and the unconverted strings are still sent below.
			message_subject = new String( message_subject.getBytes( ENCODING_RESOURCE ), ENCODING_EMAIL );
		    message_content = new String( message_content.getBytes( ENCODING_RESOURCE ), ENCODING_EMAIL );
		} catch (UnsupportedEncodingException e) {
			Toast.makeText( parent, "Exception 1: "+e.toString(), Toast.LENGTH_SHORT ).show();
		}

		try {
		    Intent sendIntent = new Intent( android.content.Intent.ACTION_SEND );
		    sendIntent.putExtra( android.content.Intent.EXTRA_SUBJECT, message_subject );
		    sendIntent.putExtra( android.content.Intent.EXTRA_TEXT, message_content );
		    sendIntent.setType( "text/plain" );
		    // The chooser's result comes back to the parent's onActivityResult under
		    // ACT_RESULT_RECOMMEND. Any exception here, such as no matching activity, only shows a
		    // toast.
		    parent.startActivityForResult( Intent.createChooser( sendIntent, parent.getString( R.string.RECOMMEND ) ), SmartWifiActivity.ACT_RESULT_RECOMMEND );
		}
		catch( Exception e )
		{
			Toast.makeText( parent, "Exception 2: "+e.toString(), Toast.LENGTH_SHORT ).show();
		}
	}
	
    public static class recommendDialogListener implements DialogInterface.OnClickListener
	{
	    Activity parent;

	    public recommendDialogListener( Activity parent ) {
	        this.parent = parent;
	    }
	    
		/**
		 * Any other button code, such as a neutral button, does nothing. A no marks the parent's
		 * result as cancelled but leaves the parent open.
		 */
		public void onClick(DialogInterface dialog, int which) {
			switch( which )
			{
				case DialogInterface.BUTTON_NEGATIVE:
					parent.setResult( Activity.RESULT_CANCELED );
					break;
				case DialogInterface.BUTTON_POSITIVE:
					recommend( parent );
					break;
			}
		}
		
	}
}
