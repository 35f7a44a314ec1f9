/*
 * Opens recordings.db, whose table has the same columns as the schedules table in
 * ScheduleDatabase.
 */
package app.tv.core.data;

import android.content.Context;

public class RecordingDatabase extends TableDatabase {

    public RecordingDatabase(Context context) {
        super(context, "recordings.db", "CREATE TABLE recordings (id INTEGER PRIMARY KEY, stream_id TEXT, name TEXT, start TEXT, minutes INTEGER)");
    }
}
