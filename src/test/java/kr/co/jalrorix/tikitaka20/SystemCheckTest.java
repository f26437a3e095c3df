/*
 * Walks the system-check dialog chain that the buttonSystemStatus broadcast opens. Each positive
 * press replaces the dialog with the next check and its title. A failing check shows its message
 * without a 다음 button, which ends the chain. A linked box goes past the connection check to
 * battery, smart lock and app mode. A refused password stops at the connection check, and no link
 * branches into the connection-error pages.
 */
package kr.co.jalrorix.tikitaka20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;

/** The system check chain from the buttonSystemStatus broadcast (job 19). */
public class SystemCheckTest extends AppTest {

    /**
     * Presses the positive button and checks that the next page opened with the expected title.
     */
    private void next(String expectedTitle) {
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(expectedTitle, title());
    }

    /**
     * True only when the positive button is visible and labelled 다음; the last page and failing
     * checks must give false.
     */
    private boolean offersNext() {
        return dialog().getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE
                && "다음".equals(dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * The first five pages are the same for these tests; the counts assume one registered device
     * and one smart user, as each caller registers.
     */
    private void toConnectionStage(String stage) {
        broadcast("kr.co.jalrorix.tikitaka20.buttonSystemStatus");
        assertEquals("시스템 점검 - 블루투스", title());
        next("시스템 점검 - 위치 정보");
        next("시스템 점검 - 등록 장치 확인");
        assertEquals("1대의 장치가 스마트폰에 등록되어 있습니다.", message());
        next("시스템 점검 - 스마트 잠금");
        assertEquals("1명의 사용자가 스마트 잠금 사용자로 등록되어 있습니다.", message());
        next("시스템 점검 - 블루투스 연결");
        assertEquals("블루투스 연결상태는\n" + stage + " 입니다.", message());
    }

    @Test
    public void connectedChainGoesOnToBatterySmartLockAndAppMode() {
        connected(RemoteTest.PLAIN, RemoteTest.STATUS, "0101234567/----------/----------/----------");
        toConnectionStage("사용 가능");
        next("시스템 점검 - 배터리");
        assertEquals("배터리 전압은 12.60V 입니다.\n", message());
        next("시스템 점검 - 스마트 잠금/풀림");
        assertEquals("스마트 잠금 범위 보통입니다.", message());
        next("시스템 점검 - 어플 동작 모드");
        assertEquals("저전력 모드 입니다.", message());
        // App mode is the last page, so it offers no 다음.
        assertEquals(false, offersNext());

        // Third field 1 makes the smart-lock page report valet. Raising the seventh field from 118
        // to 127 puts the warning threshold above the 12.60 V reading, which adds the charge line.
        box.sendStatus(false, new int[] {49, 2, 1, 30, 4, -20, 127}, 0, "0101234567".getBytes());
        host.run(100);
        toConnectionStage("사용 가능");
        next("시스템 점검 - 배터리");
        assertEquals("배터리 전압은 12.60V 입니다.\n배터리 충전이 필요합니다.", message());
        next("시스템 점검 - 스마트 잠금/풀림");
        assertEquals("발렛 동작중입니다.", message());
    }

    @Test
    public void aBoxThatRefusesThePasswordEndsTheChainAtTheConnection() {
        // The box does not accept the stored 1234, so the stage stays at SendPass; the connection
        // page shows the request text and no 다음.
        Registered.device(MAC, box.name, RemoteTest.PLAIN, "1234", "UNDEFINE", "0101234567/----------/----------/----------");
        Registered.current(MAC);
        box.advertise();
        host.launch();
        assertTrue(host.runUntil(() -> MyApplication.BleProcessStage == Constants.BLE_PROCESS_SendPass, 5000));
        toConnectionStage("인증 요청중");
        assertEquals(false, offersNext());
    }

    @Test
    public void unconnectedChainLooksForTheCause() {
        // The box never advertises, so after the connection page the chain goes on into the error
        // pages.
        Registered.device(MAC, box.name, RemoteTest.PLAIN, "null", RemoteTest.STATUS, "0101234567/----------/----------/----------");
        Registered.current(MAC);
        host.launch();
        broadcast("kr.co.jalrorix.tikitaka20.buttonSystemStatus");
        next("시스템 점검 - 위치 정보");
        next("시스템 점검 - 등록 장치 확인");
        next("시스템 점검 - 스마트 잠금");
        next("시스템 점검 - 블루투스 연결");
        next("시스템 점검 - 블루투스 연결 오류");
        next("블루투스 연결 오류 - 2");
    }

    @Test
    public void aFailingCheckEndsTheChainWithItsMessage() {
        host.launch();
        // Bluetooth off ends the chain on the first page; its message contains the Bluetooth-off
        // text.
        BluetoothAdapter.getDefaultAdapter().disable();
        broadcast("kr.co.jalrorix.tikitaka20.buttonSystemStatus");
        assertEquals(false, offersNext());
        assertNotEquals(-1, message().indexOf("블루투스가 꺼져 있습니다."));

        BluetoothAdapter.getDefaultAdapter().enable();
        // GPS off lets Bluetooth pass but stops the chain on the location page.
        shadowOf((LocationManager) host.application.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        broadcast("kr.co.jalrorix.tikitaka20.buttonSystemStatus");
        next("시스템 점검 - 위치 정보");
        assertEquals(false, offersNext());

        shadowOf((LocationManager) host.application.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        broadcast("kr.co.jalrorix.tikitaka20.buttonSystemStatus");
        next("시스템 점검 - 위치 정보");
        next("시스템 점검 - 등록 장치 확인");
        // With both on and nothing registered, the device page's positive button links to a blog
        // instead of 다음.
        assertEquals("관련 블로그 보기", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
