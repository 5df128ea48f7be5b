/*
 * Test helper that alternates real sleeps with advancing the main looper until a condition holds.
 */
package com.evdavik.shadow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the image loader's threads work and hands their results to the main looper. */
final class Loads {
	/**
	 * Gives up without an error after 250 rounds of 20 ms, about five seconds, so callers must
	 * check the condition again themselves.
	 */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
