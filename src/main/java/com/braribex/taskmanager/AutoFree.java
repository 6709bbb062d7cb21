/*
 * Broadcast receiver that, for any broadcast it gets, starts ScreenOffService with the extra
 * AUTOFREE set to "autofree", keeping the last context in a static field.
 */
package com.braribex.taskmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoFree extends BroadcastReceiver {
	private static Context context;
	public AutoFree()
	{
		
	}
	public void onReceive(Context context, Intent intent)
	{
		AutoFree.context=context;
		Intent i = new Intent(context, ScreenOffService.class);
        i.putExtra("AUTOFREE", "autofree");
        context.startService(i);
	}
}
