package kr.co.jalrorix.tikitaka20;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hosts the device registration dialogs and static helpers over the INSTANT_TIKITAKA20 table,
 * where each car is one row keyed by its BluetoothMAC text.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * These defaults hold until a scan result is picked in ShowDialogScanDevice. Dialog 5 reads
     * add_car_name when it is built; dialog 13 reads the fields when its button is pressed.
     */
    private String add_car_name = "BG3-????";
    private String add_car_mac = "00:00:00:00:00:00";
    private String add_car_firmware = "FO";
    /**
     * Stays null until the password dialog accepts input. An empty entry is stored as the text
     * "null".
     */
    private String add_car_password;
    private String warningMessage = "";

    /**
     * Id of the dialog treated as open, with 0 meaning none. It is set when a managed dialog is
     * first created and by ShowDialogScanDevice, and cleared by the cancel handlers, OffDialogBox
     * and RemoveDialogBox.
     */
    public static int DialogTpye;
    /**
     * Moved 30,000 ms past the current time whenever a reminder dialog (18 to 22) is confirmed.
     */
    private static long nextAlarmTick;

    public static DBCarHelper mDBCarHelper;
    /**
     * Shared by all static helpers, and each call reassigns it from mDBCarHelper, so mDBCarHelper
     * must be set before any of them runs.
     */
    public static SQLiteDatabase db;

    /**
     * Parallel lists: index i in all three describes the same scanned device, so they must be
     * filled and cleared together.
     */
    public static ArrayList<String> mScanVehicleName;
    public static ArrayList<String> mScanVehicleMAC;
    public static ArrayList<String> mScanVehicleFirmware;

    /**
     * Loads the first row whose MAC matches into the present car data, or placeholder values when
     * none does. The comparison is exact and case-sensitive, and BluetoothMAC must not be null.
     */
    public static void DB_getPresentCarData(String BluetoothMAC) {
        Utils.print_Log("AlexBluetoothLeService", "DB_getPresentCarData.= ");
        db = mDBCarHelper.getReadableDatabase();
        Cursor cursor = db.query("INSTANT_TIKITAKA20", null, null, null, null, null, "BluetoothMAC ASC");
        while (cursor.moveToNext()) {
            String strMAC = cursor.getString(cursor.getColumnIndex("BluetoothMAC"));
            if (BluetoothMAC.contentEquals(strMAC) == true) {
                Utils.print_Log("AlexBluetoothLeService", "KEY_FirmwareVal.= " + cursor.getString(cursor.getColumnIndex("FirmwareVal")));
                MyApplication.set_strPresentCarData(cursor.getString(cursor.getColumnIndex("Number")),
                        cursor.getString(cursor.getColumnIndex("UserVal")),
                        cursor.getString(cursor.getColumnIndex("StatusVal")),
                        cursor.getString(cursor.getColumnIndex("FirmwareVal")),
                        cursor.getString(cursor.getColumnIndex("OptionButton1")),
                        cursor.getString(cursor.getColumnIndex("OptionButton2")),
                        cursor.getString(cursor.getColumnIndex("Password")));

                // Stop at the first match. Rows are read in MAC order, so a duplicated MAC yields
                // whichever row comes first.
                return;
            }
        }
        //not find that KEY MAC
        MyApplication.set_strPresentCarData("BG3-????",
                "----------/----------/----------/----------",
                "UNDEFINE",
                "20--.--.--",
                "UNDEFINE",
                "UNDEFINE",
                "null");
    }

    /**
     * Removes every row with this MAC; an unknown MAC deletes nothing.
     */
    public static void DBdeleteCar(String MAC) {
        db = mDBCarHelper.getWritableDatabase();
        String[] args = {MAC};
        db.delete("INSTANT_TIKITAKA20", "BluetoothMAC=?", args);
    }

    /**
     * Rewrites one column of a car's row. key_what is "CarName" (stored in column Number) or a
     * column name; any other key writes the row back unchanged. Only the first matching row is
     * read, but the update applies to all rows with that MAC.
     */
    public static void changeDBCarItem(String string_Bluetooth_MAC, String key_what, String item) {
        db = mDBCarHelper.getReadableDatabase();
        Cursor cursor = db.query("INSTANT_TIKITAKA20", null, null, null, null, null, "BluetoothMAC ASC");
        while (cursor.moveToNext()) {
            cursor.getInt(cursor.getColumnIndex("id"));
            String MAC = cursor.getString(cursor.getColumnIndex("BluetoothMAC"));
            if (MAC.contentEquals(string_Bluetooth_MAC)) {
                String nickname_val = cursor.getString(cursor.getColumnIndex("Number"));
                String user_val = cursor.getString(cursor.getColumnIndex("UserVal"));
                String status_val = cursor.getString(cursor.getColumnIndex("StatusVal"));
                String firmware_val = cursor.getString(cursor.getColumnIndex("FirmwareVal"));
                String reserved1_val = cursor.getString(cursor.getColumnIndex("OptionButton1"));
                String reserved2_val = cursor.getString(cursor.getColumnIndex("OptionButton2"));
                String password = cursor.getString(cursor.getColumnIndex("Password"));

                // the car name is stored in the "Number" column
                if (key_what.contentEquals("CarName")) {
                    nickname_val = item;
                }
                if (key_what.contentEquals("UserVal")) {
                    user_val = item;
                }
                if (key_what.contentEquals("StatusVal")) {
                    status_val = item;
                }
                if (key_what.contentEquals("FirmwareVal")) {
                    firmware_val = item;
                }
                if (key_what.contentEquals("OptionButton1")) {
                    reserved1_val = item;
                }
                if (key_what.contentEquals("OptionButton2")) {
                    reserved2_val = item;
                }
                if (key_what.contentEquals("Password")) {
                    password = item;
                }
                // Every column is written back, so the row keeps all values read above except the
                // one replaced.
                ContentValues contentValues = new ContentValues();
                contentValues.put("Number", nickname_val);
                contentValues.put("BluetoothMAC", MAC);
                contentValues.put("Number", nickname_val);
                contentValues.put("UserVal", user_val);
                contentValues.put("StatusVal", status_val);
                contentValues.put("FirmwareVal", firmware_val);
                contentValues.put("OptionButton1", reserved1_val);
                contentValues.put("OptionButton2", reserved2_val);
                contentValues.put("Password", password);

                // MAC comes from the row itself, so the where clause matches exactly what was
                // found.
                db.update("INSTANT_TIKITAKA20", contentValues, "BluetoothMAC=?", new String[]{MAC});
                break;
            }
        }
    }

    /**
     * Drops the current managed dialog so the next showDialog rebuilds it through onCreateDialog.
     * Without this, Android reuses the cached instance, and dialog 5 would still name the previous
     * car. Ids 0, 1 and unlisted ones are left untouched.
     */
    public void OffDialogBox() {
        switch (DialogTpye) {
            case 5:
            case 8:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                removeDialog(DialogTpye);
                DialogTpye = 0;
                break;
            case 0:
            case 1:
            default:
                break;
        }
    }

    /**
     * Clears DialogTpye for any id passed, even one that differs from the open dialog.
     */
    public void RemoveDialogBox(int dialog_type) {
        removeDialog(dialog_type);
        DialogTpye = 0;
    }

    /**
     * Lets the user pick one scanned device to register. DialogTpye is set to 14 although this
     * dialog is built directly rather than through showDialog.
     */
    public void ShowDialogScanDevice() {
        DialogTpye = 14;

        // With no results, the only choice is cancel, which returns the BLE process to stage 1.
        if (mScanVehicleMAC.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("알림")
                    .setMessage("검색된 장치가 없습니다. 장치 추가를 다시 시작 하세요.")
                    .setCancelable(true)
                    .setNegativeButton("취소",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    DialogTpye = 0;
                                    // 다이얼로그를 취소한다
                                    dialog.cancel();
                                    Utils.print_Log("AlexBLE", "BLE_PROCESS_Scan 상태로 설정 합니다. in ShowDialogScanDevice()");
                                    MyApplication.set_BleProcessStage(1);
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Items are the names in scan order, so "which" below indexes all three lists alike.
            Object[] VehicleName = mScanVehicleName.toArray();
            String[] items = Arrays.copyOf(VehicleName, VehicleName.length, String[].class);
            AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
            ad.setTitle("추가하려는 장치를 선택하세요.");       // 제목 설정
            ad.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    add_car_name = mScanVehicleName.get(which);
                    add_car_firmware = mScanVehicleFirmware.get(which);
                    add_car_mac = mScanVehicleMAC.get(which);
                    // A true result means the MAC is already registered. Only an unregistered
                    // device goes on to the password dialog (13).
                    boolean connected = Utils.checkMyDevice(add_car_mac);
                    if (connected == false) {
                        showDialog(13);
                    } else {
                        Utils.toast("이미 등록된 장치 입니다. \n등록과정을 중지 합니다.");
                    }
                }
            });

            AlertDialog alertDialog = ad.create();
            alertDialog.show();
        }
    }

    /**
     * Builds managed dialogs by id. Android calls this only on the first showDialog for an id
     * until removeDialog, so values read here, such as add_car_name in 5 and warningMessage in 16,
     * are fixed when the dialog is created.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Recorded at creation, not on every later show of the cached dialog.
        DialogTpye = id;

        switch (id) {

            case 5:
                // Built once; OffDialogBox has to remove this dialog before another car is
                // offered.
                String text = add_car_name + "를 현재 장치로 설정 합니다.";

                AlertDialog.Builder Presentbuilder = new AlertDialog.Builder(this);
                //내용 설정하기
                Presentbuilder.setTitle("현재 장치로 설정")
                        .setMessage(text)
                        .setCancelable(true)
                        .setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DialogTpye = 0;
                                        // 다이얼로그를 취소한다
                                        dialog.cancel();
                                        Utils.print_Log("AlexBLE", "BLE_PROCESS_Scan 상태로 설정 합니다.");
                                        MyApplication.set_BleProcessStage(1);
                                    }
                                }).setPositiveButton("확인",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Order matters: the MAC must be set before the lookup reads
                                // MyApplication.strPresentCarMAC, and the broadcast must follow
                                // the loaded data.
                                MyApplication.set_strPresentCarMAC(add_car_mac);
                                DB_getPresentCarData(MyApplication.strPresentCarMAC);
                                broadcastAlarmUpdateCarItems();

                                Utils.print_Log("AlexBLE", "BLE_PROCESS_Scan 상태로 설정 합니다.");
                                MyApplication.set_BleProcessStage(1);
                            }
                        });

                dialog = Presentbuilder.create();
                break;

            case 8:
                AlertDialog.Builder builderConnectFail = new AlertDialog.Builder(this);
                builderConnectFail.setTitle("블루투스 연결")
                        .setMessage("연결 실패 하였습니다. \n검색을 다시 시작 합니다.")
                        .setCancelable(true)  //백 버턴 사용 가능/불가
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    // Empty handler: the button only dismisses, and DialogTpye
                                    // stays 8 until OffDialogBox or RemoveDialogBox clears it.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                dialog = builderConnectFail.create();
                break;
            case 11:
                AlertDialog.Builder builderAdd = new AlertDialog.Builder(this);
                builderAdd.setTitle("키서버 장치 등록")
                        .setMessage("키서버 장치 등록을 위하여 검색을 시작합니다.")
                        .setCancelable(true)
                        .setNegativeButton("취소",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DialogTpye = 0;
                                        // 다이얼로그를 취소한다
                                        dialog.cancel();
                                    }
                                }).setPositiveButton("시작",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int connectionState = BluetoothLeService.getConnectionState();
                                // 2: connected
                                if (connectionState == 2) {
                                    // An existing connection is closed before entering stage 2.
                                    disconnectDevice();
                                }
                                Utils.print_Log("AlexBLE", "BLE_PROCESS_StartToAdd 상태로 설정 합니다.");
                                MyApplication.set_BleProcessStage(2);
                                showDialog(12);
                            }
                        });

                dialog = builderAdd.create();
                break;
            case 12:
                // This dialog has no buttons, so only back or OffDialogBox closes it.
                AlertDialog.Builder builderScan = new AlertDialog.Builder(this);
                builderScan.setTitle("장치 검색 중 ... ")
                        .setMessage("검색이 완료될 때까지 15초 동안 기다려 주세요.")
                        .setCancelable(true);  //백 버턴 사용 가능/불가
                dialog = builderScan.create();
                break;
            case 13:
                AlertDialog.Builder builderPassword = new AlertDialog.Builder(this);
                builderPassword.setTitle("비밀번호");        // 제목 설정
                builderPassword.setMessage("등록하려는 장치의 비밀번호를 입력한 후 [다음]을 클릭하세요.\n새 제품의 비밀번호는 0 입니다.");
                // The EditText belongs to the cached dialog, so earlier input is still there on
                // reshow unless the dialog was removed.
                final EditText et1 = new EditText(this);
                et1.setInputType(InputType.TYPE_CLASS_NUMBER);
                et1.setRawInputType(3);
                et1.setHint(" 이곳에 비밀번호를 입력 하세요.");
                builderPassword.setView(et1);
                builderPassword.setNeutralButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DialogTpye = 0;
                        // 다이얼로그를 취소한다
                        dialog.cancel();
                        Utils.print_Log("AlexBLE", "BLE_PROCESS_Scan 상태로 설정 합니다.");
                        MyApplication.set_BleProcessStage(1);
                    }
                });
                builderPassword.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        add_car_password = et1.getText().toString();
                        // Over 16 characters, the dialog still closes after the toast and nothing
                        // is saved, so registration must be started again.
                        if (add_car_password.length() > 16) {
                            Utils.toast("비밀번호는 16자리를 초과할 수 없습니다.");
                        } else {
                            // Empty input becomes the text "null", the same value
                            // DB_getPresentCarData uses when no row matches.
                            if (add_car_password.length() == 0)
                                add_car_password = "null";

                            // New rows start with placeholder user and option values. Firmware is
                            // stored as "20--.--.--/" plus the scanned text, e.g. "20--.--.--/FO"
                            // with the default field value.
                            insertDBCar(add_car_name,
                                    add_car_mac,
                                    "----------/----------/----------/----------",
                                    "UNDEFINE",
                                    "20--.--.--/" + add_car_firmware,
                                    "UNDEFINE",
                                    "UNDEFINE",
                                    add_car_password
                            );
                            // The car list is reloaded before offering to make the new device
                            // current.
                            MainActivity.DBgetCar();
                            showDialog(5);
                        }
                    }
                });

                dialog = builderPassword.create();
                break;

            // Braces give each reminder case its own scope so the name Addbuilder can be reused.
            case 18:
                {
                    AlertDialog.Builder Addbuilder = new AlertDialog.Builder(this);
                    //내용 설정하기
                    Addbuilder.setTitle("알림 - 장치 등록")
                            .setMessage("설정에서 장치를 등록 하세요.")
                            .setCancelable(true)
                            .setNegativeButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            DialogTpye = 0;
                                            // 다이얼로그를 취소한다
                                            nextAlarmTick = System.currentTimeMillis() + 30 * 1000;
                                            dialog.cancel();
                                        }
                                    }).setPositiveButton("관련 블로그 보기",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String url = getResources().getString(R.string.url_AddDevice);
                                    watchWebPage(url);
                                }
                            });
                    dialog = Addbuilder.create();
                }
                break;
            case 19:
                {
                    AlertDialog.Builder Addbuilder = new AlertDialog.Builder(this);
                    //내용 설정하기
                    Addbuilder.setTitle("알림 - 이름 변경")
                            .setMessage("이름은 자동차를 구분하기 위하여 사용 합니다.\n설정에서 이름을 변경 하세요.")
                            .setCancelable(true)
                            .setNegativeButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            DialogTpye = 0;
                                            // 다이얼로그를 취소한다
                                            nextAlarmTick = System.currentTimeMillis() + 30 * 1000;
                                            dialog.cancel();
                                        }
                                    });
                    dialog = Addbuilder.create();
                }
                break;
            case 20:
                {
                    AlertDialog.Builder Addbuilder = new AlertDialog.Builder(this);
                    //내용 설정하기
                    Addbuilder.setTitle("알림 - 비밀번호 변경")
                            .setMessage("비밀번호 변경이 필요합니다.\n설정에서 비밀번호를 변경 하세요.")
                            .setCancelable(true)
                            .setNegativeButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            DialogTpye = 0;
                                            // 다이얼로그를 취소한다
                                            nextAlarmTick = System.currentTimeMillis() + 30 * 1000;
                                            dialog.cancel();
                                        }
                                    });
                    dialog = Addbuilder.create();
                }
                break;
            case 21:
                {
                    AlertDialog.Builder Addbuilder = new AlertDialog.Builder(this);
                    //내용 설정하기
                    String AlertMessage = "스마트잠금 사용자등록이 필요합니다.\n설정에서 스마트잠금 사용자등록을 하세요.";
                    Addbuilder.setTitle("알림 - 스마트잠금 사용자등록")
                            .setMessage(AlertMessage)
                            .setCancelable(true)
                            .setNegativeButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            DialogTpye = 0;
                                            // 다이얼로그를 취소한다
                                            nextAlarmTick = System.currentTimeMillis() + 30 * 1000;
                                            dialog.cancel();
                                        }
                                    }).setPositiveButton("관련 블로그 보기",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String url = getResources().getString(R.string.url_AddSmartUser);
                                    watchWebPage(url);
                                }
                            });
                    dialog = Addbuilder.create();
                }
                break;
            case 22:
                {
                    AlertDialog.Builder Addbuilder = new AlertDialog.Builder(this);
                    //내용 설정하기
                    String AlertMessage = "스마트 풀림-고성능 사용하시려면 앱이 배터리 사용량 최적화에서 제외되어 있어야 합니다.";
                    Addbuilder.setTitle("알림 - 배터리 사용량 최적화")
                            .setMessage(AlertMessage)
                            .setCancelable(true)
                            .setNegativeButton("확인",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            DialogTpye = 0;
                                            // 다이얼로그를 취소한다
                                            nextAlarmTick = System.currentTimeMillis() + 30 * 1000;
                                            dialog.cancel();
                                        }
                                    }).setPositiveButton("관련 블로그 보기",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String url = getResources().getString(R.string.url_buttonViewSmartUnlock);
                                    watchWebPage(url);
                                }
                            });
                    dialog = Addbuilder.create();
                }
                break;
            case 15:
                String strMsg = getResources().getString(R.string.alert_message_off_location);

                AlertDialog.Builder Mbuilder = new AlertDialog.Builder(this);
                Mbuilder.setTitle("주의")
                        .setMessage(strMsg)
                        .setCancelable(true)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DialogTpye = 0;
                                        dialog.cancel();
                                    }
                                });
                dialog = Mbuilder.create();
                break;
            case 16:
                String strWarningMessage = warningMessage;

                AlertDialog.Builder builderMSG = new AlertDialog.Builder(this);
                builderMSG.setTitle("주의")
                        .setMessage(strWarningMessage)
                        .setCancelable(true)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    // Empty handler: DialogTpye stays 16 after dismissal until it
                                    // is cleared elsewhere.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                dialog = builderMSG.create();
                break;

            case 17:
                String strMsgAlaramBluetooth = getResources().getString(R.string.alert_message_off_bluetooth);

                AlertDialog.Builder AlarmBluetoothbuilder = new AlertDialog.Builder(this);
                AlarmBluetoothbuilder.setTitle("알림")
                        .setMessage(strMsgAlaramBluetooth)
                        .setCancelable(true)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DialogTpye = 0;
                                        dialog.cancel();
                                    }
                                });
                dialog = AlarmBluetoothbuilder.create();
                break;
            default:
                String msg;
                // DialogTpye equals id here, so unknown ids get a dialog showing only their
                // number.
                msg = DialogTpye + " 입니다.";

                AlertDialog.Builder def_builder = new AlertDialog.Builder(this);
                def_builder.setTitle("시스템 알림")
                        .setMessage(msg)
                        .setCancelable(true)
                        .setPositiveButton("확인",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                dialog = def_builder.create();
                break;
        }
        return dialog;
    }
}
