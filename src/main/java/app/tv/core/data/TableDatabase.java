/*
 * Base class for single-table SQLite files. Each subclass passes a file name and a CREATE TABLE
 * statement, and SQLiteOpenHelper runs that statement in onCreate only when the file is first
 * created.
 */
package app.tv.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** An SQLite file that holds one table, made by the given statement. */
public abstract class TableDatabase extends SQLiteOpenHelper {

    private final String createSql;

    protected TableDatabase(Context context, String fileName, String createSql) {
        // The version is fixed at 1, so onUpgrade is never called, and a changed createSql does
        // not alter an existing file.
        super(context, fileName, null, 1);
        this.createSql = createSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
