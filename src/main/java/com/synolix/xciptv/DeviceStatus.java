/*
 * Shows support phone and email from shared preferences and rechecks the device license when the
 * refresh button is pressed. LicenseCheckTask fetches the license JSON in the background, keeping
 * the success flag and app status in activity fields; back on the UI thread it shows a failure
 * dialog unless the flag is "1" and the status is "Active". On a valid license it stores the app's
 * portal value in preferences, starts SplashActivity and finishes this screen.
 */
package com.synolix.xciptv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.tv.core.LicenseDialogClickListener;
import app.tv.core.net.HttpRequest;

import com.synolix.QUICK.R;
import com.synolix.xciptv.util.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatus extends Activity {

    public Context context = this;
    public TextView phoneText, emailText;
    public JSONObject licenseJson, appJson;
    public String appStatus, successFlag;
    public SharedPreferences preferences;
    public ImageButton refreshButton;
    public ProgressBar progressBar;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_device_stats);
        // layoutInDisplayCutoutMode exists from API 28. Content draws under the cutout and status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setAttributes(attributes);
        }
        progressBar = findViewById(R.id.progress_bar);
        // Hidden until a check is running.
        progressBar.setVisibility(View.INVISIBLE);
        preferences = context.getSharedPreferences(Config.prefsName, MODE_PRIVATE);
        phoneText = findViewById(R.id.txt_phone_ds);
        emailText = findViewById(R.id.txt_email_ds);
        // A missing key gives null, which the TextView shows as empty text.
        phoneText.setText(preferences.getString("support_phone", null));
        emailText.setText(preferences.getString("support_email", null));
        refreshButton = findViewById(R.id.btn_refresh_ds);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each press starts a new task, even while an earlier check is still running.
                new LicenseCheckTask().execute();
            }
        });
        refreshButton.requestFocus();
    }


    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied each time the window gains focus.
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LicenseCheckTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            // The license key goes through Config.encode before being placed in the query string.
            String response = new HttpRequest().get(Config.apiUrl + "ApiIPTV.php?tag=lic&l=" + Config.encode(Config.licenseKey));
            // On a parse error the exception is printed and the fields keep their earlier values,
            // null on the first run; onPostExecute then treats null as a failure.
            try {
                licenseJson = new JSONObject(response);
                successFlag = licenseJson.getString("success");
                // The app value is read as a string and parsed again as its own object.
                appJson = new JSONObject(licenseJson.getString("app"));
                appStatus = appJson.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            progressBar.setVisibility(View.INVISIBLE);
            // Both conditions must hold; any other case, including nulls from a failed request,
            // shows the dialog and stays on this screen.
            if (!"1".equals(successFlag) || !"Active".equals(appStatus)) {
                AlertDialog dlg = new AlertDialog.Builder(DeviceStatus.this).create();
                dlg.setTitle("Failed!");
                dlg.setMessage(context.getString(R.string.xc_tv_box_license_not_active));
                // The OK listener receives this task.
                dlg.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.xc_ok), new LicenseDialogClickListener(this));
                dlg.show();
                return;
            }
            Log.d("XCIPTV_TAG", "------Valid License-----");
            // commit writes synchronously, so the portal is stored before SplashActivity starts.
            preferences = context.getSharedPreferences(Config.prefsName, 0);
            SharedPreferences.Editor edit = preferences.edit();
            try {
                // If portal is missing the exception is printed and nothing is written, but the
                // splash screen is still started.
                edit.putString("portal", appJson.getString("portal"));
                edit.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("XCIPTV_TAG", "------Invalid License-----");
            // Returns to SplashActivity and finishes this screen so it is not left on the back
            // stack.
            Intent intent = new Intent(DeviceStatus.this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
