/*
 * Lists every installed app with a checkbox for the ignore list, which is stored in SQLite and
 * held in the static ignorelist. Each onResume reloads ignorelist from the database, refills the
 * label and icon lists in place, and redraws. IgnoreListArrayAdapter holds these same list
 * objects, so checks made in a row and the reload share one state. Checked entries are stored by
 * app label.
 */
package com.braribex.taskmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class IgnoreList extends Activity{
	private ListView listview;
	private AdView adView;
	/**
	 * Handed to IgnoreListArrayAdapter, which keeps the same object in its static checkbox field.
	 */
	public static ArrayList<String> ignorelist=new ArrayList<String>();
	/**
	 * Labels, index-aligned with image; the adapter reads both by row position.
	 */
	private final ArrayList<String> name=new ArrayList<String>();
	private final ArrayList<Drawable> image=new ArrayList<Drawable>();
	//Adapter
	private IgnoreListArrayAdapter adapter;
	
	private SQLliteHelper sql=null;
	
	@SuppressLint("UseValueOf") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The adapter keeps references to name and image, so clearing and refilling them later
		// changes what it shows.
		adapter = new IgnoreListArrayAdapter(IgnoreList.this,name,image,ignorelist);
		
		LinearLayout linearlayout=new LinearLayout(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		linearlayout.setOrientation(LinearLayout.VERTICAL);
		linearlayout.setBackgroundResource(R.drawable.background_list);
		
		RelativeLayout rld = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rld.setBackgroundResource(R.drawable.background_list);		
		
		
		LayoutInflater factory=LayoutInflater.from(IgnoreList.this);	
		View relative=factory.inflate(R.layout.headerignorelist, null);		
		View footerlist=factory.inflate(R.layout.listfooter, null);
		View footerpadding=factory.inflate(R.layout.footerpadding, null);
		adView = (AdView)footerlist.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		listview = new ListView(this);
		listview.setDivider(getResources().getDrawable(R.drawable.background_color));
		listview.setDividerHeight(1);
		
		// Footers must be added before setAdapter on older Android versions.
		listview.addFooterView(footerpadding);
		
		linearlayout.addView(relative);
		linearlayout.addView(listview);
		
		rld.addView(linearlayout);
		// rlp pins the footer with the ad to the bottom of the root layout.
		rld.addView(footerlist, rlp);
		
		listview.setAdapter(adapter);
		
		setContentView(rld);
		footerlist.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) 
			{
				IgnoreList.this.finish();
			}
		});
	}
	public void getIgnoreList()
	{
		ignorelist.clear();
		sql =new SQLliteHelper(IgnoreList.this);
		Cursor cursor=sql.display_ignorelist();								
			// The return value is not checked; on an empty cursor isAfterLast is already true and
			// the loop adds nothing.
			cursor.moveToFirst();	
			try
			{
			while(!cursor.isAfterLast())
			{
				ignorelist.add(cursor.getString(cursor.getColumnIndex("ignorepackages")));
				cursor.moveToNext();
			}
			}catch(Exception e)
			{
				
			}
		cursor.close();
		sql.close();
	}
	protected void onResume()
	{
		super.onResume();
		// The ignore set is loaded before notifyDataSetChanged so redrawn rows show current
		// checks.
		getIgnoreList();
		create_array();
		adapter.notifyDataSetChanged();
	}
	public void create_array()
	{
		name.clear();
		image.clear();
		PackageManager pack = getPackageManager();
		List<ApplicationInfo> packages = pack.getInstalledApplications(PackageManager.GET_META_DATA);
		for(ApplicationInfo app : packages)
		{
			try
			{
				// A failed label lookup skips the app in both lists, keeping name and image the
				// same length.
				name.add(pack.getApplicationLabel(pack.getApplicationInfo(app.packageName,PackageManager.GET_META_DATA))+"");
				try
				{
					image.add(pack.getApplicationIcon(app.packageName));
				}catch(PackageManager.NameNotFoundException e)
				{
					// The fallback icon keeps one image per added label.
					image.add(getResources().getDrawable(R.drawable.noimage));
				}
			}catch (PackageManager.NameNotFoundException e) 
			{
				
			}
		}
	}
	@Override
	public void onStart()
	{
		super.onStart();
		//Google Analytic
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop()
	{
		super.onStop();
		//Google Analytic
		EasyTracker.getInstance(this).activityStop(this);
	}
}
