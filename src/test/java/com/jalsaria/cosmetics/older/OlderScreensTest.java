package com.jalsaria.cosmetics.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsaria.cosmetcs.fragment.MainFragment;
import com.jalsaria.cosmetcs.fragment.MenuFragment;
import com.jalsaria.cosmetcs.fragment.RecommendFragment;
import com.jalsaria.cosmetics.BackendTest;
import com.jalsaria.cosmetics.DailyDaySignActivity;
import com.jalsaria.cosmetics.MainActivity;
import com.jalsaria.cosmetics.MyFavoriteActivity;
import com.jalsaria.cosmetics.live.LiveMoreActivity;
import com.jalsaria.cosmetics.OrderManagerActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.TutorialCategoryActivity;
import com.jalsaria.cosmetics.VstarRankActivity;
import com.jalsaria.cosmetics.base.AboutActivity;
import com.jalsaria.cosmetics.base.UpFeekbackActivity;
import com.jalsaria.cosmetics.dialog.CategorySelectDialog;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The older screens: the drawer main screen, its menu, the rank, the tutorial categories, the order manager. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends BackendTest {

	/** The older main screen opens with the drawer menu and the home tabs; the recommend list fills from the stand-in. */
	@Test
	public void mainScreenShowsDrawerAndHomeList() throws Exception {
		String title = call("course/commendList", null, "page", "1", "count", "10")
				.getJSONArray("data").getJSONObject(0).getString("course_title");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("menu") instanceof MenuFragment);
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("main");
		assertTrue(home instanceof MainFragment);
		waitFor(() -> recommend(home) != null && shows(recommend(home).getView(), title));
		assertNotNull("home tabs lack the recommend page", recommend(home));
		assertTrue("home list lacks " + title, shows(recommend(home).getView(), title));
	}

	/** The drawer's about and feedback items open the screens they name. */
	@Test
	public void drawerItemsOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		View menu = main.getSupportFragmentManager().findFragmentByTag("menu").getView();
		menu.findViewById(R.id.about_click_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		menu.findViewById(R.id.feed_click_layout).performClick();
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(UpFeekbackActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The feedback form the drawer opens refuses an empty text with its message. */
	@Test
	public void feedbackWithEmptyTextShowsItsMessage() throws Exception {
		UpFeekbackActivity feedback = Robolectric.buildActivity(UpFeekbackActivity.class, new Intent()).setup().get();
		((EditText) feedback.findViewById(R.id.up_input)).setText("");
		feedback.findViewById(R.id.up_save).performClick();
		waitFor(() -> feedback.getString(R.string.input_content).equals(toast()));
		assertEquals(feedback.getString(R.string.input_content), toast());
	}

	/** The star rank lists the stand-in's teachers. */
	@Test
	public void vstarRankListsTheRank() throws Exception {
		String name = call("teacher/getlist", null, "type", "subscribe", "page", "1", "count", "10")
				.getJSONArray("data").getJSONObject(0).getString("nickname");
		VstarRankActivity rank = Robolectric.buildActivity(VstarRankActivity.class, new Intent()).setup().get();
		waitFor(() -> shows(rank, name));
		assertTrue("rank lacks " + name, shows(rank, name));
	}

	/** The tutorial category screen lists the courses of all categories. */
	@Test
	public void tutorialCategoryListsCourses() throws Exception {
		String title = call("course/categoryList", null, "category_id", "0", "page", "1", "count", "10")
				.getJSONArray("data").getJSONObject(0).getString("course_title");
		TutorialCategoryActivity screen = Robolectric.buildActivity(TutorialCategoryActivity.class, new Intent()).setup().get();
		waitFor(() -> shows(screen, title));
		assertTrue("categories screen lacks " + title, shows(screen, title));
	}

	/** The menu's category button opens the category picker listing the stand-in's categories. */
	@Test
	public void tutorialCategoryMenuListsCategories() throws Exception {
		String name = call("course/category", null).getJSONArray("data").getJSONObject(0)
				.getJSONArray("sub_category").getJSONObject(0).getString("name");
		TutorialCategoryActivity screen = Robolectric.buildActivity(TutorialCategoryActivity.class, new Intent()).setup().get();
		shadowOf(screen).clickMenuItem(R.id.right_action);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CategorySelectDialog
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name));
		assertTrue("category picker lacks " + name, ShadowDialog.getLatestDialog() instanceof CategorySelectDialog
				&& shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name));
	}

	/** The order manager shows its two tabs: the subscribers and the red packet record. */
	@Test
	public void orderManagerShowsTwoTabs() throws Exception {
		login();
		OrderManagerActivity screen = Robolectric.buildActivity(OrderManagerActivity.class, new Intent()).setup().get();
		ViewPagerIndicator tabs = (ViewPagerIndicator) screen.findViewById(R.id.main_tab);
		assertTrue(shows(tabs, screen.getString(R.string.tab_order_user)));
		assertTrue(shows(tabs, screen.getString(R.string.tab_red_record)));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen.findViewById(R.id.down);
		assertEquals(2, pager.getAdapter().getCount());
	}

	/** Logged in, my favourites list the course favourited at the stand-in. */
	@Test
	public void myFavoritesListTheFavouritedCourse() throws Exception {
		String sso = login().getSso();
		org.json.JSONObject course = call("course/commendList", null, "page", "1", "count", "10").getJSONArray("data").getJSONObject(0);
		call("favorite/add", sso, "course_id", course.getString("course_id"));
		MyFavoriteActivity screen = Robolectric.buildActivity(MyFavoriteActivity.class, new Intent()).setup().get();
		String title = course.getString("course_title");
		waitFor(() -> shows(screen, title));
		assertTrue("favourites lack " + title, shows(screen, title));
	}

	/** The daily sign-in button signs in at the stand-in; the button then shows it done. */
	@Test
	public void dailySignInIsStored() throws Exception {
		String sso = login().getSso();
		DailyDaySignActivity screen = Robolectric.buildActivity(DailyDaySignActivity.class, new Intent()).setup().get();
		android.widget.Button sign = (android.widget.Button) screen.findViewById(R.id.sign_btn);
		String prefix = screen.getString(R.string.sign) + "+";
		waitFor(() -> sign.getText().toString().startsWith(prefix));
		assertTrue(sign.getText().toString(), sign.getText().toString().startsWith(prefix));
		sign.performClick();
		waitFor(() -> screen.getString(R.string.suer_sign_over).equals(sign.getText().toString()));
		assertEquals(screen.getString(R.string.suer_sign_over), sign.getText().toString());
		assertEquals("1", call("usersignin/getstatus", sso).getJSONObject("data").getString("sign_status"));
	}

	/** The more-lives screen lists the stand-in's lives. */
	@Test
	public void liveMoreListsLives() throws Exception {
		String title = call("live/list", null, "page", "1", "count", "10")
				.getJSONArray("data").getJSONObject(0).getString("live_title");
		LiveMoreActivity screen = Robolectric.buildActivity(LiveMoreActivity.class, new Intent()).setup().get();
		waitFor(() -> shows(screen, title));
		assertTrue("lives lack " + title, shows(screen, title));
	}

	private static RecommendFragment recommend(Fragment home) {
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			if (f instanceof RecommendFragment && f.getView() != null) {
				return (RecommendFragment) f;
			}
		}
		return null;
	}

	private static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	/** Whether a visible text of the laid-out view contains the given text. */
	private static boolean shows(View root, String text) {
		if (root == null) {
			return false;
		}
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 3000);
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		for (String t : texts) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
