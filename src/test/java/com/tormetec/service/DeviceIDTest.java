/*
 * Tests DeviceID's choice of id and its two stored copies: INSTALLATION in the app's files
 * directory, and a copy on external storage under tormetec/<package>. An id read from a stored
 * copy comes first. Without one, ANDROID_ID is used, or a random UUID when ANDROID_ID has the
 * value set first here. SaveDeviceID writes both copies and ends the first install. Later reads
 * repair whichever copy is missing, and an empty inside file counts as missing.
 */
package com.tormetec.service;

import static org.junit.Assert.*;

import android.os.Environment;
import android.provider.Settings;

import com.tormetec.cupcakex.Cupcake;
import com.tormetec.cupcakex.Game;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceIDTest {

	@Test
	public void idsPreferTheCopiesThenAndroidIdThenUuid() throws Exception {
		Cupcake cupcake = Game.start();
		// DeviceID keeps the context of its first use for the process: this test's is new.
		Field context = DeviceID.class.getDeclaredField("m_context");
		context.setAccessible(true);
		// Points the static context at this test's activity.
		context.set(null, cupcake);
		// External storage must be mounted for the outside copy to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File inside = new File(cupcake.getFilesDir(), "INSTALLATION");
		File outside = new File(Environment.getExternalStorageDirectory(), "tormetec/com.tormetec.cupcakex/INSTALLATION");

		Settings.Secure.putString(cupcake.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		String random = DeviceID.GetDeviceID();
		// The id parses as a UUID and prints back unchanged.
		assertEquals(random, UUID.fromString(random).toString());
		Settings.Secure.putString(cupcake.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertTrue(DeviceID.IsFirstInstall());
		// With a usable ANDROID_ID the id is that value, since the UUID above was never saved.
		assertEquals("a1b2c3", DeviceID.GetDeviceID());
		// Reading an id does not end the first install; only SaveDeviceID does.
		assertTrue(DeviceID.IsFirstInstall());

		DeviceID.GetDeviceID();
		DeviceID.SaveDeviceID();
		assertFalse(DeviceID.IsFirstInstall());
		assertTrue(inside.exists() && outside.exists());

		// The outside copy restores the inside one; the inside one wins and brings the outside in step.
		inside.delete();
		// The inside copy is rebuilt from the outside one.
		assertEquals("a1b2c3", DeviceID.GetDeviceID());
		assertTrue(inside.exists());
		String renewed = DeviceID.RenewDeviceID();
		assertNotEquals("a1b2c3", renewed);
		DeviceID.SaveDeviceID();
		outside.delete();
		// The renewed id was saved, and the read writes the missing outside copy back.
		assertEquals(renewed, DeviceID.GetDeviceID());
		assertTrue(outside.exists());
		// An empty inside copy (a write cut short) is no id: the outside one restores it.
		new FileOutputStream(inside).close();
		assertEquals(renewed, DeviceID.GetDeviceID());
	}
}
