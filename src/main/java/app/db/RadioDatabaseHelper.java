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

import app.common.AppUtils;
import app.helpers.AppHelpers;
import app.holder.TaggedHolder;
import app.log.AppLogger;
import app.media.Logger2;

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

/**
 * Creates the radio-db tables, runs the asset script, and upgrades old schemas step by step.
 */
public final class RadioDatabaseHelper extends DaoMaster.OpenHelper {
    // "#?#" is replaced with the id of the timestamp row to reset
    public static final String updateTimestampSql = new StringBuilder()
            .append("UPDATE TIMESTAMP SET ").append(TimestampDao.Properties.Timestamp.columnName)
            .append("=0 WHERE ").append(TimestampDao.Properties.Id.columnName)
            .append("=#?#;")
            .toString();
    public final String databaseName;
    public final Context context;

    public RadioDatabaseHelper(Context context) {
        super(context, "radio-db", null);
        this.databaseName = "radio-db";
        this.context = context;
    }

    /**
     * An IOException is only logged, so creation and upgrade carry on without the script. The
     * asset name is the database name plus "-sql", here radio-db-sql.
     */
    public final void runSqlScript(final M5.a_2 db) {
        try {
            AppHelpers.runSqlScriptFromAssets(context, db, databaseName + "-sql");
        } catch (IOException exception) {
            AppLogger.logger.tag("b");
            Logger2.log();
            AppLogger.logger.tag("b");
            exception.getLocalizedMessage();
            Logger2.log();
        }
    }

    @Override
    public final void onCreate(final M5.a_2 db) {
        DaoMaster.createAllTables(db, true);
        runSqlScript(db);
    }

    @Override
    public final void onUpgrade(final M5.a_2 db, int oldVersion, int newVersion) {
        AppLogger.logger.tag("b");
        Logger2.logVersions(oldVersion, newVersion);
        // Each case falls through so that all later migrations are applied as well.
        switch (oldVersion) {
            case 1:
                // Only a 1 to 2 upgrade carries data over through temp tables. From 1 to any later
                // version every table is dropped and recreated, the asset script rerun, and the
                // later cases still applied.
                if (newVersion == 2) {
                    MigrationHelperRef migrationHelperRef = new MigrationHelperRef(this);
                    Class[] clazz = new Class[]{PreviousStationDao.class, StationDao.class,
                            TimestampDao.class};
                    // The helper is found again below only through this weak reference. If the
                    // reference has been cleared by then, only the three tables in clazz are
                    // dropped and recreated, and the asset script is not rerun.
                    AppUtils.contextRef = new WeakReference<>(migrationHelperRef);
                    // Copy the existing tables into temporary tables
                    for (int i = 0; i < 3; i++) {
                        O5.a_2 daoConfig = new O5.a_2(db, clazz[i]);
                        String tableName = daoConfig.c;
                        if (AppUtils.tableExists(db, false, tableName)) {
                            String tempTableName = null;
                            try {
                                tempTableName = tableName.concat("_TEMP");
                                TaggedHolder taggedHolder = (TaggedHolder) db;
                                // Dropping first keeps CREATE from failing when a temp table of
                                // that name already exists.
                                taggedHolder.execSql("DROP TABLE IF EXISTS " + tempTableName + ";");
                                // A temporary table lasts only for this connection, so it must be
                                // restored within this same call.
                                taggedHolder.execSql("CREATE TEMPORARY TABLE " + tempTableName
                                        + " AS SELECT * FROM `" + tableName + "`;");
                                StringBuilder columns = new StringBuilder();
                                String[] allColumns = daoConfig.e;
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
                    Reference reference = AppUtils.contextRef;
                    MigrationHelperRef listener = reference != null ? (MigrationHelperRef) reference.get() : null;
                    if (listener != null) {
                        // All tables were just dropped, so creating them without IF NOT EXISTS
                        // cannot clash.
                        DaoMaster.dropAllTables(db, true);
                        DaoMaster.createAllTables(db, false);
                        listener.helper.runSqlScript(db);
                    } else {
                        AppUtils.invokeOnClasses(db, "dropTable", true, clazz);
                        AppUtils.invokeOnClasses(db, "createTable", false, clazz);
                    }
                    // Restore the data from the temporary tables into the recreated ones
                    for (int i = 0; i < 3; i++) {
                        String tableName = new O5.a_2(db, clazz[i]).c;
                        String tempTableName = tableName.concat("_TEMP");
                        if (AppUtils.tableExists(db, true, tempTableName)) {
                            try {
                                List<C.a_2> newColumns = C.a_2.a(db, tableName);
                                List<C.a_2> tempColumns = C.a_2.a(db, tempTableName);
                                ArrayList<String> selectColumns = new ArrayList<>(newColumns.size());
                                ArrayList<String> intoColumns = new ArrayList<>(newColumns.size());
                                for (C.a_2 column : tempColumns) {
                                    // Columns that exist only in the old table are left out of the
                                    // copy.
                                    if (newColumns.contains(column)) {
                                        String columnName = "`" + column.b + "`";
                                        intoColumns.add(columnName);
                                        selectColumns.add(columnName);
                                    }
                                }
                                // New NOT NULL columns get their default value or an empty string
                                for (C.a_2 column : newColumns) {
                                    // Example: a new NOT NULL column X whose column.e is 0 is
                                    // selected as '0' AS `X`; with column.e null it becomes '' AS
                                    // `X`.
                                    if (column.d && !tempColumns.contains(column)) {
                                        String columnName = "`" + column.b + "`";
                                        intoColumns.add(columnName);
                                        String value;
                                        if (column.e != null) {
                                            value = "'" + column.e + "' AS ";
                                        } else {
                                            value = "'' AS ";
                                        }
                                        selectColumns.add(value + columnName);
                                    }
                                }
                                // REPLACE lets a copied row overwrite a row with the same key that
                                // the recreation already inserted, instead of failing. With no
                                // shared column the copy is skipped, but the temp table is still
                                // dropped.
                                if (intoColumns.size() != 0) {
                                    ((TaggedHolder) db).execSql("REPLACE INTO `" + tableName + "` ("
                                            + TextUtils.join(",", intoColumns) + ") SELECT "
                                            + TextUtils.join(",", selectColumns) + " FROM " + tempTableName + ";");
                                }
                                ((TaggedHolder) db).execSql("DROP TABLE " + tempTableName);
                            } catch (SQLException e) {
                                Log.e("MigrationHelper",
                                        "【Failed to restore data from temp table 】" + tempTableName, e);
                            }
                        }
                    }
                } else {
                    DaoMaster.dropAllTables(db, true);
                    DaoMaster.createAllTables(db, true);
                    runSqlScript(db);
                }
            case 2:
                // A failing statement, such as adding a column that already exists, is ignored so
                // the remaining cases still run.
                try {
                    TaggedHolder taggedHolder = (TaggedHolder) db;
                    taggedHolder.execSql("ALTER TABLE STATION ADD COLUMN 'SORT_ORDER' INTEGER DEFAULT 1");
                    // Double quotes make the id column an identifier, so each station's SORT_ORDER
                    // starts equal to its id. If the ALTER above throws, this update is skipped
                    // too.
                    taggedHolder.execSql("UPDATE STATION SET SORT_ORDER = \"" + StationDao.Properties.Id.columnName + "\"");
                } catch (SQLiteException e) {
                }
                // true adds IF NOT EXISTS, so a table that already exists is left untouched.
                AlarmDao.createTable(db, true);
                AugmentedSkuDetailsDao.createTable(db, true);
                CachedPurchaseDao.createTable(db, true);
            case 3:
                PreviousStationDao.createTable(db, true);
                try {
                    TaggedHolder taggedHolder = (TaggedHolder) db;
                    taggedHolder.execSql("ALTER TABLE STATION ADD COLUMN 'STATION_URL' TEXT");
                    taggedHolder.execSql("ALTER TABLE STATION ADD COLUMN 'IS_PCRADIO' INTEGER DEFAULT 0");
                } catch (SQLiteException e) {
                }
            case 4:
                try {
                    TaggedHolder taggedHolder = (TaggedHolder) db;
                    taggedHolder.execSql("ALTER TABLE STATION ADD COLUMN '"
                            + StationDao.Properties.NeedToGenerateUID.columnName + "' INTEGER DEFAULT 0");
                    // With id 1 this runs UPDATE TIMESTAMP SET <timestamp column>=0 WHERE <id
                    // column>=1; it is skipped whenever the ALTER above throws.
                    taggedHolder.execSql(updateTimestampSql.replace("#?#", String.valueOf(1L)));
                } catch (SQLiteException e) {
                }
            case 5:
                try {
                    TaggedHolder taggedHolder = (TaggedHolder) db;
                    // Any ALTER here that throws skips the ones after it and the timestamp reset.
                    taggedHolder.execSql("ALTER TABLE STATION ADD COLUMN '"
                            + StationDao.Properties.CountryShort.columnName + "' TEXT DEFAULT ''");
                    taggedHolder.execSql("ALTER TABLE STATION ADD COLUMN '"
                            + StationDao.Properties.IsPremium.columnName + "' INTEGER DEFAULT 0");
                    taggedHolder.execSql("ALTER TABLE STATION ADD COLUMN '"
                            + StationDao.Properties.SearchSortOrder.columnName + "' INTEGER DEFAULT 0");
                    taggedHolder.execSql("ALTER TABLE STATION ADD COLUMN '"
                            + StationDao.Properties.GenreSortOrder.columnName + "' INTEGER DEFAULT 0");
                    taggedHolder.execSql(updateTimestampSql.replace("#?#", String.valueOf(1L)));
                } catch (SQLiteException e) {
                }
            case 6:
                MessageEntityDao.createTable(db, true);
            case 7:
                CachedMessageDao.createTable(db, true);
            case 8:
                try {
                    TaggedHolder taggedHolder = (TaggedHolder) db;
                    taggedHolder.execSql("ALTER TABLE CACHED_MESSAGE ADD COLUMN '"
                            + CachedMessageDao.Properties.IsSystemMessage.columnName + "' INTEGER DEFAULT 0");
                    taggedHolder.execSql("ALTER TABLE CACHED_MESSAGE ADD COLUMN '"
                            + CachedMessageDao.Properties.ButtonText.columnName + "' TEXT DEFAULT ''");
                } catch (SQLiteException e) {
                }
            case 9:
                try {
                    StationTagDao.createTable(db, true);
                    TaggedHolder taggedHolder = (TaggedHolder) db;
                    // Both timestamp rows 1 and 2 are reset; if createTable above throws, neither
                    // reset runs.
                    taggedHolder.execSql(updateTimestampSql.replace("#?#", String.valueOf(1L)));
                    taggedHolder.execSql(updateTimestampSql.replace("#?#", String.valueOf(2L)));
                } catch (SQLiteException e) {
                }
        }
    }
}
