/*
 * Stores accounts in accounts.db. getAccount finds a row by name through a bound parameter and
 * copies its id, username and password into a new AccountInfo.
 */
package app.tv.core.data;

import android.content.Context;
import android.database.Cursor;

import app.tv.core.model.AccountInfo;

public class AccountDatabase extends TableDatabase {

    public AccountDatabase(Context context) {
        super(context, "accounts.db", "CREATE TABLE accounts (id INTEGER PRIMARY KEY, name TEXT, username TEXT, password TEXT)");
    }

    /** The account with this name, or null when there is none. */
    public AccountInfo getAccount(String name) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, username, password FROM accounts WHERE name = ?", new String[]{name})) {
            // When several rows share the name, the first row SQLite returns is used.
            if (!cursor.moveToFirst()) {
                // Both returns pass through the try, so the cursor is closed either way.
                return null;
            }
            AccountInfo account = new AccountInfo();
            account.id = cursor.getInt(0);
            account.username = cursor.getString(1);
            account.password = cursor.getString(2);
            return account;
        }
    }
}
