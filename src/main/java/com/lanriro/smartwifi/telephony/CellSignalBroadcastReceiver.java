package com.lanriro.smartwifi.telephony;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.lanriro.smartwifi.cell.GSMCell;
import com.lanriro.smartwifi.log.Logger;

/**
 * Listens to cell changes and posts it to its parent.
 */
public class CellSignalBroadcastReceiver extends PhoneStateListener {
	private String TAG = "CellSignalBroadcastReceiver";
	private Context context;
	private TelephonyManager tel;
	
	private CellSignalListener csListener;
	
	private GSMCell cell;
	
	/**
	 * Read once at construction. Later changes to Logger do not affect this instance.
	 */
	private boolean debugging = Logger.getEnabled();
    
	/**
	 * Creates the object with the cell signal listener and context.
	 * 
	 * @param context		Context
	 * @param csListener	Listener which is notified of cell changes
	 */
	public CellSignalBroadcastReceiver(Context context, CellSignalListener csListener){
		this.context = context;
		this.csListener = csListener;
		// Each GSM change fills a GSMCell of its own, so a listener that keeps one keeps the cell it
		// was given.
		this.cell = new GSMCell(0, 0, 0, 0);
		this.tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

	}
	
	/**
	 * Logs the network type of the given cell.
	 * 
	 * @param cell	The neighboring cell
	 */
	public void getNetworkCell(NeighboringCellInfo cell){
	    // Only logs. Network types not listed produce no output.
	    switch (cell.getNetworkType()){        
	        case TelephonyManager.NETWORK_TYPE_CDMA:
	            Log.v(TAG, "Phone type: CDMA");
	            break;
	        case TelephonyManager.NETWORK_TYPE_1xRTT:
	        	Log.v(TAG, "Phone type: 1xRTT");
	        	break;
	        case TelephonyManager.NETWORK_TYPE_EVDO_0:
	            Log.v(TAG, "Phone type: EVDO-0");
	            break;
	        case TelephonyManager.NETWORK_TYPE_EVDO_A:
	            Log.v(TAG, "Phone type: EVDO-A");
	            break;
	        case TelephonyManager.NETWORK_TYPE_GPRS:
	        	Log.v(TAG, "Phone type: GPRS" +
	            		"\nCID: " + cell.getCid() + 
	            		"\nLAC: " + cell.getLac());
	        	break;
	        case TelephonyManager.NETWORK_TYPE_EDGE:
	        	Log.v(TAG, "Phone type: EDGE" + 
	         			"\nCID: " + cell.getCid() + 
	         			"\nLAC: " + cell.getLac());
	        	break;
	        case TelephonyManager.NETWORK_TYPE_UMTS:
	        	Log.v(TAG, "Phone type: UMTS" +
	         			"\nPSC: " + cell.getPsc());
	        	break;
	        case TelephonyManager.NETWORK_TYPE_HSDPA:
	        	Log.v(TAG, "Phone type: HSDPA" + 
	             		"\nPSC: " + cell.getPsc());
	        	break;
	        case TelephonyManager.NETWORK_TYPE_HSPA:	        
	         	Log.v(TAG, "Phone type: HSPA" +
	          			"\nPSC: " + cell.getPsc());
	         	break;
	        case TelephonyManager.NETWORK_TYPE_HSUPA:
	         	Log.v(TAG, "Phone type: HSDPA" +
	          			"\nPSC: " + cell.getPsc());
	         	break;
	        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
	        	Log.v(TAG, "Phone type: " + "UNKNOWN");
	        	break;
	    }
	}
	
	/**
	 * Registers the listener in the system for firing events on changes in service state and cell location.
	 */
	public void register(){
		// Both events are OR'd into one mask. Calling listen again with this listener replaces the
		// mask rather than adding to it.
		tel.listen(this, PhoneStateListener.LISTEN_SERVICE_STATE | 
						 PhoneStateListener.LISTEN_CELL_LOCATION);
	}
	

	/**
	 * Unregisters the listener in the system.
	 */	
	public void unregister(){
		// LISTEN_NONE stops all callbacks to this listener.
		tel.listen(this, PhoneStateListener.LISTEN_NONE);
	}
	
	public int getMCC() {
		String operator = tel.getNetworkOperator();
		// The operator string is the MCC followed by the MNC, e.g. "310260" gives 310. An empty
		// string (no registered network) gives 0, as an unknown configuration mcc does.
		if (operator.length() == 0) return 0;
		return Integer.parseInt(operator.substring(0, 3));
	}
	
	public int getMNC() {
		String operator = tel.getNetworkOperator();
		// Everything after the three MCC digits: "310260" gives 260, and "26201" gives 1. No
		// registered network gives 0.
		if (operator.length() == 0) return 0;
		return Integer.parseInt(operator.substring(3));
	}
	
	@Override
	public void onCellLocationChanged(CellLocation location) {
		// Phone types other than GSM and CDMA are ignored.
		switch (tel.getPhoneType()) {
        case TelephonyManager.PHONE_TYPE_GSM:
        	GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
        	cell = new GSMCell(0, 0, 0, 0);
            cell.setCID(gsmCellLocation.getCid());
            
            // MCC and MNC come from the resource configuration, not from getMCC/getMNC.
            cell.setMCC(context.getResources().getConfiguration().mcc);
            cell.setMNC(context.getResources().getConfiguration().mnc);
            
            cell.setLAC(gsmCellLocation.getLac());

            // All fields are set before the listener is notified. It receives the id first, then
            // the full cell.
            csListener.onCellChanged(gsmCellLocation.getCid());
            
            csListener.onCellChanged(cell);
            break;
        case TelephonyManager.PHONE_TYPE_CDMA:
        	CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;

        	
            // CDMA reports only the base-station id. No GSMCell is filled and the
            // GSMCell callback is not fired.
            csListener.onCellChanged(cdmaCellLocation.getBaseStationId());
            break;
		}
	}	
	
	/**
	 * Simulates a cell change to gain power usage information.
	 */
	public void testingCellChanges(){
		// Background thread: waits 5 s (5*1000 ms), then posts a fixed cell through both callbacks
		// on this thread rather than the main thread. The trailing 20 s sleep only keeps the
		// thread alive.
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					Thread.sleep(5*1000);
					GSMCell cell = new GSMCell(123, 234, 456, 567);
					csListener.onCellChanged(cell.getCID());
					csListener.onCellChanged(cell);
					Thread.sleep(20*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
