/*
 * Checks the JSON data reader on a fixed two-page document. The tests cover the result codes of
 * reading a file or a string, how picture paths are built from each album's fields, where series
 * begin, covers, and page switching. Each test builds its own reader rather than using the shared
 * instance.
 */
package com.evdavik.shadow;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonReaderTest {
	/**
	 * Page 0 has four albums: an explicit picture list, two numbered series, one numbered album
	 * with its own ending, and a bare one without a thumb. Page 1 has one album of one series.
	 */
	static final String DOCUMENT = "{\"Pages\":[{\"Person\":["
			+ "{\"name\":\"List\",\"format\":33,\"foto\":[\"x/1.jpg\",\"x/2.jpg\"],\"thumb\":\"x/t\"},"
			+ "{\"name\":\"Series\",\"format\":44,\"thumb\":\"s/t\",\"series\":["
			+ "{\"url\":\"s/a\",\"format\":2,\"count\":2},{\"url\":\"s/b\",\"format\":3,\"count\":1,\"end\":\".png\"}]},"
			+ "{\"name\":\"Numbered\",\"url\":\"n/\",\"format\":3,\"count\":2,\"end\":\".gif\",\"thumb\":\"n/t\"},"
			+ "{\"name\":\"Bare\",\"url\":\"b/\",\"format\":1,\"count\":1}]},"
			+ "{\"Person\":[{\"name\":\"Second\",\"format\":44,\"series\":[{\"url\":\"p/\",\"format\":1,\"count\":3}]}]}]}";

	static JsonReader loaded() {
		JsonReader reader = new JsonReader();
		assertEquals(0, reader.loadJsonArray(DOCUMENT));
		return reader;
	}

	@Test
	public void readingGivesZeroOnSuccessOneForAMissingFileAndThreeForBrokenJson() throws Exception {
		File file = File.createTempFile("data", ".json");
		Files.writeString(file.toPath(), DOCUMENT);
		JsonReader reader = new JsonReader();
		assertEquals(0, reader.readJSONFile(file.getPath()));
		assertEquals("List", reader.getName(0));
		// Codes are 0 on success, 1 for a missing file and 3 for a file that is not valid JSON;
		// loading a broken string gives 1. Failed reads keep the data already loaded, so album 0
		// is still List.
		assertEquals(1, reader.readJSONFile(file.getPath() + ".missing"));
		Files.writeString(file.toPath(), "{\"Pages\":[");
		assertEquals(3, reader.readJSONFile(file.getPath()));
		assertEquals(1, reader.loadJsonArray("{\"Pages\":["));
		assertEquals("List", reader.getName(0));
	}

	@Test
	public void allFotoFollowsEachAlbumLayout() {
		JsonReader reader = loaded();
		assertArrayEquals(new String[] {"x/1.jpg", "x/2.jpg"}, reader.getAllFoto(0));
		// The field named format sets the number's width (2 gives 01) and end sets the suffix,
		// which is .jpg when absent; series follow each other in one array.
		assertArrayEquals(new String[] {"s/a01.jpg", "s/a02.jpg", "s/b001.png"}, reader.getAllFoto(1));
		assertArrayEquals(new String[] {"n/001.gif", "n/002.gif"}, reader.getAllFoto(2));
		assertArrayEquals(new String[] {"b/1.jpg"}, reader.getAllFoto(3));
	}

	@Test
	public void seriesGiveTheirFirstPicturesAndWhereEachBegins() {
		JsonReader reader = loaded();
		assertArrayEquals(new String[] {"s/a01.jpg", "s/b001.png"}, reader.getAllFirstFoto(1));
		assertEquals(0, reader.getBeginSeries(1, 0));
		// A series begins after all pictures of those before it: 0, then 2, and 3 just past the
		// end.
		assertEquals(2, reader.getBeginSeries(1, 1));
		assertEquals(3, reader.getBeginSeries(1, 2));
	}

	@Test
	public void coversAndSinglePicturesAreBuiltFromTheAlbumsUrlAndWidth() {
		JsonReader reader = loaded();
		// Only albums with a thumb give a cover, so Bare adds none.
		assertArrayEquals(new String[] {"x/t", "s/t", "n/t"}, reader.getAllCoverAlbum());
		assertArrayEquals(new String[] {"n/t001.jpg", "n/t002.jpg"}, reader.getAllCoverFoto(2));
		assertEquals("n/007.png", reader.getfoto(2, 7, ".png"));
		// getcover numbers picture 1 and ends in .jpg even where the album's own end is .gif.
		assertEquals("n/001.jpg", reader.getcover(2));
	}

	@Test
	public void switchPageMovesEveryGetterToThatPage() {
		JsonReader reader = loaded();
		assertEquals(2, reader.getCountPage());
		reader.switchPage(1);
		assertEquals("Second", reader.getName(0));
		assertEquals(1, reader.getNumberPersons());
		assertEquals(1, reader.getCountSeries(0));
		assertArrayEquals(new String[] {"p/1.jpg", "p/2.jpg", "p/3.jpg"}, reader.getAllFoto(0));
		// A page index out of range leaves the current page in place.
		reader.switchPage(5);
		assertEquals("Second", reader.getName(0));
	}

	@Test
	public void aMissingWidthNumbersWithoutPadding() {
		JsonReader reader = new JsonReader();
		assertEquals(0, reader.loadJsonArray("{\"Pages\":[{\"Person\":[{\"url\":\"u/\",\"count\":2},"
				+ "{\"format\":44,\"series\":[{\"url\":\"s/\",\"count\":1},{\"url\":\"t/\",\"format\":2,\"count\":1}]}]}]}"));
		// Without format the number has no padding.
		assertEquals("u/1.jpg", reader.getcover(0));
		assertArrayEquals(new String[] {"u/1.jpg", "u/2.jpg"}, reader.getAllFoto(0));
		assertArrayEquals(new String[] {"s/1.jpg", "t/01.jpg"}, reader.getAllFoto(1));
		assertArrayEquals(new String[] {"s/1.jpg", "t/01.jpg"}, reader.getAllFirstFoto(1));
	}
}
