/*
 * Tests the app mode switch and the background parts it drives. The mode buttons store
 * fHighPerformance and start or stop NormalService; NormalService relaunches the activity after it
 * is destroyed; the alarm receiver restarts the service; and a screen-off broadcast in the
 * background starts encrypted smart-in advertising. highPerformanceBefore sets the mode and marks
 * battery optimisation as ignored before launch, so those tests start with the service running.
 */
package kr.co.jalrorix.tikitaka20;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** App mode and its services, and smart-in advertising (jobs 16 and 17). */
public class ModeTest extends AppTest {

    private Intent nextStartedActivity() {
        return shadowOf(host.application).getNextStartedActivity();
    }

    private void highPerformanceBefore() {
        PreferenceManager.getDefaultSharedPreferences(host.application).edit().putBoolean("fHighPerformance", true).commit();
        shadowOf((PowerManager) host.application.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(host.application.getPackageName(), true);
    }

    @Test
    public void modeButtonsStoreTheModeAndStartOrStopNormalService() {
        host.launch();
        tap(R.id.buttonSmartHighPerformance);
        press(AlertDialog.BUTTON_NEGATIVE);
        host.run(100);

        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.application).getBoolean("fHighPerformance", false));
        NormalService service = host.service(NormalService.class);
        assertNotNull(service);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Choosing high performance also opens the system battery-optimisation settings, which
        // show up as the next started activity.
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", nextStartedActivity().getAction());

        tap(R.id.buttonSmartNormal);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host.application).getBoolean("fHighPerformance", true));
        // serveServices lets the stop request take effect before the service is looked up.
        host.serveServices();
        assertNull(host.service(NormalService.class));
    }

    @Test
    public void normalServiceRelaunchesTheAppOnlyWhenItFallsSilent() throws InterruptedException {
        highPerformanceBefore();
        host.launch();
        assertNotNull(host.service(NormalService.class));
        // Drains the activities already started, so only a later relaunch counts.
        while (nextStartedActivity() != null) {
            continue;
        }
        // Each step advances both the looper clock and wall-clock time, so work timed either way
        // gets a chance to run; 17 s with the activity alive starts nothing.
        for (int second = 0; second < 17; second++) {
            host.run(1000);
            Thread.sleep(1000);
        }
        assertNull(nextStartedActivity());

        // Once the activity is destroyed, a MainActivity relaunch must appear within 25 wall-clock
        // seconds.
        host.controller.pause().stop().destroy();
        Intent relaunch = null;
        for (int second = 0; second < 25 && relaunch == null; second++) {
            Thread.sleep(1000);
            relaunch = nextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void serviceMonitorRestartsNormalServiceByAlarm() {
        highPerformanceBefore();
        host.launch();
        NormalService first = host.service(NormalService.class);
        // Stopping the service lets its destroy path arm the restart alarm, and 2.5 s later
        // ServiceMonitor has started a new one.
        first.stopSelf();
        host.serveServices();
        assertNull(host.service(NormalService.class));

        host.run(2500);
        assertNotNull(host.service(NormalService.class));
    }

    @Test
    public void screenOffInTheBackgroundAdvertisesTheEncryptedBlockForAWhile() throws Exception {
        highPerformanceBefore();
        connected(RemoteTest.PLAIN, RemoteTest.STATUS, Registered.NO_USERS);
        // Pausing and stopping first means the screen-off broadcast arrives while the app is in
        // the background.
        host.controller.pause().stop();
        broadcast(Intent.ACTION_SCREEN_OFF);
        host.run(200);

        AdvertiserService advertiser = host.service(AdvertiserService.class);
        assertNotNull(advertiser);
        AdvertiseData data = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData();
        byte[] serviceData = data.getServiceData().get(Constants.Service_UUID);
        // The 24-byte service data has the MAC's last three bytes and then 0x01 at bytes 3 to 6,
        // and the encrypted block at bytes 7 to 22.
        assertEquals(24, serviceData.length);
        assertArrayEquals(new byte[] {0x10, 0x20, 0x30, 0x01}, java.util.Arrays.copyOfRange(serviceData, 3, 7));

        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constants.ADVERTISING_KEY, "AES"));
        // Decrypting with the same key gives a block that starts with seven ASCII zeros, then
        // holds the year less 2000 at byte 7, 0x09 at byte 10 and the hour at byte 13.
        byte[] block = cipher.doFinal(java.util.Arrays.copyOfRange(serviceData, 7, 23));
        assertEquals("0000000", new String(block, 0, 7, "US-ASCII"));
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR) - 2000, block[7]);
        assertEquals(0x09, block[10]);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), block[13]);

        assertTrue(MyApplication.AdvertisingStartSuccess);
        // Advertising lasts only briefly: the service is gone within one second of simulated time.
        assertTrue(host.runUntil(() -> host.service(AdvertiserService.class) == null, 1000));
    }

    @Test
    public void advertisingFailureStopsTheServiceAndBlocksLaterRequests() {
        highPerformanceBefore();
        connected(RemoteTest.PLAIN, RemoteTest.STATUS, Registered.NO_USERS);
        host.controller.pause().stop();
        broadcast(Intent.ACTION_SCREEN_OFF);
        host.run(200);

        // The shadow advertiser keeps its callbacks in a private map, so the test reaches them by
        // reflection to fire onStartFailure.
        Map<AdvertiseCallback, ?> advertisers = ReflectionHelpers.getField(
                BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser(), "mLegacyAdvertisers");
        advertisers.keySet().iterator().next().onStartFailure(AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS);
        host.run(100);
        assertNull(host.service(AdvertiserService.class));
        // A start failure stops the service and leaves its error code in MyApplication.errorCode.
        assertEquals(AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS, MyApplication.errorCode);

        broadcast(Intent.ACTION_SCREEN_OFF);
        host.run(500);
        assertNull(host.service(AdvertiserService.class));
        // After a failure, another screen-off does not start the service, and the pending request
        // reads BUTTON_COMMAND_None.
        assertEquals("BUTTON_COMMAND_None", MyApplication.strAdvertisingRequest);
    }
}
