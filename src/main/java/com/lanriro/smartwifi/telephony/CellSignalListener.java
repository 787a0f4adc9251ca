package com.lanriro.smartwifi.telephony;

import com.lanriro.smartwifi.cell.GSMCell;

/**
 * Listener getting removed and added cell towers.
 * 
 *
 */
public interface CellSignalListener{
	
	/**
	 * Called when the cell id changes.
	 * 
	 * @param id The new cell id.
	 */
	public void onCellChanged(int id);
	
	/**
	 * Called when cell changed to cell listed in the GSM DB. 
	 * 
	 * @param cell The new cell.
	 */
	public void onCellChanged(GSMCell cell);
}
