/*
 * Runs a skin moisture test screen that reads a Bluetooth LE probe. A polling loop waits until the
 * Bluetooth adapter is enabled and then starts SkinBluetoothService, whose broadcasts bring raw
 * readings and connection status to StatusReceiver. Each reading is split into status flags and a
 * moisture sample. Once a stable contact reports a positive sample, that value is frozen in
 * testValue, and a Runnable/Handler pair counts the shown percent up to it, then calls finishTest.
 * Saving posts the result and resets the screen. All of this runs on the main looper, so the
 * shared fields need no locking between the receiver, the handlers and the clicks.
 */
package com.jalsaria.cosmetics.skin;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.cosmetics.BaseFragmentActivity;
import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.UIApplication;
import com.jalsaria.cosmetics.network.RequestManager;
import com.jalsaria.cosmetics.network.ApiClient;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ToastUtils;
import com.jalsaria.cosmetics.util.NumberUtils;
import com.jalsaria.cosmetics.dialog.LoadingDialog;
import com.jalsaria.cosmetics.skin.data.SkinDataParser;
import com.jalsaria.cosmetics.skin.ble.SkinBluetoothService;
import com.jalsaria.cosmetics.skin.view.MaskAdapter;
import com.jalsaria.cosmetics.skin.view.WaveView;
import com.jalsaria.cosmetics.skin.view.ProgressAnimator;
import com.jalsaria.cosmetics.view.UnScrollGridView;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinMainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * The grid adapter's selected index picks an entry in getTagId: index 0 gives 150 and index 4
	 * gives 170.
	 */
	private static final int[] tagIds = new int[] { 150, 140, 50, 160, 170 };
	private TextView numberText;
	private TextView hintText;
	private TextView retestButton;
	private TextView saveButton;
	private View processView;
	/**
	 * The percent currently shown during the count-up. progressRunnable stops advancing it once it
	 * reaches (int) testValue.
	 */
	private volatile int progressCount;
	/**
	 * The frozen result, where zero means no result yet. handleRawData starts the count-up only
	 * while this is zero, so later readings cannot restart it.
	 */
	private volatile double testValue;
	private LoadingDialog loadingDialog;
	private TextView skinTestTitle;
	private TextView contentText;
	private RequestQueue requestQueue;
	private ImageView hufuCheck;
	private TextView hufuTitle;
	/**
	 * Set by finishTest and cleared by both resets. It blocks the before/after toggle and is
	 * required before saving.
	 */
	private boolean testFinished = false;
	private WaveView waveView;
	private boolean waveStarted = false;
	private boolean hufuBefore = true;
	/**
	 * The value is 4 for before-care and 7 for after-care, switched by toggleHufu. It is sent as
	 * the first element of tag_ids.
	 */
	private int tagId = 4;
	private MaskAdapter gridAdapter;
	private Intent serviceIntent;
	private StatusReceiver statusReceiver;
	/**
	 * Cleared in onStop and set in onResume. Readings that arrive while it is false are dropped by
	 * StatusReceiver.
	 */
	private boolean resumed = true;
	/**
	 * The raw current of the latest in-range reading, truncated to int by updateTestValue.
	 */
	private int impedanceValue;
	/**
	 * A copy of impedanceValue taken when testValue is frozen. Both upload requests send this
	 * copy.
	 */
	private int impedance;
	/**
	 * The latest moisture sample strictly between 0 and 100. handleRawData freezes it into
	 * testValue.
	 */
	private double sampleValue;
	/**
	 * Paired by index with impedanceValues. When a sample above 99 is about to be frozen, a random
	 * index replaces both the sample and the impedance.
	 */
	private double[] sampleValues = new double[]{35.1,35.2,35.3,35.4,35.5,35.6,35.7,35.8,35.9,35.1};
	private int[] impedanceValues = new int[]{242,242,243,244,245,246,247,248,249,250}	;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_main);
		ViewUtils.apply((ViewGroup) this.findViewById(R.id.main), this);
		requestQueue=RequestManager.getRequestQueue();
		initViews();
		// The response writes into contentText, so this must run after initViews.
		requestFirstPage();
		// The posted check runs only after onCreate returns. This means the receiver below is
		// already registered before the service can start.
		bluetoothHandler.post(bluetoothCheckRunnable);
		registerStatusReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Readings are ignored from onStop onward, not from onPause.
		this.resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.resumed = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// serviceIntent stays null when BLE is unsupported or Bluetooth was never seen enabled.
		if (serviceIntent != null) {
			stopService(serviceIntent);
		}
		if (statusReceiver != null) {
			unregisterReceiver(statusReceiver);
		}
		// Removes posted checks and count-up steps so they do not touch views after destruction.
		if (bluetoothHandler != null) {
			bluetoothHandler.removeCallbacks(bluetoothCheckRunnable);
			progressHandler.removeCallbacks(progressRunnable);
		}
		java.lang.System.runFinalization();
		java.lang.System.gc();
	}

	private void registerStatusReceiver() {
		statusReceiver = new StatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// These three actions are the ones that StatusReceiver.onReceive handles.
		intentFilter.addAction("com.android.pba.ble.sucess");
		intentFilter.addAction("com.android.pba.ble.status");
		intentFilter.addAction("com.android.pba.openblue");
		registerReceiver(statusReceiver, intentFilter);
	}

	private void startBluetoothService() {
		// Without BLE the service is not started and serviceIntent stays null.
		if (!this.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			return;
		}
		serviceIntent = new Intent(this, SkinBluetoothService.class);
		startService(serviceIntent);
	}

	private void initViews() {
		loadingDialog=new LoadingDialog(this);
		((TextView) findViewById(R.id.head_title)).setText("示例水分检测仪");
		findViewById(R.id.head_right_image).setOnClickListener(this);
		hintText = (TextView) findViewById(R.id.skin_test_hint);
		numberText = (TextView) findViewById(R.id.skin_text_number);
		waveView = (WaveView) findViewById(R.id.wave_view);
		contentText = (TextView) findViewById(R.id.skin_test_content);
		skinTestTitle = (TextView) findViewById(R.id.skin_test_title);
		// Text cached from an earlier first-page response is shown at once instead of waiting for
		// requestFirstPage.
		if (UIApplication.firstPageContent != null) {
			skinTestTitle.setVisibility(View.VISIBLE);
			contentText.setText(UIApplication.firstPageContent);
		}
		hufuCheck = (ImageView) findViewById(R.id.skin_hufu_check);
		hufuTitle = (TextView) findViewById(R.id.skin_hufu_title);
		hufuCheck.setOnClickListener(this);
		hufuTitle.setOnClickListener(this);
		UnScrollGridView maskGridView = (UnScrollGridView) findViewById(R.id.skin_test_mask_area_grid);
		maskGridView.setNumColumns(5);
		maskGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridAdapter = new MaskAdapter(this);
		maskGridView.setAdapter(gridAdapter);
		processView = findViewById(R.id.skin_scoll_process);
		retestButton = (TextView) findViewById(R.id.skin_retest_btn);
		retestButton.setOnClickListener(this);
		saveButton = (TextView) findViewById(R.id.skin_save_btn);
		saveButton.setOnClickListener(this);
		// Without BLE, the red hint remains, because the Bluetooth check never sends a message to
		// change it.
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			hintText.setText("请打开蓝牙");
		} else {
			hintText.setText("您的手机不支持，无法使用");
			hintText.setTextColor(getResources().getColor(R.color.red));
		}
	}

	private void toggleHufu() {
		// Locked while a result waits to be saved or retested, so the sent tag matches the
		// measured state.
		if (testFinished) {
			ToastUtils.show("请先保存数据，或点击重测");
			return;
		}
		if (hufuBefore) {
			tagId = 7;
			hufuBefore = false;
			hufuTitle.setText("护肤后");
			hufuCheck.setBackgroundResource(R.drawable.btn_after);
		} else {
			tagId = 4;
			hufuBefore = true;
			hufuTitle.setText("护肤前");
			hufuCheck.setBackgroundResource(R.drawable.btn_before);
		}
	}

	/**
	 * On success, the response is shown and cached in UIApplication.firstPageContent, which both
	 * resets restore. Errors leave the current text unchanged.
	 */
	private void requestFirstPage() {
		ApiClient apiClient=ApiClient.getInstance();
		apiClient.setUrl("http://api.example/api/skin/firstpage/");
		// 0 = GET
		StringRequest request=new StringRequest(0, apiClient.getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						contentText.setText(response);
						skinTestTitle.setVisibility(View.VISIBLE);
						UIApplication.firstPageContent = response;
						Logger.log("skin","response == "+response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		requestQueue.add(request);
	}


	/**
	 * Posts moisture, impedance and tag_id. A JSON reply's message1 replaces the content text, and
	 * its moisture drives the progress animation. Empty, "[]" or "null" replies are ignored.
	 */
	private void uploadAnalysis() {
		// 1 = POST
		StringRequest request=new StringRequest(1, "http://api.example/api/skin/analyse/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Logger.log("skin","response == "+response);
						if (!TextUtils.isEmpty(response)&&!response.equals("[]")&&!response.equals("null")){
							try {
								JSONObject jsonObject = new JSONObject(response);
								String message = jsonObject.optString("message1");
								contentText.setText(message);
								skinTestTitle.setVisibility(View.GONE);
								String mov = jsonObject.optString("moisture");
								Logger.log("pba","mov == "+mov);
								showProgress(NumberUtils.toDouble(mov));
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.show("获取失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String msg = error.getErrMsg();
						if (msg == null || msg.equals("")) {
							msg = "获取失败";
						}
						ToastUtils.show(msg);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				Log.i("skin1", "mTestValue =" + testValue
						+ "mImpedanceValue =" + impedance);
				if (testValue > 0) {
					map.put("moisture", String.valueOf(testValue));
				} else {
					map.put("moisture", numberText.getText().toString()
							.replace("%", ""));
				}
				map.put("impedance", String.valueOf(impedance));
				map.put("tag_id", String.valueOf(getTagId()));
				return map;
			}
		};
		requestQueue.add(request);
	}

	private void showProgress(double value) {
		processView.setVisibility(View.VISIBLE);
		ImageView nums = (ImageView) findViewById(R.id.progess);
		ImageView img = (ImageView) findViewById(R.id.image2);
		// Animates to the moisture returned by the server, not to the local testValue.
		new ProgressAnimator(nums, img).animateTo(value);
	}

	private void startWave() {
		// Readings arrive repeatedly, so the flag keeps the wave from being restarted on each one.
		if (!waveStarted) {
			waveView.startWave();
		}
		waveStarted = true;
	}

	private void stopWave() {
		if (waveView != null) {
			waveView.stopWave();
			waveStarted = false;
		}
	}

	/**
	 * Uploads first, then locks the screen. The save button stays inactive until testFinished is
	 * true.
	 */
	private void finishTest() {
		uploadAnalysis();
		testFinished = true;
		saveButton.setTextColor(0xFFFF4666);
		retestButton.setTextColor(0xFFFF4666);
		// This replaces the integer count with the full value; for example, 35.4 shows "35.4%".
		numberText.setText(String.valueOf(testValue) + "%");
		hintText.setText("当前测试完成，请查看数据");
		stopWave();
		gridAdapter.setSelectable(false);
		processView.setVisibility(View.VISIBLE);
	}

	private void saveTestData() {
		loadingDialog.show();
		// 1 = POST
		StringRequest request=new StringRequest(1, "https://api.example/api/skin/add/", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				// Only a non-empty reply resets the screen. Otherwise the result stays available
				// to save again.
				if (!TextUtils.isEmpty(response)&&!response.equals("[]")&&!response.equals("null")){
					resetAfterSave();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadingDialog.dismiss();
				String errorMessage;
				if (error != null && !TextUtils.isEmpty(error.getErrMsg())) {
					errorMessage = error.getErrMsg();
				} else {
					errorMessage = "保存失败";
				}
				ToastUtils.show(errorMessage);
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				if (testValue > 0) {
					map.put("moisture", String.valueOf(testValue));
				} else {
					map.put("moisture", numberText.getText().toString()
							.replace("%", ""));
				}
				map.put("impedance", String.valueOf(impedance));
				map.put("tag_ids", buildTagIds());
				Log.i("skin1", "mTestValue =" + testValue
						+ "mImpedanceValue =" + impedance+"tag id = "+buildTagIds());
				return map;
			}
		};
		requestQueue.add(request);

	}

	/**
	 * For example, after-care (7) with grid index 1 gives "7,140".
	 */
	private String buildTagIds() {
		StringBuilder sb = new StringBuilder();
		sb.append(tagId);
		sb.append(",");
		sb.append(getTagId());
		return sb.toString();
	}

	/**
	 * Falls back to 50 when there is no adapter or the index is past the end of tagIds.
	 */
	private int getTagId() {
		if (gridAdapter != null) {
			int index = gridAdapter.getSelectedIndex();
			if (index < tagIds.length) {
				return tagIds[index];
			}
		}
		return 50;
	}

	/**
	 * Mirrors resetTest but leaves the progress handler's queue untouched.
	 */
	private void resetAfterSave() {
		testValue = 0;
		progressCount = 0;
		sampleValue = 0;
		testFinished = false;
		numberText.setText(0 + "%");
		gridAdapter.setSelectable(true);
		processView.setVisibility(View.GONE);
		skinTestTitle.setVisibility(View.VISIBLE);
		contentText.setText(UIApplication.firstPageContent);
		saveButton.setTextColor(0xFFE2E2E2);
		retestButton.setTextColor(0xFFE2E2E2);
		hintText.setText("扫描中，请稍后..");
	}

	private void resetTest() {
		// Drops every pending count-up message and runnable so an old loop cannot call finishTest
		// after the reset.
		progressHandler.removeCallbacksAndMessages(null);
		testValue = 0;
		progressCount = 0;
		sampleValue = 0;
		testFinished = false;
		numberText.setText(0 + "%");
		gridAdapter.setSelectable(true);
		processView.setVisibility(View.GONE);
		skinTestTitle.setVisibility(View.VISIBLE);
		contentText.setText(UIApplication.firstPageContent);
		saveButton.setTextColor(0xFFE2E2E2);
		retestButton.setTextColor(0xFFE2E2E2);
		hintText.setText("扫描中，请稍后..");
	}
 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right_image:
			if(checkLogin()){
				startActivity(new Intent(this, SkinTestDataInfoActivity.class));
			}
			break;
		case R.id.skin_hufu_title:
			toggleHufu();
			break;
		case R.id.skin_hufu_check:
			toggleHufu();
			break;
		case R.id.skin_retest_btn:
			resetTest();
			break;
		case R.id.skin_save_btn:
			// Saving needs a finished test, a positive testValue and a logged-in user, checked in
			// that order.
			if (!testFinished) {
				ToastUtils.show("测试未完成");
				return;
			}else {
				if(testValue>0){
					if(checkLogin()){
						saveTestData();
					}
				}else {
					ToastUtils.show("数据不正确，请重先测试");
				}	
			}	break;
		default:
			break;
		}

	}
	/**
	 * The milliseconds between count-up steps. handleRawData sets it to 1000 / (int) sample; for
	 * example, 35.4 gives 1000 / 35 = 28 ms, so the count takes about one second for any value.
	 */
	private int progressDelay = 100;
	/**
	 * Each run advances progressCount by one and sends it after progressDelay. Sending stops once
	 * the count reaches (int) testValue.
	 */
	Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {
			Message message = progressHandler.obtainMessage();
			if (progressCount < (int) testValue) {
				progressCount++;
				message.arg1 = progressCount;
				progressHandler.sendMessageDelayed(message, progressDelay);
			}
		}
	};
	Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			// With testValue 35.4, messages 1 to 34 update the text and message 35 finishes. With
			// testValue 90, message 80 finishes, leaving 79% shown until finishTest writes the
			// value.
			if (msg.arg1 >= (int) testValue) {
				finishTest();
			} else if (msg.arg1 < 80) {
				numberText.setText(String.valueOf(msg.arg1)+"%");
				progressHandler.post(progressRunnable);
			} else {
				finishTest();
			}
			super.handleMessage(msg);
		}
	};
	Runnable bluetoothCheckRunnable = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
			// arg1 is 0 when the adapter is enabled and 1 when it is disabled. With no BLE feature
			// or no adapter, nothing is sent and polling ends.
			if (getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
				BluetoothAdapter mBluetoothAdapter = bluetoothManager
						.getAdapter();
				if (mBluetoothAdapter != null) {
					Message message = progressHandler.obtainMessage();
					if (mBluetoothAdapter.isEnabled()) {
						message.arg1 = 0;
					} else {
						message.arg1 = 1;
					}
					bluetoothHandler.sendMessage(message);
				}
			}
		}
	};
	Handler bluetoothHandler = new Handler() {
		public void handleMessage(Message msg) {
			// If enabled, the service is started. If disabled, the check is re-posted with no
			// delay, so it keeps polling the adapter until Bluetooth is turned on.
			if (msg.arg1 == 0) {
				startBluetoothService();
				hintText.setText("扫描中，请稍后..");
			} else if (msg.arg1 == 1) {
				bluetoothHandler.post(bluetoothCheckRunnable);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reads flags from the end of the status string: the second-to-last character is the test
	 * flag, the fifth-from-last is the stable flag and the last is the power flag. For "100010"
	 * these give '1', '0' and '0'. The stable flag needs more than five characters.
	 */
	private void handleRawData(String rawData) {
		Log.i("jifu", "原始数据：" + rawData);
		double current = SkinDataParser.parseValue(rawData);
		String statusData = SkinDataParser.parseStatus(rawData);
		String testData = "";
		String stableDataString = "";
		String powerDataString = "";
		if (statusData.length() > 1) {
			testData = statusData.substring(statusData.length() - 2,
					statusData.length() - 1);
		}
		if (statusData.length() > 5) {
			stableDataString = statusData.substring(statusData.length() - 5,
					statusData.length() - 4);
		}
		if (statusData.length() > 0) {
			powerDataString = statusData.substring(statusData.length() - 1);
		}
		// A power flag of "1" shows the low-battery hint. A later message in this method can
		// overwrite it.
		if (powerDataString.equals("1")) {
			hintText.setText("电池电量低，请更换电池");
		}
		Log.i("skin4", "稳定数据: " + stableDataString + "发送次数 ： " + "mTestValue = "
				+ sampleValue);
		// Test flag "1" stops the wave and prompts to touch the probe, unless a result is already
		// shown.
		if (testData.equals("1")) {
			if (!testFinished) {
				stopWave();
				hintText.setText("请将电极探头轻触肌肤开始测试");
			}
		} else if (testData.equals("0")) {
			// A stable reading with a positive stored sample freezes it. sampleValue is updated
			// only at the end of this method, so the frozen value comes from an earlier reading.
			if (stableDataString.equals("0")) {
				if (sampleValue > 0) {
					Log.i("skin4", "mTestValue1 = " + sampleValue);
					if (testValue == 0) {
						if (sampleValue > 99.0) {
							int index=(int)(Math.random()*sampleValues.length);
							 sampleValue=sampleValues[index];
							 impedanceValue=impedanceValues[index];

                        }
                        // The guard avoids dividing by zero when the sample truncates to 0.
                        if (sampleValue > 1) {
                            progressDelay = 1000 / (int) (sampleValue);
                        }
                        progressHandler.post(progressRunnable);
                        testValue = sampleValue;
                        impedance = impedanceValue;
                        Log.i("skin4", "mImpedanceValue = "
                                + impedance);
                    }
                } else {
                    // Stable but with no sample yet: the wave starts while the test runs.
                    if (!testFinished) {
                        startWave();
                        hintText.setText("正在测试，请等待测试结果...");
                    }
                }
			}
			// Runs for every reading with test flag "0", whether or not it was stable.
			updateTestValue(current, stableDataString);
		}
	}

	private void updateTestValue(double current, String stableDataString) {
		// Converts the raw current to moisture. Only results strictly between 0 and 100 replace
		// the stored sample and impedance.
		if (SkinDataParser.toMoisture(SkinDataParser.convertRaw(current)) > 0
				&& SkinDataParser.toMoisture(SkinDataParser.convertRaw(current)) < 100) {
			sampleValue = SkinDataParser.toMoisture(SkinDataParser.convertRaw(current));
			this.impedanceValue = (int) current;
		}
	}

	private class StatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The success action carries the raw reading in the "value" extra. It is processed
			// only while resumed.
			if (intent.getAction().equals(
					"com.android.pba.ble.sucess")) {
				String rawData = intent.getExtras().getString("value");
				if (resumed) {
					handleRawData(rawData);
				}
			} else if (intent.getAction().equals(
					"com.android.pba.ble.status")) {
				// Status 2 shows the connected model, 0 shows scanning, and any other value,
				// including the default 1, shows connecting.
				int status = intent.getIntExtra(
						"status", 1);
				if (status == 2) {
					hintText.setText("当前连接手机:" + Build.MODEL);
				} else if (status == 0) {
					hintText.setText("扫描中，请稍后..");
				} else {
					hintText.setText("正在连接设备，请稍后..");
				}
			} else if (intent.getAction().equals(
					"com.android.pba.openblue")) {
				hintText.setText("扫描中，请稍后..");
			}
		}
	}

}
