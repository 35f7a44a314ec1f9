/*
 * Takes the minutes from the activity's static minuteInput, the start from dateTimeText and the
 * channel from Config.channelsJson at Config.selectedChannelIndex, which ChannelItemClickListener
 * sets. It inserts one schedules row per successful click.
 */
package app.tv.core;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import app.tv.core.data.ScheduleDatabase;

import com.synolix.QUICK.R;
import com.synolix.xciptv.ChannelPickerActivity;
import com.synolix.xciptv.util.Config;

import org.json.JSONObject;

/** Saves the selected channel's recording at the dialog's date and time for the entered minutes. */
public class ScheduleClickListener implements View.OnClickListener {

    private final ChannelPickerActivity activity;
    private final AlertDialog dialog;

    public ScheduleClickListener(ChannelPickerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String minutes = ChannelPickerActivity.minuteInput.getText().toString();
        // Only emptiness is checked. The toast shows, and the dialog stays open for another try.
        if (minutes.isEmpty()) {
            Toast.makeText(activity, R.string.xc_enter_minutes, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject channel = Config.channelsJson.optJSONObject(Config.selectedChannelIndex);
        // start is stored exactly as shown, such as "2027-01-05 07:05". minutes goes in as text
        // such as "30", which the INTEGER column's affinity stores as the number 30.
        new ScheduleDatabase(activity).save(channel.optString("stream_id"), channel.optString("name"), activity.dateTimeText.getText().toString(), minutes);
        Toast.makeText(activity, R.string.xc_scheduled, Toast.LENGTH_SHORT).show();
        // The dialog closes only after the row has been written.
        dialog.dismiss();
    }
}
