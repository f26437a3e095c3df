package kr.co.jalrorix.tikitaka20;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE devices.
 */
public class BluetoothLeService extends Service {

    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_CONNECTING = "com.example.bluetooth.le.ACTION_GATT_CONNECTING";
    public final static String ACTION_GATT_DISCONNECTING = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTING";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String ACTION_PAIRING_CANCEL = "android.bluetooth.device.action.PAIRING_CANCEL";
    public final static String ACTION_GATT_INSUFFICIENT_ENCRYPTION = "com.example.bluetooth.le.ACTION_GATT_INSUFFICIENT_ENCRYPTION";
    public final static String ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL = "com.example.bluetooth.le.ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL";
    public final static String ACTION_GATT_CHARACTERISTIC_ERROR = "com.example.bluetooth.le.ACTION_GATT_CHARACTERISTIC_ERROR";
    public final static String ACTION_WRITE_SUCCESS = "android.bluetooth.device.action.ACTION_WRITE_SUCCESS";
    public final static String ACTION_WRITE_FAILED = "android.bluetooth.device.action.ACTION_WRITE_FAILED";
    public final static String ACTION_WRITE_COMPLETED = "android.bluetooth.device.action.ACTION_WRITE_COMPLETED";
    public final static String ACTION_OTA_DATA_AVAILABLE = "com.cysmart.bluetooth.le.ACTION_OTA_DATA_AVAILABLE";
    public final static String ACTION_OTA_STATUS = "com.example.bluetooth.le.ACTION_OTA_STATUS";
    public final static String ACTION_OTA_DATA_AVAILABLE_V1 = "com.cysmart.bluetooth.le.ACTION_OTA_DATA_AVAILABLE_V1";
    public final static String ACTION_OTA_STATUS_V1 = "com.example.bluetooth.le.ACTION_OTA_STATUS_V1";

    /**
     * This class's own state codes. The callback maps BluetoothProfile states onto them, and
     * getConnectionState returns them.
     */
    public final static int STATE_DISCONNECTED = 0;
    public final static int STATE_CONNECTING = 1;
    public final static int STATE_CONNECTED = 2;
    public final static int STATE_DISCONNECTING = 4;
    public static final int WRITE_None = 0;
    public static final int READ_INFO = 12;
    public final static int WRITE_COMMAND = 6;
    public final static int WRITE_PING = 7;
    public final static int GATT_CONNECTION_TIMEOUT = 8;
    /**
     * Shared by every caller of writeCharacteristicGattDb, because all state in this class is
     * static.
     */
    public static boolean WRITE_BUSY = false;
    public final static String CUSTOM_STRING_UUID = "0F6C921E-7106-4104-9119-D1777544B763";
    public final static String CUSTOM_PING_UUID = "1071B4CA-9808-4535-A48C-9BEBF5EC512D";
    private final static String CUSTOM_COMMAND_UUID = "FA5A735D-FD00-41C1-9266-4248659214D8";
    public final static String CUSTOM_NOTI_UUID = "AE165EE1-0E05-4477-BAEF-5EC6AB757E53";
    public final static String CUSTOM_NAME_UUID = "9669D69C-4DA1-488C-936B-5C6BF4890EDC";
    public final static String CUSTOM_INFO_UUID = "ECB68FA6-C3E5-431E-9D8F-80EC209950FF";
    public final static String CUSTOM_PASS_UUID = "F943B46C-83D5-4B89-B973-66A7661AF2A8";
    public final static String CUSTOM_SMART_DATA_UUID = "93935686-2755-44CE-8533-D500D41D9B99";
    public final static String CUSTOM_REMOCON_OUT_UUID = "645A7D76-7FBE-450C-8588-BC849C9CE3AA";
    public final static String CUSTOM_SMARTU1_UUID = "CAADFF2C-648A-47C3-9D09-9BFCB2A50220";
    public final static String CUSTOM_SMARTU2_UUID = "16DBEB62-B942-4CBB-AADB-001B379EB1EC";
    public final static String CUSTOM_SMARTU3_UUID = "A69D34E4-EDB2-4EE2-ABE3-94267E313DE6";
    public final static String CUSTOM_SMARTU4_UUID = "CF1E4ED8-B135-4D44-A5FF-DF12B7DBA11C";
    public final static String CUSTOM_MACRO1_UUID = "934D9EAE-F298-48A9-814A-5AD0D4ACF3C8";
    public final static String CUSTOM_MACRO2_UUID = "06C2AA2F-9EBA-4262-8CF8-BCF09F0EFDCE";
    private final static String CUSTOM_SERVICES_UUID = "A87213AC-8F12-42C0-A2CF-1C8CCB7D47FC";
    private final static String CUSTOM_NOTI_DSC_UUID = "15EA829B-5048-4D27-A496-23654B308A99";
    public static BluetoothAdapter mBluetoothAdapter;
    public static BluetoothGatt mBluetoothGatt;
    /**
     * Tracks which characteristics last had their descriptor written to an enabled value.
     */
    public static ArrayList<BluetoothGattCharacteristic> mEnabledCharacteristics = new ArrayList<>();
    public static boolean mDisableNotificationFlag = false;
    public static boolean mEnableRDKNotificationFlag = false;
    public static boolean mEnableGlucoseFlag = false;
    private static int mConnectionState = STATE_DISCONNECTED;
    private static String mBluetoothDeviceAddress;
    private static String mBluetoothDeviceName;
    private static Context mContext;
    private static boolean mServiceDiscovered = false;

    private static BluetoothGattCharacteristic mCommandCharacteristic;
    private static BluetoothGattCharacteristic mCommandStringCharacteristic;
    private static BluetoothGattCharacteristic mPingCharacteristic;
    private static BluetoothGattCharacteristic mNotiCharacteristic;
    private static BluetoothGattDescriptor mNoti;

    public static void sendExplicitBroadcastIntent(Context context, Intent intent) {
        // Restricting the broadcast to this package makes it explicit, so only this app's
        // receivers get it.
        intent.setPackage(Constants.PACKAGE_NAME);
        context.sendBroadcast(intent);
    }

    public static void registerBroadcastReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }

    public static void unregisterBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public static String getBluetoothDeviceAddress() {
        return mBluetoothDeviceAddress;
    }

    private static void broadcastConnectionUpdate(final String action) {
        final Intent intent = new Intent(action);
        // mContext is set by connect(). A broadcast issued before any connect() has no context to
        // send through.
        sendExplicitBroadcastIntent(mContext, intent);
    }

    private static void broadcastNotifyUpdate(final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        Bundle mBundle = new Bundle();
        {
            // The raw value and the characteristic UUID string travel together, so receivers can
            // tell which characteristic changed.
            mBundle.putByteArray("com.cypress.cysmart.backgroundservices.EXTRA_BYTE_VALUE", characteristic.getValue());
            mBundle.putString("com.cypress.cysmart.backgroundservices.EXTRA_BYTE_UUID_VALUE", characteristic.getUuid().toString());
            intent.putExtras(mBundle);
            sendExplicitBroadcastIntent(mContext, intent);
        }
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * The connection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public static void connect(final String address, String device_name, Context context) {
        BluetoothDevice device;

        mContext = context;
        // Resets the stored MTU to 0 for the new connection. onMtuChanged overwrites it only after
        // a successful negotiation.
        Utils.setIntSharedPreference(mContext, "PREF_MTU_NEGOTIATED", 0);

        if (mBluetoothAdapter == null || address == null) {

            return;
        }
        device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {

            return;
        }
        // A client left from an earlier connection is released before a new one replaces it.
        close();

        // From API 23 the transport can be forced to LE. Older levels only offer the overload
        // without a transport argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);

        }
        // The address is stored only after connectGatt is issued. reconnect() and
        // getRemoteDevice() later depend on it.
        mBluetoothDeviceAddress = address;
        mBluetoothDeviceName = device_name;
    }

    /**
     * Reconnects to the GATT server hosted on the last used Bluetooth LE device.
     * The connection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public static void reconnect() {
        BluetoothDevice device;

        device = getRemoteDevice();
        if (device == null) {
            return;
        }
        // The previous client is closed before a new one is opened, so only one BluetoothGatt is
        // registered with mGattCallback.
        if (mBluetoothGatt != null) {

            mBluetoothGatt.close();
        }
        mBluetoothGatt = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);

        } else {
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);

        }
    }

    public static BluetoothDevice getRemoteDevice() {
        BluetoothDevice device;
        // Requires initialize() and a prior connect(). BluetoothAdapter.getRemoteDevice throws
        // IllegalArgumentException for a null or malformed address.
        device = mBluetoothAdapter.getRemoteDevice(mBluetoothDeviceAddress);
        return device;
    }

    /**
     * Clears the device cache. After uploading new hex file the device name and
     * the services are changed, but it is kept in cache
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            // refresh is not part of the public BluetoothGatt API and is reached by reflection.
            // Any failure, including a missing method, yields false.
            Method refreshMethod = gatt.getClass().getMethod("refresh",
                    new Class[0]);
            if (refreshMethod != null) {
                return ((Boolean) refreshMethod.invoke(gatt,
                        new Object[0])).booleanValue();
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public static void disconnect() {
        // The state is set before the null checks and before any callback. It reads as
        // disconnected even when there is nothing to disconnect.
        mConnectionState = STATE_DISCONNECTED;

        if (mBluetoothAdapter == null || mBluetoothGatt == null) {

            return;
        }

        // Cache refresh and unpairing both use mBluetoothGatt, so they must run before close()
        // releases and nulls it.
        if (Utils.getBooleanSharedPreference(mContext, "PREF_CLEAR_CACHE_ON_DISCONNECT"))
            refreshDeviceCache(mBluetoothGatt);


        if (Utils.getBooleanSharedPreference(mContext, "PREF_UNPAIR_ON_DISCONNECT"))
            unpairDevice();


        mBluetoothGatt.disconnect();

        // Closing right after disconnect releases the client immediately rather than waiting for
        // the disconnected callback; close() resets what that callback would.
        close();
    }

    /**
     * Request a read on a given {@code BluetoothGattCharacteristic}. The read result is reported
     * asynchronously through the {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param uuid The characteristic to read from.
     */
    public static void readCharacteristic(UUID uuid) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {

            return;
        }


        BluetoothGattCharacteristic tempCharA = null;

        // getService returns null until the custom service has been discovered, and this chain
        // then throws.
        tempCharA = mBluetoothGatt.getService(UUID.fromString(CUSTOM_SERVICES_UUID)).getCharacteristic(uuid);

        mBluetoothGatt.readCharacteristic(tempCharA);
    }


    /**
     * Write to a given char {@code BluetoothGattCharacteristic}. The write result is reported asynchronously through the
     * {@code BluetoothGattCallback#onCharacteristicWrite(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param gattChar the char to write.
     */
    public static void writeCharacteristicNoResponse(BluetoothGattCharacteristic gattChar, byte[] writeval) {
        String s = gattChar.getService().getUuid().toString();

        GattAttributes.lookupUUID(gattChar.getService().getUuid(), s);
        String charuuid = gattChar.getUuid().toString();

        GattAttributes.lookupUUID(gattChar.getUuid(), charuuid);
        Utils.ByteArraytoHex(writeval);


        if (mBluetoothAdapter == null || mBluetoothGatt == null) {

            return;
        }

        gattChar.setValue(writeval);

        mBluetoothGatt.writeCharacteristic(gattChar);
    }

    public static void writeCharacteristicGattDb(int writeType, byte[] writeval)  {
        // Logs the first three bytes before any other check, so writeval must hold at least three
        // elements or this line throws.
        Utils.print_Log("TagB", "SendCommandData run 1-1 " + writeval[0] + ", " + writeval[1] + ", "+ writeval[2]);


        if (mBluetoothAdapter == null || mBluetoothGatt == null) {

            return;
        }


        // Only one command write may be in flight. A call made while the flag is set is dropped,
        // not queued. The flag is cleared by onCharacteristicWrite, by a write the stack refuses
        // to start, by a disconnect or by close().
        if (WRITE_BUSY) return;

        if (writeType == WRITE_COMMAND) {
            WRITE_BUSY = true;
            // mCommandCharacteristic is assigned only in a successful onServicesDiscovered. Before
            // that it is null.
            mCommandCharacteristic.setValue(writeval);
            if (!mBluetoothGatt.writeCharacteristic(mCommandCharacteristic)) WRITE_BUSY = false;
        }


    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param enabled If true, enable notification.  False otherwise.
     */
    public static void setCharacteristicNotification(boolean enabled) {
        // mNoti and mNotiCharacteristic exist only after service discovery, so the discovered flag
        // guards against dereferencing them.
        if (mBluetoothAdapter == null || mBluetoothGatt == null || mServiceDiscovered == false) {

            return;
        }


        // The descriptor gets a single byte, 0x01 to enable and 0x00 to disable. onDescriptorWrite
        // reads back this first byte to update mEnabledCharacteristics.
        byte en[] = new byte[1];
        if (enabled)
            en[0] = 0x01;
        else
            en[0] = 0x00;
        mNoti.setValue(en);
        mBluetoothGatt.writeDescriptor(mNoti);
        mBluetoothGatt.setCharacteristicNotification(mNotiCharacteristic, enabled);
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This should be
     * invoked only after {@code BluetoothGatt#discoverServices()} completes successfully.
     */
    public static List<BluetoothGattService> getSupportedGattServices() {
        if (mBluetoothGatt == null) return null;

        return mBluetoothGatt.getServices();
    }

    /**
     * This method queries LE state flag for the connection state information
     *
     * @return Returns the current connection state
     */
    public static int getConnectionState() {
        // mGattCallback doubles as the lock object for connection-state reads and callback writes.
        synchronized (mGattCallback) {
            return mConnectionState;
        }
    }


    /**
     * Returns the bonded state of the remote device
     */
    public static boolean getBondedState() {

        BluetoothDevice device = getRemoteDevice();

        // Uses the address saved by connect(), so it needs a prior connect().
        if (device.getBondState() == BluetoothDevice.BOND_BONDED)
            return true;
        else
            return false;
    }

    public static boolean pairDevice() {
        // Requires a live mBluetoothGatt. After close() it is null and this call throws.
        return pairDevice(mBluetoothGatt.getDevice());
    }

    /**
     * Call to the BluetoothDevice method createBond()
     */
    public static boolean pairDevice(BluetoothDevice device) {

        boolean returnValue;
        try {
            // Any exception, including a null result failing to unbox, is reported as false.
            returnValue = (Boolean) invokeBluetoothDeviceMethod(device,
                    "createBond");
            return returnValue;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Request to the BluetoothDevice method removeBond()
     */
    public static boolean unpairDevice() {
        return unpairDevice(mBluetoothGatt.getDevice());
    }

    /**
     * Request to the BluetoothDevice method removeBond()
     */
    public static boolean unpairDevice(BluetoothDevice device) {
        boolean returnValue;
        try {
            returnValue = (Boolean) invokeBluetoothDeviceMethod(device,
                    "removeBond");

            return returnValue;
        } catch (Exception e) {

            return false;

        }

    }

    /**
     * Generic method to invoke BluetoothDevice methods via reflection
     */
    private static Object invokeBluetoothDeviceMethod(BluetoothDevice device, String methodName, Object... params) throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {

        // The lookup passes no parameter types, so only zero-argument methods are found, and
        // params must be empty for invoke to succeed.
        Method m = device.getClass().getMethod(methodName);
        m.setAccessible(true);

        return m.invoke(device, params);
    }



    /**
     * BluetoothGatt callbacks for connection/disconnection, service discovery, etc.
     */
    private final static BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {

            String intentAction;

            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Utils.print_Log("TagBluetoothLeService", "BluetoothProfile.STATE_CONNECTED");
                intentAction = ACTION_GATT_CONNECTED;
                // Reset on every new connection. setCharacteristicNotification then refuses to run
                // until this connection's services have been discovered and mNoti assigned.
                mServiceDiscovered = false;

                synchronized (mGattCallback) {
                    mConnectionState = STATE_CONNECTED;
                }

                broadcastConnectionUpdate(intentAction);

                // Discovery is started on the static client, which is the same object connect()
                // stored.
                mBluetoothGatt.discoverServices();


            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Utils.print_Log("TagBluetoothLeService", "BluetoothProfile.STATE_DISCONNECTED");
                intentAction = ACTION_GATT_DISCONNECTED;
                // Clears the busy flag on disconnect, so a write still pending when the link drops
                // does not block commands on the next connection.
                WRITE_BUSY = false;

                synchronized (mGattCallback) {
                    mConnectionState = STATE_DISCONNECTED;
                }
                broadcastConnectionUpdate(intentAction);

            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                Utils.print_Log("TagBluetoothLeService", "BluetoothProfile.STATE_CONNECTING");

                synchronized (mGattCallback) {
                    mConnectionState = STATE_CONNECTING;
                }
                intentAction = ACTION_GATT_CONNECTING;
                broadcastConnectionUpdate(intentAction);

            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                Utils.print_Log("TagBluetoothLeService", "BluetoothProfile.STATE_DISCONNECTING");
                synchronized (mGattCallback) {
                    mConnectionState = STATE_DISCONNECTING;
                }
                intentAction = ACTION_GATT_DISCONNECTING;
                broadcastConnectionUpdate(intentAction);

            }


        }

        @Override
        // New services discovered
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {


                BluetoothGattService mService = null;
                mServiceDiscovered = true;


                // Assumes the device exposes the custom service, the notify characteristic and its
                // descriptor. If any lookup returns null, the next dereference throws inside the
                // callback.
                mService = gatt.getService(UUID.fromString(CUSTOM_SERVICES_UUID));
                mCommandCharacteristic = mService.getCharacteristic(UUID.fromString(CUSTOM_COMMAND_UUID));

                mCommandStringCharacteristic = mService.getCharacteristic(UUID.fromString(CUSTOM_STRING_UUID));

                mPingCharacteristic = mService.getCharacteristic(UUID.fromString(CUSTOM_PING_UUID));
                mNotiCharacteristic = mService.getCharacteristic(UUID.fromString(CUSTOM_NOTI_UUID));
                // The descriptor stored here is the one setCharacteristicNotification writes to.
                mNoti = mNotiCharacteristic.getDescriptor(UUID.fromString(CUSTOM_NOTI_DSC_UUID));

                broadcastConnectionUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Utils.toast("SERVICE DISCOVERY UNSUCCESSFUL ...");
                broadcastConnectionUpdate(ACTION_GATT_SERVICE_DISCOVERY_UNSUCCESSFUL);
            }

        }

        @Override
        // Descriptor write result
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            // Write successful
            if ((status == 0)) {
                if (descriptor.getValue() != null) {
                    addRemoveData(descriptor);
                }

                Intent writeVal = new Intent(ACTION_WRITE_SUCCESS);
                sendExplicitBroadcastIntent(mContext, writeVal);

            } else if ((status == 5) || (status == 15)) {
                Intent intent = new Intent(ACTION_GATT_INSUFFICIENT_ENCRYPTION);
                sendExplicitBroadcastIntent(mContext, intent);
            } else {
                // Any other failure clears the pending notification flags before reporting the
                // failure.
                mDisableNotificationFlag = false;
                mEnableRDKNotificationFlag = false;
                mEnableGlucoseFlag = false;

                Intent writeFailed = new Intent(ACTION_WRITE_FAILED);
                sendExplicitBroadcastIntent(mContext, writeFailed);
            }
        }



        @Override
        // Characteristic write result
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            String gattChar = characteristic.getUuid().toString();
            if(status == BluetoothGatt.GATT_SUCCESS) {
                WRITE_BUSY = false;

                if (gattChar.contentEquals(CUSTOM_COMMAND_UUID.toLowerCase() ))
                { }
            }
            else {
                WRITE_BUSY = false;
                Utils.toast("ERROR MESSAGE WRITE");
                Intent intent = new Intent(ACTION_GATT_CHARACTERISTIC_ERROR);
                // The numeric GATT status is sent as a string. For example, status 133 arrives as
                // "133".
                intent.putExtra("com.cypress.cysmart.backgroundservices.EXTRA_CHARACTERISTIC_ERROR_MESSAGE", "" + status);
                sendExplicitBroadcastIntent(mContext, intent);

                // Authentication and encryption failures send a second broadcast in addition to
                // the generic error above.
                if ((status == 5) || (status == 15)) {
                    //  Display that connection needs to be paired
                    intent = new Intent(ACTION_GATT_INSUFFICIENT_ENCRYPTION);
                    sendExplicitBroadcastIntent(mContext, intent);
                }
            }
        }

        @Override
        // Read result
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {

                broadcastNotifyUpdate(characteristic);
            }
        }

        @Override
        // char changed, broadcast update
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastNotifyUpdate(characteristic);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Stored only on success. After a failed negotiation the preference keeps the 0
                // written by connect().
                Utils.setIntSharedPreference(mContext, "PREF_MTU_NEGOTIATED", mtu);

            }
        }

        private void addRemoveData(BluetoothGattDescriptor descriptor) {
            // Check which value the descriptor was written to
            byte[] value = descriptor.getValue();
            // Only the first byte is read, so the value must be non-empty. 0x02 is treated like
            // 0x01, and any other value leaves the list unchanged.
            switch (value[0]) {
                // First byte 0x00: disabled - remove characteristic from enabled list
                case 0x00:
                    removeEnabledCharacteristic(descriptor.getCharacteristic());
                    break;
                // First byte 0x01: enabled - add characteristic to enabled list
                case 0x01:
                    addEnabledCharacteristic(descriptor.getCharacteristic());
                    break;
                case 0x02:
                    addEnabledCharacteristic(descriptor.getCharacteristic());
                    break;
            }
        }

        // The contains check keeps each characteristic in the list at most once, even if enable is
        // written repeatedly.
        private void addEnabledCharacteristic(BluetoothGattCharacteristic characteristic) {
            // If the enabled list does not contain the characteristic, add it
            if (!mEnabledCharacteristics.contains(characteristic))
                mEnabledCharacteristics.add(characteristic);
        }

        private void removeEnabledCharacteristic(BluetoothGattCharacteristic characteristic) {
            // If the enabled list contains the characteristic, remove it
            if (mEnabledCharacteristics.contains(characteristic))
                mEnabledCharacteristics.remove(characteristic);
        }

    };


    /**
     * Safe to call repeatedly: after the first call mBluetoothGatt is null and later calls return
     * at once. A closed client gets no more callbacks, so the state and the busy flag that its
     * disconnect callback would reset are reset here.
     */
    public static void close() {

        if (mBluetoothGatt == null) {
            return;
        }
        synchronized (mGattCallback) {
            mConnectionState = STATE_DISCONNECTED;
        }
        WRITE_BUSY = false;
        mBluetoothGatt.close();
        mBluetoothGatt = null;

    }

    /**
     * Gives in-process clients direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    public boolean mBound;

    @Override
    public IBinder onBind(Intent intent) {
        mBound = true;
        return mBinder;
    }

    @Override
    // After using a given device, you should make sure that BluetoothGatt.close() is called
    // such that resources are cleaned up properly.  In this particular example, close() is
    // invoked when the UI is disconnected from the Service.
    public boolean onUnbind(Intent intent) {
        mBound = false;
        // The client is static, so unbinding this instance closes the connection, and resets its
        // state, for every user of the class.
        close();
        return super.onUnbind(intent);
    }

    private BluetoothManager mBluetoothManager;

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        Utils.print_Log("TagBluetoothLeService", "initialize()");

        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (mBluetoothManager == null) {
            Utils.print_Log("TagBluetoothLeService", "get mBluetoothManager");
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {

                return false;
            }
        }

        Utils.print_Log("TagBluetoothLeService", "get mBluetoothAdapter");
        // getAdapter returns null on hardware without Bluetooth. initialize() then fails and
        // connect() returns early.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {

            return false;
        }

        return true;
    }

    @Override
    public void onCreate() {
        Utils.print_Log("TagBluetoothLeService", "onCreate()");

        // A failed initialize is only logged. mBluetoothAdapter stays null, so the connect and
        // read paths return early.
        if (!initialize()) {
            Utils.print_Log("TagBluetoothLeService", "Service not initialized @@@@@@@@@@");
        }
    }
}
