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

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * Main screen. It holds app-wide state in static fields that other classes read and write,
 * including command bytes, option values, scan lists and the database handle.
 */
public class MainActivity extends AppCompatActivity {

    private static BluetoothAdapter mBluetoothAdapter;

    public static MainActivity mainActivity;

    public static byte[] data;
    public static byte[] dataSetup;

    public static int indexmSmartUserID = 0;
    private static String change_car_Password = "null";

    public static String statusMainActivity;
    public static String strReadUUID = "";
    private boolean fAlarmPassword;
    private boolean fAlarmName;
    private boolean fAlarmSmartUser;
    private boolean fAlarmNoDevice;
    private boolean mConnectTimerON;

    // Check the activity is on or not
    private boolean fActivityOn;

    private ProgressDialog mProgressDialog;

    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_PERMISSION_COARSE_LOCATION = 2;
    private static final int REQUEST_PERMISSION_EXTERNAL_STORAGE = 3;

    public static boolean mScanning;

    /**
     * Scan timeout in milliseconds: 15000 ms = 15 s.
     */
    private static final long SCAN_TIMEOUT = 15000;     // 15 seconds

    public static DBCarHelper mDBCarHelper;
    public static SQLiteDatabase db;

    // mDB cars
    public static ArrayList<String> mDBCar;
    public static ArrayList<String> mScanVehicleName;
    public static ArrayList<String> mScanVehicleMAC;
    public static ArrayList<String> mScanVehicleFirmware;

    // Add vehicle
    private String add_car_name = "BG3-????";
    private String add_car_mac = "00:00:00:00:00:00";
    private String add_car_password;
    private String add_car_firmware = "FO";

    // Delete vehicle
    private String delete_car_mac;
    private String warningMessage = "";

    // Change vehicle
    private String change_car_mac = "00:00:00:00:00:00";

    public static int bOption;
    public static int option1On;
    public static int option1Off;
    public static int option2On;
    public static int option2Off;
    public static int option3On;
    public static int option3Off;
    public static int option4On;
    public static int smartLockTime;

    static Thread writeThread;
    static Thread setupThread;
    public static int DialogTpye;

    // Timer Task
    private static final long DELAY_MILLIS = 500;
    private static long nextAlarmTick;

    /**
     * Connection timeout in milliseconds: 10000 ms = 10 s.
     */
    private static final long CONNECTION_TIMEOUT = 10000;

    public static long next100mBleScan = 0;
    public static long next100mBleHandleProcessTick = 0;
    public static long next100mBlePingTick = 0;
    public static long tickScreenOn = 0;

    public static long next1sbroadcastUpdateACTION_APP_STATUS_Tick = 0;

    timerHandler handler;

    /**
     * Main-thread polling loop that drives Bluetooth handling, alarms and the periodic status
     * broadcast.
     */
    class timerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // One timestamp is read per tick so the comparison and the next deadline use the same
            // instant.
            long longTick = System.currentTimeMillis();

            // The tick is queued again before any work, so the loop keeps its period of
            // DELAY_MILLIS / 5 = 500 / 5 = 100 ms. It also relies on the outer handler field being
            // assigned before the first message arrives.
            handler.sendEmptyMessageDelayed(0, DELAY_MILLIS / 5);

            // mBluetoothAdapter is static and must be set before the first tick. The Bluetooth
            // step is skipped while the adapter is off, but alarms and status still run.
            if (mBluetoothAdapter.isEnabled()) {
                hdlBluetooth();
            }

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
     * Dispatches app and screen broadcasts by action string. The constant is on the left of
     * equals, so a null action matches no branch and does nothing.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("kr.co.jalrorix.tikitaka20.WarningMessage".equals(action)) {
                warningMessage = intent.getStringExtra("Message");
                showDialog(16);
            } else if ("kr.co.jalrorix.tikitaka20.AddDevice".equals(action)) {
                showDialog(11);
            } else if ("kr.co.jalrorix.tikitaka20.ChangeDevice".equals(action)) {
                // 선택된 장치가 이미 연결되어있는지 확인합니다.
                if (BluetoothLeService.getConnectionState() == 2) {
                    disconnectDevice();
                }
                Utils.print_Log("AlexBLE", "BLE_PROCESS_Scan 상태로 설정 합니다.");
                MyApplication.set_BleProcessStage(1);
            } else if ("kr.co.jalrorix.tikitaka20.OptionButton1".equals(action)) {
                // Each value falls back to its default when the extra is absent. The results go
                // into static fields that the option dialog reads afterwards.
                bOption = intent.getIntExtra("bOption", 0x4c);
                option1On = intent.getIntExtra("OBTimeOn1", 0x0a);
                option1Off = intent.getIntExtra("option1Off", 0x0a);
                option1Off = intent.getIntExtra("option1Off", 0x0a);
                option2On = intent.getIntExtra("option2On", 0x0a);
                option2Off = intent.getIntExtra("option2Off", 0x0a);
                option3On = intent.getIntExtra("option3On", 0x0a);
                option3Off = intent.getIntExtra("option3Off", 0x0a);
                option4On = intent.getIntExtra("option4On", 0x0a);

                // AlexA에 표시
                Utils.print_Log("AlexA","1 = " + option1On);
                // The dialog is shown only when sendBleCommand returns true; the same gate applies
                // to every settings action below.
                if (sendBleCommand())
                    showDialog_OptionButton1();
            } else if ("kr.co.jalrorix.tikitaka20.OptionButton2".equals(action)) {
                bOption = intent.getIntExtra("bOption", 0x4c);
                option1On = intent.getIntExtra("option1On", 0x0a);
                option1Off = intent.getIntExtra("option1Off", 0x0a);
                option1Off = intent.getIntExtra("option1Off", 0x0a);
                option2On = intent.getIntExtra("option2On", 0x0a);
                option2Off = intent.getIntExtra("option2Off", 0x0a);
                option3On = intent.getIntExtra("option3On", 0x0a);
                option3Off = intent.getIntExtra("option3Off", 0x0a);
                option4On = intent.getIntExtra("option4On", 0x0a);
                if (sendBleCommand()) showDialog_OptionButton2();
            } else if ("kr.co.jalrorix.tikitaka20.SmartModeOff".equals(action)) {
                // Each setup command writes two command bytes into data, so data must already
                // exist with length of at least 2. The read UUID is set before sendSetupData so
                // the send sees both the bytes and the UUID. All of this happens only when
                // sendBleCommand returns true.
                if (sendBleCommand()) {
                    data[0] = 'S';
                    data[1] = 'T';

                    strReadUUID = "93935686-2755-44CE-8533-D500D41D9B99";

                    // Send message.
                    Utils.print_Log("AlexBLE", "SmartModeOff. ");
                    sendSetupData();
                }
            } else if ("kr.co.jalrorix.tikitaka20.SmartModeS".equals(action)) {
                if (sendBleCommand()) {
                    data[0] = 'S';
                    data[1] = '1';

                    strReadUUID = "93935686-2755-44CE-8533-D500D41D9B99";

                    // Send message.
                    Utils.print_Log("AlexBLE", "SmartModeS. ");
                    sendSetupData();

                }
            } else if ("kr.co.jalrorix.tikitaka20.SmartModeM".equals(action)) {
                if (sendBleCommand()) {
                    data[0] = 'S';
                    data[1] = '2';

                    strReadUUID = "93935686-2755-44CE-8533-D500D41D9B99";

                    // Send message.
                    Utils.print_Log("AlexBLE", "SmartModeM. ");
                    sendSetupData();

                }
            } else if ("kr.co.jalrorix.tikitaka20.SmartModeL".equals(action)) {
                if (sendBleCommand()) {
                    data[0] = 'S';
                    data[1] = '3';

                    strReadUUID = "93935686-2755-44CE-8533-D500D41D9B99";

                    // Send message.
                    Utils.print_Log("AlexBLE", "SmartModeL. ");
                    sendSetupData();
                }
            } else if ("kr.co.jalrorix.tikitaka20.ValetModeOn".equals(action)) {
                if (sendBleCommand()) {
                    data[0] = 'V';
                    data[1] = 'N';

                    strReadUUID = "93935686-2755-44CE-8533-D500D41D9B99";

                    // Send message.
                    Utils.print_Log("AlexBLE", "ValetModeOn. ");
                    sendSetupData();
                }
            } else if ("kr.co.jalrorix.tikitaka20.ValetModeOff".equals(action)) {
                if (sendBleCommand()) {
                    showDialog_ValetOff();
                }
            } else if ("kr.co.jalrorix.tikitaka20.buttonSystemStatus".equals(action)) {
                showDialog_SystemD1();
            } else if ("kr.co.jalrorix.tikitaka20.NormalServiceStart".equals(action)) {
                NormalServiceStart();

                // The settings screen opens only when the battery-optimization state disagrees
                // with the request: starting while not ignored, or stopping while ignored.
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
                delete_car_mac = intent.getStringExtra("Delete_CAR_MAC");

                // The order matters: delete the row, reload the car list, clear the selection if
                // it was the deleted car, then notify listeners so they see the updated list.
                DBdeleteCar(delete_car_mac);

                DBgetCar();

                // 만약 선택된 장치를 삭제 했다면
                if (delete_car_mac.contentEquals(MyApplication.strPresentCarMAC)) {
                    MyApplication.set_strPresentCarMAC("00:00:00:00:00:00");
                    DB_getPresentCarData("00:00:00:00:00:00");
                }
                broadcastAlarmUpdateCarItems();
            } else if ("kr.co.jalrorix.tikitaka20.BUTTON_COMMAND".equals(action)) {
                String strFW = intent.getStringExtra("BUTTON_COMMAND");

                // A DOWN event vibrates, sets ButtonRelease to 0, writes 'P' plus a key code into
                // data and sends it at once. The matching UP event only sets ButtonRelease to 1
                // and sends nothing.
                if (strFW.contentEquals("BUTTON_COMMAND_DOWN_A")) {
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
                    // Start uses lowercase 's', which keeps it distinct from the other
                    // single-letter key codes.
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
                Utils.print_Log("AlexBR", "BroadcastReceiver ADVERTISING_SUCCESS, " +  MyApplication.strAdvertisingCommand);

                // The UP and DOWN variants of a command map to the same progress label. These are
                // separate ifs, but only one can match because the strings all differ.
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

                // The screen-on time is recorded only in high-performance mode.
                if (MyApplication.fHighPerformance) {
                    tickScreenOn = System.currentTimeMillis();
                }

            } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                Utils.print_Log("AlexBR", "BroadcastReceiver ACTION_SCREEN_OFF");

                // Turning the screen off in high-performance mode queues a smart-in advertising
                // request. It is stored here and not sent directly.
                if (MyApplication.fHighPerformance) {
                    Utils.print_Log("AlexBR", "--------=============");
                    MyApplication.strAdvertisingRequest = "BUTTON_COMMAND_SMART_IN";
                }
            }
        }

    };

    /**
     * Holds 0 while a button is held down and 1 after its release. It starts at 0.
     */
    private int ButtonRelease = 0;

    /**
     * Bound to the main looper so the timeout task can stop the scan and change dialogs on the UI
     * thread.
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
                Utils.print_Log("AlexBLE", "블루투스 스캔 타이머 종료 합니다. in mScanTimerTask     " + MainActivity.DialogTpye);
                // The dialog is closed and the scan result dialog shown only when the recorded
                // dialog type is 12. Any other open dialog is left as it is.
                if (DialogTpye == 12) {
                    OffDialogBox();
                    ShowDialogScanDevice();
                }
            }
        }
    };

}
