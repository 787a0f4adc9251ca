/*
 * Ties a hotspot name to a list of GSM cells and can be sent in a Parcel. The list is kept null
 * rather than empty: the name-only constructor sets null, addCell and the single-cell setListCell
 * create it on demand, and deleteCell and readFromParcel turn an emptied list back into null.
 * Callers of getCells must therefore check for null.
 */
package com.lanriro.smartwifi.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanriro.smartwifi.cell.GSMCell;

import java.util.ArrayList;

public class Profile implements Parcelable {
	private String					hotspotName;
	private ArrayList<GSMCell>	cellList;

	public Profile(String hotspotName, GSMCell cell) {
		setHotspotName(hotspotName);
		cellList = new ArrayList<GSMCell>();
		cellList.add(cell);
	}

	public Profile(String hotspotName, ArrayList<GSMCell> listCell) {
		setHotspotName(hotspotName);
		// Keeps the caller's list object itself, so later edits through either reference affect
		// both.
		cellList = listCell;
	}

	public Profile(String hotspotName) {
		setHotspotName(hotspotName);
		cellList = null;
	}

	public void setHotspotName(String hotspotName) {
		this.hotspotName = hotspotName;
	}
	
	public void addCell(GSMCell cell) {
		if (cellList == null) {
			cellList = new ArrayList<GSMCell>();
		}
		cellList.add(cell);
	}
	
	public boolean deleteCell(GSMCell cell) {
		boolean deleted = false;
		// A profile without cells has none to delete.
		if (cellList == null) return false;
		
		for (int i=0; i< cellList.size(); i++) {
			// Cells count as equal when CID and LAC both match, and every matching entry is
			// removed, not only the first.
			if (cellList.get(i).getCID() == cell.getCID() && cellList.get(i).getLAC() == cell.getLAC()) {
				// The next entry moves into index i, so i is checked again.
				cellList.remove(i--);
				deleted = true;
			}
		}
		
		if (cellList.size() == 0) {
			cellList = null;
		}
		
		return deleted;
	}

	public String getHotspotName() {
		return hotspotName;
	}

	public ArrayList<GSMCell> getCells() {
		return cellList;
	}

	/*
	 * Implement Parcelable
	 */

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(hotspotName);
		out.writeList(cellList);
	}

	public static final Parcelable.Creator<Profile>	CREATOR	= new Parcelable.Creator<Profile>() {
																	public Profile createFromParcel(Parcel in) {
																		return new Profile(in);
																	}

																	public Profile[] newArray(int size) {
																		return new Profile[size];
																	}
																};

	private Profile(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		hotspotName = in.readString();
		// readList needs an existing list to fill
		cellList = new ArrayList<GSMCell>();
		in.readList(cellList, null);
		// An empty parceled list comes back as null, the same as a profile built with only a name.
		if (cellList.size() == 0) {
			cellList = null;
		}
	}

	public void setListCell(ArrayList<GSMCell> listCell) {
		cellList = listCell;
	}
	
	/**
	 * Replaces whatever cells the list held with this single cell, reusing the existing list
	 * object.
	 */
	public void setListCell(GSMCell cell) {
		if (cellList == null) {
			cellList = new ArrayList<GSMCell>();
		}
		cellList.clear();
		cellList.add(cell);
	}
}
