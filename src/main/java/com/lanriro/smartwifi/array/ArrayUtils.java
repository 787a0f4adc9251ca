/*
 * Joins strings and string arrays into a new array, with the left argument first and then the
 * right. Each overload allocates exactly the combined length and copies the element references.
 * Null elements are kept, but a null array argument throws when its length is read.
 */
package com.lanriro.smartwifi.array;

/** helper class to help combine arrays */
public class ArrayUtils {
	
	/**
	 * @return - a combined array
	 */
	public static String[] join(String[] first, String[] second) {
		String[] result = new String[first.length + second.length];
		
		// Indices below first.length copy from first, and the rest copy from second shifted back;
		// lengths 2 and 3 give result[4] = second[2].
		for(int i = 0; i != first.length + second.length; i++) {
			if(i < first.length)
				result[i] = first[i];
			else
				result[i] = second[i - first.length];
		}
			
		return result;
	}
	
	/**
	 * @return - a combined array
	 */
	public static String[] join(String first, String[] second) {
		String[] result = new String[1 + second.length];
		
		result[0] = first;
		
		for(int i = 0; i < second.length; i++)
			result[i + 1] = second[i];
			
		return result;
	}

	/**
	 * @return - a combined array
	 */
	public static String[] join(String[] first, String second) {
		String[] result = new String[first.length + 1];
		
		for(int i = 0; i < first.length; i++)
			result[i] = first[i];
		
		result[first.length] = second;
		
		return result;
	}
	
	/**
	 * @return - a combined array
	 */
	public static String[] join(String first, String second) {
		String[] result = new String[2];
		
		result[0] = first;
		result[1] = second;
		
		return result;
	}
}
