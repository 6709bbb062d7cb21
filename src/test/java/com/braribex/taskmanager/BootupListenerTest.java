/*
 * Tests the boot receiver: a boot-completed broadcast must start ScreenOffService, write the
 * default settings row and post the ongoing notification with id 0, unless autostart is already
 * stored as 1.
 */
package com.braribex.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

public class BootupListenerTest extends Device {

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // started-service queue holds anything.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenOffService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootWritesTheDefaultsStartsTheServiceAndNotifies() {
        boot();
        assertEquals(1, new SQLliteHelper(app).display_settings().getCount());
        assertEquals("Task Killer Running", notification(0).tickerText);
    }

    @Test
    public void bootWithAutostartOffDoesNotNotify() {
        SQLliteHelper sql = new SQLliteHelper(app);
        sql.insert_settings();
        // For this column 1 means autostart is off; insert_settings creates the row that the
        // update changes.
        sql.update_db_settings(SQLliteHelper.AUTOSTART_SETTINGS, 1);
        boot();
        assertNull(notification(0));
    }
}
