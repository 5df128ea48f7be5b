/*
 * Checks the album detail screen built from the bundled data: its text, cover and one cell per
 * series, the button label that depends on a stored page, and the intents that open the gallery.
 * Pictures load asynchronously, so image checks compare a pixel of the shown bitmap with the same
 * pixel decoded from the asset.
 */
package com.evdavik.shadow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GirlInfoTest {

	/** The detail screen of an album of data.json, which the app reads at its start. */
	static GirlInfo open(int album) {
		// Starting the main screen first has the data loaded before GirlInfo is built.
		LadyLinesActivityTest.start();
		GirlInfo info = Robolectric.buildActivity(GirlInfo.class,
				new Intent().putExtra(Extra.IMAGE_POSITION, album)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return info;
	}

	static int pixel(ImageView image) {
		// 0 until a bitmap arrives, so polling on it waits for the load.
		return image.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) : 0;
	}

	static int pixel(String asset) throws Exception {
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(asset)).getPixel(1, 1);
	}

	static ImageView cellImage(GirlInfo info, int position) {
		// Only cells laid out as children can be found this way.
		return (ImageView) ((Gallery) info.findViewById(R.id.album)).getChildAt(position).findViewById(R.id.image);
	}

	@Test
	public void showsTheAlbumsTitleDescriptionCoverAndOneCellPerSeries() throws Exception {
		final GirlInfo info = open(1);
		final ImageView avatar = (ImageView) info.findViewById(R.id.avatar);
		TextView description = (TextView) info.findViewById(R.id.nameGirl);
		Gallery album = (Gallery) info.findViewById(R.id.album);
		assertEquals("Shadow", info.getTitle());
		assertEquals("The second album: two series of two pictures each.", description.getText().toString());
		assertTrue(description.getMovementMethod() instanceof ScrollingMovementMethod);
		// Album 1 holds two series, one cell each.
		assertEquals(2, album.getAdapter().getCount());
		assertEquals("Chapter 1", ((TextView) album.getChildAt(0).findViewById(R.id.album_name)).getText().toString());
		assertEquals("Chapter 2", ((TextView) album.getChildAt(1).findViewById(R.id.album_name)).getText().toString());
		final int cover = pixel("pic/cover.jpg");
		final int second = pixel("pic/c1.jpg");
		Loads.until(() -> pixel(avatar) == cover && pixel(cellImage(info, 1)) == second);
		assertEquals(cover, pixel(avatar));
		// Each cell shows the first picture of its series: b1 and c1.
		assertEquals(pixel("pic/b1.jpg"), pixel(cellImage(info, 0)));
		assertEquals(second, pixel(cellImage(info, 1)));
	}

	@Test
	public void buttonReadsStartUntilAPageIsStoredThenContinue() {
		GirlInfo info = open(1);
		assertEquals(info.getString(R.string.startView), ((Button) info.findViewById(R.id.buttonGoView)).getText());
		// Storing a page for album 1 switches the label; opening the screen again rebuilds it to
		// show the new label.
		LadyLinesActivityTest.prefs().edit().putInt(Extra.LAST_COMICS + 1, 2).commit();
		info = open(1);
		assertEquals(info.getString(R.string.continueView), ((Button) info.findViewById(R.id.buttonGoView)).getText());
	}

	@Test
	public void aSeriesTapOpensTheGalleryAtTheSeriesFirstPage() {
		GirlInfo info = open(1);
		Gallery album = (Gallery) info.findViewById(R.id.album);
		// Series 1 begins at index 2, after the two pictures of series 0, and the gallery gets all
		// four pictures of the album.
		album.performItemClick(album.getChildAt(1), 1, 1);
		Intent gallery = shadowOf(info).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertArrayEquals(new String[] {"assets://pic/b1.jpg", "assets://pic/b2.jpg", "assets://pic/c1.jpg",
				"assets://pic/c2.jpg"}, gallery.getStringArrayExtra(Extra.IMAGES));
		assertEquals(2, gallery.getIntExtra(Extra.BEGIN_SERIES, -1));
		assertEquals(1, gallery.getIntExtra(Extra.IMAGE_POSITION, -1));
		assertEquals("Shadow", gallery.getStringExtra(Extra.GIRLNAME));
		// The tap also records album 1 as the last shown.
		assertEquals(1, LadyLinesActivityTest.prefs().getInt(Extra.LAST_SHOW_COMICS, -1));
	}

	@Test
	public void theButtonOpensTheGalleryAtThePageStoredAtTapTime() {
		GirlInfo info = open(1);
		// Stored after the screen was built, yet the intent carries 3: the page is read when the
		// button is tapped.
		LadyLinesActivityTest.prefs().edit().putInt(Extra.LAST_COMICS + 1, 3).commit();
		info.findViewById(R.id.buttonGoView).performClick();
		Intent gallery = shadowOf(info).getNextStartedActivity();
		assertEquals(3, gallery.getIntExtra(Extra.BEGIN_SERIES, -1));
		assertEquals(1, gallery.getIntExtra(Extra.IMAGE_POSITION, -1));
	}
}
