/*
 * Exercises UpdateManager against a served folder. The first launch fetches the version file in
 * the background; the second reads it and decides whether to offer the update. An accepted offer
 * downloads the APK and starts its installer. The downloads go to fixed paths, which are cleared
 * before and after each test so that a leftover file cannot satisfy the wait.
 */
package com.example.autodial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private static final File versionFile = new File("/sdcard/AutoDial/versionCode.txt");
	private static final File apkFile = new File("/sdcard/AutoDial/AutoDial.apk");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	@After
	public void removeDownloads() {
		versionFile.delete();
		apkFile.delete();
	}

	/** Starts the app with the update server serving the folder, waits for the version file, and starts it again. */
	private void startTwice(File served) throws Exception {
		UpdateManager.UpdateUrl = UpdateServerStandIn.start(served);
		AppHost.launch();
		// Polls up to 100 times at 100 ms, about ten seconds, until the background thread has
		// written a non-empty version file.
		for (int i = 0; i < 100 && versionFile.length() == 0; i++)
			Thread.sleep(100);
		AppHost.launch();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		startTwice(new File("stubs/update-server"));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's click handling run on the main looper, which opens the progress
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(progress.findViewById(R.id.progress));

		Intent install = null;
		// The APK arrives on a worker thread and the install is posted to the main looper. Each
		// round therefore sleeps, then idles the looper to run the posted dismiss and install.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apkFile.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File("stubs/update-server/AutoDial.apk").toPath()), Files.readAllBytes(apkFile.toPath()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void versionNotAboveTheAppsOffersNothing() throws Exception {
		// A version of 1, equal to the app's versionCode and followed by a newline: the file is
		// fetched, but no offer appears.
		Files.write(new File(folder.getRoot(), "versionCode.txt").toPath(), "1\n".getBytes());
		startTwice(folder.getRoot());
		assertTrue(versionFile.isFile());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
