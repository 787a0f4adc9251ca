package com.lanriro.smartwifi.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * This interface describes the life cycle methods for activity classes
 * It helps developers not to forget to override the implementations of these methods
 */
public interface ActivityTemplate {
	
	/**
	 * Mirrors the Activity callbacks so an implementer has to declare each one.
	 */
	public void onCreate( Bundle savedInstanceState );
    public void onStart();
    public void onResume();
    public void onPause();
    public void onDestroy();
    public void onRestart();    
    public void onConfigurationChanged( Configuration newConfig );
    /**
     * This is not an Activity callback; implementers decide when to call it.
     */
    public void deReferenceResources();
    
    public boolean onCreateOptionsMenu( Menu menu );
    public boolean onPrepareOptionsMenu( Menu menu );
    public boolean onOptionsItemSelected( MenuItem item );
	public void onActivityResult( int requestCode, int resultCode, Intent intent );
	
	/**
	 * These GUI and text methods are app-defined and are only called where the implementer calls
	 * them.
	 */
	public void initGUI();
	public void refreshGUI();
	
	public void setTextContent();
	public void setTextViewSize();

}
