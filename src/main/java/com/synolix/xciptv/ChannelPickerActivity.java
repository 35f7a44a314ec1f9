/*
 * Shows a two-pane picker of channel categories and the channels in the chosen one, and opens a
 * dialog for picking a date, time and minute count for a scheduled recording. onCreate starts
 * CategoryListTask, which loads categories off the UI thread, picks the starting category
 * (favorites, or the row at index 1) and only then starts ChannelListTask to fill the second list.
 * The tasks, dialog and click listeners share state through this activity's public fields and
 * through static Config fields such as categoriesJson, channelsJson and the selected category. A
 * local broadcast can fill the dialog's minutes field, and Config.channelPickerActive is true
 * between onResume and onStop.
 */
package com.synolix.xciptv;

import a.s.PickerRows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.shared.outline.support.OutlineHelper;
import app.tv.core.CancelScheduleClickListener;
import app.tv.core.CategoryItemClickListener;
import app.tv.core.CategoryListAdapter;
import app.tv.core.ChannelItemClickListener;
import app.tv.core.ChannelListAdapter;
import app.tv.core.PickDateClickListener;
import app.tv.core.ScheduleClickListener;
import app.tv.core.data.AccountDatabase;
import app.tv.core.data.FavoritesDatabase;
import app.tv.core.data.RecordingDatabase;
import app.tv.core.data.ScheduleDatabase;
import app.tv.core.data.SettingsDatabase;
import app.tv.core.model.AccountInfo;

import com.synolix.QUICK.R;
import com.synolix.xciptv.util.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ChannelPickerActivity extends Activity {

    public Context context = this;
    public ProgressBar progressBar;
    public ListView categoryListView, channelListView;
    public ArrayList<HashMap<String, String>> categoryItems, channelList;
    /**
     * A categoryId of "99999" makes ChannelListTask load favorites instead of a category; both ids
     * stay "0" until CategoryListTask picks a category, and categoryName2 is copied into
     * Config.selectedCategoryName.
     */
    public String categoryId, categoryName, categoryName2;
    /**
     * Passed to every channel and favorites query as the sort direction.
     */
    public String sortOrder;
    public String[] monthNames;
    /**
     * Static so applyCommandText can reach it without a dialog reference; it holds the minutes
     * field of the most recently shown schedule dialog.
     */
    public static EditText minuteInput;
    public TextView dateTextView, timeText, dateTimeText;
    public Button pickDateButton, cancelButton, scheduleButton;
    public TextView dateText, spareTextT, spareTextU, spareTextV;
    public Button spareButtonJ, spareButtonK, spareButtonL, spareButtonM, spareButtonN, spareButtonO, spareButtonP, spareButtonQ, spareButtonR, spareButtonS;
    /**
     * Zero-padded parts of the last values passed to setDateTime.
     */
    public String hourString, dayString, minuteString, yearString, monthString;
    public String pendingDate, pendingTime;
    /**
     * A snapshot of the clock taken once in onCreate, not refreshed later.
     */
    public int currentYear, nextYear, currentMonth, currentDay, currentHour, currentMinute;
    public int initialDay, initialMonth, initialHour, initialMinute;
    public Calendar calendar;
    public AccountInfo accountInfo;
    public AccountDatabase database;
    public SharedPreferences preferences;
    public SettingsDatabase settingsStore;
    public FavoritesDatabase favoritesStore;

    public ChannelPickerActivity() {
        this.categoryName2 = "0";
        this.categoryId = "0";
        this.sortOrder = "ASC";
        this.monthNames = new String[]{"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        this.initialDay = 1;
        this.initialMonth = 1;
        this.initialHour = 0;
        this.initialMinute = 0;
        // Puts text sent as a broadcast command into the focused minutes field
        commandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context1, final Intent intentData) {
                // Runs the update on the UI thread because it touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Intents without the commandText extra are ignored.
                        if (intentData.hasExtra("commandText")) {
                            String commandText = intentData.getStringExtra("commandText");
                            applyCommandText(ChannelPickerActivity.this, commandText);
                        }
                    }
                });
            }
        };
    }
    /**
     * Created in the constructor, registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver commandReceiver;


    /**
     * Builds and shows the recording dialog. The result of OutlineHelper.setupDialog, given the
     * ed_min id, is cast and kept in the static minuteInput, and the date, time and button views
     * are stored on the activity so setDateTime and the three click listeners can reach them. It
     * must run before setDateTime, whose text views come from this dialog.
     */
    public static void showScheduleDialog(ChannelPickerActivity activity) {
        View dialogView = LayoutInflater.from(activity.context).inflate(R.layout.xciptv_dialog_schedule_recording, null);
        AlertDialog dialog = new AlertDialog.Builder(activity.context).create();
        minuteInput = (EditText) OutlineHelper.setupDialog(dialog.getWindow(), new ColorDrawable(Color.parseColor("#99000000")), dialog, dialogView, R.id.ed_min);
        activity.dateTextView = dialogView.findViewById(R.id.txt_date);
        activity.timeText = dialogView.findViewById(R.id.txt_time);
        activity.dateTimeText = dialogView.findViewById(R.id.txt_date_time);
        activity.pickDateButton = dialogView.findViewById(R.id.btn_pick_date);
        activity.cancelButton = dialogView.findViewById(R.id.btn_cancel);
        activity.scheduleButton = dialogView.findViewById(R.id.btn_schedule);
        activity.pickDateButton.setOnClickListener(new PickDateClickListener(activity));
        activity.cancelButton.setOnClickListener(new CancelScheduleClickListener(activity, dialog));
        activity.scheduleButton.setOnClickListener(new ScheduleClickListener(activity, dialog));
        dialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_picker);
        preferences = context.getSharedPreferences(Config.prefsName, Context.MODE_PRIVATE);
        database = new AccountDatabase(context);
        settingsStore = new SettingsDatabase(context);
        favoritesStore = new FavoritesDatabase(context);
        // RecordingDatabase and ScheduleDatabase instances are created and not kept; only their
        // constructors run.
        new RecordingDatabase(context);
        // accountInfo.id is read later by CategoryListTask to look up the favorites-first setting.
        accountInfo = database.getAccount(Config.activeAccount);
        categoryListView = findViewById(R.id.listViewCat);
        channelListView = findViewById(R.id.listViewChVod);
        new ScheduleDatabase(context);
        progressBar = findViewById(R.id.progress_bar);
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        nextYear = calendar.get(Calendar.YEAR) + 1;
        // Calendar.MONTH is zero-based, so 1 is added to store January as 1.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);
        // Starts the load chain; channels load only after categories finish.
        new CategoryListTask().execute();

        // Broadcasts whose action equals the class name reach commandReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, new IntentFilter("ChannelPickerActivity"));
    }

    /**
     * Copies commandText into the minutes field only when that field exists and has focus, then
     * moves focus to the schedule button, so a second command is ignored until the field is
     * focused again. A null activity throws a NullPointerException even when no dialog is open.
     */
    public static void applyCommandText(ChannelPickerActivity activity, String commandText) {
        if (activity == null) {
            throw null;
        } else if (minuteInput != null && minuteInput.isFocused()) {
            minuteInput.setText(commandText);
            activity.scheduleButton.requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here as well as in onStop.
        Config.channelPickerActive = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
    }

    public void onResume() {
        super.onResume();
        Config.channelPickerActive = true;
    }

    public void onStop() {
        super.onStop();
        Config.channelPickerActive = false;
    }


    /**
     * Left-pads each single-character part with "0", stores the results in the string fields and
     * fills the dialog's three text views. For example month "3", day "7", hour "9" and minute "5"
     * become "03", "07" and a time of "09:05"; parts already two characters long and the year are
     * used as given. Needs showScheduleDialog to have run first, since the text views are null
     * before it.
     */
    public final void setDateTime(String year, String monthOfYear, String dayOfMonth, String hourOfDay, String minute) {
        String paddedMonth = monthOfYear;
        String paddedDay = dayOfMonth;
        String paddedHour = hourOfDay;
        String paddedMinute = minute;
        if (paddedMonth.length() == 1) {
            paddedMonth = OutlineHelper.concat("0", paddedMonth);
        }
        if (paddedDay.length() == 1) {
            paddedDay = OutlineHelper.concat("0", paddedDay);
        }
        if (paddedHour.length() == 1) {
            paddedHour = OutlineHelper.concat("0", paddedHour);
        }
        if (paddedMinute.length() == 1) {
            paddedMinute = OutlineHelper.concat("0", paddedMinute);
        }
        dayString = paddedDay;
        monthString = paddedMonth;
        yearString = year;
        hourString = paddedHour;
        minuteString = paddedMinute;
        // The date view shows Config.formatDate applied to the year-month-day form, while the
        // combined view shows the raw form with the time appended.
        dateTextView.setText(Config.formatDate(yearString + "-" + paddedMonth + "-" + paddedDay));
        dateTimeText.setText(yearString + "-" + paddedMonth + "-" + paddedDay + " " + paddedHour + ":" + paddedMinute);
        timeText.setText(paddedHour + ":" + paddedMinute);
    }



    /**
     * Loads category rows in the background, then binds them, chooses the starting category and
     * chains to ChannelListTask.
     */
    @SuppressLint("StaticFieldLeak")
    public class CategoryListTask extends AsyncTask<Void, Void, Void> {



        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... aVoid) {
            categoryItems = PickerRows.getCategories(context);
            // Kept in Config; onPostExecute reads the row at index 1 from it.
            Config.categoriesJson = new JSONArray(categoryItems);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.INVISIBLE);
            CategoryListAdapter categoryAdapter = new CategoryListAdapter(context, categoryItems);
            categoryListView.setAdapter(categoryAdapter);
            // When favorites-first is "yes" for the account, the id "99999" and the localized
            // favorites name are used with row 0 selected; otherwise the category at index 1 is
            // used.
            if (settingsStore.getFavoritesFirst(accountInfo.id).equals("yes")) {
                categoryId = "99999";
                categoryName2 = context.getString(R.string.xc_favorites);
                Config.selectedCategoryName = categoryName2;
                categoryListView.setSelection(0);
                Config.selectedCategoryIndex = 0;
            } else {
                try {
                    // With fewer than two rows getJSONObject throws JSONException, which is
                    // logged; categoryId and categoryName2 keep their earlier values while index 1
                    // is still selected.
                    categoryName2 = Config.categoriesJson.getJSONObject(1).getString("category_name");
                    Config.selectedCategoryName = categoryName2;
                    categoryId = Config.categoriesJson.getJSONObject(1).getString("category_id");
                } catch (JSONException e) {
                    OutlineHelper.logError(e, OutlineHelper.newBuilder("ChannelsListActivity TvGetCategoriesList - "));
                }

                Config.selectedCategoryIndex = 1;
                categoryListView.setSelection(1);
            }

            categoryListView.requestFocus();

            // Started only now so that categoryId is already set when the background query reads
            // it.
            new ChannelListTask().execute();

            // The listener receives this task rather than the activity.
            categoryListView.setOnItemClickListener(new CategoryItemClickListener(this));

        }
    }



    @SuppressLint("StaticFieldLeak")
    public class ChannelListTask extends AsyncTask<Void, Void, Void> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... aVoid) {
            // The favorites id uses its own query; any other id is passed as a category filter
            // together with "all" and the sort order.
            if (categoryId.equals("99999")) {
                channelList = PickerRows.getFavorites(context, sortOrder);
            } else {
                channelList = PickerRows.getChannels(context, false, "all", sortOrder, categoryId);
            }
            // Mirrors the rows into Config.channelsJson.
            Config.channelsJson = new JSONArray(channelList);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.INVISIBLE);
            ChannelListAdapter channelAdapter = new ChannelListAdapter(ChannelPickerActivity.this, channelList);
            channelListView.setAdapter(channelAdapter);
            channelListView.setOnItemClickListener(new ChannelItemClickListener(this));
        }
    }
}
