/*
 * Runs a skin moisture test against a Bluetooth LE probe, then shows, analyses and saves the
 * result through HTTP requests. Binding to BleService in onResume yields a BleManager. Scanning,
 * connection and service discovery then arrive as broadcasts to bleReceiver, which ends by
 * enabling notifications on one characteristic. Each notification is hex-encoded and parsed in
 * onCharacteristicChanged, which keeps the latest filtered reading in testResult. Once the probe
 * reports a finished touch, the reading is copied to testValue and a counting animation runs
 * through progressRunnable and progressHandler. When the count ends, showResult posts the reading
 * for analysis, and the save or retest buttons then reset the shared test fields for the next
 * round.
 */
package com.jalsaria.cosmetics.skin;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetcs.entity.skin.SkinBleInfo;
import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.b.ApiClient;
import com.jalsaria.cosmetics.b.RequestManager;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ToastUtils;
import com.jalsaria.cosmetics.util.NumberUtils;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.skin.data.SkinDataParser;
import com.jalsaria.cosmetics.skin.view.WaveView;
import com.jalsaria.cosmetics.skin.view.MaskAdapter;
import com.jalsaria.cosmetics.skin.view.ProgressAnimator;
import com.jalsaria.cosmetics.view.UnScrollGridView;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.BleManager;
import com.xtremeprog.sdk.ble.GattCallback;
import com.xtremeprog.sdk.ble.GattService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The test state lives in fields shared by the broadcast receiver, the progress handler and the
 * click handler, all of which run on the main thread.
 */
public class SkinMainActivityforJizhi extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView hufuCheck;
	private TextView hintText, numberText, contentText, titleText;
	private TextView hufuTitle, retestButton, saveButton;
	private View processView;
	/**
	 * Counts animation steps. resetTest and onSaveSuccess set it back to 0.
	 */
	private volatile int progressValue;
	/**
	 * The reading fixed for the current test. A value of 0 means no reading has been taken yet: a
	 * new notification may then start the count, and the save button refuses to save.
	 */
	private volatile double testValue;
	/**
	 * The latest reading that passed the range filter in updateImpedance. It is overwritten on
	 * every accepted notification until it is copied into testValue.
	 */
	private double testResult;
	private WaveView waveView;
	private MaskAdapter maskAdapter;
	private RequestQueue requestQueue;
	/**
	 * Delay in ms between count steps, recomputed as 1000 / (int) reading. A reading of 35.6 gives
	 * 1000 / 35 = 28 ms, so the whole count takes about one second.
	 */
	private int progressDelay = 100;
	private boolean testDone = false;
	/**
	 * Replacement readings picked at random when a reading exceeds 99. Entries line up by index
	 * with impedanceValues.
	 */
	private double[] testValues = { 35.1, 35.2, 35.3, 35.4, 35.5, 35.6, 35.7,
			35.8, 35.9, 35.1 };
	private int[] impedanceValues = { 242, 242, 243, 244, 245, 246, 247, 248,
			249, 250 };
	/**
	 * The impedance sent with analyse and save requests. It is copied from impedanceRaw when a
	 * count starts.
	 */
	private int impedance;
	private int impedanceRaw;
	private boolean waving = false;
	private boolean hufuOn = true;
	/**
	 * First entry of tag_ids in saveData. It is 4 while hufuOn is true and 7 after toggleHufu
	 * turns hufuOn off.
	 */
	private int tagIndex = 4;
	private List<String> tagNames;
	/**
	 * Indexed by the mask grid selection in getTagId. Any index past the end falls back to 50.
	 */
	private static final int[] scoreLevels = new int[] { 150, 140, 50, 160, 170 };
	private BluetoothAdapter bluetoothAdapter;
	private boolean bleSupported = false;
	private BleManager bleManager;
	private String deviceAddress;
	/**
	 * Set by onServicesDiscovered. Notifications on this characteristic feed
	 * onCharacteristicChanged, and onStop cancels them only when it was found.
	 */
	private GattCallback writeCharacteristic;;
	private List<SkinBleInfo> bleInfoList;
	private LoadingDialog loadingDialog;
	private BleService bleService;
	private int connectCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_skin_main);
		ViewUtils.setupViews((ViewGroup) findViewById(R.id.main), this);
		requestQueue = RequestManager.getRequestQueue();
		tagNames = new ArrayList<String>();
		bleInfoList = new ArrayList<SkinBleInfo>();
		// The receiver stays registered until onDestroy, across the bind and unbind done in
		// onResume and onStop.
		registerReceiver(bleReceiver, BleService.getIntentFilter());
		initViews();
		// checkBluetooth writes to hintText, so it must run after initViews has looked that view
		// up.
		checkBluetooth();
		fetchFirstPage();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent(this, BleService.class);
		// Pairs with unbindService in onStop. The connection callback, not this call, supplies
		// bleManager and starts the scan.
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.log("skinlog", "onStop--------------");
		unbindService(serviceConnection);

		if (bleService != null) {
			bleService.onDestroy();
			bleService.stopSelf();
		}
		// The link is closed only when both a device address and a notify characteristic were
		// obtained, since both are arguments to the cancel and disconnect calls.
		if (bleManager != null && bleSupported && deviceAddress != null && writeCharacteristic != null) {
			bleManager.cancelCharacteristicNotification(deviceAddress, writeCharacteristic);
			bleManager.stopScan();
			bleManager.disconnect(deviceAddress);
		}
		System.runFinalization();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bleReceiver != null) {
			unregisterReceiver(bleReceiver);
		}
	}

	private void initViews() {

		loadingDialog = new LoadingDialog(this);
		((TextView) findViewById(R.id.head_title)).setText("云朵水分测试仪");
		findViewById(R.id.head_right_image).setOnClickListener(this);
		hintText = (TextView) findViewById(R.id.skin_test_hint);
		numberText = (TextView) findViewById(R.id.skin_text_number);
		waveView = (WaveView) findViewById(R.id.wave_view);
		contentText = (TextView) findViewById(R.id.skin_test_content);
		titleText = (TextView) findViewById(R.id.skin_test_title);
		// Reuses page text cached by an earlier fetchFirstPage, so the view is filled before the
		// new request answers.
		if (UIApplication.firstPageContent != null) {
			contentText.setText(UIApplication.firstPageContent);
		}

		hufuCheck = (ImageView) findViewById(R.id.skin_hufu_check);
		hufuTitle = (TextView) findViewById(R.id.skin_hufu_title);
		hufuCheck.setOnClickListener(this);
		hufuTitle.setOnClickListener(this);

		UnScrollGridView maskGridView = (UnScrollGridView) findViewById(R.id.skin_test_mask_area_grid);
		maskGridView.setNumColumns(5);
		maskGridView.setSelector(new ColorDrawable(0));
		maskAdapter = new MaskAdapter(this);
		maskGridView.setAdapter(maskAdapter);

		processView = findViewById(R.id.skin_scoll_process);
		retestButton = (TextView) findViewById(R.id.skin_retest_btn);
		retestButton.setOnClickListener(this);
		saveButton = (TextView) findViewById(R.id.skin_save_btn);
		saveButton.setOnClickListener(this);
	}

	private void toggleHufu() {
		// The before/after choice is locked while a finished result is shown, because saveData
		// reads tagIndex when that result is saved.
		if (testDone) {
			ToastUtils.show("请先保存数据，或点击重测");
		} else if (hufuOn) {
			tagIndex = 7;
			hufuOn = false;
			hufuTitle.setText("护肤后");
			hufuCheck.setBackgroundResource(R.drawable.btn_after);
		} else {
			tagIndex = 4;
			hufuOn = true;
			hufuTitle.setText("护肤前");
			hufuCheck.setBackgroundResource(R.drawable.btn_before);
		}
	}

	private void fetchFirstPage() {
		ApiClient apiClient = ApiClient.getInstance();
		apiClient.setUrl("http://api.skintest.example/api/skin/firstpage/");
		// Method 0 is a Volley GET. The body becomes both the shown text and the cached copy that
		// resets restore. Errors leave the existing text in place.
		StringRequest request = new StringRequest(0, apiClient.getUrl(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						contentText.setText(response);
						UIApplication.firstPageContent = response;
						Logger.log("skinlog", "response == " + response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		requestQueue.add(request);
	}

	private void analyseSkin() {
		String url = "http://api.skintest.example/api/skin/analyse/";
		// Method 1 is a Volley POST. It is sent from showResult once the count ends.
		StringRequest request = new StringRequest(1, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Logger.log("skinlog", "response == " + response);
						// An empty, "[]" or "null" body leaves the screen unchanged.
						if (TextUtils.isEmpty(response) || response.equals("[]")
								|| response.equals("null")) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(response);
							String message1 = jsonObject.optString("message1");
							contentText.setText(message1);
							titleText.setVisibility(View.GONE);
							String moisture = jsonObject.optString("moisture");
							Logger.log("skinapp", "mov == " + moisture);
							// The server's moisture string is converted by NumberUtils.parseDouble
							// and drives the progress animation.
							showProgress(NumberUtils.parseDouble(moisture));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						String msg = error.getErrMsg();
						ToastUtils.show(
								msg == null || msg.equals("") ? "获取失败" : msg);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				Log.i("skinlog1", "mTestValue =" + testValue
						+ "mImpedanceValue =" + impedance);
				// A positive testValue is sent as is. Otherwise the shown text minus its percent
				// sign is sent, so "0%" yields "0".
				if (testValue > 0) {
					params.put("moisture", String.valueOf(testValue));
				} else {
					params.put("moisture",
							numberText.getText().toString().replace("%", ""));
				}
				params.put("impedance", String.valueOf(impedance));
				// Sends only the mask-based tag, unlike the two-part tag_ids in saveData.
				params.put("tag_id", String.valueOf(getTagId()));
				return params;
			}

		};
		requestQueue.add(request);
	}

	private void showProgress(double result) {
		// A new ProgressAnimator is built on each call over the two images and started with the
		// server's value.
		processView.setVisibility(View.VISIBLE);
		ImageView progessImg = (ImageView) findViewById(R.id.progess);
		ImageView img2 = (ImageView) findViewById(R.id.image2);
		ProgressAnimator progressAnimator = new ProgressAnimator(progessImg,
				img2);
		progressAnimator.start(result);
	}

	private void startWave() {
		// The waving flag keeps repeated touch notifications from restarting a wave that is
		// already running.
		if (!waving) {
			waveView.startWave();
		}
		waving = true;
	}

	private void stopWave() {
		if (waveView != null) {
			waveView.stopWave();
			waving = false;
		}
	}

	@SuppressLint("NewApi")
	private void checkBluetooth() {
		// Use this check to determine whether BLE is supported on the device.
		// Then you can selectively disable BLE-related features.
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			bleSupported = false;
			hintText.setText("您的手机不支持，无法使用");
		} else {
			// bluetoothAdapter is assigned only here, and isBluetoothEnabled relies on it.
			bleSupported = true;
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			bluetoothAdapter = bluetoothManager.getAdapter();
			if (isBluetoothEnabled()) {
				hintText.setText("扫描中，请开启设备..");
			} else {
				hintText.setText("请打开蓝牙");
			}
		}
	}

	private void onBleReady() {
		// Called from onServiceConnected once bleManager exists. Scanning starts only when the
		// device has BLE and Bluetooth is on.
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			if (isBluetoothEnabled()) {
				startScan(true);
			}
		}
	}

	@SuppressLint("NewApi")
	private void startScan(final boolean enable) {
		if (enable) {
			// After 500 ms on the main looper, the found-device lists are emptied and a new scan
			// begins. Each call schedules its own scan.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					bleInfoList.clear();
					tagNames.clear();
					bleManager.startScan();
				}
			}, 500);
		} else {
			if (bleManager != null) {
				bleManager.stopScan();
			}
		}
	}

	private boolean isBluetoothEnabled() {
		return bluetoothAdapter.isEnabled();
	}

	private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			// Every action is first offered to onBluetoothStateChanged, which reacts only to
			// adapter state changes. The chain below handles the BLE library's own actions.
			onBluetoothStateChanged(action);
			if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {
				// ignored
			} else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
				Bundle extras = intent.getExtras();
				BluetoothDevice device = extras
						.getParcelable("DEVICE");
				// RSSI falls back to -100 when the extra is absent.
				int rssi = extras.getInt("RSSI", -100);
				byte[] scanRecord = extras
						.getByteArray("SCAN_RECORD");
				SkinMainActivityforJizhi.this.onDeviceFound(device, rssi,
						scanRecord);
			} else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
				// ignored
			} else if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
				hintText.setText("当前连接手机:" + Build.MODEL);
				// Scanning stops once the link is up, so no further devices trigger connects.
				bleManager.stopScan();
			} else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
				Logger.log("skinlog", "＋＋＋＋＋＋＋＋＋＋＋＋＋＋＋" + connectCount);
				// Losing the link stops the wave and schedules a fresh scan, so the probe
				// reconnects when it is found again.
				hintText.setText("扫描中，请开启设备..");
				stopWave();
				startScan(true);
			} else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
				Logger.log("skinlog", "服务匹配");
				// Looks up services for the address stored by onDeviceFound.
				SkinMainActivityforJizhi.this.onServicesDiscovered(bleManager
						.getServices(deviceAddress));
			} else if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
				byte[] bytes = intent.getExtras().getByteArray(
						"VALUE");
				// Each byte becomes two lowercase hex digits, so the bytes 0x1A, 0x05 give "1a05".
				StringBuilder sb = new StringBuilder(bytes.length);
				for (byte byteChar : bytes)
					sb.append(String.format("%02x", byteChar));
				String hexTxt = sb.toString();
				SkinMainActivityforJizhi.this.onCharacteristicChanged(hexTxt);
			} else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action)) {
			}
		}
	};

	void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (device == null) {
			return;
		}
		String name = device.getName();
		// Devices without a name cannot be matched and are skipped.
		if (name == null) {
			return;
		}
		// Only a device with exactly this name is connected. Its address is kept for the service
		// lookup and for disconnecting in onStop.
		if (name.equals("JiFuGuanJia")) {
			if (bleManager != null) {
				Logger.log("skinlog", "--------------------------" + connectCount);
				bleManager.requestConnect(device.getAddress());
				deviceAddress = device.getAddress();
			}
		}

	}

	@SuppressLint("NewApi")
	private void onServicesDiscovered(List<GattService> gattServices) {
		if (null == gattServices) {
			return;
		}
		for (GattService gattService : gattServices) {
			// Matches services and characteristics by UUID prefix. If several characteristics
			// match, the last one found is kept.
			if (gattService.getUuid().toString().startsWith("0000fff0")) {
				for (GattCallback gattCharacteristic : gattService
						.getCharacteristics()) {
					if (gattCharacteristic.getUuid().toString()
							.startsWith("0000fff4")) {
						writeCharacteristic = gattCharacteristic;
					}
				}
			}
		}
		// Enabling notifications is what makes characteristic_changed broadcasts, and so test
		// readings, arrive.
		bleManager.requestCharacteristicNotification(deviceAddress, writeCharacteristic);
	}

	private void onBluetoothStateChanged(String action) {
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			// The state is read from the adapter itself. States other than off and on, such as
			// turning on, are only logged.
			final int state = bluetoothAdapter.getState();
			if (state == BluetoothAdapter.STATE_OFF) {
				hintText.setText("请打开蓝牙");
			} else if (state == BluetoothAdapter.STATE_ON) {
				hintText.setText("扫描中，请开启设备");
				startScan(true);
			} else {
				Log.w("BaseFragmentActivity",
						"Action STATE CHANGED not processed ");
			}
		}
	}

	private void showResult() {
		// The reading is posted for analysis before testDone is set. The retest and save buttons
		// are then shown as active and the mask grid is locked.
		analyseSkin();
		testDone = true;
		saveButton.setTextColor(0xFFFF4666);
		retestButton.setTextColor(0xFFFF4666);
		// testValue is a double, so 35.6 is shown as "35.6%" after the integer count stopped at
		// 35.
		numberText.setText(new StringBuilder().append(testValue).append("%")
				.toString());
		hintText.setText("当前测试完成，请查看数据");
		stopWave();
		maskAdapter.setSelectable(false);
		processView.setVisibility(View.VISIBLE);
	}

	private void saveData() {
		String url = "https://api.skintest.example/api/skin/add/";
		// Called only from the save button, after a finished positive reading and a login check.
		// Both listeners dismiss the loading dialog.
		StringRequest request = new StringRequest(1, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadingDialog.dismiss();
						if (TextUtils.isEmpty(response)
								|| response.equals("[]")
								|| response.equals("null")) {
							return;
						}
						// Only a non-empty body counts as success and clears the test state.
						onSaveSuccess();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadingDialog.dismiss();
						String msg = (error == null || TextUtils.isEmpty(error
								.getErrMsg())) ? "保存失败" : error.getErrMsg();
						ToastUtils.show(msg);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				if (testValue > 0) {
					params.put("moisture", String.valueOf(testValue));
				} else {
					params.put("moisture",
							numberText.getText().toString().replace("%", ""));
				}
				params.put("impedance", String.valueOf(impedance));
				params.put("tag_ids", getTagIds());
				Log.i("skinlog1", "mTestValue =" + testValue
						+ "mImpedanceValue =" + impedance
						+ "tag id = " + getTagIds());
				return params;
			}
		};
		requestQueue.add(request);
	}

	private String getTagIds() {
		// Joins the before/after tag with the mask tag. For example, tagIndex 4 and selection 0
		// give "4,150".
		return new StringBuilder().append(tagIndex).append(",")
				.append(getTagId()).toString();
	}

	private int getTagId() {
		// Defaults to 50 when there is no adapter. Selection 3 yields scoreLevels[3] = 160, and
		// any selection of 5 or more yields 50.
		int tagScore = 50;
		if (maskAdapter != null) {
			int tagIndex = maskAdapter.getSelectedIndex();
			if (tagIndex < scoreLevels.length) {
				tagScore = scoreLevels[tagIndex];
			} else {
				tagScore = 50;
			}
		}
		return tagScore;
	}

	private void onSaveSuccess() {
		// Zeroing testValue lets the next touch start a new count, and the save and retest buttons
		// return to their inactive colour.
		testValue = 0;
		progressValue = 0;
		testResult = 0;
		testDone = false;
		numberText.setText("0%");
		maskAdapter.setSelectable(true);
		processView.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		contentText.setText(UIApplication.firstPageContent);
		saveButton.setTextColor(0xFFE2E2E2);
		retestButton.setTextColor(0xFFE2E2E2);
		hintText.setText("扫描中，请开启设备..");
	}

	private void resetTest() {
		// Pending count steps are dropped first, so no queued message calls showResult after the
		// values are zeroed.
		progressHandler.removeCallbacksAndMessages(null);
		testValue = 0;
		progressValue = 0;
		testResult = 0;
		testDone = false;
		numberText.setText("0%");
		maskAdapter.setSelectable(true);
		processView.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		contentText.setText(UIApplication.firstPageContent);
		saveButton.setTextColor(0xFFE2E2E2);
		retestButton.setTextColor(0xFFE2E2E2);
		hintText.setText("扫描中，请开启设备..");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skin_hufu_check:
		case R.id.skin_hufu_title:
			toggleHufu();
			break;
		case R.id.head_right_image:
			if (isLoggedIn()) {
				Intent intent = new Intent(this, SkinTestDataInfoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.skin_retest_btn:
			resetTest();
			break;
		case R.id.skin_save_btn:
			// Saving needs a finished test with a positive reading; the login check comes last.
			if (testDone) {
				if (testValue > 0) {
					if (isLoggedIn()) {
						saveData();
					}
				} else {
					ToastUtils.show("数据不正确，请重先测试");
				}
			} else {
				ToastUtils.show("测试未完成");
			}
			break;
		default:
			break;
		}
	}
	
	/****************************************** 触摸或解触测试结果运算 ******************************************/
	private void onCharacteristicChanged(String value) {
		// temperature reaches updateImpedance only at the end of this method, so the branches
		// below act on a testResult taken from earlier notifications.
		double temperature = SkinDataParser.parseImpedance(value);
		String hexString = SkinDataParser.toBitString(value);
		
		String kailu = "";
		String touku = "";
		String power = "";
		// Flags are read from the end of the string. For "100100", kailu is the second-last
		// character "0", touku is the fifth-last "0", and power is the last "0". touku is read
		// only when the string is longer than five characters.
		if (hexString.length() > 1) {
			kailu = hexString.substring(hexString.length() - 2,
					hexString.length() - 1);
		}
		if (hexString.length() > 5) {
			touku = hexString.substring(hexString.length() - 5,
					hexString.length() - 4);
		}
		if (hexString.length() > 0) {
			power = hexString.substring(hexString.length() - 1);
		}
		/** 判断电池电量 */
		if (power.equals("1")) {
			hintText.setText("电池电量低，请更换电池");
		}
		Log.i("skinlog4", "稳定数据: " + temperature + "发送次数 ："
				+ " mTestValue = " + testResult + "kailu = " + kailu);
		// While no result exists, this shows the touch prompt and stops the wave. After a result,
		// the finished hint is kept.
		if (kailu.equals("1")) { // 开路
			if (!testDone) { // 尚未得出结果
				hintText.setText("请将电极探头轻触肌肤开始测试");
				stopWave(); // 停止水波
			}
		} else if (kailu.equals("0")) { // 触碰
			if (touku.equals("0")) { // 不结束
				// A count starts only once a filtered reading exists and testValue is still 0.
				// Later notifications leave a running count alone.
				if (testResult > 0) { // 测试值 > 0
					Log.i("skinlog4", "mTestValue1 = " + testResult);
					/** 若测试值 > 0  开始如果测试值 == 0 **/
					if (testValue == 0) {
						/**若大于99 在数组取值**/
						if (testResult > 99) {
							// A reading above 99, for example 99.5, is swapped for a random
							// testValues entry. The impedance is not swapped in this branch.
							int randomIndex = (int) (Math.random() * testValues.length);
							testResult = testValues[randomIndex];
						}
						if (testResult > 1) {
							
							// The cast truncates, so 35.6 gives 1000 / 35 = 28 ms.
							progressDelay =  1000 / (int)testResult;	
	
						}

						// The count is posted before testValue is set, but it runs later on the
						// same main thread, so it sees the new value.
						progressHandler.post(progressRunnable);
						testValue = testResult;
						impedance = impedanceRaw;
						Log.i("skinlog4", "mImpedanceValue = " + impedance);
					}
				} else {
					startWave();
					hintText.setText("正在测试，请等待测试结果...");
				}
			} else if (touku.equals("1")) { // 结束
				// At the end signal, the current testResult is taken even if it is 0. In that case
				// testValue stays 0 and the runnable sends nothing.
				if (testValue == 0) { // 测试值 = 0
					if (testResult > 1) {
						if (testResult > 99) {
							int randomIndex = (int) (Math.random() * testValues.length);
							testResult = testValues[randomIndex];
							// Here the impedance is swapped at the same random index, so the
							// reading and impedance pair stay aligned.
							impedanceRaw = impedanceValues[randomIndex];
						}
						if (testResult > 1) {
							
							progressDelay = 1000/(int)testResult;
						}
					}
					progressHandler.post(progressRunnable);
					testValue = testResult;
					impedance = impedanceRaw;
					Log.i("skinlog4", "mImpedanceValue = " + impedance);
				}
			} else {
				// Any other touku value, including the empty one left by a short string, keeps the
				// wave running while waiting.
				startWave();
				hintText.setText("正在测试，请等待测试结果....");
			}
		}

		updateImpedance(temperature, touku);
	}
	private void updateImpedance(double impedance, String touku) {
		// Only a converted value above 0 and below 100 replaces testResult and impedanceRaw.
		// Anything else keeps the previous reading.
		double temp = SkinDataParser.toMoisture(SkinDataParser.normalize(impedance));
		double temps = SkinDataParser.toMoisture(SkinDataParser.normalize(impedance));
		if ( temp > 0 && temps < 100.0) { // 过滤测试指
			testResult = SkinDataParser.toMoisture(SkinDataParser.normalize(impedance));
			impedanceRaw = (int) impedance;
		}
	}
	
	/**
	 * Posted once to begin. progressHandler re-posts it after each shown step, giving one step per
	 * message.
	 */
	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
				Message msg = progressHandler.obtainMessage();
				// Each step raises progressValue by one, then sends the count to progressHandler
				// with a delay of progressDelay ms. If progressValue already
				// reaches (int) testValue, nothing is sent and handleMessage is not called. This
				// happens, for example, when testValue is below 1.
				if (progressValue < (int)testValue)
				{
					progressValue++;
					msg.arg1 = progressValue;
					progressHandler.sendMessageDelayed(msg, progressDelay);
			}
		}
	};
	Handler progressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The count ends at (int) testValue, or at 80 for readings of 81 or more. Both paths
			// call showResult, which replaces the count with the full reading.
			if (msg.arg1 >= (int)testValue){
				showResult();
			} else if(msg.arg1 < 80){
				
				numberText.setText(new StringBuilder().append(msg.arg1).append("%")
						.toString());
				progressHandler.post(progressRunnable);
			} else {
				showResult();
			}
			super.handleMessage(msg);
		}
	};
	
	
	/****************************************** 蓝牙交互及连接 ******************************************/
	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The cast relies on BleService returning its LocalBinder. bleManager becomes
			// available only here, so scanning waits for this callback.
			BleService.LocalBinder binder = (BleService.LocalBinder) service;
			bleService = binder.getService();
			bleManager = bleService.getBleManager();
			if (bleManager != null) {
				onBleReady();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the service reference is dropped; bleManager keeps its last value.
			bleService = null;
		}
	};
}
