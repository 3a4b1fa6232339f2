/*
 * Drives the discover screens under Robolectric: each test builds a fragment or activity, waits
 * until its list holds a seeded text, then taps and checks the next started intent or reads stored
 * rows back from the server through call or Tables. The private helpers work together: find scans
 * a RecyclerView's adapter positions through itemAt and texts, shows guards find against a list
 * that has no adapter yet, withText walks a view tree for an exact label, and start builds an
 * activity from string extras given in pairs. The tests depend on seeded ids such as uid 1,
 * active_id 1 and 2, and a known comment count per activity.
 */
package com.jalsaria.cosmetics.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.cosmetics.ApplyVstarActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.base.SearchActivity;
import com.jalsaria.cosmetics.base.SearchMoreActivity;
import com.jalsaria.cosmetics.discover.DiscoverActiveFragment;
import com.jalsaria.cosmetics.discover.DiscoverActiveInfoActivity;
import com.jalsaria.cosmetics.discover.DiscoverAnchorFragment;
import com.jalsaria.cosmetics.discover.DiscoverVstarRankActivity;
import com.jalsaria.cosmetics.discover.SpecialActivity;
import com.jalsaria.cosmetics.discover.SpecialInfoActivity;
import com.jalsaria.cosmetics.fragment.BatchStarFragment;
import com.jalsaria.cosmetics.user.infos.UserInfoActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Tables;

/** Discover: anchors, activities (detail + comment), specials, the star rank and search. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends MediaTest {

	/** The position of the first item of the list whose texts contain the text, or -1. */
	private static int find(RecyclerView list, String text) {
		// Positions run over the adapter's item count, not the RecyclerView's attached children,
		// and a match is a substring of the item's joined texts, so a short word also hits any
		// longer text that contains it.
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			if (texts(itemAt(list, i)).contains(text)) {
				return i;
			}
		}
		// A caller that passes this -1 on to itemAt must first have made sure the text is shown;
		// every test here does that with waitFor and shows.
		return -1;
	}

	private static boolean shows(RecyclerView list, String text) {
		// The adapter is checked first because find dereferences it, and a list can still lack one
		// while its data loads; waitFor polls this predicate until it holds.
		return list.getAdapter() != null && find(list, text) >= 0;
	}

	/**
	 * Extras come as key, value pairs, and a trailing key without a value is dropped: with three
	 * arguments the loop runs for i = 0 (1 < 3) and stops at i = 2 (3 < 3 is false). setup() takes
	 * the activity through its creation and resume before get returns it.
	 */
	private static <T extends Activity> T start(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void anchorsAreListed() throws Exception {
		// The list fills only after the fragment's data arrives, so the test waits for the seeded
		// anchor before asserting.
		Fragment fragment = DiscoverAnchorFragment.newInstance("");
		host(fragment);
		final RecyclerView list = findList(fragment.getView());
		waitFor(() -> shows(list, "Lily Chen"));
		assertTrue(shows(list, "Lily Chen"));
	}

	/** The first view under the root showing exactly this text, or null. */
	private static View withText(View view, String text) {
		// Depth-first and pre-order: the view itself is tested before its children, and the first
		// match in child order wins. Matching is exact, unlike find's substring test.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void anAnchorsPageOpensFromTheList() throws Exception {
		Fragment fragment = DiscoverAnchorFragment.newInstance("");
		Activity host = host(fragment);
		final RecyclerView list = findList(fragment.getView());
		waitFor(() -> shows(list, "Lily Chen"));
		View anchor = withText(itemAt(list, find(list, "Lily Chen")), "Lily Chen");
		// The label itself may not take clicks, so the walk climbs parents until it reaches the
		// view that does and clicks that one.
		while (!anchor.isClickable()) {
			anchor = (View) anchor.getParent();
		}
		anchor.performClick();
		// getNextStartedActivity consumes the recorded intent; uid 1 is the seeded anchor's id.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("uid"));
	}

	@Test
	public void severalAnchorsAreFollowedAtOnce() throws Exception {
		// The logged-in user's uid; the loop below skips this uid and anchors already in follows,
		// so the final containsAll can pass only through the batch follow.
		String me = login().getUid();
		BatchStarFragment fragment = BatchStarFragment.newInstance("star");
		host(fragment);
		final GridView grid = (GridView) fragment.getView().findViewById(R.id.recommend_gridview);
		waitFor(() -> grid.getAdapter().getCount() >= 2);
		List<String> picked = new ArrayList<String>();
		// Runs until two anchors are picked, so the grid must hold at least two that pass the
		// filter for getItem to stay in range.
		for (int i = 0; picked.size() < 2; i++) {
			String uid = ((com.jalsaria.cosmetics.entity.SquareVstarInfo) grid.getAdapter().getItem(i)).getUid();
			if (!uid.equals(me) && !followed(me).contains(uid)) {
				// Clicks a view built by getView for position i, not a laid-out child of the grid.
				grid.getAdapter().getView(i, null, grid).performClick();
				picked.add(uid);
			}
		}
		// settle runs before the order button so the two selection clicks have been handled when
		// the action reads them.
		settle();
		fragment.getView().findViewById(R.id.order_action).performClick();
		// The follow is checked in the follows table, which the request updates asynchronously.
		waitFor(() -> followed(me).containsAll(picked));
		assertTrue(followed(me).containsAll(picked));
	}

	/** The teachers the user follows, as the stand-in stored them. */
	private List<String> followed(String uid) {
		// Uids are compared as strings: String.valueOf turns whatever type the row stores into
		// text, so a stored number 3 compares equal to "3".
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> f : Tables.rows(server, "follows")) {
			if (uid.equals(String.valueOf(f.get("uid")))) {
				out.add(String.valueOf(f.get("teacher_uid")));
			}
		}
		return out;
	}

	@Test
	public void applyToBecomeAStarOpensTheApplyPage() throws Exception {
		// Only the URL the WebView shadow last recorded is checked, and it is passed as the
		// failure message so a wrong page shows in the report.
		ApplyVstarActivity activity = start(ApplyVstarActivity.class);
		android.webkit.WebView page = (android.webkit.WebView) activity.findViewById(R.id.help_webview_view);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url != null && url.contains("/apply/"));
	}

	@Test
	public void activityListOpensAnActivity() throws Exception {
		Fragment fragment = DiscoverActiveFragment.newInstance("");
		Activity host = host(fragment);
		final RecyclerView list = findList(fragment.getView());
		waitFor(() -> shows(list, "Summer look challenge"));
		// Here the item view itself takes the click; active_id 1 is the seeded activity's id.
		itemAt(list, find(list, "Summer look challenge")).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(DiscoverActiveInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("active_id"));
	}

	@Test
	public void activityCommentIsStoredAndShown() throws Exception {
		login();
		// Login runs before the activity starts; active_id reaches the activity as a string extra
		// through start.
		final DiscoverActiveInfoActivity activity = start(DiscoverActiveInfoActivity.class, "active_id", "1");
		// the header, its pictures and the seed's comment
		waitFor(() -> shows(activity.recyclerView, "Joining with my beach look!"));
		assertTrue(shows(activity.recyclerView, "Post your summer look"));

		activity.inputEdit.setText("My summer look");
		activity.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> shows(activity.recyclerView, "My summer look"));
		// first among the comments, as the stand-in lists them
		assertTrue(find(activity.recyclerView, "My summer look") < find(activity.recyclerView, "Joining with my beach look!"));
		// Reads the comments back from the server with the same source_id as the activity; index 0
		// must hold the text just sent.
		JSONArray stored = call("comment/list", null, "type", "3", "source_id", "1").getJSONArray("data");
		assertEquals("My summer look", stored.getJSONObject(0).getString("comment_content"));
	}

	/** The first comment on an activity that has none is listed and the input emptied; the seed's picture shows. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picture's real size
	public void firstActivityCommentIsShown() throws Exception {
		login();
		final DiscoverActiveInfoActivity activity = start(DiscoverActiveInfoActivity.class, "active_id", "2");
		waitFor(() -> shows(activity.recyclerView, "Share a photo of your favourite red lip."));
		// The picture row sits one position below the row holding the activity's text; image keeps
		// that index for the bitmap check and for the comment's position.
		final int image = find(activity.recyclerView, "Share a photo of your favourite red lip.") + 1; // the row below the header
		final ImageView picture = (ImageView) itemAt(activity.recyclerView, image).findViewById(R.id.active_image);
		// The drawable is set asynchronously, so the test waits for a BitmapDrawable before
		// reading its width.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		assertEquals(192, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth()); // stubs/server/pictures/act/2.jpg

		activity.inputEdit.setText("My red");
		activity.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> shows(activity.recyclerView, "My red"));
		// With the text row at h and the picture at h + 1, the first comment must land at h + 2,
		// right below the picture.
		assertEquals(image + 1, find(activity.recyclerView, "My red"));
		// A sent comment clears the input field.
		assertEquals("", activity.inputEdit.getText().toString());
	}

	@Test
	public void commentBarsPhotoIconOffersAPicture() throws Exception {
		login();
		final DiscoverActiveInfoActivity activity = start(DiscoverActiveInfoActivity.class, "active_id", "1");
		// The photo icon opens a popup window, which the application shadow records as its latest.
		tap(activity.findViewById(R.id.emoji_photo_imagebutton));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void emptyActivityCommentIsNotSent() throws Exception {
		login();
		final DiscoverActiveInfoActivity activity = start(DiscoverActiveInfoActivity.class, "active_id", "1");
		waitFor(() -> shows(activity.recyclerView, "Summer look challenge"));
		// Blank text is sent as the user would, through the editor's send action.
		activity.inputEdit.setText("");
		activity.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The hint string comes back as a toast instead of a post.
		assertEquals(activity.getString(R.string.input_comment_hint), toastText());
		// settle lets any request that might have gone out finish, so the count below cannot be
		// read too early.
		settle();
		// only the seed's comment
		assertEquals(1, call("comment/list", null, "type", "3", "source_id", "1").getJSONArray("data").length());
	}

	@Test
	public void activityRowsShowOnlyWhatTheirDataSays() throws Exception {
		final DiscoverActiveInfoActivity activity = start(DiscoverActiveInfoActivity.class, "active_id", "1");
		waitFor(() -> shows(activity.recyclerView, "Joining with my beach look!"));
		// "1 joined" stands once, above the one comment, and that comment quotes no other
		int joined = 0;
		// Counting texts that end with the people_join string finds a joined line repeated in
		// another row.
		for (String t : visibleTexts(activity.recyclerView)) {
			joined += t.endsWith(activity.getString(R.string.people_join)) ? 1 : 0;
		}
		assertEquals(1, joined);
		View row = itemAt(activity.recyclerView, find(activity.recyclerView, "Joining with my beach look!"));
		// isShown is false when the view or any ancestor is not visible, so a hidden parent-name
		// label passes.
		assertFalse(row.findViewById(R.id.comment_parent_name).isShown());
	}

	@Test
	public void activityWithoutCommentsSaysSo() throws Exception {
		final DiscoverActiveInfoActivity activity = start(DiscoverActiveInfoActivity.class, "active_id", "2");
		waitFor(() -> shows(activity.recyclerView, "Show us your red"));
		// Activity 2 has no comments, so the no_comment text stands in the list.
		assertTrue(shows(activity.recyclerView, activity.getString(R.string.no_comment)));
	}

	@Test
	public void specialListOpensASpecial() throws Exception {
		final SpecialActivity activity = start(SpecialActivity.class);
		waitFor(() -> shows(activity.recyclerView, "Eye makeup basics"));
		itemAt(activity.recyclerView, find(activity.recyclerView, "Eye makeup basics")).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpecialInfoActivity.class.getName(), next.getComponent().getClassName());

		// Building from the recorded intent passes the list's extras on unchanged, so the detail
		// screen loads the special the list chose.
		final SpecialInfoActivity info = Robolectric.buildActivity(SpecialInfoActivity.class, next).setup().get();
		waitFor(() -> shows(info.recyclerView, "Winged liner, step by step"));
		assertTrue(shows(info.recyclerView, "Three tutorials to get the eyes right."));
		assertTrue(shows(info.recyclerView, "Smoky eyes for beginners"));
	}

	@Test
	public void rankListsTheStars() throws Exception {
		// rank_type 1 is the star rank; the monthly income tests below pass 2.
		final DiscoverVstarRankActivity activity = start(DiscoverVstarRankActivity.class, "rank_type", "1");
		final View root = activity.findViewById(android.R.id.content);
		// The list may not exist yet when the activity starts, so findList is checked for null
		// inside the poll.
		waitFor(() -> findList(root) != null && shows(findList(root), "Lily Chen"));
		assertTrue(shows(findList(root), "Lily Chen"));
	}

	@Test
	public void monthlyIncomeRankShowsTheMonthsFigures() throws Exception {
		final DiscoverVstarRankActivity activity = start(DiscoverVstarRankActivity.class, "rank_type", "2");
		final View root = activity.findViewById(android.R.id.content);
		waitFor(() -> findList(root) != null && shows(findList(root), "Mia Wang"));
		// Position 0 is the top of the rank; only the month's 410 is asserted, not the all-time
		// figure.
		String first = texts(itemAt(findList(root), 0)); // Mia Wang: 410.00 this month, 940.50 in all
		assertTrue(first, first.contains("Mia Wang") && first.contains("410"));
	}

	/** A red packet counts in its anchor's month as well as in all time. */
	@Test
	public void monthlyIncomeRankCountsThisMonthsPackets() throws Exception {
		// Adds 30 to uid 3 as the logged-in user before the rank opens; 45.00 this month plus 30
		// makes 75, which that row must then contain.
		call("wallet/addbybalance", login().getSso(), "uid", "3", "money", "30");
		final DiscoverVstarRankActivity activity = start(DiscoverVstarRankActivity.class, "rank_type", "2");
		final View root = activity.findViewById(android.R.id.content);
		waitFor(() -> findList(root) != null && shows(findList(root), "Zoe Liu"));
		String row = texts(itemAt(findList(root), find(findList(root), "Zoe Liu"))); // 45.00 this month before
		assertTrue(row, row.contains("75"));
	}

	@Test
	public void searchShowsResultsAndKeepsTheWord() throws Exception {
		final SearchActivity activity = start(SearchActivity.class);
		((TextView) activity.findViewById(R.id.search_et)).setText("Lily");
		// The search runs on the button click with the word typed into search_et.
		activity.findViewById(R.id.search_btn).performClick();
		waitFor(() -> shows(activity.recyclerView, "Smoky eyes for beginners"));
		assertTrue(shows(activity.recyclerView, "Lily Chen"));
		assertTrue(shows(activity.recyclerView, "Winged liner, step by step"));
		// the tags give way to the results
		assertFalse(shows(activity, "Eye makeup"));
		// a teacher and a course open when their names are tapped
		TextView teacher = label(activity.recyclerView, "Lily Chen");
		// Checking the label's id proves the name found is the teacher label, not the same text in
		// another row.
		assertEquals(R.id.search_teacher_name, teacher.getId());
		tap(teacher);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("uid"));
		// the course rows lie below the teacher and the lives: scroll to one first
		activity.recyclerView.scrollToPosition(find(activity.recyclerView, "Smoky eyes for beginners"));
		tap(label(activity.recyclerView, "Smoky eyes for beginners"));
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(com.jalsaria.cosmetics.vedio.CosmeticPlayActivity.class.getName(), next.getComponent().getClassName());

		// the word is kept in the history list
		ListView records = (ListView) activity.findViewById(R.id.record_listview);
		// Exactly one entry: the word searched once.
		assertEquals(1, records.getAdapter().getCount());
		assertEquals("Lily", records.getAdapter().getItem(0).toString());
	}

	@Test
	public void searchHistoryIsKeptAndCleared() throws Exception {
		// The controller is kept so the first screen can go through pause, stop and destroy; the
		// history must then outlive it and show in a new instance.
		ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
		final SearchActivity activity = first.get();
		((TextView) activity.findViewById(R.id.search_et)).setText("Lily");
		activity.findViewById(R.id.search_btn).performClick();
		waitFor(() -> shows(activity.recyclerView, "Lily Chen"));
		first.pause().stop().destroy();

		SearchActivity again = start(SearchActivity.class);
		ListView records = (ListView) again.findViewById(R.id.record_listview);
		assertEquals(1, records.getAdapter().getCount());
		assertEquals("Lily", records.getAdapter().getItem(0).toString());
		// Clearing empties the list's adapter at once and hides the clear button.
		again.findViewById(R.id.clean_record).performClick();
		assertEquals(0, records.getAdapter().getCount());
		assertEquals(View.GONE, again.findViewById(R.id.clean_record).getVisibility());

		// A third instance shows the clear held after a restart, not only in the adapter.
		SearchActivity third = start(SearchActivity.class);
		assertEquals(0, ((ListView) third.findViewById(R.id.record_listview)).getAdapter().getCount());
	}

	@Test
	public void searchWithNoResultsSaysSo() throws Exception {
		final SearchActivity activity = start(SearchActivity.class);
		((TextView) activity.findViewById(R.id.search_et)).setText("zzzz");
		activity.findViewById(R.id.search_btn).performClick();
		// blankTextView can be null until the empty view is set up, so the poll checks it for null
		// and for non-empty text before comparing.
		waitFor(() -> activity.blankTextView != null && activity.blankTextView.getText().length() > 0);
		assertEquals(activity.getString(R.string.no_data), activity.blankTextView.getText().toString());
	}

	@Test
	public void searchMoreListsTheTeachers() throws Exception {
		final SearchMoreActivity activity = start(SearchMoreActivity.class, "keyword", "Mia");
		waitFor(() -> shows(activity.recyclerView, "Mia Wang"));
		// Exactly one item: the keyword matches a single teacher in the seed.
		assertEquals(1, activity.listAdapter.getItemCount());
	}
}
