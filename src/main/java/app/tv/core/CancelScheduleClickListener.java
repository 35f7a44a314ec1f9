/*
 * Dismisses the schedule dialog given at construction when its button is clicked; nothing is
 * saved.
 */
package app.tv.core;

import android.app.AlertDialog;
import android.view.View;

import com.synolix.xciptv.ChannelPickerActivity;

public class CancelScheduleClickListener implements View.OnClickListener {

    private final AlertDialog dialog;

    public CancelScheduleClickListener(ChannelPickerActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
