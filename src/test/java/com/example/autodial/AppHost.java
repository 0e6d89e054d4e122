/*
 * Test helper that drives the app as the system would. launch resolves the launcher activity from
 * the manifest, and runStartedServices builds and starts every service queued by startService
 * calls so far.
 */
package com.example.autodial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app's parts the way Android does, from the manifest and the intents the app sends. */
final class AppHost {

	/** The activity that the manifest marks MAIN/LAUNCHER, started as the launcher starts it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// T is unchecked: a caller asking for a type other than the manifest's launcher class gets
		// a ClassCastException only where it uses the result.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Runs each service that the app asked for with startService, as Android would. */
	static void runStartedServices() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// getNextStartedService removes each intent it returns, so services queued while others
		// run are drained too. Each service is created fresh and is never destroyed.
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
					.create().startCommand(0, 1);
	}
}
