/*
 * Holds the app's process-wide state in static fields: the selected car's name, status, firmware,
 * MAC, password and smart RSSI level, the battery and lock settings, the BLE connection stage and
 * the advertising payload. Setters assign the field, and for the MAC, RSSI level, alert text,
 * isIgnoringBatteryOptimizations, fHighPerformance and the fPBOn/iPBLevel pair they also write it
 * to the default SharedPreferences, under a key equal to the field name and using the context from
 * MainActivity.getContextOfApplication. checkBleProcessStage gates user commands on the stage
 * stored by set_BleProcessStage. set_advertisingData reads the current MAC, password and command
 * and rewrites advertisingDataBuffer in place, so those fields must be set before it runs.
 */
package kr.co.jalrorix.tikitaka20;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

public class MyApplication extends Application {
    static public int errorCode;
    /**
     * Accumulated alert text; add_strAlertMessage appends to it and saves the whole concatenation,
     * so it keeps growing until something assigns it directly.
     */
    public static String strAlertMessage = "";
    /**
     * Accumulated error text; add_strErrorMessage appends to it in memory only and writes nothing
     * to preferences.
     */
    public static String strErrorMessage = "";

    public static Boolean isIgnoringBatteryOptimizations = true;  //APP이 Doze Mode로 진입하지 않도록 동작인지 체크함.
    public static boolean fHighPerformance = false;
    public static Boolean fWarningBatteryMessage;

    public static String strPresentCarName = "BG3-????";
    public static String strPresentUserVal = "----------/----------/----------/----------";
    public static String strPresentStatus = "UNDEFINE";
    public static String strPresentFirmware = "20--.--.--";
    public static String strPresentOptionButton1 = "UNDEFINE";
    public static String strPresentOptionButton2 = "UNDEFINE";
    public static String strPresentCarMAC = "00:00:00:00:00:00";
    /**
     * The literal string "null" marks a missing password; set_advertisingData then uses sixteen
     * '0' characters instead.
     */
    public static String strPresentPassword = "null";
    public static String strPresentCarSmartRssiLevel = "/STATUS_SMART_MODE_Medium";

    /**
     * fPBOn and iPBLevel are written together by set_PBLockOn and saved under the keys "fPBOn" and
     * "iPBLevel".
     */
    static public Boolean fPBOn = false;
    static public int iPBLevel;

    static public String strMyIMEI;
    static public String strMyPhoneNumber;

    /**
     * Payload that set_advertisingData rewrites in place: bytes 3 to 5 come from the MAC, byte 6
     * is set to 0x01 and bytes 7 to 22 hold the encrypted block, while bytes 0 to 2 and 23 keep
     * these initial values.
     */
    static public byte[] advertisingDataBuffer = {0x55, 0x42, 0x43, 0x22, 0x02, 0x03, 0x04, 0x01, 0x02, 0x09, 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x06, 0x07, 0x08, 0x09};
    static public boolean AdvertisingStartSuccess = false;
    /**
     * Command name that set_advertisingData maps to bytes 10 and 11 of the block it encrypts; a
     * name not matched there yields command byte 0.
     */
    static public String strAdvertisingCommand = "BUTTON_COMMAND_None";
    static public String strAdvertisingRequest = "BUTTON_COMMAND_None";

    static public long tickForAdvertisingStop;

    static public String currentFragment = "";

    public static void add_strErrorMessage(String strErrorMessage) {
        MyApplication.strErrorMessage = MyApplication.strErrorMessage + strErrorMessage;
    }

    /**
     * Sets the selected car's display data in memory only; unlike set_strPresentCarMAC, this
     * method writes none of these values to preferences.
     */
    public static void set_strPresentCarData(String strBluetoothName, String strPresentUserVal, String strPresentStatus, String strPresentFirmware, String strPresentOptionButton1, String strPresentOptionButton2, String strPresentPassword) {
        MyApplication.strPresentCarName = strBluetoothName;
        MyApplication.strPresentUserVal = strPresentUserVal;
        MyApplication.strPresentStatus = strPresentStatus;
        MyApplication.strPresentFirmware = strPresentFirmware;
        MyApplication.strPresentOptionButton1 = strPresentOptionButton1;
        MyApplication.strPresentOptionButton2 = strPresentOptionButton2;
        MyApplication.strPresentPassword = strPresentPassword;
    }

    /**
     * Keeps the MAC in memory and under the preference key "strPresentCarMAC"; commit writes
     * synchronously, so the calling thread waits for the write to finish.
     */
    public static void set_strPresentCarMAC(String strBluetoothMac) {
        MyApplication.strPresentCarMAC = strBluetoothMac;

        //선택된 차량의 블루투스 맥을 전폐메모리에 저장
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.getContextOfApplication());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("strPresentCarMAC", MyApplication.strPresentCarMAC);
        editor.commit();
    }

    public static void set_strPresentCarSmartRssiLevel(String strPresentCarSmartRssiLevel) {
        MyApplication.strPresentCarSmartRssiLevel = strPresentCarSmartRssiLevel;

        //전폐메모리 저장
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.getContextOfApplication());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("strPresentCarSmartRssiLevel", MyApplication.strPresentCarSmartRssiLevel);
        editor.commit();
    }



    /**
     * The saved value is the full accumulated text, not just the new part, so after each call the
     * preference matches the field.
     */
    public static void add_strAlertMessage(String strAlertMessage) {
        MyApplication.strAlertMessage = MyApplication.strAlertMessage + strAlertMessage;

        //전폐메모리 저장
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.getContextOfApplication());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("strAlertMessage", MyApplication.strAlertMessage);
        editor.commit();
    }

    /**
     * The argument must not be null, because putBoolean takes a primitive and unboxing a null
     * Boolean throws NullPointerException.
     */
    public static void set_isIgnoringBatteryOptimizations(Boolean isIgnoringBatteryOptimizations) {
        MyApplication.isIgnoringBatteryOptimizations = isIgnoringBatteryOptimizations;

        //전폐메모리 저장
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.getContextOfApplication());
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("isIgnoringBatteryOptimizations", MyApplication.isIgnoringBatteryOptimizations);
        editor.commit();
    }

    /**
     * Same rule as above: a null argument throws when putBoolean unboxes it.
     */
    public static void set_fHighPerformance(Boolean fHighPerformance) {
        MyApplication.fHighPerformance = fHighPerformance;

        //전폐메모리 저장
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.getContextOfApplication());
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("fHighPerformance", MyApplication.fHighPerformance);
        editor.commit();
    }

    /**
     * fPBOn is unboxed by putBoolean, so it must not be null; both values are saved in one commit.
     */
    public static void set_PBLockOn(Boolean fPBOn, int iPBLevel) {

        MyApplication.fPBOn = fPBOn;
        MyApplication.iPBLevel = iPBLevel;

        //전폐메모리 저장
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.getContextOfApplication());
        SharedPreferences.Editor editor = sp.edit();

        editor.putBoolean("fPBOn", MyApplication.fPBOn);
        editor.putInt("iPBLevel", MyApplication.iPBLevel);
        editor.commit();
        Utils.print_Log("Demo", "fPBOn는 " + MyApplication.fPBOn + " 입니다.");
    }

    /**
     * Kept in memory and logged only; nothing is written to preferences.
     */
    public static void set_strMyIMEI(String strMyIMEI) {
        MyApplication.strMyIMEI = strMyIMEI;

        Utils.print_Log("DemoMyData", "폰에서 가져온 IMEI를 사용해서 만든 ID는 " + MyApplication.strMyIMEI + " 입니다.");
    }
    public static void set_strMyPhoneNumber(String strMyPhoneNumber) {
        MyApplication.strMyPhoneNumber = strMyPhoneNumber;

        Utils.print_Log("DemoMyData", "폰에서 가져온 전화번호는 " + MyApplication.strMyPhoneNumber + " 입니다.");
    }

    /**
     * Current step of the BLE connection sequence, holding one of the Constants.BLE_PROCESS_
     * values.
     */
    public static int BleProcessStage;

    //Scan -> Connect -> StableConnection -> PasswordSend -> 사용자 서비스 가능 상태
    public static Boolean checkBleProcessStage() {
        // Only BLE_PROCESS_WaitAndPing returns true. The five authentication stages toast an
        // in-progress message, and any other value, including the scan and connecting stages,
        // toasts that a connection is needed; both of these return false.
        switch (BleProcessStage) {
            case Constants.BLE_PROCESS_Connected:
            case Constants.BLE_PROCESS_WaitToStabilize:
            case Constants.BLE_PROCESS_SendNoti:
            case Constants.BLE_PROCESS_ReadInfo:
            case Constants.BLE_PROCESS_SendPass:
                Utils.toast("인증 중 입니다.");
                return false;
            case Constants.BLE_PROCESS_WaitAndPing:
                return true;
            default:
                Utils.toast("연결이 필요 합니다.");
                return false;
        }
    }

    /**
     * Stores the stage and logs it. The switch only adds a stage-specific log line, and a value
     * with no case is still stored, so nothing here checks that the value is valid.
     */
    public static void set_BleProcessStage(int bleProcessStage) {

        MyApplication.BleProcessStage = bleProcessStage;
        Utils.print_Log("DemoBluetoothLeService", "set_BleProcessStage ****************************************************** " + MyApplication.BleProcessStage);
        switch (MyApplication.BleProcessStage) {

            case Constants.BLE_PROCESS_Scan:
                Utils.print_Log("DemoBluetoothLeService", "MyApplication.BleProcessStage = Constants.BLE_PROCESS_Scan");
                break;
            case Constants.BLE_PROCESS_StartToConnecting:
                Utils.print_Log("DemoBluetoothLeService", "MyApplication.BleProcessStage = Constants.BLE_PROCESS_StartToConnecting");
                break;
            case Constants.BLE_PROCESS_Connecting:
                Utils.print_Log("DemoBluetoothLeService", "MyApplication.BleProcessStage = Constants.BLE_PROCESS_Connecting");
                break;
            case Constants.BLE_PROCESS_Connected:
                Utils.print_Log("DemoBluetoothLeService", "MyApplication.BleProcessStage = Constants.BLE_PROCESS_Connected");
                break;
            case Constants.BLE_PROCESS_WaitToStabilize:
                Utils.print_Log("DemoBluetoothLeService", "MyApplication.BleProcessStage = Constants.BLE_PROCESS_WaitToStabilize");
                break;
            case Constants.BLE_PROCESS_SendNoti:
                Utils.print_Log("DemoBluetoothLeService", "MyApplication.BleProcessStage = Constants.BLE_PROCESS_SendNoti");
                break;
            case Constants.BLE_PROCESS_ReadInfo:
                Utils.print_Log("DemoBluetoothLeService", "MyApplication.BleProcessStage = Constants.BLE_PROCESS_ReadInfo");
                break;
            case Constants.BLE_PROCESS_SendPass:
                Utils.print_Log("DemoBluetoothLeService", "MyApplication.BleProcessStage = Constants.BLE_PROCESS_SendPass");
                break;
            case Constants.BLE_PROCESS_WaitAndPing:
                Utils.print_Log("DemoBluetoothLeService", "MyApplication.BleProcessStage = Constants.BLE_PROCESS_WaitAndPing");
                break;
        }
    }

    /**
     * Builds the payload from three static inputs: the last three bytes of strPresentCarMAC, a
     * 16-byte block of password, date, command and time passed through Utils.ConvertEncrypt, and
     * the fixed byte 6.
     */
    public static void set_advertisingData() { //만들어진 광고데이터를 광고함수로 넘김.

        int index = 0;

        // Removing the colons leaves 12 hex digits for a MAC in the usual form, for example
        // 11:22:33:44:55:66 becomes 112233445566.
        String temp_password_mac = strPresentCarMAC;
        temp_password_mac = temp_password_mac.replace(":", "");
        int len = temp_password_mac.length();


        //MAC 뒤쪽 3바이트를 광고 데이터 3~5번 위치에 넣음
        for (int i = 6, j = 3; i < len; i += 2, ++j) {
            // Each pair of hex digits becomes one byte; starting at digit 6 of 112233445566, the
            // pairs 44, 55 and 66 become 0x44, 0x55 and 0x66 in buffer[3], [4] and [5].
            advertisingDataBuffer[j] = (byte) ((Character.digit(temp_password_mac.charAt(i), 16) << 4)
                    + Character.digit(temp_password_mac.charAt(i+1), 16));
        }

        // Without a password, sixteen '0' characters are used; otherwise a shorter password is
        // padded on the right with '0' up to 16 characters, so abc123 becomes abc1230000000000.
        String temp_password = "0000000000000000";
        if(!MyApplication.strPresentPassword.equals("null")){
            temp_password = MyApplication.strPresentPassword;

            while (temp_password.length() < 16){
                temp_password = temp_password + "0";
            }

        }

        Utils.print_Log("DemoP", "temp_password length = " + temp_password.length());
        temp_password = Utils.get16LengthString(temp_password);
        // US_ASCII gives one byte per character for ASCII text; only the first seven bytes are
        // copied below, so the string must have at least seven characters.
        byte[] temp_password_byte = temp_password.getBytes(StandardCharsets.US_ASCII); //String->byte 변환

        advertisingDataBuffer[6] = 0x01; //Life Time

        // Block layout: bytes 0 to 6 hold the password, 7 to 9 the year offset, month and day, 10
        // and 11 the command and its option, and 12 to 15 the weekday, hour, minute and second.
        // Any byte the command branch leaves unset, such as byte 11 for most commands, stays 0
        // from the array allocation.
        byte[] encryptionData_Temp = new byte[16]; // 명령어 알아내고, 암호화 해서 광고 데이터 만들기!!!

        encryptionData_Temp[0] = temp_password_byte[0]; //Password
        encryptionData_Temp[1] = temp_password_byte[1];
        encryptionData_Temp[2] = temp_password_byte[2];
        encryptionData_Temp[3] = temp_password_byte[3];
        encryptionData_Temp[4] = temp_password_byte[4];
        encryptionData_Temp[5] = temp_password_byte[5];
        encryptionData_Temp[6] = temp_password_byte[6];

        // contentEquals compares the exact character sequence, and the first matching branch wins.
        if(strAdvertisingCommand.contentEquals("BUTTON_COMMAND_UP_Unlock")){
            encryptionData_Temp[10] = (byte)0x02; //Unlock
            encryptionData_Temp[11] = (byte)0x02; //Up
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_DOWN_Unlock")){
            encryptionData_Temp[10] = (byte)0x02; //Unlock
            encryptionData_Temp[11] = (byte)0x01; //down

        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_UP_Lock")){
            encryptionData_Temp[10] =  (byte)0x01; //Lock
            encryptionData_Temp[11] =  (byte)0x02; //Up
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_DOWN_Lock")){
            encryptionData_Temp[10] =  (byte)0x01; //Lock
            encryptionData_Temp[11] =  (byte)0x01; //Down
        }else if  (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_SensorLock")){
            encryptionData_Temp[10] =  (byte)0x11; //센서
        }else if(strAdvertisingCommand.contentEquals("BUTTON_COMMAND_SensorUnlock")){
            encryptionData_Temp[10] =  (byte)0x11; //센서
        }else if(strAdvertisingCommand.contentEquals("BUTTON_COMMAND_SmartLock_On")) {
            encryptionData_Temp[10] = (byte)0x09; //스마트 ON, OFF
            encryptionData_Temp[11] = (byte)0x01; //스마트 ON
        }else if(strAdvertisingCommand.contentEquals("BUTTON_COMMAND_SmartLock_Off")) {
            encryptionData_Temp[10] = (byte)0x09; //스마트 ON, OFF
            encryptionData_Temp[11] = (byte)0x00; //스마트 OFF
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_Valet_On")) {
            encryptionData_Temp[10] = (byte)0x08; //발레
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_Valet_Off")) {
            encryptionData_Temp[10] = (byte)0x16; //발레 해제
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_SMART_IN")) {
            encryptionData_Temp[10] = (byte)0x09; //스마트 ON
        } else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_RESET_TIME")) {
            encryptionData_Temp[10] = (byte)0x10; //리셋 타임
        } else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_TrunkUp")) { //트렁크 업
            encryptionData_Temp[10] = (byte)0x03;
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_HORN")) {
            encryptionData_Temp[10] = (byte)0x14; //20, 호른
        } else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_Start")) {
            encryptionData_Temp[10] = (byte)0x33; //51
        } else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_Stop")) {
            encryptionData_Temp[10] = (byte)0x34;
        } else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_SleepOn")) {
            encryptionData_Temp[10] = (byte)0x35;
        } else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_SleepOff")) {
            encryptionData_Temp[10] = (byte)0x36;
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_UnlockAtLight")) {
            encryptionData_Temp[10] = (byte)0x66;
        } else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_EmergwncyUnlockAtLight")) {
            encryptionData_Temp[10] = (byte)0x79;
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_LockAtLight")) {
            encryptionData_Temp[10] = (byte)0x65;
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_TrunkAtLight")) {
            encryptionData_Temp[10] = (byte)0x67;
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_SmartOffAtLight")) {
            encryptionData_Temp[10] = (byte)0x6d; //스마트 OFF
            encryptionData_Temp[11] = (byte)0x00;
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_SmartOnAtLight")) {
            encryptionData_Temp[10] = (byte)0x6d; //스마트 ON
            encryptionData_Temp[11] = (byte)0x01;
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_ValetOffAtLight")) {
            encryptionData_Temp[10] = (byte)0x6c; //발레 OFF
            encryptionData_Temp[11] = (byte)0x00;
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_ValetOnAtLight")) {
            encryptionData_Temp[10] = (byte)0x6c; //발레
            encryptionData_Temp[11] = (byte)0x01;
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_SMART_INAtLight")) {
            encryptionData_Temp[10] = (byte)0x6e; //스마트 in
        }else if (strAdvertisingCommand.contentEquals("BUTTON_COMMAND_WindowUp")) {
            encryptionData_Temp[10] = (byte)0x76;
        }else if(strAdvertisingCommand.contentEquals("BUTTON_COMMAND_WindowDown")) {
            encryptionData_Temp[10] = (byte)0x77;
        }else{ //엣지케이스
            encryptionData_Temp[10] = (byte)0x00;
        }

        // Calendar.getInstance uses the device's default time zone, so the timestamp is local
        // time.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // The year is stored as its offset from 2000 so that it fits in one byte.
        encryptionData_Temp[7] = (byte)(cal.get(Calendar.YEAR) - 2000);
        // Calendar.MONTH counts from 0, so this byte is 0 for January and 11 for December.
        encryptionData_Temp[8] = (byte) cal.get(Calendar.MONTH);
        encryptionData_Temp[9] = (byte) cal.get(Calendar.DATE);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the stored range is 0 to 6.
        encryptionData_Temp[12] = (byte) (cal.get(Calendar.DAY_OF_WEEK) - 1); //일요일 = 0
        encryptionData_Temp[13] = (byte) cal.get(Calendar.HOUR_OF_DAY);
        encryptionData_Temp[14] = (byte) cal.get(Calendar.MINUTE);
        encryptionData_Temp[15] = (byte) cal.get(Calendar.SECOND);

        // The result must hold at least 16 bytes, because the loop below copies exactly 16 of them
        // into buffer indices 7 through 22.
        byte[] encryptionData = Utils.ConvertEncrypt(encryptionData_Temp);

        index = 7; //암호화된 데이터는 광고 데이터 7번 위치부터 들어감

        for (int i = 0; i < 16; i++) {
            advertisingDataBuffer[index] = encryptionData[i];
            ++index;
        }
    }

    public static void set_currentFragment(String strCurrentFragment) {
        MyApplication.currentFragment = strCurrentFragment;
    }

}
