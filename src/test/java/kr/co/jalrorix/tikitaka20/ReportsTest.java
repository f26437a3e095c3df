/*
 * Feeds device reports into the app through box.sendStatus and checks what the app stores in
 * MyApplication, in its car table and in its views, and which toasts it shows. sendStatus takes a
 * flag, the seven status fields, an index and a payload. The examples below show the index
 * choosing the user slot or option button that the payload fills. Each report is followed by a 100
 * ms run so the handler and its toasts finish before the checks.
 */
package kr.co.jalrorix.tikitaka20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Device reports on the notification characteristic (job 9). */
public class ReportsTest extends AppTest {

    /**
     * Keeps the other status fields at their connected values, so only the given fields and the
     * lock time can change.
     */
    private void status(int field1, int field2, int lockTime) {
        box.sendStatus(false, new int[] {49, field1, field2, lockTime, 4, -20, 118}, 0, "----------".getBytes());
        host.run(100);
    }

    @Test
    public void valueFramesStoreStatusUsersAndOptionsWithTheirToasts() {
        connected(RemoteTest.PLAIN, RemoteTest.STATUS, Registered.NO_USERS);

        // Flag true, index 1 and a ten-digit number fill the second user slot; the second field 1
        // instead of 2 gives the narrow-smart toast.
        box.sendStatus(true, new int[] {49, 1, 0, 30, 4, -20, 118}, 1, "0101234567".getBytes(StandardCharsets.US_ASCII));
        host.run(100);
        assertTrue(ShadowToast.showedToast("스마트 장치 등록 가능합니다."));
        assertTrue(ShadowToast.showedToast("스마트 좁음 설정 되었습니다."));
        assertEquals("49/1/0/30/4/-20/118", MyApplication.strPresentStatus);
        assertEquals("----------/0101234567/----------/----------", MyApplication.strPresentUserVal);
        assertEquals("0101234567", ((Button) view(R.id.buttonUser2)).getText().toString());

        // A payload starting with 0x41 is stored as its next six bytes in hex, each followed by a
        // space. That is why the third slot reads 0A 1B 2C 3D 4E 5F with a trailing space.
        box.sendStatus(false, new int[] {49, 1, 0, 30, 4, -20, 118}, 2, new byte[] {0x41, 0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F});
        host.run(100);
        assertTrue(ShadowToast.showedToast("스마트 장치 등록이 종료 되었습니다."));
        assertEquals("----------/0101234567/0A 1B 2C 3D 4E 5F /----------", MyApplication.strPresentUserVal);

        // Index 4 with 0x55 and seven values is stored as option button 1 in decimal,
        // 85/7/8/9/10/11/12/13. DBgetCar shows the new status also reached the car row.
        box.sendStatus(false, new int[] {49, 1, 1, 30, 4, -20, 118}, 4, new byte[] {0x55, 7, 8, 9, 10, 11, 12, 13});
        host.run(100);
        assertTrue(ShadowToast.showedToast("발렛 동작 설정 되었습니다."));
        assertTrue(ShadowToast.showedToast("M1 설정 되었습니다."));
        assertEquals("85/7/8/9/10/11/12/13", MyApplication.strPresentOptionButton1);
        MainActivity.DBgetCar();
        assertTrue(MainActivity.mDBCar.get(0).contains(">49/1/1/30/4/-20/118>"));
    }

    @Test
    public void packedFirmwareTellsWhichSettingChanged() {
        connected(RemoteTest.F82, "49/2/0/30/4/-20/118", Registered.NO_USERS);
        // Each report differs from the one before in one place, so the latest toast names it.
        // First field1 goes from 2 to 3, then field2 from 0 to 1. Bit 8 is added in field1, then
        // bit 4, then bit 8 in field2, and finally the lock time goes from 30 to 60.
        status(3, 0, 30);
        assertEquals("스마트 변경 되었습니다.", ShadowToast.getTextOfLatestToast());
        status(3, 1, 30);
        assertEquals("발렛 변경 되었습니다.", ShadowToast.getTextOfLatestToast());
        status(3 | 8, 1, 30);
        assertEquals("2nd Car 동작 모드 변경 되었습니다.", ShadowToast.getTextOfLatestToast());
        status(3 | 8 | 4, 1, 30);
        assertEquals("무선 성능 변경 되었습니다.", ShadowToast.getTextOfLatestToast());
        status(3 | 8 | 4, 1 | 8, 30);
        assertEquals("풀림 신호 출력 3회로 변경 되었습니다.", ShadowToast.getTextOfLatestToast());
        status(3 | 8 | 4, 1 | 8, 60);
        assertEquals("잠금시간 변경 되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameFrameStoresTheNewName() {
        connected(RemoteTest.PLAIN, RemoteTest.STATUS, Registered.NO_USERS);
        // The four digits sent by the box are stored after the BG3- prefix and shown on the name
        // button.
        box.sendName("5678");
        host.run(100);
        assertTrue(ShadowToast.showedToast("이름이 변경 되었습니다."));
        assertEquals("BG3-5678", MyApplication.strPresentCarName);
        assertEquals("BG3-5678", ((Button) view(R.id.buttonMycarName)).getText().toString());
    }
}
