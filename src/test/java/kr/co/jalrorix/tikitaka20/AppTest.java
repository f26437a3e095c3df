/*
 * Base for the Robolectric app tests. Each test owns an AppHost that launches the activity and
 * advances time, and a Bg3Device that plays the box at one MAC. connected registers and selects
 * the box, makes it advertise, launches the app, and waits for authentication before clearing the
 * box's command log. The other helpers drive touches, dialogs and broadcasts, each followed by
 * host.run(0) so that posted work runs before the test checks the results.
 */
package kr.co.jalrorix.tikitaka20;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import kr.co.jalrorix.host.AppHost;
import kr.co.jalrorix.host.Bg3Device;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A run of the app with the BG3 stand-in, and what a user does on its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String MAC = "C4:64:E3:10:20:30";

    final AppHost host = new AppHost();
    final Bg3Device box = new Bg3Device(MAC, "BG3-1234");

    /** The box registered and chosen earlier, the app launched and authenticated with it. */
    MainActivity connected(String firmware, String status, String users) {
        Registered.device(MAC, box.name, firmware, "null", status, users);
        Registered.current(MAC);
        // Firmware tagged /F82 makes the box report family 82; any other firmware gets 0x41.
        box.firmwareFamily = (byte) (firmware.contains("/F82") ? 82 : 0x41);
        // "UNDEFINE" leaves the box's own status in place; any other status must consist of
        // numeric fields, or parseInt fails the test.
        if (!status.equals("UNDEFINE")) {
            box.status = Arrays.stream(status.split("/")).mapToInt(Integer::parseInt).toArray();
        }
        box.users = users.split("/");
        box.advertise();
        MainActivity activity = host.launch();
        // Reaching WaitAndPing within 5000 ms shows that the connect and password steps have
        // finished. The extra 100 ms lets follow-up work settle before the log is cleared, so
        // later checks see only the commands the test itself causes.
        assertTrue(host.runUntil(() -> MyApplication.BleProcessStage == Constants.BLE_PROCESS_WaitAndPing, 5000));
        host.run(100);
        box.clearCommands();
        return activity;
    }

    View view(int id) {
        return host.activity().findViewById(id);
    }

    void touch(int id, int action) {
        // The event lands at (1, 1) in view coordinates with zero times; recycle returns it to the
        // pool after dispatch.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        view(id).dispatchTouchEvent(event);
        event.recycle();
        host.run(0);
    }

    /** A finger down and up on the view. */
    void tap(int id) {
        touch(id, MotionEvent.ACTION_DOWN);
        touch(id, MotionEvent.ACTION_UP);
    }

    /** The dialog in front: the latest one shown that is still open. */
    AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the newest dialog skips those already dismissed. If none is showing, the
        // latest AlertDialog is returned even if it is closed, so a test can still read its text.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    String title() {
        return String.valueOf(shadowOf(dialog()).getTitle());
    }

    void press(int button) {
        dialog().getButton(button).performClick();
        host.run(0);
    }

    void choose(String item) {
        // The item is found by its exact label, and its index in the dialog's list is what gets
        // clicked.
        List<CharSequence> items = Arrays.asList(shadowOf(dialog()).getItems());
        shadowOf(dialog()).clickOnItem(items.indexOf(item));
        host.run(0);
    }

    /** Sends an app broadcast, as the screens and the system do. */
    void broadcast(String action) {
        // Limiting the broadcast to the app's package keeps it from reaching receivers in other
        // apps.
        host.application.sendBroadcast(new android.content.Intent(action).setPackage(host.application.getPackageName()));
        host.run(0);
    }
}
