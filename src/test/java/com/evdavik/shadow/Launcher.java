/*
 * Starts the app as its launcher would, under Robolectric with native graphics, and saves a
 * picture of the screen. It finds the launcher activity from the manifest, builds it with the main
 * intent and lets it settle. It then draws the window twice and writes it as PNG.
 */
package com.evdavik.shadow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (the README's start command; left out of the
 * test run): it starts the manifest's launcher activity through the app's Application and writes
 * its window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// The launcher activity is looked up rather than named, so it follows the manifest.
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main)
				.setup().get();
		// About two seconds of real time and main-thread time together, so background image loads
		// can finish and post their results.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		View window = activity.getWindow().getDecorView();
		// The window is laid out by now, so it has a size; createBitmap rejects zero.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		// The first frame starts the pictures' fade-in; the second shows them.
		window.draw(new Canvas(shot));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		window.draw(new Canvas(shot));
		// A relative path, so the target folder must exist in the working directory.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + name + " through " + app.getClass().getName()
				+ "; its window is in target/screen.png");
	}
}
