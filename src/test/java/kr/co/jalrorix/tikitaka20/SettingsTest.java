/*
 * Checks the settings tab: each control opens a dialog, and confirming it sends a frame that the
 * test reads from box.commands. Input is checked on the phone, so refused values raise a toast and
 * send nothing. Some values are stored only when the box reports them back, as with the password
 * echo and the option-button report. Helpers enter, confirm and slide stand in for a user typing,
 * confirming and moving a bar.
 */
package kr.co.jalrorix.tikitaka20;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Name, password, device settings, lock time, option buttons and smart users (jobs 10 to 15). */
public class SettingsTest extends AppTest {

    /**
     * Decodes the newest frame as ISO-8859-1, so each byte maps to one char and startsWith
     * compares the raw prefix bytes.
     */
    private String last() {
        List<byte[]> frames = box.commands();
        return new String(frames.get(frames.size() - 1), StandardCharsets.ISO_8859_1);
    }

    /**
     * Types into the dialog's single edit field and confirms, then runs 100 ms so frames and
     * toasts appear before the caller checks them.
     */
    private void enter(int button, String text) {
        tap(button);
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        press(AlertDialog.BUTTON_POSITIVE);
        host.run(100);
    }

    private void confirm(int button) {
        tap(button);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * setProgress alone is not a finger lift, so the listener's onStopTrackingTouch is called
     * directly, as a lift would, before the tasks already due run.
     */
    private void slide(int seekBar, int progress) {
        SeekBar bar = (SeekBar) view(seekBar);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        host.run(0);
    }

    @Test
    public void nameSendsFourDigits() {
        connected(RemoteTest.PLAIN, RemoteTest.STATUS, Registered.NO_USERS);
        enter(R.id.buttonChangeName, "5678");
        // The name frame is NA followed by the four digits.
        assertTrue(last().startsWith("NA5678"));

        box.clearCommands();
        // With the frames cleared, the check at the end sees only what three digits and a
        // non-digit entry sent, which must be no N frame.
        enter(R.id.buttonChangeName, "123");
        assertTrue(ShadowToast.showedToast("4자리 번호 입력해 주세요."));
        enter(R.id.buttonChangeName, "12*4");
        assertTrue(ShadowToast.showedToast("4자리 번호 입력해 주세요."));
        assertTrue(box.commands().stream().noneMatch(f -> f[0] == 'N'));
    }

    @Test
    public void passwordIsSentPaddedAndStoredWhenTheBoxEchoesIt() {
        connected(RemoteTest.PLAIN, RemoteTest.STATUS, Registered.NO_USERS);
        enter(R.id.buttonChangePassword, "1234");
        // Four digits are padded with twelve zeros to sixteen, after PS.
        assertTrue(last().startsWith("PS1234000000000000"));
        // After 2.1 s a Pi frame has gone out, and its bytes 2 to 19 are eighteen zeros.
        host.run(2100);
        List<byte[]> pings = box.commands("Pi");
        assertArrayEquals(new byte[18], Arrays.copyOfRange(pings.get(pings.size() - 1), 2, 20));

        // An echo that differs from what was sent gives the error toast. The matching echo stores
        // only the four digits entered, without the padding.
        box.sendPassword("9999000000000000");
        host.run(100);
        assertTrue(ShadowToast.showedToast("주의, 비밀번호 변경 오류 발생."));
        box.sendPassword("1234000000000000");
        host.run(100);
        assertTrue(ShadowToast.showedToast("비밀번호가 변경 되었습니다."));
        assertEquals("1234", MyApplication.strPresentPassword);

        box.clearCommands();
        // Seventeen digits exceed the limit of 16 and a # is not a digit; neither sends a PS
        // frame.
        enter(R.id.buttonChangePassword, "12345678901234567");
        assertTrue(ShadowToast.showedToast("비밀번호는 16자리를 초과할 수 없습니다."));
        enter(R.id.buttonChangePassword, "12#4");
        assertTrue(ShadowToast.showedToast("비밀번호는 숫자만 입력해 주세요."));
        assertTrue(box.commands("PS").isEmpty());
    }

    @Test
    public void deviceSettingsSendTheirFrames() {
        connected(RemoteTest.PLAIN, RemoteTest.STATUS, Registered.NO_USERS);
        // Button and the frame prefix it must send; UP and Up differ only in the case of the
        // second letter.
        Object[][] settings = {
                {R.id.buttonLevel1, "UP0"}, {R.id.buttonLevel2, "UP1"},
                {R.id.buttonSmartUnlock1, "U20"}, {R.id.buttonSmartUnlock2, "U21"}, {R.id.buttonSmartUnlock3, "U22"},
                {R.id.button2ndOff, "Up0"}, {R.id.button2ndOn, "Up1"},
        };
        for (Object[] setting : settings) {
            confirm((Integer) setting[0]);
            assertTrue(setting[1] + " was " + last(), last().startsWith((String) setting[1]));
        }
        // Broadcasts 0 to 2 each open a dialog whose positive button sends O followed by that
        // number.
        for (int assist = 0; assist < 3; assist++) {
            broadcast("kr.co.jalrorix.tikitaka20.ChangeSmartParkingAssist" + assist);
            press(AlertDialog.BUTTON_POSITIVE);
            assertTrue(last().startsWith("O" + assist));
        }
    }

    @Test
    public void lockTimeIsSentOrTheBarReturnsToTheStoredValue() {
        connected(RemoteTest.PLAIN, RemoteTest.STATUS, Registered.NO_USERS);
        slide(R.id.seekBarSmartLockTime, 60);
        assertEquals("스마트 잠금 시작 시간을 60 [sec] 으로 변경 합니다.", message());
        press(AlertDialog.BUTTON_POSITIVE);
        // A confirmed slide to 60 sends a frame starting SetT<.
        assertTrue(last().startsWith("SetT<"));

        // With the link down the slide is not sent; the bar goes back to 30, the lock time from
        // STATUS.
        box.dropLink();
        host.run(0);
        slide(R.id.seekBarSmartLockTime, 90);
        assertEquals(30, ((SeekBar) view(R.id.seekBarSmartLockTime)).getProgress());
    }

    @Test
    public void optionButtonsSendModeAndStepsAndShowStoredValues() {
        connected(RemoteTest.PLAIN, RemoteTest.STATUS, Registered.NO_USERS);
        ((Switch) view(R.id.switchOptionButton_On)).setChecked(true);
        ((RadioButton) view(R.id.radioButtonUnlock)).setChecked(true);
        // The seven bars are set to 1 through 7 in this order.
        int[] bars = {R.id.seekBarOBTimeOn1, R.id.seekBarOBTimeOff1, R.id.seekBarOBTimeOn2, R.id.seekBarOBTimeOff2,
                R.id.seekBarOBTimeOn3, R.id.seekBarOBTimeOff3, R.id.seekBarOBTimeOn4};
        for (int i = 0; i < bars.length; i++) {
            ((SeekBar) view(bars[i])).setProgress(i + 1);
        }
        confirm(R.id.buttonChangeOptionButton1);
        // Switch on with unlock chosen gives mode byte 0x55, then the seven steps in bar order.
        assertArrayEquals(new byte[] {'P', 'O', '1', 0x55, 1, 2, 3, 4, 5, 6, 7}, Arrays.copyOf(box.commands("PO1").get(0), 11));

        ((Switch) view(R.id.switchOptionButton2_On)).setChecked(false);
        confirm(R.id.buttonChangeOptionButton2);
        // With the second switch off, the mode byte sent is 0x4F.
        assertEquals(0x4F, box.commands("PO2").get(0)[3]);

        // A report with index 5 and 0x54 fills option button 2's views: switch on, trunk chosen,
        // first bar 9 and last bar 3.
        box.sendStatus(false, new int[] {49, 2, 0, 30, 4, -20, 118}, 5, new byte[] {0x54, 9, 8, 7, 6, 5, 4, 3});
        host.run(100);
        assertTrue(((Switch) view(R.id.switchOptionButton2_On)).isChecked());
        assertTrue(((RadioButton) view(R.id.radioButton2Trunk)).isChecked());
        assertEquals(9, ((SeekBar) view(R.id.seekBarOB2TimeOn1)).getProgress());
        assertEquals(3, ((SeekBar) view(R.id.seekBarOB2TimeOn4)).getProgress());
    }

    @Test
    public void smartUsersAreAddedWithThePhoneNumberAndDeleted() {
        // The phone's own number is set so the add frame can carry it; slot 1 is filled and slot 4
        // shows the empty label.
        shadowOf((TelephonyManager) host.application.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
        connected(RemoteTest.PLAIN, RemoteTest.STATUS, "0101234567/----------/----------/----------");
        assertEquals("0101234567", ((android.widget.Button) view(R.id.buttonUser1)).getText().toString());
        assertEquals("등록된 사용자 없음.", ((android.widget.Button) view(R.id.buttonUser4)).getText().toString());

        confirm(R.id.buttonAddSmart);
        // The add frame carries the number without its first digit, 1012345678.
        assertTrue(last().startsWith("Ad1012345678"));

        int[] users = {R.id.buttonUser1, R.id.buttonUser2, R.id.buttonUser3, R.id.buttonUser4};
        // Each slot's confirm sends De plus its zero-based index, empty slots included.
        for (int i = 0; i < users.length; i++) {
            confirm(users[i]);
            assertTrue(last().startsWith("De" + i));
        }
    }

    @Test
    public void smartUsersAreAddedOnPackedFirmware() {
        shadowOf((TelephonyManager) host.application.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
        // On F82 the add button first shows a titled dialog, and its positive button sends the
        // same Ad frame.
        connected(RemoteTest.F82, RemoteTest.STATUS, Registered.NO_USERS);
        tap(R.id.buttonAddSmart);
        assertEquals("스마트 사용자 등록", title());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(last().startsWith("Ad1012345678"));
    }

    @Test
    public void smartUsersAreRefusedInValetWhenStoppedOrWithoutANumber() {
        // A five-digit line number gets past the mode checks and is then refused as no number.
        shadowOf((TelephonyManager) host.application.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("12345");
        connected(RemoteTest.PLAIN, "49/2/1/30/4/-20/118", Registered.NO_USERS);
        tap(R.id.buttonAddSmart);
        host.run(100);
        assertEquals("발렛 중에는 등록할 수 없습니다.", ShadowToast.getTextOfLatestToast());

        // The second field 0 gives the stopped refusal; 2 passes and leaves the number check, and
        // no Ad frame is ever sent.
        box.sendStatus(false, new int[] {49, 0, 0, 30, 4, -20, 118}, 0, "----------".getBytes());
        host.run(100);
        tap(R.id.buttonAddSmart);
        host.run(100);
        assertEquals("스마트 중지 중에는 등록할 수 없습니다.", ShadowToast.getTextOfLatestToast());

        box.sendStatus(false, new int[] {49, 2, 0, 30, 4, -20, 118}, 0, "----------".getBytes());
        host.run(100);
        tap(R.id.buttonAddSmart);
        host.run(100);
        assertEquals("사용자 전화번호를 확보하지 못하여 등록할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(box.commands("Ad").isEmpty());
    }
}
