/*
 * Carries one Wi-Fi access point's BSSID, SSID, link speed and signal strength as plain get/set
 * fields, and packs them into an Android Parcel so the object can be passed between components.
 * writeToParcel and readFromParcel use the same field order, and CREATOR rebuilds each instance
 * through the private Parcel constructor.
 */
package com.lanriro.smartwifi.node;

import android.os.Parcel;
import android.os.Parcelable;

public class Hotspot implements Parcelable {
	private String	BSSID;
	private String	SSID;
	private int		linkSpeed;
	private int		RSSI;

	public Hotspot(String BSSID, String SSID, int linkSpeed, int RSSI) {
		setBSSID(BSSID);
		setSSID(SSID);
		setLinkSpeed(linkSpeed);
		setRSSI(RSSI);
	}

	public void setBSSID(String BSSID) {
		this.BSSID = BSSID;
	}

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}

	public void setLinkSpeed(int linkSpeed) {
		this.linkSpeed = linkSpeed;
	}

	public void setRSSI(int RSSI) {
		this.RSSI = RSSI;
	}

	public String getBSSID() {
		return BSSID;
	}

	public String getSSID() {
		return SSID;
	}

	public int getLinkSpeed() {
		return linkSpeed;
	}

	public int getRSSI() {
		return RSSI;
	}

	/*
	 * Implement Parcelable ...
	 */

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Field order here must match readFromParcel exactly, two strings and then two ints; a
		// Parcel carries no field names, so swapping two writes would read the SSID back as the
		// BSSID.
		out.writeString(BSSID);
		out.writeString(SSID);
		out.writeInt(linkSpeed);
		out.writeInt(RSSI);
	}

	public static final Parcelable.Creator<Hotspot>	CREATOR	= new Parcelable.Creator<Hotspot>() {
																public Hotspot createFromParcel(Parcel in) {
																	return new Hotspot(in);
																}

																public Hotspot[] newArray(int size) {
																	return new Hotspot[size];
																}
															};

	private Hotspot(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		BSSID = in.readString();
		SSID = in.readString();
		linkSpeed = in.readInt();
		RSSI = in.readInt();
	}

}
