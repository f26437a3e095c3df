package kr.co.jalrorix.tikitaka20;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.UUID;

public class MainActivity extends AppCompatActivity {

    private static BluetoothAdapter mBluetoothAdapter;
    /**
     * Starts at 0, so the first alarm check runs on the first timer tick.
     */
    private static long nextAlarmTick;
    private boolean fAlarmNoDevice = false;
    private boolean fAlarmName = false;
    private boolean fAlarmPassword = false;
    private boolean fAlarmSmartUser = false;

    public static MainActivity mainActivity;

    public static boolean mScanning = false;
    public static long next100mBleScan;
    public static long next100mBleHandleProcessTick;
    public static long next100mBlePingTick;
    public static long next1sbroadcastUpdateACTION_APP_STATUS_Tick = 0L;

    //보유 차량
    public static ArrayList<String> mDBCar;

    // 스캔된 device MAC
    public static ArrayList<String> mScanVehicleMAC;
    // 스캔된 device Firmware
    public static ArrayList<String> mScanVehicleFirmware;
    // 스캔된 device name
    public static ArrayList<String> mScanVehicleName;

    public static String statusMainActivity;

    private boolean fActivityOn;

    public static byte[] data; // send
    public static byte[] dataSetup; // Setup data
    public static String strReadUUID = "";
    public static int DialogTpye;

    timerHandler handler;
    private boolean mConnectTimerON;
    private int ButtonRelease = 0;

    private boolean mCheckLocationPermission = true;
    private boolean mCheckStoragePermission = true;

    private void hdlBluetooth() {

        long tick = System.currentTimeMillis();

        Utils.print_Log("AlexCon", "MyApplication.BleProcessStage = " + MyApplication.BleProcessStage);
        Utils.print_Log("AlexCon", "BluetoothLeService.getConnectionState() = " + BluetoothLeService.getConnectionState());
        Utils.print_Log("AlexCon", "mScanning = " + mScanning);
        Utils.print_Log("AlexCon", "statusMainActivity = " + statusMainActivity);

        // While the activity is off screen, only advertising requests are serviced.
        if(! fActivityOn) {
            hdlBluetoothAdvertising();
            return;
        }

        // 2 = connected
        if (BluetoothLeService.getConnectionState() == 2) {

            switch (MyApplication.BleProcessStage) {
                case 6:
                    Utils.print_Log("AlexBLE", "BLE_PROCESS_Connected 상태로 설정 합니다. in hdlBluetooth()");
                    MyApplication.set_BleProcessStage(8);
                    break;

                case 8:
                    Utils.print_Log("AlexBLE", "BLE_PROCESS_WaitToStabilize 상태로 설정 합니다. in hdlBluetooth()");
                    MyApplication.set_BleProcessStage(9);
                    next100mBleHandleProcessTick = System.currentTimeMillis() + 500;
                    break;

                case 9:
                    // Stage 8 set the deadline 500 ms ahead. Stage 10 reuses the same deadline,
                    // which has already passed, so notification is enabled on the very next tick.
                    if (tick >= next100mBleHandleProcessTick) {
                        Utils.print_Log("AlexBLE", "BLE_PROCESS_SendNoti 상태로 설정 합니다. in hdlBluetooth()");
                        MyApplication.set_BleProcessStage(10);
                    }
                    break;

                case 10:
                    // This repeats every 1 s until the stage is moved past 10.
                    if (tick >= next100mBleHandleProcessTick) {
                        next100mBleHandleProcessTick = System.currentTimeMillis() + 1000;
                        BluetoothLeService.setCharacteristicNotification(true);
                        Utils.print_Log("AlexBLE", "BluetoothLeService.setCharacteristicNotification(true) ");
                    }
                    break;

                case 11:
                    // The read, and the password in stage 12, repeat every 200 ms until the stage
                    // advances.
                    if (tick >= next100mBleHandleProcessTick) {
                        next100mBleHandleProcessTick = System.currentTimeMillis() + 200; //200ms.
                        BluetoothLeService.readCharacteristic(UUID.fromString("ECB68FA6-C3E5-431E-9D8F-80EC209950FF"));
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
                    // SendCommandThread pushes this deadline 2 s forward on each write, so pings
                    // pause while commands are streaming.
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
                    scanLeDevice(false);
                    mScanVehicleMAC.clear();
                    mScanVehicleFirmware.clear();
                    mScanVehicleName.clear();
                    Utils.print_Log("AlexBLE", "BLE_PROCESS_ScanToAdd 상태로 설정 합니다. in hdlBluetooth()");
                    MyApplication.set_BleProcessStage(3);
                    break;

                // A scan already running is left alone. Either way the stage moves on to 4, which
                // only waits for another part of the app to advance it.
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
                    // Any open dialog of type 8 is closed before connecting.
                    MyApplication.fWarningBatteryMessage = false;
                    if (DialogTpye == 8) {
                        OffDialogBox();
                    }
                    connectDevice();
                    Utils.print_Log("AlexBLE", "BLE_PROCESS_Connecting 상태로 설정 합니다. in hdlBluetooth()");
                    MyApplication.set_BleProcessStage(6);
                    break;

                case 6:
                    // With no connect timer running, the attempt is treated as failed and the scan
                    // lists are emptied.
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
                    // Stages 8 to 13 have no case here, so a dropped link lands in this default
                    // branch. It falls back to scanning instead of waiting on a handshake step.
                    // Stage 7, after a failed connect, lands here too.
                    if ((! mScanning) || (next100mBleScan < tick)){
                        mScanVehicleMAC.clear();
                        mScanVehicleFirmware.clear();
                        mScanVehicleName.clear();

                        scanLeDevice(true);
                        next100mBleScan = System.currentTimeMillis() + 15000;   //15초
                        broadcastAlarmUpdateCarItems();
                    }

                    if (statusMainActivity.contains("onResume")) {
                        // "00:00:00:00:00:00" means no car is selected, so nothing is matched. A
                        // match is only acted on while the activity is resumed.
                        if (!MyApplication.strPresentCarMAC.contentEquals("00:00:00:00:00:00")) {
                            if (mScanVehicleMAC.size() != 0) {
                                for (int k = 0; k < mScanVehicleMAC.size(); k++) {
                                    if (!TextUtils.isEmpty(mScanVehicleMAC.get(k))) {
                                        if (mScanVehicleMAC.get(k).contentEquals(MyApplication.strPresentCarMAC)) {
                                            Utils.print_Log("AlexBLE", "BLE_PROCESS_StartToConnecting 상태로 설정 합니다. in hdlBluetooth()");
                                            MyApplication.set_BleProcessStage(5);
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
    /**
     * Commands go out only once a car is stored, a real MAC is selected, the link is connected
     * (state 2) and the handshake has reached stage 13.
     */
    private static Boolean sendBleCommand(){

        if (mDBCar.size() == 0) return false;
        if (MyApplication.strPresentCarMAC.contentEquals("00:00:00:00:00:00")) return false;
        if (BluetoothLeService.getConnectionState() != 2) return false;
        if (MyApplication.BleProcessStage != 13) return false;

        return true;
    }

    private void hdlBluetoothAdvertising() {

        // While an error code is set, pending requests are dropped rather than kept for later.
        if(MyApplication.errorCode != 0) {
            MyApplication.strAdvertisingRequest = "BUTTON_COMMAND_None";
            return;
        }

        long tick = System.currentTimeMillis();
        if(MyApplication.AdvertisingStartSuccess && (tick > MyApplication.tickForAdvertisingStop)) {
            MainActivity.stopAdvertising();
            dismissProgressDialog();
            return;
        }

        // The request is copied into the command and then reset. Each request therefore starts
        // advertising exactly once.
        if(MyApplication.strAdvertisingRequest.contentEquals("BUTTON_COMMAND_None")) {
            return;
        }

        MyApplication.strAdvertisingCommand = MyApplication.strAdvertisingRequest;
        MyApplication.strAdvertisingRequest = "BUTTON_COMMAND_None";
        MainActivity.startAdvertising();
    }

    public class SendCommandThread extends Thread {
        public void run() {
            while (! currentThread().isInterrupted()) {
                // Frames repeat every 200 ms only while the button is held (ButtonRelease == 0)
                // and sendBleCommand() allows it.
                if((ButtonRelease != 0) || ! sendBleCommand()) break;
                BluetoothLeService.writeCharacteristicGattDb(6, data);
                Utils.print_Log("AlexBLE", "SendCommandThread - " + Utils.ByteArraytoHex(data));
                next100mBlePingTick = System.currentTimeMillis() + 2000; //2s
                try {
                    // Catching InterruptedException clears the interrupt flag. An interrupt during
                    // this sleep therefore still lets both release frames below go out.
                    Thread.sleep(200); //200ms
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (! currentThread().isInterrupted()) {
                // This overwrites the shared command buffer in place. Any later command must set
                // data[0] again before sending.
                data[0] = (byte)'O';
                if(sendBleCommand()) {
                    BluetoothLeService.writeCharacteristicGattDb(6, data);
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
                    BluetoothLeService.writeCharacteristicGattDb(6, data);
                    Utils.print_Log("AlexBLE", "SendCommandThread - " + Utils.ByteArraytoHex(data));
                }
                try {
                    Thread.sleep(200); //200ms
                } catch (InterruptedException e) {
                }
            }
        }
    }


    public class SendSetupThread extends Thread {
        public void run() {
            if (!currentThread().isInterrupted()) {
                if (sendBleCommand()) {
                    BluetoothLeService.writeCharacteristicGattDb(6, dataSetup);
                    Utils.print_Log("AlexBLE", "SendSetupThread - " + Utils.ByteArraytoHex(dataSetup));
                    next100mBlePingTick = System.currentTimeMillis() + 2000; //2s

                    try {
                        Thread.sleep(200); //200ms
                    } catch (InterruptedException e) {
                    }
                }
            }
            // This read runs even when the setup write above was skipped.
            BluetoothLeService.readCharacteristic(UUID.fromString(strReadUUID));
        }
    }

    private void notifyDeviceListUpdated() {
        Intent i_updateDeviceList = new Intent("kr.co.jalrorix.tikitaka20.UPDATE_DEVICE_LIST");
        Bundle b_updateDeviceList = new Bundle();
        b_updateDeviceList.putString("COMMAND", "None");
        i_updateDeviceList.putExtras(b_updateDeviceList);
        mainActivity.sendBroadcast(i_updateDeviceList);
    }

    private void checkLocationEnabled() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Utils.getBooleanSharedPreference(this, "PREF_LOCATION_REQUIRED_DONT_ASK_AGAIN")) {
                LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // The warning shows only when both GPS and network providers are off, and never
                // after "don't ask again" is stored.
                if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Utils.toast("위치정보가 필요합니다.");
                }
            }
        }
    }

    private boolean checkLocationPermission() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //Check for location permission
            if (mCheckLocationPermission && mainActivity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // The prompt appears once per activity instance. Later calls return true even if
                // permission is still missing. The result arrives with request code 2.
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

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //Check for storage permission
            if (mainActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // This returns false whenever read access is missing, but the dialog appears only
                // once per instance. The result arrives with request code 3.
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

        // Below API 23 the stored flag is left unchanged.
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

    class timerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            long tick = System.currentTimeMillis();
            // Re-arm first so the loop keeps its 100 ms cadence however long the work below takes.
            // Each message queues exactly one successor, so an extra message sent from elsewhere
            // would double the loop.
            handler.sendEmptyMessageDelayed(0, 100);

            if (mBluetoothAdapter.isEnabled()) {
                hdlBluetooth();
            }
            hdlAlarm();

            // 1초에 한번씩 앱 상태 브로드캐스트
            if (tick > next1sbroadcastUpdateACTION_APP_STATUS_Tick) {
                broadcastUpdateACTION_APP_STATUS();
                next1sbroadcastUpdateACTION_APP_STATUS_Tick = tick + 1000;
            }
        }
    }

    /**
     * Runs at most every 3 s and raises at most one alarm per pass, checked in this order. Each
     * check that passes latches its flag and is never rerun. A dialog is shown only when no other
     * dialog is open (DialogTpye == 0).
     */
    private void hdlAlarm() {
        long tick = System.currentTimeMillis();
        if (tick > nextAlarmTick) {
            nextAlarmTick = tick + 3000;

            // This check is never latched. While high-performance mode is on and the app is not
            // exempt, it repeats every 3 s and blocks every check after it.
            if (!MyApplication.isIgnoringBatteryOptimizations && MyApplication.fHighPerformance) {
                if (DialogTpye == 0) {
                    checkWhiteList();
                    if (!MyApplication.isIgnoringBatteryOptimizations)
                        showDialog(22);
                }
                return;
            }
            if (!fAlarmNoDevice) {
                if (mDBCar.size() == 0) {
                    if (DialogTpye == 0) {
                        showDialog(18);
                    }
                }
                else {
                    fAlarmNoDevice = true;
                }
                return;
            }
            // The name, password and user checks wait until the link is connected.
            if (BluetoothLeService.getConnectionState() != 2) return;
            if (!fAlarmName) {
                if (MyApplication.strPresentCarName.contains("0000")) {
                    if (DialogTpye == 0) {
                        showDialog(19);
                    }
                }
                else {
                    fAlarmName = true;
                }
                return;
            }
            if (!fAlarmPassword) {
                // This compares against the literal text "null", not a null reference.
                if (MyApplication.strPresentPassword.equals("null")) {
                    if (DialogTpye == 0) {
                        showDialog(20);
                    }
                }
                else {
                    fAlarmPassword = true;
                }
                return;
            }
            if (!fAlarmSmartUser) {
                // Firmware containing "/M68" skips the user-slot check entirely.
                if (MyApplication.strPresentFirmware.contains("/M68")) {
                    fAlarmSmartUser = true;
                    return;
                }
                // Four "/"-separated fields are expected. Fewer throws
                // ArrayIndexOutOfBoundsException. A slot counts as empty when it is "----------"
                // or contains "00 00 00 00 00 00", and any non-empty slot ends the check.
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
                if (DialogTpye == 0) {
                    showDialog(21);
                }
                return;
            }
        }
    }
}
