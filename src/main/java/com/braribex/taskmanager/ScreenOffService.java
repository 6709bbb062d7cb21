package com.braribex.taskmanager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources.NotFoundException;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Service that reacts to screen-off broadcasts and alarm intents; each onStart runs only the
 * branches whose extra is present and whose setting allows it.
 */
public class ScreenOffService extends Service {

	/**
	 * Package names to pass to killBackgroundProcesses; rebuilt from empty by each
	 * getRunningProcess call.
	 */
	private ArrayList<String> killlist = new ArrayList<String>(); 		// kill list
	public static ArrayList<String> ignorelist = new ArrayList<String>(); 	// ignore list
	public static ArrayList<String> autokilllist = new ArrayList<String>(); // auto kill list
	private ActivityManager actvityManager;  						// Handler for Activity Manager
	private PendingIntent pendingIntent; 							//Intent for Screen Off Kill
	private static Context context; 								// Reference to context 
	/**
	 * Setting flags are compared against 0 or 1 in onStart; SCREENOFFKILL and AUTOFREE act when
	 * they equal 0, NOTIFICATION when it equals 1.
	 */
	private int NOTIFICATION = 1; 									// default Notification
	private int SCREENOFFKILL = 1; 									// default Screen Off kill
	private int AUTOFREE = 1; 										// default Auto free check
	private int AUTOFREE_THRESHOLD = 0; 							// default threshold value
	private int AUTOKILLSELECTED = 0; 								// default auto kill selected check
	private int SCREENOFFTIME = 15;									// default screen off time check

	//clock state
	static long timeInMilliseconds = 0L;
	static long timeSwapBuff = 0L;
	static long updatedTime = 0L;
	private static long startTime = 0L;
	private static Runnable clockThread = null;
	private static Handler customHandler = new Handler();
	private SQLliteHelper sql = null;
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		actvityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		// Stored statically so the static notificttion_start can reach a Context; it is null until
		// onCreate has run.
		context = ScreenOffService.this;
		
		if(!issettings()){
			sql= new SQLliteHelper(ScreenOffService.this);
			sql.insert_settings();
			sql.close();
		}
		
		// ACTION_SCREEN_OFF is registered here at runtime, so screen-off broadcasts reach
		// ScreenReceiver while this service is alive.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@SuppressLint("UseValueOf")
	public void onStart(Intent intent, int startId) {
		if(intent!=null){
		
		// Database handler to obtain the user preferences
	
		if(!issettings()){
			sql= new SQLliteHelper(ScreenOffService.this);
			sql.insert_settings();
			sql.close();
		}
		// Settings are reloaded on every start, so database changes apply on the next intent
		// without restarting the service.
		getSettings();
		
		
	
		//Schedule the screen off kill after the configured delay
		
		if (intent.hasExtra("SOURCE")&&SCREENOFFKILL == 0) {
			Intent myIntent = new Intent(ScreenOffService.this,
					ScreenOffKill.class);
			myIntent.putExtra("KILL", "KILL");
			myIntent.putExtra("SOURCE", "SOURCE");
			// Request code 0 and the same target make this PendingIntent match any earlier one, so
			// cancel replaces a pending alarm rather than stacking another.
			pendingIntent = PendingIntent.getBroadcast(ScreenOffService.this, 0,
					myIntent, 0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// SCREENOFFTIME is in seconds; the default 15 fires the kill about 15 s after screen
			// off.
			calendar.add(Calendar.SECOND, SCREENOFFTIME);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), pendingIntent);
		}

		if (intent.hasExtra("KILL")&&SCREENOFFKILL == 0) {
					getIgnoreList();
					getRunningProcess();
					kill();
					
					if(NOTIFICATION==1){
						// The notification appears only for alarm-driven runs; an intent with
						// SOURCE stays silent.
						if(!intent.hasExtra("SOURCE"))
							notificttion_start("Auto Kill Screen Off Completed Successfully");
					}		
		}

		
		//Auto Kill Check
		
		if (intent.hasExtra("AUTOKILLSELECTED")&&AUTOKILLSELECTED!=0) {
			getAutoKillList();
			getRunningProcessAutoKill();
			kill();
	
			if(NOTIFICATION==1){
				if (!intent.hasExtra("SOURCE"))
							notificttion_start("Selected App Has Automatically Killed Successfully");
					}
		}

		
		// If available memory drops to the threshold value automatically kill to clean memory
		
		if (intent.hasExtra("AUTOFREE")&&AUTOFREE == 0) {
			// freememory returns available memory in MB, so the kill runs when free memory is at
			// or below AUTOFREE_THRESHOLD MB.
			int rm = (int) freememory();
			if (rm <= AUTOFREE_THRESHOLD) {
					getIgnoreList();
					getRunningProcess();
					kill();
				}
			}
		}
	}
	
	// Binding is not supported
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// Obtain Info about total memory
	
	public static String getTotalRAM() {
		RandomAccessFile reader = null;
		String load = null;
		try {
			// Reads only the first line of /proc/meminfo; null is returned on IOException.
			reader = new RandomAccessFile("/proc/meminfo", "r");
			load = reader.readLine();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return load;
	}

	// Kill runningProcess
	
	public void kill() {
		for (int i = 0; i < killlist.size(); i++) {
			actvityManager.killBackgroundProcesses(killlist.get(i));
		}
	}
	
	// Set a repeating alarm that triggers AutoFree every 5 seconds

	public void callalarm() {

		Intent myIntent = new Intent(ScreenOffService.this, AutoFree.class);
		// Shares request code 0 with the screen-off alarm, but the different target class keeps
		// the two PendingIntents distinct.
		pendingIntent = PendingIntent.getBroadcast(ScreenOffService.this, 0,
				myIntent, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 5);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		// The period is 5000 ms, so after the first trigger in 5 s AutoFree is broadcast every 5 s
		// until cancelled.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), 5000, pendingIntent);

	}
	
	// Show a notification in the Status Bar
	
	@SuppressLint("UseValueOf")
	public static void notificttion_start(String notification) {
		NotificationManager mNM = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		Notification notif = new Notification(R.drawable.budget, notification,
				System.currentTimeMillis());
		Intent intent = new Intent(context, MainActivity.class);
		PendingIntent pintent = PendingIntent.getActivity(context, 0, intent,
				Intent.FILL_IN_PACKAGE);
		notif.setLatestEventInfo(context, "Task Manager", notification, pintent);
		notif.flags |= Notification.FLAG_AUTO_CANCEL;
		// Notification id 2 is fixed, so each new message replaces the previous one rather than
		// adding another.
		mNM.notify(2, notif);

	}
	
	// Available memory in MB
	
	public long freememory() {
		MemoryInfo m = new MemoryInfo();
		actvityManager.getMemoryInfo(m);
		// Integer division by 1048576 (1024 × 1024) truncates; 1,610,612,735 bytes gives 1535 MB.
		long rm = m.availMem / 1048576;
		return rm;

	}
	
	//Obtain the running processes that are in the auto kill list
	
	public void getRunningProcessAutoKill() {
		List<RunningAppProcessInfo> procInfos = actvityManager
				.getRunningAppProcesses();

		killlist.clear();
		PackageManager pack = this.getPackageManager();
		for (RunningAppProcessInfo process : procInfos) {

			// Perceptible, service and visible processes are spared.
			if (process.importance == RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
					|| process.importance == RunningAppProcessInfo.IMPORTANCE_SERVICE
					|| process.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {

			} else {
				try {
					ApplicationInfo ai = pack.getApplicationInfo(
							process.processName, PackageManager.GET_META_DATA);

					// Matching is by application label, not package name, so the auto kill list
					// must hold labels as they display.
					if (autokilllist.contains(""+pack.getApplicationLabel(ai))) {
						try {
							PackageInfo pi = pack.getPackageInfo(
									process.processName, PackageManager.GET_ACTIVITIES);
							killlist.add(pi.packageName);
						} catch (NameNotFoundException e) {
							// A process whose package lookup fails adds a null entry, which kill()
							// then passes on.
							killlist.add(null);

						}
					}

				} catch (NameNotFoundException e) {
					e.printStackTrace();

				} catch (NotFoundException e) {
					e.printStackTrace();
				}
			}

		}

	}
	
	// Get RunningProcess excluding the ignore packages
	
	public void getRunningProcess() {
		List<RunningAppProcessInfo> procInfos = actvityManager
				.getRunningAppProcesses();

		killlist.clear();
		PackageManager pack = this.getPackageManager();
		for (RunningAppProcessInfo process : procInfos) {

			if (process.importance == RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
					|| process.importance == RunningAppProcessInfo.IMPORTANCE_SERVICE
					|| process.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {

			} else {
				try {
					ApplicationInfo ai = pack.getApplicationInfo(
							process.processName, PackageManager.GET_META_DATA);

					// Processes whose label is absent from the ignore list are collected; it
					// holds the app's own label too.
					if (!ignorelist.contains(""+pack.getApplicationLabel(ai))) {
						try {
							PackageInfo pi = pack.getPackageInfo(
									process.processName, PackageManager.GET_ACTIVITIES);
							killlist.add(pi.packageName);
						} catch (NameNotFoundException e) {
							killlist.add(null);

						}
					}

				} catch (NameNotFoundException e) {
					e.printStackTrace();

				} catch (NotFoundException e) {
					e.printStackTrace();
				}
			}

		}

	}
	
	//Obtain the list of Ignored Packages from SQLite Database
	
	public void getIgnoreList() {
		ignorelist.clear();
		//Open Database
		sql = new SQLliteHelper(ScreenOffService.this);

		//Get List from Database
		Cursor cur = sql.display_ignorelist();
		// With an empty cursor moveToFirst leaves it after last, so the loop adds nothing.
		cur.moveToFirst();

		//Store the list in Static ArrayList
		try{
			while (!cur.isAfterLast()) {
					ignorelist.add(cur.getString(cur
							.getColumnIndex("ignorepackages")));
				cur.moveToNext();
			}
		}catch (Exception e) {
		}
		
		//Add the TaskManagers label to prevent it from being killed
		
		ignorelist.add(""+getPackageManager().getApplicationLabel(getApplicationInfo()));
		cur.close();
		sql.close();

	}
	
	// Obtain the list of Auto Kill Packages from Database and store it in Static Array List

	public void getAutoKillList() {
		autokilllist.clear();
		sql = new SQLliteHelper(ScreenOffService.this);

		Cursor cur = sql.display_autokilllist();
		cur.moveToFirst();

		try {
			while (!cur.isAfterLast()) {
				autokilllist
						.add(cur.getString(cur
								.getColumnIndex("autokillpackages")));
				cur.moveToNext();
			}
		} catch (Exception e) {

		}
		cur.close();
		sql.close();
	}
	
	// Obtain Settings from Database
	
	public void getSettings() {

		sql = new SQLliteHelper(ScreenOffService.this);

		//store the settings from the database if a settings row exists

		Cursor cur = sql.display_settings();
		// Its result is unused; the moveToFirst check below decides whether fields are read, and
		// with no row the defaults stay in place.
		cur.moveToFirst();

		try {
			if (cur.moveToFirst()) {

				NOTIFICATION = cur.getInt(cur
						.getColumnIndex("notification"));
				SCREENOFFKILL = cur.getInt(cur
						.getColumnIndex("screenoffkill"));
				AUTOFREE = cur.getInt(cur
						.getColumnIndex("autokillthresh"));
				AUTOFREE_THRESHOLD = cur.getInt(cur
						.getColumnIndex("thresholdsettings"));
				SCREENOFFTIME = cur.getInt(cur
						.getColumnIndex("screenofftime"));
				AUTOKILLSELECTED = cur.getInt(cur
						.getColumnIndex("autokillcheck"));

			}
		} catch (Exception e) {
			
		}
		cur.close();
		sql.close();
	}
	
	//check whether User has set Preferences or not

	public boolean issettings() {

		// Stays false if opening or querying the database throws, and insert_settings then runs
		// for a settings row.
		Boolean table = false;
		try {
			sql = new SQLliteHelper(ScreenOffService.this);

			Cursor cur = sql.display_settings();

			if (cur.getCount() != 0)
				table = true;

			cur.close();
			sql.close();
		} catch (Exception e) {
		}
		return table;

	}
}
