package com.jalsaria.cosmetics.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyDao;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The Volley path: a request built by VolleyRequestParams reaches the backend stand-in and is unwrapped. */
@RunWith(RobolectricTestRunner.class)
public class VolleyPathTest {

	private BackendServer server;
	private String result;
	private VolleyError error;

	@Before
	public void setUp() {
		server = BackendServer.start();
		System.setProperty("backend.url", server.url());
	}

	@After
	public void tearDown() {
		System.clearProperty("backend.url");
		server.stop();
	}

	private void send(String path) throws InterruptedException {
		VolleyRequestParams params = VolleyRequestParams.getInstance();
		params.setHost("http://app.example/api/" + path);
		params.addParam("lang", "zh-cn");
		VolleyDao.getRequestQueue().add(new StringRequest(params.getUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				result = response;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				error = e;
			}
		}));
		for (int i = 0; i < 500 && result == null && error == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void payloadArrivesUnwrapped() throws Exception {
		send("index/getsystemtime/");
		assertNotNull(result);
		Long.parseLong(result);
	}

	@Test
	public void serverErrorArrivesAsItsMessage() throws Exception {
		send("no/such/path");
		assertNotNull(error);
		assertEquals("unknown endpoint: /api/no/such/path", error.getErrMsg());
	}
}
