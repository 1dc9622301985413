/*
 * Ties the eleven entity DAOs to one database at schema version 10. Static helpers create or drop
 * every table, and the constructor registers each DAO class so AbstractDaoMaster keeps a DaoConfig
 * per DAO. The newSession methods hand those configs to a new DaoSession. OpenHelper creates all
 * tables when the database is new, and DevOpenHelper also handles a version change by dropping and
 * recreating every table.
 */
package ru.talnefen.radio.database.entity;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * The open helpers pass this number to Android's open helper, which compares it with the
     * version stored in the database file; a higher value here triggers onUpgrade.
     */
    public static final int SCHEMA_VERSION = 10;

    /**
     * With ifNotExists true, calls on existing tables succeed without change; with false, each
     * CREATE fails on a table that already exists.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AlarmDao.createTable(db, ifNotExists);
        AugmentedSkuDetailsDao.createTable(db, ifNotExists);
        CachedMessageDao.createTable(db, ifNotExists);
        CachedPurchaseDao.createTable(db, ifNotExists);
        GenreDao.createTable(db, ifNotExists);
        MessageEntityDao.createTable(db, ifNotExists);
        OldFavoriteStationDao.createTable(db, ifNotExists);
        PreviousStationDao.createTable(db, ifNotExists);
        StationDao.createTable(db, ifNotExists);
        StationTagDao.createTable(db, ifNotExists);
        TimestampDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AlarmDao.dropTable(db, ifExists);
        AugmentedSkuDetailsDao.dropTable(db, ifExists);
        CachedMessageDao.dropTable(db, ifExists);
        CachedPurchaseDao.dropTable(db, ifExists);
        GenreDao.dropTable(db, ifExists);
        MessageEntityDao.dropTable(db, ifExists);
        OldFavoriteStationDao.dropTable(db, ifExists);
        PreviousStationDao.dropTable(db, ifExists);
        StationDao.dropTable(db, ifExists);
        StationTagDao.dropTable(db, ifExists);
        TimestampDao.dropTable(db, ifExists);
    }

    /**
     * Opens through DevOpenHelper, so on this path a schema version change erases all stored data.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newDefaultSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registration adds a DaoConfig for that class to daoConfigMap. DaoSession later reads
     * the config of every one of these classes, so a DAO must be listed here and in DaoSession
     * together.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlarmDao.class);
        registerDaoClass(AugmentedSkuDetailsDao.class);
        registerDaoClass(CachedMessageDao.class);
        registerDaoClass(CachedPurchaseDao.class);
        registerDaoClass(GenreDao.class);
        registerDaoClass(MessageEntityDao.class);
        registerDaoClass(OldFavoriteStationDao.class);
        registerDaoClass(PreviousStationDao.class);
        registerDaoClass(StationDao.class);
        registerDaoClass(StationTagDao.class);
        registerDaoClass(TimestampDao.class);
    }

    public DaoSession newSession() {
        return newDefaultSession();
    }

    public DaoSession newSession(IdentityScopeType type) {
        return newSessionWithType(type);
    }

    /**
     * With the Session identity scope, loading the same key twice within one session returns the
     * same cached object.
     */
    public DaoSession newDefaultSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSessionWithType(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate only runs on a new, empty database.
            DaoMaster.createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table is dropped with IF EXISTS and then recreated empty. All cached data is
            // therefore lost on any version change, whatever oldVersion and newVersion are.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
