/*
 * Drives the gallery screen under Robolectric. Helpers open it through the main screen's menu or a
 * given intent, find the pager and the page view at a position, and build multi-pointer touch
 * events. The tests check paging against the seek bar and label, pinch and pan against the pager,
 * failed page loads, wallpaper, saving, and the page stored on stop. Where pictures load, tests
 * pass Loads.until the condition to wait for.
 */
package com.evdavik.shadow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	/** A wallpaper service whose every write fails. */
	@Implements(WallpaperManager.class)
	public static class FailingWallpaperManager extends HostWallpaperManager {
		@Override
		@Implementation
		protected int setBitmap(Bitmap image, Rect crop, boolean allowBackup, int which) throws IOException {
			// Every write fails, so the gallery's wallpaper action reaches its I/O error toast.
			throw new IOException("no room");
		}
	}

	/** Opens the gallery as the main screen's menu does: album 0 at its stored page. */
	static ActivityController<GalleryActivity> open(int page) {
		// Menu item 0 opens the last album at the page stored under LAST_COMICS plus the album's
		// index, so storing it first picks the starting page.
		LadyLinesActivityTest.prefs().edit().putInt(Extra.LAST_COMICS + 0, page).commit();
		Intent sent = LadyLinesActivityTest.menu(LadyLinesActivityTest.start(), 0);
		return started(sent);
	}

	static ActivityController<GalleryActivity> started(Intent sent) {
		ActivityController<GalleryActivity> gallery = Robolectric.buildActivity(GalleryActivity.class, sent).setup();
		// Runs what the activity posted to the main thread while starting, before the tests look
		// at its views.
		shadowOf(Looper.getMainLooper()).idle();
		return gallery;
	}

	static ImageViewPager pager(GalleryActivity gallery) {
		return (ImageViewPager) gallery.findViewById(R.id.pager);
	}

	static TouchImageView page(GalleryActivity gallery, int position) {
		ImageViewPager pager = pager(gallery);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// Pages are laid side by side at position times the pager's width, so a child's left
			// edge identifies its page; a page that is not laid out gives null.
			if (child.getLeft() == position * pager.getWidth()) {
				return (TouchImageView) child.findViewById(R.id.image);
			}
		}
		return null;
	}

	static int width(TouchImageView image) {
		// 0 while the view holds no bitmap yet, as before its load finishes.
		return image.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
	}

	/** A touch event whose pointers stand at the given x, y pairs. */
	static MotionEvent touch(int action, float... xy) {
		// Pointer i takes the values at 2i and 2i+1 and has id i; an odd trailing value is
		// ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Same down and event time; no meta or button state, precision 1 on both axes, and zero
		// device, edge flags, source and flags.
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pagingKeepsTheSeekBarAndTheLabelInStep() {
		// Page 1 of three pages: the bar runs 0..2 and the label counts from 1.
		GalleryActivity gallery = open(1).get();
		SeekBar bar = (SeekBar) gallery.findViewById(R.id.comicsline);
		TextView label = (TextView) gallery.findViewById(R.id.numberpage);
		assertEquals("Lady Lines", gallery.getTitle());
		assertEquals(1, pager(gallery).getCurrentItem());
		assertEquals(1, bar.getProgress());
		assertEquals(2, bar.getMax());
		assertEquals("2", label.getText().toString());
		pager(gallery).setCurrentItem(2);
		assertEquals(2, bar.getProgress());
		assertEquals("3", label.getText().toString());
		// Moving the bar alone leaves the pager where it was; the page changes only when tracking
		// stops.
		bar.setProgress(0);
		assertEquals(2, pager(gallery).getCurrentItem());
		gallery.onStopTrackingTouch(bar);
		assertEquals(0, pager(gallery).getCurrentItem());
		assertEquals("1", label.getText().toString());
	}

	@Test
	public void pinchZoomsAPageAndAZoomedPagePansBeforeThePagerTurns() throws Exception {
		GalleryActivity gallery = open(1).get();
		final TouchImageView image = page(gallery, 1);
		Loads.until(() -> image.getDrawable() instanceof BitmapDrawable);
		ImageViewPager pager = pager(gallery);
		// Unzoomed, the page under the point declines the drag, so the pager would turn.
		assertFalse(pager.canScroll(pager, false, -30, 160, 200));
		image.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
		// Second finger down, with its index 1 shifted into the action, 120 pixels from the first.
		image.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 220, 200));
		for (int spread = 100; spread <= 200; spread += 50) {
			// Spreads the fingers about x 160 from 200 to 400 apart, so the zoom grows beyond 1
			// about the middle.
			image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 160 - spread, 200, 160 + spread, 200));
		}
		image.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -40, 200, 360, 200));
		image.onTouchEvent(touch(MotionEvent.ACTION_UP, -40, 200));
		// Zoomed about the middle, the picture overflows both sides, so drags either way stay with
		// the picture.
		assertTrue(image.canScrollHorizontally(1));
		assertTrue(image.canScrollHorizontally(-1));
		assertTrue(pager.canScroll(pager, false, -30, 160, 200));
		assertTrue(pager.canScroll(pager, false, 30, 160, 200));

		// A one-finger drag of 1990 pixels to the right pans far past the overflow, and pan stops
		// the left edge at the view's; after that a rightward drag (dx 30) goes to the pager,
		// while a leftward one still pans.
		image.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 200));
		image.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 2000, 200));
		image.onTouchEvent(touch(MotionEvent.ACTION_UP, 2000, 200));
		assertFalse(pager.canScroll(pager, false, 30, 160, 200));
		assertTrue(pager.canScroll(pager, false, -30, 160, 200));
	}

	@Test
	public void aFailedPageIsRetriedAsPngAndThenShowsTheDeleteIcon() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "retry");
		dir.mkdirs();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("pic/b1.jpg");
				FileOutputStream out = new FileOutputStream(new File(dir, "p01.png"))) {
			out.write(in.readAllBytes());
		}
		String url = "file://" + dir + "/";
		// Replaces the loaded data; album 1 is the one named Retry, whose url points into the
		// cache folder.
		JsonReader.getInstance().loadJsonArray("{\"Pages\":[{\"Person\":[{\"name\":\"Other\",\"url\":\"" + url
				+ "q\",\"format\":2,\"count\":2},{\"name\":\"Retry\",\"url\":\"" + url + "p\",\"format\":2,\"count\":2}]}]}");
		GirlInfo info = Robolectric.buildActivity(GirlInfo.class,
				new Intent().putExtra(Extra.IMAGE_POSITION, 1)).setup().get();
		info.findViewById(R.id.buttonGoView).performClick();
		GalleryActivity gallery = started(shadowOf(info).getNextStartedActivity()).get();
		final TouchImageView found = page(gallery, 0);
		final TouchImageView lost = page(gallery, 1);
		// 96 is the copied picture's width, so the first page shows the png retry, and the toast
		// marks the failure of the other.
		Loads.until(() -> width(found) == 96 && ShadowToast.shownToastCount() > 0);
		assertEquals(96, width(found));
		assertEquals("Input/Output error", ShadowToast.getTextOfLatestToast());
		assertEquals(android.R.drawable.ic_delete, shadowOf(lost.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void wallpaperFromTheButtonAndTheMenuIsTheShownPage() throws Exception {
		GalleryActivity gallery = open(1).get();
		gallery.findViewById(R.id.allwallpaper).performClick();
		Loads.until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(gallery.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		// The stored bitmap's pixel tells which page's picture the service received: page 1 first,
		// then page 2 through menu item 1.
		assertEquals(0xff43a047, HostWallpaperManager.wallpaper.getPixel(1, 1));
		pager(gallery).setCurrentItem(2);
		shadowOf(gallery).clickMenuItem(1);
		Loads.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(0xff3949ab, HostWallpaperManager.wallpaper.getPixel(1, 1));
	}

	@Test
	@Config(shadows = FailingWallpaperManager.class)
	public void aWallpaperThatCannotBeWrittenShowsTheIoToast() throws Exception {
		GalleryActivity gallery = open(1).get();
		gallery.findViewById(R.id.allwallpaper).performClick();
		Loads.until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(gallery.getString(R.string.ioexception), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveWritesTheShownPageUnderPictures() throws Exception {
		GalleryActivity gallery = open(1).get();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		gallery.findViewById(R.id.save).performClick();
		Loads.until(() -> ShadowToast.shownToastCount() == 1);
		// The file is named by the title and the page shown.
		File saved = new File(pictures, "Lady Lines1.jpg");
		assertEquals(gallery.getString(R.string.saved) + saved, ShadowToast.getTextOfLatestToast());
		assertTrue(saved.length() > 0);
		saved.delete();
		// A folder under the same name makes the next write fail to open, so menu item 2, the same
		// save, reports file not found.
		saved.mkdir();
		shadowOf(gallery).clickMenuItem(2);
		Loads.until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(gallery.getString(R.string.filenotfound), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stopStoresTheShownPageForTheEntry() {
		ActivityController<GalleryActivity> gallery = open(1);
		pager(gallery.get()).setCurrentItem(2);
		// Stopping stores the shown page, 2, under the album's key.
		gallery.pause().stop();
		assertEquals(2, LadyLinesActivityTest.prefs().getInt(Extra.LAST_COMICS + 0, -1));
	}
}
