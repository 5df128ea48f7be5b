/*
 * Replaces WallpaperManager.setBitmap under Robolectric with a method that keeps the bitmap in a
 * static field and reports success, so tests can read what the app set.
 */
package com.evdavik.shadow;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper service. Robolectric 4.18.1's own shadow of WallpaperManager names a class
 * that Android 15 lacks, so WallpaperManager cannot load on SDK 35; robolectric.properties puts
 * this one in its place. It keeps the last picture set as the wallpaper.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {
	/**
	 * Static and never cleared here, so it holds the last bitmap of any test until the next set.
	 */
	static Bitmap wallpaper;

	@Implementation
	protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which)
			throws IOException {
		wallpaper = fullImage;
		return 1;
	}
}
