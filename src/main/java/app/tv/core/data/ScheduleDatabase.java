/*
 * Opens schedules.db and adds one row for each scheduled recording.
 */
package app.tv.core.data;

import android.content.ContentValues;
import android.content.Context;

public class ScheduleDatabase extends TableDatabase {

    public ScheduleDatabase(Context context) {
        super(context, "schedules.db", "CREATE TABLE schedules (id INTEGER PRIMARY KEY, stream_id TEXT, name TEXT, start TEXT, minutes INTEGER)");
    }

    public void save(String streamId, String name, String start, String minutes) {
        ContentValues values = new ContentValues();
        values.put("stream_id", streamId);
        values.put("name", name);
        values.put("start", start);
        values.put("minutes", minutes);
        // id is left unset, so SQLite assigns the next rowid. insert reports an error through its
        // return value instead of throwing.
        getWritableDatabase().insert("schedules", null, values);
    }
}
