package kr.co.jalrorix.tikitaka20;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    public static MainActivity mainActivity;

    public static ArrayList<String> mScanVehicleName;
    public static ArrayList<String> mScanVehicleMAC;
    public static ArrayList<String> mScanVehicleFirmware;
    private boolean mConnectTimerON;

    private ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            switch (callbackType) {
                // Other callback types, such as first-match or match-lost, fall through the switch
                // and are ignored.
                case ScanSettings.CALLBACK_TYPE_ALL_MATCHES : // 결과값의 개수에 관계없이 즉시 전달받는 콜백 타입만 처리
                    final byte[] scanRecord = result.getScanRecord().getBytes();

                    // Bytes up to index 30 are read below, so at least 31 bytes are needed;
                    // shorter records are dropped before any indexing.
                    if (scanRecord == null || scanRecord.length <= 30) {
                        return;
                    }

                    // With no activity instance, the scan result is discarded without touching the
                    // lists.
                    if(mainActivity != null) {
                        // All list reads and writes run on the UI thread, so the contains-then-add
                        // check cannot interleave with another scan result.
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String strSmartMode = "Err";
                                String strSmartPhone = "Err";
                                String strBatteryVoltage = "Err";
                                String strStatus = "";

                                // TextUtils.isEmpty also covers a null name, so the getName calls
                                // below do not see null.
                                if (TextUtils.isEmpty(result.getDevice().getName())) {
                                    return;
                                }

                                // BG3, BSI 기기만 처리한다.
                                if (!result.getDevice().getName().contains("BG3-") && !result.getDevice().getName().contains("BSI-")) {
                                    return;
                                }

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
                                        // Only 1 to 3 are distinct modes; every other byte value,
                                        // including 0, falls to the default text.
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

                                        // Any nonzero byte 26 replaces the smart-mode text with
                                        // the valet text, whatever byte 25 holds.
                                        strStatus = (scanRecord[26]==0x00) ? strSmartMode : "발렛 동작";

                                        if (scanRecord[27] == 0x00) {
                                            strSmartPhone = "인증폰 연결 않됨";
                                        } else {
                                            strSmartPhone = "인증폰 연결";
                                        }

                                        // Battery voltage comes from bytes 29 and 30, which is why
                                        // the length check needs 31 bytes.
                                        strBatteryVoltage = Utils.getAdvBatteryVoltage(scanRecord[29], scanRecord[30]);
                                        Utils.print_Log("AlexBLE","Find Current Device, in mLeScanCallback");
                                        Utils.print_Log("AlexBLE","scanRecord, " + Utils.ByteArraytoHex(scanRecord));
                                        Utils.print_Log("AlexBLE","strSmartPhone, " + strSmartPhone);
                                        Utils.print_Log("AlexBLE","strSmartMode, " + strStatus);
                                        Utils.print_Log("AlexBLE","strBatteryVoltage, " + strBatteryVoltage);
                                    }
                                    Utils.print_Log("AlexBluetoothLeService", "return scan device-------------");
                                    // A known MAC returns before anything is added, so a device
                                    // appears once and the list listener fires only for new
                                    // devices.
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

                                    // These three lists are parallel and must stay index-aligned,
                                    // so every add here needs matching adds to the other two.
                                    mScanVehicleName.add(result.getDevice().getName());
                                    // Concatenating a byte gives its signed decimal value, not
                                    // hex: bytes 0x41 at [18] and 0x03 at [17] give "F65/M3", and
                                    // 0x85 would give "-123".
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
                                    // Called only after all three lists have grown, so the
                                    // listener sees them at equal length.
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
     * Runs when a connection attempt outlasts its timer: it drops the link and closes the progress
     * dialog.
     */
    private Runnable mConnectTimerTask = new Runnable() {
        public void run() {
            // The handler uses the main looper, so this runs on the UI thread and can dismiss the
            // dialog directly; the flag is cleared first to mark the timer as fired.
            mConnectTimerON = false;

            BluetoothLeService.disconnect();

            dismissProgressDialog();
        }
    };

    private Boolean enableSmartAdd = false;
}
