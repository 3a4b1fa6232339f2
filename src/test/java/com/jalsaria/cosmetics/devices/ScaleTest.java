/*
 * Drives the body-scale screens end to end against the backend that BackendTest provides. Each
 * test first runs the @Before hook, which registers a fake "YouXing" device at ADDRESS, and the
 * @After hook forgets it again. connect() opens the measure screen and then adds the device with
 * its three characteristics. weigh() pushes one finished frame through the notify characteristic.
 * The tests then check what the screen shows and what the backend stored through its people,
 * record and target endpoints, and how the guide, target and history screens hand off to each
 * other through started intents.
 */
package com.jalsaria.cosmetics.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalsaria.cosmetics.BackendTest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.balance.BalanceAnalyzeActivity;
import com.jalsaria.cosmetics.balance.BalanceGuideActivity;
import com.jalsaria.cosmetics.balance.BalanceHistoryActivity;
import com.jalsaria.cosmetics.balance.BalanceMeasureActivity;
import com.jalsaria.cosmetics.balance.BalanceTargetActivity;
import com.jalsaria.cosmetics.balance.CalendarWheelView;
import com.jalsaria.cosmetics.balance.HeightWheelView;
import com.jalsaria.cosmetics.entity.balance.BalancePeopleListEntity;
import antistatic.spinnerwheel.WheelVerticalView;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import org.json.JSONObject;
import com.jalsaria.cosmetics.manager.CosmeticsManagerTest;
import com.xtremeprog.sdk.ble.BleService;

import java.time.Duration;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The body scale: a YouXing scale found, a finished frame decoded into the weight, the record uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest extends BackendTest {

	/**
	 * The device address used for both Ble.on and every BleService call, so a frame delivered to
	 * it reaches the connection the measure screen opened.
	 */
	private static final String ADDRESS = "00:11:22:33:44:66";
	/**
	 * The service, notify and read UUIDs are passed together to BleService.addDevice; frames go to
	 * NOTIFY and the read-back byte goes to READ.
	 */
	private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
	private static final UUID READ = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");

	/**
	 * Runs before each test, so any screen built in a test finds the named device available.
	 */
	@Before
	public void bluetoothOn() {
		Ble.on(ADDRESS, "YouXing");
	}

	/**
	 * BleService keeps its devices in static state, so without this a device added by one test
	 * would still be present in the next.
	 */
	@After
	public void forgetDevice() {
		BleService.clearDevices();
	}

	/**
	 * Both fields are set only by connect(), so every test that reads them has to call connect()
	 * or connectAsMe() first.
	 */
	private BalanceMeasureActivity measure;
	private TextView status;

	private void connect() throws Exception {
		measure = Robolectric.buildActivity(BalanceMeasureActivity.class).setup().get();
		status = measure.findViewById(R.id.ble_status);
		// Advances the main looper 600 ms so work the screen posts with a delay has run before the
		// device is added.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The device appears at RSSI -50 with empty advertising data and the three characteristics
		// the app looks up.
		BleService.addDevice(ADDRESS, -50, new byte[0], SERVICE, NOTIFY, READ);
		BleService.deliverCharacteristicValue(ADDRESS, READ, new byte[] {0x01}); // the value the app reads back
		// The status text changes only after the connection and read-back complete, so it is
		// polled rather than read at once.
		waitFor(() -> "连接成功、请上秤".equals(status.getText().toString()));
		assertEquals("连接成功、请上秤", status.getText().toString());
	}

	/** A finished (0x30) frame: weight 0x0258 = 60.0 kg, impedance 0x01F4 = 500. */
	private void weigh() throws Exception {
		// The weight bytes 0x02 0x58 give 2 × 256 + 88 = 600, shown as 60.0, and 0x30 sits at
		// index 5.
		BleService.deliverCharacteristicValue(ADDRESS, NOTIFY,
				new byte[] {0x5A, 0x5A, 0x5A, 0x01, 0x00, 0x30, 0x02, 0x58, 0x01, (byte) 0xF4});
		// Drains the looper so the frame's UI update is visible to the assertions that follow.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void weightIsShownAndRecordStored() throws Exception {
		// Only the sso token is kept; every later backend call for this account passes it.
		String sso = login().getSso();
		// The endpoint returns the new person's id in "data"; type 1 makes this person the
		// account's main person.
		String peopleId = call("people/add", sso, "people_type", "1", "people_name", "Me", "people_sex", "1",
				"people_height", "170", "people_birthday", "1990-01-01").getString("data");
		connect();
		TextView title = measure.findViewById(R.id.head_title);
		// The measure screen loads the people list asynchronously, and weighing before the title
		// shows "Me" would have no person to attach the reading to.
		waitFor(() -> "Me".equals(title.getText().toString()));
		weigh();
		TextView weight = measure.findViewById(R.id.ble_weight);
		assertEquals("60.0", weight.getText().toString());
		assertEquals("测试完成、继续测试请点击重测", status.getText().toString());

		tap(measure.findViewById(R.id.save_button));
		// The upload is asynchronous, so the record list is polled until it is non-empty.
		waitFor(() -> call("record/list", sso, "people_id", peopleId).getJSONArray("data").length() > 0);
		JSONArray records = call("record/list", sso, "people_id", peopleId).getJSONArray("data");
		// Exactly one record is expected, so a second upload from a single save tap would fail
		// here.
		assertEquals(1, records.length());
	}

	/** Logged in with a main person "Me", the scale connected and the screen showing her. */
	private void connectAsMe() throws Exception {
		// Same setup as in weightIsShownAndRecordStored, except the new person's id is not kept.
		String sso = login().getSso();
		call("people/add", sso, "people_type", "1", "people_name", "Me", "people_sex", "1",
				"people_height", "170", "people_birthday", "1990-01-01");
		connect();
		TextView title = measure.findViewById(R.id.head_title);
		waitFor(() -> "Me".equals(title.getText().toString()));
	}

	/** A frame too short to hold the status byte is passed over; the weighing after it is shown. */
	@Test
	public void shortFrameIsPassedOver() throws Exception {
		connectAsMe();
		// Three bytes end before index 5, where the status byte of a full frame sits.
		BleService.deliverCharacteristicValue(ADDRESS, NOTIFY, new byte[] {0x5A, 0x5A, 0x5A});
		// Processes the short frame on its own, so the weighing that follows is checked after it
		// has been handled.
		shadowOf(Looper.getMainLooper()).idle();
		weigh();
		assertEquals("60.0", ((TextView) measure.findViewById(R.id.ble_weight)).getText().toString());
	}

	/** On a phone set to German (a decimal comma) the finished weighing is shown as well. */
	@Test
	public void weightIsShownOnACommaLocale() throws Exception {
		// Locale.setDefault changes JVM-wide state, so the previous value is kept and restored in
		// finally for later tests.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			connectAsMe();
			weigh();
			// Under Locale.GERMANY a locale-aware format would give "60,0"; the assertion requires
			// "60.0".
			assertEquals("60.0", ((TextView) measure.findViewById(R.id.ble_weight)).getText().toString());
		} finally {
			Locale.setDefault(before);
		}
	}

	/** On the measure screen of a new account (no people yet) the guide opens: the main person is added there, then on to measuring. */
	private void addMainPersonThroughGuide() throws Exception {
		// With no people on the account the measure screen starts the guide; peek waits without
		// consuming it, and the next line takes it.
		waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null);
		Intent start = shadowOf(measure).getNextStartedActivity();
		assertNotNull("the guide opens", start);
		// Builds the guide from the captured intent, so any extras the measure screen sent reach
		// it.
		assertEquals(BalanceGuideActivity.class.getName(), start.getComponent().getClassName());
		BalanceGuideActivity guide = Robolectric.buildActivity(BalanceGuideActivity.class, start).setup().get();
		Button next = guide.findViewById(R.id.next_btn);
		((EditText) guide.findViewById(R.id.name_edit)).setText("Me");
		// The five taps walk name → sex (the default is kept) → height → birthday → notice page,
		// and the fifth tap submits.
		tap(next);
		tap(next);
		((HeightWheelView) guide.findViewById(R.id.heightWheelView)).setUserHeight(170);
		tap(next);
		((CalendarWheelView) guide.findViewById(R.id.caclendarWheelView)).setBirth("1990-01-01");
		tap(next);
		tap(next);
		// The guide finishes only after submitting; finishing is the signal that the person was
		// added.
		waitFor(guide::isFinishing);
		assertTrue(guide.isFinishing());
		// On finishing, the guide reopens the measure screen.
		assertEquals(BalanceMeasureActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	/** A new account: the guide adds the main person (type 1), whom the measure screen then shows on its users button. */
	@Test
	public void newAccountAddsItsMainPersonThroughTheGuide() throws Exception {
		String sso = login().getSso();
		connect();
		addMainPersonThroughGuide();
		JSONArray people = call("people/list", sso).getJSONArray("data");
		assertEquals(1, people.length());
		// Type "1" marks a main person; the guide opened without extras in guideAddsAPerson stores
		// "2" instead.
		assertEquals("1", people.getJSONObject(0).getString("people_type"));
		TextView users = measure.findViewById(R.id.head_right);
		// The users button is shown once a person exists and carries that person's name.
		assertEquals(View.VISIBLE, users.getVisibility());
		assertEquals("Me", users.getText().toString());
	}

	/** The main person the guide added is weighed and the record saved; having no target yet, they are sent to set one. */
	@Test
	public void personAddedThroughTheGuideIsWeighedAndSaved() throws Exception {
		String sso = login().getSso();
		connect();
		addMainPersonThroughGuide();
		weigh();
		assertEquals("60.0", ((TextView) measure.findViewById(R.id.ble_weight)).getText().toString());
		tap(measure.findViewById(R.id.save_button));
		// Saving succeeds here and, because the person has no target yet, it then starts another
		// screen.
		waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null);
		assertEquals(BalanceTargetActivity.class.getName(), shadowOf(measure).getNextStartedActivity().getComponent().getClassName());
		String peopleId = call("people/list", sso).getJSONArray("data").getJSONObject(0).getString("people_id");
		// The save still stored exactly one record before the app moved on to the target screen.
		assertEquals(1, call("record/list", sso, "people_id", peopleId).getJSONArray("data").length());
	}

	@Test
	public void savingBeforeMeasuringIsRefused() throws Exception {
		// The account is logged in but no frame is sent, so there is no reading to save.
		login();
		connect();
		tap(measure.findViewById(R.id.save_button));
		// The refusal appears only as a toast read through CosmeticsManagerTest.toastText.
		assertEquals("请先测试", CosmeticsManagerTest.toastText());
	}

	/** The guide from the people list (no extras): name, sex, height, birthday, then the notice page submits. */
	@Test
	public void guideAddsAPerson() throws Exception {
		String sso = login().getSso();
		// Built without an intent, so the guide has no extras from the measure screen.
		BalanceGuideActivity guide = Robolectric.buildActivity(BalanceGuideActivity.class).setup().get();
		Button next = guide.findViewById(R.id.next_btn);
		TextView title = guide.findViewById(R.id.head_title);
		((EditText) guide.findViewById(R.id.name_edit)).setText("Mum");
		next.performClick();
		assertEquals("你的性别", title.getText().toString());
		// Choosing this button gives people_sex "2" in the stored person checked below.
		guide.findViewById(R.id.sex_girl_btn).performClick();
		next.performClick();
		((HeightWheelView) guide.findViewById(R.id.heightWheelView)).setUserHeight(162);
		next.performClick();
		((CalendarWheelView) guide.findViewById(R.id.caclendarWheelView)).setBirth("1965-03-08");
		next.performClick();
		assertEquals("注意事项", title.getText().toString());
		assertEquals("开始体检", next.getText().toString());
		assertTrue(((TextView) guide.findViewById(R.id.notice_text)).getText().length() > 0);
		next.performClick();
		waitFor(guide::isFinishing);
		assertTrue(guide.isFinishing());
		JSONArray people = call("people/list", sso).getJSONArray("data");
		// The last entry of the people list is taken as the one just added.
		JSONObject mum = people.getJSONObject(people.length() - 1);
		assertEquals("Mum", mum.getString("people_name"));
		assertEquals("2", mum.getString("people_sex"));
		assertEquals("162", mum.getString("people_height"));
		assertEquals("1965-03-08", mum.getString("people_birthday"));
		assertEquals("2", mum.getString("people_type"));
	}

	/** The people list's add row opens the guide, whose back row goes back a page and then closes it; the list's back row closes the list. */
	@Test
	public void addAndBackRowsWorkByTheirLabels() throws Exception {
		login();
		// The list and the guide are found and tapped by their visible labels rather than by view
		// ids.
		com.jalsaria.cosmetics.balance.BalanceUsersActivity users = Robolectric.buildActivity(com.jalsaria.cosmetics.balance.BalanceUsersActivity.class).setup().get();
		tap(label(users, "Add user"));
		Intent next = shadowOf(users).getNextStartedActivity();
		assertEquals(BalanceGuideActivity.class.getName(), next.getComponent().getClassName());
		BalanceGuideActivity guide = Robolectric.buildActivity(BalanceGuideActivity.class, next).setup().get();
		((EditText) guide.findViewById(R.id.name_edit)).setText("Mum");
		guide.findViewById(R.id.next_btn).performClick();
		android.support.v4.view.ViewPager pages = guide.findViewById(R.id.center_viewpager);
		// One Next tap after the name moves the pager from page 0 to page 1.
		assertEquals(1, pages.getCurrentItem());
		tap(label(guide, "Back"));
		assertEquals(0, pages.getCurrentItem());
		// Back on page 0 has no earlier page, so it closes the guide.
		tap(label(guide, "Back"));
		assertTrue(guide.isFinishing());
		tap(label(users, "Back"));
		assertTrue(users.isFinishing());
	}

	@Test
	public void targetWeightIsStored() throws Exception {
		String sso = login().getSso();
		String peopleId = call("people/add", sso, "people_type", "1", "people_name", "Me", "people_sex", "1",
				"people_height", "170", "people_birthday", "1990-01-01").getString("data");
		// Only the id and sex are set; together with the current weight of 60 they are all the
		// target screen receives.
		BalancePeopleListEntity me = new BalancePeopleListEntity();
		me.setPeople_id(peopleId);
		me.setPeople_sex("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceTargetActivity.class)
				.putExtra("Balance_People_Intent", me).putExtra("Balance_Weight_Intent", 60);
		BalanceTargetActivity target = Robolectric.buildActivity(BalanceTargetActivity.class, intent).setup().get();
		((WheelVerticalView) target.findViewById(R.id.balance_num_wheelView)).setCurrentItem(42); // 52 kg
		target.findViewById(R.id.next_btn).performClick();
		waitFor(target::isFinishing);
		assertEquals("提交成功", CosmeticsManagerTest.toastText());
		// The backend returns the target as a JSON string inside "data", so it is parsed a second
		// time.
		JSONObject stored = new JSONObject(call("target/get", sso, "people_id", peopleId).getJSONObject("data").getString("target"));
		assertEquals("52", stored.getString("target_weight"));
	}

	@Test
	public void guideWithoutANameIsRefused() throws Exception {
		String sso = login().getSso();
		BalanceGuideActivity guide = Robolectric.buildActivity(BalanceGuideActivity.class).setup().get();
		Button next = guide.findViewById(R.id.next_btn);
		// Five clicks are as many as a full pass through the guide, yet with an empty name none of
		// them may submit.
		for (int i = 0; i < 5; i++) {
			next.performClick();
		}
		waitFor(() -> CosmeticsManagerTest.toastText() != null);
		assertEquals("please enter a name", CosmeticsManagerTest.toastText());
		assertTrue(!guide.isFinishing());
		// No person was stored, so the refusal happened before any upload.
		assertEquals(0, call("people/list", sso).getJSONArray("data").length());
	}
	/** The history lists the stored record (this week's averages) and opens the analysis. */
	@Test
	public void historyListsRecordsAndOpensAnalysis() throws Exception {
		String sso = login().getSso();
		String peopleId = call("people/add", sso, "people_type", "1", "people_name", "Me", "people_sex", "1",
				"people_height", "170", "people_birthday", "1990-01-01").getString("data");
		// The record is stored directly through the backend; the history screen must fetch it
		// rather than receive it in its intent.
		call("record/add", sso, "people_id", peopleId, "record_weight", "60.0", "record_bmi", "20.8", "record_bmr", "1500",
				"record_water", "55", "record_fat", "20.0", "record_age", "30", "record_muscle", "45", "record_bone", "3");
		BalancePeopleListEntity me = new BalancePeopleListEntity();
		me.setPeople_id(peopleId);
		me.setPeople_name("Me");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceHistoryActivity.class)
				.putExtra("Balance_People_Intent", me);
		BalanceHistoryActivity history = Robolectric.buildActivity(BalanceHistoryActivity.class, intent).setup().get();
		TextView weight = history.findViewById(R.id.txt_weight);
		waitFor(() -> "60.0".equals(weight.getText().toString()));
		assertEquals("60.0", weight.getText().toString());
		assertEquals("20.0", ((TextView) history.findViewById(R.id.txt_fat)).getText().toString());
		// With one stored record, the day counter reads 1/7.
		assertEquals("1/7", ((TextView) history.findViewById(R.id.txt_day)).getText().toString());

		// head_right opens the analysis screen, and the started intent is then checked for its
		// target class.
		history.findViewById(R.id.head_right).performClick();
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(BalanceAnalyzeActivity.class.getName(), next.getComponent().getClassName());
		// setup() on the analysis screen has to complete without throwing when it is given the
		// history's intent.
		Robolectric.buildActivity(BalanceAnalyzeActivity.class, next).setup();
	}
}
