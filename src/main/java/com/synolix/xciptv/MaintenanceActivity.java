/*
 * Shows a maintenance message with its finish time and the support contacts, and goes back to
 * SplashActivity when the check button is pressed. The message and expiry come from the launching
 * intent's extras, and the contacts from shared preferences.
 */
package com.synolix.xciptv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.shared.outline.support.OutlineHelper;

import com.synolix.QUICK.R;
import com.synolix.xciptv.util.Config;

public class MaintenanceActivity extends Activity {

    public Context context = this;
    public TextView messageText, supportText;
    public Button checkButton;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        // On API 28 and above, content is allowed under the display cutout and a translucent
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setAttributes(attributes);
        }
        preferences = context.getSharedPreferences(Config.prefsName, MODE_PRIVATE);
        checkButton = findViewById(R.id.btn_check_mt);
        supportText = findViewById(R.id.txt_support_mt);
        messageText = findViewById(R.id.txt_message_mt);
        // The launching intent must carry extras; the text joins the message extra, a localized
        // finish label and the expire extra formatted by Config.formatExpiry.
        Bundle extras = getIntent().getExtras();
        messageText.setText(extras.getString("message") + ".\n\n" + context.getString(R.string.xc_maint_finish) + Config.formatExpiry(extras.getString("expire")));
        StringBuilder builder = new StringBuilder();
        // appendPreference gets the support_email key, an empty default, the builder and a ", "
        // separator; the phone number is appended after whatever it adds.
        OutlineHelper.appendPreference(preferences, "support_email", "", builder, ", ");
        supportText.setText(builder.append(preferences.getString("support_phone", "")).toString());
        checkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts SplashActivity again and finishes this screen so the back button does not
                // return to it.
                Intent intent = new Intent(MaintenanceActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied each time the window gains focus.
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }
}
