/*
 * Broadcast receiver that makes sure a settings row exists, reads the autostart value, starts
 * ScreenOffService on boot completion, and when autostart is 0 posts a notification that clear-all
 * does not remove. The static context set first in onReceive is what getSettings, issettings and
 * the static notificttion_start use.
 */
package com.braribex.taskmanager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class BootupListener extends BroadcastReceiver
{
	private int AUTOSTART=0;
	private SQLliteHelper sql=null;
	private static Context context;
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Must be set before issettings and getSettings, which read this static field.
		BootupListener.context=context;
		if(!issettings())
		{
			sql=new SQLliteHelper(context);
			sql.insert_settings();
			sql.close();
		}
		getSettings();
		if(intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))
		{
				Intent intents=new Intent(context, ScreenOffService.class);
					context.startService(intents);
		}
		// Checked for any received action, not only boot completion.
		if(AUTOSTART==0)
		{
			notificttion_start("Task Killer Running");	
		}
	}
	@SuppressLint("UseValueOf")
	public static void notificttion_start(String text)
	{
		NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification=new Notification(R.drawable.budget,text,System.currentTimeMillis());							
		// Tapping the notification opens MainActivity.
		PendingIntent pintent=PendingIntent.getActivity(context, 0,new Intent(context, MainActivity.class), Intent.FILL_IN_SOURCE_BOUNDS);							
		notification.setLatestEventInfo(context,"To Disable Settings -> Uncheck Show Notiffication",text,pintent);							
		notification.flags = Notification.FLAG_NO_CLEAR;							
		// Id 0 makes each call replace the earlier notification rather than add another.
		manager.notify(0,notification);
	}
	public void getSettings()
	{
		sql=new SQLliteHelper(context);
		Cursor cursor=sql.display_settings();
		cursor.moveToFirst();
		try
		{
			// With no row AUTOSTART keeps its current value, 0 for a new receiver.
			if(cursor.moveToFirst())
			{
				AUTOSTART=cursor.getInt(cursor.getColumnIndex("autostart"));
			}
		}
		catch(Exception e)
		{
		}
		cursor.close();
		sql.close();
	}
	
	public boolean issettings()
	{
		Boolean status=false;
		try
		{
			sql=new SQLliteHelper(context);
			Cursor cursor=sql.display_settings();
			// Any exception leaves status false, which makes onReceive insert settings.
			if(cursor.getCount() == 0)
			{
				status=false;
			}
			else
			{
				status=true;
			}
			cursor.close();
			sql.close();
		}
		catch(Exception e)
		{
						
		}
		return status;
	}
}
