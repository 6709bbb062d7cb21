/*
 * Base for the Robolectric tests. Before each test it keeps the application, sends a battery
 * broadcast of 45 of 50, copies the host machine's MemTotal and MemAvailable into the shadow
 * ActivityManager, and sends AsyncTask work to one background thread. After each test it destroys
 * every process that host() started. Tests use the helpers to change battery and free memory,
 * install packages, start named processes, wait for a scan, read settings, database rows and list
 * rows, and hand started-service intents to a single ScreenOffService.
 */
package com.braribex.taskmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The device's part for the start and the tests: battery, memory, a background thread, processes and packages. */
@RunWith(RobolectricTestRunner.class)
public abstract class Device {

    /**
     * Static and single-threaded so finishScan can wait for the app's work by queuing an empty
     * task behind it; the thread outlives each test.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
    /**
     * Real OS processes started by host, kept so endHosts can end them before their 600-second
     * sleep is over.
     */
    private final List<Process> hosts = new ArrayList<>();
    /**
     * Created on the first started-service intent and then reused, so every later start reaches
     * the same service instance.
     */
    private ServiceController<ScreenOffService> service;
    protected Application app;
    /**
     * The host's MemAvailable in bytes, kept so tests can compute the memory text they expect.
     */
    protected long availMem;

    @Before
    public void startDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // 45 of 50, which MainActivityTest expects to see as 90.00%.
        battery(45, 50);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            // /proc/meminfo gives kB and stripping every non-digit leaves the number, so
            // "MemAvailable: 8000000 kB" becomes 8192000000 bytes.
            if (line.startsWith("MemAvailable:")) memory.availMem = 1024 * Long.parseLong(line.replaceAll("[^0-9]", ""));
            if (line.startsWith("MemTotal:")) memory.totalMem = 1024 * Long.parseLong(line.replaceAll("[^0-9]", ""));
        }
        activityManager().setMemoryInfo(memory);
        availMem = memory.availMem;
        // AsyncTask work runs on BACKGROUND rather than the default executor, so finishScan knows
        // which thread to wait for.
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
    }

    @After
    public void endHosts() {
        // These are java.lang.Process objects, not the app's Process class; destroy ends the perl
        // processes.
        hosts.forEach(Process::destroy);
    }

    /** The sticky ACTION_BATTERY_CHANGED broadcast that Android holds. */
    protected void battery(int level, int scale) {
        // Sticky, so a receiver registered later still gets the latest level and scale.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    /** Waits for the background scan, then runs what it posted to the main looper. */
    protected static void finishScan() throws Exception {
        // The executor has one thread, so this empty task finishes only after every task queued
        // before it; get() blocks until then and rethrows any failure.
        BACKGROUND.submit(() -> { }).get();
        // Results the scan posted back to the main thread run only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    }

    protected ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    protected void freeMemory(long mb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // MB to bytes, so 1234 gives 1293942784. totalMem is left at 0.
        memory.availMem = mb * 1048576;
        activityManager().setMemoryInfo(memory);
    }

    protected Notification notification(int id) {
        // Returns null when no notification with that id is posted, which tests use to check that
        // nothing was shown.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Installs an app with a label and an icon. */
    protected void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // nonLocalizedLabel makes the label lookup return this text without a string resource.
        shadowOf(app.getPackageManager()).installPackage(info);
        // A plain red drawable gives icon assertions a non-null drawable.
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
    }

    /** Starts a real process named like the package, holding some tens of MB. */
    protected void host(String name) throws Exception {
        // exec -a replaces bash with perl and sets its argv[0] to the name, so /proc/<pid>/cmdline
        // begins with the package name. perl builds a 20,000,000-character string, prints "ready"
        // unbuffered ($| = 1) and sleeps for 600 seconds.
        Process host = new ProcessBuilder("bash", "-c",
                "exec -a " + name + " perl -e '$| = 1; $x = \"x\" x 20000000; print \"ready\\n\"; sleep 600'").start();
        hosts.add(host);
        // Blocks until "ready" arrives, so the memory is allocated before the app scans; the
        // reader is never closed.
        new BufferedReader(new InputStreamReader(host.getInputStream())).readLine();
    }

    protected int setting(String column) {
        Cursor settings = new SQLliteHelper(app).display_settings();
        return settings.getInt(settings.getColumnIndex(column));
    }

    protected static List<String> stored(Cursor cursor, String column) {
        List<String> names = new ArrayList<>();
        // Walks every row from the first. An empty cursor gives an empty list, because after
        // moveToFirst it already reports isAfterLast.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) names.add(cursor.getString(cursor.getColumnIndex(column)));
        return names;
    }

    /** The checkbox of a labelled row in IgnoreList or AutoKillList. */
    protected static CheckBox rowCheckbox(Activity activity, String label) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the layout nesting: content, then first child, then first child, then the
        // second child is the ListView. A layout change breaks this with a ClassCastException or a
        // NullPointerException.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(1);
        // The list has header or footer views, so its adapter is a wrapper and the rows come from
        // the adapter inside it.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are compared with the label, so this adapter's items are label strings.
            // getView with no recycled view inflates a fresh row, and that row's checkbox is
            // returned.
            if (adapter.getItem(i).equals(label)) return adapter.getView(i, null, list).findViewById(R.id.chkbxignore);
        }
        throw new AssertionError(label + " is not listed");
    }

    protected static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
        // Every fake process gets pid 1, and its package list holds only the process name.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, 1, new String[] {name});
        process.importance = importance;
        return process;
    }

    /** Hands each service start to the one ScreenOffService, as Android does. */
    protected void runStartedServices() {
        // Idles first so pending broadcasts and alarm intents have run and queued their service
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(ScreenOffService.class).create();
            // Flags 0 and start id 1 on every call. The loop keeps going until the queue is empty,
            // so it also takes starts that the service queued while it ran.
            service.withIntent(intent).startCommand(0, 1);
        }
    }
}
