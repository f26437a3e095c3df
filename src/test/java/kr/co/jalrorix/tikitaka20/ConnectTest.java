/*
 * Tests the connect-and-authenticate cycle against the box: a full authentication with firmware
 * storage and pings, a refused password, a connection that never answers, and a dropped link. Each
 * test registers the box, launches the app, and steps time with host.run or host.runUntil. It then
 * reads BleProcessStage, the box's command log and the shadow GATT links for the box's MAC.
 */
package kr.co.jalrorix.tikitaka20;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

public class ConnectTest extends AppTest {

    private void registered(String firmware, String password) {
        Registered.device(MAC, box.name, firmware, password, "UNDEFINE", Registered.NO_USERS);
        Registered.current(MAC);
    }

    private List<BluetoothGatt> links() {
        // Each connectGatt call for the MAC adds one link here, so the size of the list counts
        // connection attempts.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts();
    }

    private boolean closed(BluetoothGatt gatt) {
        return ((ShadowBluetoothGatt) Shadow.extract(gatt)).isClosed();
    }

    @Test
    public void connectsAuthenticatesStoresFirmwareAndPings() {
        registered("20--.--.--/F82/M68", "null");
        box.firmwareFamily = 82;
        BluetoothDevice silent = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C4:64:E3:10:20:99");
        shadowOf(silent).setName("BG3-9999");
        // A second device with a BG3-style name shows up in the scan with no box behind it; the
        // app still authenticates with the registered MAC.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(silent, null, -70, 0));
        box.advertise();
        host.launch();

        assertTrue(host.runUntil(() -> MyApplication.BleProcessStage == Constants.BLE_PROCESS_WaitAndPing, 5000));
        host.run(200);
        assertTrue(ShadowToast.showedToast("인증 되었습니다."));
        assertTrue(box.isAuthenticated());
        MainActivity.DBgetCar();
        // Field 4 of the record holds the firmware; after authentication it holds the text the box
        // reported, not the registered one.
        assertEquals("BG3 V1.07/F82/M68", MainActivity.mDBCar.get(0).split(">")[4]);

        box.clearCommands();
        // About 4.1 s after the log is cleared, two ping commands have gone out, each with 18 zero
        // bytes after its first two.
        host.run(4100);
        assertEquals(2, box.commands("Pi").size());
        assertArrayEquals(new byte[18], Arrays.copyOfRange(box.commands("Pi").get(0), 2, 20));

        ShadowBluetoothGatt link = Shadow.extract(BluetoothLeService.mBluetoothGatt);
        // Write results are set to 1 for 2.1 s and then back to 0, and the ping count still climbs
        // past two afterwards.
        link.setWriteCharacteristicResult(1);
        host.run(2100);
        link.setWriteCharacteristicResult(0);
        host.run(2100);
        assertTrue(box.commands("Pi").size() > 2);
    }

    @Test
    public void refusedPasswordKeepsTheAppAtStage12() {
        registered("20--.--.--/F65/M3", "1234");
        box.advertise();
        host.launch();

        // With password 1234 the box refuses. The stage is still SendPass 3 s later, and the
        // padded password has been sent more than once, so the app keeps retrying.
        assertTrue(host.runUntil(() -> MyApplication.BleProcessStage == Constants.BLE_PROCESS_SendPass, 5000));
        host.run(3000);
        assertEquals(Constants.BLE_PROCESS_SendPass, MyApplication.BleProcessStage);
        assertFalse(box.isAuthenticated());
        assertTrue(box.commands("1234000000000000").size() > 1);
    }

    @Test
    public void noAnswerWithin10SecondsDropsTheAttempt() {
        registered("20--.--.--/F65/M3", "null");
        // With answersConnection false the connect never completes. After 9 s one link is still
        // open, by 10.5 s it is closed, and within 2 more seconds a second attempt begins, so the
        // timeout falls between 9 and 10.5 seconds.
        box.answersConnection = false;
        box.advertise();
        host.launch();

        assertTrue(host.runUntil(() -> MyApplication.BleProcessStage == Constants.BLE_PROCESS_Connecting, 3000));
        List<BluetoothGatt> links = links();
        host.run(9000);
        assertEquals(1, links.size());
        assertFalse(closed(links.get(0)));
        host.run(1500);
        assertTrue(closed(links.get(0)));
        assertTrue(host.runUntil(() -> links.size() == 2, 2000));
    }

    @Test
    public void droppedLinkGoesBackToScanningAndReconnects() {
        registered("20--.--.--/F65/M3", "null");
        box.advertise();
        host.launch();
        assertTrue(host.runUntil(() -> MyApplication.BleProcessStage == Constants.BLE_PROCESS_WaitAndPing, 5000));
        List<BluetoothGatt> links = links();

        // The disconnected state is checked with no time advanced, so dropLink reports it at once;
        // the app then opens a new link, authenticates again, and leaves the old link closed.
        box.dropLink();
        assertEquals(BluetoothLeService.STATE_DISCONNECTED, BluetoothLeService.getConnectionState());
        assertTrue(host.runUntil(() -> links.size() == 2 && box.isAuthenticated()
                && MyApplication.BleProcessStage == Constants.BLE_PROCESS_WaitAndPing, 5000));
        assertTrue(closed(links.get(0)));
    }
}
