/*
 * Listens for the restart action and starts NormalService again: as a foreground service from
 * Android O on, and as a plain service on older versions.
 */
package kr.co.jalrorix.tikitaka20;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the restart alarm that NormalService arms when it is destroyed, and starts it again.
 */
public class ServiceMonitor extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action does nothing; a null action also falls through, because equals is
        // called on the constant.
        if ("ACTION.RESTART.NormalService".equals(intent.getAction())) {
            Intent serviceIntent = new Intent(context, NormalService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O on, a service started this way has to call startForeground soon after
                // starting; ModeTest checks that NormalService shows a foreground notification.
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }
}
