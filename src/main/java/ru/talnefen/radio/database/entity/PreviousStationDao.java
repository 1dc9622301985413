/*
 * Maps PreviousStation entities to the PREVIOUS_STATION table and back for greenDAO: each row
 * holds an auto-assigned key, a unique station reference and a timestamp. The bindValues methods
 * write entity fields into statement slots, and the readEntity methods read cursor columns back in
 * the same three-column order. The "deep" methods go further. They build one SELECT that
 * left-joins STATION, then split each result row into a PreviousStation and its Station. That
 * split uses the column count as the boundary. The station DAO for this is reached through the
 * DaoSession given at construction.
 */
package ru.talnefen.radio.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class PreviousStationDao extends AbstractDao<PreviousStation, Long> {

    public static final String TABLENAME = "PREVIOUS_STATION";
    /**
     * Stays null when the one-argument constructor is used; the deep-loading methods and
     * attachEntity read the Station DAO and session through it.
     */
    private DaoSession daoSession;

    public PreviousStationDao(DaoConfig config) {
        super(config, null);
    }

    public PreviousStationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Column order here (_id, STATION_ID, UPDATED_TIMESTAMP) must match the bind indexes 1 to 3
     * and the cursor offsets 0 to 2 used below. STATION_ID is UNIQUE, so each station can appear
     * in at most one row.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        ((StandardDatabase) db).execSQL("CREATE TABLE " + constraint + "\"PREVIOUS_STATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STATION_ID\" INTEGER UNIQUE ," + // 1: stationId
                "\"UPDATED_TIMESTAMP\" INTEGER NOT NULL );"); // 2: updatedTimestamp
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PREVIOUS_STATION\"";
        ((StandardDatabase) db).execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PreviousStation entity) {
        // The statement is reused across entities, so old bindings are cleared first; otherwise a
        // null id or stationId would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, which lets SQLite's AUTOINCREMENT assign the key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long stationId = entity.getStationId();
        if (stationId != null) {
            stmt.bindLong(2, stationId);
        }
        // The timestamp is a primitive and the column is NOT NULL, so it is always bound.
        stmt.bindLong(3, entity.getUpdatedTimestamp());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PreviousStation entity) {
        // Same binding as the SQLiteStatement overload, applied through greenDAO's wrapper type.
        StandardDatabaseStatement statement = (StandardDatabaseStatement) stmt;
        statement.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }

        Long stationId = entity.getStationId();
        if (stationId != null) {
            statement.bindLong(2, stationId);
        }
        statement.bindLong(3, entity.getUpdatedTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, so a joined query can place this table's columns
        // anywhere in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PreviousStation readEntity(Cursor cursor, int offset) {
       // Columns are read as offset+0 id, offset+1 stationId and offset+2 timestamp; only the
       // first two can be SQL NULL.
       PreviousStation entity = new PreviousStation( //
           cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
           cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // stationId
           cursor.getLong(offset + 2) // updatedTimestamp
       );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PreviousStation entity, int offset) {
        // Fills an existing instance instead of creating one, using the same column layout as the
        // constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStationId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUpdatedTimestamp(cursor.getLong(offset + 2));
     }

    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(PreviousStation entity, long rowId) {
        // Writes the row id that SQLite generated back into the entity, so later updates and
        // deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PreviousStation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PreviousStation entity) {
        // An entity without an id has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    public final void attachEntity(PreviousStation entity) {
        super.attachEntity(entity);
        // Gives the entity the session so it can resolve its Station relation on its own.
        entity.__setDaoSession(daoSession);
    }

    private String selectDeep;

    public String getSelectDeep() {
        // The joined SELECT text is built once and cached, because the column lists do not change
        // for a given DAO.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Station columns come after all PreviousStation columns; loadCurrentDeep relies on
            // this order to find where they start.
            SqlUtils.appendColumns(builder, "T0", daoSession.getStationDao().getAllColumns());
            builder.append(" FROM PREVIOUS_STATION T");

            // A LEFT JOIN keeps previous-station rows whose STATION_ID is null or has no match;
            // their station columns come back as NULL.
            builder.append(" LEFT JOIN STATION T0 ON T.\"STATION_ID\"=T0.\"_id\"");


            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    public PreviousStation loadCurrentDeep(Cursor cursor, boolean lock) {
        PreviousStation entity = loadCurrent(cursor, 0, lock);
        // The station columns start right after this table's columns, e.g. with 3 own columns the
        // Station is read from index 3 on.
        int offset = getAllColumns().length;

        Station station_ = loadCurrentOther(daoSession.getStationDao(), cursor, offset);
        entity.setStation(station_);

        return entity;    
    }

    public PreviousStation loadDeep(Long key) {
        // Requires a single-column primary key, because exactly one bind argument is supplied
        // below.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a placeholder on T's key column, so the key is passed as a
        // bind argument rather than pasted into the SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock=true because no identity-scope lock is held at this point, unlike in the
            // batch loader.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PreviousStation objects. */
    public List<PreviousStation> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PreviousStation> list = new ArrayList<PreviousStation>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and given room for count
            // entries, instead of locking per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    // lock=false because the scope lock, when there is a scope, is already held by
                    // this method.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    public List<PreviousStation> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PreviousStation> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the cached SELECT, so it must begin with its own
        // keyword such as "WHERE". The cursor is closed after the rows are read.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

    public static class Properties {
        /**
         * The ordinals 0 to 2 match the column indexes used in bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StationId = new Property(1, Long.class, "stationId", false, "STATION_ID");
        public final static Property UpdatedTimestamp = new Property(2, long.class, "updatedTimestamp", false, "UPDATED_TIMESTAMP");
    }

}
