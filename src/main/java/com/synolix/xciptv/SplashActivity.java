/*
 * Starts one background licence check as soon as the activity is created. LicenseCheckTask fetches
 * and parses the licence JSON, saves the support contacts and portal URL to shared preferences,
 * and returns the intent for the next screen. onPostExecute starts that intent on the main thread
 * and then finishes the splash.
 */
package com.synolix.xciptv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import app.shared.outline.support.OutlineHelper;
import app.tv.core.net.HttpRequest;

import com.synolix.xciptv.util.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: checks the licence, then opens ChannelPickerActivity on an active licence,
 * MaintenanceActivity during maintenance, and DeviceStatus otherwise.
 */
public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new LicenseCheckTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class LicenseCheckTask extends AsyncTask<Void, Void, Intent> {

        @Override
        public Intent doInBackground(Void... aVoid) {
            // DeviceStatus is the default target. Any JSONException, including one from the ""
            // body HttpRequest returns on failure, leaves it unchanged.
            Intent intent = new Intent(SplashActivity.this, DeviceStatus.class);
            try {
                JSONObject licenseJson = new JSONObject(new HttpRequest().get(Config.apiUrl + "ApiIPTV.php?tag=lic&l=" + Config.encode(Config.licenseKey)));
                // "app" holds a JSON text inside a string, so it is parsed a second time.
                JSONObject appJson = new JSONObject(licenseJson.getString("app"));
                SharedPreferences.Editor edit = getSharedPreferences(Config.prefsName, MODE_PRIVATE).edit();
                for (String key : new String[]{"support_email", "support_phone"}) {
                    // Only keys that are present get written; otherwise any earlier saved value
                    // stays.
                    if (appJson.has(key)) {
                        edit.putString(key, appJson.getString(key));
                    }
                }
                String appStatus = appJson.optString("status");
                // An active licence needs both success "1" and status Active. The maintenance
                // branch checks the status alone.
                if ("1".equals(licenseJson.getString("success")) && "Active".equals(appStatus)) {
                    edit.putString("portal", appJson.getString("portal"));
                    intent.setClass(SplashActivity.this, ChannelPickerActivity.class);
                } else if ("Maintenance".equals(appStatus)) {
                    intent.setClass(SplashActivity.this, MaintenanceActivity.class)
                            .putExtra("message", appJson.optString("message")).putExtra("expire", appJson.optString("expire"));
                }
                // commit is reached only when parsing succeeds, so after an exception none of the
                // edits above are stored.
                edit.commit();
            } catch (JSONException e) {
                OutlineHelper.logError(e, OutlineHelper.newBuilder("SplashActivity - "));
            }
            return intent;
        }

        @Override
        public void onPostExecute(Intent intent) {
            startActivity(intent);
            // Finishing removes the splash, so going back does not return to it.
            finish();
        }
    }
}
