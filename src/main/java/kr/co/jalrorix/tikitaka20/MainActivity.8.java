package kr.co.jalrorix.tikitaka20;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import java.util.UUID;

public class MainActivity extends AppCompatActivity {

    /**
     * Static handle used as the Context for dialogs, service start/stop and BLE connect; those
     * calls fail if it is not yet set.
     */
    public static MainActivity mainActivity;

    /**
     * Shared outgoing buffer. Every send writes whatever bytes it holds, so bytes a caller does
     * not overwrite go out as they were left.
     */
    public static byte[] data;
    /**
     * Snapshot of data for the setup thread, so data can be refilled while a send is pending.
     */
    public static byte[] dataSetup;

    private static BluetoothAdapter mBluetoothAdapter;
    public static boolean mScanning = false;


    private Handler mScanTimer = new Handler(Looper.getMainLooper());


    private Handler mConnectTimer = new Handler(Looper.getMainLooper());
    /**
     * Fires 10000 ms after startConnectTimer if no one cancelled it. It drops the link and closes
     * the progress dialog.
     */
    private Runnable mConnectTimerTask = new Runnable() {
        @Override
        public void run() {
            mConnectTimerON = false;

            BluetoothLeService.disconnect();
            dismissProgressDialog();
        }
    };

    private boolean mConnectTimerON;

    static Thread writeThread = null;
    static Thread setupThread = null;

    private void showDialog_SystemD4() {
        // Needs at least four '/'-separated slots, or indexing below throws. A slot counts as
        // empty when it is exactly "----------" or contains "00 00 00 00 00 00", so the count ends
        // in the range 0..4.
        String[] KeyInfo = MyApplication.strPresentUserVal.split("/");
        int nValidUserNo = 0;

        if(KeyInfo[0].contentEquals("----------") || KeyInfo[0].contains("00 00 00 00 00 00")) {
        } else {
            nValidUserNo++;
        }
        if(KeyInfo[1].contentEquals("----------") || KeyInfo[1].contains("00 00 00 00 00 00")) {
        } else {
            nValidUserNo++;
        }
        if(KeyInfo[2].contentEquals("----------") || KeyInfo[2].contains("00 00 00 00 00 00")) {
        } else {
            nValidUserNo++;
        }
        if(KeyInfo[3].contentEquals("----------") || KeyInfo[3].contains("00 00 00 00 00 00")) {
        } else {
            nValidUserNo++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 스마트 잠금");
        // With no registered user, the check stops here and only offers the help page. It does not
        // continue to the next step.
        if(nValidUserNo == 0) {
            builder.setMessage("스마트 잠금 기능을 사용하려면 스마트 잠금 사용자 등록하여야 합니다.\n등록된 스마트 잠금 사용자가 없습니다. 스마트 잠금 사용자를 등록 하세요.");
            builder.setPositiveButton("관련 블로그 보기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String strURL = getResources().getString(R.string.url_AddSmartUser);
                    watchWebPage(strURL);
                }
            });
        } else {
            builder.setMessage(nValidUserNo + "명의 사용자가 스마트 잠금 사용자로 등록되어 있습니다.");
            builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDialog_SystemD5();
                }
            });
        }

        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD5() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 블루투스 연결");
        // Stage text is only shown for state 2. A connected link has no "next" button, so the
        // check chain ends at this dialog.
        if (BluetoothLeService.getConnectionState() == 2) {
            String strMessage = "블루투스 연결상태는\n";
            switch (MyApplication.BleProcessStage) {
                case 8:
                    strMessage = strMessage + "연결됨";
                    break;
                case 6:
                    strMessage = strMessage + "연결중";
                    break;
                case 12:
                    strMessage = strMessage + "인증 요청중";
                    break;
                case 13:
                    strMessage = strMessage + "사용 가능";
                    break;
                case 10:
                    strMessage = strMessage + "정보 요청중";
                    break;
                case 11:
                    strMessage = strMessage + "정보 수신";
                    break;
                case 9:
                    strMessage = strMessage + "안정화 시간";
                    break;
                // Any stage not listed above is shown with the generic label.
                default:
                    strMessage = strMessage + "연결";
                    break;
            }
            builder.setMessage(strMessage + " 입니다.");
        } else {
            builder.setMessage("장치와 블루투스 연결되지 않았습니다. 블루투스 연결되지 않는 원인을 살펴 봅니다.");
            builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDialog_SystemD5_1();
                }
            });
        }

        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD5_1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 블루투스 연결 오류");
        builder.setMessage("[사용가능] 상태로 전환되지 않고  블루투스 연결과 끊어짐이 반복되는 비밀번호 오류 입니다. 삭제 후 다시 등록 하세요.");
        builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog_SystemD5_2();
            }
        });
        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD5_2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("블루투스 연결 오류 - 2");
        builder.setMessage("자동차 근처에 있는데 장치를 찾지 못하여 블루투스 연결 시도를 하지 못하는 경우, 스마트폰 내부에 블루투스 관련 오류가 발생하였습니다. 스마트폰 전원을 끄다가 켜서 다시 시도 하세요.");
        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD6() {

        // Reads bytes 4..6 of the decoded status, so the status must decode to at least 7 bytes.
        byte[] bData = Utils.convertStatusData(MyApplication.strPresentStatus);
        String strInfo = Utils.getBatteryVoltageDialog(bData[4], bData[5], bData[6]);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 배터리");
        // true means the level is fine, so the charge warning is appended only when this returns
        // false.
        if(Utils.checkWarningBatteryLevel(bData[4], bData[5], bData[6])) {
            builder.setMessage(strInfo);
        } else {
            builder.setMessage(strInfo + "배터리 충전이 필요합니다.");
        }
        builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog_SystemD7();
            }
        });
        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD7() {
        String strInfo = "";

        // Field 2 holds the valet state and field 1 the smart-lock range; both must exist.
        String[] StatusInfo = MyApplication.strPresentStatus.split("/");
        String strValet = Utils.getValetValue(StatusInfo[2]);
        if(strValet.contentEquals("0")) {
            // Only firmware tagged /F80, /F81 or /F82 needs field 1 decoded. Other firmware sends
            // the range digit directly.
            if(MyApplication.strPresentFirmware.contains("/F80") ||
                    MyApplication.strPresentFirmware.contains("/F81") ||
                    MyApplication.strPresentFirmware.contains("/F82")) {
                strValet = Utils.getSmartValue(StatusInfo[1]);
            } else {
                strValet = StatusInfo[1];
            }

            // Only "1".."3" are ranges; any other value is reported as smart lock stopped.
            if(strValet.contentEquals("1")) {
                strInfo = "스마트 잠금 범위 좁음";
            } else if(strValet.contentEquals("2")) {
                strInfo = "스마트 잠금 범위 보통";
            } else if(strValet.contentEquals("3")) {
                strInfo = "스마트 잠금 범위 넓음";
            } else {
                strInfo = "스마트 잠금 중지";
            }
        } else {
            strInfo = "발렛 동작중";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 스마트 잠금/풀림");
        builder.setMessage(strInfo + "입니다.");
        builder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDialog_SystemD8();
            }
        });
        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDialog_SystemD8() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        builder.setTitle("시스템 점검 - 어플 동작 모드");
        if(MyApplication.fHighPerformance) {
            builder.setMessage("고성능 모드 입니다.");
        } else {
            builder.setMessage("저전력 모드 입니다.");
        }

        builder.setNeutralButton("중지", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void scanLeDevice(final boolean enable) {
        BluetoothLeScanner scanner = getScanner();

        // 저장 권한 & 위치 권한 여부 2가지 모두 true 인 경우만 BLE 검색 기능 진행한다.
        if (scanner != null && mBluetoothAdapter.isEnabled() && checkStoragePermission() == true && checkLocationPermission() == true) {

            if (enable) {
                // 스캔 진행하고 있지 않다면
                if (mScanning == false) {
                    // Removing first keeps at most one pending timeout.
                    mScanTimer.removeCallbacks(mScanTimerTask);
                    mScanTimer.postDelayed(mScanTimerTask, 15000);

                    startScan();

                    Utils.print_Log("AlexBLE", "블루투스 스캔 시작 합니다. in scanLeDevice()");
                }

            } else {
                mScanTimer.removeCallbacks(mScanTimerTask);

                stopScan();

                Utils.print_Log("AlexBLE", "블루투스 스캔 종료 합니다. in scanLeDevice()");
            }
        }
    }

    private BluetoothLeScanner getScanner() {
        return mBluetoothAdapter.getBluetoothLeScanner();
    }

    // 스캔 시작 함수
    private void startScan() {

        // The flag is set before the scanner check, so it reads true even when no scanner was
        // available.
        mScanning = true;
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            // A null filter list reports every advertising device; low-latency mode trades battery
            // for faster results.
            scanner.startScan(null, settings, mLeScanCallback);
        }

        // Sent after the flag changes so listeners see the new scanning state.
        broadcastAlarmUpdateCarItems();
    }

    // 스캔 종료 함수
    private void stopScan() {

        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            // Must be the same callback instance passed to startScan, or the scan is not stopped.
            scanner.stopScan(mLeScanCallback);
        }
        mScanning = false;

        broadcastAlarmUpdateCarItems();
    }

    // 스마트폰 BLE Mode Peripheral Start Advertising
    private static Intent getServiceIntent(Context mainActivity) {
        int sdk = Build.VERSION.SDK_INT;

        return new Intent(mainActivity, AdvertiserService.class);
    }
    public static void startAdvertising() {
        Log.d("AlexAdv", "MainActivity, startAdvertising");
        Context context = mainActivity;
        // From API 26 a service started while the app may be in the background has to be started
        // as a foreground service.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(getServiceIntent(context));
        } else {
            context.startService(getServiceIntent(context));
        }
    }
    public static void stopAdvertising() {
            Context mainActivity = MainActivity.mainActivity;
            mainActivity.stopService(getServiceIntent(mainActivity));
            MyApplication.AdvertisingStartSuccess = false;
    }
    private void connectDevice() {
        Utils.print_Log("AlexBLE", "connectDevice()");
        // State 0 means idle, so connect at once. Otherwise drop the current link and reconnect
        // 500 ms later to give the disconnect time to finish.
        if(BluetoothLeService.getConnectionState() == 0) {
            BluetoothLeService.connect(MyApplication.strPresentCarMAC, MyApplication.strPresentCarName, mainActivity);
            showConnectionInProgressInfo(MyApplication.strPresentCarName, MyApplication.strPresentCarMAC);
        } else  {
            BluetoothLeService.disconnect();

            // The no-argument Handler binds to the calling thread's looper, so this must run on a
            // looper thread.
            Handler nHandler = new Handler();
            nHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothLeService.connect(MyApplication.strPresentCarMAC, MyApplication.strPresentCarName, mainActivity);
                    showConnectionInProgressInfo(MyApplication.strPresentCarName, MyApplication.strPresentCarMAC);
                }
            }, 500);
        }

        // Started in both branches right away, so the 10000 ms window includes the 500 ms
        // reconnect delay.
        startConnectTimer();
    }

    private void disconnectDevice() {
        Utils.print_Log("AlexBLE", "disconnectDevice()");
        BluetoothLeService.disconnect();

        cancelConnectTimer();
    }

    private void startConnectTimer() {
        cancelConnectTimer();

        mConnectTimer.postDelayed(mConnectTimerTask, 10000);
        mConnectTimerON = true;

        Utils.print_Log("AlexBLE", "startConnectTimer()");
    }

    private void cancelConnectTimer() {
        // The flag only guards the remove call; it is cleared in every case.
        if (mConnectTimerON) {
            mConnectTimer.removeCallbacks(mConnectTimerTask);
        }

        mConnectTimerON = false;

        Utils.print_Log("AlexBLE", "cancelConnectTimer()");
    }

    public static void sendPassword()
    {
        String strTemp = "";
        String strPassword;

        // The literal text "null" means no saved password and sends sixteen '0' characters. A
        // shorter password is right-padded with '0', e.g. "1234" becomes "1234000000000000".
        if(!MyApplication.strPresentPassword.equals("null")) {
            strTemp = MyApplication.strPresentPassword;

            while(strTemp.length() < 16)
            {
                strTemp = strTemp + "0";
            }

            strPassword = strTemp;
        } else {
            strPassword = "0000000000000000";
        }

        // Only bytes 0..15 are copied, so data must hold at least 16 bytes. Characters that encode
        // to more than one byte push later characters past the copied range.
        byte[] dPassword = Utils.get16LengthString(strPassword).getBytes();

        data[0] = dPassword[0];
        data[1] = dPassword[1];
        data[2] = dPassword[2];
        data[3] = dPassword[3];
        data[4] = dPassword[4];
        data[5] = dPassword[5];
        data[6] = dPassword[6];
        data[7] = dPassword[7];
        data[8] = dPassword[8];
        data[9] = dPassword[9];
        data[10] = dPassword[10];
        data[11] = dPassword[11];
        data[12] = dPassword[12];
        data[13] = dPassword[13];
        data[14] = dPassword[14];
        data[15] = dPassword[15];

        BluetoothLeService.writeCharacteristicGattDb(6, data);

        Utils.print_Log("AlexBLE", "Pass. sent");
    }

    public void SendPing()
    {
        // Only the first two bytes are set; the rest of data is sent as the previous command left
        // it.
        data[0] = 80;
        data[1] = 105;

        BluetoothLeService.writeCharacteristicGattDb(6, data);
        Utils.print_Log("AlexBL", "SendPing() " + Utils.ByteArraytoHex(data));
    }

    private void sendSetupData() {
        // Only firmware tagged /F82 sends setup through a worker thread; other firmware writes
        // data directly.
        if (!MyApplication.strPresentFirmware.contains("/F82")) {
            BluetoothLeService.writeCharacteristicGattDb(6, data);
        } else {
            // Copies 20 bytes, so both data and dataSetup must hold at least 20.
            for (int i= 0; i < 20; i++) {
                dataSetup[i] = data[i];
            }
            if(setupThread != null) {
                if (setupThread != null) {
                    try {
                        // interrupt only takes effect at the old thread's interrupted check or its
                        // sleep. A thread already past those still finishes its write and read.
                        setupThread.interrupt();
                    } catch (Exception e) {;}
                }
                setupThread = null;
            }

            if(setupThread == null) {
                setupThread = new SendSetupThread();
                setupThread.start();
            }
        }
    }

    public class SendSetupThread extends Thread {
        @Override
        public void run() {
            if(!currentThread().isInterrupted()) {
                // The write only happens when sendBleCommand returns true.
                if (sendBleCommand()) {
                    BluetoothLeService.writeCharacteristicGattDb(6, dataSetup);
                    Utils.print_Log("AlexBLE", "SendSetupThread - " + Utils.ByteArraytoHex(dataSetup));

                    // 2000밀리초 후 Ping 보내게 타임 설정
                    next100mBlePingTick = System.currentTimeMillis() + 2000;
                    try {
                        // Duration in milliseconds
                        sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
            }

            // Runs whether or not the write happened. strReadUUID must parse as a UUID, or this
            // throws.
            BluetoothLeService.readCharacteristic(UUID.fromString(strReadUUID));
        }
    }

    public void SendCommandData()
    {
        Utils.print_Log("AlexBLE", "SendCommandData - " + Utils.ByteArraytoHex(data));

        // Replaces any previous sender the same way as sendSetupData; the old thread is
        // interrupted, not joined.
        if(writeThread != null) {
            if (writeThread != null) {
                try {
                    writeThread.interrupt();
                } catch (Exception e) {;}
            }
            writeThread = null;
        }

        if(writeThread == null) {
            writeThread = new SendCommandThread();
            writeThread.start();
        }
    }

    public static Boolean checkBluetoothOn() {
        // This asks the adapter to turn on rather than only reading its state.
        if (mBluetoothAdapter.enable()) {
            return true;
        }
        return false;
    }
}
