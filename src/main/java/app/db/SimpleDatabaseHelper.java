/*
 * Opens a greenDAO database under a caller-chosen name and cursor factory, adding no create or
 * upgrade logic of its own.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ru.talnefen.radio.database.entity.DaoMaster;

public final class SimpleDatabaseHelper extends DaoMaster.OpenHelper {
    public SimpleDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
