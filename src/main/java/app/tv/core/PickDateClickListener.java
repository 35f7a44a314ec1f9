/*
 * Chains two dialogs: the date dialog's callback opens the time dialog, and only the time dialog's
 * callback calls setDateTime. Cancelling either dialog therefore leaves the shown date and time as
 * they were.
 */
package app.tv.core;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;

import com.synolix.xciptv.ChannelPickerActivity;

/** Asks for a date, then a time (24-hour), and shows them in the schedule dialog. */
public class PickDateClickListener implements View.OnClickListener {

    private final ChannelPickerActivity activity;

    public PickDateClickListener(ChannelPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // DatePickerDialog counts months from 0 and the activity counts from 1. For January the
        // picker gets currentMonth - 1 = 0, and setDateTime gets month + 1 = 1.
        new DatePickerDialog(activity, (datePicker, year, month, day) -> new TimePickerDialog(activity, (timePicker, hour, minute) ->
                activity.setDateTime(String.valueOf(year), String.valueOf(month + 1), String.valueOf(day), String.valueOf(hour), String.valueOf(minute)),
                activity.currentHour, activity.currentMinute, true).show(),
                activity.currentYear, activity.currentMonth - 1, activity.currentDay).show();
    }
}
