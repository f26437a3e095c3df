/*
 * Seeds what the app reads at start-up before a test launches it. device inserts one car-table row
 * through the app's own DBCarHelper, with both option buttons set to UNDEFINE. current stores the
 * chosen MAC under strPresentCarMAC in the default preferences. Tests call device, optionally
 * current, and only then launch.
 */
package kr.co.jalrorix.tikitaka20;

import android.content.ContentValues;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

/**
 * Devices the app registered in an earlier run: a row in its car table and, when chosen, the
 * current MAC in its preferences.
 */
final class Registered {
    /**
     * Four user slots of ten dashes each, joined by slashes; tests register a user by putting a
     * ten-digit number in one slot.
     */
    static final String NO_USERS = "----------/----------/----------/----------";

    static void device(String mac, String name, String firmware, String password, String status, String users) {
        ContentValues values = new ContentValues();
        values.put(DBCarInstant.KEY_Number, name);
        values.put(DBCarInstant.KEY_BluetoothMAC, mac);
        values.put(DBCarInstant.KEY_UserVal, users);
        values.put(DBCarInstant.KEY_StatusVal, status);
        values.put(DBCarInstant.KEY_FirmwareVal, firmware);
        values.put(DBCarInstant.KEY_OptionButton1, "UNDEFINE");
        values.put(DBCarInstant.KEY_OptionButton2, "UNDEFINE");
        values.put(DBCarInstant.KEY_Password, password);
        new DBCarHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(DBCarInstant.TABLE, null, values);
    }

    static void current(String mac) {
        // commit writes synchronously, so the MAC is stored before the activity launched next
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("strPresentCarMAC", mac).commit();
    }

    private Registered() {
    }
}
