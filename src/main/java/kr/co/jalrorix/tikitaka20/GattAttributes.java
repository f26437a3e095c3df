/*
 * Maps the custom GATT service and characteristic UUIDs to readable labels. The static block fills
 * the table once when the class loads, and lookupUUID only reads it.
 */
package kr.co.jalrorix.tikitaka20;

import java.util.HashMap;
import java.util.UUID;

/**
 * Names of the BG3 service and characteristics, for logging.
 */
public class GattAttributes {
    /**
     * Keys are UUID objects, which compare by value, so a lookup matches whatever letter case the
     * source strings use.
     */
    private static final HashMap<UUID, String> attributes = new HashMap<>();

    static {
        attributes.put(UUID.fromString("A87213AC-8F12-42C0-A2CF-1C8CCB7D47FC"), "Custom Service");
        attributes.put(UUID.fromString("FA5A735D-FD00-41C1-9266-4248659214D8"), "Command");
        attributes.put(UUID.fromString(BluetoothLeService.CUSTOM_STRING_UUID), "Command String");
        attributes.put(UUID.fromString(BluetoothLeService.CUSTOM_PING_UUID), "Ping");
        attributes.put(UUID.fromString(BluetoothLeService.CUSTOM_NOTI_UUID), "Notification");
        attributes.put(UUID.fromString(BluetoothLeService.CUSTOM_INFO_UUID), "Info");
        attributes.put(UUID.fromString(BluetoothLeService.CUSTOM_SMART_DATA_UUID), "Smart Data");
    }

    /**
     * The name of a known UUID, else defaultName.
     */
    public static String lookupUUID(UUID uuid, String defaultName) {
        // A UUID that is not in the table, or a null one, gives defaultName, because HashMap.get
        // returns null for both.
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
