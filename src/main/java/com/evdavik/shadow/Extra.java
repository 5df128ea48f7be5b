/*
 * Shared constants: intent extra keys used to open GalleryActivity, and the preference file and
 * key names that store reading positions.
 */
package com.evdavik.shadow;

public class Extra {
	public final static String IMAGES = "fleska.soft.shadow.IMAGES";
	public final static String IMAGE_POSITION = "fleska.soft.shadow.IMAGE_POSITION";
	public final static String BEGIN_SERIES = "fleska.soft.shadow.BEGIN_SERIES";
	public final static String GIRLNAME = "fleska.soft.shadow.GIRLNAME";
	/**
	 * Used as a prefix with the entry index appended, as in last_comics2.
	 */
	public final static String LAST_COMICS = "last_comics";
	public final static String GENERAL_PREF = "general_pref";
	public final static String LAST_SHOW_COMICS = "last_show_comics";
	
	public static int IS_ARRAY_FOTO = 33;
	public static int IS_ARRAY_SERIES = 44;
}
