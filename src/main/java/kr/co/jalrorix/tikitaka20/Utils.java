/*
 * Gathers static helpers: logging and toasts, byte formatting, the AES step for smart-in
 * advertising, the GATT intent filter, preference access, lookups in MainActivity.mDBCar, and
 * decoding of the slash-separated status string. Each status helper takes one field as text,
 * parses it as a decimal, masks it to an unsigned byte in fieldValue, then picks out its bits, so
 * "-1" and "255" read the same. The voltage helpers join two status bytes into hundredths of a
 * volt before formatting.
 */
package kr.co.jalrorix.tikitaka20;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the activity, the fragments and the services.
 *
 * The device status is kept as "b2/b3/b4/b5/b6/b7/b19", the bytes of the 0x80 frame as signed
 * decimals: field 0 the phone link ('1' = linked), field 1 the smart and power settings, field 2
 * the valet and smart unlock settings, field 3 the smart lock time in seconds, fields 4 and 5 the
 * battery voltage in 10 mV (high, low) and field 6 the warning level in 0.1 V.
 *
 * Firmware tagged /F80, /F81 or /F82 packs fields 1 and 2 as below; older firmware sends the
 * smart level in field 1 and the valet flag in field 2 as plain numbers, which the same masks
 * read alike.
 */
public class Utils {

    // Field 1: bits 0-1 smart level (0 stop, 1 narrow, 2 normal, 3 wide), bit 2 power (1 strong),
    // bit 3 2nd car power saving.
    private static final int SMART_MASK = 0x03;
    private static final int POWER_SHIFT = 2;
    private static final int SECOND_CAR_SHIFT = 3;
    // Field 2: bits 0-1 valet (0 off), bits 2-3 smart unlock outputs less one. getValetValue
    // reads the two low bits of either field, so on field 1 it gives the smart level.
    private static final int VALET_MASK = 0x03;
    private static final int UNLOCK_SHIFT = 2;

    public static void print_Log(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * Shows a short toast on the main thread, whichever thread calls.
     */
    public static void toast(final String message) {
        // Posting to the main looper lets background threads call this; the toast uses the context
        // that MainActivity.getContextOfApplication returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.getContextOfApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Vibrates for the given level, 20 ms a step.
     */
    public static void setVibrate(int level) {
        Vibrator vibrator = (Vibrator) MainActivity.getContextOfApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Level 5 vibrates for 5 * 20 = 100 ms; the long literal makes the product a long before
        // the call.
        vibrator.vibrate(level * 20L);
    }

    public static String ByteArraytoHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte prints as two upper-case hex digits and a space, so {0x0A, -1} gives "0A
            // FF " with a space at the end; the formatter prints a negative byte in its unsigned
            // 8-bit form.
            sb.append(String.format("%02X ", b));
        }
        return sb.toString();
    }

    public static int[] byteToUnsignedInt(byte[] bytes) {
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF undoes sign extension, so the byte -1 becomes 255.
            values[i] = bytes[i] & 0xFF;
        }
        return values;
    }

    /**
     * Pads with '0' or cuts to exactly 16 characters.
     */
    public static String get16LengthString(String text) {
        StringBuilder sb = new StringBuilder(text);
        // "1234" becomes "1234000000000000", and a 17-character text loses its last character.
        while (sb.length() < 16) {
            sb.append('0');
        }
        return sb.substring(0, 16);
    }

    /**
     * Encrypts the 16-byte smart-in block with AES-128 under Constants.ADVERTISING_KEY.
     */
    public static byte[] ConvertEncrypt(byte[] block) {
        try {
            // ECB with no padding only takes whole 16-byte blocks. Any other length raises
            // IllegalBlockSizeException, which the catch below turns into an unchecked
            // IllegalStateException, so callers need no try block.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Constants.ADVERTISING_KEY, "AES"));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The actions that MainActivity's GATT receiver handles.
     */
    public static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        // PROVIDERS_CHANGED_ACTION is a system broadcast, so location providers being switched on
        // or off reach the same receiver as the GATT events.
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        return intentFilter;
    }

    public static boolean getBooleanSharedPreference(Context context, String key) {
        // A missing key reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setIntSharedPreference(Context context, String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        // commit writes synchronously and blocks the calling thread until the preference file is
        // written.
        editor.commit();
    }

    /**
     * True when a stored device has this MAC.
     */
    public static boolean checkMyDevice(String mac) {
        for (String car : MainActivity.mDBCar) {
            // Each mDBCar entry is a '>'-separated record whose first field is the MAC and second
            // the name; contentEquals compares the exact text, so the MAC's letter case must
            // match.
            if (car.split(">")[0].contentEquals(mac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the advertised name of a registered device when it differs from the stored one.
     */
    public static void checkDeviceName(String mac, String name) {
        for (String car : MainActivity.mDBCar) {
            String[] fields = car.split(">");
            // An entry whose MAC matches but whose name is unchanged is skipped and the loop goes
            // on; the first match with a different name is stored and ends the call.
            if (fields[0].contentEquals(mac) && !fields[1].contentEquals(name)) {
                MainActivity.changeDBCarItem(mac, "CarName", name);
                // mDBCar is refreshed after the change; the current device's data is reloaded only
                // when the renamed MAC is the one in use.
                MainActivity.DBgetCar();
                if (mac.contentEquals(MyApplication.strPresentCarMAC)) {
                    MainActivity.DB_getPresentCarData(mac);
                }
                return;
            }
        }
    }

    /**
     * The status fields as bytes, in their order.
     */
    public static byte[] convertStatusData(String status) {
        // "49/2/0/5/4/236/110" gives seven bytes, where 236 is cast to -20 and values up to 127
        // keep their value. A field that is not a number, such as the whole string "UNDEFINE",
        // throws NumberFormatException.
        String[] fields = status.split("/");
        byte[] bytes = new byte[fields.length];
        for (int i = 0; i < fields.length; i++) {
            bytes[i] = (byte) Integer.parseInt(fields[i].trim());
        }
        return bytes;
    }

    private static int fieldValue(String field) {
        // "-2" and "254" both give 254, so signed and unsigned spellings decode alike; larger
        // values keep only their low eight bits.
        return Integer.parseInt(field.trim()) & 0xFF;
    }

    public static String getSmartValue(String field) {
        // Field "6" (binary 0110) gives smart level 2.
        return String.valueOf(fieldValue(field) & SMART_MASK);
    }

    public static int getPowerValueInt(String field) {
        // Field "6" gives power 1: 6 >> 2 = 1, and 1 & 1 = 1.
        return (fieldValue(field) >> POWER_SHIFT) & 0x01;
    }

    public static String getPowerValue(String field) {
        return String.valueOf(getPowerValueInt(field));
    }

    public static String get2ndCarPowerModeValue(String field) {
        // Field "13" (binary 1101) has bit 3 set and gives "On".
        return ((fieldValue(field) >> SECOND_CAR_SHIFT) & 0x01) == 1 ? "On" : "Off";
    }

    public static String getValetValue(String field) {
        return String.valueOf(fieldValue(field) & VALET_MASK);
    }

    /**
     * The number of smart unlock outputs, 1 to 3.
     */
    public static Integer getOption1Val(String field) {
        // Field "9" (binary 1001): 9 >> 2 = 2, then & 3 = 2, plus one gives 3 outputs; a field of
        // 0 gives 1.
        return ((fieldValue(field) >> UNLOCK_SHIFT) & 0x03) + 1;
    }

    public static int getOptionButtonVal(String field) {
        // Returns the whole unsigned byte, so callers see every bit rather than a masked part.
        return fieldValue(field);
    }

    public static int getSmartLockTime(byte seconds) {
        // A stored -76 reads as 180 seconds.
        return seconds & 0xFF;
    }

    private static int centivolts(byte high, byte low) {
        // High 0x04 and low 0xEC give 4 * 256 + 236 = 1260, which volts formats as "12.60V".
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    private static String volts(int centivolts) {
        // Integer division splits the whole volts from the hundredths, and %02d pads the rest, so
        // 1205 gives "12.05V"; Locale.US keeps the dot as the separator.
        return String.format(Locale.US, "%d.%02dV", centivolts / 100, centivolts % 100);
    }

    public static String getBatteryVoltage(byte high, byte low, byte warningLevel) {
        return volts(centivolts(high, low));
    }

    public static String getBatteryVoltageDialog(byte high, byte low, byte warningLevel) {
        return "배터리 전압은 " + volts(centivolts(high, low)) + " 입니다.\n";
    }

    public static String getAdvBatteryVoltage(byte high, byte low) {
        return volts(centivolts(high, low));
    }

    /**
     * True while the voltage is at or above the warning level.
     */
    public static boolean checkWarningBatteryLevel(byte high, byte low, byte warningLevel) {
        // The warning byte is in tenths of a volt, so multiplying by ten gives hundredths: a
        // warning of 110 becomes 1100, and 1260 is at or above it, so the result is true.
        return centivolts(high, low) >= (warningLevel & 0xFF) * 10;
    }
}
