package com.jalsaria.cosmetics.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.cosmetics.BackendTest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.skin.SkinHelpActivity;
import com.jalsaria.cosmetics.skin.SkinHelpInfoActivity;
import com.jalsaria.cosmetics.skin.SkinMainActivityforJizhi;
import android.view.View;
import android.widget.ExpandableListView;
import com.jalsaria.cosmetics.skin.SkinTestDataInfoActivity;
import com.jalsaria.cosmetics.skin.SkinTestRecordActivity;
import com.xtremeprog.sdk.ble.BleService;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Tables;

/** The skin tester: a JiFuGuanJia device found, its readings shown, the result saved, the record list. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest extends BackendTest {

	private static final String ADDRESS = "00:11:22:33:44:55";
	private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

	private SkinMainActivityforJizhi skin;
	private TextView number;
	private TextView hint;

	@Before
	public void bluetoothOn() {
		Ble.on(ADDRESS, "JiFuGuanJia");
	}

	@After
	public void forgetDevice() {
		BleService.clearDevices();
	}

	/** Opens the tester, lets its scan start and the device appear; the device is connected and notifying. */
	private void connect() throws Exception {
		skin = Robolectric.buildActivity(SkinMainActivityforJizhi.class).setup().get();
		number = skin.findViewById(R.id.skin_text_number);
		hint = skin.findViewById(R.id.skin_test_hint);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		BleService.addDevice(ADDRESS, -50, new byte[0], SERVICE, NOTIFY);
		waitFor(() -> hint.getText().toString().startsWith("当前连接手机"));
	}

	/** Status byte then the impedance (big-endian): 242 reads as 35.1% moisture. */
	private void send(int status) throws Exception {
		send(status, 242);
	}

	private void send(int status, int impedance) throws Exception {
		assertTrue(BleService.deliverCharacteristicValue(ADDRESS, NOTIFY, new byte[] {(byte) status, (byte) (impedance >> 8), (byte) impedance}));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the number counts up to a reading within a second
	}

	@Test
	public void readingIsShownSavedAndListed() throws Exception {
		String sso = login().getSso();
		connect();
		send(0x00);
		assertEquals("正在测试，请等待测试结果...", hint.getText().toString());
		send(0x10);
		waitFor(() -> "35.1%".equals(number.getText().toString()));
		assertEquals("35.1%", number.getText().toString());
		assertEquals("当前测试完成，请查看数据", hint.getText().toString());

		tap(skin.findViewById(R.id.skin_save_btn));
		waitFor(() -> "0%".equals(number.getText().toString()));
		JSONArray tags = new JSONArray(call("skin/taglist", sso).get("data").toString());
		assertEquals(1, tags.length());
		assertEquals("脸部", tags.getJSONObject(0).getString("tag_name"));

		skin.findViewById(R.id.head_right_image).performClick();
		Intent next = shadowOf(skin).getNextStartedActivity();
		assertEquals(SkinTestDataInfoActivity.class.getName(), next.getComponent().getClassName());
		SkinTestDataInfoActivity records = Robolectric.buildActivity(SkinTestDataInfoActivity.class, next).setup().get();
		ListView list = records.findViewById(R.id.skin_info_list);
		waitFor(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	/** The probe off the skin (impedance 0) asks for contact and gives no reading: the touch that follows reads the skin. */
	@Test
	public void probeOffSkinAsksForContactAndGivesNoReading() throws Exception {
		connect();
		send(0x02, 0);
		assertEquals("请将电极探头轻触肌肤开始测试", hint.getText().toString());
		send(0x00);
		send(0x10);
		waitFor(() -> "35.1%".equals(number.getText().toString()));
		assertEquals("35.1%", number.getText().toString());
	}

	@Test
	public void savingBeforeAResultIsRefused() throws Exception {
		login();
		connect();
		tap(skin.findViewById(R.id.skin_save_btn));
		assertEquals("测试未完成", com.jalsaria.cosmetics.manager.CosmeticsManagerTest.toastText());
	}

	/** A reading (35.1%) taken and saved; answers what the stand-in stored. */
	private Map<String, Object> readAndSave() throws Exception {
		send(0x00);
		send(0x10);
		waitFor(() -> "35.1%".equals(number.getText().toString()));
		tap(skin.findViewById(R.id.skin_save_btn));
		waitFor(() -> !Tables.rows(server, "skin_records").isEmpty());
		return Tables.rows(server, "skin_records").get(0);
	}

	/** The area cell tapped before the test (手部, tag 150) is the area the reading is saved for. */
	@Test
	public void areaCellChoosesTheAreaSaved() throws Exception {
		login();
		connect();
		tap(label(skin, "手部"));
		assertEquals("150", String.valueOf(readAndSave().get("area_tag")));
	}

	/** The care switch turns 护肤前 (tag 4) to 护肤后 (tag 7): the reading is saved as after care. */
	@Test
	public void careSwitchSavesTheReadingAsAfterCare() throws Exception {
		login();
		connect();
		tap(skin.findViewById(R.id.skin_hufu_title));
		assertEquals("护肤后", ((TextView) skin.findViewById(R.id.skin_hufu_title)).getText().toString());
		assertEquals("7", String.valueOf(readAndSave().get("care_tag")));
	}

	/** Retest drops the finished reading: the number is back to 0% and the tester waits for the next touch. */
	@Test
	public void retestDropsTheReading() throws Exception {
		connect();
		send(0x00);
		send(0x10);
		waitFor(() -> "35.1%".equals(number.getText().toString()));
		tap(skin.findViewById(R.id.skin_retest_btn));
		assertEquals("0%", number.getText().toString());
		assertEquals("扫描中，请开启设备..", hint.getText().toString());
	}

	/** The FAQ: its header list holds the ungrouped questions; a question opens its answer. */
	@Test
	public void helpPagesListTheFaqAndOpenAnAnswer() throws Exception {
		SkinHelpActivity help = Robolectric.buildActivity(SkinHelpActivity.class).setup().get();
		ExpandableListView groups = help.findViewById(R.id.skin_info_list);
		View header = groups.getAdapter().getView(0, null, groups);
		ListView questions = header.findViewById(R.id.faq_header_listview);
		waitFor(() -> questions.getAdapter().getCount() > 0);
		assertEquals(2, questions.getAdapter().getCount());
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		View first = questions.getAdapter().getView(0, null, questions);
		assertEquals("测出的水分是什么意思？", ((TextView) first.findViewById(R.id.item_faq_title)).getText().toString());
		first.performClick();
		Intent open = shadowOf(help).getNextStartedActivity();
		assertEquals(SkinHelpInfoActivity.class.getName(), open.getComponent().getClassName());
		SkinHelpInfoActivity info = Robolectric.buildActivity(SkinHelpInfoActivity.class, open).setup().get();
		TextView title = info.findViewById(R.id.title);
		waitFor(() -> "测出的水分是什么意思？".equals(title.getText().toString()));
		assertEquals("测出的水分是什么意思？", title.getText().toString());
	}
	/** The record history asks the stand-in for the area's trend and shows its summary, with day/week/month tabs. */
	@Test
	public void recordHistoryShowsTheTrend() throws Exception {
		String sso = login().getSso();
		call("skin/add", sso, "tag_ids", "4,50", "moisture", "35.1", "impedance", "242");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinTestRecordActivity.class).putExtra("tag", "50");
		SkinTestRecordActivity record = Robolectric.buildActivity(SkinTestRecordActivity.class, intent).setup().get();
		assertEquals("脸部", ((TextView) record.findViewById(R.id.head_title)).getText().toString());
		assertEquals(java.util.Arrays.asList("Day", "Week", "Month"), visibleTexts(record.findViewById(R.id.swapTabBar)));
		tap(record.findViewById(R.id.txt_sw_tab3));
		assertEquals(2, ((com.jalsaria.cosmetics.skin.view.SkinDateBarView) record.findViewById(R.id.dateBar)).getIndex());
		TextView content = record.findViewById(R.id.skin_record_content);
		waitFor(() -> content.getText().toString().contains("35.1%"));
		assertTrue(content.getText().toString(), content.getText().toString().startsWith("脸部这段时间护肤前平均水分 35.1%"));
	}
}
