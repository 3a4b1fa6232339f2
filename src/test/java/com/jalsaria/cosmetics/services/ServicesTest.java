/*
 * Robolectric tests that drive the wallet, red-packet, share, push and update screens against a
 * local backend server, then check both what the screen shows and what the server stored. Each
 * test logs in first. It then builds the activity, clicks or types into it, and waits for the
 * asynchronous network result before asserting. The server is read back through call(...) with the
 * session token that the app keeps in its static shared preferences, so that token always belongs
 * to whichever account logged in last. The update tests replace the shared server field with a
 * server restarted on an edited seed.
 */
package com.jalsaria.cosmetics.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaria.cosmetics.BackendTest;
import com.jalsaria.cosmetics.OrderManagerActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.active.ActiveInfoActivity;
import com.jalsaria.cosmetics.entity.PlatForm;
import com.jalsaria.cosmetics.manager.CosmeticsManagerTest;
import com.jalsaria.cosmetics.dao.SystemDao;
import com.jalsaria.cosmetics.dialog.VersionUpDialog;
import com.jalsaria.cosmetics.push.PushReceiver;
import com.jalsaria.cosmetics.user.UserManagerRedActivity;
import com.jalsaria.cosmetics.user.red.RedDetailActivity;
import com.jalsaria.cosmetics.user.red.RedMoneyTakeActivity;
import com.jalsaria.cosmetics.user.red.RedSendDialogActivity;
import com.jalsaria.cosmetics.user.red.RedSendSuccessActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.BackendServer;

/** Red packets (withdraw, send, pay), and a pushed message. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends BackendTest {

	/**
	 * Used to resolve string resources and to reach the application shadow, which records started
	 * activities, popup windows and system services.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Teacher 13900000001 (balance 860, Alipay on file). */
	private RedMoneyTakeActivity openWithdraw() throws Exception {
		// Logging in before the activity is built means the screen's first load request carries
		// this account's session.
		login("13900000001", PASSWORD_MD5);
		RedMoneyTakeActivity take = Robolectric.buildActivity(RedMoneyTakeActivity.class).setup().get();
		TextView balance = (TextView) take.findViewById(R.id.red_money);
		// The balance arrives asynchronously, so the text is polled rather than read right after
		// setup.
		waitFor(() -> "860".equals(balance.getText().toString()));
		assertEquals("860", balance.getText().toString());
		TextView directions = (TextView) take.findViewById(R.id.maybe_text);
		// Waiting for the directions text as well makes sure the payout details have loaded before
		// a test types an amount.
		waitFor(() -> directions.getText().toString().startsWith("Withdrawals go to your Alipay account"));
		return take;
	}

	@Test
	public void withdrawalIsStored() throws Exception {
		RedMoneyTakeActivity take = openWithdraw();
		// Taken after openWithdraw has logged in, so it is the withdrawing account's token.
		String sso = UIApplicationSso();
		((EditText) take.findViewById(R.id.take_money)).setText("100");
		take.findViewById(R.id.take_pay).performClick();
		TextView balance = (TextView) take.findViewById(R.id.red_money);
		// 860 minus the 100 typed gives 760.
		waitFor(() -> "760".equals(balance.getText().toString()));
		assertEquals(app.getString(R.string.apply_cash), CosmeticsManagerTest.toastText());
		assertEquals("760", balance.getText().toString());
		// The server's cash log must hold exactly this one entry, which shows the request was
		// stored and not only reflected in the displayed balance.
		JSONArray log = call("wallet/cashloglist", sso).getJSONArray("data");
		assertEquals(1, log.length());
		assertEquals("100", log.getJSONObject(0).getString("money"));
	}

	/** A second withdrawal (typed "100.0") takes 100 more off the balance left by the first, not off the one loaded. */
	@Test
	public void secondWithdrawalShowsTheBalanceLeft() throws Exception {
		RedMoneyTakeActivity take = openWithdraw();
		EditText amount = (EditText) take.findViewById(R.id.take_money);
		TextView balance = (TextView) take.findViewById(R.id.red_money);
		amount.setText("100");
		tap(take.findViewById(R.id.take_pay));
		waitFor(() -> "760".equals(balance.getText().toString()));
		amount.setText("100.0");
		tap(take.findViewById(R.id.take_pay));
		// BigDecimal.compareTo ignores scale, so "660", "660.0" and "660.00" all end the wait: 760
		// minus 100.0 is 660.
		waitFor(() -> new BigDecimal(balance.getText().toString()).compareTo(new BigDecimal(660)) == 0);
		// stripTrailingZeros followed by toPlainString turns a text such as "660.00" into "660",
		// so the assertion does not depend on how many decimals the screen shows.
		assertEquals("660", new BigDecimal(balance.getText().toString()).stripTrailingZeros().toPlainString());
		assertEquals(app.getString(R.string.apply_cash), CosmeticsManagerTest.toastText());
		// One cash log entry is expected for each of the two withdrawals.
		assertEquals(2, call("wallet/cashloglist", UIApplicationSso()).getJSONArray("data").length());
	}

	@Test
	public void withdrawalNotAMultipleIsRefused() throws Exception {
		RedMoneyTakeActivity take = openWithdraw();
		((EditText) take.findViewById(R.id.take_money)).setText("15");
		take.findViewById(R.id.take_pay).performClick();
		// The toast is the red_50 string, then the number 10, then red_50_last, so the screen
		// names 10 as the step that 15 fails to match.
		assertEquals(app.getString(R.string.red_50) + 10 + app.getString(R.string.red_50_last), CosmeticsManagerTest.toastText());
		// The amount is refused before any request is sent, so no cash log entry exists.
		assertEquals(0, call("wallet/cashloglist", UIApplicationSso()).getJSONArray("data").length());
	}

	private String UIApplicationSso() {
		// Reads the token from the app's static preference wrapper; it reflects the last login
		// made in this process.
		return com.jalsaria.cosmetics.UIApplication.mSharePreference.get("sso");
	}

	private RedSendDialogActivity openSend() throws Exception {
		// The extras describe a payment of type "1", id "1", to uid "1", with a wallet of "35".
		login();
		Intent intent = new Intent(app, RedSendDialogActivity.class).putExtra("intent_pay_type", "1")
				.putExtra("intent_pay_id", "1").putExtra("intent_wmx_uid", "1").putExtra("intent_wmx_name", "Lily Chen")
				.putExtra("intent_wmx_money", "35");
		// The extras have to be on the intent when the activity is built, because they are read
		// during setup.
		return Robolectric.buildActivity(RedSendDialogActivity.class, intent).setup().get();
	}

	private String wallet() throws Exception {
		// Reads the wallet of whichever account the stored token belongs to.
		return call("my/getaccountinfo", UIApplicationSso()).getJSONObject("data").getString("wallet");
	}

	@Test
	public void redPacketFromTheBalanceReachesTheTeacher() throws Exception {
		RedSendDialogActivity send = openSend();
		((EditText) send.findViewById(R.id.money_input)).setText("10");
		send.findViewById(R.id.first_pay).performClick();
		// peekNextStartedActivity does not consume the started intent, so getNextStartedActivity
		// below still returns it.
		waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
		Intent next = shadowOf(send).getNextStartedActivity();
		assertEquals(RedSendSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10", next.getStringExtra("intent_red_money"));
		// 35 minus 10 gives 25; the value is checked both on the server and in the user info
		// cached by the app.
		assertEquals("25", wallet());
		assertEquals("25", com.jalsaria.cosmetics.UIApplication.getInstance().getUserInfo().getWallet());
	}

	/**
	 * A red packet's message is a comment on the course it was sent from: the teacher's red packet record shows it, and
	 * her reply from there is stored as a reply to it.
	 */
	@Test
	public void teacherRepliesToARedPacketsMessage() throws Exception {
		RedSendDialogActivity send = openSend();
		((EditText) send.findViewById(R.id.money_input)).setText("10");
		((EditText) send.findViewById(R.id.desc_input)).setText("Lovely tutorial");
		tap(send.findViewById(R.id.first_pay));
		waitFor(() -> shadowOf(send).peekNextStartedActivity() != null);
		// The reply is expected under comment type "1" for a packet sent through this screen,
		// whose source id is "1".
		teacherReplies("Lovely tutorial", "1");
	}

	@Test
	public void anchorRepliesToALivesRedPacket() throws Exception {
		// Sends the packet straight through the API with source_type "5" and source_id "1"; its
		// reply is then looked up under comment type "4".
		call("wallet/addbybalance", login().getSso(), "uid", "1", "money", "5", "comment", "Great live", "source_type", "5", "source_id", "1");
		teacherReplies("Great live", "4");
	}

	/** Teacher 1 taps the reply under the packet's message in her red-packet record; the reply joins that comment's thread. */
	private void teacherReplies(String message, String commentType) throws Exception {
		// Switches the session to the receiving teacher, so the record screen loads her packets.
		login("13900000001", PASSWORD_MD5);
		// The "redirct_position" extra of 1 opens the record screen on its red-packet tab.
		OrderManagerActivity record = Robolectric.buildActivity(OrderManagerActivity.class,
				new Intent(app, OrderManagerActivity.class).putExtra("redirct_position", 1)).setup().get();
		waitFor(() -> shows(record, message));
		assertTrue(shows(record, message));
		tap(record.findViewById(R.id.red_reply));
		((EditText) record.findViewById(R.id.emoji_input_edittext)).setText("Thank you!");
		tap(record.findViewById(R.id.emoji_send_btn));
		// Waiting for the submit toast ensures the reply has been stored before the comment list
		// is queried.
		waitFor(() -> app.getString(R.string.sumbit_suc).equals(toast()));
		// Queried without a session. The first entry of the filtered list must be the new reply,
		// and its parent_comment must be the packet's message.
		JSONObject reply = call("comment/list", null, "type", commentType, "source_id", "1").getJSONArray("data").getJSONObject(0);
		assertEquals("Thank you!", reply.getString("comment_content"));
		assertEquals(message, reply.getJSONObject("parent_comment").getString("comment_content"));
	}

	@Test
	public void redPacketWithoutAnAmountIsRefused() throws Exception {
		RedSendDialogActivity send = openSend();
		// With no amount typed, the click ends in a toast and no activity is started.
		send.findViewById(R.id.first_pay).performClick();
		assertEquals(app.getString(R.string.red_money_input), CosmeticsManagerTest.toastText());
		assertNull(shadowOf(send).getNextStartedActivity());
	}

	@Test
	public void shareListsThePlatformsAndTheShareIsCancelled() throws Exception {
		ActiveInfoActivity active = Robolectric.buildActivity(ActiveInfoActivity.class,
				new Intent(app, ActiveInfoActivity.class).putExtra("active_id", "1")).setup().get();
		// The share action is selected again on each poll, so it is retried until a popup window
		// has been created.
		waitFor(() -> {
			active.onOptionsItemSelected(new RoboMenuItem(R.id.right_action));
			return shadowOf(app).getLatestPopupWindow() != null;
		});
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView platforms = popup.getContentView().findViewById(R.id.platform_gridview);
		// The grid lists four platforms, with the wechat string first.
		assertEquals(4, platforms.getAdapter().getCount());
		assertEquals(app.getString(R.string.wechat), ((PlatForm) platforms.getAdapter().getItem(0)).getPlatName());
		platforms.performItemClick(null, 0, 0);
		// Running the posted main-looper tasks lets the share outcome settle before the popup,
		// started-activity and toast checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the ShareSDK stand-in cancels: nothing is shared, nothing opens, no message
		assertFalse(popup.isShowing());
		assertNull(shadowOf(active).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void pushedMessageBecomesANotificationOpeningItsScreen() throws Exception {
		// Type 300011 is expected to yield a notification whose content intent opens the
		// withdrawal screen.
		JSONObject payload = new JSONObject().put("show_type", 1).put("type", 300011).put("source_id", "0")
				.put("fold_id", 7).put("title", "Red packet").put("content", "Lily sent you a red packet");
		Intent intent = new Intent().putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
				.putExtra("payload", payload.toString().getBytes("UTF-8"));
		new PushReceiver().onReceive(app, intent);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification has to be posted.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Red packet", shadowOf(n).getContentTitle().toString());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(RedMoneyTakeActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void pushedMessageOfAnUnknownTypeShowsNothing() throws Exception {
		// Same action, but type 999, which must post no notification.
		JSONObject payload = new JSONObject().put("show_type", 1).put("type", 999).put("title", "x").put("content", "y");
		Intent intent = new Intent().putExtra("action", 10001).putExtra("payload", payload.toString().getBytes("UTF-8"));
		new PushReceiver().onReceive(app, intent);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	/** The stand-in restarted from its seed with config 10010 at version_code 16 (the app is 15). */
	@Test
	public void newerVersionShowsTheUpdateDialog() throws Exception {
		String seed = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8);
		File newer = File.createTempFile("seed", ".json");
		// The temporary seed file is removed when the JVM exits.
		newer.deleteOnExit();
		// The seed stores this value as escaped JSON text, so the search string matches
		// \"version_code\":\"15\" including its backslashes and replaces 15 with 16.
		Files.write(newer.toPath(), seed.replace("\\\"version_code\\\":\\\"15\\\"", "\\\"version_code\\\":\\\"16\\\"")
				.getBytes(StandardCharsets.UTF_8));
		// The running server is stopped before a new one is started from the edited seed.
		server.stop();
		// The property is set only for this one start and cleared in finally, so later restarts do
		// not pick up the edited seed.
		System.setProperty("backend.seed", newer.getPath());
		try {
			server = BackendServer.start();
		} finally {
			System.clearProperty("backend.seed");
		}
		// The app's requests are pointed at the restarted server's URL.
		System.setProperty("backend.url", server.url());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Called with false; sameVersionSaysItIsTheNewest passes true and expects a toast when
		// there is no newer version.
		new SystemDao(host).checkVersionUpdate(false);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpDialog);
		VersionUpDialog dialog = (VersionUpDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Bug fixes", ((TextView) dialog.findViewById(R.id.dialog_tips)).getText().toString());
	}

	/** Confirming the update dialog opens the details screen, whose update button enqueues the apk of config 10010. */
	@Test
	public void confirmedUpdateDownloadsTheApk() throws Exception {
		// Runs the previous test first to get the restarted server and its dialog showing.
		newerVersionShowsTheUpdateDialog();
		VersionUpDialog dialog = (VersionUpDialog) ShadowDialog.getLatestDialog();
		// Clicking delete_sure confirms the dialog, which starts the details screen through the
		// application.
		dialog.findViewById(R.id.delete_sure).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(com.jalsaria.cosmetics.base.UpdateDetailsActivity.class.getName(), next.getComponent().getClassName());
		// Marks external storage as mounted and registers sizes for it through StatFs before the
		// details screen is built and its update button is clicked.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Activity details = Robolectric.buildActivity(com.jalsaria.cosmetics.base.UpdateDetailsActivity.class, next).setup().get();
		details.findViewById(R.id.update_sure).performClick();
		android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one download has to be enqueued, and its URI must be the apk address from the
		// edited seed's config.
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals("http://download.example/app-1.6.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
	}

	@Test
	public void sameVersionSaysItIsTheNewest() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new SystemDao(host).checkVersionUpdate(true);
		waitFor(() -> CosmeticsManagerTest.toastText() != null);
		assertEquals(app.getString(R.string.menu_update_is_new), CosmeticsManagerTest.toastText());
		// No update dialog may appear when the versions are equal.
		assertFalse(ShadowDialog.getLatestDialog() instanceof VersionUpDialog);
	}

	/** True if some row of the list shows the text (rows bound through the list's own adapter). */
	private static boolean listShows(RecyclerView list, String text) {
		// Instead of reading laid-out children, each position gets a fresh view holder that is
		// created and bound through the adapter, and that holder's views are then searched.
		RecyclerView.Adapter a = list.getAdapter();
		// A list without an adapter shows nothing, so the method returns false.
		for (int i = 0; a != null && i < a.getItemCount(); i++) {
			RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
			a.bindViewHolder(h, i);
			if (shows(h.itemView, text)) return true;
		}
		return false;
	}

	@Test
	public void receivedRedPacketIsListedAndWithdrawalInTheDetail() throws Exception {
		login();
		// The default user sends 10 to uid 1 before the session is switched to that account.
		call("wallet/addbybalance", UIApplicationSso(), "uid", "1", "money", "10", "comment", "Thank you");
		login("13900000001", PASSWORD_MD5);
		String sso = UIApplicationSso();
		// A cash request is filed through the API so that the detail list has a withdrawal row.
		call("wallet/applycash", sso, "money", "100", "alipay_name", "Lily", "alipay_account", "lily@example.com");
		UserManagerRedActivity manager = Robolectric.buildActivity(UserManagerRedActivity.class).setup().get();
		RecyclerView reds = (RecyclerView) manager.findViewById(R.id.ptr_recycle_view);
		// The received packet is listed under its sender's nickname.
		waitFor(() -> listShows(reds, "Test User"));
		assertTrue(listShows(reds, "Test User"));

		RedMoneyTakeActivity take = Robolectric.buildActivity(RedMoneyTakeActivity.class).setup().get();
		// The withdrawal screen's right action starts the detail screen.
		take.onOptionsItemSelected(new RoboMenuItem(R.id.right_action));
		Intent next = shadowOf(take).getNextStartedActivity();
		assertEquals(RedDetailActivity.class.getName(), next.getComponent().getClassName());
		RedDetailActivity detail = Robolectric.buildActivity(RedDetailActivity.class, next).setup().get();
		RecyclerView rows = (RecyclerView) detail.findViewById(R.id.ptr_recycle_view);
		waitFor(() -> listShows(rows, "Withdrawal to Alipay lily@example.com"));
		assertTrue(listShows(rows, "Withdrawal to Alipay lily@example.com"));
	}
}
