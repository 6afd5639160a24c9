package com.norvedor.oppostudy.util;

/**
 * The EXIF values Kits reads from a JPEG file.
 */
public class ExifInfo {
	public int width;
	public int height;
	/** the ExifInterface.ORIENTATION_* value */
	public int orientation;
	/** clockwise rotation, in degrees, that shows the picture upright */
	public int degree;

	@Override
	public String toString() {
		return "width=" + width + ", height=" + height + ", orientation=" + orientation + ", degree=" + degree;
	}
}
