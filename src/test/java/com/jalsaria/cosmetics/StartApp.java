/*
 * Drives the app from its launcher activity through up to four screens against a locally started
 * BackendServer, so a person can inspect them; it asserts nothing. start resolves and builds the
 * launcher, then repeatedly advances time, dumps the current screen and follows the next started
 * intent. show lays the window out at 480 x 800, prints its texts through texts and renders a PNG
 * named from the shots counter.
 */
package com.jalsaria.cosmetics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.BackendServer;

/**
 * The start command (README): runs the app as its host would. Resolves the launcher from the manifest, starts it
 * with the backend stand-in running, lets the looper run, and for each screen reached prints its visible texts and
 * writes target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Counts screenshots across show calls so file names get rising two-digit prefixes; the first
	 * is 01-<SimpleName>.png.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start();
		System.setProperty("backend.url", server.url());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// Only the first match is used; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		Intent intent = new Intent(launch).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), intent).setup().get();
		// Stops after four screens, or as soon as a screen starts no other activity.
		for (int i = 0; i < 4 && activity != null; i++) {
			run(5000);
			show(activity);
			// getNextStartedActivity removes the intent from the shadow's queue, so each started
			// activity is followed only once.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				break;
			}
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		server.stop();
	}

	/** Lets the clock and the looper run, so timers fire and the stand-in's answers arrive. */
	private void run(long millis) throws InterruptedException {
		// Sleeps in real time and also advances the looper clock, so replies from the server
		// thread can arrive between steps; 5000 ms makes 50 steps of 100 ms.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		texts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   -> " + file);
	}

	private void texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view that is not VISIBLE cuts off its whole subtree, and a TextView with empty text
		// prints nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
