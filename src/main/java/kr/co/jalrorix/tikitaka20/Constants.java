/*
 * Holds values that the app and its tests share: the package name, the UUID and AES key for
 * smart-in advertising, and the numbered stages that MyApplication.BleProcessStage passes through
 * while connecting and authenticating. The tests read these stages to tell how far a connection
 * has got.
 */
package kr.co.jalrorix.tikitaka20;

import android.os.ParcelUuid;

/**
 * App-wide constants: the package name set at start, the smart-in advertising service UUID and
 * key, and the stages of the BLE connect-and-authenticate process.
 */
public class Constants {
    /**
     * Set by MainActivity.onCreate; explicit broadcasts are addressed to it.
     */
    public static String PACKAGE_NAME;

    /**
     * 16-bit UUID on the Bluetooth base, so the 24-byte service data fits one 31-byte packet.
     */
    public static final ParcelUuid Service_UUID = ParcelUuid.fromString("0000FE20-0000-1000-8000-00805F9B34FB");

    /**
     * AES-128 key of the 16-byte block that Utils.ConvertEncrypt puts in the smart-in advertising.
     */
    public static final byte[] ADVERTISING_KEY = {
            0x52, 0x30, 0x7D, 0x6F, 0x45, 0x0C, 0x2B, 0x7E, 0x63, 0x1D, 0x08, 0x78, 0x77, 0x3A, 0x2A, 0x4C};

    /**
     * The values have gaps (1, then 5, 6, 8, 9 and on), so a stage is not always the one before it
     * plus one; compare stages by these names. The tests treat reaching WaitAndPing as a finished
     * authentication, and a refused password leaves the stage at SendPass.
     */
    public static final int BLE_PROCESS_Scan = 1;
    public static final int BLE_PROCESS_StartToConnecting = 5;
    public static final int BLE_PROCESS_Connecting = 6;
    public static final int BLE_PROCESS_Connected = 8;
    public static final int BLE_PROCESS_WaitToStabilize = 9;
    public static final int BLE_PROCESS_SendNoti = 10;
    public static final int BLE_PROCESS_ReadInfo = 11;
    public static final int BLE_PROCESS_SendPass = 12;
    public static final int BLE_PROCESS_WaitAndPing = 13;
}
