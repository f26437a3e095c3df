/*
 * Replies go straight into the app's own GATT callback on whichever thread caused them, so the app
 * sees connection, discovery, write and notification events synchronously, not on a Binder thread
 * as on a device.
 */
package kr.co.jalrorix.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Stand-in for a BG3 key-server box, played on Robolectric's Bluetooth shadows. It advertises as a
 * BG3 device, accepts the app's GATT connection, offers the custom service, sends a frame once
 * notifications are on, answers the info read with its firmware text, checks the password the app
 * sends, answers an accepted one with its status frame and keeps every frame written to its command
 * characteristic. Other frames of its own (status, name, password) go out when a run asks for them.
 */
public class Bg3Device {
    static final UUID SERVICE = UUID.fromString("A87213AC-8F12-42C0-A2CF-1C8CCB7D47FC");
    static final UUID COMMAND = UUID.fromString("FA5A735D-FD00-41C1-9266-4248659214D8");
    static final UUID STRING = UUID.fromString("0F6C921E-7106-4104-9119-D1777544B763");
    static final UUID PING = UUID.fromString("1071B4CA-9808-4535-A48C-9BEBF5EC512D");
    static final UUID NOTI = UUID.fromString("AE165EE1-0E05-4477-BAEF-5EC6AB757E53");
    static final UUID NOTI_DSC = UUID.fromString("15EA829B-5048-4D27-A496-23654B308A99");
    static final UUID INFO = UUID.fromString("ECB68FA6-C3E5-431E-9D8F-80EC209950FF");
    static final UUID SMART_DATA = UUID.fromString("93935686-2755-44CE-8533-D500D41D9B99");

    public final String mac;
    public final String name;
    /** Scan record byte 18: 0x41 plain firmware, 82 (0x52) advertises the /F82 family. */
    public byte firmwareFamily = 0x41;
    /** Scan record byte 17: 68 advertises the /M68 model. */
    public byte model = 0x03;
    /** A new box's password. */
    public String password = "0";
    public String firmwareText = "BG3 V1.07";
    /** A box out of reach never answers the connection. */
    public boolean answersConnection = true;
    /**
     * The seven values of its 0x80 frame: phone link, field 1 (smart normal), field 2 (valet off),
     * lock time, battery high and low (12.60 V, as it advertises) and warning level (11.8 V).
     */
    public int[] status = {0x31, 2, 0, 30, 0x04, 0xEC, 118};
    /** Its four user slots, as the 0x80 frame carries them. */
    public String[] users = {"----------", "----------", "----------", "----------"};

    private final List<byte[]> commands = Collections.synchronizedList(new ArrayList<byte[]>());
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic command = characteristic(COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE);
    private final BluetoothGattCharacteristic noti = characteristic(NOTI, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
    private final BluetoothGattCharacteristic info = characteristic(INFO, BluetoothGattCharacteristic.PROPERTY_READ);
    private final BluetoothGattCharacteristic smartData = characteristic(SMART_DATA, BluetoothGattCharacteristic.PROPERTY_READ);
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private volatile boolean authenticated;

    public Bg3Device(String mac, String name) {
        this.mac = mac;
        this.name = name;
        characteristic(STRING, BluetoothGattCharacteristic.PROPERTY_WRITE);
        characteristic(PING, BluetoothGattCharacteristic.PROPERTY_WRITE);
        noti.addDescriptor(new BluetoothGattDescriptor(NOTI_DSC, BluetoothGattDescriptor.PERMISSION_WRITE));
        smartData.setValue(new byte[] {0x02, 0x00});
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /**
     * Starts advertising: every scan the app starts finds this box, and a scan under way hears it
     * once a second.
     */
    public Bg3Device advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        // The RSSI is fixed at -60 and one timestamp, taken here, is reused on every repeat, where
        // Android reports a fresh RSSI and elapsedRealtimeNanos time with each result.
        final ScanResult advertisement = new ScanResult(device, ScanRecord.parseFromBytes(scanRecord()), -60, System.nanoTime());
        final ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        scanner.addScanResult(advertisement);
        final Handler air = new Handler(Looper.getMainLooper());
        air.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This reaches every registered scan callback whatever ScanFilters or settings it
                // was started with, where Android delivers only matching results.
                for (ScanCallback callback : scanner.getScanCallbacks()) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
                }
                air.postDelayed(this, 1000);
            }
        }, 1000);
        return this;
    }

    /**
     * 31 bytes: flags, then manufacturer data that holds the model (17), the firmware family (18)
     * and the status (25 smart level, 26 valet, 27 phone link, 29-30 battery in 10 mV).
     */
    private byte[] scanRecord() {
        byte[] record = new byte[31];
        record[0] = 0x02;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = 27;
        record[4] = (byte) 0xFF;
        record[17] = model;
        record[18] = firmwareFamily;
        record[25] = 0x02;
        record[29] = 0x04;
        record[30] = (byte) 0xEC;
        return record;
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        gatt = newGatt;
        app = shadowGatt.getGattCallback();
        authenticated = false;
        shadowGatt.setGattCallback(new Link());
        shadowGatt.addDiscoverableService(service);
        if (answersConnection) {
            new Handler(Looper.getMainLooper()).post(newGatt::connect);
        }
    }

    /** Every frame the app wrote to the command characteristic, in order. */
    public List<byte[]> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** The frames whose first bytes spell the given text, such as "PL" or "Se". */
    public List<byte[]> commands(String prefix) {
        byte[] head = prefix.getBytes(StandardCharsets.US_ASCII);
        List<byte[]> found = new ArrayList<>();
        for (byte[] frame : commands()) {
            if (frame.length >= head.length && Arrays.equals(Arrays.copyOf(frame, head.length), head)) {
                found.add(frame);
            }
        }
        return found;
    }

    public void clearCommands() {
        commands.clear();
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /** Sends a frame of the box's own on the notification characteristic. */
    public void send(byte[] frame) {
        // This notifies whether or not the app enabled notifications through the descriptor or
        // setCharacteristicNotification, where a device sends and Android passes on notifications
        // only once both are done.
        noti.setValue(frame.clone());
        app.onCharacteristicChanged(gatt, noti);
    }

    /**
     * An 0x80 value frame: byte 1 smart registration open, 2-7 and 19 the status, 8 the slot
     * (0-3 users, 4-5 option buttons) and 9-18 its content.
     */
    public void sendStatus(boolean smartAddOpen, int[] status, int slot, byte[] content) {
        byte[] frame = new byte[20];
        frame[0] = (byte) 0x80;
        frame[1] = (byte) (smartAddOpen ? 1 : 0);
        for (int i = 0; i < 6; i++) {
            frame[2 + i] = (byte) status[i];
        }
        frame[19] = (byte) status[6];
        frame[8] = (byte) slot;
        System.arraycopy(content, 0, frame, 9, Math.min(10, content.length));
        send(frame);
    }

    /** 'NA' and the four characters of the box's new name. */
    public void sendName(String fourCharacters) {
        send(("NA" + fourCharacters).getBytes(StandardCharsets.US_ASCII));
    }

    /** 'PS' and the 16 characters of the box's password. */
    public void sendPassword(String sixteenCharacters) {
        send(("PS" + sixteenCharacters).getBytes(StandardCharsets.US_ASCII));
    }

    /** The box drops the link, as when it goes out of range. */
    public void dropLink() {
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(mac);
        authenticated = false;
    }

    private static String padded(String text) {
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < 16) {
            sb.append('0');
        }
        return sb.toString();
    }

    /** The box's side of the link: it sees each request, answers it and reports to the app. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                authenticated = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            info.setValue(firmwareText.getBytes(StandardCharsets.US_ASCII));
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
            if (descriptor.getValue()[0] == 0x01) {
                send(new byte[] {'H', 'I'});
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] frame = characteristic.getValue().clone();
            if (characteristic.getUuid().equals(COMMAND)) {
                commands.add(frame);
            }
            app.onCharacteristicWrite(g, characteristic, status);
            if (characteristic.getUuid().equals(COMMAND) && !authenticated) {
                byte[] expected = padded(password).getBytes(StandardCharsets.US_ASCII);
                if (Arrays.equals(Arrays.copyOf(frame, 16), expected)) {
                    authenticated = true;
                    sendStatus(false, Bg3Device.this.status, 0, users[0].getBytes(StandardCharsets.US_ASCII));
                } else {
                    send(new byte[] {(byte) 0xFF});
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(g, characteristic);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
