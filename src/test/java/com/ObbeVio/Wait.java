/*
 * Polls a condition for up to ten seconds. It idles the main looper before each check so posted
 * results land, and sleeps 10 ms between tries so worker threads can run. A timeout fails the
 * test.
 */
package com.ObbeVio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the screens' worker threads have reported. */
final class Wait {
	static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			// The deadline is checked only after a failed check, so a condition that becomes true
			// on the last pass still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
