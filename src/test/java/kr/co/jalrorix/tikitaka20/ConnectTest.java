package kr.co.jalrorix.tikitaka20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import java.util.List;

import kr.co.jalrorix.host.AppHost;
import kr.co.jalrorix.host.Bg3Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private static final String MAC = "C4:64:E3:10:20:30";

    private final AppHost host = new AppHost();
    private final Bg3Device box = new Bg3Device(MAC, "BG3-1234");

    private void registered(String firmware, String password) {
        Registered.device(MAC, "BG3-1234", firmware, password, "UNDEFINE", Registered.NO_USERS);
        Registered.current(MAC);
    }

    @Test
    public void connectsAuthenticatesStoresFirmwareAndPings() {
        registered("20--.--.--/F82/M68", "null");
        box.firmwareFamily = 82;
        box.advertise();
        host.launch();

        assertTrue(host.runUntil(() -> MyApplication.BleProcessStage == Constants.BLE_PROCESS_WaitAndPing, 5000));
        host.run(200);
        assertTrue(ShadowToast.showedToast("인증 되었습니다."));
        assertTrue(box.isAuthenticated());
        MainActivity.DBgetCar();
        assertEquals("BG3 V1.07/F82/M68", MainActivity.mDBCar.get(0).split(">")[4]);

        box.clearCommands();
        host.run(4100);
        assertEquals(2, box.commands("Pi").size());
    }

    @Test
    public void refusedPasswordKeepsTheAppAtStage12() {
        registered("20--.--.--/F65/M3", "1234");
        box.advertise();
        host.launch();

        assertTrue(host.runUntil(() -> MyApplication.BleProcessStage == Constants.BLE_PROCESS_SendPass, 5000));
        host.run(3000);
        assertEquals(Constants.BLE_PROCESS_SendPass, MyApplication.BleProcessStage);
        assertFalse(box.isAuthenticated());
        assertTrue(box.commands("1234000000000000").size() > 1);
    }

    @Test
    public void noAnswerWithin10SecondsDropsTheAttempt() {
        registered("20--.--.--/F65/M3", "null");
        box.answersConnection = false;
        box.advertise();
        host.launch();

        assertTrue(host.runUntil(() -> MyApplication.BleProcessStage == Constants.BLE_PROCESS_Connecting, 3000));
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts();
        host.run(9000);
        assertEquals(1, gatts.size());
        assertFalse(((ShadowBluetoothGatt) Shadow.extract(gatts.get(0))).isClosed());
        host.run(1500);
        assertTrue(((ShadowBluetoothGatt) Shadow.extract(gatts.get(0))).isClosed());
        assertTrue(host.runUntil(() -> gatts.size() == 2, 2000));
    }

    @Test
    public void droppedLinkGoesBackToScanningAndReconnects() {
        registered("20--.--.--/F65/M3", "null");
        box.advertise();
        host.launch();
        assertTrue(host.runUntil(() -> MyApplication.BleProcessStage == Constants.BLE_PROCESS_WaitAndPing, 5000));

        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts();

        box.dropLink();
        assertEquals(BluetoothLeService.STATE_DISCONNECTED, BluetoothLeService.getConnectionState());
        assertTrue(host.runUntil(() -> gatts.size() == 2 && box.isAuthenticated()
                && MyApplication.BleProcessStage == Constants.BLE_PROCESS_WaitAndPing, 5000));
    }
}
