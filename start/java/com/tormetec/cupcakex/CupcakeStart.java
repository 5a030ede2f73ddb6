/*
 * Creates Cupcake under Robolectric, prints its local class name and the system UI visibility
 * flags of the focused view in hex, then takes it through start, resume, pause and stop, printing
 * after each stage.
 */
package com.tormetec.cupcakex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of the README's start command: Robolectric runs Cupcake through create, resume
 * and stop, and this prints what it did.
 */
@RunWith(RobolectricTestRunner.class)
public class CupcakeStart {
	@Test
	public void start() {
		// Only created so far, so the flags are read before start and resume run.
		ActivityController<Cupcake> cupcake = Robolectric.buildActivity(Cupcake.class).create();
		System.out.println("created " + cupcake.get().getLocalClassName() + ", focused view flags 0x"
				+ Integer.toHexString(cupcake.get().getWindow().getCurrentFocus().getSystemUiVisibility()));
		cupcake.start().resume();
		System.out.println("resumed");
		cupcake.pause().stop();
		System.out.println("stopped");
	}
}
