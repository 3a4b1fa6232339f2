package com.jalsaria.cosmetics.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.jalsaria.cosmetics.BackendTest;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.balance.BalanceMeasureActivity;
import com.jalsaria.cosmetics.manager.CosmeticsManagerTest;
import com.xtremeprog.sdk.ble.BleService;

import java.time.Duration;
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

	private static final String ADDRESS = "00:11:22:33:44:66";
	private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
	private static final UUID READ = UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");

	@Before
	public void bluetoothOn() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		// Android would create the service on bind and hand its binder over; Robolectric needs it given.
		BleService service = Robolectric.buildService(BleService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, BleService.class), service.onBind(null));
		shadowOf(adapter.getRemoteDevice(ADDRESS)).setName("YouXing");
	}

	@After
	public void forgetDevice() {
		BleService.clearDevices();
	}

	private BalanceMeasureActivity measure;
	private TextView status;

	private void connect() throws Exception {
		measure = Robolectric.buildActivity(BalanceMeasureActivity.class).setup().get();
		status = measure.findViewById(R.id.ble_status);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		BleService.addDevice(ADDRESS, -50, new byte[0], SERVICE, NOTIFY, READ);
		BleService.deliverCharacteristicValue(ADDRESS, READ, new byte[] {0x01}); // the value the app reads back
		waitFor(() -> "连接成功、请上秤".equals(status.getText().toString()));
		assertEquals("连接成功、请上秤", status.getText().toString());
	}

	/** A finished (0x30) frame: weight 0x0258 = 60.0 kg, impedance 0x01F4 = 500. */
	private void weigh() throws Exception {
		BleService.deliverCharacteristicValue(ADDRESS, NOTIFY,
				new byte[] {0x5A, 0x5A, 0x5A, 0x01, 0x00, 0x30, 0x02, 0x58, 0x01, (byte) 0xF4});
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void weightIsShownAndRecordStored() throws Exception {
		String sso = login().getSso();
		String peopleId = call("people/add", sso, "people_type", "1", "people_name", "Me", "people_sex", "1",
				"people_height", "170", "people_birthday", "1990-01-01").getString("data");
		connect();
		TextView title = measure.findViewById(R.id.head_title);
		waitFor(() -> "Me".equals(title.getText().toString()));
		weigh();
		TextView weight = measure.findViewById(R.id.ble_weight);
		assertEquals("60.0", weight.getText().toString());
		assertEquals("测试完成、继续测试请点击重测", status.getText().toString());

		measure.findViewById(R.id.save_button).performClick();
		waitFor(() -> call("record/list", sso, "people_id", peopleId).getJSONArray("data").length() > 0);
		JSONArray records = call("record/list", sso, "people_id", peopleId).getJSONArray("data");
		assertEquals(1, records.length());
	}

	@Test
	public void savingBeforeMeasuringIsRefused() throws Exception {
		login();
		connect();
		measure.findViewById(R.id.save_button).performClick();
		assertEquals("请先测试", CosmeticsManagerTest.toastText());
	}
}
