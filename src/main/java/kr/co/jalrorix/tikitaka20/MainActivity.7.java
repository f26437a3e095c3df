package kr.co.jalrorix.tikitaka20;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * The static dialog builders use the static mainActivity as their context, so it must refer to a
 * live activity before any of them runs. mDBCar, data and mBluetoothAdapter are likewise shared
 * statics that must be set first.
 */
public class MainActivity extends AppCompatActivity {

    public static MainActivity mainActivity;

    public static ArrayList<String> mDBCar;
    public static byte[] data;
    private static BluetoothAdapter mBluetoothAdapter;

    /**
     * The third byte '0', '1' or '2' selects one, two or three smart-unlock outputs, matching the
     * dialog texts for 1, 2 and 3 times.
     */
    private static void showDialog_SmartUnlock1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("모두 풀림 변경");
        builder.setMessage("스마트 풀림 신호의 출력 1회로 설정 합니다.");

        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The unlock-count command is written only when sendBleCommand() returns true.
                // Otherwise pressing "설정" does nothing.
                if (sendBleCommand() == true) {

                    // Only bytes 0–2 of the shared static buffer are set here. Any later bytes
                    // keep whatever the previous command left in them.
                    data[0] = 'U';
                    data[1] = '2';
                    data[2] = '0';
                    BluetoothLeService.writeCharacteristicGattDb(6, data);

                    Utils.print_Log("DevBLE", "SmartUnlock1. " + Utils.ByteArraytoHex(data));
                }
            }
        });
        builder.create().show();
    }

    private static void showDialog_SmartUnlock2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("모두 풀림 변경");
        builder.setMessage("스마트 풀림 신호의 출력 2회로 설정 합니다.");

        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (sendBleCommand() == true) {

                    data[0] = 'U';
                    data[1] = '2';
                    data[2] = '1';
                    BluetoothLeService.writeCharacteristicGattDb(6, data);

                    Utils.print_Log("DevBLE", "SmartUnlock2. " + Utils.ByteArraytoHex(data));
                }
            }
        });
        builder.create().show();
    }

    private static void showDialog_SmartUnlock3() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("모두 풀림 변경");
        builder.setMessage("스마트 풀림 신호의 출력 3회로 설정 합니다.");

        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (sendBleCommand() == true) {

                    data[0] = 'U';
                    data[1] = '2';
                    data[2] = '2';
                    BluetoothLeService.writeCharacteristicGattDb(6, data);

                    Utils.print_Log("DevBLE", "SmartUnlock3. " + Utils.ByteArraytoHex(data));
                }
            }
        });
        builder.create().show();
    }

    private static void showDialog_AddSmartUser() {

        String[] status_data = MyApplication.strPresentStatus.split("/");
        String[] Valets_data = new String[2];

        // Firmware whose string contains /F80, /F81 or /F82 stores valet and smart state in coded
        // form, decoded through Utils.getValetValue. Other firmware is compared raw. Either way
        // strPresentStatus must hold at least three '/'-separated fields.
        if (MyApplication.strPresentFirmware.contains("/F80") || MyApplication.strPresentFirmware.contains("/F81") || MyApplication.strPresentFirmware.contains("/F82")) {
            Valets_data[1] = Utils.getValetValue(status_data[2]);
            Valets_data[0] = Utils.getValetValue(status_data[1]);

            // Registration is refused while valet is active. It is also refused unless the smart
            // state decodes to 1, 2 or 3.
            if (Valets_data[1].contentEquals("0") == false) {
                Utils.toast("발렛 중에는 등록할 수 없습니다.");
                return;
            } else if (!Valets_data[0].contentEquals("1") && !Valets_data[0].contentEquals("2") && !Valets_data[0].contentEquals("3")) {
                Utils.print_Log("DevApp", "1 " + Valets_data[0]);
                Utils.toast("스마트 중지 중에는 등록할 수 없습니다.");
                return;
            }
        } else {
            // Raw status: field 2 must be "0" (no valet) and field 1 must not be "0" (smart not
            // stopped).
            if (status_data[2].contentEquals("0") == false) {
                Utils.toast("발렛 중에는 등록할 수 없습니다.");
                return;
            } else if (status_data[1].contentEquals("0") == true) {
                Utils.print_Log("DevApp", "2 ");
                Utils.toast("스마트 중지 중에는 등록할 수 없습니다.");
                return;
            }
        }

        Utils.print_Log("DevApp", "strMyPhoneNumber " + MyApplication.strMyPhoneNumber);
        // Only 11- or 13-character numbers get through. The send step pads 11 to 13 and always
        // takes the last 10 characters.
        if (MyApplication.strMyPhoneNumber.length() != 11 && MyApplication.strMyPhoneNumber.length() != 13) {
            Utils.toast("사용자 전화번호를 확보하지 못하여 등록할 수 없습니다.");
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("스마트 사용자 등록");
        builder.setMessage("다음을 클릭하면 [스마트 장치 등록 가능합니다.]라는 메시지가 나타납니다.\n" +
                "\n" +
                "[폰 환경설정] - [연결] - [블루투스]의 연결 가능한 디바이스에 나타난 \n" +
                "Brown "+MyApplication.strPresentCarName.replace("BG3-", "") +"와 페어링 하세요.");

        builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String strTempPhoneNumber = MyApplication.strMyPhoneNumber;
                String strMyPhoneNumberTemp = strTempPhoneNumber;;
                String phone_number_state[];

                // Padding keeps the number at 13 characters, so the fixed "last 10" window lines
                // up the same way for both accepted lengths.
                if (strTempPhoneNumber.length() == 11) {
                    strMyPhoneNumberTemp = strTempPhoneNumber + "00";
                }

                // On current Android runtimes split("") yields one single-character string per
                // char, with no leading empty entry. An 11-char number padded with "00" gives 13
                // entries, so the loop reads entries 3 to 12: the last 8 original characters
                // followed by '0','0'.
                phone_number_state = strMyPhoneNumberTemp.split("");

                // The "Ad" header plus 10 digit bytes fills data[0..11], so data must hold at
                // least 12 bytes.
                data[0] = 'A';
                data[1] = 'd';

                // last 10 digits of the number, as ASCII
                for (int count = 0, jndex = phone_number_state.length - 10; count < 10; count++, jndex++) {
                    // Adding 48 turns a digit 0–9 into its ASCII byte '0'–'9'. A non-digit
                    // character such as '-' makes Integer.parseInt throw NumberFormatException,
                    // and nothing is written.
                    data[count + 2] = (byte) (Integer.parseInt(phone_number_state[jndex]) + 48);
                }

                BluetoothLeService.writeCharacteristicGattDb(6, data);

                Utils.print_Log("DevBLE", "AddSmartUser. " + Utils.ByteArraytoHex(data));
            }
        });

        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Sends the same "Ad" command as showDialog_AddSmartUser but skips its valet, smart-stop and
     * phone-length checks. The caller must make sure those conditions hold.
     */
    private static void showDialog_AddSmartUserInfo() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("스마트 사용자 등록");
        builder.setMessage("다음을 클릭하면 [스마트 장치 등록 가능합니다.]라는 메시지가 나타납니다.\n" +
                "[폰 환경설정] - [연결] - [블루투스]의 연결 가능한 디바이스에 나타난 \n" +
                "Brown "+MyApplication.strPresentCarName.replace("BG3-", "") +"와 페어링 하세요.");

        builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String strTempPhoneNumber = MyApplication.strMyPhoneNumber;
                String strMyPhoneNumberTemp = strTempPhoneNumber;;
                String phone_number_state[];

                if (strTempPhoneNumber.length() == 11) {
                    strMyPhoneNumberTemp = strTempPhoneNumber + "00";
                }

                // As in showDialog_AddSmartUser, a number shorter than 10 characters makes the
                // start index negative and the loop throws.
                phone_number_state = strMyPhoneNumberTemp.split("");

                data[0] = 'A';
                data[1] = 'd';

                // last 10 digits of the number, as ASCII
                for (int count = 0, jndex = phone_number_state.length - 10; count < 10; count++, jndex++) {
                    data[count + 2] = (byte) (Integer.parseInt(phone_number_state[jndex]) + 48);
                }

                BluetoothLeService.writeCharacteristicGattDb(6, data);

                Utils.print_Log("DevBLE", "AddSmartUserInfo. " + Utils.ByteArraytoHex(data));
            }
        });

        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private static void showDialog_DelSmartUser1() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setMessage("스마트 모드 사용자1 을 삭제 합니다.");

        builder.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Users 1–4 map to '0'–'3' in the third byte. The delete is sent without the
                // sendBleCommand() check used by the unlock dialogs.
                data[0] = 'D';
                data[1] = 'e';
                data[2] = '0';
                BluetoothLeService.writeCharacteristicGattDb(6, data);
                Utils.print_Log("DevBLE", "DelSmartUser1. " + Utils.ByteArraytoHex(data));
            }
        });

        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private static void showDialog_DelSmartUser2() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setMessage("스마트 모드 사용자2 를 삭제 합니다.");

        builder.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                data[0] = 'D';
                data[1] = 'e';
                data[2] = '1';
                BluetoothLeService.writeCharacteristicGattDb(6, data);

                Utils.print_Log("DevBLE", "DelSmartUser2. " + Utils.ByteArraytoHex(data));
            }
        });

        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private static void showDialog_DelSmartUser3() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setMessage("스마트 모드 사용자3 을 삭제 합니다.");

        builder.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                data[0] = 'D';
                data[1] = 'e';
                data[2] = '2';
                BluetoothLeService.writeCharacteristicGattDb(6, data);

                Utils.print_Log("DevBLE", "DelSmartUser3. " + Utils.ByteArraytoHex(data));
            }
        });

        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private static void showDialog_DelSmartUser4() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setMessage("스마트 모드 사용자4 를 삭제 합니다.");

        builder.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                data[0] = 'D';
                data[1] = 'e';
                data[2] = '3';
                BluetoothLeService.writeCharacteristicGattDb(6, data);

                Utils.print_Log("DevBLE", "DelSmartUser4. " + Utils.ByteArraytoHex(data));
            }
        });

        builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * First step of the system check chain D1 → D2 → D3 → D4. Each step shows "다음" only when its
     * check passes, so the chain stops at the first failing check. "중지" just closes the dialog.
     */
    private void showDialog_SystemD1() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 블루투스");

        if (mBluetoothAdapter.isEnabled() == false) {
            builder.setMessage("장치와 정상적으로 연결되기 위해서는 블루투스가 켜져 있어야 합니다.\n" +
                    "블루투스가 꺼져 있습니다. 블루투스를 On 하세요.");
        } else {
            builder.setMessage("블루투스가 정상적으로 켜져 있습니다.");

            builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showDialog_SystemD2();
                }
            });
        }

        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD2() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 위치 정보");

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked. Network-only location counts as off.
        if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)))
        {
            builder.setMessage("장치와 정상적으로 연결되기 위해서는 위치 정보가 켜져 있어야 합니다.\n" +
                    "위치 정보가 꺼져 있습니다. 스마트폰 환경설정에서 위치 정보를 On 하세요.");
        } else {
            builder.setMessage("위치 정보가 정상적으로 켜져 있습니다.");

            builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showDialog_SystemD3();
                }
            });
        }


        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD3() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 등록 장치 확인");

        // With no registered device the dialog offers the help page instead of "다음", which ends
        // the check chain.
        if (mDBCar.size() == 0) {
            builder.setMessage("등록된 장치가 없습니다.\n" +
                    "앱 설정에서 장치를 등록 하세요.");
            builder.setPositiveButton("관련 블로그 보기", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    watchWebPage(getResources().getString(R.string.url_AddDevice));
                }
            });
        } else {
            builder.setMessage(mDBCar.size() + "대의 장치가 스마트폰에 등록되어 있습니다.");

            builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    showDialog_SystemD4();
                }
            });
        }

        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

}
