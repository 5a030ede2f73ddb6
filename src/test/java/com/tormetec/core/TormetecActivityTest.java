/*
 * Robolectric tests of TormetecActivity through the Cupcake activity. They cover bar hiding across
 * lifecycle and system UI changes, the banner layer, CloudStorage connect and disconnect, the
 * routing of activity results, the package version and the blocking Alert. The field helper reads
 * or swaps static state, such as the activity instance and the CloudStorage client, by reflection.
 * Game starts the activity and runs blocking calls on a separate thread.
 */
package com.tormetec.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.tormetec.cupcakex.Cupcake;
import com.tormetec.cupcakex.Game;
import com.tormetec.plugin.gms.CloudStorage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TormetecActivityTest {

	/**
	 * The immersive and fullscreen flags the activity sets; assertions mask with this value so
	 * that other flags don't affect them.
	 */
	private static final int HIDDEN = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

	/**
	 * Reads a static field and returns its old value, writing the new value only when set is true,
	 * so a test can swap a value and restore it later.
	 */
	private static Object field(Class<?> owner, String name, Object value, boolean set) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		if (set)
			field.set(null, value);
		return old;
	}

	@Test
	public void startHidesTheBarsAddsTheBannerLayerAndStopDisconnects() throws Exception {
		ActivityController<Cupcake> controller = Robolectric.buildActivity(Cupcake.class).setup();
		Cupcake cupcake = controller.get();
		View focused = cupcake.getWindow().getCurrentFocus();
		assertEquals(cupcake, TormetecActivity.Instance());
		// Once setup finishes, the bars are already hidden on the focused view.
		assertEquals(HIDDEN, focused.getSystemUiVisibility() & HIDDEN);
		ViewGroup content = cupcake.findViewById(android.R.id.content);
		// The last child of the content view is the RelativeLayout that serves as the banner
		// layer.
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof RelativeLayout);

		focused.setSystemUiVisibility(0);
		controller.pause().resume();
		assertEquals(HIDDEN, focused.getSystemUiVisibility() & HIDDEN);

		// The system shows the bars: they are hidden again a second later.
		focused.setSystemUiVisibility(0);
		cupcake.getWindow().getDecorView().dispatchSystemUiVisibilityChanged(0);
		// Half a second in, the flags are still cleared, which shows the hide is delayed rather
		// than done at once; idleUntil then waits for it.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, focused.getSystemUiVisibility());
		Game.idleUntil(() -> (focused.getSystemUiVisibility() & HIDDEN) == HIDDEN);

		// RESULT_OK on the sign-in request code makes CloudStorage create and connect its client,
		// which is read here from its private static field.
		shadowOf(cupcake).callOnActivityResult(13500, Activity.RESULT_OK, null);
		GoogleApiClient client = (GoogleApiClient) field(CloudStorage.class, "s_client", null, false);
		assertTrue(client.isConnected());
		// Stopping the activity disconnects that client.
		controller.pause().stop();
		assertFalse(client.isConnected());
		// With no view focused, the bars are hidden through the root view.
		focused.setFocusable(false);
		controller.restart().resume();
		assertEquals(HIDDEN, cupcake.getWindow().getDecorView().getSystemUiVisibility() & HIDDEN);
	}

	@Test
	public void activityResultsGoToListenersInOrderThenFacebookThenCloudStorageThenTheBase() throws Exception {
		ShadowLog.clear();
		Cupcake cupcake = Game.start();
		List<String> heard = new ArrayList<String>();
		// Listeners run in the order they were added, and the first to return true ends the chain.
		// The throwing listener is logged and skipped, the first listener claims 7001, and so the
		// second never hears it.
		TormetecActivity.AddActivityResultListener((request, result, data) -> {
			if (request != 7001)
				return false;
			heard.add("throwing");
			throw new IllegalStateException("broken listener");
		});
		TormetecActivity.AddActivityResultListener((request, result, data) -> heard.add("first " + request) && request == 7001);
		TormetecActivity.AddActivityResultListener((request, result, data) -> heard.add("second " + request) && false);
		shadowOf(cupcake).callOnActivityResult(7001, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("throwing", "first 7001"), heard);

		// With no listener claiming it, an opening Facebook session takes its login result.
		Session.setActiveSession(null);
		Session.openActiveSession(cupcake, true, Arrays.asList("public_profile"), null);
		shadowOf(cupcake).callOnActivityResult(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, Activity.RESULT_OK,
				new Intent().putExtra(Session.EXTRA_ACCESS_TOKEN, "token"));
		assertTrue(Session.getActiveSession().isOpened());

		// CloudStorage takes 13500 and logs the canceled result code, so 13500 never reaches the
		// default handler; 7002 is claimed by no one and is logged as default.
		shadowOf(cupcake).callOnActivityResult(13500, Activity.RESULT_CANCELED, null);
		shadowOf(cupcake).callOnActivityResult(7002, Activity.RESULT_OK, null);
		String logs = ShadowLog.getLogsForTag("Tormetec").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
		assertTrue(logs.contains("broken listener"));
		assertTrue(logs.contains("processed by Facebook, request code: " + Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE));
		assertTrue(logs.contains("CloudStorage sign-in not resolved, result code: 0"));
		assertTrue(logs.contains("default, request code: 7002"));
		assertFalse(logs.contains("default, request code: 13500"));
	}

	@Test
	public void packageVersionAndBlockingAlert() throws Exception {
		Game.start();
		assertEquals("1.0.0", TormetecActivity.GetPackageVersion());
		// With the instance nulled, GetPackageVersion falls back to a default; the old instance is
		// put back right after, so later steps still find the activity.
		Object running = field(TormetecActivity.class, "m_instance", null, true);
		assertEquals("0.0.0", TormetecActivity.GetPackageVersion());
		field(TormetecActivity.class, "m_instance", running, true);

		int[] buttons = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE };
		int[] answers = { 1, 3 };
		for (int i = 0; i < 2; i++) {
			ShadowAlertDialog.reset();
			// Alert blocks its caller until a button is pressed, so it runs on a game thread while
			// the UI thread is idled until the dialog exists.
			FutureTask<Integer> alert = Game.call(() -> TormetecActivity.Alert("Network", "Lost"));
			Game.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertFalse(alert.isDone());
			dialog.getButton(buttons[i]).performClick();
			// The test expects Alert to return 1 for the positive button and 3 for the negative
			// one.
			assertEquals(answers[i], (int) Game.answer(alert));
		}
	}
}
