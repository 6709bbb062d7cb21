/*
 * Drives MainActivity end to end. start() installs packages, launches real processes named after
 * them, builds the activity, waits for its background scan, and keeps the list and its cursor
 * adapter. The tests check what the first launch stores and shows, row selection and the "-N MB"
 * budget text, refresh, killing the selected apps, the ignore list, the menu, and the rating
 * prompt on back. A kill is seen as the shadow ActivityManager's last background package.
 */
package com.braribex.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends Device {

    private MainActivity activity;
    private ListView list;
    /**
     * The adapter inside the header wrapper, set by start(); it stays null until start runs.
     */
    private TaskListCursorAdapter adapter;

    private void start(String... running) throws Exception {
        for (String name : running) {
            // "Game" becomes com.example.game, used both as the package name and as the process
            // name, so the scan can match the process to its package.
            install("com.example." + name.toLowerCase(), name);
            host("com.example." + name.toLowerCase());
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishScan();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The same view path as Device.rowCheckbox, so it also depends on the main layout's
        // nesting.
        list = (ListView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(1);
        adapter = (TaskListCursorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Each row as the list shows it: "name MB". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view for each row, with no recycled view, so the texts show the current
            // item.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.ram)).getText());
        }
        return rows;
    }

    private int position(String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Throws instead of returning -1, so a missing app fails with its name.
            if (adapter.getItem(i).getName().equals(name)) return i;
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void startWritesSettingsNotifiesStartsTheServiceAndListsRunningApps() throws Exception {
        // Stored before launch so that the first scan already leaves Chat out; the ignore list
        // holds labels.
        new SQLliteHelper(app).insert_ignore("Chat");
        start("Game", "Chat");

        Cursor settings = new SQLliteHelper(app).display_settings();
        assertEquals(1, settings.getCount());
        assertEquals("Advanced Task Killer Running", notification(0).tickerText);
        assertEquals(ScreenOffService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Bytes to whole MB by integer division, so 8192000000 / 1048576 gives 7812, written with
        // a space before and after.
        assertEquals(" " + availMem / 1048576 + "MB ", text(R.id.memory));
        // From the 45 of 50 that startDevice sent.
        assertEquals(" 90.00%", text(R.id.battery));
        // Chat's process runs but Chat is ignored, so only Game is listed.
        assertEquals(1, rows().size());
        assertTrue(rows().get(0), rows().get(0).matches("Game \\d+ MB"));
        // The process holds a 20,000,000-character string, a little over 19 MB of 1048576 bytes,
        // so its measured memory is at least 19.
        assertTrue(adapter.getItem(0).getMemory() >= 19);
        // A row shown for the first time, with no recycled view, carries the app's icon.
        assertSame(adapter.getItem(0).getImage(), ((ImageView) adapter.getView(0, null, list).findViewById(R.id.imageview)).getDrawable());
    }

    @Test
    public void rowTapAndCheckboxSelectAndSelectAllToggles() throws Exception {
        start("Game", "Chat");
        int game = adapter.getItem(position("Game")).getMemory();
        int chat = adapter.getItem(position("Chat")).getMemory();

        // A tap toggles the row: the first tap adds its memory to the budget and the second takes
        // it away again.
        list.performItemClick(null, position("Game"), 0);
        // After a single selection the text is " -NMB " with no space before MB, while select all
        // writes " -N MB"; the test holds both formats.
        assertEquals(" -" + game + "MB ", text(R.id.budget));
        list.performItemClick(null, position("Game"), 0);
        assertEquals(" -0MB ", text(R.id.budget));
        assertTrue(adapter.getSelected().isEmpty());

        // The checkbox of a freshly inflated row toggles the same selection as a tap on the row.
        CheckBox checkbox = adapter.getView(position("Chat"), null, list).findViewById(R.id.chkbx);
        checkbox.performClick();
        assertEquals(" -" + chat + "MB ", text(R.id.budget));
        assertTrue(adapter.getSelected().contains(adapter.getItem(position("Chat"))));
        checkbox.performClick();
        assertTrue(adapter.getSelected().isEmpty());

        // Select all toggles: the first click selects every row and the second clears them all.
        activity.findViewById(R.id.selectall).performClick();
        assertEquals(2, adapter.getSelected().size());
        assertEquals(" -" + (game + chat) + " MB", text(R.id.budget));
        activity.findViewById(R.id.selectall).performClick();
        assertTrue(adapter.getSelected().isEmpty());
        assertEquals(" -0 MB", text(R.id.budget));
    }

    @Test
    public void refreshRescansAndClearsSelectionBudgetMemoryAndBattery() throws Exception {
        start("Game");
        // Selects Game so the test can check that refresh drops the selection.
        list.performItemClick(null, 0, 0);
        install("com.example.chat", "Chat");
        host("com.example.chat");
        // 25 of 50 is expected to show as 50.00%.
        battery(25, 50);
        freeMemory(1234);

        // Refresh starts a new background scan, and finishScan waits for it.
        activity.findViewById(R.id.refresh).performClick();
        finishScan();

        // Chat started after launch, so two rows show only if refresh rescanned.
        assertEquals(2, rows().size());
        assertTrue(adapter.getSelected().isEmpty());
        assertEquals(0, adapter.getBudget());
        assertEquals(" 0MB ", text(R.id.budget));
        assertEquals(" 50.00%", text(R.id.battery));
        assertEquals(" 1234 MB ", text(R.id.memory));
    }

    @Test
    public void killKillsTheSelectedAppsNotifiesAndRescans() throws Exception {
        start("Game", "Chat");
        // Kept to compare with the row that the rescan produces.
        ItemInfo first = adapter.getItem(0);
        list.performItemClick(null, 0, 0);

        activity.findViewById(R.id.kill).performClick();

        // The last app killed is the selected one, not the other row listed after it.
        assertEquals(first.getPackageName(), activityManager().getBackgroundPackage());
        // The kill notice uses id 2, and the freed amount is the memory of the one selected row.
        assertEquals("Memory Freed " + first.getMemory() + " MB", notification(2).tickerText);
        assertTrue(adapter.getSelected().isEmpty());
        assertEquals(" 0MB ", text(R.id.budget));
        // The kill starts a rescan in the background; the list is checked only after it finishes.
        finishScan();
        // The real processes are still running, so the rescan lists both again.
        assertEquals(2, adapter.getCount());
        // The rescan builds new ItemInfo objects instead of reusing the old one.
        assertNotSame(first, adapter.getItem(0));
    }

    @Test
    public void killWithTheNoticeOffShowsNoNotice() throws Exception {
        SQLliteHelper sql = new SQLliteHelper(app);
        sql.insert_settings();
        // For this column 0 means the kill notice is off, unlike the autostart column, where 1
        // means off.
        sql.update_db_settings(SQLliteHelper.NOTIFICATION_SETTINGS, 0);
        start("Game");
        list.performItemClick(null, 0, 0);

        activity.findViewById(R.id.kill).performClick();

        // The kill still happens; only the notice is left out.
        assertEquals("com.example.game", activityManager().getBackgroundPackage());
        assertNull(notification(2));
    }

    @Test
    public void ignoreListStoresTickedLabelsAndTheMainListLeavesThemOut() throws Exception {
        install("com.example.game", "Game");
        // Game is installed before the screen is built, so it appears among the rows the screen
        // lists.
        IgnoreList ignore = Robolectric.buildActivity(IgnoreList.class).setup().get();
        CheckBox game = rowCheckbox(ignore, "Game");
        assertNotNull(((ImageView) game.getRootView().findViewById(R.id.imageviewignore)).getDrawable());
        // Each click toggles the stored label: added, removed, then added again so that Game stays
        // ignored for the launch below.
        game.performClick();
        assertEquals(List.of("Game"), stored(new SQLliteHelper(app).display_ignorelist(), SQLliteHelper.NAME_IGNORE));
        game.performClick();
        assertEquals(List.of(), stored(new SQLliteHelper(app).display_ignorelist(), SQLliteHelper.NAME_IGNORE));
        game.performClick();

        // start installs Game again, and the match is by label, so Game stays out of the list.
        start("Game", "Chat");
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("Chat "));
    }

    @Test
    public void menuOpensSettingsAndTheStore() throws Exception {
        // No names, so only the activity is launched.
        start();
        // The settings item and the boost item both open the settings activity.
        for (int id : new int[] {R.id.action_settings, R.id.boostgame}) {
            shadowOf(activity).clickMenuItem(id);
            assertEquals(settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(activity).clickMenuItem(R.id.buypro);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.taskmanagerpro.taskmanagerpro", store.getDataString());
    }

    @Test
    public void backShowsTheRatingPromptUntilItsBoxIsTicked() throws Exception {
        start();
        // The first back press shows the rating prompt and does not finish the activity.
        activity.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertFalse(activity.isFinishing());

        // Ticking the box stores 0 in the review column, which stops the prompt from showing
        // again.
        prompt.findViewById(R.id.reviewchkbx).performClick();
        assertEquals(0, setting(SQLliteHelper.REVIEW_SETTINGS));

        activity.onBackPressed();
        // The latest dialog is still the same one, so the second back press shows no new prompt
        // and finishes instead.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateNowOpensTheStoreAndFinishes() throws Exception {
        start();
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A dialog button's click is handled through a posted message, so the looper must be idled
        // before the store intent exists.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("market://details?id=com.braribex.taskmanager", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
