package kr.co.jalrorix.tikitaka20;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import java.util.ArrayList;

import kr.co.jalrorix.tikitaka20.ui.main.RemoconFragment;
import kr.co.jalrorix.tikitaka20.ui.main.SectionsPagerAdapter;

public class MainActivity extends AppCompatActivity {

    /**
     *	Dialog Box Manager
     */
    private ProgressDialog mProgressDialog;
    /**
     * This is static, so the open dialog type outlives a single activity instance. onBackPressed
     * reads it.
     */
    public static int	DialogTpye = 0;

    private static BluetoothAdapter mBluetoothAdapter;

    /**
     * The earliest time, in milliseconds since the epoch, at which alarms may fire. onStart sets
     * it.
     */
    private static long nextAlarmTick;
    private boolean fActivityOn;

    /**
     * These are reset in onStart so each alarm can be raised once per start.
     */
    private boolean fAlarmNoDevice;
    private boolean fAlarmName;
    private boolean fAlarmPassword;
    private boolean fAlarmSmartUser;

    /**
     * Holds the name of the last lifecycle callback that ran.
     */
    public static String	statusMainActivity;
    /**
     * Set in onCreate. The static helpers below use it as their Context.
     */
    public static MainActivity mainActivity;

    public static Context contextOfApplication;
    public static Context getContextOfApplication()
    {
        return contextOfApplication;
    }


    /**
     * Both timers post to the main looper, so their tasks run on the UI thread.
     */
    private Handler mScanTimer = new Handler(Looper.getMainLooper());
    private Handler mConnectTimer = new Handler(Looper.getMainLooper());
    /**
     * Runs when a connect attempt takes too long: it clears the flag, drops the link and closes
     * the progress dialog.
     */
    private Runnable mConnectTimerTask = new Runnable() {				//Connect TimerTask
        @Override
        public void run() {
            mConnectTimerON = false;
            BluetoothLeService.disconnect();
            dismissProgressDialog();
        }
    };
    timerHandler handler;

    public static DBCarHelper	mDBCarHelper;
    public static ArrayList<String> mDBCar;
    public static SQLiteDatabase db;

    public static	ArrayList<String> mScanVehicleMAC;
    public static	ArrayList<String> mScanVehicleName;
    public static	ArrayList<String> mScanVehicleFirmware;

    public static byte[] dataSetup;
    public static byte[] data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        // This stops at the first denied permission. iPermissionCheck then holds that result, or
        // GRANTED when every entry passed.
        for(int k = 0; k < permissions.length; k++) {
            iPermissionCheck = ContextCompat.checkSelfPermission(this, permissions[k]);
            if(iPermissionCheck == PackageManager.PERMISSION_DENIED) {
                break;
            }
        }
        if(iPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The whole list is requested, not only the denied entry. The request is made only
            // when no rationale is due for the first entry.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                // request the permission.
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }

        // Any result other than DENIED counts as granted. Updates come from "gps" with no minimum
        // time or distance.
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
            // If READ_PHONE_STATE is not granted, onCreate ends here. The phone number, BLE
            // service, receiver registration, car list, scan lists and the timer handler are then
            // all left unset.
            return;
        }
        else
        {
            // When the SIM reports no line number, a fixed number is stored instead.
            if(telManager.getLine1Number() == null)
                MyApplication.set_strMyPhoneNumber("+821000000000");
            else
                MyApplication.set_strMyPhoneNumber(telManager.getLine1Number());
        }

        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!mainActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(mainActivity, R.string.device_ble_not_supported, Toast.LENGTH_SHORT).show();
            // finish() only marks the activity to close. The rest of onCreate still runs.
            mainActivity.finish();
        }

        // These options are written only when absent, so values saved earlier are kept.
        if (!PairOnConnect.isPairOnConnectOptionSet(this)) {
            PairOnConnect.setPairOnConnect(this, true);
        }

        if (!PairOnConnect.isWaitForPairingRequestFromPeripheralOptionSet(this)) {
            // The wait for a pairing request from the peripheral is set to 1 second.
            PairOnConnect.setWaitForPairingRequestFromPeripheralSeconds(this, 1);
        }
        startService(new Intent(getApplicationContext(), BluetoothLeService.class));
        Utils.print_Log("RowanBLE", "BluetoothLeService, \uc11c\ube44\uc2a4 \uc2dc\uc791 \ud569\ub2c8\ub2e4.");

        final BluetoothManager bluetoothManager = (BluetoothManager) mainActivity.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Utils.print_Log("RowanBLE", "mBluetoothAdapter: null ----------------------------");
            Toast.makeText(mainActivity, R.string.device_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            // As above, onCreate goes on after finish(), with mBluetoothAdapter still null.
            mainActivity.finish();
        }
        else{
            if (!mBluetoothAdapter.isEnabled()) {
                showDialog(17);
            }
        }
        Utils.print_Log("RowanBLE", "getAdapter mBluetoothAdapter and Bluetooth is On");
        // Both buffers are 20 bytes long.
        dataSetup = new byte[20];
        data = new byte[20];

        // Register the BroadcastReceiver
        BluetoothLeService.registerBroadcastReceiver(this, mGattConnectReceiver, Utils.makeGattUpdateIntentFilter());
        Utils.print_Log("RowanBLE", "registerBroadcastReceiver mGattConnectReceiver");

        CheckSharedPreferenceCommon();
        // The battery warning is reset on every create.
        MyApplication.fWarningBatteryMessage = false;

        mDBCarHelper = new DBCarHelper(this);
        mDBCar = new ArrayList<String>();

        DBgetCar();

        // This runs after CheckSharedPreferenceCommon, so an empty car table overrides any MAC
        // saved in preferences with the all-zero value.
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
        // The first tick comes 1 s after creation; after that the handler re-queues itself every
        // 100 ms.
        handler.sendEmptyMessageDelayed(0, 1000);
        Utils.print_Log("RowanBLE","handler \uc0dd\uc131 \ud569\ub2c8\ub2e4. in onCreate()");

        Utils.print_Log("RowanBLE", "BLE_PROCESS_Start \uc0c1\ud0dc\ub85c \uc124\uc815 \ud569\ub2c8\ub2e4. in onCreate()");
        // onCreate always resets the BLE process to stage 0, and onResume then moves it on.
        MyApplication.set_BleProcessStage(0);

        checkWhiteList();

        // This must follow CheckSharedPreferenceCommon, which loads both flags. The foreground
        // service starts at launch only when both are true.
        if(MyApplication.isIgnoringBatteryOptimizations == true && MyApplication.fHighPerformance == true)
            NormalServiceStart();
        // The GPS provider check runs whatever the permission result was, so dialog 15 can be
        // requested twice in one onCreate.
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            showDialog(15);
            Utils.print_Log("RowanWarning", "MainActivity GPS_PROVIDER");
        }
        statusMainActivity = "onCreate";
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);

        // The permission result is passed on only when the fragment in R.id.container is a
        // RemoconFragment.
        Fragment fm = getSupportFragmentManager().findFragmentById(R.id.container);
        if(fm instanceof RemoconFragment)
        {
            ((RemoconFragment)fm).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
    @Override
    protected void onStart() {
        super.onStart();
        fAlarmNoDevice = false;
        fAlarmName = false;
        fAlarmPassword = false;
        fAlarmSmartUser = false;

        // Alarms are held back for 3 s after each start, and all alarm flags are cleared so each
        // alarm can fire once again.
        nextAlarmTick = System.currentTimeMillis() + 3000;

        Utils.print_Log("RowanLife", "MainActivity onStart");
        this.registerReceiver(broadcastReceiver, broadcastReceiverUpdateIntentFilter());

        statusMainActivity = "onStart";
        Utils.print_Log("RowanBLE", "\uc571 onStart()");
    }
    @Override
    protected void onResume() {
        super.onResume();
        fActivityOn = true;
        Utils.print_Log("RowanBLE", "\uc571 onResume()");

        // On the first resume after onCreate, stage 0 moves to 1. On later resumes the stage goes
        // back to 1 whenever the connection state is anything other than 2.
        if(MyApplication.BleProcessStage == 0) {
            Utils.print_Log("RowanBLE", "BLE_PROCESS_Start -> BLE_PROCESS_Scan \uc0c1\ud0dc\ub85c \uc124\uc815 \ud569\ub2c8\ub2e4. in onResume()");
            MyApplication.set_BleProcessStage(1);
        }
        // Not connected: go back to the scan stage
        else if( BluetoothLeService.getConnectionState() != 2 ) {
            Utils.print_Log("RowanBLE", "\uc5f0\uacb0\uc774 \ub418\uc5b4 \uc788\uc9c0 \uc54a\uc544\uc11c BLE_PROCESS_Scan \uc0c1\ud0dc\ub85c \uc124\uc815 \ud569\ub2c8\ub2e4. in onResume()");
            MyApplication.set_BleProcessStage(1);
        }

        Utils.print_Log("RowanLife", "MainActivity onResume");
        statusMainActivity = "onResume";
    }
    @Override
    protected void onPause() {
        fActivityOn = false;
        // Clearing the data means later getIntent().getData() calls see null after a pause.
        getIntent().setData(null);
        Utils.print_Log("RowanLife", "MainActivity onPause");
        Utils.print_Log("RowanBLE", "\uc571 onPause()");

        // Pending scan and connect timeouts are cancelled, so neither fires while the activity is
        // paused.
        mScanTimer.removeCallbacks(mScanTimerTask);
        mConnectTimer.removeCallbacks(mConnectTimerTask);

        statusMainActivity = "onPause";
        super.onPause();
    }

    /**
     * Handler Class
     */
    class timerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // handler Period Time = 100ms
            long now_tick = System.currentTimeMillis();
            // The next tick is queued before any work runs, so the 100 ms period does not stretch
            // with the time hdlBluetooth and hdlAlarm take. The loop only ends when onDestroy
            // removes message 0.
            handler.sendEmptyMessageDelayed(0, 100);

            if(mBluetoothAdapter.isEnabled() == true)
                hdlBluetooth();

            hdlAlarm();

            // Limits the APP_STATUS broadcast to once a second out of the 100 ms ticks. For
            // example, a tick at 5000 ms sends it and sets the next one for after 6000 ms.
            if(now_tick > next1sbroadcastUpdateACTION_APP_STATUS_Tick) {
                broadcastUpdateACTION_APP_STATUS();
                next1sbroadcastUpdateACTION_APP_STATUS_Tick = now_tick+1000;
            }
        }
    };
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
        // This pairs with the registration of broadcastReceiver in onStart and of
        // mGattConnectReceiver in onCreate.
        unregisterReceiver(broadcastReceiver);
        BluetoothLeService.unregisterBroadcastReceiver(this, mGattConnectReceiver);

        // Removing message 0 stops the self-posting tick loop.
        handler.removeMessages(0);
        stopService(new Intent(getApplicationContext(), BluetoothLeService.class));

        Utils.print_Log("RowanLife", "MainActivity onDestroy ----------");

        statusMainActivity = "onDestroy";
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // DialogTpye chooses what Back does. Cases 5, 13 and 14 also put the BLE process back to
        // stage 1 before closing the dialog box.
        switch( DialogTpye ){
            case 0:
                // Without high performance mode, Back stops NormalService and exits the process.
                if( MyApplication.fHighPerformance == false ){
                    NormalServiceStop();
                    ActivityCompat.finishAffinity(this);
                    System.exit(0);
                }
                else{
                    // With high performance mode, a device in connection state 2 is disconnected
                    // before normal Back handling. NormalService keeps running.
                    if(BluetoothLeService.getConnectionState() == 2) {
                        disconnectDevice();
                    }
                    super.onBackPressed();
                }
                break;
            case 5:
                Utils.print_Log("RowanBLE", "BLE_PROCESS_Scan \uc0c1\ud0dc\ub85c \uc124\uc815 \ud569\ub2c8\ub2e4.");
                MyApplication.set_BleProcessStage(1);
                OffDialogBox();
                super.onBackPressed();
                break;
            case 13:
            case 14:
                Utils.print_Log("RowanBLE", "BLE_PROCESS_Scan \uc0c1\ud0dc\ub85c \uc124\uc815 \ud569\ub2c8\ub2e4.");
                MyApplication.set_BleProcessStage(1);
                OffDialogBox();
                super.onBackPressed();
                break;
            default:
                OffDialogBox();
                super.onBackPressed();
                break;

        }
    }
    /**
     * This is static and works through mainActivity, so it needs onCreate to have run first.
     */
    public static void NormalServiceStart(){
        Context c = mainActivity;
        Intent serviceIntent = new Intent(c, NormalService.class);
        // From Android O on, a service started from here must be started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            c.startForegroundService(serviceIntent);
        } else {
            c.startService(serviceIntent);
        }
    }

    /**
     * This is static and depends on mainActivity being set by onCreate.
     */
    public static void NormalServiceStop() {

        Context c = mainActivity;
        c.stopService(new Intent(c, NormalService.class));
    }

    public static void watchYoutubeVideo(String id){
        // Tries the app's own URI scheme first and falls back to the web page when no activity can
        // handle it.
        Intent intentApp = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        try {
            mainActivity.startActivity(intentApp);
        } catch (ActivityNotFoundException ex) {
            mainActivity.startActivity(intentBrowser);
        }
    }
    public static void watchWebPage(String id){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(id));
        mainActivity.startActivity(intent);
    }
    private void CheckSharedPreferenceCommon()
    {
        Context context = getContextOfApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // When nothing is saved, the MAC defaults to all zeros, the two flags default to false and
        // iPBLevel defaults to 300.
        MyApplication.strPresentCarMAC 		= prefs.getString("strPresentCarMAC", "00:00:00:00:00:00");
        Utils.print_Log("Rowan", "\ub9c8\uc9c0\ub9c9 MAC \uc744 \uac00\uc838\uc654\uc2b5\ub2c8\ub2e4.");
        MyApplication.fPBOn 	= prefs.getBoolean("fPBOn",false);
        MyApplication.isIgnoringBatteryOptimizations = prefs.getBoolean("isIgnoringBatteryOptimizations",false);
        MyApplication.fHighPerformance = prefs.getBoolean("fHighPerformance",false);
        MyApplication.iPBLevel	 	= prefs.getInt("iPBLevel", 300);
        Utils.print_Log("RowanfHighPerformance","MyApplication.fHighPerformance\ub294 " + MyApplication.fHighPerformance + " \uc785\ub2c8\ub2e4.");
        Utils.print_Log("Rowan", "MyApplication.fPBOn\ub294 " + MyApplication.fPBOn + " \uc785\ub2c8\ub2e4.");
    }
    /**
     * Actions the main broadcastReceiver listens for, including the system screen on and off
     * broadcasts.
     */
    private static IntentFilter broadcastReceiverUpdateIntentFilter() {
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
        final Intent intent = new Intent("kr.co.jalrorix.tikitaka20.UPDATE_CAR_ITEM");

        Bundle extras =new Bundle();
        extras.putString("COMMAND","None" );
        intent.putExtras(extras);
        sendBroadcast(intent);
    }
    private  void broadcastUpdateACTION_APP_STATUS() {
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
        // The keys must match the column names of the INSTANT_TIKITAKA20 table created by
        // DBCarHelper.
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

        // The list is cleared first, so calling this again rebuilds it rather than appending. Rows
        // come sorted by BluetoothMAC.
        db = mDBCarHelper.getReadableDatabase();
        Cursor cursor = db.query("INSTANT_TIKITAKA20", null, null, null, null, null, "BluetoothMAC ASC");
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

            // A NULL column shows up as the text "null". A value that contains '>' shifts the
            // fields for any code that splits on it.
            String strCarInfo = strBluetoothMAC
                    + ">" + strNumber + ">" + strUserVal + ">" + strStatusVal + ">" + strFirmwareVal + ">" + strOptionButton1 + ">" + strOptionButton2 + ">" + strPassword;
            mDBCar.add(strCarInfo);
            Utils.print_Log("Rowan", "mDBCar.add");
        }
        Utils.print_Log("Rowan", "mDBCar.size():" + mDBCar.size());
    }
}
