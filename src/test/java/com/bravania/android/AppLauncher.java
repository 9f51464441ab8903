/*
 * Runs the StandIn server in a child JVM with the test's own classpath, then drives the app's
 * startup under Robolectric. The child's first output line is read as the base URL. A polling loop
 * idles the main looper, builds and prints each activity the current screen starts, and prints
 * each newly shown dialog. The loop ends after 8 seconds with no new screen or dialog, and the
 * child process is destroyed in finally.
 */
package com.bravania.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import server.StandIn;

/**
 * The README's start command: starts the server stand-in as its own process, points the app at it, and
 * launches the app from its manifest under Robolectric (BaseApplication, then the launcher activity),
 * printing each screen that shows and its visible texts until the app waits for input.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// Port "0" lets the server pick a free port. Stderr is merged into stdout so a single
		// stream carries all the child's output.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "server.StandIn", "0", StandIn.DEFAULT_SEED)
				.redirectErrorStream(true).start();
		try {
			// Blocks until the child prints its first line, which this code takes to be the base
			// URL.
			String base = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8")).readLine();
			System.out.println("server stand-in (own process) at " + base);
			StandIn.pointApp(base);
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity screen = show(launch);
			Dialog shown = null;
			// Each new screen or dialog resets quietSince. For example, a screen that starts the
			// next one after 3 s keeps the loop running about 11 s in all.
			for (long quietSince = System.currentTimeMillis(); System.currentTimeMillis() - quietSince < 8000;) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(20);
				Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
				if (started != null) {
					screen = show(started);
					quietSince = System.currentTimeMillis();
				}
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Comparing with shown prints each dialog once, and isShowing skips dialogs
				// already dismissed.
				if (dialog != null && dialog != shown && dialog.isShowing()) {
					shown = dialog;
					System.out.println("== dialog\n" + StandInTestBase.texts(dialog.getWindow().getDecorView()));
					quietSince = System.currentTimeMillis();
				}
			}
			System.out.println("(" + screen.getClass().getSimpleName() + " waits for input)");
		} finally {
			// Destroying the child here keeps the server JVM from outliving the test, even when a
			// step throws.
			server.destroy();
		}
	}

	@SuppressWarnings("unchecked")
	static Activity show(Intent intent) throws Exception {
		// The activity class comes from the intent's component name, and setup runs create, start
		// and resume before the screen's texts are read.
		Activity a = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
		System.out.println("== screen " + a.getClass().getSimpleName() + "\n" + StandInTestBase.texts(a.getWindow().getDecorView()));
		return a;
	}
}
