/*
 * Runs a Bluetooth LE body-fat scale measurement screen. It binds BleService, scans for a scale
 * with a fixed advertised name, connects to it, enables notifications on its fff4 characteristic
 * and turns each status packet into weight, fat and advice on screen. Control runs from
 * bindBleService through onServiceConnected to startScan, then through broadcasts caught by
 * bleReceiver into onDeviceFound, onServicesFound and parseData. scanState, the one-shot notice
 * flags and an inactivity timer are shared between the receiver, the main-thread handler and a
 * Timer thread. A completed reading is posted for analysis, and the save button uploads it for the
 * person chosen through EventBus events or the inherited people list.
 */
package com.jalsaria.cosmetics.balance;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsaria.cosmetics.R;
import com.jalsaria.cosmetics.api.ApiClient;
import com.jalsaria.cosmetics.dialog.MessageDialog;
import com.jalsaria.cosmetics.entity.balance.BalanceEvent;
import com.jalsaria.cosmetics.entity.balance.BalanceMeasureEntity;
import com.jalsaria.cosmetics.entity.balance.BalancePeopleListEntity;
import com.jalsaria.cosmetics.entity.balance.BalanceUserList;
import com.jalsaria.cosmetics.util.Logger;
import com.jalsaria.cosmetics.util.ToastUtils;
import com.jalsaria.cosmetics.util.ViewUtils;
import com.jalsaria.cosmetics.view.DashView;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.xtremeprog.sdk.ble.BleService;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends BaseBalanceMeasureActivity, which supplies peopleList, progressDialog, addRequest,
 * loadPeopleList, loadTarget and initHeadView. This class answers the base class through
 * onPeopleListLoaded, onTargetWeightLoaded and reload, and handles its own view clicks.
 */
public class BalanceMeasureActivity extends BaseBalanceMeasureActivity implements View.OnClickListener {
    private TextView headTitleView;
    private TextView statusText; // 连接状态
    private TextView fatText; // 体脂
    private TextView weightText; // 体重
    private TextView targetText; // 目标
    private DashView dashView; // 表盘
    private TextView againButton;
    private TextView saveButton;
    /**
     * Holds the characteristic whose UUID starts with 0000fff4. onServicesFound enables
     * notifications on it, so measurement packets arrive through it as characteristic_changed
     * broadcasts.
     */
    private com.xtremeprog.sdk.ble.GattCallback writeCharacteristic;
    /**
     * Holds the characteristic whose UUID starts with 0000fff5. It is read once, right after the
     * first notification packet.
     */
    private com.xtremeprog.sdk.ble.GattCallback readCharacteristic; // 读
    /**
     * Scan progress states: -1 means idle or reset, 1 means the named scale was seen only with
     * RSSI below -80, 2 means only other devices were seen, and 3 means a connect was requested.
     * Broadcasts, the handler and restartMeasure write it, and scanTimeoutTask reads it to choose
     * which dialog to show.
     */
    private volatile int scanState = -1;

    private boolean bleSupported = false;
    private String deviceAddress;
    private BleService bleService;
    private com.xtremeprog.sdk.ble.BleManager bleManager;
    /**
     * Holds the last status byte (index 5) as an unsigned int. The initial 16 has a step bit set,
     * so it does not count as an empty-scale reading.
     */
    private volatile int rawStatus = 16;
    /**
     * Allows only one distance dialog at a time. It is cleared when a dialog is shown and set
     * again by the far-dialog confirm, by resetFlags, or when the handler drops the connection.
     */
    private boolean dialogReady = true;
    /**
     * Stays true until the first notification packet, which then triggers a single read of
     * readCharacteristic.
     */
    private boolean firstData = true;
    private String lowBatteryPrefix = "";
    private BalanceMeasureFragment measureFragment;
    private BalanceBeatFragment beatFragment;
    private BalancePeopleListEntity selectedPerson;
    private BalanceMeasureEntity measureEntity;
    private int age = 0; // 年龄
    /**
     * Counts consecutive packets whose step bits (mask 0x30 of byte 5) are zero. Any non-empty
     * packet resets it to 0.
     */
    public volatile int stableCount = 0; // 连续空秤数据计数
    private float lastWeight = 0; // 上次体重
    private boolean feetOnScale = true; // 是否踩在秤上
    private int targetWeight = 0; // 目标体重
    /**
     * Starts true and is set false by the first non-empty packet. While it is true, the
     * scale-empty status text is not shown, so that text appears only after someone has stood on
     * the scale.
     */
    private boolean emptyNotified = true; // 是否通知空秤
    /**
     * This flag and the next two are true while their notice has not yet been shown. parseData
     * shows each message once and then clears the flag until resetFlags runs.
     */
    private boolean lowBatteryNotified = true; // 是否提示电量低
    private boolean overflowNotified = true; // 通知体重超载
    private boolean feetNotified = true; // 是否提示光脚
    /**
     * Set once a completed reading has been displayed. Further 0x30 packets then neither recompute
     * nor repost the result until restartMeasure calls resetFlags.
     */
    private boolean resultSent = false; // 测量完毕了已将结果指示上去

    /**
     * 重置内部属性
     */
    private void resetFlags() {
        // Rearms every one-shot notice and the result gate for a new measurement. scanState,
        // stableCount and firstData are left unchanged.
        dialogReady = true;
        emptyNotified = true;
        lowBatteryNotified = true;
        overflowNotified = true;
        feetNotified = true;
        resultSent = false;
    }

    // Device connect call back
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Logger.debug("BalanceMeasureActivity", "----- 服务绑定成功 -----");
            // Runs on the main thread after bindService. bleManager becomes non-null only here, so
            // isBluetoothEnabled and setScanning do nothing before this point, and scanning starts
            // here.
            bleService = ((BleService.LocalBinder) service).getService();
            bleManager = bleService.getBleManager();
            startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }

    };

    private Runnable checkBluetoothTask = new Runnable() {

        @SuppressLint("NewApi")
        @Override
        public void run() {
            // The first run comes from a plain Thread started by startScan, and later runs are
            // posted to the handler. It reports the adapter state as message 36 (enabled) or 37
            // (disabled). Because 37 makes the handler post this task again, it repeats until
            // Bluetooth is turned on. Without a manager it sends nothing.
            if (bleManager == null || bleManager.getBluetoothAdapter() == null) {
                return;
            }
            Message msg = handler.obtainMessage();
            if (bleManager.getBluetoothAdapter().isEnabled()) {
                msg.what = 36;
            } else {
                msg.what = 37;
            }
            handler.sendMessage(msg);
        }
    };

    private Runnable restartScanTask = new Runnable() {
        @Override
        public void run() {
            // Posted 500 ms after message 36, so scanning restarts once the adapter is enabled
            // again.
            startScan();
        }
    };

    private Runnable scanTimeoutTask = new Runnable() {

        @Override
        public void run() {
            // Fires 5000 ms after setScanning(true) unless onDeviceFound removed it by connecting.
            // State 1 produces the scale-too-far dialog and state 2 the no-scale-nearby dialog;
            // states 3 and -1 show nothing.
            if (bleManager != null) {
                bleManager.stopScan();
            }
            if (3 != scanState && -1 != scanState) {
                showDistanceTip(1 == scanState);
            }
        }

    };

    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Timer messages carry elapsedSeconds as what, so values 28 to 34 fall through. At 35,
            // and for 36 and 37 from checkBluetoothTask, the connection is dropped, the timer
            // stops, scanState resets to -1 and the dialog gate reopens. For example, the message
            // sent on the 35th tick after the last startTimer disconnects the scale.
            if (msg.what >= 35) {
                elapsedSeconds = 0;
                Logger.debug("BalanceMeasureActivity", "可以关闭蓝牙服务－－－－－－－");
                bleManager.disconnect(deviceAddress);
                stopTimer();
                scanState = -1;
                dialogReady = true;
            }
            // Messages 36 and 37 have also passed the teardown above. After it, 36 rescans after
            // 500 ms and 37 checks the adapter again.
            if (msg.what == 36) {
                handler.postDelayed(restartScanTask, 500);
            } else if (msg.what == 37) {
                handler.post(checkBluetoothTask);
            }
        }

    }

    // 接收蓝牙服务广播
    private final BroadcastReceiver bleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread for every action in BleService.getIntentFilter. The first
            // if-chain handles scan outcomes, and the second handles connection and data events.
            final String action = intent.getAction();
            Logger.info("BalanceMeasureActivity", "--- 收到广播 --->" + action);
            // Scan new device
            if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {
                Logger.warn("BalanceMeasureActivity", "--- Ble not support ---");
                statusText.setText("您的手机不支持，无法使用");
            } else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
                Logger.warn("BalanceMeasureActivity", "---找到可连接的蓝牙列表了---");
                Bundle bundle = intent.getExtras();
                // RSSI defaults to -100 when the extra is missing, which is below the -80 connect
                // threshold in onDeviceFound.
                BluetoothDevice connDevice = (BluetoothDevice) bundle
                        .getParcelable("DEVICE");
                final int rssi = bundle.getInt("RSSI", -100);
                final byte[] scanRecord = bundle
                        .getByteArray("SCAN_RECORD");
                onDeviceFound(connDevice, rssi, scanRecord);
            } else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
                Log.w("BalanceMeasureActivity", "No bluetooth adapter");
                statusText.setText("蓝牙故障、请关闭界面重启蓝牙");
            }

            // Get connected.
            if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
                Logger.debug("BalanceMeasureActivity", "BLE_GATT_CONNECTED -- 连接成功");
                statusText.setText("连接成功、请上秤");
            } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
                Logger.debug("BalanceMeasureActivity", "BLE_GATT_CONNECTED -- 连接断开");
                statusText.setText("连接断开、点击重测");
                // Reset so that restartMeasure rescans instead of treating the connection as live.
                scanState = -1;
            } else if ("com.xtremeprog.sdk.ble.service_discovered"
                    .equals(action)) {
                Log.d("BalanceMeasureActivity", "BLE_GATT_CONNECTED -- 发现服务");
                // Service discovery leads to notifications being enabled, and that is what makes
                // characteristic_changed broadcasts arrive.
                onServicesFound(bleManager
                        .getServices(deviceAddress));
            } else if ("com.xtremeprog.sdk.ble.characteristic_changed".equals(action)) {
                Logger.warn("BalanceMeasureActivity", "--- 接收数据 ---");
                Bundle bundle = intent.getExtras();
                byte[] data = bundle.getByteArray("VALUE");
                // Byte 5 holds the status, so shorter packets are dropped before it is indexed;
                // parseData additionally needs 10 bytes.
                if (data.length < 6) {
                    return;
                }
                byte status = data[5];
                // Masking with 0xFF turns the signed byte into 0..255. For example, byte 0xD0
                // becomes 208, whose bits 4 and 5 are both set, so it is not counted as empty.
                rawStatus = (int) (status & 0xFF);
                if ((rawStatus & 0x30) == 0) {
                    stableCount++;
                } else {
                    stableCount = 0;
                }
                // 处理接收到的数据
                parseData(data);
                // Only the first data packet after creation requests the read. restartMeasure does
                // not reset firstData, so this happens once per activity.
                if (firstData) {
                    firstData = false;
                    bleManager.requestReadCharacteristic(deviceAddress,
                            readCharacteristic);
                }
            } else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action)) {
                Bundle bundle = intent.getExtras();
                byte[] data = bundle.getByteArray("VALUE");
                // The raw read value is hex-encoded into a lowercase string before it is handed to
                // parseReadValue.
                String dataString = new String(org.apache.commons.codec.binary.Hex.encodeHex(data));
                Logger.warn("BalanceMeasureActivity", "dataString == " + dataString);
                parseReadValue(dataString);
            } else if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {
                // A failed BLE request returns the flow to idle, so the next restart scans again.
                scanState = -1;
            }
        }
    };
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Written by the TimerTask thread and reset on the main thread, hence volatile.
     */
    private volatile int elapsedSeconds = 0;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, the main thread. Every Runnable above and every timer message goes through it.
     */
    private MessageHandler handler = new MessageHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are set up before bindBleService because broadcasts write to statusText.
        // Registering with EventBus lets onEventMainThread receive BalanceEvents until onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_acvitity_measure);
        ViewUtils.initLayout((LinearLayout) findViewById(R.id.ble_main));
        initViews();
        bindListeners();
        bindBleService();
        loadPeopleList();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        headTitleView = initHeadView("示例体质健康秤", true, "用户", R.id.head_title,
                R.id.head_right);
        statusText = (TextView) findViewById(R.id.ble_status);
        weightText = (TextView) findViewById(R.id.ble_weight);
        fatText = (TextView) findViewById(R.id.ble_fat);
        dashView = (DashView) findViewById(R.id.ble_dash);
        againButton = (TextView) findViewById(R.id.again_button);
        saveButton = (TextView) findViewById(R.id.save_button);
        targetText = (TextView) findViewById(R.id.ble_);
        // The target and name views stay hidden until onTargetWeightLoaded or a selected person
        // makes them visible.
        targetText.setVisibility(View.GONE);
        headTitleView.setVisibility(View.GONE);
        // Both fragments are placed with commitAllowingStateLoss into the values and record
        // containers. measureFragment later receives the person and the measurement, and
        // beatFragment receives the saved record id.
        measureFragment = BalanceMeasureFragment
                .newInstance("measure");
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.weight_values_layout, measureFragment,
                "measure");
        transaction.commitAllowingStateLoss();
        beatFragment = BalanceBeatFragment
                .newInstance("record");
        FragmentTransaction transaction2 = getSupportFragmentManager()
                .beginTransaction();
        transaction2.replace(R.id.weight_record_layout, beatFragment,
                "record");
        transaction2.commitAllowingStateLoss();
    }

    private void bindListeners() {
        headTitleView.setOnClickListener(this);
        againButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        targetText.setOnClickListener(this);
    }

    /**
     * 重新测量
     */
    private void restartMeasure() {
        // When connected (state 3), only the display is cleared. Otherwise scanning restarts and
        // scanState is then forced to -1 until onDeviceFound runs again. With Bluetooth off,
        // startScan shows the enable prompt and starts polling the adapter.
        resetFlags();
        if (isBluetoothEnabled()) {
            if (scanState != 3) {
                startScan();
                scanState = -1;
            }
            dashView.reset();
            weightText.setText("0.0");
            measureFragment.setMeasure(null);
            measureFragment.refresh();
        } else {
            scanState = -1;
            startScan();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_right:
                // 查询用户列表
                if (!peopleList.isEmpty()) {
                    BalanceUserList peopleListObj = new BalanceUserList();
                    peopleListObj.setPeopleList(peopleList);
                    Intent intent = new Intent(this, BalanceUsersActivity.class);
                    intent.putExtra("Balance_Users_Intent", peopleListObj);
                    startActivity(intent);
                }
                break;
            case R.id.ble_:
                // 设置目标体重
                if (selectedPerson != null) {
                    Intent intent = new Intent(this, BalanceTargetActivity.class);
                    intent.putExtra("Balance_People_Intent",
                            selectedPerson);
                    intent.putExtra("Balance_Weight_Intent", targetWeight);
                    startActivity(intent);
                }
                break;
            case R.id.again_button:
                restartMeasure();
                break;
            case R.id.save_button:
                // Saving needs both a selected person and a computed measurement; parseData sets
                // the measurement only for a completed reading.
                if (selectedPerson != null && measureEntity != null) {
                    uploadRecord(selectedPerson.getPeople_id(), measureEntity);
                } else {
                    ToastUtils.show("请先测试");
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("InlinedApi")
    private void startScan() {
        // Checks for the BLE feature first. With an enabled adapter, the scan is stopped and then
        // started again, which also reschedules the 5 s timeout. With the adapter off, or no
        // manager bound yet, the adapter poll starts on its own thread.
        bleSupported = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE);
        // Checks if Bluetooth is supported on the device.
        if (bleSupported) {
            bleSupported = true;
            if (isBluetoothEnabled()) {
                statusText.setText("扫描设备、正在连接");
                setScanning(false);
                setScanning(true);
            } else {
                statusText.setText("请开启蓝牙");
                new Thread(checkBluetoothTask).start();
            }
        } else {
            statusText.setText("您的手机不支持，无法使用");
        }
    }

    @SuppressLint("NewApi")
    private boolean isBluetoothEnabled() {
        // Returns false until the service is bound, because bleManager is null before
        // onServiceConnected.
        return bleManager != null && bleManager.getBluetoothAdapter().isEnabled();
    }

    private void setScanning(boolean scan) {
        if (bleManager != null) {
            if (scan) {
                Logger.debug("BalanceMeasureActivity", "----扫描启动----");
                // The previous timeout is removed before a new one is posted, so repeated starts
                // leave exactly one pending 5 s timeout.
                handler.removeCallbacks(scanTimeoutTask);
                handler.postDelayed(scanTimeoutTask, 5000);
                bleManager.startScan();
            } else {
                Logger.debug("BalanceMeasureActivity", "----扫描结束----");
                bleManager.stopScan();
            }
        }
    }

    void onDeviceFound(BluetoothDevice dev, int rssi, byte[] scanRecord) {
        // Unnamed devices cannot be matched by name and are skipped.
        if ((dev == null) || (dev.getName() == null)) {
            return;
        }
        Logger.info("BalanceMeasureActivity", "Ble device " + dev.getName() + "   " + dev.getAddress()
                + "  " + rssi);
        // A device with the expected name and RSSI of -80 or more is connected at once, and both
        // the scan and its timeout are cancelled. A weaker signal records state 1 unless a connect
        // already happened. For example, RSSI -85 gives state 1, while -80 connects.
        if (dev.getName().equals("YouXing")) {
            if (rssi >= -80) {
                Logger.info("BalanceMeasureActivity", "--- rssi > -80 ---");
                bleManager.requestConnect(dev.getAddress());
                deviceAddress = dev.getAddress();
                setScanning(false);
                scanState = 3;
                handler.removeCallbacks(scanTimeoutTask);
            } else {
                Logger.info("BalanceMeasureActivity", "--- rssi < -80 ---");
                scanState = scanState == 3 ? 3 : 1;
            }
        } else {
            if (scanState != 3) {
                // State 3 beats 1, and 1 beats 2. For example, the scale seen at -85 followed by
                // another device at -60 leaves state 1, so the timeout shows the too-far dialog.
                scanState = scanState == 1 ? 1 : 2;
                Logger.info("BalanceMeasureActivity", "--- not found youxing ---");
            }
        }
    }

    private void showDistanceTip(boolean isFar) {
        // Only the too-far dialog gets a confirm action, which rescans and rearms the gate. The
        // no-scale dialog leaves dialogReady false until resetFlags or a handler teardown. The
        // status line repeats the message either way.
        if (dialogReady) {
            dialogReady = false;
            final MessageDialog dialog = new MessageDialog(this);
            String msg = isFar ? "检测到脂肪秤放的太远了" : "检测不到周边有脂肪秤";
            dialog.setMessage(msg);
            if (isFar) {
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setScanning(false);
                        setScanning(true);
                        dialogReady = true;
                        dialog.dismiss();
                        statusText.setText("扫描设备、正在连接");
                    }
                });
            }
            dialog.show();
            statusText.setText(msg);
        }
    }

    public void onServicesFound(List<com.xtremeprog.sdk.ble.GattService> gattServices) {
        if (gattServices == null) {
            return;
        }
        // Characteristics are collected only from services whose UUID starts with 0000fff0.
        // Notifications are then requested on the fff4 characteristic chosen by
        // findCharacteristics.
        for (int i = 0, n = gattServices.size(); i < n; i++) {
            com.xtremeprog.sdk.ble.GattService gattService = gattServices.get(i);
            if (gattService == null) {
                continue;
            }
            String serviceUid = gattService.getUuid().toString();
            if (serviceUid.startsWith("0000fff0")) { // starts with
                List<com.xtremeprog.sdk.ble.GattCallback> gattCharacteristics = gattService
                        .getCharacteristics();
                findCharacteristics(gattCharacteristics);
            }
        }
        bleManager.requestCharacteristicNotification(deviceAddress,
                writeCharacteristic);
    }

    private void findCharacteristics(List<com.xtremeprog.sdk.ble.GattCallback> gattCharacteristics) {
        if (gattCharacteristics == null) {
            return;
        }
        for (int i = 0, n = gattCharacteristics.size(); i < n; i++) {
            com.xtremeprog.sdk.ble.GattCallback gattCharacteristic = gattCharacteristics
                    .get(i);
            if (gattCharacteristic == null) {
                return;
            }
            // Prefix matches assign fff4 to writeCharacteristic and fff5 to readCharacteristic; a
            // later match overwrites an earlier one.
            String charUuid = gattCharacteristic.getUuid().toString();
            if (charUuid.startsWith("0000fff4")) {
                writeCharacteristic = gattCharacteristic;
                Logger.warn("BalanceMeasureActivity", "---- mBleGattCharacteristic ----");
            } else if (charUuid.startsWith("0000fff5")) {
                readCharacteristic = gattCharacteristic;
                Logger.warn("BalanceMeasureActivity", "---- mReadCharacteristic ----");
            }
        }
    }

    /**
     * 自定义消息框
     *
     * @param msg 消息字符串
     */
    private void showMessage(String msg) {
        // A plain dialog with no confirm action, used for the one-shot notices in parseData.
        final MessageDialog dialog;
        dialog = new MessageDialog(this);
        dialog.setMessage(msg);
        dialog.show();
    }

    /**
     * 创建计时器
     */
    private void startTimer() {
        // Called for each empty-scale packet. Stopping first and zeroing the count means the
        // 35-second countdown restarts with every such packet, and a non-empty packet cancels it.
        // The task ticks every second after a 1 s delay, and from tick 28 on it sends its count to
        // the handler.
        stopTimer();
        timer = new Timer();
        elapsedSeconds = 0;
        // 计时任务
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.d("BalanceMeasureActivity", "timer + ----" + elapsedSeconds);
                elapsedSeconds++;
                if (elapsedSeconds >= 28) {
                    // 关闭服务
                    handler.sendEmptyMessage(elapsedSeconds);
                }
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void showLoadUsersFailed() {
        // Shown when a reading completes with no selected person; confirming reloads the people
        // list through the base class.
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("读取用户列表失败");
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPeopleList();
            }
        });
        dialog.show();
    }

    /**
     * 解析接收到的数据
     */
    private void parseData(byte[] bs) {
        // Handles only packets of at least 10 bytes that start with 0x5A 0x5A 0x5A 0x01. Byte 5 is
        // the status (bit 0 low battery, bit 1 not barefoot, bit 2 overload, bits 4-5 step). Bytes
        // 6-7 hold the weight in tenths of a kilogram and bytes 8-9 the resistance, both
        // big-endian and unsigned.
        if (bs.length < 10) {
            Logger.debug("BalanceMeasureActivity", "lenght < 10");
            return;
        }
        if ((bs[0] == 0x5A) && (bs[1] == 0x5A) && (bs[2] == 0x5A)
                && (bs[3] == 0x01)) {
            String bss = new String(bs);
            Logger.error("BalanceMeasureActivity", "byte === " + bss);
            int b2DeviceUnstableBit = bs[5] & 0x02; // byte 2 bit 1 非光脚状态位
            int b2WeightOverflowBit = bs[5] & 0x04; // byte 2 bit 2 体重超载位
            int b2DeviceFullBit = bs[5] & 0x08; // byte 2 bit 3
            // Step values are 0x00 for empty, 0x20 for measuring and 0x30 for finished; 0x10 only
            // counts as not empty.
            int b2Step = bs[5] & (0x10 | 0x20); // byte 2 bit 4：bit 5 设备步骤标志位
            // （00空秤、10测量中稳定、11测量完毕稳定）
            // 检出低电量
            if ((bs[5] & 0x01) == 1) {
                Logger.debug("BalanceMeasureActivity", "Byte2 bit0 － battery low");
                lowBatteryPrefix = "电量低： ";
                if (lowBatteryNotified) {
                    showMessage("亲爱的，检测到电池电压低，有空的时候要换电池\u5676！");
                    lowBatteryNotified = false;
                }
            }
            // 提示超载
            if (b2WeightOverflowBit == 4) {
                Logger.debug("BalanceMeasureActivity", "Byte2 bit2 －weight overflow");
                if (overflowNotified) {
                    showMessage("亲爱的，我无法承受超过150kg的爱。\uD83D\uDC94");
                    overflowNotified = false;
                }
            }
            // 是否光脚
            if (b2DeviceUnstableBit == 2) {
                feetOnScale = false;
                if (feetNotified) {
                    showMessage("亲爱的，你不是光脚呢，脱光光再上来哦。\uD83D\uDE18");
                    feetNotified = false;
                }
            } else {
                feetOnScale = true;
            }
            // 体重
            int weight_h_h = (bs[6] & 0xff & 0xff) << 8;
            int weight_h = weight_h_h & 0xFF00;
            Logger.debug("BalanceMeasureActivity", "weight_h =" + weight_h);
            int weight_l = bs[7] & 0xFF;
            int weight2 = (weight_h | weight_l) & 0xFFFF;
            Logger.debug("BalanceMeasureActivity", "weight =" + weight2);
            double weight = weight2 * 1.0f / 10;
            // Locale.US keeps a dot as the decimal point, so Double.valueOf and Float.parseFloat
            // below can read the string back.
            String realweight = String.format(Locale.US, "%03.1f", weight);
            Logger.debug("BalanceMeasureActivity", "realweight =" + realweight);
            // 阻抗
            int rst_h = (bs[8] & 0xff);
            int rst_h_ = rst_h << 8;
            int rst_h2 = rst_h_ & 0xFF00;
            int rst_b = bs[9] & 0xff;
            // Example: bytes 8-9 of 0x01 0xF4 give 500, which is passed to ParamEncoder as 500.0.
            int rst = (rst_h2 | rst_b) & 0xFFFF;
            Logger.debug("BalanceMeasureActivity", "resistance=  " + String.format("%#4x", rst)
                    + "  dec: " + rst);
            // 步骤
            if (b2Step == 0) {
                Logger.error("BalanceMeasureActivity", "---这是个空称---");
                if (!emptyNotified) {
                    statusText.setText("秤已空、请上秤");
                }
                startTimer();
            } else {
                Logger.error("BalanceMeasureActivity", "---这不是个空秤---");
                emptyNotified = false;
                stopTimer();
            }
            if (b2Step == 0x20) { // 测量中
                if (!resultSent) {
                    statusText.setText("测试中、请站稳");
                }
            } else if (b2Step == 0x30) { // 测量结束
                Logger.warn("BalanceMeasureActivity", "---- 测量完成 ----");
                if (!resultSent) {
                    statusText.setText("测试完成、继续测试请点击重测");
                    // 通过蓝牙传递过来的体重是乘以10的整型
                    double realWeight = Double.valueOf(realweight);
                    // Readings above 150 kg are dropped before resultSent is set, so the next
                    // finished packet is evaluated again.
                    if (realWeight > 150) {
                        // 体重过滤
                        Log.e("BalanceMeasureActivity", "单次  体重过大值过滤：" + realweight);
                        return;
                    }

                    resultSent = true; // 测量完毕了，将结果指示上去
                    dashView.setWeight(Float.parseFloat(realweight));
                    // The dial already shows the weight at this point. Without a selected person
                    // nothing else is computed, and confirming the dialog reloads the users.
                    if (selectedPerson == null) {
                        Logger.warn("BalanceMeasureActivity", "---- peopleEntity null---");
                        showLoadUsersFailed();
                        return;
                    }
                    int sex = Integer.parseInt(selectedPerson.getPeople_sex());
                    int height = Integer.parseInt(selectedPerson
                            .getPeople_height());
                    if (measureFragment != null) {
                        age = measureFragment.getRealAge();
                    }
                    // The age from the fragment wins; a value of 0 falls back to the
                    // birthday-based calculateAge.
                    age = age == 0 ? calculateAge() : age;
                    // ParamEncoder derives the body values from sex, height, weight, age and
                    // resistance. Sex and height are parsed from strings with Integer.parseInt,
                    // which throws NumberFormatException on non-numeric text.
                    measureEntity = ParamEncoder.calculate(sex, height, weight,
                            age, rst * 1.0);
                    ParamEncoder.showWeight(realweight, weightText);
                    fatText.setText(measureEntity.getFat());
                    MeasureAdvisor adv = MeasureAdvisor.create(measureEntity, sex,
                            age);
                    CharSequence txt = adv.getTxt();
                    // The advice text from MeasureAdvisor replaces the fat figure set just above.
                    fatText.setText(txt);
                    // When the person is not barefoot, only the weight text is updated and no
                    // analysis is posted. measureEntity is still set, so saving works either way.
                    if (!feetOnScale) {
                        // 如果是没有正常站在称上面的，不显示其他结果
                        weightText.setText(measureEntity.getWeight());
                    } else {
                        showMeasure(measureEntity);
                        analyseMeasure(selectedPerson.getPeople_id(),
                                measureEntity);
                        lastWeight = getLastWeight();
                        if (lastWeight > 10
                                && Math.abs(weight - lastWeight) > 2) {
                            showMessage("亲爱的，与上次测量偏差较大，真的是本人吗？别把别人的数据保存到自己身上咯");
                        }
                    }
                }
            }
        }
    }

    private int calculateAge() {
        // Age is the difference of calendar years only, ignoring month and day. For example, a
        // birth year 30 years before the current year gives 30, even before this year's birthday.
        // If the birthday does not parse as yyyy-MM-dd, the result is the current year minus 1970.
        String birthday = selectedPerson.getPeople_birthday();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        int realAge = Calendar.getInstance().get(Calendar.YEAR) - 1970;
        try {
            Date date = format.parse(birthday);
            Calendar birth = new GregorianCalendar();
            birth.clear();
            birth.setTime(date);
            int birthTime = birth.get(Calendar.YEAR);
            int now = Calendar.getInstance().get(Calendar.YEAR);
            realAge = now - birthTime;
            Logger.debug("BalanceMeasureActivity", "---------" + realAge);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return realAge;
    }

    public float getLastWeight() {
        SharedPreferences pre = PreferenceManager
                .getDefaultSharedPreferences(this);
        lastWeight = 0;
        return lastWeight;
    }

    /**
     * EventBus delivers BalanceEvents here on the main thread by its method-name convention. Type
     * 1 selects and appends a person (a null person closes the screen), 2 sets a nonzero target, 5
     * removes a user, 6 appends one, 7 replaces one in place and 8 selects the matching user.
     */
    public void onEventMainThread(BalanceEvent event) {
        if (event != null) {
            switch (event.getType()) {
                case 1:
                    if (event.getBalance() != null) {
                        selectedPerson = event.getBalance();
                        peopleList.add(event.getBalance());
                        measureFragment.setPeople(selectedPerson);
                        headTitleView.setVisibility(View.VISIBLE);
                        headTitleView.setText(selectedPerson.getPeople_name());
                    } else {
                        this.finish();
                    }
                    break;
                case 2:
                    if (event.getTarget() != 0) {
                        this.targetWeight = event.getTarget();
                        targetText.setText(String.valueOf(this.targetWeight)
                                + "kg");
                    }
                    break;
                case 5:
                    updateUserList(event.getBalance(), false);
                    break;
                case 6:
                    if (event.getBalance() != null) {
                        peopleList.add(event.getBalance());
                    }
                    break;
                case 7:
                    updateUserList(event.getBalance(), true);
                    break;
                case 8:
                    removeUserFromList(event.getBalance());
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Finds the person by id and makes that list entry the current user through
     * onPeopleListLoaded. The list itself is not changed, and an unknown id does nothing.
     */
    private void removeUserFromList(BalancePeopleListEntity newUser) {
        if (null == newUser) {
            return;
        }
        int currentIndex = -1;
        for (int i = 0, size = peopleList.size(); i < size; i++) {
            if (newUser.getPeople_id().equals(
                    peopleList.get(i).getPeople_id())) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex != -1) {
            onPeopleListLoaded(currentIndex);
        }
    }

    /**
     * Matches by people id and removes the first match. With isReloading true, the new object is
     * inserted at the same index, keeping the list order. With no match, the list is left
     * unchanged.
     */
    private void updateUserList(BalancePeopleListEntity newUser,
                                boolean isReloading) {
        if (null == newUser) {
            return;
        }
        int currentIndex = -1;
        for (int i = 0, size = peopleList.size(); i < size; i++) {
            if (newUser.getPeople_id().equals(
                    peopleList.get(i).getPeople_id())) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex != -1) {
            peopleList.remove(currentIndex);
            if (isReloading) {
                peopleList.add(currentIndex, newUser);
            }
        }
    }

    private void showMeasure(BalanceMeasureEntity measurement) {
        // Pushes the measurement into the values fragment and redraws it; restartMeasure clears
        // the fragment by passing null.
        measureFragment.setMeasure(measurement);
        measureFragment.refresh();
    }

    /**
     * 上传测量值获得分析结果
     */
    public void analyseMeasure(final String id,
                               final BalanceMeasureEntity measurement) {
        // Sends a POST (Volley method 1) of the measurement as form fields plus type "2". Volley
        // calls getParams when it builds the body, so measurement is read at send time. The
        // response is only logged; an error shows the server message or a fallback toast.
        String tag = "BalanceMeasureActivity_postDataMesureAnalsy";
        addRequest(
                tag,
                new StringRequest(
                        1,
                        "https://api.scale.example:8005/api/record/analyse",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String analsyString) {
                                Logger.warn("BalanceMeasureActivity", "analsyString -- >" + analsyString);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils
                                .show(volleyError != null
                                        && !TextUtils.isEmpty(volleyError
                                        .getErrMsg()) ? volleyError
                                        .getErrMsg()
                                        : "获取分析报告失败");
                    }
                }) {
                    /**
                     * Passing some request parameters
                     */
                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("people_id", id);
                        params.put("record_weight",
                                measurement.getWeight());
                        params.put("record_bmi",
                                measurement.getBmi());
                        params.put("record_bmr",
                                measurement.getBmr());
                        params.put("record_water",
                                measurement.getWater());
                        params.put("record_fat",
                                measurement.getFat());
                        params.put("record_age",
                                measurement.getAge());
                        params.put("record_muscle",
                                measurement.getMuscle());
                        params.put("record_bone",
                                measurement.getBone());
                        params.put("type", "2");
                        return params;
                    }
                });
    }

    /**
     * 上传测量结果
     */
    private void uploadRecord(final String id,
                              final BalanceMeasureEntity measurement) {
        // Sends the same fields as analyseMeasure, without type. Every outcome dismisses the
        // progress dialog. On success, the response text goes to beatFragment, and for a person of
        // type "1" with no target yet, the target screen opens.
        progressDialog.show();
        String tag = "BalanceMeasureActivity_postDataMesureRecord";
        addRequest(
                tag,
                new StringRequest(
                        1,
                        "https://api.scale.example:8005/api/record/add",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String recordId) {
                                if (ApiClient.isErrorResponse(recordId)) {
                                    progressDialog.dismiss();
                                    ToastUtils.show("提交失败");
                                    return;
                                }
                                beatFragment.showText(recordId);
                                progressDialog.dismiss();
                                ToastUtils.show("提交成功");
                                if (selectedPerson.getPeople_type().equals("1")
                                        && targetWeight == 0
                                        && selectedPerson != null) {
                                    Intent intent = new Intent(
                                            BalanceMeasureActivity.this,
                                            BalanceTargetActivity.class);
                                    intent.putExtra(
                                            "Balance_People_Intent",
                                            selectedPerson);
                                    intent.putExtra("Balance_Weight_Intent",
                                            BalanceMeasureActivity.this.targetWeight);
                                    startActivity(intent);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        ToastUtils
                                .show(volleyError != null
                                        && !TextUtils.isEmpty(volleyError
                                        .getErrMsg()) ? volleyError
                                        .getErrMsg()
                                        : "网络不给力");
                    }
                }) {
                    /**
                     * Passing some request parameters
                     */
                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("people_id", id);
                        params.put("record_weight",
                                measurement.getWeight());
                        params.put("record_bmi",
                                measurement.getBmi());
                        params.put("record_bmr",
                                measurement.getBmr());
                        params.put("record_water",
                                measurement.getWater());
                        params.put("record_fat",
                                measurement.getFat());
                        params.put("record_age",
                                measurement.getAge());
                        params.put("record_muscle",
                                measurement.getMuscle());
                        params.put("record_bone",
                                measurement.getBone());
                        // Each form field is logged just before the request body is built.
                        for (String key : params.keySet()) {
                            Logger.warn("BalanceMeasureActivity", "key == " + key + "  value == "
                                    + params.get(key));
                        }
                        return params;
                    }
                });
    }

    private void parseReadValue(String dataString) {
        Integer integer = Integer.valueOf(dataString, 16);
    }

    @Override
    protected void onDestroy() {
        // Unregister BLE receiver.
        try {
            // Teardown steps that can throw, such as unregistering the receiver or unbinding,
            // share one try block. A failure there skips only the rest of the block, so EventBus
            // unregistration and the characteristic releases still run.
            setScanning(false);
            if (bleManager != null) {
                bleManager.close(deviceAddress);
            }
            unregisterReceiver(bleReceiver);
            unbindService(serviceConnection);
            removeAllCallbacks();
        } catch (Exception e) {

        }
        EventBus.getDefault().unregister(this);
        // Release gatt info
        if (writeCharacteristic != null) {
            writeCharacteristic.release();
        }
        if (readCharacteristic != null) {
            readCharacteristic.release();
        }
        super.onDestroy();

    }

    private void removeAllCallbacks() {
        // Message ids 0 to 37 cover the timer counts from 28 on and the 36 and 37 adapter states.
        handler.removeCallbacks(checkBluetoothTask);
        handler.removeCallbacks(scanTimeoutTask);
        handler.removeCallbacks(restartScanTask);
        stopTimer();
        for (int i = 0; i <= 37; i++) {
            handler.removeMessages(i);
        }

    }

    @Override
    public void reload() {

    }

    @Override
    public void onPeopleListLoaded(int currentIndex) {
        // An out-of-range index, including -1, is logged and ignored. Otherwise the person becomes
        // current, the fragment receives it, and loadTarget starts for its id.
        if (currentIndex >= peopleList.size() || currentIndex < 0) {
            Logger.error("BalanceMeasureActivity", "--- 设置当前的用户越界 ---");
            return;
        }
        selectedPerson = peopleList.get(currentIndex);
        measureFragment.setPeople(selectedPerson);
        loadTarget(selectedPerson
                .getPeople_id());
        if (selectedPerson != null) {
            headTitleView.setVisibility(View.VISIBLE);
            headTitleView.setText(selectedPerson.getPeople_name());
        }
    }

    public void bindBleService() {
        // BIND_AUTO_CREATE starts the service if needed, and onServiceConnected arrives later and
        // starts scanning. The receiver is registered in the same call, so scan broadcasts after
        // binding are caught.
        Intent gattServiceIntent = new Intent(this, BleService.class);
        bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        registerReceiver(bleReceiver, BleService.getIntentFilter());
    }

    @Override
    public void onTargetWeightLoaded(int result) {
        // A positive result is shown as a number with kg, for example 60 becomes "60kg"; zero or
        // less shows the placeholder label. The view becomes visible in both cases.
        targetWeight = result;
        Logger.warn("BalanceMeasureActivity", "--- tartgetWeight --- " + result);
        targetText.setVisibility(View.VISIBLE);
        if (targetWeight > 0) {
            targetText.setText(String.valueOf(targetWeight) + "kg");
        } else {
            targetText.setText("目标");
        }
    }


}
