/*
 * Runs a foreground service that acts as a watchdog for the app. onCreate cancels any pending
 * restart alarm, starts in the foreground on API 26 and above, and registers a receiver for
 * ACTION_APP_STATUS broadcasts; onStart replaces the static watchdog thread. The thread raises
 * tickImmortalStatus once a second and relaunches MainActivity once the count passes 15, while
 * each status broadcast resets it to 0, so about 16 seconds without a broadcast brings the
 * activity back. onDestroy schedules a repeating alarm to ServiceMonitor and stops the thread.
 */
package kr.co.jalrorix.tikitaka20;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

public class NormalService extends Service {

    public static final String LOG_TAG = "KeyImmo";
    /**
     * Static, so every instance shares it; onStart and onDestroy interrupt whatever thread it
     * holds before replacing or clearing it.
     */
    static Thread myThread;
    /**
     * Seconds since the last status broadcast; reads and writes happen under the service
     * instance's lock.
     */
    public int tickImmortalStatus;

    public NormalService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        Utils.print_Log(LOG_TAG, " onCreate");
        // Cancelling here stops the repeating restart alarm that a previous onDestroy left behind,
        // now that the service is running again.
        unregisterRestartAlarm();

        super.onCreate();

        startForegroundService();

        // 다른 액티비티로부터 메세지를 받기 위한 브로드캐스트 리시버
        registerReceiver(appStatusReceiver, broadcastUpdateIntentFilter());
    }

    void startForegroundService() {
        //Notification channels are new in API 26 (and not a part of the support library).
        // There is no need to create a notification channel on older versions of Android.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "Brown Channel 2";
            String channelName = "Brown Service Channel 2";

            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            notificationBuilder.setSmallIcon(R.drawable.v1).setContentIntent(pendingIntent);

            // Notification id 1 identifies this notification; below API 26 nothing is posted and
            // the service is not moved to the foreground.
            startForeground(1, notificationBuilder.build());
        }

    }

    @Override
    public void onDestroy() {
        // The alarm first fires 2 seconds after this point and then every 3 seconds, until the
        // next onCreate cancels it.
        registerRestartAlarm();
        // The receiver and the watchdog belong to this instance; onCreate and onStart of the
        // restarted service set them up again.
        unregisterReceiver(appStatusReceiver);
        if (myThread != null) {
            myThread.interrupt();
            myThread = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Utils.print_Log(LOG_TAG, " onStart");
        // Interrupting ends the old loop at its next check, or wakes it from sleep into the break,
        // so the old watchdog stops instead of counting alongside the new one.
        if (myThread != null) {
            try {
                myThread.interrupt();
            } catch (Exception ignored) {
            }
            myThread = null;
        }

        if (myThread == null) {
            myThread = new NormalThread();
            myThread.start();
            Utils.print_Log(LOG_TAG, " myThread.start()");
        }

        super.onStart(intent, startId);

    }

    //Alarm을 동작하기 위한 코드
    public void registerRestartAlarm() {

        // This PendingIntent matches the one in unregisterRestartAlarm because both use the same
        // component, action and request code 0, which lets cancel find it.
        Intent intent = new Intent(NormalService.this, ServiceMonitor.class);
        intent.setAction("ACTION.RESTART.NormalService");
        PendingIntent sender = PendingIntent.getBroadcast(NormalService.this, 0, intent, 0);

        long startTime = SystemClock.elapsedRealtime() + 2 * 1000;
        long intervalTime = 3 * 1000;

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including deep sleep, and wakes the
        // device to deliver the broadcast.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime, intervalTime, sender);
    }

    public void unregisterRestartAlarm() {

        Intent intent = new Intent(NormalService.this, ServiceMonitor.class);
        intent.setAction("ACTION.RESTART.NormalService");
        PendingIntent sender = PendingIntent.getBroadcast(NormalService.this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public class NormalThread extends Thread {

        @Override
        public void run() {
            while (!currentThread().isInterrupted()) {
                // The receiver resets the counter on the main thread, so both sides hold the
                // service's lock and no reset is lost between the read and the write.
                synchronized (NormalService.this) {
                    // The counter is logged and then incremented, so after 16 passes it reads 16
                    // and passes the > 15 test; resetting it to 0 starts a new 16-second count.
                    Utils.print_Log(LOG_TAG, " tickAdvertisingStatus " + (tickImmortalStatus++));

                    if (tickImmortalStatus > 15) {
                        tickImmortalStatus = 0;

                        //현재 APP를 실행 ->
                        Intent intent = new Intent(NormalService.this, MainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

                try {
                    Thread.sleep(1000); // 1초쉬기
                } catch (InterruptedException e) {
                    // When sleep throws it clears the interrupt flag, so the loop condition alone
                    // would not see the interrupt; breaking here ends the thread.
                    break;
                }
            }
            Utils.print_Log(LOG_TAG, " Terminated thread : " + this);
        }
    }

    public final BroadcastReceiver appStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {  //특정 규칙 (Action string)을 가진 인텐트를 필터링 함.
            String action = intent.getAction();

            // Putting the constant first means a null action compares false instead of throwing.
            if ("kr.co.jalrorix.tikitaka20.ACTION_APP_STATUS".equals(action)) {
                synchronized (NormalService.this) {
                    tickImmortalStatus = 0;
                }
                Utils.print_Log(LOG_TAG, " ACTION_APP_STATUS");
            }
        }
    };

    /**
     * Builds a new filter on each call; onCreate uses it to register appStatusReceiver, which
     * onDestroy unregisters.
     */
    public static IntentFilter broadcastUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kr.co.jalrorix.tikitaka20.ACTION_APP_STATUS");

        return intentFilter;
    }
}
