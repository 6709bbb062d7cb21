/*
 * Starts ScreenOffService with a KILL extra over three fake processes and checks that the kill
 * reaches the cached app but spares the visible one and this app's own package.
 */
package com.braribex.taskmanager;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;

import org.junit.Test;

import java.util.List;

public class ScreenOffServiceTest extends Device {

    @Test
    public void killSparesVisibleProcessesAndTheAppItself() {
        install("com.example.game", "Game");
        install("com.example.chat", "Chat");
        activityManager().setProcesses(List.of(process("com.example.game", RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.chat", RunningAppProcessInfo.IMPORTANCE_VISIBLE),
                process("com.braribex.taskmanager", RunningAppProcessInfo.IMPORTANCE_CACHED)));
        SQLliteHelper sql = new SQLliteHelper(app);
        sql.insert_settings();
        // 0 is the value that the settings screen stores when screen-off kill is chosen.
        sql.update_db_settings(SQLliteHelper.SCREENOFFKILL_SETTINGS, 0);

        app.startService(new Intent(app, ScreenOffService.class).putExtra("KILL", "KILL"));
        // Hands the queued start intent to the service, where the kill runs.
        runStartedServices();

        // Killing Chat or the app itself would leave that one last.
        assertEquals("com.example.game", activityManager().getBackgroundPackage());
    }
}
