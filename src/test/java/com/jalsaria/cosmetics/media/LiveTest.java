/*
 * Exercises the live features under Robolectric: the live list and home grid, the phone room
 * (LivePhonePlayActivity) with chat, praise, red packets and share, the time dialog that orders a
 * live, the over screen, push notifications and the older room (LiveActivity). Room tests enter
 * through open or room, which register binders and, for room, wait for the seeded title; results
 * are checked on views, on the next started intent, or by reading the server back through call and
 * Tables. freshRxBus runs before each test and clears RxBus's static instance, so screens from
 * earlier tests stop receiving its posts.
 */
package com.jalsaria.cosmetics.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaria.cosmetics.MainActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.base.MainTabActivity;
import com.jalsaria.cosmetics.entity.TutorialListInfo;
import com.jalsaria.cosmetics.entity.UserLiveEntity;
import com.jalsaria.cosmetics.fragment.BatchStarFragment;
import com.jalsaria.cosmetics.live.LiveActivity;
import com.jalsaria.cosmetics.live.LiveMoreActivity;
import com.jalsaria.cosmetics.live.LivePhoneOverActivity;
import com.jalsaria.cosmetics.live.LivePhonePlayActivity;
import com.jalsaria.cosmetics.live.LiveRecommendFragment;
import com.jalsaria.cosmetics.live.LiveTimeDialogActivity;
import com.jalsaria.cosmetics.push.PushReceiver;
import com.jalsaria.cosmetics.user.base.LoginAndRegisterActivity;
import com.jalsaria.cosmetics.user.red.RedSendDialogActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.vedio.OnlineMainFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.message.TextMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Tables;

/** Live rooms: the live list, a room (info, chat through the loop-back relay, praise) and the over screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends MediaTest {

	/** RxBus is static too: drop the screens of earlier tests from it (a login posts to every subscriber). */
	@Before
	public void freshRxBus() throws Exception {
		// setAccessible lets the write through the field's declared access, and set with a null
		// target works because the field is static; the old instance and its subscribers are
		// dropped.
		java.lang.reflect.Field bus = com.jalsaria.cosmetics.util.RxBus.class.getDeclaredField("instance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Starts the room as a live row (live_type 2) or a replay row (1) does. */
	private LivePhonePlayActivity open(String liveId, int liveType) throws Exception {
		// Binders are registered before each room starts; live_type goes in as an int extra, and
		// the list test reads it back with getIntExtra.
		registerBinders();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePhonePlayActivity.class);
		intent.putExtra("live_id", liveId);
		intent.putExtra("live_type", liveType);
		return Robolectric.buildActivity(LivePhonePlayActivity.class, intent).setup().get();
	}

	/** Enters a live room as the list does; never destroyed (it exits the process on destroy). */
	private LivePhonePlayActivity room(String liveId) throws Exception {
		// The title checked is live 1's, so this helper fits only live 1, which is the id every
		// caller passes.
		final LivePhonePlayActivity activity = open(liveId, 2);
		final TextView title = (TextView) activity.findViewById(R.id.head_title);
		waitFor(() -> "Live now: party makeup Q&A".equals(title.getText().toString()));
		return activity;
	}

	private static boolean hasMessage(LivePhonePlayActivity activity, String text, String type) {
		// Both content and extra must match; the extra carries the message kind, ML_2 for chat
		// text and ML_5 for a red packet in these tests. Only messages is searched, not
		// unreadMessages.
		for (TextMessage m : activity.messages) {
			if (text.equals(m.getContent()) && type.equals(m.getExtra())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void liveListOpensARoom() throws Exception {
		// commitNow attaches the fragment synchronously, so its view exists on the next line.
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		OnlineMainFragment fragment = OnlineMainFragment.newInstance("");
		tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		final RecyclerView list = findList(fragment.getView());
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);

		View live = null;
		// A row counts as the live when it shows the live's title, holds no nested list that could
		// also carry the title, and has children.
		for (int i = 0; i < list.getAdapter().getItemCount() && live == null; i++) {
			View item = itemAt(list, i);
			if (item instanceof ViewGroup && texts(item).contains("Live now: party makeup Q&A")
					&& findList(item) == null && ((ViewGroup) item).getChildCount() > 0) {
				live = item;
			}
		}
		assertNotNull("the playing live is listed", live);
		live.performClick();
		Intent next = shadowOf(tabs).getNextStartedActivity();
		// Other activities may be started first, so intents are consumed until one names
		// LivePhonePlayActivity or none is left.
		while (next != null && !LivePhonePlayActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(tabs).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals("1", next.getStringExtra("live_id"));
		// live_type 2 is the value room passes for a playing live.
		assertEquals(2, next.getIntExtra("live_type", 0));
	}

	@Test
	public void roomShowsItsInfo() throws Exception {
		LivePhonePlayActivity activity = room("1");
		// 540 praises and an online count starting 1200 are the seed's figures for live 1;
		// startsWith allows text after the number.
		assertEquals("540", ((TextView) activity.findViewById(R.id.text_love)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.head_online_num)).getText().toString().startsWith("1200"));
	}

	/** Close, at the room's top right (no action bar lies over it), leaves the room. */
	@Test
	public void closeLeavesTheRoom() throws Exception {
		LivePhonePlayActivity activity = room("1");
		tap(activity.findViewById(R.id.head_close));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chatMessageComesBackThroughTheRelay() throws Exception {
		login();
		final LivePhonePlayActivity activity = room("1");
		((TextView) activity.findViewById(R.id.emoji_edit)).setText("Hello room");
		// The text goes out through the send button.
		activity.findViewById(R.id.btn_send).performClick();
		// The message counts only once it is back in activity.messages through the relay, tagged
		// ML_2.
		waitFor(() -> hasMessage(activity, "Hello room", "ML_2"));
		assertTrue(hasMessage(activity, "Hello room", "ML_2"));
		assertEquals("", ((TextView) activity.findViewById(R.id.emoji_edit)).getText().toString());
	}

	@Test
	public void emptyChatMessageIsNotSent() throws Exception {
		login();
		final LivePhonePlayActivity activity = room("1");
		// Both lists are summed, so a message landing in either would change the count.
		int before = activity.messages.size() + activity.unreadMessages.size();
		((TextView) activity.findViewById(R.id.emoji_edit)).setText("");
		activity.findViewById(R.id.btn_send).performClick();
		// settle lets anything the click started finish before the count is compared.
		settle();
		assertEquals(before, activity.messages.size() + activity.unreadMessages.size());
	}

	@Test
	public void praiseFloatsAndCounts() throws Exception {
		login();
		final LivePhonePlayActivity activity = room("1");
		final TextView love = (TextView) activity.findViewById(R.id.text_love);
		// each floating heart is a child the bubble view adds for its animation
		final List<View> hearts = new ArrayList<>();
		((ViewGroup) activity.findViewById(R.id.love_layout)).setOnHierarchyChangeListener(
				new ViewGroup.OnHierarchyChangeListener() {
					@Override
					public void onChildViewAdded(View parent, View child) {
						// Every child added to love_layout is recorded and removals are ignored,
						// so a heart whose animation has ended still counts.
						hearts.add(child);
					}

					@Override
					public void onChildViewRemoved(View parent, View child) {
					}
				});
		activity.findViewById(R.id.bottom_love).performClick();
		// One praise turns 540 into 541.
		waitFor(() -> "541".equals(love.getText().toString()));
		assertEquals("541", love.getText().toString());
		// Advances the main looper 300 ms so posted or delayed heart work runs before the hearts
		// are counted: one praise, one heart.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, hearts.size());
	}

	@Test
	public void praiseLoggedOutAsksToLogIn() throws Exception {
		LivePhonePlayActivity activity = room("1");
		TextView love = (TextView) activity.findViewById(R.id.text_love);
		activity.findViewById(R.id.bottom_love).performClick();
		// Logged out, the count stays at 540 and a login screen starts instead.
		settle();
		assertEquals("540", love.getText().toString());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		// Matched by suffix, so any class whose name ends in LoginActivity passes.
		assertTrue(next.getComponent().getClassName().endsWith("LoginActivity"));
	}

	@Test
	public void orderALiveAndCancelIt() throws Exception {
		String sso = login().getSso();
		// The entity mirrors what the live list hands the dialog: live 2 by uid 2 with status 1
		// and a start time.
		UserLiveEntity live = new UserLiveEntity();
		live.setLive_id("2");
		live.setUid("2");
		live.setStatus("1");
		live.setStart_time("1800000000");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTimeDialogActivity.class);
		intent.putExtra("user_live_data", live);
		final LiveTimeDialogActivity activity = Robolectric.buildActivity(LiveTimeDialogActivity.class, intent).setup().get();
		final TextView order = (TextView) activity.findViewById(R.id.live_order);
		// settle lets the dialog finish its first load before the first click.
		settle();

		// The first click orders: the label turns to the cancel text and getnoticestatus for
		// source 2 reports 1.
		order.performClick();
		waitFor(() -> activity.getString(R.string.live_orde_cancelr).equals(order.getText().toString()));
		assertEquals(activity.getString(R.string.live_orde_cancelr), order.getText().toString());
		assertEquals("1", call("user/getnoticestatus", sso, "source_type", "1", "source_id", "2").getString("data"));

		// The second click cancels: the label returns to the order text and the status to 0.
		order.performClick();
		waitFor(() -> activity.getString(R.string.live_order).equals(order.getText().toString()));
		assertEquals(activity.getString(R.string.live_order), order.getText().toString());
		assertEquals("0", call("user/getnoticestatus", sso, "source_type", "1", "source_id", "2").getString("data"));
	}

	@Test
	public void endedLiveGoesToTheOverScreen() throws Exception {
		// Live 3 has ended in the seed, so the room finishes itself after loading.
		final LivePhonePlayActivity activity = open("3", 2);
		waitFor(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		while (next != null && !LivePhoneOverActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(next);
		// The over screen gets the live id as a string under intent_live_end_bean.
		assertEquals("3", next.getStringExtra("intent_live_end_bean"));
	}

	@Test
	public void overScreenShowsTheFigures() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePhoneOverActivity.class);
		intent.putExtra("intent_live_end_bean", "3");
		intent.putExtra("live_return", true);
		final LivePhoneOverActivity activity = Robolectric.buildActivity(LivePhoneOverActivity.class, intent).setup().get();
		final TextView praise = (TextView) activity.findViewById(R.id.live_praise_id);
		waitFor(() -> "880".equals(praise.getText().toString()));
		assertEquals("880", praise.getText().toString());
		assertEquals("3400", ((TextView) activity.findViewById(R.id.live_online_id)).getText().toString());
		// Praise, peak online and red packet total come from live 3's seeded figures; the total is
		// shown with two decimals and the 元 sign.
		assertEquals("120.00元", ((TextView) activity.findViewById(R.id.live_red_id)).getText().toString());
	}

	/** The seed's live 3 ran one hour (3600 s): the over screen shows it as 01:00:00. */
	@Test
	public void overScreenShowsAnHourLongLive() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePhoneOverActivity.class);
		intent.putExtra("intent_live_end_bean", "3");
		final LivePhoneOverActivity activity = Robolectric.buildActivity(LivePhoneOverActivity.class, intent).setup().get();
		final TextView time = (TextView) activity.findViewById(R.id.live_time_id);
		// The praise text standing shows the data has loaded before the time is read.
		waitFor(() -> "880".equals(((TextView) activity.findViewById(R.id.live_praise_id)).getText().toString()));
		// 3600 s makes 1 hour, 0 minutes and 0 seconds, formatted with two digits each.
		assertEquals("01:00:00", time.getText().toString());
	}

	/** Leaving a room sends MainIntentService the intent the room's onDestroy builds: the exit reaches the stand-in. */
	@Test
	public void leavingARoomPostsTheExit() throws Exception {
		login();
		// The intent is built by hand with the exit flag and live id, then the service runs one
		// command with flags 0 and start id 1.
		Intent exit = new Intent(RuntimeEnvironment.getApplication(), com.jalsaria.cosmetics.MainIntentService.class);
		exit.putExtra("is_live_loginout", true);
		exit.putExtra("live_id", "1");
		Robolectric.buildService(com.jalsaria.cosmetics.MainIntentService.class, exit).create().startCommand(0, 1);
		// The server count falls to 355, one below the 356 that live/getcontext reports in the
		// older room test, so one exit was counted.
		waitFor(() -> "355".equals(call("live/detail", null, "live_id", "1").getJSONObject("data").getString("online_user_num")));
		assertEquals("355", call("live/detail", null, "live_id", "1").getJSONObject("data").getString("online_user_num"));
	}

	/** A red packet sent in the room goes out as ML_5 and, back through the relay, floats as a danmaku. */
	@Test
	public void redPacketShowsAsADanmaku() throws Exception {
		login();
		final LivePhonePlayActivity activity = room("1");
		final List<View> shown = new ArrayList<>();
		((ViewGroup) activity.findViewById(R.id.red_danmkuview)).setOnHierarchyChangeListener(
				new ViewGroup.OnHierarchyChangeListener() {
					@Override
					public void onChildViewAdded(View parent, View child) {
						// Every child the danmaku view adds is recorded, so the assert below can
						// count them.
						shown.add(child);
					}

					@Override
					public void onChildViewRemoved(View parent, View child) {
					}
				});
		// onRedSent is called directly with the amount as a string, skipping the send dialog; the
		// packet goes out as ML_5 and must come back through the relay before a child is added.
		activity.onRedSent("5");
		waitFor(() -> !shown.isEmpty());
		assertEquals(1, shown.size());
		TextView text = (TextView) shown.get(0).findViewById(R.id.red_text);
		// The danmaku text ends with the reward phrase built from the amount 5.
		assertTrue(text.getText().toString().endsWith("打赏了5元红包"));
		assertTrue(hasMessage(activity, "5", "ML_5"));
	}

	/** A red packet from a sender who set no portrait floats too, as the chat controller hands it on. */
	@Test
	public void redPacketFromASenderWithoutAPortraitFloats() throws Exception {
		login();
		LivePhonePlayActivity activity = room("1");
		TextMessage message = new TextMessage("8");
		// The sender's UserInfo has a null portrait; onDanmaku is then called directly, as the
		// chat controller would.
		message.setUserInfo(new io.rong.imlib.model.UserInfo("7", "Nora", null));
		message.setExtra("ML_5");
		activity.onDanmaku(message);
		ViewGroup danmaku = (ViewGroup) activity.findViewById(R.id.red_danmkuview);
		// The text is the sender's name followed by the reward phrase with the amount 8.
		assertEquals("Nora打赏了8元红包", ((TextView) danmaku.getChildAt(0).findViewById(R.id.red_text)).getText().toString());
	}

	/**
	 * The live tab's Following page (OnlineOrderFragment) lists what the followed anchors published
	 * (course/mysubscribelist). Following nobody, it offers anchors to follow; following two there
	 * reloads the page with those anchors' courses.
	 */
	@Test
	public void followingPageListsTheFollowedAnchors() throws Exception {
		String sso = login().getSso();
		// Unsubscribing first leaves the user following nobody, so the page offers anchors instead
		// of courses.
		call("user/unsubscribe", sso, "uid", "1"); // the seed user follows Lily
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tap(tabs.findViewById(R.id.live_btn_text));
		// Idles the main looper so the tab switch is handled before the pager is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.tab_viewpager);
		View strip = tabs.findViewById(R.id.live_indicator);
		// Tapping the strip's second child selects page 1, the Following page.
		tap(((ViewGroup) strip).getChildAt(1));
		assertEquals(1, pager.getCurrentItem());
		// The pager must stand more than four times the title strip's height.
		assertTrue("the title strip takes the page's room", pager.getHeight() > 4 * strip.getHeight());

		// The star fragment appears asynchronously, so it is polled by tag.
		waitFor(() -> tabs.getSupportFragmentManager().findFragmentByTag("star") != null);
		BatchStarFragment star = (BatchStarFragment) tabs.getSupportFragmentManager().findFragmentByTag("star");
		final GridView grid = (GridView) star.getView().findViewById(R.id.recommend_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		// slide and layOut finish the page change and lay the window out at 800 px so lower grid
		// cells get views.
		slide(pager);
		layOut(tabs.getWindow().getDecorView(), 800);
		tap(label(star.getView(), "Mia Wang"));
		tap(label(star.getView(), "Ava Zhang")); // the fourth anchor, below the fold
		settle();
		// The order button follows the two selected anchors.
		tap(star.getView().findViewById(R.id.order_action));

		// the Following page's own list, beside the layout that holds the offered anchors
		final RecyclerView following = (RecyclerView) ((View) star.getView().getParent().getParent()).findViewById(R.id.ptr_recycle_view);
		// Three courses from the two followed anchors; the top one has id 6, as the play intent
		// shows.
		waitFor(() -> following.getAdapter().getItemCount() == 3);
		assertEquals(3, following.getAdapter().getItemCount());
		assertTrue(texts(itemAt(following, 0)).contains("Dewy base in three products"));
		assertTrue(texts(itemAt(following, 1)).contains("Natural brows with a pencil"));
		assertTrue(texts(itemAt(following, 2)).contains("Red lips that last all day"));
		assertTrue(texts(itemAt(following, 2)).contains("Mia Wang"));
		itemAt(following, 0).performClick();
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(CosmeticPlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6", next.getStringExtra("intent_course_id"));
	}

	/**
	 * The older live room (LiveActivity), entered from the older home's live grid (LiveRecommendAdapter: a playing
	 * live, old status 10): the room loads from live/detail, the Gotye player loads the stream and plays (the
	 * package is instrumented, so Robolectric makes its loadLibrary and native calls no-ops), live/getcontext's
	 * online count shows.
	 */
	@Test
	public void olderRoomOpensFromTheHomeGrid() throws Exception {
		String sso = login().getSso();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		// find searches nested fragment managers too, so the recommend fragment is found wherever
		// the main screen hosts it.
		waitFor(() -> find(main.getSupportFragmentManager(), LiveRecommendFragment.class) != null);
		final GridView grid = (GridView) find(main.getSupportFragmentManager(), LiveRecommendFragment.class).getView()
				.findViewById(R.id.live_gridview);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("Live now: party makeup Q&A".equals(((UserLiveEntity) grid.getAdapter().getItem(i)).getLive_title())) {
				// The click goes to the cell's main view, whose entity carries the live's title.
				grid.getAdapter().getView(i, null, grid).findViewById(R.id.main).performClick();
			}
		}
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("live_id"));

		// The intent from the grid is passed straight on, so the older room gets live_id 1.
		LiveActivity room = olderRoom(next);
		View player = room.getSupportFragmentManager().findFragmentByTag("vedioUrl").getView();
		final TextView online = (TextView) player.findViewById(R.id.tutorial_time);
		// The online text comes from the player fragment tagged vedioUrl and starts with 356 once
		// live/getcontext answers.
		waitFor(() -> online.getText().toString().startsWith("356"));
		assertEquals("Live now: party makeup Q&A", ((TextView) room.findViewById(R.id.cosmetic_desc_tv)).getText().toString());
		assertEquals("Lily Chen", ((TextView) room.findViewById(R.id.cosmetic_user_name_tv)).getText().toString());
		assertTrue(online.getText().toString().startsWith("356"));
		// The loading layer and the cover image are both gone, so the player is past loading.
		assertEquals(View.GONE, player.findViewById(R.id.live_loading_layout).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.cove_image).getVisibility());

		// the subscribe label unfollows the anchor (the seed user follows her)
		tap(room.findViewById(R.id.sub_action_tv));
		// The server is polled until is_subscribe for uid 1 reads 0.
		waitFor(() -> "0".equals(call("teacher/getinfo", sso, "uid", "1").getJSONObject("data").getString("is_subscribe")));
		assertEquals("0", call("teacher/getinfo", sso, "uid", "1").getJSONObject("data").getString("is_subscribe"));
		// the share sheet opens from the bar and closes on its close row
		tap(room.findViewById(R.id.actionbar_share));
		android.widget.PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		// The sheet's Close row dismisses it.
		tap(label(sheet.getContentView(), "Close"));
		assertTrue(!sheet.isShowing());
	}

	/**
	 * The older room opened from a live push (type 100020): the video lies at the top, the pager right below the
	 * page titles fills the rest of the window; each title shows its page, the Course page lists compact cards (a
	 * title, not counts and date) and each of its four courses opens, the products page shows.
	 */
	@Test
	public void olderRoomFromAPushShowsEachPage() throws Exception {
		login();
		// The payload mirrors a live push for source 1, delivered to PushReceiver as UTF-8 bytes
		// under payload with action 10001.
		JSONObject payload = new JSONObject().put("show_type", 1).put("type", 100020).put("source_id", "1")
				.put("title", "Live").put("content", "Lily is live");
		new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("action", 10001)
				.putExtra("payload", payload.toString().getBytes("UTF-8")));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's content PendingIntent holds the saved intent the room is built from.
		Intent push = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		LiveActivity room = olderRoom(push);
		View root = room.getWindow().getDecorView();
		// Waits for four courses in the grid and the anchor's name, so the Course page and the
		// header are loaded.
		waitFor(() -> room.findViewById(R.id.tutorial_gridview) != null
				&& ((GridView) room.findViewById(R.id.tutorial_gridview)).getAdapter().getCount() == 4
				&& "Lily Chen".equals(((TextView) room.findViewById(R.id.cosmetic_user_name_tv)).getText().toString()));
		settle();
		GridView courses = (GridView) room.findViewById(R.id.tutorial_gridview);
		View pager = room.findViewById(R.id.down);
		layOut(root, 800);
		// The pager's parent starts where layout_fragment does, the pager starts right under
		// live_tab, and its bottom meets the 800 px window bottom.
		assertEquals(top((View) pager.getParent()), top(room.findViewById(R.id.layout_fragment)));
		assertEquals(top(room.findViewById(R.id.live_tab)) + room.findViewById(R.id.live_tab).getHeight(), top(pager));
		assertEquals(800, top(pager) + pager.getHeight());

		tap(label(room.findViewById(R.id.live_tab), "Course"));
		slide(pager);
		layOut(root, 800);
		assertEquals(top(room.findViewById(R.id.live_tab)) + room.findViewById(R.id.live_tab).getHeight(), top(pager));
		TutorialListInfo first = (TutorialListInfo) courses.getAdapter().getItem(0);
		String card = texts(courses.getChildAt(0));
		// texts joins with newlines, so the title followed by a newline must appear while the see
		// and praise counts followed by a newline must not.
		assertTrue(card, card.contains(first.getCourse_title() + "\n"));
		assertFalse(card, card.contains(first.getSee_count() + "\n") || card.contains(first.getPraise_count() + "\n"));
		// Each of the four courses opens the play screen with its own course id.
		for (int i = 0; i < 4; i++) {
			TutorialListInfo course = (TutorialListInfo) courses.getAdapter().getItem(i);
			tap(label(courses, course.getCourse_title()));
			Intent next = shadowOf(room).getNextStartedActivity();
			assertEquals(CosmeticPlayActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(course.getCourse_id(), next.getStringExtra("intent_course_id"));
		}
		tap(label(room.findViewById(R.id.live_tab), "Products"));
		slide(pager);
		// Products is page 2 of the pager; Chat, below, is page 0.
		assertEquals(2, ((ViewPager) pager).getCurrentItem());
		assertTrue(shows(room.findViewById(R.id.default_text), "No products yet"));
		tap(label(room.findViewById(R.id.live_tab), "Chat"));
		slide(pager);
		assertEquals(0, ((ViewPager) pager).getCurrentItem());
	}

	/** Two pushes of different lives, a second apart: tapping each notification opens its own live. */
	@Test
	public void eachPushOpensItsOwnLive() throws Exception {
		login();
		// Two pushes for lives 1 and 2, each with its own text.
		for (String id : new String[] {"1", "2"}) {
			JSONObject payload = new JSONObject().put("show_type", 1).put("type", 100020).put("source_id", id)
					.put("title", "Live").put("content", "Live " + id + " is on");
			new PushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("action", 10001)
					.putExtra("payload", payload.toString().getBytes("UTF-8")));
			// Advances the main looper one second between the two pushes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Two notifications stand, so the second push did not replace the first.
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
		for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
			Intent push = shadowOf(n.contentIntent).getSavedIntent();
			// Each notification's text names the same live id as its intent, so a tap opens that
			// live.
			assertEquals("Live " + push.getStringExtra("live_id") + " is on", n.extras.getString(android.app.Notification.EXTRA_TEXT));
		}
	}

	/** Opens the older room as a phone does: its window's first frame comes before the stand-in answers. */
	private LiveActivity olderRoom(Intent intent) {
		org.robolectric.android.controller.ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class, intent);
		// setup and the first 800 px layout run inside Tables.holding; room.get() then returns the
		// instance setup built.
		Tables.holding(server, () -> layOut(room.setup().get().getWindow().getDecorView(), 800));
		return room.get();
	}

	/** A replay row starts the room with live_type 1: it opens on the replay, with the play controls and no chat bar. */
	@Test
	public void replayRoomOpens() throws Exception {
		// Live 3 with live_type 1 opens as a replay.
		final LivePhonePlayActivity replay = open("3", 1);
		waitFor(() -> shows(replay, "Replay: summer skin care"));
		assertTrue(shows(replay, "Replay: summer skin care"));
		// The replay shows its play controls and hides the comment bar.
		assertEquals(View.VISIBLE, replay.findViewById(R.id.record_layout).getVisibility());
		assertEquals(View.GONE, replay.findViewById(R.id.bottom_comment).getVisibility());
	}

	/**
	 * Logging in by phone with the main tabs open stores the user where the room (its own process) reads it: the
	 * room sends the entry message and signs a chat message with the user's name.
	 */
	@Test
	public void roomKnowsWhoLoggedIn() throws Exception {
		// The main tabs are set up first so the login happens with them open.
		Robolectric.buildActivity(MainTabActivity.class).setup();
		final LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.login_input_name)).setText(USER);
		((EditText) login.findViewById(R.id.login_input_password)).setText("123456");
		// Logs in through the form with USER and its password, then waits for the login screen to
		// finish.
		tap(login.findViewById(R.id.login_sure));
		waitFor(() -> login.isFinishing());

		final LivePhonePlayActivity activity = room("1");
		final View chat = activity.findViewById(R.id.live_comment);
		// The entry message, with the user's name, shows in the room's chat.
		waitFor(() -> shows(chat, "进入了直播间"));
		assertTrue(shows(chat, "进入了直播间") && shows(chat, "Test User"));
		tap(activity.findViewById(R.id.bottom_comment));
		((TextView) activity.findViewById(R.id.emoji_edit)).setText("Hello room");
		tap(activity.findViewById(R.id.btn_send));
		waitFor(() -> hasMessage(activity, "Hello room", "ML_2"));
		// The chat message sent must be signed with the logged-in user's name.
		for (TextMessage m : activity.messages) {
			if ("Hello room".equals(m.getContent())) {
				assertEquals("Test User", m.getUserInfo().getName());
			}
		}
		assertTrue(hasMessage(activity, "Hello room", "ML_2"));
	}

	/** The older more-lives list reads the old status codes: the playing live shows as playing, a coming one opens its reservation. */
	@Test
	public void olderMoreLivesShowTheirState() throws Exception {
		final LiveMoreActivity more = Robolectric.buildActivity(LiveMoreActivity.class, new Intent()).setup().get();
		waitFor(() -> shows(more, "Tonight: choosing your red"));
		assertTrue(shows(more, "直播中 (356"));
		assertFalse(shows(more, "已结束"));
		// getRefreshableView gives the inner ListView; only its laid-out children are searched, so
		// the coming row must be on screen.
		ListView list = more.mListView.getRefreshableView();
		View coming = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains("Tonight: choosing your red")) {
				coming = list.getChildAt(i);
			}
		}
		assertTrue(texts(coming).contains(more.getString(R.string.live_preview)));
		// Tapping the coming live's picture opens the reservation dialog with live 2's entity.
		tap(coming.findViewById(R.id.id_auto_imageview));
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(LiveTimeDialogActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", ((UserLiveEntity) next.getParcelableExtra("user_live_data")).getLive_id());
	}

	@Test
	public void olderMoreLivesFoundByKeywordShowTheirState() throws Exception {
		final LiveMoreActivity more = Robolectric.buildActivity(LiveMoreActivity.class,
				new Intent().putExtra("intent_search_key", "choosing")).setup().get();
		// The keyword list shows the coming live with its preview label and no ended label.
		waitFor(() -> shows(more, "Tonight: choosing your red"));
		assertTrue(shows(more, more.getString(R.string.live_preview)));
		assertFalse(shows(more, "已结束"));
	}

	/** A red packet sent from the room's red button adds to the live's total, which the over screen shows. */
	@Test
	public void redPacketAddsToTheLivesTotal() throws Exception {
		login();
		LivePhonePlayActivity activity = room("1");
		// The red button opens the send dialog, which is built from the recorded intent.
		tap(activity.findViewById(R.id.bottom_red));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RedSendDialogActivity.class.getName(), intent.getComponent().getClassName());
		final RedSendDialogActivity send = Robolectric.buildActivity(RedSendDialogActivity.class, intent).setup().get();
		((EditText) send.findViewById(R.id.money_input)).setText("5");
		// Paying 5 finishes the dialog once the payment request returns.
		tap(send.findViewById(R.id.first_pay));
		waitFor(() -> send.isFinishing());
		assertTrue(send.isFinishing());

		Intent over = new Intent(RuntimeEnvironment.getApplication(), LivePhoneOverActivity.class);
		over.putExtra("intent_live_end_bean", "1");
		final TextView red = (TextView) Robolectric.buildActivity(LivePhoneOverActivity.class, over).setup().get()
				.findViewById(R.id.live_red_id);
		waitFor(() -> red.getText().toString().endsWith("元"));
		// The over screen for live 1 shows the total, including the 5 just sent.
		assertEquals("71.00元", red.getText().toString());
	}

	/** The room's share sheet copies the live's own link. */
	@Test
	public void shareCopiesTheLivesLink() throws Exception {
		LivePhonePlayActivity activity = room("1");
		tap(activity.findViewById(R.id.bottom_share));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		String copy = activity.getString(R.string.copylink);
		assertTrue(shows(popup.getContentView(), copy));
		// The copy-link cell is found by its text among the other platforms and tapped.
		GridView others = (GridView) popup.getContentView().findViewById(R.id.platform_gridview_other);
		for (int i = 0; i < others.getChildCount(); i++) {
			if (texts(others.getChildAt(i)).contains(copy)) {
				tap(others.getChildAt(i));
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // a list confirms a tap after the pressed state
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard holds the link for live 1.
		assertEquals("http://m.shopapp.example/live/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** The first fragment of the type under the manager, its children included. */
	private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
		// A null fragment list is treated as empty and null entries are skipped; the search is
		// depth-first, so a fragment's children are searched before its next sibling.
		for (Fragment f : manager.getFragments() == null ? new ArrayList<Fragment>() : manager.getFragments()) {
			T found = f == null ? null : type.isInstance(f) ? type.cast(f) : find(f.getChildFragmentManager(), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
