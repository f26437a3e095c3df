/*
 * Covers help links, the off-warnings and Back. Help buttons start an ACTION_VIEW activity for
 * their page string. Launching with Bluetooth and GPS off shows both warning dialogs, and turning
 * location off while running gives a toast. Back closes the registration dialogs and returns the
 * stage to scan. Leaving differs by mode: standard mode exits with status 0 and stops
 * NormalService, while high-performance mode with battery optimisation ignored finishes the
 * activity but keeps NormalService.
 */
package kr.co.jalrorix.tikitaka20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.stream.Collectors;

import kr.co.jalrorix.host.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Help pages, the Bluetooth and location warnings, and Back (jobs 20 and 21). */
public class WarningsTest extends AppTest {

    private LocationManager location() {
        return (LocationManager) host.application.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void helpButtonsOpenTheirPages() {
        host.launch();
        // Each row pairs a help button with the string resource holding its page.
        int[][] pages = {
                {R.id.buttonViewAddDevice, R.string.url_AddDevice},
                {R.id.buttonViewAddSmart, R.string.url_AddSmartUser},
                {R.id.buttonViewMacro, R.string.url_ButtonMacro},
                {R.id.buttonViewSmartUnlock, R.string.url_buttonViewSmartUnlock},
        };
        for (int[] page : pages) {
            tap(page[0]);
            Intent browser = shadowOf(host.application).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(host.application.getString(page[1]), browser.getDataString());
        }
    }

    @Test
    public void bluetoothAndLocationOffAreWarnedOf() {
        BluetoothAdapter.getDefaultAdapter().disable();
        shadowOf(location()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        host.launch();
        // Gathers each shown dialog's message text; both off-messages must be among them.
        List<String> titles = ShadowDialog.getShownDialogs().stream()
                .map(d -> String.valueOf(shadowOf((AlertDialog) d).getMessage())).collect(Collectors.toList());
        assertTrue(titles.contains(host.application.getString(R.string.alert_message_off_bluetooth)));
        assertTrue(titles.contains(host.application.getString(R.string.alert_message_off_location)));

        // Turning the network provider off as well, after launch, is noticed within 100 ms and
        // raises the location toast.
        shadowOf(location()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        host.run(100);
        assertTrue(ShadowToast.showedToast("위치정보가 필요합니다."));
    }

    @Test
    public void backClosesTheOpenDialogAndPutsRegistrationBackToScan() {
        box.advertise();
        host.launch();
        tap(R.id.buttonAddDevice);
        AlertDialog start = dialog();
        // The first registration dialog sets DialogType 11; Back closes it and resets the type to
        // 0.
        assertEquals(11, MainActivity.DialogType);
        host.activity().onBackPressed();
        assertEquals(0, MainActivity.DialogType);

        tap(R.id.buttonAddDevice);
        // The dialog closed by Back was removed, so tapping again must give a new instance.
        assertNotSame("the closed dialog was removed, so a new one opens", start, dialog());
        press(AlertDialog.BUTTON_POSITIVE);
        // 15.5 s lets the scan run before the box is chosen, which sets DialogType 13. Back then
        // resets the type and puts the stage back to scan.
        host.run(15500);
        choose(box.name);
        assertEquals(13, MainActivity.DialogType);
        host.activity().onBackPressed();
        assertEquals(0, MainActivity.DialogType);
        assertEquals(Constants.BLE_PROCESS_Scan, MyApplication.BleProcessStage);
    }

    @Test
    public void backLeavesTheAppInStandardModeAndKeepsItInHighPerformance() {
        host.launch();
        // exitStatusOf returns the exit status reached during Back, 0 here, and NormalService is
        // the service stopped.
        assertEquals(Integer.valueOf(0), AppHost.exitStatusOf(() -> host.activity().onBackPressed()));
        assertEquals(NormalService.class.getName(), shadowOf(host.application).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backKeepsTheAppRunningInHighPerformanceMode() {
        // High-performance mode with battery optimisation ignored: Back finishes the activity, and
        // after 100 ms NormalService is still running.
        PreferenceManager.getDefaultSharedPreferences(host.application).edit().putBoolean("fHighPerformance", true).commit();
        shadowOf((PowerManager) host.application.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(host.application.getPackageName(), true);
        host.launch();
        host.activity().onBackPressed();
        host.run(100);
        assertTrue("activity finishing", host.activity().isFinishing());
        assertNotNull(host.service(NormalService.class));
    }
}
