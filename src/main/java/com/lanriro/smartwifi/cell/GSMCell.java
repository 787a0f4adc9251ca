/*
 * Holds the four integer identifiers of a GSM serving cell, compares two cells field by field, and
 * carries a cell across processes as a Parcelable. writeToParcel and CREATOR must keep the same
 * field order (MCC, MNC, CID, LAC), because the parcel holds bare ints with no tags.
 */
package com.lanriro.smartwifi.cell;

import android.os.Parcel;
import android.os.Parcelable;

public class GSMCell extends Cell {
	
	private int MCC;
	private int MNC;
	private int CID;
	private int LAC;
	
	/**
	 * MCC and MNC keep their default of 0 here, so under equals this cell matches only cells whose
	 * MCC and MNC are also 0.
	 */
	public GSMCell (int cID, int lAC) {
		
		CID = cID;
		LAC = lAC;
		
	}
	
	public GSMCell (int mCC, int mNC, int cID, int lAC) {
		
		MCC = mCC;
		MNC = mNC;
		CID = cID;
		LAC = lAC;
		
	}
		
	public int getMCC() {
		return MCC;
	}

	public void setMCC(int mCC) {
		MCC = mCC;
	}

	public int getMNC() {
		return MNC;
	}

	public void setMNC(int mNC) {
		MNC = mNC;
	}

	public int getCID() {
		return CID;
	}

	public void setCID(int cID) {
		CID = cID;
	}

	public int getLAC() {
		return LAC;
	}

	public void setLAC(int lAC) {
		LAC = lAC;
	}

	
	/**
	 * This implements Cell.equals(Cell). It is an overload, so collections calling equals(Object)
	 * do not use it.
	 */
	@Override
	public boolean equals(Cell cell) {
		
		// Passing any other Cell subtype throws ClassCastException.
		GSMCell anotherCell = (GSMCell) cell;
		
		
		// Two cells match only when CID, LAC, MCC and MNC are all equal.
		if (anotherCell.getCID() == this.getCID() &&
			anotherCell.getLAC() == this.getLAC() &&
			anotherCell.getMCC() == this.getMCC() &&
		    anotherCell.getMNC() == this.getMNC())
			return true;

		
		return false;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// CREATOR reads the fields back in this same order.
		dest.writeInt(MCC);
		dest.writeInt(MNC);
		dest.writeInt(CID);
		dest.writeInt(LAC);
	}

	/**
	 * Reads four ints in the order writeToParcel wrote them. Java evaluates arguments left to
	 * right, so the values land in MCC, MNC, CID and LAC of the four-argument constructor.
	 */
	public static final Parcelable.Creator<GSMCell> CREATOR = new Parcelable.Creator<GSMCell>() {
		public GSMCell createFromParcel(Parcel in) {
			return new GSMCell(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		}

		public GSMCell[] newArray(int size) {
			return new GSMCell[size];
		}
	};

}
