/*
 * Exercises the remote tab against the simulated box. Most tests start from connected with a
 * firmware, status and users string, press buttons, then read the frames the box recorded through
 * box.commands. Frames are compared by their first two ASCII bytes. PLAIN and F82 differ in
 * firmware, and F82 routes the smart choice through setupThread before a read on the GATT. Other
 * tests cover the refusal messages before a usable link, the valet-off prompt, the status texts
 * and panel colour, and a battery warning raised once per connection.
 */
package kr.co.jalrorix.tikitaka20;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

/** Remote buttons, smart and valet mode, and the remote status (jobs 6, 7 and 8). */
public class RemoteTest extends AppTest {
    /**
     * Firmware strings as stored in the car table; only the middle field differs, and the F82
     * tests below show the path it changes.
     */
    static final String PLAIN = "20--.--.--/F65/M3";
    static final String F82 = "20--.--.--/F82/M3";
    /** Phone linked, smart normal, valet off, 30 s, 12.60 V, warning under 11.8 V. */
    static final String STATUS = "49/2/0/30/4/-20/118";

    /**
     * Gives the resource id the button's current drawable came from, so a pressed or released
     * image can be checked by id.
     */
    private int image(int id) {
        return shadowOf(((ImageButton) view(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void heldButtonsRepeatTheirKeyThenSendTheReleaseFrames() throws InterruptedException {
        connected(PLAIN, STATUS, Registered.NO_USERS);
        // Each row holds the button id, the key letter, the drawable while pressed and the
        // drawable after release. The key goes out after P while held and after O on release.
        Object[][] buttons = {
                {R.id.imageButtonLOCK, 'L', R.drawable.lock_black7, R.drawable.lock_black8},
                {R.id.imageButtonUNLOCK, 'U', R.drawable.open_black7, R.drawable.open_black8},
                {R.id.imageButtonTRUNK, 'T', R.drawable.trunk_black7, R.drawable.trunk_black8},
                {R.id.imageHOLD, 's', R.drawable.h7, R.drawable.h8},
                {R.id.imageButtonM1, '1', R.drawable.m1_black, R.drawable.m1_blue},
                {R.id.imageButtonM2, '2', R.drawable.m2_black, R.drawable.m2_blue},
                {R.id.imageButtonRIGHT, 'F', R.drawable.rightdoor_black7, R.drawable.rightdoor_black8},
                {R.id.imageButtonLEFT, 'R', R.drawable.leftdoor_black7, R.drawable.leftdoor_black8},
        };
        for (Object[] button : buttons) {
            int id = (Integer) button[0];
            String key = "P" + button[1];
            // Recorded frames are cleared per button, so the checks below see only this button's
            // frames.
            box.clearCommands();

            touch(id, MotionEvent.ACTION_DOWN);
            assertEquals(button[2], image(id));
            assertTrue(shadowOf((Vibrator) host.application.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
            // A 700 ms hold gives the write thread time to send the held frame more than once; the
            // check below needs at least two.
            Thread.sleep(700);
            touch(id, MotionEvent.ACTION_UP);
            assertEquals(button[3], image(id));
            // Waits up to 2 s for the write thread, so the release frames are recorded before they
            // are read.
            MainActivity.writeThread.join(2000);

            List<byte[]> frames = box.commands();
            assertTrue(key + " repeats", box.commands(key).size() >= 2);
            assertEquals(key, new String(frames.get(0), 0, 2));
            // The last two frames both carry the release key, for example OL then OL for the lock
            // button.
            assertEquals("O" + button[1], new String(frames.get(frames.size() - 1), 0, 2));
            assertEquals("O" + button[1], new String(frames.get(frames.size() - 2), 0, 2));
        }
    }

    @Test
    public void buttonsTellWhyNothingIsSent() throws InterruptedException {
        // Walks the refusals in order: nothing registered, registered but not chosen, chosen but
        // not linked, and linked but still sending the password. The last holds because the box's
        // 9999 differs from the stored string null.
        host.launch();
        tap(R.id.imageButtonLOCK);
        assertEquals("설정에서 키서버 장치를 등록한 후 사용 하세요.", message());

        Registered.device(MAC, box.name, PLAIN, "null", "UNDEFINE", Registered.NO_USERS);
        // After this broadcast the new row can be chosen from the name button's list below.
        broadcast("kr.co.jalrorix.tikitaka20.UPDATE_CAR_ITEM");
        tap(R.id.imageButtonLOCK);
        assertEquals("키서버 장치를 선택한 후 사용 하세요.", message());

        tap(R.id.buttonMycarName);
        choose(box.name);
        press(AlertDialog.BUTTON_POSITIVE);
        tap(R.id.imageButtonLOCK);
        assertEquals("블루투스 연결되지 않았습니다.", message());

        box.password = "9999";
        box.advertise();
        // Waits up to 5 s of host time for the password stage; in that stage both the lock and
        // smart buttons answer with the authentication message.
        assertTrue(host.runUntil(() -> MyApplication.BleProcessStage == Constants.BLE_PROCESS_SendPass, 5000));
        tap(R.id.imageButtonLOCK);
        assertEquals("인증 중 입니다. 잠시 기다려 주세요.", message());
        tap(R.id.buttonSmartValet);
        assertEquals("인증 중 입니다. 잠시 기다려 주세요.", message());
        MainActivity.writeThread.join(2000);
        // Neither the held nor the release lock frame reached the box in any refused state.
        assertTrue(box.commands("PL").isEmpty());
        assertTrue(box.commands("OL").isEmpty());
    }

    @Test
    public void smartAndValetChoicesSendTheirFramesOnPlainFirmware() {
        connected(PLAIN, STATUS, Registered.NO_USERS);
        // Menu item text paired with the two-byte frame it sends; each choice must be the newest
        // frame.
        String[][] choices = {{"발렛 동작", "VN"}, {"스마트 중지", "ST"}, {"스마트 보통", "S2"}, {"스마트 넓음", "S3"}};
        for (String[] choice : choices) {
            tap(R.id.buttonSmartValet);
            assertEquals("스마트 & 발렛", title());
            choose(choice[0]);
            assertEquals(choice[1], new String(box.commands().get(box.commands().size() - 1), 0, 2));
        }
        // The SmartModeS broadcast sends S1, a mode not offered in the menu.
        broadcast("kr.co.jalrorix.tikitaka20.SmartModeS");
        assertEquals("S1", new String(box.commands().get(box.commands().size() - 1), 0, 2));
    }

    @Test
    public void f82FirmwareSendsThroughTheSetupThreadThenReadsSmartData() throws InterruptedException {
        connected(F82, STATUS, Registered.NO_USERS);
        tap(R.id.buttonSmartValet);
        choose("스마트 넓음");
        // On F82 the frame is written from setupThread, so the test joins it before counting;
        // exactly one S3 goes out.
        MainActivity.setupThread.join(2000);

        assertEquals(1, box.commands("S3").size());
        ShadowBluetoothGatt link = Shadow.extract(BluetoothLeService.mBluetoothGatt);
        // After the write, the shadow GATT's latest read returned the bytes 02 00.
        assertArrayEquals(new byte[] {0x02, 0x00}, link.getLatestReadBytes());
    }

    @Test
    public void whileValetIsOnTheButtonOffersValetOff() {
        // The third status field set to 1 instead of 0 makes the button ask to stop valet;
        // confirming sends a single VF frame.
        connected(PLAIN, "49/2/1/30/4/-20/118", Registered.NO_USERS);
        tap(R.id.buttonSmartValet);
        assertEquals("발렛 중지로 변경 합니다.", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, box.commands("VF").size());
    }

    @Test
    public void statusShowsStageBatteryPhoneModeAndPanel() {
        // The second field 10 instead of 2 selects the stage text shown; the panel is white while
        // the link is up.
        connected(F82, "49/10/0/30/4/-20/118", Registered.NO_USERS);
        host.run(1000);
        assertEquals("절전 모드\n사용 가능", text(R.id.textViewMessage));
        assertEquals("12.60V", text(R.id.textViewBattery));
        assertEquals("연결됨", text(R.id.textViewSmart));
        assertEquals("스마트 보통", ((Button) view(R.id.buttonSmartValet)).getText().toString());
        assertEquals(Color.WHITE, ((ColorDrawable) view(R.id.remoconLayout).getBackground()).getColor());

        // Dropping the link and running the tasks already due turns the remote panel gray.
        box.dropLink();
        host.run(0);
        assertEquals(Color.GRAY, ((ColorDrawable) view(R.id.remoconLayout).getBackground()).getColor());
    }

    @Test
    public void batteryWarningOpensOncePerConnection() {
        connected(PLAIN, STATUS, Registered.NO_USERS);
        shadowOf(host.application).clearBroadcastIntents();
        // The sixth field 0x40 in place of -20 raises the warning. A second report with another
        // second field must not broadcast WarningMessage again while the same link stays up.
        box.sendStatus(false, new int[] {49, 2, 0, 30, 4, 0x40, 118}, 0, "----------".getBytes());
        host.run(100);
        assertEquals("배터리 충전이 필요합니다.", message());
        box.sendStatus(false, new int[] {49, 3, 0, 30, 4, 0x40, 118}, 0, "----------".getBytes());
        host.run(100);
        assertEquals(1, shadowOf(host.application).getBroadcastIntents().stream()
                .filter(i -> "kr.co.jalrorix.tikitaka20.WarningMessage".equals(i.getAction())).count());
    }
}
