package app.tv.core;

import android.content.DialogInterface;

import com.synolix.xciptv.DeviceStatus;

/** The OK button of DeviceStatus' "Failed!" dialog: it closes the dialog. */
public class LicenseDialogClickListener implements DialogInterface.OnClickListener {

    public LicenseDialogClickListener(DeviceStatus.LicenseCheckTask task) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
