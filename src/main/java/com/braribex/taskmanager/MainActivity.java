/*
 * Builds the main screen in code: a header with free memory, battery and a selection total, a list
 * of running apps, and a footer with an ad and refresh, select-all and kill controls. onCreate
 * reads the stored settings, writes a default settings row on first run, may post an ongoing
 * notification, starts ScreenOffService, then starts an AsyncCreateArray scan whose callbacks fill
 * itemArray, which the TaskListCursorAdapter shows. The adapter holds the selected items and a
 * summed memory budget, and clicks add to or clear both. The kill button ends each selected
 * package's background processes and then rescans, and every resume reloads the ignore list and
 * settings from SQLliteHelper.
 */
package com.braribex.taskmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;

public class MainActivity extends Activity implements AsyncCreateArray.OnActionListener{
	
	/**
	 * Static so the static notification methods can reach a Context; onCreate sets it to the
	 * newest instance before any notification is posted.
	 */
	private static Context context;
	/**
	 * Emptied by onScanStarted and filled by onScanProgressUpdated; the adapter is built on this
	 * same list, so changes show after notifyDataSetChanged.
	 */
	private final ArrayList<ItemInfo>itemArray = new ArrayList<ItemInfo>();
	private TaskListCursorAdapter adapter;
	private ActivityManager actvityManager;
	private AdView adView;
	/**
	 * Last available memory in MB, cached by freememory().
	 */
	private long freememory = 0;
	private TextView budget;
	private ListView listview;
	
	 /**
	  * Static and replaced on each onCreate; scanProcesses checks its isScanning flag so scans do
	  * not overlap.
	  */
	 private static AsyncCreateArray mScanKillBackGroundProcesses;
	 /**
	  * Entries are compared against each scanned app's label in onScanProgressUpdated;
	  * getIgnoreList rebuilds the list from the ignore table.
	  */
	 public static ArrayList<String> ignorelist = new ArrayList<String>();

	/**
	 * Each method that touches the database creates a fresh helper here and closes it when done.
	 */
	private SQLliteHelper sql = null;

	/**
	 * 0 means the ongoing notification is shown; getSettings loads it from the showonnoti column.
	 */
	private int SHOWONNOTI = 0;

	/**
	 * 1 means a notification is posted after each kill; getSettings loads it from the notification
	 * column.
	 */
	private int SHOWGENERALNOTI = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		//========= Settings = ==========
		MainActivity.context = this;
		
		// Must run before the SHOWONNOTI check below; on first run the table is empty, so the
		// field defaults stay.
		getSettings();       //fetch settings as per user save
		
		
		//====== Inserting to SQL First Start =======
		if(issettings() == false)
		{
			// First run only: writes the default settings row with id 1, which later updates
			// target.
			sql = new SQLliteHelper(this);
			sql.insert_settings();
			sql.close();

		}
		//==========================================
		
		
		//============== Ongoing notification unless disabled in settings ====================
		if(SHOWONNOTI == 0){
			// Posted with id 0 and flagged so it cannot be cleared by the user.
			notificttion_start("Advanced Task Killer Running");
		}
		
		
		// Must be set before freememory and the scan callbacks, which both use it.
		actvityManager = (ActivityManager)getSystemService(Activity.ACTIVITY_SERVICE);
		
		
		//==== Start the screen off service =========
		Intent i = new Intent(this,ScreenOffService.class);
		// Started without extras; ScreenOffKill starts the same service with a KILL extra.
		startService(i);
		
		
		/*====================== List VIEW STARTS ======================
		 *        
		 * [1]. 	Creating List View at Run time    no xml file is used
		 * [2].		Implementing Adpter For List View (Custom)   TaskListCursorAdpater  
		 * [3].		Listview (No XML file)
		 * 
		 * =================================================================
		 */

		LinearLayout lLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lLayout.setOrientation(LinearLayout.VERTICAL);
		lLayout.setBackgroundResource(R.drawable.background_list);
		/*============== List View Creation Code ================*/
	  	
		//code for footerview
		RelativeLayout relativeLayout = new RelativeLayout(this);
		/*     activity    relativeLayout  lLayout listview    */
		
		android.widget.RelativeLayout.LayoutParams footer =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the inflated footer (ad and buttons) to the bottom of the RelativeLayout, on top of
		// the list.
		footer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footer.addRule(RelativeLayout.CENTER_HORIZONTAL);
         
		relativeLayout.setBackgroundResource(R.drawable.background_list);
	    
		LayoutInflater factory = LayoutInflater.from(this);
        final View relative = factory.inflate(R.layout.footer, null);
        View header = factory.inflate(R.layout.header, null);
        // Added below the list rows as a footer view; it takes a position after the last item,
        // which is why the item click handler checks positions against itemArray's size.
        View footerpadding = factory.inflate(R.layout.footerpadding, null);
     
     //===============================================================
     //============== Admob RUN TIME Code ============================
        adView = (AdView)relative.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                      					.build();
        adView.loadAd(adRequest);
               //=======================End of admob===========================
       
	    budget = (TextView)header.findViewById(R.id.budget);
	    
	    
	    /*==========Initialise Adapter================*/
	    
	    adapter = new TaskListCursorAdapter(this, itemArray,budget);
	    
	    
	    /*========================================================
	     * 					 Asynctask Code
	     * =========================================================
	     */
		
		/* Asynctask Creater it must implement onActionlistener
		 * and override its methods to update UI
		 */
		
		mScanKillBackGroundProcesses = new AsyncCreateArray(this);
		// The listener must be set before scanning starts, since results arrive through
		// onScanStarted and onScanProgressUpdated.
		mScanKillBackGroundProcesses.setOnActionListener(this);
		scanProcesses();

		      
	    /*============list view initialisation=======*/
	    
	    listview = new ListView(this);
	    
	    listview.setDivider(getResources().getDrawable(R.drawable.background_color));
	    listview.setDividerHeight(1);
	  //Initialise empty data for footer

	    listview.addFooterView(footerpadding);
	    listview.setAdapter(adapter);				                 //set adapter
		 
	    // Adding views
	    lLayout.addView(header);
	    lLayout.addView(listview);

	    relativeLayout.addView(lLayout);
	    relativeLayout.addView(relative,footer);
	    
	    // findViewById below works only after this call, since kill is looked up on the activity
	    // rather than on an inflated view.
	    setContentView(relativeLayout);


	    /*======================================================================================
	     * 
	     * 							    Button Events And other view initialisation
	     * 
	     * ======================================================================================
	     */
	 
	    /* Initialising button */
	    final TextView kill = (TextView)findViewById(R.id.kill);
	    final TextView memory = (TextView)header.findViewById(R.id.memory);
	    final TextView battery = (TextView)header.findViewById(R.id.battery);
	    final ImageView refresh = (ImageView)relative.findViewById(R.id.refresh);
	    final ImageView selectall = (ImageView)relative.findViewById(R.id.selectall);
	    //=========================================================
	    
	    
	    //===========Batter And Memory Initialise at Starting of Application===========
	    memory.setText(" "+(int)freememory()+"MB ");
	    
	    // Two decimals, e.g. level 45 of scale 100 shows " 45.00%".
	    battery.setText(" "+String.format("%.2f", getBatteryLevel())+"%");
	    
	    budget.setText(" 0MB ");
	    
	    
	    //=======Refresh Button events======				      
	refresh.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Reloads the ignore list first so the new scan skips newly ignored apps.
				getIgnoreList();
				scanProcesses();
				// Selection and budget are reset because the rescan replaces the items they
				// referred to.
				adapter.clearSelected();
				adapter.notifyDataSetChanged();
				
				memory.setText(" "+(int)freememory()+" MB ");
				battery.setText(" "+String.format("%.2f", getBatteryLevel())+"%");
				budget.setText(" 0MB ");
				
				adapter.clearBudget();
			}
			
		});
	    
	
	    //Select All (toggles between selecting all and clearing the selection)
	selectall.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// count flips on each press: an even value selects all, an odd value clears. It
				// starts at 0, so the first press selects everything.
				if(count%2 == 1){
					adapter.clearBudget();
					adapter.clearSelected();
					adapter.notifyDataSetChanged();
					budget.setText(" -"+adapter.getBudget()+" MB");
					count++;	
				}
				else if(count%2 == 0){
					adapter.clearBudget();
					
					// Sums each item's memory, e.g. items of 30 and 12 MB give a budget shown as "
					// -42 MB".
					for(int i = 0; i < itemArray.size(); i++)
					{
						if(i < itemArray.size()){
							adapter.addToBudget(itemArray.get(i).getMemory());

						}
					}
					adapter.addMutipleSelection(itemArray);
					adapter.notifyDataSetChanged();
					budget.setText(" -"+adapter.getBudget()+" MB");
					count++;
				}
			}
		});
	
	kill.setOnClickListener(new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			// killBackgroundProcesses ends only the background processes of each selected package;
			// foreground ones stay.
			Iterator<ItemInfo> i = adapter.getSelected().iterator();
			while(i.hasNext()){
				ItemInfo item = i.next();
				actvityManager.killBackgroundProcesses(item.getPackageName());
				System.out.println(item.getPackageName());
			}
			
			for(int index=0; index< adapter.getSelected().size(); index++){
			}
			if(SHOWGENERALNOTI == 1){
				// Reads the budget before clearBudget below, so the message holds the total of the
				// selection just killed.
				notificttion_start_alt("Memory Freed "+adapter.getBudget()+" MB");
			}

			
			// Rescans so the list drops the killed apps, then resets the selection and the memory,
			// battery and budget displays.
			scanProcesses();
			adapter.clearSelected();
			adapter.notifyDataSetChanged();
			
			memory.setText(" "+(int)freememory()+" MB ");
			battery.setText(" "+String.format("%.2f", getBatteryLevel())+"%");
			budget.setText(" 0MB ");
			adapter.clearBudget();
			
		}
	});
		
	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions past the last item belong to the padding footer and are ignored.
				if(position < itemArray.size()){
					// Toggles the tapped item: an unselected item is added, a selected one
					// removed.
					if(!adapter.getSelected().contains(itemArray.get(position)))
					{
						adapter.addSelected(itemArray.get(position));
						    adapter.notifyDataSetChanged();
					}
					else if(adapter.getSelected().contains(itemArray.get(position)))
					{
						
						  adapter.removeSelected(itemArray.get(position));
						  adapter.notifyDataSetChanged();
						  
					}
						
				}
			}
			
		});
	
		/*================ List View End ==================*/
	
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        
	        // The settings and boostgame items both open the same settings screen.
	        case R.id.action_settings:
	        	Intent intent = new Intent (this, settings.class);
				startActivity(intent);
	            return true;
	        case R.id.boostgame:
	            Intent i = new Intent (this, settings.class);
				startActivity(i);
	            return true;  
	        case R.id.buypro:
	        		// Tries the store app's market URI first and falls back to the web page when
	        		// no activity handles it.
	        		try {
	        	        startActivity(new Intent(Intent.ACTION_VIEW, Uri
	        	                .parse("market://details?id=com.taskmanagerpro.taskmanagerpro")));
	        	    } catch (android.content.ActivityNotFoundException anfe) {
	        	        startActivity(new Intent(
	        	                Intent.ACTION_VIEW,
	        	                Uri.parse("http://play.google.com/store/apps/details?id="	
	        	                        + "com.taskmanagerpro.taskmanagerpro")));
	        	    }
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
				
    }
   
	/**
	 * Integer division of bytes by 1048576 (2^20) gives whole MB, e.g. 1610612736 bytes gives
	 * 1536.
	 */
	public long freememory(){
	   	ActivityManager.MemoryInfo memi = new ActivityManager.MemoryInfo();
	   	actvityManager.getMemoryInfo(memi);
	   	
	   	freememory = memi.availMem/1048576L;
	   	return freememory;
	   }
	
	    /**
	     * Returns the review column, or 1 when the table is empty or reading fails, so the rating
	     * prompt shows by default.
	     */
	    public int acquirereviewsettings()
	    {
	        
	        int status = 1;
	        try{
		           sql = new SQLliteHelper(context);
		          
		          Cursor c = sql.display_settings();
		          
		           if(c.moveToFirst())
		           {
		        	   status = c.getInt(c.getColumnIndex(SQLliteHelper.REVIEW_SETTINGS));
		           }
		           c.close();
		           sql.close();
	        }
	     
	       catch(Exception e)
	       {
	       
	       }
	       return status;
	         
	    }



		/**
		 * True only when the settings table has a row; any exception leaves false, which makes
		 * onCreate insert the defaults.
		 */
		public boolean issettings()
		{
	        
	        Boolean status = false;
	        
	        try{
		           sql = new SQLliteHelper(this);
		     
		          Cursor c = sql.display_settings();
		          
		           if(c.getCount()!=0)
		           {
		                  //cursor is not empty means there entry in the database
		        	   status = true;
		        	  
		           }
		          c.close();
		          sql.close();
	        }
	     
	       catch(Exception e)
	       {
	       
	       }
	       return status;
	         
	    }
		/*Ignore List*/
		public void getIgnoreList()
		{
			 // Clearing first keeps deleted entries from lingering; a failure while reading stops
			 // the loop and keeps what was read so far.
			 ignorelist.clear();
			 
			sql = new SQLliteHelper(this);
			Cursor c = sql.display_ignorelist();
			c.moveToFirst();
			try{
		           while(!c.isAfterLast()){
		      
		        	   ignorelist.add(c.getString(c.getColumnIndex(SQLliteHelper.NAME_IGNORE)));
		        	   c.moveToNext();      
		           }
			}catch(Exception e)
		       {
		       
		       }
		        c.close();
		        sql.close();
		}
		
		public float getBatteryLevel() 
		{
			
	        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
	        // without listening for new ones.
	        Intent batteryIntent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	        // Used when either extra is missing.
	        float batteryLevel = 50;
	    	int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

	        // Fall back to 50% when level or scale is unknown
	        if(level != -1 && scale != -1) 
	        {
	        	 // Scales to percent, e.g. level 37 with scale 50 gives 74.0.
	        	 batteryLevel = ((float) level / (float) scale) * 100.0f;
	        }


	        return batteryLevel;
	    }
		
		
		// resume the activity
		@Override
		protected void onResume() {
			super.onResume();
		

			// Reloads on each resume so values stored while paused take effect; onCreate itself
			// loads only the settings.
			getIgnoreList();
			getSettings();
		}

		public void scanProcesses() {
			// Skips the request while a scan is running, so rapid refresh or kill presses do not
			// start overlapping scans.
			if(!mScanKillBackGroundProcesses.isScanning()){
				mScanKillBackGroundProcesses.scanMemory();
			}
		}

		public static void notificttion_start(String message)
		{
	 		// Relies on the static context set in onCreate; reposting id 0 replaces the previous
	 		// ongoing notification.
	 		Context mContext = MainActivity.context;
	 		
	 		int notificationId = 0;
	    	String bodyMessage = message; // Message in Notification Body
	    	String baseMessage = "To Disable Settings -> Uncheck Show Notiffication"; //Title of Notification
	    
	    	/*This method is used to create status bar notification
	    	This method Accepts a Parameter called as Strig Message..*/
			    	
	    	NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	    	
	    	Notification notification = new Notification(R.drawable.budget,message, System.currentTimeMillis());
	    	Intent notificationIntent = new Intent(mContext, MainActivity.class);

	    	PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, Intent.FILL_IN_SOURCE_BOUNDS);
	    	notification.setLatestEventInfo(mContext, baseMessage, bodyMessage, pendingIntent);
	    	notification.flags = Notification.FLAG_NO_CLEAR; //Keep notification until disabled in settings
	    	mNotificationManager.notify(notificationId, notification);
		}
		 @SuppressLint("UseValueOf")
		    public static void notificttion_start_alt(final String message)
			{
				 Context mContext = MainActivity.context;
		 		
		 		// Id 2 keeps this separate from the ongoing id 0 notification; each call replaces
		 		// the previous id 2 one.
		 		int notificationId = 2;
		    	String bodyMessage = message; // Message in Notification Body
		    	String baseMessage = "Advanced Task Killer"; //Title of Notification
		    
		    	/*This method is used to create status bar notification
		    	This method Accepts a Parameter called as Strig Message..*/
				    	
		    	NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		    	
		    	Notification notification = new Notification(R.drawable.budget,message, System.currentTimeMillis());
		    	Intent notificationIntent = new Intent(mContext, MainActivity.class);

		    	PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,Intent.FILL_IN_PACKAGE);
		    	notification.setLatestEventInfo(mContext, baseMessage, bodyMessage, pendingIntent);
		    	notification.flags = Notification.FLAG_AUTO_CANCEL; //Clear notificaton on tap
		    	mNotificationManager.notify(notificationId, notification);
			}
			
		
		/**
		 * The checkbox stores review 0 when checked and 1 when unchecked on every click, so
		 * acquirereviewsettings stops or resumes the prompt; either button finishes the activity.
		 */
		public void ratethis()
		{
			//Custom check Box Start
				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.review, null);
				
				CheckBox chkbx = (CheckBox)view.findViewById(R.id.reviewchkbx);
				chkbx.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						 if(((CheckBox)v).isChecked())
						{
							sql = new SQLliteHelper(MainActivity.this);
							sql.update_db_settings(SQLliteHelper.REVIEW_SETTINGS, 0);
							sql.close();
								
						 }
						else if(!((CheckBox)v).isChecked())
						{
							sql = new SQLliteHelper(MainActivity.this);
							sql.update_db_settings(SQLliteHelper.REVIEW_SETTINGS,1);
							sql.close();
	
						}               
						
					}
					
				});
				//Custom check box end
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder
		    .setTitle("Rate This App")
		    .setMessage("If you like our App then support us by rating our app and help us to improve it.")
		    .setView(view)
		    .setIcon(R.drawable.rating)
		    .setPositiveButton("RATE NOW",new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog,int id) {
				  
			        try {
			            startActivity(new Intent(Intent.ACTION_VIEW, Uri
			                    .parse("market://details?id=com.braribex.taskmanager")));
			        } catch (ActivityNotFoundException e) {
			            startActivity(new Intent(
			                    Intent.ACTION_VIEW,
			                    Uri.parse("http://play.google.com/store/apps/details?id="
			                            + "com.braribex.taskmanager")));
			        }
			 		// Finishes after opening the store, so the back press that opened this dialog
			 		// still closes the screen.
			 		finish();
			    }
			  })
		    .setNegativeButton("NOT NOW",new DialogInterface.OnClickListener() {
			    
			  public void onClick(DialogInterface dialog,int id) {
				  finish();
				}
			  });
		    AlertDialog alert = builder.create();
		    
		    alert.show();
		}
		
		/**
		 * Loads both notification flags from the first settings row; with no row or a read error
		 * the fields keep their current values.
		 */
		public void getSettings()
		{
			sql = new SQLliteHelper(this);
			Cursor c = sql.display_settings();
			c.moveToFirst();
			try{
				 if(c.moveToFirst()){
		        	   SHOWONNOTI = c.getInt(c.getColumnIndex(SQLliteHelper.SHOWONNOTI_SETTINGS));
		        	   SHOWGENERALNOTI = c.getInt(c.getColumnIndex(SQLliteHelper.NOTIFICATION_SETTINGS));
		        	   
		           }
			}catch(Exception e)
		       {
		       
		       }
		        c.close();
		        sql.close();
			
		}

		@Override
	    public void onBackPressed() {
	        int review = acquirereviewsettings();
	        // 1 shows the rating dialog, whose buttons finish the activity; any other value
	        // finishes at once.
	        if(review == 1)
	        {
	            ratethis();

	        }
			else
			{
	        	finish();
	        }
	    }
		
		
		@Override
		public void onStart() {
			super.onStart();
			// Paired with activityStop in onStop for analytics activity tracking.
			EasyTracker.getInstance(this).activityStart(this);
		}

		@Override
		public void onStop() {
			super.onStop();
			EasyTracker.getInstance(this).activityStop(this);
		}
	/**
	 * Static select-all toggle counter; its parity picks select or clear.
	 */
	private static int count = 0;

	@Override
	public void onScanStarted() {
		
		// Empties the list at the start of each scan so results are rebuilt from scratch.
		itemArray.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScanProgressUpdated(MemoryItem mMemoryItem) {
	
		  PackageManager pack = getPackageManager();
		  
		try {
			// Skips apps whose label is in the ignore list; a process name that is not an
			// installed package throws NameNotFoundException and the item is dropped.
			if(!ignorelist.contains(""+pack.getApplicationLabel(pack.getApplicationInfo(mMemoryItem.getmProcessName(), PackageManager.GET_META_DATA)))){
				  int[] memory = {mMemoryItem.getmPid()};
				   
				  String name = mMemoryItem.getmApplicationName();
				  Drawable image = mMemoryItem.getmIcon();
				  String packageName = mMemoryItem.getmPackageName();
			   	  // Total PSS is in KB; dividing by 1024 gives whole MB, e.g. 51200 KB gives 50.
			   	  int memorySize = actvityManager.getProcessMemoryInfo(memory)[0].getTotalPss()/1024;
			   	  
			   	 ItemInfo item = new ItemInfo(name, image, memorySize, packageName);
			   		// contains compares with ItemInfo.equals to avoid adding a row twice.
			   		if(!itemArray.contains(item))
			   		{
				   		 itemArray.add(item);
				   		 adapter.notifyDataSetChanged();
			   		} 
			}
		  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}catch (Resources.NotFoundException e) {
			e.printStackTrace();
	
		}
	
	}

	/**
	 * Nothing to do; rows are added as each item arrives.
	 */
	@Override
	public void onScanCompleted() {
	}
	
}
