/*
 * Opens favorites.db. stream_id is the primary key, so each channel can be stored only once, and
 * PickerRows reads the columns by position.
 */
package app.tv.core.data;

import android.content.Context;

public class FavoritesDatabase extends TableDatabase {

    public FavoritesDatabase(Context context) {
        super(context, "favorites.db", "CREATE TABLE favorites (stream_id TEXT PRIMARY KEY, name TEXT)");
    }
}
