/*
 * Not an assertion test but a runnable demo. It fills the contacts and points UpdateUrl at what
 * UpdateServerStandIn.start gives for the stubs/update-server folder. It then launches, runs the
 * queued services and prints the dial screen, the last toast and every broadcast.
 */
package com.example.autodial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Starts the app in its host, Robolectric, as the launcher does, and prints the dial screen:
 * mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		ContactsProviderStandIn.install("Alice", "10086", "O'Neil", "13800138000");
		UpdateManager.UpdateUrl = UpdateServerStandIn.start(new File("stubs/update-server"));

		Activity activity = AppHost.launch().get();
		// Printed before the queued services run, so it shows what the launch itself asked for.
		System.out.println("services started: " + shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices());
		AppHost.runStartedServices();

		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView());
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			System.out.println("broadcast: " + intent);
	}

	private static void print(View view) {
		// Only TextViews with an id are printed, under their resource entry name. Buttons and
		// radio buttons are TextViews too, and a checked CompoundButton gets [x].
		if (view instanceof TextView && view.getId() != View.NO_ID)
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText()
					+ (view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " [x]" : ""));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
