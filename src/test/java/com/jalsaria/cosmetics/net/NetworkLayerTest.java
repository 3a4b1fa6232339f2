package com.jalsaria.cosmetics.net;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jalsaria.cosmetics.BackendTest;
import com.jalsaria.cosmetics.MyFavoriteActivity;
import com.jalsaria.cosmetics.active.ActiveActivity;
import com.jalsaria.cosmetics.vedio.VedioHotActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The network layer as screens use it: both client paths reach the backend stand-in, and its errors reach the screen. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest extends BackendTest {

	/** Volley path: the activities screen (VolleyRequestParams + StringRequest) lists the stand-in's activities. */
	@Test
	public void volleyScreenShowsBackendData() throws Exception {
		String title = call("activity/getlist", null, "page", "1", "count", "10")
				.getJSONArray("data").getJSONObject(0).getString("activity_title");
		Activity screen = Robolectric.buildActivity(ActiveActivity.class, new Intent()).setup().get();
		waitFor(() -> shows(screen, title));
		assertTrue("activities screen lacks " + title, shows(screen, title));
	}

	/** Rx path: the hot videos screen (ApiService + ListLoader) lists the stand-in's courses. */
	@Test
	public void rxScreenShowsBackendData() throws Exception {
		String title = call("course/hotlist", null, "page", "1", "count", "10")
				.getJSONArray("data").getJSONObject(0).getString("course_title");
		Activity screen = Robolectric.buildActivity(VedioHotActivity.class, new Intent()).setup().get();
		waitFor(() -> shows(screen, title));
		assertTrue("hot videos screen lacks " + title, shows(screen, title));
	}

	/** A refusal of the stand-in (the favourites need a login) shows on the screen as the server's message. */
	@Test
	public void serverErrorReachesTheScreenAsItsMessage() throws Exception {
		JSONObject refusal = call("course/myfavoritelist", null, "page", "1", "count", "10");
		String message = refusal.getString("errmsg");
		assertTrue(refusal.getInt("errno") != 0 && !message.isEmpty());
		Activity screen = Robolectric.buildActivity(MyFavoriteActivity.class, new Intent()).setup().get();
		waitFor(() -> shows(screen, message));
		assertTrue("favourites screen lacks " + message, shows(screen, message));
	}
}
