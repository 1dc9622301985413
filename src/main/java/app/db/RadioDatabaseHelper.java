/*
 * Creates and upgrades the greenDAO SQLite database "radio-db". On first creation it builds every
 * DAO table and then runs an SQL script read from assets under the database name plus "-sql". An
 * upgrade switches on the old version, and the cases fall through, so every later step runs in
 * order after the matching one. Going from version 1 straight to 2 copies three tables into
 * temporary tables, recreates the schema, and copies the shared columns back. Later steps add
 * columns or tables, and most of them swallow SQLiteException so that a step whose change already
 * exists does not stop the chain.
 */
package app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.log.AppLogger;
import app.media.Logger2;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import ru.talnefen.radio.database.entity.AlarmDao;
import ru.talnefen.radio.database.entity.AugmentedSkuDetailsDao;
import ru.talnefen.radio.database.entity.CachedMessageDao;
import ru.talnefen.radio.database.entity.CachedPurchaseDao;
import ru.talnefen.radio.database.entity.DaoMaster;
import ru.talnefen.radio.database.entity.MessageEntityDao;
import ru.talnefen.radio.database.entity.PreviousStationDao;
import ru.talnefen.radio.database.entity.StationDao;
import ru.talnefen.radio.database.entity.StationTagDao;
import ru.talnefen.radio.database.entity.TimestampDao;

public final class RadioDatabaseHelper extends DaoMaster.OpenHelper {
    // "#?#" is replaced with the id of the timestamp row to reset
    public static final String updateTimestampSql = new StringBuilder()
            .append("UPDATE TIMESTAMP SET ").append(TimestampDao.Properties.Timestamp.columnName)
            .append("=0 WHERE ").append(TimestampDao.Properties.Id.columnName)
            .append("=#?#;")
            .toString();
    /**
     * Must equal the name passed to the superclass, because runSqlScript derives the asset script
     * name from it.
     */
    public final String databaseName;
    public final Context context;

    /**
     * Passes a null cursor factory to the superclass.
     */
    public RadioDatabaseHelper(Context context) {
        super(context, "radio-db", null);
        this.databaseName = "radio-db";
        this.context = context;
    }

    public final void runSqlScript(final Database db) {
        // A failure to read the script is logged and not rethrown, so creation or upgrade goes on
        // with empty tables from the script's point of view.
        try {
            MigrationUtils.runSqlScriptFromAssets(context, db, databaseName + "-sql");
        } catch (IOException exception) {
            AppLogger.logger.tag("b");
            Logger2.log();
            AppLogger.logger.tag("b");
            exception.getLocalizedMessage();
            Logger2.log();
        }
    }

    @Override
    public final void onCreate(final Database db) {
        // The true flag creates tables only if they do not exist; the script runs afterwards
        // because it needs the tables to be present.
        DaoMaster.createAllTables(db, true);
        runSqlScript(db);
    }

    @Override
    public final void onUpgrade(final Database db, int oldVersion, int newVersion) {
        AppLogger.logger.tag("b");
        Logger2.logVersions(oldVersion, newVersion);
        // Each case falls through so that all later migrations are applied as well.
        switch (oldVersion) {
            case 1:
                // Only a direct move from 1 to 2 keeps data; a move from 1 to any other version
                // takes the else branch, which drops every table and loses all rows.
                if (newVersion == 2) {
                    MigrationHelperRef migrationHelperRef = new MigrationHelperRef(this);
                    Class[] clazz = new Class[]{PreviousStationDao.class, StationDao.class,
                            TimestampDao.class};
                    // The holder is published through a weak reference; if it reads back as null
                    // or cleared, only the three listed classes' tables are dropped and recreated.
                    MigrationUtils.contextRef = new WeakReference<>(migrationHelperRef);
                    // Copy the existing tables into temporary tables
                    for (int i = 0; i < 3; i++) {
                        DaoConfig daoConfig = new DaoConfig(db, clazz[i]);
                        String tableName = daoConfig.tablename;
                        if (MigrationUtils.tableExists(db, false, tableName)) {
                            String tempTableName = null;
                            try {
                                tempTableName = tableName.concat("_TEMP");
                                // Removes a temp table left from an earlier interrupted run, so
                                // the CREATE below does not fail.
                                db.execSQL("DROP TABLE IF EXISTS " + tempTableName + ";");
                                // CREATE TABLE ... AS SELECT copies rows and column names but no
                                // keys or constraints.
                                db.execSQL("CREATE TEMPORARY TABLE " + tempTableName
                                        + " AS SELECT * FROM `" + tableName + "`;");
                                StringBuilder columns = new StringBuilder();
                                String[] allColumns = daoConfig.allColumns;
                                for (int j = 0; j < allColumns.length; j++) {
                                    columns.append(allColumns[j]);
                                    columns.append(",");
                                }
                                if (columns.length() > 0) {
                                    columns.deleteCharAt(columns.length() - 1);
                                }
                            } catch (SQLException e) {
                                Log.e("MigrationHelper",
                                        "【Failed to generate temp table】" + tempTableName, e);
                            }
                        }
                    }
                    Reference reference = MigrationUtils.contextRef;
                    MigrationHelperRef listener = reference != null ? (MigrationHelperRef) reference.get() : null;
                    if (listener != null) {
                        // The recreated tables use the current schema, so the asset script is run
                        // again to refill its rows.
                        DaoMaster.dropAllTables(db, true);
                        DaoMaster.createAllTables(db, false);
                        listener.helper.runSqlScript(db);
                    } else {
                        MigrationUtils.invokeOnClasses(db, "dropTable", true, clazz);
                        MigrationUtils.invokeOnClasses(db, "createTable", false, clazz);
                    }
                    // Restore the data from the temporary tables into the recreated ones
                    for (int i = 0; i < 3; i++) {
                        String tableName = new DaoConfig(db, clazz[i]).tablename;
                        String tempTableName = tableName.concat("_TEMP");
                        // The true flag selects the check for a temporary table, which pairs with
                        // the temp tables made above.
                        if (MigrationUtils.tableExists(db, true, tempTableName)) {
                            try {
                                List<TableInfo> newColumns = TableInfo.getTableInfo(db, tableName);
                                List<TableInfo> tempColumns = TableInfo.getTableInfo(db, tempTableName);
                                ArrayList<String> selectColumns = new ArrayList<>(newColumns.size());
                                ArrayList<String> intoColumns = new ArrayList<>(newColumns.size());
                                for (TableInfo column : tempColumns) {
                                    // Only columns found in both tables are copied, matched by
                                    // TableInfo equality; columns missing from the new schema are
                                    // dropped with their data.
                                    if (newColumns.contains(column)) {
                                        String columnName = "`" + column.name + "`";
                                        intoColumns.add(columnName);
                                        selectColumns.add(columnName);
                                    }
                                }
                                // New NOT NULL columns get their default value or an empty string
                                for (TableInfo column : newColumns) {
                                    // Example: a new NOT NULL column X whose default is 0 is
                                    // selected as '0' AS `X`; with no default it becomes '' AS
                                    // `X`.
                                    if (column.notnull && !tempColumns.contains(column)) {
                                        String columnName = "`" + column.name + "`";
                                        intoColumns.add(columnName);
                                        String value;
                                        if (column.dfltValue != null) {
                                            value = "'" + column.dfltValue + "' AS ";
                                        } else {
                                            value = "'' AS ";
                                        }
                                        selectColumns.add(value + columnName);
                                    }
                                }
                                // With no column in common, the copy is skipped, but the temp
                                // table is still dropped.
                                if (intoColumns.size() != 0) {
                                    // REPLACE lets old rows overwrite rows with the same key that
                                    // the asset script has just inserted, where a plain INSERT
                                    // would fail on them.
                                    db.execSQL("REPLACE INTO `" + tableName + "` ("
                                            + TextUtils.join(",", intoColumns) + ") SELECT "
                                            + TextUtils.join(",", selectColumns) + " FROM " + tempTableName + ";");
                                }
                                // If any statement throws, this drop is skipped and the temp table
                                // stays until the connection closes, since SQLite temporary tables
                                // belong to one connection.
                                db.execSQL("DROP TABLE " + tempTableName);
                            } catch (SQLException e) {
                                Log.e("MigrationHelper",
                                        "【Failed to restore data from temp table 】" + tempTableName, e);
                            }
                        }
                    }
                } else {
                    // Every row is lost here; the later cases then try to add columns that this
                    // current schema already has, and those ALTERs fail into their empty catches.
                    DaoMaster.dropAllTables(db, true);
                    DaoMaster.createAllTables(db, true);
                    runSqlScript(db);
                }
            // If the ALTER throws because the column exists, the UPDATE in the same try is skipped
            // as well.
            case 2:
                try {
                    db.execSQL("ALTER TABLE STATION ADD COLUMN 'SORT_ORDER' INTEGER DEFAULT 1");
                    // The double-quoted name refers to the id column, so each station gets its own
                    // id as sort order, for example id 7 gets SORT_ORDER 7.
                    db.execSQL("UPDATE STATION SET SORT_ORDER = \"" + StationDao.Properties.Id.columnName + "\"");
                } catch (SQLiteException e) {
                }
                // The true flag creates these tables only if they are missing, so a database
                // already at that schema is left as it is.
                AlarmDao.createTable(db, true);
                AugmentedSkuDetailsDao.createTable(db, true);
                CachedPurchaseDao.createTable(db, true);
            case 3:
                // Created before the ALTERs, so a failing ALTER cannot skip it.
                PreviousStationDao.createTable(db, true);
                try {
                    db.execSQL("ALTER TABLE STATION ADD COLUMN 'STATION_URL' TEXT");
                    db.execSQL("ALTER TABLE STATION ADD COLUMN 'IS_PCRADIO' INTEGER DEFAULT 0");
                } catch (SQLiteException e) {
                }
            case 4:
                try {
                    db.execSQL("ALTER TABLE STATION ADD COLUMN '"
                            + StationDao.Properties.NeedToGenerateUID.columnName + "' INTEGER DEFAULT 0");
                    // Produces "UPDATE TIMESTAMP SET <timestamp column>=0 WHERE <id column>=1;",
                    // which sets row 1's timestamp to zero.
                    db.execSQL(updateTimestampSql.replace("#?#", String.valueOf(1L)));
                } catch (SQLiteException e) {
                }
            // All four ALTERs share one try; if the first fails, the other three and the timestamp
            // reset do not run.
            case 5:
                try {
                    db.execSQL("ALTER TABLE STATION ADD COLUMN '"
                            + StationDao.Properties.CountryShort.columnName + "' TEXT DEFAULT ''");
                    db.execSQL("ALTER TABLE STATION ADD COLUMN '"
                            + StationDao.Properties.IsPremium.columnName + "' INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE STATION ADD COLUMN '"
                            + StationDao.Properties.SearchSortOrder.columnName + "' INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE STATION ADD COLUMN '"
                            + StationDao.Properties.GenreSortOrder.columnName + "' INTEGER DEFAULT 0");
                    db.execSQL(updateTimestampSql.replace("#?#", String.valueOf(1L)));
                } catch (SQLiteException e) {
                }
            case 6:
                MessageEntityDao.createTable(db, true);
            case 7:
                CachedMessageDao.createTable(db, true);
            // If the first column already exists, the second ALTER is skipped along with it.
            case 8:
                try {
                    db.execSQL("ALTER TABLE CACHED_MESSAGE ADD COLUMN '"
                            + CachedMessageDao.Properties.IsSystemMessage.columnName + "' INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE CACHED_MESSAGE ADD COLUMN '"
                            + CachedMessageDao.Properties.ButtonText.columnName + "' TEXT DEFAULT ''");
                } catch (SQLiteException e) {
                }
            // Sets the timestamps of rows 1 and 2 to zero; if creating the tag table throws,
            // neither reset runs.
            case 9:
                try {
                    StationTagDao.createTable(db, true);
                    db.execSQL(updateTimestampSql.replace("#?#", String.valueOf(1L)));
                    db.execSQL(updateTimestampSql.replace("#?#", String.valueOf(2L)));
                } catch (SQLiteException e) {
                }
        }
    }
}
