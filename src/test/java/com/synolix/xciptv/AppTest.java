/*
 * Runs the app's screens under Robolectric against a StubServer, whose licence reply always
 * refuses and whose portal answers only one set of credentials. Before each test a fresh server
 * starts, Config.apiUrl and the saved portal point at it, and account 7 "Home" becomes the active
 * account. List loading runs in AsyncTasks, so tests poll with await. idle runs the work that
 * clicks and callbacks post to the main looper.
 */
package com.synolix.xciptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.s.PickerRows;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.tv.core.data.AccountDatabase;
import app.tv.core.data.FavoritesDatabase;
import app.tv.core.data.ScheduleDatabase;
import app.tv.core.data.SettingsDatabase;

import com.synolix.QUICK.R;
import com.synolix.xciptv.util.Config;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The app's jobs against the stand-in server, with the account "Home" that the server knows. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so that stopServer can destroy the picker a test opened; it stays null when a test
     * opens none.
     */
    private ActivityController<ChannelPickerActivity> picker;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // The stub serves both the licence API and the portal. SplashActivity saves the portal
        // only on an active licence, which the stub never gives, so the portal is written directly
        // here.
        Config.apiUrl = server.url();
        context.getSharedPreferences(Config.prefsName, 0).edit().putString("portal", server.url()).commit();
        // These credentials must match the stub's data for portal calls to return lists. Id 7 is
        // the account_id that favoritesFirstListsTheFavoriteChannels uses in the settings table.
        sql(new AccountDatabase(context), "INSERT INTO accounts VALUES (?, ?, ?, ?)", 7, "Home", "viewer", "secret");
        Config.activeAccount = "Home";
    }

    /** Destroys the picker too: LocalBroadcastManager, a singleton, outlives a test. */
    @After
    public void stopServer() {
        if (picker != null) {
            picker.destroy();
        }
        server.stop();
    }

    /** Also the README's start: it prints the screen that SplashActivity opens. */
    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The licence check runs in the background. The splash finishes only in onPostExecute,
        // once the next screen has started.
        await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The stub refuses the licence, so the default DeviceStatus target stays.
        assertEquals(DeviceStatus.class.getName(), next.getComponent().getClassName());
        DeviceStatus status = Robolectric.buildActivity(DeviceStatus.class, next).setup().get();
        System.out.println("Screen: DeviceStatus, phone " + status.phoneText.getText() + ", email " + status.emailText.getText());
        // The contacts come from the stub's licence reply, saved to preferences by SplashActivity.
        assertEquals("+1 555 0100", status.phoneText.getText().toString());
        assertEquals("help@quick.test", status.emailText.getText().toString());
    }

    @Test
    public void refreshWithRefusedLicenceShowsFailedDialogThatOkCloses() throws Exception {
        DeviceStatus status = Robolectric.buildActivity(DeviceStatus.class).setup().get();
        // The refresh checks the licence again in the background, so the test waits until a dialog
        // exists.
        status.refreshButton.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Failed!", shadowOf(dialog).getTitle());
        assertEquals(context.getString(R.string.xc_tv_box_license_not_active), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await(() -> !dialog.isShowing());
    }

    @Test
    public void maintenanceShowsMessageExpiryAndContactsAndCheckReturnsToSplash() {
        // Config.formatExpiry uses the system default zone, so the expected "12:00" holds only
        // once the zone is fixed.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // SplashActivity would normally save these contacts, so they are written directly here.
        context.getSharedPreferences(Config.prefsName, 0).edit().putString("support_email", "help@quick.test").putString("support_phone", "+1 555 0100").commit();
        Intent intent = new Intent().putExtra("message", "Upgrading servers").putExtra("expire", "1799150400");
        MaintenanceActivity activity = Robolectric.buildActivity(MaintenanceActivity.class, intent).setup().get();
        assertEquals("Upgrading servers.\n\nMaintenance ends on 05 Jan 2027 12:00", activity.messageText.getText().toString());
        assertEquals("help@quick.test, +1 555 0100", activity.supportText.getText().toString());
        activity.checkButton.performClick();
        // The check button sends the app back to SplashActivity for a new licence check.
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerOpensWithCategoriesAndChannelsAndIsActiveUntilStopped() throws Exception {
        ChannelPickerActivity activity = openPicker();
        // The favorites row from getCategories comes before the stub's categories.
        assertEquals("[Favorites, News, Sports, Movies]", column(activity.categoryListView, "category_name"));
        // With no settings row, SettingsDatabase reports "no" and the first portal category, at
        // row 1, is selected.
        assertEquals(1, Config.selectedCategoryIndex);
        assertEquals("[Business Now, City News, World News]", column(activity.channelListView, "name"));
        assertTrue(Config.channelPickerActive);
        // Stopping the activity clears the flag.
        picker.pause().stop();
        assertFalse(Config.channelPickerActive);
    }

    @Test
    public void favoritesFirstListsTheFavoriteChannels() throws Exception {
        // account_id 7 matches the active account, and "yes" puts favorites first.
        sql(new SettingsDatabase(context), "INSERT INTO settings VALUES (?, ?)", 7, "yes");
        // The rows go in out of name order, so the expected order shows that getFavorites sorts.
        sql(new FavoritesDatabase(context), "INSERT INTO favorites VALUES (?, ?), (?, ?)", "202", "Tennis Live", "301", "Classic Films");
        ChannelPickerActivity activity = openPicker();
        assertEquals(0, Config.selectedCategoryIndex);
        assertEquals("[Classic Films, Tennis Live]", column(activity.channelListView, "name"));
    }

    @Test
    public void categoryClickListsThatCategorysChannels() throws Exception {
        ChannelPickerActivity activity = openPicker();
        // Row 2 is Sports, because Favorites holds row 0 and News row 1.
        activity.categoryListView.performItemClick(null, 2, 2);
        // The click starts a ChannelListTask, so the test waits for the new rows.
        await(() -> column(activity.channelListView, "name").equals("[Arena Sport, Football One, Tennis Live]"));
        assertEquals("Sports", Config.selectedCategoryName);
        assertEquals(2, Config.selectedCategoryIndex);
    }

    @Test
    public void listRules() throws Exception {
        // This calls PickerRows directly on the test thread. With DESC the ascending list is
        // reversed, so World News comes first.
        assertEquals("World News", PickerRows.getChannels(context, false, "all", "DESC", "1").get(0).get("name"));
        // With a wrong password the stub returns a JSON object, which get cannot parse as an
        // array. Only the favorites row remains, and the channel list is empty.
        sql(new AccountDatabase(context), "UPDATE accounts SET password = ?", "wrong");
        ChannelPickerActivity activity = openPicker();
        assertEquals("[Favorites]", column(activity.categoryListView, "category_name"));
        assertEquals("[]", column(activity.channelListView, "name"));
    }

    @Test
    public void channelClickOpensDialogAtTheCurrentDateAndTime() throws Exception {
        ChannelPickerActivity activity = openSchedule();
        // currentMonth is formatted as it is, which shows that it is 1-based.
        String date = String.format("%04d-%02d-%02d", activity.currentYear, activity.currentMonth, activity.currentDay);
        assertEquals(Config.formatDate(date), activity.dateTextView.getText().toString());
        // dateTimeText holds the ISO date followed by the time in HH:mm form.
        assertEquals(date + String.format(" %02d:%02d", activity.currentHour, activity.currentMinute), activity.dateTimeText.getText().toString());
    }

    @Test
    public void pickDateAsksDateThenTimeAndShowsThem() throws Exception {
        ChannelPickerActivity activity = openSchedule();
        // The click opens the date dialog. updateDate(2027, 0, 5) means 5 January, because
        // DatePicker months start at 0.
        activity.pickDateButton.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, 0, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs the date callback, which opens the time dialog.
        idle();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(7, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs the time callback, which passes "7" and "5" to setDateTime, shown as 07:05.
        idle();
        assertEquals("05 Jan 2027", activity.dateTextView.getText().toString());
        assertEquals("07:05", activity.timeText.getText().toString());
        assertEquals("2027-01-05 07:05", activity.dateTimeText.getText().toString());
    }

    @Test
    public void scheduleSavesWithMinutesOnlyAndCancelCloses() throws Exception {
        ChannelPickerActivity activity = openSchedule();
        // The latest dialog is the schedule dialog that openSchedule opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the minutes field empty, only the toast appears and the dialog stays open.
        activity.scheduleButton.performClick();
        assertEquals(context.getString(R.string.xc_enter_minutes), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ChannelPickerActivity.minuteInput.setText("30");
        activity.scheduleButton.performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The columns are concatenated so that one string comparison checks the whole row.
        Cursor rows = new ScheduleDatabase(context).getReadableDatabase().rawQuery("SELECT stream_id || name || start || minutes FROM schedules", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        // Stream 103 is Business Now, the first channel by name and the one clicked at position 0.
        assertEquals("103Business Now" + activity.dateTimeText.getText() + "30", rows.getString(0));

        // The dialog is reopened on the same channel to check the cancel button.
        activity.channelListView.performItemClick(null, 0, 0);
        activity.cancelButton.performClick();
        idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void commandBroadcastFillsOnlyTheFocusedMinutesField() throws Exception {
        // minuteInput is static and would still hold a view from an earlier test.
        ChannelPickerActivity.minuteInput = null;
        ChannelPickerActivity activity = openPicker();
        // No dialog is open yet, so this command has no field to fill.
        sendCommand("45");
        activity.channelListView.performItemClick(null, 0, 0);
        // A command fills the minutes field only while it has focus.
        ChannelPickerActivity.minuteInput.requestFocus();
        sendCommand("45");
        assertEquals("45", ChannelPickerActivity.minuteInput.getText().toString());
        // After the field is filled, focus moves to the schedule button.
        assertTrue(activity.scheduleButton.isFocused());
        // The minutes field has lost focus, so "90" is not written.
        sendCommand("90");
        assertEquals("45", ChannelPickerActivity.minuteInput.getText().toString());
    }

    private void sendCommand(String text) {
        // LocalBroadcastManager delivers through the main looper, so idle runs the receiver before
        // the caller asserts.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ChannelPickerActivity").putExtra("commandText", text));
        idle();
    }

    private ChannelPickerActivity openPicker() throws InterruptedException {
        picker = Robolectric.buildActivity(ChannelPickerActivity.class).setup();
        // setup returns before the background loads finish. The channel adapter appears once the
        // channel list has loaded.
        await(() -> picker.get().channelListView.getAdapter() != null);
        return picker.get();
    }

    private ChannelPickerActivity openSchedule() throws InterruptedException {
        // Position 0 is the first channel by name in the selected category.
        openPicker().channelListView.performItemClick(null, 0, 0);
        return picker.get();
    }

    private static void sql(SQLiteOpenHelper database, String statement, Object... values) {
        database.getWritableDatabase().execSQL(statement, values);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while AsyncTasks work in the background. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms, about five seconds, and then the assert
        // reports a condition that never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String column(ListView list, String key) {
        ArrayList<Object> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // SimpleAdapter's items are the row maps it was given.
            values.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(key));
        }
        // An empty adapter gives "[]", and the picker's categories give "[Favorites, News, Sports,
        // Movies]".
        return values.toString();
    }
}
