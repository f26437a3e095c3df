/*
 * Runs once with one advertising box for five simulated seconds, not real time, and asserts
 * nothing, so it fails only when something throws.
 */
package kr.co.jalrorix.host;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import kr.co.jalrorix.tikitaka20.MainActivity;
import kr.co.jalrorix.tikitaka20.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: runs the app under Robolectric with a BG3 stand-in advertising, lets its loop
 * run a few seconds, then prints what the remote tab shows and the dialog that is open.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        AppHost host = new AppHost();
        new Bg3Device("C4:64:E3:10:20:30", "BG3-0000").advertise();
        MainActivity activity = host.launch();
        host.run(5000);

        System.out.println("== tikitaka20 remote tab");
        System.out.println("device:  " + ((Button) activity.findViewById(R.id.buttonMycarName)).getText());
        System.out.println("status:  " + ((TextView) activity.findViewById(R.id.textViewMessage)).getText());
        System.out.println("battery: " + ((TextView) activity.findViewById(R.id.textViewBattery)).getText());
        System.out.println("phone:   " + ((TextView) activity.findViewById(R.id.textViewSmart)).getText());
        System.out.println("mode:    " + ((Button) activity.findViewById(R.id.buttonSmartValet)).getText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog alert = dialog instanceof android.app.AlertDialog
                    ? org.robolectric.Shadows.shadowOf((android.app.AlertDialog) dialog) : null;
            System.out.println("dialog:  " + (alert == null ? dialog : alert.getTitle() + " - " + alert.getMessage()));
        }
    }
}
