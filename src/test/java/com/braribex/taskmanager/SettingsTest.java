/*
 * Tests the settings activity. Each test starts from an inserted settings row and a newly built
 * screen. The helpers click an item in a list dialog, move the slider of the latest dialog and
 * tell its listener, press a dialog's positive button, and fire a scheduled alarm, then run the
 * services it started. The tests cover the checkboxes and the ongoing notification, slider values,
 * and the screen-off, selected-list and memory-threshold kills, checked through stored settings,
 * scheduled alarms and the last killed package.
 */
package com.braribex.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class SettingsTest extends Device {

    /**
     * Built only after the settings row exists, because the screen reads its state when it is
     * created.
     */
    private settings screen;

    @Before
    public void openSettings() {
        // MainActivity writes the settings row on first launch.
        new SQLliteHelper(app).insert_settings();
        screen = Robolectric.buildActivity(settings.class).setup().get();
    }

    private static AlertDialog dialog() {
        // Robolectric keeps the last dialog shown, so each choose or press replaces what this
        // returns.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void choose(int row, int item) {
        screen.findViewById(row).performClick();
        // The item index in the list dialog; in the tests below, the setting stores the same 0 or
        // 1 that was clicked.
        shadowOf(dialog()).clickOnItem(item);
    }

    private static void drag(int progress) {
        SeekBar seekbar = dialog().findViewById(R.id.seekbar);
        seekbar.setProgress(progress);
        // setProgress reports the change with fromUser false, so the listener is called again with
        // true, as a user drag would.
        shadowOf(seekbar).getOnSeekBarChangeListener().onProgressChanged(seekbar, progress, true);
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click is handled through a posted message, so the main looper is idled before
        // the results are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fire(ScheduledAlarm alarm) throws Exception {
        // Sending the pending intent queues its broadcast or service start; runStartedServices
        // then idles and delivers it.
        alarm.operation.send();
        runStartedServices();
    }

    @Test
    public void checkboxesStoreTheirValuesAndTheOngoingNotificationFollows() {
        CheckBox notice = screen.findViewById(R.id.chkbxnotionoff);
        CheckBox ongoing = screen.findViewById(R.id.chkbxshownotionoff);
        CheckBox autostart = screen.findViewById(R.id.chkbxautostart);
        // All three are checked for a freshly inserted row.
        assertTrue(notice.isChecked() && ongoing.isChecked() && autostart.isChecked());

        notice.performClick();
        autostart.performClick();
        // Ongoing is clicked twice, so it ends up checked again and the notification is posted;
        // the third click removes it.
        ongoing.performClick();
        ongoing.performClick();
        assertEquals("Task Killer Running", notification(0).tickerText);
        ongoing.performClick();
        assertNull(notification(0));

        // The encodings differ: notice off stores 0, while ongoing off and autostart off store 1.
        assertEquals(0, setting(SQLliteHelper.NOTIFICATION_SETTINGS));
        assertEquals(1, setting(SQLliteHelper.SHOWONNOTI_SETTINGS));
        assertEquals(1, setting(SQLliteHelper.AUTOSTART_SETTINGS));
        // A second screen reads the stored values back, which shows they persist.
        settings again = Robolectric.buildActivity(settings.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.chkbxnotionoff)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.chkbxshownotionoff)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.chkbxautostart)).isChecked());
    }

    @Test
    public void okOnAnUntouchedSliderKeepsTheShownValue() {
        SQLliteHelper sql = new SQLliteHelper(app);
        // The screen is already built, so the dialog must read these values from the database when
        // it opens.
        sql.update_db_settings(SQLliteHelper.SCREENOFFTIME_SETTINGS, 40);
        sql.update_db_settings(SQLliteHelper.THRESHOLD_SETTINGS, 300);

        choose(R.id.autokillscreenoff, 0);
        assertEquals("Elapsed Time: 40 Sec", ((TextView) dialog().findViewById(R.id.value)).getText());
        // OK without moving the slider must store the 40 that is shown.
        press(dialog());
        choose(R.id.aregularkill, 0);
        press(dialog());

        assertEquals(40, setting(SQLliteHelper.SCREENOFFTIME_SETTINGS));
        assertEquals(300, setting(SQLliteHelper.THRESHOLD_SETTINGS));
    }

    @Test
    public void screenOffKillKillsTheUnignoredAppsThatLongAfterTheScreenGoesOff() throws Exception {
        install("com.example.game", "Game");
        activityManager().setProcesses(List.of(process("com.example.game", RunningAppProcessInfo.IMPORTANCE_CACHED)));
        choose(R.id.autokillscreenoff, 0);
        // 30 seconds.
        drag(30);
        press(dialog());
        assertEquals(0, setting(SQLliteHelper.SCREENOFFKILL_SETTINGS));
        assertEquals(30, setting(SQLliteHelper.SCREENOFFTIME_SETTINGS));

        app.startService(new Intent(app, ScreenOffService.class));
        runStartedServices();
        // The service must already be running when the screen-off broadcast arrives, or no alarm
        // is scheduled.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        runStartedServices();
        ScheduledAlarm alarm = alarmManager().getNextScheduledAlarm();
        // The alarm should trigger about 30000 ms from now, with 2000 ms leeway for the test's run
        // time.
        assertEquals(30000, alarm.triggerAtTime - System.currentTimeMillis(), 2000);
        // Nothing is killed before the alarm fires.
        assertNull(activityManager().getBackgroundPackage());

        fire(alarm);
        assertEquals("com.example.game", activityManager().getBackgroundPackage());
        // The notice uses id 2, the same id as a manual kill.
        assertEquals("Auto Kill Screen Off Completed Successfully", notification(2).tickerText);
    }

    @Test
    public void screenOffKillDisabledSchedulesAndKillsNothing() throws Exception {
        install("com.example.game", "Game");
        activityManager().setProcesses(List.of(process("com.example.game", RunningAppProcessInfo.IMPORTANCE_CACHED)));
        // Enabled first, so choosing item 1 is a real switch to disabled.
        new SQLliteHelper(app).update_db_settings(SQLliteHelper.SCREENOFFKILL_SETTINGS, 0);
        choose(R.id.autokillscreenoff, 1);
        assertEquals(1, setting(SQLliteHelper.SCREENOFFKILL_SETTINGS));

        app.startService(new Intent(app, ScreenOffService.class));
        runStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Sends the kill broadcast directly, as the alarm would, to show that the disabled setting
        // blocks it too.
        app.sendBroadcast(new Intent(app, ScreenOffKill.class));
        runStartedServices();

        assertNull(alarmManager().getNextScheduledAlarm());
        assertNull(activityManager().getBackgroundPackage());
        assertNull(notification(2));
    }

    @Test
    public void autoKillSelectedKillsOnlyTheListedAppsOnItsAlarm() throws Exception {
        install("com.example.game", "Game");
        install("com.example.chat", "Chat");
        activityManager().setProcesses(List.of(process("com.example.game", RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.chat", RunningAppProcessInfo.IMPORTANCE_CACHED)));
        choose(R.id.autokill, 1);
        assertEquals(1, setting(SQLliteHelper.AUTOKILLCHECK_SETTINGS));
        ScheduledAlarm alarm = alarmManager().getNextScheduledAlarm();
        // Repeats every 900000 ms, that is 15 minutes.
        assertEquals(900000, alarm.interval);

        // Choosing the selected-list option also opens AutoKillList, which is then built with that
        // same intent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AutoKillList.class.getName(), next.getComponent().getClassName());
        AutoKillList list = Robolectric.buildActivity(AutoKillList.class, next).setup().get();
        CheckBox game = rowCheckbox(list, "Game");
        assertNotNull(((ImageView) game.getRootView().findViewById(R.id.imageviewignore)).getDrawable());
        // Only Game is ticked, and it is stored by label.
        game.performClick();
        assertEquals(List.of("Game"), stored(new SQLliteHelper(app).display_autokilllist(), SQLliteHelper.NAME_AUTOKILL));

        fire(alarm);
        // Chat runs after Game: had it been killed, it would be the last one.
        assertEquals("com.example.game", activityManager().getBackgroundPackage());
    }

    @Test
    public void gameBoosterKillsWhenFreeMemoryFallsToTheThreshold() throws Exception {
        install("com.example.game", "Game");
        activityManager().setProcesses(List.of(process("com.example.game", RunningAppProcessInfo.IMPORTANCE_CACHED)));
        choose(R.id.aregularkill, 0);
        // A threshold of 500 MB.
        drag(500);
        press(dialog());
        assertEquals(0, setting(SQLliteHelper.AUTOKILLTHRESH_SETTINGS));
        assertEquals(500, setting(SQLliteHelper.THRESHOLD_SETTINGS));
        ScheduledAlarm alarm = alarmManager().getNextScheduledAlarm();
        // The memory check repeats every 5000 ms.
        assertEquals(5000, alarm.interval);
        // This press is on the dialog that the first press left showing, and it opens IgnoreList.
        press(dialog());
        assertEquals(IgnoreList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        freeMemory(501);
        fire(alarm);
        // 501 MB free is above the threshold, so nothing is killed.
        assertNull(activityManager().getBackgroundPackage());
        freeMemory(500);
        fire(alarm);
        // At exactly 500 MB free the kill runs, so the threshold is inclusive.
        assertEquals("com.example.game", activityManager().getBackgroundPackage());
    }
}
