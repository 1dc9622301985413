/*
 * Opens the greenDAO database through DaoMaster's helper with the given context, name and cursor
 * factory, and stores the context and name; it overrides no create or upgrade callback.
 */
package ru.talnefen.radio.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class OldDaoOpenHelper extends DaoMaster.OpenHelper {
    public static final String TAG = OldDaoOpenHelper.class.getSimpleName();
    private Context context;
    private String dbName;

    public OldDaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);

        this.dbName = name;
        this.context = context;
    }
}
