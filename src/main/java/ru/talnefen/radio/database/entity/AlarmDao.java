/*
 * Maps Alarm objects to rows of the ALARM table for greenDAO's AbstractDao: it creates and drops
 * the table, writes an alarm's seven fields into an insert or update statement, and builds or
 * refills an Alarm from a cursor row. The Properties indices, the CREATE TABLE column order, the
 * bind positions (index + 1) and the cursor offsets (offset + index) all follow one order, so a
 * column added or moved must change in each of these places together. The days list is stored as
 * text through SparseBooleanArrayConverter, and each attached alarm is handed the DaoSession this
 * DAO was built with.
 */
package ru.talnefen.radio.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseBooleanArray;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALARM".
 */
public class AlarmDao extends AbstractDao<Alarm, Long> {

    public static final String TABLENAME = "ALARM";

    /**
     * Properties of entity Alarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key, nullable: a null id means the alarm has not been inserted yet, and SQLite
         * assigns one on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StationId = new Property(1, long.class, "stationId", false, "STATION_ID");
        public final static Property Time = new Property(2, long.class, "time", false, "TIME");
        /**
         * Text column; the entity's SparseBooleanArray goes through SparseBooleanArrayConverter.
         */
        public final static Property ListOfDays = new Property(3, String.class, "listOfDays", false, "LIST_OF_DAYS");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean column type.
         */
        public final static Property IsEnabled = new Property(4, boolean.class, "isEnabled", false, "IS_ENABLED");
        public final static Property DefaultMusicId = new Property(5, String.class, "defaultMusicId", false, "DEFAULT_MUSIC_ID");
        public final static Property DefaultMusicUri = new Property(6, String.class, "defaultMusicUri", false, "DEFAULT_MUSIC_URI");
    }

    /**
     * Null when the one-argument constructor was used; attachEntity passes it to each alarm as it
     * stands.
     */
    private DaoSession daoSession;

    /**
     * One converter per DAO, used both to write LIST_OF_DAYS and to read it back, so the text
     * format is the same on both sides.
     */
    private final SparseBooleanArrayConverter listOfDaysConverter = new SparseBooleanArrayConverter();

    public AlarmDao(DaoConfig config) {
        super(config);
    }

    public AlarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating the table a second time leaves the existing table and its
        // rows alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from handing out the id of a deleted alarm again.
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STATION_ID\" INTEGER NOT NULL ," + // 1: stationId
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"LIST_OF_DAYS\" TEXT," + // 3: listOfDays
                "\"IS_ENABLED\" INTEGER NOT NULL ," + // 4: isEnabled
                "\"DEFAULT_MUSIC_ID\" TEXT," + // 5: defaultMusicId
                "\"DEFAULT_MUSIC_URI\" TEXT);"); // 6: defaultMusicUri
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Alarm entity) {
        // Clears the previous alarm's values first: a field skipped below because it is null is
        // then bound as NULL rather than keeping the value of the last alarm written through this
        // reused statement.
        stmt.clearBindings();

        // Bind positions are one-based, one past the property index: id is property 0 and is bound
        // at 1.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStationId());
        stmt.bindLong(3, entity.getTime());

        // Null days stay a NULL column; otherwise the converter turns the array into its text
        // form.
        SparseBooleanArray listOfDays = entity.getListOfDays();
        if (listOfDays != null) {
            stmt.bindString(4, listOfDaysConverter.convertToDatabaseValue(listOfDays));
        }
        // Example: an enabled alarm writes 1, a disabled one 0; readEntity maps any non-zero value
        // back to true.
        stmt.bindLong(5, entity.getIsEnabled() ? 1L: 0L);

        String defaultMusicId = entity.getDefaultMusicId();
        if (defaultMusicId != null) {
            stmt.bindString(6, defaultMusicId);
        }

        String defaultMusicUri = entity.getDefaultMusicUri();
        if (defaultMusicUri != null) {
            stmt.bindString(7, defaultMusicUri);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload above, for the platform's SQLiteStatement;
     * the two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Alarm entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStationId());
        stmt.bindLong(3, entity.getTime());

        SparseBooleanArray listOfDays = entity.getListOfDays();
        if (listOfDays != null) {
            stmt.bindString(4, listOfDaysConverter.convertToDatabaseValue(listOfDays));
        }
        stmt.bindLong(5, entity.getIsEnabled() ? 1L: 0L);

        String defaultMusicId = entity.getDefaultMusicId();
        if (defaultMusicId != null) {
            stmt.bindString(6, defaultMusicId);
        }

        String defaultMusicUri = entity.getDefaultMusicUri();
        if (defaultMusicUri != null) {
            stmt.bindString(7, defaultMusicUri);
        }
    }

    @Override
    protected final void attachEntity(Alarm entity) {
        super.attachEntity(entity);
        // Runs after the base class has registered the alarm, then gives it this DAO's session
        // field.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row: 0 for a plain query,
        // further along when the row also holds other columns first; with offset 7 the id is read
        // from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Alarm readEntity(Cursor cursor, int offset) {
        // Reads columns in table order; the NOT NULL columns stationId, time and isEnabled are
        // read without a null check, the others map NULL to null.
        Alarm entity = new Alarm( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // stationId
            cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : listOfDaysConverter.convertToEntityProperty(cursor.getString(offset + 3)), // listOfDays
            cursor.getShort(offset + 4) != 0, // isEnabled
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // defaultMusicId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // defaultMusicUri
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Alarm entity, int offset) {
        // Refills an existing alarm in place from the row, with the same null rules as the
        // readEntity above that builds a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStationId(cursor.getLong(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setListOfDays(cursor.isNull(offset + 3) ? null : listOfDaysConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setIsEnabled(cursor.getShort(offset + 4) != 0);
        entity.setDefaultMusicId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDefaultMusicUri(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(Alarm entity, long rowId) {
        // Copies SQLite's new row id into the alarm, so the object passed to insert carries its
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Alarm entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Alarm entity) {
        // True once the alarm has an id, that is after insert or when it was read from a row.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Alarm objects may be changed in place, as updateKeyAfterInsert and the three-argument
        // readEntity do.
        return true;
    }

}
