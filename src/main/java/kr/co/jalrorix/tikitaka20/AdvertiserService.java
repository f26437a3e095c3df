package kr.co.jalrorix.tikitaka20;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.TimeUnit;

/**
 * Foreground service that runs BLE advertising with the app's service data.
 */
public class AdvertiserService extends Service {

  private static final String TAG = AdvertiserService.class.getSimpleName();

  // Time in milliseconds after which the service reports a timeout and stops itself.
  private long TIMEOUT = TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);

  /**
   * Lets other components check whether the service is running without
   * needing to start or bind to it.
   */
  public static boolean running = false;
  public static final int ADVERTISING_TIMED_OUT = 6;
  public static final String ADVERTISING_FAILED_EXTRA_CODE = "failureCode";

  public static final int SMART_IN_ADVERTISING_TIME = 500;
  public static final int SMART_IN_ADVERTISING_INTERVAL = 2500;
  private BluetoothLeAdvertiser mBluetoothLeAdvertiser;
  private AdvertiseCallback mAdvertiseCallback;
  private Handler mHandler;
  private Runnable timeoutRunnable;

  // 알림 정보
  String channelId = "default_channel_id";
  String channelDescription = "Default Channel";

  @Override
  public void onCreate() {
    // The flag goes up before any work so other components see the service as running, and
    // onDestroy lowers it again. Advertising starts before the 10 s timeout is armed, and both
    // happen before the foreground notification is posted.
    running = true;
    initialize();
    startAdvertising();
    setTimeout();
    super.onCreate();
    startForegroundServiceOreo();
    Log.d("TraceLife", "AdvertiserService, onCreatea()");
  }

  void startForegroundServiceOreo(){
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
      Notification notification;
      Intent notificationIntent = new Intent(this, MainActivity.class);
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
      String id = "Notice Channel";
      String name = "Notice Service Channel";
      NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
      NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
      // On Android O and later, the channel must exist before a notification is posted to it.
      // Creating a channel that already exists changes nothing.
      manager.createNotificationChannel(mChannel);
      notification = new NotificationCompat.Builder(this, id)
         .setSmallIcon(R.drawable.v1)
         .setContentIntent(pendingIntent)
         .build();
      // The id passed to startForeground must not be 0. Below Android O, the service is not put in
      // the foreground at all.
      startForeground(1, notification);
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d("TraceLife", "AdvertiserService onStartCommand()");
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means a bindService call never gets a binder.
    return null;// Binding is not supported.
  }

  @Override
  public void onDestroy() {
    Log.d("TraceLife", "AdvertiserService onDestroy()");
    running = false;
    stopAdvertising();
    // mHandler is always set here, because onCreate always calls setTimeout. Removing the runnable
    // keeps a pending timeout from broadcasting code 6 and calling stopSelf after the service has
    // already stopped.
    mHandler.removeCallbacks(timeoutRunnable);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      stopForeground(true);
    }
    super.onDestroy();
  }

  private void initialize() {
    // A second call keeps the existing advertiser. If the manager or adapter is null, the
    // advertiser stays null and startAdvertising skips the platform call.
    if (mBluetoothLeAdvertiser != null) {
      return;
    }
    BluetoothManager bluetoothManager =
        (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
    if (bluetoothManager != null) {
      BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
      if (bluetoothAdapter != null) {
        mBluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
      }
    }
  }

  private void setTimeout() {
    mHandler = new Handler();
    timeoutRunnable = new Runnable() {
      @Override
      public void run() {
        sendFailureIntent(ADVERTISING_TIMED_OUT);
        stopSelf();
      }
    };
    // TIMEOUT is 10 * 1000 = 10000 ms. When it fires, the service broadcasts ADVERTISING_TIMED_OUT
    // (6) and stops itself. onDestroy then stops advertising.
    mHandler.postDelayed(timeoutRunnable, TIMEOUT);
  }

  /**
   * Starts Bluetooth LE Advertising.
   */
  private void startAdvertising() {
    Log.d("TraceLife", "startAdvertising()");
    if (mAdvertiseCallback == null) {
      AdvertiseSettings settings = buildAdvertiseSettings();
      AdvertiseData data = buildAdvertiseData();
      mAdvertiseCallback = new SampleAdvertiseCallback();
      Log.d("TraceLife", "get mAdvertiseCallback");
      if (mBluetoothLeAdvertiser != null) {
        Log.d("TraceLife", "get mBluetoothLeAdvertiser");
        mBluetoothLeAdvertiser
            .startAdvertising(settings, data,mAdvertiseCallback);
      }
    }
  }

  /**
   * Stops BLE Advertising.
   */
  private void stopAdvertising() {
    Log.d("TraceLife", "stopAdvertising()");
    if (mBluetoothLeAdvertiser != null) {

      mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
      // Clearing the callback lets a later startAdvertising build and register a new one, because
      // that method does nothing while a callback is held.
      mAdvertiseCallback = null;

      MyApplication.AdvertisingStartSuccess = false;
    }
  }

  /**
   * Returns an AdvertiseData object which includes the app's service data under the Service UUID.
   */
  private AdvertiseData buildAdvertiseData() {

    Log.d("TraceLife", "buildAdvertiseData()");
    /**
     * Note: There is a strict limit of 31 Bytes on packets sent over BLE Advertisements.
     *  This includes everything put into AdvertiseData including UUIDs, device info, &
     *  arbitrary service or manufacturer data.
     *  Attempting to send packets over this limit will result in a failure with error code
     *  AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE. Catch this error in the
     *  onStartFailure() method of an AdvertiseCallback implementation.
     */

    //로컬 광고 데이터
    MyApplication.set_advertisingData();
    Log.d("TraceP","set_advertisingData 1");

    AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
    // set_advertisingData runs first, so the buffer holds the current data when it is added. The
    // whole packet must fit in 31 bytes, or onStartFailure receives
    // ADVERTISE_FAILED_DATA_TOO_LARGE.
    dataBuilder.addServiceData(Constants.Service_UUID, MyApplication.advertisingDataBuffer);
    AdvertiseData advertiseData = dataBuilder.build();
    return advertiseData;
  }

  /**
   * Returns an AdvertiseSettings object set to low latency and high transmit power,
   * with the built-in timeout disabled since this code uses its own timeout runnable.
   */
  private AdvertiseSettings buildAdvertiseSettings() {
    Log.d("TraceLife", "buildAdvertiseSettings()");

    AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
    settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
    settingsBuilder.setTimeout(0); //This is where it is set the timeout to 0. We deal with the timeout using a our Handler and Runnable
    settingsBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
    AdvertiseSettings advertiseSettings = settingsBuilder.build();
    return advertiseSettings;
  }

  private class SampleAdvertiseCallback extends AdvertiseCallback {
    @Override
    public void onStartFailure(int errorCode) {
      Log.d("TraceLife", "SampleAdvertiseCallback(), onStartFailure");
      super.onStartFailure(errorCode);

      MyApplication.AdvertisingStartSuccess = false; // 광고 성공 초기화

      // The previous code is read before the new code overwrites the shared field.
      int pre_errorCode = MyApplication.errorCode; // 이전 정보 저장
      MyApplication.errorCode = errorCode; // 최신 오류 정보 저장

      String strError = "onStartFailure Error code:"+errorCode+", ";
      switch (errorCode) {
        case ADVERTISE_FAILED_DATA_TOO_LARGE:
          strError = "nStartFailure Error code:"+errorCode+", "
              + "Failed to start advertising as the advertise data to be broadcasted is larger than 31 bytes";
          Log.d("TraceLife", strError);
          break;

        case ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
          strError += "Failed to start advertising because no advertising instance is available.";
          Log.d("TraceLife", strError);
          break;

        case ADVERTISE_FAILED_ALREADY_STARTED:
          strError += "Failed to start advertising as the advertising is already started.";
          Log.d("TraceLife", strError);
          break;

        case ADVERTISE_FAILED_INTERNAL_ERROR:
          strError += "Operation failed due to an internal error.";
          Log.d("TraceLife", strError);
          break;

        case ADVERTISE_FAILED_FEATURE_UNSUPPORTED:
          strError += "This feature is not supported on this platform.";
          Log.d("TraceLife", strError);
          break;

        default:
          break;
      }

      // Every failure code is broadcast and the service stops, including codes the switch does not
      // name.
      sendFailureIntent(errorCode);
      stopSelf();
    }

    @Override
    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
      Log.d("TraceLife", "Signal Out ++++ ");
      super.onStartSuccess(settingsInEffect);
      long now = System.currentTimeMillis();

      MyApplication.AdvertisingStartSuccess = true; // 광고 성공 기록;
      // The stop tick is the success time plus SMART_IN_ADVERTISING_TIME. For example, success
      // at 1000 ms gives 1000 + 500 = 1500 ms.
      MyApplication.tickForAdvertisingStop = now + SMART_IN_ADVERTISING_TIME;
      sendSuccessIntent(); // 성공시 안내에 정보주기
    }
  }

  /**
   * Sends an Intent with ADVERTISING_FAILED as its action and the error as an extra.
   *
   * @param error the failure code to broadcast
   */
  private void sendFailureIntent(int error) {
    Intent failureIntent = new Intent();
    failureIntent.setAction("kr.co.jalrorix.tikitaka20.ADVERTISING_FAILED");
    failureIntent.putExtra(ADVERTISING_FAILED_EXTRA_CODE, error);
    sendBroadcast(failureIntent);
  }

  private void sendSuccessIntent() {
    Intent successIntent = new Intent();
    successIntent.setAction("kr.co.jalrorix.tikitaka20.ADVERTISING_SUCCESS");
    sendBroadcast(successIntent);
  }
  
  public void sendCheckTime(){
    Intent successIntent = new Intent();                    
    successIntent.setAction("kr.co.jalrorix.tikitaka20.UPDATE_CAR_ITEM");
    // The broadcast reuses the failure extra key and always carries 0.
    successIntent.putExtra(ADVERTISING_FAILED_EXTRA_CODE, 0);
    sendBroadcast(successIntent);
  }
}
