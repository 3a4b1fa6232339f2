/*
 * Robolectric tests that drive the video-course screens against the backend that BackendTest
 * provides, reached through `server` and `call`. Each test opens a screen, either from an intent
 * or through the inherited `host`, then polls with `waitFor` until the asynchronous load has
 * filled the views. It then checks the views and, where something should have been stored, asks
 * the backend directly. Most play-screen tests go through `play`, which registers the service
 * binders, opens `CosmeticPlayActivity` on a course id and lays out the list header. Tests that
 * comment, praise, subscribe or upload call `login` before opening the screen, so the screen
 * starts with a session. The video tests register media metadata and the network type before
 * `play`, because the player reads them as it loads.
 */
package com.jalsaria.cosmetics.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.CosmeticUploadActivity;
import com.jalsaria.cosmetics.ImagePhotoActivity;
import com.jalsaria.cosmetics.ImageScanActivity;
import com.jalsaria.cosmetics.MainIntentService;
import com.jalsaria.cosmetics.MoreCommentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UserInfoActivityForPull;
import com.jalsaria.cosmetics.active.ActiveInfoActivity;
import com.jalsaria.cosmetics.entity.CosmeticComment;
import com.jalsaria.cosmetics.vedio.CosmeticImagesActivity;
import com.jalsaria.cosmetics.vedio.CosmeticPlayActivity;
import com.jalsaria.cosmetics.vedio.VedioNewFragment;
import com.jalsaria.cosmetics.vedio.VedioPlayFragment;
import com.jalsaria.cosmetics.vedio.VedioRecommentFragment;
import com.jalsaria.cosmetics.vedio.VedioTagActivity;
import com.jalsaria.cosmetics.vedio.VedioTagFragment;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import server.Tables;

/** Video tutorials: the lists, the play screen (detail, comments, praise) and the pictures. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends MediaTest {

	/** Opens the play screen on a course; never destroyed (it exits the process on destroy). */
	private CosmeticPlayActivity play(String courseId) throws Exception {
		// The play screen binds its services while it is created, so the binders must be
		// registered before the activity is built.
		registerBinders();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CosmeticPlayActivity.class);
		intent.putExtra("intent_course_id", courseId);
		// `setup` runs create, start and resume, so the course request is already in flight when
		// this returns.
		final CosmeticPlayActivity activity = Robolectric.buildActivity(CosmeticPlayActivity.class, intent).setup().get();
		// The course detail arrives asynchronously; `courseInfo` stays null until the screen has
		// parsed the response, and every assertion in the callers depends on it.
		waitFor(() -> activity.courseInfo != null);
		// Lays out the whole window after the data arrives, so the list header and its rows exist
		// as laid-out views before the tests read text or tap them.
		layOut(activity.getWindow().getDecorView()); // the list lays its header out
		return activity;
	}

	@Test
	public void newListShowsTheNewestCourses() throws Exception {
		// The empty argument is passed the same way the other list fragments are created below.
		VedioNewFragment fragment = VedioNewFragment.newInstance("");
		host(fragment);
		final RecyclerView list = findList(fragment.getView());
		// Polls until at least eight courses are in the adapter, so the first page has arrived
		// before the first row is laid out and read.
		waitFor(() -> list.getAdapter().getItemCount() >= 8);
		// Row 0 holds the newest course, so this pins the order as well as the content.
		assertTrue(texts(itemAt(list, 0)).contains("Night repair for dry skin"));
	}

	@Test
	public void recommendListShowsTheRecommendedCourses() throws Exception {
		VedioRecommentFragment fragment = VedioRecommentFragment.newInstance("");
		Activity host = host(fragment);
		final RecyclerView list = findList(fragment.getView());
		// The list can fill in more than one step, so the test polls until one known title is on
		// some row; the second title is then checked without waiting.
		waitFor(() -> listShows(list, "Dewy base in three products"));
		assertTrue(listShows(list, "Red lips that last all day"));
		// The search bar is part of the list's content, so it is found through the list and not
		// through the activity.
		tap(label(list, "Search")); // the search bar above the list
		assertEquals(com.jalsaria.cosmetics.base.SearchActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Lays out each row in turn and checks its text. When there is no adapter yet the loop does
	 * not run, so `waitFor` keeps polling instead of failing on a null.
	 */
	private static boolean listShows(RecyclerView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
			if (texts(itemAt(list, i)).contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void hotTagOpensItsList() throws Exception {
		VedioTagFragment fragment = VedioTagFragment.newInstance("");
		Activity host = host(fragment);
		final RecyclerView list = findList(fragment.getView());
		// Waits for both a first row and the tag text on it, since the row can exist before its
		// tags are filled in.
		waitFor(() -> list.getAdapter().getItemCount() > 0 && texts(itemAt(list, 0)).contains("Lipstick"));
		// The tags are children of the first row's flow layout; each child is read as a
		// `TextView`.
		ViewGroup tags = (ViewGroup) itemAt(list, 0).findViewById(R.id.id_flowlayout);
		View lipstick = null;
		// Scans every tag, and the last child whose text is exactly "Lipstick" is the one tapped.
		for (int i = 0; i < tags.getChildCount(); i++) {
			if ("Lipstick".equals(((TextView) tags.getChildAt(i)).getText().toString())) {
				lipstick = tags.getChildAt(i);
			}
		}
		lipstick.performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(VedioTagActivity.class.getName(), next.getComponent().getClassName());
		// The tag list is opened with the tag's id and its name as string extras; the "Lipstick"
		// tag has id "2".
		assertEquals("2", next.getStringExtra("tag_id"));
		assertEquals("Lipstick", next.getStringExtra("tag_name"));
	}

	@Test
	public void tagListOpensACourse() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VedioTagActivity.class);
		intent.putExtra("tag_id", "1");
		intent.putExtra("tag_name", "Eye makeup");
		final VedioTagActivity activity = Robolectric.buildActivity(VedioTagActivity.class, intent).setup().get();
		// Waits until the tag's courses have loaded, then requires exactly two, so no other course
		// may share tag 1.
		waitFor(() -> activity.listAdapter.getItemCount() >= 2);
		assertEquals(2, activity.listAdapter.getItemCount());

		// Tapping the first row opens that course's play screen; the first course under tag 1 has
		// id "7".
		itemAt(activity.recyclerView, 0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CosmeticPlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("7", next.getStringExtra("intent_course_id"));
	}

	@Test
	public void tagListOfflineShowsTheError() throws Exception {
		// Stops the backend before the screen opens, so its first request fails.
		server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VedioTagActivity.class);
		intent.putExtra("tag_id", "1");
		final VedioTagActivity activity = Robolectric.buildActivity(VedioTagActivity.class, intent).setup().get();
		// `blankTextView` is the field the test waits on: once it is set, the failure branch has
		// run.
		waitFor(() -> activity.blankTextView != null);
		assertEquals(View.VISIBLE, activity.blankContainer.getVisibility());
		assertTrue(activity.blankTextView.getText().length() > 0);
		// On failure the empty-state container is shown and the pull-to-refresh frame is hidden.
		assertEquals(View.GONE, activity.ptrFrame.getVisibility());
	}

	@Test
	public void playScreenShowsTheCourse() throws Exception {
		CosmeticPlayActivity activity = play("1");
		// shown in the list's header (the related courses must not replace it)
		assertTrue(texts(activity.headerView4).contains("Smoky eyes for beginners"));
		// The seed gives course 1 a praise count of 230; `startsWith` allows a suffix after the
		// number.
		assertTrue(activity.praiseCountText.getText().toString().startsWith("230"));
		assertEquals(View.VISIBLE, activity.imageLayout.getVisibility());
		// the count row, then the seed's comment on course 1 (newest first)
		assertTrue(activity.commentList.size() >= 2);
		// Entry 0 of `commentList` is the count row, and it carries the comment count of "2".
		assertEquals("2", activity.commentList.get(0).getDiscussnum());
	}

	@Test
	public void commentIsStoredAndShown() throws Exception {
		login();
		final CosmeticPlayActivity activity = play("1");
		// Sending happens only through the keyboard's send action; this checks that the screen has
		// no visible "Send" label.
		assertNull("it sends from the keyboard's send key: no Send button that does nothing", label(activity, "Send"));
		activity.inputEdit.setText("Lovely look");
		// Calling `onEditorAction` with `IME_ACTION_SEND` runs the same listener a keyboard's send
		// key would.
		activity.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> hasComment(activity, "Lovely look"));
		assertTrue(hasComment(activity, "Lovely look"));

		// The comment list answers newest first, so index 0 is the comment just sent.
		JSONArray stored = call("comment/list", null, "type", "1", "source_id", "1").getJSONArray("data");
		assertEquals("Lovely look", stored.getJSONObject(0).getString("comment_content"));
	}

	@Test
	public void emptyCommentIsNotSent() throws Exception {
		login();
		CosmeticPlayActivity activity = play("1");
		activity.inputEdit.setText("");
		activity.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// An empty box is refused locally, with the hint string shown as a toast; `settle` then
		// gives any request time to arrive before the count is checked.
		assertEquals(activity.getString(R.string.input_comment_course_hint), toastText());
		settle();
		// The seed's two comments on course 1 are still the only ones stored.
		assertEquals(2, call("comment/list", null, "type", "1", "source_id", "1").getJSONArray("data").length());
	}

	@Test
	public void commentLoggedOutShowsTheServerMessage() throws Exception {
		final CosmeticPlayActivity activity = play("1");
		activity.inputEdit.setText("Anonymous note");
		activity.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// Without `login` the request goes out, and the backend's refusal text is shown as a
		// toast.
		waitFor(() -> toastText() != null);
		assertEquals("please log in", toastText());
		assertTrue(!hasComment(activity, "Anonymous note"));
		// Neither the local list nor the backend gained the comment; both still hold only the
		// seed's two.
		assertEquals(2, call("comment/list", null, "type", "1", "source_id", "1").getJSONArray("data").length());
	}

	@Test
	public void replyIsStoredUnderItsComment() throws Exception {
		login();
		final CosmeticPlayActivity activity = play("1");
		// Index 1 is the first real comment, since index 0 is the count row.
		CosmeticComment seed = activity.commentList.get(1);
		commentItem(activity, seed.getComment_content()).performClick();
		// Tapping a comment row makes that comment the reply target; the next send is tied to it.
		assertEquals(seed, activity.replyComment);
		activity.inputEdit.setText("Thanks for the tip");
		activity.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> hasComment(activity, "Thanks for the tip"));
		assertTrue(hasComment(activity, "Thanks for the tip"));

		JSONObject stored = call("comment/list", null, "type", "1", "source_id", "1").getJSONArray("data").getJSONObject(0);
		assertEquals("Thanks for the tip", stored.getString("comment_content"));
		// The stored reply's `parent_id` equals the tapped comment's id, which shows that the
		// reply target went into the request.
		assertEquals(seed.getComent_id(), stored.getString("parent_id"));
	}

	@Test
	public void ownCommentIsDeletedAfterConfirming() throws Exception {
		String sso = login().getSso();
		// Adds the comment through the backend as the logged-in user before the screen opens, so
		// it arrives with the first page and counts as the user's own.
		call("comment/add", sso, "type", "1", "source_id", "1", "comment_content", "Mine to delete");
		final CosmeticPlayActivity activity = play("1");
		// A long press on the user's own comment is consumed, so `performLongClick` returns true,
		// and it opens a confirmation dialog instead of deleting at once.
		assertTrue(commentItem(activity, "Mine to delete").performLongClick());
		settle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(shows(confirm.getWindow().getDecorView(), activity.getString(R.string.cosmetic_comment_del_tip)));
		assertTrue(hasComment(activity, "Mine to delete"));
		// Before confirming, nothing is removed: there are still three comments, the seed's two
		// plus the new one.
		assertEquals(3, call("comment/list", null, "type", "1", "source_id", "1").getJSONArray("data").length());

		// Only the dialog's `delete_sure` button removes the comment, both from the screen's list
		// and from the backend, which leaves two.
		tap(confirm.findViewById(R.id.delete_sure));
		waitFor(() -> !hasComment(activity, "Mine to delete"));
		assertTrue(!hasComment(activity, "Mine to delete"));
		assertEquals(2, call("comment/list", null, "type", "1", "source_id", "1").getJSONArray("data").length());
	}

	/** The emoji button opens the panel's grid; a picked emoji goes into the box and the panel's send stores it. */
	@Test
	public void emojiIsPickedFromThePanelAndSent() throws Exception {
		login();
		final CosmeticPlayActivity activity = play("1");
		// The emoji button shows `emojiPanel`; its grid cells are then looked up by their text.
		tap(activity.emojiButton);
		// `tapCell` is used because a grid cell's click is delivered only after the pressed state
		// has shown.
		tapCell(shownText(activity.emojiPanel, "\uD83D\uDE00"));
		assertEquals("\uD83D\uDE00", activity.inputEdit.getText().toString());
		// The panel has its own send label, which is tapped instead of the keyboard action.
		tap(shownText(activity.emojiPanel, "发送"));
		waitFor(() -> hasComment(activity, "\uD83D\uDE00"));
		JSONArray stored = call("comment/list", null, "type", "1", "source_id", "1").getJSONArray("data");
		assertEquals("\uD83D\uDE00", stored.getJSONObject(0).getString("comment_content"));
	}

	/** Taps a cell of a grid, which clicks it once the pressed state has shown. */
	private static void tapCell(View cell) {
		// `tap` presses the cell, and idling the main looper for 200 ms lets the delayed click
		// run.
		tap(cell);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** The shown text view under the view (laid out in its window) holding exactly the text, or null. */
	private static TextView shownText(View view, String text) {
		// The call to `shows` is made for its effect, laying out the root window, so that `label`
		// finds views that are actually measured.
		shows(view.getRootView(), text);
		return label(view, text);
	}

	/** The share sheet of the play screen (its share icon tapped). */
	private static View shareSheet(CosmeticPlayActivity activity) {
		tap(activity.shareButton);
		// The share sheet is a popup window, so its content is read from the application shadow's
		// latest popup and not from the activity's views.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** WeChat gets the course's share entry: its title, text and cover. */
	@Test
	public void shareHandsTheCourseToTheChosenPlatform() throws Exception {
		CosmeticPlayActivity activity = play("1");
		tapCell(shownText(shareSheet(activity), activity.getString(R.string.wechat)));
		// The shared map for the WeChat platform holds the entry the screen built from course 1's
		// detail.
		Map<String, Object> shared = ShareSDK.getPlatform(Wechat.NAME).getShared();
		assertEquals("Smoky eyes for beginners", shared.get("title"));
		assertEquals("A soft brown smoky eye in five steps.", shared.get("text"));
		assertEquals("http://img.imagehost.example/course/1.jpg", shared.get("imageUrl"));
	}

	@Test
	public void favouriteCourseIsNotOfferedAsAFavouriteAgain() throws Exception {
		String sso = login().getSso();
		// Marks course 1 as a favourite for this user before the screen opens, so the course
		// detail arrives already favourited.
		call("favorite/add", sso, "course_id", "1");
		CosmeticPlayActivity activity = play("1");
		View sheet = shareSheet(activity);
		assertTrue(shows(sheet, activity.getString(R.string.wechat)));
		// The sheet still offers WeChat, which shows that it is open, but leaves out the collect
		// item.
		assertFalse(shows(sheet, activity.getString(R.string.collect)));
	}

	@Test
	public void courseFavouritedFromTheSheetIsNotOfferedAgain() throws Exception {
		login();
		CosmeticPlayActivity activity = play("1");
		tapCell(shownText(shareSheet(activity), activity.getString(R.string.collect)));
		// Waits for the success toast, then opens the sheet again; the favourite made from the
		// sheet must take the collect item away at once.
		waitFor(() -> activity.getString(R.string.collect_success).equals(toast()));
		assertFalse(shows(shareSheet(activity), activity.getString(R.string.collect)));
	}

	/**
	 * Course 4's file is 4.mp4 (its "4" stands in "mp4" too): on WiFi the player loads 4_m_small_hd.mp4 and shows its length;
	 * the quality in the controls switches it to 4_m_small.mp4.
	 */
	@Test
	public void videoPlaysFromItsQualityAddress() throws Exception {
		// Registers a duration of 200000 ms, which is 200 s or 03:20, for the standard-quality
		// address, so the switch below has a length to show.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("http://video.example/course/4_m_small.mp4",
				new java.util.HashMap<String, String>()), MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");
		VedioPlayFragment video = playOnWifi();
		final TextView total = (TextView) video.getView().findViewById(R.id.mediacontroller_time_total);
		// 325000 ms from `playOnWifi` is 325 s, which is 5 min 25 s, so the total reads "05:25"
		// once the high-quality file is loaded.
		waitFor(() -> "05:25".equals(total.getText().toString()));
		assertEquals("05:25", total.getText().toString());

		TextView quality = (TextView) video.getView().findViewById(R.id.vedio_sharp);
		assertEquals("HD", quality.getText().toString());
		// Tapping the quality label switches from "HD" to "SD" and reloads the player from the
		// other address, so the total becomes "03:20".
		tap(quality);
		waitFor(() -> "03:20".equals(total.getText().toString()));
		assertEquals("SD", quality.getText().toString());
		assertEquals("03:20", total.getText().toString());
	}

	@Test
	public void videoPausesFromTheControls() throws Exception {
		final VedioPlayFragment video = playOnWifi();
		// Playback starts without a tap because the network is WiFi.
		waitFor(() -> isPlaying(video));
		tap(video.getView().findViewById(R.id.mediacontroller_play_pause));
		assertFalse(isPlaying(video));
		// After the pause the big play button `media_play` is shown again.
		assertTrue(video.getView().findViewById(R.id.media_play).isShown());
	}

	/** The play screen of course 4 on WiFi, where the player loads the video at once (4_m_small_hd.mp4, 05:25 long). */
	private VedioPlayFragment playOnWifi() throws Exception {
		// The duration must be registered before the screen is built, because the player reads it
		// when it loads.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("http://video.example/course/4_m_small_hd.mp4",
				new java.util.HashMap<String, String>()), MediaMetadataRetriever.METADATA_KEY_DURATION, "325000");
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network a connected WiFi network; the play screen checks the network
		// type before it starts loading.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		CosmeticPlayActivity activity = play("4");
		// The video player fragment is added under the tag "vedioUrl", so it is looked up by that
		// tag.
		return (VedioPlayFragment) activity.getSupportFragmentManager().findFragmentByTag("vedioUrl");
	}

	/** The comment row showing the text, laid out in the play screen's list. */
	private static View commentItem(CosmeticPlayActivity activity, String text) {
		RecyclerView list = activity.recyclerView;
		// Lays out each row by adapter position and returns the first whose texts contain the
		// text; returns null if no row matches.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			View item = itemAt(list, i);
			if (texts(item).contains(text)) {
				return item;
			}
		}
		return null;
	}

	@Test
	public void watchTimeIsPostedOnLeaving() throws Exception {
		CosmeticPlayActivity activity = play("1");
		final VedioPlayFragment video = (VedioPlayFragment) activity.getSupportFragmentManager().findFragmentByTag("vedioUrl");
		// Course 1 plays only after its play button is tapped, since the network is not set to
		// WiFi here.
		tap(video.getView().findViewById(R.id.media_play));
		waitFor(() -> isPlaying(video));
		assertTrue(isPlaying(video));
		// Advances the main looper's clock by 65 s so that the watch time passes 60 s; `release`
		// then reports it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		video.release();

		// Started services are queued, so the loop takes them one by one and skips the others
		// until the intent for `MainIntentService` comes up.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (sent != null && !MainIntentService.class.getName().equals(sent.getComponent().getClassName())) {
			sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		assertNotNull("the watch time is handed to MainIntentService", sent);
		// Under Robolectric a started service does not run on its own; the captured intent is fed
		// to a built service so that it posts the stat.
		Robolectric.buildService(MainIntentService.class, sent).create().startCommand(0, 1);
		waitFor(() -> !Tables.rows(server, "stats").isEmpty());
		Map<String, Object> stat = Tables.rows(server, "stats").get(0);
		assertEquals("1", stat.get("course_id"));
		// The stored watch time matches the `saw_time` extra, which shows that the service
		// forwards the value it was given.
		assertEquals(sent.getStringExtra("saw_time"), stat.get("watch_time"));
		// Stored as a string, parsed here: after 65 s of idling it must be at least 60.
		assertTrue(Long.parseLong((String) stat.get("watch_time")) >= 60);
	}

	/** A course whose video address has no extension (http://video.example/course/1) plays from the play button. */
	@Test
	public void videoWithoutAnExtensionPlays() throws Exception {
		// Edits course 1's row in the backend's table before `play`, so the course detail it loads
		// carries an address without a file extension.
		for (Map<String, Object> course : Tables.rows(server, "courses")) {
			if ("1".equals(course.get("course_id"))) {
				course.put("course_video", "http://video.example/course/1");
			}
		}
		CosmeticPlayActivity activity = play("1");
		final VedioPlayFragment video = (VedioPlayFragment) activity.getSupportFragmentManager().findFragmentByTag("vedioUrl");
		tap(video.getView().findViewById(R.id.media_play));
		waitFor(() -> isPlaying(video));
		assertTrue("the play button starts the video", isPlaying(video));
	}

	private static boolean isPlaying(VedioPlayFragment video) {
		// The player's texture view sits somewhere in the fragment's tree, so it is found by type;
		// with no such view the answer is false.
		PLVideoTextureView view = findView(video.getView(), PLVideoTextureView.class);
		return view != null && view.isPlaying();
	}

	/**
	 * A depth-first search that returns the first view of the type, trying the view itself before
	 * its children.
	 */
	private static <T extends View> T findView(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = findView(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void praiseCountsOnce() throws Exception {
		login();
		CosmeticPlayActivity activity = play("1");
		// Praise can be given from the count text; the local count goes from 230 to 231 at once,
		// before the backend confirms it.
		tap(activity.praiseCountText);
		assertTrue(activity.praiseCountText.getText().toString().startsWith("231"));
		// The backend is polled until it also answers 231, so the request finished before the
		// second tap.
		waitFor(() -> "231".equals(call("course/detail", null, "course_id", "1").getJSONObject("data").getString("praise_count")));
		assertEquals("231", call("course/detail", null, "course_id", "1").getJSONObject("data").getString("praise_count"));

		// A second praise, through the image this time, must not count again: after settling both
		// the screen and the backend still read 231.
		tap(activity.praiseImage);
		settle();
		assertTrue(activity.praiseCountText.getText().toString().startsWith("231"));
		assertEquals("231", call("course/detail", null, "course_id", "1").getJSONObject("data").getString("praise_count"));
	}

	@Test
	public void subscribeToTheTeacherToggles() throws Exception {
		String sso = login().getSso();
		final CosmeticPlayActivity activity = play("2");
		// Reads the teacher's count before the tap, so the test does not depend on the seed's
		// number.
		final String before = call("teacher/getinfo", sso, "uid", "2").getJSONObject("data").getString("subscribe_count");
		tap(activity.subscribeActionText);
		// The action text changes to `order_over` when the subscribe request succeeds.
		waitFor(() -> activity.getString(R.string.order_over).equals(activity.subscribeActionText.getText().toString()));
		assertEquals(activity.getString(R.string.order_over), activity.subscribeActionText.getText().toString());
		JSONObject teacher = call("teacher/getinfo", sso, "uid", "2").getJSONObject("data");
		assertEquals("1", teacher.getString("is_subscribe"));
		// The backend counts exactly one more subscriber; for example 12 before must become 13.
		assertEquals(String.valueOf(Integer.parseInt(before) + 1), teacher.getString("subscribe_count"));
		assertTrue(activity.subscribeNumText.getText().toString().startsWith(teacher.getString("subscribe_count")));

		// The change redraws the header, which must be laid out again before its views can be
		// tapped.
		layOut(activity.getWindow().getDecorView()); // the list shows its header again after the change
		// Tapping the count text again reverts the subscription, so the action text returns to
		// `order` and `is_subscribe` to "0".
		tap(activity.subscribeNumText);
		waitFor(() -> activity.getString(R.string.order).equals(activity.subscribeActionText.getText().toString()));
		assertEquals("0", call("teacher/getinfo", sso, "uid", "2").getJSONObject("data").getString("is_subscribe"));
	}

	@Test
	public void praiseLoggedOutAsksToLogIn() throws Exception {
		CosmeticPlayActivity activity = play("1");
		tap(activity.praiseImage);
		// Logged out, a praise opens a screen whose class name ends in LoginActivity and leaves
		// the count at 230.
		assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginActivity"));
		assertTrue(activity.praiseCountText.getText().toString().startsWith("230"));
	}

	@Test
	public void redPacketRowOpensTheSendForm() throws Exception {
		login();
		CosmeticPlayActivity activity = play("1");
		tap(activity.moneyText);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(com.jalsaria.cosmetics.user.red.RedSendDialogActivity.class.getName(), next.getComponent().getClassName());
		// The red-packet form is opened with the course id, "1", as `intent_pay_id`.
		assertEquals("1", next.getStringExtra("intent_pay_id"));
	}

	@Test
	public void picturesOpenFromThePlayScreen() throws Exception {
		CosmeticPlayActivity activity = play("1");
		// The arrow that opens the pictures is inside the list header, `headerView4`.
		tap(activity.headerView4.findViewById(R.id.image_arrow_down));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CosmeticImagesActivity.class.getName(), next.getComponent().getClassName());

		CosmeticImagesActivity images = Robolectric.buildActivity(CosmeticImagesActivity.class, next).setup().get();
		RecyclerView list = (RecyclerView) images.findViewById(R.id.ptr_recycle_view);
		// Course 1 has two pictures; the second row carries the caption checked below.
		assertEquals(2, list.getAdapter().getItemCount());
		assertTrue(texts(itemAt(list, 1)).contains("Blend the crease"));
		tap(label(images, "Close"));
		assertTrue(images.isFinishing());
		// A second play screen, on course 2, keeps its picture arrow hidden.
		assertFalse("a course without pictures shows their arrow", play("2").headerView4.findViewById(R.id.image_arrow_down).isShown());
	}

	private static boolean hasComment(CosmeticPlayActivity activity, String text) {
		// Checks the screen's own comment list and not the rows, so it does not depend on layout.
		for (CosmeticComment c : activity.commentList) {
			if (text.equals(c.getComment_content())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Nothing in the code starts the upload screen; it is started with the extra its own code reads
	 * (intent_cosmetic_id, the course). A camera picture goes through the upload stand-in, then makeup/add.
	 */
	@Test
	public void makeupPictureIsUploaded() throws Exception {
		// `login` returns the user whose uid must end up on the stored makeup.
		String me = login().getUid();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CosmeticUploadActivity.class)
				.putExtra("intent_cosmetic_id", "1");
		final CosmeticUploadActivity upload = Robolectric.buildActivity(CosmeticUploadActivity.class, intent).setup().get();
		final TextView tip = (TextView) upload.findViewById(R.id.remind_tip);
		// The tip is filled in after the screen loads the course, so the test polls for it.
		waitFor(() -> tip.getText().toString().startsWith("Upload up to 9 photos"));
		assertTrue(tip.getText().toString().startsWith("Upload up to 9 photos"));

		upload.findViewById(R.id.send_button).performClick();
		// Sending before a picture has been picked is refused with a toast and sends no request.
		assertEquals("请选中张妆容", toastText());

		shoot(upload);
		((EditText) upload.findViewById(R.id.content_edittext)).setText("My smoky eyes");
		upload.findViewById(R.id.send_button).performClick();

		// The screen finishes only after the upload and the `makeup/add` request have both
		// succeeded.
		waitFor(() -> upload.isFinishing());
		assertTrue(upload.isFinishing());
		assertEquals("上传成功", toastText());
		Map<String, Object> makeup = Tables.rows(server, "makeups").get(0);
		assertEquals(me, makeup.get("uid"));
		assertEquals("1", makeup.get("course_id"));
		assertEquals("My smoky eyes", makeup.get("makeup_content"));
		// `makeup_pics` is a list of lists; the first element of the first entry is the stored
		// file's path.
		String url = (String) ((List<?>) ((List<?>) makeup.get("makeup_pics")).get(0)).get(0);
		assertTrue(url, url.startsWith("/files/"));
		// Fetches the stored path from the backend, which shows that the file itself was uploaded
		// and is not empty.
		HttpURLConnection stored = (HttpURLConnection) new URL(server.url() + url).openConnection();
		assertEquals(200, stored.getResponseCode());
		assertTrue(stored.getContentLength() > 0);
	}

	/** Picks a picture with the camera on the upload screen: the camera writes a 64x48 JPEG where the screen asked. */
	private static void shoot(CosmeticUploadActivity upload) throws Exception {
		// Tapping the picture slot opens a popup whose `camera_btn` starts the camera for a
		// result.
		upload.findViewById(R.id.upload_pic_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.camera_btn).performClick();
		Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
		// The screen puts the path it wants the photo written to in `EXTRA_OUTPUT`; the test
		// writes the picture there itself.
		File shot = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 64 x 48 picture, so later checks can tell its decoded width of 64 from a placeholder.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", shot);
		// The result comes back with null data, so the screen must read the picture from its own
		// output path.
		shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** The width of the picture an image view shows, once one has been set (0 before). */
	private static int shownWidth(ImageView view) {
		// Gives 0 for any drawable that is not a bitmap, so placeholders and empty views count as
		// nothing shown yet.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	/**
	 * Tapping the picked picture on the upload screen opens ImageScanActivity on it (scan_url); its delete
	 * item closes it and the upload screen drops the pick, so sending asks for a picture again.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picture's real size
	public void pickedPictureIsViewedAndDeleted() throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CosmeticUploadActivity.class)
				.putExtra("intent_cosmetic_id", "1");
		CosmeticUploadActivity upload = Robolectric.buildActivity(CosmeticUploadActivity.class, intent).setup().get();
		shoot(upload);
		// A second tap on the same slot, now holding a picture, opens the viewer instead of the
		// picker.
		upload.findViewById(R.id.upload_pic_image).performClick();
		Intent next = shadowOf(upload).getNextStartedActivity();
		assertEquals(ImageScanActivity.class.getName(), next.getComponent().getClassName());

		ImageScanActivity scan = Robolectric.buildActivity(ImageScanActivity.class, next).setup().get();
		final ImageView shown = (ImageView) scan.findViewById(R.id.scan_image);
		// The viewer decodes the picture asynchronously; native graphics are needed for the width
		// to be the real 64.
		waitFor(() -> shownWidth(shown) > 0);
		assertEquals(64, shownWidth(shown));
		// The viewer's right menu action deletes the picture and finishes the viewer.
		shadowOf(scan).clickMenuItem(R.id.right_action);
		assertTrue(scan.isFinishing());
		upload.findViewById(R.id.send_button).performClick();
		// Back on the upload screen the pick is gone, so sending gives the same refusal as before
		// any pick.
		assertEquals("请选中张妆容", toastText());
	}

	/**
	 * The older teacher page's avatar opens ImagePhotoActivity on the avatar's address (intent_photo): it downloads
	 * the picture from the stand-in and shows it in its photo view. It shows one picture; its code has no paging.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarOpensFullSize() throws Exception {
		// Posts a 64 x 48 JPEG to the backend's `/upload` and reads the whole response, which the
		// `\A` delimiter returns as one token, to get the stored picture's URL.
		HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/upload").openConnection();
		post.setDoOutput(true);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", post.getOutputStream());
		String url = new JSONObject(new java.util.Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next())
				.getJSONObject("data").getString("url");
		// Sets both the avatar and the background of that account to the uploaded picture.
		call("my/updateinfo", login("13900000001", PASSWORD_MD5).getSso(), "avatar", url, "background_image", url);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivityForPull.class)
				.putExtra("uid", "1").putExtra("name", "Lily Chen");
		final UserInfoActivityForPull teacher = Robolectric.buildActivity(UserInfoActivityForPull.class, intent).setup().get();
		// The page's texts appear only after the profile request returns, so this wait marks the
		// page as loaded.
		waitFor(() -> texts(teacher.getWindow().getDecorView()).contains("Certified makeup artist"));
		ImageView background = ((com.jalsaria.cosmetics.view.PullToZoomListView) teacher.findViewById(R.id.userinfo_list)).getHeaderView();
		// The background is the zoom list's header image; a width of 64 shows the uploaded picture
		// was downloaded and decoded.
		waitFor(() -> shownWidth(background) > 0);
		assertEquals(64, shownWidth(background));
		// The avatar is the `AutoBgImageView` under `R.id.main`, found by type.
		tap(findView(teacher.findViewById(R.id.main), com.jalsaria.cosmetics.view.AutoBgImageView.class)); // not a listed course's user_head
		Intent next = shadowOf(teacher).getNextStartedActivity();
		assertEquals(ImagePhotoActivity.class.getName(), next.getComponent().getClassName());
		// The photo viewer receives the avatar's URL unchanged as `intent_photo`.
		assertEquals(url, next.getStringExtra("intent_photo"));

		ImagePhotoActivity photo = Robolectric.buildActivity(ImagePhotoActivity.class, next).setup().get();
		final ImageView shown = (ImageView) photo.findViewById(R.id.iv_photo);
		waitFor(() -> shownWidth(shown) > 0);
		assertEquals(64, shownWidth(shown));
		// The progress view is hidden once the picture has loaded.
		assertEquals(View.GONE, photo.findViewById(R.id.progress_view).getVisibility());
	}

	/**
	 * A comment's picture on an activity: the upload stand-in stores it and answers its path, which the app puts behind
	 * its picture host; backend.url points that host at the stand-in. The comment row shows the picture and tapping it
	 * opens it full size. A picture the stand-in doesn't have shows the code's own failure message.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void commentPictureShowsAndOpensFullSize() throws Exception {
		HttpURLConnection post = (HttpURLConnection) new URL(server.url() + "/upload").openConnection();
		post.setDoOutput(true);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", post.getOutputStream());
		// Takes the relative `path` from the upload response instead of the full URL, and puts it
		// behind the picture host the app uses.
		String path = new JSONObject(new java.util.Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next())
				.getJSONObject("data").getString("path");
		String url = "http://img.beauty-cdn.example" + path;
		call("comment/add", login().getSso(), "type", "3", "source_id", "1", "comment_content", "My look",
				"comment_pic", new JSONArray().put(new JSONArray().put(url).put("").put("64").put("48")).toString());
		ActiveInfoActivity active = Robolectric.buildActivity(ActiveInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ActiveInfoActivity.class).putExtra("active_id", "1")).setup().get();
		View root = active.getWindow().getDecorView();
		// Polls until the row is shown and its picture is decoded, since the list and the image
		// load at different times.
		waitFor(() -> shows(root, "My look") && commentPicture(root, "My look") != null && shownWidth(commentPicture(root, "My look")) > 0);
		ImageView picture = commentPicture(root, "My look");
		assertEquals(64, shownWidth(picture));

		// The row may sit below the window, so the list is scrolled until the picture is on screen
		// before it is tapped.
		tap(scrolledTo(picture, "My look"));
		Intent next = shadowOf(active).getNextStartedActivity();
		assertEquals(ImagePhotoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(url, next.getStringExtra("intent_photo"));
		ImagePhotoActivity photo = Robolectric.buildActivity(ImagePhotoActivity.class, next).setup().get();
		ImageView shown = (ImageView) photo.findViewById(R.id.iv_photo);
		waitFor(() -> shownWidth(shown) > 0);
		assertEquals(64, shownWidth(shown));

		// Appending "0" gives an address the backend has no file for, so the viewer shows
		// `error_image_load` as a toast.
		Robolectric.buildActivity(ImagePhotoActivity.class, next.putExtra("intent_photo", url + "0")).setup();
		waitFor(() -> toastText() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_image_load), toastText());
	}

	/** Scrolls the list holding the picture, as a finger would, until the picture's centre shows in the 480 x 800 window. */
	private static ImageView scrolledTo(ImageView picture, String text) {
		View root = picture.getRootView();
		View list = picture;
		// Climbs from the picture through its parents to the enclosing `ListView`, the view that
		// is scrolled.
		while (!(list instanceof android.widget.ListView)) {
			list = (View) list.getParent();
		}
		layOut(root, 800);
		// Up to 100 steps of 50 px, 5000 px at most. Each step looks the picture up again, because
		// scrolling can recycle rows into new views.
		for (int i = 0; i < 100; i++, ((android.widget.ListView) list).scrollListBy(50)) {
			picture = commentPicture(root, text);
			int[] at = new int[2];
			int[] top = new int[2];
			if (picture != null) {
				picture.getLocationInWindow(at);
				list.getLocationInWindow(top);
				// The picture counts as shown once its vertical centre lies strictly inside the
				// list's visible span in window coordinates.
				int centre = at[1] + picture.getHeight() / 2;
				if (centre > top[1] && centre < top[1] + list.getHeight()) {
					return picture;
				}
			}
		}
		// Returns null if the picture never shows within the 100 steps.
		return null;
	}

	/** The picture of the list row showing this text, in the laid-out screen (null if none shows it). */
	private static ImageView commentPicture(View view, String text) {
		// A row is a direct child of the `ListView`; the first row whose texts contain the text
		// gives its `big_comment_image`.
		if (view.getParent() instanceof android.widget.ListView && texts(view).contains(text)) {
			return (ImageView) view.findViewById(R.id.big_comment_image);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ImageView found = commentPicture(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The more-comments screen, started as the older play screen starts it (source_id, uid, intent_islive):
	 * it lists from page 2 (the play screen shows page 1) and loads the next page when its last row shows.
	 */
	@Test
	public void moreCommentsPage() throws Exception {
		String sso = login().getSso();
		// 23 comments plus the seed's 2 makes 25, listed newest first.
		for (int i = 1; i <= 23; i++) {
			call("comment/add", sso, "type", "1", "source_id", "1", "comment_content", "Note " + i);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreCommentActivity.class)
				.putExtra("source_id", "1").putExtra("uid", "1").putExtra("intent_islive", false);
		final MoreCommentActivity more = Robolectric.buildActivity(MoreCommentActivity.class, intent).setup().get();
		final android.widget.ListView list = more.mListView.getRefreshableView();
		// Subtracts the footer rows, so only comment rows are counted.
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > 0);
		// 25 comments, newest first: page 1 is Note 23..14, page 2 Note 13..4
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		// The screen starts on page 2; with ten per page that begins at Note 13.
		assertEquals("Note 13", ((CosmeticComment) list.getAdapter().getItem(0)).getComment_content());

		// Laying the list out at a tall 5000 px shows its last row, and that is what makes the
		// screen request page 3.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 5000);
		// Page 3 holds the last five: Note 3, 2 and 1, then the seed's two, so 10 + 5 = 15 rows,
		// with Note 3 at index 10 and Note 1 at index 12.
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 15);
		assertEquals(15, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("Note 3", ((CosmeticComment) list.getAdapter().getItem(10)).getComment_content());
		// The newline after "Note 1" keeps the check from matching a longer text that starts with
		// it, such as Note 13.
		assertTrue(texts(list.getAdapter().getView(12, null, list)).contains("Note 1\n"));
	}

	/** On the more-comments screen a reply shows the comment it answers; a comment that answers none shows no such lines. */
	@Test
	public void moreCommentsShowWhatAReplyAnswers() throws Exception {
		String sso = login().getSso();
		// Ten new comments fill page 1, so page 2, the first this screen lists, begins with the
		// seed's two.
		for (int i = 1; i <= 10; i++) { // page 1 is the play screen's: the seed's two come on page 2
			call("comment/add", sso, "type", "1", "source_id", "1", "comment_content", "Note " + i);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreCommentActivity.class)
				.putExtra("source_id", "1").putExtra("uid", "1").putExtra("intent_islive", false);
		final MoreCommentActivity more = Robolectric.buildActivity(MoreCommentActivity.class, intent).setup().get();
		waitFor(() -> shows(more, "Glad it helped!"));
		final android.widget.ListView list = more.mListView.getRefreshableView();
		// Row 0 is the seed's reply, since it is newer, and row 1 is the comment it answers.
		String reply = texts(list.getAdapter().getView(0, null, list)), comment = texts(list.getAdapter().getView(1, null, list));
		// The reply row carries both its own text and the text of the comment it answers, each
		// matched up to its newline.
		assertTrue(reply, reply.contains("Glad it helped!\n") && reply.contains("So easy to follow, thank you!\n"));
		assertFalse(comment, comment.contains("Parent"));
	}
}
