/*
 * Time here is only the main looper's simulated clock, which run advances in 100 ms steps.
 * Services and alarms are served only between those steps, not the moment they fall due as on a
 * device.
 */
package kr.co.jalrorix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kr.co.jalrorix.tikitaka20.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

/**
 * Plays the part of Android around the app under Robolectric, and no more: it grants the
 * permissions the app asks for as a user would, has Bluetooth and location on, launches
 * MainActivity, creates and destroys the services the app starts and stops, fires the alarms that
 * fall due, and runs the main looper forward. Each host is a new process: the app's static fields
 * start from their first values and the threads the last process left behind end.
 */
public class AppHost {
    private static final Map<Field, Object> firstValues = new HashMap<>();
    public final Application application = RuntimeEnvironment.getApplication();
    public ActivityController<MainActivity> controller;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public AppHost() {
        newProcess();
        shadowOf(application).grantPermissions(requestedPermissions());
        BluetoothAdapter.getDefaultAdapter().enable();
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The permissions the app's manifest asks for. */
    private String[] requestedPermissions() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike a new process, this reruns no static initializers. It restores only non-final static
     * fields to the values seen on the first call. Static final objects, and changes inside shared
     * objects other than the one-level copies of byte arrays and ArrayLists, carry over.
     */
    private static void newProcess() {
        if (firstValues.isEmpty()) {
            for (Class<?> type : appClasses()) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                        field.setAccessible(true);
                        firstValues.put(field, copy(read(field)));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> first : firstValues.entrySet()) {
            Object last = read(first.getKey());
            // Only threads held in static fields are reached, and interrupt ends only those that
            // check for it, where a dying process ends all its threads.
            if (last instanceof Thread) {
                ((Thread) last).interrupt();
            }
            try {
                first.getKey().set(null, copy(first.getValue()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Object read(Field field) {
        try {
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object copy(Object value) {
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        if (value instanceof ArrayList) {
            return new ArrayList<>((ArrayList<?>) value);
        }
        return value;
    }

    private static List<Class<?>> appClasses() {
        File root = new File(MainActivity.class.getResource("MainActivity.class").getPath()).getParentFile();
        List<Class<?>> classes = new ArrayList<>();
        collect(root, MainActivity.class.getPackage().getName(), classes);
        return classes;
    }

    private static void collect(File dir, String packageName, List<Class<?>> classes) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                collect(file, packageName + "." + file.getName(), classes);
            } else if (file.getName().endsWith(".class")) {
                try {
                    classes.add(Class.forName(packageName + "." + file.getName().replace(".class", ""),
                            true, MainActivity.class.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Launches MainActivity as the launcher does and lets its first second pass. */
    public MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        run(1100);
        return controller.get();
    }

    public MainActivity activity() {
        return controller.get();
    }

    /** Runs the main looper forward in 100 ms steps, serving services and alarms on the way. */
    public void run(long millis) {
        for (long done = 0; done < millis; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - done)));
            serveServices();
            fireDueAlarms();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs forward until the condition holds, at most the given time; true if it held. */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        for (long done = 0; done < millis; done += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            run(100);
        }
        return condition.getAsBoolean();
    }

    /** Creates each service the app started, and destroys each one it stopped, as Android would. */
    @SuppressWarnings("unchecked")
    public void serveServices() {
        ShadowApplication shadowApplication = shadowOf(application);
        Intent intent;
        while ((intent = shadowApplication.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            // Flags are always 0, and one counter numbers starts across all services, where
            // Android numbers each service's starts on their own.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowApplication.getNextStoppedService()) != null) {
            stop(intent.getComponent());
        }
        for (ServiceController<? extends Service> service : services.values().toArray(new ServiceController[0])) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                stop(new ComponentName(application, service.get().getClass()));
            }
        }
    }

    private void stop(ComponentName component) {
        ServiceController<? extends Service> service = services.remove(component.getClassName());
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Runs the action with System.exit caught, so that an app that ends its process leaves the
     * run alive; returns the exit status, or null when the app did not exit.
     */
    public static Integer exitStatusOf(Runnable action) {
        final Integer[] status = new Integer[1];
        SecurityManager exitTrap = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        };
        System.setSecurityManager(exitTrap);
        try {
            action.run();
        } catch (SecurityException exit) {
            if (status[0] == null) {
                throw exit;
            }
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /** The running instance of a service class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = services.get(type.getName());
        return service == null ? null : (T) service.get();
    }

    private void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // At most one due alarm fires per step, where Android delivers every alarm that is due.
        if (alarm != null && alarm.getTriggerAtMs() <= android.os.SystemClock.elapsedRealtime()) {
            alarms.fireAlarm(alarm);
        }
    }
}
