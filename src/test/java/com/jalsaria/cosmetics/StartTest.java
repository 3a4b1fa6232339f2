/*
 * Checks the app's start flow with Robolectric against the backend server that BackendTest starts
 * for each test. It covers how the splash chooses between the guide and the main tabs from the
 * stored first-run flag and version code, the guide's last page, and the main tab screen's
 * fragments, lists, extras and Back handling. Tests seed preferences through
 * UIApplication.preferences, pump the main looper with waitFor and read started intents from
 * activity shadows. Some tests call a backend endpoint themselves to learn what the screen should
 * show.
 */
package com.jalsaria.cosmetics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsaria.cosmetics.base.GuideActivity;
import com.jalsaria.cosmetics.base.MainTabActivity;
import com.jalsaria.cosmetics.base.SplashActivity;
import com.jalsaria.cosmetics.discover.DiscoverFragment;
import com.jalsaria.cosmetics.entity.AdvertiseBean;
import com.jalsaria.cosmetics.fragment.GuideFragment;
import com.jalsaria.cosmetics.live.LivePhonePlayActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.vedio.VedioFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/** The start: splash → guide / main tabs, the guide's last page, the main tabs and their lists. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

	/** The manifest's versionCode. */
	private static final String VERSION_CODE = "15";

	/**
	 * Set by next and skip; it stays null when nothing was started.
	 */
	private Intent started;

	/** Waits until the activity starts another; keeps its intent in started. */
	private void next(final Activity activity) throws Exception {
		started = null;
		// The lambda assigns on every poll; because the read removes the intent from the shadow's
		// queue, a later getNextStartedActivity in the same test will not see it.
		waitFor(() -> (started = shadowOf(activity).getNextStartedActivity()) != null);
	}

	/**
	 * Kept so destroySplash can destroy the splash that this test built; it stays null in tests
	 * that never call splash.
	 */
	private ActivityController<SplashActivity> splashController;

	private SplashActivity splash() {
		splashController = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup();
		return splashController.get();
	}

	/** A splash left alive would write its start rules into the next test's preferences when its timer fires. */
	@After
	public void destroySplash() {
		if (splashController != null) {
			splashController.destroy();
		}
	}

	/** With the stand-in's ads cached, as an earlier run leaves them, the splash shows the ad and its skip text; taps it. */
	private void skip() throws Exception {
		// Stores the server's splash ads as JSON array text under the key the splash reads, and
		// does so before the splash is built.
		UIApplication.preferences.putString("splash_advertise_tag", call("advertise/splashlist", null).getJSONArray("data").toString());
		SplashActivity splash = splash();
		View skip = splash.findViewById(R.id.tv_advertise);
		// The looper is pumped until the skip text appears; the assertions below fail if it never
		// does.
		waitFor(() -> skip.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.image_ad).getVisibility());
		assertTrue(shows(splash, "Skip"));
		tap(skip);
		// Read at once after the tap, with no waiting, so the callers' assertions on started
		// depend on the tap itself starting the next screen.
		started = shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunFetchesAdvertisesAndTimerOpensGuide() throws Exception {
		SplashActivity splash = splash();
		// no ad cached yet: the ad, its skip text and the icon stay hidden
		for (int id : new int[] {R.id.image_ad, R.id.tv_advertise, R.id.image_icon}) {
			assertEquals(View.GONE, splash.findViewById(id).getVisibility());
		}
		// No preferences are seeded, so this is a first run; GuideActivity must be started within
		// waitFor's limit of about 10 s.
		next(splash);
		assertNotNull("the splash timer starts nothing", started);
		assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
		// the advertisements fetched from the stand-in are cached and handed to the download service
		int ads = call("advertise/splashlist", null).getJSONArray("data").length();
		assertEquals(ads, new JSONArray(UIApplication.preferences.getString("splash_advertise_tag")).length());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MainIntentService.class.getName(), service.getComponent().getClassName());
		assertEquals(ads, service.getParcelableArrayListExtra("intent_splash_url").size());
	}

	@Test
	public void laterRunSkipsToMainTabs() throws Exception {
		// isfrist set to true and a stored code equal to VERSION_CODE make this a later run of the
		// same version.
		UIApplication.preferences.putBoolean("isfrist", true);
		UIApplication.preferences.putString("code", VERSION_CODE);
		skip();
		assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void newVersionCodeShowsGuideAgain() throws Exception {
		UIApplication.preferences.putBoolean("isfrist", true);
		// A stored code of 14 differs from VERSION_CODE 15, so the guide shows again and the
		// stored code is rewritten to 15.
		UIApplication.preferences.putString("code", "14");
		skip();
		assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(VERSION_CODE, UIApplication.preferences.getString("code"));
	}

	@Test
	public void guideLastPageOpensMainTabs() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent()).setup().get();
		// Waits until four fragments exist; the GuideFragment whose num argument is 3 is taken as
		// the last page.
		waitFor(() -> guide.getSupportFragmentManager().getFragments().size() == 4);
		GuideFragment last = null;
		for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
			if (f instanceof GuideFragment && f.getArguments().getInt("num") == 3) {
				last = (GuideFragment) f;
			}
		}
		assertNotNull(last);
		last.getView().findViewById(R.id.guide_layout).performClick();
		assertEquals(MainTabActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	private MainTabActivity mainTabs(Intent intent) {
		return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
	}

	@Test
	public void mainTabsOpenOnVideoAndItsListFills() throws Exception {
		MainTabActivity main = mainTabs(new Intent());
		// Tags "1" to "4" belong to the live, video, discover and mine tabs, as the taps in
		// tabSwitchShowsTheOtherFragment show; the screen opens on "2".
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("2");
		assertTrue(tab instanceof VedioFragment);
		assertTrue(tab.isVisible());
		assertTrue(main.findViewById(R.id.vedio_btn).isSelected());
		// Asks the server for page 1 of the recommend list, with count 10 and train_type 1, and
		// expects the first course title on screen.
		String title = call("course/recommendlist", null, "page", "1", "count", "10", "train_type", "1")
				.getJSONArray("data").getJSONObject(0).getJSONObject("follow").getString("course_title");
		waitFor(() -> texts(main).contains(title));
		assertTrue("recommend list lacks " + title, texts(main).contains(title));
	}

	/** A tap on a tab's label or icon switches to that tab; the tabs are one row beneath the page. */
	@Test
	public void tabSwitchShowsTheOtherFragment() throws Exception {
		MainTabActivity main = mainTabs(new Intent());
		tap(main.findViewById(R.id.discover_btn_text));
		View page = main.findViewById(R.id.content_layout);
		for (int id : new int[] {R.id.live_layout, R.id.vedio_layout, R.id.discover_layout, R.id.mine_layout}) {
			// Each tab row's top equals the page's bottom, measured after tap laid the window out
			// at 480 x 800, so the tabs sit directly beneath the content.
			assertEquals(top(page) + page.getHeight(), top(main.findViewById(id)));
		}
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("3") != null);
		Fragment discover = main.getSupportFragmentManager().findFragmentByTag("3");
		assertTrue(discover instanceof DiscoverFragment);
		assertTrue(discover.isVisible());
		// The earlier tab is hidden rather than removed, so tag "2" is still found.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("2").isHidden());
		assertTrue(main.findViewById(R.id.discover_btn).isSelected());
		assertFalse(main.findViewById(R.id.vedio_btn).isSelected());
		tap(main.findViewById(R.id.mine_btn));
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("4") != null);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("4").isVisible());
		assertTrue(main.findViewById(R.id.mine_btn_text).isSelected());
		tap(main.findViewById(R.id.live_btn_text));
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("1") != null);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());
		tap(main.findViewById(R.id.vedio_btn_text));
		// The video fragment already exists and tap has idled the looper, so it is checked without
		// waitFor.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("2").isVisible());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isHidden());
	}

	@Test
	public void emptyListFromBackendShowsBlankView() throws Exception {
		// Restarts the backend with a seed file holding only {}; the property is cleared in
		// finally so only this start uses it.
		stopBackend();
		File seed = File.createTempFile("seed", ".json");
		seed.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(seed)) {
			out.write("{}".getBytes("UTF-8"));
		}
		System.setProperty("backend.seed", seed.getPath());
		try {
			startBackend();
		} finally {
			System.clearProperty("backend.seed");
		}
		MainTabActivity main = mainTabs(new Intent());
		waitFor(() -> texts(main).contains("暂无数据"));
		assertTrue(texts(main).contains("暂无数据"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.blank_view_main).getVisibility());
	}

	@Test
	public void liveIdExtraOpensThePlayer() throws Exception {
		MainTabActivity main = mainTabs(new Intent().putExtra("live_id", "7"));
		Intent player = null;
		// Drains every started activity and keeps the last LivePhonePlayActivity intent, whatever
		// else was started.
		for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
			if (LivePhonePlayActivity.class.getName().equals(i.getComponent().getClassName())) {
				player = i;
			}
		}
		assertNotNull(player);
		assertEquals("7", player.getStringExtra("live_id"));
		// The default 0 makes an absent extra fail the check.
		assertEquals(2, player.getIntExtra("live_type", 0));
	}

	@Test
	public void advertiseExtraOpensItsTarget() throws Exception {
		AdvertiseBean ad = new AdvertiseBean();
		ad.setType("1001");
		ad.setSource_id("3");
		MainTabActivity main = mainTabs(new Intent().putExtra("intent_advertise", ad));
		Intent target = shadowOf(main).getNextStartedActivity();
		assertEquals(CosmeticPlayActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("3", target.getStringExtra("intent_course_id"));
	}

	/** Only the first Back: the second calls System.exit. */
	@Test
	public void firstBackAsksForASecond() throws Exception {
		MainTabActivity main = mainTabs(new Intent());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Toast toast = ShadowToast.getLatestToast();
		assertNotNull(toast);
		assertEquals(main.getString(R.string.exit),
				((TextView) toast.getView().findViewById(R.id.toast_textview)).getText().toString());
		assertFalse(main.isFinishing());
		// the window for the second Back closes by itself (a later test's Back must not reach System.exit)
		Field pending = MainTabActivity.class.getDeclaredField("exitPending");
		pending.setAccessible(true);
		assertTrue((Boolean) pending.get(null));
		waitFor(() -> !(Boolean) pending.get(null));
		assertFalse((Boolean) pending.get(null));
	}

	/** The visible texts of the laid-out screen. */
	private static List<String> texts(FragmentActivity activity) {
		// Lays the window out at 480 x 3000, as BackendTest.layOut does, before collecting every
		// visible text.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 3000);
		return visibleTexts(root);
	}
}
