/*
 * Drives the device-list features: registering a scanned box, the registration rules, deleting and
 * choosing the current device, and choosing with none registered. Registration goes through the
 * add button, a confirm dialog, a scan, a list of the names found and a password dialog. Stored
 * records are read back from MainActivity.mDBCar, and the chosen MAC from the strPresentCarMAC
 * preference.
 */
package kr.co.jalrorix.tikitaka20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import kr.co.jalrorix.host.Bg3Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Register, list and delete, and choose devices (jobs 3, 4 and 5). */
public class DevicesTest extends AppTest {
    private static final String OTHER_MAC = "C4:64:E3:10:20:31";

    private void scanForDevices() {
        tap(R.id.buttonAddDevice);
        assertEquals("키서버 장치 등록", title());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("장치 검색 중 ... ", title());
        // Advancing 15.5 s of time lets the scan end and its result dialog appear.
        host.run(15500);
    }

    private void enterPassword(String password) {
        ((EditText) shadowOf(dialog()).getView()).setText(password);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    private String storedMac() {
        return PreferenceManager.getDefaultSharedPreferences(host.application).getString("strPresentCarMAC", "");
    }

    @Test
    public void registerOffersTheScannedBoxesStoresOneAndMakesItCurrent() {
        box.advertise();
        new Bg3Device(OTHER_MAC, "BG3-5678").advertise();
        host.launch();

        scanForDevices();
        // The names are sorted before comparing, so the check does not depend on the order in
        // which the boxes were found.
        assertEquals(Arrays.asList("BG3-1234", "BG3-5678"), Arrays.stream(shadowOf(dialog()).getItems()).map(String::valueOf).sorted().collect(java.util.stream.Collectors.toList()));
        choose("BG3-1234");
        enterPassword("0");
        // The record's '>'-separated fields are: MAC, name, users, UNDEFINE, the default firmware
        // text, UNDEFINE twice, and the entered password last.
        assertEquals(Arrays.asList(MAC + ">BG3-1234>" + Registered.NO_USERS + ">UNDEFINE>20--.--.--/F65/M3>UNDEFINE>UNDEFINE>0"), MainActivity.mDBCar);
        assertEquals("BG3-1234를 현재 장치로 설정 합니다.", message());
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(MAC, storedMac());
        assertTrue(host.runUntil(() -> box.isAuthenticated(), 5000));
        host.run(1000);
        // The 12.60V and smart-level texts come from the status the box sends once authenticated.
        assertEquals("12.60V", ((TextView) view(R.id.textViewBattery)).getText().toString());
        assertEquals("스마트 보통", ((TextView) view(R.id.buttonSmartValet)).getText().toString());
        tap(R.id.buttonSmartValet);
        assertEquals("스마트 & 발렛", title());
    }

    @Test
    public void registerRulesForNothingFoundPasswordsAndKnownDevices() {
        host.launch();
        scanForDevices();
        // When nothing is found the scan ends in a message, and the negative button returns the
        // stage to Scan.
        assertEquals("검색된 장치가 없습니다. 장치 추가를 다시 시작 하세요.", message());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Constants.BLE_PROCESS_Scan, MyApplication.BleProcessStage);

        box.advertise();
        scanForDevices();
        choose("BG3-1234");
        enterPassword("12345678901234567");
        // A 17-character password is refused with a toast and nothing is stored, so 16 characters
        // is the longest accepted.
        assertTrue(ShadowToast.showedToast("비밀번호는 16자리를 초과할 수 없습니다."));
        assertTrue(MainActivity.mDBCar.isEmpty());

        scanForDevices();
        choose("BG3-1234");
        enterPassword("");
        // An empty password is stored as the text "null".
        assertTrue(MainActivity.mDBCar.get(0).endsWith(">null"));
        press(AlertDialog.BUTTON_NEGATIVE);

        scanForDevices();
        choose("BG3-1234");
        host.run(100);
        // Choosing an already registered MAC stops registration with a toast and adds no second
        // record.
        assertTrue(ShadowToast.showedToast("이미 등록된 장치 입니다. \n등록과정을 중지 합니다."));
        assertEquals(1, MainActivity.mDBCar.size());
    }

    @Test
    public void deletingTheCurrentDeviceClearsTheChoiceAndRefreshesTheList() {
        Registered.device(OTHER_MAC, "BG3-5678", "20--.--.--/F65/M3", "null", "UNDEFINE", Registered.NO_USERS);
        connected("20--.--.--/F65/M3", "UNDEFINE", Registered.NO_USERS);
        ListView list = (ListView) view(R.id.listViewMyBrown);
        assertEquals(2, list.getAdapter().getCount());
        // Each row joins the name, the MAC and a firmware label with '>'.
        assertEquals("BG3-1234>" + MAC + ">BG3 V1.07", ((listViewCarAdapter) list.getAdapter()).getSelectedItems(0));

        shadowOf(list).performItemClick(0);
        assertEquals("BG3-1234 키서버를 삭제합니다.", message());
        press(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(1, list.getAdapter().getCount());
        // Deleting the current device resets the stored MAC and the current name to the fixed
        // values checked here, and the list shrinks to one row.
        assertEquals("00:00:00:00:00:00", storedMac());
        assertEquals("BG3-????", MyApplication.strPresentCarName);
    }

    @Test
    public void chooseStoresTheMacDropsTheLinkAndConnectsToTheChosenBox() {
        Bg3Device other = new Bg3Device(OTHER_MAC, "BG3-5678");
        other.advertise();
        Registered.device(OTHER_MAC, "BG3-5678", "20--.--.--/F65/M3", "null", "UNDEFINE", Registered.NO_USERS);
        connected("20--.--.--/F65/M3", "UNDEFINE", Registered.NO_USERS);

        tap(R.id.buttonMycarName);
        choose("BG3-5678");
        assertEquals("BG3-5678 을", message());
        press(AlertDialog.BUTTON_POSITIVE);

        // Confirming the choice stores the new MAC and name; the app then drops the old link and
        // authenticates with the other box.
        assertEquals(OTHER_MAC, storedMac());
        assertEquals("BG3-5678", MyApplication.strPresentCarName);
        assertTrue(host.runUntil(() -> other.isAuthenticated() && MyApplication.BleProcessStage == Constants.BLE_PROCESS_WaitAndPing, 5000));
    }

    @Test
    public void chooseWithoutDevicesSaysSo() {
        host.launch();
        tap(R.id.buttonMycarName);
        host.run(100);
        // With no stored device, the choose button shows only a toast.
        assertTrue(ShadowToast.showedToast("등록된 브라운이 없습니다."));
    }
}
