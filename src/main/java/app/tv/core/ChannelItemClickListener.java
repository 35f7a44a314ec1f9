/*
 * Stores the clicked position in Config.selectedChannelIndex, which ScheduleClickListener later
 * uses to index Config.channelsJson. It then opens the dialog and fills its date and time from the
 * activity's current fields.
 */
package app.tv.core;

import android.view.View;
import android.widget.AdapterView;

import com.synolix.xciptv.ChannelPickerActivity;
import com.synolix.xciptv.util.Config;

/** Opens the schedule-recording dialog for the clicked channel, at the current date and time. */
public class ChannelItemClickListener implements AdapterView.OnItemClickListener {

    public ChannelItemClickListener(ChannelPickerActivity.ChannelListTask task) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelPickerActivity activity = (ChannelPickerActivity) parent.getContext();
        Config.selectedChannelIndex = position;
        ChannelPickerActivity.showScheduleDialog(activity);
        // currentMonth is 1-based, as PickDateClickListener's currentMonth - 1 for
        // DatePickerDialog shows. The values go unpadded, so 07:05 is passed as "7" and "5".
        activity.setDateTime(String.valueOf(activity.currentYear), String.valueOf(activity.currentMonth),
                String.valueOf(activity.currentDay), String.valueOf(activity.currentHour), String.valueOf(activity.currentMinute));
    }
}
