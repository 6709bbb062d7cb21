/*
 * Hands each broadcast it receives to ScreenOffService as a start intent carrying a SOURCE extra,
 * so the service schedules its delayed screen-off kill when that setting is enabled.
 */
package com.braribex.taskmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//Give Intent to ScreenOffService when broadcast Intent is "SCREEN_OFF"

@SuppressWarnings("deprecation")
public class ScreenReceiver extends BroadcastReceiver {

	private boolean screenOff;
	private static Context context;

	@Override
	public void onReceive(Context context, Intent intent) {

		ScreenReceiver.context = context;
		Intent aIntent = new Intent(context, ScreenOffService.class);
		aIntent.putExtra("SOURCE", "broadcast");
		context.startService(aIntent);
	}

}
