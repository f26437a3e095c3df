/*
 * Keeps two pairing options in the app's default shared preferences under fixed keys. Each option
 * has a setter that writes it synchronously with commit, and a check that reports only whether the
 * key is present.
 */
package kr.co.jalrorix.tikitaka20;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Pairing options kept in the default preferences: whether to pair on connect, and how many
 * seconds to wait for the peripheral's pairing request.
 */
public class PairOnConnect {
    private static final String PREF_PAIR_ON_CONNECT = "PREF_PAIR_ON_CONNECT";
    private static final String PREF_WAIT_FOR_PAIRING_REQUEST_SECONDS = "PREF_WAIT_FOR_PAIRING_REQUEST_FROM_PERIPHERAL_SECONDS";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isPairOnConnectOptionSet(Context context) {
        // This returns true once setPairOnConnect has stored either value, even false; it never
        // reads the stored boolean itself.
        return preferences(context).contains(PREF_PAIR_ON_CONNECT);
    }

    public static void setPairOnConnect(Context context, boolean pairOnConnect) {
        preferences(context).edit().putBoolean(PREF_PAIR_ON_CONNECT, pairOnConnect).commit();
    }

    public static boolean isWaitForPairingRequestFromPeripheralOptionSet(Context context) {
        return preferences(context).contains(PREF_WAIT_FOR_PAIRING_REQUEST_SECONDS);
    }

    public static void setWaitForPairingRequestFromPeripheralSeconds(Context context, int seconds) {
        // The seconds are stored as given, with no range check, so zero or negative values are
        // kept too.
        preferences(context).edit().putInt(PREF_WAIT_FOR_PAIRING_REQUEST_SECONDS, seconds).commit();
    }
}
