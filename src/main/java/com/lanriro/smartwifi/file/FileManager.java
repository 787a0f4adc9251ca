/*
 * Converts names between display and file forms one character at a time, and resolves paths and
 * resource ids. Each process method walks the source string, passes every one-character substring
 * to a private mapper and joins what comes back. processToFileName and processToShowName swap
 * spaces and underscores in opposite directions, so a name with no underscores of its own
 * round-trips. getDescendantFileName lists a directory and returns each entry already passed
 * through processToShowName. No state is kept; every method is static.
 */
package com.lanriro.smartwifi.file;

import android.content.Context;

import java.io.File;

public class FileManager {
	
	private static final String TAG = "FileManager";
	
	public static final String DIRECTORY_RAW = "raw";
	public static final String DIRECTORY_DRAWABLE = "drawable";
	
	// Tokens used to construct file name from string.
	private static final String TOKEN_OPEN_BLANKET = "(";
	private static final String TOKEN_CLOSE_BLANKET = ")";
	private static final String TOKEN_HIFIN = "-";
	private static final String TOKEN_COMMA = ",";
	private static final String TOKEN_DOT = ".";
	private static final String TOKEN_APOSTROPHE = "'";
	private static final String TOKEN_SPACE = " ";
	private static final String TOKEN_UNDERLINE = "_";
	
	// Tokens used to look at filename from string.
	private static final String TOKEN_SPLASH = "/";
	private static final char TOKEN_SINGLE_SPLASH = '/';
	
	/**
	 * returns all file name in the given directory
	 * @param filePath
	 * @return list of fileName, will return empty String[] if no file in the give dir
	 */
	public static String[] getDescendantFileName(String filePath) {
		//get the target directory list of files
		File targetFileDir = new File (filePath);
		// listFiles returns null when the path is not a directory or cannot be read; that case and
		// an empty directory both yield a zero-length array.
		File[] descendantFiles = targetFileDir.listFiles ();
		String[] descendantFileNameList = null;
		if (descendantFiles == null || descendantFiles.length <= 0) {
			//no file in target dir
			descendantFileNameList = new String[0];
		}
		else {
			descendantFileNameList = new String[descendantFiles.length]; 
			for (int i = 0; i < descendantFileNameList.length; i++) {
				// Only the last path element is kept, with underscores shown as spaces; the order
				// is whatever listFiles returned.
				descendantFileNameList[i] = processToShowName (descendantFiles[i].getName());
			}
		}
		return descendantFileNameList;
	}
	
	/**
	 * Maps space, apostrophe, both parentheses, hyphen, comma and dot to an underscore and keeps
	 * every other character, e.g. "Tom's (A).b" becomes "Tom_s__A__b".
	 */
	public static String processToUnderlinedName (String source) {
		String iconName = "";
		for (int i = 0; i < source.length(); ++i) {
			// substring(i, i + 1) yields one UTF-16 unit, so a surrogate pair is passed as two
			// halves, neither of which matches a token.
			iconName += getSymbolToUnderline (source.substring(i, i + 1));
		}
		return iconName;
	}
	
	/**
	 * Replaces only spaces with underscores, e.g. "My Net" becomes "My_Net"; other symbols are
	 * left as they are.
	 */
	public static String processToFileName (String source) {
		String iconName = "";
		for (int i = 0; i < source.length(); ++i) {
			iconName += getSpaceToUnderline (source.substring(i, i + 1));
		}
		return iconName;
	}
	
	/**
	 * Inverse of processToFileName: every underscore becomes a space, including underscores that
	 * processToUnderlinedName produced from other symbols.
	 */
	public static String processToShowName (String source) {
		String showName = "";
		for (int i = 0; i < source.length(); ++i) {
			showName += getUnderlineToSpace (source.substring(i, i + 1));
		}
		return showName;
	}
	
	/**
	 * Turns each dot into a hyphen, e.g. "a.b.png" becomes "a-b-png".
	 */
	public static String processToHyfinedName (String source) {
		String hyfinedName = "";
		for (int i = 0; i < source.length(); ++i) {
			hyfinedName += getDotToHyfin (source.substring(i, i + 1));
		}
		return hyfinedName;
	}

	/**
	 * @param path: full file path.
	 * @return the last part after "/" in the whole path.
	 */
	public static String getFilenameFromPath(String path) {
		String filename = "";
		for (int i = 0; i < path.length(); ++i) {
			if (path.charAt(i) != TOKEN_SINGLE_SPLASH) {
				filename += path.charAt(i);
			} else {
				filename = "";
			}
		}

		return filename;
	}
	
	/**
	 * Creates directories only, never the file: for "/a/b/c.txt" it creates "/a/b", and for
	 * "/a/b/" the whole path. A path with no slash makes lastIndexOf return -1, and substring then
	 * throws StringIndexOutOfBoundsException.
	 */
	public static void createFileForAPath (String path) {
		if (!path.endsWith (TOKEN_SPLASH)) {
			String newPath = path.substring(0, path.lastIndexOf(TOKEN_SPLASH));
			new File (newPath).mkdirs(); 
		} else {
			new File (path).mkdirs();	
		}
	}
	
	/**
	 * Looks the name up among this package's resources of the given type, such as DIRECTORY_RAW or
	 * DIRECTORY_DRAWABLE; getIdentifier returns 0 when no such resource exists.
	 */
	public static int getResourcesId (Context context, String filename, String foldername) {
		String packagename = context.getPackageName ();
		return context.getResources ().getIdentifier (filename, foldername, packagename);
	}
	
	
	private static String getSymbolToUnderline (String symbol) {
		if (symbol.equals (TOKEN_SPACE) ||
				symbol.equals (TOKEN_APOSTROPHE) ||
				symbol.equals (TOKEN_OPEN_BLANKET) ||
				symbol.equals (TOKEN_CLOSE_BLANKET) ||
				symbol.equals (TOKEN_HIFIN) ||
				symbol.equals (TOKEN_COMMA) ||
				symbol.equals (TOKEN_DOT)) {
			return TOKEN_UNDERLINE;
		}
		else {
			return symbol;
		}
	}
	
	private static String getUnderlineToSpace (String symbol) {
		if (symbol.equals (TOKEN_UNDERLINE)) {
			return TOKEN_SPACE;
		} else {
			return symbol;
		}
	}
	
	private static String getSpaceToUnderline (String symbol) {
		if (symbol.equals (TOKEN_SPACE)) {
			return TOKEN_UNDERLINE;
		} else {
			return symbol;
		}
	}
	
	private static String getDotToHyfin (String symbol) {
		if (symbol.equals (TOKEN_DOT)) {
			return TOKEN_HIFIN;
		} else {
			return symbol;
		}
	}
}
