/*
 * Maps StationTag objects to rows of the STATION_TAG table through greenDAO. Each row has an _id
 * integer key and a TAGS text column. The ordinals in Properties (0 and 1) match the statement
 * bindings 1 and 2 and the cursor offsets 0 and 1, so all three must change together. Deep loading
 * also works: getSelectDeep builds a cached SELECT that left-joins STATION on the same _id, and
 * loadDeep, queryDeep and loadDeepAllAndCloseCursor read each joined row into a StationTag plus
 * its Station. Deep loading gets the Station DAO from the session, so it needs the two-argument
 * constructor.
 */
package ru.talnefen.radio.database.entity;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.database.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "STATION_TAG".
 */
public class StationTagDao extends AbstractDao<StationTag, Long> {

    public static final String TABLENAME = "STATION_TAG";

    /**
     * Properties of entity StationTag.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Tags = new Property(1, String.class, "tags", false, "TAGS");
    }

    /**
     * Stays null with the one-argument constructor; getSelectDeep, loadCurrentDeep and
     * attachEntity all read it.
     */
    private DaoSession daoSession;

    private String selectDeep;

    public StationTagDao(DaoConfig config) {
        super(config, null);
    }

    public StationTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "STATION_TAG" (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";

        String str1 = "CREATE TABLE ";
        String str2 = "\"STATION_TAG\" (\"_id\" INTEGER PRIMARY KEY ,\"TAGS\" TEXT);";
        String ccc = str1 + constraint + str2;

        db.execSQL(ccc);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder builder = new StringBuilder("DROP TABLE ");
        String sql = builder.append(ifExists ? "IF EXISTS " : "").append("\"STATION_TAG\"").toString();
        db.execSQL(sql);
    }

    public final void bindValues(DatabaseStatement stmt, StationTag entity) {
        DatabaseStatement statement = stmt;
        // Statements are reused, so the clear must come first. After it, a null field is simply
        // left unbound and goes in as SQL NULL, not as the previous entity's value. A null id on
        // insert lets SQLite assign the INTEGER PRIMARY KEY itself.
        statement.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            statement.bindString(2, tags);
        }
    }

    public final void bindValues(SQLiteStatement stmt, StationTag entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(2, tags);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    public StationTag readEntity(Cursor cursor, int offset) {
        StationTag entity = new StationTag(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // tags
        );
        return entity;
    }
     
    public void readEntity(Cursor cursor, StationTag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTags(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /**
     * Copies the row id SQLite assigned on insert into the entity, which is how an entity inserted
     * with a null id gets its key.
     */
    public final Long updateKeyAfterInsert(StationTag entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(StationTag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    public boolean hasKey(StationTag entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO refresh an existing instance in place through the
     * three-argument readEntity.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    public final void attachEntity(StationTag entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
    
    public String getSelectDeep() {
        // Columns come as all STATION_TAG columns under alias T, then all STATION columns under
        // T0, an order loadCurrentDeep relies on. The LEFT JOIN keeps a tag row that has no
        // STATION row with the same _id. The trailing space lets callers append a clause directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getStationDao().getAllColumns());
            builder.append(" FROM STATION_TAG T");
            builder.append(" LEFT JOIN STATION T0 ON T.\"_id\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    public StationTag loadCurrentDeep(Cursor cursor, boolean lock) {
        // StationTag columns start at 0 and Station columns follow them, so with two StationTag
        // columns the Station is read from offset 2.
        StationTag entity = (StationTag) loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        Station station = (Station) loadCurrentOther(daoSession.getStationDao(), cursor, offset);
        entity.setStation(station);

        return entity;    
    }

    public StationTag loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row for a single key is an error. The finally
            // closes the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new StationTag objects. */
    public List<StationTag> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<StationTag> list = new ArrayList<StationTag>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop, with room reserved for count
            // entries. Each row is therefore read with lock false instead of locking per row. The
            // finally releases the lock even if a row fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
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
    
    public List<StationTag> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<StationTag> queryDeep(String where, String... selectionArg) {
        // The where text is appended as-is after the deep SELECT's trailing space. It must carry
        // its own keyword, as in WHERE T."_id"=?, with the values passed in selectionArg.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
