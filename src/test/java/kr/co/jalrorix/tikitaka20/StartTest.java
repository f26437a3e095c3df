/*
 * Checks start-up without the AppTest base: each test builds its own AppHost. The first launches
 * fully and checks two tabs over a two-page ViewPager, the open database, a running
 * BluetoothLeService and the scan stage. It also checks a loop that broadcasts ACTION_APP_STATUS
 * about once a second while scanning. The second only creates the activity, to show that the
 * permission request, the service start and the database all happen in onCreate.
 */
package kr.co.jalrorix.tikitaka20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import kr.co.jalrorix.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTwoTabsOpensTheTableStartsTheServiceAndRunsTheLoop() {
        AppHost host = new AppHost();
        MainActivity activity = host.launch();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("리모컨", tabs.getTabAt(0).getText().toString());
        assertEquals("설정", tabs.getTabAt(1).getText().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());

        assertTrue(MainActivity.db.isOpen());
        assertNotNull(host.service(BluetoothLeService.class));
        assertEquals(Constants.BLE_PROCESS_Scan, MyApplication.BleProcessStage);

        // Earlier start-up broadcasts are cleared, so the count below covers only the next 3 s.
        shadowOf(host.application).clearBroadcastIntents();
        host.run(3000);
        long statusBroadcasts = shadowOf(host.application).getBroadcastIntents().stream()
                .filter(i -> "kr.co.jalrorix.tikitaka20.ACTION_APP_STATUS".equals(i.getAction())).count();
        // Three seconds should give about three status broadcasts; 2 to 4 allows for where the
        // first tick falls relative to the clear.
        assertTrue("status each second: " + statusBroadcasts, statusBroadcasts >= 2 && statusBroadcasts <= 4);
        assertTrue(MainActivity.mScanning);
    }

    @Test
    public void startAsksForThePermissionsNotYetGranted() {
        AppHost host = new AppHost();
        // One permission is denied, so creating the activity must request it among those not yet
        // granted.
        shadowOf(host.application).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Only create() runs here, so the request, service start and open database come from
        // onCreate alone.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        assertEquals(BluetoothLeService.class.getName(),
                shadowOf(host.application).getNextStartedService().getComponent().getClassName());
        assertTrue(MainActivity.db.isOpen());
    }
}
