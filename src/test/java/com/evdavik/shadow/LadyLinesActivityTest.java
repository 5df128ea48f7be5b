/*
 * Checks the main screen under Robolectric: start-up copying and counting, the unreadable-data
 * case, taps that open the gallery and make ad calls, the two-step back key, the rating and
 * other-app prompts, and the last-comics menu. Helpers start the screen, press its grid, back key,
 * menu and dialog buttons, read ad calls from the log, and fix the random draw.
 */
package com.evdavik.shadow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LadyLinesActivityTest {
	/**
	 * Picture paths of album 0 as the gallery intent carries them.
	 */
	static final String[] ALBUM_0 = {"assets://pic/a01.jpg", "assets://pic/a02.jpg", "assets://pic/a03.jpg"};

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Extra.GENERAL_PREF, Context.MODE_PRIVATE);
	}

	static LadyLinesActivity start() {
		LadyLinesActivity activity = Robolectric.setupActivity(LadyLinesActivity.class);
		// Runs work the start posted to the main thread before the test reads state.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static void tap(LadyLinesActivity activity, int position) {
		// Uses the position as the item id as well.
		activity.girlview.performItemClick(activity.girlview.getChildAt(position), position, position);
	}

	static boolean back(LadyLinesActivity activity) {
		// Calls the key handler directly; the result tells whether the screen consumed the key.
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static Intent menu(LadyLinesActivity activity, int item) {
		shadowOf(activity).getOptionsMenu().performIdentifierAction(item, 0);
		// Null when the item started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles so the button's click handler and anything it posts have run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<String> adCalls() {
		List<String> calls = new ArrayList<String>();
		// Ad calls are logged under that tag, one message per call.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Airpush")) {
			calls.add(item.msg);
		}
		return calls;
	}

	static Random drawing(final int value) {
		return new Random() {
			@Override
			public int nextInt(int bound) {
				return value;
			}
		};
	}

	@Test
	public void startCopiesAssetsCountsTheStartAndShowsAlbumZeroFadingIn() throws Exception {
		LadyLinesActivity activity = start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof LadyLinesApplication);
		assertTrue(new File(activity.getFilesDir(), "data.json").isFile());
		// The start counter goes up by one on each start; the second start below makes it 2.
		assertEquals(1, prefs().getInt("count_start", 0));
		assertEquals(3, activity.girlview.getAdapter().getCount());
		final ImageView first = (ImageView) activity.girlview.getChildAt(0).findViewById(R.id.image);
		// Waits until the first cell has its fade-in animation, then checks a pixel of its bitmap.
		Loads.until(() -> first.getAnimation() != null);
		assertEquals(0xffe53935, ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(1, 1));
		start();
		assertEquals(2, prefs().getInt("count_start", 0));
	}

	@Test
	public void unreadableDataShowsNotInternetAndNoGrid() {
		// A folder where data.json should be makes it unreadable, so the screen shows the
		// notInternet toast and builds no grid.
		new File(RuntimeEnvironment.getApplication().getFilesDir(), "data.json").mkdirs();
		LadyLinesActivity activity = start();
		assertEquals(activity.getString(R.string.notInternet), ShadowToast.getTextOfLatestToast());
		assertNull(activity.girlview);
	}

	@Test
	public void tapMakesTheAdCallsAndOpensTheGalleryAtThePicture() {
		LadyLinesActivity activity = start();
		tap(activity, 1);
		// The first tap makes all three ad calls.
		assertTrue(adCalls().containsAll(List.of("startPushNotification false", "startIconAd", "startSmartWallAd")));
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(1, gallery.getIntExtra(Extra.IMAGE_POSITION, -1));
		assertEquals(1, gallery.getIntExtra(Extra.BEGIN_SERIES, -1));
		assertArrayEquals(ALBUM_0, gallery.getStringArrayExtra(Extra.IMAGES));

		int calls = adCalls().size();
		// With the draw fixed at 15 a tap makes no ad call; at 14 it makes only the smart wall
		// one.
		activity.random = drawing(15);
		tap(activity, 0);
		assertEquals(calls, adCalls().size());
		activity.random = drawing(14);
		tap(activity, 0);
		assertEquals(List.of("startSmartWallAd"), adCalls().subList(calls, adCalls().size()));
	}

	@Test
	public void backShowsTheExitToastFirstAndFinishesNextUnlessATapCameBetween() {
		LadyLinesActivity activity = start();
		assertTrue(back(activity));
		assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A tap after the first back resets it, so the next back shows the toast again instead of
		// finishing.
		tap(activity, 0);
		assertTrue(back(activity));
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ratingPromptShowsOnQualifyingOnlineStartsUntilYes() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		start();
		// The first start shows no rating prompt; the second does.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		LadyLinesActivity activity = start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.title_rate), shadowOf(prompt).getTitle());
		answer(AlertDialog.BUTTON_NEGATIVE);
		// No leaves the prompt enabled and opens nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(prefs().getBoolean("show_rate_dialog", true));

		// Offline, a start counted 7 gives no new prompt, and the latest dialog stays the old one.
		shadowOf(cm).setActiveNetworkInfo(null);
		prefs().edit().putInt("count_start", 6).commit();
		start();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		// Online again, the same count brings the prompt, and yes opens the store page.
		shadowOf(cm).setActiveNetworkInfo(online);
		prefs().edit().putInt("count_start", 6).commit();
		activity = start();
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.evdavik.shadow", store.getDataString());
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		// After yes, no later start prompts.
		prefs().edit().putInt("count_start", 11).commit();
		start();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void firstBackShowsTheBestComicsPromptUntilYes() {
		LadyLinesActivity activity = start();
		back(activity);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The first back opens a prompt to view another app's store page.
		assertEquals(activity.getString(R.string.title_showbestcomics), shadowOf(prompt).getTitle());
		assertTrue(prompt.isShowing());
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=fleska.soft.comics", store.getDataString());
		// Yes opens that page and turns the prompt off for good.
		assertFalse(prefs().getBoolean("show_bestcomics_dialog", true));
		tap(activity, 0);
		back(activity);
		// The answered prompt is not showing again after the next back.
		assertFalse(prompt.isShowing());
	}

	@Test
	public void lastComicsMenuOpensTheLastAlbumAtItsLastPage() {
		// With nothing stored, the menu opens album 0 at page 0.
		Intent gallery = menu(start(), 0);
		assertEquals(0, gallery.getIntExtra(Extra.IMAGE_POSITION, -1));
		assertEquals(0, gallery.getIntExtra(Extra.BEGIN_SERIES, -1));
		// LAST_SHOW_COMICS picks the album, and LAST_COMICS plus its index picks the page.
		prefs().edit().putInt(Extra.LAST_SHOW_COMICS, 1).putInt(Extra.LAST_COMICS + 1, 2).commit();
		LadyLinesActivity activity = start();
		gallery = menu(activity, 0);
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(1, gallery.getIntExtra(Extra.IMAGE_POSITION, -1));
		assertEquals(2, gallery.getIntExtra(Extra.BEGIN_SERIES, -1));
		assertEquals("Shadow", gallery.getStringExtra(Extra.GIRLNAME));
		assertEquals(4, gallery.getStringArrayExtra(Extra.IMAGES).length);
		assertEquals(activity.getString(R.string.show_last_comics),
				shadowOf(activity).getOptionsMenu().findItem(0).getTitle().toString());
	}
}
