package com.jalsaria.cosmetics.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.cosmetcs.fragment.MainFragment;
import com.jalsaria.cosmetcs.fragment.MenuFragment;
import com.jalsaria.cosmetcs.fragment.OrderFragment;
import com.jalsaria.cosmetcs.fragment.SquareFragment;
import com.jalsaria.cosmetcs.fragment.SquareVStarFragment;
import com.jalsaria.cosmetcs.fragment.RecommendFragment;
import com.jalsaria.cosmetcs.fragment.RecommendStudyProcessFragment;
import com.jalsaria.cosmetics.AddCosmeticsActivity;
import com.jalsaria.cosmetics.BackendTest;
import com.jalsaria.cosmetics.CosmeticAllPhotoActivity;
import com.jalsaria.cosmetics.CosmeticCommentActivity;
import com.jalsaria.cosmetics.LocalTyrantsListActivity;
import com.jalsaria.cosmetics.MushuShopActivity;
import com.jalsaria.cosmetics.ReceiveOpnionActivity;
import com.jalsaria.cosmetics.SelectUserInfoBgActivity;
import com.jalsaria.cosmetics.SendRedRecordActivity;
import com.jalsaria.cosmetics.UserInfoActivityForPull;
import com.jalsaria.cosmetics.DailyDaySignActivity;
import com.jalsaria.cosmetics.FindPasswordSetPw;
import com.jalsaria.cosmetics.MainActivity;
import com.jalsaria.cosmetics.MyFavoriteActivity;
import com.jalsaria.cosmetics.live.LiveMoreActivity;
import com.jalsaria.cosmetics.OrderManagerActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.TutorialCategoryActivity;
import com.jalsaria.cosmetics.VstarRankActivity;
import com.jalsaria.cosmetics.base.AboutActivity;
import com.jalsaria.cosmetics.base.UpFeekbackActivity;
import com.jalsaria.cosmetics.active.ActiveActivity;
import com.jalsaria.cosmetics.active.ActiveInfoActivity;
import com.jalsaria.cosmetics.discover.SpecialActivity;
import com.jalsaria.cosmetics.user.base.BindCountActivity;
import com.jalsaria.cosmetics.user.base.LoginActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.user.message.ReceiveMainActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.dialog.CategorySelectDialog;
import com.jalsaria.cosmetics.dialog.UpgradeDialog;
import com.jalsaria.cosmetics.util.Dateutil;
import com.jalsaria.cosmetics.view.PullToZoomListView;
import com.jalsaria.cosmetics.view.ViewPagerIndicator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Tables;

/** The older screens: the drawer main screen, its menu, its home tabs and banner, the rank, the tutorial categories, the order manager, and the older
 * screens no built class starts, started as the code's hosts start them. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest extends BackendTest {

	/** The older main screen opens with the drawer menu and the home tabs; the recommend list fills from the stand-in.
	 * Logged out, the message count is hidden and the followed tab asks to log in; its link opens the login. */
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
		assertFalse("a tutorial without stars shows the subscribe button", recommend(home).getView().findViewById(R.id.order_action).isShown());
		assertEquals(View.GONE, home.getView().findViewById(R.id.msg_num).getVisibility());
		View followed = openTab(home, 2).getView();
		waitFor(() -> shows(followed, main.getString(R.string.no_login)));
		assertTrue(shows(followed, main.getString(R.string.no_login)));
		followed.findViewById(R.id.blank_intent).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The banner atop the recommend tab pages through the stand-in's banners; the seed's first (a course) opens the
	 * course's player, its second (an activity) the activity. The picture tiles under it badge the recent activities;
	 * the first tile opens the specials, the second the activities, the third (signed in) the apply page. */
	@Test
	public void homeBannerShowsBannersAndOpensTheirScreens() throws Exception {
		login();
		JSONArray banners = call("config/readfirstpagebanner", null).getJSONArray("data");
		String recent = call("activity/gethomeconfig", null).getJSONObject("data").getString("unread_act_count");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("main");
		FragmentManager top = openTab(home, 0).getChildFragmentManager();
		ViewPager pager = (ViewPager) top.findFragmentByTag("0").getView().findViewById(R.id.top);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == banners.length());
		assertEquals(banners.length(), pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, pager.getVisibility());
		Map<String, Intent> opened = new HashMap<>();
		for (int i = 0; i < pager.getChildCount(); i++) { // the pages made: the first two
			pager.getChildAt(i).findViewById(R.id.pager_imgview).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			opened.put(next.getComponent().getClassName(), next);
		}
		assertEquals(banners.getJSONObject(0).getString("id"),
				opened.get(CosmeticPlayActivity.class.getName()).getStringExtra("intent_course_id"));
		assertEquals(banners.getJSONObject(1).getString("id"), opened.get(ActiveInfoActivity.class.getName()).getStringExtra("active_id"));
		ListView tiles = (ListView) top.findFragmentByTag("image").getView().findViewById(R.id.base_list);
		waitFor(() -> tiles.getAdapter() != null);
		assertEquals(3, tiles.getAdapter().getCount()); // one stored entry: topic, activity and apply pictures
		layOut(main.getWindow().getDecorView(), 800);
		View activities = tiles.getChildAt(1);
		assertEquals(recent, ((TextView) activities.findViewById(R.id.msg_badgeView)).getText().toString());
		tap(tiles.getChildAt(0).findViewById(R.id.image_view));
		assertEquals(SpecialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(activities.findViewById(R.id.image_view));
		assertEquals(ActiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(tiles.getChildAt(2).findViewById(R.id.image_view));
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The square tab shows the tutorials' sub-categories in two columns; each opens its category's list. */
	@Test
	public void squareSubCategoriesOpenTheirLists() throws Exception {
		JSONArray subs = call("course/category", null).getJSONArray("data").getJSONObject(0).getJSONArray("sub_category");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("main");
		Fragment square = openTab(home, 1);
		slide(home.getView().findViewById(R.id.main_pager));
		ListView categories = (ListView) square.getView().findViewById(R.id.square_listview);
		waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
		layOut(main.getWindow().getDecorView(), 800);
		ListView tiles = (ListView) categories.getChildAt(0).findViewById(R.id.base_list);
		assertEquals(subs.length(), tiles.getChildCount());
		for (int i = 0; i < subs.length(); i++) {
			assertTrue("sub-category " + i + " is cut off", tiles.getChildAt(i).getBottom() <= tiles.getHeight());
			tap(tiles.getChildAt(i).findViewById(R.id.image_view));
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(TutorialCategoryActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(subs.getJSONObject(i).getString("category_id"), next.getStringExtra("category_id"));
		}
	}

	/** Logged in as the seed user, who follows teacher 1: the square lists the recommended stars, the followed tab
	 * the followed teacher's courses and no other teacher's, and the star tab the five stars it asks for (Ava and Amy
	 * recommended teachers here); the fifth star opens her page, More the ranking. */
	@Test
	public void homeTabsShowSquareFollowedAndStars() throws Exception {
		String sso = login().getSso();
		for (Map<String, Object> user : Tables.rows(server, "users")) {
			if ("4".equals(user.get("uid")) || "11".equals(user.get("uid"))) {
				user.put("role", "2");
				user.put("recommend", "1");
			}
		}
		JSONArray stars = call("teacher/recommendlist", null, "page", "1", "count", "5").getJSONArray("data");
		JSONArray followed = call("course/mysubscribelist", sso, "page", "1", "count", "10").getJSONArray("data");
		String other = call("course/personallist", null, "uid", "2", "page", "1", "count", "10")
				.getJSONArray("data").getJSONObject(0).getString("course_title");
		String star = stars.getJSONObject(0).getString("nickname");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("main");
		Fragment square = openTab(home, 1);
		assertTrue(square instanceof SquareFragment);
		waitFor(() -> shows(square.getView(), star));
		assertTrue("square lacks " + star, shows(square.getView(), star));
		Fragment order = openTab(home, 2);
		assertTrue(order instanceof OrderFragment);
		String last = followed.getJSONObject(followed.length() - 1).getString("course_title");
		waitFor(() -> shows(order.getView(), last));
		for (int i = 0; i < followed.length(); i++) {
			String title = followed.getJSONObject(i).getString("course_title");
			assertTrue("followed tab lacks " + title, shows(order.getView(), title));
		}
		assertFalse("followed tab shows " + other, shows(order.getView(), other));
		Fragment starTab = openTab(home, 3);
		assertTrue(starTab instanceof SquareVStarFragment);
		waitFor(() -> shows(starTab.getView(), star));
		assertTrue("star tab lacks " + star, shows(starTab.getView(), star));
		slide(home.getView().findViewById(R.id.main_pager));
		GridView grid = (GridView) starTab.getView().findViewById(R.id.vstart_gridview);
		assertEquals(5, grid.getAdapter().getCount());
		tap(grid.getChildAt(4));
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(stars.getJSONObject(4).getString("uid"), page.getStringExtra("uid"));
		tap(starTab.getView().findViewById(R.id.vstar_more));
		assertEquals(VstarRankActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logged in, the message button counts the unread messages of all categories at the stand-in (here one more: a
	 * reply to the user's comment) and opens the message centre. */
	@Test
	public void messageButtonShowsUnreadAndOpensMessages() throws Exception {
		String sso = login().getSso();
		String mine = call("comment/add", sso, "type", "1", "source_id", "1", "comment_content", "Love it")
				.getJSONObject("data").getString("comment_id");
		String amy = call("user/login", null, "mobile", "13800138001", "password", PASSWORD_MD5).getJSONObject("data").getString("sso");
		call("comment/add", amy, "type", "1", "source_id", "1", "comment_content", "Me too", "parent_id", mine);
		JSONArray categories = call("noticecategory/noticecategorylist", sso).getJSONArray("data");
		int unread = 0;
		for (int i = 0; i < categories.length(); i++) {
			unread += categories.getJSONObject(i).getInt("no_read");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		View home = main.getSupportFragmentManager().findFragmentByTag("main").getView();
		TextView count = (TextView) home.findViewById(R.id.msg_num);
		String expected = String.valueOf(unread);
		waitFor(() -> count.getVisibility() == View.VISIBLE && expected.equals(count.getText().toString()));
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals(expected, count.getText().toString());
		home.findViewById(R.id.msg_layout).performClick();
		assertEquals(ReceiveMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The drawer's about and feedback items open the screens they name. */
	@Test
	public void drawerItemsOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		View menu = main.getSupportFragmentManager().findFragmentByTag("menu").getView();
		tap(main.getSupportFragmentManager().findFragmentByTag("main").getView().findViewById(R.id.head_image)); // opens the drawer
		slide(main.findViewById(R.id.drawer_layout));
		tap(label(menu, "About us"));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		tap(label(menu, "Feedback"));
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(UpFeekbackActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Logged in, the drawer main screen with its fresh profile and its drawer opened from the head image. */
	private MainActivity drawerOpened() throws Exception {
		String uid = login().getUid();
		for (Map<String, Object> user : Tables.rows(server, "users")) {
			if (uid.equals(String.valueOf(user.get("uid")))) {
				user.put("nickname", "Rose"); // to see when the screen has its fresh profile
			}
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		View menu = main.getSupportFragmentManager().findFragmentByTag("menu").getView();
		waitFor(() -> label(menu, "Rose") != null); // with the fresh profile the screen closes its drawer once
		tap(main.getSupportFragmentManager().findFragmentByTag("main").getView().findViewById(R.id.head_image)); // opens the drawer
		slide(main.findViewById(R.id.drawer_layout));
		return main;
	}

	/** The drawer's "Linked accounts" row, tapped on its title, opens the account binding. */
	@Test
	public void drawerLinkedAccountsOpensTheBinding() throws Exception {
		MainActivity main = drawerOpened();
		tap(label(main.getSupportFragmentManager().findFragmentByTag("menu").getView(), "Linked accounts"));
		assertEquals(BindCountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logged in, the drawer's log-out item forgets the user. */
	@Test
	public void drawerLogOutForgetsTheUser() throws Exception {
		MainActivity main = drawerOpened();
		tap(label(main.getSupportFragmentManager().findFragmentByTag("menu").getView(), "Log out"));
		assertTrue(android.text.TextUtils.isEmpty(com.jalsaria.cosmetics.UIApplication.mSharePreference.get("sso")));
		assertNull(com.jalsaria.cosmetics.UIApplication.getInstance().getUserInfo());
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

	/** An activity's rows read only what their data say: its picture (with no note) no words, the seed's comment its author,
	 * floor, time, text and the count joined (the extra the activity list passes), and no quote. */
	@Test
	public void activityRowsReadOnlyTheirData() throws Exception {
		JSONObject comment = call("comment/list", null, "type", "3", "source_id", "1", "page", "1", "count", "10")
				.getJSONArray("data").getJSONObject(0);
		ActiveInfoActivity screen = Robolectric.buildActivity(ActiveInfoActivity.class,
				new Intent().putExtra("active_id", "1").putExtra("active_number", "2")).setup().get();
		ListView rows = screen.mListView.getRefreshableView();
		waitFor(() -> shows(screen, "Joining with my beach look!"));
		List<String> picture = visibleTexts(rows.getChildAt(rows.getHeaderViewsCount()));
		List<String> said = visibleTexts(rows.getChildAt(rows.getHeaderViewsCount() + 1));
		picture.removeAll(Arrays.asList(""));
		said.removeAll(Arrays.asList("")); // the blank spacers
		assertEquals(Arrays.asList(), picture);
		assertEquals(Arrays.asList(comment.getString("nickname"), "1" + screen.getString(R.string.comment_level),
				Dateutil.changedShareTime(comment.getString("add_time")), "Joining with my beach look!",
				"2" + screen.getString(R.string.people_join)), said);
	}

	/** The order manager's subscribers show each one's age from the birthday that the profile holds. */
	@Test
	public void orderManagerShowsASubscribersAge() throws Exception {
		login("13900000001", PASSWORD_MD5);
		OrderManagerActivity screen = Robolectric.buildActivity(OrderManagerActivity.class, new Intent()).setup().get();
		waitFor(() -> shows(screen, "Test User"));
		int age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1995; // born 1995-06-01
		assertTrue(shows(screen, "Combination skin  " + age + " years old"));
	}

	/** The star rank lists the stand-in's teachers. */
	@Test
	public void vstarRankListsTheRank() throws Exception {
		String name = call("teacher/getlist", null, "type", "subscribe", "page", "1", "count", "10")
				.getJSONArray("data").getJSONObject(0).getString("nickname");
		VstarRankActivity rank = Robolectric.buildActivity(VstarRankActivity.class, new Intent()).setup().get();
		waitFor(() -> shows(rank, name));
		assertTrue("rank lacks " + name, shows(rank, name));
		View first = null; // the first tab's list (the second tab, beside it off the screen, lists her too)
		for (Fragment f : rank.getSupportFragmentManager().getFragments()) {
			if (f != null && "subscribe".equals(f.getArguments().getString("type"))) {
				first = f.getView();
			}
		}
		View list = first;
		waitFor(() -> shows(list, name));
		tap(label(list, name)); // her row opens her page
		assertEquals(UserInfoActivity.class.getName(), shadowOf(rank).getNextStartedActivity().getComponent().getClassName());
	}

	/** The tutorial category screen lists the courses of all categories. */
	@Test
	public void tutorialCategoryListsCourses() throws Exception {
		String title = call("course/categoryList", null, "category_id", "0", "page", "1", "count", "10")
				.getJSONArray("data").getJSONObject(0).getString("course_title");
		TutorialCategoryActivity screen = Robolectric.buildActivity(TutorialCategoryActivity.class, new Intent()).setup().get();
		waitFor(() -> shows(screen, title));
		assertTrue("categories screen lacks " + title, shows(screen, title));
		tap(label(screen, title)); // the course's row opens it
		assertEquals(CosmeticPlayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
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

	/** The red packet record shows a packet's comment and reply button only where there is a comment; the reply opens the comment box. */
	@Test
	public void orderManagerRedRowsShowTheReplyOnlyForAComment() throws Exception {
		String sso = login().getSso();
		call("wallet/addbybalance", sso, "uid", "1", "money", "5", "comment", "Thank you");
		call("wallet/addbybalance", sso, "uid", "1", "money", "3");
		for (Map<String, Object> red : Tables.rows(server, "reds")) { // the first on the course's comment 1, the other on none
			red.put("comment_id", "Thank you".equals(red.get("comment_content")) ? "1" : "");
			red.put("source_id", "1");
		}
		login("13900000001", PASSWORD_MD5);
		OrderManagerActivity screen = Robolectric.buildActivity(OrderManagerActivity.class, new Intent()).setup().get();
		tap(label(screen, screen.getString(R.string.tab_red_record)));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.down);
		assertEquals(1, pager.getCurrentItem());
		slide(pager);
		waitFor(() -> shows(screen, "Thank you"));
		View page = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.jalsaria.cosmetcs.fragment.OrderManagerRedFragment) {
				page = f.getView();
			}
		}
		ListView rows = (ListView) page.findViewById(android.R.id.list);
		int replies = 0;
		View reply = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			View button = rows.getChildAt(i).findViewById(R.id.red_reply);
			if (button != null && button.isShown()) {
				replies++;
				reply = button;
			}
		}
		assertEquals(1, replies);
		tap(scrollTo(rows, rows.getPositionForView(reply)).findViewById(R.id.red_reply));
		assertTrue(screen.findViewById(R.id.emoji_input_edittext).isShown());
	}

	/** Scrolls the list to the row at the position, as a user would, and returns that row as a 480 x 800 window shows it. */
	private static View scrollTo(ListView list, int position) {
		list.setSelection(position);
		layOut(list.getRootView(), 800);
		return list.getChildAt(position - list.getFirstVisiblePosition());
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

	/** The daily sign-in button signs in at the stand-in and adds the day's diamonds; the button then shows it done. */
	@Test
	public void dailySignInIsStored() throws Exception {
		String sso = login().getSso();
		int diamonds = Integer.parseInt(call("my/getinfo", sso).getJSONObject("data").getString("diamond"));
		DailyDaySignActivity screen = Robolectric.buildActivity(DailyDaySignActivity.class, new Intent()).setup().get();
		android.widget.Button sign = (android.widget.Button) screen.findViewById(R.id.sign_btn);
		String prefix = screen.getString(R.string.sign) + "+";
		waitFor(() -> sign.getText().toString().startsWith(prefix));
		assertTrue(sign.getText().toString(), sign.getText().toString().startsWith(prefix));
		tap(sign);
		waitFor(() -> screen.getString(R.string.suer_sign_over).equals(sign.getText().toString()));
		assertEquals(screen.getString(R.string.suer_sign_over), sign.getText().toString());
		assertEquals("1", call("usersignin/getstatus", sso).getJSONObject("data").getString("sign_status"));
		assertTrue(Integer.parseInt(call("my/getinfo", sso).getJSONObject("data").getString("diamond")) > diamonds);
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

	/** The teacher page (extras uid and name, as the older user pages take them) shows her profile and her courses. */
	@Test
	public void userInfoForPullShowsTeacherAndCourses() throws Exception {
		String title = call("course/personallist", null, "uid", "1", "page", "1", "count", "10")
				.getJSONArray("data").getJSONObject(0).getString("course_title");
		Intent intent = new Intent().putExtra("uid", "1").putExtra("name", "Lily Chen");
		UserInfoActivityForPull screen = Robolectric.buildActivity(UserInfoActivityForPull.class, intent).setup().get();
		waitFor(() -> shows(screen, title) && shows(screen, "Certified makeup artist"));
		assertTrue("teacher page lacks " + title, shows(screen, title));
		assertTrue("teacher page lacks the auth text", shows(screen, "Certified makeup artist"));
	}

	/** On the teacher page the user follows, the follow button unfollows at the stand-in. */
	@Test
	public void userInfoForPullUnfollowIsStored() throws Exception {
		String sso = login().getSso();
		assertEquals("1", call("teacher/getinfo", sso, "uid", "1").getJSONObject("data").getString("is_subscribe"));
		Intent intent = new Intent().putExtra("uid", "1").putExtra("name", "Lily Chen");
		UserInfoActivityForPull screen = Robolectric.buildActivity(UserInfoActivityForPull.class, intent).setup().get();
		TextView follow = (TextView) screen.findViewById(R.id.userinfo_order);
		waitFor(() -> screen.getString(R.string.order_over).equals(follow.getText().toString()));
		follow.performClick();
		waitFor(() -> screen.getString(R.string.order).equals(follow.getText().toString()));
		assertEquals(screen.getString(R.string.order_cancle), toast());
		assertEquals("0", call("teacher/getinfo", sso, "uid", "1").getJSONObject("data").getString("is_subscribe"));
	}

	/** On her own page a teacher picks a background from the picker; it is stored at the stand-in. */
	@Test
	public void userInfoForPullBackgroundIsStored() throws Exception {
		String sso = login("13900000001", PASSWORD_MD5).getSso();
		Intent intent = new Intent().putExtra("uid", "1").putExtra("name", "Lily Chen");
		UserInfoActivityForPull screen = Robolectric.buildActivity(UserInfoActivityForPull.class, intent).setup().get();
		waitFor(() -> shows(screen, "Certified makeup artist"));
		((PullToZoomListView) screen.findViewById(R.id.userinfo_list)).getHeaderContainer().getChildAt(1).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		SelectUserInfoBgActivity picker = Robolectric.buildActivity(SelectUserInfoBgActivity.class, pick).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.select_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		shows(picker, ""); // lays the grid out
		grid.getChildAt(1).findViewById(R.id.select_image).performClick();
		shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitFor(() -> "http://img.imagehost.example/bg/2.jpg".equals(call("teacher/getinfo", sso, "uid", "1")
				.getJSONObject("data").getString("background_image")));
		assertEquals("http://img.imagehost.example/bg/2.jpg", call("teacher/getinfo", sso, "uid", "1")
				.getJSONObject("data").getString("background_image"));
	}

	/** The shop opens its web page with the logged-in user's sso. */
	@Test
	public void shopLoadsItsPageWithSso() throws Exception {
		String sso = login().getSso();
		MushuShopActivity shop = Robolectric.buildActivity(MushuShopActivity.class, new Intent()).setup().get();
		String url = shadowOf((WebView) shop.findViewById(R.id.help_webview_view)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/index/app/?sso=" + sso));
	}

	/** Without a network the shop loads nothing and shows its retry tip. */
	@Test
	public void shopWithoutNetworkShowsItsTip() throws Exception {
		login();
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MushuShopActivity shop = Robolectric.buildActivity(MushuShopActivity.class, new Intent()).setup().get();
		assertEquals("网络异常，轻触屏幕刷新界面。", ((TextView) shop.findViewById(R.id.tip_text)).getText().toString());
		assertEquals(null, shadowOf((WebView) shop.findViewById(R.id.help_webview_view)).getLastLoadedUrl());
	}

	/** The rich list ranks the senders of red packets; the header shows the user's own total and opens her sent record. */
	@Test
	public void localTyrantsListRanksSendersAndOpensRecord() throws Exception {
		String sso = login().getSso();
		call("wallet/addbybalance", sso, "uid", "1", "money", "5");
		LocalTyrantsListActivity screen = Robolectric.buildActivity(LocalTyrantsListActivity.class, new Intent()).setup().get();
		TextView total = (TextView) screen.findViewById(R.id.order_person_num);
		waitFor(() -> shows(screen, "Test User") && "5.00元".equals(total.getText().toString()));
		assertTrue("rich list lacks the sender", shows(screen, "Test User"));
		assertEquals("5.00元", total.getText().toString());
		screen.findViewById(R.id.cancle_person_num).performClick();
		SendRedRecordActivity record = Robolectric.buildActivity(SendRedRecordActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(record, "Lily Chen"));
		assertTrue("record lacks the receiver", shows(record, "Lily Chen"));
		assertEquals("5.00", ((TextView) record.findViewById(R.id.red_money)).getText().toString());
	}

	/** The opinion list (extra intent_category_id, as the message centre passes it to its lists) shows that category's
	 * notices. No code names the opinion category; the stand-in's system category 3 is used. */
	@Test
	public void receiveOpinionListsNotices() throws Exception {
		login();
		Intent intent = new Intent().putExtra("intent_category_id", "3");
		ReceiveOpnionActivity screen = Robolectric.buildActivity(ReceiveOpnionActivity.class, intent).setup().get();
		waitFor(() -> shows(screen, "Welcome to the beauty classroom"));
		assertTrue("opinion list lacks the notice", shows(screen, "Welcome to the beauty classroom"));
	}

	/** For a learner the study block shows the stars still needed for her next level, and its button opens how to level up. */
	@Test
	public void studyProcessShowsStarsToNextLevel() throws Exception {
		String sso = login().getSso();
		String need = call("user/getupgradeinfo", sso).getJSONObject("data").getString("upgrade_need_star");
		RecommendStudyProcessFragment block = studyBlock();
		TextView up = (TextView) block.getView().findViewById(R.id.study_up);
		waitFor(() -> ("再获得" + need + "颗星即可升级").equals(up.getText().toString()));
		assertEquals("再获得" + need + "颗星即可升级", up.getText().toString());
		up.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	/** For a teacher the study block counts the works waiting for her grade and opens their list. */
	@Test
	public void studyProcessOpensUngradedWorks() throws Exception {
		addMakeup("My first smoky eye");
		login("13900000001", PASSWORD_MD5);
		RecommendStudyProcessFragment block = studyBlock();
		FragmentActivity host = block.getActivity();
		waitFor(() -> shows(host, "1篇"));
		assertTrue("study block lacks the count", shows(host, "1篇"));
		assertFalse("a teacher sees the learner's progress", block.getView().findViewById(R.id.study_up).isShown());
		tap(block.getView().findViewById(R.id.vstar_view));
		Intent next = shadowOf(host).getNextStartedActivity();
		CosmeticAllPhotoActivity works = Robolectric.buildActivity(CosmeticAllPhotoActivity.class, next).setup().get();
		waitFor(() -> shows(works, "My first smoky eye"));
		assertTrue("ungraded works lack the photo", shows(works, "My first smoky eye"));
	}

	/** A work opened from the list shows its text; a comment sent there is stored at the stand-in. */
	@Test
	public void makeupCommentIsStored() throws Exception {
		String id = addMakeup("My first smoky eye");
		String sso = login("13900000001", PASSWORD_MD5).getSso();
		Intent intent = new Intent().putExtra("is_nocomments", true);
		CosmeticAllPhotoActivity works = Robolectric.buildActivity(CosmeticAllPhotoActivity.class, intent).setup().get();
		ListView list = (ListView) works.findViewById(R.id.photo_listview);
		waitFor(() -> shows(works, "My first smoky eye"));
		list.getChildAt(list.getChildCount() - 1).performClick();
		CosmeticCommentActivity screen = Robolectric.buildActivity(CosmeticCommentActivity.class,
				shadowOf(works).getNextStartedActivity()).setup().get();
		waitFor(() -> shows(screen, "My first smoky eye"));
		assertTrue("work page lacks its text", shows(screen, "My first smoky eye"));
		((EditText) screen.findViewById(R.id.emoji_input_edittext)).setText("Nice blending");
		screen.findViewById(R.id.emoji_send_btn).performClick();
		waitFor(() -> shows(screen, "Nice blending"));
		assertEquals("Nice blending", call("comment/list", sso, "type", "2", "source_id", id, "page", "1", "count", "10")
				.getJSONArray("data").getJSONObject(0).getString("comment_content"));
	}

	/** Its author deletes a work from its page; the stand-in no longer has it. */
	@Test
	public void makeupDeleteIsStored() throws Exception {
		String id = addMakeup("My first smoky eye");
		CosmeticCommentActivity screen = Robolectric.buildActivity(CosmeticCommentActivity.class, work(id)).setup().get();
		waitFor(() -> shows(screen, "My first smoky eye"));
		View delete = screen.findViewById(R.id.comment_del);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure).performClick();
		waitFor(() -> screen.isFinishing());
		assertTrue(screen.isFinishing());
		assertEquals(0, call("makeup/courselistbyaddtime", null, "course_id", "1", "page", "1", "count", "10").getJSONArray("data").length());
	}

	/** The praise button of a work praises it at the stand-in and counts the praise. */
	@Test
	public void makeupPraiseIsStored() throws Exception {
		String id = addMakeup("My first smoky eye");
		String sso = login("13900000001", PASSWORD_MD5).getSso();
		CosmeticCommentActivity screen = Robolectric.buildActivity(CosmeticCommentActivity.class, work(id)).setup().get();
		TextView count = (TextView) screen.findViewById(R.id.comment_praise_num);
		waitFor(() -> count.getText().toString().startsWith("0"));
		screen.findViewById(R.id.comment_praise_image).performClick();
		waitFor(() -> count.getText().toString().startsWith("1"));
		assertEquals("1人赞", count.getText().toString());
		assertEquals(1, call("makeup/detail", sso, "makeup_id", id, "page", "1", "count", "10")
				.getJSONObject("data").getInt("is_praise"));
	}

	/** An empty comment on a work gives the code's message. */
	@Test
	public void makeupEmptyCommentShowsMessage() throws Exception {
		String id = addMakeup("My first smoky eye");
		CosmeticCommentActivity screen = Robolectric.buildActivity(CosmeticCommentActivity.class, work(id)).setup().get();
		screen.findViewById(R.id.emoji_send_btn).performClick();
		assertEquals("请输入讨论内容", toast());
	}

	/** The study block, which no screen hosts, in a plain host. */
	private static RecommendStudyProcessFragment studyBlock() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
		RecommendStudyProcessFragment block = RecommendStudyProcessFragment.newInstance();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, block).commitNow();
		return block;
	}

	/** A work's page as the works list opens it. */
	private static Intent work(String id) {
		return new Intent().putExtra("intent_makeup_id", id).putExtra("intent_makeup_position", 0);
	}

	/** The test user posts a makeup photo on teacher Lily Chen's course 1; returns its id. */
	private String addMakeup(String text) throws Exception {
		return call("makeup/add", login().getSso(), "course_id", "1", "makeup_content", text,
				"makeup_pic", "[[\"http://img.imagehost.example/m.jpg\",\"\",\"100\",\"100\"]]")
				.getJSONObject("data").getString("makeup_id");
	}

	/** Clicks the home tab at the position; returns that page's fragment. */
	private static Fragment openTab(Fragment home, int position) {
		((ViewGroup) home.getView().findViewById(R.id.main_tab)).getChildAt(position).performClick();
		ViewPager pager = (ViewPager) home.getView().findViewById(R.id.main_pager);
		assertEquals(position, pager.getCurrentItem());
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
	}

	private static RecommendFragment recommend(Fragment home) {
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			if (f instanceof RecommendFragment && f.getView() != null) {
				return (RecommendFragment) f;
			}
		}
		return null;
	}

	/** Texts the code never sets read as words of their screens, not as labels made from the view ids ("Title",
	 * "Add switch bar", "Update level", "Select camera", "Find set password sure"). */
	@Test
	public void screensShowWordsNotIdLabels() throws Exception {
		login();
		Object[][] screens = {
				{AddCosmeticsActivity.class, new String[] {"Barcode", "Type it in", "Save"}},
				{DailyDaySignActivity.class, new String[] {"Daily sign-in", "Level", "Upgrade"}},
				{SelectUserInfoBgActivity.class, new String[] {"Change background", "Take a photo"}},
				{FindPasswordSetPw.class, new String[] {"Set password", "OK"}}};
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			FragmentActivity activity = Robolectric.buildActivity((Class<FragmentActivity>) screen[0], new Intent()).setup().get();
			View root = activity.getWindow().getDecorView();
			shows(root, ""); // lays the window out
			List<String> texts = visibleTexts(root);
			assertFalse(screen[0] + " shows " + texts, texts.contains("Title"));
			for (String word : (String[]) screen[1]) {
				assertTrue(screen[0] + " lacks " + word + ": " + texts, texts.contains(word));
			}
		}
	}
}
