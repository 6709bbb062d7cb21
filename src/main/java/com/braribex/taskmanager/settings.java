/*
 * Settings screen that loads one settings row through SQLliteHelper into three checkboxes and
 * wires five rows to dialogs or other screens, writing each change straight back. Every read or
 * write creates a new helper in the shared sql field and closes it right after use. The screen-off
 * and game-booster rows open a choice dialog; tapping the first item opens a second dialog with
 * the stored number on a slider, and its OK saves the slider value. The auto-kill choice instead
 * schedules a repeating alarm broadcast. The static context is set in onCreate, and
 * notificttion_start and the alarm PendingIntents depend on it, so onCreate must run first.
 */
package com.braribex.taskmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;

public class settings extends Activity{

/**
 * Replaced by a fresh helper in every handler and closed right after each read or write, so no
 * connection stays open between clicks.
 */
private SQLliteHelper sql=null;
private PendingIntent pendingIntent;
private int val=0;
private ActivityManager actvityManager;
/**
 * Set to this activity in onCreate; notificttion_start, the alarm PendingIntents in autokill and
 * the IgnoreList intent in regularkill all read it.
 */
private static Context context;
public static ArrayList <String>ignorelist = new ArrayList<String>();
/**
 * The screen-off time that OK saves: the stored value when the dialog opens, then the slider's.
 */
private int screenofftime=15;
@Override
protected void onCreate(Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);
setContentView(R.layout.settings);
context=this;
// This local layout shadows the static ignorelist list field for the rest of onCreate.
final LinearLayout ignorelist=(LinearLayout)findViewById(R.id.ignorelist);
final LinearLayout screenoffkill=(LinearLayout)findViewById(R.id.autokillscreenoff);
final LinearLayout regularkill=(LinearLayout)findViewById(R.id.aregularkill);
final LinearLayout buypro=(LinearLayout)findViewById(R.id.buypro);
final LinearLayout autokill=(LinearLayout)findViewById(R.id.autokill);

final CheckBox notificonoff=(CheckBox)findViewById(R.id.chkbxnotionoff);
final CheckBox shownotificonnoti=(CheckBox)findViewById(R.id.chkbxshownotionoff);
final CheckBox autostart=(CheckBox)findViewById(R.id.chkbxautostart);

try
   {
    sql=new SQLliteHelper(this);
	Cursor cursor=null;
	cursor=sql.display_settings();
	
	// Defaults used when the cursor has no row or a column lookup fails: notification stored as 1,
	// and showonnoti and autostart stored as 0, so all three boxes end up checked.
	int noticonoff=1;
	int shownoticonoff=0;
	int autostartup=0;
	
	try{
   
	if(cursor.moveToFirst()){
    
	noticonoff=cursor.getInt(cursor.getColumnIndex("notification"));
	shownoticonoff=cursor.getInt(cursor.getColumnIndex("showonnoti"));
	autostartup=cursor.getInt(cursor.getColumnIndex("autostart"));

       }
		}catch(Exception e){ }
		// The cursor and helper are closed whether or not the row was read, because the inner
		// catch swallows errors from reading the columns.
		cursor.close();
		sql.close();
	 	
		// notification uses 1 for enabled, the opposite coding from the two columns below.
		if(noticonoff ==1)
		{notificonoff.setChecked(true);}
		else
		{notificonoff.setChecked(false);}
		
		// showonnoti and autostart store 0 when enabled
		if(shownoticonoff==0)
		{shownotificonnoti.setChecked(true);}
		else
		{shownotificonnoti.setChecked(false);}
		
		if(autostartup==0)
		{autostart.setChecked(true);}
		else
		{autostart.setChecked(false);}
		
	}
	catch(Exception e)
	{}

  // Each checkbox listener reads the box state after the click has toggled it and stores the
  // matching code at once; autostart stores 0 when checked and 1 when unchecked.
  autostart.setOnClickListener(new View.OnClickListener() 
 {
 public void onClick(View v)
   {
	if (((CheckBox) v).isChecked()) 
 {
	try
    {
	 sql=new SQLliteHelper(settings.this);
	 sql.update_db_settings("autostart", 0);
     sql.close();
	}catch(Exception e){}
	}
	 else if (!((CheckBox) v).isChecked())
  {
	 try
     {
      sql=new SQLliteHelper(settings.this);
	  sql.update_db_settings("autostart", 1);
      sql.close();
	 }catch(Exception e){}
   }
 }
 });
 
 
  // notification stores 1 when checked and 0 when unchecked.
  notificonoff.setOnClickListener(new View.OnClickListener() 
 {
 public void onClick(View v)
   {
	if (((CheckBox) v).isChecked()) 
 {
	try
    {
	 sql=new SQLliteHelper(settings.this);
	 sql.update_db_settings("notification", 1);
     sql.close();
	}catch(Exception e){}
	}
	 else if (!((CheckBox) v).isChecked())
  {
	 try
     {
      sql=new SQLliteHelper(settings.this);
	  sql.update_db_settings("notification", 0);
      sql.close();
	 }catch(Exception e){}
   }
 }
 });
 
 shownotificonnoti.setOnClickListener(new View.OnClickListener() 
 {
 public void onClick(View v)
   {
	if (((CheckBox) v).isChecked()) 
 {
	try
    {
	 sql=new SQLliteHelper(settings.this);
	 sql.update_db_settings("showonnoti", 0);
     sql.close();
	 // After storing 0, posts the ongoing notification right away under id 0, the id the unchecked
	 // branch cancels.
	 notificttion_start("Task Killer Running");
	 
	}catch(Exception e){}
	}
	 else if (!((CheckBox) v).isChecked())
  {
	 try
     {
      sql=new SQLliteHelper(settings.this);
	  sql.update_db_settings("showonnoti", 1);
      sql.close();
	  // Cancels id 0, the id that notificttion_start posts under.
	  NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      nm.cancel(0);
	 }catch(Exception e){}
   }
 }
 });
  autokill.setOnClickListener(new View.OnClickListener() 
   {
    public void onClick(View v) 
	{
	try
	  {
	sql=new SQLliteHelper(settings.this);
	Cursor cursor=null;
	cursor=sql.display_settings();
	
	// Default 0 preselects the first auto-kill choice when there is no settings row.
	int autokillcheck=0;
	try{
   
	 if(cursor.moveToFirst()){
    
	  autokillcheck=cursor.getInt(cursor.getColumnIndex("autokillcheck"));
	
       }
		}catch(Exception e){ }
		cursor.close();
		sql.close();
		 autokill(autokillcheck);
		}
		
	 catch(Exception e){}
	}});
	
		
 buypro.setOnClickListener(new View.OnClickListener() 
 {
 public void onClick(View v) 
{
 try
  {
   // Tries the market: link first, which needs a store app, and falls back to the web page when no
   // activity can handle it.
   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.taskmanagerpro.taskmanagerpro")));    
   }
   catch (ActivityNotFoundException anfe) 
        {
         startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.taskmanagerpro.taskmanagerpro")));    
 		}
 }});

 ignorelist.setOnClickListener(new View.OnClickListener() 
      {
      public void onClick(View v) 
     {
	  Intent intentignore=new Intent(settings.this,IgnoreList.class);
	  startActivity(intentignore);
	}});
      
 screenoffkill.setOnClickListener(new View.OnClickListener() 
       {      
       public void onClick(View view)
       { 
	try{
	sql=new SQLliteHelper(settings.this);
	Cursor cursor=null;
	cursor=sql.display_settings();
	// Default 1 preselects the second choice when there is no settings row.
	int screenoffkill=1;
	try{
   
	if(cursor.moveToFirst()){
    
	 screenoffkill=cursor.getInt(cursor.getColumnIndex("screenoffkill"));
	
       }
		}catch(Exception e){ }
		cursor.close();
		sql.close();
	        screenoffkill(screenoffkill);
		}
	 catch(Exception e){}
         };});

 regularkill.setOnClickListener(new View.OnClickListener() 
       {      
       public void onClick(View view)
       { 
	try{
	sql=new SQLliteHelper(settings.this);
	Cursor cursor=null;
	cursor=sql.display_settings();
	// Default 1 preselects the second choice when no row exists; this read has no inner try, so an
	// exception here skips the dialog entirely.
	int regularkill=1;
	if(cursor.moveToFirst()){
    
	 regularkill=cursor.getInt(cursor.getColumnIndex("autokillthresh"));
	
      }
		
		 cursor.close();
		 sql.close();
	        regularkill(regularkill);
		}
	 catch(Exception e){}
         };});
		}
		
/**
 * The tapped index is saved as screenoffkill as soon as it is chosen, and only index 0 goes on to
 * the time slider; selected sets which item starts checked.
 */
public void screenoffkill(int selected)
	 {
	   final View seekbarview = LayoutInflater.from(this).inflate(R.layout.valueselector, null);
       final SeekBar seekbar = (SeekBar)seekbarview.findViewById(R.id.seekbar);
       final TextView value=(TextView)seekbarview.findViewById(R.id.value);
	   final TextView view=(TextView)seekbarview.findViewById(R.id.text);
	   view.setText(R.string.screenofftime);
	  	  
      // The slider runs from 0 to 60 seconds.
      seekbar.setMax(60);
	 
	seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){ 
	
	 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	 {
	// Only user drags update screenofftime; a progress set from code is copied in separately when
	// the slider dialog opens.
	if(fromUser){
	try {  
	 value.setText("Elapse Time: "+progress +" Sec");
	     screenofftime=progress;
		
		} catch (Exception e) { }
		}
	 
	 }
	
	 public void onStartTrackingTouch(SeekBar bar) { }

	 public void onStopTrackingTouch(SeekBar bar) { }
	 });
   
 	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
 
      builder.setTitle("Enable/Disable ScreenOff Kill").setIcon(R.drawable.screen)
 			.setSingleChoiceItems(R.array.screenoffkill,selected, new DialogInterface.OnClickListener() 
 			{
 			public void onClick(DialogInterface dialog, int which) 
 			{
			sql =new SQLliteHelper(settings.this);
	        sql.update_db_settings("screenoffkill", which);
	        sql.close();
	        dialog.dismiss();
			if(which==0)
	   	{ 
		try{
		sql=new SQLliteHelper(settings.this);
	    Cursor cursor=null;
	    cursor=sql.display_settings();
		
		if(cursor.moveToFirst()){
    
	     // setProgress from code does not reach the listener, so the shown value is kept here too.
	     screenofftime=cursor.getInt(cursor.getColumnIndex("screenofftime"));
	     seekbar.setProgress(cursor.getInt(cursor.getColumnIndex("screenofftime")));
		 value.setText("Elapsed Time: "+cursor.getInt(cursor.getColumnIndex("screenofftime")) +" Sec");
	      }
		  cursor.close();
		  sql.close();
	      }
	     catch(Exception e) {}
	     // The second dialog shows the slider view inflated at the top of this method and has no
	     // cancel button, so closing it any way other than OK leaves screenofftime unsaved.
	     AlertDialog.Builder builder = new AlertDialog.Builder(settings.this);
 		 builder.setTitle("Select Time:").setIcon(R.drawable.screen).setView(seekbarview)
 			
		  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
 		public void onClick(DialogInterface dialog, int id)
 		{
		sql=new SQLliteHelper(settings.this);
	    sql.update_db_settings("screenofftime", screenofftime);
        sql.close();
		}});

		  AlertDialog alert = builder.create();
        
		  alert.show();
		 }
			 }
 	
	 })
 	 .setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
 	{
        public void onClick(DialogInterface dialog, int id)
 		{
 		}
 	});

     AlertDialog alert =builder.create();
	 
     alert.show();
	 
     }
		
/**
 * Saves the tapped index as autokillcheck; indexes 1 to 4 then schedule a repeating broadcast to
 * GameBooster and open AutoKillList, while index 0 only saves the choice.
 */
public void autokill(int selected)
  {
	  
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("Set Time To Auto Kill Selected Apps").setIcon(R.drawable.memory)
 .setSingleChoiceItems(R.array.autokillcheck,selected, new DialogInterface.OnClickListener() 
 			{
 			public void onClick(DialogInterface dialog, int which) 
 			{
			sql=new SQLliteHelper(settings.this);
	        sql.update_db_settings("autokillcheck", which);
	        sql.close();
			// Interval in seconds for each choice: 1 is 900 (15 minutes), 2 is 3600, 3 is 10800, 4
			// is 21600 (six hours).
			int alarmtime=0;
			if(which==1)
			 alarmtime=15*60;
			else if(which==2)
			 alarmtime=60*60;
			else if(which==3)
			 alarmtime=3*60*60;
			else if(which==4)
			 alarmtime=6*60*60;
			if(which != 0)
  {
	  Intent myIntent = new Intent(context, GameBooster.class);
	  myIntent.putExtra("AUTOKILLSELECTED","AUTOKILLSELECTED");
		// Request code 0 with the same target class matches any earlier PendingIntent built here,
		// since extras do not count in that match, so the cancel below clears the previous
		// schedule before the new one is set.
		pendingIntent = PendingIntent.getBroadcast(
		context, 0, myIntent, 0);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The first broadcast comes one interval from now. For example, choice 2 fires in 3600 s
		// and then every 3,600,000 ms; the largest interval, 21,600,000 ms, fits in an int.
		calendar.add(Calendar.SECOND, alarmtime);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
		calendar.getTimeInMillis(), (alarmtime*1000), pendingIntent);
		
	// AutoKillList opens only after an interval has been scheduled.
	Intent intent=new Intent(context,AutoKillList.class);
	startActivity(intent);
	
  }
	
 			dialog.dismiss();
 			}
 			});
 			final AlertDialog alert =builder.create();
 			alert.show();

  }

 
 /**
  * Follows the same two-step flow as screenoffkill for a threshold in MB. The tapped index is
  * stored as autokillthresh and index 0 opens the slider; OK saves thresholdsettings, starts a
  * repeating AutoFree broadcast and shows instructions.
  */
 public void regularkill(int selected)
   {
	
    final View seekbarview = LayoutInflater.from(this).inflate(R.layout.valueselector, null);
    final SeekBar seekbar = (SeekBar)seekbarview.findViewById(R.id.seekbar);
    final TextView value=(TextView)seekbarview.findViewById(R.id.value);
	final TextView view=(TextView)seekbarview.findViewById(R.id.text);
	// Keeps only the digits of the first /proc/meminfo line, which is MemTotal in kB; for example,
	// "MemTotal: 2048000 kB" gives "2048000".
	String Totalram = getTotalRAM().replaceAll("[^0-9]", "");
    // Integer division turns kB into MB, so 2048000 gives 2000, and the slider max set below
    // becomes (int)(0.5*2000) = 1000 MB; an odd 1999 truncates to 999.
    int totalRam=Integer.parseInt(Totalram.trim())/1024;
		
	//Set the max value of seekbar = 50% of ram 
    seekbar.setMax((int)(0.5*totalRam));
	
	seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){ 
	
	 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	 {
	if(fromUser){
	try {  
	 value.setText("Threshold: "+progress +" MB");
	val=progress;
		} catch (Exception e) { }
		}
	 }
	
	 public void onStartTrackingTouch(SeekBar bar) {
     }

	  public void onStopTrackingTouch(SeekBar bar) {
      
      }
	 });
   

 	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
 
      builder.setTitle("Enable/Disable Game Booster").setIcon(R.drawable.booster)
 			.setSingleChoiceItems(R.array.autokill,selected, new DialogInterface.OnClickListener() 
 			{
 			public void onClick(DialogInterface dialog, int which) 
 			{
			sql=new SQLliteHelper(settings.this);
	        sql.update_db_settings("autokillthresh", which);
	        sql.close();
	        dialog.dismiss();
			// Only the first item leads on to the slider; the other items just save the index.
			if(which==0)
	   	{ 
		
		try{
		sql=new SQLliteHelper(settings.this);
	    Cursor cursor=null;
	    cursor=sql.display_settings();
		
		if(cursor.moveToFirst()){
    
	     // setProgress from code does not reach the listener, so the shown threshold is kept here too.
	     val=cursor.getInt(cursor.getColumnIndex("thresholdsettings"));
	     seekbar.setProgress(cursor.getInt(cursor.getColumnIndex("thresholdsettings")));
		 value.setText("Threshold: "+cursor.getInt(cursor.getColumnIndex("thresholdsettings")) +" MB");
	      }
		  cursor.close();
		  sql.close();
	      }
	     catch(Exception e)
	     {}

	     AlertDialog.Builder builder = new AlertDialog.Builder(settings.this);
 		 builder.setTitle("Set Game Booster Threshold:").setIcon(R.drawable.booster).setView(seekbarview)
 			
		  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
 		public void onClick(DialogInterface dialog, int id)
 		{
		sql=new SQLliteHelper(settings.this);
	    // Saves val, which holds the dragged value, or the stored threshold loaded when the slider
	    // opened, or its earlier value (0 at first) if no row was found.
	    sql.update_db_settings("thresholdsettings", val);
        sql.close();
		
		  Intent myIntent = new Intent(settings.this, AutoFree.class);
					// Request code 0 with the same AutoFree target matches the previous
					// PendingIntent, so the cancel below clears any earlier schedule first.
					pendingIntent = PendingIntent.getBroadcast(
				settings.this, 0, myIntent, 0);

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.SECOND, 5);
				AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
				// The first broadcast comes 5 s from now and then every 5000 ms, whatever
				// threshold was chosen.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), 5000, pendingIntent);

				
				// The instruction dialog's only button opens IgnoreList, the same screen as the
				// ignore-list row.
				AlertDialog.Builder builder = new AlertDialog.Builder(settings.this);
 		    	builder.setTitle("Game Booster Instruction:").setIcon(R.drawable.booster)
				.setMessage(R.string.autokillinst)
				.setPositiveButton("SELECT GAME .apk", new DialogInterface.OnClickListener()
        		 {public void onClick(DialogInterface dialog, int id) 
   					{
   					Intent intent=new Intent(context,IgnoreList.class);
	       			startActivity(intent);
					
   					}
					});

 		    	final AlertDialog alert = builder.create();
				alert.show();
		}});

		  AlertDialog alert = builder.create();
        
		  alert.show();

		 }
			 }
 	
	 })
 	 .setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
 	{
        public void onClick(DialogInterface dialog, int id)
 		{
 		}
 	});

     AlertDialog alert =builder.create();
	 
     alert.show();
	 
     }
	 
 /**
  * Returns only the first line of /proc/meminfo, or null if it cannot be read.
  */
 public static  String getTotalRAM(){
    RandomAccessFile reader=null;
    String load = null;
    try {
        reader = new RandomAccessFile("/proc/meminfo", "r");
         load = reader.readLine();
         reader.close();
    }
    catch (IOException ex) {
        ex.printStackTrace();
    }
    return load;
}

/**
 * Returns available memory in whole MB, fetching the ActivityManager once and caching it in the
 * field.
 */
public long freememory()
	{
	if(actvityManager==null)
		actvityManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
	ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    actvityManager.getMemoryInfo(mi);
	
	// Integer division by 1048576 (1024*1024) drops the remainder; for example, 1,610,612,736
	// bytes gives 1536.
	long freememory = (mi.availMem / 1048576L);
	return freememory;
  }
  
  @SuppressLint("UseValueOf")
    public static void notificttion_start(String message)
  {
	String ns = Context.NOTIFICATION_SERVICE;
	NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(ns);

	Notification notification = new Notification(R.drawable.budget, message,System.currentTimeMillis());
				
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0,new Intent(context,MainActivity.class), Intent.FILL_IN_SOURCE_BOUNDS);
	notification.setLatestEventInfo(context, "To Disable Settings -> Uncheck Show Notiffication", message, contentIntent);
	// FLAG_NO_CLEAR keeps the notification through the user's clear-all; unchecking showonnoti
	// cancels it by id 0.
	notification.flags=Notification.FLAG_NO_CLEAR;
	// A fixed id of 0 means each call replaces the earlier notification instead of adding another.
	mNotificationManager.notify(0, notification);
	
    }
}
