package com.lanriro.smartwifi.telephony;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * Registers itself as the listener in getCellId and getLAC, only while the location is read, but
 * overrides no callbacks.
 */
public class CellOperator extends PhoneStateListener{

	/**
	 * Telephony manager used to get cellular information
	 */
    private TelephonyManager tel;

    /**
     * Creates cell operator
     */
    public CellOperator(Context context){
        tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);    	
    }


    /*
	 * checks if the cell is enabled?
	 */
	public static boolean isCellEnabled(int cellID){
		// -1 is the value getCellId and getLAC return when there is no cell location.
		return cellID != -1;
	}    
    
    /**
     * Gets the current cell id.
     * If the cell is not enabled -1 is returned.
     * 
     * @return Id of the current cell(device is connected to) or -1 of there are no active cells.
     */
	public int getCellId(){
        // Get the cell location
        tel.listen(this,PhoneStateListener.LISTEN_CELL_LOCATION);
        CellLocation location = tel.getCellLocation();
        tel.listen(this, PhoneStateListener.LISTEN_NONE);
        // A location that is not a GSM one, such as a CDMA phone's, counts as no cell.
        GsmCellLocation gsmCell = location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
        if (gsmCell == null)
            return -1;
        return gsmCell.getCid();
    }


    /**
     * Gets the current LocationAreaCode
     * @return id of the current LAC
     */
	public int getLAC() {
        // Get the cell location
        tel.listen(this,PhoneStateListener.LISTEN_CELL_LOCATION);
        CellLocation location = tel.getCellLocation();
        tel.listen(this, PhoneStateListener.LISTEN_NONE);
        // As in getCellId, a null or non-GSM location yields -1.
        GsmCellLocation gsmCell = location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
        if (gsmCell == null)
            return -1;
        return gsmCell.getLac();
		
	}
	
}
