/*
 * Drives the activity's timed reminder dialogs on the host's simulated clock. Each test launches,
 * advances time with reminderAfter, reads the dialog title, and answers with press. It then checks
 * which help page the positive button opened. The tests cover battery optimisation first in
 * high-performance mode, device registration repeating while nothing is registered, and, for a
 * linked box, the name, password and smart-user prompts in turn.
 */
package kr.co.jalrorix.tikitaka20;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.EditText;

import kr.co.jalrorix.host.Bg3Device;

import org.junit.Test;

/** The reminders, one at a time every 3 s (job 18). */
public class RemindersTest extends AppTest {

    /**
     * Running the host for millis lets the scheduled reminder fire; the result is the title of the
     * dialog showing afterwards.
     */
    private String reminderAfter(long millis) {
        host.run(millis);
        return title();
    }

    private String openedPage() {
        // The positive buttons open a page by starting an activity; its data URI is compared with
        // the page's string resource.
        return shadowOf(host.application).getNextStartedActivity().getDataString();
    }

    @Test
    public void batteryOptimisationComesFirstInHighPerformanceMode() {
        PreferenceManager.getDefaultSharedPreferences(host.application).edit().putBoolean("fHighPerformance", true).commit();
        host.launch();
        assertEquals("알림 - 배터리 사용량 최적화", reminderAfter(3000));
        // Empties the started-activity queue, so openedPage afterwards sees only the activity
        // started by the positive button.
        while (shadowOf(host.application).getNextStartedActivity() != null) {
            continue;
        }
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(host.application.getString(R.string.url_buttonViewSmartUnlock), openedPage());
    }

    @Test
    public void noDeviceIsRemindedAgain30SecondsAfterOk() {
        host.launch();
        assertEquals("알림 - 장치 등록", reminderAfter(3000));
        press(AlertDialog.BUTTON_NEGATIVE);
        // 29 s after Cancel no dialog is showing (type 0); 1.5 s more, 30.5 s in all, brings the
        // same reminder back.
        host.run(29000);
        assertEquals(0, MainActivity.DialogType);
        assertEquals("알림 - 장치 등록", reminderAfter(1500));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(host.application.getString(R.string.url_AddDevice), openedPage());
    }

    @Test
    public void connectedRemindersFollowNamePasswordAndSmartUsers() {
        Bg3Device newBox = new Bg3Device(MAC, "BG3-0000");
        // The box is stored with the string null as password and no smart users, and battery
        // optimisation is already ignored, so the name reminder comes first.
        Registered.device(MAC, newBox.name, RemoteTest.PLAIN, "null", RemoteTest.STATUS, Registered.NO_USERS);
        Registered.current(MAC);
        shadowOf((PowerManager) host.application.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(host.application.getPackageName(), true);
        newBox.advertise();
        host.launch();

        assertEquals("알림 - 이름 변경", reminderAfter(6500));
        press(AlertDialog.BUTTON_NEGATIVE);
        // Once the box reports a new name, the next reminder due is the password one; the password
        // echo below then clears the way for the smart-user reminder.
        newBox.sendName("1234");

        assertEquals("알림 - 비밀번호 변경", reminderAfter(33500));
        press(AlertDialog.BUTTON_NEGATIVE);
        tap(R.id.buttonChangePassword);
        ((EditText) shadowOf(dialog()).getView()).setText("1234");
        press(AlertDialog.BUTTON_POSITIVE);
        newBox.sendPassword("1234000000000000");

        assertEquals("알림 - 스마트잠금 사용자등록", reminderAfter(33500));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(host.application.getString(R.string.url_AddSmartUser), openedPage());
    }
}
