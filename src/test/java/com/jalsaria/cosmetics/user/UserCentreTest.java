/*
 * Drives the app's user-centre screens under Robolectric against the backend inherited from
 * BackendTest, checking both the views and the backend's state. Each test logs in or stays logged
 * out, starts an activity with start(), and acts through taps, clicks, menu items and dialogs. It
 * then reads results back through call() or straight from the server's tables via Tables.rows.
 * Robolectric does not launch started activities, so a test takes the next started intent from the
 * shadow and starts that activity itself; screens chain only through those intents. Helpers find
 * text in view trees, wait for list pages, lay out recycler rows and fake the device gallery with
 * the Gallery provider. Some tests edit server rows in place, so they must do it before the
 * screen's first load.
 */
package com.jalsaria.cosmetics.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.cosmetics.BackendTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalsaria.cosmetics.BaseRecycleFragmentActivity;
import com.jalsaria.cosmetics.MainActivity;
import com.jalsaria.cosmetics.MyOrderUserActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.base.MainTabActivity;
import com.jalsaria.cosmetics.base.UpFeekbackActivity;
import com.jalsaria.cosmetics.entity.Photo;
import com.jalsaria.cosmetics.entity.event.ImageSelectEvent;
import com.jalsaria.cosmetics.util.RxBus;
import com.jalsaria.cosmetics.user.base.LoginAndRegisterActivity;
import com.jalsaria.cosmetics.user.infos.ImageDirectoryActivity;
import com.jalsaria.cosmetics.user.infos.ImagesScanActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;
import com.jalsaria.cosmetics.user.infos.UserInfoSelectBgActivity;
import com.jalsaria.cosmetics.user.infos.UserPictureFragment;
import com.jalsaria.cosmetics.user.infos.UserVedioFragment;
import com.jalsaria.cosmetics.user.message.ReceiveCommentActivity;
import com.jalsaria.cosmetics.user.message.ReceiveMainActivity;
import com.jalsaria.cosmetics.user.message.ReceiveSystemActivity;
import com.jalsaria.cosmetics.user.red.RedMoneyTakeActivity;
import com.jalsaria.cosmetics.user.red.RedSendSuccessActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import server.Tables;

/** The user centre: the Mine tab, its lists, the day sign-in, messages and logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends BackendTest {

	/**
	 * Builds the activity around the given intent and runs Robolectric's setup(), which takes it
	 * through create, start and resume and makes it visible. Views exist and first loads have
	 * begun before the caller continues.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Starts with an empty intent, for screens that need no extras.
	 */
	private static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	/**
	 * Searches depth-first for a visible TextView whose whole text equals the wanted text; a
	 * partial match does not count. A view that is not VISIBLE is skipped with its whole subtree,
	 * so text under a hidden or gone parent is never found.
	 */
	private static boolean hasText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		// Only ViewGroups are descended, and the loop returns at the first child subtree that
		// matches.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits for a list screen's first page; returns its item count. */
	private int loaded(final BaseRecycleFragmentActivity a) throws Exception {
		// Polls until the adapter reports at least one item, then reads the count once more. A
		// list whose first page is empty never meets the condition, and items that arrive after
		// the check are not counted.
		waitFor(() -> a.createAdapter().getItemCount() > 0);
		return a.createAdapter().getItemCount();
	}

	/** Lays the list out and returns the row of the adapter's item at this position. */
	private static View row(Activity a, int position) {
		// A RecyclerView creates row views only when laid out, so it is measured and laid out at a
		// fixed 480 by 1600 pixels first. Rows below that height are not bound and cannot be
		// found.
		RecyclerView list = (RecyclerView) a.findViewById(R.id.ptr_recycle_view);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		for (int i = 0; i < list.getChildCount(); i++) {
			RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
			// Matches on the holder's current adapter position and skips holders whose item view
			// is a plain View, which carry no row content. If no laid-out row matches, the
			// AssertionError names the wanted position.
			if (h.getAdapterPosition() == position && h.itemView.getClass() != View.class) {
				return h.itemView;
			}
		}
		throw new AssertionError("no row " + position);
	}

	/**
	 * Logged in, the Mine tab fills its header from the user info: name, level text, the 120
	 * diamond count and the signature line all show, and the not-logged-in button is gone.
	 */
	@Test
	public void mineTabShowsTheLoggedInUser() throws Exception {
		login();
		MainTabActivity main = start(MainTabActivity.class);
		// Tapping the tab's label switches the main screen to the Mine tab.
		tap(main.findViewById(R.id.mine_btn_text));
		View root = main.getWindow().getDecorView();
		// The profile arrives asynchronously, so the test waits for the name anywhere in the
		// window before asserting on the name view itself.
		waitFor(() -> hasText(root, "Test User"));
		assertEquals("Test User", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		assertTrue(hasText(root, "Lv2"));
		assertTrue(hasText(root, "120"));
		assertTrue(hasText(root, "Learning makeup"));
		assertEquals(View.GONE, main.findViewById(R.id.unlogin_button).getVisibility());
	}

	@Test
	public void mineTabWithoutLoginOpensTheLoginScreen() throws Exception {
		// Without a login the tab shows the login button and hides the level row, and clicking the
		// sign row starts the login screen instead of signing in.
		MainTabActivity main = start(MainTabActivity.class);
		tap(main.findViewById(R.id.mine_btn_text));
		// Idling the main looper runs the work the tab switch posted before any visibility is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.unlogin_button).getVisibility());
		assertFalse("the level and money row shows", main.findViewById(R.id.level_layout).isShown());
		main.findViewById(R.id.sign_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
	}

	/** The Mine tab's messages and bound-accounts rows and its header's Settings open their screens when their labels are tapped. */
	@Test
	public void mineTabRowsOpenByTheirLabels() throws Exception {
		login();
		MainTabActivity main = start(MainTabActivity.class);
		tap(main.findViewById(R.id.mine_btn_text));
		// Each tap starts one intent, and getNextStartedActivity consumes it, so every assertion
		// reads the intent of the tap just before it.
		tap(label(main, main.getString(R.string.user_msg)));
		assertEquals(ReceiveMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(label(main, main.getString(R.string.user_bind)));
		assertEquals(com.jalsaria.cosmetics.user.base.BindCountActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(label(main, "Settings"));
		assertEquals(UserSetUpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logged in, the settings rows open their screens (or do their job) when their labels are tapped. */
	@Test
	public void setUpRowsOpenByTheirLabels() throws Exception {
		login();
		UserSetUpActivity a = start(UserSetUpActivity.class);
		tap(label(a, "Change password"));
		assertEquals(com.jalsaria.cosmetics.user.base.ChangePasswordActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap(label(a, "Feedback"));
		assertEquals(UpFeekbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Clear cache starts no screen; its only visible result is the success toast.
		tap(label(a, "Clear cache"));
		assertEquals(a.getString(R.string.menu_clear_cache_success), toast());
	}

	@Test
	public void daySignInAddsDiamondsOnceADay() throws Exception {
		// Signs in once through the screen and checks the new total on the backend and in the
		// app's cached user info. It then reopens the screen and checks that a second sign-in
		// leaves the total unchanged.
		String sso = login().getSso();
		UserDaySignActivity a = start(UserDaySignActivity.class);
		TextView button = (TextView) a.findViewById(R.id.sign_btn);
		// The button text starts with the sign label only once the screen has loaded today's
		// state, so a tap before that could act on the wrong state.
		waitFor(() -> button.getText().toString().startsWith(a.getString(R.string.sign)));
		tap(button);
		// The screen finishes itself after a successful sign-in, which marks when the backend call
		// is done.
		waitFor(() -> a.isFinishing());
		String diamond = call("my/getinfo", sso).getJSONObject("data").getString("diamond");
		// The account shows 120 diamonds before signing in, so any reward makes the total larger;
		// the cached user must then hold the same string as the backend.
		assertTrue(Integer.parseInt(diamond) > 120);
		assertEquals(diamond, UIApplication.getInstance().getUserInfo().getDiamond());

		UserDaySignActivity again = start(UserDaySignActivity.class);
		TextView done = (TextView) again.findViewById(R.id.sign_btn);
		// On reopening, the button reads the already-signed text, and a tap on it must not change
		// the backend total.
		waitFor(() -> again.getString(R.string.suer_sign_over).equals(done.getText().toString()));
		assertEquals(again.getString(R.string.suer_sign_over), done.getText().toString());
		tap(done);
		assertEquals(diamond, call("my/getinfo", sso).getJSONObject("data").getString("diamond"));
	}

	@Test
	public void levelShowsTheDiamondsStillMissing() throws Exception {
		// For the default user the missing line is built as prefix, then 80, then suffix. The
		// upgrade button is selected while diamonds are short, and clicking it shows no toast and
		// leaves the grade at 2.
		login();
		UserLevelActivity a = start(UserLevelActivity.class);
		TextView missing = (TextView) a.findViewById(R.id.update_text);
		String want = a.getString(R.string.level_haicha) + 80 + a.getString(R.string.level_dimond_need);
		waitFor(() -> want.equals(missing.getText().toString()));
		assertEquals(want, missing.getText().toString());
		assertTrue(a.findViewById(R.id.update_level_btn).isSelected());
		a.findViewById(R.id.update_level_btn).performClick();
		assertNull(toast());
		assertEquals("2", call("my/getinfo", UIApplication.getInstance().getUserInfo().getSso()).getJSONObject("data").getString("grade"));
	}

	/** A level's tab, tapped on its label, shows that level's rewards. */
	@Test
	public void levelTabShowsItsRewards() throws Exception {
		String sso = login().getSso();
		UserLevelActivity a = start(UserLevelActivity.class);
		// The expected reward text is built from the backend's own level list, taking the LV3
		// entry's sign_diamond value, so it follows whatever the server returns.
		String diamonds = call("usersignin/levellist", sso).getJSONObject("data").getJSONObject("LV3").getString("sign_diamond");
		String reward = a.getString(R.string.level_jiangli) + diamonds + a.getString(R.string.level_zuanshi);
		// The user's own level tab starts selected, and the LV3 reward must not show until the LV3
		// label is tapped.
		waitFor(() -> a.findViewById(R.id.level_2_layout).isSelected());
		assertFalse(shows(a, reward));
		tap(label(a, "Lv3"));
		assertTrue(a.findViewById(R.id.level_3_layout).isSelected());
		assertTrue(shows(a, reward));
	}

	@Test
	public void levelUpWithEnoughDiamonds() throws Exception {
		// An account with enough diamonds: the missing count reads 0 and the button is not
		// selected. After the upgrade the backend holds grade 2 with 5 diamonds left. The line
		// then counts toward the next level, 195 missing with 5 held, and the button is selected
		// again.
		String sso = login("13800138001", PASSWORD_MD5).getSso();
		UserLevelActivity a = start(UserLevelActivity.class);
		TextView missing = (TextView) a.findViewById(R.id.update_text);
		String none = a.getString(R.string.level_haicha) + 0 + a.getString(R.string.level_dimond_need);
		waitFor(() -> none.equals(missing.getText().toString()));
		assertTrue(!a.findViewById(R.id.update_level_btn).isSelected());
		a.findViewById(R.id.update_level_btn).performClick();
		waitFor(() -> toast() != null);
		assertEquals("Upgraded to LV2", toast());
		org.json.JSONObject me = call("my/getinfo", sso).getJSONObject("data");
		assertEquals("2", me.getString("grade"));
		assertEquals("5", me.getString("diamond"));
		assertEquals(a.getString(R.string.level_haicha) + 195 + a.getString(R.string.level_dimond_need), missing.getText().toString());
		assertTrue(a.findViewById(R.id.update_level_btn).isSelected());
	}

	/** A grade "0" counts as LV1: the upgrade reaches LV2, and the screen then counts the diamonds for LV3. */
	@Test
	public void levelUpFromGradeZero() throws Exception {
		// Edits the server's users table in place so the row with uid 11 reports grade 0. The
		// change must come before login and the screen's first load to be seen.
		for (Map<String, Object> u : Tables.rows(server, "users")) {
			if ("11".equals(String.valueOf(u.get("uid")))) {
				u.put("grade", "0");
			}
		}
		login("13800138001", PASSWORD_MD5);
		UserLevelActivity a = start(UserLevelActivity.class);
		TextView missing = (TextView) a.findViewById(R.id.update_text);
		String none = a.getString(R.string.level_haicha) + 0 + a.getString(R.string.level_dimond_need);
		waitFor(() -> none.equals(missing.getText().toString()));
		tap(a.findViewById(R.id.update_level_btn));
		waitFor(() -> toast() != null);
		assertEquals("Upgraded to LV2", toast());
		assertEquals(a.getString(R.string.level_haicha) + 195 + a.getString(R.string.level_dimond_need), missing.getText().toString());
	}

	@Test
	public void diamondListShowsTheSignIn() throws Exception {
		String sso = login().getSso();
		// The sign-in is made straight through the API, so the diamond list's first page should
		// hold exactly that one entry.
		call("usersignin/signin", sso);
		UserDiamondActivity a = start(UserDiamondActivity.class, new Intent().putExtra("diamond", "125"));
		assertEquals(1, loaded(a));
	}

	@Test
	public void fansOfATeacher() throws Exception {
		// A teacher account whose backend data gives it three fans.
		login("13900000001", PASSWORD_MD5);
		UserFansActivity a = start(UserFansActivity.class);
		assertEquals(3, loaded(a));
	}

	@Test
	public void orderedTeachers() throws Exception {
		login();
		UserOrderActivity a = start(UserOrderActivity.class);
		assertEquals(1, loaded(a));
	}

	@Test
	public void olderDrawerListsFollowedTeachersAndUnfollowsOne() throws Exception {
		// Opens the followed-teachers screen from the older side drawer and checks the single
		// followed teacher. It opens that teacher's page, then unfollows, and checks that the
		// list, the backend and the screen's fallback all show zero follows.
		String sso = login().getSso();
		MainActivity main = start(MainActivity.class);
		// The drawer is a fragment tagged menu; its rows are built directly from the adapter with
		// getView, not taken from laid-out children.
		ListView menu = (ListView) main.getSupportFragmentManager().findFragmentByTag("menu").getView().findViewById(R.id.listview);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View item = menu.getAdapter().getView(i, null, menu);
			// Every row is built and checked, and only the one whose text equals the order label
			// gets its item clicked.
			if (hasText(item, main.getString(R.string.menu_mine_order))) {
				item.findViewById(R.id.item_main).performClick();
			}
		}
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyOrderUserActivity.class.getName(), next.getComponent().getClassName());

		MyOrderUserActivity a = start(MyOrderUserActivity.class, next);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.myorder_list)).getRefreshableView();
		// A PullToRefreshListView counts its footer views, so real rows are getCount minus
		// footers; waiting for that to pass zero waits for the first page.
		waitFor(() -> list.getCount() > list.getFooterViewsCount());
		assertEquals(1, list.getCount() - list.getFooterViewsCount());
		assertTrue(shows(a, "Lily Chen"));
		View teacher = label(a, "Lily Chen");
		tap(teacher); // her row opens her page
		assertEquals(UserInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The follow button sits two parents up from the name label, in the same row.
		tap(((View) teacher.getParent().getParent()).findViewById(R.id.order_btn));
		waitFor(() -> toast() != null);
		assertEquals(a.getString(R.string.order_cancle), toast());
		assertEquals(0, list.getCount() - list.getFooterViewsCount());
		assertEquals(0, call("user/subscribelist", sso).getJSONArray("data").length());
		// with nobody followed the screen offers teachers to follow instead
		waitFor(() -> a.findViewById(R.id.batch_layout).getVisibility() == View.VISIBLE);
		// With no follows left, the screen shows the batch layout and puts a BatchStarFragment
		// under the order_fragment tag.
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("order_fragment") instanceof com.jalsaria.cosmetics.fragment.BatchStarFragment);
	}

	@Test
	public void favouritesListAndCancelOne() throws Exception {
		String sso = login().getSso();
		UserFavoriteActivity a = start(UserFavoriteActivity.class);
		assertEquals(1, loaded(a));
		// A long click on the only favourite opens a confirm dialog; its sure button removes the
		// item from the list and from the backend.
		row(a, 0).performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.delete_sure).performClick();
		waitFor(() -> a.createAdapter().getItemCount() == 0);
		assertEquals(0, a.createAdapter().getItemCount());
		JSONArray left = call("course/myfavoritelist", sso).getJSONArray("data");
		assertEquals(0, left.length());
	}

	@Test
	public void messagesOpenTheSystemList() throws Exception {
		login();
		ReceiveMainActivity a = start(ReceiveMainActivity.class);
		assertEquals(2, loaded(a));
		// Row 1 of the two message categories opens the system list, and the started intent is
		// reused so the new screen gets the same extras.
		row(a, 1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ReceiveSystemActivity.class.getName(), next.getComponent().getClassName());
		ReceiveSystemActivity system = start(ReceiveSystemActivity.class, next);
		assertEquals(1, loaded(system));
	}

	/**
	 * The publish form, sent with two gallery pictures picked as covers (through the cover's add tile and the picker),
	 * two products added and a title.
	 */
	private VedioSendActivity publishForm(String title) throws Exception {
		VedioSendActivity a = start(VedioSendActivity.class);
		// Waits until the title field can be found before filling the form. Each product name goes
		// through the tip field and the add text, and send is tapped last, after the title is set;
		// callers check what send did.
		waitFor(() -> a.findViewById(R.id.title_edit) != null);
		pickCover(a);
		pickCover(a);
		for (String product : new String[] { "Velvet lipstick", "Rose toner" }) {
			((EditText) a.findViewById(R.id.tip_edit)).setText(product);
			tap(a.findViewById(R.id.add_text));
		}
		((EditText) a.findViewById(R.id.title_edit)).setText(title);
		tap(a.findViewById(R.id.send_btn));
		return a;
	}

	/** The phone's gallery holds one picture of the size, readable by the app. */
	private static void gallery(String name, int width, int height) throws Exception {
		// Writes a blank RGB image of the given size as a JPEG to external storage through
		// ImageIO. It points the Gallery provider at the file, registers Gallery under the
		// MediaStore authority and grants the read permission, so the app's image queries see this
		// one file. Each call overwrites the static path, so only the latest picture is visible.
		java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), name);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
		Gallery.path = file.getPath();
		Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Taps the form's add tile and picks the gallery's one picture in the image picker it opens. */
	private void pickCover(VedioSendActivity form) throws Exception {
		// Every pick rewrites the gallery file, so each cover the form gets is the same 64 by 48
		// picture.
		gallery("cover.jpg", 64, 48);
		android.widget.GridView covers = (android.widget.GridView) form.findViewById(R.id.select_gridview);
		shows(form, "");
		// The add tile is the grid's last child, so its photo image is tapped to open the picker.
		tap(covers.getChildAt(covers.getChildCount() - 1).findViewById(R.id.photo_image));
		ImageDirectoryActivity dir = start(ImageDirectoryActivity.class, shadowOf(form).getNextStartedActivity());
		android.widget.GridView photos = (android.widget.GridView) dir.findViewById(R.id.gridview_image);
		// The picker's grid shows its one photo only once the gallery query has finished.
		waitFor(() -> photos.getAdapter().getCount() == 1);
		photos.getAdapter().getView(0, null, photos).performClick();
		// The right action confirms the selection, and idling the main looper lets the work it
		// posted run before the caller reads the form.
		shadowOf(dir).clickMenuItem(R.id.right_action);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * After a publish the form stays open behind the success screen. Editing the video (success screen → manager →
	 * row) and deleting its product, or picking a cover there, changes only the edit form's lists.
	 */
	@Test
	public void editingAfterAPublishChangesOnlyTheEditForm() throws Exception {
		login();
		// Publishes one cover and one product from the first form, follows the success screen to
		// the manager, and opens the video for editing from row 0.
		VedioSendActivity first = start(VedioSendActivity.class);
		waitFor(() -> first.findViewById(R.id.title_edit) != null);
		pickCover(first);
		((EditText) first.findViewById(R.id.tip_edit)).setText("Velvet lipstick");
		tap(first.findViewById(R.id.add_text));
		((EditText) first.findViewById(R.id.title_edit)).setText("Spring look");
		tap(first.findViewById(R.id.send_btn));
		// peekNextStartedActivity looks without consuming, so the intent is still there for
		// getNextStartedActivity on the next line.
		waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		UserApplySuccessActivity success = start(UserApplySuccessActivity.class, shadowOf(first).getNextStartedActivity());
		tap(success.findViewById(R.id.main));
		UserBaseManagerActivity manager = start(UserBaseManagerActivity.class, shadowOf(success).getNextStartedActivity());
		loaded(manager);
		tap(row(manager, 0));
		VedioSendActivity edit = start(VedioSendActivity.class, shadowOf(manager).getNextStartedActivity());
		ListView products = (ListView) edit.findViewById(R.id.refer_listview);
		waitFor(() -> products.getAdapter().getCount() == 1);
		shows(edit, "Velvet lipstick");
		// Deleting the only product empties the edit form's product list at once, with no wait for
		// the server.
		tap(products.getChildAt(0).findViewById(R.id.product_delete));
		assertEquals(0, products.getAdapter().getCount());

		pickCover(edit);
		// After another pick, the edit form's grid counts 3 while the first form's still counts 1,
		// so the two forms do not share a cover list.
		assertEquals(3, ((android.widget.GridView) edit.findViewById(R.id.select_gridview)).getAdapter().getCount());
		assertEquals(1, ((android.widget.GridView) first.findViewById(R.id.select_gridview)).getAdapter().getCount());
	}

	@Test
	public void publishAVideo() throws Exception {
		String sso = login().getSso();
		VedioSendActivity a = publishForm("My first look");
		// The time field is for a live's start, so a video form must not show it.
		assertFalse("a video asks for a start time", a.findViewById(R.id.time_edit).isShown());
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(UserApplySuccessActivity.class.getName(), next.getComponent().getClassName());
		// The success screen must be handed a non-empty code extra.
		assertTrue(!TextUtils.isEmpty(next.getStringExtra("code")));
		JSONArray mine = call("course/mymanagelist", sso).getJSONArray("data");
		assertEquals("My first look", mine.getJSONObject(0).getString("course_title"));
		// The course id from the manage list is used to fetch the edit info, where both covers and
		// both products must have been stored.
		JSONObject sent = call("course/editinfo", sso, "id", mine.getJSONObject(0).getString("course_id")).getJSONObject("data");
		assertEquals(2, sent.getJSONArray("cover_pics").length());
		assertEquals(2, sent.getJSONArray("relation_goods").length());
	}

	@Test
	public void managerListsOnesVideosAndLives() throws Exception {
		String sso = login().getSso();
		// The cover parameter is a JSON array of string triples of url, width and height, here one
		// 640 by 360 picture from the server's files.
		String cover = "[[\"" + server.url() + "/files/cover.jpg\",\"640\",\"360\"]]";
		call("course/apply", sso, "title", "Spring look", "cover_pics", cover);
		call("live/apply", sso, "title", "Evening live", "cover_pics", cover, "start_time", "2000000000");
		MainTabActivity main = start(MainTabActivity.class);
		tap(main.findViewById(R.id.mine_btn_text));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tap(label(main, "Manage videos and lives"));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UserBaseManagerActivity.class.getName(), next.getComponent().getClassName());

		UserBaseManagerActivity a = start(UserBaseManagerActivity.class, next);
		assertEquals(2, loaded(a));
		// Row 0 is the live and row 1 the video, the reverse of their creation order, and the
		// video row shows the checking status text.
		assertTrue(hasText(row(a, 0), "Evening live"));
		assertTrue(hasText(row(a, 1), "Spring look"));
		assertTrue(hasText(row(a, 1), a.getString(R.string.vedio_status_checking)));
	}

	@Test
	public void publishWithoutTitleIsRefused() throws Exception {
		login();
		// An empty title is refused with a toast, and no screen is started: getNextStartedActivity
		// returns null.
		VedioSendActivity a = publishForm("");
		assertEquals("请输入标题", toast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void logoutForgetsTheUser() throws Exception {
		login();
		UserSetUpActivity a = start(UserSetUpActivity.class);
		// Logging out goes through a confirm dialog. Afterwards the screen finishes, the app's
		// cached user is null and the stored sso preference is empty.
		a.findViewById(R.id.setup_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure).performClick();
		assertTrue(a.isFinishing());
		assertNull(UIApplication.getInstance().getUserInfo());
		assertTrue(TextUtils.isEmpty(UIApplication.prefs.getString("sso")));
	}

	@Test
	public void aUsersPageShowsTheProfileAndVideos() throws Exception {
		// No login is needed to view a user's page. The video fragment is found among the
		// activity's fragments, and its adapter is set later, so the wait checks it for null
		// before counting items.
		UserInfoActivity a = start(UserInfoActivity.class, new Intent().putExtra("uid", "1"));
		TextView name = (TextView) a.findViewById(R.id.user_name_tv);
		UserVedioFragment videos = null;
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof UserVedioFragment) {
				videos = (UserVedioFragment) f;
			}
		}
		final UserVedioFragment list = videos;
		waitFor(() -> "Lily Chen".equals(name.getText().toString())
				&& list.adapter != null && list.adapter.getInnerAdapter().getItemCount() > 0);
		assertEquals("Lily Chen", name.getText().toString());
		assertEquals(3, list.adapter.getInnerAdapter().getItemCount());
	}

	@Test
	public void diamondsExchangeForWalletMoney() throws Exception {
		String sso = login().getSso();
		// Exchanges 50 of the account's 120 diamonds, which leaves 70, and the wallet ends at
		// 40.0. The wallet is parsed as a double and compared with a tolerance, and the cached
		// user must show the new diamond total too.
		UserExchangeRedActivity a = start(UserExchangeRedActivity.class);
		waitFor(() -> a.findViewById(R.id.main).getVisibility() == View.VISIBLE);
		((EditText) a.findViewById(R.id.et_money)).setText("50");
		a.findViewById(R.id.btn_exchange).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.cosmetic_charge_success), toast());
		org.json.JSONObject me = call("my/getinfo", sso).getJSONObject("data");
		assertEquals("70", me.getString("diamond"));
		assertEquals(40.0, Double.parseDouble(me.getString("wallet")), 0.001);
		assertEquals("70", UIApplication.getInstance().getUserInfo().getDiamond());
	}

	@Test
	public void exchangeWithoutANumberAsksForIt() throws Exception {
		login();
		UserExchangeRedActivity a = start(UserExchangeRedActivity.class);
		waitFor(() -> a.findViewById(R.id.main).getVisibility() == View.VISIBLE);
		// With the amount field left empty, the exchange is refused with a toast.
		tap(a.findViewById(R.id.btn_exchange));
		assertEquals("Please enter how many diamonds to exchange", toast());
	}

	@Test
	public void redPacketSuccessNamesSenderAndReceiver() throws Exception {
		login();
		Intent sent = new Intent().putExtra("intent_red_to_name", "Mia Wang").putExtra("intent_red_money", "10");
		RedSendSuccessActivity a = start(RedSendSuccessActivity.class, sent);
		// The sender's name comes from the cached logged-in user, and the receiver's name from the
		// intent extra.
		assertEquals("Test User sent a red packet to Mia Wang successfully",
				((TextView) a.findViewById(R.id.red_own_er)).getText().toString());
		// the Weibo line is for a first red packet only
		assertFalse(a.findViewById(R.id.first_title).isShown());
	}

	@Test
	public void redPacketManagerWithdrawOpensTheWithdrawal() throws Exception {
		// The test user first sends 10 to uid 1 through the wallet API; the session then switches
		// to the teacher account, so the teacher has packets when the manager loads.
		call("wallet/addbybalance", login().getSso(), "uid", "1", "money", "10");
		login("13900000001", PASSWORD_MD5);
		UserManagerRedActivity a = start(UserManagerRedActivity.class);
		waitFor(() -> shows(a, "Withdraw"));
		View withdraw = label(a, "Withdraw");
		assertTrue("no Withdraw label in the header", withdraw != null);
		tap(withdraw);
		assertEquals(RedMoneyTakeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void redPacketManagerWithoutPacketsOffersTheApply() throws Exception {
		login("13800138001", PASSWORD_MD5);
		UserManagerRedActivity a = start(UserManagerRedActivity.class);
		waitFor(() -> shows(a, "Sign up"));
		// An account without packets shows the sign-up prompt. Tapping the tips label passes the
		// apply page in the intent_web_url extra.
		tap(label(a, a.getString(R.string.no_money_tips)));
		assertEquals("http://m.cosmetics.example/apply/", shadowOf(a).getNextStartedActivity().getStringExtra("intent_web_url"));
	}

	private UpFeekbackActivity feedback(String text) throws Exception {
		// Logs in, fills the input and clicks save without waiting, so each caller decides what to
		// wait for.
		login();
		UpFeekbackActivity a = start(UpFeekbackActivity.class);
		((EditText) a.findViewById(R.id.up_input)).setText(text);
		a.findViewById(R.id.up_save).performClick();
		return a;
	}

	@Test
	public void feedbackIsStored() throws Exception {
		UpFeekbackActivity a = feedback("Please add more lip tutorials");
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.sumbit_suc), toast());
		List<Map<String, Object>> stored = Tables.rows(server, "feedback");
		// Only the latest stored row is checked, so earlier feedback rows cannot affect the test.
		assertEquals("Please add more lip tutorials", stored.get(stored.size() - 1).get("content"));
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		UpFeekbackActivity a = feedback("");
		assertEquals(a.getString(R.string.input_content), toast());
		assertTrue(!a.isFinishing());
		// Empty text stores nothing, and the screen stays open.
		assertTrue(Tables.rows(server, "feedback").isEmpty());
	}

	/** A gallery picture (1200 x 900) goes with the feedback: Send, below the picture, still takes a tap. */
	@Test
	public void feedbackWithAPictureIsStored() throws Exception {
		login();
		gallery("shot.jpg", 1200, 900);
		UpFeekbackActivity a = start(UpFeekbackActivity.class);
		((EditText) a.findViewById(R.id.up_input)).setText("The liner step is blurry");
		tap(a.findViewById(R.id.up_pic));
		// The picture is chosen by feeding a result back to the request that the picture button
		// started. Its media URI is answered by the Gallery provider, which ignores the URI.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
		ViewGroup pictures = (ViewGroup) a.findViewById(R.id.gridView_icon);
		// Waits until the first tile has been laid out at the picture's 900-pixel height before
		// Send is tapped.
		waitFor(() -> shows(a, "") && pictures.getChildAt(0).getHeight() == 900); // the picture shows at its size
		tap(a.findViewById(R.id.up_save));
		waitFor(() -> a.isFinishing());
		List<Map<String, Object>> stored = Tables.rows(server, "feedback");
		assertEquals(1, stored.size());
		// The stored pics field must point into the server's uploaded files.
		assertTrue(String.valueOf(stored.get(0).get("pics")).contains("/files/"));
	}

	@Test
	public void commentsReceivedShowANewComment() throws Exception {
		String sso = login().getSso();
		// The test user comments on source 1 of type 1. The session then switches to the teacher,
		// whose received comments under category extra 2 must show it in row 0.
		call("comment/add", sso, "type", "1", "source_id", "1", "comment_content", "Lovely smoky eyes");
		login("13900000001", PASSWORD_MD5);
		ReceiveCommentActivity a = start(ReceiveCommentActivity.class, new Intent().putExtra("intent_category_id", "2"));
		assertTrue(loaded(a) > 0);
		assertTrue(hasText(row(a, 0), "Lovely smoky eyes"));
	}

	@Test
	public void replyToAReceivedComment() throws Exception {
		String sso = login().getSso();
		call("comment/add", sso, "type", "1", "source_id", "1", "comment_content", "Lovely smoky eyes");
		login("13900000001", PASSWORD_MD5);
		ReceiveCommentActivity a = start(ReceiveCommentActivity.class, new Intent().putExtra("intent_category_id", "2"));
		assertTrue(loaded(a) > 0);
		EditText input = (EditText) a.findViewById(R.id.emoji_input_edittext);
		// The input bar stays hidden until a reply is started from a row.
		assertTrue("the comment bar shows only for a reply", !input.isShown());
		tap(row(a, 0).findViewById(R.id.receive_reply));
		assertTrue(input.isShown());
		input.setText("Thank you!");
		// Sending goes through the editor action, as the keyboard's send key would.
		input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
		List<Map<String, Object>> comments = Tables.rows(server, "comments");
		// The parent is the last stored comment, read before waiting, and the reply is expected at
		// the next index.
		Object parent = comments.get(comments.size() - 1).get("comment_id");
		waitFor(() -> Tables.rows(server, "comments").size() > comments.size());
		Map<String, Object> reply = Tables.rows(server, "comments").get(comments.size());
		assertEquals("Thank you!", reply.get("comment_content"));
		assertEquals(String.valueOf(parent), String.valueOf(reply.get("parent_id")));
	}

	@Test
	public void chooseABackgroundForOnesPage() throws Exception {
		String sso = login().getSso();
		String uid = UIApplication.getInstance().getUserInfo().getUid();
		UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("uid", uid));
		TextView name = (TextView) info.findViewById(R.id.user_name_tv);
		waitFor(() -> "Test User".equals(name.getText().toString()));
		tap(info.findViewById(R.id.id_stickynavlayout_textview)); // the header, on one's signature
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(UserInfoSelectBgActivity.class.getName(), next.getComponent().getClassName());

		UserInfoSelectBgActivity select = start(UserInfoSelectBgActivity.class, next);
		android.widget.GridView grid = (android.widget.GridView) select.findViewById(R.id.select_gridview);
		// The selector's grid loads three backgrounds, and clicking tile 1's image finishes the
		// selector at once.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.select_image).performClick();
		assertTrue(select.isFinishing());
		// Robolectric does not route results between activities, so the selector's result intent
		// is delivered to the page by hand, paired with the intent that started the selector.
		shadowOf(info).receiveResult(next, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		String want = "http://img.imagehost.example/bg/2.jpg";
		// The page saves the choice asynchronously, so the backend is polled until it holds the
		// second tile's image address.
		waitFor(() -> want.equals(call("my/getinfo", sso).getJSONObject("data").getString("background_image")));
		assertEquals(want, call("my/getinfo", sso).getJSONObject("data").getString("background_image"));
	}

	/** The picture tab of a user's page, shown and laid out once it holds at least min tiles. */
	private RecyclerView picturesGrid(UserInfoActivity info, int min) throws Exception {
		UserPictureFragment pictures = null;
		for (android.support.v4.app.Fragment f : info.getSupportFragmentManager().getFragments()) {
			if (f instanceof UserPictureFragment) {
				pictures = (UserPictureFragment) f;
			}
		}
		// If the activity holds no UserPictureFragment, pictures is still null here and this call
		// throws.
		pictures.setUserVisibleHint(true);
		final RecyclerView grid = (RecyclerView) pictures.getView().findViewById(R.id.pic_recycleview);
		waitFor(() -> grid.getAdapter().getItemCount() >= min);
		// Laying the grid out at 480 by 1600 creates the holders that
		// findViewHolderForAdapterPosition needs.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 1600);
		return grid;
	}

	@Test
	public void deleteOneOfOnesPictures() throws Exception {
		String sso = login().getSso();
		String uid = UIApplication.getInstance().getUserInfo().getUid();
		// picture/add returns the new image id in its data field; it is kept to check later that
		// no stored image still has it.
		String imgId = call("picture/add", sso, "img_url", server.url() + "/files/selfie.jpg").getString("data");
		UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("uid", uid));
		final RecyclerView grid = picturesGrid(info, 2);
		int before = grid.getAdapter().getItemCount();
		// Position 0 is the tile that opens the gallery picker, as uploadAPictureFromTheGallery
		// shows, so position 1 is the first picture.
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(ImagesScanActivity.class.getName(), next.getComponent().getClassName());

		ImagesScanActivity scan = start(ImagesScanActivity.class, next);
		scan.findViewById(R.id.img_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure).performClick();
		waitFor(() -> scan.isFinishing());
		assertTrue(scan.isFinishing());
		for (Map<String, Object> img : Tables.rows(server, "images")) {
			assertTrue(!imgId.equals(String.valueOf(img.get("img_id"))));
		}
		// The grid obtained before the scan screen opened must lose exactly one item.
		assertEquals(before - 1, grid.getAdapter().getItemCount());
	}

	/** Pulled down while the phone is offline, a teacher's picture tab keeps its pictures and tells why. */
	@Test
	public void failedRefreshKeepsThePictures() throws Exception {
		UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("uid", "1"));
		// No login: this is the page of the user with uid 1, and child 1 of the indicator is the
		// pictures tab.
		tap(((ViewGroup) info.findViewById(R.id.id_indicator)).getChildAt(1)); // the pictures tab
		RecyclerView grid = picturesGrid(info, 2);
		int shown = grid.getAdapter().getItemCount();
		server.stop(); // the phone goes offline
		View frame = info.findViewById(R.id.ptr_parent_layout);
		// The drag starts 5 pixels below the pull frame's top at x 240. It moves 40 pixels every
		// 20 ms for ten moves, 400 pixels over 200 ms, and lifts at 250 ms.
		float x = 240, y = top(frame) + 5;
		long t = SystemClock.uptimeMillis();
		frame.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			frame.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
		}
		frame.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + 400, 0));
		// Each turn advances the simulated clock by one 16 ms frame, runs one main-looper task and
		// sleeps 10 ms of real time. It stops at the first toast or after 300 turns, about 4.8
		// simulated seconds.
		for (int i = 0; i < 300 && toast() == null; i++) { // the frame slides only as the clock moves on
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(10);
		}
		assertEquals(shown, grid.getAdapter().getItemCount());
		assertTrue(toast() != null);
	}

	@Test
	public void tagsAreListedAndATapOpensItsVideos() throws Exception {
		// No login: the tag grid must list as many tags as the server's tags table. A click on
		// item 0 passes that row's tag_id to the tag's video screen.
		UserTagSelectActivity a = start(UserTagSelectActivity.class);
		android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.tag_gridview);
		List<Map<String, Object>> tags = Tables.rows(server, "tags");
		waitFor(() -> grid.getAdapter().getCount() > 0);
		assertEquals(tags.size(), grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(com.jalsaria.cosmetics.vedio.VedioTagActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(tags.get(0).get("tag_id")), next.getStringExtra("tag_id"));
	}

	@Test
	public void sexAndBirthdayAreSaved() throws Exception {
		// Sex is set through a list dialog and the birthday through a date dialog, then the menu's
		// right action saves both.
		String sso = login().getSso();
		com.jalsaria.cosmetics.user.base.UserPerfectInfoActivity info = start(com.jalsaria.cosmetics.user.base.UserPerfectInfoActivity.class);
		TextView name = (TextView) info.findViewById(R.id.userinfo_name);
		waitFor(() -> "Test User".equals(name.getText().toString()));
		tap(info.findViewById(R.id.userinfo_sex));
		// Item 1 of the sex dialog is chosen; the view then shows the expected text, and the
		// backend stores the value as 2.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "女".equals(((TextView) info.findViewById(R.id.userinfo_sex)).getText().toString()));
		tap(info.findViewById(R.id.userinfo_brithday));
		android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 is written as 05 in the shown birthday.
		date.updateDate(1995, 4, 20);
		date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		TextView birthday = (TextView) info.findViewById(R.id.userinfo_brithday);
		waitFor(() -> "1995-05-20".equals(birthday.getText().toString()));

		assertTrue(shadowOf(info).clickMenuItem(R.id.right_action));
		waitFor(() -> info.isFinishing());
		org.json.JSONObject saved = call("my/getinfo", sso).getJSONObject("data");
		assertEquals("2", saved.getString("sex"));
		// startsWith lets the backend add a time after the stored birthday.
		assertTrue(saved.getString("birthday").startsWith("1995-05-20"));
	}

	@Test
	public void newSignatureIsHandedBackAndSaved() throws Exception {
		String sso = login().getSso();
		com.jalsaria.cosmetics.user.base.UserPerfectInfoActivity info = start(com.jalsaria.cosmetics.user.base.UserPerfectInfoActivity.class);
		TextView name = (TextView) info.findViewById(R.id.userinfo_name);
		waitFor(() -> "Test User".equals(name.getText().toString()));
		tap(info.findViewById(R.id.user_self_name));
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(com.jalsaria.cosmetics.user.base.UserPerfectChangeSignActivity.class.getName(), next.getComponent().getClassName());
		com.jalsaria.cosmetics.user.base.UserPerfectChangeSignActivity sign = Robolectric.buildActivity(com.jalsaria.cosmetics.user.base.UserPerfectChangeSignActivity.class, next).setup().get();
		((EditText) sign.findViewById(R.id.perfect_sign_edit)).setText("Less is more");
		// The counter reads typed length over limit: the signature has 12 characters, which gives
		// 12/30.
		assertEquals("12/30", ((TextView) sign.findViewById(R.id.perfect_sign_count)).getText().toString());
		// The change screen's right action hands the text back and finishes. The info screen shows
		// the text before its own save sends it to the backend.
		assertTrue(shadowOf(sign).clickMenuItem(R.id.right_action));
		assertTrue(sign.isFinishing());
		TextView shown = (TextView) info.findViewById(R.id.user_self_name);
		waitFor(() -> "Less is more".equals(shown.getText().toString()));

		assertTrue(shadowOf(info).clickMenuItem(R.id.right_action));
		waitFor(() -> info.isFinishing());
		assertEquals("Less is more", call("my/getinfo", sso).getJSONObject("data").getString("signature"));
	}

	@Test
	public void unbindAThirdPartyAccount() throws Exception {
		String sso = login().getSso();
		// The binding is made through the API first, so the screen shows the row as bound when it
		// loads.
		call("appopenuser/bind", sso, "type", "sina", "unionid", "wb-1", "userinfo", "{\"nickname\":\"Rose\"}");
		com.jalsaria.cosmetics.user.base.BindCountActivity a = start(com.jalsaria.cosmetics.user.base.BindCountActivity.class);
		TextView weibo = (TextView) a.findViewById(R.id.weibo_bind);
		waitFor(() -> a.getString(R.string.bind_count_over).equals(weibo.getText().toString()));
		weibo.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure).performClick();
		// After the dialog is confirmed, the row switches to the never-bound text, a toast
		// confirms the unbinding, and the binds table ends empty.
		waitFor(() -> a.getString(R.string.bind_count_never).equals(weibo.getText().toString()));
		assertEquals(a.getString(R.string.bind_count_undo), toast());
		assertEquals(0, Tables.rows(server, "binds").size());
	}

	/** The device's gallery: one JPEG file (the host's media store, which Robolectric leaves empty). */
	public static class Gallery extends android.content.ContentProvider {
		/**
		 * Set by gallery() before the provider is registered, and shared by every query.
		 */
		static String path;

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
			c.newRow().add("_id", "1").add("_data", path).add("_display_name", "look.jpg").add("orientation", "0");
			return c;
		}

		/**
		 * onCreate returns true so the provider counts as loaded.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(android.net.Uri uri) { return null; }
		@Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
		@Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void uploadAPictureFromTheGallery() throws Exception {
		login();
		String uid = UIApplication.getInstance().getUserInfo().getUid();
		// The user has no stored pictures yet, so at first the grid's only item is the tile that
		// opens the picker.
		gallery("look.jpg", 64, 48);

		UserInfoActivity info = start(UserInfoActivity.class, new Intent().putExtra("uid", uid));
		final RecyclerView grid = picturesGrid(info, 1);
		int before = grid.getAdapter().getItemCount();
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(ImageDirectoryActivity.class.getName(), next.getComponent().getClassName());

		ImageDirectoryActivity dir = start(ImageDirectoryActivity.class, next);
		android.widget.GridView photos = (android.widget.GridView) dir.findViewById(R.id.gridview_image);
		waitFor(() -> photos.getAdapter().getCount() == 1);
		photos.getAdapter().getView(0, null, photos).performClick();
		shadowOf(dir).clickMenuItem(R.id.right_action);
		// The picker finishes once the upload is done, and a toast follows.
		waitFor(() -> dir.isFinishing());
		assertEquals("图片上传成功", toast());
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> img : Tables.rows(server, "images")) {
			if (uid.equals(String.valueOf(img.get("uid")))) {
				mine.add(img);
			}
		}
		assertEquals(1, mine.size());
		assertTrue(String.valueOf(mine.get(0).get("img_url")).contains("/files/"));
		// The stored width is the gallery picture's 64 pixels, so the real size goes with the
		// upload.
		assertEquals("64", String.valueOf(mine.get(0).get("width")));
		// The page's grid refreshes asynchronously, so it is polled until it has grown, then
		// checked for exactly one more item.
		waitFor(() -> grid.getAdapter().getItemCount() > before);
		assertEquals(before + 1, grid.getAdapter().getItemCount());
	}

	@Test
	public void creditMallLogsInThroughTheAppAndOpensTheSignedInPage() throws Exception {
		// Starts without a login; the diamond-change row opens the credit mall.
		MainTabActivity main = start(MainTabActivity.class);
		tap(main.findViewById(R.id.mine_btn_text));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.diamond_change_layout).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CreditActivity.class.getName(), next.getComponent().getClassName());
		CreditActivity mall = start(CreditActivity.class, next);
		android.webkit.WebView web = (android.webkit.WebView) mall.findViewById(R.id.help_webview_view);
		// The mall's WebView must first load exactly the url extra it was started with.
		assertEquals(next.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());

		// the mall's page asks the app to log in
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.beautyapp.example/client/dblogin");
		// The WebView client was called by hand as if the page had moved to the mall's login
		// address; idling runs what that posted, and the next started screen must be the login
		// screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent login = shadowOf(mall).getNextStartedActivity();
		assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
		LoginAndRegisterActivity screen = start(LoginAndRegisterActivity.class, login);
		((EditText) screen.findViewById(R.id.login_input_name)).setText(USER);
		((EditText) screen.findViewById(R.id.login_input_password)).setText("123456");
		// After a login with the shared test user, the WebView is polled until it loads the credit
		// site's auto-login address, which carries uid 10 and 120 credits.
		screen.findViewById(R.id.login_sure).performClick();
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("http://credit.example/"));
		assertEquals("http://credit.example/autologin?uid=10&credits=120", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void setUpOpensAboutAndTheDetailsOfANewerVersion() throws Exception {
		// No login: About loads its page with a lang query parameter.
		UserSetUpActivity a = start(UserSetUpActivity.class);
		tap(label(a, "About us"));
		com.jalsaria.cosmetics.base.AboutActivity about = start(com.jalsaria.cosmetics.base.AboutActivity.class, shadowOf(a).getNextStartedActivity());
		String page = shadowOf((android.webkit.WebView) about.findViewById(R.id.help_webview_view)).getLastLoadedUrl();
		assertTrue(page, page.startsWith("http://m.beautyapp.example/index/aboutus/?lang="));

		tap(label(a, "Check for updates"));
		waitFor(() -> toast() != null);
		assertEquals(a.getString(R.string.menu_update_is_new), toast());
		// The first check reports the app is current. The config row with id 10010 is then
		// rewritten in place with version code 16 and an apk address, so the second check offers
		// an update.
		for (Map<String, Object> config : Tables.rows(server, "configs")) {
			if ("10010".equals(String.valueOf(config.get("config_id")))) {
				config.put("config_content", "{\"version_code\":\"16\",\"version_name\":\"1.7\",\"update_info\":\"Brighter filters\","
						+ "\"apk_url\":\"http://download.example/app-1.7.apk\"}");
			}
		}
		tap(label(a, "Check for updates"));
		// peekNextStartedActivity waits for the intent without consuming it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(com.jalsaria.cosmetics.base.UpdateDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://download.example/app-1.7.apk", next.getStringExtra("url"));
		Activity details = start(com.jalsaria.cosmetics.base.UpdateDetailsActivity.class, next);
		// the details page comes from the stand-in, through backend.url: it shows the offered version
		String offered = shadowOf((android.webkit.WebView) details.findViewById(R.id.help_webview_view)).getLastLoadedUrl();
		// Scanner with the \\A delimiter reads the whole response as one token, fetching the page
		// the WebView was given so its HTML can be checked for the version, the notes and the apk
		// name.
		String html = new java.util.Scanner(new java.net.URL(offered).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(html, html.contains("Version 1.7") && html.contains("Brighter filters") && html.contains("app-1.7.apk"));
	}
}
