/*
 * Creates and upgrades the app's greenDAO SQLite database. On creation, and whenever tables are
 * rebuilt, all tables are created and then filled by running an asset SQL script named after the
 * database. Each upgrade is chosen by the target version. Version 2 rebuilds three station-related
 * tables and keeps their rows. Version 3 adds a station sort column and creates further tables.
 */
package ru.talnefen.radio.database.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.DbUtils;
import org.greenrobot.greendao.database.Database;
import com.github.yuweiguocn.library.greendao.MigrationHelper;
import timber.log.Timber;

import java.io.IOException;

public class DaoOpenHelper extends DaoMaster.OpenHelper {
    private String CREATE_TABLE_ALARM_SQL = "CREATE TABLE IF NOT EXISTS \"ALARM\" (" +
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "\"STATION_ID\" INTEGER NOT NULL, " +
            "\"TIME\" INTEGER NOT NULL, " +
            "\"LIST_OF_DAYS\" TEXT, " +
            "\"IS_ENABLED\" INTEGER NOT NULL, " +
            "\"DEFAULT_MUSIC_ID\" TEXT, " +
            "\"DEFAULT_MUSIC_URI\" TEXT);";

    public static final String TAG = DaoOpenHelper.class.getSimpleName();
    private Context context;
    private String dbName;

    /**
     * The name is kept because the seed script's asset name is built from it: for a database named
     * radio.db the asset is radio.db-sql.
     */
    public DaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);

        this.dbName = name;
        this.context = context;
    }

    /**
     * Runs the statements of the asset script. An IOException is only logged, so creation or
     * migration carries on without the seed rows.
     */
    private void fillDBFromSQLFile(Database database) {
        try {
            DbUtils.executeSqlScript(context, database, dbName + "-sql");
        } catch (IOException e) {
            Timber.tag(TAG).b("Can not copy initial database");
            Timber.tag(TAG).b(e.getLocalizedMessage());
        }
    }

    private void migration(Database database, int oldVersion, int newVersion) {
        if (newVersion == 2) {
            // Recreate the listed tables while keeping their existing data
            MigrationHelper.migrate(database, new MigrationHelper.ReCreateAllTableListener() {
                @Override
                public void onCreateAllTables(Database database, boolean ifNotExists) {
                    // The library calls this after dropping the tables and before copying the
                    // saved rows back, so seeded rows and old rows end up together.
                    DaoMaster.createAllTables(database, ifNotExists);
                    fillDBFromSQLFile(database);
                }

                @Override
                public void onDropAllTables(Database database, boolean ifExists) {
                    DaoMaster.dropAllTables(database, ifExists);
                }

            }, PreviousStationDao.class, StationDao.class, TimestampDao.class);

        } else {
            DaoMaster.dropAllTables(database, true);
            DaoMaster.createAllTables(database, true);
            fillDBFromSQLFile(database);
        }
    }

    @Override
    public void onCreate(Database db) {
        DaoMaster.createAllTables(db, true);
        fillDBFromSQLFile(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Steps are picked by newVersion; oldVersion decides whether the version-2 step runs first.
        switch (newVersion) {
            case 2:
                migration(db, oldVersion, newVersion);
                break;
            // One upgrade call goes straight to the target version, so an upgrade from 1 to 3
            // lands here and must first bring the schema up to version 2.
            case 3:
                Timber.tag(TAG).a("onUpgrade new ver 3");
                if (oldVersion < 2) {
                    // Recreates the tables with the current schema, which already has SORT_ORDER
                    migration(db, oldVersion, 2);
                } else {
                    // Existing rows get SORT_ORDER 1 from the default until the next statement
                    // overwrites it.
                    db.execSQL("ALTER TABLE STATION ADD COLUMN 'SORT_ORDER' INTEGER DEFAULT 1");
                }
                // Copies each station's id column into SORT_ORDER, so the station with id 7 gets
                // order 7 and the first ordering follows the ids.
                db.execSQL("UPDATE STATION SET SORT_ORDER = \"" + StationDao.Properties.Id.columnName + "\"");
                // IF NOT EXISTS makes these calls do nothing when the tables already exist, as
                // they may after the rebuild path.
                AlarmDao.createTable(db, true);
                AugmentedSkuDetailsDao.createTable(db, true);
                CachedPurchaseDao.createTable(db, true);
                break;
            // Any other target version leaves the database unchanged.
            default:
        }
    }
}
