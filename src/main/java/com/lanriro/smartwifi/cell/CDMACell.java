/*
 * Holds a CDMA cell's three integer identifiers, SID, BSID and NID, with getters and setters, and
 * compares two cells field by field.
 */
package com.lanriro.smartwifi.cell;

import android.os.Parcel;

public class CDMACell extends Cell {
	
	private int SID;
	private int BSID;
	private int NID;
	
	public CDMACell (int sID, int bSID, int nID) {
		
		SID = sID;
		BSID = bSID;
		NID = nID;
		
	}
		
	public int getSID() {
		return SID;
	}

	public void setSID(int sID) {
		SID = sID;
	}

	public int getBSID() {
		return BSID;
	}

	public void setBSID(int bSID) {
		BSID = bSID;
	}

	public int getNID() {
		return NID;
	}

	public void setNID(int nID) {
		NID = nID;
	}

	
	/**
	 * Casts the argument to CDMACell, so passing any other Cell subtype throws ClassCastException.
	 * Two cells match only when all three identifiers are equal.
	 */
	@Override
	public boolean equals(Cell cell) {
		
		CDMACell anotherCell = (CDMACell) cell;
		
		
		if (anotherCell.getBSID() == this.getBSID() &&
			anotherCell.getSID() == this.getSID() &&
		    anotherCell.getNID() == this.getNID())
			return true;

		
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
