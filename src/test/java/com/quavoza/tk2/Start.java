/*
 * Launches the manifest's MAIN/LAUNCHER activity under Robolectric against a fresh StubServer,
 * then lets the main looper run ten seconds of simulated time so the intro can play out. It then
 * draws the window's decor view into a bitmap and writes it as a PNG under target. The server is
 * stopped in the finally block even when launching or drawing throws, so the port is free for a
 * later start.
 */
package com.quavoza.tk2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tk2stub.StubServer;

/**
 * The start run (README): Robolectric is the host. It starts the stand-in server, launches the
 * activity the manifest names MAIN/LAUNCHER, lets the intro play and writes what the screen shows
 * to target/start.png. Not part of the test run; `mvn -B test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = StubHost.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			// The activity class comes from the manifest's launcher entry rather than being named
			// here; if the manifest had no launcher, launch would be null and the next line would
			// throw.
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity activity = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			// idleFor advances the paused main looper's clock, so delayed posts such as animation
			// steps run; without it the capture would show the screen as first laid out.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			View root = activity.getWindow().getDecorView();
			// The size comes from the layout that setup() ran, and NATIVE graphics mode makes
			// draw() fill real pixels; a zero width or height makes createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File out = new File("target/start.png");
			try (FileOutputStream file = new FileOutputStream(out)) {
				// PNG is lossless, so the quality argument has no effect here.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
			}
			System.out.println("started " + activity.getClass().getName() + ", screenshot: " + out.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
