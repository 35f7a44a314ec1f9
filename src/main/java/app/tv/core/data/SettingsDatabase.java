package app.tv.core.data;

import android.content.Context;
import android.database.Cursor;

public class SettingsDatabase extends TableDatabase {

    public SettingsDatabase(Context context) {
        super(context, "settings.db", "CREATE TABLE settings (account_id INTEGER PRIMARY KEY, favorites_first TEXT)");
    }

    /** "yes" when the account lists its favorites first, "no" when it is not set. */
    public String getFavoritesFirst(int accountId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT favorites_first FROM settings WHERE account_id = ?", new String[]{String.valueOf(accountId)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : "no";
        }
    }
}
