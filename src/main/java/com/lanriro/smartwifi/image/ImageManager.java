/*
 * Loads drawable resources by name as Bitmaps, then scales, crops, overlays or joins them, and
 * writes a resource out to a PNG file. The scaling and cropping calls return their results rather
 * than altering the input, so each step reassigns the local variable.
 * getBitmapFitScreenScaledAndCropped first squares the image to the longer screen side, then cuts
 * a screen-sized window chosen by position, and hands edge-anchored cuts to
 * getBitmapWithHeightOrWidth. No state is kept; every method is static.
 */
package com.lanriro.smartwifi.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.lanriro.smartwifi.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageManager {
	
	static final String TAG = "ImageManager";
	static final String drawableDirName = "drawable";
	static final char pathSeparator = '/';
	
	public static final int START_AT_TOP = 1;
	public static final int START_AT_BOTTOM = 2;
	public static final int START_AT_LEFT = 3;
	public static final int START_AT_RIGHT = 4;
	
	/**
	 * Position codes share values: DOWN equals LEFT (-3) and UP equals RIGHT (-2), so
	 * getBitmapFitScreenScaledAndCropped tells them apart only by screen orientation; other values
	 * are read as a percentage offset.
	 */
	public static final int CENTER = -1;
	public static final int UP = -2;
	public static final int DOWN = -3;
	public static final int LEFT = -3;
	public static final int RIGHT = -2;
	
	/**
	 * Scaling to a square whose side is the longer screen dimension makes one axis fit exactly, so
	 * only the other axis needs cropping.
	 */
	public static Bitmap getBitmapFitScreenScaledAndCropped (Context context, String imgname, int screenWidth, int screenHeight, int position) {
		Bitmap bitmap = getBitmapFromResources(context, imgname);
		// Landscape only (width strictly greater): the bitmap becomes width by width and a window
		// is cut vertically; at 1280x720, CENTER starts at row (1280-720)/2 = 280.
		if(screenWidth > screenHeight) {
			bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenWidth, false);	
			if(position == CENTER) {
				int base = (screenWidth - screenHeight) / 2;
				bitmap = Bitmap.createBitmap(bitmap, 0, base, screenWidth, screenHeight);
			} else if(position == RIGHT) {
				// RIGHT, which has the same value as UP, keeps the top screenHeight rows through
				// START_AT_TOP.
				bitmap = getBitmapWithHeightOrWidth(bitmap, screenHeight, 0, START_AT_TOP);
			} else if(position == DOWN) {
				// DOWN, which has the same value as LEFT, keeps the bottom rows, starting at
				// 1280-720 = 560.
				int base = screenWidth - screenHeight;
				bitmap = Bitmap.createBitmap(bitmap, 0, base, screenWidth, screenHeight);
			} else { 
				// Other values are a percent of screenHeight: 50 on 1280x720 starts at row 360. A
				// base greater than screenWidth-screenHeight makes createBitmap throw
				// IllegalArgumentException.
				int base = (int)((position / 100.0) * screenHeight);
				bitmap = Bitmap.createBitmap(bitmap, 0, base, screenWidth, screenHeight);
			}
		} else {
			// Portrait or square: the bitmap becomes height by height and a window is cut
			// horizontally; at 720x1280, CENTER starts at column 280.
			bitmap = Bitmap.createScaledBitmap(bitmap, screenHeight, screenHeight, false);
			if(position == CENTER) {
				int base = (screenHeight - screenWidth) / 2;
				bitmap = Bitmap.createBitmap(bitmap, base, 0, screenWidth, screenHeight);
			} else if(position == DOWN) {
				// DOWN, which has the same value as LEFT, keeps the leftmost screenWidth columns
				// through START_AT_LEFT.
				bitmap = getBitmapWithHeightOrWidth(bitmap, screenWidth, 0, START_AT_LEFT);
			} else if(position == UP) {
				// UP, which has the same value as RIGHT, keeps the rightmost columns, starting at
				// 1280-720 = 560.
				int base = screenHeight - screenWidth;
				bitmap = Bitmap.createBitmap(bitmap, base, 0, screenWidth, screenHeight);
			} else {
				// A percent of screenWidth: 50 on 720x1280 starts at column 360.
				int base = (int)((position / 100.0) * screenWidth);
				bitmap = Bitmap.createBitmap(bitmap, base, 0, screenWidth, screenHeight);
			} 
		}
		
		return bitmap;
	}
	
	/**
	 * Keeps a strip length + basic pixels wide or tall, anchored to the given edge; if the strip
	 * is longer than the bitmap, the full bitmap is copied at its own size. E.g. a 100x200 bitmap
	 * with length 60, basic 10 and START_AT_BOTTOM keeps rows 130-199. An unknown startAt returns
	 * the input itself.
	 */
	public static Bitmap getBitmapWithHeightOrWidth(Bitmap bitmap, int length, int basic, int startAt) {
		if(startAt == START_AT_LEFT) {
			if(length + basic > bitmap.getWidth()) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
			} else {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, length + basic, bitmap.getHeight());
			}
		} else if(startAt == START_AT_TOP) {
			if(length + basic > bitmap.getHeight()) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
			} else {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), length + basic);
			}
		} else if(startAt == START_AT_RIGHT) {
			if(length + basic > bitmap.getWidth()) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
			} else {
				// The strip starts at width - (length + basic), so its right edge lines up with
				// the bitmap's right edge.
				bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - (length + basic)), 0, length + basic, bitmap.getHeight());
			}
		} else if(startAt == START_AT_BOTTOM) {
			if(length + basic > bitmap.getHeight()) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
			} else {
				bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - (length + basic)), bitmap.getWidth(), length + basic);
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Applies the same cropping as the Bitmap overload to the drawable resource named imgname.
	 */
	public static Bitmap getBitmapWithHeightOrWidth (Context context, String imgname, int length, int basic, int startAt) {
		Bitmap bitmap = getBitmapFromResources(context, imgname);
		
		if(startAt == START_AT_LEFT) {
			if(length + basic > bitmap.getWidth()) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
			} else {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, length + basic, bitmap.getHeight());
			}
		} else if(startAt == START_AT_TOP) {
			if(length + basic > bitmap.getHeight()) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
			} else {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), length + basic);
			}
		} else if(startAt == START_AT_RIGHT) {
			if(length + basic > bitmap.getWidth()) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
			} else {
				bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - (length + basic)), 0, length + basic, bitmap.getHeight());
			}
		} else if(startAt == START_AT_BOTTOM) {
			if(length + basic > bitmap.getHeight()) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
			} else {
				bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - (length + basic)), bitmap.getWidth(), length + basic);
			}
		}
		
		return bitmap;
	}
	
	public static Bitmap getBitmapFromResources(Context context, String imgname) {
		// An unknown name gives id 0, and getDrawable(0) then throws Resources.NotFoundException;
		// the cast also requires the drawable to be a BitmapDrawable, or a ClassCastException
		// follows.
		int resourcesId = context.getResources().getIdentifier(imgname, drawableDirName, context.getPackageName());
		BitmapDrawable drawable= (BitmapDrawable)context.getResources().getDrawable(resourcesId);
		return drawable.getBitmap();
	}
	
	/**
	 * Widens the result by half the overlay's width and centres the overlay on x = spaceOnLeft at
	 * the top: a 100-wide base with a 40-wide overlay at spaceOnLeft 100 gives a 120-wide image,
	 * with the overlay at x 80-120. The height stays the base's, so a taller overlay is cut off.
	 */
	public static Bitmap addBitmapOnBitmap(Context context, Bitmap bitmap, Bitmap bitmapAdditional, int spaceOnLeft) {
		
		int halfLength = bitmapAdditional.getWidth() / 2;
		
		Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth() + halfLength, bitmap.getHeight(), bitmap.getConfig());
		
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawBitmap(bitmapAdditional, spaceOnLeft - halfLength, 0, null);
		
		return bmOverlay;
	}
	
	/**
	 * The result is exactly as wide as both inputs and as tall as the left one, so a positive
	 * space shifts the right image past the edge: with widths 50 and 30 and space 10 it is drawn
	 * at x 60, and only 20 of its columns show.
	 */
	public static Bitmap combineBitmap(Context context, Bitmap bitmapOnLeft, Bitmap bitmapOnRight, int space) {
		Bitmap bmResult = Bitmap.createBitmap(bitmapOnLeft.getWidth() + bitmapOnRight.getWidth(), bitmapOnLeft.getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bmResult);
		canvas.drawBitmap(bitmapOnLeft, 0, 0, null);
		canvas.drawBitmap(bitmapOnRight, bitmapOnLeft.getWidth() + space, 0, null);
		
		return bmResult;
	}
	
	/**
	 * decodeFile returns null for a missing or undecodable file, which leaves the ImageView
	 * without an image.
	 */
	public static ImageView getImageFromFile(String imageURL, Activity parent) {
		Bitmap bmpImage = BitmapFactory.decodeFile(imageURL);
		ImageView img = new ImageView(parent);
		img.setImageBitmap(bmpImage);
		return img;
	}
	
	/**
	 * Creates the parent directories of imageURL, decodes the drawable named imgname and writes it
	 * to that path as a PNG.
	 */
	public static void saveImageToFile (String imageURL, Activity parent, String imgname) {
		FileOutputStream fileOutputStream = null;
		try {
			createDirectoryIfNotExists (imageURL);
			
			fileOutputStream = new FileOutputStream(imageURL);
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inSampleSize = 5;
			
			int resourcesId = parent.getResources().getIdentifier
																		(imgname, drawableDirName, parent.getPackageName());
			// decodeResource returns null for an unknown id; compress then throws
			// NullPointerException, which the IOException catch does not take; the file is still
			// closed.
			Bitmap bmp = BitmapFactory.decodeResource(parent.getResources(), resourcesId);
			
			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);

			if(Logger.getEnabled())
				Log.v(TAG, "Icon saved.");
		
			// Closing the buffer also closes fileOutputStream; closing it again in finally does
			// nothing more.
			bos.flush();
			bos.close();
		} catch (IOException e) {
			if(Logger.getEnabled())
				Log.e(TAG, e.toString());
		} finally {
			try {
				if(fileOutputStream != null) fileOutputStream.close();
			} catch (IOException e) {
				// nothing more to release
			}
		}
	}
		
	public static Bitmap getBitmapFromResourcesId(Context context, int id) {
		BitmapDrawable drawable= (BitmapDrawable)context.getResources().getDrawable(id);
		return drawable.getBitmap();
	}
	
	// Creates every parent directory of the given path.
	private static void createDirectoryIfNotExists(String systemPath) {
		String subPath = "";
		int target;
		
		// The search starts at index 1, which skips a leading slash. Each slash found ends a
		// prefix, so "/a/b/c.png" yields "/a" and then "/a/b", and the last element is never
		// created.
		target = systemPath.indexOf(pathSeparator, subPath.length() + 1);
		while(target != -1) {
			subPath = systemPath.substring(0, target);
			File directory = new File(subPath);
			// mkdirs also creates any missing ancestors of the prefix.
			if(!directory.exists())
				directory.mkdirs();
			target = systemPath.indexOf(pathSeparator, subPath.length() + 1);
		}
	} 
}
