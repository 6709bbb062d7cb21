/*
 * Receives a broadcast and starts ScreenOffService with a KILL extra, handing the process killing
 * to the service.
 */
package com.braribex.taskmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenOffKill extends BroadcastReceiver{

	private static Context context;
   
	@Override
	public void onReceive(Context context, Intent intent) {
		ScreenOffKill.context = context;
		
		// Ask the service to kill processes
		Intent i = new Intent(context, ScreenOffService.class);
    	i.putExtra("KILL", "KILL");
    	context.startService(i);
		
	}

}
