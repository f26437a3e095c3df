/*
 * Drives the phone side of a Bluetooth LE car unit. A 100 ms main-thread timer advances a numbered
 * connection stage held in MyApplication through scanning, connecting, enabling notifications,
 * reading INFO, sending the password and pinging. GATT broadcasts from BluetoothLeService move
 * that stage on and write returned names, status, users and options into a SQLite table keyed by
 * MAC. UI requests arrive as app broadcasts, most gated by sendBleCommand, and end in dialogs that
 * fill the 20-byte buffer data and write it to WRITE_COMMAND. Held buttons repeat on a worker
 * thread until release. While the activity is not in the foreground, the same timer starts queued
 * requests through the advertising service instead.
 */
package kr.co.jalrorix.tikitaka20;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.text.TextUtils;
import android.location.LocationManager;
import android.os.Bundle;
import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.bluetooth.le.BluetoothLeScanner;
import android.util.Log;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import kr.co.jalrorix.tikitaka20.ui.main.RemoconFragment;
import kr.co.jalrorix.tikitaka20.ui.main.SectionsPagerAdapter;
import java.util.Arrays;
import java.util.UUID;

/**
 * Main screen. It holds app-wide state in static fields that other classes read and write,
 * including command bytes, option values, scan lists and the database handle.
 *
 * Hosts the device registration dialogs and static helpers over the INSTANT_TIKITAKA20 table,
 * where each car is one row keyed by its BluetoothMAC text.
 *
 * ProgressDialog is deprecated; the suppression keeps these dialog helpers compiling without
 * warnings. All the static dialogs below need mainActivity set to a live activity, because it is
 * their only context.
 *
 * The static dialog builders use the static mainActivity as their context, so it must refer to a
 * live activity before any of them runs. mDBCar, data and mBluetoothAdapter are likewise shared
 * statics that must be set first.
 */
@SuppressWarnings( "deprecation" )
public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate from BluetoothManager. The timer, the scan helpers, mScanTimerTask and
     * showDialog_SystemD1 read it without a null check, so they depend on that assignment having
     * run.
     */
    private static BluetoothAdapter mBluetoothAdapter;

    /**
     * Set in onCreate before any dialog or service helper needs it. The scan callback checks it
     * for null before posting to the UI thread.
     */
    public static MainActivity mainActivity;

	/**
	 * Shared 20-byte outgoing command buffer, allocated in onCreate. Each command sets only its
	 * leading bytes, so the later bytes keep whatever an earlier command left there, except after
	 * the password writes, which zero it. The dialogs, the main-thread timer and the two worker
	 * threads all write into this same array.
	 */
	public static byte[] data;

    /**
     * Snapshot of data that sendSetupData takes for /F82 firmware. SendSetupThread writes this
     * copy, so later edits to data on the main thread cannot change the frame it sends.
     */
    public static byte[] dataSetup;

    public static int indexmSmartUserID = 0;

    /**
     * Digits last typed in showDialog_Password, kept without padding. A password echo from the box
     * is accepted only when its 16 characters contain this text. The field starts as the literal
     * text null.
     */
    private static String change_car_Password = "null";

    /**
     * Name of the last lifecycle callback that ran. In the default stage, hdlBluetooth moves
     * toward connecting only while this text contains onResume.
     */
    public static String	statusMainActivity;

    /**
     * UUID string that SendSetupThread reads after it writes. The smart and valet broadcast
     * branches set it to CUSTOM_SMART_DATA_UUID before they call sendSetupData, and it must be set
     * before any setup thread runs.
     */
    public static String strReadUUID = "";

    /**
     * Latches for hdlAlarm, together with fAlarmName, fAlarmSmartUser and fAlarmNoDevice. Once a
     * check passes, its flag turns true and that alarm is skipped until onStart clears all four
     * again.
     */
    private boolean fAlarmPassword = false;

    private boolean fAlarmName = false;

    private boolean fAlarmSmartUser = false;

    private boolean fAlarmNoDevice;

    /**
     * True from startConnectTimer until the 10 s timeout fires or cancelConnectTimer runs. While
     * it is true, a GATT disconnect is answered with a reconnect. When hdlBluetooth finds it false
     * at stage 6, it counts the attempt as failed.
     */
    private boolean mConnectTimerON;

    // Check the activity is on or not
    private boolean fActivityOn;

    // broadcastReceiver is registered at the first onStart and kept until onDestroy
    private boolean fBroadcastReceiverOn;

	/**
	 * One ProgressDialog is reused for the connecting, connected and remote-output messages. Each
	 * show helper rewrites the title and message before it shows the dialog. The dialog is built
	 * in onCreate right after mainActivity is set.
	 */
	private ProgressDialog mProgressDialog;

    private static final int REQUEST_ENABLE_BT = 1;

    private static final int REQUEST_PERMISSION_COARSE_LOCATION = 2;

    private static final int REQUEST_PERMISSION_EXTERNAL_STORAGE = 3;

    /**
     * True between startScan and stopScan, and set by startScan even when no scanner was
     * available. While it is true, scanLeDevice(true) starts nothing.
     */
    public static boolean mScanning = false;

    private static final long SCAN_TIMEOUT = 15000;     // 15 seconds

    /**
     * Created in onCreate. Every static database helper below opens its database through this
     * object, so calling any of them earlier dereferences null.
     */
    public static DBCarHelper mDBCarHelper;

    /**
     * Holds the handle from the most recent getReadableDatabase or getWritableDatabase call. Each
     * helper reassigns it before use.
     */
    public static SQLiteDatabase db;

    // mDB cars
    public static ArrayList<String> mDBCar;

    /**
     * Names of devices found in the current scan round, one of three parallel lists with
     * mScanVehicleMAC and mScanVehicleFirmware. The scan callback appends to all three in one
     * step, so an index names the same device in each list. They are cleared together whenever a
     * new round starts or a link drops outside the connect timeout.
     */
    public static ArrayList<String> mScanVehicleName;

    // 스캔된 device MAC
    public static ArrayList<String> mScanVehicleMAC;

    // 스캔된 device Firmware
    public static ArrayList<String> mScanVehicleFirmware;

    /**
     * The add_car_* fields hold the device picked in ShowDialogScanDevice and are read by dialogs
     * 13 and 5. Their initial values appear only if those dialogs open before any pick has been
     * made.
     */
    private String add_car_name = "BG3-????";

    private String add_car_mac = "00:00:00:00:00:00";

    private String add_car_password;

    /**
     * Firmware tag from the scan record, such as F80/M68. Dialog 13 stores it behind a placeholder
     * prefix, giving 20--.--.--/F80/M68.
     */
    private String add_car_firmware = "FO";

    // Delete vehicle
    private String delete_car_mac;

    /**
     * Text of the last WarningMessage broadcast. Dialog 16 reads it only when the dialog is first
     * built, so a cached dialog keeps its earlier text until it is removed.
     */
    private String warningMessage = "";

    // Change vehicle
    private String change_car_mac = "00:00:00:00:00:00";

    /**
     * Option-button values copied from the OptionButton broadcasts. The PO command sends bOption
     * in byte 3 and the seven timing values in bytes 4 to 10. Each value is cast to byte, so only
     * its low 8 bits are sent.
     */
    public static int bOption;

    public static int option1On;

    public static int option1Off;

    public static int option2On;

    public static int option2Off;

    public static int option3On;

    public static int option3Off;

    public static int option4On;

    /**
     * Seconds from the last ChangeSmartLockTime broadcast, whose extra defaults to 30. The field
     * holds 0 until that broadcast arrives. showDialog_2ndPowerOn also reuses it as byte 4.
     */
    public static int smartLockTime;

    /**
     * The current SendCommandThread. SendCommandData interrupts it and replaces it, so a new press
     * stops the previous repeat loop before its own loop starts.
     */
    static Thread writeThread = null;

    /**
     * The current SendSetupThread, replaced the same way by sendSetupData.
     */
    static Thread setupThread = null;

    /**
     * Id of the dialog treated as open, where 0 means none. onCreateDialog sets it, and the button
     * handlers, OffDialogBox and RemoveDialogBox clear it. hdlAlarm, onBackPressed, mScanTimerTask
     * and hdlBluetooth branch on it. ShowDialogScanDevice sets 14 by hand.
     */
    public static int DialogType;

    // Timer Task
    private static final long DELAY_MILLIS = 500;

    /**
     * Earliest time hdlAlarm may act again. onStart sets it 3 s ahead, each alarm pass adds 3 s,
     * and the dismiss buttons of alarm dialogs 18 to 22 push it 30 s ahead.
     */
    private static long nextAlarmTick;

    private static final long CONNECTION_TIMEOUT = 10000;

    /**
     * Deadline of the current scan round. The default stage restarts scanning once this time
     * passes; it is set 15 s after each start.
     */
    public static long next100mBleScan = 0;

    /**
     * Earliest time the connected retry steps may act again. Each step sets its own next wait: 500
     * ms to stabilize, 1 s to re-enable notifications, and 200 ms for the INFO read and the
     * password.
     */
    public static long next100mBleHandleProcessTick = 0;

    /**
     * Time of the next keep-alive ping in the ping stage. Each command write pushes it 2 s ahead,
     * so pings pause while commands are being sent. Authentication sets it to 0, so the first ping
     * goes out on the next tick.
     */
    public static long next100mBlePingTick = 0;

    /**
     * Time of the last screen-on broadcast, recorded only in high-performance mode.
     */
    public static long tickScreenOn = 0;

    /**
     * When the next ACTION_APP_STATUS broadcast is due. The timer sends one and adds 1000 ms,
     * which gives about one broadcast per second.
     */
    public static long next1sbroadcastUpdateACTION_APP_STATUS_Tick = 0L;

    /**
     * Main-thread timer, created in onCreate and stopped in onDestroy by removeMessages(0).
     */
    timerHandler handler;

    /**
     * Each message schedules the next one before doing any work, so the 100 ms loop continues
     * whichever branch runs. The no-argument Handler constructor binds it to the thread that
     * creates it, which is the main thread in onCreate.
     */
    class timerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Read once, so the one-second check below compares against the start of this tick.
            long longTick = System.currentTimeMillis();

            handler.sendEmptyMessageDelayed(0, DELAY_MILLIS / 5);

            // With Bluetooth off, the stage machine stays at its current stage, while alarms and
            // status broadcasts keep running.
            if (mBluetoothAdapter.isEnabled()) {
                hdlBluetooth();
            }

            // hdlAlarm limits itself to one pass every 3 s or longer, so calling it on every tick
            // is cheap.
            hdlAlarm();

            // 1초 주기로 BroadcastUpdateACTION_APP_STATUS
            if (longTick > next1sbroadcastUpdateACTION_APP_STATUS_Tick) {
                broadcastUpdateACTION_APP_STATUS();
                next1sbroadcastUpdateACTION_APP_STATUS_Tick = longTick + 1000;
            }
        }
    }

    public static Context contextOfApplication;

    /**
     * Dispatches the app's UI and service broadcasts by action string. It is registered in onStart
     * with broadcastReceiverUpdateIntentFilter, so an action reaches this method only if that
     * filter lists it. Most command actions first check sendBleCommand, and the confirming dialogs
     * check it again when the user answers.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The text is stored before showDialog(16) because that dialog reads warningMessage
            // when it is built.
            if ("kr.co.jalrorix.tikitaka20.WarningMessage".equals(action)) {
                warningMessage = intent.getStringExtra("Message");
                showDialog(16);
            } else if ("kr.co.jalrorix.tikitaka20.AddDevice".equals(action)) {
                // Dialog 11 starts the add-device flow, which leads to a fresh scan and the device
                // list.
                showDialog(11);
            } else if ("kr.co.jalrorix.tikitaka20.ChangeDevice".equals(action)) {
                // 선택된 장치가 이미 연결되어있는지 확인합니다.
                if (BluetoothLeService.getConnectionState() == BluetoothLeService.STATE_CONNECTED) {
                    disconnectDevice();
                }
                Utils.print_Log("AlexBLE", "BLE_PROCESS_Scan 상태로 설정 합니다.");
                // The Scan stage makes the default branch of hdlBluetooth rescan and connect to
                // whatever strPresentCarMAC now holds.
                MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_Scan);
            } else if ("kr.co.jalrorix.tikitaka20.OptionButton1".equals(action)) {
                // The option fields are written before the gate check, so they change even when no
                // car is ready. The confirming dialog sends them only if the gate still passes at
                // that moment.
                bOption = intent.getIntExtra("bOption", 0x4c);
                option1On = intent.getIntExtra("OBTimeOn1", 0x0a);
                option1Off = intent.getIntExtra("option1Off", 0x0a);
                option2On = intent.getIntExtra("option2On", 0x0a);
                option2Off = intent.getIntExtra("option2Off", 0x0a);
                option3On = intent.getIntExtra("option3On", 0x0a);
                option3Off = intent.getIntExtra("option3Off", 0x0a);
                option4On = intent.getIntExtra("option4On", 0x0a);

                // AlexA에 표시
                Utils.print_Log("AlexA","1 = " + option1On);
                if (sendBleCommand())
                    showDialog_OptionButton1();
            } else if ("kr.co.jalrorix.tikitaka20.OptionButton2".equals(action)) {
                bOption = intent.getIntExtra("bOption", 0x4c);
                option1On = intent.getIntExtra("option1On", 0x0a);
                option1Off = intent.getIntExtra("option1Off", 0x0a);
                option2On = intent.getIntExtra("option2On", 0x0a);
                option2Off = intent.getIntExtra("option2Off", 0x0a);
                option3On = intent.getIntExtra("option3On", 0x0a);
                option3Off = intent.getIntExtra("option3Off", 0x0a);
                option4On = intent.getIntExtra("option4On", 0x0a);
                if (sendBleCommand()) showDialog_OptionButton2();
            } else if ("kr.co.jalrorix.tikitaka20.SmartModeOff".equals(action)) {
                // Smart and valet-on commands skip any confirmation. Bytes 0 and 1 are set here
                // and sent at once through sendSetupData. On /F82 firmware that path also reads
                // back strReadUUID; on other firmware it only writes.
                if (sendBleCommand()) {
                    data[0] = 'S';
                    data[1] = 'T';

                    strReadUUID = BluetoothLeService.CUSTOM_SMART_DATA_UUID;

                    // Send message.
                    Utils.print_Log("AlexBLE", "SmartModeOff. ");
                    sendSetupData();
                }
            } else if ("kr.co.jalrorix.tikitaka20.SmartModeS".equals(action)) {
                // Same pattern as SmartModeOff with a different byte 1. The resulting mode shows
                // up later through a status notification.
                if (sendBleCommand()) {
                    data[0] = 'S';
                    data[1] = '1';

                    strReadUUID = BluetoothLeService.CUSTOM_SMART_DATA_UUID;

                    // Send message.
                    Utils.print_Log("AlexBLE", "SmartModeS. ");
                    sendSetupData();

                }
            } else if ("kr.co.jalrorix.tikitaka20.SmartModeM".equals(action)) {
                if (sendBleCommand()) {
                    data[0] = 'S';
                    data[1] = '2';

                    strReadUUID = BluetoothLeService.CUSTOM_SMART_DATA_UUID;

                    // Send message.
                    Utils.print_Log("AlexBLE", "SmartModeM. ");
                    sendSetupData();

                }
            } else if ("kr.co.jalrorix.tikitaka20.SmartModeL".equals(action)) {
                if (sendBleCommand()) {
                    data[0] = 'S';
                    data[1] = '3';

                    strReadUUID = BluetoothLeService.CUSTOM_SMART_DATA_UUID;

                    // Send message.
                    Utils.print_Log("AlexBLE", "SmartModeL. ");
                    sendSetupData();
                }
            } else if ("kr.co.jalrorix.tikitaka20.ValetModeOn".equals(action)) {
                if (sendBleCommand()) {
                    data[0] = 'V';
                    data[1] = 'N';

                    strReadUUID = BluetoothLeService.CUSTOM_SMART_DATA_UUID;

                    // Send message.
                    Utils.print_Log("AlexBLE", "ValetModeOn. ");
                    sendSetupData();
                }
            } else if ("kr.co.jalrorix.tikitaka20.ValetModeOff".equals(action)) {
                if (sendBleCommand()) {
                    // Turning valet off asks for confirmation, unlike turning it on above.
                    showDialog_ValetOff();
                }
            } else if ("kr.co.jalrorix.tikitaka20.buttonSystemStatus".equals(action)) {
                // The system check chain starts without the gate, since part of its job is to
                // diagnose a missing connection.
                showDialog_SystemD1();
            } else if ("kr.co.jalrorix.tikitaka20.NormalServiceStart".equals(action)) {
                // Starting the service without a battery-optimization exemption opens the
                // exemption settings. Stopping it while exempt opens them as well.
                NormalServiceStart();

                if (MyApplication.isIgnoringBatteryOptimizations == false) {
                    Intent intent1 = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                    startActivity(intent1);
                }

            } else if ("kr.co.jalrorix.tikitaka20.NormalServiceStop".equals(action)) {
                NormalServiceStop();

                if (MyApplication.isIgnoringBatteryOptimizations) {
                    Intent intent1 = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                    startActivity(intent1);
                }
            } else if ("kr.co.jalrorix.tikitaka20.power2ndOff".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_2ndPowerOff();
                }
            } else if ("kr.co.jalrorix.tikitaka20.power2ndOn".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_2ndPowerOn();
                }
            } else if ("kr.co.jalrorix.tikitaka20.ChangeSmartLockTime".equals(action)) {
                if (sendBleCommand()) {
                    // The lock time is taken only when the gate passes, just before the dialog
                    // shows it. It defaults to 30 when the extra is missing.
                    smartLockTime = intent.getIntExtra("SmartLockTime", 30);
                    showDialog_SmartLockTime();
                }
            } else if ("kr.co.jalrorix.tikitaka20.ChangePowerLevelL".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_PowerLevel();
                }
            } else if ("kr.co.jalrorix.tikitaka20.ChangeSmartParkingAssist0".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_SmartParkingAssist0();
                }
            } else if ("kr.co.jalrorix.tikitaka20.ChangeSmartParkingAssist1".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_SmartParkingAssist1();
                }
            } else if ("kr.co.jalrorix.tikitaka20.ChangeSmartParkingAssist2".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_SmartParkingAssist2();
                }
            } else if ("kr.co.jalrorix.tikitaka20.ChangePowerLevelH".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_PowerLevel1();
                }
            } else if ("kr.co.jalrorix.tikitaka20.ChangeName".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_Name();
                }
            } else if ("kr.co.jalrorix.tikitaka20.ChangePassword".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_Password();
                }
            } else if ("kr.co.jalrorix.tikitaka20.buttonChangeSmartUnlock1".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_SmartUnlock1();
                }
            } else if ("kr.co.jalrorix.tikitaka20.buttonChangeSmartUnlock2".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_SmartUnlock2();
                }
            } else if ("kr.co.jalrorix.tikitaka20.buttonChangeSmartUnlock3".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_SmartUnlock3();
                }
            } else if ("kr.co.jalrorix.tikitaka20.AddSmartUser".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_AddSmartUser();
                }
            } else if ("kr.co.jalrorix.tikitaka20.DelSmartUser1".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_DelSmartUser1();
                }
            } else if ("kr.co.jalrorix.tikitaka20.DelSmartUser2".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_DelSmartUser2();
                }
            } else if ("kr.co.jalrorix.tikitaka20.DelSmartUser3".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_DelSmartUser3();
                }
            } else if ("kr.co.jalrorix.tikitaka20.DelSmartUser4".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_DelSmartUser4();
                }
            } else if ("kr.co.jalrorix.tikitaka20.DeleteDevice".equals(action)) {
                // The MAC extra must be non-null, because contentEquals is called on it below.
                delete_car_mac = intent.getStringExtra("Delete_CAR_MAC");

                DBdeleteCar(delete_car_mac);

                // The list is reloaded right after the delete, so mDBCar no longer holds the
                // removed row when sendBleCommand and hdlAlarm next check it.
                DBgetCar();

                // 만약 선택된 장치를 삭제 했다면
                if (delete_car_mac.contentEquals(MyApplication.strPresentCarMAC)) {
                    // Clearing the present MAC makes sendBleCommand fail and stops hdlBluetooth
                    // from reconnecting to the deleted car. The lookup then loads placeholder
                    // values, because no row has the zero MAC unless one was stored.
                    MyApplication.set_strPresentCarMAC("00:00:00:00:00:00");
                    DB_getPresentCarData("00:00:00:00:00:00");
                }
                broadcastAlarmUpdateCarItems();
            } else if ("kr.co.jalrorix.tikitaka20.BUTTON_COMMAND".equals(action)) {
                // BUTTON_COMMAND carries press and release events, and the extra must be non-null.
                // A DOWN event sets ButtonRelease to 0, puts P and a button letter in bytes 0 and
                // 1, and starts the repeat thread. The matching UP event sets ButtonRelease to 1,
                // which ends that repeat loop.
                String strFW = intent.getStringExtra("BUTTON_COMMAND");

                // Example: DOWN_Lock sets data to P,L and starts SendCommandThread, which writes
                // it every 200 ms. UP_Lock sets ButtonRelease to 1, the loop ends at its next
                // check, and the thread writes O,L twice, 200 ms apart.
                if (strFW.contentEquals("BUTTON_COMMAND_DOWN_A")) {
                    // The value passed to Utils.setVibrate depends on the button: 1 for lock, 2
                    // for unlock, 4 for A and B, and 6 for trunk, start, FF and RR.
                    Utils.setVibrate(4);
                    ButtonRelease = 0;

                    data[0] = 'P';
                    data[1] = '1';
                    SendCommandData();
                } else if (strFW.contentEquals("BUTTON_COMMAND_UP_A")) {
                    ButtonRelease = 1;
                } else if (strFW.contentEquals("BUTTON_COMMAND_DOWN_B")) {
                    Utils.setVibrate(4);
                    ButtonRelease = 0;

                    data[0] = 'P';
                    data[1] = '2';
                    SendCommandData();
                } else if (strFW.contentEquals("BUTTON_COMMAND_UP_B")) {
                    ButtonRelease = 1;
                } else if (strFW.contentEquals("BUTTON_COMMAND_DOWN_Lock")) {
                    Utils.setVibrate(1);
                    ButtonRelease = 0;

                    data[0] = 'P';
                    data[1] = 'L';
                    SendCommandData();
                } else if (strFW.contentEquals("BUTTON_COMMAND_UP_Lock")) {
                    ButtonRelease = 1;
                } else if (strFW.contentEquals("BUTTON_COMMAND_DOWN_Unlock")) {
                    Utils.setVibrate(2);
                    ButtonRelease = 0;

                    data[0] = 'P';
                    data[1] = 'U';
                    SendCommandData();
                } else if (strFW.contentEquals("BUTTON_COMMAND_UP_Unlock")) {
                    ButtonRelease = 1;
                } else if (strFW.contentEquals("BUTTON_COMMAND_TrunkDown")) {
                    Utils.setVibrate(6);
                    ButtonRelease = 0;

                    data[0] = 'P';
                    data[1] = 'T';
                    SendCommandData();
                } else if (strFW.contentEquals("BUTTON_COMMAND_TrunkUp")) {
                    ButtonRelease = 1;
                } else if (strFW.contentEquals("BUTTON_COMMAND_DOWN_Start")) {
                    Utils.setVibrate(6);
                    ButtonRelease = 0;

                    data[0] = 'P';
                    data[1] = 's';
                    SendCommandData();
                } else if (strFW.contentEquals("BUTTON_COMMAND_UP_Start")) {
                    ButtonRelease = 1;
                } else if (strFW.contentEquals("BUTTON_COMMAND_DOWN_FF")) {
                    Utils.setVibrate(6);
                    ButtonRelease = 0;

                    data[0] = 'P';
                    data[1] = 'F';
                    SendCommandData();
                } else if (strFW.contentEquals("BUTTON_COMMAND_UP_FF")) {
                    ButtonRelease = 1;
                } else if (strFW.contentEquals("BUTTON_COMMAND_DOWN_RR")) {
                    Utils.setVibrate(6);
                    ButtonRelease = 0;

                    data[0] = 'P';
                    data[1] = 'R';
                    SendCommandData();
                } else if (strFW.contentEquals("BUTTON_COMMAND_UP_RR")) {
                    ButtonRelease = 1;
                }
            } else if ("kr.co.jalrorix.tikitaka20.ADVERTISING_SUCCESS".equals(action)) {
                // Sent once the advertising service has started. For lock, unlock and trunk
                // commands, pressed or released, it shows the progress dialog titled by command.
                // hdlBluetoothAdvertising dismisses that dialog when it stops advertising after
                // its deadline.
                Utils.print_Log("AlexBR", "BroadcastReceiver ADVERTISING_SUCCESS, " +  MyApplication.strAdvertisingCommand);

                if (MyApplication.strAdvertisingCommand.contentEquals("BUTTON_COMMAND_UP_Lock")) {
                    showCommandoutProgress("잠금");
                }
                if (MyApplication.strAdvertisingCommand.contentEquals("BUTTON_COMMAND_DOWN_Lock")) {
                    showCommandoutProgress("잠금");
                }
                if (MyApplication.strAdvertisingCommand.contentEquals("BUTTON_COMMAND_UP_Unlock")) {
                    showCommandoutProgress("풀림");
                }
                if (MyApplication.strAdvertisingCommand.contentEquals("BUTTON_COMMAND_DOWN_Unlock")) {
                    showCommandoutProgress("풀림");
                }
                if (MyApplication.strAdvertisingCommand.contentEquals("BUTTON_COMMAND_TrunkUp")) {
                    showCommandoutProgress("트렁크");
                }
                if (MyApplication.strAdvertisingCommand.contentEquals("BUTTON_COMMAND_TrunkDown")) {
                    showCommandoutProgress("트렁크");
                }
            } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                Utils.print_Log("AlexBR", "BroadcastReceiver ACTION_SCREEN_ON");

                // Screen events matter only in high-performance mode. Screen-on records the time.
                // Screen-off queues the smart request, which hdlBluetoothAdvertising starts on a
                // later tick while the activity is not in the foreground.
                if (MyApplication.fHighPerformance) {
                    tickScreenOn = System.currentTimeMillis();
                }

            } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                Utils.print_Log("AlexBR", "BroadcastReceiver ACTION_SCREEN_OFF");

                if (MyApplication.fHighPerformance) {
                    Utils.print_Log("AlexBR", "--------=============");
                    MyApplication.strAdvertisingRequest = "BUTTON_COMMAND_SMART_IN";
                }
            }
        }

    };

    /**
     * 0 while a remote button is held and 1 after it is released. The main thread writes it and
     * SendCommandThread polls it, leaving its loop once the value is nonzero.
     */
    private int ButtonRelease = 0;

    /**
     * Main-looper handler that ends each scan after 15 s by running mScanTimerTask. onPause
     * removes the pending task.
     */
    private Handler mScanTimer = new Handler(Looper.getMainLooper());

    private Runnable mScanTimerTask = new Runnable() {
        @Override
        public void run() {

            // 블루투스 지원 가능 여부 확인
            if (getScanner() == null || !mBluetoothAdapter.isEnabled()) {
                return;
            } else {
                stopScan();
                Utils.print_Log("AlexBLE", "블루투스 스캔 타이머 종료 합니다. in mScanTimerTask     " + MainActivity.DialogType);
                // Dialog 12 is the scanning notice of the add-device flow. Only in that flow does
                // the timeout replace it with the list of found devices.
                if (DialogType == 12) {
                    OffDialogBox();
                    ShowDialogScanDevice();
                }
            }
        }
    };

    /**
     * Collects devices whose names contain BG3- or BSI- into the scan lists. The raw record is
     * checked here, and all list changes are posted to the UI thread. That is the thread
     * hdlBluetooth and ShowDialogScanDevice run on, so the three lists change on one thread only.
     */
    private ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            // Only CALLBACK_TYPE_ALL_MATCHES results are handled, which is the type the default
            // ScanSettings callback type delivers. Other types fall out of the switch.
            switch (callbackType) {
                case ScanSettings.CALLBACK_TYPE_ALL_MATCHES : // 결과값의 개수에 관계없이 즉시 전달받는 콜백 타입만 처리
                    final byte[] scanRecord = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();

                    // Bytes up to index 30 are read below, so at least 31 bytes are needed;
                    // absent and shorter records are dropped before any indexing.
                    if (scanRecord == null || scanRecord.length <= 30) {
                        return;
                    }

                    // mainActivity is static, so its presence is checked before work is posted to
                    // its UI thread.
                    if(mainActivity != null) {
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String strSmartMode = "Err";
                                String strSmartPhone = "Err";
                                String strBatteryVoltage = "Err";
                                String strStatus = "";

                                // Devices with no advertised name are skipped. This also keeps
                                // getName() from being null in the contains checks below.
                                if (TextUtils.isEmpty(result.getDevice().getName())) {
                                    return;
                                }

                                // BG3, BSI 기기만 처리한다.
                                if (!result.getDevice().getName().contains("BG3-") && !result.getDevice().getName().contains("BSI-")) {
                                    return;
                                }

                                // These byte tests only write log lines and do not change what is
                                // stored. The same holds for the two tests in the new-device
                                // branch.
                                if ((scanRecord[18] == (byte)0x51) ) {
                                    Utils.print_Log("AlexBluetoothLeService", " ^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                                }
                                if ((scanRecord[18] == (byte)0x52)) {
                                    Utils.print_Log("AlexBluetoothLeService", " $$$$$$$$$$$$$$$$$ ");
                                }

                                // BG3 Data를 검색 List에 추가한다.
                                // Firmware = 'F' + scanRecord[18] + '/M' + scanRecord[17]
                                if (mScanVehicleMAC.contains(result.getDevice().getAddress())) {
                                    // 이미 검색된 Device인 경우, 현재 연결된 Device이면 상태를 로그로 남긴다.
                                    if (MyApplication.strPresentCarMAC.contains(result.getDevice().getAddress())) {
                                        // Bytes 25 to 30 of the raw record carry the car's state.
                                        // Byte 25 is the smart range, 1 to 3, with any other value
                                        // treated as stopped. A nonzero byte 26 means valet, a
                                        // nonzero byte 27 means the phone link is up, and Utils
                                        // decodes bytes 29 and 30 as battery voltage. The
                                        // present-car test above uses contains rather than
                                        // equality.
                                        switch (scanRecord[25]) {
                                            case 0x01:
                                                strSmartMode = "스마트 좁음";
                                                break;
                                            case 0x02:
                                                strSmartMode = "스마트 보통";
                                                break;
                                            case 0x03:
                                                strSmartMode = "스마트 넓음";
                                                break;
                                            default:
                                                strSmartMode = "스마트 중지";
                                                break;
                                        }

                                        strStatus = (scanRecord[26]==0x00) ? strSmartMode : "발렛 동작";

                                        if (scanRecord[27] == 0x00) {
                                            strSmartPhone = "인증폰 연결 않됨";
                                        } else {
                                            strSmartPhone = "인증폰 연결";
                                        }

                                        strBatteryVoltage = Utils.getAdvBatteryVoltage(scanRecord[29], scanRecord[30]);
                                        Utils.print_Log("AlexBLE","Find Current Device, in mLeScanCallback");
                                        Utils.print_Log("AlexBLE","scanRecord, " + Utils.ByteArraytoHex(scanRecord));
                                        Utils.print_Log("AlexBLE","strSmartPhone, " + strSmartPhone);
                                        Utils.print_Log("AlexBLE","strSmartMode, " + strStatus);
                                        Utils.print_Log("AlexBLE","strBatteryVoltage, " + strBatteryVoltage);
                                    }
                                    Utils.print_Log("AlexBluetoothLeService", "return scan device-------------");
                                    // A MAC already in the list is not added again, so each device
                                    // appears once per scan round until the lists are cleared.
                                    return;
                                }
                                else {
                                    if ((scanRecord[18] == (byte) 0x41)) {
                                        Utils.print_Log("AlexBluetoothLeService", "================================");
                                    }

                                    if ((scanRecord[18] == (byte) 0x50)) {
                                        Utils.print_Log("AlexBluetoothLeService", "================================");
                                    }

                                    Utils.print_Log("AlexBluetoothLeServiceA", "device scanned, " + result.getDevice().getName());
                                    Utils.print_Log("AlexBluetoothLeServiceA", "device scanned, " + result.getDevice().getAddress());
                                    Utils.print_Log("AlexBluetoothLeService", "scanRecord, " + Utils.ByteArraytoHex(scanRecord));
                                    Utils.checkDeviceName(result.getDevice().getAddress(), result.getDevice().getName());

                                    // The three adds run together and in this order, which keeps
                                    // the lists index-aligned. The firmware tag concatenates the
                                    // signed bytes as decimals: byte 18 of 0x50 and byte 17 of
                                    // 0x44 give F80/M68, the form the /F80 and /M68 checks
                                    // elsewhere look for. A byte above 0x7F prints as negative, so
                                    // 0x90 gives F-112.
                                    mScanVehicleName.add(result.getDevice().getName());
                                    mScanVehicleFirmware.add("F" + scanRecord[18] + "/M" + scanRecord[17]);
                                    mScanVehicleMAC.add(result.getDevice().getAddress());

                                    // Scan된 Device가 현재 연결된 Device이면 그 상태를 로그로 남긴다.
                                    if (MyApplication.strPresentCarMAC.contains(result.getDevice().getAddress())) {
                                        switch (scanRecord[25]) {
                                            case 0x01:
                                                strSmartMode = "스마트 좁음";
                                                break;
                                            case 0x02:
                                                strSmartMode = "스마트 보통";
                                                break;
                                            case 0x03:
                                                strSmartMode = "스마트 넓음";
                                                break;
                                            default:
                                                strSmartMode = "스마트 중지";
                                                break;
                                        }

                                        strStatus = (scanRecord[26]==0x00) ? strSmartMode : "발렛 동작";

                                        if (scanRecord[27] == 0x00) {
                                            strSmartPhone = "인증폰 연결 않됨";
                                        } else {
                                            strSmartPhone = "인증폰 연결";
                                        }

                                        strBatteryVoltage = Utils.getAdvBatteryVoltage(scanRecord[29], scanRecord[30]);
                                        Utils.print_Log("AlexBLE", "Find Current Device, in mLeScanCallback");
                                        Utils.print_Log("AlexBLE", "scanRecord, " + Utils.ByteArraytoHex(scanRecord));
                                        Utils.print_Log("AlexBLE", "strSmartPhone, " + strSmartPhone);
                                        Utils.print_Log("AlexBLE", "strSmartMode, " + strStatus);
                                        Utils.print_Log("AlexBLE", "strBatteryVoltage, " + strBatteryVoltage);
                                    }
                                    // Tells list screens to re-read the scan lists. It is sent
                                    // only when a new device was added.
                                    notifyDeviceListUpdated();
                                }
                            }
                        });
                    }
                    break;
            }
        }

    };

    //handler for connection timer
    private Handler mConnectTimer = new Handler(Looper.getMainLooper());

    /**
     * Connect timeout. mConnectTimerON is cleared first, so the disconnect broadcast that
     * BluetoothLeService.disconnect() causes is not answered with a reconnect. The link and the
     * progress dialog are then dropped, and hdlBluetooth later moves stage 6 to 7.
     */
    private Runnable mConnectTimerTask = new Runnable() {
        public void run() {
            mConnectTimerON = false;

            BluetoothLeService.disconnect();

            dismissProgressDialog();
        }
    };

    /**
     * Whether the box last reported smart-user registration as open, from byte 1 of the value-set
     * notification. Its toasts fire only when the value changes, and authentication resets it to
     * false.
     */
    private Boolean enableSmartAdd = false;

    /**
     * Each permission prompt is offered once per activity instance; each flag turns false after
     * its first prompt.
     */
    private boolean mCheckLocationPermission = true;

    private boolean mCheckStoragePermission = true;

    /*
     * Handles the GATT connect, disconnect, location-change and data-available broadcasts,
     * and updates the stored car data from the BLE payloads.
     */
    private final BroadcastReceiver mGattConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Runs on the main thread for GATT events from BluetoothLeService. Connect and
            // disconnect events manage scanning and the timeout. DATA_AVAILABLE payloads drive the
            // stage changes for INFO and NOTI and update the stored row of the present car.
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                Utils.print_Log("AlexBLE", "ACTION_GATT_CONNECTED in mGattConnectReceiver");
                // On a successful connect, scanning stops, screens refresh and the timeout is
                // cancelled, so the timeout cannot tear down the new link. hdlBluetooth then moves
                // the stage on the next tick.
                showConnectionEstablishedInfo();

                if( mScanning ) stopScan();
                broadcastAlarmUpdateCarItems();
                dismissProgressDialog();
                cancelConnectTimer();

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

                Utils.print_Log("AlexBLE", "ACTION_GATT_DISCONNECTED,  in mGattConnectReceiver");

                // While the connect timeout is still pending, a drop is treated as part of
                // connecting and the connection is retried. Otherwise the scan lists are cleared,
                // so the car must be found again in a fresh round before hdlBluetooth reconnects.
                if( mConnectTimerON ) {
                    BluetoothLeService.reconnect();
                    Utils.print_Log("AlexBLE", "BluetoothLeService.reconnect(), mConnectTimerON is true");
                } else {

                    mScanVehicleMAC.clear();
                    mScanVehicleFirmware.clear();
                    mScanVehicleName.clear();

                }

                broadcastAlarmUpdateCarItems();

            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {

                // A change in location providers only triggers the toast check in
                // checkLocationEnabled.
                checkLocationEnabled();

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

                Utils.print_Log("AlexBLr", "ACTION_DATA_AVAILABLE,  in mGattConnectReceiver");

                final Bundle extras = intent.getExtras();
                if (extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_BYTE_VALUE")) {

                    StringBuffer sb;
                    // This local data hides the static command buffer for the rest of the handler.
                    // Every data[] read and write below, including the in-place byte adjustment,
                    // touches the received payload and not the outgoing buffer.
                    byte[] data = intent.getByteArrayExtra("com.cypress.cysmart.backgroundservices.EXTRA_BYTE_VALUE");
                    // sb lists the payload as signed decimals and sb1 as unsigned values from
                    // Utils. Both are used only in log lines.
                    sb = new StringBuffer();
                    for (byte datum : data) {
                        sb.append(datum).append(" ");
                    }

                    // uuid value
                    String bleUUIDVal = intent.getStringExtra("com.cypress.cysmart.backgroundservices.EXTRA_BYTE_UUID_VALUE");

                    int[] bBytes = Utils.byteToUnsignedInt(data);
                    StringBuffer sb1 = new StringBuffer();
                    for (int bByte : bBytes) {
                        sb1.append(bByte).append(" ");
                    }

                    // CUSTOM_INFO_UUID
                    if ( bleUUIDVal.equalsIgnoreCase(BluetoothLeService.CUSTOM_INFO_UUID.toLowerCase())) {
                        Utils.print_Log("AlexBLE", "ACTION_DATA_AVAILABLE - CUSTOM_INFO_UUID,  in mGattConnectReceiver");
                        // 바이트 배열을 스트링으로
                        StringBuffer sb3 = new StringBuffer();
                        // Each byte becomes one char through a cast, so only single-byte text
                        // reads as intended.
                        for (byte datum : data) {
                            sb3.append((char) datum);
                        }

                        // Reading INFO during ReadInfo moves the stage to SendPass, where
                        // hdlBluetooth sends the password every 200 ms. The ping tick is reset so
                        // the first ping after authentication is not delayed.
                        if(MyApplication.BleProcessStage == Constants.BLE_PROCESS_ReadInfo) {
                            Utils.print_Log("AlexBLE", "BLE_PROCESS_SendPass 상태로 설정 합니다.");
                            MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_SendPass);
                            next100mBlePingTick = 0;
                        }

                        Utils.print_Log("AlexDF", "....................................... " );

                        // The INFO text replaces the stored firmware value, but the F80, F81 or
                        // F82 tag and the M68 tag from the scan are carried over, so later checks
                        // still find them. Example: when the stored value ends in /F81 and has no
                        // /M68, text T is stored as T/F81.
                        if(MyApplication.strPresentFirmware.contains("/F80")) {

                            if(MyApplication.strPresentFirmware.contains("/M68")) {
                                changeDBCarItem(MyApplication.strPresentCarMAC, "FirmwareVal",  sb3+"/F80"+"/M68");
                            }
                            else {
                                changeDBCarItem(MyApplication.strPresentCarMAC, "FirmwareVal",  sb3+"/F80");
                            }
                        }
                        else if(MyApplication.strPresentFirmware.contains("/F81")) {

                            if(MyApplication.strPresentFirmware.contains("/M68")) {
                                changeDBCarItem(MyApplication.strPresentCarMAC, "FirmwareVal",  sb3+"/F81"+"/M68");
                            }
                            else {
                                changeDBCarItem(MyApplication.strPresentCarMAC, "FirmwareVal",  sb3+"/F81");
                            }
                        }
                        else if(MyApplication.strPresentFirmware.contains("/F82")) {

                            if(MyApplication.strPresentFirmware.contains("/M68")) {
                                changeDBCarItem(MyApplication.strPresentCarMAC, "FirmwareVal",  sb3+"/F82"+"/M68");
                            }
                            else {
                                changeDBCarItem(MyApplication.strPresentCarMAC, "FirmwareVal",  sb3+"/F82");
                            }
                        }
                        else {

                            if(MyApplication.strPresentFirmware.contains("/M68")) {
                                changeDBCarItem(MyApplication.strPresentCarMAC, "FirmwareVal",  sb3+"/M68");
                            }
                            else {
                                changeDBCarItem(MyApplication.strPresentCarMAC, "FirmwareVal", sb3 + "");
                            }
                        }

                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase(BluetoothLeService.CUSTOM_REMOCON_OUT_UUID.toLowerCase())) {
                        // The remaining characteristics other than NOTI only ask screens to
                        // refresh.
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase(BluetoothLeService.CUSTOM_NAME_UUID.toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase(BluetoothLeService.CUSTOM_PASS_UUID.toLowerCase())) {
                        broadcastAlarmUpdateCarItems();
                        Utils.print_Log("AlexBLE", "CUSTOM_PASS_UUID.");

                    } else if ( bleUUIDVal.equalsIgnoreCase(BluetoothLeService.CUSTOM_SMARTU1_UUID.toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase(BluetoothLeService.CUSTOM_SMARTU2_UUID.toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase(BluetoothLeService.CUSTOM_SMARTU3_UUID.toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase(BluetoothLeService.CUSTOM_SMARTU4_UUID.toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase(BluetoothLeService.CUSTOM_SMART_DATA_UUID.toLowerCase()))
                    {
                        broadcastAlarmUpdateCarItems();
                        Utils.print_Log("AlexBLE", "CUSTOM_SMART_DATA_UUID.");
                        Utils.print_Log("AlexBLE", "ACTION_DATA_AVAILABLE ....................................... ");
                        Utils.print_Log("AlexBLE", "sb = " + sb);
                        Utils.print_Log("AlexBLE", "sb1 = " + sb1);
                        Utils.print_Log("AlexBLE", "....................................... " );

                    } else if ( bleUUIDVal.equalsIgnoreCase(BluetoothLeService.CUSTOM_MACRO1_UUID.toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase(BluetoothLeService.CUSTOM_MACRO2_UUID.toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase(BluetoothLeService.CUSTOM_NOTI_UUID.toLowerCase())) {

                        Utils.print_Log("AlexBLr", "ACTION_DATA_AVAILABLE - CUSTOM_NOTI_UUID,  in mGattConnectReceiver");
                        // NOTI is the characteristic that notifications arrive on. The first one
                        // in SendNoti moves the stage to ReadInfo, which ends the once-a-second
                        // retry of setCharacteristicNotification in hdlBluetooth.
                        if(MyApplication.BleProcessStage == Constants.BLE_PROCESS_SendNoti) {
                            Utils.print_Log("AlexBLE", "BLE_PROCESS_ReadInfo 상태로 설정 합니다.");
                            MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_ReadInfo);
                        }

                        // In SendPass, any non-empty notification whose first byte is not 0xFF
                        // counts as password accepted. A 0xFF reply leaves the stage unchanged, so
                        // the password keeps being sent.
                        if(MyApplication.BleProcessStage == Constants.BLE_PROCESS_SendPass) {

                            Utils.print_Log("AlexCon", "BLE_PROCESS_WaitAndPing. =================== " + Utils.ByteArraytoHex(data));

                            if(data.length > 0 && (data[0] != (byte)0xFF)) {

                                Utils.print_Log("Alex", "sb1 3:");

                                enableSmartAdd = false;
                                Utils.toast("인증 되었습니다.");
                                Utils.print_Log("AlexBLE", "BLE_PROCESS_WaitAndPing 상태로 설정 합니다.");
                                // Because the stage changes here, the WaitAndPing parsing below
                                // also runs on this same notification.
                                MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_WaitAndPing);

                                broadcastAlarmUpdateCarItems();

                            }


                        }

                        // In WaitAndPing, the first two bytes choose the payload type: a name echo
                        // of at least 6 bytes, a password echo of at least 18, or a value set of
                        // at least 20. Shorter frames match none of them and are ignored.
                        if(MyApplication.BleProcessStage == Constants.BLE_PROCESS_WaitAndPing && data.length >= 2) {

                            if(data.length >= 6 && data[0] == (byte)0x4E && data[1] == (byte)0x41) { // car name

                                // Bytes 2 to 5 hold the four-character name, stored with the BG3-
                                // prefix. If they hold 0, 4, 2 and 7, the stored name is BG3-0427.
                                String _tmp_CarName = new String(data, 2, 4, StandardCharsets.UTF_8);

                                changeDBCarItem(MyApplication.strPresentCarMAC, "CarName", "BG3-" + _tmp_CarName);
                                // After each change the list and the present-car fields are both
                                // reloaded, because MyApplication caches the present car's values
                                // and would otherwise keep the old ones.
                                DBgetCar();
                                DB_getPresentCarData(MyApplication.strPresentCarMAC);
                                broadcastAlarmUpdateCarItems();

                                Utils.toast("이름이 변경 되었습니다.");
                            }
                            else if(data.length >= 18 && data[0] == (byte)0x50 && data[1] == (byte)0x53) { // password

                                Utils.print_Log("AlexP", "sb1 = " + sb1);

                                // The 16 echoed characters are accepted when they contain the
                                // digits last typed. For example, a typed 1234 comes back padded
                                // as 1234000000000000, which contains 1234, so 1234 is stored
                                // without the padding.
                                String _tmp_Password = new String(data, 2, 16, StandardCharsets.UTF_8);

                                if(_tmp_Password.contains(change_car_Password)) {

                                    changeDBCarItem(MyApplication.strPresentCarMAC, "Password", change_car_Password);
                                    DBgetCar();
                                    DB_getPresentCarData(MyApplication.strPresentCarMAC);
                                    broadcastAlarmUpdateCarItems();

                                    Utils.toast("비밀번호가 변경 되었습니다.");

                                }
                                else {
                                        Utils.toast("주의, 비밀번호 변경 오류 발생.");
                                }

                            }
                            else if(data.length >= 20 && (data[0] == 0x80 || data[0] == (byte)0x80)) { // value Set

                                // The toasts fire only when the registration state flips, so
                                // repeated status frames do not repeat them.
                                if (data[1] == 0  &&  enableSmartAdd ) {
                                    enableSmartAdd = false;
                                    Utils.toast("스마트 장치 등록이 종료 되었습니다.");

                                } else if (data[1] != 0  && !enableSmartAdd ) {
                                    enableSmartAdd = true;
                                    Utils.toast("스마트 장치 등록 가능합니다.");
                                }

                                // A negative byte gets 128 added, which clears its top bit: 0x85,
                                // read as -123, becomes 5. This edits the payload array, so the
                                // status text below uses the adjusted value.
                                if (data[3] < 0) {
                                    data[3] = (byte) (data[3] + 256 - 128);
                                }

                                // Status is seven signed decimals joined by '/': bytes 2 to 7,
                                // then byte 19. Field 1 is byte 3, field 2 is byte 4 and field 3
                                // is byte 5, as the comparisons below index them.
                                String strStatus = (int)data[2] + "/" + (int)data[3] + "/" + (int)data[4] + "/" + (int)data[5] + "/" + (int)data[6] + "/" + (int)data[7] + "/" + (int)data[19];
                                Utils.print_Log("AlexS1", "strStatus: " + strStatus);

                                // Work happens only when the status text changed, so identical
                                // repeated frames neither touch the database nor show toasts.
                                if (!MyApplication.strPresentStatus.contentEquals(strStatus) ) {
                                    Utils.print_Log("AlexS1N", "old strStatus: ========== " + MyApplication.strPresentStatus);
                                    Utils.print_Log("AlexS1N", "new strStatus: ========== " + strStatus);

                                    // The old status is split before the reload below replaces
                                    // strPresentStatus, which is why this line comes ahead of it.
                                    String[] _tmpSplitStatus = MyApplication.strPresentStatus.split("/");
                                    changeDBCarItem(MyApplication.strPresentCarMAC, "StatusVal", strStatus);
                                    DBgetCar();
                                    DB_getPresentCarData(MyApplication.strPresentCarMAC);
                                    String[] _tmpSplitStatus_New = strStatus.split("/");

                                    // A single field means the old value had no '/', as with the
                                    // initial UNDEFINE. In that case the first real status is
                                    // stored without any change toast.
                                    if(_tmpSplitStatus.length != 1) {
                                        // For F80 to F82 firmware, Utils getters read smart range,
                                        // radio power and 2nd-car mode from field 1, and valet and
                                        // option 1 from field 2; field 3 is the lock time. The
                                        // first difference, in the order tested, picks the only
                                        // toast shown.
                                        if(MyApplication.strPresentFirmware.contains("/F80")||MyApplication.strPresentFirmware.contains("/F81")||MyApplication.strPresentFirmware.contains("/F82")) {
                                            String _tmpOldSmart = Utils.getSmartValue(_tmpSplitStatus[1]);
                                            String _tmpNewSmart = Utils.getSmartValue(_tmpSplitStatus_New[1]);

                                            String _tmpOldPower = Utils.getPowerValue(_tmpSplitStatus[1]);
                                            String _tmpNewPower = Utils.getPowerValue(_tmpSplitStatus_New[1]);

                                            String _tmp2ndCarOPOld = Utils.get2ndCarPowerModeValue(_tmpSplitStatus[1]);
                                            String _tmp2ndCarOPNew = Utils.get2ndCarPowerModeValue(_tmpSplitStatus_New[1]);

                                            String _tmpOldValet = Utils.getValetValue(_tmpSplitStatus[2]);
                                            String _tmpNewValet = Utils.getValetValue(_tmpSplitStatus_New[2]);

                                            Integer _tmpOldOption1 = Utils.getOption1Val(_tmpSplitStatus[2]);
                                            Integer _tmpNewOption1 = Utils.getOption1Val(_tmpSplitStatus_New[2]);

                                            String _tmpOldLockTime = _tmpSplitStatus[3];
                                            String _tmpNewLockTime = _tmpSplitStatus_New[3];

                                            if (!_tmpOldSmart.contentEquals(_tmpNewSmart)) {
                                                Utils.toast("스마트 변경 되었습니다.");

                                            } else if (!_tmpOldValet.contentEquals(_tmpNewValet)) {
                                                Utils.toast("발렛 변경 되었습니다.");
                                            } else if (!_tmp2ndCarOPOld.contentEquals(_tmp2ndCarOPNew)) {
                                                Utils.print_Log("AlexS1N", "new 2nd Car 동작 모드: ========== " + _tmp2ndCarOPNew);
                                                Utils.toast("2nd Car 동작 모드 변경 되었습니다.");
                                            } else if (!_tmpOldPower.contentEquals(_tmpNewPower)) {
                                                Utils.toast("무선 성능 변경 되었습니다.");
                                            } else if (_tmpOldOption1 != _tmpNewOption1) {
                                                Utils.toast("풀림 신호 출력 " + _tmpNewOption1 + "회로 변경 되었습니다.");
                                            } else if (!_tmpOldLockTime.contentEquals(_tmpNewLockTime)) {
                                                Utils.toast("잠금시간 변경 되었습니다.");
                                            }
                                        }
                                        else {

                                            // Other firmware uses field 1 directly as the smart
                                            // range, 0 to 3, and field 2 as valet, where 0 means
                                            // off.
                                            if (!_tmpSplitStatus[1].contentEquals(_tmpSplitStatus_New[1])) {
                                                if(_tmpSplitStatus_New[1].contentEquals("0")) { //스마트 중지

                                                    Utils.toast("스마트 중지 설정 되었습니다.");
                                                }
                                                else if(_tmpSplitStatus_New[1].contentEquals("1")) { //스마트 좁음

                                                    Utils.toast("스마트 좁음 설정 되었습니다.");

                                                }
                                                else if(_tmpSplitStatus_New[1].contentEquals("2")) { //스마트 보통

                                                    Utils.toast("스마트 보통 설정 되었습니다.");
                                                }
                                                else { //스마트 넓음
                                                    Utils.toast("스마트 넓음 설정 되었습니다.");
                                                }
                                            }
                                            else if (!_tmpSplitStatus[2].contentEquals(_tmpSplitStatus_New[2])) {
                                                if(!_tmpSplitStatus_New[2].contentEquals("0")) { //발렛

                                                    Utils.toast("발렛 동작 설정 되었습니다.");
                                                }
                                                else {
                                                    Utils.toast("발렛 중지 설정 되었습니다.");
                                                }
                                            }
                                        }

                                    }

                                    broadcastAlarmUpdateCarItems();

                                }


                                String _tmpStrUserItem;
                                // Byte 9 picks the user item format. When it holds the marker
                                // value, bytes 10 to 15 are shown as hex pairs, each followed by a
                                // space, such as 01 A2 33 44 55 66. Otherwise bytes 9 to 18 are
                                // read as ten UTF-8 characters. An empty hex slot reads 00 00 00
                                // 00 00 00, which hdlAlarm and showDialog_SystemD4 test for.
                                if (data[9] == 0x41) {

                                    byte[] _tmpByteOKI = new byte[6];

                                    _tmpByteOKI[0] = data[10];
                                    _tmpByteOKI[1] = data[11];
                                    _tmpByteOKI[2] = data[12];
                                    _tmpByteOKI[3] = data[13];
                                    _tmpByteOKI[4] = data[14];
                                    _tmpByteOKI[5] = data[15];

                                    // 바이트 배열을 HEX 스트링으로
                                    StringBuilder sb2 = new StringBuilder();
                                    for (byte b : _tmpByteOKI) {
                                        sb2 = sb2.append(String.format("%02X ", b));
                                    }

                                    _tmpStrUserItem = "" + sb2;

                                } else {

                                    // 바이트 배열을 스트링으로
                                    _tmpStrUserItem = new String(data, 9, 10, StandardCharsets.UTF_8);

                                }

                                // strPresentUserVal must have four '/'-separated slots. The
                                // placeholder ----------/----------/----------/---------- provides
                                // them before any user is known.
                                String[] _tmpSplitUserVal = MyApplication.strPresentUserVal.split("/");

                                // data[8] selects which of the four user slots is replaced, or an option button (4, 5)
                                String _tmpStrUserVal;
                                if (data[8] == 0) {
                                    _tmpStrUserVal = _tmpStrUserItem + "/" + _tmpSplitUserVal[1] + "/" + _tmpSplitUserVal[2] + "/" + _tmpSplitUserVal[3];
                                } else if (data[8] == 1) {
                                    _tmpStrUserVal = _tmpSplitUserVal[0] + "/" + _tmpStrUserItem + "/" + _tmpSplitUserVal[2] + "/" + _tmpSplitUserVal[3];
                                } else if (data[8] == 2) {
                                    _tmpStrUserVal = _tmpSplitUserVal[0] + "/" + _tmpSplitUserVal[1] + "/" + _tmpStrUserItem + "/" + _tmpSplitUserVal[3];
                                } else if (data[8] == 3) {
                                    _tmpStrUserVal = _tmpSplitUserVal[0] + "/" + _tmpSplitUserVal[1] + "/" + _tmpSplitUserVal[2] + "/" + _tmpStrUserItem;
                                } else {

                                    // Slots 4 and 5 carry eight signed values in bytes 9 to 16,
                                    // stored as '/'-joined text. The method returns afterwards, so
                                    // UserVal is not rewritten. Any slot number above 5 also
                                    // returns without storing anything.
                                    String _tmpStrOption = (int)data[9] + "/" + (int)data[10] + "/" + (int)data[11] + "/" + (int)data[12] + "/" + (int)data[13] + "/" + (int)data[14] + "/" + (int)data[15] + "/" + (int)data[16];
                                    Utils.print_Log("AlexD", "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ " + _tmpStrOption);

                                    if (data[8] == 4) { // Option1
                                        if(!MyApplication.strPresentOptionButton1.contentEquals(_tmpStrOption)) {
                                            changeDBCarItem(MyApplication.strPresentCarMAC, "OptionButton1", _tmpStrOption);
                                            DBgetCar();
                                            DB_getPresentCarData(MyApplication.strPresentCarMAC);
                                            broadcastAlarmUpdateCarItems();

                                            Utils.toast("M1 설정 되었습니다.");
                                        }
                                    } else if (data[8] == 5 && !MyApplication.strPresentOptionButton2.contentEquals(_tmpStrOption)) { // Option2
                                        changeDBCarItem(MyApplication.strPresentCarMAC, "OptionButton2", _tmpStrOption);
                                        DBgetCar();
                                        DB_getPresentCarData(MyApplication.strPresentCarMAC);
                                        broadcastAlarmUpdateCarItems();

                                        Utils.toast("M2 설정 되었습니다.");
                                    }
                                    return;
                                }


                                Utils.print_Log("AlexU", "....................................... " + _tmpStrUserVal);

                                // A user slot is written only when the rebuilt four-slot text
                                // differs from the stored one, followed by the same reload and
                                // refresh.
                                if (!MyApplication.strPresentUserVal.contentEquals(_tmpStrUserVal)) {
                                    changeDBCarItem(MyApplication.strPresentCarMAC, "UserVal", _tmpStrUserVal);
                                    DBgetCar();
                                    DB_getPresentCarData(MyApplication.strPresentCarMAC);
                                    broadcastAlarmUpdateCarItems();
                                }

                            }
                        }

                    }

                }

            }

        }
    };

    public static Context getContextOfApplication()
    {
        // The application context saved in onCreate; it is null until the first onCreate has run.
        return contextOfApplication;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. mainActivity comes before the ProgressDialog and the static helpers.
        // The buffers come before the GATT receiver. The preferences come before the database
        // lookup. The timer comes last, so its first tick 1 s later finds everything set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        Constants.PACKAGE_NAME = getApplicationContext().getPackageName();
        contextOfApplication = getApplicationContext();

        mainActivity = this;

        // Built with mainActivity as its context, so it must come after the assignment above.
        mProgressDialog = new ProgressDialog(mainActivity);

        // Screen always ON
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Screen orientation: portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Stop at the first permission that is denied
        int iPermissionCheck = PackageManager.PERMISSION_GRANTED;
        String[] permissions = new String[] {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.VIBRATE,
                Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Manifest.permission.READ_PHONE_STATE
        };
        for(int k = 0; k < permissions.length; k++) {
            iPermissionCheck = ContextCompat.checkSelfPermission(this, permissions[k]);
            if(iPermissionCheck == PackageManager.PERMISSION_DENIED) {
                break;
            }
        }
        // If any permission is missing, the whole list is requested with code 1. Nothing is
        // requested here when the system says a rationale should be shown for the first entry.
        if(iPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                // request the permission.
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }

        // When fine location is not denied, a GPS listener with empty callbacks is registered, and
        // it is not removed in the shown code. When both fine and coarse location are denied,
        // dialog 15 warns instead.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED)
        {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates("gps", 0, 0, new LocationListener() {
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras)
                {
                }

                @Override
                public void onProviderEnabled(String provider)
                {
                }

                @Override
                public void onProviderDisabled(String provider)
                {
                }

                @Override
                public void onLocationChanged(Location location)
                {
                }
            });
        }
        else if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            showDialog(15);
            Utils.print_Log("RowanWarning", "DialogEnableLocation: ----------------------------");
        }

        //##### TelephoneManager Code
        TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            // Without READ_PHONE_STATE the number stays unknown, so smart users can't be added
            // until a later start; the rest of onCreate still runs.
            MyApplication.set_strMyPhoneNumber("");
        }
        else
        {
            // A missing line number is replaced by a fixed 13-character value, which passes the
            // 11-or-13 length check in showDialog_AddSmartUser.
            if(telManager.getLine1Number() == null)
                MyApplication.set_strMyPhoneNumber("+821000000000");
            else
                MyApplication.set_strMyPhoneNumber(telManager.getLine1Number());
        }

        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!mainActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // finish() only schedules the close, so the rest of onCreate still runs in this call.
            Toast.makeText(mainActivity, R.string.device_ble_not_supported, Toast.LENGTH_SHORT).show();
            mainActivity.finish();
        }

        // The pairing options get defaults only when they are unset, so a stored choice is kept.
        if (!PairOnConnect.isPairOnConnectOptionSet(this)) {
            PairOnConnect.setPairOnConnect(this, true);
        }

        if (!PairOnConnect.isWaitForPairingRequestFromPeripheralOptionSet(this)) {
            PairOnConnect.setWaitForPairingRequestFromPeripheralSeconds(this, 1);
        }
        // BluetoothLeService is started here and stopped in onDestroy.
        startService(new Intent(getApplicationContext(), BluetoothLeService.class));
        Utils.print_Log("RowanBLE", "BluetoothLeService, \uc11c\ube44\uc2a4 \uc2dc\uc791 \ud569\ub2c8\ub2e4.");

        final BluetoothManager bluetoothManager = (BluetoothManager) mainActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Utils.print_Log("RowanBLE", "mBluetoothAdapter: null ----------------------------");
            Toast.makeText(mainActivity, R.string.device_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            mainActivity.finish();
        }
        else{
            // Bluetooth being off only shows dialog 17. The timer skips hdlBluetooth until the
            // adapter is on.
            if (!mBluetoothAdapter.isEnabled()) {
                showDialog(17);
            }
        }
        Utils.print_Log("RowanBLE", "getAdapter mBluetoothAdapter and Bluetooth is On");
        // Both 20-byte buffers exist before the receivers and the timer that write into them are
        // started.
        dataSetup = new byte[20];
        data = new byte[20];

        // Register the BroadcastReceiver
        BluetoothLeService.registerBroadcastReceiver(this, mGattConnectReceiver, Utils.makeGattUpdateIntentFilter());
        Utils.print_Log("RowanBLE", "registerBroadcastReceiver mGattConnectReceiver");

        // Loads the present MAC and the mode flags from preferences. It must run before the
        // database lookup below, which uses strPresentCarMAC.
        CheckSharedPreferenceCommon();
        MyApplication.fWarningBatteryMessage = false;

        mDBCarHelper = new DBCarHelper(this);
        mDBCar = new ArrayList<String>();

        DBgetCar();

        // With no stored cars the remembered MAC is dropped, so the lookup loads placeholder data
        // and sendBleCommand fails.
        if(mDBCar.size() == 0)
        {
            MyApplication.set_strPresentCarMAC("00:00:00:00:00:00");
        }
        DB_getPresentCarData(MyApplication.strPresentCarMAC);

        mScanVehicleMAC = new ArrayList<String>();
        mScanVehicleName = new ArrayList<String>();
        mScanVehicleFirmware = new ArrayList<String>();

        // Initialize BLE Handler
        handler = new timerHandler();
        // First tick 1 s after creation; after that the handler reposts itself every 100 ms.
        handler.sendEmptyMessageDelayed(0, 1000);
        Utils.print_Log("RowanBLE","handler \uc0dd\uc131 \ud569\ub2c8\ub2e4. in onCreate()");

        Utils.print_Log("RowanBLE", "BLE_PROCESS_Start \uc0c1\ud0dc\ub85c \uc124\uc815 \ud569\ub2c8\ub2e4. in onCreate()");
        // Stage 0 is the start stage, and onResume moves it to Scan.
        MyApplication.set_BleProcessStage(0);

        // Refreshes the battery-optimization exemption before the check below uses it to decide
        // whether to start NormalService.
        checkWhiteList();

        if(MyApplication.isIgnoringBatteryOptimizations == true && MyApplication.fHighPerformance == true)
            NormalServiceStart();
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // This check and the location-permission branch above can both request dialog 15. Dialogs
        // are cached by id, so a second showDialog(15) shows the same instance again.
        if (!enabled) {
            showDialog(15);
            Utils.print_Log("RowanWarning", "MainActivity GPS_PROVIDER");
        }
        statusMainActivity = "onCreate";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Permission results go to RemoconFragment only when it is the fragment in R.id.container;
        // other fragments do not get them from here.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        Fragment fm = getSupportFragmentManager().findFragmentById(R.id.container);
        if(fm instanceof RemoconFragment)
        {
            ((RemoconFragment)fm).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onStart() {
        // The alarm latches are reset on every start, so every hdlAlarm check runs again, the
        // first after 3 s. broadcastReceiver is registered only once, since it stays registered
        // until onDestroy.
        super.onStart();
        fAlarmNoDevice = false;
        fAlarmName = false;
        fAlarmPassword = false;
        fAlarmSmartUser = false;

        nextAlarmTick = System.currentTimeMillis() + 3000;

        Utils.print_Log("RowanLife", "MainActivity onStart");
        if (!fBroadcastReceiverOn) {
            this.registerReceiver(broadcastReceiver, broadcastReceiverUpdateIntentFilter());
            fBroadcastReceiverOn = true;
        }

        statusMainActivity = "onStart";
        Utils.print_Log("RowanBLE", "\uc571 onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fActivityOn selects the foreground path in hdlBluetooth. The first resume moves stage 0
        // to Scan. Later resumes return to Scan only when the link is down, so a connected session
        // keeps its stage.
        fActivityOn = true;
        Utils.print_Log("RowanBLE", "\uc571 onResume()");

        if(MyApplication.BleProcessStage == 0) {
            Utils.print_Log("RowanBLE", "BLE_PROCESS_Start -> BLE_PROCESS_Scan \uc0c1\ud0dc\ub85c \uc124\uc815 \ud569\ub2c8\ub2e4. in onResume()");
            MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_Scan);
        }
        // Not connected: go back to the scan stage
        else if( BluetoothLeService.getConnectionState() != BluetoothLeService.STATE_CONNECTED ) {
            Utils.print_Log("RowanBLE", "\uc5f0\uacb0\uc774 \ub418\uc5b4 \uc788\uc9c0 \uc54a\uc544\uc11c BLE_PROCESS_Scan \uc0c1\ud0dc\ub85c \uc124\uc815 \ud569\ub2c8\ub2e4. in onResume()");
            MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_Scan);
        }

        Utils.print_Log("RowanLife", "MainActivity onResume");
        statusMainActivity = "onResume";
    }

    @Override
    protected void onPause() {
        // Clearing fActivityOn switches the timer to the advertising path. The scan and connect
        // timeouts are dropped, but a scan already running keeps going, because only its timeout
        // is removed.
        fActivityOn = false;
        getIntent().setData(null);
        Utils.print_Log("RowanLife", "MainActivity onPause");
        Utils.print_Log("RowanBLE", "\uc571 onPause()");

        mScanTimer.removeCallbacks(mScanTimerTask);
        mConnectTimer.removeCallbacks(mConnectTimerTask);

        statusMainActivity = "onPause";
        super.onPause();
    }

    @Override
    protected void onStop() {
        Utils.print_Log("RowanLife", "MainActivity onStop");
        Utils.print_Log("RowanBLE", "\uc571 onStop()");
        statusMainActivity = "onStop";
        // Without high performance mode the app is closed completely
        if(MyApplication.fHighPerformance == false){
            Utils.print_Log("RowanBLE", "\uace0\uc131\ub2a5 \ubaa8\ub4dc\uac00 \uc544\ub2c8\uc5b4\uc11c \uc571\uc744 \uc885\ub8cc\ud569\ub2c8\ub2e4.");

            NormalServiceStop();

            ActivityCompat.finishAffinity(this);
            System.exit(0);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Utils.print_Log("RowanBLE", "\uc571 onDestroy()");
        // Unregisters both receivers, stops the timer and stops BluetoothLeService. mainActivity
        // and the static lists are left untouched.
        unregisterReceiver(broadcastReceiver);
        BluetoothLeService.unregisterBroadcastReceiver(this, mGattConnectReceiver);

        handler.removeMessages(0);
        stopService(new Intent(getApplicationContext(), BluetoothLeService.class));

        Utils.print_Log("RowanLife", "MainActivity onDestroy ----------");

        statusMainActivity = "onDestroy";
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // DialogType chooses what Back does. Cases 5, 13 and 14 also put the BLE process back to
        // stage 1 before closing the dialog box.
        switch( DialogType ){
            // With no dialog open, Back in low-power mode ends the process. In high-performance
            // mode it drops any link and lets the activity close, and NormalService is not stopped
            // here.
            case 0:
                if( MyApplication.fHighPerformance == false ){
                    NormalServiceStop();
                    ActivityCompat.finishAffinity(this);
                    System.exit(0);
                }
                else{
                    if(BluetoothLeService.getConnectionState() == BluetoothLeService.STATE_CONNECTED) {
                        disconnectDevice();
                    }
                    super.onBackPressed();
                }
                break;
            case 5:
                Utils.print_Log("RowanBLE", "BLE_PROCESS_Scan \uc0c1\ud0dc\ub85c \uc124\uc815 \ud569\ub2c8\ub2e4.");
                MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_Scan);
                OffDialogBox();
                super.onBackPressed();
                break;
            case 13:
            case 14:
                Utils.print_Log("RowanBLE", "BLE_PROCESS_Scan \uc0c1\ud0dc\ub85c \uc124\uc815 \ud569\ub2c8\ub2e4.");
                MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_Scan);
                OffDialogBox();
                super.onBackPressed();
                break;
            // Other dialog ids are removed only if OffDialogBox lists them; Back is still passed
            // on to the activity either way.
            default:
                OffDialogBox();
                super.onBackPressed();
                break;

        }
    }

    public static void NormalServiceStart(){
        // From API 26 this uses startForegroundService, after which NormalService must call
        // startForeground promptly or the system stops it.
        Context c = mainActivity;
        Intent serviceIntent = new Intent(c, NormalService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            c.startForegroundService(serviceIntent);
        } else {
            c.startService(serviceIntent);
        }
    }

    public static void NormalServiceStop() {

        Context c = mainActivity;
        c.stopService(new Intent(c, NormalService.class));
    }

    public static void watchYoutubeVideo(String id){
        // Tries the YouTube app scheme first and falls back to the browser address only when no
        // activity handles the app intent. id is the video id appended to both.
        Intent intentApp = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            mainActivity.startActivity(intentApp);
        } catch (ActivityNotFoundException ex) {
            mainActivity.startActivity(intentBrowser);
        }
    }

    public static void watchWebPage(String id){
        // id is a complete URI. If no activity handles it, ActivityNotFoundException reaches the
        // caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(id));
        mainActivity.startActivity(intent);
    }

    private void CheckSharedPreferenceCommon()
    {
        // First-run defaults are the zero MAC, low-power mode, no exemption and iPBLevel 300.
        Context context = getContextOfApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        MyApplication.strPresentCarMAC 		= prefs.getString("strPresentCarMAC", "00:00:00:00:00:00");
        Utils.print_Log("Rowan", "\ub9c8\uc9c0\ub9c9 MAC \uc744 \uac00\uc838\uc654\uc2b5\ub2c8\ub2e4.");
        MyApplication.fPBOn 	= prefs.getBoolean("fPBOn",false);
        MyApplication.isIgnoringBatteryOptimizations = prefs.getBoolean("isIgnoringBatteryOptimizations",false);
        MyApplication.fHighPerformance = prefs.getBoolean("fHighPerformance",false);
        MyApplication.iPBLevel	 	= prefs.getInt("iPBLevel", 300);
        Utils.print_Log("RowanfHighPerformance","MyApplication.fHighPerformance\ub294 " + MyApplication.fHighPerformance + " \uc785\ub2c8\ub2e4.");
        Utils.print_Log("Rowan", "MyApplication.fPBOn\ub294 " + MyApplication.fPBOn + " \uc785\ub2c8\ub2e4.");
    }

    private static IntentFilter broadcastReceiverUpdateIntentFilter() {
        // Must list every action that broadcastReceiver handles; an action missing here is never
        // delivered to it.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.SmartModeOff");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.SmartModeS");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.SmartModeM");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.SmartModeL");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.OptionButton1");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.OptionButton2");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ChangeSmartLockTime");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.NormalServiceStart");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.NormalServiceStop");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.power2ndOff");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.power2ndOn");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ValetModeOn");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ValetModeOff");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.buttonSystemStatus");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.AddDevice");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ChangeName");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ChangePowerLevelH");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ChangePowerLevelL");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ChangeSmartParkingAssist0");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ChangeSmartParkingAssist1");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ChangeSmartParkingAssist2");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ChangePassword");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ChangeDevice");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.buttonChangeSmartUnlock1");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.buttonChangeSmartUnlock2");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.buttonChangeSmartUnlock3");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.AddSmartUser");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.DelSmartUser1");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.DelSmartUser2");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.DelSmartUser3");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.DelSmartUser4");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.DeleteDevice");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.BUTTON_COMMAND");
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ADVERTISING_SUCCESS");

        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

        intentFilter.addAction("kr.co.jalrorix.tikitaka20.WarningMessage");

        return intentFilter;
    }

    private  void broadcastAlarmUpdateCarItems() {
        // Tells screens to re-read the stored car data. The COMMAND extra is None in every
        // broadcast built here.
        final Intent intent = new Intent("kr.co.jalrorix.tikitaka20.UPDATE_CAR_ITEM");

        Bundle extras =new Bundle();
        extras.putString("COMMAND","None" );
        intent.putExtras(extras);
        sendBroadcast(intent);
    }

    private  void broadcastUpdateACTION_APP_STATUS() {
        // Status broadcast sent about once a second by the timer, carrying APP_STATUS None.
        final Intent intent = new Intent("kr.co.jalrorix.tikitaka20.ACTION_APP_STATUS");

        Bundle extras =new Bundle();
        extras.putString("APP_STATUS","None" );
        intent.putExtras(extras);
        sendBroadcast(intent);
        Utils.print_Log("RowanAPP_STATUS","broadcastUpdateACTION_APP_STATUS");
    }

    public static void insertDBCar(String Number, String BluetoothMAC, String UserVal, String StatusVal,
                                   String FirmwareVal, String OptionButton1, String OptionButton2, String Password)
    {
        // Adds a row without looking for an existing MAC. The add flow checks Utils.checkMyDevice
        // before it reaches this point.
        db = mDBCarHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Number", Number);
        values.put("BluetoothMAC", BluetoothMAC);
        values.put("UserVal", UserVal);
        values.put("StatusVal", StatusVal);
        values.put("FirmwareVal", FirmwareVal);
        values.put("OptionButton1", OptionButton1);
        values.put("OptionButton2", OptionButton2);
        values.put("Password", Password);

        db.insert("INSTANT_TIKITAKA20", null, values);
    }

    // Loads every stored car as "MAC>Number>User>Status>Firmware>Option1>Option2>Password"
    public static void DBgetCar() {

        // Each stored car becomes one string in that '>'-separated order, for example
        // <MAC>>BG3-1234>----------/...>UNDEFINE>20--.--.--/F80/M68>UNDEFINE>UNDEFINE>null.
        db = mDBCarHelper.getReadableDatabase();
        // Sorting by MAC keeps the list order stable between reloads.
        Cursor cursor = db.query("INSTANT_TIKITAKA20", null, null, null, null, null, "BluetoothMAC ASC");
        // The list is cleared and refilled in full on each call. Callers reload after every write,
        // so readers of mDBCar see current rows.
        mDBCar.clear();
        while (cursor.moveToNext()) {
            int ID = cursor.getInt(cursor.getColumnIndex("id"));	//Primary Key
            String strNumber = cursor.getString(cursor.getColumnIndex("Number"));
            String strBluetoothMAC = cursor.getString(cursor.getColumnIndex("BluetoothMAC"));
            String strUserVal = cursor.getString(cursor.getColumnIndex("UserVal"));
            String strStatusVal = cursor.getString(cursor.getColumnIndex("StatusVal"));
            String strFirmwareVal = cursor.getString(cursor.getColumnIndex("FirmwareVal"));
            String strOptionButton1 = cursor.getString(cursor.getColumnIndex("OptionButton1"));
            String strOptionButton2 = cursor.getString(cursor.getColumnIndex("OptionButton2"));
            String strPassword = cursor.getString(cursor.getColumnIndex("Password"));

            String strCarInfo = strBluetoothMAC
                    + ">" + strNumber + ">" + strUserVal + ">" + strStatusVal + ">" + strFirmwareVal + ">" + strOptionButton1 + ">" + strOptionButton2 + ">" + strPassword;
            mDBCar.add(strCarInfo);
            Utils.print_Log("Rowan", "mDBCar.add");
        }
        cursor.close();
        Utils.print_Log("Rowan", "mDBCar.size():" + mDBCar.size());
    }

    public static void DB_getPresentCarData(String BluetoothMAC) {
        // Scans rows for an exact MAC match, and the first match fills the present-car fields in
        // MyApplication. With no match, including the zero MAC, placeholders are loaded: name
        // BG3-????, four empty user slots, UNDEFINE status and options, and the password text
        // null.
        Utils.print_Log("AlexBluetoothLeService", "DB_getPresentCarData.= ");
        db = mDBCarHelper.getReadableDatabase();
        Cursor cursor = db.query("INSTANT_TIKITAKA20", null, null, null, null, null, "BluetoothMAC ASC");
        while (cursor.moveToNext()) {
            String strMAC = cursor.getString(cursor.getColumnIndex("BluetoothMAC"));
            if (BluetoothMAC.contentEquals(strMAC) == true) {
                Utils.print_Log("AlexBluetoothLeService", "KEY_FirmwareVal.= " + cursor.getString(cursor.getColumnIndex("FirmwareVal")));
                MyApplication.set_strPresentCarData(cursor.getString(cursor.getColumnIndex("Number")),
                        cursor.getString(cursor.getColumnIndex("UserVal")),
                        cursor.getString(cursor.getColumnIndex("StatusVal")),
                        cursor.getString(cursor.getColumnIndex("FirmwareVal")),
                        cursor.getString(cursor.getColumnIndex("OptionButton1")),
                        cursor.getString(cursor.getColumnIndex("OptionButton2")),
                        cursor.getString(cursor.getColumnIndex("Password")));

                cursor.close();
                return;
            }
        }
        cursor.close();
        //not find that KEY MAC
        MyApplication.set_strPresentCarData("BG3-????",
                "----------/----------/----------/----------",
                "UNDEFINE",
                "20--.--.--",
                "UNDEFINE",
                "UNDEFINE",
                "null");
    }

    public static void DBdeleteCar(String MAC) {
        // Removes every row with that MAC; an unknown MAC deletes nothing.
        db = mDBCarHelper.getWritableDatabase();
        String[] args = {MAC};
        db.delete("INSTANT_TIKITAKA20", "BluetoothMAC=?", args);
    }

    public static void changeDBCarItem(String string_Bluetooth_MAC, String key_what, String item) {
        // Rewrites one column of a car row: the whole row is read, the field named by key_what is
        // replaced, and all columns are written back by MAC. Valid keys are CarName, UserVal,
        // StatusVal, FirmwareVal, OptionButton1, OptionButton2 and Password. Any other key
        // rewrites the row unchanged, and an unknown MAC changes nothing.
        db = mDBCarHelper.getReadableDatabase();
        Cursor cursor = db.query("INSTANT_TIKITAKA20", null, null, null, null, null, "BluetoothMAC ASC");
        while (cursor.moveToNext()) {
            cursor.getInt(cursor.getColumnIndex("id"));
            String MAC = cursor.getString(cursor.getColumnIndex("BluetoothMAC"));
            if (MAC.contentEquals(string_Bluetooth_MAC)) {
                String nickname_val = cursor.getString(cursor.getColumnIndex("Number"));
                String user_val = cursor.getString(cursor.getColumnIndex("UserVal"));
                String status_val = cursor.getString(cursor.getColumnIndex("StatusVal"));
                String firmware_val = cursor.getString(cursor.getColumnIndex("FirmwareVal"));
                String reserved1_val = cursor.getString(cursor.getColumnIndex("OptionButton1"));
                String reserved2_val = cursor.getString(cursor.getColumnIndex("OptionButton2"));
                String password = cursor.getString(cursor.getColumnIndex("Password"));

                // the car name is stored in the "Number" column
                if (key_what.contentEquals("CarName")) {
                    nickname_val = item;
                }
                if (key_what.contentEquals("UserVal")) {
                    user_val = item;
                }
                if (key_what.contentEquals("StatusVal")) {
                    status_val = item;
                }
                if (key_what.contentEquals("FirmwareVal")) {
                    firmware_val = item;
                }
                if (key_what.contentEquals("OptionButton1")) {
                    reserved1_val = item;
                }
                if (key_what.contentEquals("OptionButton2")) {
                    reserved2_val = item;
                }
                if (key_what.contentEquals("Password")) {
                    password = item;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("Number", nickname_val);
                contentValues.put("BluetoothMAC", MAC);
                contentValues.put("Number", nickname_val);
                contentValues.put("UserVal", user_val);
                contentValues.put("StatusVal", status_val);
                contentValues.put("FirmwareVal", firmware_val);
                contentValues.put("OptionButton1", reserved1_val);
                contentValues.put("OptionButton2", reserved2_val);
                contentValues.put("Password", password);

                db.update("INSTANT_TIKITAKA20", contentValues, "BluetoothMAC=?", new String[]{MAC});
                break;
            }
        }
        cursor.close();
    }

    public void OffDialogBox() {
        // Only ids built by onCreateDialog are removed. removeDialog discards the cached instance,
        // so the next showDialog with that id rebuilds it and picks up current text such as
        // add_car_name or warningMessage. Ids 0 and 1 and any unlisted id are left alone.
        switch (DialogType) {
            case 5:
            case 8:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                removeDialog(DialogType);
                DialogType = 0;
                break;
            case 0:
            case 1:
            default:
                break;
        }
    }

    /**
     * Clears DialogType for any id passed, even one that differs from the open dialog.
     */
    public void RemoveDialogBox(int dialog_type) {
        removeDialog(dialog_type);
        DialogType = 0;
    }

    /**
     * Lets the user pick one scanned device to register. DialogType is set to 14 although this
     * dialog is built directly rather than through showDialog.
     */
    public void ShowDialogScanDevice() {
        DialogType = 14;

        // With nothing found, cancelling returns the machine to Scan, so normal reconnecting
        // resumes.
        if (mScanVehicleMAC.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("알림")
                    .setMessage("검색된 장치가 없습니다. 장치 추가를 다시 시작 하세요.")
                    .setCancelable(true)
                    .setNegativeButton("취소",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    DialogType = 0;
                                    // 다이얼로그를 취소한다
                                    dialog.cancel();
                                    Utils.print_Log("AlexBLE", "BLE_PROCESS_Scan 상태로 설정 합니다. in ShowDialogScanDevice()");
                                    MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_Scan);
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            Object[] VehicleName = mScanVehicleName.toArray();
            // Names appear in scan order, and the chosen index reads the same position in the
            // firmware and MAC lists.
            String[] items = Arrays.copyOf(VehicleName, VehicleName.length, String[].class);
            AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
            ad.setTitle("추가하려는 장치를 선택하세요.");       // 제목 설정
            ad.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    add_car_name = mScanVehicleName.get(which);
                    add_car_firmware = mScanVehicleFirmware.get(which);
                    add_car_mac = mScanVehicleMAC.get(which);
                    // Utils.checkMyDevice decides whether the MAC is already registered; only a
                    // device that is not goes on to password dialog 13.
                    boolean connected = Utils.checkMyDevice(add_car_mac);
                    if (connected == false) {
                        showDialog(13);
                    } else {
                        Utils.toast("이미 등록된 장치 입니다. \n등록과정을 중지 합니다.");
                    }
                }
            });

            AlertDialog alertDialog = ad.create();
            alertDialog.show();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds the managed dialogs by id. It runs only the first time an id is shown after
        // creation or after removeDialog, so DialogType is set here only then, and any text read
        // here stays fixed until the dialog is removed.
        Dialog dialog;
        DialogType = id;

        switch (id) {

            case 5:
                // Confirms making the newly added car the present one. OK saves its MAC, loads its
                // row and returns to Scan, where the default stage connects once the car is seen.
                String text = add_car_name + "를 현재 장치로 설정 합니다.";

                AlertDialog.Builder Presentbuilder = new AlertDialog.Builder(this);
                //내용 설정하기
                Presentbuilder.setTitle("현재 장치로 설정")
                        .setMessage(text)
                        .setCancelable(true)
                        .setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DialogType = 0;
                                        // 다이얼로그를 취소한다
                                        dialog.cancel();
                                        Utils.print_Log("AlexBLE", "BLE_PROCESS_Scan 상태로 설정 합니다.");
                                        MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_Scan);
                                    }
                                }).setPositiveButton("확인",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyApplication.set_strPresentCarMAC(add_car_mac);
                                DB_getPresentCarData(MyApplication.strPresentCarMAC);
                                broadcastAlarmUpdateCarItems();

                                Utils.print_Log("AlexBLE", "BLE_PROCESS_Scan 상태로 설정 합니다.");
                                MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_Scan);
                            }
                        });

                dialog = Presentbuilder.create();
                break;

            case 8:
                // Connect-failure notice. hdlBluetooth closes it through OffDialogBox at stage 5
                // before it connects again.
                AlertDialog.Builder builderConnectFail = new AlertDialog.Builder(this);
                builderConnectFail.setTitle("블루투스 연결")
                        .setMessage("연결 실패 하였습니다. \n검색을 다시 시작 합니다.")
                        .setCancelable(true)  //백 버턴 사용 가능/불가
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    // Empty handler: the button only dismisses, and DialogType
                                    // stays 8 until OffDialogBox or RemoveDialogBox clears it.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                dialog = builderConnectFail.create();
                break;
            case 11:
                // First step of the add-device flow. Start drops any current link, sets stage 2
                // and shows scanning dialog 12.
                AlertDialog.Builder builderAdd = new AlertDialog.Builder(this);
                builderAdd.setTitle("키서버 장치 등록")
                        .setMessage("키서버 장치 등록을 위하여 검색을 시작합니다.")
                        .setCancelable(true)
                        .setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DialogType = 0;
                                        // 다이얼로그를 취소한다
                                        dialog.cancel();
                                    }
                                }).setPositiveButton("시작",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int connectionState = BluetoothLeService.getConnectionState();
                                // 2: connected
                                if (connectionState == 2) {
                                    disconnectDevice();
                                }
                                Utils.print_Log("AlexBLE", "BLE_PROCESS_StartToAdd 상태로 설정 합니다.");
                                // At stage 2 the next tick stops any scan, clears the lists and
                                // starts a fresh 15 s scan; mScanTimerTask then swaps dialog 12
                                // for the device list.
                                MyApplication.set_BleProcessStage(2);
                                showDialog(12);
                            }
                        });

                dialog = builderAdd.create();
                break;
            case 12:
                // This dialog has no buttons. It closes through Back, or when mScanTimerTask calls
                // OffDialogBox.
                AlertDialog.Builder builderScan = new AlertDialog.Builder(this);
                builderScan.setTitle("장치 검색 중 ... ")
                        .setMessage("검색이 완료될 때까지 15초 동안 기다려 주세요.")
                        .setCancelable(true);  //백 버턴 사용 가능/불가
                dialog = builderScan.create();
                break;
            case 13:
                AlertDialog.Builder builderPassword = new AlertDialog.Builder(this);
                builderPassword.setTitle("비밀번호");        // 제목 설정
                builderPassword.setMessage("등록하려는 장치의 비밀번호를 입력한 후 [다음]을 클릭하세요.\n새 제품의 비밀번호는 0 입니다.");
                final EditText et1 = new EditText(this);
                et1.setInputType(InputType.TYPE_CLASS_NUMBER);
                // 3 is the value of InputType.TYPE_CLASS_PHONE, the raw input type the other
                // numeric dialogs also use.
                et1.setRawInputType(3);
                et1.setHint(" 이곳에 비밀번호를 입력 하세요.");
                builderPassword.setView(et1);
                builderPassword.setNeutralButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DialogType = 0;
                        // 다이얼로그를 취소한다
                        dialog.cancel();
                        Utils.print_Log("AlexBLE", "BLE_PROCESS_Scan 상태로 설정 합니다.");
                        MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_Scan);
                    }
                });
                builderPassword.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        add_car_password = et1.getText().toString();
                        // More than 16 characters shows a toast, and the dialog closes without
                        // saving anything.
                        if (add_car_password.length() > 16) {
                            Utils.toast("비밀번호는 16자리를 초과할 수 없습니다.");
                        } else {
                            // An empty entry is stored as the text null. sendPassword sends that
                            // as sixteen zeros, and hdlAlarm reports it through dialog 20.
                            if (add_car_password.length() == 0)
                                add_car_password = "null";

                            // A new row starts with placeholder users, status and options. The
                            // firmware field is a placeholder prefix plus the scan tag, as in
                            // 20--.--.--/F80/M68, so the /F80 and /M68 checks work before INFO has
                            // been read.
                            insertDBCar(add_car_name,
                                    add_car_mac,
                                    "----------/----------/----------/----------",
                                    "UNDEFINE",
                                    "20--.--.--/" + add_car_firmware,
                                    "UNDEFINE",
                                    "UNDEFINE",
                                    add_car_password
                            );
                            MainActivity.DBgetCar();
                            showDialog(5);
                        }
                    }
                });

                dialog = builderPassword.create();
                break;

            // Alarm dialogs 18 to 22 are raised by hdlAlarm. Their dismiss button pushes the next
            // alarm 30 s ahead instead of the usual 3 s. The optional second button opens a help
            // page whose address comes from string resources.
            case 18:
                {
                    AlertDialog.Builder Addbuilder = new AlertDialog.Builder(this);
                    //내용 설정하기
                    Addbuilder.setTitle("알림 - 장치 등록")
                            .setMessage("설정에서 장치를 등록 하세요.")
                            .setCancelable(true)
                            .setNegativeButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            DialogType = 0;
                                            // 다이얼로그를 취소한다
                                            nextAlarmTick = System.currentTimeMillis() + 30 * 1000;
                                            dialog.cancel();
                                        }
                                    }).setPositiveButton("관련 블로그 보기",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String url = getResources().getString(R.string.url_AddDevice);
                                    watchWebPage(url);
                                }
                            });
                    dialog = Addbuilder.create();
                }
                break;
            case 19:
                {
                    AlertDialog.Builder Addbuilder = new AlertDialog.Builder(this);
                    //내용 설정하기
                    Addbuilder.setTitle("알림 - 이름 변경")
                            .setMessage("이름은 자동차를 구분하기 위하여 사용 합니다.\n설정에서 이름을 변경 하세요.")
                            .setCancelable(true)
                            .setNegativeButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            DialogType = 0;
                                            // 다이얼로그를 취소한다
                                            nextAlarmTick = System.currentTimeMillis() + 30 * 1000;
                                            dialog.cancel();
                                        }
                                    });
                    dialog = Addbuilder.create();
                }
                break;
            case 20:
                {
                    AlertDialog.Builder Addbuilder = new AlertDialog.Builder(this);
                    //내용 설정하기
                    Addbuilder.setTitle("알림 - 비밀번호 변경")
                            .setMessage("비밀번호 변경이 필요합니다.\n설정에서 비밀번호를 변경 하세요.")
                            .setCancelable(true)
                            .setNegativeButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            DialogType = 0;
                                            // 다이얼로그를 취소한다
                                            nextAlarmTick = System.currentTimeMillis() + 30 * 1000;
                                            dialog.cancel();
                                        }
                                    });
                    dialog = Addbuilder.create();
                }
                break;
            case 21:
                {
                    AlertDialog.Builder Addbuilder = new AlertDialog.Builder(this);
                    //내용 설정하기
                    String AlertMessage = "스마트잠금 사용자등록이 필요합니다.\n설정에서 스마트잠금 사용자등록을 하세요.";
                    Addbuilder.setTitle("알림 - 스마트잠금 사용자등록")
                            .setMessage(AlertMessage)
                            .setCancelable(true)
                            .setNegativeButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            DialogType = 0;
                                            // 다이얼로그를 취소한다
                                            nextAlarmTick = System.currentTimeMillis() + 30 * 1000;
                                            dialog.cancel();
                                        }
                                    }).setPositiveButton("관련 블로그 보기",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String url = getResources().getString(R.string.url_AddSmartUser);
                                    watchWebPage(url);
                                }
                            });
                    dialog = Addbuilder.create();
                }
                break;
            case 22:
                {
                    AlertDialog.Builder Addbuilder = new AlertDialog.Builder(this);
                    //내용 설정하기
                    String AlertMessage = "스마트 풀림-고성능 사용하시려면 앱이 배터리 사용량 최적화에서 제외되어 있어야 합니다.";
                    Addbuilder.setTitle("알림 - 배터리 사용량 최적화")
                            .setMessage(AlertMessage)
                            .setCancelable(true)
                            .setNegativeButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            DialogType = 0;
                                            // 다이얼로그를 취소한다
                                            nextAlarmTick = System.currentTimeMillis() + 30 * 1000;
                                            dialog.cancel();
                                        }
                                    }).setPositiveButton("관련 블로그 보기",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String url = getResources().getString(R.string.url_buttonViewSmartUnlock);
                                    watchWebPage(url);
                                }
                            });
                    dialog = Addbuilder.create();
                }
                break;
            case 15:
                // Location notice. OK clears DialogType so hdlAlarm can show its own dialogs
                // again.
                String strMsg = getResources().getString(R.string.alert_message_off_location);

                AlertDialog.Builder Mbuilder = new AlertDialog.Builder(this);
                Mbuilder.setTitle("주의")
                        .setMessage(strMsg)
                        .setCancelable(true)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DialogType = 0;
                                        dialog.cancel();
                                    }
                                });
                dialog = Mbuilder.create();
                break;
            case 16:
                // warningMessage is read only when this dialog is first built.
                String strWarningMessage = warningMessage;

                AlertDialog.Builder builderMSG = new AlertDialog.Builder(this);
                builderMSG.setTitle("주의")
                        .setMessage(strWarningMessage)
                        .setCancelable(true)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    // Empty handler: DialogType stays 16 after dismissal until it
                                    // is cleared elsewhere.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                dialog = builderMSG.create();
                break;

            case 17:
                // Bluetooth-off notice shown from onCreate. OK clears DialogType.
                String strMsgAlaramBluetooth = getResources().getString(R.string.alert_message_off_bluetooth);

                AlertDialog.Builder AlarmBluetoothbuilder = new AlertDialog.Builder(this);
                AlarmBluetoothbuilder.setTitle("알림")
                        .setMessage(strMsgAlaramBluetooth)
                        .setCancelable(true)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DialogType = 0;
                                        dialog.cancel();
                                    }
                                });
                dialog = AlarmBluetoothbuilder.create();
                break;
            default:
                String msg;
                // DialogType equals id here, so unknown ids get a dialog showing only their
                // number.
                msg = DialogType + " 입니다.";

                AlertDialog.Builder def_builder = new AlertDialog.Builder(this);
                def_builder.setTitle("시스템 알림")
                        .setMessage(msg)
                        .setCancelable(true)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                dialog = def_builder.create();
                break;
        }
        return dialog;
    }

	private void showConnectionInProgressInfo( String message, String footer )
	{
		// Not cancelable. It stays up until the connect or timeout path calls
		// dismissProgressDialog.
		mProgressDialog.setTitle( getResources().getString( R.string.alert_message_connect_title ) );
		mProgressDialog.setMessage( new StringBuilder().append( message ).append( "\n" ).append( getResources().getString( R.string.alert_message_wait ) ).toString() );
		mProgressDialog.setCancelable( false );
		showProgressDialog();
	}

	private void showCommandoutProgress( String message )
	{
		// Shown while a remote command is being advertised. hdlBluetoothAdvertising dismisses it
		// when advertising stops.
		mProgressDialog.setTitle( message );
		mProgressDialog.setMessage( "리모컨 신호를 출력중 입니다." );
		mProgressDialog.setCancelable( false );
		showProgressDialog();
	}

	private void showConnectionEstablishedInfo()
	{
		// Reuses the same ProgressDialog, so it replaces whatever message was showing.
		mProgressDialog.setTitle( getResources().getString( R.string.alert_message_connect_title ) );
		mProgressDialog.setMessage( getString( R.string.alert_message_bluetooth_connect ) );
		mProgressDialog.setCancelable( false );

		showProgressDialog();
	}

	private void showProgressDialog()
	{
		mProgressDialog.show();
	}

	private void dismissProgressDialog()
	{
		mProgressDialog.dismiss();
	}

	private static void showDialog_OptionButton1()
	{
		// Payload is P, O and the button number, then bOption and seven timing values in bytes 3
		// to 10. The gate is checked again on confirm because the link may have changed while the
		// dialog was open.
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "VIP 서비스 버튼 1" );
		builder.setMessage( "설정 값을 변경 합니다." );

		builder.setPositiveButton( "예", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'P';
					data[1] = (byte) 'O';
					data[2] = (byte) '1';
					data[3] = (byte) bOption;
					data[4] = (byte) option1On;
					data[5] = (byte) option1Off;
					data[6] = (byte) option2On;
					data[7] = (byte) option2Off;
					data[8] = (byte) option3On;
					data[9] = (byte) option3Off;
					data[10] = (byte) option4On;
					BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
					Utils.print_Log( "AlexBLE", "OptionButton1. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_OptionButton2()
	{
		// Same payload as showDialog_OptionButton1, with 2 as the button number in byte 2.
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "VIP 서비스 버튼 2" );
		builder.setMessage( "설정 값을 변경 합니다." );

		builder.setPositiveButton( "예", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'P';
					data[1] = (byte) 'O';
					data[2] = (byte) '2';
					data[3] = (byte) bOption;
					data[4] = (byte) option1On;
					data[5] = (byte) option1Off;
					data[6] = (byte) option2On;
					data[7] = (byte) option2Off;
					data[8] = (byte) option3On;
					data[9] = (byte) option3Off;
					data[10] = (byte) option4On;
					BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
					Utils.print_Log( "AlexBLE", "OptionButton2. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_ValetOff()
	{
		// Payload V, F. Bytes 2 to 19 keep what the buffer held before.
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "발렛 모드" );
		builder.setMessage( "발렛 중지로 변경 합니다." );

		builder.setPositiveButton( "예", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'V';
					data[1] = (byte) 'F';
					BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
					Utils.print_Log( "AlexBLE", "ValetOff. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_2ndPowerOff()
	{
		// U, p header. Byte 2 selects the standard mode with 0 here and the battery-saving mode
		// with 1 in showDialog_2ndPowerOn.
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "2nd Car 동작 모드 변경" );
		builder.setMessage( "표준 방식으로 변경합니다." );

		builder.setPositiveButton( "예", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'U';
					data[1] = (byte) 'p';
					data[2] = (byte) '0';
					BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
					Utils.print_Log( "AlexBLE", "2ndPowerOff. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_2ndPowerOn()
	{
		// Byte 4 carries smartLockTime, which is 0 until a ChangeSmartLockTime broadcast has set
		// it.
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "2nd Car 동작 모드 변경" );
		builder.setMessage( "배터리 절약 방식으로 변경합니다." );

		builder.setPositiveButton( "예", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'U';
					data[1] = (byte) 'p';
					data[2] = (byte) '1';
					data[4] = (byte) smartLockTime;
					BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
					Utils.print_Log( "AlexBLE", "2ndPowerOn. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_SmartLockTime()
	{
		// Confirm sends a four-byte header and the time in byte 4 as a single byte, so a value
		// over 255 keeps only its low 8 bits, and 300 is sent as 44. Cancel broadcasts
		// UPDATE_CAR_ITEM so screens redraw from the stored data.
		Utils.print_Log( "AlexS", "ChangeSmartLockTime " + smartLockTime );
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "스마트 잠금 시작 시간 변경" );
		builder.setMessage( "스마트 잠금 시작 시간을 " + smartLockTime + " [sec] 으로 변경 합니다." );

		builder.setPositiveButton( "예", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'S';
					data[1] = (byte) 'e';
					data[2] = (byte) 't';
					data[3] = (byte) 'T';
					data[4] = (byte) smartLockTime;
					BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
					Utils.print_Log( "AlexBLE", "SmartLockTime. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				Intent intent = new Intent( "kr.co.jalrorix.tikitaka20.UPDATE_CAR_ITEM" );
				Bundle extras = new Bundle();
				extras.putString( "COMMAND", "None" );
				intent.putExtras( extras );
				mainActivity.sendBroadcast( intent );
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_PowerLevel()
	{
		// Weak radio power is sent as U, P, 0, and showDialog_PowerLevel1 sends 1 in the same byte
		// for strong.
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "무선 출력 세기 변경" );
		builder.setMessage( "[약]으로 설정 합니다." );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "설정", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'U';
					data[1] = (byte) 'P';
					data[2] = (byte) '0';
					BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
					Utils.print_Log( "AlexBLE", "PowerLevel. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_SmartParkingAssist0()
	{
		// Parking-assist setting uses O in byte 0 and 0, 1 or 2 in byte 1, set by this dialog and
		// the next two.
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "스마트 주차 보조 기능" );
		builder.setMessage( "[사용안함]으로 설정 합니다." );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "설정", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'O';
					data[1] = (byte) '0';
					BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
					Utils.print_Log( "AlexBLE", "SmartParkingAssist0. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_SmartParkingAssist1()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "스마트 주차 보조 기능" );
		builder.setMessage( "[-]으로 설정 합니다." );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "설정", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'O';
					data[1] = (byte) '1';
					BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
					Utils.print_Log( "AlexBLE", "SmartParkingAssist1. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_SmartParkingAssist2()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "스마트 주차 보조 기능" );
		builder.setMessage( "[+]으로 설정 합니다." );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "설정", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'O';
					data[1] = (byte) '2';
					BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
					Utils.print_Log( "AlexBLE", "SmartParkingAssist2. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_PowerLevel1()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "무선 출력 세기 변경" );
		builder.setMessage( "[강]으로 설정 합니다." );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "설정", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				if ( sendBleCommand() )
				{
					data[0] = (byte) 'U';
					data[1] = (byte) 'P';
					data[2] = (byte) '1';
					BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
					Utils.print_Log( "AlexBLE", "PowerLevel1. " + Utils.ByteArraytoHex( data ) );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_Name()
	{
		// The numeric keypad limits typing, and the check on confirm still rejects anything other
		// than four digits.
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "이름 변경" );
		builder.setMessage( "이름을 입력 하세요" );

		final EditText et1 = new EditText( mainActivity );
		et1.setInputType( InputType.TYPE_CLASS_NUMBER );
		et1.setRawInputType( InputType.TYPE_CLASS_PHONE );
		builder.setView( et1 );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "다음", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				String str = et1.getText().toString();
				// Exactly four decimal digits are required, which Integer.parseInt reads below.
				// Any other entry, such as one with '*' or '#', gets the toast.
				if ( str.length() == 4 && TextUtils.isDigitsOnly( str ) )
				{
					if ( sendBleCommand() )
					{
						// split("") may yield a leading empty element, so digits are taken from the end
						String[] num = str.split( "" );
						data[0] = (byte) 'N';
						data[1] = (byte) 'A';
						// Adding 0x30 turns each digit into its ASCII character, so the entry 0427
						// yields 0, 4, 2 and 7 as characters in bytes 2 to 5.
						data[2] = (byte) (Integer.parseInt( num[num.length - 4] ) + 0x30);
						data[3] = (byte) (Integer.parseInt( num[num.length - 3] ) + 0x30);
						data[4] = (byte) (Integer.parseInt( num[num.length - 2] ) + 0x30);
						data[5] = (byte) (Integer.parseInt( num[num.length - 1] ) + 0x30);

						BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
						Utils.print_Log( "AlexBLE", "showDialog_Name. " + Utils.ByteArraytoHex( data ) );
					}
				}
				else
				{
					Utils.toast( "4자리 번호 입력해 주세요." );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private static void showDialog_Password()
	{
		// Digits only, up to 16 of them. The box's echo is matched against change_car_Password in
		// mGattConnectReceiver before the new password is stored.
		AlertDialog.Builder builder = new AlertDialog.Builder( mainActivity );
		builder.setTitle( "비밀번호 변경" );
		builder.setMessage( "비밀번호를 입력 하세요" );

		final EditText et1 = new EditText( mainActivity );
		et1.setInputType( InputType.TYPE_CLASS_NUMBER );
		et1.setRawInputType( InputType.TYPE_CLASS_PHONE );
		builder.setView( et1 );

		builder.setNegativeButton( "취소", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which ) {}
		} );

		builder.setPositiveButton( "다음", new DialogInterface.OnClickListener()
		{
			@Override public void onClick( DialogInterface dialog, int which )
			{
				String str = et1.getText().toString();
				// An empty entry passes these checks and is sent as sixteen '0' digits. A
				// non-digit or anything longer than 16 characters is rejected with a toast.
				if ( !TextUtils.isDigitsOnly( str ) )
				{
					Utils.toast( "비밀번호는 숫자만 입력해 주세요." );
				}
				else if ( str.length() <= 16 )
				{
					// Stored before padding, so the echo check compares the digits exactly as
					// typed.
					change_car_Password = str;
					// pad with '0' up to 16 digits
					for ( int i = str.length(); i < 16; i++ )
					{
						str += "0";
					}

					if ( sendBleCommand() )
					{
						// Indexing from the end works whether or not split("") yields a leading
						// empty element. For example, "1234" is padded to "1234000000000000" and
						// sent as ASCII digits in bytes 2 to 17.
						String[] kid = str.split( "" );
						data[0] = (byte) 'P';
						data[1] = (byte) 'S';
						data[2] = (byte) (Integer.parseInt( kid[kid.length - 16] ) + 0x30);
						data[3] = (byte) (Integer.parseInt( kid[kid.length - 15] ) + 0x30);
						data[4] = (byte) (Integer.parseInt( kid[kid.length - 14] ) + 0x30);
						data[5] = (byte) (Integer.parseInt( kid[kid.length - 13] ) + 0x30);
						data[6] = (byte) (Integer.parseInt( kid[kid.length - 12] ) + 0x30);
						data[7] = (byte) (Integer.parseInt( kid[kid.length - 11] ) + 0x30);
						data[8] = (byte) (Integer.parseInt( kid[kid.length - 10] ) + 0x30);
						data[9] = (byte) (Integer.parseInt( kid[kid.length - 9] ) + 0x30);
						data[10] = (byte) (Integer.parseInt( kid[kid.length - 8] ) + 0x30);
						data[11] = (byte) (Integer.parseInt( kid[kid.length - 7] ) + 0x30);
						data[12] = (byte) (Integer.parseInt( kid[kid.length - 6] ) + 0x30);
						data[13] = (byte) (Integer.parseInt( kid[kid.length - 5] ) + 0x30);
						data[14] = (byte) (Integer.parseInt( kid[kid.length - 4] ) + 0x30);
						data[15] = (byte) (Integer.parseInt( kid[kid.length - 3] ) + 0x30);
						data[16] = (byte) (Integer.parseInt( kid[kid.length - 2] ) + 0x30);
						data[17] = (byte) (Integer.parseInt( kid[kid.length - 1] ) + 0x30);

						BluetoothLeService.writeCharacteristicGattDb( BluetoothLeService.WRITE_COMMAND, data );
						// Later commands set only their first bytes, so the digits are cleared
						// rather than sent and logged with them.
						Arrays.fill( data, (byte) 0 );
						Utils.print_Log( "AlexBLE", "showDialog_Password." );
					}
				}
				else
				{
					Utils.toast( "비밀번호는 16자리를 초과할 수 없습니다." );
				}
			}
		} );

		AlertDialog dlg = builder.create();
		dlg.show();
	}

    private static void showDialog_SmartUnlock1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("모두 풀림 변경");
        builder.setMessage("스마트 풀림 신호의 출력 1회로 설정 합니다.");

        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (sendBleCommand() == true) {

                    data[0] = 'U';
                    data[1] = '2';
                    data[2] = '0';
                    BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);

                    Utils.print_Log("DevBLE", "SmartUnlock1. " + Utils.ByteArraytoHex(data));
                }
            }
        });
        builder.create().show();
    }

    private static void showDialog_SmartUnlock2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("모두 풀림 변경");
        builder.setMessage("스마트 풀림 신호의 출력 2회로 설정 합니다.");

        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (sendBleCommand() == true) {

                    data[0] = 'U';
                    data[1] = '2';
                    data[2] = '1';
                    BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);

                    Utils.print_Log("DevBLE", "SmartUnlock2. " + Utils.ByteArraytoHex(data));
                }
            }
        });
        builder.create().show();
    }

    private static void showDialog_SmartUnlock3() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("모두 풀림 변경");
        builder.setMessage("스마트 풀림 신호의 출력 3회로 설정 합니다.");

        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (sendBleCommand() == true) {

                    data[0] = 'U';
                    data[1] = '2';
                    data[2] = '2';
                    BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);

                    Utils.print_Log("DevBLE", "SmartUnlock3. " + Utils.ByteArraytoHex(data));
                }
            }
        });
        builder.create().show();
    }

    private static void showDialog_AddSmartUser() {

        // Registration is refused while valet is on or smart mode is stopped, and when the phone
        // number is not 11 or 13 characters. For F80 to F82 firmware the status fields go through
        // the Utils getters. strPresentStatus needs at least three '/'-separated fields here.
        String[] status_data = MyApplication.strPresentStatus.split("/");
        String[] Valets_data = new String[2];

        if (MyApplication.strPresentFirmware.contains("/F80") || MyApplication.strPresentFirmware.contains("/F81") || MyApplication.strPresentFirmware.contains("/F82")) {
            Valets_data[1] = Utils.getValetValue(status_data[2]);
            Valets_data[0] = Utils.getValetValue(status_data[1]);

            if (Valets_data[1].contentEquals("0") == false) {
                Utils.toast("발렛 중에는 등록할 수 없습니다.");
                return;
            } else if (!Valets_data[0].contentEquals("1") && !Valets_data[0].contentEquals("2") && !Valets_data[0].contentEquals("3")) {
                Utils.print_Log("DevApp", "1 " + Valets_data[0]);
                Utils.toast("스마트 중지 중에는 등록할 수 없습니다.");
                return;
            }
        } else {
            if (status_data[2].contentEquals("0") == false) {
                Utils.toast("발렛 중에는 등록할 수 없습니다.");
                return;
            } else if (status_data[1].contentEquals("0") == true) {
                Utils.print_Log("DevApp", "2 ");
                Utils.toast("스마트 중지 중에는 등록할 수 없습니다.");
                return;
            }
        }

        Utils.print_Log("DevApp", "strMyPhoneNumber " + MyApplication.strMyPhoneNumber);
        // An empty number, set when READ_PHONE_STATE is missing, fails this check.
        if (MyApplication.strMyPhoneNumber.length() != 11 && MyApplication.strMyPhoneNumber.length() != 13) {
            Utils.toast("사용자 전화번호를 확보하지 못하여 등록할 수 없습니다.");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("스마트 사용자 등록");
        builder.setMessage("다음을 클릭하면 [스마트 장치 등록 가능합니다.]라는 메시지가 나타납니다.\n" +
                "\n" +
                "[폰 환경설정] - [연결] - [블루투스]의 연결 가능한 디바이스에 나타난 \n" +
                "Brown "+MyApplication.strPresentCarName.replace("BG3-", "") +"와 페어링 하세요.");

        builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String strTempPhoneNumber = MyApplication.strMyPhoneNumber;
                String strMyPhoneNumberTemp = strTempPhoneNumber;;
                String phone_number_state[];

                // Padding in front keeps the number at 13 characters, so the fixed "last 10"
                // window reads the number's own last 10 digits for both accepted lengths.
                if (strTempPhoneNumber.length() == 11) {
                    strMyPhoneNumberTemp = "00" + strTempPhoneNumber;
                }

                // On current Android runtimes split("") yields one single-character string per
                // char, with no leading empty entry. An 11-char number padded with "00" gives 13
                // entries, so the loop reads entries 3 to 12: the last 10 original characters.
                phone_number_state = strMyPhoneNumberTemp.split("");

                data[0] = 'A';
                data[1] = 'd';

                // last 10 digits of the number, as ASCII
                for (int count = 0, jndex = phone_number_state.length - 10; count < 10; count++, jndex++) {
                    // Adding 48 maps each digit to its ASCII character. A non-digit inside the
                    // last-ten window would make parseInt throw.
                    data[count + 2] = (byte) (Integer.parseInt(phone_number_state[jndex]) + 48);
                }

                BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);

                Utils.print_Log("DevBLE", "AddSmartUser. " + Utils.ByteArraytoHex(data));
            }
        });

        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private static void showDialog_AddSmartUserInfo() {

        // Same A, d payload as showDialog_AddSmartUser, without the valet, smart-mode or length
        // checks.
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("스마트 사용자 등록");
        builder.setMessage("다음을 클릭하면 [스마트 장치 등록 가능합니다.]라는 메시지가 나타납니다.\n" +
                "[폰 환경설정] - [연결] - [블루투스]의 연결 가능한 디바이스에 나타난 \n" +
                "Brown "+MyApplication.strPresentCarName.replace("BG3-", "") +"와 페어링 하세요.");

        builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String strTempPhoneNumber = MyApplication.strMyPhoneNumber;
                String strMyPhoneNumberTemp = strTempPhoneNumber;;
                String phone_number_state[];

                if (strTempPhoneNumber.length() == 11) {
                    strMyPhoneNumberTemp = "00" + strTempPhoneNumber;
                }

                phone_number_state = strMyPhoneNumberTemp.split("");

                data[0] = 'A';
                data[1] = 'd';

                // last 10 digits of the number, as ASCII
                for (int count = 0, jndex = phone_number_state.length - 10; count < 10; count++, jndex++) {
                    data[count + 2] = (byte) (Integer.parseInt(phone_number_state[jndex]) + 48);
                }

                BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);

                Utils.print_Log("DevBLE", "AddSmartUserInfo. " + Utils.ByteArraytoHex(data));
            }
        });

        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private static void showDialog_DelSmartUser1() {

        // Payload D, e, then byte 2 is 0 to 3 for user slots 1 to 4, set by this dialog and the
        // next three.
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setMessage("스마트 모드 사용자1 을 삭제 합니다.");

        builder.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                data[0] = 'D';
                data[1] = 'e';
                data[2] = '0';
                BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);
                Utils.print_Log("DevBLE", "DelSmartUser1. " + Utils.ByteArraytoHex(data));
            }
        });

        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private static void showDialog_DelSmartUser2() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setMessage("스마트 모드 사용자2 를 삭제 합니다.");

        builder.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                data[0] = 'D';
                data[1] = 'e';
                data[2] = '1';
                BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);

                Utils.print_Log("DevBLE", "DelSmartUser2. " + Utils.ByteArraytoHex(data));
            }
        });

        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private static void showDialog_DelSmartUser3() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setMessage("스마트 모드 사용자3 을 삭제 합니다.");

        builder.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                data[0] = 'D';
                data[1] = 'e';
                data[2] = '2';
                BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);

                Utils.print_Log("DevBLE", "DelSmartUser3. " + Utils.ByteArraytoHex(data));
            }
        });

        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private static void showDialog_DelSmartUser4() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setMessage("스마트 모드 사용자4 를 삭제 합니다.");

        builder.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                data[0] = 'D';
                data[1] = 'e';
                data[2] = '3';
                BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);

                Utils.print_Log("DevBLE", "DelSmartUser4. " + Utils.ByteArraytoHex(data));
            }
        });

        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD1() {

        // Step 1 of the check chain. Each step adds its Next button only when its own check
        // passes, so the chain stops at the first failing step; Stop simply closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 블루투스");

        if (mBluetoothAdapter.isEnabled() == false) {
            builder.setMessage("장치와 정상적으로 연결되기 위해서는 블루투스가 켜져 있어야 합니다.\n" +
                    "블루투스가 꺼져 있습니다. 블루투스를 On 하세요.");
        } else {
            builder.setMessage("블루투스가 정상적으로 켜져 있습니다.");

            builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showDialog_SystemD2();
                }
            });
        }

        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD2() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 위치 정보");

        // Only the GPS provider is tested here, unlike checkLocationEnabled, which also accepts
        // network location.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)))
        {
            builder.setMessage("장치와 정상적으로 연결되기 위해서는 위치 정보가 켜져 있어야 합니다.\n" +
                    "위치 정보가 꺼져 있습니다. 스마트폰 환경설정에서 위치 정보를 On 하세요.");
        } else {
            builder.setMessage("위치 정보가 정상적으로 켜져 있습니다.");

            builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showDialog_SystemD3();
                }
            });
        }


        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD3() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 등록 장치 확인");

        // Counts the rows in mDBCar as it was last loaded.
        if (mDBCar.size() == 0) {
            builder.setMessage("등록된 장치가 없습니다.\n" +
                    "앱 설정에서 장치를 등록 하세요.");
            builder.setPositiveButton("관련 블로그 보기", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    watchWebPage(getResources().getString(R.string.url_AddDevice));
                }
            });
        } else {
            builder.setMessage(mDBCar.size() + "대의 장치가 스마트폰에 등록되어 있습니다.");

            builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showDialog_SystemD4();
                }
            });
        }

        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD4() {
        // Counts slots that are neither the placeholder nor the empty hex form. For example, 01 A2
        // 33 44 55 66 /----------/00 00 00 00 00 00 /---------- counts 1. strPresentUserVal needs
        // four slots here.
        String[] KeyInfo = MyApplication.strPresentUserVal.split("/");
        int nValidUserNo = 0;

        if(KeyInfo[0].contentEquals("----------") || KeyInfo[0].contains("00 00 00 00 00 00")) {
        } else {
            nValidUserNo++;
        }
        if(KeyInfo[1].contentEquals("----------") || KeyInfo[1].contains("00 00 00 00 00 00")) {
        } else {
            nValidUserNo++;
        }
        if(KeyInfo[2].contentEquals("----------") || KeyInfo[2].contains("00 00 00 00 00 00")) {
        } else {
            nValidUserNo++;
        }
        if(KeyInfo[3].contentEquals("----------") || KeyInfo[3].contains("00 00 00 00 00 00")) {
        } else {
            nValidUserNo++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 스마트 잠금");
        if(nValidUserNo == 0) {
            builder.setMessage("스마트 잠금 기능을 사용하려면 스마트 잠금 사용자 등록하여야 합니다.\n등록된 스마트 잠금 사용자가 없습니다. 스마트 잠금 사용자를 등록 하세요.");
            builder.setPositiveButton("관련 블로그 보기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String strURL = getResources().getString(R.string.url_AddSmartUser);
                    watchWebPage(strURL);
                }
            });
        } else {
            builder.setMessage(nValidUserNo + "명의 사용자가 스마트 잠금 사용자로 등록되어 있습니다.");
            builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDialog_SystemD5();
                }
            });
        }

        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD5() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 블루투스 연결");
        // Stage text is only shown for state 2. A connected link with a known status goes on to
        // the battery check.
        if (BluetoothLeService.getConnectionState() == BluetoothLeService.STATE_CONNECTED) {
            String strMessage = "블루투스 연결상태는\n";
            // The case numbers are the same stage numbers hdlBluetooth switches on; any other
            // stage shows a generic label.
            switch (MyApplication.BleProcessStage) {
                case 8:
                    strMessage = strMessage + "연결됨";
                    break;
                case 6:
                    strMessage = strMessage + "연결중";
                    break;
                case 12:
                    strMessage = strMessage + "인증 요청중";
                    break;
                case 13:
                    strMessage = strMessage + "사용 가능";
                    break;
                case 10:
                    strMessage = strMessage + "정보 요청중";
                    break;
                case 11:
                    strMessage = strMessage + "정보 수신";
                    break;
                case 9:
                    strMessage = strMessage + "안정화 시간";
                    break;
                default:
                    strMessage = strMessage + "연결";
                    break;
            }
            builder.setMessage(strMessage + " 입니다.");
            // The battery and later checks read the box's status, which a box that has not yet
            // accepted a password has not sent.
            if (!MyApplication.strPresentStatus.contentEquals("UNDEFINE")) {
                builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialog_SystemD6();
                    }
                });
            }
        } else {
            builder.setMessage("장치와 블루투스 연결되지 않았습니다. 블루투스 연결되지 않는 원인을 살펴 봅니다.");
            builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDialog_SystemD5_1();
                }
            });
        }

        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD5_1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 블루투스 연결 오류");
        // Reached only when the link is down, and it leads to the second possible cause.
        builder.setMessage("[사용가능] 상태로 전환되지 않고  블루투스 연결과 끊어짐이 반복되는 비밀번호 오류 입니다. 삭제 후 다시 등록 하세요.");
        builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog_SystemD5_2();
            }
        });
        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD5_2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("블루투스 연결 오류 - 2");
        builder.setMessage("자동차 근처에 있는데 장치를 찾지 못하여 블루투스 연결 시도를 하지 못하는 경우, 스마트폰 내부에 블루투스 관련 오류가 발생하였습니다. 스마트폰 전원을 끄다가 켜서 다시 시도 하세요.");
        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD6() {

        // Utils turns the status text back into bytes, and bytes 4 to 6 hold the battery data.
        // When checkWarningBatteryLevel is true, no charge warning is appended.
        byte[] bData = Utils.convertStatusData(MyApplication.strPresentStatus);
        String strInfo = Utils.getBatteryVoltageDialog(bData[4], bData[5], bData[6]);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 배터리");
        if(Utils.checkWarningBatteryLevel(bData[4], bData[5], bData[6])) {
            builder.setMessage(strInfo);
        } else {
            builder.setMessage(strInfo + "배터리 충전이 필요합니다.");
        }
        builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog_SystemD7();
            }
        });
        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD7() {
        String strInfo = "";

        // Field 2 decides valet first. Only when valet is off is field 1 read as the smart range,
        // through Utils for F80 to F82 firmware.
        String[] StatusInfo = MyApplication.strPresentStatus.split("/");
        String strValet = Utils.getValetValue(StatusInfo[2]);
        if(strValet.contentEquals("0")) {
            if(MyApplication.strPresentFirmware.contains("/F80") ||
                    MyApplication.strPresentFirmware.contains("/F81") ||
                    MyApplication.strPresentFirmware.contains("/F82")) {
                strValet = Utils.getSmartValue(StatusInfo[1]);
            } else {
                strValet = StatusInfo[1];
            }

            if(strValet.contentEquals("1")) {
                strInfo = "스마트 잠금 범위 좁음";
            } else if(strValet.contentEquals("2")) {
                strInfo = "스마트 잠금 범위 보통";
            } else if(strValet.contentEquals("3")) {
                strInfo = "스마트 잠금 범위 넓음";
            } else {
                strInfo = "스마트 잠금 중지";
            }
        } else {
            strInfo = "발렛 동작중";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 스마트 잠금/풀림");
        builder.setMessage(strInfo + "입니다.");
        builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog_SystemD8();
            }
        });
        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD8() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 어플 동작 모드");
        // Reports the mode loaded from preferences.
        if(MyApplication.fHighPerformance) {
            builder.setMessage("고성능 모드 입니다.");
        } else {
            builder.setMessage("저전력 모드 입니다.");
        }

        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void scanLeDevice(final boolean enable) {
        // Scanning needs a scanner, Bluetooth on and both permission checks passing; otherwise
        // nothing happens and mScanning is not changed. Starting arms the 15 s timeout and is
        // skipped while a scan is running. Stopping removes the timeout.
        BluetoothLeScanner scanner = getScanner();

        // 저장 권한 & 위치 권한 여부 2가지 모두 true 인 경우만 BLE 검색 기능 진행한다.
        if (scanner != null && mBluetoothAdapter.isEnabled() && checkStoragePermission() == true && checkLocationPermission() == true) {

            if (enable) {
                // 스캔 진행하고 있지 않다면
                if (mScanning == false) {
                    mScanTimer.removeCallbacks(mScanTimerTask);
                    mScanTimer.postDelayed(mScanTimerTask, 15000);

                    startScan();

                    Utils.print_Log("AlexBLE", "블루투스 스캔 시작 합니다. in scanLeDevice()");
                }

            } else {
                mScanTimer.removeCallbacks(mScanTimerTask);

                stopScan();

                Utils.print_Log("AlexBLE", "블루투스 스캔 종료 합니다. in scanLeDevice()");
            }
        }
    }

    private BluetoothLeScanner getScanner() {
        // getBluetoothLeScanner returns null while Bluetooth is off, and every caller here tests
        // for that.
        return mBluetoothAdapter.getBluetoothLeScanner();
    }

    // 스캔 시작 함수
    private void startScan() {

        // Runs without filters, so every advertiser is reported and the callback filters by name.
        // Low-latency mode is used.
        mScanning = true;
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            scanner.startScan(null, settings, mLeScanCallback);
        }

        broadcastAlarmUpdateCarItems();
    }

    // 스캔 종료 함수
    private void stopScan() {

        // mScanning is cleared even when no scanner is available to stop.
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(mLeScanCallback);
        }
        mScanning = false;

        broadcastAlarmUpdateCarItems();
    }

    // 스마트폰 BLE Mode Peripheral Start Advertising
    private static Intent getServiceIntent(Context mainActivity) {
        // Both start and stop build the intent for AdvertiserService through this helper.
        int sdk = Build.VERSION.SDK_INT;

        return new Intent(mainActivity, AdvertiserService.class);
    }

    public static void startAdvertising() {
        // API 26 and later requires startForegroundService for this start.
        Log.d("AlexAdv", "MainActivity, startAdvertising");
        Context context = mainActivity;
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(getServiceIntent(context));
        } else {
            context.startService(getServiceIntent(context));
        }
    }

    public static void stopAdvertising() {
            // Clearing AdvertisingStartSuccess stops hdlBluetoothAdvertising from calling this
            // again on every tick.
            Context mainActivity = MainActivity.mainActivity;
            mainActivity.stopService(getServiceIntent(mainActivity));
            MyApplication.AdvertisingStartSuccess = false;
    }

    private void connectDevice() {
        // If a link or attempt already exists, it is dropped first and the connect is retried 500
        // ms later on a Handler bound to this thread. Both paths show the progress dialog, and the
        // 10 s timeout starts at once.
        Utils.print_Log("AlexBLE", "connectDevice()");
        if(BluetoothLeService.getConnectionState() == BluetoothLeService.STATE_DISCONNECTED) {
            BluetoothLeService.connect(MyApplication.strPresentCarMAC, MyApplication.strPresentCarName, mainActivity);
            showConnectionInProgressInfo(MyApplication.strPresentCarName, MyApplication.strPresentCarMAC);
        } else  {
            BluetoothLeService.disconnect();

            Handler nHandler = new Handler();
            nHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothLeService.connect(MyApplication.strPresentCarMAC, MyApplication.strPresentCarName, mainActivity);
                    showConnectionInProgressInfo(MyApplication.strPresentCarName, MyApplication.strPresentCarMAC);
                }
            }, 500);
        }

        startConnectTimer();
    }

    private void disconnectDevice() {
        // Cancelling the timeout here means the disconnect broadcast that follows clears the scan
        // lists instead of reconnecting.
        Utils.print_Log("AlexBLE", "disconnectDevice()");
        BluetoothLeService.disconnect();

        cancelConnectTimer();
    }

    private void startConnectTimer() {
        // Cancels first, so only one timeout is ever pending.
        cancelConnectTimer();

        mConnectTimer.postDelayed(mConnectTimerTask, 10000);
        mConnectTimerON = true;

        Utils.print_Log("AlexBLE", "startConnectTimer()");
    }

    private void cancelConnectTimer() {
        if (mConnectTimerON) {
            mConnectTimer.removeCallbacks(mConnectTimerTask);
        }

        mConnectTimerON = false;

        Utils.print_Log("AlexBLE", "cancelConnectTimer()");
    }

    public static void sendPassword()
    {
        String strTemp = "";
        String strPassword;

        if(!MyApplication.strPresentPassword.equals("null")) {
            strTemp = MyApplication.strPresentPassword;

            while(strTemp.length() < 16)
            {
                strTemp = strTemp + "0";
            }

            strPassword = strTemp;
        } else {
            strPassword = "0000000000000000";
        }

        // The indexes 0 to 15 assume Utils.get16LengthString returns at least 16 characters that
        // each encode to one byte in the default charset.
        byte[] dPassword = Utils.get16LengthString(strPassword).getBytes();

        data[0] = dPassword[0];
        data[1] = dPassword[1];
        data[2] = dPassword[2];
        data[3] = dPassword[3];
        data[4] = dPassword[4];
        data[5] = dPassword[5];
        data[6] = dPassword[6];
        data[7] = dPassword[7];
        data[8] = dPassword[8];
        data[9] = dPassword[9];
        data[10] = dPassword[10];
        data[11] = dPassword[11];
        data[12] = dPassword[12];
        data[13] = dPassword[13];
        data[14] = dPassword[14];
        data[15] = dPassword[15];

        BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);
        // Pings and short commands reuse data, so the password is not left in it.
        Arrays.fill(data, (byte) 0);

        Utils.print_Log("AlexBLE", "Pass. sent");
    }

    public void SendPing()
    {
        // Two-byte ping header; the remaining bytes carry whatever the last command left.
        data[0] = 80;
        data[1] = 105;

        BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);
        Utils.print_Log("AlexBL", "SendPing() " + Utils.ByteArraytoHex(data));
    }

    private void sendSetupData() {
        // For /F82 firmware the write moves to SendSetupThread using a copy, so it can be followed
        // by a read of strReadUUID. Other firmware gets a direct write with no read-back.
        if (!MyApplication.strPresentFirmware.contains("/F82")) {
            BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);
        } else {
            for (int i= 0; i < 20; i++) {
                dataSetup[i] = data[i];
            }
            // An earlier setup thread is interrupted and replaced. interrupt only sets its flag,
            // so a thread already past its check may still write.
            if(setupThread != null) {
                if (setupThread != null) {
                    try {
                        setupThread.interrupt();
                    } catch (Exception e) {;}
                }
                setupThread = null;
            }

            if(setupThread == null) {
                setupThread = new SendSetupThread();
                setupThread.start();
            }
        }
    }

    public class SendSetupThread extends Thread {
        /**
         * Writes the snapshot if the gate passes, pushes the ping 2 s ahead and waits 200 ms
         * before reading strReadUUID. That read runs even when the gate fails or the thread was
         * interrupted.
         */
        @Override
        public void run() {
            if(!currentThread().isInterrupted()) {
                if (sendBleCommand()) {
                    BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, dataSetup);
                    Utils.print_Log("AlexBLE", "SendSetupThread - " + Utils.ByteArraytoHex(dataSetup));

                    // 2000밀리초 후 Ping 보내게 타임 설정
                    next100mBlePingTick = System.currentTimeMillis() + 2000;
                    try {
                        // Duration in milliseconds
                        sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
            }

            BluetoothLeService.readCharacteristic(UUID.fromString(strReadUUID));
        }
    }

    public void SendCommandData()
    {
        // Interrupts any running repeat loop, whose release frames then also skip, and starts a
        // new thread for the command now in data.
        Utils.print_Log("AlexBLE", "SendCommandData - " + Utils.ByteArraytoHex(data));

        if(writeThread != null) {
            if (writeThread != null) {
                try {
                    writeThread.interrupt();
                } catch (Exception e) {;}
            }
            writeThread = null;
        }

        if(writeThread == null) {
            writeThread = new SendCommandThread();
            writeThread.start();
        }
    }

    public static Boolean checkBluetoothOn() {
        // Asks the adapter to turn on and returns whatever BluetoothAdapter.enable() reports.
        if (mBluetoothAdapter.enable()) {
            return true;
        }
        return false;
    }

    private void hdlBluetooth() {

        // One step of the stage machine per 100 ms tick; in the background, only advertising
        // requests are handled. Connected, the numbered cases act as follows: 6 moves to
        // Connected, 8 to WaitToStabilize with a 500 ms wait, and 9 to SendNoti when the wait
        // ends. Cases 10, 11 and 12 retry enabling notifications, reading INFO and sending the
        // password, and 13 pings every 2 s. The GATT receiver moves the stage out of those
        // retrying steps when replies arrive.
        long tick = System.currentTimeMillis();

        Utils.print_Log("AlexCon", "MyApplication.BleProcessStage = " + MyApplication.BleProcessStage);
        Utils.print_Log("AlexCon", "BluetoothLeService.getConnectionState() = " + BluetoothLeService.getConnectionState());
        Utils.print_Log("AlexCon", "mScanning = " + mScanning);
        Utils.print_Log("AlexCon", "statusMainActivity = " + statusMainActivity);

        // A paused activity only runs the advertising path and leaves the stage untouched.
        if(! fActivityOn) {
            hdlBluetoothAdvertising();
            return;
        }

        // 2 = connected
        if (BluetoothLeService.getConnectionState() == BluetoothLeService.STATE_CONNECTED) {

            switch (MyApplication.BleProcessStage) {
                case 6:
                    Utils.print_Log("AlexBLE", "BLE_PROCESS_Connected 상태로 설정 합니다. in hdlBluetooth()");
                    MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_Connected);
                    break;

                case 8:
                    Utils.print_Log("AlexBLE", "BLE_PROCESS_WaitToStabilize 상태로 설정 합니다. in hdlBluetooth()");
                    MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_WaitToStabilize);
                    next100mBleHandleProcessTick = System.currentTimeMillis() + 500;
                    break;

                case 9:
                    if (tick >= next100mBleHandleProcessTick) {
                        Utils.print_Log("AlexBLE", "BLE_PROCESS_SendNoti 상태로 설정 합니다. in hdlBluetooth()");
                        MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_SendNoti);
                    }
                    break;

                case 10:
                    if (tick >= next100mBleHandleProcessTick) {
                        next100mBleHandleProcessTick = System.currentTimeMillis() + 1000;
                        BluetoothLeService.setCharacteristicNotification(true);
                        Utils.print_Log("AlexBLE", "BluetoothLeService.setCharacteristicNotification(true) ");
                    }
                    break;

                case 11:
                    if (tick >= next100mBleHandleProcessTick) {
                        next100mBleHandleProcessTick = System.currentTimeMillis() + 200; //200ms.
                        BluetoothLeService.readCharacteristic(UUID.fromString(BluetoothLeService.CUSTOM_INFO_UUID));
                        Utils.print_Log("AlexBLE", "BluetoothLeService.readCharacteristic() ");
                    }
                    break;

                case 12:
                    if (tick >= next100mBleHandleProcessTick) {
                        next100mBleHandleProcessTick = System.currentTimeMillis() + 200; //200ms.
                        sendPassword();
                    }
                    break;

                case 13:
                    if (tick >= next100mBlePingTick) {
                        next100mBlePingTick = System.currentTimeMillis() + 2000; //2s

                        SendPing();
                    }
                    break;
            }
        }
        else {
            switch (MyApplication.BleProcessStage) {

                case 2:
                    // Stages 2 to 4 run the add-device scan: stop and clear, start a new 15 s
                    // scan, then wait while mScanTimerTask shows the list.
                    scanLeDevice(false);
                    mScanVehicleMAC.clear();
                    mScanVehicleFirmware.clear();
                    mScanVehicleName.clear();
                    Utils.print_Log("AlexBLE", "BLE_PROCESS_ScanToAdd 상태로 설정 합니다. in hdlBluetooth()");
                    MyApplication.set_BleProcessStage(3);
                    break;

                case 3:
                    if (!mScanning) {
                        scanLeDevice(true);
                        next100mBleScan = System.currentTimeMillis() + 15000;  //15초
                    }
                    Utils.print_Log("AlexBLE", "BLE_PROCESS_WaitToScanNewDevice 상태로 설정 합니다. in hdlBluetooth()");
                    MyApplication.set_BleProcessStage(4);
                    break;

                case 4:
                    Utils.print_Log("AlexCon", "BLE_PROCESS_WaitToScanNewDevice");

                    break;

                case 5:
                    // Stage 5 connects to the present car and moves to Connecting. A leftover
                    // failure dialog 8 is closed first.
                    MyApplication.fWarningBatteryMessage = false;
                    if (DialogType == 8) {
                        OffDialogBox();
                    }
                    connectDevice();
                    Utils.print_Log("AlexBLE", "BLE_PROCESS_Connecting 상태로 설정 합니다. in hdlBluetooth()");
                    MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_Connecting);
                    break;

                case 6:
                    // While still connecting, the stage stays put until the 10 s timeout clears
                    // mConnectTimerON. It then moves to 7, and the default branch rescans on the
                    // next tick.
                    if (mConnectTimerON == false){
                        Utils.print_Log("AlexBLE", "BLE_PROCESS_Fail_Connecting 상태로 설정 합니다. in hdlBluetooth()");
                        MyApplication.set_BleProcessStage(7);
                        statusMainActivity.contains("onResume");

                        mScanVehicleMAC.clear();
                        mScanVehicleFirmware.clear();
                        mScanVehicleName.clear();
                    }
                    break;

                default:
                    // A round restarts when no scan is running or 15 s have passed. Clearing the
                    // lists first means the car must be seen again in the new round.
                    // scanLeDevice(true) starts nothing while mScanning is still true.
                    if ((! mScanning) || (next100mBleScan < tick)){
                        mScanVehicleMAC.clear();
                        mScanVehicleFirmware.clear();
                        mScanVehicleName.clear();

                        scanLeDevice(true);
                        next100mBleScan = System.currentTimeMillis() + 15000;   //15초
                        broadcastAlarmUpdateCarItems();
                    }

                    // Moves toward connecting only while resumed, with a present car set and its
                    // MAC in the current scan list.
                    if (statusMainActivity.contains("onResume")) {
                        if (!MyApplication.strPresentCarMAC.contentEquals("00:00:00:00:00:00")) {
                            if (mScanVehicleMAC.size() != 0) {
                                for (int k = 0; k < mScanVehicleMAC.size(); k++) {
                                    if (!TextUtils.isEmpty(mScanVehicleMAC.get(k))) {
                                        if (mScanVehicleMAC.get(k).contentEquals(MyApplication.strPresentCarMAC)) {
                                            Utils.print_Log("AlexBLE", "BLE_PROCESS_StartToConnecting 상태로 설정 합니다. in hdlBluetooth()");
                                            MyApplication.set_BleProcessStage(Constants.BLE_PROCESS_StartToConnecting);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }

    }

    private static Boolean sendBleCommand(){

        // Gate for the commands: true only with at least one stored car, a present MAC other than
        // zero, a connected link and stage WaitAndPing. Both the main thread and the worker
        // threads call it.
        if (mDBCar.size() == 0) return false;
        if (MyApplication.strPresentCarMAC.contentEquals("00:00:00:00:00:00")) return false;
        if (BluetoothLeService.getConnectionState() != BluetoothLeService.STATE_CONNECTED) return false;
        if (MyApplication.BleProcessStage != Constants.BLE_PROCESS_WaitAndPing) return false;

        return true;
    }

    private void hdlBluetoothAdvertising() {

        // A nonzero errorCode discards any pending request.
        if(MyApplication.errorCode != 0) {
            MyApplication.strAdvertisingRequest = "BUTTON_COMMAND_None";
            return;
        }

        long tick = System.currentTimeMillis();
        // Once advertising has started, it is stopped after tickForAdvertisingStop, and the
        // progress dialog goes with it.
        if(MyApplication.AdvertisingStartSuccess && (tick > MyApplication.tickForAdvertisingStop)) {
            MainActivity.stopAdvertising();
            dismissProgressDialog();
            return;
        }

        if(MyApplication.strAdvertisingRequest.contentEquals("BUTTON_COMMAND_None")) {
            return;
        }

        // The request becomes strAdvertisingCommand, which ADVERTISING_SUCCESS later reads, and it
        // is cleared before the service starts, so each request starts advertising once.
        MyApplication.strAdvertisingCommand = MyApplication.strAdvertisingRequest;
        MyApplication.strAdvertisingRequest = "BUTTON_COMMAND_None";
        MainActivity.startAdvertising();
    }

    public class SendCommandThread extends Thread {
        public void run() {
            // Repeats the held command every 200 ms until release or until the gate fails, pushing
            // the ping 2 s ahead each time. An interrupt during sleep ends the loop.
            while (! currentThread().isInterrupted()) {
                if((ButtonRelease != 0) || ! sendBleCommand()) break;
                BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);
                Utils.print_Log("AlexBLE", "SendCommandThread - " + Utils.ByteArraytoHex(data));
                next100mBlePingTick = System.currentTimeMillis() + 2000; //2s
                try {
                    Thread.sleep(200); //200ms
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (! currentThread().isInterrupted()) {
                // Unless interrupted, O goes into byte 0 and is sent twice, 200 ms apart, while
                // byte 1 keeps the button letter.
                data[0] = (byte)'O';
                if(sendBleCommand()) {
                    BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);
                    Utils.print_Log("AlexBLE", "SendCommandThread - " + Utils.ByteArraytoHex(data));
                }
                try {
                    Thread.sleep(200); //200ms
                } catch (InterruptedException e) {
                }
            }
            if (! currentThread().isInterrupted()) {
                data[0] = (byte)'O';
                if(sendBleCommand()) {
                    BluetoothLeService.writeCharacteristicGattDb(BluetoothLeService.WRITE_COMMAND, data);
                    Utils.print_Log("AlexBLE", "SendCommandThread - " + Utils.ByteArraytoHex(data));
                }
                try {
                    Thread.sleep(200); //200ms
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private void notifyDeviceListUpdated() {
        // Tells screens to re-read the scan lists after a new device has been added.
        Intent i_updateDeviceList = new Intent("kr.co.jalrorix.tikitaka20.UPDATE_DEVICE_LIST");
        Bundle b_updateDeviceList = new Bundle();
        b_updateDeviceList.putString("COMMAND", "None");
        i_updateDeviceList.putExtras(b_updateDeviceList);
        mainActivity.sendBroadcast(i_updateDeviceList);
    }

    private void checkLocationEnabled() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // From API 23, unless the don't-ask preference is set, it shows a toast when both GPS
            // and network location are off.
            if (!Utils.getBooleanSharedPreference(this, "PREF_LOCATION_REQUIRED_DONT_ASK_AGAIN")) {
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Utils.toast("위치정보가 필요합니다.");
                }
            }
        }
    }

    private boolean checkLocationPermission() {

        // Returns false only on the call that shows the prompt. Because the flag is cleared then,
        // later calls return true whether or not coarse location was granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //Check for location permission
            if (mCheckLocationPermission && mainActivity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                mCheckLocationPermission = false;

                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(R.string.alert_message_permission_required_title)
                        .setMessage(R.string.alert_message_location_permission_required_message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if(mainActivity != null)
                                        mainActivity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                builder.show();

                return false;
            }
        }

        return true;
    }

    private boolean checkStoragePermission() {

        // Returns false whenever read-storage is not granted, and shows the prompt only the first
        // time. The request uses code 3 for both storage permissions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //Check for storage permission
            if (mainActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if(mCheckStoragePermission
                        && ((mainActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || mainActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) ) {

                    mCheckStoragePermission = false;

                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle(R.string.alert_message_permission_required_title)
                            .setMessage(R.string.alert_message_storage_permission_required_message)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                        if(mainActivity != null)
                                            mainActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    builder.show();
                }
                return false;
            }
        }

        return true;
    }

    public void checkWhiteList() {
        boolean isWhiteListing = false;

        // From API 23 it asks PowerManager about this app's package name string and stores the
        // answer through MyApplication. On older versions the value loaded from preferences stays.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PowerManager pmp = (PowerManager) MainActivity.this.getSystemService(POWER_SERVICE);
            isWhiteListing = pmp.isIgnoringBatteryOptimizations("kr.co.jalrorix.tikitaka20");

            Utils.print_Log("AlexBLE", "MainActivity, checkWhiteList, isWhiteListing =========== " + isWhiteListing);

            MyApplication.set_isIgnoringBatteryOptimizations(isWhiteListing);
            Utils.print_Log("AlexBLE", "MainActivity, checkWhiteList, MyApplication.isIgnoringBatteryOptimizations =========== " + MyApplication.isIgnoringBatteryOptimizations);
        }

        Utils.print_Log("AlexBLE", "MainActivity, checkWhiteList, MyApplication.isIgnoringBatteryOptimizations =========== " + MyApplication.isIgnoringBatteryOptimizations);
        Utils.print_Log("AlexLife", "MainActivity, checkWhiteList, MyApplication.isIgnoringBatteryOptimizations = " + MyApplication.isIgnoringBatteryOptimizations);
    }

    /**
     * Runs at most every 3 s and raises at most one alarm per pass, checked in this order. Each
     * check that passes latches its flag and is never rerun. A dialog is shown only when no other
     * dialog is open (DialogType == 0).
     */
    private void hdlAlarm() {
        long tick = System.currentTimeMillis();
        if (tick > nextAlarmTick) {
            nextAlarmTick = tick + 3000;

            // The exemption check is not latched. While high-performance mode lacks the exemption,
            // every pass re-queries it, shows dialog 22 if it is still missing, and blocks all
            // later checks.
            if (!MyApplication.isIgnoringBatteryOptimizations && MyApplication.fHighPerformance) {
                if (DialogType == 0) {
                    checkWhiteList();
                    if (!MyApplication.isIgnoringBatteryOptimizations)
                        showDialog(22);
                }
                return;
            }
            // With no stored car, dialog 18 is prompted. Once a car exists the latch is set and
            // the pass ends, so the next check waits 3 s more.
            if (!fAlarmNoDevice) {
                if (mDBCar.size() == 0) {
                    if (DialogType == 0) {
                        showDialog(18);
                    }
                }
                else {
                    fAlarmNoDevice = true;
                }
                return;
            }
            // The name, password and smart-user checks wait for a connected link.
            if (BluetoothLeService.getConnectionState() != BluetoothLeService.STATE_CONNECTED) return;
            if (!fAlarmName) {
                // A car name containing 0000 raises dialog 19.
                if (MyApplication.strPresentCarName.contains("0000")) {
                    if (DialogType == 0) {
                        showDialog(19);
                    }
                }
                else {
                    fAlarmName = true;
                }
                return;
            }
            if (!fAlarmPassword) {
                // A password stored as the text null raises dialog 20.
                if (MyApplication.strPresentPassword.equals("null")) {
                    if (DialogType == 0) {
                        showDialog(20);
                    }
                }
                else {
                    fAlarmPassword = true;
                }
                return;
            }
            if (!fAlarmSmartUser) {
                // M68 firmware skips the smart-user check entirely.
                if (MyApplication.strPresentFirmware.contains("/M68")) {
                    fAlarmSmartUser = true;
                    return;
                }
                // Any one registered slot satisfies the check; dialog 21 is shown only when all
                // four slots are the placeholder or the empty hex form.
                String sArray[] = MyApplication.strPresentUserVal.split("/");
                if (!sArray[0].contentEquals("----------") && !sArray[0].contains("00 00 00 00 00 00")) {
                    fAlarmSmartUser = true;
                    return;
                }
                if (!sArray[1].contentEquals("----------") && !sArray[1].contains("00 00 00 00 00 00")) {
                    fAlarmSmartUser = true;
                    return;
                }
                if (!sArray[2].contentEquals("----------") && !sArray[2].contains("00 00 00 00 00 00")) {
                    fAlarmSmartUser = true;
                    return;
                }
                if (!sArray[3].contentEquals("----------") && !sArray[3].contains("00 00 00 00 00 00")) {
                    fAlarmSmartUser = true;
                    return;
                }
                if (DialogType == 0) {
                    showDialog(21);
                }
                return;
            }
        }
    }
}
