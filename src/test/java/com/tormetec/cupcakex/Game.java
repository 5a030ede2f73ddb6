/*
 * Test helper shared by the Robolectric tests. start builds a Cupcake activity and clears the
 * captured output, and call runs work on a separate thread named game. idleUntil and answer keep
 * the main looper running while that work finishes. A static block copies System.out into a buffer
 * that nativeCalls returns, so tests can read what was printed since the last start.
 */
package com.tormetec.cupcakex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/**
 * Plays the game's part in tests: starts Cupcake, calls plug-ins off the UI thread as the native
 * game does, and hears what reaches the native library.
 */
public final class Game {

	private static final ByteArrayOutputStream nativeOut = new ByteArrayOutputStream();

	static {
		// Every byte still reaches the real console and is also copied into nativeOut under its
		// lock, because game threads and the test thread may print at the same time.
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				synchronized (nativeOut) {
					nativeOut.write(b);
				}
			}
		}, true));
	}

	public static Cupcake start() {
		synchronized (nativeOut) {
			nativeOut.reset();
		}
		return Robolectric.buildActivity(Cupcake.class).setup().get();
	}

	/** What the native stand-in printed since start. */
	public static String nativeCalls() {
		synchronized (nativeOut) {
			return nativeOut.toString();
		}
	}

	/** Calls a plug-in on a game thread. */
	public static <T> FutureTask<T> call(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task, "game").start();
		return task;
	}

	/** Runs the UI thread until the condition holds. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Polls for at most five seconds, idling the main looper and sleeping 5 ms between checks;
		// past the deadline the assertion fails with "timed out".
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** The game thread's answer, running the UI thread while it waits. */
	public static <T> T answer(final FutureTask<T> task) throws Exception {
		idleUntil(task::isDone);
		// The task is already done here, so the one-second get returns its value at once or throws
		// ExecutionException for a failed call.
		return task.get(1, TimeUnit.SECONDS);
	}
}
