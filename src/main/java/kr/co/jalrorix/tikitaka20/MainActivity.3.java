package kr.co.jalrorix.tikitaka20;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private boolean mCheckLocationPermission = true;
    private boolean mCheckStoragePermission = true;

    /**
     * Read on disconnect: while true, a dropped link is retried with a reconnect and the scan
     * lists are left intact.
     */
    private boolean mConnectTimerON;
    public static long next100mBlePingTick;

    /**
     * These three lists are cleared together on a disconnect outside the connect timer.
     */
    public static ArrayList<String> mScanVehicleName;
    public static ArrayList<String> mScanVehicleFirmware;
    public static ArrayList<String> mScanVehicleMAC;

    public static boolean mScanning;

    /**
     * Follows byte 1 of the last value-set frame. It is also cleared on authentication, so the
     * first value-set frame after authenticating with a nonzero byte 1 shows the "available"
     * toast.
     */
    private Boolean enableSmartAdd = false;
    /**
     * Compared against the password echoed back by the device; the device's copy is stored only
     * when the echo contains this value.
     */
    private static String change_car_Password = "null";

    /*
     * Handles the GATT connect, disconnect, location-change and data-available broadcasts,
     * and updates the stored car data from the BLE payloads.
     */
    private final BroadcastReceiver mGattConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                Utils.print_Log("AlexBLE", "ACTION_GATT_CONNECTED in mGattConnectReceiver");
                showConnectionEstablishedInfo();

                if( mScanning ) stopScan();
                broadcastAlarmUpdateCarItems();
                dismissProgressDialog();
                cancelConnectTimer();

            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {

                Utils.print_Log("AlexBLE", "ACTION_GATT_DISCONNECTED,  in mGattConnectReceiver");

                // A disconnect while the connect timer runs is treated as a failed attempt and
                // retried. Any other disconnect discards the scan results.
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

                checkLocationEnabled();

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

                Utils.print_Log("AlexBLr", "ACTION_DATA_AVAILABLE,  in mGattConnectReceiver");

                final Bundle extras = intent.getExtras();
                // Assumes the intent carries extras. A frame without the byte extra is ignored.
                if (extras.containsKey("com.cypress.cysmart.backgroundservices.EXTRA_BYTE_VALUE")) {

                    StringBuffer sb;
                    byte[] data = intent.getByteArrayExtra("com.cypress.cysmart.backgroundservices.EXTRA_BYTE_VALUE");
                    sb = new StringBuffer();
                    // sb holds signed byte values, for example 0xFF gives "-1". sb1 holds the
                    // unsigned ones (255). Both are used only for logging.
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
                    if ( bleUUIDVal.equalsIgnoreCase("ECB68FA6-C3E5-431E-9D8F-80EC209950FF".toLowerCase())) {
                        Utils.print_Log("AlexBLE", "ACTION_DATA_AVAILABLE - CUSTOM_INFO_UUID,  in mGattConnectReceiver");
                        // 바이트 배열을 스트링으로
                        StringBuffer sb3 = new StringBuffer();
                        for (byte datum : data) {
                            // A byte cast straight to char is sign-extended, so only bytes up to
                            // 0x7F map to the same character. A byte such as 0x80 becomes U+FF80.
                            sb3.append((char) datum);
                        }

                        // Reading the info characteristic moves the handshake from stage 11 to 12.
                        // It has no stage effect at any other stage.
                        if(MyApplication.BleProcessStage == 11) {
                            Utils.print_Log("AlexBLE", "BLE_PROCESS_SendPass 상태로 설정 합니다.");
                            MyApplication.set_BleProcessStage(12);
                            next100mBlePingTick = 0;
                        }

                        Utils.print_Log("AlexDF", "....................................... " );

                        // The new info text replaces the stored firmware value, but the family tag
                        // (/F80, /F81 or /F82, first match wins) and a /M68 tag carried by the
                        // current firmware string are re-appended. Example: current "A/F81/M68"
                        // and read "B" store "B/F81/M68".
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

                    } else if ( bleUUIDVal.equalsIgnoreCase("645A7D76-7FBE-450C-8588-BC849C9CE3AA".toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase("9669D69C-4DA1-488C-936B-5C6BF4890EDC".toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase("F943B46C-83D5-4B89-B973-66A7661AF2A8".toLowerCase())) { // CUSTOM_PASS_UUID
                        broadcastAlarmUpdateCarItems();
                        Utils.print_Log("AlexBLE", "CUSTOM_PASS_UUID.");

                    } else if ( bleUUIDVal.equalsIgnoreCase("CAADFF2C-648A-47C3-9D09-9BFCB2A50220".toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase("16DBEB62-B942-4CBB-AADB-001B379EB1EC".toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase("A69D34E4-EDB2-4EE2-ABE3-94267E313DE6".toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase("CF1E4ED8-B135-4D44-A5FF-DF12B7DBA11C".toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase("93935686-2755-44CE-8533-D500D41D9B99".toLowerCase())) // CUSTOM_SMART_DATA_UUID
                    {
                        broadcastAlarmUpdateCarItems();
                        Utils.print_Log("AlexBLE", "CUSTOM_SMART_DATA_UUID.");
                        Utils.print_Log("AlexBLE", "ACTION_DATA_AVAILABLE ....................................... ");
                        Utils.print_Log("AlexBLE", "sb = " + sb);
                        Utils.print_Log("AlexBLE", "sb1 = " + sb1);
                        Utils.print_Log("AlexBLE", "....................................... " );

                    } else if ( bleUUIDVal.equalsIgnoreCase("934D9EAE-F298-48A9-814A-5AD0D4ACF3C8".toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase("06C2AA2F-9EBA-4262-8CF8-BCF09F0EFDCE".toLowerCase())) {
                        broadcastAlarmUpdateCarItems();

                    } else if ( bleUUIDVal.equalsIgnoreCase("AE165EE1-0E05-4477-BAEF-5EC6AB757E53".toLowerCase())) { // CUSTOM_NOTI_UUID

                        Utils.print_Log("AlexBLr", "ACTION_DATA_AVAILABLE - CUSTOM_NOTI_UUID,  in mGattConnectReceiver");
                        // These three stage checks are separate ifs, not else-ifs. A frame that
                        // moves stage 12 to 13 is therefore also parsed below as a stage-13 frame
                        // in the same call.
                        if(MyApplication.BleProcessStage == 10) {
                            Utils.print_Log("AlexBLE", "BLE_PROCESS_ReadInfo 상태로 설정 합니다.");
                            MyApplication.set_BleProcessStage(11);
                        }

                        if(MyApplication.BleProcessStage == 12) {

                            Utils.print_Log("AlexCon", "BLE_PROCESS_WaitAndPing. =================== " + Utils.ByteArraytoHex(data));

                            // An empty frame, or one whose first byte is 0xFF, leaves the stage at
                            // 12 and nothing is authenticated.
                            if(data.length > 0 && (data[0] != (byte)0xFF)) {

                                Utils.print_Log("Alex", "sb1 3:");

                                enableSmartAdd = false;
                                Utils.toast("인증 되었습니다.");
                                Utils.print_Log("AlexBLE", "BLE_PROCESS_WaitAndPing 상태로 설정 합니다.");
                                MyApplication.set_BleProcessStage(13);

                                broadcastAlarmUpdateCarItems();

                            }


                        }

                        // Stage 13 frames are dispatched on their first two bytes. Each branch
                        // needs its own minimum length for the offsets it reads.
                        if(MyApplication.BleProcessStage == 13 && data.length >= 2) {

                            if(data.length >= 6 && data[0] == (byte)0x4E && data[1] == (byte)0x41) { // car name

                                // Bytes 2..5 (four bytes) become the name, stored with the "BG3-"
                                // prefix. Example: name bytes "ABCD" store "BG3-ABCD".
                                String _tmp_CarName = new String(data, 2, 4, StandardCharsets.UTF_8);

                                changeDBCarItem(MyApplication.strPresentCarMAC, "CarName", "BG3-" + _tmp_CarName);
                                DBgetCar();
                                DB_getPresentCarData(MyApplication.strPresentCarMAC);
                                broadcastAlarmUpdateCarItems();

                                Utils.toast("이름이 변경 되었습니다.");
                            }
                            else if(data.length >= 18 && data[0] == (byte)0x50 && data[1] == (byte)0x53) { // password

                                Utils.print_Log("AlexP", "sb1 = " + sb1);

                                // The password field is bytes 2..17. It is matched with contains,
                                // so padding around the password in those 16 bytes still matches.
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

                                // The toasts fire only when byte 1 changes the enabled state, not
                                // on every frame.
                                if (data[1] == 0  &&  enableSmartAdd ) {
                                    enableSmartAdd = false;
                                    Utils.toast("스마트 장치 등록이 종료 되었습니다.");

                                } else if (data[1] != 0  && !enableSmartAdd ) {
                                    enableSmartAdd = true;
                                    Utils.toast("스마트 장치 등록 가능합니다.");
                                }

                                // Clears the top bit of byte 3, which the array keeps for the rest
                                // of this frame. Example: 0x82 (-126) becomes -126 + 256 - 128 =
                                // 2.
                                if (data[3] < 0) {
                                    data[3] = (byte) (data[3] + 256 - 128);
                                }

                                // Status is bytes 2..7 and 19 as signed ints joined by "/". Field
                                // 1 is byte 3, field 2 is byte 4 and field 3 is byte 5. Example:
                                // "1/2/0/30/0/0/5".
                                String strStatus = (int)data[2] + "/" + (int)data[3] + "/" + (int)data[4] + "/" + (int)data[5] + "/" + (int)data[6] + "/" + (int)data[7] + "/" + (int)data[19];
                                Utils.print_Log("AlexS1", "strStatus: " + strStatus);

                                if (!MyApplication.strPresentStatus.contentEquals(strStatus) ) {
                                    Utils.print_Log("AlexS1N", "old strStatus: ========== " + MyApplication.strPresentStatus);
                                    Utils.print_Log("AlexS1N", "new strStatus: ========== " + strStatus);

                                    // The old status is split before the store is rewritten and
                                    // reloaded, so the comparisons below use the value held before
                                    // this frame.
                                    String[] _tmpSplitStatus = MyApplication.strPresentStatus.split("/");
                                    changeDBCarItem(MyApplication.strPresentCarMAC, "StatusVal", strStatus);
                                    DBgetCar();
                                    DB_getPresentCarData(MyApplication.strPresentCarMAC);
                                    String[] _tmpSplitStatus_New = strStatus.split("/");

                                    // A stored status with no "/" (for example an empty string)
                                    // splits into one element. In that case there is nothing to
                                    // compare and no toast is shown.
                                    if(_tmpSplitStatus.length != 1) {
                                        // For tagged firmware, fields 1 and 2 pack several
                                        // settings. Only the first setting found changed gets a
                                        // toast, in this order: smart, valet, 2nd car mode, power,
                                        // option 1, lock time.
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

                                            // Untagged firmware keeps the raw smart level in field
                                            // 1 (0 to 3) and a valet flag in field 2. Any value
                                            // other than 0, 1 or 2 is reported as the widest
                                            // setting.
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
                                // Marker 0x41 in byte 9 means bytes 10..15 are stored as spaced
                                // hex, for example "0A 1B 2C 3D 4E 5F ". Otherwise bytes 9..18 are
                                // decoded as UTF-8 text.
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

                                // The stored user value must split into at least four parts.
                                // String.split drops trailing empty strings, so empty slots at the
                                // end reduce the count.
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

                                    // Option buttons store bytes 9..16 as signed ints joined by
                                    // "/". A slot value of 6 or more, or a negative one, stores
                                    // nothing.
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
                                    // Option frames end processing here, so the user-slot update
                                    // below runs only for slots 0..3.
                                    return;
                                }


                                Utils.print_Log("AlexU", "....................................... " + _tmpStrUserVal);

                                // The store is written and reloaded only when the rebuilt slot
                                // string differs, which avoids redundant writes for repeated
                                // frames.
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

}
