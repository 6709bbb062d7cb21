/*
 * Broadcast receiver that, only when the intent carries the extra AUTOKILLSELECTED, starts
 * ScreenOffService with that same extra; other intents are ignored.
 */
package com.braribex.taskmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GameBooster extends BroadcastReceiver
{
	private static Context context;
	public void onReceive(Context context, Intent intent)
	{
		GameBooster.context=context;
		if(intent.hasExtra("AUTOKILLSELECTED"))
		{
			Intent i = new Intent(context, ScreenOffService.class);
	        i.putExtra("AUTOKILLSELECTED","AUTOKILLSELECTED");
	        context.startService(i);
		}
	}
}
