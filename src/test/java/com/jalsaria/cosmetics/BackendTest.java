package com.jalsaria.cosmetics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalsaria.cosmetics.entity.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

/** Shared setup of tests that talk to the backend stand-in: start/stop it, wait for answers, log in. */
public abstract class BackendTest {

	/** The seed's user 13800138000 logs in with MD5("123456"). */
	protected static final String USER = "13800138000";
	protected static final String PASSWORD_MD5 = "e10adc3949ba59abbe56e057f20f883e";

	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		// Each test is a fresh app, but the default EventBus is static: drop the screens of earlier tests from it.
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		// So is the update check's singleton, which keeps the first dialog it built (and that dialog's message).
		java.lang.reflect.Field update = com.jalsaria.cosmetics.util.download.VersionUpdateUtils.class.getDeclaredField("versionUpdateUtils");
		update.setAccessible(true);
		update.set(null, new com.jalsaria.cosmetics.util.download.VersionUpdateUtils());
		server = BackendServer.start();
		System.setProperty("backend.url", server.url());
	}

	@After
	public void stopBackend() {
		System.clearProperty("backend.url");
		server.stop();
	}

	/** Runs the main looper (without moving the clock) until the condition holds, at most about 10 s. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Posts a form to the stand-in; returns the whole envelope. */
	protected JSONObject call(String path, String sso, String... pairs) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			body.append(body.length() == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (sso != null) {
			c.setRequestProperty("sso", sso);
		}
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) {
			buf.write(b, 0, n);
		}
		in.close();
		return new JSONObject(buf.toString("UTF-8"));
	}

	/** Logs in as the app's login does: the sso into the preferences, the profile into the application. */
	protected UserInfo login(String mobile, String passwordMd5) throws Exception {
		String sso = call("user/login", null, "mobile", mobile, "password", passwordMd5).getJSONObject("data").getString("sso");
		UIApplication.mSharePreference.put("sso", sso);
		UserInfo info = new Gson().fromJson(call("my/getinfo", sso).getJSONObject("data").toString(), UserInfo.class);
		info.setSso(sso);
		UIApplication.getInstance().setUseInfo(info);
		return info;
	}

	/** The text of the last toast shown (ToastUtil shows its text in its own view), or null. */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null || t.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		TextView text = (TextView) t.getView().findViewById(R.id.toast_textview);
		return text == null ? null : text.getText().toString();
	}

	protected UserInfo login() throws Exception {
		return login(USER, PASSWORD_MD5);
	}

	/** The visible texts under the view, in order. */
	protected static List<String> visibleTexts(View view) {
		List<String> out = new ArrayList<>();
		collectTexts(view, out);
		return out;
	}

	private static void collectTexts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Whether a visible text of the view, laid out at 480 x 3000, contains the given text. */
	protected static boolean shows(View root, String text) {
		if (root == null) {
			return false;
		}
		layOut(root);
		for (String t : visibleTexts(root)) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Lays the view (a window's root) out at 480 x 3000, as a frame of the host would. */
	protected static void layOut(View root) {
		layOut(root, 3000);
	}

	/** Lays the view (a window's root) out at 480 x the height: 800 is the window that tap() uses. */
	protected static void layOut(View root, int height) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, height);
	}

	/** Where the view's top lies in its window. */
	protected static int top(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at[1];
	}

	/**
	 * Taps the screen where the view shows, as a finger would: its window is laid out at 480 x 800, the view is scrolled
	 * into sight (as a user scrolls to what she wants to tap) and the touch goes to whatever view is at the centre of the
	 * given one (so an empty, sizeless container is missed). The view must be on a screen (attached to a window).
	 */
	protected static void tap(View view) {
		if (!view.isAttachedToWindow()) {
			throw new AssertionError(view + " is not on a screen");
		}
		View root = view.getRootView();
		forceLayout(root); // a view that a check laid out on its own, at another size, is laid out anew in the window
		layOut(root, 800);
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		layOut(root, 800);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(root, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** A finger's touch (down, then up) at the point of the window whose root is given. */
	protected static void touch(View root, float x, float y) {
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets a slide (a pager's page, a drawer) run to its end: it moves as frames are drawn, which Robolectric does not draw. */
	protected static void slide(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.computeScroll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void forceLayout(View view) {
		view.forceLayout();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			forceLayout(((ViewGroup) view).getChildAt(i));
		}
	}

	/** The visible text view under the root that reads exactly this text (a label a user sees), or null. */
	protected static TextView label(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = label(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static TextView label(Activity activity, String text) {
		return label(activity.getWindow().getDecorView(), text);
	}

	protected static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}
}
