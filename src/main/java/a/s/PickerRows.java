/*
 * Builds the row maps that the channel picker's list adapters show. get calls one player_api.php
 * action on the portal URL saved in shared preferences, using the active account's credentials,
 * and copies the requested keys of each JSON item into a HashMap. getCategories puts a favorites
 * row ahead of the portal's categories, and getChannels sorts the portal's rows by name.
 * getFavorites reads the local favorites table and makes no network call. The network calls block,
 * which Android does not allow on the main thread.
 */
package a.s;

import android.content.Context;
import android.database.Cursor;

import app.shared.outline.support.OutlineHelper;
import app.tv.core.data.AccountDatabase;
import app.tv.core.data.FavoritesDatabase;
import app.tv.core.model.AccountInfo;
import app.tv.core.net.HttpRequest;

import com.synolix.QUICK.R;
import com.synolix.xciptv.util.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/** Loads the rows of ChannelPickerActivity. */
public class PickerRows {

    /** Favorites (category_id "99999") first, then the portal's categories. */
    public static ArrayList<HashMap<String, String>> getCategories(Context context) {
        HashMap<String, String> favorites = new HashMap<>();
        favorites.put("category_id", "99999");
        favorites.put("category_name", context.getString(R.string.xc_favorites));
        // When the request or its parsing fails, get returns an empty list, so the result is then
        // only the favorites row.
        ArrayList<HashMap<String, String>> rows = get(context, "get_live_categories", "category_id", "category_name");
        // Index 0 keeps favorites first, ahead of whatever order the portal sends.
        rows.add(0, favorites);
        return rows;
    }

    /** The channels of the category, by name in sortOrder ("ASC" or "DESC"). */
    public static ArrayList<HashMap<String, String>> getChannels(Context context, boolean z, String filter, String sortOrder, String categoryId) {
        ArrayList<HashMap<String, String>> rows = get(context, "get_live_streams&category_id=" + Config.encode(categoryId), "stream_id", "name", "category_id");
        // The names are never null, because get fills missing keys with "" through optString. Case
        // is ignored, so "apple" sorts before "Banana".
        rows.sort((first, second) -> first.get("name").compareToIgnoreCase(second.get("name")));
        // Any other sortOrder, null included, keeps the ascending order. DESC reverses the sorted
        // list instead of sorting again.
        if ("DESC".equals(sortOrder)) {
            Collections.reverse(rows);
        }
        return rows;
    }

    /** The favorite channels, by name in sortOrder. */
    public static ArrayList<HashMap<String, String>> getFavorites(Context context, String sortOrder) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // Passing null columns returns every column in table order, so index 0 is stream_id and
        // index 1 is name, as FavoritesDatabase creates them. The try closes both the cursor and
        // the helper.
        try (FavoritesDatabase favorites = new FavoritesDatabase(context);
             Cursor cursor = favorites.getReadableDatabase().query("favorites", null, null, null, null, null, "DESC".equals(sortOrder) ? "name DESC" : "name")) {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                row.put("stream_id", cursor.getString(0));
                row.put("name", cursor.getString(1));
                // Each favorite carries the same id as the favorites row from getCategories.
                row.put("category_id", "99999");
                rows.add(row);
            }
        }
        return rows;
    }

    /** The portal's rows for the action, with the given keys. */
    private static ArrayList<HashMap<String, String>> get(Context context, String action, String... keys) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        AccountInfo account;
        try (AccountDatabase accounts = new AccountDatabase(context)) {
            // The helper closes right after the lookup, and only the copied AccountInfo is used
            // afterwards.
            account = accounts.getAccount(Config.activeAccount);
        }
        // SplashActivity saves "portal" only on an active licence; otherwise the URL starts from
        // "".
        String portal = context.getSharedPreferences(Config.prefsName, Context.MODE_PRIVATE).getString("portal", "");
        try {
            // HttpRequest.get returns "" when the request fails. new JSONArray("") throws
            // JSONException, as does a JSON object body, so both cases end in the catch below.
            JSONArray items = new JSONArray(new HttpRequest().get(portal + "player_api.php?username=" + Config.encode(account.username)
                    + "&password=" + Config.encode(account.password) + "&action=" + action));
            for (int i = 0; i < items.length(); i++) {
                HashMap<String, String> row = new HashMap<>();
                for (String key : keys) {
                    // optString gives "" for a missing key, so every row holds every requested
                    // key.
                    row.put(key, items.getJSONObject(i).optString(key));
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            // Rows added before an exception in the loop stay in the returned list.
            OutlineHelper.logError(e, OutlineHelper.newBuilder("PickerRows - "));
        }
        return rows;
    }
}
