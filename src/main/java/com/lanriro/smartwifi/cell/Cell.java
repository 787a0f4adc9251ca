/*
 * Abstract parcelable cell whose subclasses define equality through equals(Cell).
 */
package com.lanriro.smartwifi.cell;

import android.os.Parcelable;

public abstract class Cell implements Parcelable{	

	public abstract boolean equals (Cell cell);
	
}
